package com.ironsource.adqualitysdk.sdk.init;

import android.util.Log;

/**
 * Stand-in for the ad-quality SDK's error reporter. Its dispatch picks the action by part + offset;
 * action 1 reports an error (tag, message, throwable, three flags), which is written to the log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static Object dispatch(Object[] args, int part, int offset, int hash) {
        if (part + offset == 1) {
            Log.e((String) args[0], (String) args[1], (Throwable) args[2]);
        }
        return null;
    }
}
