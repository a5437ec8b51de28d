/*
 * Sends command 0x6b with 0 to enable and 0xff to disable.
 */
package com.caltenex.ble.conn.command;

public class SwitchCommand {

    private SwitchCommand() {
    }

    public static byte[] setSwitch(boolean enable) {
        byte[] data = new byte[1];
        data[0] = enable ? (byte) 0 : (byte) 0xff;
        int command = 0x6b;
        return PacketBuilder.buildPacket(command, data);
    }
}
