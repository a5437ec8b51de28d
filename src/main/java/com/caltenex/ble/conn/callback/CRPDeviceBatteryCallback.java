/*
 * Callback that receives the battery value reported by the device.
 */
package com.caltenex.ble.conn.callback;

public interface CRPDeviceBatteryCallback {

    void onDeviceBattery(int battery);
}
