package com.ironsource.adqualitysdk.sdk.init;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the ad-quality SDK's dispatcher: runs a Callback later, on the main thread. */
public final class Dispatcher {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private Dispatcher() {
    }

    public static void post(Callback callback) {
        HANDLER.post(callback);
    }
}
