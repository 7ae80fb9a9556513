package com.valvizo.SexyAppFramework.GooglePlay;

/**
 * The Play Games sign-in adapter handed to the engine at start; the engine reaches sign-in
 * through GameHelper.Instance().
 */
public class GooglePlayConnect {
    public GooglePlayConnect() {
    }
}
