package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics: the app's one analytics instance; nothing is collected here. */
public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }
}
