/*
 * Keeps a user id falling back to the report client's, two listeners and a started flag.
 */
package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;

/** Stand-in for the ad-quality SDK's session manager: the session's user id, listeners and start. */
public class SessionManager {
    private final ReportClient reportClient;
    private String userId;
    EventListener eventListener;
    ConfigChangeListener configChangeListener;
    boolean started;

    public SessionManager(Context context, ReportClient reportClient, SdkSettings settings, boolean fromActivity,
            String packageName, SessionTrackListener trackListener) {
        this.reportClient = reportClient;
    }

    public String getUserId() {
        return userId != null ? userId : reportClient.userId;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        configChangeListener = listener;
    }

    void start() {
        started = true;
    }
}
