package com.caltenex.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.caltenex.ble.conn.command2.GattController;
import com.caltenex.ble.conn.gatt.GattHolder;

/**
 * A band known by its MAC. connect() opens a new link and returns its connection; only one link
 * is kept, so connecting drops any earlier one.
 */
public class CRPBleDevice {
    /**
     * Held only to pass to each new connection; connect() uses it and never replaces it.
     */
    private Context context;
    private BluetoothDevice device;
    private CRPBleConnection connection;

    public CRPBleDevice(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public CRPBleConnection connect() {
        // Closed at once, not posted, so the new gatt stored below is not the one closed.
        BluetoothGatt oldGatt = GattHolder.getInstance().getGatt();
        if (oldGatt != null) {
            // Cleared before closing, so nothing reading the holder meanwhile gets a gatt that is
            // being closed.
            GattHolder.getInstance().setGatt(null);
            oldGatt.disconnect();
            oldGatt.close();
        }

        // Each call makes a new connection object, and isConnected() then checks only this newest
        // one.
        connection = new CRPBleConnection();
        connection.connect(context, device);
        return connection;
    }

    /**
     * True once the link is up and its notifications are on.
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * Asynchronous: the connection reports STATE_DISCONNECTED when the link is down.
     */
    public void disconnect() {
        // Leaves the connection field set, so isConnected() follows that connection's own state
        // once the link drops.
        new GattController().disconnectGatt();
    }
}
