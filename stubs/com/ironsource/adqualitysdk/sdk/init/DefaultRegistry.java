package com.ironsource.adqualitysdk.sdk.init;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the ad-quality SDK's registry: objects kept by key, the state and the tasks in one map. */
public class DefaultRegistry {
    final Map<String, Object> entries = new LinkedHashMap<>();

    public DefaultRegistry getMap() {
        return this;
    }

    public synchronized void register(String key, Object value) {
        entries.put(key, value);
    }
}
