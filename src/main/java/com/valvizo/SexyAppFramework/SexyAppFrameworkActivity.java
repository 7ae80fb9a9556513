/*
 * Hosts a native game engine inside an Android activity and answers its platform queries. onCreate
 * starts Firebase, registers the lifecycle hooks, checks Play Services, creates the UI event
 * manager and cloud adapter, then calls launchGame. launchGame builds the GL surface view, passes
 * it and the Java helper objects to native code through JNI, adds the splash view, and reports
 * each launch stage to native code. Lifecycle callbacks go to ApplicationLifecycle, GameHelper and
 * native methods; the focus flags pair native activate and resign calls. A static instance field
 * exposes the activity, and StartTracing/StopTracing wrap most steps in named Firebase Performance
 * traces.
 */
package com.valvizo.SexyAppFramework;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.ApplicationLifecycle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloadInfo;
import com.google.android.vending.expansion.downloader.impl.DownloadsDB;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.valvizo.SexyAppFramework.GooglePlay.GameHelper;
import com.valvizo.SexyAppFramework.GooglePlay.GooglePlayAchievements;
import com.valvizo.SexyAppFramework.GooglePlay.GooglePlayConnect;
import com.valvizo.SexyAppFramework.GooglePlay.GooglePlayLeaderboard;
import com.valvizo.SexyAppFramework.cloud.Cloud;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * A GameHelperListener, so GameHelper calls back into onAuthStatusChanged. Only one instance is
 * reachable at a time, through sm_activity, which onCreate sets and onDestroy clears.
 */
public class SexyAppFrameworkActivity extends FragmentActivity implements GameHelper.GameHelperListener
{
    private static final String TAG = "SexyAppFramework";
    /**
     * Request code for the Play Services error dialog. When that dialog returns, onActivityResult
     * passes the result on to GameHelper and ApplicationLifecycle unchanged.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
    /**
     * Keeps a Firebase trace together with its wall-clock start, so StopTracing can print a
     * duration in milliseconds next to the trace it stops.
     */
    private static class TraceInfo
    {
		public Date   mStartTime;
		public Trace mTrace;
	}
    /**
     * Holds the running traces, keyed by trace name. Only one trace per name can run at a time, so
     * a name can be traced again only after StopTracing has removed it.
     */
    private final HashMap<String, TraceInfo> mTraces = new HashMap<String, TraceInfo>();

    /**
     * Static, so images can be added before any activity exists. It stays null until the first
     * AddSplashScreenImage call, and GetBestFitSplashImage reorders it in place.
     */
    private static ArrayList<AndroidSplashScreen.SplashImage> mSplashScreenImages;

    // Explicit SexyAppFrameworkActivity so we can access it anywhere in the java code.
    protected static SexyAppFrameworkActivity sm_activity;
    /**
     * Returns the most recently created activity, or null before onCreate and after onDestroy.
     */
    public static SexyAppFrameworkActivity instance()
    {
        return sm_activity;
    }

    /**
     * Dereferences instance() directly, so it may only be called while an activity exists.
     */
    public static String getAndroidPackageName() {
        return instance().getPackageName();
    }

    // Android Orientation Values
    private static final int UI_ORIENTATION_UNKNOWN            = 0x00;
    /**
     * These values are returned by Device_GetCurrentUIOrientation and sent as pairs to
     * Native_onOrientationChanged; 0 means the shape or rotation could not be determined.
     */
    private static final int UI_ORIENTATION_PORTRAIT           = 0x01;
    private static final int UI_ORIENTATION_PORTRAIT_UPSIDE_DOWN   = 0x02;
    private static final int UI_ORIENTATION_LANDSCAPE_RIGHT    = 0x03;
    private static final int UI_ORIENTATION_LANDSCAPE_LEFT     = 0x04;
    
    /**
     * The last orientation reported, used as the "from" value in onConfigurationChanged.
     * CreateGameApp, TryGainFocus and onConfigurationChanged refresh it.
     */
    private int mCurrentOrientation;
    
    // Views
    private AndroidSurfaceView mGLView;
    
    /**
     * Cleared in CreateGameApp; nothing else in this class writes it.
     */
    public boolean mbAppIsSuspended;
  
    // Input
    protected AndroidUIEventManager mUIEventManager;

    /**
     * Set by the first logged-in status and never set back to false in this class. CloudSilentSync
     * uses it so that a sign-in reported before launch still triggers a sync.
     */
    private boolean mSignInSucceeded = false;
    /**
     * Set only after the native layer has seen both launch stages. Until then, audio-focus calls
     * and cloud auth forwarding are skipped so they never reach an uninitialised native app.
     */
    private boolean mLaunchGameCalled = false;

    /**
     * Records what this class last requested from the IME, not what the IME actually shows. A
     * back-button dismissal is reported through onKeyboardDismissedWithBackButton.
     */
    private boolean mbIsKeyboardShowing = false;
    // Cached location of the imm
    private InputMethodManager m_cachedIMM;

    /**
     * Tracks the surface through onSurfaceCreated/onSurfaceDestroyed. TryGainFocus and
     * TryLoseFocus use it to decide whether native activate or resign calls are allowed.
     */
    private boolean mbSurfaceExists = false;             // So we don't have to check mGLView.HasSurface
    /**
     * True between a Native_applicationDidBecomeActive call and the
     * Native_applicationWillResignActive call that follows it. This keeps those native calls
     * strictly alternating.
     */
    private boolean mbAppIsFocusedState = false;
    /**
     * Non-null exactly while a splash view is attached; SplashScreenShowing reports this.
     */
    private AndroidSplashScreen mSplashScreen;
    
    protected Cloud mCloud;
    
    /**
     * Returns whether Crashlytics saw a crash on the previous run. It is false until StartFirebase
     * has run.
     */
    public static boolean getHasCrashReport() {
    	return mHasCrashReport;
    }
	private static boolean mHasCrashReport;

