/*
 * Forwards info messages to the Android log with the tag and text unchanged.
 */
package com.selvovia.sdk.log;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
