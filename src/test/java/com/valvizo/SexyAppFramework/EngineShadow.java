/*
 * A Robolectric shadow that replaces the activity's native engine calls with stubs, each appending
 * a short label to one static list, so tests can compare the exact order of calls. The list is
 * shared across instances and tests, so GameActivityTest clears it before each test.
 */
package com.valvizo.SexyAppFramework;

import com.valvizo.SexyAppFramework.GooglePlay.GooglePlayAchievements;
import com.valvizo.SexyAppFramework.GooglePlay.GooglePlayConnect;
import com.valvizo.SexyAppFramework.GooglePlay.GooglePlayLeaderboard;
import com.valvizo.SexyAppFramework.cloud.Cloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Records the activity's calls into the engine (its native methods) in order. */
@Implements(SexyAppFrameworkActivity.class)
public class EngineShadow extends ShadowActivity {
    /**
     * Appended in call order; tests clear it and compare either slices or the whole list.
     */
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected boolean Native_GameAppInitialize(AndroidSurfaceView glView, AndroidHttpProxy proxy, Cloud cloud,
            GooglePlayConnect connect, GooglePlayAchievements achievements, GooglePlayLeaderboard leaderboard,
            AndroidNotification notification, SexyAppFrameworkActivity activity) {
        // Records only whether all eight adapters were non-null, giving "GameAppInitialize true"
        // or "false", not the objects themselves.
        calls.add("GameAppInitialize " + !Arrays.asList(glView, proxy, cloud, connect, achievements, leaderboard,
                notification, activity).contains(null));
        // Answers true, as for a successful engine start.
        return true;
    }
    @Implementation protected void Native_createNativeApplicationLifecycleObserver() { calls.add("LifecycleObserver"); }
    @Implementation protected void Native_applicationWillFinishLaunching() { calls.add("WillFinishLaunching"); }
    @Implementation protected void Native_applicationDidFinishLaunching() { calls.add("DidFinishLaunching"); }
    @Implementation protected void Native_applicationWillBecomeForeground() { calls.add("WillBecomeForeground"); }
    @Implementation protected void Native_applicationDidBecomeActive() { calls.add("DidBecomeActive"); }
    @Implementation protected void Native_applicationWillResignActive() { calls.add("WillResignActive"); }
    @Implementation protected void Native_applicationDidEnterBackground() { calls.add("DidEnterBackground"); }
    @Implementation protected void Native_NotifyAudioGainedFocus() { calls.add("AudioGained"); }
    @Implementation protected void Native_NotifyAudioLostFocus() { calls.add("AudioLost"); }
    /**
     * From and to are joined as from>to, so a change from 1 to 4 reads "Orientation 1>4".
     */
    @Implementation protected void Native_onOrientationChanged(int from, int to) { calls.add("Orientation " + from + ">" + to); }
    @Implementation protected void Native_setStartUrl(String url) { calls.add("StartUrl " + url); }
    @Implementation protected void Native_LowMemoryWarning() { calls.add("LowMemory"); }
    @Implementation
    protected void Native_SubmitMemoryAnalytics(long privateMemory, long nativeHeap, long javaHeap, long totalPss,
            boolean inForeground, boolean lowOnMemory, long availMem, long threshold) {
        // Only the low-memory flag, available memory and threshold are kept, for example "Memory
        // true 500 600"; the other five figures are dropped.
        calls.add("Memory " + lowOnMemory + " " + availMem + " " + threshold);
    }
}
