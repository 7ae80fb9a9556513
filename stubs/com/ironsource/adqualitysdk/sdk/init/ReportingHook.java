package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's reporting hook on the session. */
public class ReportingHook {
    final SessionManager sessionManager;

    public ReportingHook(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
