package com.litesuits.bluetooth.exception;

import java.io.Serializable;

/**
 * Base of the bluetooth errors handed to the callbacks; it is passed on, never thrown.
 */
public abstract class BleException implements Serializable
{
	private int code;
	private String description;

	public BleException(int code, String description)
	{
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString()
	{
		// Only code and description are shown; there is no stack trace, because this is not a
		// Throwable.
		return "BleException { code=" + code + ", description='" + description + "' }";
	}
}
