/*
 * Reads and writes a one-byte value using query id 0x2e and set id 0x1e.
 */
package com.caltenex.ble.conn.command;

public class ValueCommand {

    private ValueCommand() {
    }

    /**
     * Unlike the int parsers, this returns the raw byte, defaulting to -1 when data is null or
     * empty.
     */
    public static byte parseValue(byte[] data) {
        byte value = -1;
        if (data != null && data.length > 0) {
            value = data[0];
        }
        return value;
    }

    public static byte[] queryValue() {
        int command = 0x2e;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setValue(int value) {
        int command = 0x1e;
        byte[] data = new byte[1];
        // Only the low 8 bits of value are sent.
        data[0] = (byte) value;
        return PacketBuilder.buildPacket(command, data);
    }
}
