/*
 * Performs one SDK start-up pass as a Callback. The constructor stores the config, app key,
 * application, optional activity and the owning SdkInitializer, and execute() then feeds these
 * into the initializer in a fixed order. It builds and attaches the report client, device info,
 * config provider, network listeners, session manager, init controller and ad-event forwarding,
 * and only then starts the session and monitoring. Listeners created here capture the task and
 * call back into the initializer, so init errors, config refreshes and ad events reach it after
 * execute() returns. Log tags and messages come from the private decode helpers, which rebuild
 * text from a seed through reflectively found methods cached in DynamicLoader.methods.
 */
package com.ironsource.adqualitysdk.sdk.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Holds the start-up input for a single run. The initializer field is package-visible and final
 * because the anonymous listeners created in execute() reach it through the captured task after
 * the method has returned.
 */
final class SdkInitTask extends Callback {
    /**
     * Counter pair that decode rewrites as (other + constant) % 128. Both start non-negative, so
     * they stay in 0..127, and because they are static they are shared by every instance.
     */
    private static int branchSeed;
    private static int branchMix = 1;
    /**
     * Never used directly as a mask: decode XORs it with a second constant to get the value each
     * transformed character is XORed with.
     */
    private static long decodeKey = -371164816312022599L;
    /**
     * May be null. execute() then attaches lifecycle tracking to the application instead and uses
     * the application context where a launch context is needed.
     */
    private Activity activity;
    private ISAdQualityConfig config;
    private String appKey;
    private Application application;
    final SdkInitializer initializer;

