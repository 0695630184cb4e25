/*
 * Tests the advertising-record parser and the command queue against a band reached through
 * Robolectric's GATT. Each queue test builds its own command service on the band, connects, and
 * sends a line through BleTools.sendTextMessage. It then pushes notifications from the band and
 * advances the main looper's clock. Replies and errors are collected by Rx subscribers, and the
 * written bytes are read back from the shadow GATT. The queue is static, so each test relies on
 * BleTestBase clearing it afterwards.
 */
package com.f4c.base.framework.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.bluetooth.BroadcastInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the band jobs rest on: reading the advertising record, and the command queue's reply
 * matching and timeout (on a command service of the test's own, FBBleApi1's being hidden).
 */
@RunWith(RobolectricTestRunner.class)
public class BleRulesTest extends BleTestBase {
    /**
     * Commands are written to WRITE in SERVICE; fff2 carries the replies, and fff3 is a second
     * notifying characteristic used to check that its data is ignored.
     */
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private BluetoothGattCharacteristic read;
    private BluetoothGattCharacteristic other;

    /**
     * The service is added before the connect so the band already has it when the link comes up;
     * connect errors are dropped here, and the isConnected assert catches a failure instead.
     */
    private void connectWithCommandService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        read = new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        other = new BluetoothGattCharacteristic(UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(read);
        service.addCharacteristic(other);
        band.addService(service);
        BleManager.instance(app).connectToMacWithoutScan(10000, MAC, true).subscribe(x -> { }, e -> { });
        // All Rx schedulers post to the main looper (BleTestBase), so idling it finishes the
        // connect before the assert.
        idle();
        assertTrue(BleManager.instance(app).isConnected());
    }

    /**
     * The returned list stays live: notifications pushed after this call can still add the reply
     * once the looper runs again.
     */
    private List<String> send(String command, List<Throwable> errors) {
        List<String> replies = new ArrayList<>();
        BleTools.sendTextMessage(SERVICE, WRITE, read.getUuid(), command).subscribe(replies::add, errors::add);
        idle();
        return replies;
    }

    private String written() {
        // The last bytes written to the band show which queued command is currently on the air.
        return new String(shadowOf(band.gatt()).getLatestWrittenBytes());
    }

    @Test
    public void advertisingRecordGivesNameModeAndMacInBothModesAndStopsAtABadLength() {
        BroadcastInfo normal = BleTools.analysisBroadcastData(band.advertisingRecord());
        assertEquals("B521", normal.getDeviceName());
        assertEquals(0, normal.getDeviceMode());
        assertEquals(MAC, normal.getDeviceAddress());

        // In update mode the record reports mode 1 but still carries the same MAC.
        BroadcastInfo update = BleTools.analysisBroadcastData(band.setUpdateMode(true).advertisingRecord());
        assertEquals(1, update.getDeviceMode());
        assertEquals(MAC, update.getDeviceAddress());

        byte[] record = band.advertisingRecord();
        // Overwriting byte 3 with 40 gives the parser a bad length, and it returns its defaults:
        // "null" text and mode -1.
        record[3] = 40;
        BroadcastInfo broken = BleTools.analysisBroadcastData(record);
        assertEquals("null", broken.getDeviceName());
        assertEquals(-1, broken.getDeviceMode());
        assertEquals("null", broken.getDeviceAddress());
    }

    @Test
    public void replyIsTheCommandsOwnLineOnItsReadCharacteristicJoinedAcrossNotifications() {
        connectWithCommandService();
        List<String> replies = send("AT+TEST=1\r\n", new ArrayList<>());
        assertEquals("AT+TEST=1\r\n", written());

        // Each of these is a case the queue must skip: a matching line on the other
        // characteristic, a line for another command, and an NT+ notice sent whole and then split
        // over two packets.
        band.notify(other, "AT+TEST:9\r\n".getBytes());
        band.notify(read, "AT+OTHER:5\r\n".getBytes());
        band.notify(read, "NT+CAMERA\r\n".getBytes());
        band.notify(read, "NT+CAM".getBytes()); // a notice split over two packets
        band.notify(read, "ERA\r\n".getBytes());
        // The real reply comes in two packets, and the first ends in two 0xFF bytes that do not
        // appear in the joined reply.
        band.notify(read, new byte[]{'A', 'T', '+', 'T', 'E', (byte) 0xFF, (byte) 0xFF});
        band.notify(read, "ST:1\r\n".getBytes());
        idle();

        assertEquals(Collections.singletonList("AT+TEST:1\r\n"), replies);
        // Getting its own line ends the command, so no command is current afterwards.
        assertNull(BleOrderQueue.getCurrent());
        Intent notice = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("broadcast_notify_message", notice.getAction());
        assertEquals("NT+CAMERA\r\n", notice.getStringExtra("broadcast_notify_message_data"));
    }

    @Test
    public void unansweredCommandTimesOutAfterTwentySecondsAndTheNextQueuedOneIsSent() {
        connectWithCommandService();
        List<Throwable> errors = new ArrayList<>();
        send("AT+A\r\n", errors);
        // After 15 s with no answer, AT+A is still the command on the air, so AT+B waits behind
        // it.
        idleFor(15);
        List<String> second = send("AT+B\r\n", new ArrayList<>());
        assertEquals("AT+A\r\n", written());

        // Six more seconds take AT+A past 20 s: it fails with one error, and the queue then writes
        // AT+B, whose reply arrives normally.
        idleFor(6);
        assertEquals(1, errors.size());
        assertEquals("AT+B\r\n", written());
        band.notify(read, "AT+B:0\r\n".getBytes());
        idle();
        assertEquals(Arrays.asList("AT+B:0\r\n"), second);
    }
}
