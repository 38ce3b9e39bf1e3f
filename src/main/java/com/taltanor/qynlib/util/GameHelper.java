/*
 * Registers a receiver for wired headset plug broadcasts and Bluetooth headset connection
 * broadcasts. It also packs platform messages as JSON and sends them to Unity's platform-message
 * callback. Init is the only method that registers, and it does so once for each application
 * context.
 */
package com.taltanor.qynlib.util;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.taltanor.qynlib.unity.UnityGame;
import com.tencent.qyn.library.HeadsetPlugReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for headsets for the game, and sends platform messages to Unity.
 */
public class GameHelper {
    // The application the headset receiver is registered with, so it is registered once
    private static Context receiverContext;

    public static void Init(Activity activity) {
        Context context = activity.getApplicationContext();
        // All activities of one app share a single application context, so repeated Init calls
        // register the receiver only once.
        if (receiverContext != context) {
            receiverContext = context;
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            context.registerReceiver(new HeadsetPlugReceiver(), filter);
        }
    }

    public static void SendPlatformMessageToUnity(int type, int param1, int param2, int param3,
                                                  String param4, String param5, String param6) {
        // The keys type and param1 to param6 are the names Unity receives.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("param1", param1);
            json.put("param2", param2);
            json.put("param3", param3);
            json.put("param4", param4);
            json.put("param5", param5);
            json.put("param6", param6);
        } catch (JSONException e) {
            // If a put fails, the error is logged and the message is still sent with whatever keys
            // were added before the failure.
            Log.e(GameLog.SQLogKey, e.getMessage());
        }
        UnityGame.sendCallback(UnityGame.CALLBACK_OnPlatformMessage, json.toString());
    }
}
