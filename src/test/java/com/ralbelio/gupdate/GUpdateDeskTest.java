/*
 * Drives the download-progress service the way the game does: the Unity host activity starts it
 * through GUpdateDeskInterface, Robolectric binds and starts it, and each test then calls the
 * static interface and inspects the notifications, foreground state, stop requests, alarms and
 * Unity messages that result. Progress is posted under GUpdateDeskService.m_notifID and the finish
 * notification under the next id. Shared statics are reset before each test, and most tests end
 * with stopDeskService.
 */
package com.ralbelio.gupdate;

import static com.taltanor.qynlib.UnityLog.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taltanor.qynlib.ProcessExit;
import com.taltanor.qynlib.base.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GUpdateDeskTest {
    private Activity game;
    /**
     * The instance built by the controller; its binder is registered for the bind, so interface
     * calls act on this object.
     */
    private GUpdateDeskService service;
    private ShadowNotificationManager notifications;

    @Before
    public void startAsUnityDoes() {
        // Cleared first because a host created while currentActivity is still set finishes at
        // once, as UnityActivityTest shows.
        UnityPlayer.currentActivity = null;
        // setDeskIcon writes this shared static and one test changes it, so every test starts from
        // the launcher icon.
        GUpdateDeskUtility.iconName = "ic_launcher";
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
        // Android's part: it creates the service that startDeskService starts, and hands its binder to the binding.
        ServiceController<GUpdateDeskService> controller = Robolectric.buildService(GUpdateDeskService.class).create();
        service = controller.get();
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game, GUpdateDeskService.class), service.onBind(null));

        GUpdateDeskInterface.startDeskService(game);
        // Robolectric only records the start request; the controller then delivers that intent to
        // onStartCommand with flags 0 and start id 1.
        Intent started = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(GUpdateDeskService.class.getName(), started.getComponent().getClassName());
        controller.withIntent(started).startCommand(0, 1);
        // Runs work posted to the main looper, such as the bind callback, before any test looks at
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drawable id by name in the app's package, 0 when there is none.
     */
    private int icon(String name) {
        return game.getResources().getIdentifier(name, "drawable", game.getPackageName());
    }

    /**
     * Whatever is currently posted under the progress id, or null.
     */
    private Notification progress() {
        return notifications.getNotification(GUpdateDeskService.m_notifID);
    }

    @Test
    public void startBindsShowsTheForegroundNotificationAndTellsUnity() {
        assertEquals(1, shadowOf(game.getApplication()).getBoundServiceConnections().size());
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("准备开始资源下载", foreground.extras.getString(Notification.EXTRA_TITLE));
        // Guards against a vacuous match, since a missing drawable would give 0 on both sides.
        assertTrue(icon("ic_launcher") != 0);
        assertEquals(icon("ic_launcher"), foreground.getSmallIcon().getResId());
        // The message to Canvas.StartDownload is empty, so the logged line ends right after the
        // colon.
        assertTrue(received().contains("Canvas.StartDownload: "));
        GUpdateDeskInterface.stopDeskService();
    }

    @Test
    public void progressFromTheSecondSampleShowsSpeedDoneOfTotalAndABar() {
        // The first sample (512 KB of 4 MB) only sets a baseline for the speed, so no notification
        // titled with this file appears yet.
        GUpdateDeskInterface.setProcess(4L << 20, 512L << 10, "res_1.bundle");
        assertFalse(progress() != null && "res_1.bundle".equals(progress().extras.getString(Notification.EXTRA_TITLE)));
        GUpdateDeskInterface.setProcess(0, 3L << 20, "dropped.bundle");
        GUpdateDeskInterface.setProcess(4L << 20, 1L << 20, "res_1.bundle");

        Notification shown = progress();
        assertEquals("res_1.bundle", shown.extras.getString(Notification.EXTRA_TITLE));
        String text = shown.extras.getString(Notification.EXTRA_TEXT);
        // Sizes go through CalcUpdateProgress: 1 << 20 bytes gives 1.00MB and 4 << 20 gives
        // 4.00MB; the speed depends on timing, so only its frame is checked.
        assertTrue(text, text.startsWith("速度:") && text.endsWith("/s 1.00MB/4.00MB"));
        // The bar counts kilobytes: 4 MB total is 4096 and 1 MB done is 1024.
        assertEquals(4096, shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(1024, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        GUpdateDeskInterface.stopDeskService();
    }

    @Test
    public void sizesShowInKbMbOrGb() {
        // Under 1 MB sizes are whole kilobytes rounded down, so 1536 bytes (1.5 KB) shows 1KB and
        // 1 MB minus one byte shows 1023KB; from 1 MB up there are two decimals.
        assertEquals("1KB", GUpdateDeskUtility.CalcUpdateProgress(1536));
        assertEquals("1023KB", GUpdateDeskUtility.CalcUpdateProgress((1L << 20) - 1));
        assertEquals("5.00MB", GUpdateDeskUtility.CalcUpdateProgress(5L << 20));
        assertEquals("3.00GB", GUpdateDeskUtility.CalcUpdateProgress(3L << 30));
    }

    @Test
    public void finishPostsTheFinishNotificationAndStops() {
        GUpdateDeskInterface.finishDeskService();
        Notification finished = notifications.getNotification(GUpdateDeskService.m_notifID + 1);
        assertEquals("下载资源完成！", finished.extras.getString(Notification.EXTRA_TITLE));
        // Finishing also leaves the foreground state and, as checked next, stops the service
        // through stopService.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(GUpdateDeskService.class.getName(),
                shadowOf(game.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void stopStopsWithoutTheFinishNotification() {
        // Unlike finish, stopping posts nothing under the finish id and the service ends through
        // stopSelf.
        GUpdateDeskInterface.stopDeskService();
        assertNull(notifications.getNotification(GUpdateDeskService.m_notifID + 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void setDeskIconChangesTheNotificationIcon() {
        // With this name the progress notification has no small icon, so the name is read per
        // notification rather than fixed at start; switching back shows on the finish
        // notification.
        GUpdateDeskInterface.setDeskIcon("ic_game_update");
        // Two samples, because the first only sets the baseline.
        GUpdateDeskInterface.setProcess(2L << 20, 1L << 20, "a.bundle");
        GUpdateDeskInterface.setProcess(2L << 20, 2L << 20, "a.bundle");
        assertNull(progress().getSmallIcon());
        GUpdateDeskInterface.setDeskIcon("ic_launcher");
        GUpdateDeskInterface.finishDeskService();
        assertEquals(icon("ic_launcher"),
                notifications.getNotification(GUpdateDeskService.m_notifID + 1).getSmallIcon().getResId());
    }

    @Test
    public void restartAppSetsAnAlarmForTheLauncherAndEndsTheProcess() {
        ComponentName launcher = new ComponentName(game, UnityPlayerActivity.class);
        GUpdateDeskInterface.stopDeskService();
        // Taken before the call so the alarm time can be bounded on both sides.
        long before = System.currentTimeMillis();

        // restartApp ends with System.exit(0); ProcessExit stops it there so the alarm it left can
        // be read.
        assertEquals(Integer.valueOf(0), ProcessExit.statusOf(() -> GUpdateDeskInterface.restartApp(game)));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm is an RTC one set 200 ms after the call, so its trigger time falls between the
        // two bounds.
        assertTrue(alarm.getTriggerAtMs() >= before + 200 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 200);
        // The pending intent relaunches the launcher activity.
        assertEquals(launcher, shadowOf(alarm.operation).getSavedIntent().getComponent());
    }
}
