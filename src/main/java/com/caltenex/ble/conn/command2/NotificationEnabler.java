/*
 * Enables GATT notifications as a chain of descriptor writes. enableDefaultNotification starts
 * with the notify characteristic; each onDescriptorWrite callback checks which characteristic's
 * descriptor was written and either starts the next write or marks the chain finished. Any failed
 * step, or a missing characteristic set, disconnects the link.
 */
package com.caltenex.ble.conn.command2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.caltenex.ble.conn.connection.ConnectionCharacteristics;
import com.caltenex.ble.util.BleConstants;

import java.util.UUID;

/**
 * 使能通知功能
 */
public class NotificationEnabler extends BaseGattHandler {

    /**
     * Succeeds only when all arguments are present, local notification is enabled and the
     * client-config descriptor write is accepted for sending; true means the write was queued, not
     * that the device acknowledged it.
     */
    private boolean setNotificationWithDescriptor(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] valueBytes) {
        boolean success = false;
        if (gatt != null && characteristic != null && valueBytes != null
                && gatt.setCharacteristicNotification(characteristic, true)) {

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleConstants.uuidClientConfig);
            descriptor.setValue(valueBytes);
            success = gatt.writeDescriptor(descriptor);
        }

        return success;
    }

    public void enableDefaultNotification(BluetoothGatt gatt) {
        boolean success = false;
        ConnectionCharacteristics characteristicSet = getCharacteristicSet();
        if (characteristicSet != null) {
            BluetoothGattCharacteristic notifyCharacteristic = characteristicSet.getNotifyCharacteristic();
            success = setNotificationWithDescriptor(gatt, notifyCharacteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }

        if (!success) {
            disconnect();
        }
    }

    /**
     * Returns true only when the chain has ended without a failed write: a fee1 write with no fee1
     * characteristic, or a heart-rate-measurement write. A fee3 write starts another fee3 enable
     * and returns false, and an unknown UUID returns false without disconnecting.
     */
    public boolean onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        boolean isProcessing = false;
        boolean success = true;

        ConnectionCharacteristics characteristics = getCharacteristicSet();
        if (characteristics != null) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            if (BleConstants.uuidFee3.equals(uuid)) {
                BluetoothGattCharacteristic fee3Characteristic = characteristics.getFee3Characteristic();
                success = setNotificationWithDescriptor(gatt, fee3Characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

            } else if (BleConstants.uuidFee1.equals(uuid)) {
                BluetoothGattCharacteristic fee1Characteristic = characteristics.getFee1Characteristic();
                if (fee1Characteristic != null) {
                    success = setNotificationWithDescriptor(gatt, fee1Characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                } else {
                    isProcessing = true;
                }

            } else if (BleConstants.uuidHeartRateMeasurement.equals(uuid)) {
                isProcessing = true;
            }
        }

        if (characteristics == null || !success) {
            disconnect();
        }

        return success && isProcessing;
    }
}
