package com.ralbelio.gdevice;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

public class CheckSimulator {
    /**
     * A device without a light sensor, or one whose tty drivers name a known qemu driver, is a
     * simulator.
     */
    public static boolean isSimulator(Context context) {
        return EquipmentPO.isEmulator(context) || hasQemuDrivers();
    }

    private static boolean hasQemuDrivers() {
        try {
            String content = new String(Files.readAllBytes(new File("/proc/tty/drivers").toPath()));
            for (String driver : EquipmentPO.known_qemu_drivers) {
                if (content.contains(driver)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // an unreadable drivers file names no driver
        }
        return false;
    }
}
