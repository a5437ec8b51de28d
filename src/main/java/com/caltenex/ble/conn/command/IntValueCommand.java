/*
 * Reads and writes a single-byte integer setting using commands 0x24 and 0x14.
 */
package com.caltenex.ble.conn.command;

public class IntValueCommand {

    private IntValueCommand() {
    }

    public static int parseIntValue(byte[] data) {
        int value = -1;
        if (data != null && data.length > 0) {
            // Returns -1 for null or empty input. The byte is signed, so reply bytes of 0x80 or
            // more come back negative.
            value = data[0];
        }
        return value;
    }

    public static byte[] queryIntValue() {
        int command = 0x24;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setIntValue(int value) {
        int command = 0x14;
        byte[] data = new byte[1];
        // Only the low 8 bits of value are sent, so 300 becomes 44.
        data[0] = (byte) value;
        return PacketBuilder.buildPacket(command, data);
    }
}
