package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the ad-quality SDK's event sender: no ad service is here, so events go to the log. */
public final class EventSender {
    private EventSender() {
    }

    public static void send(Context context, EventType type, JSONObject event) {
        Log.d("EventSender", type + " " + event);
    }
}
