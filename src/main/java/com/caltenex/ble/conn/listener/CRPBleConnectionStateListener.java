package com.caltenex.ble.conn.listener;

/**
 * Told of each connection state change; the state is one of BluetoothProfile's STATE_* values.
 * Delivered on the main thread.
 */
public interface CRPBleConnectionStateListener {

    /**
     * Compare with BluetoothProfile.STATE_CONNECTED and its siblings.
     */
    void onConnectionStateChange(int newState);
}
