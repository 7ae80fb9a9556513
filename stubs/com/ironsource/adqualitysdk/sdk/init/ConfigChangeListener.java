package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's config change listener. */
public interface ConfigChangeListener {
    void onConfigChanged();
}