    // Decodes an obfuscated string into out[0].
    private static void decode(String encoded, int seed, Object[] out) {
        // Works in two passes over a StreamCursor. The first turns each input char into a long
        // through a reflective call and masks it; the second narrows each long back to a char. Any
        // failing call ends the loop and its cause is rethrown.
        try {
            // A null input is cast through unchanged, so reading chars.length below throws
            // NullPointerException, which the outer catch rethrows unchecked.
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            StreamCursor cursor = new StreamCursor();
            // The seed travels inside the cursor, so the reflective per-character call sees it
            // together with the current position.
            cursor.seed = seed;
            int length = chars.length;
            long[] values = new long[length];
            cursor.position = 0;
            // Bookkeeping only: the values written to branchSeed and branchMix never feed into the
            // decoded text.
            int step = branchSeed + 65;
            branchMix = step % 128;
            Throwable error;
            while (true) {
                // The first loop ends only when cursor.position reaches the input length. Position
                // is never incremented here, so the reflective call with the cursor is what moves
                // it forward.
                if (cursor.position >= chars.length) {
                    char[] result = new char[length];
                    cursor.position = 0;
                    while (true) {
                        if (cursor.position >= chars.length) {
                            String text = new String(result);
                            int doneStep = branchMix + 123;
                            branchSeed = doneStep % 128;
                            // The result is stored only after the second pass completes, so on any
                            // failure out[0] is left untouched.
                            out[0] = text;
                            return;
                        }
                        int copyStep = branchSeed + 105;
                        branchMix = copyStep % 128;
                        // Narrowing keeps only the low 16 bits of each masked long.
                        result[cursor.position] = (char) (int) values[cursor.position];
                        try {
                            Object[] args = {cursor, cursor};
                            // Methods are looked up once and cached under an int key in
                            // DynamicLoader.methods; later calls with the same key skip the class
                            // load and getMethod.
                            Object method = DynamicLoader.methods.get(-813886210);
                            if (method == null) {
                                // Color.rgb(0, 0, 0) is 0xFF000000, that is -16777216, so this
                                // works out to 24707, the value the other lookups build. The
                                // positive scroll friction gives 1 - 1 = 0, and lastIndexOf on an
                                // empty string gives -1 + 41 = 40.
                                char classChar = (char) (-16752509 - Color.rgb(0, 0, 0));
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                method = ((Class) DynamicLoader.loadClass(classChar,
                                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1,
                                        TextUtils.lastIndexOf("", '0') + 41)).getMethod("", Object.class, Object.class);
                                DynamicLoader.methods.put(-813886210, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            // Method.invoke wraps anything the target throws in
                            // InvocationTargetException, whose cause is the target's own
                            // exception; the code after the loop unwraps it.
                            error = caught;
                            break;
                        }
                    }
                    // Reached only when a copy-pass call failed; it carries the error out to the
                    // shared rethrow below.
                    break;
                }
                // The index is saved before the calls that receive the cursor, so the masked value
                // lands in the slot for the char that was read even if the cursor moves.
                int index = cursor.position;
                char current = chars[cursor.position];
                long value;
                try {
                    Object[] args = new Object[3];
                    args[2] = cursor;
                    args[1] = cursor;
                    // Passes the char as its int code plus the cursor twice. The result is cast to
                    // Long inside the try, so a wrong return type fails like any other call and
                    // takes the error path.
                    args[0] = (int) current;
                    Object method = DynamicLoader.methods.get(-285149979);
                    if (method == null) {
                        char classChar = (char) (TextUtils.indexOf("", "", 0) + 24707);
                        long uptimeMillis = SystemClock.uptimeMillis();
                        method = ((Class) DynamicLoader.loadClass(classChar,
                                (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1,
                                40 - (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                                .getMethod("", int.class, Object.class, Object.class);
                        DynamicLoader.methods.put(-285149979, method);
                    }
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                    error = caught;
                    break;
                }
                // For a mask m = decodeKey ^ 0x729218563c0229ccL, a returned value v is stored as
                // v ^ m.
                values[index] = value ^ (decodeKey ^ 0x729218563c0229ccL);
                try {
                    Object[] args = {cursor, cursor};
                    Object method = DynamicLoader.methods.get(-813886210);
                    if (method == null) {
                        method = ((Class) DynamicLoader.loadClass((char) (KeyEvent.getDeadChar(0, 0) + 24707),
                                ViewConfiguration.getMaximumFlingVelocity() >> 16, Color.argb(0, 0, 0, 0) + 40))
                                .getMethod("", Object.class, Object.class);
                        DynamicLoader.methods.put(-813886210, method);
                    }
                    ((Method) method).invoke(null, args);
                    // On success the loop restarts; the break after the catch is reached only on
                    // failure.
                    continue;
                } catch (Throwable caught) {
                    error = caught;
                }
                break;
            }
            // Unwraps one level so callers see the exception thrown inside the target rather than
            // the reflection wrapper; without a cause the wrapper itself is thrown.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // Routes every Throwable, checked or not, through sneakyThrow so decode needs no
            // throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Only stores references; nothing runs until execute() is called.
     */
    SdkInitTask(SdkInitializer initializer, ISAdQualityConfig config, String appKey, Application application, Activity activity) {
        this.initializer = initializer;
        this.config = config;
        this.appKey = appKey;
        this.application = application;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        try {
            // Captured first. If the config has no user id set, it is replaced further down with
            // the session manager's id before being passed on with the launch context.
            String userId = this.config.getUserId();
            // The log level is applied before any of the logging below.
            SdkInitializer.setLogLevel(this.initializer, this.config.getLogLevel());
            this.initializer.initDefaults();
            // getMaximumFlingVelocity() is a constant far below 65536, so the shift yields 0 and
            // the seed is 56197. The test-mode, settings and error paths use the same seed for
            // their tag.
            int tagSeed = 56197 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            Object[] tagOut = new Object[1];
            decode("", tagSeed, tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            // Color.alpha(0) is 0, giving seed 55001.
            int prefixSeed = Color.alpha(0) + 55001;
            Object[] prefixOut = new Object[1];
            decode("", prefixSeed, prefixOut);
            // Logs the decoded prefix followed by the app key.
            Logger.info(tag, builder.append(((String) prefixOut[0]).intern()).append(this.appKey).toString());
            EventTracker.forContext(this.application.getApplicationContext()).start();
            // The flag is stored on the initializer; the branch below reads it again from the
            // config.
            SdkInitializer.setTestMode(this.initializer, this.config.isTestMode());
            if (this.config.isTestMode()) {
                // getOffsetBefore("", 0) returns 0 at offset 0, so this is the same 56197 seed as
                // the start-up tag.
                int testTagSeed = 56197 - TextUtils.getOffsetBefore("", 0);
                Object[] testTagOut = new Object[1];
                decode("", testTagSeed, testTagOut);
                String testTag = ((String) testTagOut[0]).intern();
                int testMessageSeed = TextUtils.lastIndexOf("", '0') + 46878;
                Object[] testMessageOut = new Object[1];
                decode("", testMessageSeed, testMessageOut);
                Logger.debug(testTag, ((String) testMessageOut[0]).intern());
            }
            // Probes for an optional class; a missing class is ignored.
            try {
                // getTapTimeout() is well under 65536, so the shift adds 0 and the seed is 55313.
                // A failure inside decode is swallowed by the same empty catch as a missing class.
                int classSeed = (ViewConfiguration.getTapTimeout() >> 16) + 55313;
                Object[] classOut = new Object[1];
                decode("", classSeed, classOut);
                Class.forName(((String) classOut[0]).intern());
            } catch (Throwable unused) {
            }
            Activity activity = this.activity;
            // An activity supplied by the caller takes precedence; otherwise lifecycle tracking is
            // attached to the application.
            if (activity != null) {
                AppLifecycle.onActivityAttached(activity);
            } else {
                AppLifecycle.onApplicationAttached(this.application);
            }
            // The report client is configured step by step: app key, initialization source, COPPA
            // flag, device id type and metadata, in that order.
            SdkInitializer.getReportClient(this.initializer).setAppKey(this.appKey);
            Object[] sourceHashArgs = new Object[1];
            Object[] sourceArgs = new Object[2];
            // The same ReportClient fills both arrays. sourceArgs carries it with the
            // initialization source, and sourceHashArgs feeds the reflective call whose Integer
            // result becomes the last dispatch argument.
            ReportClient reportClient = (ReportClient) (sourceArgs[0] = SdkInitializer.getReportClient(this.initializer));
            sourceArgs[1] = this.config.getInitializationSource();
            sourceHashArgs[0] = reportClient;
            ReportClient.dispatch(sourceArgs, 1991468071, -1991468070,
                    ((Integer) Class.forName("").getMethod("", Object.class)
                    .invoke(null, sourceHashArgs)).intValue());
            SdkInitializer.getReportClient(this.initializer).setCoppa(this.config.getCoppa());
            SdkInitializer.getReportClient(this.initializer).setDeviceIdType(this.config.getDeviceIdType());
            SdkInitializer.getReportClient(this.initializer).setMetaData(this.config.getMetaData());
            Object[] providerArgs = new Object[2];
            Object[] deviceArgs = new Object[2];
            Context applicationContext = this.application.getApplicationContext();
            // The application context is stored before the app-state tracker, device info and
            // providers below are built from it.
            SdkInitializer.initAppContext(this.initializer, applicationContext);
            SdkInitializer.setAppStateTracker(this.initializer, new AppStateTracker(applicationContext));
            deviceArgs[0] = this.initializer;
            SdkInitializer.getSettings(this.initializer);
            // A fresh id from IdGenerator and an empty string become the second and third
            // DeviceInfo arguments.
            String generatedId = IdGenerator.generateId();
            String emptyValue = new String(new char[]{});
            deviceArgs[1] = new DeviceInfo(applicationContext, generatedId, emptyValue);
            // Passes the initializer and the new DeviceInfo; the last argument is the current time
            // truncated to int.
            SdkInitializer.dispatch(deviceArgs, -1903640372, 1903640374, (int) System.currentTimeMillis());
            // Named so the anonymous classes below can reach this task, and through it the
            // initializer, after execute() returns.
            final SdkInitTask task = this;
            // The registry init gets the provider, settings, a callback for the two failure cases
            // and the initializer's prefs. Both callback methods end in reportInitError.
            ListenerRegistry.getInstance().init(applicationContext, SdkInitializer.getProvider(this.initializer), SdkInitializer.getSettings(this.initializer), new ListenerRegistry.InitCallback() {
                private static int branchSeed;
                private static int branchMix = 1;
                // Only read in this class; callMix receives callSeed plus a constant, mod 128.
                private static int callSeed = 1;
                private static long decodeKey = 1048483868837242290L;
                private static int callMix;

                // Decodes an obfuscated string into out[0].
                private static void decode(String encoded, int seed, Object[] out) {
                    int step = branchMix + 83;
                    branchSeed = step % 128;
                    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                    BlockCursor cursor = new BlockCursor();
                    // unpack prepares the working buffer from the masked key, the input and the
                    // seed. Decoding starts at index 4, so the first four chars serve as a
                    // repeating key block and are dropped from the result.
                    char[] buffer = BlockCursor.unpack(decodeKey ^ 0x69e1d51ccdf1838aL, chars, seed);
                    cursor.position = 4;
                    while (cursor.position < buffer.length) {
                        int loopStep = branchSeed + 13;
                        branchMix = loopStep % 128;
                        // offset is the position in the output: buffer position 4 maps to offset
                        // 0.
                        cursor.offset = cursor.position - 4;
                        int index = cursor.position;
                        // For example, position 6 is XORed with buffer[2] and position 9 with
                        // buffer[1]. Indices 0..3 are never overwritten, so the key block stays
                        // intact throughout.
                        long mixed = buffer[cursor.position] ^ buffer[cursor.position % 4];
                        long offset = cursor.offset;
                        long key = decodeKey;
                        Throwable error;
                        // Labelled block: a normal pass ends with continue, and both catch paths
                        // break out of it to the shared rethrow after the block.
                        failure: {
                            char charValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = offset;
                                args[0] = mixed;
                                Object method = DynamicLoader.methods.get(-1940136765);
                                if (method == null) {
                                    method = ((Class) DynamicLoader.loadClass((char) (View.getDefaultSize(0, 0) + 24707),
                                            ViewConfiguration.getKeyRepeatTimeout() >> 16,
                                            88 - AndroidCharacter.getMirror('0')))
                                            .getMethod("", long.class, long.class, long.class);
                                    DynamicLoader.methods.put(-1940136765, method);
                                }
                                // The target receives the XORed char, its output offset and the
                                // raw decodeKey, and must return a Character.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                error = caught;
                                break failure;
                            }
                            // Written back in place, so the buffer ends up holding the decoded
                            // text from index 4 on.
                            buffer[index] = charValue;
                            try {
                                Object[] args = {cursor, cursor};
                                Object method = DynamicLoader.methods.get(-1478606331);
                                if (method == null) {
                                    method = ((Class) DynamicLoader.loadClass((char) (24707 - Color.green(0)), Color.green(0),
                                            TextUtils.lastIndexOf("", '0', 0, 0) + 41))
                                            .getMethod("", Object.class, Object.class);
                                    DynamicLoader.methods.put(-1478606331, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                error = caught;
                                break failure;
                            }
                            int nextStep = branchSeed + 17;
                            branchMix = nextStep % 128;
                            continue;
                        }
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw sneakyThrow(cause);
                        }
                        throw sneakyThrow(error);
                    }
                    // For example, a 9-char buffer yields the 5 chars at indices 4 through 8, and
                    // a 4-char buffer gives an empty string.
                    out[0] = new String(buffer, 4, buffer.length - 4);
                }

                @Override
                public final void onTimeout() {
                    // callSeed plus 59 picks the branch by parity. Both branches report
                    // CONFIG_LOAD_TIMEOUT to the same initializer and differ only in the seed used
                    // for the message.
                    int step = callSeed + 59;
                    callMix = step % 128;
                    SdkInitializer target;
                    ISAdQualityInitError error;
                    Object message;
                    if (step % 2 != 0) {
                        target = task.initializer;
                        error = ISAdQualityInitError.CONFIG_LOAD_TIMEOUT;
                        int seed = android.os.Process.getThreadPriority(1) + 221;
                        Object[] out = new Object[1];
                        decode("", seed, out);
                        message = out[0];
                    } else {
                        target = task.initializer;
                        error = ISAdQualityInitError.CONFIG_LOAD_TIMEOUT;
                        // + binds tighter than >>, so this is (priority + 20) >> 6.
                        int seed = android.os.Process.getThreadPriority(0) + 20 >> 6;
                        Object[] out = new Object[1];
                        decode("", seed, out);
                        message = out[0];
                    }
                    // intern() is applied to whichever message the chosen branch produced.
                    target.reportInitError(error, ((String) message).intern());
                }

                @Override
                public final void onNoNetwork() {
                    int step = callSeed + 47;
                    callMix = step % 128;
                    // Reports NO_NETWORK_CONNECTION with a decoded message. It uses the same
                    // reportInitError path as timeouts and exceptions caught in execute().
                    SdkInitializer target = task.initializer;
                    ISAdQualityInitError error = ISAdQualityInitError.NO_NETWORK_CONNECTION;
                    int seed = -1 - MotionEvent.axisFromString("");
                    Object[] out = new Object[1];
                    decode("", seed, out);
                    target.reportInitError(error, ((String) out[0]).intern());
                    int endStep = callSeed + 1;
                    callMix = endStep % 128;
                }
            }, SdkInitializer.getPrefs(this.initializer));
            providerArgs[0] = this.initializer;
            // The provider is built from the app context, the initializer's provider and the
            // source URL from settings, then handed to the initializer through dispatch.
            providerArgs[1] = new ConfigProvider(applicationContext, SdkInitializer.getProvider(this.initializer), SdkInitializer.getSettings(this.initializer).getSourceUrl());
            SdkInitializer.dispatch(providerArgs, 840902065, -840902060, (int) System.currentTimeMillis());
            // Final so the network callback can use it long after execute() has returned.
            final String packageName = PackageHelper.getPackageName(applicationContext);
            // Registered after the registry init, so the callback can trigger a config refresh
            // whenever the network becomes available.
            ListenerRegistry.getInstance().register(new NetworkCallback() {
                private static int branchSeed;
                private static int branchMix = 1;
                private static long decodeKey = 1722719221954614502L;
                private static int callSeed = 1;
                private static int callMix;

                // Decodes an obfuscated string into out[0].
                private static void decode(String encoded, int seed, Object[] out) {
                    // Same two-pass scheme as the outer decode, but the mask comes from this
                    // class's own decodeKey, and failures are rethrown through sneakyThrow
                    // directly instead of via an outer catch.
                    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                    StreamCursor cursor = new StreamCursor();
                    cursor.seed = seed;
                    int length = chars.length;
                    long[] values = new long[length];
                    cursor.position = 0;
                    Throwable error;
                    while (true) {
                        if (cursor.position < chars.length) {
                            int index = cursor.position;
                            char current = chars[cursor.position];
                            long value;
                            try {
                                Object[] args = new Object[3];
                                args[2] = cursor;
                                args[1] = cursor;
                                args[0] = (int) current;
                                Object method = DynamicLoader.methods.get(-285149979);
                                if (method == null) {
                                    // Color.blue(0) is 0, so the third argument is 40, as at the
                                    // other lookups.
                                    method = ((Class) DynamicLoader.loadClass((char) (24707 - KeyEvent.normalizeMetaState(0)),
                                            View.resolveSizeAndState(0, 0, 0), 40 - Color.blue(0)))
                                            .getMethod("", int.class, Object.class, Object.class);
                                    DynamicLoader.methods.put(-285149979, method);
                                }
                                value = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                error = caught;
                                break;
                            }
                            values[index] = value ^ (decodeKey ^ 0x729218563c0229ccL);
                            try {
                                Object[] args = {cursor, cursor};
                                Object method = DynamicLoader.methods.get(-813886210);
                                if (method == null) {
                                    method = ((Class) DynamicLoader.loadClass((char) (24707
                                            - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                                            Gravity.getAbsoluteGravity(0, 0), 39 - TextUtils.lastIndexOf("", '0', 0, 0)))
                                            .getMethod("", Object.class, Object.class);
                                    DynamicLoader.methods.put(-813886210, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                error = caught;
                                break;
                            }
                            int loopStep = branchSeed + 109;
                            branchMix = loopStep % 128;
                            continue;
                        }
                        // Reached once every char has been transformed; the second pass narrows
                        // each stored long back to a char.
                        char[] result = new char[length];
                        cursor.position = 0;
                        while (true) {
                            if (cursor.position >= chars.length) {
                                String text = new String(result);
                                int doneStep = branchMix + 77;
                                branchSeed = doneStep % 128;
                                if (doneStep % 2 != 0) {
                                    throw null;
                                }
                                out[0] = text;
                                return;
                            }
                            result[cursor.position] = (char) (int) values[cursor.position];
                            try {
                                Object[] args = {cursor, cursor};
                                Object method = DynamicLoader.methods.get(-813886210);
                                if (method == null) {
                                    char classChar = (char) (24706 - ExpandableListView.getPackedPositionChild(0L));
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    method = ((Class) DynamicLoader.loadClass(classChar, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1,
                                            (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 40))
                                            .getMethod("", Object.class, Object.class);
                                    DynamicLoader.methods.put(-813886210, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                error = caught;
                                break;
                            }
                        }
                        break;
                    }
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw sneakyThrow(cause);
                    }
                    throw sneakyThrow(error);
                }

                // Refreshes the config unless the registry already has an entry for this package.
                @Override
                public final void onNetworkAvailable() {
                    // callSeed plus 91 picks the branch by parity. Both branches query the
                    // registry with packageName and return early on a hit, differing only in the
                    // seed used to decode the key name.
                    int step = callSeed + 91;
                    callMix = step % 128;
                    if (step % 2 != 0) {
                        ListenerRegistry listenerRegistry = ListenerRegistry.getInstance();
                        // MeasureSpec.getSize(1) is 1, so the seed is 23380 << 1 = 46760.
                        int seed = 23380 << View.MeasureSpec.getSize(1);
                        Object[] out = new Object[1];
                        decode("", seed, out);
                        if (listenerRegistry.isRegistered(((String) out[0]).intern(), packageName)) {
                            return;
                        }
                    } else {
                        ListenerRegistry listenerRegistry = ListenerRegistry.getInstance();
                        // MeasureSpec.getSize(0) is 0, so the seed is 8167.
                        int seed = 8167 - View.MeasureSpec.getSize(0);
                        Object[] out = new Object[1];
                        decode("", seed, out);
                        if (listenerRegistry.isRegistered(((String) out[0]).intern(), packageName)) {
                            return;
                        }
                    }
                    int refreshStep = callSeed + 113;
                    callMix = refreshStep % 128;
                    // This is the same refresh the session manager's config-change listener
                    // triggers.
                    task.initializer.refreshConfig();
                    int endStep = callSeed + 119;
                    callMix = endStep % 128;
                }
            });
            // Binds the registry to the initializer's task executor only after both callbacks are
            // in place.
            ListenerRegistry.getInstance().bind(SdkInitializer.getTaskExecutor(this.initializer));
            SdkInitializer.setupContext(this.initializer, applicationContext);
            // The session manager takes the report client and settings configured above. The
            // boolean says whether an activity was supplied, and SessionTrackListener receives
            // this task.
            SdkInitializer.setSessionManager(this.initializer, new SessionManager(applicationContext, SdkInitializer.getReportClient(this.initializer), SdkInitializer.getSettings(this.initializer), this.activity != null, packageName, new SessionTrackListener(this)));
            // Without a caller-set user id, the report client is notified through dispatch, and
            // the user id is then taken from the session manager, which must already exist at this
            // point.
            if (!this.config.isUserIdSet()) {
                Object[] userIdHashArgs = new Object[1];
                Object[] userIdArgs = new Object[1];
                // The same report client fills both arrays: one goes to dispatch, the other to the
                // reflective call that produces its last argument.
                userIdHashArgs[0] = userIdArgs[0] = SdkInitializer.getReportClient(this.initializer);
                ReportClient.dispatch(userIdArgs, 220362283, -220362283,
                        ((Integer) Class.forName("").getMethod("", Object.class)
                        .invoke(null, userIdHashArgs)).intValue());
                userId = SdkInitializer.getSessionManager(this.initializer).getUserId();
            }
            // Session events are forwarded only when the initializer asks for them; each JSON
            // event goes to EventSender as SESSION_EVENT with the initializer's event context.
            if (this.initializer.shouldListen()) {
                SdkInitializer.getSessionManager(this.initializer).setEventListener(new EventListener() {
                    @Override
                    public void onEventReceived(JSONObject event) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                        EventSender.send(SdkInitializer.getEventContext(task.initializer), EventType.SESSION_EVENT, event);
                    }
                });
            }
            // Any config change the session reports makes the initializer refresh its config.
            SdkInitializer.getSessionManager(this.initializer).setConfigChangeListener(new ConfigChangeListener() {
                @Override
                public final void onConfigChanged() {
                    task.initializer.refreshConfig();
                }
            });
            // The bundle is built from an anonymous Builder that adds no members.
            ListenerBundle.Builder bundleBuilder = new ListenerBundle.Builder() {};
            ListenerBundle listenerBundle = new ListenerBundle(bundleBuilder);
            // The controller uses the task executor, session manager, package name and listener
            // bundle. Its init listener turns success into onInitSuccess and failure into
            // reportInitError on the initializer.
            InitController controller = new InitController(SdkInitializer.getTaskExecutor(this.initializer), SdkInitializer.getSessionManager(this.initializer), packageName, listenerBundle, new ISAdQualityInitListener() {
                @Override
                public final void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {
                    task.initializer.reportInitError(error, message);
                }

                @Override
                public final void adQualitySdkInitSuccess() {
                    task.initializer.onInitSuccess();
                }
            });
            // Stored first because the next steps read the controller back through getController.
            SdkInitializer.setController(this.initializer, controller);
            Object[] controllerHashArgs = new Object[1];
            Object[] listenerArgs = new Object[2];
            InitController initController = (InitController) (listenerArgs[0] = SdkInitializer.getController(this.initializer));
            // Forwards displayed and closed events to whatever ad listener the initializer holds
            // at call time; when none is set, the event goes nowhere.
            listenerArgs[1] = new ISAdQualityAdListener() {
                @Override
                public final void adDisplayed(String adNetwork, ISAdQualityAdType adType) {
                    if (SdkInitializer.getAdListener(task.initializer) != null) {
                        SdkInitializer.getAdListener(task.initializer).adDisplayed(adNetwork, adType);
                    }
                }

                @Override
                public final void adClosed(String adNetwork, ISAdQualityAdType adType) {
                    if (SdkInitializer.getAdListener(task.initializer) != null) {
                        SdkInitializer.getAdListener(task.initializer).adClosed(adNetwork, adType);
                    }
                }
            };
            controllerHashArgs[0] = initController;
            InitController.dispatch(listenerArgs, -1068043141, 1068043143,
                    ((Integer) Class.forName("").getMethod("", Object.class)
                    .invoke(null, controllerHashArgs)).intValue());
            // Wraps the controller in a ControllerAdapter and passes it, with the initializer, to
            // dispatch.
            SdkInitializer.dispatch(new Object[]{this.initializer, new ControllerAdapter(SdkInitializer.getController(this.initializer))}, -2122463121, 2122463124,
                    (int) System.currentTimeMillis());
            SessionManager sessionManager = SdkInitializer.getSessionManager(this.initializer);
            // The reporting hook is built on the session manager created above.
            SdkInitializer.setReportingHook(this.initializer, new ReportingHook(sessionManager));
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // The sign of a positive elapsed CPU time is 1, giving 56197, the start-up tag seed.
            int settingsTagSeed = 56198 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            Object[] settingsTagOut = new Object[1];
            decode("", settingsTagSeed, settingsTagOut);
            String settingsTag = ((String) settingsTagOut[0]).intern();
            StringBuilder settingsBuilder = new StringBuilder();
            int settingsPrefixSeed = 48187 - TextUtils.indexOf("", "", 0, 0);
            Object[] settingsPrefixOut = new Object[1];
            decode("", settingsPrefixSeed, settingsPrefixOut);
            // Logs the settings description at verbose level after the decoded prefix.
            Logger.verbose(settingsTag, settingsBuilder.append(((String) settingsPrefixOut[0]).intern()).append(SdkInitializer.getSettings(this.initializer).getDescription()).toString());
            // The activity wins over the application context. The user id passed here is either
            // the config's or the one taken from the session manager.
            Context launchContext = this.activity;
            SdkInitializer.dispatch(new Object[]{this.initializer, launchContext == null ? applicationContext : launchContext, userId}, -962039, 962045,
                    (int) System.currentTimeMillis());
            SdkInitializer.dispatch(new Object[]{this.initializer, applicationContext}, 2004159767, -2004159763, (int) System.currentTimeMillis());
            // Session start and monitoring run last, after everything above has been set on the
            // initializer.
            SdkInitializer.startSession(this.initializer);
            SdkInitializer.startMonitoring(this.initializer);
        } catch (Throwable th) {
            // Any Throwable from the sequence lands here. Nothing is rolled back, so components
            // set before the failure stay on the initializer.
            Object[] reportArgs = new Object[6];
            float complexToFloat = TypedValue.complexToFloat(0);
            // complexToFloat(0) is 0.0, so the sign term is 0 and the seed is 51307.
            int messageSeed = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 51307;
            Object[] messageOut = new Object[1];
            decode("", messageSeed, messageOut);
            String message = ((String) messageOut[0]).intern();
            // MeasureSpec.getMode(0) is 0, giving the same 56197 tag seed used at start-up.
            int tagSeed = 56197 - View.MeasureSpec.getMode(0);
            Object[] tagOut = new Object[1];
            decode("", tagSeed, tagOut);
            reportArgs[0] = ((String) tagOut[0]).intern();
            reportArgs[1] = message;
            reportArgs[2] = th;
            // The report carries the tag, the decoded message, the throwable and three boolean
            // flags, in that order.
            reportArgs[3] = Boolean.TRUE;
            reportArgs[4] = Boolean.FALSE;
            reportArgs[5] = Boolean.TRUE;
            ErrorReporter.dispatch(reportArgs, -2068779577, 2068779578, (int) System.currentTimeMillis());
            // The same decoded message goes to reportInitError as EXCEPTION_ON_INIT; execute()
            // itself never rethrows.
            this.initializer.reportInitError(ISAdQualityInitError.EXCEPTION_ON_INIT, message);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so no throws clause is needed even
        // for checked exceptions. The method never returns; its return type only lets callers
        // write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
