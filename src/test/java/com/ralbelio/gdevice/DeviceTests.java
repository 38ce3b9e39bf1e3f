package com.ralbelio.gdevice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Helpers for the device tests: each test starts as a fresh process on a device with mounted
 * storage would, with the device library's static state at its start values.
 */
public final class DeviceTests {
    static void freshProcess() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.m_strResult = "";
        FileUtil.m_mapScreenInfoMsg = new HashMap<>();
        FileUtil.isExistScreenInfo = false;
        FileUtil.m_strAndroidDeviceGpuResult = "";
        FileUtil.allScreenInfo = new JSONObject();
        FileUtil.file_path = "";
        FileUtil.nDefaultScreenOffSet = 0;
        ConfigUtils.CONFIG_URL = "device_url_info_config.json";
        EquipmentPO equipment = EquipmentPO.getInstance();
        equipment.setNoNet(false);
        equipment.setM_strProjectID(null);
        equipment.setM_strFirstDeviceLevleJudgement(null);
        equipment.setM_strGpuHardWare(null);
        equipment.setInitCallback(null);
    }

    /** Runs the main looper, as Android would, until done holds (at most ten seconds). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Writes an entry of the game's obb, where the library looks for assets the APK lacks. */
    static void writeObb(Context context, String asset, String text) throws IOException {
        String pkg = context.getPackageName();
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main.0." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("assets/" + asset));
            zip.write(text.getBytes("UTF-8"));
        }
    }

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
