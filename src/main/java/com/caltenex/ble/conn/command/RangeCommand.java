package com.caltenex.ble.conn.command;

public class RangeCommand {

    private RangeCommand() {
    }

    public static int parseRange(byte[] data) {
        int range = -1;
        if (data != null && data.length > 0) {
            range = data[0];
        }
        return range;
    }

    public static byte[] queryRange() {
        int command = 0x29;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setRange(int state) {
        int command = 0x19;
        byte[] data = new byte[1];
        data[0] = (byte) state;
        return PacketBuilder.buildPacket(command, data);
    }
}
