package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's adapter over the init controller. */
public class ControllerAdapter {
    final InitController controller;

    public ControllerAdapter(InitController controller) {
        this.controller = controller;
    }
}
