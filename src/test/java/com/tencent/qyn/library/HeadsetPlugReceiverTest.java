/*
 * Checks that headset changes reach Unity as Game Framework.ReceiveHeadSetSta, with 1 for
 * connected and 0 for disconnected. Both the wired plug broadcast and Bluetooth headset state
 * changes must report this way. Each test first launches a game, which registers the receiver.
 * Broadcasts are delivered only when the main looper is idled.
 */
package com.tencent.qyn.library;

import static com.taltanor.qynlib.UnityLog.received;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taltanor.qynlib.game.MainActivityBaseTest;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void gameRegistersTheReceiver() {
        UnityPlayer.currentActivity = null;
        Robolectric.buildActivity(MainActivityBaseTest.Game.class).setup();
    }

    private void plug(Integer state) {
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
        // A null state sends the broadcast without the state extra.
        app.sendBroadcast(state == null ? intent : intent.putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bluetooth(int state) {
        // The broadcast carries no extra, so the reported state comes from the adapter's headset
        // profile.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, state);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> headsetStates() {
        return received().stream().filter(msg -> msg.startsWith("Game Framework.ReceiveHeadSetSta: "))
                .map(msg -> msg.substring(msg.length() - 1)).collect(Collectors.toList());
    }

    @Test
    public void wiredAndBluetoothHeadsetsReachUnity() {
        plug(1);
        plug(0);
        bluetooth(BluetoothProfile.STATE_CONNECTED);
        bluetooth(BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(Arrays.asList("1", "0", "1", "0"), headsetStates());
    }

    @Test
    public void unknownStatesNotifyNothingAndBluetoothTransitionsCountAsTheirEnd() {
        // A plug broadcast with no state, or with state 2, sends nothing.
        plug(null);
        plug(2);
        assertEquals(Arrays.asList(), headsetStates());
        // Connecting counts as 1 and disconnecting as 0, as if each transition had already
        // finished.
        bluetooth(BluetoothProfile.STATE_CONNECTING);
        bluetooth(BluetoothProfile.STATE_DISCONNECTING);
        assertEquals(Arrays.asList("1", "0"), headsetStates());
    }
}
