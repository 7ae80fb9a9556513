/*
 * Builds and tracks one SettingTask per enabled setting from a ConfigProvider and exposes provider
 * and state values to callers. initTasks loads the configuration, registers the StateHolder and
 * then each task in a registry obtained through ConfigProvider.dispatch. It also turns packed int
 * arrays into strings that serve as registry names and comparison values. The task list is shared
 * between threads: most readers take a synchronized snapshot, and stop releases the tasks before
 * clearing the list in a posted callback. getKey, getVersion and getLabel go through a static
 * dispatch entry that picks a reader by an arithmetic selector.
 */
package com.ironsource.adqualitysdk.sdk.init;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class TaskManager {
    
    // key table used by decode()
    private static int[] cipherKeys = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * Application context taken from the constructor argument, so this object does not hold on to
     * an activity context.
     */
    private Context appContext;
    
    /**
     * Filled by initTasks through addTask. Read through copyTasks snapshots, except in stop, which
     * iterates it directly.
     */
    private List<SettingTask> tasks;
    
    private Executor executor;
    
    private Listener listener;
    
    private StateHolder state;
    
    private ConfigProvider provider;
    
    /**
     * Last non-null configuration from initTasks. It stays null until a load returns data.
     */
    private ConfigData config;
    
    // The selector always works out to part + offset.
    public static Object dispatch(Object[] args, int part, int offset, int hash) {
        // The hash argument enters only through notEither, and its two uses cancel each other out.
        // The selector is therefore the same for any identity hash.
        int notOffset = ~offset;
        int notEither = ~(hash | offset);
        int selector = part * -391 + offset * -195 + (~(notOffset | part) | notEither) * -196 + (offset | part) * 392 + (~(~part | notOffset) | notEither) * 196;
        // The selector picks a reader: 1 reads the label, 2 reads the key, and any other value
        // reads the version. For example, getKey passes -361725538 and 361725540, which sum to 2
        // and call readKey. getVersion's pair sums to 0, which falls through to readVersion.
        return selector != 1 ? selector != 2 ? readVersion(args) : readKey(args) : readLabel(args);
    }
    
    private static Object readVersion(Object[] args) {
        // args[0] must be a TaskManager, or the cast throws ClassCastException. The same holds for
        // the other two readers.
        TaskManager manager = (TaskManager) args[0];
        return manager.provider.getVersion();
    }
    
    private static Object readLabel(Object[] args) {
        TaskManager manager = (TaskManager) args[0];
        return manager.state.getLabel();
    }
    
    private static Object readKey(Object[] args) {
        TaskManager manager = (TaskManager) args[0];
        return manager.provider.getKey();
    }
    
    protected synchronized ConfigData getConfig() {
        return config;
    }
    
    private synchronized void setConfig(ConfigData config) {
        // A null argument leaves the previous configuration in place instead of clearing it.
        if (config != null) {
            this.config = config;
        }
    }
    
    /**
     * Returns a new list so callers can iterate without holding the lock while other threads add
     * or clear tasks. A null list gives an empty snapshot.
     */
    private synchronized List<SettingTask> copyTasks() {
        if (tasks != null) {
            return new ArrayList<>(tasks);
        } else {
            return new ArrayList<>();
        }
    }
    
    private synchronized void bindTasks(ConfigProvider provider, StateHolder state) {
        // Nothing is registered while the state is inactive. In that case the tasks exist only in
        // the local list.
        if (state.isActive()) {
            for (SettingTask task : copyTasks()) {
                ((DefaultRegistry) ConfigProvider.dispatch(new Object[]{provider}, -761950040, 761950040,
                        System.identityHashCode(provider))).getMap().register(task.getInfo().getKey(), task);
            }
        }
    }
    
    public TaskManager(Context context, ConfigProvider provider, Executor executor, Listener listener, StateHolder state) {
        this.provider = provider;
        this.executor = executor;
        this.listener = listener;
        this.state = state;
        this.appContext = context.getApplicationContext();
        this.tasks = new ArrayList<>();
    }
    
    public void initTasks() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A null load skips both applying and reporting, but task creation below still runs on
        // whatever settings the provider holds.
        ConfigData data = provider.loadConfig();
        if (data != null) {
            applyConfig(data);
            if (state.isActive()) {
                ConfigReporter.report(data);
            }
        }
        DefaultRegistry registry = (DefaultRegistry) ConfigProvider.dispatch(new Object[]{provider}, -761950040, 761950040,
                System.identityHashCode(provider));
        Object[] decoded = new Object[1];
        // The decoded string becomes the registry name for the StateHolder. Its length comes from
        // a platform value shifted right by 8, plus 12.
        decode(new int[]{2109702930, -1786990978, 1583086153, -516368387, 962362952, 1496080295}, (ViewConfiguration.getTouchSlop() >> 8) + 12, decoded);
        registry.register(((String) decoded[0]).intern(), state);
        Set<String> keys = provider.getSettings().keySet();
        for (String key : keys) {
            // The same settings map is looked up again by key for each entry. Disabled settings
            // get no task.
            Setting setting = (Setting) provider.getSettings().get(key);
            if (setting.isDisabled())
                continue;
            // The TaskInfo carries the setting's whole ancestor chain, built by following parent
            // names.
            TaskInfo taskInfo = buildTaskInfo(setting);
            addTask(new SettingTask(this, listener, state, taskInfo, (DefaultRegistry) ConfigProvider.dispatch(new Object[]{provider}, -761950040, 761950040,
                    System.identityHashCode(provider))));
        }
        // Runs after all tasks exist, so each task created above is registered in one pass.
        bindTasks(provider, state);
    }
    
    /**
     * Recursion stops only when a lookup by parent name returns null. Otherwise each parent's own
     * parent is built first.
     */
    private TaskInfo buildTaskInfo(Setting setting) {
        // A null setting, including a parent name missing from the map, ends the chain with a null
        // parent.
        TaskInfo parent = null;
        if (setting != null) {
            Setting parentSetting = (Setting) provider.getSettings().get(setting.getParent());
            parent = buildTaskInfo(parentSetting);
            return new TaskInfo(setting, parent);
        }
        return null;
    }
    
    // Decodes an obfuscated string: every two ints form one cipher block that runs 16 rounds against the key table.
    private static void decode(int[] data, int length, Object[] out) {
        try {
            // block carries the two halves and the position, and is shared with the reflected
            // helpers that are passed it.
            BlockState block = new BlockState();
            char[] chunk = new char[4];
            char[] chars = new char[data.length * 2];
            int[] keys = cipherKeys;
            Throwable error;
            decoding:
            {
                // Each key entry is first passed through the reflected static method t. On a cache
                // miss that method is resolved once and stored in ClassResolver.methods under a
                // fixed int id.
                if (keys != null) {
                    int count = keys.length;
                    int[] converted = new int[count];
                    for (int index = 0; index < count; index++) {
                        int value;
                        try {
                            Object[] args = {keys[index]};
                            Object method = ClassResolver.methods.get(-233583334);
                            if (method == null) {
                                method = ((Class) ClassResolver.resolve((char) (View.MeasureSpec.getSize(0) + 24707),
                                        -1 - TextUtils.lastIndexOf("", '0', 0), 40 - View.MeasureSpec.getSize(0)))
                                        .getMethod("t", int.class);
                                ClassResolver.methods.put(-233583334, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decoding;
                        }
                        converted[index] = value;
                    }
                    keys = converted;
                }
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                // The key table is converted a second time into source, and its first keyCount
                // entries become the round keys. At least 18 entries are needed, because indices
                // 16 and 17 are read after the rounds.
                int[] source = cipherKeys;
                if (source != null) {
                    int count = source.length;
                    int[] converted = new int[count];
                    for (int index = 0; index < count; index++) {
                        int value;
                        try {
                            Object[] args = {source[index]};
                            Object method = ClassResolver.methods.get(-233583334);
                            if (method == null) {
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                long elapsed = SystemClock.elapsedRealtime();
                                float complex = TypedValue.complexToFloat(0);
                                method = ((Class) ClassResolver.resolve((char) ((threadTime < -1L ? -1
                                        : threadTime == -1L ? 0 : 1) + 24706),
                                        (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) - 1,
                                        40 - (complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1)))
                                        .getMethod("t", int.class);
                                ClassResolver.methods.put(-233583334, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decoding;
                        }
                        converted[index] = value;
                    }
                    source = converted;
                }
                System.arraycopy(source, 0, roundKeys, 0, keyCount);
                block.index = 0;
                // Each block takes two ints, so data must have an even length. The loop body
                // changes block.index only through the reflected r call, which receives block.
                while (block.index < data.length) {
                    chunk[0] = (char) (data[block.index] >> 16);
                    chunk[1] = (char) data[block.index];
                    chunk[2] = (char) (data[block.index + 1] >> 16);
                    chunk[3] = (char) data[block.index + 1];
                    // Each int is split into two 16-bit chars and rejoined, so left and right
                    // equal the two input ints.
                    block.left = (chunk[0] << 16) + chunk[1];
                    block.right = (chunk[2] << 16) + chunk[3];
                    // The round keys are reversed before the rounds and reversed again after each
                    // block. Every block therefore sees the same key order.
                    BlockState.reverseKeys(roundKeys);
                    for (int round = 0; round < 16; round++) {
                        // Each round XORs left with the next key and mixes it. The reflected q
                        // call computes the new right, then the halves shift so the old right
                        // becomes left.
                        block.left ^= roundKeys[round];
                        int mixed = BlockState.mix(block.left);
                        int value;
                        try {
                            Object[] args = {block, mixed, block, block};
                            Object method = ClassResolver.methods.get(-1385264787);
                            if (method == null) {
                                method = ((Class) ClassResolver.resolve((char) (24706 - TextUtils.indexOf("", '0', 0)),
                                        TextUtils.indexOf("", "", 0, 0),
                                        (ViewConfiguration.getFadingEdgeLength() >> 16) + 40))
                                        .getMethod("q", Object.class, int.class, Object.class, Object.class);
                                ClassResolver.methods.put(-1385264787, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decoding;
                        }
                        block.left = block.right;
                        block.right = value;
                    }
                    // Undoes the final shift of the last round before the two closing keys are
                    // applied.
                    int swap = block.left;
                    block.left = block.right;
                    block.right = swap;
                    block.right ^= roundKeys[16];
                    block.left ^= roundKeys[17];
                    chunk[0] = (char) (block.left >>> 16);
                    chunk[1] = (char) block.left;
                    chunk[2] = (char) (block.right >>> 16);
                    chunk[3] = (char) block.right;
                    BlockState.reverseKeys(roundKeys);
                    // Each block writes four chars at twice its int index. Input ints at positions
                    // i and i+1 fill output chars 2i to 2i+3.
                    chars[block.index * 2] = chunk[0];
                    chars[block.index * 2 + 1] = chunk[1];
                    chars[block.index * 2 + 2] = chunk[2];
                    chars[block.index * 2 + 3] = chunk[3];
                    try {
                        Object[] args = {block, block};
                        Object method = ClassResolver.methods.get(-631312887);
                        if (method == null) {
                            char first = (char) (TextUtils.getOffsetBefore("", 0) + 24707);
                            int second = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
                            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            method = ((Class) ClassResolver.resolve(first, second,
                                    (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 40))
                                    .getMethod("r", Object.class, Object.class);
                            ClassResolver.methods.put(-631312887, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break decoding;
                    }
                }
                // The text is cut to length chars. A length above twice data.length makes the
                // String constructor throw.
                out[0] = new String(chars, 0, length);
                return;
            }
            // Reflection wraps failures in InvocationTargetException, so the cause is thrown when
            // present and the original error otherwise.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            // Passes the Throwable on unchanged, including checked exceptions this method does not
            // declare.
            throw rethrow(thrown);
        }
    }
    
    private void addTask(SettingTask task) {
        tasks.add(task);
    }
    
    private void applyConfig(ConfigData config) {
        setConfig(config);
    }
    
    public void stop() {
        // Each task is released at once, while emptying the list is deferred to the Dispatcher
        // callback.
        for (SettingTask task : tasks) {
            task.release();
        }
        Dispatcher.post(new Callback() {
            @Override
            public void run() {
                tasks.clear();
            }
        });
    }
    
    public synchronized boolean isReady() {
        return state.isActive();
    }
    
    public String getToken() {
        return provider.getToken();
    }
    
    public String getUrl() {
        return provider.getUrl();
    }
    
    public String getSource() {
        return state.getSource();
    }
    
    public String getVerifiedName() {
        String source = getSource();
        // An empty or null source returns null without contacting the provider.
        if (!TextUtils.isEmpty(source)) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] first = new Object[1];
            decode(new int[]{-1328891401, -1099431373, 993210855, -935190317}, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 6, first);
            // A source equal to either of the two decoded strings also returns null. Any other
            // source is passed to provider.verify.
            if (!((String) first[0]).intern().equals(source)) {
                Object[] second = new Object[1];
                decode(new int[]{2069278803, -1442922031, 2016726040, -1220984457}, 8 - (android.os.Process.myPid() >> 22), second);
                if (!((String) second[0]).intern().equals(source)) {
                    return provider.verify(getSource());
                }
            }
        }
        return null;
    }
    
    public Context getContext() {
        return appContext;
    }
    
    public String getIdentifier() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The provider's dispatch is called with its identity hash, like the registry lookups
        // above, and its result is cast to String.
        return (String) ConfigProvider.dispatch(new Object[]{provider}, -320851676, 320851677,
                System.identityHashCode(provider));
    }
    
    public String getKey() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (String) dispatch(new Object[]{this}, -361725538, 361725540,
                System.identityHashCode(this));
    }
    
    public String getVersion() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (String) dispatch(new Object[]{this}, 1514146841, -1514146841,
                System.identityHashCode(this));
    }
    
    public void broadcast(String key, List<Object> values) {
        // Works on a snapshot, so tasks added or cleared during the loop do not affect this
        // broadcast. Each task receives the same key and values.
        for (SettingTask task : copyTasks()) {
            SettingTask.dispatch(new Object[]{task, key, values}, 1745183358, -1745183358,
                    System.identityHashCode(task));
        }
    }
    
    public String getLabel() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // 1448382610 plus -1448382609 gives selector 1, which is readLabel.
        return (String) dispatch(new Object[]{this}, 1448382610, -1448382609,
                System.identityHashCode(this));
    }
    
    public Executor getExecutor() {
        return executor;
    }
    
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is. The declared return
        // type lets callers write throw rethrow(...) to end a path.
        throw (T) thrown;
    }
    
}
