/*
 * Robolectric tests of the ad-quality SDK's start-up: SdkInitTask applying a config to an
 * SdkInitializer, and TaskManager building, registering, messaging and stopping setting tasks from
 * a provider JSON. Listener outcomes are gathered in order as strings, and private TaskManager
 * fields are read by reflection.
 */
package com.ironsource.adqualitysdk.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdQualitySdkTest {
    /**
     * Four settings: base, child naming base as its parent, off marked disabled, and orphan naming
     * a parent that isn't there; verified maps the source net to a display name. The tests expect
     * three tasks, with off dropped and orphan left without a parent.
     */
    private static final String PROVIDER = "{\"config\":{\"interval\":5},\"version\":\"7.1\",\"key\":\"k-1\","
            + "\"token\":\"t-1\",\"url\":\"https://config.example/\",\"identifier\":\"id-1\",\"verified\":{\"net\":\"Network Inc\"},"
            + "\"settings\":{\"base\":{},\"child\":{\"parent\":\"base\"},\"off\":{\"disabled\":true},\"orphan\":{\"parent\":\"gone\"}}}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Success adds "success" and a failure adds the error's enum name, so one failed init gives
     * [EXCEPTION_ON_INIT].
     */
    private final List<String> outcomes = new ArrayList<>();
    private final ISAdQualityInitListener initListener = new ISAdQualityInitListener() {
        @Override
        public void adQualitySdkInitSuccess() {
            outcomes.add("success");
        }

        @Override
        public void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {
            outcomes.add(error.name());
        }
    };

    @Test
    public void initTaskSetsUpThenReportsItsFailedLookupToTheListener() throws Exception {
        SdkInitializer init = new SdkInitializer(initListener, new JSONObject());
        // With no activity passed, the test expects the application to be attached to
        // AppLifecycle, the config's 4 and test flag to be taken over, and the source lookup to
        // fail and be reported once through the listener.
        new SdkInitTask(init, new ISAdQualityConfig(null, 4, true, "mediation", true, "gaid", null), "app-key", app, null).run();
        assertEquals(4, init.logLevel);
        assertTrue(init.testMode);
        assertTrue(EventTracker.forContext(app).started);
        assertSame(app, AppLifecycle.attached);
        assertEquals("app-key", SdkInitializer.getReportClient(init).appKey);
        assertNull("the lookup before the source failed", SdkInitializer.getReportClient(init).source);
        assertEquals(Arrays.asList("EXCEPTION_ON_INIT"), outcomes);

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A second run with an activity attaches that activity instead and clears test mode.
        new SdkInitTask(init, new ISAdQualityConfig("u", 0, false, null, false, null, null), "k", app, activity).run();
        assertSame(activity, AppLifecycle.attached);
        assertFalse(init.testMode);
    }

    private TaskManager manager(JSONObject provider, StateHolder state) throws Exception {
        // An empty anonymous Listener: these tests check state, not callbacks.
        return new TaskManager(app, new ConfigProvider(app, provider, null), new Executor(), new Listener() { }, state);
    }

    @SuppressWarnings("unchecked")
    private static List<SettingTask> tasks(TaskManager manager) throws Exception {
        Field field = TaskManager.class.getDeclaredField("tasks");
        field.setAccessible(true);
        // The cast is unchecked, since the field's element type isn't checked at runtime.
        return (List<SettingTask>) field.get(manager);
    }

    private static DefaultRegistry registry(TaskManager manager) throws Exception {
        Field field = TaskManager.class.getDeclaredField("provider");
        field.setAccessible(true);
        // The private provider field is passed through ConfigProvider.dispatch to reach the
        // DefaultRegistry that the manager registers into.
        return (DefaultRegistry) ConfigProvider.dispatch(new Object[]{field.get(manager)}, 0, 0, 0);
    }

    @Test
    public void initTasksBuildsEnabledTasksWithParentsAndRegistersThem() throws Exception {
        JSONObject provider = new JSONObject(PROVIDER);
        // The first argument true makes the state active; the next test passes false and gets no
        // reporting or registration.
        StateHolder state = new StateHolder(true, "label", "");
        TaskManager manager = manager(provider, state);
        manager.initTasks();
        // With an active state, initTasks reports the provider's config object.
        assertEquals(provider.getJSONObject("config"), ConfigReporter.lastReported.json);
        List<SettingTask> tasks = tasks(manager);
        assertEquals(3, tasks.size());
        TaskInfo child = tasks.get(1).getInfo();
        assertEquals("child", child.getKey());
        assertEquals("base", child.parent.getKey());
        assertNull("the chain ends where the lookup finds none", child.parent.parent);
        assertNull(tasks.get(2).getInfo().parent);
        DefaultRegistry registry = registry(manager);
        assertTrue(registry.entries.containsValue(state));
        assertSame(tasks.get(0), registry.entries.get("base"));

        ConfigData first = manager.getConfig();
        provider.remove("config");
        manager.initTasks();
        assertSame("kept when none loads", first, manager.getConfig());
    }

    @Test
    public void inactiveStateReportsNothingAndRegistersNoTask() throws Exception {
        ConfigReporter.lastReported = null;
        TaskManager manager = manager(new JSONObject(PROVIDER), new StateHolder(false, "label", ""));
        manager.initTasks();
        assertNull(ConfigReporter.lastReported);
        // Tasks are still built when the state is inactive; only reporting and registration are
        // skipped, and the manager isn't ready.
        assertEquals(3, tasks(manager).size());
        assertFalse(registry(manager).entries.containsKey("base"));
        assertFalse(manager.isReady());
    }

    @Test
    public void broadcastReachesEveryTaskAndStopReleasesThenClears() throws Exception {
        TaskManager manager = manager(new JSONObject(PROVIDER), new StateHolder(true, "label", ""));
        manager.initTasks();
        List<Object> values = Arrays.<Object>asList(1, "two");
        manager.broadcast("event", values);
        // Copied before stop, because the manager's own list is emptied by work posted to the main
        // looper.
        List<SettingTask> tasks = new ArrayList<>(tasks(manager));
        for (SettingTask task : tasks) {
            assertEquals("event", task.received.get(0)[0]);
            // Every task receives the event name and the very same list instance, not a copy.
            assertSame(values, task.received.get(0)[1]);
        }
        manager.stop();
        for (SettingTask task : tasks) {
            assertTrue(task.released);
        }
        assertEquals("cleared later", 3, tasks(manager).size());
        // Running the main looper's queue performs the posted clear.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tasks(manager).isEmpty());
    }

    @Test
    public void gettersAnswerFromProviderAndState() throws Exception {
        StateHolder state = new StateHolder(true, "label-1", "");
        Executor executor = new Executor();
        // Built with an activity, yet getContext is expected to answer the application.
        TaskManager manager = new TaskManager(Robolectric.buildActivity(Activity.class).get(),
                new ConfigProvider(app, new JSONObject(PROVIDER), null), executor, null, state);
        assertEquals("t-1", manager.getToken());
        assertEquals("https://config.example/", manager.getUrl());
        assertEquals("k-1", manager.getKey());
        assertEquals("7.1", manager.getVersion());
        assertEquals("label-1", manager.getLabel());
        assertEquals("id-1", manager.getIdentifier());
        assertTrue(manager.isReady());
        assertSame(app, manager.getContext());
        assertSame(executor, manager.getExecutor());
        // While the state's source is empty, no verified name is found; once it is net, the name
        // comes from the provider's verified map.
        assertNull("empty source", manager.getVerifiedName());
        state.source = "net";
        assertEquals("net", manager.getSource());
        assertEquals("Network Inc", manager.getVerifiedName());
    }
}
