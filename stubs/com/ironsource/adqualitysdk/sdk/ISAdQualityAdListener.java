package com.ironsource.adqualitysdk.sdk;

/** Stand-in for the ad-quality SDK's public ad listener: told when an ad shows and closes. */
public interface ISAdQualityAdListener {
    void adDisplayed(String adNetwork, ISAdQualityAdType adType);

    void adClosed(String adNetwork, ISAdQualityAdType adType);
}
