package com.caltenex.ble.conn.cmd;

import com.caltenex.ble.conn.command.PacketBuilder;

/**
 * Frames a command for the upgrade transfer the same way the other commands are framed.
 */
public class CommandBuilder {

    private CommandBuilder() {
    }

    /**
     * Same bytes as PacketBuilder.buildPacket for equal arguments.
     */
    public static byte[] build(int command, byte[] data) {
        return PacketBuilder.buildPacket(command, data);
    }
}
