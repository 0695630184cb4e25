package com.f4c.base.framework.lenoveUI.product521;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.lenoveUI.ScreenTestBase;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.product521.hands_up.HandUpActivity;
import com.f4c.base.framework.lenoveUI.product521.heartrate_monitor.HeartRateMonitorActivity;
import com.f4c.base.framework.lenoveUI.product521.long_sit.LongSitActivity;
import com.f4c.base.framework.lenoveUI.product521.photo.TakePhoto;
import com.f4c.base.framework.lenoveUI.product521.smart_reminder.SmartReminderActivity;
import com.f4c.base.framework.lenoveUI.productL1.ProductActivityL1;
import com.f4c.base.framework.lenoveUI.productL1.capture.MipcaActivityCapture;
import com.f4c.base.framework.lenoveUI.productL1.detail.CalibrationFragment1;
import com.f4c.base.framework.lenoveUI.productL1.detail.DetailActivity;
import com.f4c.base.framework.lenoveUI.productL1.detail.DetailFragment1;
import com.f4c.base.framework.lenoveUI.setting.ConectionHelpActivity;
import com.f4c.base.framework.lenoveUI.setting.CorrectionActivity;
import com.f4c.base.framework.lenoveUI.setting.about_l1.PowerActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.ota.nodic.DfuActivity;
import com.f4c.base.framework.ota.nodic.DfuService;
import com.f4c.base.framework.ota.suota.DeviceActivity;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.f4c.host.BandStandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device jobs through the bind screen, the device hub and their screens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends ScreenTestBase {

    /**
     * Turns the GPS provider on or off in the shadow LocationManager; with it off, the bind screen
     * shows the GPS dialog.
     */
    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Switches the shadow of the default Bluetooth adapter; with it off, the bind screen asks for
     * Bluetooth to be enabled.
     */
    private void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** Opens the bind screen as Settings does and scans with its scan button (as it does by itself a second later). */
    private BindActivity bindScreen() {
        // Clicking scan_again starts the scan at once.
        BindActivity bind = start(BindActivity.class);
        click(bind, R.id.scan_again);
        return bind;
    }

    private static ListView listed(BindActivity bind, BandStandIn... bands) throws InterruptedException {
        ListView list = (ListView) bind.findViewById(R.id.list_view);
        // Each poll makes every band advertise again, so the bands keep advertising while the scan
        // runs. The wait ends only on an exact count, so a band listed twice never satisfies it.
        until("bands listed", () -> {
            for (BandStandIn band : bands) band.advertise();
            return list.getAdapter().getCount() == bands.length;
        });
        return list;
    }

    private static String name(ListView list, int position) {
        // Reads the tv label of the row view built for that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv)).getText().toString();
    }

    private Intent started(String what) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda stores each polled Intent in the array, so the one that ended the wait is
        // returned.
        until(what, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private int pictures() {
        int count = 0;
        // Each ACTION_MEDIA_SCANNER_SCAN_FILE broadcast counts as one picture, and the count
        // covers every broadcast sent since the test began.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) count++;
        }
        return count;
    }

    @Test
    public void scanListsTheBandAndATapConnectsThenBindStopsAtFBBleApi1() throws Exception {
        gps(true);
        ListView list = listed(bindScreen(), band);
        assertEquals("B521", name(list, 0));
        // The item click and idle() run inside the helper. Afterwards the band at MAC must be
        // connected.
        assertStopsAtFBBleApi1(() -> {
            list.performItemClick(null, 0, 0);
            idle();
        });
        assertTrue(BleManager.instance(app).isConnected());
        assertEquals(MAC, BleManager.instance(app).getConnectDevice().getAddress());
    }

    @Test
    public void bluetoothOffIsAskedForGpsOffGetsTheDialogAndBluetoothComingOnStartsAScan() throws Exception {
        gps(true);
        bluetooth(false);
        BindActivity bind = bindScreen();
        // With Bluetooth off, the scan asks for it through ACTION_REQUEST_ENABLE.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started("Bluetooth asked for").getAction());
        bluetooth(true);
        // The STATE_ON broadcast restarts scanning without another press of scan_again.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals("B521", name(listed(bind, band), 0));

        gps(false);
        bindScreen();
        // Waits for a dialog that has a title view, which passes over any earlier dialog without
        // one.
        until("GPS dialog", () -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().findViewById(R.id.title) != null);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.gps_tip_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The dialog's done button opens the location-source settings.
        dialog.findViewById(R.id.rl_done).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aScanThatFindsNoBandOffersConnectionHelp() throws Exception {
        gps(true);
        bindScreen();
        until("help dialog", () -> {
            // Advances the base class's clock by one step on each pass until the help dialog
            // appears.
            idleFor(1);
            return ShadowAlertDialog.getLatestDialog() != null;
        });
        // Tapping the help text opens ConectionHelpActivity, which must show
        // conection_help_content exactly once.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_help_content).performClick();
        ArrayList<View> help = new ArrayList<>();
        follow(ConectionHelpActivity.class).getWindow().getDecorView()
                .findViewsWithText(help, app.getString(R.string.conection_help_content), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, help.size());
    }

    @Test
    public void unbindingFromTheHubClearsTheMacOnTheServerAndRemovesTheBand() throws Throwable {
        bindBand("B521");
        // Commits the bound band's MAC to the server, which stores it under the key "016" in the
        // user's macs.
        await(ModelSettingManager.commitMac(context, null, null));
        assertEquals(MAC, server.user(USER).getJSONObject("macs").getString("016"));
        connectLink();
        ProductActivity hub = start(ProductActivity.class);
        click(hub, R.id.tv_unbind);
        // The hub started the unbind screen for a result, and the request is kept so the result
        // can be fed back later.
        Intent request = shadowOf(hub).peekNextStartedActivityForResult().intent;
        UnbundActivity unbind = follow(UnbundActivity.class);
        click(unbind, R.id.tv_unband);
        // Unbinding removes the main device, disconnects, opens MainActivity and sets result code
        // 100.
        assertNull(DBDeviceApi.getMainDevice(app));
        assertFalse(BleManager.instance(app).isConnected());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(100, shadowOf(unbind).getResultCode());
        // The server clears the key only after the local steps, so the test polls for it.
        until("MAC cleared on the server", () -> !server.user(USER).getJSONObject("macs").containsKey("016"));
        // Handing code 100 back to the hub makes the hub finish.
        shadowOf(hub).receiveResult(request, 100, null);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void hubSettingsAreSavedAndUploadedThenTheirBandCommandStopsAtFBBleApi1() throws Exception {
        bindBand("B521");
        connectLink();
        ProductActivity hub = start(ProductActivity.class);
        click(hub, R.id.rl_long_sit);
        LongSitActivity longSit = follow(LongSitActivity.class);
        // Ticking long sit stores "030,0800,1700,1" and colours the target-time title with
        // setting_title.
        assertStopsAtFBBleApi1(() -> click(longSit, R.id.checkbox));
        assertEquals("030,0800,1700,1", DBUserApi.getLongSitString(app));
        assertEquals(app.getColor(R.color.setting_title), ((TextView) longSit.findViewById(R.id.target_time_title)).getCurrentTextColor());

        click(hub, R.id.rl_hand_up);
        HandUpActivity handUp = follow(HandUpActivity.class);
        // Ticking hand-up stores "0,0800,2000".
        assertStopsAtFBBleApi1(() -> click(handUp, R.id.checkbox));
        assertEquals("0,0800,2000", DBUserApi.getHandupString(app));

        click(hub, R.id.rl_heart_rate_monitor);
        ActivityController<HeartRateMonitorActivity> monitor =
                Robolectric.buildActivity(HeartRateMonitorActivity.class, shadowOf(app).getNextStartedActivity());
        // Opening the screen already stores and sends the automatic mode it shows.
        assertStopsAtFBBleApi1(monitor::setup);
        // Choosing manual stores "0".
        assertStopsAtFBBleApi1(() -> click(monitor.get(), R.id.checkbox_manual));
        assertEquals("0", DBUserApi.getHeartRateMonitingString(app));
        // All three settings must reach the server under sedentary, wearHabit and
        // heartRateMonitor.
        until("settings uploaded", () -> "030,0800,1700,1".equals(uploaded("sedentary"))
                && "0,0800,2000".equals(uploaded("wearHabit")) && "0".equals(uploaded("heartRateMonitor")));

        click(hub, R.id.rl_smart_reminder);
        SmartReminderActivity smart = follow(SmartReminderActivity.class);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Ticking QQ and going back returns code 100 and stores a string with only its second
        // field set. The server must get the same string.
        click(smart, R.id.cb_qq);
        smart.onBackPressed();
        assertTrue(smart.isFinishing());
        assertEquals(100, shadowOf(smart).getResultCode());
        assertEquals("0,1,0,0,0,0,0,0,0,0", DBUserApi.getSmartString(app));
        until("reminders uploaded", () -> "0,1,0,0,0,0,0,0,0,0".equals(uploaded("smartReminder")));
    }

    @Test
    public void cameraCalibrationAndBatteryNeedTheBandThenStopAtFBBleApi1AndThePhotoIsTakenOncePerNtCamera() throws Exception {
        bindBand("B521");
        connectLink();
        ProductActivity hub = start(ProductActivity.class);
        click(hub, R.id.rl_take_photo);
        // Before prepared(), take photo only toasts device_offline and starts no screen.
        assertEquals(app.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        click(hub, R.id.rl_power);
        PowerActivity power = follow(PowerActivity.class);
        idleFor(3);
        assertEquals("--", ((TextView) power.findViewById(R.id.tv_power)).getText().toString()); // no level read

        // Once prepared() has run, opening the hub, the power screen and a correction each go
        // through assertStopsAtFBBleApi1.
        prepared();
        assertStopsAtFBBleApi1(() -> start(ProductActivity.class));
        click(hub, R.id.rl_power);
        assertStopsAtFBBleApi1(() -> follow(PowerActivity.class));
        click(hub, R.id.rl_correction);
        CorrectionActivity correction = follow(CorrectionActivity.class);
        assertStopsAtFBBleApi1(() -> click(correction, R.id.start_correction));

        click(hub, R.id.rl_take_photo);
        // Only create and start run here, so that resume runs inside the helper.
        ActivityController<TakePhoto> camera = Robolectric.buildActivity(TakePhoto.class, shadowOf(app).getNextStartedActivity()).create().start();
        assertStopsAtFBBleApi1(camera::resume);
        SurfaceView preview = (SurfaceView) ((ViewGroup) camera.get().findViewById(R.id.photo_root)).getChildAt(0);
        // The preview is the first child of photo_root. Each callback on its fake holder gets
        // surfaceCreated by hand, so the screen sees a created surface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Intent shutter = new Intent("broadcast_notify_message").putExtra("broadcast_notify_message_data", "NT+CAMERA\r\n");
        // One NT+CAMERA message gives one picture.
        app.sendBroadcast(shutter);
        idle();
        assertEquals(1, pictures());
        // After pause and resume, a second message gives a total of 2 pictures, so each message
        // takes one photo.
        assertStopsAtFBBleApi1(camera::pause);
        assertStopsAtFBBleApi1(camera::resume);
        app.sendBroadcast(shutter);
        idle();
        assertEquals(2, pictures());
    }

    @Test
    public void aBandInUpdateModeIsOfferedTheUpdateThenDfuOrSuotaOpensOnTheDownloadedFile() throws Exception {
        // A temporary file holding "firmware" is offered under two codes, so each update screen
        // can be checked to receive a file with the same content.
        File firmware = File.createTempFile("firmware", ".zip");
        Files.write(firmware.toPath(), "firmware".getBytes(StandardCharsets.UTF_8));
        server.offerVersion("016", "02", "7", "新版本", "New version", firmware);
        server.offerVersion("014", "02", "7", "新版本", "New version", firmware);
        band.setUpdateMode(true);
        BandStandIn b10 = new BandStandIn(app, "B103", "C0:C1:00:11:22:44").setUpdateMode(true);
        gps(true);
        ListView list = listed(bindScreen(), band, b10);
        // List order is not assumed. Each row's name decides which screen, device_mode flag and
        // MAC are expected.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(null, i, i);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.firmware_update), shadowOf(offer).getTitle().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent ota = started("update screen");
            boolean b52 = "B521".equals(name(list, i));
            assertEquals((b52 ? DfuActivity.class : DeviceActivity.class).getName(), ota.getComponent().getClassName());
            assertEquals(name(list, i), ota.getStringExtra("device_name"));
            assertEquals(b52, ota.getBooleanExtra("device_mode", false));
            assertEquals(b52 ? MAC : "C0:C1:00:11:22:44", ota.getStringExtra("device_mac"));
            // The file at filepath must hold the offered bytes.
            assertEquals("firmware", new String(Files.readAllBytes(new File(ota.getStringExtra("filepath")).toPath()), StandardCharsets.UTF_8));
            if (b52) { // DfuActivity flashes the file through DfuService
                // Cleared so that the next started service is the one that create() starts.
                shadowOf(app).clearStartedServices();
                Robolectric.buildActivity(DfuActivity.class, ota).create();
                Intent dfu = shadowOf(app).getNextStartedService();
                assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
                assertEquals(MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
                assertEquals(ota.getStringExtra("filepath"), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
            }
        }
    }

    @Test
    public void theHubsFirmwareCheckSaysWhenTheBandIsLatestElseThePreparationStopsAtFBBleApi1() throws Exception {
        bindBand("B521");
        BtDev dev = DBDeviceApi.getMainDevice(app);
        // Core version 7 matches the offered version 7, so the check only toasts firmware_latest.
        dev.setCoreVersion("7");
        DBDeviceApi.updateDevice(app, dev);
        server.offerVersion("016", "02", "7", "新版本", "New version", null);
        connectLink();
        ProductActivity hub = start(ProductActivity.class);
        prepared();
        click(hub, R.id.rl_update);
        until("latest said", () -> app.getString(R.string.firmware_latest).equals(ShadowToast.getTextOfLatestToast()));

        // Offering version 8 makes the next check go on to the band.
        server.offerVersion("016", "02", "8", "新版本", "New version", null);
        // The band step runs on the main looper's Rx scheduler, which hands its fatal error to the thread's handler.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        Throwable[] fatal = new Throwable[1];
        // Keeps the cause of the first uncaught error on the main thread. The finally block
        // restores the old handler for later tests.
        main.setUncaughtExceptionHandler((thread, e) -> fatal[0] = e.getCause());
        try {
            click(hub, R.id.rl_update);
            until("the firmware check reaching the band", () -> fatal[0] != null);
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertStopsAtFBBleApi1(() -> {
            // Rethrows the captured cause inside the helper, so it is judged like the other band
            // steps; the cast needs the cause to be a LinkageError.
            throw (LinkageError) fatal[0];
        });
    }

    @Test
    public void l1_theProductScreenScansAnUnboundProductsQrCodeThenOpensItsCalibration() throws Exception {
        // Nothing in the app starts ProductActivityL1; the capture and detail screens are reached from it.
        ProductActivityL1 product = start(ProductActivityL1.class);
        // The state button asks the capture screen for a result, with productname set to LEV01.
        click(product, R.id.tv_state);
        Intent request = shadowOf(product).peekNextStartedActivityForResult().intent;
        assertEquals("LEV01", request.getStringExtra("productname"));
        MipcaActivityCapture capture = follow(MipcaActivityCapture.class);
        // A 640x480 preview frame has a luminance plane of width*height bytes plus chroma half
        // that size, so *3/2 gives 460800 bytes. Dark QR modules get 0 and light ones 255, and the
        // chroma bytes stay 0.
        int width = 640, height = 480;
        BitMatrix code = new QRCodeWriter().encode("L1-0001", BarcodeFormat.QR_CODE, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            frame[i] = (byte) (code.get(i % width, i / width) ? 0 : 255);
        }
        // Decoding the frame finishes the capture screen, and its result is handed back to the
        // product screen by hand.
        capture.onPreviewFrame(frame, Camera.open());
        assertTrue(capture.isFinishing());
        shadowOf(product).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The product screen toasts the scanned text and opens DetailActivity in calibration mode,
        // which shows CalibrationFragment1.
        assertEquals("L1-0001", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertTrue(detail.getBooleanExtra(DetailActivity.TAG_CALIBRATION, false));
        DetailActivity calibration = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertTrue(calibration.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof CalibrationFragment1);
    }

    @Test
    public void l1_cancelOnTheSecondDetailPageReturnsToTheFirstAndBackCloses() {
        DetailActivity detail = start(DetailActivity.class);
        // Next, then cancel on the second page, returns to DetailFragment1. After that, a back key
        // and idle() finish the screen.
        click(detail, R.id.btn_next);
        click(detail, R.id.tv_cancle);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof DetailFragment1);
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(detail.isFinishing());
    }
}
