/*
 * Reads and writes a one-byte level using query id 0x2b and set id 0x1b.
 */
package com.caltenex.ble.conn.command;

public class LevelCommand {

    private LevelCommand() {
    }

    public static int parseLevel(byte[] data) {
        int level = -1;
        if (data != null && data.length > 0) {
            // Returns -1 for null or empty data. Otherwise it returns the signed first byte, so
            // 0xFF reads as -1 as well.
            level = data[0];
        }
        return level;
    }

    public static byte[] queryLevel() {
        int command = 0x2b;
        return PacketBuilder.buildPacket(command, null);

    }

    public static byte[] setLevelValue(int level) {
        int command = 0x1b;
        byte[] data = new byte[1];

        // The cast keeps only the low 8 bits of level.
        data[0] = (byte) level;
        return PacketBuilder.buildPacket(command, data);

    }

}
