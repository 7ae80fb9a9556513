package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's task executor; the classes here only hand it on. */
public class Executor {
}
