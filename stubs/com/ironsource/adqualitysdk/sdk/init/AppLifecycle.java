package com.ironsource.adqualitysdk.sdk.init;

import android.app.Activity;
import android.app.Application;

/** Stand-in for the ad-quality SDK's app lifecycle watcher: keeps what it is attached to. */
public final class AppLifecycle {
    static Object attached;

    private AppLifecycle() {
    }

    public static void onActivityAttached(Activity activity) {
        attached = activity;
    }

    public static void onApplicationAttached(Application application) {
        attached = application;
    }
}
