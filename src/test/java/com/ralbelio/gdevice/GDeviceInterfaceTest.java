/*
 * Robolectric tests for GDeviceInterface's startup paths, config fetching, reports and device
 * getters. Before each test the library statics are reset, a local DeviceServer serves files from
 * a temporary folder and receives reports at its report URL, and a fresh activity is built. The
 * server is stopped after each test. onlineConfigs makes the config-URL file come from the obb and
 * points its two URLs at that server, so that init and syncInit fetch, save and apply those
 * copies. await drives the main looper until the asynchronous steps finish.
 */
package com.ralbelio.gdevice;

import static com.ralbelio.gdevice.DeviceTests.await;
import static com.ralbelio.gdevice.DeviceTests.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ralbelio.gdevice.hardware.CPUUtils;

import devserver.DeviceServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GDeviceInterfaceTest {
    @Rule
    public TemporaryFolder online = new TemporaryFolder();
    private DeviceServer server;
    private Activity activity;
    /**
     * The device's CPU name, used as the key that the online level table rates high.
     */
    private final String cpu = CPUUtils.getCpuName();

    @Before
    public void start() throws Exception {
        DeviceTests.freshProcess();
        server = new DeviceServer(online.getRoot());
        // Each test's reports reach this server, so the tests can assert how many reports were
        // received.
        GDeviceInterface.updateSubmit(server.url("report"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The config URLs of a game whose APK lacks them in assets: they come from its obb. */
    private void onlineConfigs(String level, String hardware) throws Exception {
        // A file name the APK's assets lack, so the lookup falls through to the obb written next.
        ConfigUtils.CONFIG_URL = "online_url_config.json";
        DeviceTests.writeObb(activity, ConfigUtils.CONFIG_URL, "{\"device_level\":\"" + server.url(level)
                + "\",\"device_hardware_info\":\"" + server.url(hardware) + "\"}");
        // The online level file rates this CPU high and yields offset 50, and the online hardware
        // file gives 900.
        write(new File(online.getRoot(), "device_level.json"),
                "{" + screenConfig(50) + ",\"cpu_comparative_table\":[{\"" + cpu + "\":\"high\"}]}");
        write(new File(online.getRoot(), "device_hardware_info.json"), "{\"android_gpu_freq\":[{\"Mali-G57\":\"900\"}]}");
    }

    /** A default_screen_config whose remaining (default) entry gives the offset. */
    private static String screenConfig(int offset) {
        // The first entry matches only another package, so the entry without match keys applies,
        // and its offset is what getScreenSizeOffset returns in these tests.
        return "\"default_screen_config\":[{\"package_name\":[\"com.other\"],\"default_config\":{\"coefficient\":1.0,"
                + "\"default_screen_offset\":40}},{\"default_config\":{\"coefficient\":1.0,\"default_screen_offset\":" + offset + "}}]";
    }

    private String saved(String name) throws Exception {
        // Reads a config as it was saved in the app's external files folder.
        return new String(Files.readAllBytes(new File(activity.getExternalFilesDir(""), name).toPath()), "UTF-8");
    }

    @Test
    public void initFetchesSavesAndAppliesTheOnlineConfigsThenCallsBackAndReports() throws Exception {
        onlineConfigs("device_level.json", "device_hardware_info.json");
        // Saved copies that init applies before the fetch ends: with no CPU table they give
        // medium, offset 30 and clock 850.
        write(new File(activity.getExternalFilesDir(""), "device_level.json"), "{" + screenConfig(30) + "}");
        write(new File(activity.getExternalFilesDir(""), "device_hardware_info.json"), "{\"android_gpu_freq\":[{\"Mali-G57\":\"850\"}]}");
        GDeviceInterface.setDeviceGpuInfo("Mali-G57");
        boolean[] finished = {false};
        GDeviceInterface.init(activity, () -> finished[0] = true);
        // These asserts run before the callback, which shows that the saved copies were applied
        // synchronously inside init.
        assertEquals("medium", GDeviceInterface.getDeviceLevelResult(activity));
        assertEquals(30, GDeviceInterface.getScreenSizeOffset());
        assertEquals("850", GDeviceInterface.getGpuClockSpeed());
        // The callback fires only after the online copies have been fetched and applied.
        await(() -> finished[0]);

        assertEquals("high", GDeviceInterface.getDeviceLevelResult(activity));
        assertEquals(50, GDeviceInterface.getScreenSizeOffset());
        assertEquals("900", GDeviceInterface.getGpuClockSpeed());
        // The fetched copies replace the saved ones on disk.
        assertTrue(saved("device_level.json").contains("\"high\""));
        assertTrue(saved("device_hardware_info.json").contains("\"900\""));
        await(() -> server.reports().size() == 1);
        // Init sends one report, carrying a code and the package name in its info JSON.
        assertEquals("16000001", server.reports().get(0).get("code"));
        assertTrue(server.reports().get(0).get("info").contains("\"packagename\":\"com.taltanor.qynlib\""));
    }

    @Test
    public void syncInitIsTrueOnlyWhenBothConfigsCameOnline() throws Exception {
        onlineConfigs("device_level.json", "device_hardware_info.json");
        // syncInit returns true only when both online files were fetched.
        assertTrue(GDeviceInterface.syncInit(activity));
        assertEquals("high", GDeviceInterface.getDeviceLevelResult(activity));
        onlineConfigs("device_level.json", "missing.json");
        // The hardware URL now names a file the server lacks, so syncInit gives false.
        assertFalse(GDeviceInterface.syncInit(activity));
        DeviceTests.freshProcess();
        // After a reset the config-URL name goes back to its default, no online fetch succeeds,
        // and syncInit gives false.
        assertFalse(GDeviceInterface.syncInit(activity));
        // Each of the three syncInit calls sends one report.
        await(() -> server.reports().size() == 3);
    }

    @Test
    public void anUnparsableOnlineCopyLeavesTheSavedOne() throws Exception {
        onlineConfigs("device_level.json", "device_hardware_info.json");
        assertTrue(GDeviceInterface.syncInit(activity));
        // The server now returns a truncated JSON body for the level file.
        write(new File(online.getRoot(), "device_level.json"), "{\"cpu_comparative_table\": [");
        GDeviceInterface.syncInit(activity);
        // The unparsable copy is not saved, so the earlier high copy stays on disk and still
        // applies.
        assertTrue(saved("device_level.json").contains("\"high\""));
        assertEquals("high", GDeviceInterface.getDeviceLevelResult(activity));
    }

    @Test
    public void init4UeTellsUnrealNativeSideThatInitFinished() throws Exception {
        // Loads a native stub, and the test then waits for a log under the Unreal tag whose
        // message 1 marks that init finished.
        System.load(new File("target/native/libunreal_stub.so").getAbsolutePath());
        GDeviceInterface.init4Ue(activity);
        await(() -> !ShadowLog.getLogsForTag("Unreal").isEmpty());
        assertEquals("1", ShadowLog.getLogsForTag("Unreal").get(0).msg);
        await(() -> server.reports().size() == 1);
    }

    @Test
    public void preInit400MarksNoNetworkSoNothingIsRequestedOrReported() throws Exception {
        onlineConfigs("device_level.json", "device_hardware_info.json");
        GDeviceInterface.preInit(200);
        // The later call wins, so 400 after 200 leaves the library without network.
        GDeviceInterface.preInit(400);
        boolean[] finished = {false};
        GDeviceInterface.init(activity, () -> finished[0] = true);
        // Without network, init calls back before it returns.
        assertTrue(finished[0]);
        // Without network, syncInit still returns true although nothing is fetched, and the level
        // falls back to medium from the local configs.
        assertTrue(GDeviceInterface.syncInit(activity));
        assertEquals("medium", GDeviceInterface.getDeviceLevelResult(activity));
        // Gives any stray asynchronous report time to arrive before the test checks that none did.
        Thread.sleep(300);
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void reportsGoToTheSetUrlAndAnEmptyUrlTurnsThemOff() throws Exception {
        GDeviceInterface.setProjectID("p7");
        EquipmentPO.getInstance().reportLog();
        await(() -> server.reports().size() == 1);
        // The project id set beforehand appears in the report's info JSON.
        assertTrue(server.reports().get(0).get("info").contains("\"projectid\":\"p7\""));

        GDeviceInterface.updateSubmit("");
        EquipmentPO.getInstance().reportLog();
        Thread.sleep(300);
        // An empty URL turns reports off, so the count stays at one.
        assertEquals(1, server.reports().size());

        // Reflection reads the private submit URL and its fallback value.
        Field url = EventSubmit.class.getDeclaredField("m_strSubmitUrl");
        Field fallback = EventSubmit.class.getDeclaredField("DEFAULT_SUBMIT_URL");
        url.setAccessible(true);
        fallback.setAccessible(true);
        GDeviceInterface.updateSubmit("not a url");
        // An invalid URL is replaced by the fallback. It is read before the server URL is
        // restored, so that later reports still reach the server.
        String used = (String) url.get(null);
        GDeviceInterface.updateSubmit(server.url("report"));
        assertEquals(fallback.get(null), used);
    }

    @Test
    public void deviceGettersReadTheDevice() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 6 GiB, expected back as both the device memory and the total memory.
        memory.totalMem = 6L << 30;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memory);
        ConfigurationInfo gl = new ConfigurationInfo();
        // The GL ES version packs the major number in the high 16 bits and the minor number in the
        // low 16, so 0x30002 reads as 3.2.
        gl.reqGlEsVersion = 0x30002;
        shadowOf(activityManager).setDeviceConfigurationInfo(gl);
        // No network, so init only reads the device.
        GDeviceInterface.preInit(400);
        GDeviceInterface.init(activity, null);

        assertEquals(activity.getResources().getDisplayMetrics().densityDpi, GDeviceInterface.getDpi());
        // Width is the display width formatted as a float, such as 320.0, while height is the
        // current window height formatted as an int.
        assertEquals(String.valueOf((float) activity.getResources().getDisplayMetrics().widthPixels), GDeviceInterface.getWidthPixels());
        assertEquals(String.valueOf(activity.getWindowManager().getCurrentWindowMetrics().getBounds().height()),
                GDeviceInterface.getHeightPixels(activity));
        assertEquals(cpu, GDeviceInterface.getCPUName());
        assertEquals("3.2", GDeviceInterface.getOpenGLVersion(activity));
        assertEquals(6L << 30, GDeviceInterface.getDeviceMemory(activity));
        assertEquals(6L << 30, GDeviceInterface.getTotalMemory());
        // The test device counts as a simulator, reported as the string 1.
        assertEquals("1", GDeviceInterface.isSimulatorStr());
        // Without a display cutout the safe area is an empty rect, and the array form is four
        // zeros.
        assertEquals(new Rect(), GDeviceInterface.getSafeArea(activity));
        assertArrayEquals(new int[4], GDeviceInterface.getSafeAreaArray(activity));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(wifi).setMacAddress("02:1a:11:f0:00:01");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Wi-Fi as the active network gives the type wifi, and the address and MAC come from the
        // shadowed connection info.
        network(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("wifi", GDeviceInterface.getAPNType(activity));
        assertEquals("192.168.1.5", GDeviceInterface.getLocalHostIp(activity));
        assertEquals("02:1a:11:f0:00:01", GDeviceInterface.getMacAddress(activity));

        // The request asks for both phone-state permissions under request code 22.
        GDeviceInterface.requestPermission(activity);
        assertEquals(22, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PRECISE_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Makes a connected network of the given type and subtype the active one.
     */
    private void network(int type, int subtype) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void networkTypeAndCarrierBranches() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // Mobile subtypes map to generation labels: LTE to 4G, HSDPA to 3G and EDGE to 2G.
        assertEquals("4G", GDeviceInterface.getAPNType(activity));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA);
        assertEquals("3G", GDeviceInterface.getAPNType(activity));
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", GDeviceInterface.getAPNType(activity));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the type is a fixed text instead of a generation label.
        assertEquals("没有网络", GDeviceInterface.getAPNType(activity));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperatorName("CMCC");
        // Without the phone-state permission the carrier name is empty.
        assertEquals("", GDeviceInterface.getProvidersName(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the SIM operator name maps to a carrier name.
        assertEquals("中国移动", GDeviceInterface.getProvidersName(activity));
        shadowOf(telephony).setSimOperatorName("46011");
        // An operator code also maps, here to a different carrier than the one above.
        assertEquals("中国电信", GDeviceInterface.getProvidersName(activity));
        shadowOf(telephony).setSimOperatorName(null);
        shadowOf(telephony).setSubscriberId("460012345678901");
        // With no operator name, the subscriber id is used to decide the carrier.
        assertEquals("中国联通", GDeviceInterface.getProvidersName(activity));
    }

    @Test
    public void screenChangesReachTheListener() {
        int[] changes = {0};
        GDeviceInterface.setScreenChangeListener(() -> changes[0]++);
        EquipmentPO.getInstance().screenChanged();
        // The listener runs synchronously inside screenChanged, so the count is already 1.
        assertEquals(1, changes[0]);
    }
}
