package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Performance's Trace: times its run and keeps its metrics, and on stop
 * writes both to android.util.Log instead of sending them.
 */
public class Trace {
    private final String mName;
    private final Map<String, Long> mMetrics = new LinkedHashMap<String, Long>();
    private long mStart;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        mStart = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d("Trace", mName + ": " + (SystemClock.elapsedRealtime() - mStart) + " ms " + mMetrics);
    }

    public void incrementMetric(String metricName, long incrementBy) {
        Long value = mMetrics.get(metricName);
        mMetrics.put(metricName, (value != null ? value : 0) + incrementBy);
    }

    public void putMetric(String metricName, long value) {
        mMetrics.put(metricName, value);
    }
}
