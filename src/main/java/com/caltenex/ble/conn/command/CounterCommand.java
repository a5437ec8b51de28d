/*
 * Reads and writes a multi-byte counter: parseCounter decodes a reply, while queryCounter and
 * setCounter build packets 0x26 and 0x16.
 */
package com.caltenex.ble.conn.command;

import com.caltenex.ble.util.ByteUtils;

public class CounterCommand {

    private CounterCommand() {
    }

    public static int parseCounter(byte[] data) {
        int counter = 0;
        // Null or empty replies yield 0. Otherwise the whole array goes through
        // ByteUtils.bytesToIntLe and the result is narrowed to int.
        if (data != null && data.length > 0) {
            counter = (int) ByteUtils.bytesToIntLe(data);
        }
        return counter;
    }

    public static byte[] queryCounter() {
        int command = 0x26;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setCounter(int step) {
        int command = 0x16;
        // The payload length is whatever ByteUtils.intToBytes returns for the value.
        byte[] value = ByteUtils.intToBytes(step);
        return PacketBuilder.buildPacket(command, value);
    }
}
