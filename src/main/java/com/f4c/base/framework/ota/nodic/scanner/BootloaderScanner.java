/*
 * Contract for resolving a device address to a bootloader address, with shared constants.
 */
package com.f4c.base.framework.ota.nodic.scanner;

public interface BootloaderScanner {
	static final int ADDRESS_DIFF = 1;
	static final long TIMEOUT = 5000;
	
    public String searchFor(String deviceAddress);
}
