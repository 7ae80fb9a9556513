package com.ironsource.adqualitysdk.sdk.init;

import org.json.JSONObject;

/**
 * Stand-in for the ad-quality SDK's report client: keeps what reports are sent with. Its dispatch
 * picks the action by part + offset: 0 makes a user id, 1 sets the init source.
 */
public class ReportClient {
    String appKey;
    String source;
    String userId;
    boolean coppa;
    String deviceIdType;
    JSONObject metaData;

    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setCoppa(boolean coppa) { this.coppa = coppa; }
    public void setDeviceIdType(String deviceIdType) { this.deviceIdType = deviceIdType; }
    public void setMetaData(JSONObject metaData) { this.metaData = metaData; }

    public static Object dispatch(Object[] args, int part, int offset, int hash) {
        ReportClient client = (ReportClient) args[0];
        if (part + offset == 1) {
            client.source = (String) args[1];
        } else {
            client.userId = IdGenerator.generateId();
        }
        return null;
    }
}
