package com.valvizo.SexyAppFramework;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Records errors that the game survives as non-fatal reports with Crashlytics.
 */
public class CrashlyticsNonFatalErrorLogger {
    public static void LogNonFatalError(String message) {
        LogNonFatalError(new Exception(message));
    }

    public static void LogNonFatalError(Exception exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
