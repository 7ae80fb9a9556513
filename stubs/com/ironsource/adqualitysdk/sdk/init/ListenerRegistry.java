package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the ad-quality SDK's listener registry: keeps the init callback and the network
 * callbacks, and which names are registered for which package (kept in the SDK's preferences).
 */
public class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    /** Told when loading the config timed out or found no network. */
    public interface InitCallback {
        void onTimeout();

        void onNoNetwork();
    }

    InitCallback initCallback;
    final List<NetworkCallback> networkCallbacks = new ArrayList<>();
    private SharedPreferences prefs;
    Executor executor;

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context, JSONObject provider, SdkSettings settings, InitCallback callback, SharedPreferences prefs) {
        this.initCallback = callback;
        this.prefs = prefs;
    }

    public void register(NetworkCallback callback) {
        networkCallbacks.add(callback);
    }

    public void bind(Executor executor) {
        this.executor = executor;
    }

    public boolean isRegistered(String name, String packageName) {
        return prefs != null && prefs.getBoolean(name + ":" + packageName, false);
    }
}
