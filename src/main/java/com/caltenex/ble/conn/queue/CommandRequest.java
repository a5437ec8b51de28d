package com.caltenex.ble.conn.queue;

/**
 * One queued request. Type 0 is a packet for PacketWriter; type 1 is a characteristic read whose
 * code (16, 17 or 18) is data[0], handled by DeviceInfoHandler.
 */
public class CommandRequest {
    private int type;
    private byte[] data;

    /**
     * The array is kept as passed, not copied; changing it before it is sent changes what goes
     * out.
     */
    public CommandRequest(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
