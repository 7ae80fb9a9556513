package com.google.android.gms.auth.api.signin;

import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleSignInAccount: a device account signed in with some
 * options. Each sign-in gives a fresh server auth code and id token, each only when asked for.
 */
public class GoogleSignInAccount {
    private final String mName;
    private final String mServerAuthCode;
    private final String mIdToken;

    GoogleSignInAccount(String name, boolean serverAuthCode, boolean idToken) {
        mName = name;
        mServerAuthCode = serverAuthCode ? UUID.randomUUID().toString() : null;
        mIdToken = idToken ? UUID.randomUUID().toString() : null;
    }

    /** The device account's name; the games stand-ins keep their data under it. */
    public String getAccountName() {
        return mName;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
