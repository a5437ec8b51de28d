/*
 * Decodes a four-byte period as two little-endian 16-bit minute-of-day values and splits each into
 * hour and minute; any other length returns null.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.util.ByteUtils;

/**
 * 时间段数据解析器
 *
 */

public class PeriodTimeParser {

    private static final int DATA_LENGTH = 4;

    private PeriodTimeParser() {
    }

    public static CRPPeriodTimeInfo parsePeriodTime(byte[] valueBytes) {
        if (valueBytes == null || valueBytes.length != DATA_LENGTH) {
            return null;
        }

        int startIndex = 0;
        byte[] dataBytes = new byte[2];
        System.arraycopy(valueBytes, startIndex, dataBytes, 0, dataBytes.length);
        startIndex += dataBytes.length;
        // 起始分钟
        long startMinute = ByteUtils.bytesToShortLe(dataBytes);

        System.arraycopy(valueBytes, startIndex, dataBytes, 0, dataBytes.length);
        // 终止分钟
        long endMinute = ByteUtils.bytesToShortLe(dataBytes);

        // 时
        int startHour = (int) (startMinute / 60);
        // 分
        int minute = (int) (startMinute % 60);

        // Example: bytes 1E 05 give 0x051E = 1310 minutes, which splits into hour 21 and minute
        // 50; the end value is split the same way.
        int endHour = (int) (endMinute / 60);
        int endMinuteEnd = (int) (endMinute % 60);

        return new CRPPeriodTimeInfo(startHour, minute, endHour, endMinuteEnd);
    }
}
