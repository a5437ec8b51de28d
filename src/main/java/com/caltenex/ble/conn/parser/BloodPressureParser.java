/*
 * Parses a three-byte blood pressure frame: byte 1 is diastolic and byte 2 systolic, both
 * unsigned, and byte 0 is ignored; any other length, or a null listener, produces no callback.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.util.ByteUtils;

/**
 * 血压数据解析器
 *
 */
public class BloodPressureParser {

    public void notifyBloodPressure(byte[] valueBytes, CRPBloodPressureChangeListener changeListener) {
        if (changeListener == null || valueBytes == null || valueBytes.length != 3) {
            return;
        }

        int diastolicBloodPressure = ByteUtils.toUnsignedByte(valueBytes[1]);
        int systolicBloodPressure = ByteUtils.toUnsignedByte(valueBytes[2]);
        changeListener.onBloodPressureChange(diastolicBloodPressure, systolicBloodPressure);
    }
}
