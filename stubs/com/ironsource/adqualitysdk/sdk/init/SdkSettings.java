package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's own settings: where its config comes from. */
public class SdkSettings {
    private final String sourceUrl;

    public SdkSettings(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getDescription() {
        return "source=" + sourceUrl;
    }
}
