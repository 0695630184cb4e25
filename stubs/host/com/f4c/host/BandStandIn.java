package com.f4c.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.f4c.base.framework.constant.Producter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the fitness band, a device, under Robolectric: it advertises a named band with a MAC
 * to the app's LE scan, in normal or update mode, accepts the GATT connection and offers its
 * services for discovery (the Device Information service unless others are given). FBBleApi1's
 * UUIDs and commands are hidden in the app, so the band has no command service and answers no
 * command; notify() sends a notification that a test chooses.
 */
public class BandStandIn {
    public static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final String name;
    private final String mac;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private boolean updateMode;
    private BluetoothGatt gatt;

    public BandStandIn(Context context, String name, String mac) {
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.name = name;
        this.mac = mac;
        this.device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public BandStandIn setUpdateMode(boolean updateMode) {
        this.updateMode = updateMode;
        return this;
    }

    public BandStandIn addService(BluetoothGattService service) {
        services.add(service);
        return this;
    }

    /**
     * The advertising record: flags, complete local name (0x09), mode (0x0A: 0 normal, 1 update)
     * and the manufacturer data (0xFF) that carries the MAC. A band in update mode sends its MAC
     * with the bytes of each pair swapped and without the two leading company bytes; a B10-family
     * band (Producter.isB10Set) sends it as in normal mode.
     */
    public byte[] advertisingRecord() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(2);
        record.write(0x01);
        record.write(0x06);
        byte[] nameBytes = name.getBytes();
        record.write(nameBytes.length + 1);
        record.write(0x09);
        record.write(nameBytes, 0, nameBytes.length);
        record.write(2);
        record.write(0x0A);
        record.write(updateMode ? 1 : 0);
        String[] parts = mac.split(":");
        byte[] address = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            address[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        if (updateMode && !Producter.isB10Set(name)) {
            record.write(address.length + 1);
            record.write(0xFF);
            for (int i = 0; i < address.length; i += 2) {
                record.write(address[i + 1]);
                record.write(address[i]);
            }
        } else {
            record.write(address.length + 3);
            record.write(0xFF);
            record.write(0xC0);
            record.write(0xC1);
            record.write(address, 0, address.length);
        }
        return record.toByteArray();
    }

    /**
     * Hands the advertisement to every LE scan that is running.
     */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -60, advertisingRecord());
        }
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        if (services.isEmpty()) {
            services.add(new BluetoothGattService(DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        for (BluetoothGattService service : services) {
            shadowOf(newGatt).addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowOf(newGatt).allowCharacteristicNotification(characteristic);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> shadowOf(newGatt).notifyConnection(mac));
    }

    /**
     * The GATT of the last connection the band accepted, or null.
     */
    public BluetoothGatt gatt() {
        return gatt;
    }

    public void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value.clone());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }
}
