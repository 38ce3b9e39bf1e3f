/*
 * Reads the system brightness settings and overrides brightness for the current activity's window
 * only, finding that activity through the static currentActivity field of Unity's UnityPlayer by
 * reflection. SetScreenBrightDark saves the system brightness into m_screenBrightness before it
 * applies a new value, and SetScreenBrightLight later applies that saved value again.
 */
package com.pelrera.nativeutils;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenBrightness {
    int m_screenBrightnessMode = 0;
    /**
     * Brightness that SetScreenBrightLight applies, on the 0 to 255 scale of the system setting.
     * It stays 128 until SetScreenBrightDark has run.
     */
    int m_screenBrightness = 128;
    Activity m_unityActivity;

    public int GetScreenBrightness() {
        int sb = 0;
        try {
            // Any failure, including a null activity, is logged and gives 0.
            sb = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ex) {
            Log.e("screen_brightness", ex.toString());
        }

        return sb;
    }

    public int GetScreenBrightnessMode() {
        int sbm = 0;
        try {
            sbm = Settings.System.getInt(getActivity().getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception ex) {
            Log.e("screen_brightness", ex.toString());
        }

        return sbm;
    }

    /**
     * The current system brightness is saved first, so SetScreenBrightLight can return to it.
     */
    public void SetScreenBrightDark(int value) {
        try {
            m_screenBrightnessMode = GetScreenBrightnessMode();
            Log.d("screen_brightness", "GetScreenBrightnessMode:" + m_screenBrightnessMode);
            m_screenBrightness = GetScreenBrightness();
            Log.d("screen_brightness", "GetScreenBrightness:" + m_screenBrightness);
            SetScreenBrightness(value);
        } catch (Exception ex) {
            Log.e("screen_brightness", ex.toString());
        }
    }

    public void SetScreenBrightLight() {
        SetScreenBrightness(m_screenBrightness);
    }

    void SetScreenBrightness(int value) {
        try {
            // The window is changed on the UI thread. The value is held in destBrightness for the
            // runnable.
            getActivity().runOnUiThread(new Runnable(){
                int destBrightness = value;
                public void run(){
                    Window window = getActivity().getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Window brightness is a 0 to 1 fraction, so 255 maps to 1.0 and 128 to about
                    // 0.502.
                    lp.screenBrightness = destBrightness / 255.0f;
                    window.setAttributes(lp);
                    Log.d("screen_brightness", "SetScreenBrightness:" + destBrightness);
                }
            });
        } catch (Exception ex) {
            Log.e("screen_brightness", ex.toString());
        }
    }

    Activity getActivity() {
        // The activity is looked up once and cached. If Unity's player class or field is absent,
        // null is returned and the lookup is tried again on the next call.
        if (m_unityActivity == null) {
            try {
                Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
                Field field = clazz.getDeclaredField("currentActivity");
                Object obj = field.get(clazz);
                m_unityActivity = (Activity) obj;
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                //noop
            }
        }
        return m_unityActivity;
    }

}
