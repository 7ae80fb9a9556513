package com.valvizo.SexyAppFramework.cloud;

/**
 * The engine's callback for GameHelper.requestServerAuthCode: it hears the server auth code, or ""
 * when none could be had.
 */
public class AuthCodeRequestCallback {
    public native void Native_AuthCodeRetrieved(String authCode);
}
