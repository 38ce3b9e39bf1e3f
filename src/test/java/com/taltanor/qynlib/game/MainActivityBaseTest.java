/*
 * Launches the game activity on both base classes, MainActivityBase and MainActivityBaseNF, and
 * checks window setup, the OpenGL ES gate, finishing in multi-window mode, forwarding of
 * permission and lifecycle events to Unity, parsing of Unity's JSON requests into the game hooks,
 * memory figures, restart and patch library loading. Most tests loop over GAMES and drive each
 * activity through GameCalls, so one body covers both bases. Every launch clears
 * UnityPlayer.currentActivity first, and device() sets OpenGL ES 3.0 and a native library
 * directory before each test.
 */
package com.taltanor.qynlib.game;

import static com.taltanor.qynlib.UnityLog.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.ralbelio.gdevice.GDeviceInterface;
import com.taltanor.qynlib.base.UnityPlayerActivity;
import com.taltanor.qynlib.data.GameEnterReqData;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GameSubmitReqData;
import com.taltanor.qynlib.data.MyAppInfo;
import com.taltanor.qynlib.util.QynMemoryUtil;
import com.tencent.qyn.library.HeadsetPlugReceiver;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBaseTest {
    /** What Unity calls on the game activity, as both base classes offer it. */
    public interface GameCalls {
        void EnterLogin(String json);
        void Login(String json);
        void Pay(String json);
        void SubmitData(String json);
        void SwitchAccount();
        void LogoutAccount();
        void LogoutGame();
        boolean isLowMemory();
        long getMemoryThreshold();
        long getSystemAvailableMemorySize();
        long getProcessMemory();
        String GetMemoryInfoDetails();
        void printMemoryInfo(String tag);
        void restartApp();
    }

    /**
     * Records each hook's parsed argument in call order, or a marker string for the hooks without
     * an argument, so a test can check both what arrived and the sequence.
     */
    public static class Game extends MainActivityBase implements GameCalls {
        final List<Object> hooks = new ArrayList<>();
        @Override public void OnEnterLogin(GameEnterReqData data) { hooks.add(data); }
        @Override public void OnLogin(GameLoginReqData data) { hooks.add(data); }
        @Override public void OnSubmitData(GameSubmitReqData data) { hooks.add(data); }
        @Override public void OnPay(GamePayReqData data) { hooks.add(data); }
        @Override public void OnLogoutAccount() { hooks.add("logout"); }
        @Override public void OnSwitchAccount() { hooks.add("switch"); }
        @Override public void OnLogoutGame() { hooks.add("exit"); }
    }

    /**
     * The same recorder over MainActivityBaseNF, so every looped test runs against both bases.
     */
    public static class GameNF extends MainActivityBaseNF implements GameCalls {
        final List<Object> hooks = new ArrayList<>();
        @Override public void OnEnterLogin(GameEnterReqData data) { hooks.add(data); }
        @Override public void OnLogin(GameLoginReqData data) { hooks.add(data); }
        @Override public void OnSubmitData(GameSubmitReqData data) { hooks.add(data); }
        @Override public void OnPay(GamePayReqData data) { hooks.add(data); }
        @Override public void OnLogoutAccount() { hooks.add("logout"); }
        @Override public void OnSwitchAccount() { hooks.add("switch"); }
        @Override public void OnLogoutGame() { hooks.add("exit"); }
    }

    private static final List<Class<? extends Activity>> GAMES = Arrays.asList(Game.class, GameNF.class);

    @Before
    public void device() {
        UnityPlayer.currentActivity = null;
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/data/app/game/lib/arm64";
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x30000 is ES 3.0, enough to keep the OpenGL dialog away by default.
        glEs(0x30000);
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static void glEs(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        shadowOf(activityManager()).setDeviceConfigurationInfo(info);
    }

    private static ActivityController<? extends Activity> launch(Class<? extends Activity> game) {
        // Cleared so that the assertSame check in the launch test shows the new activity set
        // itself as current, rather than a previous game being left there.
        UnityPlayer.currentActivity = null;
        return Robolectric.buildActivity(game).setup();
    }

    private static List<Object> hooks(Activity game) {
        // Any activity that is not a Game is taken to be a GameNF; any other class would fail the
        // cast.
        return game instanceof Game ? ((Game) game).hooks : ((GameNF) game).hooks;
    }

    /**
     * Builds the exact message expected for a platform event: only the type and the two size
     * parameters vary, param3 is 0, and params 4 to 6 are empty.
     */
    private static String platformMessage(int type, int width, int height) {
        return "SDKCallbackManager.OnPlatformMessage: {\"type\":" + type + ",\"param1\":" + width + ",\"param2\":"
                + height + ",\"param3\":0,\"param4\":\"\",\"param5\":\"\",\"param6\":\"\"}";
    }

    @Test
    public void launchMakesAFullScreenLandscapePlayerAndReportsResumePauseAndScreenSize() {
        for (Class<? extends Activity> gameClass : GAMES) {
            // Clearing the log resets what received() and the log checks below see, so the second
            // game's messages are not mixed with the first game's.
            ShadowLog.clear();
            ActivityController<? extends Activity> controller = launch(gameClass);
            Activity game = controller.get();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertSame(game, UnityPlayer.currentActivity);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
            assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            int fullScreen = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            assertEquals(fullScreen, game.getWindow().getDecorView().getSystemUiVisibility() & fullScreen);
            // The game must have registered a HeadsetPlugReceiver on the application for headset
            // changes to reach Unity.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof HeadsetPlugReceiver));

            controller.pause();
            game.onConfigurationChanged(game.getResources().getConfiguration());
            DisplayMetrics real = new DisplayMetrics();
            game.getWindowManager().getDefaultDisplay().getRealMetrics(real);
            // The launch reports type 3 with zero sizes, the pause reports type 2, and the
            // configuration change reports type 1 with the display's real pixel size, in exactly
            // that order.
            assertEquals(Arrays.asList(platformMessage(3, 0, 0), platformMessage(2, 0, 0),
                            platformMessage(1, real.widthPixels, real.heightPixels)),
                    received().stream().filter(msg -> msg.contains(".OnPlatformMessage:")).collect(Collectors.toList()));
            controller.stop().destroy();
        }
    }

    @Test
    public void openGlDialogShowsOnlyBelowEs3() {
        for (Class<? extends Activity> gameClass : GAMES) {
            // With ES 2.0 the dialog appears, with the title below and the version 2.0 in its
            // message.
            glEs(0x20000);
            launch(gameClass).pause().stop().destroy();
            assertEquals("OpenGL版本过低", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.0"));
            // Reset so the ES 3.2 launch below is checked against no earlier dialog.
            ShadowAlertDialog.reset();
            glEs(0x30002);
            launch(gameClass).pause().stop().destroy();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void multiWindowFinishes() {
        // Runs once without and once with a com.android.systemui package installed; the game must
        // finish in multi-window mode either way.
        for (boolean systemUiInstalled : new boolean[]{false, true}) {
            if (systemUiInstalled) {
                PackageInfo systemUi = new PackageInfo();
                systemUi.packageName = "com.android.systemui";
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(systemUi);
            }
            for (Class<? extends Activity> gameClass : GAMES) {
                UnityPlayer.currentActivity = null;
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(gameClass).create();
                // Set after create and before start; by the end of start the activity must already
                // be finishing.
                shadowOf(controller.get()).setInMultiWindowMode(true);
                controller.start();
                assertTrue(controller.get().isFinishing());
                controller.stop().destroy();
            }
        }
        // A normal launch, with the systemui package still installed, must not finish.
        assertFalse(launch(Game.class).get().isFinishing());
    }

    @Test
    public void permissionResultsReachUnity() {
        Game game = (Game) launch(Game.class).get();
        // Grant results 0 and -1 are Android's PERMISSION_GRANTED and PERMISSION_DENIED. Each
        // permission is sent to Unity on its own, with its result as error_code, and the request
        // code 7 does not appear.
        game.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                new int[]{0, -1});
        assertTrue(received().containsAll(Arrays.asList(
                "SDKCallbackManager.ReceiveFunctionResult: {\"function\":\"Permission\",\"result\":\"android.permission.CAMERA\",\"error_code\":0}",
                "SDKCallbackManager.ReceiveFunctionResult: {\"function\":\"Permission\",\"result\":\"android.permission.RECORD_AUDIO\",\"error_code\":-1}")));
    }

    @Test
    public void unityRequestsReachTheGameHooksParsed() {
        for (Class<? extends Activity> gameClass : GAMES) {
            Activity activity = launch(gameClass).get();
            GameCalls game = (GameCalls) activity;
            // Empty JSON still yields a GameEnterReqData for the hook.
            game.EnterLogin("{}");
            game.Login("{\"LoginType\":3}");
            // roleName is absent, so it arrives as an empty string.
            game.Pay("{\"uid_sdk\":\"u1\",\"product_Id\":\"gem_60\",\"amount\":\"6\",\"app_order_Id\":\"o-9\"}");
            // Numbers are read as given: dataType 1005, vipLevel 3, and PayIsSuccess 1 counts as
            // true.
            game.SubmitData("{\"dataType\":1005,\"roleName\":\"Ayla\",\"vipLevel\":3,\"PayIsSuccess\":1}");
            game.SwitchAccount();
            game.LogoutAccount();
            game.LogoutGame();

            List<Object> hooks = hooks(activity);
            assertTrue(hooks.get(0) instanceof GameEnterReqData);
            assertEquals(3, ((GameLoginReqData) hooks.get(1)).LoginType);
            GamePayReqData pay = (GamePayReqData) hooks.get(2);
            assertEquals(Arrays.asList("u1", "gem_60", "6", "o-9", ""),
                    Arrays.asList(pay.uid_sdk, pay.product_Id, pay.amount, pay.app_order_Id, pay.roleName));
            GameSubmitReqData submit = (GameSubmitReqData) hooks.get(3);
            assertEquals(1005, submit.dataType);
            assertEquals("Ayla", submit.roleName);
            assertEquals(3, submit.vipLevel);
            assertTrue(submit.PayIsSuccess);
            assertEquals(Arrays.asList("switch", "logout", "exit"), hooks.subList(4, 7));
            activity.finish();
        }
    }

    @Test
    public void memoryFiguresComeFromTheSystem() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 MiB available and a 400 MiB threshold, given in bytes. The game reports kilobytes,
        // so it gives 300 × 1024 = 307200 and 400 × 1024 = 409600.
        memory.availMem = 300L << 20;
        memory.threshold = 400L << 20;
        memory.lowMemory = true;
        shadowOf(activityManager()).setMemoryInfo(memory);
        for (Class<? extends Activity> gameClass : GAMES) {
            Activity activity = launch(gameClass).get();
            GameCalls game = (GameCalls) activity;
            assertTrue(game.isLowMemory());
            assertEquals(409600, game.getMemoryThreshold());
            assertEquals(307200, game.getSystemAvailableMemorySize());
            // The process figure depends on the host, so only its sign is checked.
            assertTrue(game.getProcessMemory() >= 0);
            assertTrue(game.GetMemoryInfoDetails().startsWith("   当前总内存为: "));
            game.printMemoryInfo("after login");
            // printMemoryInfo logs its argument as a message under the log tag "QYN:".
            assertTrue(ShadowLog.getLogsForTag("QYN:").stream().anyMatch(log -> log.msg.equals("after login")));
            activity.finish();
        }
        QynMemoryUtil util = QynMemoryUtil.GetInstance(RuntimeEnvironment.getApplication());
        // Available minus threshold: 307200 - 409600 = -102400 kilobytes, negative because
        // available memory is below the threshold.
        assertEquals(-102400, util.getMemoryLimitResidue());
        List<MyAppInfo> apps = Arrays.asList(new MyAppInfo("com.other"), new MyAppInfo("com.taltanor.qynlib"));
        // The matching entry sits at index 1 here and yields 1; a package that is not in the list
        // yields 0.
        assertEquals(1, util.getProcessPid("com.taltanor.qynlib", apps));
        assertEquals(0, util.getProcessPid("com.absent", apps));
    }

    @Test
    public void restartAppSetsAnAlarmForThePlayerAndEndsTheProcess() {
        for (Class<? extends Activity> gameClass : GAMES) {
            ShadowProcess.clearKilledProcesses();
            Activity activity = launch(gameClass).get();
            // Taken before the call, so the alarm time can be bounded from both sides.
            long before = System.currentTimeMillis();
            ((GameCalls) activity).restartApp();

            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // The alarm must fire about 200 ms after the call: no earlier than 200 ms after the
            // start, and no later than 200 ms after this check.
            assertTrue(alarm.getTriggerAtMs() >= before + 200 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 200);
            // The alarm's pending intent relaunches UnityPlayerActivity, not the game subclass,
            // and the current process is then killed.
            assertEquals(UnityPlayerActivity.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            activity.finish();
        }
    }

    /**
     * Lays out a patch in the external files dir: a local_version.dat line
     * "local_version=<version>", an empty global-metadata.dat, and a built native library copied
     * into solist. Files.copy throws if target/native/libunreal_stub.so does not exist or if
     * libpatch.so was already written, so each test may call this only once.
     */
    private static File patch(String version) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        Files.write(new File(dir, "local_version.dat").toPath(), ("local_version=" + version + "\n").getBytes());
        Files.write(new File(dir, "global-metadata.dat").toPath(), new byte[0]);
        File solist = new File(dir, "solist");
        solist.mkdirs();
        Files.copy(new File("target/native/libunreal_stub.so").toPath(), new File(solist, "libpatch.so").toPath());
        return dir;
    }

    private static boolean patchLoaded() {
        return ShadowLog.getLogsForTag("SoUpdateLog").stream().anyMatch(log -> log.msg.startsWith("loaded "));
    }

    @Test
    public void newerPatchSoFilesLoadAndIl2CppReadsTheMetadataDir() throws Exception {
        // With version 1.0.1 the patch loads for each game, and the first IL2CPP log names the dir
        // that holds global-metadata.dat.
        File dir = patch("1.0.1");
        for (Class<? extends Activity> gameClass : GAMES) {
            ShadowLog.clear();
            launch(gameClass).get().finish();
            assertTrue(patchLoaded());
            assertEquals("global-metadata.dat dir: " + dir, ShadowLog.getLogsForTag("IL2CPP").get(0).msg);
        }
        // After the library has loaded, this call must log its argument under the tag "Unreal".
        GDeviceInterface.nativeOnResult("patched");
        assertEquals("patched", ShadowLog.getLogsForTag("Unreal").get(0).msg);
    }

    @Test
    public void noPatchLoadsWithoutAVersionFileOrWhenTheApkIsNotOlder() throws Exception {
        // With no local_version.dat yet, nothing loads, IL2CPP logs nothing, and the absent file
        // is logged under "com.tencent.qyn".
        launch(Game.class).get().finish();
        assertTrue(ShadowLog.getLogsForTag("IL2CPP").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("com.tencent.qyn").stream().anyMatch(log -> log.msg.equals("local_version.dat not exist!")));

        // With version 1.0.0 no patch may load.
        patch("1.0.0");
        launch(Game.class).get().finish();
        assertFalse(patchLoaded());
    }
}
