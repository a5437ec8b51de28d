package com.caltenex.ble.conn.listener;

/**
 * NotifyDispatcher passes the first payload byte of command 107, signed.
 */
public interface CRPBloodOxygenChangeListener {

    /**
     * Signed byte: a raw 0xFF arrives as -1, not 255.
     */
    void onBloodOxygenChange(int bloodOxygen);
}
