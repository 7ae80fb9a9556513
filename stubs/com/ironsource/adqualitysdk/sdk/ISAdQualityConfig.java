package com.ironsource.adqualitysdk.sdk;

import org.json.JSONObject;

/** Stand-in for the ad-quality SDK's public init config: the settings that the app hands to the SDK. */
public class ISAdQualityConfig {
    private final String userId;
    private final int logLevel;
    private final boolean testMode;
    private final String initializationSource;
    private final boolean coppa;
    private final String deviceIdType;
    private final JSONObject metaData;

    public ISAdQualityConfig(String userId, int logLevel, boolean testMode, String initializationSource,
            boolean coppa, String deviceIdType, JSONObject metaData) {
        this.userId = userId;
        this.logLevel = logLevel;
        this.testMode = testMode;
        this.initializationSource = initializationSource;
        this.coppa = coppa;
        this.deviceIdType = deviceIdType;
        this.metaData = metaData;
    }

    public String getUserId() { return userId; }
    public boolean isUserIdSet() { return userId != null; }
    public int getLogLevel() { return logLevel; }
    public boolean isTestMode() { return testMode; }
    public String getInitializationSource() { return initializationSource; }
    public boolean getCoppa() { return coppa; }
    public String getDeviceIdType() { return deviceIdType; }
    public JSONObject getMetaData() { return metaData; }
}
