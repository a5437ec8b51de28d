/*
 * Builds a one-byte 0x33 packet, the same packet OffsetCommand.setOffset builds for the same
 * argument.
 */
package com.caltenex.ble.conn.command;

public class OffsetValueCommand {

    private OffsetValueCommand() {
    }

    public static byte[] setOffsetValue(byte offset) {
        byte[] mode = new byte[1];
        mode[0] = offset;
        int command = 0x33;
        return PacketBuilder.buildPacket(command, mode);
    }
}
