/*
 * Gathers device facts (CPU, GPU, RAM, storage, screen, root flag, emulator flag and a persistent
 * device id) into one shared EquipmentPO, and applies device-level and hardware JSON configuration
 * through FileUtil. contentInit drives everything: getEquipmentInfo fills the fields, ConfigUtils
 * supplies two config URLs, and the cached local JSON files are parsed at once. Unless noNet is
 * set, the files are then refetched, either on a background thread (asyncInit, ending in
 * InitCallback) or blocking (syncInit). A fetched response is written over the local file and then
 * parsed again from that file, so FileUtil always parses the stored copy. The field getters return
 * what contentInit last stored, so they hold defaults until it has run.
 */
package com.ralbelio.gdevice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;

import com.ralbelio.gdevice.hardware.CPUUtils;
import com.ralbelio.gdevice.hardware.gpu.GDeviceGLSurfaceView;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentPO {
    public static final String TAG = "GBase-Device-3";

    //gpu hardware controller
    private static boolean mbGetGpuInfoByNewFunction;
    /**
     * When mbGetGpuInfoByNewFunction is true, getEquipmentInfo creates and attaches this view, and
     * the callback posted by asyncInit reads the GPU strings from it and sets it back to null; it
     * is static, so it is shared by every caller.
     */
    private static GDeviceGLSurfaceView glSurfaceView;

    private boolean simulator;
    /**
     * Holds "1" when isRoot finds an su binary, otherwise "0".
     */
    private String breakFlag;
    /**
     * JSON-like string from getScreenResolution, with the larger screen side reported as height.
     */
    private String resolution;
    /**
     * Same value as uuid, taken from getUDID during getEquipmentInfo.
     */
    private String deviceId;
    private String uuid;
    /**
     * Total bytes of the data partition, or 0 if StatFs failed.
     */
    private long totalStorage;
    /**
     * Free bytes of external storage, or 0 when it is not mounted.
     */
    private long leftDisk;
    /**
     * RAM totals are a snapshot taken in getEquipmentInfo; they do not change until contentInit
     * runs again.
     */
    private long totalMemory;
    private long leftMemory;
    /**
     * Max CPU frequency string from CPUUtils, or "0" when that string was empty.
     */
    private String cpuSpeed;
    private String cpuHardware;
    private String cpuSerial;
    private String gpuHardware;
    private String gpuVendor;
    private String gpuVersion;
    private String gpuExtensions;
    /**
     * Public and also reachable through its getter and setter; nothing in this class reads it.
     */
    public String m_strFirstDeviceLevleJudgement = null;

    /**
     * When true, contentInit uses only the cached local JSON files, skips both network fetches,
     * and reportLog sends nothing.
     */
    private boolean noNet = false;
    private GDeviceScreenListener screenListener;
    /**
     * Called at most once per asynchronous contentInit: directly when noNet is set, otherwise
     * posted by asyncInit; syncInit never calls it.
     */
    private InitCallback initCallback;

    /**
     * Preferences name and key under which getUDID stores the generated id, so the id is reused on
     * later launches.
     */
    private static final String PREFS_FILE = "gank_device_id.xml";
    private static final String PREFS_DEVICE_ID = "gank_device_id";

    private String country;
    private String cpuABI;
    private int cpuCount;
    /**
     * Cached by getMacAddress after the first non-null read.
     */
    private String mac;
    static String[] known_qemu_drivers = {
            "goldfish"
    };

    /**
     * Only set and read through its setter and getter.
     */
    private String m_strProjectID;

    /**
     * The configuration file address corresponding to the url
     *
     */
    private String m_strConfigFileUrl = null;

    //gpu型号
    private String m_strGpuHardWare = null;
    /**
     * Device hardware information file address
     */
    private String m_strDeviceHardwareInfoUrl = null;

    /**
     * Package name
     */
    private String m_strPackageName;

    /**
     * Private so instances come only from getInstance.
     */
    private EquipmentPO() {
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile EquipmentPO singleton = null;

    /**
     * @return the EquipmentPO instance
     */
    public static EquipmentPO getInstance() {
        // The outer check avoids locking once the instance exists; the inner check, under the
        // class lock, keeps two threads that both saw null from each creating one.
        if (singleton == null) {
            synchronized (EquipmentPO.class) {
                if (singleton == null) {
                    singleton = new EquipmentPO();
                }
            }
        }
        return singleton;
    }

    /**
     * Fetches the online configuration files in the background and updates the local copies
     *
     */
    private void asyncInit(final Activity context) {
        // Handler() binds to the looper of the thread calling asyncInit, so the posted callback
        // and the GPU reads run on that thread, not on the worker; that thread must have a Looper.
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {

                String jsonRouteContent;

                // Each URL is fetched only when non-empty; dealDeviceLevel then saves the response
                // and reparses the local file.
                if (!TextUtils.isEmpty(m_strConfigFileUrl)) {
                    jsonRouteContent = HttpUtils.requestGet(m_strConfigFileUrl);
                    dealDeviceLevel(jsonRouteContent, context);
                }

                if (!TextUtils.isEmpty(m_strDeviceHardwareInfoUrl)) {
                    jsonRouteContent = HttpUtils.requestGet(m_strDeviceHardwareInfoUrl);
                    dealHardware(jsonRouteContent, context);
                }

                // The GPU strings are read only inside this posted task, so with no callback
                // registered they are never copied from the view.
                if (EquipmentPO.this.initCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            //set the hardware information to the inside
                            if (EquipmentPO.mbGetGpuInfoByNewFunction) {
                                // The view's strings are read on the handler thread, then the
                                // static view is cleared so the next getEquipmentInfo builds a new
                                // one on its own activity.
                                gpuHardware = glSurfaceView.getGpuName();
                                gpuVendor = glSurfaceView.getGpuVendor();
                                gpuVersion = glSurfaceView.getGpuVersion();
                                gpuExtensions = glSurfaceView.getGpuExtensions();
                                glSurfaceView = null;

                                // Mirrors the GPU name into m_strGpuHardWare, which
                                // loadHardwareInfo passes to FileUtil on later loads.
                                setM_strGpuHardWare(gpuHardware);

                                Log.i(TAG, "gpuHardware:" + gpuHardware + ", gpuVendor:" + gpuVendor + ", gpuVersion:" + gpuVersion + ", gpuExtensions:" + gpuExtensions);
                            }

                            EquipmentPO.this.initCallback.initFinish();
                        }
                    });
                }
                // Runs on the worker right after posting, so the report can be sent before
                // initFinish has run.
                reportLog();
            }
        }).start();
    }

    /**
     * A null response or unparsable JSON leaves device_level.json untouched; loadDeviceLevel still
     * runs, so the previously cached copy is applied after a failed fetch.
     */
    private void dealDeviceLevel(String jsonRouteContent, Context context) {
        JSONObject jsonContent = null;
        if (jsonRouteContent != null) {
            try {
                jsonContent = new JSONObject(jsonRouteContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonContent != null) {
                Log.i(TAG, "线上配置获取成功 jsonContent: " + jsonContent + "\n");
                FileUtil.saveContentToLocalFile(jsonContent, "device_level.json", context);
            }
        }

        loadDeviceLevel(context);
    }

    /**
     * Same flow as dealDeviceLevel, for device_hardware_info.json and loadHardwareInfo.
     */
    private void dealHardware(String jsonRouteContent, Context context) {
        JSONObject jsonContent = null;
        if (jsonRouteContent != null) {
            try {
                jsonContent = new JSONObject(jsonRouteContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonContent != null) {
                Log.i(TAG, "jsonContent: " + jsonContent + "\n");
                FileUtil.saveContentToLocalFile(jsonContent, "device_hardware_info.json", context);
            }
        }

        loadHardwareInfo(context);
    }

    /**
     * Determine if external storage is mounted
     */
    private static boolean externalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Get network type
     */
    protected static String getAPNType(Context context) {

        // This default is returned when there is no active network and also for any connected type
        // other than wifi or mobile, such as ethernet.
        String netType = "没有网络";// 网络类型(没有网络、wifi、2G、3G、4G)

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // LTE counts as 4G only when not roaming; a roaming LTE link fails every later test
            // and ends as "2G".
            if (subType == TelephonyManager.NETWORK_TYPE_LTE &&
                    !telephonyManager.isNetworkRoaming()) {
                netType = "4G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS ||
                    subType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                    subType == TelephonyManager.NETWORK_TYPE_EVDO_A &&
                            !telephonyManager.isNetworkRoaming()) {
                // Because && binds tighter than ||, the roaming test above applies only to EVDO_A,
                // so UMTS and HSDPA count as 3G even when roaming.
                netType = "3G";
            } else {
                // every other mobile network counts as 2G
                netType = "2G";
            }
        }
        return netType;
    }

    /**
     * Get free space in external storage
     */
    private static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are available blocks times block size, e.g. 1,000,000 blocks of 4096
            // bytes gives 4,096,000,000; both operands are long, so the product does not overflow
            // int.
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * Get brand
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Get device information
     */
    private void getEquipmentInfo(Activity context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // isRoot returns 0 or 1, stored here as the string "0" or "1".
        breakFlag = isRoot() + "";
        country = telephonyManager.getNetworkCountryIso();
        cpuABI = CPUUtils.getCpuAbi();
        cpuCount = CPUUtils.getCPUNumCores();
        cpuHardware = CPUUtils.getCpuName();
        cpuSerial = CPUUtils.getCPUSerial();
        CPUUtils.getMinCpuFreq().length();
        String m_strMaxCpuFreq = CPUUtils.getMaxCpuFreq(cpuCount);
        // An empty max-frequency string becomes "0"; any other string is kept as it is.
        cpuSpeed = (m_strMaxCpuFreq.length() == 0 ? 0 : m_strMaxCpuFreq) + "";
        CPUUtils.getCurCpuFreq().length();
        m_strAllCPUSpeed = CPUUtils.getAllCPUSpeed();

        //create the hardware check
        if (mbGetGpuInfoByNewFunction) {
            // glSurfaceView is static and attached as a 1x1 view. It is released once initFinish
            // has read the GPU strings, so a later init creates one on its own activity.
            if (glSurfaceView == null) {
                // Added to the activity at 1x1 pixels so it takes almost no screen space.
                glSurfaceView = new GDeviceGLSurfaceView(context);
                context.addContentView(glSurfaceView, new ViewGroup.LayoutParams(1, 1));
            }
        }

        // getUDID caches its result, so repeated contentInit calls keep the same id.
        deviceId = getUDID(context);
        // Also fills m_strResolution, m_nDpi and the pixel fields as a side effect.
        resolution = getScreenResolution(context);
        simulator = CheckSimulator.isSimulator(context);
        totalStorage = getTotalInternalMemorySize();
        leftDisk = getAvailableExternalMemorySize();
        // Snapshots only; call getAvailRAM or getTotalRAM for current values.
        totalMemory = getTotalRAM(context);
        leftMemory = getAvailRAM(context);
    }

    /**
     * Get language
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * On mobile, returns the first non-loopback IPv4 address in interface enumeration order; on
     * wifi, converts the WifiInfo address; no connection, any other type, or a SocketException
     * gives "".
     */
    public static String getLocalHostIp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isConnected()) {
            if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {//mobile gprs network
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {//wifi network
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                // WifiInfo gives the address as an int with the first octet in the low byte, which
                // intIP2StringIP unpacks.
                return intIP2StringIP(info.getIpAddress());
            }
        }
        return "";
    }

    /**
     * Get model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Get the mobile operator: China Mobile, China Unicom or China Telecom
     */
    @RequiresPermission("android.permission.READ_PRIVILEGED_PHONE_STATE")
    public static String getProvidersName(Context context) {

        // Returns "" without touching TelephonyManager when READ_PHONE_STATE is not granted.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))
            return "";

        TelephonyManager telphonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator name is tried first; the subscriber id is read only when that name is
        // null, and "unknow" is returned when both are null.
        String mphone = telphonyManager.getSimOperatorName();
        if (mphone == null) {
            try {
                mphone = telphonyManager.getSubscriberId();       //SIM卡的唯一标识：IMSI 国际移动用户识别码
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (mphone == null) {
                return "unknow";
            }
        }
        String providerName = "";

        // Matches numeric prefixes of a subscriber id or known operator name strings; anything
        // unmatched, including an empty operator name, returns "".
        if (mphone.startsWith("46000") || mphone.startsWith("46002")
                || mphone.startsWith("46007")) {
            providerName = "中国移动";
        } else if (mphone.startsWith("46001") || mphone.startsWith("46006")
                || mphone.equalsIgnoreCase("CUCC")
                || mphone.equals("中国联通")) {
            providerName = "中国联通";
        } else if (mphone.startsWith("46003")
                || mphone.startsWith("46005")
                || mphone.startsWith("46011")
                || mphone.equalsIgnoreCase("CTCC")
                || mphone.equals("中国电信")) {
            providerName = "中国电信";
        } else if (mphone.equalsIgnoreCase("cmcc")
                || mphone.equals("中国移动")) {
            providerName = "中国移动";
        }
        return providerName;
    }

    /**
     * m_strResolution keeps raw height*width, but the returned string always puts the larger side
     * as height: a 1080-high, 2340-wide landscape screen yields height 2340, width 1080, while
     * m_strResolution stays "1080*2340"; equal sides take the else branch with the same values.
     */
    private String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dpi = dm.densityDpi;
        m_strResolution = dm.heightPixels + "*" + dm.widthPixels;
        m_nDpi = dpi;
        m_nHeightPixels = dm.heightPixels;
        m_nWidthPixels = dm.widthPixels;
        if (m_nHeightPixels > m_nWidthPixels) {
            return "{'resolution': { 'height':" + dm.heightPixels + " , 'width':" + dm.widthPixels + " ,'dpi':" + dpi + "}}";
        } else
            return "{'resolution': { 'height':" + m_nWidthPixels + " , 'width':" + m_nHeightPixels + " ,'dpi':" + dpi + "}}";
    }

    /**
     * Return the system API level
     *
     */
    public static String getSdkAPILevel() {
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * Get the total internal storage space of the device, in bytes
     */
    private static long getTotalInternalMemorySize() {
        // Any exception from StatFs, such as an unreadable path, yields 0.
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get UUID
     */
    private String getUDID(Context ctx) {
        // The id is computed once per process and cached in uuid; a value already stored in prefs
        // takes priority, so the id stays the same across launches.
        if (uuid == null) {
            SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, 0);
            String id = prefs.getString(PREFS_DEVICE_ID, null);

            if (id != null) {
                // Use the ids previously computed and stored in the prefs file
                uuid = id;
            } else {
                final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Use the Android ID unless it's broken, in which case fall back on deviceId,
                // unless it's not available, then fall back on a random number which we store
                // to a prefs file
                try {
                    // A usable Android ID is hashed into a name-based UUID, so the same Android ID
                    // always gives the same uuid; an empty ID or the listed constant falls through
                    // to the next source.
                    if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    } else {
                        // When both the app's target SDK and the device are Q or higher, a random
                        // UUID is used without trying the telephony device id.
                        if(ctx.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            uuid = UUID.randomUUID().toString();
                        }else {
                            // The telephony device id is tried only with READ_PHONE_STATE granted;
                            // a missing permission or a null id falls back to a random UUID.
                            if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                                final String deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

                                if (deviceId != null) {
                                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                                } else {
                                    uuid = UUID.randomUUID().toString();
                                }
                            } else {
                                uuid = UUID.randomUUID().toString();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, such as from getBytes, are only logged here.
                    Log.e("EquipmentInfoCollection", e.getMessage());
                }

                // Write the value out to the prefs file
                prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
            }
        }
        return uuid;
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Treats a device without a light sensor as an emulator
     */
    static boolean isEmulator(Context context) {
        return ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    /**
     * Checks only the two fixed su paths; if either exists the result is 1, and any exception is
     * logged and leaves 0.
     */
    private int isRoot() {
        int m_nRoot = 0;
        try {
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                m_nRoot = 0;
            } else {
                m_nRoot = 1;
            }
            Log.d("EC.isROOT", "result = " + m_nRoot);
        } catch (Exception e) {
            Log.e("isRoot", e.getMessage());
        }
        return m_nRoot;
    }

    /**
     * A missing or empty local file logs a warning and returns, leaving whatever configuration
     * FileUtil already holds; a JSON error is logged the same way.
     */
    private void loadDeviceLevel(Context context) {
        String jsonContent = FileUtil.readContentFromLocalFile(context, "device_level.json");
        if (TextUtils.isEmpty(jsonContent)) {
            Log.w(TAG, "loadDeviceLevel() device_level.json is empty");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
            Log.i(TAG, "本地配置获取成功 :jsonContent: " + jsonObj + "\n");
            FileUtil.parseConfigJson(jsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.w(TAG, "parse loadDeviceLevel exception");
        }
    }

    /**
     * Same as loadDeviceLevel for the hardware file, but an empty file returns silently.
     */
    private void loadHardwareInfo(Context context) {
        String jsonContent = FileUtil.readContentFromLocalFile(context, "device_hardware_info.json");
        if (TextUtils.isEmpty(jsonContent)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
            Log.i(TAG, "jsonContent: " + jsonObj + "\n");
            // Passes the current cpuHardware and m_strGpuHardWare, so it must run after
            // getEquipmentInfo; before the GPU callback has run, m_strGpuHardWare may still be
            // null.
            FileUtil.parseDeviceHardwareInfoFile(jsonObj, cpuHardware, m_strGpuHardWare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String readTxtFileInAssets(Context context) {
        try {
            InputStream is = context.getAssets().open(ConfigUtils.CONFIG_URL);
            DataInputStream dis = new DataInputStream(is);
            // Read the stream in chunks and decode it as UTF-8.
            char[] buf = new char[64];
            InputStreamReader sr = new InputStreamReader(dis, "UTF-8");
            StringBuilder sb = new StringBuilder();
            while (true) {
                int len = sr.read(buf);
                //If you do not read the data, end the data reading process.
                if (len == -1) {
                    break;
                }
                sb.append(buf, 0, len);
            }
            String jsonStr = sb.toString();
            dis.close();
            return jsonStr;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "readTxtFileInAssets() read device_url_info_config.json exception");
            return null;
        }
    }

    /**
     * Synchronize initialization and set up the calling program block until the initialization is complete
     *
     */
    private boolean syncInit(final Activity context) {
        // A single-thread executor runs the fetches off the caller's thread; shutdown() after
        // submit lets the queued task finish and then frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Callable<Integer> callable = new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {

                // resultNum encodes the path taken: online level adds 1, local level 2; online
                // hardware adds 3, local hardware 4. Totals: 4 means both online, 5 one online, 6
                // neither.
                int resultNum = 0;

                String jsonContent;
                //online configuration is not empty
                if (!TextUtils.isEmpty(m_strConfigFileUrl)) {
                    jsonContent = HttpUtils.requestGet(m_strConfigFileUrl);
                } else {
                    jsonContent = null;
                }

                // An empty URL and a failed request both leave jsonContent null and fall back to
                // the local file.
                if (jsonContent != null) {
                    dealDeviceLevel(jsonContent, context);
                    resultNum += 1;
                } else {
                    loadDeviceLevel(context);
                    resultNum += 2;
                }

                //online hardware information is not empty
                if (!TextUtils.isEmpty(m_strDeviceHardwareInfoUrl)) {
                    jsonContent = HttpUtils.requestGet(m_strDeviceHardwareInfoUrl);
                } else {
                    jsonContent = null;
                }

                if (jsonContent != null) {
                    dealHardware(jsonContent, context);
                    resultNum += 3;
                } else {
                    loadHardwareInfo(context);
                    resultNum += 4;
                }

                reportLog();

                return resultNum;
            }
        };

        Future<Integer> future = executor.submit(callable);
        executor.shutdown();
        int resultNum;
        boolean result = false;
        try {
            // get() blocks the caller until the task ends; only 4 (1 + 3, both fetches returned
            // content) yields true, and an exception from the task or an interrupt leaves result
            // false.
            resultNum = future.get();
            if (resultNum == 4) {
                result = true;
            }
            Log.d("synFunc", "resultNum=" + resultNum);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d("synFunc", "result=" + result);
        return result;
    }


    public boolean contentInit(Activity context, boolean isSync) {
        m_strPackageName = context.getPackageName();
        //Initialize device information, APN information
        getEquipmentInfo(context);
        //Obtain the addresses of the device level and hardware information configuration files
        ConfigUtils.UpdateUrl updateUrl = ConfigUtils.getConfigUrl(context);
        // Both URLs must be set before asyncInit or syncInit, which read these fields.
        m_strConfigFileUrl = updateUrl.getLevel();
        m_strDeviceHardwareInfoUrl = updateUrl.getHardware();

        // Cached JSON is applied before any fetch, so configuration is available even if the
        // network fails or noNet is set; cpuHardware is already filled by getEquipmentInfo.
        loadDeviceLevel(context);
        loadHardwareInfo(context);
        // The asynchronous path returns true at once and signals completion through initCallback;
        // the synchronous path blocks and returns syncInit's result, or true when noNet is set.
        if (!isSync) {
            if (noNet) {
                if (initCallback != null) {
                    initCallback.initFinish();
                }
            } else {
                //异步获取线上文数据，并更新
                asyncInit(context);
            }
        } else {
            if (noNet) {
                return true;
            }
            return syncInit(context);
        }

        return true;
    }

    public String getAllCpuSpeed() {
        return m_strAllCPUSpeed;
    }

    /**
     * Live available RAM in bytes from ActivityManager.MemoryInfo, read on every call rather than
     * cached.
     */
    public long getAvailRAM(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public String getBreakFlag() {
        return breakFlag;
    }

    public String getCountry() {
        return country;
    }

    public String getCpuABI() {
        return cpuABI;
    }

    /**
     * The int core count converted to its decimal string.
     */
    public String getCpuCount() {
        return String.valueOf(cpuCount);
    }

    /**
     * Get the CPU hardware name
     */
    public String getCpuHardware() {
        return cpuHardware;
    }

    public String getCpuSerial() {
        return cpuSerial;
    }

    public String getCpuSpeed() {
        return cpuSpeed;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Loading complete callback
     */
    public InitCallback getInitCallback() {
        return initCallback;
    }

    public long getLeftDisk() {
        return leftDisk;
    }

    public long getLeftMemory() {
        return leftMemory;
    }

    public int getM_nDpi() {
        return m_nDpi;
    }

    public float getM_nHeightPixels() {
        return m_nHeightPixels;
    }

    public float getM_nWidthPixels() {
        return m_nWidthPixels;
    }

    /**
     * Obtain the configuration file address of the URL
     *
     */
    public String getM_strConfigFileUrl() {
        return m_strConfigFileUrl;
    }

    /**
     * Device hardware information file address
     *
     */
    public String getM_strDeviceHardwareInfoUrl() {
        return m_strDeviceHardwareInfoUrl;
    }

    /**
     * Get the first device level judgement
     *
     */
    public String getM_strFirstDeviceLevleJudgement() {
        return m_strFirstDeviceLevleJudgement;
    }

    /**
     * Get gpu hardware information
     */
    public String getM_strGpuHardWare() {
        return m_strGpuHardWare;
    }

    /**
     * Getter for M_strPackageName
     */
    public String getM_strPackageName() {
        return m_strPackageName;
    }

    /**
     * Get the project ID
     *
     */
    public String getM_strProjectID() {
        return m_strProjectID;
    }

    public String getM_strResolution() {
        return m_strResolution;
    }


    /**
     * 获取Mac地址
     */
    @SuppressLint("MissingPermission")
    public String getMacAddress(Context context) {
        // Only a non-null address is cached, so a null result is read again on the next call.
        if (mac != null) {
            return mac;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        mac = wifiInfo.getMacAddress();
        return mac;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSdkVersion() {
        return Build.VERSION.RELEASE;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    /**
     * Get the total memory of the device, in bytes
     */
    public long getTotalRAM(Context context) {
        // totalMem from ActivityManager.MemoryInfo, in bytes, logged and returned live on every
        // call.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long m_strMemory = mi.totalMem;
        Log.i(TAG, "m_strMemory: " + m_strMemory);

        return m_strMemory;
    }

    public long getTotalStorage() {
        return totalStorage;
    }

    public boolean isNoNet() {
        return noNet;
    }


    public boolean isSimulator() {
        return simulator;
    }

    public void reportLog() {
        // Sends a fixed report through EventSubmit unless noNet is set.
        if (!noNet) {
            EventSubmit.getInstance().sendReport("16", "00", "00", "01");
        }
    }

    /**
     * Forwards to the registered listener; does nothing when none is set.
     */
    public void screenChanged() {
        if (this.screenListener != null) {
            screenListener.changed();
        }
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * Set the first device level judgement
     *
     */
    public void setM_strFirstDeviceLevleJudgement(String m_strFirstDeviceLevleJudgement) {
        this.m_strFirstDeviceLevleJudgement = m_strFirstDeviceLevleJudgement;
    }

    /**
     * Setter for M_strGpuHardWare
     */
    public void setM_strGpuHardWare(String m_strGpuHardWare) {
        this.m_strGpuHardWare = m_strGpuHardWare;
    }

    /**
     * Set the project ID
     *
     */
    public void setM_strProjectID(String m_strProjectID) {
        this.m_strProjectID = m_strProjectID;
    }

    /**
     * Must be set before contentInit to change whether it fetches, since contentInit reads it only
     * at that point.
     */
    public void setNoNet(boolean noNet) {
        this.noNet = noNet;
    }

    public void setScreenListener(GDeviceScreenListener screenListener) {
        this.screenListener = screenListener;
    }

    /**
     * Filled by getScreenResolution during getEquipmentInfo; null or 0 until contentInit has run.
     */
    private String m_strResolution = null;
    private int m_nDpi = 0;
    private float m_nHeightPixels = 0;
    private float m_nWidthPixels = 0;
    /**
     * Set from CPUUtils in getEquipmentInfo; "" until then.
     */
    private String m_strAllCPUSpeed = "";
}
