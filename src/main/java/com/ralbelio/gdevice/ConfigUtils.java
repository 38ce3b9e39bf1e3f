/*
 * Loads a JSON config that names two update links and returns them as an UpdateUrl holder. It
 * looks in the app's assets first and falls back to the OBB file. The constants name three config
 * files, but only CONFIG_URL is read here.
 */
package com.ralbelio.gdevice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    public static final String  TAG                       = "GBase-Device-4";
    /**
     * Not final, so the file name can be reassigned before getConfigUrl is called.
     */
    public static String        CONFIG_URL                = "device_url_info_config.json";
    public static String        CONFIG_LEVEL              = "device_level.json";
    public static String        CONFIG_HARDWARE           = "device_hardware_info.json";

    /**
     * Returns null when neither source yields text or the text is not valid JSON, and otherwise
     * returns a filled UpdateUrl.
     */
    public static UpdateUrl getConfigUrl(Context context) {
        String json;
        UpdateUrl url = new UpdateUrl();
        json = FileUtil.getAssetsFile(CONFIG_URL, context);
        // assets中没有时从obb文件读取
        if (TextUtils.isEmpty(json)) {
            json = FileUtil.readObbFileContent(context, CONFIG_URL);
        }

        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(json);
            } catch (JSONException e) {
                jsonObj = null;
                e.printStackTrace();
                Log.w(TAG, "parse configUrl exception");
            }
            if (jsonObj == null) {
                Log.w(TAG, String.format("jsonObj is null(%s format json error)", CONFIG_URL));
                return null;
            }

            // level link
            url.setLevel(jsonObj.optString("device_level"));
            // hardware link
            url.setHardware(jsonObj.optString("device_hardware_info"));
            // optString gives an empty string for a missing key, so any valid JSON object, even
            // one with neither key, yields a non-null holder.
            return url;
        }

        return null;

    }

    public static class UpdateUrl {
        private String level    = "";
        private String hardware = "";


        public String getHardware() {
            return hardware;
        }

        public String getLevel() {
            return level;
        }


        public void setHardware(String hardware) {
            this.hardware = hardware;
        }

        public void setLevel(String level) {
            this.level = level;
        }

    }
}
