package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 40.
 */
public interface CRPDeviceQuickViewCallback {

    void onQuickView(boolean enable);
}
