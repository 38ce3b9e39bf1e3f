/*
 * Checks the notch probes against a Robolectric activity. Each probe returns a height in pixels
 * and also writes the shared static m_isNotchScreen, so every flag assertion reads whatever the
 * probe just before it left there. The package-feature probe returns the status bar height once
 * its feature is declared, while the system-property probe sets the flag but still returns 0.
 */
package com.ralbelio.gdevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ScreenFitTest {
    @Test
    public void vendorAndPlatformNotchProbes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected height is the platform's own status_bar_height dimension, looked up by
        // name, so the test needs no fixed pixel value.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));

        assertEquals(0, ScreenFit.getAndroidPScreenHeight(activity));
        assertEquals(0, ScreenFit.m_isNotchScreen);
        assertEquals(0, ScreenFit.getOPPOAndroidOScreenHeight(activity));
        // Declaring this package-manager feature turns the probe's result from 0 to the status bar
        // height, as the earlier call shows the default.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(statusBar, ScreenFit.getOPPOAndroidOScreenHeight(activity));
        assertEquals(1, ScreenFit.m_isNotchScreen);

        assertEquals(0, ScreenFit.getVIVOAndroidOScreenHeight(activity));
        assertEquals(0, ScreenFit.m_isNotchScreen);
        // The property override stays in effect for later reads in this test.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertEquals(0, ScreenFit.getMiAndroidOScreenHeight(activity));
        assertEquals(1, ScreenFit.m_isNotchScreen);
        // A probe that finds nothing sets the flag back to 0, so the 1 left by the previous probe
        // does not survive.
        assertEquals(0, ScreenFit.getHuaWeiAndroidOScreenHeight(activity));
        assertEquals(0, ScreenFit.m_isNotchScreen);
    }
}
