// Stand-in for Unity's engine player (not part of this project): a plain view that records, through
// android.util.Log with tag "Unity", each message and call that the real engine would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    /**
     * Only logs here, unlike Unity, which calls the named method on the named GameObject with the
     * message.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + ": " + message);
    }

    private static void log(String name, Object value) {
        UnitySendMessage("UnityPlayer", name, String.valueOf(value));
    }

    public void configurationChanged(Configuration newConfig) {
        log("configurationChanged", newConfig.orientation);
    }

    public void destroy() {
        currentActivity = null;
        log("destroy", "");
    }

    /**
     * Only logs, unlike Unity, which pauses the engine.
     */
    public void pause() {
        log("pause", "");
    }

    public void resume() {
        log("resume", "");
    }

    public void start() {
        log("start", "");
    }

    public void stop() {
        log("stop", "");
    }

    public void lowMemory() {
        log("lowMemory", "");
    }

    public void windowFocusChanged(boolean hasFocus) {
        log("windowFocusChanged", hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        log("injectEvent", event);
        return true;
    }
}
