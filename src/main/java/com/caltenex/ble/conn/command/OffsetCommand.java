/*
 * Queries (0x32) and sets (0x33) a one-byte value that is passed through unchanged.
 */
package com.caltenex.ble.conn.command;

public class OffsetCommand {

    private OffsetCommand() {
    }

    public static byte[] queryOffset() {
        int command = 0x32;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setOffset(byte modeType) {
        byte[] mode = new byte[1];
        mode[0] = modeType;
        int command = 0x33;
        return PacketBuilder.buildPacket(command, mode);
    }
}
