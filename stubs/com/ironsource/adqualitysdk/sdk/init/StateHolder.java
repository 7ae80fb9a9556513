package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's state: whether it is active, its label and the ad source. */
public class StateHolder {
    volatile boolean active;
    private final String label;
    volatile String source;

    public StateHolder(boolean active, String label, String source) {
        this.active = active;
        this.label = label;
        this.source = source;
    }

    public boolean isActive() {
        return active;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }
}
