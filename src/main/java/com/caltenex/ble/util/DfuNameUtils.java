/*
 * Detects firmware-update device names and strips a name prefix.
 */
package com.caltenex.ble.util;

import android.text.TextUtils;

public class DfuNameUtils {

    public static boolean isDfuName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // A case-insensitive check for the keyword anywhere in the name.
        return name.toLowerCase().contains(BleConstants.dfuKeyword);
    }

    public static String stripPrefix(String oldName) {
        if (oldName == null || !oldName.contains("-")) {
            return null;
        } else {
            // Drops the first four characters whenever a "-" appears anywhere, so "ABC-Band" gives
            // "Band".
            return oldName.substring(4);
        }
    }

}
