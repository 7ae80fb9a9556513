/*
 * Robolectric tests that drive PvZ2GameActivity through start-up, lifecycle, focus, input,
 * orientation and its engine-facing helper calls, checking the engine calls that EngineShadow
 * records and the events queued for UI_ProcessEvents. Each test starts a fresh activity through
 * start, which runs setup and then drains the main looper so posted work, such as the first memory
 * report, has run. Some checks depend on static state (the recorded calls, the splash image list),
 * so the @Before hook clears the call list.
 */
package com.valvizo.SexyAppFramework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.text.InputType;
import android.view.*;
import android.view.inputmethod.*;

import com.ea.nimble.*;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valvizo.PvZ2.PvZ2GameActivity;

import java.io.*;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import per.SmallPeaShota.PVZ2Home.HomeActivity;
import per.SmallPeaShota.PVZ2Home.R;

/** The game activity driven as the engine drives it; never destroyed (onDestroy ends the process). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class GameActivityTest {
    private ActivityController<PvZ2GameActivity> controller;
    private PvZ2GameActivity activity;

    @Before
    public void clearCalls() {
        // The recorded calls are static and would otherwise carry over from earlier tests.
        EngineShadow.calls.clear();
    }

    private void start(Intent intent) {
        // setup runs create, start, post-create and resume, then makes the window visible.
        controller = Robolectric.buildActivity(PvZ2GameActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Replaces what ActivityManager.getMemoryInfo reports from now on, for both the collector and
     * the Diag_ calls.
     */
    private void setMemory(boolean low, long avail, long threshold, long total) {
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.lowMemory = low;
        mem.availMem = avail;
        mem.threshold = threshold;
        mem.totalMem = total;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
    }

    private AndroidSurfaceView glView() {
        // Child 0 of the content view is the surface; child 1 is the splash while it shows.
        return (AndroidSurfaceView) content().getChildAt(0);
    }

    @Test
    public void startUpLaunchesTheGame() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("game://level/3")));
        assertSame(activity, SexyAppFrameworkActivity.instance());
        // Expected start-up order: lifecycle observer, engine init with every adapter present,
        // will-finish, the launch URL from the intent, then did-finish; taking the first five
        // ignores any later calls.
        assertEquals(Arrays.asList("LifecycleObserver", "GameAppInitialize true", "WillFinishLaunching",
                "StartUrl game://level/3", "DidFinishLaunching"), EngineShadow.calls.subList(0, 5));
        // The launch URL is consumed: the intent's data is expected to be gone once it has been
        // handed on.
        assertNull(activity.getIntent().getData());
        // The collector's first run has already reported, using the shadow's default memory
        // figures.
        assertTrue(EngineShadow.calls.contains("Memory false 0 0"));
        assertEquals(2, content().getChildCount());
        assertSame(activity, ApplicationEnvironment.getCurrentActivity());
    }

    @Test
    public void startGameOnTheHomeScreenOpensTheGame() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking the home screen's start button starts an intent, which the test then launches
        // as the game.
        home.findViewById(R.id.activity_home_startgame).performClick();
        start(shadowOf(home).getNextStartedActivity());
        assertEquals(PvZ2GameActivity.class, activity.getClass());
        assertTrue(EngineShadow.calls.contains("GameAppInitialize true"));
    }

    @Test
    public void memoryCollectorReportsWarnsWhenLowAndStopsWithTheActivity() {
        start(null);
        setMemory(true, 500, 600, 0);
        EngineShadow.calls.clear();
        // Advancing 60 s runs the collector's next scheduled pass, which reports 500 available
        // against a 600 threshold as low and then warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(Arrays.asList("Memory true 500 600", "LowMemory"), EngineShadow.calls);
        activity.finish();
        // After finish, two more intervals pass with nothing recorded, because the pass sees
        // isFinishing and doesn't post itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(2, EngineShadow.calls.size());
    }

    @Test
    public void lifecycleAndFocusAreForwardedOncePerPeriod() {
        start(null);
        AndroidSurfaceView view = glView();
        EngineShadow.calls.clear();
        view.surfaceCreated(view.getHolder());
        activity.onWindowFocusChanged(true);
        assertTrue(ApplicationLifecycle.hasWindowFocus());
        assertEquals(Arrays.asList("DidBecomeActive", "AudioGained", "AudioGained"), EngineShadow.calls);
        EngineShadow.calls.clear();
        activity.onWindowFocusChanged(false);
        view.surfaceDestroyed(view.getHolder());
        // Losing focus twice, around the surface's destruction, gives WillResignActive once but
        // AudioLost each time.
        activity.onWindowFocusChanged(false);
        assertEquals(Arrays.asList("AudioLost", "WillResignActive", "AudioLost", "AudioLost"), EngineShadow.calls);
        // Focus changes are queued for the engine as well: got-focus at offset 0 and lost-focus 20
        // bytes on, since EVENT_SIZE is five 4-byte ints.
        ByteBuffer events = ByteBuffer.allocate(64);
        assertTrue(activity.UI_ProcessEvents(events));
        assertEquals(AndroidUIEventManager.EVENT_GOT_FOCUS, events.getInt(0));
        assertEquals(AndroidUIEventManager.EVENT_LOST_FOCUS, events.getInt(AndroidUIEventManager.EVENT_SIZE));

        EngineShadow.calls.clear();
        controller.pause();
        assertEquals(ApplicationLifecycle.State.PAUSED, ApplicationLifecycle.getState());
        controller.stop();
        assertEquals(ApplicationLifecycle.State.STOPPED, ApplicationLifecycle.getState());
        // A full trip to the background and back; the engine is expected to hear, in order, audio
        // loss, background, foreground and audio gain.
        controller.restart().start().resume();
        assertEquals(ApplicationLifecycle.State.RESUMED, ApplicationLifecycle.getState());
        assertEquals(Arrays.asList("AudioLost", "DidEnterBackground", "WillBecomeForeground", "AudioGained"), EngineShadow.calls);
    }

    @Test
    public void orientationIsMappedNotifiedCheckedAndForced() {
        start(null);
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // Worked mapping: in portrait, rotation 0 answers 1 and rotation 180 answers 2; in
        // landscape, rotation 270 answers 3.
        assertEquals(1, activity.Device_GetCurrentUIOrientation());
        display.setRotation(Surface.ROTATION_180);
        assertEquals(2, activity.Device_GetCurrentUIOrientation());
        display.setRotation(Surface.ROTATION_0);

        EngineShadow.calls.clear();
        RuntimeEnvironment.setQualifiers("+land");
        // The configuration change keeps the same activity instance, with no re-creation, and
        // tells the engine once, from 1 to 4.
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertSame(activity, controller.get());
        assertEquals(Arrays.asList("Orientation 1>4"), EngineShadow.calls);
        display.setRotation(Surface.ROTATION_270);
        assertEquals(3, activity.Device_GetCurrentUIOrientation());

        assertFalse(activity.Device_IsSupportedUIOrientation(0));
        assertTrue(activity.Device_IsSupportedUIOrientation(4));
        assertFalse(activity.Device_IsSupportedUIOrientation(5));
        // Forcing a rotation hands the given ActivityInfo constant straight to
        // setRequestedOrientation.
        activity.Device_ForceRotateToOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void splashShowsTheBestFitAndGoesWhenTheUiGetsFocus() throws Exception {
        start(null);
        AndroidSplashScreen splash = (AndroidSplashScreen) content().getChildAt(1);
        // The game registered only game_splash, at 4096x4096, which covers the test display and so
        // is shown.
        assertEquals(R.drawable.game_splash, shadowOf(splash.getDrawable()).getCreatedFromResId());
        // UI focus removes the splash through posted work, hence the idle before checking.
        activity.UI_DidRecieveFocus();
        idle();
        assertFalse(activity.SplashScreenShowing());
        assertEquals(1, content().getChildCount());

        SexyAppFrameworkActivity.AddSplashScreenImage(android.R.drawable.ic_menu_view, 6000, 6000);
        SexyAppFrameworkActivity.AddSplashScreenImage(android.R.drawable.ic_menu_add, 5000, 4000);
        // Worked picks with images of 4096x4096, 6000x6000 and 5000x4000: 4500x3000 is too wide
        // for 4096 and gets 5000x4000 rather than the larger 6000x6000; 4000x4500 is too tall for
        // both 4000 and 4096 and gets 6000x6000; 1080x1920 fits all three and gets the smallest,
        // game_splash; 7000x100 fits none and gives -1.
        assertEquals(android.R.drawable.ic_menu_add, SexyAppFrameworkActivity.GetBestFitSplashImage(4500, 3000));
        assertEquals(android.R.drawable.ic_menu_view, SexyAppFrameworkActivity.GetBestFitSplashImage(4000, 4500));
        assertEquals(R.drawable.game_splash, SexyAppFrameworkActivity.GetBestFitSplashImage(1080, 1920));
        assertEquals(-1, SexyAppFrameworkActivity.GetBestFitSplashImage(7000, 100));

        java.lang.reflect.Field images = SexyAppFrameworkActivity.class.getDeclaredField("mSplashScreenImages");
        images.setAccessible(true);
        // Clearing the static image list by reflection checks that adding a splash when there are
        // no images leaves none showing.
        images.set(null, null);
        activity.AddSplashScreen();
        assertFalse("a game with no splash image launches without one", activity.SplashScreenShowing());
    }

    @Test
    public void keyboardsShowHideAndBackDismisses() {
        start(null);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the numeric keyboard flags the surface, so its next input connection asks for
        // number input.
        activity.Device_ShowNumericKeyboard();
        assertTrue(activity.Device_IsKeyboardShowing());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        EditorInfo info = new EditorInfo();
        glView().onCreateInputConnection(info);
        assertEquals(InputType.TYPE_CLASS_NUMBER, info.inputType);
        activity.Device_HideKeyboard();
        assertFalse(activity.Device_IsKeyboardShowing());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        activity.Device_ShowKeyboard();
        glView().onCreateInputConnection(info);
        assertEquals(InputType.TYPE_CLASS_TEXT, info.inputType);
        // A back key-up seen before the IME while the keyboard shows is taken as dismissing the
        // keyboard.
        glView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.Device_IsKeyboardShowing());
    }

    @Test
    public void backTouchesAndKeysAreQueuedForTheEngine() {
        start(null);
        // Back is queued for the engine instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        glView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The buffer has room for two events only: back and touch are written, the key waits for
        // the next call, and a third call finds the queue empty and answers false.
        ByteBuffer events = ByteBuffer.allocate(2 * AndroidUIEventManager.EVENT_SIZE);
        assertTrue(activity.UI_ProcessEvents(events));
        events.flip();
        int[] got = new int[10];
        events.asIntBuffer().get(got);
        // The touch at 10,20 for pointer 0 is queued as type 4 with the masked action, and x and y
        // are rounded to ints.
        assertArrayEquals(new int[] {3, 0, 0, 0, 0, 4, MotionEvent.ACTION_DOWN, 0, 10, 20}, got);
        events.clear();
        assertTrue(activity.UI_ProcessEvents(events));
        // The key event carries its unicode character, 'a' for KEYCODE_A.
        assertArrayEquals(new int[] {5, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 'a', 0},
                new int[] {events.getInt(0), events.getInt(4), events.getInt(8), events.getInt(12), events.getInt(16)});
        events.clear();
        assertFalse(activity.UI_ProcessEvents(events));
    }

    @Test
    public void wordsCommittedAtOnceReachTheEngineCharacterByCharacter() {
        start(null);
        ByteBuffer events = ByteBuffer.allocate(64 * AndroidUIEventManager.EVENT_SIZE);
        // Drains the start-up events first, so the later read holds only what the test causes.
        activity.UI_ProcessEvents(events);
        controller.windowFocusChanged(true);
        activity.Device_ShowKeyboard();
        // The non-editor input connection turns committed text into one multi-character key event,
        // which the surface splits into a down and an up per character; only type-5 down events
        // are read back.
        glView().onCreateInputConnection(new EditorInfo()).commitText("Zen", 1);
        activity.Device_ShowNumericKeyboard();
        glView().onCreateInputConnection(new EditorInfo()).commitText("42", 1);
        idle();
        events.clear();
        activity.UI_ProcessEvents(events);
        StringBuilder typed = new StringBuilder();
        // Each event is 20 bytes: the type at +0, the action at +4 and the character at +12.
        for (int at = 0; at < events.position(); at += AndroidUIEventManager.EVENT_SIZE) {
            if (events.getInt(at) == 5 && events.getInt(at + 4) == KeyEvent.ACTION_DOWN)
                typed.append((char) events.getInt(at + 12));
        }
        assertEquals("Zen42", typed.toString());
    }

    @Test
    public void openUrlAnswersWhetherAnActivityTookIt() {
        start(null);
        // With activity checks on, starting an intent that nothing resolves fails, so only the
        // registered example.com opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")), browser);
        assertTrue(activity.Web_SysOpenURL("https://example.com/"));
        assertFalse(activity.Web_SysOpenURL("https://example.org/"));
    }

    @Test
    public void configStoreReadsWritesAndDefaults() {
        start(null);
        assertTrue(activity.Config_ConfigWriteString("s", "v"));
        assertTrue(activity.Config_ConfigWriteInteger("i", 7));
        assertTrue(activity.Config_ConfigWriteBoolean("b", true));
        assertEquals("v", activity.Config_ConfigReadString("s"));
        assertEquals(7, activity.Config_ConfigReadInteger("i"));
        assertTrue(activity.Config_ConfigReadBoolean("b"));
        assertTrue(activity.Config_ConfigKeyExists("s"));
        activity.Config_ConfigEraseKey("s");
        assertFalse(activity.Config_ConfigKeyExists("s"));
        // missing keys, then keys of another type
        assertNull(activity.Config_ConfigReadString("s"));
        assertEquals(0, activity.Config_ConfigReadInteger("none"));
        assertFalse(activity.Config_ConfigReadBoolean("none"));
        // A key stored as another type reads as an empty string, unlike a missing key's null.
        assertEquals("", activity.Config_ConfigReadString("i"));
        assertEquals(0, activity.Config_ConfigReadInteger("b"));
        assertFalse(activity.Config_ConfigReadBoolean("i"));
    }

    @Test
    public void resourcesFoldersAssetsAndFileSystem() throws Exception {
        start(null);
        String folder = activity.getFilesDir().toString();
        // The resource folder is the internal files folder; user data, cache data and app support
        // all share the external files folder, while Device_GetCachesDir is the internal cache
        // folder.
        assertEquals(folder, activity.Resources_GetResourceFolder());
        String user = activity.getExternalFilesDir(null).getAbsolutePath();
        assertEquals(user, activity.Resources_GetUserDataFolder());
        assertEquals(user, activity.Resources_GetCacheDataFolder());
        assertEquals(user, activity.Resources_GetAppSupportDataFolder());
        assertEquals(activity.getCacheDir().getAbsolutePath(), activity.Device_GetCachesDir());

        File file = new File(folder, "save.dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[5]);
        }
        long[] info = new long[2];
        // A path that exists on disk answers itself, with offset 0 and length 5 written into info.
        assertEquals(file.getPath(), activity.Resources_GetAssetFileInfo(file.getPath(), info));
        assertArrayEquals(new long[] {0, 5}, info);
        long size = activity.Resources_GetAssetFileSize(folder + "/launcher.png");
        assertTrue(size > 0);
        // launcher.png isn't on disk there, so it is answered from the assets: the package's APK
        // path, with the asset's size in info[1]; a path with only a leading slash still finds it.
        assertEquals(activity.getPackageResourcePath(), activity.Resources_GetAssetFileInfo(folder + "/launcher.png", info));
        assertEquals(size, info[1]);
        assertEquals(size, activity.Resources_GetAssetFileSize("/launcher.png"));
        assertNull(activity.Resources_GetAssetFileInfo(folder + "/none.png", info));
        assertEquals(-1, activity.Resources_GetAssetFileSize("none.png"));
        ShadowCloseGuard.reset();
        activity.Resources_GetAssetFileSize("/launcher.png");
        assertEquals("the size query closes its descriptor", 0, ShadowCloseGuard.getErrors().size());

        // registerStats takes the path, 100 total, 40 free and 30 available blocks; BlocksFree is
        // expected to answer the available 30, not 40.
        ShadowStatFs.registerStats(folder, 100, 40, 30);
        assertEquals(100, activity.Resources_GetFileSystemBlockCount(folder));
        assertEquals(30, activity.Resources_GetFileSystemBlocksFree(folder));
        assertEquals(ShadowStatFs.BLOCK_SIZE, activity.Resources_GetFileSystemBlockSize(folder));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), activity.Resources_GetExternalStorageDirectory());
    }

    /**
     * The xlarge screen makes Device_IsTablet true, and en-rUS drives the currency and locale
     * answers.
     */
    @Test
    @Config(qualifiers = "en-rUS-xlarge")
    public void infoDiagnosticsDeviceAndUtil() {
        Intent intent = new Intent();
        Bundle fields = new Bundle();
        fields.putString("k", "v");
        // Extras are read from a bundle stored under data.fields.
        intent.putExtra("data.fields", fields);
        start(intent);
        assertEquals(1, activity.Info_SysGetProductVersion());
        assertEquals("1.0", activity.Info_SysGetProductVersionString());
        assertEquals("per.SmallPeaShota.PVZ2Home", activity.Info_SysGetPackageName());
        assertEquals(PvZ2GameActivity.class.getName(), activity.Info_SysGetActivityName());
        assertEquals("v", activity.Info_SysGetIntentExtraDataString("k"));
        assertNull(activity.Info_SysGetIntentExtraDataString("x"));
        assertEquals("$", activity.Info_SysGetUserCurrencySymbol());
        assertEquals("USD", activity.Info_SysGetUserCurrencyCode());
        assertEquals("en_US", activity.Info_SysGetUserLocale());
        assertEquals("US", activity.Info_SysGetCountryCodeString());

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // A missing Android ID is answered with a fixed marker instead of null.
        assertEquals("UNKNOWN/EMULATOR", activity.Diag_GetDeviceID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", activity.Diag_GetDeviceID());
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("X1");
        assertEquals("Maker X1", activity.Diag_GetHardwareModel());
        assertEquals("Maker X1", activity.Device_GetDeviceName());
        ShadowBuild.setModel("maker X1");
        assertEquals("maker X1", activity.Device_GetDeviceName());
        assertTrue(activity.Device_IsTablet());
        setMemory(false, 1500, 200, 4000);
        // Available memory is availMem less the threshold, 1500 - 200 = 1300; the total is
        // totalMem.
        assertEquals(1300, activity.Diag_GetMemoryAvailable());
        assertEquals(4000, activity.Diag_GetMemoryTotal());
        // Each call makes a new UUID.
        assertNotEquals(activity.Util_GetUUIDString(), activity.Util_GetUUIDString());
    }

    @Test
    public void mainExpansionFilePathFromDownloadsOrVersion() {
        start(null);
        String obb = Environment.getExternalStorageDirectory() + "/Android/obb/per.SmallPeaShota.PVZ2Home/";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted there is no path, only an empty string.
        assertEquals("", SexyAppFrameworkActivity.FrameworkInfo_SysGetMainExpansionFilePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without download records, the name is built from version code 1 and the package,
        // main.1.<package>.obb, in the obb folder.
        assertEquals(obb + "main.1.per.SmallPeaShota.PVZ2Home.obb", SexyAppFrameworkActivity.FrameworkInfo_SysGetMainExpansionFilePath());
        DownloadsDB db = DownloadsDB.getDB(activity);
        // Rows are inserted patch first and main second, so the expected main.7.obb shows that the
        // main row is picked by its index, not by row order.
        for (int i = 1; i >= 0; i--) {
            ContentValues row = new ContentValues();
            row.put("file_index", i);
            row.put("file_name", (i == 0 ? "main" : "patch") + ".7.obb");
            db.getWritableDatabase().insert(DownloadsDB.TABLE, null, row);
        }
        db.close();
        assertEquals(obb + "main.7.obb", SexyAppFrameworkActivity.FrameworkInfo_SysGetMainExpansionFilePath());
    }

    @Test
    public void openUrlAndExitToHome() {
        start(null);
        // Without activity checks, opening any URL starts a VIEW intent carrying that URL.
        assertTrue(activity.Web_SysOpenURL("https://example.org/help"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/help", opened.getDataString());
        activity.Device_ExitToHome();
        idle();
        // Exiting to home finishes the activity through posted work, hence the idle.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tracingMetricsAndFirebaseStart() {
        start(null);
        activity.StartTracing("t");
        activity.IncrementMetrics("t", "m", 2);
        // Increments add up (2 + 3 = 5) while puts overwrite (9), and the second stop logs nothing
        // more, hence exactly one matching line.
        activity.IncrementMetrics("t", "m", 3);
        activity.PutMetrics("t", "p", 7);
        activity.PutMetrics("t", "p", 9);
        activity.StopTracing("t");
        activity.StopTracing("t");
        assertEquals(1, ShadowLog.getLogsForTag("Trace").stream().filter(l -> l.msg.matches("t: \\d+ ms \\{m=5, p=9\\}")).count());

        assertFalse(SexyAppFrameworkActivity.getHasCrashReport());
        // The stored pcpid becomes the Crashlytics user id once Firebase starts, as the logged
        // "user p1" shows.
        activity.Config_ConfigWriteString("pcpid", "p1");
        activity.StartFirebase();
        FirebaseCrashlytics.getInstance().recordException(new Exception());
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(l -> l.msg.contains("user p1")));
    }

    @Test
    public void playServicesCheckShowsTheDialogWhenResolvable() throws Exception {
        start(null);
        AlertDialog dialog = null;
        // The Play services check answers asynchronously, so the test polls up to 100 times, 20 ms
        // apart, draining the looper each time.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(20);
            idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertTrue(dialog.isShowing());
        assertEquals("Google Play services is not installed.", shadowOf(dialog).getMessage().toString());
        ShadowAlertDialog.reset();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        // With the Play services package installed, a rerun shows no dialog and leaves the
        // activity running.
        activity.checkPlayServices();
        Thread.sleep(100);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}
