/*
 * Builds query (0x81) and set (0x71) packets for a start-to-end time window. The window is sent as
 * four bytes: start hour, start minute, end hour, end minute.
 */
package com.caltenex.ble.conn.command;

import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;

public class PeriodTimeCommand {

    private PeriodTimeCommand() {
    }

    public static byte[] queryPeriodTime() {
        int command = 0x81;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setPeriodTime(CRPPeriodTimeInfo periodTimeInfo) {
        int command = 0x71;
        // Each field is cast to a byte, so only its low 8 bits are sent.
        byte[] data = new byte[4];

        data[0] = ((byte) periodTimeInfo.getStartHour());
        data[1] = ((byte) periodTimeInfo.getStartMinute());
        data[2] = ((byte) periodTimeInfo.getEndHour());
        data[3] = ((byte) periodTimeInfo.getEndMinute());

        return PacketBuilder.buildPacket(command, data);
    }
}
