/*
 * Runs the library end to end. A minimal game activity answers login and pay requests by sending
 * results straight back to Unity. The run then drives login, pay and submit calls, starts the
 * device-level check and waits for it to finish. Last, it prints the device level and every
 * message Unity received, in order.
 */
package com.taltanor.qynlib.example;

import com.ralbelio.gdevice.DeviceTests;
import com.ralbelio.gdevice.GDeviceInterface;
import com.taltanor.qynlib.UnityLog;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GameLoginResData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GamePayResData;
import com.taltanor.qynlib.game.MainActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example run (README): Android launches a minimal game activity, then, as Unity would, this
 * calls the library and prints what Unity received. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    public static class Game extends MainActivityBase {
        @Override
        public void OnLogin(GameLoginReqData loginReqData) {
            // The uid carries the requested login type, so the call below with LoginType 2 yields
            // "player-2".
            new GameLoginResData("player-" + loginReqData.LoginType, "token-1").SendToUnity();
        }

        @Override
        public void OnPay(GamePayReqData payData) {
            new GamePayResData().SendToUnity();
        }
    }

    @Test
    public void run() throws InterruptedException {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        game.Login("{\"LoginType\":2}");
        game.Pay("{\"product_Id\":\"gem_60\",\"amount\":\"6\"}");
        game.SubmitData("{\"dataType\":1004,\"roleName\":\"Ayla\",\"roleLevel\":\"12\"}");

        GDeviceInterface.updateSubmit("");
        // A one-element array, because a lambda cannot assign to a local variable, only to an
        // element of an effectively final array.
        boolean[] finished = {false};
        GDeviceInterface.init(game, () -> finished[0] = true);
        // Blocks until the init callback has set the flag.
        DeviceTests.await(() -> finished[0]);
        System.out.println("device level: " + GDeviceInterface.getDeviceLevelResult(game));

        System.out.println("Unity received:");
        for (String message : UnityLog.received()) {
            System.out.println("  " + message);
        }
    }
}
