package com.caltenex.ble.conn.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.caltenex.ble.util.BleConstants;

import java.util.UUID;

/**
 * The characteristics of one connected band, looked up by UUID in any discovered service; a
 * missing one is null.
 * <p>
 * The getFee1/2/3 names follow NotificationEnabler's chain, not the UUIDs: notifications start
 * on Fee3 (packets), the Fee3 write enables the step characteristic Fee1 (getFee3Characteristic),
 * and the Fee1 write enables the optional heart-rate measurement (getFee1Characteristic).
 * DeviceInfoHandler reads getFee3Characteristic for steps and getFee2Characteristic for the
 * software revision.
 */
public class ConnectionCharacteristics {
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic stepCharacteristic;
    private BluetoothGattCharacteristic heartRateCharacteristic;
    private BluetoothGattCharacteristic softwareRevisionCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic writeNoResponseCharacteristic;

    public ConnectionCharacteristics(BluetoothGatt gatt) {
        // Set once from the services discovered at this point; one missing now stays null for this
        // object's life.
        notifyCharacteristic = find(gatt, BleConstants.uuidFee3);
        stepCharacteristic = find(gatt, BleConstants.uuidFee1);
        heartRateCharacteristic = find(gatt, BleConstants.uuidHeartRateMeasurement);
        softwareRevisionCharacteristic = find(gatt, BleConstants.uuidSoftwareRevision);
        batteryCharacteristic = find(gatt, BleConstants.uuidBatteryLevel);
        writeCharacteristic = find(gatt, BleConstants.uuidFee2);
        writeNoResponseCharacteristic = find(gatt, BleConstants.uuidFee5);
    }

    /**
     * First match wins: if two services hold the same UUID, the one earlier in getServices() is
     * used.
     */
    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID uuid) {
        // Needs discovery done first; before it getServices() is empty and every lookup gives
        // null.
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    public BluetoothGattCharacteristic getNotifyCharacteristic() {
        return notifyCharacteristic;
    }

    public BluetoothGattCharacteristic getFee3Characteristic() {
        return stepCharacteristic;
    }

    public BluetoothGattCharacteristic getFee1Characteristic() {
        return heartRateCharacteristic;
    }

    public BluetoothGattCharacteristic getFee2Characteristic() {
        return softwareRevisionCharacteristic;
    }

    public BluetoothGattCharacteristic getBatteryCharacteristic() {
        return batteryCharacteristic;
    }

    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return writeCharacteristic;
    }

    public BluetoothGattCharacteristic getWriteNoResponseCharacteristic() {
        return writeNoResponseCharacteristic;
    }
}
