package com.f4c.base.framework.servers;

import static org.junit.Assert.assertEquals;

import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.bluetooth.BleTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The band steps that no screen test takes to the band (measuring, units and time format), through
 * BleServer as the app calls it, with the band stand-in: each reaches the band, then stops at FBBleApi1, whose hidden
 * values the first commit leaves blank.
 */
@RunWith(RobolectricTestRunner.class)
public class BandJobsTest extends BleTestBase {

    /**
     * Errors are dropped here, so a failed connect shows up as a count other than 1.
     */
    private void connectLink() {
        List<Object> connected = new ArrayList<>();
        BleManager.instance(app).connectToMacWithoutScan(10000, MAC, true).subscribe(connected::add, e -> { });
        idle();
        assertEquals(1, connected.size());
    }

    @Test
    public void measuringHeartRateAndBloodPressureStopsAtFBBleApi1() {
        connectLink();
        // The model name picks the BleServer instance that builds the command.
        assertStopsAtFBBleApi1(() -> BleServer.getBleInstance(app, "B521").getStaticHeartRate());
        assertStopsAtFBBleApi1(() -> BleServer.getBleInstance(app, "FitbandF8").getBloodPressure());
    }

    @Test
    public void unitsAndTimeFormatStopAtFBBleApi1() {
        connectLink();
        // One instance serves both settings, and each call reaches the band separately.
        BleServer server = BleServer.getBleInstance(app, "B521");
        assertStopsAtFBBleApi1(() -> server.setBandUnit(1));
        assertStopsAtFBBleApi1(() -> server.setTWhours(true));
    }
}
