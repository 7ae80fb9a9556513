package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for one of the ad-quality SDK's settings: its key, whether it is off, and the setting it inherits from. */
public class Setting {
    final String key;
    private final String parent;
    private final boolean disabled;

    public Setting(String key, String parent, boolean disabled) {
        this.key = key;
        this.parent = parent;
        this.disabled = disabled;
    }

    /** The name of the setting this one inherits from. */
    public String getParent() {
        return parent;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
