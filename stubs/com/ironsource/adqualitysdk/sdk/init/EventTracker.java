package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;

/** Stand-in for the ad-quality SDK's event tracking: one tracker for the app, started once. */
public class EventTracker {
    private static EventTracker instance;
    boolean started;

    public static synchronized EventTracker forContext(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void start() {
        started = true;
    }
}
