package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's task base: a Runnable whose run() does its execute(). */
public abstract class Callback implements Runnable {
    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
