/*
 * Fixes one service, write characteristic and read characteristic, so callers can send data
 * without repeating the UUIDs. write waits for replies under the default timeout, while write_only
 * finishes as soon as the data is written.
 */
package com.f4c.base.framework.bluetooth;

import java.util.UUID;

import rx.Observable;

public class BleTunnel {
    UUID service;
    UUID characteristic;
    UUID characteristicRead;

    public BleTunnel(UUID service, UUID characteristic, UUID characteristicRead) {
        this.service = service;
        this.characteristic = characteristic;
        this.characteristicRead = characteristicRead;
    }

    public Observable<byte[]> write(String describe, byte[] buffer) {
        return BleApi.sendMsg(service, characteristic, characteristicRead, describe, buffer);
    }

    public Observable<byte[]> write_only(String describe, byte[] buffer) {
        return BleApi.sendMsg(service, characteristic, characteristicRead, describe, buffer, Integer.MAX_VALUE);
    }
}
