/*
 * Robolectric tests for Profiler's memory figures and for ScreenBrightness. ScreenBrightness reads
 * the system brightness settings and dims or restores the window of Unity's current activity. Each
 * test starts with UnityPlayer.currentActivity cleared. Building a UnityPlayerActivity is what
 * gives ScreenBrightness a window to act on.
 */
package com.pelrera.nativeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.taltanor.qynlib.base.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {
    /**
     * Clears the static activity so that an activity from one test cannot leak into the next.
     */
    @Before
    public void noUnityActivity() {
        UnityPlayer.currentActivity = null;
    }

    @Test
    public void profilerFiguresComeFromTheRuntime() {
        Profiler profiler = new Profiler();
        assertEquals(Runtime.getRuntime().maxMemory(), profiler.GetMaxMemory());
        long used = profiler.GetUsedMemory();
        // Used memory must be positive and no more than the total the runtime holds.
        assertTrue(used > 0 && used <= profiler.GetTotalMemory());
        long free = profiler.GetTotalFreeMemory();
        assertTrue(free > 0 && free <= profiler.GetMaxMemory());
    }

    @Test
    public void darkDimsTheUnityWindowAndLightRestoresTheSystemValue() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        ScreenBrightness brightness = new ScreenBrightness();
        assertEquals(200, brightness.GetScreenBrightness());
        assertEquals(1, brightness.GetScreenBrightnessMode());

        brightness.SetScreenBrightDark(10);
        // Window brightness is the 0..255 level scaled to 0..1, so 10 becomes about 0.039.
        assertEquals(10 / 255f, game.getWindow().getAttributes().screenBrightness, 0.0001f);
        brightness.SetScreenBrightLight();
        assertEquals(200 / 255f, game.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void lightBeforeAnyDarkUses128AndWithoutUnityEveryCallFailsQuietly() {
        ScreenBrightness withoutUnity = new ScreenBrightness();
        // Without an activity both getters give 0, and the setters must not throw.
        assertEquals(0, withoutUnity.GetScreenBrightness() + withoutUnity.GetScreenBrightnessMode());
        withoutUnity.SetScreenBrightDark(10);
        withoutUnity.SetScreenBrightLight();

        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        new ScreenBrightness().SetScreenBrightLight();
        // With no earlier dark call, the restore uses level 128, which is 128/255 ≈ 0.502 and
        // falls within the 0.005 tolerance.
        assertEquals(0.50f, game.getWindow().getAttributes().screenBrightness, 0.005f);
    }
}
