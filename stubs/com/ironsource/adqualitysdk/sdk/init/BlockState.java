package com.ironsource.adqualitysdk.sdk.init;

/**
 * Stand-in for the ad-quality SDK's hidden-string block state: the fields its caller uses, the
 * key order reversal and a plain mix. It decodes nothing.
 */
public final class BlockState {
    public int index;
    public int left;
    public int right;

    public static void reverseKeys(int[] keys) {
        for (int i = 0, j = keys.length - 1; i < j; i++, j--) {
            int swap = keys[i];
            keys[i] = keys[j];
            keys[j] = swap;
        }
    }

    public static int mix(int value) {
        return Integer.rotateLeft(value, 8);
    }
}
