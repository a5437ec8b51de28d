/*
 * Reports a device reply as successful only when its first byte is 0x01; null or empty replies
 * count as failure.
 */
package com.caltenex.ble.conn.parser;

public class ResultParser {

    private ResultParser() {
    }

    /**
     * 解析设备返回的结果
     *
     * @param valueBytes 返回的数据
     * @return 是否成功
     */
    public static boolean isSuccess(byte[] valueBytes) {
        if (valueBytes != null && valueBytes.length > 0) {
            // 01 代表成功
            return valueBytes[0] == (byte) 0x01;
        }
        return false;
    }
}
