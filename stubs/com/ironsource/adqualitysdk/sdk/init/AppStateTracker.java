package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;

/** Stand-in for the ad-quality SDK's app state tracker; the init task only creates it. */
public class AppStateTracker {
    public AppStateTracker(Context context) {
    }
}
