/*
 * Reads and writes a one-byte rate using query id 0x2a and set id 0x1a.
 */
package com.caltenex.ble.conn.command;

public class SettingCommand {

    private SettingCommand() {
    }

    public static int parseRate(byte[] data) {
        int rate = -1;
        // Returns -1 for null or empty input. The byte is signed, so values above 0x7F parse as
        // negative.
        if (data != null && data.length > 0) {
            rate = data[0];
        }
        return rate;
    }

    public static byte[] queryRate() {
        int command = 0x2a;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setRate(int rate) {
        int command = 0x1a;
        byte[] data = new byte[1];
        data[0] = (byte) rate;
        return PacketBuilder.buildPacket(command, data);
    }
}
