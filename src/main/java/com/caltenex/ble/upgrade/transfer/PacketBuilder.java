/*
 * Frames one payload as two 0xFF marker bytes, then the payload's Crc16 bytes seeded with
 * CRC_SEED, then one length byte, then the payload itself.
 */
package com.caltenex.ble.upgrade.transfer;

public class PacketBuilder {

    public byte[] buildPacket(byte[] contentByte) {
        byte[] crc = Crc16.computeCrc16(contentByte, Crc16.CRC_SEED);
        byte[] packet = new byte[(byte) (contentByte.length + crc.length + 3)];
        packet[0] = (byte) 0xff;
        packet[1] = (byte) 0xff;
        System.arraycopy(crc, 0, packet, 2, crc.length);
        packet[crc.length + 2] = (byte) contentByte.length;
        System.arraycopy(contentByte, 0, packet, crc.length + 3, contentByte.length);
        return packet;
    }
}
