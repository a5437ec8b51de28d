package com.caltenex.ble.conn.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * Holds the one BluetoothGatt the app talks to; null while there is none.
 */
public class GattHolder {
    private static GattHolder instance;

    /**
     * volatile: a gatt set on one thread is seen by the next get on any other.
     */
    private volatile BluetoothGatt gatt;

    public static synchronized GattHolder getInstance() {
        if (instance == null) {
            instance = new GattHolder();
        }
        return instance;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }
}
