/*
 * Provides an abstract Unity host activity in which public methods take JSON strings, wrap them in
 * request-data objects and hand them to abstract On* hooks that a subclass must implement. Startup
 * runs an OpenGL ES check before the base onCreate. It then builds the UnityPlayer, applies
 * fullscreen, initializes GameHelper and loads patched native libraries and metadata from external
 * storage. Lifecycle callbacks keep the screen in landscape and forward pause, resume and
 * screen-size events to Unity through GameHelper. Memory queries delegate to QynMemoryUtil,
 * several of them only on API 23 or newer.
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
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;
import com.taltanor.qynlib.base.UnityActivity;
import com.taltanor.qynlib.base.UnityPlayerActivity;
import com.taltanor.qynlib.data.GameEnterReqData;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GameSubmitReqData;
import com.taltanor.qynlib.util.GameHelper;
import com.taltanor.qynlib.util.GameLog;
import com.taltanor.qynlib.util.QynMemoryUtil;
import com.taltanor.qynlib.util.SystemUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.math.BigInteger;

public abstract class MainActivityBaseNF extends UnityActivity {


    boolean bEnableAppLog = false;

    /**
     * Each bridge method passes the raw JSON string straight into the matching request-data
     * constructor and then to the abstract hook, doing no parsing of its own.
     */
    public void EnterLogin(String jsonStr) {
        OnEnterLogin(new GameEnterReqData(jsonStr));
    }

    public void Login(String jsonStr) {
        OnLogin(new GameLoginReqData(jsonStr));
    }

    public void Pay(String jsonStr) {
        OnPay(new GamePayReqData(jsonStr));
    }

    public void SubmitData(String jsonStr) {
        // Among the bridge methods, only this one logs its raw payload before delegating.
        Log.i(GameLog.SQLogKey, "上报:" + jsonStr);
        OnSubmitData(new GameSubmitReqData(jsonStr));
    }

    public void SwitchAccount() {
        OnSwitchAccount();
    }

    /**
     * Subclasses supply the platform behaviour, and the public methods in this class are the only
     * shown callers of these hooks.
     */
    public abstract void OnEnterLogin(GameEnterReqData data);

    public abstract void OnLogoutAccount();

    public abstract void OnLogin(GameLoginReqData data);

    public abstract void OnPay(GamePayReqData data);

    public abstract void OnSubmitData(GameSubmitReqData data);

    public abstract void OnSwitchAccount();

    public abstract void OnLogoutGame();

    // 检测OpenGL版本
    private void CheckOpenGLVersion() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // 0x30000 equals 196608, the reqGlEsVersion encoding of ES 3.0, with the major version in
        // the upper 16 bits and the minor version in the lower 16. A device reporting 0x20000
        // (2.0) is smaller and gets the dialog.
        final BigInteger sysVersion = new BigInteger("30000", 16);
        final int version = sysVersion.intValue();

        // 检测OpenGLES是否达到3.0
        if (version > configurationInfo.reqGlEsVersion) {
            // Because the dialog cannot be cancelled, exit is the only choice, and System.exit
            // ends the whole process rather than just this activity.
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setCancelable(false);
            alert.setTitle("OpenGL版本过低");
            alert.setMessage("您的OpenGLES版本为" + configurationInfo.getGlEsVersion() + "\n" + "版本过低，请升级到OpenGLES3.0以上");
            alert.setButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            alert.show();
        }
    }
    /**
     * Only logs the ABI from GetOsArch and returns false; onCreate ignores the result.
     */
    private boolean IsMoniQI() {
        String arch = GetOsArch();
        Log.i("QYN", arch);
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both checks run before super.onCreate, and any exception is printed and swallowed so
        // startup continues.
        try {
            IsMoniQI();
            CheckOpenGLVersion();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateUnityPlayer() {

        // Any player already held in mUnityPlayer is destroyed before a new one replaces it.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }

        // The adjusted command line is written back into the intent's "unity" extra before the
        // UnityPlayer is constructed, because the player reads its arguments from the activity
        // intent when it is created.
        String commandLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", commandLine);

        mUnityPlayer = new UnityPlayer(this);
        // 防止出现闪黑屏
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // 全屏
        SystemUtil.fullScene(this);

        // GameHelper is initialized after the player exists and before LoadSoFile patches native
        // code into the running process.
        GameHelper.Init(this);
        // so 文件加载
        LoadSoFile();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen and landscape are reapplied every time the window regains focus, so settings
        // lost while focus was away are restored.
        if (hasFocus) {
            SystemUtil.fullScene(this);
            // 横屏处理
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unity receives message code 2 on pause and 3 on resume, with zeros and empty strings in
        // the fields these calls don't use.
        GameHelper.SendPlatformMessageToUnity(2, 0, 0, 0, "", "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //强制横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        GameHelper.SendPlatformMessageToUnity(3, 0, 0, 0, "", "", "");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers a configuration change that arrives before onCreateUnityPlayer has
        // assigned the player.
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }

        // getRealMetrics includes the system bar areas, so the width and height sent with message
        // code 1 are the full display size in its current orientation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        GameHelper.SendPlatformMessageToUnity(1, dm.widthPixels, dm.heightPixels, 0, "", "", "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("onStart","Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        // isInMultiWindowMode exists only from API 24, hence the version gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 分屏检测
            if (isInMultiWindowMode()) {
                try {
                    // The toast text is taken from the SystemUI package's own string resource. A
                    // missing package is logged and skipped, and so is a missing name:
                    // getIdentifier then returns 0, which makes getString throw NotFoundException.
                    Context context = createPackageContext("com.android.systemui", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    int id = context.getResources().getIdentifier("dock_non_resizeble_failed_to_dock_text", "string", context.getPackageName());
                    String text = context.getResources().getString(id);
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                    Log.d("onStart","isInMultiWindowMode Toast!");
                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                    Log.e("onStart", "[onCreate] NameNotFoundException ", e);
                }
                // finish runs whether or not the toast could be shown, so the activity closes in
                // split-screen even when the message lookup fails.
                finish();
            }
        }
    }

    public void LogoutGame() {
        OnLogoutGame();
    }

    public void LogoutAccount() {
        OnLogoutAccount();
    }

    /*
     * 原生重启
     */
    public void restartApp() {
        // The AlarmManager alarm relaunches UnityPlayerActivity 200 ms later and is held by the
        // system service, so killing this process right after does not cancel the restart.
        Context context = getApplicationContext();
        PendingIntent intent = PendingIntent.getActivity(context, 123456, new Intent(context, UnityPlayerActivity.class), Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, intent);
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 用于so文件热更新
     */
    public void LoadSoFile() {
        // Patching happens only when both local_version.dat and global-metadata.dat sit directly
        // under the app's external files directory. For example, with .../files/local_version.dat
        // and .../files/global-metadata.dat present, the .so files in .../files/solist are loaded
        // and the metadata patch directory is set to .../files.
        String externalFilesDirPath = getExternalFilesDir(null).toString();
        String extractDirPathStr = externalFilesDirPath + "/solist";
        File destFile = new File(externalFilesDirPath + "/local_version.dat");
        Log.d("com.tencent.qyn", "LoadSoFile: ");
        Log.d("com.tencent.qyn", externalFilesDirPath);
        if (destFile.exists()){
            try {
                File globalMetaFile = new File(externalFilesDirPath + "/global-metadata.dat");
                if (globalMetaFile.exists()) {
                    GUpdateSoInterface.setPatchVerPath(externalFilesDirPath + "/local_version.dat");
                    GUpdateSoInterface.setAPKVersionBuf("local_version=1.0.0");
                    // Native libraries are loaded before the metadata patch directory is
                    // registered, and any exception from either step is printed while startup
                    // continues.
                    GUpdateSoInterface.loadPatchDirSo(this, extractDirPathStr);
                    GIL2CppHotUpdateInterface.SetGlobalMetaDataPatchDirEx(externalFilesDirPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            Log.d("com.tencent.qyn", "local_version.dat not exist!");
        }
    }
    /**
     * 内存相关
     */
    public String GetMemoryInfoDetails(){
        // Below API 23 the detail string is empty and process memory reads 0, while the other
        // memory queries have no version gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return QynMemoryUtil.GetInstance(this).GetMemoryInfoDetails();
        }
        return "";
    }

    public long getProcessMemory(){
        long memory = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            memory = QynMemoryUtil.GetInstance(this).getProcessMemory();
        }
        return memory;
    }

    public long getSystemAvailableMemorySize(){
        return QynMemoryUtil.GetInstance(this).getSystemAvailableMemorySize();
    }

    public boolean isLowMemory(){
        return QynMemoryUtil.GetInstance(this).isLowMemory();
    }

    public long getMemoryThreshold(){
        return QynMemoryUtil.GetInstance(this).getMemoryThreshold();
    }

    public void printMemoryInfo(String tag){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            QynMemoryUtil.GetInstance(this).PrintMemoryInfo(tag);
        }
    }

    //获取系统架构
    public String GetOsArch(){
        // The last path segment of nativeLibraryDir is compared with "x86". For a path ending in
        // lib/arm64 the segment is arm64, so Build.CPU_ABI is returned; only a segment of exactly
        // x86 returns "x86".
        String nativeLibDir = getApplicationContext().getApplicationInfo().nativeLibraryDir;
        String tempStr = nativeLibDir.substring(nativeLibDir.lastIndexOf("/")+1);
        String arch ="x86";
        if(!tempStr.equals("x86")){
            arch = Build.CPU_ABI;
            Log.d("SoUpdateLog", "nativeLibDir is not x86");
        }
        else{
            Log.d("SoUpdateLog", "nativeLibDir is :"+nativeLibDir.substring(nativeLibDir.lastIndexOf("/")+1));
        }
        return arch;
    }
}
