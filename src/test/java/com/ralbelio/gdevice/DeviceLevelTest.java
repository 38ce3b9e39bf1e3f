/*
 * Robolectric tests for how GDeviceInterface turns local config JSON into a device level, a screen
 * size offset and a GPU clock. Each test resets the library's statics and calls preInit(400) so
 * that nothing goes to the network. It then points the library at a temporary game folder. apply
 * writes a config file there, replacing the placeholder CPU with this machine's CPU name, and
 * reruns syncInit so that the new file is read.
 */
package com.ralbelio.gdevice;

import static com.ralbelio.gdevice.DeviceTests.write;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralbelio.gdevice.hardware.CPUUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Device level, screen offset and GPU clock from the device_level.json and device_hardware_info.json
 * that a game puts in its own folder (setNewFilePath), on a device without network.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLevelTest {
    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    private Activity activity;
    /**
     * The CPU name as the library reads it, so a table key written as CPU matches this device.
     */
    private final String cpu = CPUUtils.getCpuName();

    @Before
    public void start() {
        DeviceTests.freshProcess();
        GDeviceInterface.preInit(400);
        GDeviceInterface.setNewFilePath(files.getRoot().getAbsolutePath());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void apply(String name, String json) throws Exception {
        // The replace is case-sensitive, so only the uppercase placeholder CPU becomes the real
        // name.
        write(new File(files.getRoot(), name), json.replace("CPU", cpu));
        GDeviceInterface.syncInit(activity);
    }

    private String level(String json) throws Exception {
        apply("device_level.json", json);
        return GDeviceInterface.getDeviceLevelResult(activity);
    }

    @Test
    public void levelComesFromTheProjectTableFirstThenByGradePriorityElseMedium() throws Exception {
        String tables = "{\"cpu_comparative_table\":[{\"CPU\":\"low\"}],\"gpu_comparative_table\":[{\"Adreno 740\":\"high\"}],"
                + "\"cpu_comparative_table_proj_custom\":{\"p7\":{\"CPU\":\"ultra\"}}}";
        GDeviceInterface.setDeviceGpuInfo("adreno 740");
        GDeviceInterface.setGradePriority("cpu");
        GDeviceInterface.setProjectID("p7");
        // Project p7 has a custom CPU table, and that table wins over the grade priority, giving
        // ultra.
        assertEquals("ultra", level(tables));
        GDeviceInterface.setProjectID("p8");
        // p8 has no custom entry, so cpu priority reads the common CPU table and gives low.
        assertEquals("low", level(tables));
        GDeviceInterface.setGradePriority("gpu");
        // With gpu priority, the GPU name is matched regardless of case, so the lowercase name
        // finds the capitalised key and gives high.
        assertEquals("high", level(tables));
        GDeviceInterface.setDeviceGpuInfo("Mali-G57");
        // This GPU is not in the GPU table, so the level falls back to the CPU table and gives
        // low.
        assertEquals("low", level(tables));
        // The lowercase cpu in another cpu is not replaced, so neither table matches and the level
        // is medium.
        assertEquals("medium", level(tables.replace("CPU", "another cpu")));
    }

    @Test
    public void emuiBelowTheBorderVersionDemotesListedHardwareOneStep() throws Exception {
        // The OS version property is set to 9.1.0 for this test only.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1.0");
        GDeviceInterface.setGradePriority("cpu");
        GDeviceInterface.setProjectID("p8");
        String config = "{\"cpu_comparative_table\":[{\"CPU\":\"high\"}],"
                + "\"device_level_demotion_table\":{\"p8\":{\"EMUI\":{\"borderOS\":\"EMUI 10.0\",\"cpu\":[\"CPU\"]}}}}";
        // 9.1.0 is below the border version 10.0 and the CPU is listed for p8, so high drops one
        // step to medium.
        assertEquals("medium", level(config));
        // With the border at 9.1, the version compares equal once trailing zeros are ignored, so
        // it is not below the border and there is no demotion.
        assertEquals("high", level(config.replace("EMUI 10.0", "9.1")));
        GDeviceInterface.setProjectID("p9");
        // p9 has no demotion entry, so high stays.
        assertEquals("high", level(config));
    }

    @Test
    public void screenOffsetComesFromTheScreenTableForThisModel() throws Exception {
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel("ELS-AN00");
        // Brand and model joined by a space match a name in the second entry's list, so a name may
        // be a single string or an array. The first entry's name does not match.
        apply("device_level.json", "{\"screen_table\":[{\"name\":\"HUAWEI P40\",\"info\":{\"size\":\"20\"}},"
                + "{\"name\":[\"HONOR X\",\"HUAWEI ELS-AN00\"],\"info\":{\"size\":\"36\",\"model\":\"ELS-AN00\"}}]}");
        // size is written as a string and read back as the int offset 36, and getAllScreenInfo
        // returns the whole matching info object.
        assertEquals(36, GDeviceInterface.getScreenSizeOffset());
        assertEquals("{\"size\":\"36\",\"model\":\"ELS-AN00\"}", GDeviceInterface.getAllScreenInfo());
    }

    /**
     * Builds one default_screen_config entry from optional match keys followed by the coefficient
     * and the offset.
     */
    private static String defaults(String match, double coefficient, int offset) {
        return "{" + match + "\"default_config\":{\"coefficient\":" + coefficient + ",\"default_screen_offset\":" + offset + "}}";
    }

    @Test
    public void otherwiseTheDefaultConfigForThePackageProjectOrTheRestScalesWithTheScreenRatio() throws Exception {
        // The default screen is 320 x 470: a ratio of 1.47, which maps onto 24 of 0..60.
        String pkg = "\"package_name\":[\"com.taltanor.qynlib\"],";
        apply("device_level.json", "{\"default_screen_config\":[" + defaults(pkg, 1.2, 40) + "]}");
        // The package-matched entry gives the ratio-derived offset rather than its configured 40,
        // and with no screen_table match the screen info stays empty.
        assertEquals(24, GDeviceInterface.getScreenSizeOffset());
        assertEquals("", GDeviceInterface.getAllScreenInfo());
        apply("device_level.json", "{\"default_screen_config\":[" + defaults(pkg, 1.6, 40) + "]}");
        // Raising the coefficient from 1.2 to 1.6 takes the same 320 x 470 screen from 24 down to
        // 0.
        assertEquals(0, GDeviceInterface.getScreenSizeOffset());

        String byProject = "{\"default_screen_config\":[" + defaults("\"package_name\":[\"com.other\"],", 1.2, 40) + ","
                + defaults("\"project_id\":[\"p7\"],", 1.2, 30) + "," + defaults("", 1.2, 20) + "]}";
        GDeviceInterface.setProjectID("p7");
        apply("device_level.json", byProject);
        // The package entry names another package, so p7 takes its project entry and gets 30.
        assertEquals(30, GDeviceInterface.getScreenSizeOffset());
        GDeviceInterface.setProjectID("p8");
        apply("device_level.json", byProject);
        // p8 matches no project entry, so the entry without match keys applies and gives 20.
        assertEquals(20, GDeviceInterface.getScreenSizeOffset());
        GDeviceInterface.setProjectID("p7");
        apply("device_level.json", byProject.replace(defaults("\"package_name\":[\"com.other\"],", 1.2, 40) + ",", ""));
        // With the package entry removed, the project entry comes first in the list and still
        // gives 30.
        assertEquals(30, GDeviceInterface.getScreenSizeOffset());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void screensLongerThan19point5By9TakeTheDefaultOffset() throws Exception {
        apply("device_level.json", "{\"default_screen_config\":[" + defaults("\"package_name\":[\"com.taltanor.qynlib\"],", 1.2, 40) + "]}");
        // At 360 x 800 dp the ratio is 2.22, above 19.5/9 ≈ 2.17, so the configured 40 is used as
        // it is.
        assertEquals(40, GDeviceInterface.getScreenSizeOffset());
    }

    @Test
    public void gpuClockComesFromTheCpuTableThenTheGpuModelTable() throws Exception {
        String tables = "{\"android_gpu_freq_from_cpu\":[{\"CPU\":\"900\"}],\"android_gpu_freq\":[{\"Mali-G57\":\"650\"}]}";
        GDeviceInterface.setDeviceGpuInfo("Mali-G57");
        apply("device_hardware_info.json", tables);
        // The CPU-keyed table is consulted first and gives 900.
        assertEquals("900", GDeviceInterface.getGpuClockSpeed());
        apply("device_hardware_info.json", tables.replace("CPU", "another cpu"));
        // Once the CPU key no longer matches, the GPU model entry gives 650.
        assertEquals("650", GDeviceInterface.getGpuClockSpeed());
    }
}
