package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 42.
 */
public interface CRPDeviceMetricSystemCallback {

    void onMetricSystem(int metricSystem);
}
