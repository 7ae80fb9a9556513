package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' GoogleSignIn: builds clients and reads the sign-in screen's
 * result, which carries the chosen account's name under AccountManager.KEY_ACCOUNT_NAME.
 */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** A chosen account signs in with the pending request's options and is remembered on the device. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        if (name == null) {
            return Task.forException(new ApiException("sign in cancelled"));
        }
        SharedPreferences store = GoogleSignInClient.store(ActivityThread.currentApplication());
        store.edit().putString("account", name).apply();
        return Task.forResult(new GoogleSignInAccount(name,
                store.getBoolean("pending.serverAuthCode", false), store.getBoolean("pending.idToken", false)));
    }
}
