/*
 * Turns an activity's lifecycle calls into static state: each call sets the current activity,
 * which is cleared on destroy; most calls also record a State, and restart records STOPPED.
 */
package com.ea.nimble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Nimble SDK's ApplicationLifecycle (not served by a reachable registry): the
 * activity hands on its lifecycle calls; this keeps the current activity (in ApplicationEnvironment),
 * its lifecycle state and whether its window has focus.
 */
public class ApplicationLifecycle {
    public enum State { CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    private static State sState;
    private static boolean sHasWindowFocus;

    private static void enter(Activity activity, State state) {
        ApplicationEnvironment.setCurrentActivity(state == State.DESTROYED ? null : activity);
        sState = state;
    }

    public static State getState() {
        return sState;
    }

    public static boolean hasWindowFocus() {
        return sHasWindowFocus;
    }

    public static void onActivityCreate(Bundle savedInstanceState, Activity activity) {
        enter(activity, State.CREATED);
    }

    public static void onActivityRestart(Activity activity) {
        enter(activity, State.STOPPED);
    }

    public static void onActivityStart(Activity activity) {
        enter(activity, State.STARTED);
    }

    public static void onActivityRestoreInstanceState(Bundle savedInstanceState, Activity activity) {
        ApplicationEnvironment.setCurrentActivity(activity);
    }

    public static void onActivityResume(Activity activity) {
        enter(activity, State.RESUMED);
    }

    public static void onActivityPause(Activity activity) {
        enter(activity, State.PAUSED);
    }

    public static void onActivityStop(Activity activity) {
        enter(activity, State.STOPPED);
    }

    public static void onActivityDestroy(Activity activity) {
        enter(activity, State.DESTROYED);
        sHasWindowFocus = false;
    }

    public static void onActivitySaveInstanceState(Bundle outState, Activity activity) {
        ApplicationEnvironment.setCurrentActivity(activity);
    }

    public static void onActivityWindowFocusChanged(boolean hasFocus, Activity activity) {
        ApplicationEnvironment.setCurrentActivity(activity);
        sHasWindowFocus = hasFocus;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        ApplicationEnvironment.setCurrentActivity(activity);
    }
}
