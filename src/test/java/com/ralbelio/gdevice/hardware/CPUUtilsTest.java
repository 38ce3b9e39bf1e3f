/*
 * Compares the CPU readers with what the machine running the test exposes: the ABI list from
 * Build, the core count from the sysfs cpu directories, and frequency strings that must be either
 * exactly -1000 or at least 1000000, with no core above the maximum.
 */
package com.ralbelio.gdevice.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPUUtilsTest {
    @Test
    public void cpuReadersDescribeThisMachine() {
        // getCpuAbi puts a comma after every ABI, trailing one included, e.g.
        // "arm64-v8a,armeabi-v7a,".
        assertEquals(String.join(",", Build.SUPPORTED_ABIS) + ",", CPUUtils.getCpuAbi());
        // The pattern takes exactly one digit, so cpu0 through cpu9 are counted and entries such
        // as cpufreq or cpuidle are not.
        int cores = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]")).length;
        assertEquals(cores, CPUUtils.getCPUNumCores());
        assertFalse(CPUUtils.getCpuName().isEmpty());
        assertNotEquals("unknown", CPUUtils.getCpuName());
        assertNotNull(CPUUtils.getCPUSerial());

        String max = CPUUtils.getMaxCpuFreq(cores);
        // Two calls with the same core count must agree.
        assertEquals(max, CPUUtils.getMaxCpuFreq(cores));
        assertTrue(max, max.equals("-1000") || Long.parseLong(max) >= 1000000);
        // Empty entries are allowed; every other per-core speed must not exceed the reported
        // maximum.
        for (String core : CPUUtils.getAllCPUSpeed().split(",")) {
            assertTrue(core.isEmpty() || Long.parseLong(core) <= Long.parseLong(max));
        }
    }
}
