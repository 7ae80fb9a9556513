package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's FirebaseApp: the app's one Firebase instance; no Firebase service is here. */
public class FirebaseApp {
    private static FirebaseApp sInstance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp();
        }
        return sInstance;
    }
}
