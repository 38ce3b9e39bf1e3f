/*
 * Static device and display queries that take the Activity directly and store no Context, plus
 * fullScene for immersive mode. DisplayCutout reads window insets on Android P and later. Below P
 * it dispatches on the manufacturer to four vendor probes and logs the API level, plus why the
 * fallback gave up. The Build and Locale getters return an empty string if reading throws.
 * fullScene keeps the screen on, hides the system bars and ignores any failure.
 */
package com.taltanor.qynlib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

//系统相关接口
public class SystemUtil {
    public static boolean DisplayCutout(Activity activity) {
        if(null == activity){
            return false;
        }
        Log.i("SQ","当前手机API版本为"+Build.VERSION.SDK_INT);
        int result = 0;
        // The decor view must be attached, because getRootWindowInsets is dereferenced without a
        // null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            result = activity.getWindow()
                    .getDecorView()
                    .getRootWindowInsets()
                    .getDisplayCutout()
                    != null ? 1 : 0;
        } else {

            // Only Huawei, Xiaomi, OPPO and vivo are matched, case-insensitively. Every other or
            // missing manufacturer logs a reason and returns false.
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null || manufacturer.isEmpty()) {
                Log.i("QYNTAG", "manufacturer为空");
                return false;
            }

            if (manufacturer.equalsIgnoreCase("HUAWEI")) {

                result = hasNotchHw(activity) ? 1 : 0;
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {

                result = hasNotchXiaoMi(activity) ? 1 : 0;
            } else if (manufacturer.equalsIgnoreCase("oppo")) {

                result = hasNotchOPPO(activity) ? 1 : 0;
            } else if (manufacturer.equalsIgnoreCase("vivo")) {

                result = hasNotchVIVO(activity) ? 1 : 0;
            } else

            {
                Log.i("QYNTAG", "非华为 小米 OPPO VIVO手机");
                return false;
            }
        }

        // result is 0 or 1, so this is true only when a cutout was found.
        return result > 0;
    }

    //获取手机品牌
    public static String getDeviceBrand() {
        try {
            return Build.BRAND;
        }catch (Exception e){
            return "";
        }
    }

    //获取手机型号
    public static String getSystemModel() {
        try {
            return Build.MODEL;
        }catch (Exception e){
            return "";
        }
    }


    //获取手机系统语言
    public static String getSystemLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        }catch (Exception e){
            return "";
        }
    }

    //获取手机系统版本号
    public static String getSystemVersion() {
        try {
            return Build.VERSION.RELEASE;
        }catch (Exception e){
            return "";
        }
    }

    //获取手机状态栏高度
    public static int getStatusBarHeight(Activity activity) {
        if(null == activity){
            return 0;
        }
        int result = 0;
        // The dimension is found by name in the android package. The height is logged only when
        // the id is non-zero; otherwise 0 is returned.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
            Log.i("SQ","状态栏高度:"+result);
        }
        return result;
    }

    public static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            // Uses the activity's class loader, so a null activity throws inside the try and the
            // result stays false.
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    public static boolean hasNotchXiaoMi(Activity activity) {
        try {
            // Reads ro.miui.notch through SystemProperties.getInt via reflection with a default of
            // 0. Only 1 means a notch, and failures are printed and give false.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            //参数1表示有刘海，0表示无刘海
            return (int) get.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasNotchOPPO(Activity activity) {
        // No try here, so a null activity or a package manager error propagates.
        return activity
                .getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Passes the mask 0x00000020 to the static isFeatureSupport. Any reflection failure
            // leaves ret false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //全场景
    public static void fullScene(Context mContext){
        // The Activity cast sits inside the try, so a non-Activity Context fails silently and
        // nothing changes.
        if(null == mContext){
            return;
        }

        // FLAG_KEEP_SCREEN_ON keeps the display awake while the window is visible. The UI flags
        // lay content out behind both system bars and hide them. IMMERSIVE_STICKY lets a swipe
        // show them briefly before they hide again.
        try {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }catch (Exception e){

        }

    }

}
