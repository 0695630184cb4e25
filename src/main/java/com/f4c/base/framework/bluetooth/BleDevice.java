package com.f4c.base.framework.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * A band seen in an LE scan: the device, its signal strength, the raw advertising record and the
 * name and mode (1 = update mode) read from that record.
 */
public class BleDevice {
    private BluetoothDevice device;
    private int rssi;
    private byte[] record;
    private int mode;
    private String name;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * The same array is stored and returned, with no copy, so a change made through either
     * reference is seen by the other.
     */
    public byte[] getRecord() {
        return record;
    }

    public void setRecord(byte[] record) {
        this.record = record;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
