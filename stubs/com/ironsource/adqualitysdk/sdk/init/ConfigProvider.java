package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the ad-quality SDK's config provider. It serves the SDK's JSON config: "config"
 * (loaded, absent when none loads), "settings" (key to {"parent", "disabled"}), "version", "key",
 * "token", "url", "identifier" and "verified" (source to verified name). Its dispatch picks the
 * action by part + offset: 0 answers the registry, 1 the identifier.
 */
public class ConfigProvider {
    private final JSONObject source;
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final DefaultRegistry registry = new DefaultRegistry();

    public ConfigProvider(Context context, JSONObject source, String sourceUrl) {
        this.source = source;
        JSONObject all = source.optJSONObject("settings");
        if (all != null) {
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject setting = all.optJSONObject(key);
                settings.put(key, new Setting(key, setting.optString("parent", null), setting.optBoolean("disabled")));
            }
        }
    }

    public ConfigData loadConfig() {
        JSONObject config = source.optJSONObject("config");
        return config == null ? null : new ConfigData(config);
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public String getVersion() {
        return source.optString("version");
    }

    public String getKey() {
        return source.optString("key");
    }

    public String getToken() {
        return source.optString("token");
    }

    public String getUrl() {
        return source.optString("url");
    }

    public String verify(String adSource) {
        JSONObject verified = source.optJSONObject("verified");
        return verified == null ? null : verified.optString(adSource, null);
    }

    public static Object dispatch(Object[] args, int part, int offset, int hash) {
        ConfigProvider provider = (ConfigProvider) args[0];
        return part + offset == 0 ? provider.registry : provider.source.optString("identifier");
    }
}
