package com.f4c.base.framework.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.f4c.base.framework.bluetooth.BleDevice;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.bluetooth.BleTestBase;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.ota.nodic.DfuActivity;
import com.f4c.base.framework.ota.nodic.DfuService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The band jobs through BleManager and BleServer as the app calls them, with the band stand-in:
 * each reaches the band, then stops at FBBleApi1, whose hidden values the first commit leaves blank.
 */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest extends BleTestBase {

    private void connectLink() {
        List<Object> connected = new ArrayList<>();
        BleManager.instance(app).connectToMacWithoutScan(10000, MAC, true).subscribe(connected::add, e -> { });
        idle();
        assertEquals(1, connected.size());
    }

    @Test
    public void j21_scanListsTheBandAndBindingConnectsToItThenStopsAtFBBleApi1() {
        List<BleDevice> found = new ArrayList<>();
        BleManager.instance(app).scanForSupportDevice(10000, Producter.getSupportDevice(), null, true)
                .subscribe(found::add, e -> { });
        idle();
        band.advertise();
        idle();
        assertEquals(1, found.size());
        assertEquals("B521", found.get(0).getName());
        assertEquals(MAC, found.get(0).getDevice().getAddress());
        assertEquals(0, found.get(0).getMode());

        BleServer server = BleServer.getBleInstance(app, found.get(0).getName());
        server.connectToMacWithoutScan(MAC, 10000, true).subscribe(x -> { }, e -> { });
        assertStopsAtFBBleApi1(BleTestBase::idle);
        assertTrue(BleManager.instance(app).isConnected());
        assertEquals(MAC, BleManager.instance(app).getConnectDevice().getAddress());

        server.disConnect();
        assertTrue(shadowOf(band.gatt()).isClosed());
        assertFalse(BleManager.instance(app).isConnected());
    }

    @Test
    public void j7_refreshFindsTheBandByItsAdvertisedMacConnectsThenSyncStopsAtFBBleApi1() {
        BleServer server = BleServer.getBleInstance(app, "B521");
        server.connectToMac(MAC, 100 * 1000, false).subscribe(x -> { }, e -> { });
        idle();
        band.advertise();
        assertStopsAtFBBleApi1(BleTestBase::idle);
        assertTrue(BleManager.instance(app).isConnected());
        assertStopsAtFBBleApi1(() -> server.syncData(null).subscribe(x -> { }, e -> { }));
    }

    @Test
    public void j8_measuringHeartRateAndBloodPressureStopsAtFBBleApi1() {
        connectLink();
        assertStopsAtFBBleApi1(() -> BleServer.getBleInstance(app, "B521").getStaticHeartRate());
        assertStopsAtFBBleApi1(() -> BleServer.getBleInstance(app, "FitbandF8").getBloodPressure());
    }

    @Test
    public void j17_savingAlarmsStopsAtFBBleApi1() {
        connectLink();
        BleServer server = BleServer.getBleInstance(app, "B521");
        assertStopsAtFBBleApi1(() -> server.saveAlarm("0,20,11111110,0700", "0,20,11111110,0800").subscribe(x -> { }, e -> { }));
    }

    @Test
    public void j18_unitsAndTimeFormatStopAtFBBleApi1() {
        connectLink();
        BleServer server = BleServer.getBleInstance(app, "B521");
        assertStopsAtFBBleApi1(() -> server.setBandUnit(1));
        assertStopsAtFBBleApi1(() -> server.setTWhours(true));
    }

    @Test
    public void j22_deviceHubSettingsStopAtFBBleApi1OnB52AndB10() {
        connectLink();
        for (String product : new String[]{"B521", "B103"}) {
            BleServer server = BleServer.getBleInstance(app, product);
            assertStopsAtFBBleApi1(() -> server.saveLongSit("030,0800,1700,1"));
            assertStopsAtFBBleApi1(() -> server.saveHandup("1,0800,2200"));
            assertStopsAtFBBleApi1(() -> server.saveHrMonitor("1"));
            assertStopsAtFBBleApi1(() -> server.setCameraFlat(1));
            assertStopsAtFBBleApi1(() -> server.getPower());
            assertStopsAtFBBleApi1(() -> server.locatingBand());
        }
        assertStopsAtFBBleApi1(() -> BleServer.getBleInstance(app, "B521").getCorrection(10000));
    }

    @Test
    public void j23_bandInUpdateModeIsReportedAndDfuActivityStartsTheDfuServiceOnTheFile() throws Exception {
        band.setUpdateMode(true);
        List<Throwable> errors = new ArrayList<>();
        BleServer.getBleInstance(app, "B521").connectToMac(MAC, 100 * 1000, false).subscribe(x -> { }, errors::add);
        idle();
        band.advertise();
        idle();
        assertEquals("UpdataMode", errors.get(0).getMessage());
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= "modeisupdata".equals(intent.getAction());
        }
        assertTrue(broadcast);

        File firmware = File.createTempFile("firmware", ".zip");
        Intent intent = new Intent(app, DfuActivity.class)
                .putExtra("device_name", "B521")
                .putExtra("device_mode", true)
                .putExtra("device_mac", MAC)
                .putExtra("filepath", firmware.getPath());
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(DfuActivity.class, intent).create();
        Intent dfu = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        assertEquals(MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(firmware.getPath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    }
}
