/*
 * Reports system and process memory figures through one lazily created shared instance.
 * GetInstance creates it on the first call and reruns Init whenever a different Context is passed.
 * Init caches the ActivityManager, a reusable ActivityManager.MemoryInfo and this process's pid.
 * The system queries refresh that MemoryInfo on every call and return 0 or false until an
 * ActivityManager is cached. The process queries fill one shared Debug.MemoryInfo, and
 * GetMemoryInfoDetails reuses one StringBuilder, so each result holds only until the next call.
 */
package com.taltanor.qynlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.taltanor.qynlib.data.MyAppInfo;

import java.util.List;

public class QynMemoryUtil {
    protected static QynMemoryUtil Instance;
    private Context context;
    /**
     * Set by getProcessPid during Init. It is 0 when no running process matches the package name
     * or the lookup threw.
     */
    private int ProcessId = 0;

    private ActivityManager mActivityManager = null;
    private ActivityManager.MemoryInfo memoryInfo;

    /**
     * Shared by every process memory query, and each call overwrites its contents.
     */
    Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
    StringBuilder sb = new StringBuilder();

    public static QynMemoryUtil GetInstance(Context context)
    {
        if(null == Instance){
            Instance = new QynMemoryUtil();
        }
        // The comparison is by reference, so any different Context, even from the same app,
        // triggers Init again. A null Context on the first call skips Init, and queries then
        // return their defaults.
        if(Instance.context != context){
            Instance.Init(context);
        }
        return Instance;
    }

    public void Init(Context context){
        // A null context keeps whatever state an earlier Init cached.
        if(null == context){
            return;
        }
        this.context = context;
        mActivityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        // This must follow the ActivityManager assignment, because getProcessPid walks that
        // manager's running process list.
        ProcessId = getProcessPid();
    }

    //将字节大小转换为以KB，MB，GB...为单位的字符串
    private String formatFileSize(long fileS) {
        // Formatter needs a Context to pick localized units, so without one the result is empty.
        if(this.context == null){
            return "";
        }
        return Formatter.formatFileSize(this.context,fileS);
    }

    //获得可用内存大小 : 单位 KB
    public long getSystemAvailableMemorySize() {
        if(null == mActivityManager){
            return 0;
        }
        mActivityManager.getMemoryInfo(memoryInfo);
        // Bytes become KB by integer division: 3,000,000,000 bytes gives 2,929,687 KB.
        return memoryInfo.availMem / 1024;
    }

    // 判断系统是否处于 低内存 时的内存大小值 : 单位 KB
    public long getMemoryThreshold(){
        if(null == mActivityManager){
            return 0;
        }
        mActivityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.threshold / 1024;
    }

    //判断系统是否处于低内存状态
    public boolean isLowMemory(){
        if(null == mActivityManager){
            return false;
        }
        mActivityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }

    //可用内存距低内存阈值的剩余大小 : 单位 KB
    public long getMemoryLimitResidue(){
        if(null == mActivityManager){
            return 0;
        }
        mActivityManager.getMemoryInfo(memoryInfo);
        // The subtraction happens in bytes before dividing, so the result goes negative when
        // available memory falls below the threshold. For example, availMem of 512 MB and a
        // threshold of 256 MB give 262,144 KB.
        return (memoryInfo.availMem - memoryInfo.threshold) / 1024;
    }

    //获得自己应用的进程id ,即 pid
    public int getProcessPid(){
        if(null == context){
            return 0;
        }
        try {
            // Returns the pid of the first running process whose name equals this package name.
            // Any exception during the lookup yields 0.
            for (ActivityManager.RunningAppProcessInfo ra:mActivityManager.getRunningAppProcesses()) {
                String appName = ra.processName;
                if(this.context.getPackageName().equals(appName)){
                    return  ra.pid;
                }
            }
            return  0;
        }catch (Exception e){
            return 0;
        }
    }

    //列表中有名称相同的应用时返回 1, 否则返回 0
    public int getProcessPid(String PackageName ,List<MyAppInfo> info){
        // Running processes play no part here. The result is 1 when any list entry's app name
        // equals PackageName, else 0. A null list or a null context gives 0.
        if(null == context){
            return 0;
        }
        try {
            for (int i = 0; i < info.size(); i++) {
                if(PackageName.equals(info.get(i).getAppName())){
                    return 1;
                }
            }
            return  0;
        }catch (Exception e){
            return 0;
        }
    }

    // 获取当前进程的内存信息
    @RequiresApi(api = Build.VERSION_CODES.M)
    public long getProcessMemory(){
        // The context only gates the call; the reading itself doesn't use it.
        if(null == context){
            return 0;
        }
        try {
            Debug.getMemoryInfo(debugMemoryInfo);
            // This is the calling process's total PSS in KB, as Debug.MemoryInfo reports it.
            return debugMemoryInfo.getTotalPss();
        }catch (Exception e){
            return 0;
        }
    }


    /**
     * Returns one line with the total in MB followed by each category in KB. getMemoryStat needs
     * API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public String GetMemoryInfoDetails(){
        Debug.getMemoryInfo(debugMemoryInfo);

        // Each summary stat arrives as a string and is parsed. A missing or non-numeric value
        // throws NumberFormatException out of this method, since nothing here catches it.
        int java_heap = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.java-heap"));
        int native_heap = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.native-heap"));
        int code = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.code"));
        int stack = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.stack"));
        int graphics = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.graphics"));
        int private_other = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.private-other"));
        int system = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.system"));

        // Sums seven KB figures: 40,000 + 60,000 + 20,000 + 1,000 + 30,000 + 10,000 + 5,000 =
        // 166,000 KB, appended as 162.109375MB.
        int total_mem = java_heap + native_heap + code + stack + graphics + private_other + system;
        // Clears the shared builder so text from an earlier call doesn't carry over.
        sb.delete(0,sb.length());
        sb.append("   当前总内存为: " + ((total_mem * 1.0 / 1024) + "MB"));
        sb.append("   java_heap:" + java_heap);
        sb.append("   native_heap:" + native_heap);
        sb.append("   code:" + code);
        sb.append("   stack:" + stack);
        sb.append("   graphics:" + graphics);
        sb.append("   private_other:" + private_other);
        sb.append("   system:" + system);

        return sb.toString();

    }

    /**
     * Takes the same readings and total as GetMemoryInfoDetails, but writes them one per line to
     * logcat at info level under the tag "QYN:" instead of returning them.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void PrintMemoryInfo(String title){
        Debug.getMemoryInfo(debugMemoryInfo);
        Log.i("QYN:","---------------------------- 输出内存信息 -----------------------------------");
        Log.i("QYN:",title);

        int java_heap = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.java-heap"));
        int native_heap = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.native-heap"));
        int code = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.code"));
        int stack = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.stack"));
        int graphics = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.graphics"));
        int private_other = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.private-other"));
        int system = Integer.parseInt(debugMemoryInfo.getMemoryStat("summary.system"));

        int total_mem = java_heap + native_heap + code + stack + graphics + private_other + system;
        Log.i("QYN:","当前总内存为" + total_mem + "kb" + "  约等于:" + total_mem * 1.0 /1024 + "MB");
        Log.i("QYN:","java_heap" + java_heap);
        Log.i("QYN:","native_heap" + native_heap);
        Log.i("QYN:","code" + code);
        Log.i("QYN:","stack" + stack);
        Log.i("QYN:","graphics" + graphics);
        Log.i("QYN:","private_other" + private_other);
        Log.i("QYN:","system" + system);
        Log.i("QYN:","---------------------------- 内存信息输出结束 ---------------------------------------------");


    }
}
