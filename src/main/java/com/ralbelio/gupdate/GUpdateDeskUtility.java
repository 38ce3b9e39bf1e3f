/*
 * Holds the static state linking callers to one bound GUpdateDeskService. StartDeskService starts
 * and binds the service, and the connection callback later supplies its instance. SetProcess,
 * StopDeskService and FinishDeskService then call that instance through m_service. The binding
 * connects asynchronously, so those three calls must wait until the connection has arrived.
 */
package com.ralbelio.gupdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

public class GUpdateDeskUtility {
    public static int m_lastNotifID = 0;
    public static String iconName = "ic_launcher";

    private static boolean m_isBind = false;
    private static GUpdateDeskService m_service;
    /**
     * Marks the binding as live and keeps the service instance when the binder is the local
     * MyBind.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            m_isBind = true;
            if (service instanceof GUpdateDeskService.MyBind) {
                m_service = ((GUpdateDeskService.MyBind) service).getService();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            m_isBind = false;
        }
    };
    private static Context currentContext;

    /**
     * Formats a byte count with binary units, choosing the unit from whole kilobytes: 1,572,864
     * bytes is 1536 KB and gives "1.50MB", while 500,000 bytes gives "488KB".
     */
    public static String CalcUpdateProgress(long byteLength) {
        long kb = byteLength / 1024;
        if (kb >= 1024 * 1024) {
            return String.format("%.2fGB", (float) byteLength / (1024 * 1024 * 1024));
        } else if (kb >= 1024) {
            return String.format("%.2fMB", (float) byteLength / (1024 * 1024));
        } else if (kb < 1024) {
            return String.format("%dKB", (int) kb);
        }
        return null;
    }

    /**
     * Lets the service post its completion notice first, then unbinds and stops it; a service that
     * is both started and bound ends only after both are undone.
     */
    public static void FinishDeskService() {
        m_service.onDownloadFinish();
        Intent intent = new Intent(currentContext, GUpdateDeskService.class);
        if (m_isBind) {
            currentContext.unbindService(mConnection);
            m_isBind = false;
        }
        currentContext.stopService(intent);
    }

    public static void SetDeskIconName(String _iconName) {
        iconName = _iconName;
    }

    public static void SetProcess(long totalSize, long updateSize, String fileName) {
        m_service.loopUpdateMessage(totalSize, updateSize, fileName);
    }

    /**
     * On Android 8 and later the service is started as a foreground service, which obliges it to
     * call startForeground soon after. The binding that follows is what delivers the instance to
     * m_service.
     */
    public static void StartDeskService(Context context) {
        currentContext = context;
        Intent intent = new Intent(currentContext, GUpdateDeskService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            currentContext.startForegroundService(intent);
        }
        else {
            currentContext.startService(intent);
        }
        currentContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public static void StopDeskService() {
        m_service.onDownloadStop();
        Intent intent = new Intent(currentContext, GUpdateDeskService.class);
        if (m_isBind) {
            currentContext.unbindService(mConnection);
            m_isBind = false;
        }
        currentContext.stopService(intent);
    }
}
