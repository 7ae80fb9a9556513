package com.ironsource.adqualitysdk.sdk.init;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad-quality SDK's hidden class lookup. The SDK's hidden classes are not here:
 * resolve answers this class, whose t, q and r only let the callers' loops run to their end
 * (t keeps a key, q keeps the mixed half, r moves to the next block). They decode nothing.
 */
public final class ClassResolver {
    public static final Map<Integer, Object> methods = new HashMap<>();

    private ClassResolver() {
    }

    public static Object resolve(char first, int second, int third) {
        return ClassResolver.class;
    }

    public static int t(int key) {
        return key;
    }

    public static int q(Object block, int mixed, Object unused1, Object unused2) {
        return mixed;
    }

    public static void r(Object block, Object unused) {
        ((BlockState) block).index += 2;
    }
}
