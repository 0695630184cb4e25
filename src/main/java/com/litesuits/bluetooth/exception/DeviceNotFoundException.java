/*
 * Error for a remote device that was not found, fixed to code 304.
 */
package com.litesuits.bluetooth.exception;

/**
 * Remote device not found.
 *
 */
@SuppressWarnings("JavadocReference")
public class DeviceNotFoundException extends BleException
{
	
	public DeviceNotFoundException()
	{
		super(304, "Adapter Null");
	}
}
