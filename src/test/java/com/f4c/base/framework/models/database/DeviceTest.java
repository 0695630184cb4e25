/*
 * Binds a band by product and address through DBDeviceApi, stores firmware versions with
 * VersionServer, and checks checkUpdate against the device's core version before unbinding it.
 * Every check after updateDevice reads the device again through getMainDevice, so it sees the
 * stored row, not the object in memory.
 */
package com.f4c.base.framework.models.database;

import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.servers.VersionServer;
import com.f4c.base.framework.servers.DBDeviceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Binding, updating and unbinding the band, and the firmware update check against the stored
 * version.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends DataTest {

    @Test
    public void boundDeviceAndFirmwareUpdateCheck() throws Exception {
        DBDeviceApi.addDevice(context, Producter.product_b521, "AA:BB:CC:DD:EE:FF");
        // Even after the same address is added a second time, getMainDevice and getDeviceByType
        // return a device with the same id.
        DBDeviceApi.addDevice(context, Producter.product_b521, "AA:BB:CC:DD:EE:FF");

        BtDev dev = DBDeviceApi.getMainDevice(context);
        assertEquals("AA:BB:CC:DD:EE:FF", dev.getMac());
        // The product constant is stored as its productor code, the same key the firmware records
        // use.
        assertEquals("016", dev.getProductor());
        assertEquals(dev.getId(), DBDeviceApi.getDeviceByType(context, Producter.product_b521).getId());
        assertNull(DBDeviceApi.getDeviceByType(context, Producter.product_b522));

        dev.setCoreVersion("3");
        DBDeviceApi.updateDevice(context, dev);
        VersionServer versions = new VersionServer(context);
        GainEvent firmware = new GainEvent();
        firmware.setProductor("016");
        firmware.setType("02");
        firmware.setCode("3");
        versions.saveVersion(firmware);
        // Stored firmware code 3 equals the core version, so there is no update. Once code 4 is
        // saved, checkUpdate reports one.
        assertFalse(DBDeviceApi.checkUpdate(context, DBDeviceApi.getMainDevice(context)));
        firmware = new GainEvent();
        firmware.setProductor("016");
        firmware.setType("02");
        firmware.setCode("4");
        versions.saveVersion(firmware);
        assertTrue(DBDeviceApi.checkUpdate(context, DBDeviceApi.getMainDevice(context)));
        // Versions are looked up by productor and type, and only type "02" was saved.
        assertNull(versions.getVersion("016", "03"));

        DBDeviceApi.unBindDevice(context, DBDeviceApi.getMainDevice(context));
        // After unbinding there is no main device.
        assertNull(DBDeviceApi.getMainDevice(context));
    }
}
