package com.ralbelio.gdevice;

/**
 * Told by EquipmentPO.screenChanged when the screen changes.
 */
public interface GDeviceScreenListener {
    void changed();
}
