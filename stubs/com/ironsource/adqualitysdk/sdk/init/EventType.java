package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's event types. */
public enum EventType {
    SESSION_EVENT
}
