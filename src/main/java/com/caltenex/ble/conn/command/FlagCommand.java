/*
 * Reads and writes a boolean flag with query id 0x2c and set id 0x1c, encoded as 0x01 or 0.
 */
package com.caltenex.ble.conn.command;

public class FlagCommand {

    private FlagCommand() {
    }

    public static boolean parseFlag(byte[] data) {
        // A null or empty reply, or any first byte other than 0x01, parses as false.
        return (data != null && data.length > 0) && data[0] == 0x01;
    }

    public static byte[] queryFlag() {
        int command = 0x2c;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setFlag(boolean flag) {
        int command = 0x1c;
        byte[] data = new byte[1];
        data[0] = flag ? (byte) 0x01 : (byte) 0;
        return PacketBuilder.buildPacket(command, data);
    }
}
