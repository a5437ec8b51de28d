package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 46 with the signed version byte.
 */
public interface CRPDeviceVersionCallback {

    /**
     * Signed: a version byte above 127 arrives negative, so 0x85 comes as -123.
     */
    void onDeviceVersion(int version);
}
