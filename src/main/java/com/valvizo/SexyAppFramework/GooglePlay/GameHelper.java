/*
 * Wraps Google Play Games sign-in, a single saved-game snapshot, leaderboards and achievements for
 * one Android activity, behind a lazily created singleton. Initialize must run first: it stores
 * the activity, listener and Cloud callback and builds the GoogleSignInClient. onStart and onStop
 * swap the activity reference, and isSignedIn needs both that activity and a cached account, so
 * every feature below stops working while the activity is stopped. Each sign-in path (silent,
 * interactive through onActivityResult, or re-sign-in for an auth code or ID token) ends in
 * onConnected, which caches the account and tells the listener. Cloud storing writes a string into
 * the snapshot and then passes it to doLoad. Silent sync reads the snapshot back and also ends in
 * doLoad, which forwards a changed value to the Cloud native callback only after SetActivityReady.
 */
package com.valvizo.SexyAppFramework.GooglePlay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.valvizo.SexyAppFramework.CrashlyticsNonFatalErrorLogger;
import com.valvizo.SexyAppFramework.cloud.AuthCodeRequestCallback;
import com.valvizo.SexyAppFramework.cloud.Cloud;

import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class GameHelper {
    // const
    private static final int REQUEST_ACHIEVEMENTS = 66;
    private static final int REQUEST_LEADERBOARDS = 67;
    private static final int REQUEST_ALL_LEADERBOARDS = 68;
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_RESET_ACHIEVEMENTS = 9002;
    /**
     * Storing and syncing both open the same snapshot, named CLOUD_SAVE_PREFIX + PCP_ID +
     * CLOUD_SAVE_POSTFIX; the int is concatenated as text, giving "PvZ2-1.pvz2".
     */
    private static final String CLOUD_SAVE_PREFIX = "PvZ2-";
    private static final String CLOUD_SAVE_POSTFIX = ".pvz2";
    private static final int PCP_ID = 1;
    private static final String TAG = "GameHelper";
    /**
     * Holds the only instance; the private constructor leaves Instance() as the only way to get
     * one.
     */
    private static GameHelper sm_instance = null;

    // data
    private String mPcpId = "";
    /**
     * Replaced by onStart and cleared by onStop; while null, isSignedIn is false and
     * createSignInClient refuses to build a client.
     */
    private Activity mActivity = null;
    private boolean mDebugLog = false;
    private GameHelperListener mListener = null;
    private Cloud mCloudInstance = null;
    /**
     * Set by SetActivityReady and never cleared here; writeSnapshot and doLoad do nothing until it
     * is true.
     */
    private boolean mActivityReady = false;

    /**
     * Rebuilt by createSignInClient only when the requested server client id or ID-token flag
     * differs from the saved pair below.
     */
    private GoogleSignInClient mGoogleSignInClient = null;
    /**
     * Null until onConnected; cleared again by signOut and whenever the client is rebuilt.
     */
    private GoogleSignInAccount mGoogleSignInAccount;
    /**
     * Updated only when a non-empty server client id is given, so Initialize and
     * beginUserInitiatedSignIn rebuild with the last non-empty settings.
     */
    private String mLastServerClientId; // saved for use in later requests
    private boolean mLastRequestTokenId; // saved for use in later requests
    private GameHelper() {
    }
    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static GameHelper Instance() {
        if(sm_instance == null) {
            sm_instance = new GameHelper();
        }
        return sm_instance;
    }
    /**
     * On the first call the saved server id is null and the token flag false, so the client gets
     * the default games options plus the app-folder scope but no server auth code. If activity is
     * null, no client is built and later sign-in calls log errors.
     */
    public void Initialize(Activity activity, boolean bEnableDebugLog, GameHelperListener listener, Cloud cloudInstance) {
        mActivity = activity;
        mCloudInstance = cloudInstance;

        mDebugLog = bEnableDebugLog;
        if (mDebugLog) {
            debugLog("Debug log enabled.");
        }
        mListener = listener;
        createSignInClient(mLastServerClientId, mLastRequestTokenId);
    }

    public void SetActivityReady() {
        mActivityReady = true;
    }

    /**
     * Builds a client only when none exists or the settings changed. For example, with a client
     * built for id "a" and flag false: ("a", false) returns early and keeps the signed-in account;
     * ("b", false) or ("a", true) rebuilds it and drops the account.
     */
    private void createSignInClient(String serverClientId, boolean requestTokenId) {
        if (mActivity == null) {
            Log.e(TAG, "activity required for createSignInClient");
            FirebaseCrashlytics.getInstance().log("E/GameHelper activity required for createSignInClient");
            return;
        }
        boolean createClient = false;
        if (mGoogleSignInClient != null) {
            // When nothing was saved yet, any non-null id counts as a change; otherwise ids are
            // compared by content.
            if (mLastServerClientId != null ? mLastServerClientId.compareTo(serverClientId) != 0 : serverClientId != null) {
                // received different server id
                createClient = true;
            }
            if (mLastRequestTokenId != requestTokenId) {
                createClient = true;
            }
        } else {
            createClient = true;
        }
        if (!createClient) {
            return;
        }
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        gsoBuilder.requestScopes(Drive.SCOPE_APPFOLDER);

        // A null or empty id builds a client that asks for neither a server auth code nor an ID
        // token, and the saved pair is left unchanged.
        if (serverClientId != null && !serverClientId.isEmpty()){
            gsoBuilder.requestServerAuthCode(serverClientId);
            mLastServerClientId = serverClientId;
            mLastRequestTokenId = requestTokenId;
            // Email, id and ID token are requested only when the flag is set; ResetAchievements
            // forces the flag so that getIdToken can return a token.
            if (mLastRequestTokenId) {
                gsoBuilder.requestEmail();
                gsoBuilder.requestId();
                gsoBuilder.requestIdToken(mLastServerClientId);
            }
        }

        GoogleSignInOptions gso = gsoBuilder.build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        // Clearing the account makes isSignedIn false until the next successful sign-in. Callers
        // such as requestServerAuthCode and ResetAchievements rely on this to fall through to a
        // fresh silent sign-in under the new options.
        mGoogleSignInAccount = null; // recreated new client so clear cached sign in
    }

    public boolean isSignedIn() {
        // Both parts are required; after onStop the cached account is kept but ignored until
        // onStart supplies an activity again.
        return mActivity != null && mGoogleSignInAccount != null;
    }
    public void onStart(Activity activity) {
        mActivity = activity;
    }

    public void onStop() {
        mActivity = null;
    }

    public void signOut() {
        // Also returns when only the activity is missing, so a sign-out between onStop and onStart
        // leaves the account cached.
        if (!isSignedIn()) {
            return;
        }
        mGoogleSignInClient.signOut();
        mGoogleSignInAccount = null;
    }

    // called when app resumed from pause (focus gain)
    public void onResume() {
        // A failed silent sign-in here is only logged; the listener is not told and no login UI
        // appears.
        silentSignIn();
    }

    private void silentSignIn() {
        if (mGoogleSignInClient == null) {
            Log.e(TAG, "mGoogleSignInClient required for silentSignIn");
            FirebaseCrashlytics.getInstance().log("E/GameHelper mGoogleSignInClient required for silentSignIn");
            return;
        }
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(
            new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInSilently(): success");
                        onConnected(task.getResult());
                    } else {
                        Exception exception = task.getException();
                        Log.d(TAG, "signInSilently(): failure : " + (exception != null ? exception.toString() : ""));
                    }
                }
            });
    }


    /**
     * Handle activity result from launching the login intent
     * @param requestcode
     * @param resultcode
     * @param intent
     */
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {
        // Result of the interactive sign-in launched by beginUserInitiatedSignIn.
        if (requestcode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                GoogleSignIn.getSignedInAccountFromIntent(intent);
            if (task.isSuccessful()) {
                Log.d(TAG, "onActivityResult(): successful login");
                onConnected(task.getResult());
            } else {
                Exception exception = task.getException();
                Log.d(TAG, "onActivityResult(): unsuccessful login : " + (exception != null ? exception.toString() : ""));
                // notifyListener(false) only writes the debug log; the listener hears only of
                // success.
                notifyListener(false);
            }
        } else if (requestcode == RC_RESET_ACHIEVEMENTS) {
            Task<GoogleSignInAccount> task =
                GoogleSignIn.getSignedInAccountFromIntent(intent);
            if (task.isSuccessful()) {
                Log.d(TAG, "onActivityResult(): successful login");
                onConnected(task.getResult());
                String idToken = null;
                if (mGoogleSignInAccount != null) {
                    idToken = mGoogleSignInAccount.getIdToken();
                }
                if (idToken != null && !idToken.isEmpty()) {
                    DoResetAchievementsTask(idToken);
                }
            } else {
                Exception exception = task.getException();
                Log.d(TAG, "onActivityResult(): unsuccessful login : " + (exception != null ? exception.toString() : ""));
                notifyListener(false);
            }
        }
    }


    /**
     * Failures are not forwarded, so the listener only ever receives true.
     */
    private void notifyListener(boolean success) {
        debugLog("Notifying LISTENER of sign-in success=" + success);
        if (mListener != null && success) {
            mListener.onAuthStatusChanged(true);
        }
    }

    /**
     * Start a user-initiated sign-in. This will result in showing the login UI if needed.
     */
    public void beginUserInitiatedSignIn() {
        if (mActivity == null) {
            Log.e(TAG, "activity required for beginUserInitiatedSignIn");
            FirebaseCrashlytics.getInstance().log("E/GameHelper activity required for beginUserInitiatedSignIn");
            return;
        }

        // Runs first so that the cached account is checked against a client built with the current
        // settings; a rebuild clears it and forces a new sign-in.
        createSignInClient(mLastServerClientId, mLastRequestTokenId);
        if (mGoogleSignInAccount != null) {
            notifyListener(true);
            return;
        }

        if (mGoogleSignInClient == null) {
            Log.e(TAG, "mGoogleSignInClient required for beginUserInitiatedSignIn");
            FirebaseCrashlytics.getInstance().log("E/GameHelper mGoogleSignInClient required for beginUserInitiatedSignIn");
            return;
        }
        // Silent sign-in is tried before any UI; only its failure opens the interactive intent,
        // whose result comes back through onActivityResult with RC_SIGN_IN.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            onConnected(task.getResult());
                        } else {
                            debugLog("Cannot perform silent sign-in, performing interactive sign-in");
                            Intent intent = mGoogleSignInClient.getSignInIntent();
                            if (intent != null && mActivity != null) {
                                try {
                                    // Exceptions from launching the intent are swallowed, leaving
                                    // the helper signed out without telling the listener.
                                    mActivity.startActivityForResult(intent, RC_SIGN_IN);
                                } catch(Exception e) {
                                }
                            }
                        }
                    }
                }
        );
    }
    /**
     * Called when we are connected to the Google Play services.
     */
    public void onConnected(GoogleSignInAccount connectedAccount) {
        // Every successful sign-in path passes through here, replacing any older account object
        // with the one just returned.
        mGoogleSignInAccount = connectedAccount;

        notifyListener(true);
    }

    /**
     * Log a message, only if debug mode is turned on.
     * @param message
     */
    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, "GameHelper: " + message);
        }
    }

    // fetch a server auth code for the given server client id and hand it to the callback
    public void requestServerAuthCode(final String serverClientId, final AuthCodeRequestCallback callback) {
        // The callback is handed either a code or an empty string. Example: a first call with id
        // "x" on a client built without one rebuilds the client, which clears the account, so
        // authCode is empty. A silent sign-in under the new options then yields an account
        // carrying the code.
        if (isSignedIn()) {
            createSignInClient(serverClientId, mLastRequestTokenId);
            String authCode = "";
            if (mGoogleSignInAccount != null) {
                authCode = mGoogleSignInAccount.getServerAuthCode();
            }

            // if getServerAuthCode didn't return anything invoke a silent sign in, then get the token from the callback
            if (authCode == null || authCode.isEmpty()) {
                if (mGoogleSignInClient == null) {
                    Log.e(TAG, "mGoogleSignInClient required for requestServerAuthCode");
                    FirebaseCrashlytics.getInstance().log("E/GameHelper mGoogleSignInClient required for requestServerAuthCode");
                    return;
                }
                mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    // when doing a silent sign in a new GoogleSignInAccount is created so must be set again
                                    onConnected(task.getResult());
                                    String authCode = "";
                                    if (mGoogleSignInAccount != null) {
                                        authCode = mGoogleSignInAccount.getServerAuthCode();
                                    }
                                    if (authCode == null || authCode.isEmpty()) {
                                        Log.e(TAG, "authCode was not found in requestServerAuthCode");
                                        FirebaseCrashlytics.getInstance().log("E/GameHelper authCode was not found in requestServerAuthCode");
                                        // Normalises a null code to an empty string, so the native
                                        // side never receives null.
                                        authCode = "";
                                    }
                                    try {
                                        callback.Native_AuthCodeRetrieved(authCode);
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Exception exception = task.getException();
                                    String exceptionStr = (exception != null ? exception.toString() : "");
                                    try {
                                        // The caller is answered with an empty string before the
                                        // failure is logged, so it is not left waiting.
                                        callback.Native_AuthCodeRetrieved("");
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    
                                    Log.e(TAG, "Encountered error null idToken");
                                    FirebaseCrashlytics.getInstance().log("E/GameHelper Encountered error null idToken exception: " + exceptionStr);
                                }
                            }
                        }
                );
            } else {
                try {
                    callback.Native_AuthCodeRetrieved(authCode);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            // Without a signed-in account no request is attempted and the caller gets an empty
            // string at once.
            try {
                callback.Native_AuthCodeRetrieved("");
            } catch(Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "Must be logged into GooglePlay before being able to get the GameServerAuthCode");
            FirebaseCrashlytics.getInstance().log("E/GameHelper Must be logged into GooglePlay before being able to get the GameServerAuthCode");
        }
    }

    /**
     * Public entry for writing a string to the cloud snapshot; nothing happens unless signed in.
     */
    public void storeDataInCloud(final String data) {
        if (isSignedIn()) {
            FirebaseCrashlytics.getInstance().log("D/CloudSaveGameSaveHandler: storeDataInCloud");
            storeDataInSnapshotAndPushToCloud(data);
        }
    }

    /**
     * Public entry for reading the cloud snapshot; a value found there reaches the Cloud callback
     * through doLoad.
     */
    public void attemptSilentSync() {
        if (isSignedIn()) {
            FirebaseCrashlytics.getInstance().log("D/CloudSaveGameSaveHandler: attemptSilentSync");
            attemptSilentSyncInternal();
        }
    }

    /**
     * Chains open, then unwrap, then write. The open call creates the snapshot when it is missing.
     * The continuation turns the DataOrConflict result into a Snapshot, or null on conflict or
     * failure, and the last step hands it to writeSnapshot.
     */
    private void storeDataInSnapshotAndPushToCloud(final String data) {
        // get the client
        if (isSignedIn()) {
            final SnapshotsClient snapshotsClient = Games.getSnapshotsClient(mActivity, mGoogleSignInAccount);
            if (snapshotsClient == null) {
                Log.e(TAG, "snapshotsClient required for storeDataInSnapshotAndPushToCloud");
                FirebaseCrashlytics.getInstance().log("E/GameHelper snapshotsClient required for storeDataInSnapshotAndPushToCloud");
                return;
            }

            snapshotsClient.open(CLOUD_SAVE_PREFIX + PCP_ID + CLOUD_SAVE_POSTFIX, /* filename */
                                 true, /* createIfNotFound */
                                 3 /* conflict resolution policy */).addOnFailureListener(
                    new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            String msg = "Error opening file.: " + CLOUD_SAVE_PREFIX + PCP_ID + CLOUD_SAVE_POSTFIX + " exception: + " + exception;
                            FirebaseCrashlytics.getInstance().log("E/CloudSaveGameSaveHandler: " + msg);
                            CrashlyticsNonFatalErrorLogger.LogNonFatalError(msg);
                        }
                    }
            ).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Snapshot>() {
                       @Override
                       public Snapshot then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                               throws Exception {
                           if (task.isSuccessful()) {
                               SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                               if (result == null) {
                                   return null;
                               }
                               // getData yields the snapshot, or null when the result is a
                               // conflict; writeSnapshot ignores null.
                               return result.getData();
                           } else {
                               Exception exception = task.getException();
                               boolean isApiException = exception instanceof ApiException;
                               // Only exceptions that are not ApiException are reported a second
                               // time; the failure listener above has already logged every
                               // failure.
                               if (!(exception instanceof SnapshotsClient.SnapshotContentUnavailableApiException) && !isApiException) {
                                   String msg = "Exception generated while reading file.: " + CLOUD_SAVE_PREFIX + PCP_ID + CLOUD_SAVE_POSTFIX + " exception: + " + (exception != null ? exception.toString() : "");
                                   FirebaseCrashlytics.getInstance().log("E/CloudSaveGameSaveHandler: " + msg);
                                   CrashlyticsNonFatalErrorLogger.LogNonFatalError(msg);
                               }
                               // Returning null instead of rethrowing makes the continuation
                               // succeed, so the complete listener below receives null rather than
                               // a failed task.
                               return null;
                           }
                       }
                    })
                    .addOnCompleteListener(new OnCompleteListener<Snapshot>() {
                        @Override
                        public void onComplete(Task<Snapshot> task) {
                            if (task.isSuccessful()) {
                                FirebaseCrashlytics.getInstance().log("D/CloudSaveGameSaveHandler: snapshotRetrieved");
                                writeSnapshot(task.getResult(), data);
                            } 
                        }
                    });
        }
    }

    /**
     * Replaces the snapshot contents with the UTF-8 bytes of data, commits and closes it, and then
     * feeds the same string to doLoad. The stored value thus also becomes the local value without
     * a fresh read.
     */
    private void writeSnapshot(Snapshot snapshot, final String data) {
        if (!isSignedIn() || !mActivityReady) {
            return;
        }

        if(snapshot == null) {
            return;
        }
        SnapshotContents contents = snapshot.getSnapshotContents();
        if(contents == null) {
            Log.e(TAG, "snapshotContents is null exit from writeSnapshot early");
            FirebaseCrashlytics.getInstance().log("E/GameHelper snapshotContents is null exit from writeSnapshot early");
            return;
        }
        // set contents
        contents.writeBytes(data.getBytes(StandardCharsets.UTF_8));
        SnapshotsClient snapshotsClient = null;
        String errorMessage = "";
        try {
            snapshotsClient = Games.getSnapshotsClient(mActivity, mGoogleSignInAccount);
        } catch (Exception e) {
            errorMessage = "Exception generated when calling getSnapshotsClient: " + e.toString();
        }

        if (snapshotsClient == null) {
            String errorMsg = "snapshotsClient required for writeSnapshot: " + errorMessage;
            Log.e(TAG, errorMsg);
            FirebaseCrashlytics.getInstance().log("E/GameHelper " + errorMsg);
            return;
        }

        // An empty SnapshotMetadataChange commits the new contents without altering any metadata
        // fields.
        Task<SnapshotMetadata> commitTask = snapshotsClient.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build())
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                            }
                        }
                );

        // once the commit has finished, load the stored data
        commitTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                @Override
                public void onComplete(Task<SnapshotMetadata> task) {
                    // Runs after every commit, successful or not, so the local value follows what
                    // was attempted rather than what was confirmed stored.
                    doLoad(data);
                }
            }
        );
    }
    
    /**
     * Same open-and-unwrap chain as storeDataInSnapshotAndPushToCloud, but it only reads the
     * snapshot. Open failures are silent here, and only exceptions that are not ApiException are
     * reported from the continuation.
     */
    private void attemptSilentSyncInternal() {
        if (isSignedIn()) {
            final SnapshotsClient snapshotsClient = Games.getSnapshotsClient(mActivity, mGoogleSignInAccount);
            if (snapshotsClient == null) {
                Log.e(TAG, "snapshotsClient required for attemptSilentSyncInternal");
                FirebaseCrashlytics.getInstance().log("E/GameHelper snapshotsClient required for attemptSilentSyncInternal");
                return;
            }
            snapshotsClient.open(CLOUD_SAVE_PREFIX + PCP_ID + CLOUD_SAVE_POSTFIX, /* filename */
                                 true, /* createIfNotFound */
                                 3 /* conflict resolution policy */).addOnFailureListener(
                    new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                        }
                    }
            ).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Snapshot>() {
                       @Override
                       public Snapshot then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                               throws Exception {
                           if (task.isSuccessful()) {
                               SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                               if (result == null) {
                                   return null;
                               }
                               return result.getData();
                           } else {

                               Exception exception = task.getException();
                               boolean isApiException = exception instanceof ApiException;
                               if (!isApiException) {
                                   String msg = "Exception generated while reading file.: " + CLOUD_SAVE_PREFIX + PCP_ID + CLOUD_SAVE_POSTFIX + " exception: + " + (exception != null ? exception.toString() : "");
                                   FirebaseCrashlytics.getInstance().log("E/CloudSaveGameSaveHandler: " + msg);
                                   CrashlyticsNonFatalErrorLogger.LogNonFatalError(msg);
                               }
                               return null;
                           }
                       }
                    })
                    .addOnCompleteListener(new OnCompleteListener<Snapshot>() {
                        @Override
                        public void onComplete(Task<Snapshot> task) {
                            if (task.isSuccessful()) {
                                FirebaseCrashlytics.getInstance().log("D/CloudSaveGameSaveHandler: snapshotRetrieved");
                                // The contents are read fully before discardAndClose, which
                                // releases the snapshot without writing to it.
                                tryToOpenSnapshot(task.getResult());
                                if (task.getResult() != null) {
                                    snapshotsClient.discardAndClose(task.getResult());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Reads the whole snapshot as UTF-8 text and passes it to doLoad.
     */
    private void tryToOpenSnapshot(Snapshot snapshot) {
        if(snapshot == null) {
            return;
        }

        String data;
        try {
            // Any read failure, including missing contents, is caught below, logged as a non-fatal
            // error, and nothing is loaded.
            byte[] byteData = snapshot.getSnapshotContents().readFully();
            data = new String(byteData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("E/CloudSaveGameSaveHandler: error while reading Snapshot: " + e);

            // Track the issue we are running into
            CrashlyticsNonFatalErrorLogger.LogNonFatalError(e);
            return;
        }

        FirebaseCrashlytics.getInstance().log("D/CloudSaveGameSaveHandler: opening saved key: ");
        doLoad(data);
    }

    public String GetPcpId() {
        return mPcpId;
    }

    /**
     * Delivers only new, non-empty data. For example, "abc" arriving first is stored and sent to
     * the native callback, and a second "abc" is dropped. Data arriving before SetActivityReady is
     * dropped without being remembered, so the same data can still load later.
     */
    private void doLoad(String data) {
        if (data == null || data.isEmpty() ) {
            return;
        }

        if (!mActivityReady) {
            // activity has to be ready before the data can be loaded
            Log.d("CloudSaveHandler", "Activity not ready");
            return;
        }
        // A string equal to the current mPcpId ends here, so the native callback fires only when
        // the value changes.
        if(data.compareTo(mPcpId) == 0) {
            return;
        }
        mPcpId = data;
        Log.d("CloudSaveHandler", "Loaded pcpid: " + mPcpId);
        if(mCloudInstance == null) {
            FirebaseCrashlytics.getInstance().log("CloudSaveGameSaveHandler::doLoad: mCloudInstance is NULL");
            return;
        }

        if(!mActivityReady) {
            FirebaseCrashlytics.getInstance().log("Activity is not ready. unable to load pcp id");
            return;
        }
        try {
            // Exceptions thrown by the native callback are printed and swallowed, so mPcpId keeps
            // the new value either way.
            mCloudInstance.Native_CloudStateLoaded(mPcpId);
        } catch(Exception e) {
            e.printStackTrace();
        }       
    }

    /**
     * Does no sign-in check of its own; every caller checks isSignedIn first.
     */
    private LeaderboardsClient GetLeaderboardClient() {
        return Games.getLeaderboardsClient(mActivity, mGoogleSignInAccount);
    }

    public void SubmitScoreToLeaderboard(int score, final String leaderboardId) {
        if (isSignedIn()) {
            // The score is submitted without a completion listener, so its outcome is never
            // observed.
            GetLeaderboardClient().submitScore(leaderboardId, score);
        }
    }

    public void ShowLeaderboardView(final String leaderboardId) {
        if (isSignedIn()) {
            LeaderboardsClient leaderboardsClient = GetLeaderboardClient();
            if (leaderboardsClient == null) {
                Log.e(TAG, "leaderboardsClient required for ShowLeaderboardView");
                FirebaseCrashlytics.getInstance().log("E/GameHelper leaderboardsClient required for ShowLeaderboardView");
                return;
            }
            // The intent arrives asynchronously, and the activity can be stopped meanwhile, hence
            // the null check before launching it.
            leaderboardsClient.getLeaderboardIntent(leaderboardId).addOnCompleteListener(
                new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if (task.isSuccessful()) {
                            Intent intent = task.getResult();
                            if (intent != null && mActivity != null) {
                                try {
                                    mActivity.startActivityForResult(intent, REQUEST_LEADERBOARDS);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            );
        }
    }

    public void ShowLeaderboardViewAll() {
        if (isSignedIn()) {
            LeaderboardsClient leaderboardsClient = GetLeaderboardClient();
            if (leaderboardsClient == null) {
                Log.e(TAG, "leaderboardsClient required for ShowLeaderboardViewAll");
                FirebaseCrashlytics.getInstance().log("E/GameHelper leaderboardsClient required for ShowLeaderboardViewAll");
                return;
            }
            // Same flow as ShowLeaderboardView, but for the list of all leaderboards.
            leaderboardsClient.getAllLeaderboardsIntent().addOnCompleteListener(
                    new OnCompleteListener<Intent>() {
                        @Override
                        public void onComplete(Task<Intent> task) {
                            if (task.isSuccessful()) {
                                Intent intent = task.getResult();
                                if (intent != null && mActivity != null) {
                                    try {
                                        mActivity.startActivityForResult(intent, REQUEST_ALL_LEADERBOARDS);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    public void ReloadAchievements() {
        if (isSignedIn()) {
            AchievementsClient client = GetAchievementsClient();
            // Passing true forces a fresh load rather than cached data; the returned task is
            // ignored. ResetAchievementsTask calls this after its request.
            client.load(true);
        }
    }

    //Probably should do a check for successful login here.
    private AchievementsClient GetAchievementsClient() {
        return Games.getAchievementsClient(mActivity, mGoogleSignInAccount);
    }

    public void ShowAchievementView() {
        if (isSignedIn()) {
            AchievementsClient client = GetAchievementsClient();
            if (client == null) {
                Log.e(TAG, "achievementsClient required for ShowAchievementView");
                FirebaseCrashlytics.getInstance().log("E/GameHelper achievementsClient required for ShowAchievementView");
                return;
            }
            // Same asynchronous intent-then-launch flow as the leaderboard views.
            client.getAchievementsIntent().addOnCompleteListener(
                    new OnCompleteListener<Intent>() {
                        @Override
                        public void onComplete(Task<Intent> task) {
                            if (task.isSuccessful()) {
                                Intent intent = task.getResult();
                                if (intent != null && mActivity != null) {
                                    try {
                                        mActivity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * The percent is truncated and set as the steps, so 42.9 sets 42 steps and 99.99 sets 99. Only
     * a value of at least 100 unlocks.
     */
    void QueueAchievement_Percentage(String achievementId, float percent) {
        if (isSignedIn()) {
            AchievementsClient client = GetAchievementsClient();
            if (client == null) {
                Log.e(TAG, "achievementsClient required for QueueAchievement_Percentage");
                FirebaseCrashlytics.getInstance().log("E/GameHelper achievementsClient required for QueueAchievement_Percentage");
                return;
            }

            if (percent >= 100.0) {
                client.unlock(achievementId);
            } else {
                // The cast truncates toward zero, so -0.5 becomes 0 steps.
                client.setSteps(achievementId, (int) percent);
            }
        }
    }

    void ResetAchievements() {
        // Resetting needs an ID token, obtained from a cached account or a silent sign-in, and
        // falls back to interactive sign-in resumed in onActivityResult.
        if (isSignedIn())
        {
            Log.w("ResetAchievements", "Request to reset achievements.");
            // Forcing the token flag rebuilds the client when it was false, which clears the
            // cached account and sends the code down the silent sign-in path. If no server client
            // id has been saved, the rebuilt client does not request an ID token, getIdToken stays
            // empty and no reset is posted.
            createSignInClient(mLastServerClientId, true);

            String idToken = null;
            if (mGoogleSignInAccount != null) {
                idToken = mGoogleSignInAccount.getIdToken();
            }

            if (idToken == null || idToken.isEmpty()) {
                mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                onConnected(task.getResult());
                                String idToken = mGoogleSignInAccount.getIdToken();
                                if (idToken != null && !idToken.isEmpty()) {
                                    DoResetAchievementsTask(idToken);
                                }
                            } else {
                                Intent intent = mGoogleSignInClient.getSignInIntent();
                                if (intent != null && mActivity != null) {
                                    try {
                                        // Uses RC_RESET_ACHIEVEMENTS so that onActivityResult
                                        // continues the reset once the user has signed in.
                                        mActivity.startActivityForResult(intent, RC_RESET_ACHIEVEMENTS);
                                    } catch(Exception e) {
                                    }
                                }
                            }
                        }
                    });
            } else {
                DoResetAchievementsTask(idToken);
            }
        }
    }

    /**
     * Hops to the UI thread before starting the AsyncTask, since AsyncTask.execute must be called
     * on the main thread and callers may run elsewhere.
     */
    private void DoResetAchievementsTask(final String idToken)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new ResetAchievementsTask().execute(idToken);
            }
        });
    }

    /**
     * Static nested class, so it holds no reference to the helper and reaches it through
     * Instance() once the request finishes.
     */
    private static class ResetAchievementsTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params)
        {
            String idToken = params[0];

            try
            {
                // The request runs on the AsyncTask background thread through the Firebase
                // Performance wrapper. The response is not read, so only a thrown exception counts
                // as failure.
                FirebasePerfHttpClient.execute(new DefaultHttpClient(),
                        new HttpPost("https://www.googleapis.com/games/v1management/achievements/reset?access_token=" + idToken));

                Log.w("ResetAchievements", "Reset achievements done.");
            }
            catch (Exception ex)
            {
                Log.e("ResetAchievements", "Failed to reset: " + ex.getMessage(), ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the main thread after every attempt, successful or not, and forces a reload
            // of the achievement data.
            GameHelper.Instance().ReloadAchievements();
        }
    }

    /**
     * Receives sign-in results; this class only ever passes true.
     */
    public interface GameHelperListener {
        // signin state changed
        void onAuthStatusChanged(boolean connected);
    }
}
