package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;

/** Stand-in for the ad-quality SDK's device info: the generated device id and an advertising id. */
public class DeviceInfo {
    final String deviceId;
    final String advertisingId;

    public DeviceInfo(Context context, String deviceId, String advertisingId) {
        this.deviceId = deviceId;
        this.advertisingId = advertisingId;
    }
}
