package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's network callback: told when the network is back. */
public interface NetworkCallback {
    void onNetworkAvailable();
}
