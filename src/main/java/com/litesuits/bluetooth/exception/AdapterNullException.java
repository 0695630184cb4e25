/*
 * Error for a missing Bluetooth adapter, fixed to code 303 and the message "Adapter Null".
 */
package com.litesuits.bluetooth.exception;

/**
 * BluetoothAdapter is Null.
 *
 */
@SuppressWarnings("JavadocReference")
public class AdapterNullException extends BleException {

    public AdapterNullException() {
        super(303, "Adapter Null");
    }
}
