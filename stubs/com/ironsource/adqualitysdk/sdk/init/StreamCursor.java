package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's hidden-string cursor: only the position and seed its callers set. */
public final class StreamCursor {
    public int position;
    public int seed;
}
