package com.ironsource.adqualitysdk.sdk;

/** Stand-in for the ad-quality SDK's public ad types; the two classes here only pass it on. */
public enum ISAdQualityAdType {
}
