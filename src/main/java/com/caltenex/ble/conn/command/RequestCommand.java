/*
 * Builds the payload-free packet for command 0x52.
 */
package com.caltenex.ble.conn.command;

public class RequestCommand {
    private RequestCommand() {
    }

    public static byte[] queryRequest() {
        return PacketBuilder.buildPacket(0x52, null);
    }
}
