/*
 * Static entry points that forward download-notification calls to GUpdateDeskUtility, plus a
 * helper that relaunches the app.
 */
package com.ralbelio.gupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GUpdateDeskInterface {

    public static void startDeskService(Context context) {
        GUpdateDeskUtility.StartDeskService(context);
    }

    public static void stopDeskService() {
        GUpdateDeskUtility.StopDeskService();
    }

    public static void finishDeskService() {
        GUpdateDeskUtility.FinishDeskService();
    }

    public static void setDeskIcon(String iconName) {
        GUpdateDeskUtility.SetDeskIconName(iconName);
    }

    public static void setProcess(long total, long progress, String fileName) {
        GUpdateDeskUtility.SetProcess(total, progress, fileName);
    }

    /**
     * Wraps the app's launch intent in a one-shot PendingIntent and hands it to AlarmManager,
     * which lives outside this process. It then ends the process with System.exit, so no code
     * after this call runs, and the alarm relaunches the app.
     */
    public static void restartApp(Context context) {

        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());

        PendingIntent restartIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        // 200毫秒后重新启动应用
        AlarmManager mgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200,
                restartIntent);
        System.exit(0);
    }
}
