/*
 * Increments the last byte of a MAC address and formats bytes as uppercase colon-separated hex.
 */
package com.caltenex.ble.util;

import android.text.TextUtils;

public class MacUtils {

    public static String nextMacAddress(String macAddress) {
        byte[] macBytes = ByteUtils.macToBytes(macAddress);

        int lastNumber = macBytes[macBytes.length - 1];
        if (lastNumber >= 0xFF) {
            lastNumber = 0x00;
        } else {
            lastNumber += 1;
        }

        // The cast keeps only the low 8 bits, so FF wraps to 00 with no carry into earlier bytes.
        macBytes[macBytes.length - 1] = (byte) lastNumber;

        return formatMac(macBytes);
    }

    public static String formatMac(byte[] macAddressByteArray) {
        String macString = "";
        for (int i = 0; i < macAddressByteArray.length; i++) {
            String temp = Integer.toHexString(macAddressByteArray[i] & 0xFF);
            if (temp.length() <= 1) {
                temp = TextUtils.concat("0" + temp).toString();
            }
            macString += temp + ":";
        }

        // Drops the trailing colon, so bytes 0A and FF give 0A:FF; an empty array has no colon and
        // throws.
        return macString.substring(0, macString.lastIndexOf(":")).toUpperCase();
    }

}
