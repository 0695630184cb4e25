package com.litesuits.bluetooth.exception;

/**
 * An exception occurred in the initiator about bluetooth.
 *
 */
@SuppressWarnings("JavadocReference")
public class InitiatedException extends BleException
{

	/**
	 * Fixed code 101 and message; no cause or detail can be attached.
	 */
	public InitiatedException()
	{
		super(101, "Initiated Exception Occurred! ");
	}

}
