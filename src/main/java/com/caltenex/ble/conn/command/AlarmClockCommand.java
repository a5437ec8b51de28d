/*
 * Converts alarm settings between CRPAlarmClockInfo objects and fixed 8-byte records. A device
 * reply is parsed into a list of alarms, and one alarm is built into a packet framed by
 * PacketBuilder. Both directions use the same record layout: byte 1 is the enabled flag, byte 2
 * the repeat mode, bytes 3 and 4 the hour and minute, bytes 5 and 6 a packed date, and byte 7 a
 * weekday mask.
 */
package com.caltenex.ble.conn.command;

import com.caltenex.ble.util.ByteUtils;
import com.caltenex.ble.util.Logger;
import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmClockCommand {

    private AlarmClockCommand() {
    }

    /**
     * Returns null rather than an empty list when the input is null or empty. Trailing bytes that
     * do not fill a whole 8-byte record are ignored, so 20 bytes yield two alarms.
     */
    public static List<CRPAlarmClockInfo> parseAlarmClocks(byte[] alarmClockData) {
        List<CRPAlarmClockInfo> alarmClockInfos = null;
        if (alarmClockData != null && alarmClockData.length > 0) {
            byte[] data = new byte[8];
            int alarmClockCount = alarmClockData.length / 8;
            alarmClockInfos = new ArrayList<>();
            for (int i = 0; i < alarmClockCount; i++) {
                // The same 8-byte buffer is overwritten on every pass. Record byte 0 is never
                // read; the list index i becomes the alarm id instead.
                System.arraycopy(alarmClockData, 8 * i, data, 0, 8);
                Logger.log("alarm data: " + ByteUtils.toHexString(data));
                boolean enable = data[1] == 1;
                byte repeatMode = data[2];
                byte hour = data[3];
                byte minute = data[4];
                byte repeat = data[7];

                // Repeat mode 1 forces the mask to 127 and mode 0 forces it to 0, so only other
                // modes keep the raw value of byte 7.
                if (repeatMode == 1) {
                    repeat = 127;
                } else if (repeatMode == 0) {
                    repeat = 0;
                }
                CRPAlarmClockInfo alarmClockInfo = new CRPAlarmClockInfo(i, hour,
                        minute, repeat, enable);
                alarmClockInfos.add(alarmClockInfo);
            }
        }
        return alarmClockInfos;
    }

    public static byte[] queryAlarmClocks() {
        int command = 0x21;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] buildAlarmClock(CRPAlarmClockInfo alarmClockInfo) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) alarmClockInfo.getId();
        bytes[1] = (byte) (alarmClockInfo.isEnable() ? 1 : 0);
        int weekdayMask = alarmClockInfo.getRepeatMode();
        int year = 0;
        int month = 0;
        int day = 0;
        int repeatMode;
        Calendar calendar = Calendar.getInstance();
        // A zero mask becomes repeat mode 0 and stores today's date. A mask of 127 (all seven low
        // bits set) becomes mode 1, and any other mask becomes mode 2. Only mode 0 writes a
        // non-zero date.
        if (weekdayMask == 0) {
            repeatMode = 0;
            year = calendar.get(Calendar.YEAR) - 2015;
            // Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else if (weekdayMask == 127) {
            repeatMode = 1;
        } else {
            repeatMode = 2;
        }
        bytes[2] = (byte) repeatMode;
        bytes[3] = (byte) alarmClockInfo.getHour();
        bytes[4] = (byte) alarmClockInfo.getMinute();
        // date packed as year offset from 2015 (bits 12+), month (bits 8-11) and day
        int packedDate = (year << 12) + (month << 8) + day;
        // For 14 March 2024 the year offset is 9, giving (9<<12)+(3<<8)+14 = 37646. Two bytes of
        // the ByteUtils.intToBytes output fill record bytes 5 and 6.
        System.arraycopy(ByteUtils.intToBytes(packedDate), 0, bytes, 5, 2);
        // The raw mask is written even for modes 0 and 1. This is the byte parseAlarmClocks reads
        // back from position 7.
        bytes[7] = (byte) alarmClockInfo.getRepeatMode();
        int command = 17;
        return PacketBuilder.buildPacket(command, bytes);
    }
}
