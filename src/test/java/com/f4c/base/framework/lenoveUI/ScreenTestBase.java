package com.f4c.base.framework.lenoveUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.bluetooth.BleTestBase;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBDeviceApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Screen jobs: a user registered and logged in on the server stand-in, the BLE layers and band
 * stand-in of BleTestBase, and each screen built from the intent the app starts it with.
 */
public abstract class ScreenTestBase extends BleTestBase {
    protected static final String USER = "screens@example.com";

    @Before
    public void logIn() throws Throwable {
        registerAndLogIn(USER);
    }

    /** Stores the band as bound (what a finished bind leaves). */
    protected void bindBand(String name) {
        // Same MAC as the band in range, so a connect finds the stored device.
        DBDeviceApi.addDevice(app, name, MAC);
    }

    protected void connectLink() {
        List<Object> connected = new ArrayList<>();
        // Exactly one emission means the link came up once; errors are dropped and show up as a
        // count of 0.
        BleManager.instance(app).connectToMacWithoutScan(10000, MAC, true).subscribe(connected::add, e -> { });
        idle();
        assertEquals(1, connected.size());
    }

    /** The band's notifications are on (BleServer.isConnected), which FBBleApi1's hidden UUIDs keep from happening here. */
    protected void prepared() throws Exception {
        Field field = BleServer.class.getDeclaredField("preparedOK");
        field.setAccessible(true);
        // Set on the BleServer instance for this app, reached through reflection because the field
        // is private.
        field.set(BleServer.getBleInstance(app), true);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** The activity the app started last must be of type; it is built from the app's intent. */
    protected <T extends Activity> T follow(Class<T> type) {
        // The intent is taken off Robolectric's list of started activities, so the next call sees
        // a different one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Idles the main looper until the condition holds (network answers and threads come back through it). */
    protected static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // 20 s of wall-clock time; past it the assertion fails with what as its message.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            idle();
            // The sleep gives other threads time to post their results before the next idle().
            Thread.sleep(5);
        }
    }

    /** The settings the server stand-in holds for the user (null before the first upload). */
    protected String uploaded(String key) {
        // Before the first upload the user has no "settings" entry, so null is returned rather
        // than failing.
        return server.user(USER).containsKey("settings") ? server.user(USER).getJSONObject("settings").getString(key) : null;
    }
}
