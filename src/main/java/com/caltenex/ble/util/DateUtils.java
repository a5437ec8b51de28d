/*
 * Formats a clock time and the current or a given Date as text, using SimpleDateFormat in the
 * default locale.
 */
package com.caltenex.ble.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatTime(int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        // Zero-pads single digits, so formatTime(9, 5) gives "09:05". Values are not
        // range-checked, so (25, 70) gives "25:70".
        if (hour < 10) {
            builder.append(0);
        }
        builder.append(hour + ":");
        if (minute < 10) {
            builder.append(0);
        }
        builder.append(minute);
        return builder.toString();
    }

    public static String formatNow(String pattern) {
        Date dateNow = new Date(System.currentTimeMillis());
        // A null or empty pattern falls back to Date.toString() rather than a pattern.
        if (TextUtils.isEmpty(pattern)) {
            return dateNow.toString();
        } else {
            return formatDate(dateNow, pattern);
        }
    }

    public static String formatDate(Date date, String pattern) {
        // null is returned only when the date is null and the pattern is empty together.
        if (date == null && TextUtils.isEmpty(pattern)) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

}
