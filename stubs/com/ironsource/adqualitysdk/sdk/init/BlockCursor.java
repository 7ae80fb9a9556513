package com.ironsource.adqualitysdk.sdk.init;

/**
 * Stand-in for the ad-quality SDK's hidden-string block cursor. unpack only lays out its buffer:
 * four header chars and then the input as it is, so the callers' loop runs to its end. It decodes nothing.
 */
public final class BlockCursor {
    public int position;
    public int offset;

    public static char[] unpack(long key, char[] chars, int seed) {
        char[] buffer = new char[4 + chars.length];
        System.arraycopy(chars, 0, buffer, 4, chars.length);
        return buffer;
    }
}
