/*
 * Reports the height in pixels of a screen notch, with one public entry per detection route: four
 * vendor routes that query a system property, a system feature or vendor classes loaded by
 * reflection, plus a standard route through the window's display cutout on API 28 and later. Each
 * public method resolves a Window or Context from its argument and hands it to a private detector
 * that returns 0 when no notch is found. Every public method except getVIVOAndroidOScreenHeight
 * needs that argument to be an Activity. The detectors also write the shared static flag
 * m_isNotchScreen, so its value reflects only the most recent detection call, and the routes do
 * not all set it the same way.
 */
package com.ralbelio.gdevice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class ScreenFit {
    /**
     * Holds 0 or 1 as written by the detectors below; readers see whatever the last detection call
     * left, and nothing here resets it between calls.
     */
    public static int m_isNotchScreen;
    public static final String TAG = "GBase-Device-5";
    /**
     * Feature bit passed to the reflective isFeatureSupport query in isVIVONotchInScreen.
     */
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹槽
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;//是否有圆角

    /**
     * Precondition: appContext must be an Activity, or the cast throws ClassCastException. Returns
     * 0 unless the property check in isMiNotchScreen reports a notch.
     */
    public static int getMiAndroidOScreenHeight(Context appContext) {
        final Window window = ((Activity) appContext).getWindow();
        return getMiNotchHeight(window);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static boolean isMiNotchScreen() {
        boolean ret = false;
        // SystemProperties is hidden from the public SDK, so getInt is reached by reflection; any
        // failure, including a missing class or method, lands in the catch and yields false.
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getInt = classType.getMethod("getInt", String.class, int.class);
            int notch = (int) getInt.invoke(null, "ro.miui.notch", 0);
            ret = (notch == 1);
            // Set to 1 whenever the property read succeeds, even when the value is not 1, so on
            // this route the flag records that the property could be read rather than the notch
            // result.
            m_isNotchScreen = 1;
        } catch (Throwable e) {
            m_isNotchScreen = 0;
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static int getMiNotchHeight(Window w) {
        if (!isMiNotchScreen()) {
            Log.i(TAG, "isMiNotchScreen 00000");
            return 0;
        }
        final Context context = w.getContext();
        final Resources resources = context.getResources();

        /**
         * Mi Notch screen
         */
        int resourceId = resources.getIdentifier("notch_height", "dimen", "android");
        int notchHeight = 0;
        // getIdentifier returns 0 for an unknown resource, so a missing notch_height dimension
        // leaves the height at 0 instead of throwing.
        if (resourceId > 0) {
            notchHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return notchHeight;
    }

    /**
     * Precondition: appContext must be an Activity, or the cast throws ClassCastException.
     */
    public static int getOPPOAndroidOScreenHeight(Context appContext) {
        final Window window = ((Activity) appContext).getWindow();
        return getOPPONotchHeight(window);
    }

    /**
     * 获取OPPONotch高度
     */
    private static int getOPPONotchHeight(Window w) {
        if (!isOPPONotchScreen(w)) {
            return 0;
        } else {
            /**
             * OPPO Notch screen
             */

            /**
             * got the height of the Notch
             */
            Context context = w.getContext();
            // The status bar height stands in as the notch height, e.g. a 24dp status bar on a
            // screen of density 3.0 yields 72 px.
            int statusHgId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(statusHgId);
        }
    }

    /**
     * Any Context works here, since only its class loader and resources are used.
     */
    public static int getVIVOAndroidOScreenHeight(Context appContext) {
        return getVIVONotchHeight(appContext);
    }

    /**
     * get natch height for VIVO
     */
    private static int getVIVONotchHeight(Context context) {
        if (!isVIVONotchInScreen(context)) {
            m_isNotchScreen = 0;
            return 0;
        }
        /**
         * VIVO Notch screen
         */
        // As for OPPO, the status bar height is reported as the notch height.
        int statusHgId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int notchHeight = context.getResources().getDimensionPixelSize(statusHgId);
        m_isNotchScreen = 1;
        return notchHeight;
    }

    /**
     * 判断OPPONotch
     */
    private static boolean isOPPONotchScreen(Window w) {
        if (w == null) {
            m_isNotchScreen = 0;
            return false;
        }
        // The flag becomes 1 for any non-null window before the feature check, so it stays 1 even
        // when the feature is absent.
        m_isNotchScreen = 1;
        return w.getContext().getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isVIVONotchInScreen(Context context) {
        boolean isSupport = false;
        try {
            // The vendor class is loaded through the app's class loader; on devices without it,
            // ClassNotFoundException is logged and false is returned.
            Class<?> ftFeatureClass = context.getClassLoader().loadClass("com.util.FtFeature");
            Method isFeatureSupport = ftFeatureClass.getMethod("isFeatureSupport", int.class);
            isSupport = (boolean) isFeatureSupport.invoke(ftFeatureClass, NOTCH_IN_SCREEN_VIVO);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Returning from finally also discards any exception not caught above, so this method
            // never throws and reports false on every failure.
            return isSupport;
        }
    }

    /**
     * Precondition: appContext must be an Activity, or the cast throws ClassCastException.
     */
    public static int getHuaWeiAndroidOScreenHeight(Context appContext) {
        final Window window = ((Activity) appContext).getWindow();
        return isHuaWeiNotchScreen(window);
    }

    /**
     * 检测华为刘海屏，结果始终按非刘海屏处理
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static int isHuaWeiNotchScreen(Window w) {
        boolean ret = false;
        try {
            ClassLoader cl = w.getContext().getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(hwNotchSizeUtil);
            if (!ret) {
                m_isNotchScreen = 0;
                return 0;
            }
            m_isNotchScreen = 1;
            // The height computed here is discarded; the call also goes through isNotchScreen,
            // which may set the flag to 1 before the finally block below resets it.
            getHuaWeiNotchHeight(w);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "hasNotchInScreen ClassNotFoundException");
            m_isNotchScreen = 0;
            return 0;
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "hasNotchInScreen NoSuchMethodException");
            m_isNotchScreen = 0;
            return 0;
        } catch (Exception e) {
            Log.d(TAG, "hasNotchInScreen Exception");
            m_isNotchScreen = 0;
            return 0;
        } finally {
            // The finally block runs on every path, including after the early returns, so it
            // overrides each of them and leaves the flag at 0.
            m_isNotchScreen = 0;
            return 0;//非刘海屏
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static int getHuaWeiNotchHeight(Window w) {
        // Requires API 28 insets: isNotchScreen returns 0 when the decor view has no root insets
        // or no cutout, which skips the vendor query entirely.
        if (isNotchScreen(w) == 0) { //不是刘海屏，返回高度为0
            return 0;
        }
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = w.getContext().getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // Element 1 of the reflected int array is the result; a null or shorter array throws
            // into a catch, which returns 0 from ret.
            return ((int[]) get.invoke(HwNotchSizeUtil))[1];

        } catch (ClassNotFoundException e) {
            return ret[1];
        } catch (NoSuchMethodException e) {
            return ret[1];
        } catch (Exception e) {
            return ret[1];
        } catch (Throwable e) {
            return ret[1];
        }
    }

    public static int getAndroidPScreenHeight(Context appContext) {
        final Window window = ((Activity) appContext).getWindow();
        return isNotchScreen(window);
    }

    /**
     * 判断是否是刘海屏，返回刘海高度
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static int isNotchScreen(Window w) {
        // getRootWindowInsets returns null until the decor view is attached to a window, so
        // calling this too early, for example from onCreate, reports no notch.
        final WindowInsets windowInsets = w.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            m_isNotchScreen = 0; //非刘海屏
            return 0;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            m_isNotchScreen = 0; //非刘海屏
            return 0;
        }
        cutout.getBoundingRects();
        // getNotchHeight repeats the inset and cutout checks and is where this route sets the flag
        // to 1.
        return getNotchHeight(w);
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static int getNotchHeight(Window w) {

        final WindowInsets windowInsets = w.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            m_isNotchScreen = 0; //非刘海屏
            return 0;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            m_isNotchScreen = 0; //非刘海屏
            return 0;
        }
        cutout.getBoundingRects();

        m_isNotchScreen = 1; // 是刘海屏

        // Top safe inset in pixels, e.g. 0 for a cutout only on a side edge in portrait, or the
        // cutout's depth for a top notch.
        return cutout.getSafeInsetTop();

    }
}
