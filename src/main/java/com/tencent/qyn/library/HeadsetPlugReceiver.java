/*
 * Turns headset connection broadcasts into a status of 0 or 1 and sends it as a string to the
 * Unity method ReceiveHeadSetSta on the object "Game Framework". Bluetooth headset changes are
 * judged by querying the default adapter's current HEADSET profile state, and wired plugs by the
 * intent's "state" extra. Any other action or state leaves the status at -1, so Unity hears
 * nothing.
 */
package com.tencent.qyn.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class HeadsetPlugReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 = disconnected, 1 = connected, -1 = unknown (Unity is not notified)
        int connStatus=-1;

        String action = intent.getAction();
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action))
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // The adapter is asked for its current profile state rather than reading the
            // broadcast's extras, and a disconnecting headset already counts as disconnected.
            if(bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothHeadset.STATE_DISCONNECTED ||
                    BluetoothHeadset.STATE_DISCONNECTING==bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {

                Log.w("HeadsetPlug", "BluetoothProfile not connected");
                connStatus=0;
            }
            else if(bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothHeadset.STATE_CONNECTED ||
                    BluetoothHeadset.STATE_CONNECTING==bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {

                Log.w("HeadsetPlug", "BluetoothProfile connected");
                connStatus=1;
            }

        }else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            if (intent.hasExtra("state")){
                // The default of 0 is never used here, because hasExtra was checked first; a value
                // other than 0 or 1 sends nothing.
                if(intent.getIntExtra("state", 0)==0){
                    Log.w("HeadsetPlug", "earphone disconnected");
                    connStatus=0;

                }else if(intent.getIntExtra("state", 0)==1){
                    Log.w("HeadsetPlug", "earphone connected");
                    connStatus=1;
                }
            }
        }

        // Unity gets "0" or "1" as text and must parse it itself.
        if (connStatus==0) {
            Log.w("HeadsetPlug", "notify unity disconnected");
            UnityPlayer.UnitySendMessage("Game Framework", "ReceiveHeadSetSta", "0");
        }
        else if(connStatus==1)
        {
            Log.w("HeadsetPlug", "notify unity connected");
            UnityPlayer.UnitySendMessage("Game Framework", "ReceiveHeadSetSta", "1");
        }
    }

}
