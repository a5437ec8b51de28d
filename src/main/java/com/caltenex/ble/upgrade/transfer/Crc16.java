/*
 * Static helper that computes a 16-bit checksum over bytes from a caller-given seed, so the
 * results of successive chunks can be chained.
 */
package com.caltenex.ble.upgrade.transfer;

import com.caltenex.ble.util.ByteUtils;

public class Crc16 {

    public static final int CRC_SEED = 0XFEEA;

    private Crc16() {

    }

    /**
     * 计算CRC16
     *
     * @param transBytes 待校验字符串对应的byte[]
     * @param seed       种子值,CRC校验之前需要先预置一个种子值
     * @return crc 校验码
     */
    public static byte[] computeCrc16(byte[] transBytes, int seed) {
        int crc = seed;

        for (byte data : transBytes) {
            // Swaps the two low bytes of crc, which also drops any bits above 16 left by the
            // previous round.
            crc = (crc & 0xFF) << 8 | (crc & 0xFF00) >> 8;
            crc ^= data & 0xFF;
            crc ^= (crc & 0xFF) >> 4;
            crc ^= ((crc & 0xFF) << 8) << 4;
            crc ^= (((crc & 0xFF) << 4) << 1);
        }

        return ByteUtils.shortToBytes(crc);
    }
}
