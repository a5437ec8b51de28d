/*
 * Decodes a nine-byte step frame as three little-endian 24-bit values: distance, steps and
 * calories. If any of the three is zero, all three are reported as zero.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.util.ByteUtils;

public class StepParser {

    public CRPStepInfo parseStepInfo(byte[] valueBytes) {
        if (valueBytes == null || valueBytes.length != 9) {
            return null;
        }

        byte[] dataBytes = new byte[3];
        System.arraycopy(valueBytes, 0, dataBytes, 0, dataBytes.length);
        int distance = ByteUtils.bytesToInt24Le(dataBytes);

        System.arraycopy(valueBytes, 3, dataBytes, 0, dataBytes.length);
        int steps = ByteUtils.bytesToInt24Le(dataBytes);

        System.arraycopy(valueBytes, 6, dataBytes, 0, dataBytes.length);
        int calories = ByteUtils.bytesToInt24Le(dataBytes);
        if (distance == 0 || calories == 0 || steps == 0) {
            steps = 0;
            calories = 0;
            distance = 0;
        }

        return new CRPStepInfo(steps, distance, calories);
    }

    /**
     * A wrong-length frame parses to null, and that null is still passed to the listener; only a
     * null listener skips the callback.
     */
    public void dispatchStepInfo(byte[] valueBytes, CRPStepChangeListener changeListener) {
        if (changeListener == null) {
            return;
        }

        CRPStepInfo stepInfo = parseStepInfo(valueBytes);
        changeListener.onStepChange(stepInfo);
    }

}
