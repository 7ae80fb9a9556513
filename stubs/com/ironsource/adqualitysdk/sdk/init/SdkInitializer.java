package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

import org.json.JSONObject;

/**
 * Stand-in for the ad-quality SDK's initializer: holds what the init task sets up and tells the
 * app's init listener how init ended. Its dispatch picks the action by part + offset:
 * 2 device info, 3 controller adapter, 4 app context, 5 config provider, 6 launch context and user id.
 */
public class SdkInitializer {
    private final ISAdQualityInitListener initListener;
    private final JSONObject provider;
    private final Executor taskExecutor = new Executor();
    int logLevel;
    boolean testMode;
    ReportClient reportClient;
    SdkSettings settings;
    Context appContext;
    AppStateTracker appStateTracker;
    DeviceInfo deviceInfo;
    ConfigProvider configProvider;
    SessionManager sessionManager;
    InitController controller;
    ControllerAdapter controllerAdapter;
    ReportingHook reportingHook;
    ISAdQualityAdListener adListener;

    public SdkInitializer(ISAdQualityInitListener initListener, JSONObject provider) {
        this.initListener = initListener;
        this.provider = provider;
    }

    public void initDefaults() {
        reportClient = new ReportClient();
        settings = new SdkSettings(provider.optString("url"));
    }

    public static void setLogLevel(SdkInitializer init, int level) { init.logLevel = level; }
    public static void setTestMode(SdkInitializer init, boolean testMode) { init.testMode = testMode; }
    public static ReportClient getReportClient(SdkInitializer init) { return init.reportClient; }
    public static SdkSettings getSettings(SdkInitializer init) { return init.settings; }
    public static JSONObject getProvider(SdkInitializer init) { return init.provider; }
    public static Executor getTaskExecutor(SdkInitializer init) { return init.taskExecutor; }
    public static void initAppContext(SdkInitializer init, Context context) { init.appContext = context; }
    public static void setupContext(SdkInitializer init, Context context) { init.appContext = context; }
    public static void setAppStateTracker(SdkInitializer init, AppStateTracker tracker) { init.appStateTracker = tracker; }
    public static SharedPreferences getPrefs(SdkInitializer init) {
        return init.appContext.getSharedPreferences("adquality", Context.MODE_PRIVATE);
    }
    public static void setSessionManager(SdkInitializer init, SessionManager manager) { init.sessionManager = manager; }
    public static SessionManager getSessionManager(SdkInitializer init) { return init.sessionManager; }
    public static Context getEventContext(SdkInitializer init) { return init.appContext; }
    public static void setController(SdkInitializer init, InitController controller) { init.controller = controller; }
    public static InitController getController(SdkInitializer init) { return init.controller; }
    public static ISAdQualityAdListener getAdListener(SdkInitializer init) { return init.adListener; }
    public static void setReportingHook(SdkInitializer init, ReportingHook hook) { init.reportingHook = hook; }
    public static void startSession(SdkInitializer init) { init.sessionManager.start(); }
    public static void startMonitoring(SdkInitializer init) { EventTracker.forContext(init.appContext).start(); }

    public boolean shouldListen() {
        return adListener != null;
    }

    /** No config server is here: a refresh is only logged. */
    public void refreshConfig() {
        Log.d("SdkInitializer", "config refresh");
    }

    public void reportInitError(ISAdQualityInitError error, String message) {
        Log.e("SdkInitializer", "init failed: " + error + " " + message);
        initListener.adQualitySdkInitFailed(error, message);
    }

    public void onInitSuccess() {
        initListener.adQualitySdkInitSuccess();
    }

    public static Object dispatch(Object[] args, int part, int offset, int hash) {
        SdkInitializer init = (SdkInitializer) args[0];
        switch (part + offset) {
            case 2: return init.deviceInfo = (DeviceInfo) args[1];
            case 3: return init.controllerAdapter = (ControllerAdapter) args[1];
            case 5: return init.configProvider = (ConfigProvider) args[1];
            case 6: init.sessionManager.setUserId((String) args[2]); return null;
            default: init.appContext = (Context) args[1]; return null;
        }
    }
}
