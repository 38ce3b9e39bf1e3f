package com.selvovia.sdk;

import android.content.Intent;

/**
 * Activity results that QCSDK hands on; each does nothing until overridden.
 */
public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