	/**
	 * Checks Play Services. On an error the user can fix, a dialog is shown; on any other error
	 * the activity is finished. finish() only schedules the close, so onCreate still goes on to
	 * launchGame afterwards.
	 */
	protected void checkPlayServices() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(result)) {
				new ShowErrorDialogThread(this, result);
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
		}
	}

	/**
	 * Its only job is to post the Play Services error dialog to the UI thread, where dialogs must
	 * be created.
	 */
	private static class ShowErrorDialogThread extends Thread
	{
		private final SexyAppFrameworkActivity m_activity;
		private final int m_resultCode;

		public ShowErrorDialogThread(SexyAppFrameworkActivity activity, int resultCode)
		{
			m_activity = activity;
			m_resultCode = resultCode;
			// The thread starts itself in the constructor, so creating the object is enough to
			// show the dialog.
			this.start();
		}

		@Override
		public void run()
		{
			final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			m_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Dialog dialog = googleAPI.getErrorDialog(m_activity, m_resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
					// getErrorDialog can return null for codes that have no dialog; in that case
					// nothing is shown.
					if (dialog != null) {
						dialog.show();
					}
				}
			});

		}
	}

    // Fullscreen things
    private int mVisibilityFlags = 0;
    /**
     * The callback reapplies mVisibilityFlags. The handler runs it later on the thread that
     * created it, here the UI thread.
     */
    private Runnable mHideCallback = null;
    private Handler mHideHandler = null;
    /**
     * Idempotent: flags, callback, handler and listener are created only once.
     * onWindowFocusChanged calls it first so mHideHandler is never null when posting.
     */
    private void initHideHandler() {
        StartTracing("initHideHandler");
        // Only needs to be done once
        if (mHideCallback == null || mHideHandler == null) {
            // Immersive sticky fullscreen: hides the status and navigation bars and lays content
            // out under them.
            mVisibilityFlags =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            getWindow().getDecorView().setSystemUiVisibility(mVisibilityFlags);

            mHideCallback = new Runnable() {
                public void run() {
                    getWindow().getDecorView().setSystemUiVisibility(mVisibilityFlags);
                }
            };
            mHideHandler = new Handler();
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Re-apply the flags whenever any of them got cleared
                    if ((visibility & mVisibilityFlags) != mVisibilityFlags) {
                        // Cancels any pending reapply first, so a burst of visibility changes
                        // results in a single reapply one second after the last change.
                        mHideHandler.removeCallbacks(mHideCallback);
                        // Hide after 1 second...
                        mHideHandler.postDelayed(mHideCallback, 1000);
                    }
                }
            });
        }
        StopTracing("initHideHandler");
    }

    /**
     * Registers the activity with ApplicationEnvironment. onCreate runs this before the native
     * observer and ApplicationLifecycle.onActivityCreate.
     */
    protected void SetupApplicationLifecycle1() {
        StartTracing("SetupApplicationLifecycle1");
        ApplicationEnvironment.setCurrentActivity(this);
        StopTracing("SetupApplicationLifecycle1");
    }

    /**
     * The catch block handles only Exceptions. If the engine library is not loaded, the
     * UnsatisfiedLinkError is an Error and propagates out of onCreate.
     */
    protected void SetupApplicationLifecycle2() {
        StartTracing("SetupApplicationLifecycle2");
        try {
            // constructs an observer used to receive
            // application lifecycle changes from the native application layer.
            Native_createNativeApplicationLifecycleObserver();
        } catch(Exception e) {
            e.printStackTrace();
        }
        StopTracing("SetupApplicationLifecycle2");
    }
   
    /**
     * Hands the saved state, which may be null on a fresh start, to ApplicationLifecycle once the
     * native observer exists.
     */
    protected void SetupApplicationLifecycle3(Bundle savedInstanceState) { 
        StartTracing("SetupApplicationLifecycle3");
        ApplicationLifecycle.onActivityCreate(savedInstanceState, this);
        StopTracing("SetupApplicationLifecycle3");
    }

    /**
     * Must run before any StartTracing call, because traces come from FirebasePerformance. It
     * starts "app_startup", which stays open after this method returns until something calls
     * StopTracing with that name.
     */
    protected void StartFirebase() {
        FirebaseApp.initializeApp(this);
        FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        mHasCrashReport = crashlytics.didCrashOnPreviousExecution();

        StartTracing("app_startup");
        StartTracing("StartFirebasePostInstanceCreate");
            
        // Same activity-private preference store as the Config_ methods. A "pcpid" value written
        // through Config_ConfigWriteString becomes the Crashlytics user id on the next launch.
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        try {
            String pcpid = perfs.getString("pcpid", null);
            if(pcpid != null) {
                crashlytics.setUserId(pcpid);
                crashlytics.setCustomKey("pcpid", pcpid);
            }
        } catch(ClassCastException e) {
            // skip
            Log.e("SexyAppFrameworkActivity", ""+e);
        }
        
        StopTracing("StartFirebasePostInstanceCreate");
    }
    
    /**
     * getRealSize includes the system bar areas, so the result is the full physical pixel size,
     * matching the immersive layout.
     */
    public Point getDisplaySize() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
    
    /**
     * Builds the GL view that native code renders into. Keeping the EGL context across pause lets
     * the GL resources survive onStop's Pause.
     */
    private void CreateSurface() {
        StartTracing("CreateSurface");
        
        mGLView = new AndroidSurfaceView(this, getWindowManager(), mUIEventManager, 2, this);
        mGLView.setPreserveEGLContextOnPause(true);
        
        StopTracing("CreateSurface");
    }
    
    /**
     * mCloud is normally already created by onCreate; the null check only matters when launchGame
     * runs without it. Any exception from native initialisation is printed and launch continues.
     */
    private void CreateGameApp()
    {
        StartTracing("CreateGameApp");
        
        if(mCloud == null)
            mCloud = new Cloud();

        AndroidHttpProxy proxy = new AndroidHttpProxy(this.getApplicationContext());
        
        mbAppIsSuspended = false;
        GooglePlayConnect connect = new GooglePlayConnect();
        GooglePlayAchievements achievements = new GooglePlayAchievements();
        GooglePlayLeaderboard leaderboard = new GooglePlayLeaderboard();
        AndroidNotification notification = new AndroidNotification();
        
        try {
            // initializes the native application layer.
            Native_GameAppInitialize(mGLView,
                            proxy,
                            mCloud,
                            connect,
                            achievements,
                            leaderboard,
                            notification,
                                this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Sets the baseline orientation so the first onConfigurationChanged reports a real change.
        mCurrentOrientation = Device_GetCurrentUIOrientation();
        Log.v("CreateGameApp", String.format("CurrentUIOrientation %d", mCurrentOrientation));
        
        StopTracing("CreateGameApp");
    }
    
    /**
     * Sets the screen size before init, then makes the GL view the content root. AddSplashScreen
     * must follow, because addContentView layers the splash on top of it.
     */
    private void ConfigureView() {
        StartTracing("ConfigureView");
        
        // Inform the RenderSurface of the size of the screen, to avoid
        // extraneous resize events later
        
        Point size = getDisplaySize();
        mGLView.SetScreenSizeInPixels(size.x, size.y);
        
        mGLView.init();
        
        setContentView(mGLView);
        
        StopTracing("ConfigureView");
    }
    
    /**
     * Passes a deep-link URI to native code, then clears it from the intent, so a second call on
     * the same intent sends nothing.
     */
    private void UpdateLaunchURI()
    {
        StartTracing("UpdateLaunchURI");
        
        Uri start = this.getIntent().getData();
        if (start != null)
        {
            this.setStartUrl(start.toString());
            this.getIntent().setData(null);
        }
        
        StopTracing("UpdateLaunchURI");
    }

    /**
     * Syncs only if a sign-in was already reported. Later sign-ins sync through
     * onAuthStatusChanged instead.
     */
    private void CloudSilentSync() {
        StartTracing("CloudSilentSync");
        
        if(mSignInSucceeded)
            mCloud.Cloud_attemptSilentSync();
        
        StopTracing("CloudSilentSync");
    }

    /**
     * Runs before UpdateLaunchURI, so native code is ready to accept the start URL it receives
     * next.
     */
    private  void GameAppOnActivityCreate() {
        StartTracing("GameAppOnActivityCreate");
        
        // Call Native_applicationWillFinishLaunching
        try {
            Native_applicationWillFinishLaunching();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        StopTracing("GameAppOnActivityCreate");
    }

    /**
     * Runs after the start URL is set, so native code finishes launching with any deep link
     * already known.
     */
    private void GameAppOnActivityStart() {
        StartTracing("GameAppOnActivityStart");
        
        // Call Native_applicationDidFinishLaunching()
        try {
            Native_applicationDidFinishLaunching();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        StopTracing("GameAppOnActivityStart");
    }

    /**
     * The collector receives the activity; this method keeps no reference to the collector.
     */
    private void StartTrackingMemory() {
        StartTracing("StartTrackingMemory");
        new MemoryAnalyticCollector(this);
        StopTracing("StartTrackingMemory");
    }
    
    /**
     * The order matters. The surface exists before CreateGameApp because native code receives
     * mGLView. The splash follows ConfigureView so it sits above the content. The URI is set
     * between the two launch stages. mLaunchGameCalled is set only after both stages, and then any
     * sign-in recorded earlier is synced.
     */
    public void launchGame()
    {
        StartTracing("launchGame");
        
        initHideHandler();

        // Create the view where the native application layer will be presented
        CreateSurface();
        
        // Launch the native application layer
        CreateGameApp();
    
        // Configure the view
        ConfigureView();
        
        AddSplashScreen();
        
        GameAppOnActivityCreate();
    
        UpdateLaunchURI();
        
        GameAppOnActivityStart();
        
        // Flag the SexyAppFrameworkActivity as being launched (and the app now instantiated in native code)
        mLaunchGameCalled = true;

        // Set the GameHelper's Ready State. Used for user logged in events
        GameHelperActivityReady();
        
        // Try to sync
        CloudSilentSync();
        
        StartTrackingMemory();
        
        StopTracing("launchGame");
    }
    
    /**
     * Tells GameHelper the activity can now take user sign-in events. It runs after
     * mLaunchGameCalled is true, so those events reach native code.
     */
    private void GameHelperActivityReady() {
        StartTracing("GameHelperActivityReady");
        GameHelper.Instance().SetActivityReady();
        StopTracing("GameHelperActivityReady");
    }
    
    public void AddSplashScreen()
    {
        StartTracing("AddSplashScreen");
        
        // The list exists once AddSplashScreenImage has run. Only one splash view is ever added;
        // calls while one is showing do nothing.
        if(mSplashScreenImages != null && !mSplashScreenImages.isEmpty())
        {
            if (mSplashScreen == null)
            {
                // Wrap-content params; the splash view is added over the GL view without replacing
                // it.
                mSplashScreen = new AndroidSplashScreen(this);
                ViewGroup.LayoutParams screenSize = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.addContentView(mSplashScreen, screenSize);
            }
        } else {
            Log.e(TAG, "No splash screen specified for app. Add a call AddSplashScreenImage in your source wrapper to enable a splash screen.");
        }
        
        StopTracing("AddSplashScreen");
    }
    
    /**
     * Uses runOnUiThread, which runs at once on the UI thread and otherwise posts, because only
     * the UI thread may detach views. The null check makes repeated calls harmless.
     */
    public void RemoveSplashScreen()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (SplashScreenShowing())
                {
                    ((ViewGroup)mSplashScreen.getParent()).removeView(mSplashScreen);
                    mSplashScreen = null;
                }
            }
        });
    }
    
    public boolean SplashScreenShowing()
    {
        return (mSplashScreen != null);
    }

    /**
     * The framework's start. A game's activity loads its engine library and adds its splash images
     * (AddSplashScreenImage) before calling this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // sm_activity is set first so static helpers work during setup. Firebase starts before the
        // traced steps, and mCloud exists before both GameHelper.Initialize and launchGame use it.
        super.onCreate(savedInstanceState);
        sm_activity = this;

        StartFirebase();
        SetupApplicationLifecycle1();
        SetupApplicationLifecycle2();
        SetupApplicationLifecycle3(savedInstanceState);
        checkPlayServices();

        mUIEventManager = new AndroidUIEventManager();
        mCloud = new Cloud();
        GameHelper.Instance().Initialize(this, false, this, mCloud);

        launchGame();
    }

    
    @Override
    public void onRestart()
    {
        // Log
        Log.i(TAG, "onRestart");

        super.onRestart();
        
        // Forwards to ApplicationLifecycle after the framework restart.
        ApplicationLifecycle.onActivityRestart(this);
    }

    
    @Override
    public void onStart()
    {
        // Log
        Log.i(TAG, "onStart");

        super.onStart();
        
        // GameHelper is started before ApplicationLifecycle receives the start event.
        GameHelper.Instance().onStart(this);
        
        ApplicationLifecycle.onActivityStart(this);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The bundle goes only to ApplicationLifecycle.
        ApplicationLifecycle.onActivityRestoreInstanceState(savedInstanceState, this);
    }
    
    @Override
    public void onResume()
    {
        StartTracing("onResume");
        
        // GameHelper resumes before the framework onResume and the ApplicationLifecycle call.
        GameHelper.Instance().onResume();
        super.onResume();

        ApplicationLifecycle.onActivityResume(this);

        // mGLView is null only after onDestroy. Otherwise the view resumes first, then the native
        // app becomes foreground, then focus is retried.
        if ( mGLView!=null )
        {
            mGLView.Resume();
            try {
                // reactivates the application.
                Native_applicationWillBecomeForeground();
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            // Becomes active only if the surface already exists; otherwise onSurfaceCreated
            // completes the activation later.
            TryGainFocus();

            mGLView.requestFocus();
        }
        
        StopTracing("onResume");
    }

    private void ApplicationLifecyclePause() {
        StartTracing("ApplicationLifecyclePause");
       
        ApplicationLifecycle.onActivityPause(this);
        
        StopTracing("ApplicationLifecyclePause");
    }
    
    /**
     * Hides the keyboard and tries to give up focus before native code enters the background.
     * TryLoseFocus resigns only if the surface is already gone; otherwise it only notifies audio.
     */
    private void GameAppPause() {
        StartTracing("GameAppPause");

        HideKeyboard();
        
        TryLoseFocus();
        
        // Call Native_applicationDidEnterBackground()
        try {
            // deactivates the application.
            Native_applicationDidEnterBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        StopTracing("GameAppPause");
    }
    
    /**
     * The GL view is paused in onStop, not onPause, so rendering continues while the activity is
     * only partly hidden.
     */
    private void GLViewPause() {
        StartTracing("GLViewPause");
        
        if (mGLView!=null) {
            mGLView.Pause();
        }
        
        StopTracing("GLViewPause");
    }
    
    @Override
    public void onPause()
    {
        StartTracing("onPause");
        
        // Calls the framework first, then ApplicationLifecycle, then the native background step.
        super.onPause();
        
        ApplicationLifecyclePause();
        
        GameAppPause();
        
        StopTracing("onPause");
    }
    
    private void ApplicationLifecycleStop() {
        StartTracing("ApplicationLifecycleStop");
        
        ApplicationLifecycle.onActivityStop(this);
        
        StopTracing("ApplicationLifecycleStop");
    }
    
    @Override
    public void onStop()
    {
        StartTracing("onStop");
        
        // Stops GameHelper and ApplicationLifecycle before pausing the GL view.
        super.onStop();
        
        GameHelper.Instance().onStop();
        
        ApplicationLifecycleStop();
        
        GLViewPause();
        
        StopTracing("onStop");
    }
    
    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");

        // System.exit ends the whole process, so static state such as sm_activity and the splash
        // list starts fresh on the next launch.
        super.onDestroy();

        ApplicationLifecycle.onActivityDestroy(this);

        mGLView = null;
        mUIEventManager = null;
        
        sm_activity = null;
        
        System.exit(0);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        ApplicationLifecycle.onActivitySaveInstanceState(outState, this);
    }
    
    /**
     * Native code is told only when the computed value changes. For example, turning from portrait
     * (1) to landscape-left (4) sends (1, 4), and a resize that keeps the same value sends
     * nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // Android Orientation Values
        int newOrientation = Device_GetCurrentUIOrientation();
        
        if ( mCurrentOrientation != newOrientation )
        {
            try {
                Native_onOrientationChanged(mCurrentOrientation, newOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCurrentOrientation = newOrientation;
        }
    }
    
    /**
     * Gaining window focus reapplies the fullscreen flags at once and retries activation. Losing
     * it cancels any pending reapply and retries resign.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        
        ApplicationLifecycle.onActivityWindowFocusChanged(hasFocus, this);
        
        initHideHandler();
        if (hasFocus) {
            mHideHandler.post(mHideCallback);

            TryGainFocus();
        } else {
            mHideHandler.removeCallbacks(mHideCallback);
        
            TryLoseFocus();
        }
    }
    
    /**
     * Records that the surface exists and retries activation, which onResume or a focus change
     * could not complete without it.
     */
    public void onSurfaceCreated()
    {
        mbSurfaceExists = true;
        TryGainFocus();
    }
    
    /**
     * Records that the surface is gone and retries resign, which requires the surface to be
     * absent.
     */
    public void onSurfaceDestroyed()
    {
        mbSurfaceExists = false;
        TryLoseFocus();
    }
    
    /**
     * Activation needs a surface and no active state. Calls from onResume, focus change and
     * surface creation therefore produce one DidBecomeActive. The audio-gain notice is sent on
     * every call after launch, even when already active.
     */
    private void TryGainFocus()
    {
        mCurrentOrientation = Device_GetCurrentUIOrientation();
        Log.v(TAG, String.format("TryGainFocus IsFocused=%b Orientation=%d SurfaceExists=%b", mbAppIsFocusedState, mCurrentOrientation, mbSurfaceExists));
        if (!mbAppIsFocusedState && mbSurfaceExists)
        {
            mUIEventManager.HandleGotFocus();
            StartTracing("NativeApplicationDidBecomeActive");
            // Call native : Application did become active
            try {
                // activates the application.
                Native_applicationDidBecomeActive();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StopTracing("NativeApplicationDidBecomeActive");

            mbAppIsFocusedState = true;
            mGLView.SetFocusState(true);
        }
        if(mLaunchGameCalled) {
            StartTracing("NativeNotifyAudioGainedFocus");
            try {
                // notifies the audio layer of the gained focus.
                Native_NotifyAudioGainedFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StopTracing("NativeNotifyAudioGainedFocus");
        }
    }
    
    /**
     * Resign happens only once the surface is gone. A window-focus loss with the surface still
     * alive (for example, a dialog on top) keeps the active state and sends only the audio-loss
     * notice.
     */
    private void TryLoseFocus()
    {
        Log.v(TAG, String.format("TryLoseFocus IsFocused=%b, Orientation=%d SurfaceExists=%b", mbAppIsFocusedState, mCurrentOrientation, mbSurfaceExists));
        if (mbAppIsFocusedState && !mbSurfaceExists)
        {
            mbAppIsFocusedState = false;
            HideKeyboard();
            
            if (mGLView != null)
                mGLView.SetFocusState(false);
            if (mUIEventManager != null)
                mUIEventManager.HandleLostFocus();
             
            StartTracing("NativeApplicationWillResignActive");
            // Call native : Application will resign active
            try {
                // deactivates the application.
                Native_applicationWillResignActive();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StopTracing("NativeApplicationWillResignActive");
        }
        if(mLaunchGameCalled) {
            StartTracing("NativeNotifyAudioLostFocus");
            // Call native : Application Lost Focus 
            try {
                Native_NotifyAudioLostFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            StopTracing("NativeNotifyAudioLostFocus");
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Stores the new intent so later getIntent calls see it. The launch URI is not re-read
        // here.
        setIntent(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is logged, then passed to GameHelper and ApplicationLifecycle without
        // filtering by request code.
        Log.e(TAG, String.format("onActivityResult: requestCode: %d; resultCode: %d", requestCode, resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        
        GameHelper.Instance().onActivityResult(requestCode, resultCode, data);  
        
        ApplicationLifecycle.onActivityResult(requestCode, resultCode, data, this);
    }
    
    /**
     * Orders splash images by intended area, smallest first, so GetBestFitSplashImage tries
     * smaller images before larger ones.
     */
    public static class SplashImageComparator implements Comparator<AndroidSplashScreen.SplashImage>
    {
        @Override
        public int compare(AndroidSplashScreen.SplashImage lhs, AndroidSplashScreen.SplashImage rhs)
        {
            return lhs.GetIntendedArea().compareTo(rhs.GetIntendedArea());
        }
    }

    /**
     * Should be called before the app launches to add a splash image for a given intended display resolution
     * @param resourceID The resource ID of the splash image
     * @param intendedWidth The image's intended display width
     * @param intendedHeight The image's intended display height
     */
    protected static void AddSplashScreenImage(int resourceID, int intendedWidth, int intendedHeight)
    {
        // Created on first use; duplicate entries are kept.
        if(mSplashScreenImages == null)
            mSplashScreenImages = new ArrayList<AndroidSplashScreen.SplashImage>();
        
        mSplashScreenImages.add(new AndroidSplashScreen.SplashImage(resourceID, intendedWidth, intendedHeight));
    }
    
    /**
     * Requires at least one AddSplashScreenImage call, because isEmpty is called on the list. It
     * returns the first image, in ascending area order, whose intended rect contains a rect from
     * (0, 0) to the physical size, or -1 if none fits.
     */
    public static int GetBestFitSplashImage(int physicalWidth, int physicalHeight)
    {
        final int kDefaultID = -1;
        
        int bestFitID = kDefaultID;
        if(!mSplashScreenImages.isEmpty())
        {
            Collections.sort(mSplashScreenImages, new SplashImageComparator());
            Rect physicalScreenRect = new Rect(0, 0, physicalWidth, physicalHeight);
            for(AndroidSplashScreen.SplashImage splashImage : mSplashScreenImages)
            {
                if(splashImage.GetIntendedDisplayRect().contains(physicalScreenRect))
                {
                    bestFitID = splashImage.GetResourceID();
                    break;
                }
            }
        }
        if(bestFitID == kDefaultID) {
            Log.e(TAG, String.format("No splash screen for display size: %dx%d", physicalWidth, physicalHeight));
        }
        return bestFitID;
    }

    
    public boolean Device_IsSupportedUIOrientation(int newOrientation)
    {
        // Accepts only the four known orientations; UNKNOWN (0) and any other value return false.
        return (newOrientation == UI_ORIENTATION_LANDSCAPE_LEFT || newOrientation == UI_ORIENTATION_LANDSCAPE_RIGHT || newOrientation == UI_ORIENTATION_PORTRAIT || newOrientation == UI_ORIENTATION_PORTRAIT_UPSIDE_DOWN );
    }
    
    /**
     * Returns an empty string when storage is not mounted or no path can be built. It needs
     * sm_activity for the download database, so call it only while an activity exists.
     */
    public static String FrameworkInfo_SysGetMainExpansionFilePath() 
    {
        String path = "";
        
        // Check state on the extermal storage.
        boolean isMounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isMounted) 
        {
            String expFile = "";
            
            // Get list of downloaded files
            DownloadsDB db = DownloadsDB.getDB(sm_activity);
            DownloadInfo[] infos = db.getDownloads();
            
            // Find the main expansion file and build its path
            if (infos != null) 
            {
                for (DownloadInfo inf : infos)
                {
                    inf.logVerboseInfo();
                    
                    // The loop does not stop at the first match. A later index-0 entry whose path
                    // resolves replaces an earlier one.
                    if (inf.mIndex == 0) 
                    {
                        expFile = inf.mFileName;
                        if (instance() != null)
                        {
                            try
                            {
                                path = Helpers.generateSaveFileName(instance(), expFile);
                            }
                            catch (Exception e) 
                            {
                                Log.e(TAG, "Error in getting SysGetMainExpansionFilePath. Helpers.generateSaveFileName method thrown the exception: " + e);
                            }
                        }
                    }
                }
            }
            
            // If we do not have a downloaded file, try to construct one
            if (path.isEmpty() && instance() != null)
            {
                Log.e(TAG, "Could not determine OBB path from download DB.");
                
                Context context = instance().getApplicationContext();
                PackageInfo pInfo = null;
                int vers = -1;
                
                try
                {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    Log.e(TAG, "Couldn't determine package name to use.");
                }
                
                if (pInfo != null)
                {
                    vers = pInfo.versionCode;
                }
                
                expFile = Helpers.getExpansionAPKFileName(instance(), true, vers /*expansionVersion*/);
                try
                {
                    path = Helpers.generateSaveFileName(instance(), expFile);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Error in getting SysGetMainExpansionFilePath. Helpers.generateSaveFileName method thrown the exception: " + e);
                }
            }
        }
        else
        {
            Log.e(TAG, "External Storage not mounted. Can not download OBB.");
        }
        
        Log.e(TAG, "OBB file loc: " + path);
        return path;
    }
    
    @Override
    public void onBackPressed()
    {
        Log.d(TAG, "Back Button pressed.");
        mUIEventManager.onBackButtonPressed();
    }
    
    public void onKeyboardDismissedWithBackButton()
    {
        // Clearing the flag lets a later HideKeyboard return early instead of hiding an already
        // dismissed keyboard.
        if(mbIsKeyboardShowing) mbIsKeyboardShowing = false;
    }
    
    @Override
    public void onAuthStatusChanged(boolean isLoggedIn)
    {
        if(isLoggedIn)
            mSignInSucceeded = true;

        Log.d(TAG, "mLaunchGameCalled=" + mLaunchGameCalled);
        if(mCloud != null && mLaunchGameCalled) {
            try {
                mCloud.Native_AuthStatusChanged(isLoggedIn);
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            if(mSignInSucceeded)
                mCloud.Cloud_attemptSilentSync();
        }
    }
    
    public void KillApplication()
    {
        // finish() leads to onDestroy, which exits the process.
        finish();
    }
    
    /**
     * Looks the input service up once and caches it; it stays null only if the service is
     * unavailable.
     */
    private InputMethodManager GetIMM()
    {
        if(m_cachedIMM == null)
            m_cachedIMM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        return m_cachedIMM;
    }
    
    public boolean IsKeyboardShowing() {
        return mbIsKeyboardShowing;
    }
    
    /**
     * The numeric flag is set before restartInput, so the IME re-reads the view's input settings
     * and shows the matching layout. The flag records the request even if the IME ignores it.
     */
    public void ShowKeyboard() {
        InputMethodManager imm = GetIMM();
        if(imm == null) return;
        
        mGLView.setUseNumericKeyboard(false);
        
        imm.restartInput(mGLView);
            
        imm.showSoftInput(mGLView, InputMethodManager.SHOW_FORCED, null);

        mbIsKeyboardShowing = true;
    }
    
    public void ShowNumericKeyboard() {
        InputMethodManager imm = GetIMM();
        if(imm == null) return;
        
        mGLView.setUseNumericKeyboard(true);
        
        imm.restartInput(mGLView);
            
        imm.showSoftInput(mGLView, InputMethodManager.SHOW_FORCED, null);

        mbIsKeyboardShowing = true;
    }
    
    public void HideKeyboard() {
        // This note in the docs for hideSoftInputFromWindow kept coming to mind when trying to close the keyboard on back pressed:
        // "This method will be called no matter what, even if the client's own view is hidden or gone."
        // So before I attempt a show/hide cycle just to make sure it's closed, I want to know if it's even currently visible
        if(!mbIsKeyboardShowing) 
            return;
        
        // The log reports the elapsed time in whole milliseconds, computed by integer division of
        // nanoseconds by 1,000,000.
        long start = System.nanoTime();
        
        InputMethodManager imm = GetIMM();
        // Without an IMM the flag stays true, so the next call tries again.
        if(imm != null) /*A platform which doesn't have IMM services running*/
        {
            imm.hideSoftInputFromWindow(mGLView.getWindowToken(), 0);

            mbIsKeyboardShowing = false;
        }
        
        long end = System.nanoTime();
        Log.d(TAG, "SexyAppFrameworkActivity::HideKeyboard took : " + ((end - start) / 1000000));
    }
    
    /*
     * Web
     */
    public boolean Web_SysOpenURL(String theURL) {
        // Returns false when the URL can't be parsed or no app can open it. It must run on a
        // thread where startActivity is allowed.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(theURL));
            startActivity(i);
        } catch(Exception e) {
            e.printStackTrace();
            Log.e("Web_SysOpenURL", e.toString());
            return false;
        }
        return true;
    }
    
    /*
     * Diagnostics
     */
    public String Diag_GetDeviceID(){
        Context context = this.getApplicationContext();
        // ANDROID_ID can be null or empty, for example on some emulators.
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        // A missing or empty ID falls back to the fixed "UNKNOWN/EMULATOR" string.
        if(ANDROID_ID != null && !ANDROID_ID.isEmpty()) {
            return ANDROID_ID;
        }
        return "UNKNOWN/EMULATOR";
    }
    
    public String Diag_GetOSVersion(){
        return android.os.Build.VERSION.RELEASE;
    }
    
    public String Diag_GetHardwareModel(){
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // Avoids repeating the maker. Maker "Maker" with model "Maker Z1" returns "Maker Z1"; with
        // model "Z1" it returns "Maker Z1". The match is case-sensitive.
        if (model.startsWith(manufacturer)) 
            return model;
        else
            return manufacturer + " " + model; 
    }
    
    public long Diag_GetMemoryAvailable() {
        // Returns bytes left before the system's low-memory threshold. With availMem 900 MB and
        // threshold 200 MB it returns 700 MB; the value is negative once below the threshold.
        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long availMemory = memInfo.availMem;
        availMemory -= memInfo.threshold;
        return availMemory;
    }
    
    public long Diag_GetMemoryUsed() {
        // getTotalPss is in kilobytes, so 51,200 KB becomes 52,428,800 bytes.
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        long memUsed = memInfo.getTotalPss();
        return memUsed * 1024; // convert to bytes
    }

    public long Diag_GetMemoryTotal() {
        // Total device RAM in bytes, as reported by ActivityManager.
        ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem;
        return totalMemory;
    }
    
    /*
     * Resource
     */
    
    public  String Resources_GetResourceFolder(){
        // App-private internal storage path.
        return this.getFilesDir().toString();
    }
    
    public String Resources_GetUserDataFolder()
    {
        Context context = this.getApplicationContext();
        File userDataDir;
        // Prefers the app-specific external directory and falls back to internal storage. The
        // result is null only if both are unavailable.
        userDataDir = context.getExternalFilesDir(null);
        if(userDataDir == null)
            userDataDir = context.getFilesDir(); // If there's no external storage, revert to "internal" (core) storage
        return (userDataDir != null ? userDataDir.getAbsolutePath() : null);
    }
    
    /**
     * Cache data shares the user data folder; nothing is placed in the platform cache directory.
     */
    public String Resources_GetCacheDataFolder()
    {
        return Resources_GetUserDataFolder();
    }
    
    /**
     * App-support data also shares the user data folder.
     */
    public String Resources_GetAppSupportDataFolder()
    {
        return Resources_GetUserDataFolder();
    }
    
    /**
     * Fills slot 0 with the offset and slot 1 with the length, so the array needs at least two
     * slots. A real file returns its own path with offset 0. An asset returns the APK path with
     * its offset inside the APK, or null if it can't be opened, such as a compressed asset.
     */
    public String Resources_GetAssetFileInfo(String filePath, long[] fileOffsetAndLength) {
        try {
            File checkFile = new File(filePath);
            if(checkFile.exists()) {
                fileOffsetAndLength[0] = 0;
                fileOffsetAndLength[1] = checkFile.length();
                return filePath;
            }
            
            AssetManager assets = this.getAssets();      
            if (assets != null && !filePath.isEmpty()) {
                // The caller's path is mapped to an asset name before opening.
                String assetName = AndroidAssetUtils.GetAssetNameFromFileName(filePath);

                AssetFileDescriptor afd = assets.openFd(assetName);
                if(afd != null )
                {        
                    fileOffsetAndLength[0] = afd.getStartOffset();
                    fileOffsetAndLength[1] = afd.getLength();

                    // The descriptor is closed because only its numbers are needed; callers reopen
                    // the APK path themselves.
                    afd.close();
                    return this.getPackageResourcePath();    
                }
            }
        } catch(IOException e) {
            Log.e("GetAssetFileInfo", e.toString());
        }
        
        return null;
    }
    
    public long Resources_GetAssetFileSize(String filePath) {
        // Returns -1 for an empty path or an asset that can't be opened, for example a compressed
        // one.
        long file_size = -1;
        
        try {
            
            AssetManager assets = this.getAssets();      
            if (assets != null && !filePath.isEmpty()) {
                String assetName = AndroidAssetUtils.GetAssetNameFromFileName(filePath);

                AssetFileDescriptor afd = assets.openFd(assetName);
                file_size = afd.getLength();
                afd.close();
            }
            
            
        } catch(IOException e) {
            Log.e("GetAssetFileSize", e.toString());
        }
        
        return file_size;
    }
    

  /**
   * Returns -1 when StatFs fails for the path. Multiply by Resources_GetFileSystemBlockSize to get
   * bytes.
   */
  public long Resources_GetFileSystemBlockCount(String path) {
        long block_count = -1;
        try {
            StatFs statfs = new StatFs(path);
            block_count = statfs.getBlockCountLong();
        } catch (Exception e) {
            Log.e("GetFileSystemBlockCount", e.toString());
        }
        return block_count;
    }

    /**
     * Counts blocks available to the app; for example 1,000 blocks × 4,096 bytes gives 4,096,000
     * free bytes.
     */
    public long Resources_GetFileSystemBlocksFree(String path) {
        long blocks_free = -1;
        try {
            StatFs statfs = new StatFs(path);
            blocks_free = statfs.getAvailableBlocksLong();
        } catch (Exception e) {
            Log.e("GetFileSystemBlocksFree", e.toString());
        }
        return blocks_free;
    }

    /**
     * Block size in bytes, or -1 when the path can't be queried.
     */
    public long Resources_GetFileSystemBlockSize(String path) {
        long block_size = -1;
        try {
            StatFs statfs = new StatFs(path);
            block_size = statfs.getBlockSizeLong();
        } catch (Exception e) {
            Log.e("GetFileSystemBlockSize", e.toString());
        }
        return block_size;
    }

    public String Resources_GetExternalStorageDirectory() {
        // Stays null unless shared storage is mounted.
        String dir = null;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File path = Environment.getExternalStorageDirectory();
                dir = path.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e("SexyAppFrameworkActivity", e.toString());
        }

        return dir;
    }

    /*
     * Start of Information 
     */
    
    public int Info_SysGetProductVersion() {
    // Returns versionCode, or -1 if the package can't be found.
    Context context = this.getApplicationContext();
    PackageInfo pInfo = null;
        int version_code = -1;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SexyAppFrameworkActivity", e.toString());
        }
        return version_code;
    }
    
    public String Info_SysGetProductVersionString() {
        // Returns versionName, which may itself be null, or null on lookup failure.
        Context context = this.getApplicationContext();
        PackageInfo pInfo = null;
        String version_name = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_name = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SexyAppFrameworkActivity", e.toString());
        }
        return version_name;
    }
    
    public String Info_SysGetPackageName() {
        return this.getApplicationContext().getPackageName();
    }
    
    public String Info_SysGetActivityName() {
        return this.getComponentName().getClassName();
    }
    
    public String Info_SysGetIntentExtraDataString(String key)
    {
        // Returns null when the key is missing or the field bundle is empty.
        String value = null;
        
        Intent intent = this.getIntent();
        
        // create the extra if it does not exist
        if(!intent.hasExtra("data.fields"))
            intent.putExtra("data.fields", new Bundle());
        
        if(intent.hasExtra("data.fields"))
        {            
            Bundle bundle = intent.getExtras();
            Bundle fieldBundle = bundle.getBundle("data.fields");
        
            if(!fieldBundle.isEmpty())
            {
                value = fieldBundle.getString(key, null);
            }
        }
        
        return value;
    }
    
    public String Info_SysGetUserCurrencySymbol()
    {
        // Returns null on any failure, for example a default locale whose country has no ISO
        // currency, where Currency.getInstance throws.
        String result = null;
        
        try{
            Currency currency = Currency.getInstance(Locale.getDefault());
            result = currency.getSymbol(Locale.getDefault());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Info_SysGetUserCurrencySymbol: " + e);
        }
        
        return result;
    }
    
    public String Info_SysGetUserCurrencyCode()
    {
        // Returns the ISO 4217 code, such as "USD", or null on failure.
        String result = null;
        
        try{
            Currency currency = Currency.getInstance(Locale.getDefault());
            result = currency.getCurrencyCode();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Info_SysGetUserCurrencyCode" + e);
        }
        
        return result;
    }
    
    public String Info_SysGetUserLocale()
    {
        // Gives the locale in Java form, such as "en_US".
        return Locale.getDefault().toString();
    }
    
    public String Info_SysGetCountryCodeString()
    {
        // Gives the country part, such as "US", or an empty string when the locale has none.
        return Locale.getDefault().getCountry();
    }
    
    /*
     * Start of Config
     */
    
    public boolean Config_ConfigKeyExists(String key) {
        // All Config_ methods share the activity's private preferences, the same store
        // StartFirebase reads "pcpid" from.
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        return perfs.contains(key);
    }
    
    public void Config_ConfigEraseKey(String key) {
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        // apply() writes in the background and reports nothing, unlike the write methods, which
        // block and return success.
        perfs.edit().remove(key).apply();
    }
    
    public String Config_ConfigReadString(String key) {
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        // A missing key returns null, through the getString default. An empty string is returned
        // only when the key holds a non-string value.
        String val = "";
        try {
            val = perfs.getString(key, null);
        } catch(ClassCastException e) {
            Log.e("SexyAppFrameworkActivity", e.toString());
        }
        return val;
    }
    
    public int Config_ConfigReadInteger(String key) {
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        int val = 0;
        try {
            // A missing key and a wrong-typed value both return 0; use Config_ConfigKeyExists to
            // tell them apart.
            val = perfs.getInt(key, 0);
        } catch(ClassCastException e) {
            Log.e("SexyAppFrameworkActivity", e.toString());
        }
        return val;
    }
    
    public boolean Config_ConfigReadBoolean(String key) {
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        boolean val = false;
        try {
            // A missing key and a wrong-typed value both return false.
            val = perfs.getBoolean(key, false);
        } catch(ClassCastException e) {
            Log.e("SexyAppFrameworkActivity", e.toString());
        }
        return val;
    }
    
    public boolean Config_ConfigWriteString(String key, String value) {
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        
        // commit() writes synchronously and returns whether the write succeeded.
        return perfs.edit().putString(key, value).commit();
    }
    
    public boolean Config_ConfigWriteInteger(String key, int value) {
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        
        return perfs.edit().putInt(key, value).commit();
    }
    
    public boolean Config_ConfigWriteBoolean(String key, boolean value) {
        SharedPreferences perfs = getPreferences(MODE_PRIVATE);
        
        return perfs.edit().putBoolean(key, value).commit();
    }

    /*
     * Start of Device 
     */
    
    public int Device_GetCurrentUIOrientation()
    {
        // The shape comes from the display size and the side from the rotation. A 1080×2340
        // display at rotation 0 gives PORTRAIT (1). A 2340×1080 display at rotation 90 gives
        // LANDSCAPE_LEFT (4), and at 270 it gives LANDSCAPE_RIGHT (3).
        Display disp;
        try {
            disp = getWindowManager().getDefaultDisplay();
        } catch(Exception e) {
            Log.e("Exception", e.toString());
            // Without a display, the result is unknown.
            return UI_ORIENTATION_UNKNOWN;
        }
        Point p = new Point();
        disp.getSize(p);
        int defaultWidth = p.x;
        int defaultHeight = p.y;

        // 1 = portrait-shaped display, 2 = landscape-shaped display
        int orientation = 0;

        // A zero dimension leaves the shape at 0, and the method returns UNKNOWN. A square display
        // counts as landscape.
        if(defaultWidth > 0 && defaultHeight > 0) {
            if(defaultWidth >= defaultHeight) {
                orientation = 2;
            } else {
                orientation = 1;
            }
        }

        int rot = disp.getRotation();

        switch(orientation) {
            case 1:
                if((rot == Surface.ROTATION_0) || (rot == Surface.ROTATION_90))
                    return UI_ORIENTATION_PORTRAIT;
                else
                    return UI_ORIENTATION_PORTRAIT_UPSIDE_DOWN;

            case 2:
                if((rot == Surface.ROTATION_0) || (rot == Surface.ROTATION_90))
                    return UI_ORIENTATION_LANDSCAPE_LEFT;
                else
                    return UI_ORIENTATION_LANDSCAPE_RIGHT;
        }
        
        return UI_ORIENTATION_UNKNOWN;
    }
    
    public void Device_ForceRotateToOrientation(int desiredOrientation) {
        // The value goes straight to setRequestedOrientation, so it must be one of the platform's
        // screen-orientation constants, not a UI_ORIENTATION value.
        setRequestedOrientation(desiredOrientation);
    }
    
    public String Device_GetDeviceName()
    {
        // Delegates to AndroidUtil.
        return AndroidUtil.getDeviceName();
    }
    
    public boolean Device_IsKeyboardShowing() {
        // These Device_ methods forward to the keyboard methods above and share the same
        // mbIsKeyboardShowing flag.
        return IsKeyboardShowing();
    }
    
    public void Device_ShowKeyboard()
    {
        ShowKeyboard();
    }
    
    public void Device_ShowNumericKeyboard()
    {
        ShowNumericKeyboard();
    }
    
    public void Device_HideKeyboard()
    {
        HideKeyboard();
    }
    
    public String Device_GetCachesDir() 
    {
        Context context = this.getApplicationContext();
        return context.getCacheDir().getAbsolutePath();
    }
    
    public void Device_ExitToHome() 
    {
        // finish() is posted to the UI thread, so this may be called from any thread.
        Runnable doExit = new Runnable() { 
            @Override
            public void run() { KillApplication(); } 
        };
        runOnUiThread(doExit);
    }
    
    public void Device_KillApplication()
    {
        KillApplication();
    }

    public boolean Device_IsTablet() 
    {
        Context context = this.getApplicationContext();
        int largeBit = Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Compares the size bits, so both LARGE (3) and XLARGE (4) count as tablets, while NORMAL
        // (2) does not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= largeBit;
    }
    
    public boolean UI_ProcessEvents(ByteBuffer arg) {
        // Hands the raw event buffer to the UI event manager and returns its result.
        return mUIEventManager.ProcessEvents(arg);
    }
    
    public void UI_DidRecieveFocus()
    {
        // Goes through the static instance and removes the splash on the UI thread.
        sm_activity.RemoveSplashScreen();
    }

    public String Util_GetUUIDString()
    {
    // Each call returns a new random (version 4) UUID string.
    UUID uuid = UUID.randomUUID();
    return uuid.toString();
    }

    public void StartTracing(String traceName)
    {
        // Does nothing if a trace with this name is already running. Each start also leaves a
        // Crashlytics log line.
        if(!mTraces.containsKey(traceName))
        {
            TraceInfo traceInfo = new TraceInfo();
            traceInfo.mStartTime = new Date();
            traceInfo.mTrace = FirebasePerformance.getInstance().newTrace(traceName);
            traceInfo.mTrace.start();

            mTraces.put(traceName, traceInfo);
            FirebaseCrashlytics.getInstance().log(traceName + " started");
        }
    }

    public void StopTracing(String traceName)
    {
        // Unknown or already-stopped names are ignored. The printed duration is in milliseconds; a
        // trace started at t=1,000 ms and stopped at t=1,250 ms prints duration=250.
        if (mTraces.containsKey(traceName))
        {
            TraceInfo traceInfo = mTraces.get(traceName);
            traceInfo.mTrace.stop();
            mTraces.remove(traceName);
            
            Date endTime = new Date();
            long duration = endTime.getTime() - traceInfo.mStartTime.getTime();
            
            String startTimeStr = traceInfo.mStartTime.toString();
            String endTimeStr = endTime.toString();
            String durationStr = String.valueOf(duration);
            
            System.out.println("Trace:" + traceName + " startTime=" + startTimeStr + " endTime=" + endTimeStr + " duration=" + durationStr);
            FirebaseCrashlytics.getInstance().log(traceName + " ended");
        }
    }
    
    /**
     * Works only while the named trace is running; after StopTracing removes it, the call does
     * nothing.
     */
    public void IncrementMetrics(String traceName, String metricName, long incrementValue)
    {
        TraceInfo traceInfo = mTraces.get(traceName);
        if(traceInfo != null)
        {
            traceInfo.mTrace.incrementMetric(metricName, incrementValue);
        }
    }

    /**
     * Sets rather than adds to the metric, and likewise only while the trace is running.
     */
    public void PutMetrics(String traceName, String metricName, long value)
    {
        TraceInfo traceInfo = mTraces.get(traceName);
        if(traceInfo != null)
        {
            traceInfo.mTrace.putMetric(metricName, value);
        }
    }

    // JNI native functions
    private native boolean Native_GameAppInitialize(
            AndroidSurfaceView glView,
            AndroidHttpProxy proxy,
            Cloud cloudAdapter,
            GooglePlayConnect connect,
            GooglePlayAchievements achievements,
            GooglePlayLeaderboard leaderboard,
            AndroidNotification notification,
            SexyAppFrameworkActivity activity);
    /**
     * These are implemented in the engine library. The try/catch blocks around them handle
     * Exceptions only, so the library must be loaded before any of them is called.
     */
    private native void Native_applicationWillFinishLaunching();
    private native void Native_applicationDidFinishLaunching();
    private native void Native_applicationWillBecomeForeground();
    private native void Native_applicationDidBecomeActive();
    private native void Native_NotifyAudioGainedFocus();
    private native void Native_applicationWillResignActive();
    private native void Native_applicationDidEnterBackground();
    private native void Native_NotifyAudioLostFocus();
    private native void Native_onOrientationChanged(int orientationIn, int orientationOut);
    private native void Native_setStartUrl(String start_url);
    protected native void Native_LowMemoryWarning();
    private native void Native_createNativeApplicationLifecycleObserver();
    
    /**
     * Passes the memory figures to native code; the Java wrapper below adds exception handling.
     */
    protected native void Native_SubmitMemoryAnalytics(
        long privateMemory,
        long nativeHeapSize,
        long javaHeapSize,
        long totalPss,
        boolean inForeground,
        boolean isLowOnMemory,
        long availMem,
        long cutoffThreshold
    );
    
    /**
     * The arguments go to native code unchanged; a thrown exception is printed and ignored.
     */
    public void SubmitMemoryAnalytics(
        long privateMemory,
        long nativeHeapSize,
        long javaHeapSize,
        long totalPss,
        boolean inForeground,
        boolean isLowOnMemory,
        long availMem,
        long cutoffThreshold
    ) {
        try {
            Native_SubmitMemoryAnalytics(privateMemory, nativeHeapSize, javaHeapSize, totalPss, inForeground, isLowOnMemory, availMem, cutoffThreshold);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for the start URL. UpdateLaunchURI calls it between the two launch stages.
     */
    public void setStartUrl(String start){
        try { 
            Native_setStartUrl(start);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
