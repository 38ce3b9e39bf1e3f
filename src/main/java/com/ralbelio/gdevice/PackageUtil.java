/*
 * Reads the app's own version code from the package manager and turns any failure in the lookup
 * into 0.
 */
package com.ralbelio.gdevice;

import android.content.Context;

public class PackageUtil {
    /**
     * The app's version code, or 0 on failure.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
