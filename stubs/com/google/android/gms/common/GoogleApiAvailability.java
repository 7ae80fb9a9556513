/*
 * Reports Play services as missing, disabled or out of date from the installed package and the
 * app's manifest, and builds an OK-only message dialog for those three codes.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' GoogleApiAvailability (not served by a reachable registry).
 * Availability is read from the device: whether the Play services package is installed, enabled and
 * at least the version the app's manifest asks for (meta-data com.google.android.gms.version).
 */
public class GoogleApiAvailability {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo gms;
        try {
            gms = pm.getPackageInfo(GMS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        if (gms.applicationInfo != null && !gms.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        // A manifest without the version meta-data counts as requiring version 0 here, unlike Play
        // services, which throws IllegalStateException.
        int required = 0;
        try {
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null) {
                required = app.metaData.getInt(GMS_PACKAGE + ".version", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app itself is always installed
        }
        return gms.versionCode < required ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED : ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        String problem;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING: problem = "is not installed"; break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: problem = "is out of date"; break;
            case ConnectionResult.SERVICE_DISABLED: problem = "is disabled"; break;
            default: return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services " + problem + ".")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
