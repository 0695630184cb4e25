package com.f4c.base.framework.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.VersionServer;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.CommitSetting;
import com.f4c.base.framework.models.newwork.request.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelSettingManagerTest extends ServerJobTest {

    /** J17/J18: alarms and units go up with the other settings. */
    @Test
    public void settingsUploadSendsAlarmsAndUnits() throws Throwable {
        registerAndLogIn("jon@example.com");
        DBUserApi.saveAlarmString(context, "1,20,11111110,0630", "0,20,11111110,0700", true);
        DBUserApi.setOtherInfo(context, Other.Type.unit_length, "1");

        assertTrue(await(ModelSettingManager.uploadSettings(context)).get(0));

        JSONObject settings = server.user("jon@example.com").getJSONObject("settings");
        assertEquals("1,20,11111110,0630;0,20,11111110,0700", settings.getString("alarm"));
        assertEquals("1", settings.getString("distanceUnit"));
        assertEquals(DBUserApi.getWeightUnit(context), settings.getString("weightUnit"));
    }

    /** J7: the settings download gives back what was uploaded, in the form MainActivity.parseSetJson reads. */
    @Test
    public void settingsDownloadGivesUploadedSettings() throws Throwable {
        User user = registerAndLogIn("kim@example.com");
        DBUserApi.saveLongSitString(context, "045,0900,1800,1", true);
        await(ModelSettingManager.uploadSettings(context));

        String json = await(NetWorkApi1.downloadSetting(context, new Common(user.getId()))).get(0);

        CommitSetting setting = JSON.parseObject(json, CommitSetting.class);
        assertEquals("045,0900,1800,1", setting.getSedentary());
        assertEquals(DBUserApi.getSmartString(context), setting.getSmartReminder());
    }

    /** J21: binding sends the main band's MAC under its manufacturer code; unbinding clears it. */
    @Test
    public void macUploadFollowsBinding() throws Throwable {
        registerAndLogIn("lee@example.com");
        DBDeviceApi.addDevice(context, Producter.product_b521, "C8:0F:10:AA:BB:CC");
        String productor = DBDeviceApi.getMainDevice(context).getProductor();

        assertTrue(await(ModelSettingManager.commitMac(context, null, null)).get(0));
        assertEquals("C8:0F:10:AA:BB:CC", server.user("lee@example.com").getJSONObject("macs").getString(productor));

        await(ModelSettingManager.commitMac(context, productor, ""));
        assertNull(server.user("lee@example.com").getJSONObject("macs").getString(productor));
    }

    /** J23: the offered firmware is downloaded and its version and local file are stored. */
    @Test
    public void versionCheckDownloadsFirmware() throws Throwable {
        User user = registerAndLogIn("max@example.com");
        File firmware = File.createTempFile("firmware", ".zip");
        Files.write(firmware.toPath(), new byte[]{'P', 'K', 3, 4, 42});
        server.offerVersion("016", "02", "7", "新固件", "New firmware", firmware);

        assertTrue(await(ModelSettingManager.fetchLatestVersion(context, user.getId(), "016")).get(0));

        GainEvent event = new VersionServer(context).getVersion("016", "02");
        assertEquals("7", event.getCode());
        assertEquals("New firmware", event.getEnMsg());
        assertArrayEquals(Files.readAllBytes(firmware.toPath()), Files.readAllBytes(new File(event.getDatapath()).toPath()));
    }
}
