/*
 * Static facade that passes device, CPU, memory, storage, network and screen queries to the
 * EquipmentPO singleton and to static fields of FileUtil, often adding a string form of a numeric
 * result. It also starts setup: init stores a callback and calls contentInit with false, syncInit
 * calls contentInit with true and returns its result, and init4Ue runs an init on the main thread
 * whose callback signals the native side through nativeOnResult. Screen methods combine the stored
 * screen-info map, window insets and window metrics, choosing a path by API level. Setters for
 * project ID, grade priority, GPU text, file path and report URL change state that later calls
 * read.
 */
package com.ralbelio.gdevice;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class GDeviceInterface {

    public static final String TAG = "GBase-Device-1";
    /**
     * Returned by getGDeviceVersion and logged by init; getSdkVersion reads EquipmentPO instead
     * and does not use this value.
     */
    private static final String SDK_VERSION = "2.1.11.236131339";

    public static int getDpi() {
        return EquipmentPO.getInstance().getM_nDpi( );
    }

    public static String getLocalHostIp(Activity activity) {
        return EquipmentPO.getLocalHostIp(activity);
    }

    public static String getMacAddress(Activity activity) {
        return EquipmentPO.getInstance().getMacAddress(activity);
    }

    public static String getDeviceId() {
        return EquipmentPO.getInstance().getDeviceId( );
    }

    public static String getDeviceModel() {
        return EquipmentPO.getModel();
    }

    public static String getLanguage() {
        return EquipmentPO.getLanguage();
    }

    public static String getCountry() {
        return EquipmentPO.getInstance().getCountry( );
    }

    public static String getDeviceName() {
        return EquipmentPO.getBrand();
    }

    public static String getDeviceOs() {
        return EquipmentPO.getSdkAPILevel();
    }

    public static String getSdkVersion() {
        return EquipmentPO.getInstance().getSdkVersion( );
    }

    public static String getDeviceGpu() {
        return EquipmentPO.getInstance().getM_strGpuHardWare( );
    }

    public static void setDeviceGpuInfo(String str) {
        EquipmentPO.getInstance().setM_strGpuHardWare(str);
    }

    // cpu 型号
    public static String getCPUName() {
        return EquipmentPO.getInstance().getCpuHardware( );
    }

    public static String getCPUSpeed() {
        // 主频
        return EquipmentPO.getInstance().getCpuSpeed();
    }

    public static  String getCPUCount() {
        return EquipmentPO.getInstance().getCpuCount();
    }

    public static long getTotalStorage() {
        return EquipmentPO.getInstance().getTotalStorage( );
    }

    /**
     * The Str helpers turn a long into decimal text, e.g. 1024 becomes "1024".
     */
    public static String getTotalStorageStr() {
        return "" + getTotalStorage();
    }

    public static long getLeftDisk() {
        return EquipmentPO.getInstance().getLeftDisk( );
    }

    public static String getLeftDiskStr() {
        return "" + getLeftDisk();
    }

    public static long getTotalMemory() {
        return EquipmentPO.getInstance().getTotalMemory( );
    }

    public static String getTotalMemoryStr() {
        return "" + getTotalMemory();
    }

    public static long getLeftMemory() {
        return EquipmentPO.getInstance().getLeftMemory( );
    }

    public static String getLeftMemoryStr() {
        return "" + getLeftMemory();
    }

    public static boolean isSimulator() {
        return EquipmentPO.getInstance().isSimulator();
    }

    public static String isSimulatorStr() {
        // Boolean flattened to "1" or "0" for callers that only handle strings.
        return isSimulator() ? "1" : "0";
    }

    public static long getDeviceMemory(Activity activity) {
        return EquipmentPO.getInstance().getTotalRAM(activity);
    }

    public static String getDeviceMemoryStr(Activity activity) {
        return "" + getDeviceMemory(activity);
    }

    /**
     * Reads the same EquipmentPO value as getTotalStorage.
     */
    public static long getDeviceDisk() {
        return EquipmentPO.getInstance().getTotalStorage( );
    }

    public static String getDeviceDiskStr( ) {
        return "" + getDeviceDisk();
    }

    public static String getProvidersName(Activity activity) {
        return EquipmentPO.getProvidersName(activity);
    }

    public static String getAPNType(Activity activity) {
        return EquipmentPO.getAPNType(activity);
    }

    public static String getGDeviceVersion() {
        return SDK_VERSION;
    }

    /**
     * Unreal 插件引擎回调
     */
    public synchronized static native void nativeOnResult(String result);

    /**
     * 状态码 400 时标记为无网络
     */
    public static void preInit(int statusCode) {
        // Only status 400 sets the no-network flag; every other code leaves it as it was, so a
        // call here never clears it.
        if (statusCode == 400) {
            EquipmentPO.getInstance().setNoNet(true);
        }
    }

    /**
     * 同步初始化
     */
    public static boolean syncInit(Activity activity) {
        // Same contentInit as init but with the flag true; the boolean comes straight from
        // EquipmentPO.
        return EquipmentPO.getInstance().contentInit(activity, true);
    }

    /**
     * 查询当前屏幕高度偏移
     */
    public static int getScreenSizeOffset() {
        // The parse rules depend on whether FileUtil found screen info: with it, a missing size is
        // 0; without it, a missing size falls back to FileUtil's default offset.
        String screenSize = FileUtil.m_mapScreenInfoMsg.get("size");

        Log.i(TAG, "Screen size offset: " + screenSize);

        if (FileUtil.isExistScreenInfo) {
            if (screenSize == null) {
                return 0;
            }
            // On this path the text is parsed whole, so it has to be a plain integer such as "24".
            return Integer.valueOf(screenSize);
        } else {
            if (screenSize == null) {
                return FileUtil.nDefaultScreenOffSet;
            }

            // 去掉小数部分
            screenSize = screenSize.contains(".") ? screenSize.substring(0, (screenSize.lastIndexOf("."))) : screenSize;
            // Cutting at the last dot truncates instead of rounding, so "88.9" gives 88.
            return Integer.parseInt(screenSize);
        }
    }

    public static void setScreenChangeListener(GDeviceScreenListener screenListener) {
        EquipmentPO.getInstance().setScreenListener(screenListener);
    }

    /**
     * 传入projectID
     */
    public static void setProjectID(String projectID) {
        Log.i(TAG, "setProjectID:" + projectID);
        EquipmentPO.getInstance().setM_strProjectID(projectID);
    }

    public static void setGradePriority(String gradePriority) {
        Log.i(TAG, "setGradePriority:" + gradePriority);
        EquipmentPO.getInstance().setM_strFirstDeviceLevleJudgement(gradePriority);
    }

    public static int[] getSafeAreaArray(@NonNull Activity activity) {
        // Order is left, top, right, bottom, matching the Rect fields.
        int[] safeAreaArray = new int[4];
        Rect safeArea = getSafeArea(activity);
        safeAreaArray[0] = safeArea.left;
        safeAreaArray[1] = safeArea.top;
        safeAreaArray[2] = safeArea.right;
        safeAreaArray[3] = safeArea.bottom;
        return safeAreaArray;
    }

    public static Rect getSafeArea(@NonNull Activity activity) {
        Rect safeArea = new Rect();
        // DisplayCutout needs API 28, so older devices put the same screen offset on all four
        // sides, e.g. an offset of 80 gives (80, 80, 80, 80).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            int screenSize = GDeviceInterface.getScreenSizeOffset();
            safeArea.set(screenSize, screenSize, screenSize, screenSize);
            return safeArea;
        }

        WindowInsets windowInsets =
                activity.getWindow().getDecorView().getRootWindowInsets();
        // getRootWindowInsets returns null while the decor view is not attached to a window, so an
        // all-zero rect comes back then.
        if (windowInsets == null) {
            return safeArea;
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        // With no cutout the rect stays all zero.
        if (displayCutout != null) {
            safeArea.set(displayCutout.getSafeInsetLeft(),
                    displayCutout.getSafeInsetTop(),
                    displayCutout.getSafeInsetRight(),
                    displayCutout.getSafeInsetBottom());
        }
        return safeArea;
    }

    public static String getGpuClockSpeed() {
        Log.i(TAG, "getGpuClockSpeed  : " + FileUtil.m_strAndroidDeviceGpuResult);
        // Returns FileUtil's stored GPU result string as it stands, with no parsing.
        return FileUtil.m_strAndroidDeviceGpuResult;
    }

    public static String getResolution() {
        return EquipmentPO.getInstance().getResolution();
    }

    public static String getSdkAPILevel() {
        return EquipmentPO.getSdkAPILevel();
    }

    public static String getCpuSpeed(){
        return EquipmentPO.getInstance().getCpuSpeed();
    }

    public static String getCpuCount() {
        return EquipmentPO.getInstance().getCpuCount();
    }

    public static String getCpuABI() {
        return EquipmentPO.getInstance().getCpuABI();
    }

    public static String getCpuHardware() {
        return EquipmentPO.getInstance().getCpuHardware();
    }

    public static String getCpuSerial() {
        return EquipmentPO.getInstance().getCpuSerial();
    }

    public static String getBreakFlag() {
        return EquipmentPO.getInstance().getBreakFlag();
    }

    public static String getAllCpuSpeed() {
        return EquipmentPO.getInstance().getAllCpuSpeed();
    }

    /**
     * Second spelling of getAllCpuSpeed; both return the same EquipmentPO value.
     */
    public static String getAllCPUSpeed() {
        return EquipmentPO.getInstance().getAllCpuSpeed();
    }

    public static void setNewFilePath(String filePath) {
        // Writes FileUtil's static path directly, so it affects later file work that reads it.
        FileUtil.file_path = filePath;
    }

    public static String getDeviceLevelResult(Activity activity) {
        // Returns FileUtil's stored result string rather than computing a grade here.
        return FileUtil.m_strResult;
    }

    /**
     * 设置是否上报事件以及上报地址，空地址关闭上报
     */
    public static void updateSubmit(String eventSubmitUrl) {
        Log.i(TAG, "update submit url: " + eventSubmitUrl);
        EventSubmit.updateSubmitUrl(eventSubmitUrl);
    }

    public static String getAllScreenInfo() {
        // Gives "" when no screen info was found, so callers can test for an empty string.
        if (FileUtil.isExistScreenInfo) {
            Log.i(TAG, "all screen info: " + FileUtil.allScreenInfo.toString());
            return FileUtil.allScreenInfo.toString();
        }
        return "";
    }

    public static String getOpenGLVersion(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns "" when the activity service is unavailable, rather than a version string.
        if (activityManager == null) {
            return "";
        }
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        String openGLVersion = configurationInfo.getGlEsVersion();
        Log.i(TAG, "OPENGL VERSION :" + openGLVersion + "\n");

        return openGLVersion;
    }

    /**
     *  初始化函数
     */
    public static void init(Activity activity, InitCallback callback) {
        // 初始化sdk信息
        Log.i(TAG, "SDK version is : " + SDK_VERSION );
        // The callback is stored before contentInit runs, so it is already registered when
        // contentInit reports back.
        EquipmentPO.getInstance( ).setInitCallback(callback);
        EquipmentPO.getInstance( ).contentInit(activity, false);
    }

    public static void requestPermission(Activity activity) {
        // Runtime permission checks apply from API 23; below that the method does nothing.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PRECISE_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PRECISE_PHONE_STATE);
            }
            // Only one request may be pending, so the missing permissions go in one request: code
            // 22 when it holds READ_PHONE_STATE, else 23.
            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]),
                        permissions.contains(Manifest.permission.READ_PHONE_STATE) ? 22 : 23);
            }
        }
    }

    public static void init4Ue(Activity activity) {
        // Off the main thread the work is posted to the UI thread, so this method returns before
        // initialization begins; on the main thread it runs inline.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
             activity.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     initUnreal(activity);
                 }
             });
         } else {
             initUnreal(activity);
         }
    }

    private static void initUnreal(Activity activity) {
        // Replaces any callback set earlier through init; when setup finishes, the native side
        // receives "1".
        EquipmentPO.getInstance().setInitCallback(new InitCallback() {
            @Override
            public void initFinish() {
                GDeviceInterface.nativeOnResult("1");
            }
        });

        EquipmentPO.getInstance().contentInit(activity, false);
    }

    public static void ueLogcat(String msg) {
        // Fixed tag, so log lines from the native side can be filtered apart from this class's
        // TAG.
        Log.i("GBase-Device-unreal", msg);
    }

    /**
     * 获取应用可用的屏幕区域的高度。
     *
     * @return  获取应用可用的屏幕区域的高度
     *          30 以上获取的是当前窗口高度
     */
    public static String getHeightPixels(Activity activity) {
        String pixels = "";
        DisplayMetrics dm;
        WindowManager windowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // From API 30 the height comes from the current window's bounds. Below that it reads the
        // noncompatHeightPixels field of DisplayMetrics by reflection and uses Display.getHeight
        // when that does not yield an Integer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics resizedMetrics = windowManager.getCurrentWindowMetrics();
            // Appending an int to "" gives its decimal text, e.g. 2340 becomes "2340".
            pixels += resizedMetrics.getBounds().height();

            Log.i(TAG, "0getHeightPixels :" + pixels + "\n");
        } else {
            Display display = windowManager.getDefaultDisplay();
            dm = new DisplayMetrics();
            display.getMetrics(dm);

            Object obj = ReflectionUtil.getFiledObj(dm, "android.util.DisplayMetrics", "noncompatHeightPixels", new Class[]{Integer.TYPE});
            if (obj instanceof Integer){
                pixels = obj.toString();
                Log.i(TAG, "1getHeightPixels :" + pixels + "\n");
            } else {
                pixels = String.valueOf(display.getHeight());
                Log.i(TAG, "2getHeightPixels :" + pixels + "\n");
            }
        }
        return pixels;
    }

    public static String getHeightPixels() {
        // Overload without an activity returns the value EquipmentPO already stores instead of
        // measuring the window.
        return String.valueOf(EquipmentPO.getInstance( ).getM_nHeightPixels());
    }

    /**
     * 获取应用可用的屏幕区域的宽度。
     *
     * @return  获取应用可用的屏幕区域的宽度
     *          30 以上获取的是当前窗口宽度
     */
    public static String getWidthPixels(Activity activity){
        String pixels = "";
        DisplayMetrics dm;
        WindowManager windowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);

        // Same API 30 split as getHeightPixels, with noncompatWidthPixels and Display.getWidth as
        // the older-API path and fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics resizedMetrics = windowManager.getCurrentWindowMetrics();
            pixels += resizedMetrics.getBounds().width();

            Log.i(TAG, "0getWidthPixels :" + pixels + "\n");
        } else {
            Display display = windowManager.getDefaultDisplay();
            dm = new DisplayMetrics();
            display.getMetrics(dm);

            Object obj = ReflectionUtil.getFiledObj(dm, "android.util.DisplayMetrics", "noncompatWidthPixels", new Class[]{Integer.TYPE});
            if (obj instanceof Integer){
                pixels = obj.toString();
                Log.i(TAG, "1getWidthPixels :" + pixels + "\n");
            } else {
                pixels = String.valueOf(display.getWidth());
                Log.i(TAG, "1getWidthPixels :" + pixels + "\n");
            }
        }
        return pixels;
    }

    public static String getWidthPixels() {
        // Returns EquipmentPO's stored width, so it matches the window only if EquipmentPO has
        // already set it.
        return String.valueOf(EquipmentPO.getInstance( ).getM_nWidthPixels());
    }

}
