/*
 * Holds the BluetoothDevice a scan reported, set once in the constructor and never replaced.
 */
package com.caltenex.ble.scan.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A band seen by a scan.
 */
public class CRPScanDevice {
    private BluetoothDevice device;

    public CRPScanDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
