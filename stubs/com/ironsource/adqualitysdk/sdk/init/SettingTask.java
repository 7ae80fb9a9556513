package com.ironsource.adqualitysdk.sdk.init;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad-quality SDK's task: one per enabled setting. It keeps what is broadcast to it
 * until it is released. Its dispatch picks the action by part + offset: 0 receives a broadcast.
 */
public class SettingTask {
    private final TaskInfo info;
    final List<Object[]> received = new ArrayList<>();
    boolean released;

    public SettingTask(TaskManager manager, Listener listener, StateHolder state, TaskInfo info, DefaultRegistry registry) {
        this.info = info;
    }

    public TaskInfo getInfo() {
        return info;
    }

    public synchronized void release() {
        released = true;
        received.clear();
    }

    public static Object dispatch(Object[] args, int part, int offset, int hash) {
        if (part + offset == 0) {
            SettingTask task = (SettingTask) args[0];
            synchronized (task) {
                if (!task.released) {
                    task.received.add(new Object[]{args[1], args[2]});
                }
            }
        }
        return null;
    }
}
