package com.ironsource.adqualitysdk.sdk;

/** Stand-in for the ad-quality SDK's public init errors. */
public enum ISAdQualityInitError {
    EXCEPTION_ON_INIT,
    CONFIG_LOAD_TIMEOUT,
    NO_NETWORK_CONNECTION
}
