/*
 * Device and display queries served through a shared instance, which GetInstance creates once and
 * rebinds to whichever Context was passed last. DisplayCutout picks its check by API level. On
 * Android P and later it reads the window's insets. Below P it dispatches on the manufacturer name
 * to one vendor-specific hasNotch method. The Huawei, Xiaomi and vivo probes map reflection
 * failures to false, and the Build and Locale getters return an empty string when reading throws.
 */
package com.taltanor.qynlib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

//系统相关接口
public class QynSystemUtil {
    protected static QynSystemUtil Instance;
    private Context context;

    public static QynSystemUtil GetInstance(Context context)
    {
        if(null == Instance){
            Instance = new QynSystemUtil();
        }
        // Any Context with a different reference rebinds, null included. getIMEI and hasNotchHw
        // use this stored Context, so a usable one must be bound before either is called.
        if(Instance.context != context){
            Instance.Init(context);
        }
        return Instance;
    }

    private void Init(Context context){
        this.context = context;
    }

    /**
    * 判断手机是否有凹槽
    */
    public boolean DisplayCutout(Activity activity) {
        if(null == activity){
            return false;
        }
        int result = 0;
        // getRootWindowInsets is read without a null check, so the decor view must already be
        // attached to a window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            result = activity.getWindow()
                    .getDecorView()
                    .getRootWindowInsets()
                    .getDisplayCutout()
                    != null ? 1 : 0;
        } else {

            // Below P only four vendors are recognized, compared case-insensitively. Any other
            // manufacturer, or none, reports no cutout.
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null || manufacturer.isEmpty()) {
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
                return false;
            }
        }

        // result only ever holds 0 or 1, so this is true exactly when a cutout was detected.
        return result > 0;
    }

    public String getIMEI(){
        // Returns null only when no TelephonyManager is available. Exceptions from getDeviceId
        // reach the caller.
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getDeviceId();
        }
        return null;
    }

    //获取手机品牌
    public String getDeviceBrand() {
        try {
            return Build.BRAND;
        }catch (Exception e){
            return "";
        }
    }

    //获取手机型号
    public String getSystemModel() {
        try {
            return Build.MODEL;
        }catch (Exception e){
            return "";
        }
    }


    //获取手机系统语言
    public String getSystemLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        }catch (Exception e){
            return "";
        }
    }

    //获取手机系统版本号
    public String getSystemVersion() {
        try {
            return Build.VERSION.RELEASE;
        }catch (Exception e){
            return "";
        }
    }

    //获取手机状态栏高度
    public int getStatusBarHeight(Activity activity) {
        if(null == activity){
            return 0;
        }
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name. An id of 0 means it wasn't
        // found, and the height stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            // Loads the vendor class through the stored Context's class loader. Where the class is
            // absent, loading throws and ret stays false.
            ClassLoader cl = this.context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    public boolean hasNotchXiaoMi(Activity activity) {
        try {
            // Reads the ro.miui.notch property through SystemProperties.getInt via reflection,
            // defaulting to 0 when unset. Only 1 counts as a notch, and any reflection failure is
            // printed and gives false.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            //参数1表示有刘海，0表示无刘海
            return (int) get.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasNotchOPPO(Activity activity) {
        // Asks the package manager for a vendor feature flag. Unlike the other probes, this one
        // has no try, so its exceptions reach the caller.
        return activity
                .getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public boolean hasNotchVIVO(Activity activity) {
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Calls the static isFeatureSupport with the mask 0x00000020. A missing class or
            // method leaves ret false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
