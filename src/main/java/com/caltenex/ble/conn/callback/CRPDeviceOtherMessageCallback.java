package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 44.
 */
public interface CRPDeviceOtherMessageCallback {

    void onOtherMessage(boolean enable);
}
