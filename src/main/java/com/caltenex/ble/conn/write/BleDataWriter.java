package com.caltenex.ble.conn.write;

import com.caltenex.ble.conn.command2.PacketWriter;

/**
 * Writes upgrade packets to the band through the request queue.
 */
public class BleDataWriter {
    private static BleDataWriter instance;

    public static synchronized BleDataWriter getInstance() {
        if (instance == null) {
            instance = new BleDataWriter();
        }
        return instance;
    }

    public void write(byte[] data) {
        // Goes through PacketWriter.send, so an upgrade packet waits behind requests already
        // queued.
        PacketWriter.getInstance().send(data);
    }
}
