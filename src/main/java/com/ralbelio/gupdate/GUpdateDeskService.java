/*
 * Runs a foreground service that shows download progress as a notification and, when the download
 * finishes, replaces it with a separate completion notice. GUpdateDeskUtility binds through MyBind
 * and pushes samples via loopUpdateMessage, which turn into notifications showing speed and sizes.
 * Static fields carry the previous sample, the channel ID and the notification ID across
 * instances. On Android 8 and later onCreate must run before progress arrives, because it sets the
 * channel ID. Finishing or stopping clears the speed baseline for the next download.
 */
package com.ralbelio.gupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class GUpdateDeskService extends Service {

    /**
     * Serves both as the notification channel ID and as the channel every builder uses on Android
     * 8 and later.
     */
    private static final String serviceId = "com.ralbelio.gupdateservice";
    private static final String serviceName = "GUpdateDeskService";
    /**
     * ID of the ongoing progress notification; the completion notice uses this value plus one, so
     * the two never replace each other. onCreate overwrites it for each instance.
     */
    public static int m_notifID = 1000;

    private NotificationManager m_notifyMgr = null;
    private Notification m_notify = null;
    private Notification.Builder m_builder = null;
    /**
     * Time and byte count of the previous progress sample, used for the speed figure; a byte count
     * of zero means there is no baseline yet.
     */
    private static long m_lastTime;
    private static long m_lastProgress;
    /**
     * Set only in createForegroundNotification and reused by onDownloadProgress on Android 8 and
     * later.
     */
    private static String serviceChannelId;

    /**
     * Creates the channel only when the manager has none with this ID, with vibration and sound
     * off so progress updates stay silent. It returns the ID on every version.
     */
    private String createForeGroundServiceChannel() {
        // Android 8以上需要通知渠道
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = m_notifyMgr
                    .getNotificationChannel(serviceId);
            if (channel == null) {
                channel = new NotificationChannel(serviceId, serviceName,
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableVibration(false);
                channel.setSound(null, null);
                m_notifyMgr.createNotificationChannel(channel);
            }
        }
        return serviceId;
    }

    /**
     * Builds the ongoing notification that startForeground needs; tapping it reopens the class of
     * Unity's current activity. Below Android 5.0 it returns null.
     */
    private Notification createForegroundNotification() {

        Intent currentIntent = new Intent(GUpdateDeskService.this,
                UnityPlayer.currentActivity.getClass());
        // 使用PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                currentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_builder = new Notification.Builder(getApplicationContext());
        } else {
            String id = serviceChannelId = createForeGroundServiceChannel();
            m_builder = new Notification.Builder(getApplicationContext(), id);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            m_builder.setCategory(Notification.CATEGORY_SERVICE);// 设置服务类别
            m_builder.setOngoing(true);
            m_builder.setContentTitle("准备开始资源下载");
            m_builder.setContentText("");
            m_builder.setWhen(System.currentTimeMillis());
            // Request code 1 with FLAG_UPDATE_CURRENT is shared with the progress notifications,
            // so they all reuse one PendingIntent.
            m_builder.setContentIntent(pendingIntent);
            // 在状态栏显示应用的小图标
            m_builder.setSmallIcon(getResources().getIdentifier(
                    GUpdateDeskUtility.iconName, "drawable", getPackageName()));
            return m_builder.build();
        } else {
            return null;
        }
    }

    /**
     * Removes the progress notification and posts an auto-cancelling completion notice under
     * m_notifID + 1, with the default sound, vibration and lights. Its one-shot intent reopens the
     * current activity once.
     */
    private void notifyDownloadFinish() {
        m_notifyMgr.cancel(m_notifID);
        // 默认拉起最顶部的activity
        Intent currentIntent = new Intent(GUpdateDeskService.this,
                UnityPlayer.currentActivity.getClass());

        // 使用PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                currentIntent, PendingIntent.FLAG_ONE_SHOT);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_builder = new Notification.Builder(getApplicationContext());
        } else {
            String id = createForeGroundServiceChannel();
            m_builder = new Notification.Builder(getApplicationContext(), id);
        }
        m_builder.setDefaults(Notification.DEFAULT_ALL);
        m_builder.setAutoCancel(true);
        m_builder.setContentTitle("下载资源完成！");
        m_builder.setWhen(System.currentTimeMillis());
        m_builder.setContentIntent(pendingIntent);
        // 在状态栏显示应用的小图标
        m_builder.setSmallIcon(getResources().getIdentifier(
                GUpdateDeskUtility.iconName, "drawable", getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            m_notifyMgr.notify(m_notifID + 1, m_builder.build());
        }
    }

    /**
     * Drops samples whose total is zero and passes the two sizes to onDownloadProgress in swapped
     * order, so there the first argument is the bytes done and the second is the total.
     */
    public void loopUpdateMessage(long totalSize, long updateSize, String fileName) {
        if (totalSize != 0) {
            onDownloadProgress(updateSize, totalSize, fileName);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBind();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_lastTime = System.currentTimeMillis();
        // Derives a per-instance ID from the hash code; a hash of 123456 gives 3456.
        m_notifID = this.hashCode() % 10000;
        m_notifyMgr = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the completion notice left by an earlier instance, whose ID onDownloadFinish
        // stored.
        if (GUpdateDeskUtility.m_lastNotifID != 0) {
            m_notifyMgr.cancel(GUpdateDeskUtility.m_lastNotifID + 1);
        }
        // A failure to go foreground is shown as a toast instead of crashing the service.
        try {
            m_notify = createForegroundNotification();
            startForeground(m_notifID, m_notify);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        try {
            stopForeground(true);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
        }
        super.onDestroy();
    }

    /**
     * Resets the speed baseline and records this instance's ID so the next onCreate can clear the
     * completion notice. It then swaps the progress notification for that notice and leaves the
     * foreground state.
     */
    public void onDownloadFinish() {
        try {
            m_lastTime = 0;
            m_lastProgress = 0;
            GUpdateDeskUtility.m_lastNotifID = m_notifID;
            notifyDownloadFinish();
            stopForeground(true);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first sample after a reset only stores a baseline and shows nothing, since speed needs
     * two samples. Each later call rebuilds the notification from a fresh builder, so only the
     * fields set here appear.
     */
    public void onDownloadProgress(long totalSize, long updateSize, String fileName) {

        long now = System.currentTimeMillis();
        if (m_lastProgress == 0) {
            m_lastTime = now;
            m_lastProgress = totalSize;
            return;
        }
        // 默认拉起最顶部的activity
        Intent currentIntent = new Intent(GUpdateDeskService.this,
                UnityPlayer.currentActivity.getClass());

        // 使用PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
                currentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Speed is the byte difference since the last sample over the elapsed seconds, e.g.
        // 2,097,152 more bytes in 2000 ms gives "1.00MB/s". Two samples in one millisecond count
        // as 1 ms apart, so it never divides by zero.
        String content = "速度:"
                + GUpdateDeskUtility.CalcUpdateProgress((long) (((float) (totalSize - m_lastProgress) / (Math.max(now - m_lastTime, 1) / 1000.0f)))) + "/s "
                + GUpdateDeskUtility.CalcUpdateProgress(totalSize) + "/"
                + GUpdateDeskUtility.CalcUpdateProgress(updateSize);

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_builder = new Notification.Builder(getApplicationContext());
        } else {
            m_builder = new Notification.Builder(getApplicationContext(),
                    serviceChannelId);
        }

        m_builder.setContentTitle(fileName + "");
        m_builder.setContentText(content);
        // setProgress takes the maximum first, so the total goes in KB and then the bytes done in
        // KB; 10,485,760 of 20,971,520 bytes gives 10240 of 20480.
        m_builder.setProgress((int) (updateSize / 1024), (int) (totalSize / 1024), false);
        m_builder.setContentIntent(pendingIntent);
        // 在状态栏显示应用的小图标

        m_builder.setSmallIcon(getResources().getIdentifier(
                GUpdateDeskUtility.iconName, "drawable", getPackageName()));
        if (m_notifyMgr != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            m_notifyMgr.notify(m_notifID, m_builder.build());
        }
        // Keeps this sample as the baseline for the next speed figure.
        m_lastTime = now;
        m_lastProgress = totalSize;
    }

    /**
     * Resets the baseline, leaves the foreground state and stops the service; GUpdateDeskUtility
     * still unbinds and calls stopService after this returns.
     */
    public void onDownloadStop() {
        try {
            m_lastTime = 0;
            m_lastProgress = 0;
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start clears a leftover completion notice and restarts the clock. It tells Unity's
        // "Canvas" object to begin downloading, and START_NOT_STICKY keeps the system from
        // recreating the service after killing it.
        super.onStartCommand(intent, flags, startId);
        m_lastTime = System.currentTimeMillis();
        m_notifyMgr.cancel(m_notifID + 1);
        UnityPlayer.UnitySendMessage("Canvas", "StartDownload", "");
        return START_NOT_STICKY;
    }

    /**
     * Hands bound clients this instance directly; the instanceof check in GUpdateDeskUtility
     * matches only when client and service share a process.
     */
    public class MyBind extends Binder {
        public GUpdateDeskService getService() {
            return GUpdateDeskService.this;
        }
    }
}
