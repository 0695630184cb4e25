package com.litesuits.bluetooth.exception;

/**
 * Other bluetooth error with a custom description.
 *
 */
@SuppressWarnings("JavadocReference")
public class OtherException extends BleException
{

	/**
	 * Always code 301; the description is the only per-case detail.
	 */
	public OtherException(String description)
	{
		super(301, description);
	}
}
