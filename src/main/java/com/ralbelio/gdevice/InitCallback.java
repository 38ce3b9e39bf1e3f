package com.ralbelio.gdevice;

/**
 * Told when GDeviceInterface.init has applied the device configuration.
 */
public interface InitCallback {
    void initFinish();
}
