package com.ironsource.adqualitysdk.sdk.init;

import org.json.JSONObject;

/** Stand-in for the ad-quality SDK's loaded config. */
public class ConfigData {
    final JSONObject json;

    public ConfigData(JSONObject json) {
        this.json = json;
    }
}
