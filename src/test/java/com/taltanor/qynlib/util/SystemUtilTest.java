/*
 * Checks that the instance helper QynSystemUtil and the static SystemUtil read the same device
 * facts from the platform: build fields, locale, status bar height, device id, notch checks and
 * the full-screen window setup. Robolectric supplies every value, so each test sets the values it
 * expects before reading them.
 */
package com.taltanor.qynlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {
    @Test
    public void deviceFiguresNotchAndFullScene() {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("M2012K11AC");
        ShadowBuild.setVersionRelease("15");
        // Granted before the device id is read, because Robolectric's TelephonyManager checks this
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Android's own status_bar_height dimen. It is checked to be positive so the equality
        // checks below cannot pass on two zeros.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);

        QynSystemUtil util = QynSystemUtil.GetInstance(activity);
        assertEquals("Xiaomi", util.getDeviceBrand());
        assertEquals("M2012K11AC", util.getSystemModel());
        assertEquals(Locale.getDefault().getLanguage(), util.getSystemLanguage());
        assertEquals("15", util.getSystemVersion());
        assertEquals(statusBar, util.getStatusBarHeight(activity));
        assertEquals("860000000000001", util.getIMEI());
        // The Robolectric display has no cutout.
        assertFalse(util.DisplayCutout(activity));

        assertEquals("Xiaomi", SystemUtil.getDeviceBrand());
        assertEquals("M2012K11AC", SystemUtil.getSystemModel());
        assertEquals(Locale.getDefault().getLanguage(), SystemUtil.getSystemLanguage());
        assertEquals("15", SystemUtil.getSystemVersion());
        assertEquals(statusBar, SystemUtil.getStatusBarHeight(activity));
        assertFalse(SystemUtil.DisplayCutout(activity));

        // On an activity, fullScene must set keep-screen-on and the immersive-sticky UI flag.
        SystemUtil.fullScene(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void vendorNotchProbesAndMissingActivities() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QynSystemUtil util = QynSystemUtil.GetInstance(activity);
        // hasNotchOPPO follows the system feature com.oppo.feature.screen.heteromorphism: false
        // before the feature is declared and true after, in both helpers.
        assertFalse(util.hasNotchOPPO(activity) || SystemUtil.hasNotchOPPO(activity));
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(util.hasNotchOPPO(activity) && SystemUtil.hasNotchOPPO(activity));
        // The other notch checks stay false on the Robolectric device.
        assertFalse(util.hasNotchHw(activity) || util.hasNotchXiaoMi(activity) || util.hasNotchVIVO(activity));
        assertFalse(SystemUtil.hasNotchHw(activity) || SystemUtil.hasNotchXiaoMi(activity) || SystemUtil.hasNotchVIVO(activity));

        // A null activity gives no cutout and a status bar height of 0 rather than throwing.
        assertFalse(util.DisplayCutout(null) || SystemUtil.DisplayCutout(null));
        assertEquals(0, util.getStatusBarHeight(null) + SystemUtil.getStatusBarHeight(null));
        // Passes only if fullScene accepts a context that is not an activity without throwing;
        // nothing is asserted.
        SystemUtil.fullScene(RuntimeEnvironment.getApplication());
    }
}
