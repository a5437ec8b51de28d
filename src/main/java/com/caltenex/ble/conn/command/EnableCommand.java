/*
 * Reads and writes one on/off setting using command ids 0x2d for the query and 0x1d for the set,
 * sent as 0x01 or 0.
 */
package com.caltenex.ble.conn.command;

public class EnableCommand {

    private EnableCommand() {
    }

    public static boolean parseEnabled(byte[] data) {
        // Only a first byte of exactly 0x01 means true; null, empty or any other value gives
        // false.
        return (data != null && data.length > 0) && data[0] == 0x01;
    }

    public static byte[] queryEnabled() {
        int command = 0x2d;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setEnabled(boolean enabled) {
        int command = 0x1d;
        byte[] data = new byte[1];
        data[0] = enabled ? (byte) 0x01 : (byte) 0;
        return PacketBuilder.buildPacket(command, data);
    }
}
