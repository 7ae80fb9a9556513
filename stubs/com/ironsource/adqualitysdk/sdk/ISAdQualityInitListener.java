package com.ironsource.adqualitysdk.sdk;

/** Stand-in for the ad-quality SDK's public init listener: told how the SDK's init ended. */
public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String message);
}
