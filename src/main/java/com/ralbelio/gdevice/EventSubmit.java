/*
 * Builds a JSON snapshot of device, hardware and screen data and posts it with a joined event code
 * to a configurable report URL on a background thread. The static switch and URL, both set through
 * updateSubmitUrl, decide whether the public four-code sendReport sends anything and where it
 * goes. Each report reads EquipmentPO, ScreenFit and FileUtil state at the moment it is built, so
 * values that those classes fill in later do not appear in earlier reports.
 */
package com.ralbelio.gdevice;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSubmit {
    public static final String TAG = "GBase-Device-200";
    private static final String DEFAULT_SUBMIT_URL = "http://203.0.113.15:8080";
    /**
     * Static, so every caller shares one target; only updateSubmitUrl changes it after class load.
     */
    private static String m_strSubmitUrl = DEFAULT_SUBMIT_URL;
    /**
     * Starts true, so reports go to the default address until updateSubmitUrl is given an empty
     * string.
     */
    private static boolean isSubmitOpened = true;
    private static EventSubmit _instance = null;


    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static EventSubmit getInstance(){
        if (_instance == null) {
            _instance = new EventSubmit();
        }
        return _instance;
    }

    private void sendReport(String code1,
                            String code2,
                            String code3,
                            String code4,
                            String msg){
        // The codes are joined with no separator, so ("1","23","","") and ("12","3","","") both
        // give the code "123".
        final String strCode = code1 + code2 + code3 + code4;

        JSONObject object = new JSONObject();
        //给json对象添加自定义信息
        try {
            object.put("packagename", EquipmentPO.getInstance().getM_strPackageName());
            object.put("apilevel", EquipmentPO.getSdkAPILevel());
            object.put("platform", "android");
            // 没有配置 projectID 时默认使用 "109"
            object.put("projectid",
                    TextUtils.isEmpty(EquipmentPO.getInstance().getM_strProjectID()) ? "109" : EquipmentPO.getInstance().getM_strProjectID());
            // Brand and model are joined by one space into a single field.
            object.put("device", EquipmentPO.getBrand() + " " + EquipmentPO.getModel());
            object.put("cpu", EquipmentPO.getInstance().getCpuHardware());
            object.put("gpu", EquipmentPO.getInstance().getM_strGpuHardWare());
            object.put("mem", EquipmentPO.getInstance().getTotalMemory());
            object.put("disk", EquipmentPO.getInstance().getTotalStorage());
            object.put("screenheight", GDeviceInterface.getScreenSizeOffset());
            object.put("isnotchscreen", ScreenFit.m_isNotchScreen);
            object.put("resolution", EquipmentPO.getInstance().getM_strResolution());
            object.put("dpi", EquipmentPO.getInstance().getM_nDpi());
            object.put("defaultheight", FileUtil.nDefaultScreenOffSet);
            // 只有msg非空时才存储
            if (msg.length() > 0) {
                object.put("msg", msg);
            }
        } catch (JSONException e) {
        }

        // Any JSONException above is swallowed, so this string holds whatever fields were added
        // before it.
        final String strInfo = object.toString();
        // The POST runs on a new thread so the caller does not wait on the network. m_strSubmitUrl
        // is read only when the thread runs, so a URL change made in between sends this report to
        // the new address.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("code", strCode);
                map.put("info", strInfo);
                String result = HttpUtils.httpPost(m_strSubmitUrl, map);
                // httpPost returns the server's body on success and the exception's text on
                // failure, so either one is logged here.
                if (result != null) {
                    Log.i(TAG, m_strSubmitUrl + " sendPostAsync onResponse:" + result);
                }
            }
        }).start();
    }

    // 空地址关闭上报；地址不合法时使用默认地址
    public static void updateSubmitUrl(String submitUrlParams) {
        if (TextUtils.isEmpty(submitUrlParams)) {
            isSubmitOpened = false;
        } else {
            isSubmitOpened = true;
            // A value that fails the URL pattern still turns reporting on and points it at the
            // default address rather than switching it off.
            if (Patterns.WEB_URL.matcher(submitUrlParams).matches()) {
                m_strSubmitUrl = submitUrlParams;
            } else {
                m_strSubmitUrl = DEFAULT_SUBMIT_URL;
            }
        }
    }

    /**
     * Returns at once while reporting is off; otherwise it passes an empty msg, so the "msg" field
     * is left out of the JSON.
     */
    public void sendReport(String code1, String code2, String code3, String code4){
        if (isSubmitOpened == false)
            return;
        sendReport(code1, code2, code3, code4, "");
    }
}
