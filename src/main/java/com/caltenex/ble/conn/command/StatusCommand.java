/*
 * Queries (0x88) and sets (0x78) a flag sent as 0x01 for true and 0 for false.
 */
package com.caltenex.ble.conn.command;

public class StatusCommand {

    private StatusCommand() {
    }

    public static byte[] queryStatus() {
        int command = 0x88;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setStatus(boolean enable) {
        int command = 0x78;
        byte[] data = new byte[1];
        data[0] = enable ? (byte) 0x01 : (byte) 0;
        return PacketBuilder.buildPacket(command, data);
    }
}
