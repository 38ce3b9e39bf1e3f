/*
 * Base Unity game activity that takes requests as JSON strings and keeps the player in step with
 * Android lifecycle events. Methods such as Login, Pay and SubmitData parse the string into a
 * request object and pass it to an empty On* hook that subclasses override. Lifecycle callbacks
 * forward pause, resume and screen-size changes to Unity as numbered platform messages. onStart
 * sets state, so a player created later by doOnCreateUnityPlayer is resumed at once. Startup also
 * checks for OpenGL ES 3.0 and loads patched native libraries from the app's external files
 * folder.
 */
package com.taltanor.qynlib.game;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;
import com.taltanor.qynlib.base.UnityPlayerActivity;
import com.taltanor.qynlib.data.GameEnterReqData;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GameSubmitReqData;
import com.taltanor.qynlib.sdk.SDKInterface;
import com.taltanor.qynlib.util.GameHelper;
import com.taltanor.qynlib.util.GameLog;
import com.taltanor.qynlib.util.QynMemoryUtil;
import com.taltanor.qynlib.util.SystemUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.math.BigInteger;

public abstract class MainActivityBase extends UnityPlayerActivity {
    /**
     * 0 until onStart has run, then 1; doOnCreateUnityPlayer reads it to decide whether a player
     * created late must be resumed straight away.
     */
    private int state = 0;
    boolean bEnableAppLog = false;

    /**
     * Takes the last segment of nativeLibraryDir, so ".../lib/arm64" gives "arm64". "x86" is
     * returned only when that segment is exactly "x86"; otherwise the result is Build.CPU_ABI.
     */
    public String GetOsArch() {
        ApplicationInfo ai = getApplicationContext().getApplicationInfo();
        String nativeLibDir = ai.nativeLibraryDir;
        nativeLibDir = nativeLibDir.substring(nativeLibDir.lastIndexOf("/") + 1);
        String arch = "x86";
        if (nativeLibDir.equals("x86")) {
            Log.d("SoUpdateLog", "nativeLibDir is :" + nativeLibDir);
        } else {
            arch = Build.CPU_ABI;
            Log.d("SoUpdateLog", "nativeLibDir is not x86");
        }
        return arch;
    }

    /**
     * Logs the architecture from GetOsArch under the QYN tag.
     */
    private boolean IsMoniQI() {
        String arch = GetOsArch();
        Log.i("QYN", arch);
        return false;
    }

    private void CheckOpenGLVersion() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x30000 (196608) stands for 3.0. A device reporting 0x20000 for 2.0 is below it and
        // gets the dialog.
        BigInteger openGLES3Version = new BigInteger("30000", 16);

