package com.ironsource.adqualitysdk.sdk.init;

import android.util.Log;

/** Stand-in for the ad-quality SDK's config reporter: keeps and logs the last config reported. */
public final class ConfigReporter {
    static ConfigData lastReported;

    private ConfigReporter() {
    }

    public static void report(ConfigData data) {
        lastReported = data;
        Log.d("ConfigReporter", "config: " + data.json);
    }
}
