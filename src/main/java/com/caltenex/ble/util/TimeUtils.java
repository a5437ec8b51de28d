package com.caltenex.ble.util;

import java.util.Calendar;

public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Local midnight of today plus dayOffset days, in ms. Example: -1 gives yesterday's start.
     */
    public static long getDayStartMillis(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Clear every field below the day first; the later day shift keeps the time at midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding to DAY_OF_MONTH rolls over month and year ends, so any offset is valid.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTimeInMillis();
    }

    /**
     * Seconds since local midnight. Example: 10:00:00 gives 36000.
     */
    public static int getSecondOfDay() {
        Calendar calendar = Calendar.getInstance();
        // Range is 0 to 86399. Example: 23:59:59 gives 23*3600 + 59*60 + 59 = 86399.
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }
}
