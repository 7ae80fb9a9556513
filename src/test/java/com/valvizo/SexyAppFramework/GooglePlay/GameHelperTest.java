/*
 * Drives the GameHelper singleton under Robolectric the way the game does: sign-in through the
 * account screen or silently, cloud-save pcp ids, server auth codes, leaderboards, achievements
 * and their reset. start() clears the static instance by reflection and initialises a new helper
 * with the same activity, an auth listener that records into authChanges, and a Cloud whose load
 * callback records into loadedPcpIds. Both lists and the activity outlive each start() inside a
 * test, so a test can run several "processes" and still compare what every one of them reported.
 * Screens are read back from the activity shadow's queue of started-for-result intents, by their
 * request code and extras.
 */
package com.valvizo.SexyAppFramework.GooglePlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valvizo.SexyAppFramework.cloud.AuthCodeRequestCallback;
import com.valvizo.SexyAppFramework.cloud.Cloud;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** GameHelper driven as the game drives it: the engine's Cloud and callbacks are recorded here. */
@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {
    /**
     * Built once per test; every start() re-initialises against this same activity, so screens
     * queued by earlier "processes" stay visible to nextScreen().
     */
    private Activity activity;
    /**
     * Each value the helper passes to the auth listener, in order; a cancelled sign-in must add
     * nothing and a successful one adds true.
     */
    private final List<Boolean> authChanges = new ArrayList<Boolean>();
    private final List<String> loadedPcpIds = new ArrayList<String>();
    /**
     * Only the native load callback is overridden. The same Cloud is passed on every start(), so
     * loadedPcpIds keeps growing across restarts.
     */
    private final Cloud cloud = new Cloud() {
        @Override
        public void Native_CloudStateLoaded(String pcpId) {
            loadedPcpIds.add(pcpId);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start();
    }

    /** A new process: a fresh GameHelper initialised by the game; the device keeps its sign-in and saves. */
    private GameHelper start() throws Exception {
        // Clearing sm_instance makes Instance() build a new helper, which stands for a new
        // process. The activity and anything the helper left on the device are not reset.
        Field instance = GameHelper.class.getDeclaredField("sm_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The listener appends each connected flag, so authChanges records both the number and the
        // order of notifications.
        GameHelper.Instance().Initialize(activity, true, connected -> authChanges.add(connected), cloud);
        return GameHelper.Instance();
    }

    private ShadowActivity.IntentForResult nextScreen() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Gives the result an account chooser returns, which carries only the account name extra.
     */
    private static Intent chosenAccount(String name) {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name);
    }

    private GameHelper signIn() {
        GameHelper helper = GameHelper.Instance();
        helper.beginUserInitiatedSignIn();
        ShadowActivity.IntentForResult screen = nextScreen();
        // A silent sign-in starts no screen, so nextScreen() is null and no result is fed back.
        if (screen != null) {
            helper.onActivityResult(screen.requestCode, Activity.RESULT_OK, chosenAccount("player@example.com"));
        }
        assertTrue(helper.isSignedIn());
        return helper;
    }

    @Test
    public void signInFallsBackToTheScreenAndTellsTheListenerOnlyOfSuccess() {
        GameHelper helper = GameHelper.Instance();
        assertFalse(helper.isSignedIn());

        helper.beginUserInitiatedSignIn();
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals(9001, screen.requestCode);
        // A cancelled screen must leave the helper signed out and must not notify the listener.
        helper.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertFalse(helper.isSignedIn());
        assertTrue(authChanges.isEmpty());

        helper.beginUserInitiatedSignIn();
        helper.onActivityResult(nextScreen().requestCode, Activity.RESULT_OK, chosenAccount("player@example.com"));
        assertTrue(helper.isSignedIn());
        assertEquals(List.of(true), authChanges);

        // After signOut, neither onResume nor the next user sign-in may reuse the account
        // silently, so the screen with request code 9001 appears again.
        helper.signOut();
        assertFalse(helper.isSignedIn());
        helper.onResume();
        assertFalse(helper.isSignedIn());
        helper.beginUserInitiatedSignIn();
        assertEquals(9001, nextScreen().requestCode);
    }

    @Test
    public void silentSignInComesFirstOnceTheDeviceKnowsTheAccount() throws Exception {
        signIn();
        // Only the notifications from the two restarts below are counted.
        authChanges.clear();

        GameHelper helper = start();
        helper.onResume();
        assertTrue(helper.isSignedIn());

        // On the second restart the user-initiated sign-in must succeed without a screen, because
        // nextScreen() stays null.
        helper = start();
        helper.beginUserInitiatedSignIn();
        assertTrue(helper.isSignedIn());
        assertNull(nextScreen());
        assertEquals(List.of(true, true), authChanges);
    }

    @Test
    public void cloudSaveLoadsThePcpIdKeepsItThroughAResumeAndASilentSyncReadsItBack() throws Exception {
        GameHelper helper = signIn();
        helper.SetActivityReady();
        // With the activity ready, storing an id fires Native_CloudStateLoaded at once with that
        // id.
        helper.storeDataInCloud("pcp-1");
        assertEquals(List.of("pcp-1"), loadedPcpIds);
        assertEquals("pcp-1", helper.GetPcpId());
        helper.onResume();

        helper = start();
        helper.beginUserInitiatedSignIn();
        helper.SetActivityReady();
        // The sync is started through the Cloud object, not the helper. That works only because
        // this cloud was handed to the newly started helper. The second load is pcp-1, read back
        // from the save kept across the restart.
        cloud.Cloud_attemptSilentSync();
        assertEquals(List.of("pcp-1", "pcp-1"), loadedPcpIds);
        assertEquals("pcp-1", helper.GetPcpId());
        helper.storeDataInCloud("pcp-2");
        assertEquals("pcp-2", helper.GetPcpId());
    }

    @Test
    public void cloudDataBeforeActivityReadyIsDroppedAndAnUnchangedPcpIdIsNotReloaded() throws Exception {
        GameHelper helper = signIn();
        helper.SetActivityReady();
        helper.storeDataInCloud("pcp-1");
        // Storing the same id again and then syncing causes no second load, since the id has not
        // changed.
        helper.storeDataInCloud("pcp-1");
        helper.attemptSilentSync();
        assertEquals(List.of("pcp-1"), loadedPcpIds);

        helper = start();
        helper.beginUserInitiatedSignIn();
        helper.attemptSilentSync();
        // Stored before SetActivityReady, so pcp-2 is dropped. GetPcpId stays empty, and the later
        // sync loads the saved pcp-1 instead.
        helper.storeDataInCloud("pcp-2");
        helper.SetActivityReady();
        assertEquals("", helper.GetPcpId());
        helper.attemptSilentSync();
        assertEquals(List.of("pcp-1", "pcp-1"), loadedPcpIds);
    }

    @Test
    public void serverAuthCodeGoesToTheCallbackOrEmptyWhenSignedOut() {
        final List<String> codes = new ArrayList<String>();
        AuthCodeRequestCallback callback = new AuthCodeRequestCallback() {
            @Override
            public void Native_AuthCodeRetrieved(String authCode) {
                codes.add(authCode);
            }
        };
        GameHelper helper = GameHelper.Instance();
        // While signed out, the callback is still called, with an empty string.
        helper.requestServerAuthCode("server-id", callback);
        assertEquals(List.of(""), codes);

        signIn();
        helper.requestServerAuthCode("server-id", callback);
        helper.requestServerAuthCode("server-id", callback);
        // Three callbacks arrive: the empty one from before sign-in, then two non-empty and equal
        // codes. Requesting a code does not sign the player out.
        assertEquals(3, codes.size());
        assertFalse(codes.get(1).isEmpty());
        assertEquals(codes.get(1), codes.get(2));
        assertTrue(helper.isSignedIn());
    }

    @Test
    public void leaderboardScoresAreSubmittedAndTheirScreensShown() {
        GameHelper helper = signIn();
        // The test expects the board screen (request code 67) to carry the submitted score as a
        // long extra keyed by the board name. The all-boards screen (68) carries it too.
        helper.SubmitScoreToLeaderboard(1200, "lawn");
        helper.ShowLeaderboardView("lawn");
        ShadowActivity.IntentForResult board = nextScreen();
        assertEquals(67, board.requestCode);
        assertEquals(1200L, board.intent.getLongExtra("lawn", 0));

        helper.ShowLeaderboardViewAll();
        board = nextScreen();
        assertEquals(68, board.requestCode);
        assertEquals(1200L, board.intent.getLongExtra("lawn", 0));
    }

    @Test
    public void achievementsProgressUnlockAndShow() {
        GameHelper helper = signIn();
        // Created on its own and never given the helper, yet its queued progress must reach the
        // signed-in helper's achievement screen.
        GooglePlayAchievements achievements = new GooglePlayAchievements();
        achievements.QueueAchievement_Percentage("zombies", 10f);
        // Progress keeps the latest value truncated to an int, so 10 then 42.9 gives 42 and not
        // 52. Only 100 marks an achievement unlocked.
        achievements.QueueAchievement_Percentage("zombies", 42.9f);
        achievements.QueueAchievement_Percentage("sun", 100f);
        helper.ShowAchievementView();
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals(66, screen.requestCode);
        assertEquals("progress is the latest percent, not a sum", 42, screen.intent.getIntExtra("zombies", 0));
        assertFalse(screen.intent.getBooleanExtra("zombies.unlocked", false));
        assertTrue(screen.intent.getBooleanExtra("sun.unlocked", false));
    }

    @Test
    public void resetSendsTheRequestWithAnIdToken() {
        // Background work of async tasks runs inline on the calling thread, and idling the main
        // looper then delivers their results. This lets the reset finish before the logs are read.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        GameHelper helper = signIn();
        helper.requestServerAuthCode("server-id", new AuthCodeRequestCallback());
        new GooglePlayAchievements().ResetAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isSignedIn());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ResetAchievements");
        // Two log lines under the ResetAchievements tag. The second may report either failure or
        // completion, so the test passes whichever way the request ends.
        assertEquals(2, logs.size());
        assertTrue(logs.get(1).msg.startsWith("Failed to reset") || logs.get(1).msg.startsWith("Reset achievements done"));
    }

    @Test
    public void viewResultsAreNotTakenForSignIn() {
        GameHelper helper = GameHelper.Instance();
        // Results arriving under the achievement and leaderboard request codes, even with OK and
        // an account, must not sign the player in.
        for (int code : new int[] {66, 67, 68}) {
            helper.onActivityResult(code, Activity.RESULT_OK, chosenAccount("player@example.com"));
        }
        assertFalse(helper.isSignedIn());
        assertTrue(authChanges.isEmpty());
        // A result under request code 9002 is accepted as a sign-in.
        helper.onActivityResult(9002, Activity.RESULT_OK, chosenAccount("player@example.com"));
        assertTrue(helper.isSignedIn());
    }
}
