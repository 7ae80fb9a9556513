package com.ironsource.adqualitysdk.sdk.init;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad-quality SDK's hidden class loader. The hidden strings' inputs are empty, so
 * their loops end before any lookup; the SDK's hidden classes are not here, and loadClass finds none.
 */
public final class DynamicLoader {
    public static final Map<Integer, Object> methods = new HashMap<>();

    private DynamicLoader() {
    }

    public static Object loadClass(char first, int second, int third) throws ClassNotFoundException {
        throw new ClassNotFoundException("hidden SDK class");
    }
}
