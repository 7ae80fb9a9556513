package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's task listener; the classes here only hand it on to the tasks. */
public interface Listener {
}
