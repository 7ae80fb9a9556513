package com.ironsource.adqualitysdk.sdk.init;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

/**
 * Stand-in for the ad-quality SDK's init controller: keeps the init listener and the ad listener.
 * Its dispatch picks the action by part + offset: 2 sets the ad listener.
 */
public class InitController {
    final ISAdQualityInitListener initListener;
    ISAdQualityAdListener adListener;

    public InitController(Executor executor, SessionManager sessionManager, String packageName, ListenerBundle bundle,
            ISAdQualityInitListener initListener) {
        this.initListener = initListener;
    }

    public static Object dispatch(Object[] args, int part, int offset, int hash) {
        if (part + offset == 2) {
            ((InitController) args[0]).adListener = (ISAdQualityAdListener) args[1];
        }
        return null;
    }
}
