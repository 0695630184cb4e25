package com.f4c.base.framework.models.bluetooth;

import android.bluetooth.BluetoothGattDescriptor;

import com.f4c.base.framework.bluetooth.BleApi;

import java.util.UUID;

import rx.Observable;

/**
 * The band's second channel (FBBleApi1's TWO service): firmware version, upgrade mode, reset and
 * the "biz" notifications. Its UUIDs and version command are FBBleApi1's; the upgrade-mode and
 * reset commands are hidden like FBBleApi1's and stay blank.
 */
public class FBBleApi2 {

    public static final UUID UUID_SERVER = FBBleApi1.UUID_SERVERTWO;
    public static final UUID UUID_REQUEST = FBBleApi1.UUID_REQUESTTWO;
    public static final UUID UUID_RESPONSE = FBBleApi1.UUID_RESPONSETWO;

    public static final String getVer = FBBleApi1.getEfm32Version;
    /**
     * While these are blank, setUpgradeMode and setDeviceReset send only "\r\n".
     */
    public static final String upgradeMode = "";
    public static final String reset = "";

    public static Observable<String> sendTextMessage(String cmd) {
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd);
    }

    /**
     * Writes the notification descriptor of the response characteristic; completes on the write.
     */
    public static Observable<Boolean> turnBizNotify() {
        // Turns on notifications of the response characteristic; "biz notify" is only a label
        // passed to BleApi.
        return BleApi.sendDescriptorUuid(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, FBBleApi1.UUID_DESCRIPTOR,
                "biz notify", BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE).map(v -> true);
    }

    /**
     * Emits the reply's payload, "verName,verCode,marksCode", without the prefix and CRLF.
     */
    public static Observable<String> getVer() {
        // For example, a reply "X:1.2,12,3\r\n" gives "1.2,12,3". With no ':', indexOf is -1 and
        // the whole reply is kept.
        return sendTextMessage(getVer + "\r\n").map(s -> {
            s = s.replace("\r\n", "");
            return s.substring(s.indexOf(':') + 1);
        });
    }

    public static Observable<Boolean> setUpgradeMode() {
        // Any reply counts as success; its content is not checked.
        return sendTextMessage(upgradeMode + "\r\n").map(s -> true);
    }

    /**
     * Write-only: the band restarts and sends no reply.
     */
    public static Observable<Boolean> setDeviceReset() {
        // Uses sendMsg rather than sendTextMessage because no reply will come to wait for.
        return BleApi.sendMsg(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, (reset + "\r\n").getBytes()).map(v -> true);
    }
}
