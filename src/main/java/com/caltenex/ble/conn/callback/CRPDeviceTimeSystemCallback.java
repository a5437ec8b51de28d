package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 39.
 */
public interface CRPDeviceTimeSystemCallback {

    void onTimeSystem(int timeSystem);
}
