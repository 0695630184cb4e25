/*
 * Drives the phone-to-band alerts through the running app, from AppStart to MainActivity, which
 * starts the alert servers. Each test feeds one event through the Android shadows: a ringing call,
 * a received SMS, a posted notification or a band message. Alert settings are switched with
 * DBUserApi.setOtherInfo. Most tests run their event once before the alert is switched on, with
 * nothing reaching the band, and once after, when the send has to stop at FBBleApi1. The
 * find-phone test instead checks the sound and vibration the app makes on the band's beep.
 */
package com.f4c.base.framework.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.f4c.base.framework.AppStart;
import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.bluetooth.BleTestBase;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.models.database.entity.Other.Type;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.host.ServerStandIn;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/**
 * Phone alerts from the start: a logged-in user reaches the main screen, which starts the
 * alert servers, and StartActivity's music service runs. Each alert reads its setting: off, nothing
 * is sent; on, with the band connected, the send stops at FBBleApi1, whose hidden values stay blank.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAlertsTest extends BleTestBase {
    /**
     * The caller number the ringing state reports.
     */
    private static final String NUMBER = "13900000000";
    /** SMS-DELIVER from +31641600986, "How are you?". */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private ServerStandIn server;
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        // Started before the app, so the server address is already in the f4c.server property when
        // AppStart runs.
        server = new ServerStandIn();
        System.setProperty("f4c.server", server.start(0));
        // A non-empty user with height and weight, stored under a matching login id, is the
        // logged-in user the start screens pass on to the main screen.
        User user = new User();
        user.setId("13800000000");
        user.setIsEmpty(false);
        user.setHeight(170);
        user.setWeight(65f);
        new UserInfoServer(app).storeInfo(user);
        new LoginInfoServer(app).saveLoginInfo(user.getId(), "");
        // The BLE system feature is switched on in the shadow package manager before the app
        // starts.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        List<Activity> shown = AppStart.run(null);
        // The main screen is the last activity AppStart shows.
        main = (MainActivity) shown.get(shown.size() - 1);
    }

    @After
    public void stopServer() {
        // The property is cleared as well, so the address does not carry over into later tests in
        // the same JVM.
        server.stop();
        System.clearProperty("f4c.server");
    }

    private void connectBand() {
        // Registers the band as a product_b521 device under MAC before connecting; the test goes
        // no further unless the link is up.
        DBDeviceApi.addDevice(app, Producter.product_b521, MAC);
        BleManager.instance(app).connectToMacWithoutScan(10000, MAC, true).subscribe(x -> { }, e -> { });
        idle();
        assertTrue(BleManager.instance(app).isConnected());
    }

    private void bandSays(String message) {
        // Delivers the band's text as the app's broadcast_notify_message broadcast, then idles so
        // the receivers run.
        app.sendBroadcast(new Intent("broadcast_notify_message").putExtra("broadcast_notify_message_data", message));
        idle();
    }

    @Test
    public void incomingCallGoesToTheBandWhenTheCallerAlertIsOn() {
        connectBand();
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the state to idle first makes each run a fresh change into ringing, so the call
        // listener sees a new ring every time.
        Runnable ring = () -> {
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
            idle();
        };
        // The first ring comes before the caller alert is on and has to pass without reaching the
        // band.
        ring.run();
        DBUserApi.setOtherInfo(app, Type.caller, "1");
        assertStopsAtFBBleApi1(ring);
    }

    @Test
    public void smsGoesToTheBandWhenTheSmsAlertIsOn() {
        connectBand();
        // Turns the hex text into bytes, two hex digits per byte, so a PDU string of 2n characters
        // gives n bytes.
        byte[] pdu = new byte[PDU.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
        }
        // The PDU goes in the pdus extra as an array of byte arrays, the layout of the platform's
        // SMS_RECEIVED broadcast.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu});
        assertEquals("one SMS receiver, so one alert", 1, shadowOf(app).getReceiversForIntent(sms).size());
        Runnable receive = () -> {
            app.sendBroadcast(sms);
            idle();
        };
        // With the SMS alert set to "0", the message is received once without reaching the band.
        DBUserApi.setOtherInfo(app, Type.sms, "0");
        receive.run();
        DBUserApi.setOtherInfo(app, Type.sms, "1");
        assertStopsAtFBBleApi1(receive);
    }

    @Test
    public void notificationsGoToTheBandForTheAppsTheSmartReminderTurnsOn() {
        connectBand();
        NotificationReceiverService listener = Robolectric.buildService(NotificationReceiverService.class).create().get();
        Notification notification = new Notification.Builder(app).setContentTitle("Ann").setContentText("Hello").build();
        // Two notifications with the same content from two packages, so only the package decides
        // whether an alert goes out.
        StatusBarNotification whatsapp = new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0L);
        StatusBarNotification wechat = new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 2, null, 0, 0,
                notification, Process.myUserHandle(), null, 0L);
        // Posted before the smart setting is written, so nothing is sent yet.
        listener.onNotificationPosted(whatsapp);
        // Of the twelve comma-separated flags only the sixth is 1; under it the second package's
        // notification sends nothing, while the first package's reaches the band.
        DBUserApi.setOtherInfo(app, Type.smart, "0,0,0,0,0,1,0,0,0,0,0,0");
        listener.onNotificationPosted(wechat);
        assertStopsAtFBBleApi1(() -> listener.onNotificationPosted(whatsapp));
    }

    @Test
    public void bandMusicKeysControlThePlayerAndThePlayStateGoesToTheBand() throws Exception {
        connectBand();
        // Preparing the band's notifications goes through FBBleApi1, so the stand-in band is marked prepared here.
        BleServer.getBleInstance(app).preparedOK = true;
        // Uses the AudioManager of the context that registered the music-play receiver, so the
        // media keys the service dispatches are counted on that same instance; if no such receiver
        // is registered, audio stays null and the checks below cannot pass.
        AudioManager audio = null;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction(MusicControlService.DESAY_ACTION_MUSIC_PLAY)) {
                audio = (AudioManager) receiver.getContext().getSystemService(Context.AUDIO_SERVICE);
            }
        }
        DBUserApi.setOtherInfo(app, Type.music, "0");
        // With the music setting at "0", the band's play key dispatches no media key.
        bandSays("NT+MUSIC:1\r\n");
        assertEquals(0, shadowOf(audio).getDispatchedMediaKeyEvents().size());
        DBUserApi.setOtherInfo(app, Type.music, "1");
        bandSays("NT+MUSIC:1\r\n");
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());

        // The play-state send fails on another thread, so its error is collected by a temporary
        // default uncaught-exception handler rather than thrown here.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            app.sendBroadcast(new Intent(MusicControlService.DESAY_ACTION_MUSIC_IS_PLAYING).putExtra("playing", true));
            idle();
            // Polls at most 100 times 50 ms, about 5 s, and stops as soon as an error has arrived.
            for (int i = 0; i < 100 && thrown.isEmpty(); i++) Thread.sleep(50);
        } finally {
            // Restores the previous handler even if the wait fails, so later tests keep their own
            // handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Rethrows the collected error for the check; if none arrived, get(0) fails the test
        // instead.
        assertStopsAtFBBleApi1(() -> { throw (LinkageError) thrown.get(0); });
    }

    @Test
    public void findPhoneBeepsAndVibratesOnTheBandsBeep() throws Exception {
        bandSays("NT+BEEP\r\n");
        // Rx's interval counts on the wall clock and the looper on Robolectric's: both beeps are in by 5.4 s.
        idleFor(6);
        // Reads MainActivity's private soundPoolServer and that object's soundPool by reflection,
        // to reach the SoundPool the beeps were played on.
        Field server = MainActivity.class.getDeclaredField("soundPoolServer");
        server.setAccessible(true);
        Field pool = SoundPoolServer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool sounds = (SoundPool) pool.get(server.get(main));
        assertEquals(2, shadowOf(sounds).getResourcePlaybacks(R.raw.alarm1).size());
        assertEquals(800, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
