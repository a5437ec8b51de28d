package com.caltenex.ble.conn.listener;

/**
 * BloodPressureParser passes payload bytes 1 and 2 of command 105, unsigned; 255 marks an invalid
 * sample.
 */
public interface CRPBloodPressureChangeListener {

    /**
     * Each lies in 0-255; check for 255 before using either value.
     */
    void onBloodPressureChange(int sbp, int dbp);
}
