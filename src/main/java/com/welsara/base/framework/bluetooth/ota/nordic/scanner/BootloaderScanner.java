package com.welsara.base.framework.bluetooth.ota.nordic.scanner;

public interface BootloaderScanner {

    /** The number used to modify the DFU device address. */
    int ADDRESS_DIFF = 1;
    long TIMEOUT = 5000;

    /**
     * Based on the provided address the method will scan for the possible bootloader device.
     *
     * @param address The address to search for.
     * @return The found device address.
     */
    String searchFor(String address);

}
