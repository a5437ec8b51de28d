/*
 * Writes an object's toString at info level under the tag "crp" when debugEnabled is set.
 */
package com.caltenex.ble.util;

import android.util.Log;

public final class Logger {
    private static final String logTag = "crp";
    private static boolean debugEnabled = false;

    private Logger() {
    }

    public static int log(Object status) {
        if (debugEnabled && status != null) {
            return Log.i(logTag, status.toString());
        } else {
            // -1 is returned when logging is skipped; otherwise Log.i's return value is passed
            // back.
            return -1;
        }
    }
}
