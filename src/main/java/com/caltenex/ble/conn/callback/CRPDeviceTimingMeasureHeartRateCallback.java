package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 47.
 */
public interface CRPDeviceTimingMeasureHeartRateCallback {

    void onTimingMeasure(boolean enable);
}
