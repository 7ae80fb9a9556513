package com.ironsource.adqualitysdk.sdk.init;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

/** Stand-in for the ad-quality SDK's session event listener. */
public interface EventListener {
    void onEventReceived(JSONObject event) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;
}
