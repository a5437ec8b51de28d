package com.caltenex.ble.upgrade.transfer;

import com.caltenex.ble.util.ByteUtils;

public class OffsetInfo {

    private byte[] data;

    private int crc = 0;

    /**
     * Keeps the reply bytes as given; nothing is parsed until parseOffset is called.
     */
    public OffsetInfo(byte[] data) {
        this.data = data;
    }

    /**
     * Parses the offset of the next packet the device expects.
     * 0xffff means the whole file was received; a 4-byte reply also carries the device's file CRC.
     *
     * @return the offset, or -1 if the data is too short
     */
    public int parseOffset() {
        if (data == null || data.length < 2) {
            return -1;
        }
        // Only an exact 4-byte reply sets the CRC; other lengths leave the previous value.
        if (data.length == 4) {
            crc = ByteUtils.combineBytes(data[2], data[3]);
        }
        return ByteUtils.combineBytes(data[0], data[1]);
    }

    public int getCrc() {
        return crc;
    }
}
