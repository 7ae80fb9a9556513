/*
 * A Builder fills one options object, and build returns a copy of it; scopes are plain strings
 * here, unlike Play services, whose Builder takes Scope objects.
 */
package com.google.android.gms.auth.api.signin;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for. An account
 * signed in with these options carries a server auth code or an id token only when asked for.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder().requestScopes("games").build();

    final Set<String> mScopes = new LinkedHashSet<String>();
    String mServerClientId;
    String mIdTokenClientId;
    boolean mEmail;
    boolean mId;

    public static final class Builder {
        private final GoogleSignInOptions mOptions = new GoogleSignInOptions();

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            mOptions.mScopes.addAll(options.mScopes);
            mOptions.mServerClientId = options.mServerClientId;
            mOptions.mIdTokenClientId = options.mIdTokenClientId;
            mOptions.mEmail = options.mEmail;
            mOptions.mId = options.mId;
        }

        public Builder requestScopes(String... scopes) {
            for (String scope : scopes) {
                mOptions.mScopes.add(scope);
            }
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            mOptions.mServerClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            mOptions.mIdTokenClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mOptions.mEmail = true;
            return this;
        }

        public Builder requestId() {
            mOptions.mId = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new Builder(mOptions).mOptions;
        }
    }
}
