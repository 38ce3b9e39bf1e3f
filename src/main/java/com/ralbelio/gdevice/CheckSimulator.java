package com.ralbelio.gdevice;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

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
            BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String driver : EquipmentPO.known_qemu_drivers) {
                    if (line.contains(driver)) {
                        reader.close();
                        return true;
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            // an unreadable drivers file names no driver
        }
        return false;
    }
}
