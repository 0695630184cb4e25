package com.litesuits.bluetooth.exception;

/**
 * Connection guide more than the time.
 *
 */
public class TimeoutException extends BleException
{

	/**
	 * Code 1 with a fixed message; no duration is recorded.
	 */
	public TimeoutException()
	{
		super(1, "Timeout Exception Occurred! ");
	}
}
