/*
 * A lazily created singleton that routes channel SDK events. Activity and permission results go to
 * the one registered ActivityCallbackAdapter, and channel result codes become
 * SDKInterface.SendResult calls tagged with an SDK function and a status. The current activity is
 * read from UnityPlayer.currentActivity, so it stays null until Unity sets it. Until
 * setActivityCallback is called, activity and permission results are dropped.
 */
package com.selvovia.sdk;

import android.app.Activity;
import android.content.Intent;

import com.taltanor.qynlib.sdk.Def;
import com.taltanor.qynlib.sdk.SDKInterface;
import com.unity3d.player.UnityPlayer;

/**
 * The channel framework: hands activity results to the channel adapter and channel results to
 * Unity.
 */
public class QCSDK {
    private static QCSDK instance;
    private ActivityCallbackAdapter activityCallback;

    /**
     * The instance is created on the first call, and each later call returns that same object.
     */
    public static QCSDK getInstance() {
        if (null == instance)
            instance = new QCSDK();
        return instance;
    }

    public Activity getContext() {
        return UnityPlayer.currentActivity;
    }

    public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
        // A later call replaces the adapter, and passing null stops results from being forwarded.
        this.activityCallback = activityCallback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null)
            activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null)
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Codes: 1/2 init success/fail, 5 login fail, 9 logout fail, 10/11/33 pay success/fail/cancel.
     */
    public void onResult(int code, String msg) {
        // Any code outside the seven listed here sends nothing. Successful login and logout are
        // reported by onLoginResult and onLogout instead.
        switch (code) {
            case 1:
                SDKInterface.SendResult(Def.SDKFunctions.Init, Def.E_OK, msg);
                break;
            case 2:
                SDKInterface.SendResult(Def.SDKFunctions.Init, Def.E_FAILED, msg);
                break;
            case 5:
                SDKInterface.SendResult(Def.SDKFunctions.Login, Def.E_FAILED, msg);
                break;
            case 9:
                SDKInterface.SendResult(Def.SDKFunctions.Logout, Def.E_FAILED, msg);
                break;
            case 10:
                SDKInterface.SendResult(Def.SDKFunctions.Pay, Def.E_OK, msg);
                break;
            case 11:
                SDKInterface.SendResult(Def.SDKFunctions.Pay, Def.E_FAILED, msg);
                break;
            case 33:
                SDKInterface.SendResult(Def.SDKFunctions.Pay, Def.E_CANCEL, msg);
                break;
        }
    }

    public void onLoginResult(String json) {
        // The channel's login JSON is handed to Unity unchanged as the message.
        SDKInterface.SendResult(Def.SDKFunctions.Login, Def.E_OK, json);
    }

    public void onLogout() {
        // A successful logout carries an empty message.
        SDKInterface.SendResult(Def.SDKFunctions.Logout, Def.E_OK, "");
    }
}
