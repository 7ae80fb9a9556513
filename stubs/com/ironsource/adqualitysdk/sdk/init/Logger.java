package com.ironsource.adqualitysdk.sdk.init;

import android.util.Log;

/** Stand-in for the ad-quality SDK's logger: writes to android.util.Log. */
public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }
}
