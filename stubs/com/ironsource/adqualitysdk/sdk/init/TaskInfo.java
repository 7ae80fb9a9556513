package com.ironsource.adqualitysdk.sdk.init;

/** Stand-in for the ad-quality SDK's task info: a setting and the info of the setting it inherits from. */
public class TaskInfo {
    final Setting setting;
    final TaskInfo parent;

    public TaskInfo(Setting setting, TaskInfo parent) {
        this.setting = setting;
        this.parent = parent;
    }

    public String getKey() {
        return setting.key;
    }
}
