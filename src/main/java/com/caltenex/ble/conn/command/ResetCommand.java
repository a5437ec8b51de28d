/*
 * Both methods send command 0x69 with a three-byte payload: all 0x00 from clearData and all 0xFF
 * from fillData.
 */
package com.caltenex.ble.conn.command;

public class ResetCommand {

    private ResetCommand() {
    }

    public static byte[] clearData() {
        byte[] data = {0x00, 0x00, 0x00};
        int command = 0x69;
        return PacketBuilder.buildPacket(command, data);
    }

    public static byte[] fillData() {
        byte[] data = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        int command = 0x69;
        return PacketBuilder.buildPacket(command, data);
    }
}
