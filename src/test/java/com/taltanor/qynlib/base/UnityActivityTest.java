/*
 * Runs both Unity host activities under Robolectric and checks, through the Unity-tagged log,
 * which player calls lifecycle, input and memory events produce. UnityPlayer.currentActivity is a
 * shared static: setup clears it, a host sets itself when created and clears it when destroyed,
 * and a second host created while one is live finishes at once. playerCalls keeps only the object
 * and method of each line, so call order can be compared exactly.
 */
package com.taltanor.qynlib.base;

import static com.taltanor.qynlib.UnityLog.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
    /**
     * Appends a flag to whatever command line the launch intent carries, showing the override runs
     * before the player reads it.
     */
    public static class RewritingHost extends UnityActivity {
        @Override
        protected String updateUnityCommandLineArguments(String cmdLine) {
            return cmdLine + " -force-gles";
        }
    }

    @Before
    public void noPlayerYet() {
        UnityPlayer.currentActivity = null;
    }

    private static List<String> playerCalls() {
        // Cuts each line at its first colon, so "UnityPlayer.pause: ..." becomes
        // "UnityPlayer.pause".
        return received().stream().map(msg -> msg.substring(0, msg.indexOf(':'))).collect(Collectors.toList());
    }

    @Test
    public void hostsThePlayerAndForwardsLifecycleInputAndMemory() {
        for (Class<? extends Activity> host : Arrays.asList(UnityActivity.class, UnityPlayerActivity.class)) {
            // Cleared per host so each iteration's expected list starts empty.
            ShadowLog.clear();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(host).setup();
            Activity activity = controller.get();
            assertSame(activity, UnityPlayer.currentActivity);
            activity.onWindowFocusChanged(false);
            Configuration rotated = new Configuration(activity.getResources().getConfiguration());
            rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
            // The same instance comes back, so the host handles the rotation itself rather than
            // being recreated.
            assertSame(activity, controller.configurationChange(rotated).get());
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
            assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
            assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
            // Both low memory and a critical trim reach lowMemory, which is why it appears twice
            // below.
            activity.onLowMemory();
            activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
            controller.pause().stop().destroy();

            // Setup gives start and resume; four injectEvent entries are the key down, key up,
            // touch and hover; teardown gives pause, stop and destroy.
            assertEquals(Arrays.asList("UnityPlayer.start", "UnityPlayer.resume", "UnityPlayer.windowFocusChanged",
                    "UnityPlayer.configurationChanged", "UnityPlayer.injectEvent", "UnityPlayer.injectEvent",
                    "UnityPlayer.injectEvent", "UnityPlayer.injectEvent", "UnityPlayer.lowMemory", "UnityPlayer.lowMemory", "UnityPlayer.pause", "UnityPlayer.stop",
                    "UnityPlayer.destroy"), playerCalls());
            // Destroy releases the static, so the next host type in the loop can start.
            assertNull(UnityPlayer.currentActivity);
        }
    }

    @Test
    public void secondLaunchFinishesAtOnceAndLeavesTheFirstPlayer() {
        for (Class<? extends Activity> host : Arrays.asList(UnityActivity.class, UnityPlayerActivity.class)) {
            ActivityController<? extends Activity> first = Robolectric.buildActivity(host).setup();
            // Only created, never resumed: it finds a live host and finishes from onCreate.
            Activity second = Robolectric.buildActivity(host).create().get();
            assertTrue(second.isFinishing());
            assertFalse(first.get().isFinishing());
            assertSame(first.get(), UnityPlayer.currentActivity);
            // Tearing down the first clears the static before the other host type is tried.
            first.pause().stop().destroy();
        }
    }

    @Test
    public void onlyMultipleKeysSkipTheKeyPathAndOnlyCriticalTrimReachesLowMemory() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowLog.clear();
        // A key event built from characters (ACTION_MULTIPLE) is still reported handled and
        // reaches the player as one injectEvent.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        // Trim levels below critical send nothing, so the key event is the only call logged.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(Arrays.asList("UnityPlayer.injectEvent"), playerCalls());
    }

    @Test
    public void commandLineIsRewrittenBeforeThePlayerIsMade() {
        // The command line travels in the "unity" extra, and the rewritten line is stored back
        // into that same extra.
        Intent intent = new Intent().putExtra("unity", "-logfile");
        Activity activity = Robolectric.buildActivity(RewritingHost.class, intent).create().get();
        assertEquals("-logfile -force-gles", activity.getIntent().getStringExtra("unity"));
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
