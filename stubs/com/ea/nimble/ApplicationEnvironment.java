package com.ea.nimble;

import android.app.Activity;

/**
 * Stand-in for the Nimble SDK's ApplicationEnvironment (not served by a reachable registry): it
 * keeps the activity that is current for the SDK.
 */
public class ApplicationEnvironment {
    private static Activity sCurrentActivity;

    public static void setCurrentActivity(Activity activity) {
        sCurrentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }
}
