/*
 * Performs GATT teardown on the task scheduler. Both public methods post a zero-delay task that
 * looks up the current BluetoothGatt from GattHolder when the task runs and skips the work if none
 * is held; closeGatt disconnects before closing.
 */
package com.caltenex.ble.conn.command2;

import android.bluetooth.BluetoothGatt;

import com.caltenex.ble.conn.gatt.GattHolder;
import com.caltenex.ble.conn.scheduler.TaskScheduler;
import com.caltenex.ble.util.Logger;

import java.lang.reflect.Method;

/**
 * Gatt 控制
 */
public class GattController {

    /**
     * gatt刷新
     */
    private boolean refreshDeviceCache(BluetoothGatt bluetoothGatt) {
        // Invokes the hidden BluetoothGatt refresh method by reflection; any exception, including
        // a missing method, is logged and yields false.
        boolean is_success = false;
        try {
            Method refreshMethod = BluetoothGatt.class.getMethod("refresh");
            if (refreshMethod != null) {
                is_success = (boolean) refreshMethod.invoke(bluetoothGatt);
                Logger.log("refreshDeviceCache, is success:  " + is_success);
            }
        } catch (Exception exp) {
            Logger.log("exception occur while refreshing device: " + exp.getMessage());
            exp.printStackTrace();
        }
        return is_success;
    }

    public void disconnectGatt() {
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = GattHolder.getInstance().getGatt();
                if (gatt != null) {
                    gatt.disconnect();
                }
            }
        }, 0);
    }

    public void closeGatt() {
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = GattHolder.getInstance().getGatt();
                if (gatt != null) {
                    gatt.disconnect();
                }

                if (gatt != null) {
                    // close releases the client handle, so this gatt object cannot be used for
                    // further operations.
                    gatt.close();
                }
            }
        }, 0);
    }
}
