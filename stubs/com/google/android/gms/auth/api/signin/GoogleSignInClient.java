package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' GoogleSignInClient. No sign-in service is here: the device
 * remembers the account that last signed in (in the app's preferences) until signOut, and silent
 * sign-in succeeds with it. The sign-in screen is only named by getSignInIntent.
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
        mOptions = options;
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("gms.signin", Context.MODE_PRIVATE);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        String name = store(mContext).getString("account", null);
        if (name == null) {
            return Task.forException(new ApiException("sign in required"));
        }
        return Task.forResult(new GoogleSignInAccount(name, mOptions.mServerClientId != null, mOptions.mIdTokenClientId != null));
    }

    /** The screen answers for these options, so they are kept as the pending request. */
    public Intent getSignInIntent() {
        store(mContext).edit()
                .putBoolean("pending.serverAuthCode", mOptions.mServerClientId != null)
                .putBoolean("pending.idToken", mOptions.mIdTokenClientId != null)
                .apply();
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    public Task<Void> signOut() {
        store(mContext).edit().remove("account").apply();
        return Task.forResult(null);
    }
}
