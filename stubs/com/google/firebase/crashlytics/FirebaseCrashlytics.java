package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics: no crash-reporting service is here, so no crash report
 * exists, and logs and non-fatal errors go to android.util.Log with the user and keys set.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics sInstance;

    private boolean mCollectionEnabled;
    private String mUserId;
    private final Map<String, String> mKeys = new LinkedHashMap<String, String>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public boolean didCrashOnPreviousExecution() {
        return false;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setCustomKey(String key, String value) {
        mKeys.put(key, value);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal (user " + mUserId + ", keys " + mKeys + ", collection " + mCollectionEnabled + ")", throwable);
    }
}
