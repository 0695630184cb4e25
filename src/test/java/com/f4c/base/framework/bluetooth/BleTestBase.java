package com.f4c.base.framework.bluetooth;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.ServerJobTest;
import com.f4c.host.BandStandIn;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

/**
 * Runs the app's BLE layers as a phone would: BleService bound through BleManager, every Rx
 * scheduler on the main looper, Bluetooth on, and a band stand-in in range (and the server stand-in
 * of ServerJobTest).
 */
public abstract class BleTestBase extends ServerJobTest {
    protected static final String MAC = "C0:C1:00:11:22:33";

    protected Application app;
    protected BandStandIn band;

    @Before
    public void startBle() throws Exception {
        RxJavaHooks.setOnIOScheduler(s -> AndroidSchedulers.mainThread());
        RxJavaHooks.setOnNewThreadScheduler(s -> AndroidSchedulers.mainThread());
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread());
        app = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        rebindBleService();
        BleManager.instance(app);
        idle();
        band = new BandStandIn(app, bandName(), MAC);
    }

    protected String bandName() {
        return "B521";
    }

    @After
    public void stopBle() throws Exception {
        BleOrderQueue.clearBleCmd();
        BleServer.releaseInstance();
        setStatic(BleManager.class, "_instance", null);
        RxJavaHooks.reset();
    }

    /**
     * Clears BleManager's instance, so the next one binds again and reaches, as on a phone, the
     * BleService that the application bound at its start (robolectric.bindRealServices).
     */
    public static void rebindBleService() throws Exception {
        setStatic(BleManager.class, "_instance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * FBBleApi1's UUIDs are hidden (blank), so the class fails to load at its first use: a band
     * job stops there. Passes when step throws that failure.
     */
    protected static void assertStopsAtFBBleApi1(Runnable step) {
        try {
            step.run();
        } catch (LinkageError e) {
            assertTrue(e.toString(), mentionsFBBleApi1(e));
            return;
        }
        fail("the job did not reach FBBleApi1");
    }

    private static boolean mentionsFBBleApi1(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (String.valueOf(t.getMessage()).contains("FBBleApi1")) return true;
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().endsWith("FBBleApi1") && frame.getMethodName().equals("<clinit>")) return true;
            }
        }
        return false;
    }
}
