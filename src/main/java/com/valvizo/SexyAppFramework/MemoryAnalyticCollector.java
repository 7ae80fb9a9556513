package com.valvizo.SexyAppFramework;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

/**
 * Started by launchGame: once at once and then every minute on the UI thread, reads the process's
 * memory figures and hands them to SubmitMemoryAnalytics, and tells the engine when the system is
 * low on memory. Stops when the activity is finishing or no longer the current one.
 */
public class MemoryAnalyticCollector implements Runnable
{
    private static final long INTERVAL_MS = 60 * 1000;

    private final SexyAppFrameworkActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MemoryAnalyticCollector(SexyAppFrameworkActivity activity)
    {
        mActivity = activity;
        mHandler.post(this);
    }

    @Override
    public void run()
    {
        if (mActivity.isFinishing() || SexyAppFrameworkActivity.instance() != mActivity)
            return;

        ActivityManager am = (ActivityManager) mActivity.getSystemService(SexyAppFrameworkActivity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo system = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(system);
        Debug.MemoryInfo process = new Debug.MemoryInfo();
        Debug.getMemoryInfo(process);
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        Runtime runtime = Runtime.getRuntime();

        // Debug.MemoryInfo counts kilobytes; everything is handed on in bytes.
        mActivity.SubmitMemoryAnalytics(
                process.getTotalPrivateDirty() * 1024L,
                Debug.getNativeHeapAllocatedSize(),
                runtime.totalMemory() - runtime.freeMemory(),
                process.getTotalPss() * 1024L,
                state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                system.lowMemory,
                system.availMem,
                system.threshold);
        if (system.lowMemory)
        {
            try {
                mActivity.Native_LowMemoryWarning();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHandler.postDelayed(this, INTERVAL_MS);
    }
}
