/*
 * Frames every outgoing command: three fixed prefix bytes, a length byte, the command id, then the
 * payload.
 */
package com.caltenex.ble.conn.command;

public class PacketBuilder {

    private PacketBuilder() {
    }

    public static byte[] buildPacket(int command, byte[] data) {
        int dataLength = 0;
        // A null payload is treated like an empty one, producing a 5-byte packet.
        if (data != null) {
            dataLength = data.length;
        }

        // The five header bytes are included in the count, so a 1-byte payload gives a 6-byte
        // packet whose length byte is 6.
        int packetLength = 5 + dataLength;
        byte[] buffer = new byte[packetLength];

        // header: fixed prefix, total length, command id
        buffer[0] = (byte) 0xfe;
        buffer[1] = (byte) 0xea;
        buffer[2] = (byte) 0x10;
        // Only the low 8 bits of the total length are kept, so the length byte of a packet over
        // 255 bytes wraps.
        buffer[3] = (byte) buffer.length;
        buffer[4] = (byte) command;

        if (dataLength > 0) {
            System.arraycopy(data, 0, buffer, 5, data.length);
        }

        return buffer;
    }
}
