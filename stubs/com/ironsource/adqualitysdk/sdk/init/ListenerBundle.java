package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's bundle of extra listeners; the init task gives it none. */
public class ListenerBundle {
    /** Builds a bundle. */
    public static class Builder {
    }

    public ListenerBundle(Builder builder) {
    }
}
