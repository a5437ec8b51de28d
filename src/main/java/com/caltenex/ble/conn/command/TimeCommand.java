/*
 * Handles clock-related packets: a current-time sync (0x31), a one-byte format setting (0x17) and
 * a query (0x27), plus a parser for a single-byte reply.
 */
package com.caltenex.ble.conn.command;

import com.caltenex.ble.util.ByteUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeCommand {

    private TimeCommand() {
    }

    public static int parseTime(byte[] data) {
        int time = -1;
        if (data != null && data.length > 0) {
            // Returns -1 for null or empty input, otherwise the signed first byte.
            time = data[0];
        }
        return time;
    }

    public static byte[] buildTimeSync() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = format.format(new Date());
        // local wall-clock time is re-read as GMT+8
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date curDate = null;
        try {
            // Local time is formatted to text and parsed back in GMT+8. The resulting epoch
            // seconds read as the local wall-clock time in GMT+8, so 12:00 local becomes the
            // instant of 12:00 in GMT+8.
            curDate = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, curDate stays null and the method returns null, so callers must check
        // the result before sending it.
        if (curDate != null) {
            byte[] syncBytes = new byte[5];
            long time = curDate.getTime() / 1000;
            byte[] timeBytes = ByteUtils.intToBytes(time);
            // The payload is the first four bytes of the ByteUtils.intToBytes output followed by
            // the fixed byte 8.
            System.arraycopy(timeBytes, 0, syncBytes, 0, 4);
            syncBytes[4] = 8;
            int command = 0x31;
            return PacketBuilder.buildPacket(command, syncBytes);
        }
        return null;
    }

    public static byte[] setTimeFormat(int mode) {
        int command = 0x17;
        byte[] data = new byte[1];
        data[0] = (byte) mode;
        return PacketBuilder.buildPacket(command, data);
    }

    public static byte[] queryTime() {
        int command = 0x27;
        return PacketBuilder.buildPacket(command, null);
    }
}
