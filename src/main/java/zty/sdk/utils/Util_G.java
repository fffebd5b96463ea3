/*
 * Writes any object's text to logcat at debug level under one tag.
 */
package zty.sdk.utils;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class Util_G {
    public static final String TAG = "zty_sdk";

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
