/*
 * Decides whether to load native patch libraries by comparing a version read from a patch file
 * with one held in memory for the APK. Callers must set both the patch file path and the APK
 * version text before calling loadPatchDirSo, and both are shared statics. Each text is scanned
 * for its first local_version= line. Only when the patch version compares strictly greater is each
 * .so file in the given folder loaded.
 */
package com.ralbelio.soupdate;

import android.content.Context;
import android.util.Log;

import com.ralbelio.gdevice.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Loads the patch .so files of a folder when the patch version ("local_version=x.y.z") is newer
 * than the APK's.
 */
public class GUpdateSoInterface {
    private static final String TAG = "SoUpdateLog";
    private static final String VERSION_KEY = "local_version=";
    private static String patchVerPath;
    private static String apkVersionBuf;

    public static void setPatchVerPath(String path) {
        patchVerPath = path;
    }

    public static void setAPKVersionBuf(String text) {
        apkVersionBuf = text;
    }

    /**
     * If the patch file cannot be read, for example because the path was never set, the exception
     * is logged and nothing is loaded.
     */
    public static void loadPatchDirSo(Context context, String dir) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(patchVerPath));
            StringBuilder patchText = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                patchText.append(line).append('\n');
            }
            reader.close();
            String patchVersion = getVersion(patchText.toString());
            String apkVersion = getVersion(apkVersionBuf);
            // Equal versions also stop here: patch 1.2.0 against APK 1.2 compares as 0 under
            // compareVersion, so no library loads.
            if (FileUtil.compareVersion(patchVersion, apkVersion) <= 0) {
                Log.i(TAG, "patch " + patchVersion + " is not newer than apk " + apkVersion);
                return;
            }
            File[] files = new File(dir).listFiles();
            // listFiles gives null when dir is not a readable folder, and that quietly ends the
            // call.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.getName().endsWith(".so")) {
                    System.load(file.getAbsolutePath());
                    Log.i(TAG, "loaded " + file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "loadPatchDirSo: " + e);
        }
    }

    /**
     * Trims each line and returns whatever follows the key on the first line that starts with it,
     * or an empty string when no line does.
     */
    private static String getVersion(String text) {
        for (String line : text.split("\n")) {
            if (line.trim().startsWith(VERSION_KEY)) {
                return line.trim().substring(VERSION_KEY.length());
            }
        }
        return "";
    }
}
