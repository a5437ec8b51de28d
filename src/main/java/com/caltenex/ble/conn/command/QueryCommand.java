/*
 * Builds the payload-free packet for command 0x66.
 */
package com.caltenex.ble.conn.command;

public class QueryCommand {

    private QueryCommand() {
    }

    public static byte[] queryState() {
        return PacketBuilder.buildPacket(0x66, null);
    }
}
