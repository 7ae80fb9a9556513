package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;

/** Stand-in for the ad-quality SDK's package helper. */
public final class PackageHelper {
    private PackageHelper() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