        if (openGLES3Version.intValue() > info.reqGlEsVersion) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // Not cancelable, so the only way out is the button, which ends the process with
            // System.exit(0).
            alertDialog.setCancelable(false);
            alertDialog.setTitle("OpenGL版本过低");
            alertDialog.setMessage("您的OpenGLES版本为" + info.getGlEsVersion() + "\n版本过低，请升级到OpenGLES3.0以上");
            alertDialog.setButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            alertDialog.show();
        }
    }


    /**
     * Subclasses return false to skip player creation in onCreateUnityPlayer and build the player
     * themselves later by calling doOnCreateUnityPlayer.
     */
    protected boolean isCeateaUnityPlayerDefault() {
        return true;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }

        // getRealMetrics gives the full display size including system bars. That size goes to
        // Unity as message 1 with width and height, for example 2400 and 1080 in landscape.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        GameHelper.SendPlatformMessageToUnity(1, metrics.widthPixels, metrics.heightPixels, 0, "", "", "");
    }

    /**
     * Patches are used only when both local_version.dat and global-metadata.dat exist in the
     * external files folder. In that case the solist subfolder is handed to
     * GUpdateSoInterface.loadPatchDirSo and the folder itself to GIL2CppHotUpdateInterface as the
     * metadata patch folder. An exception inside is printed, and startup goes on.
     */
    public void LoadSoFile() {
        String LocalSoPath = getExternalFilesDir(null).toString();
        String LocalPatchDir = LocalSoPath + "/solist";
        String LocalPatchVerTxt = LocalSoPath + "/local_version.dat";
        File f = new File(LocalPatchVerTxt);

        Log.d("com.tencent.qyn", "LoadSoFile: ");
        Log.d("com.tencent.qyn", LocalSoPath);
        if (f.exists()) {
            try {
                if (new File(LocalSoPath + "/global-metadata.dat").exists()) {
                    GUpdateSoInterface.setPatchVerPath(LocalSoPath + "/local_version.dat");
                    GUpdateSoInterface.setAPKVersionBuf("local_version=1.0.0");
                    GUpdateSoInterface.loadPatchDirSo(this, LocalPatchDir);
                    GIL2CppHotUpdateInterface.SetGlobalMetaDataPatchDirEx(LocalSoPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("com.tencent.qyn", "local_version.dat not exist!");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Both checks run before super.onCreate, and any exception they throw is printed and
            // ignored so startup still proceeds.
            IsMoniQI();
            CheckOpenGLVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
     }
    @Override
    protected void onCreateUnityPlayer() {
        // With the default true the player is built here; otherwise nothing is created until the
        // subclass calls doOnCreateUnityPlayer.
        if (isCeateaUnityPlayerDefault()) {
            doOnCreateUnityPlayer();
        }
    }


    public void LogoutGame() {
        OnLogoutGame();
    }

    protected void doOnCreateUnityPlayer() {
        // A player left from an earlier call is destroyed first, so only one stays attached to the
        // activity.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }
        // The unity extra is rewritten and put back into the intent before the UnityPlayer is
        // constructed, so it is in place when the player is built.
        String commandLine = getIntent().getStringExtra("unity");
        commandLine = updateUnityCommandLineArguments(commandLine);
        getIntent().putExtra("unity", commandLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        SystemUtil.fullScene(this);
        GameHelper.Init(this);

        // Runs on every player creation, after GameHelper.Init and after the player is set as the
        // content view.
        LoadSoFile();

        // On the late path onStart may already have run when no player existed to resume. So the
        // player is started here and, once state is 1, resumed through bugFix.
        if (!isCeateaUnityPlayerDefault()) {
            mUnityPlayer.start();
            if (state != 0) {
                bugFix();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Message 2 tells Unity the activity paused; the numeric fields are zero.
        GameHelper.SendPlatformMessageToUnity(2, 0, 0, 0, "", "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Orientation is locked to sensor landscape again on every resume, and then message 3
        // reports the resume to Unity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        GameHelper.SendPlatformMessageToUnity(3, 0, 0, 0, "", "", "");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("onStart", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // On Android 7.0 and later, a launch in multi-window mode shows a toast and closes the
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                try {
                    // The toast text is looked up by resource name in the com.android.systemui
                    // package. If that package or string is missing, the error is only logged and
                    // finish still runs.
                    Context context = createPackageContext(
                            "com.android.systemui", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    int error_tip = context.getResources().getIdentifier(
                            "dock_non_resizeble_failed_to_dock_text", "string",
                            context.getPackageName());
                    Toast.makeText(this,
                            context.getResources().getString(error_tip),
                            Toast.LENGTH_SHORT).show();
                    Log.d("onStart", "isInMultiWindowMode Toast!");
                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                    Log.e("onStart", "[onCreate] NameNotFoundException ", e);
                }
                finish();
            }
        }

        // finish does not end this method, so state and bugFix also run for an activity that is
        // closing.
        state = 1;
        bugFix();
    }

    /**
     * 获取焦点时恢复全屏并锁定横屏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen and landscape are reapplied each time focus returns.
        if (hasFocus) {
            SystemUtil.fullScene(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends one result per permission, carrying the grant code from the same index, such as
        // PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). An interrupted request arrives with
        // empty arrays and sends nothing.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            SDKInterface.SendResult("Permission", grantResults[i], permission);
        }
    }

    /**
     * Resumes the player if one exists, then calls the parent onWindowFocusChanged(true) directly.
     * That bypasses this class's override and so skips its fullscreen and orientation step.
     */
    protected void bugFix() {
        Log.d(GameLog.SQLogKey + "_bugFix", getLocalClassName());
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
        super.onWindowFocusChanged(true);
    }

    /**
     * 进入游戏登录
     * json数据格式 GameEnterReqData
     *
     * @param json
     */
    public void EnterLogin(String json) {
        // The string is parsed before the hook runs, so an override receives ready fields rather
        // than raw JSON.
        GameEnterReqData res = new GameEnterReqData(json);
        OnEnterLogin(res);
    }

    /**
     * 登录
     * json数据格式 GameLoginReqData
     *
     * @param json
     */
    public void Login(String json) {
        GameLoginReqData res = new GameLoginReqData(json);
        OnLogin(res);
    }

    /**
     * 提交数据
     * json数据格式 GameSubmitReqData
     *
     * @param json
     */
    public void SubmitData(String json) {
        // The raw JSON is logged before parsing, so the report appears in the log even if parsing
        // goes wrong.
        Log.i(GameLog.SQLogKey, "上报:" + json);
        GameSubmitReqData req = new GameSubmitReqData(json);
        OnSubmitData(req);
    }

    /**
     * 切换用户登录账号
     */
    public void SwitchAccount() {
        OnSwitchAccount();
    }

    /**
     * 登出账号 （无数据，如果一定要，用空字符串）
     */
    public void LogoutAccount() {
        OnLogoutAccount();
    }

    /**
     * 支付
     *
     * @param json
     */
    public void Pay(String json) {
        GamePayReqData payData = new GamePayReqData(json);
        OnPay(payData);
    }

    /**
     * Empty hooks called by the public request methods above; a subclass overrides the ones it
     * needs to act on each request.
     */
    public void OnEnterLogin(GameEnterReqData enterReqData) {
    }   // 进入游戏登录
    public void OnLogin(GameLoginReqData loginReqData) {
    }       // 登录
    public void OnSubmitData(GameSubmitReqData submitReqData) {
    } // 提交数据
    public void OnPay(GamePayReqData payData) {
    }     // 支付
    public void OnSwitchAccount() {
    } // 切换用户登录账号
    public void OnLogoutAccount() {
    }  // 登出账号
    public void OnLogoutGame() {
    } // 退出游戏

    // 一些工具方法

    // ----- 内存有关
    /**
     * 重启程序
     */
    public void restartApp() {
        // Schedules UnityPlayerActivity about 200 ms ahead with AlarmManager and then kills the
        // current process, so the alarm relaunches the app after it dies. FLAG_CANCEL_CURRENT
        // drops any earlier pending intent with the same request code.
        Context context = getApplicationContext();
        final int RESTART_APP_CODE = 123456;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, RESTART_APP_CODE, new Intent(context, UnityPlayerActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, pendingIntent);
        Process.killProcess(Process.myPid());
    }

    /**
     * 是否低内存
     *
     * @return true代表内存太低
     */
    public boolean isLowMemory() {
        // Every memory query goes through the QynMemoryUtil instance returned for this activity.
        return QynMemoryUtil.GetInstance(this).isLowMemory();
    }

    /**
     * 获取内存阈值大小
     *
     * @return 阈值
     */
    public long getMemoryThreshold() {
        return QynMemoryUtil.GetInstance(this).getMemoryThreshold();
    }

    /**
     * 获取当前剩余的内存还有多少
     *
     * @return 剩余内存
     */
    public long getSystemAvailableMemorySize() {
        return QynMemoryUtil.GetInstance(this).getSystemAvailableMemorySize();
    }

    /**
     * 获取运行内存使用大小
     *
     * @return 进程内存，API 23 以下为 0
     */
    public long getProcessMemory() {
        // Only on Android 6.0 (API 23, M) and later; older devices get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return QynMemoryUtil.GetInstance(this).getProcessMemory();
        }
        return 0;
    }

    /**
     * 获取内存详细信息
     *
     * @return 详细信息，API 23 以下为空字符串
     */
    public String GetMemoryInfoDetails() {
        // Same version gate; older devices get an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return QynMemoryUtil.GetInstance(this).GetMemoryInfoDetails();
        }
        return "";
    }

    /**
     * 打印当前手机的内存信息到logCat
     *
     * @param tag logCat的关键词
     */
    public void printMemoryInfo(String tag) {
        // Below API 23 nothing is printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            QynMemoryUtil.GetInstance(this).PrintMemoryInfo(tag);
        }
    }
}
