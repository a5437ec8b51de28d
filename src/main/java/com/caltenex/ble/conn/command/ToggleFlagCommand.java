/*
 * Reads and writes a boolean toggle using query id 0x28 and set id 0x18, encoded as 0x01 or 0.
 */
package com.caltenex.ble.conn.command;

public class ToggleFlagCommand {

    private ToggleFlagCommand() {
    }

    public static boolean parseToggle(byte[] data) {
        // Null, empty or any first byte other than 0x01 gives false.
        return (data != null && data.length > 0) && data[0] == 0x01;
    }

    public static byte[] queryToggle() {
        int command = 0x28;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setToggle(boolean flag) {
        int command = 0x18;
        byte[] data = new byte[1];
        data[0] = flag ? (byte) 0x01 : (byte) 0;
        return PacketBuilder.buildPacket(command, data);
    }
}
