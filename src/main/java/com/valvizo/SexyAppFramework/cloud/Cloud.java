package com.valvizo.SexyAppFramework.cloud;

import com.valvizo.SexyAppFramework.GooglePlay.GameHelper;

/**
 * The engine's cloud adapter: the engine asks it for a silent sync, and hears through its native
 * callbacks of sign-in changes and of the pcp id loaded from the cloud save.
 */
public class Cloud {
    public Cloud() {
    }

    public void Cloud_attemptSilentSync() {
        GameHelper.Instance().attemptSilentSync();
    }

    public native void Native_AuthStatusChanged(boolean isLoggedIn);

    public native void Native_CloudStateLoaded(String pcpId);
}
