package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's session tracking listener, made for the init task. */
public class SessionTrackListener {
    final Callback task;

    public SessionTrackListener(Callback task) {
        this.task = task;
    }
}
