package com.taltanor.qynlib.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBaseTest {
    public static class Game extends MainActivityBase {
    }

    @Test
    public void launchHostsThePlayerAndTellsUnityItResumed() {
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(
                log -> log.msg.startsWith("SDKCallbackManager.OnPlatformMessage: {\"type\":3")));
        controller.pause().stop().destroy();
    }
}
