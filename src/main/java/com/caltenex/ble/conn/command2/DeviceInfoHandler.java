/*
 * Reads device info over GATT through the shared command queue. Each request method stores its
 * callback, then enqueues a type-1 request whose single byte (16, 17 or 18) matches a case in
 * readCharacteristicByType, which starts the matching characteristic read. The result arrives in
 * onCharacteristicRead, which picks a callback or parser by the characteristic UUID and then
 * advances the queue. Step data from the fee1 characteristic goes through StepParser to the step
 * listener.
 */
package com.caltenex.ble.conn.command2;

import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.ble.conn.callback.CRPDeviceBatteryCallback;
import com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.caltenex.ble.conn.connection.ConnectionCharacteristics;
import com.caltenex.ble.conn.gatt.GattHolder;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.parser.StepParser;
import com.caltenex.ble.conn.queue.CommandQueue;
import com.caltenex.ble.conn.queue.CommandRequest;
import com.caltenex.ble.upgrade.manager.UpgradeManager;
import com.caltenex.ble.util.BleConstants;

import java.util.UUID;

/**
 * 设备信息.电量，固件版本和实时计步
 */
public class DeviceInfoHandler extends BaseGattHandler {

    /**
     * Must be set by requestFirmwareVersion before a software-revision read result arrives, since
     * onCharacteristicRead calls it unconditionally.
     */
    private CRPDeviceFirmwareVersionCallback firmwareVersionCallback;
    /**
     * Must be set by requestBattery before a battery-level read result arrives.
     */
    private CRPDeviceBatteryCallback batteryCallback;
    private CRPStepChangeListener stepChangeListener;

    /**
     * Passed through to UpgradeManager along with the firmware version reported by the device.
     */
    private int upgradeFlag;

    private StepParser stepParser = new StepParser();

    private void requestUpgrade(String firmwareVersion) {
        UpgradeManager.getInstance().upgrade(firmwareVersion, upgradeFlag, firmwareVersionCallback);
    }

    private ConnectionCharacteristics getConnectionCharacteristics() {
        ConnectionCharacteristics characteristicSet = getCharacteristicSet();
        if (characteristicSet == null) {
            return null;
        }

        return characteristicSet;
    }

    /**
     * A false return means the read was not started; the connection is then disconnected and no
     * read callback follows.
     */
    private void readCharacteristic2(BluetoothGattCharacteristic characteristic) {
        if (!GattHolder.getInstance().getGatt().readCharacteristic(characteristic)) {
            disconnect();
        }
    }

    public void requestDeviceInfo() {
        byte[] commandBytes = { 16 };
        CommandRequest commandRequest = new CommandRequest(1, commandBytes);
        CommandQueue.getInstance().add(commandRequest);
    }

    public void readCharacteristicByType(int characteristicType) {
        ConnectionCharacteristics characteristics = getConnectionCharacteristics();
        if (characteristics != null) {
            switch (characteristicType) {
                case 16:
                    BluetoothGattCharacteristic characteristic = characteristics.getFee3Characteristic();
                    readCharacteristic2(characteristic);
                    return;
                case 17:
                    characteristic = characteristics.getFee2Characteristic();
                    readCharacteristic2(characteristic);
                    return;
                case 18:
                    characteristic = characteristics.getBatteryCharacteristic();
                    readCharacteristic2(characteristic);
                    return;
                default:
                    break;
            }
        }

        // Reached for an unknown code or a missing characteristic set; advancing the queue here
        // keeps later commands from waiting on a read that was never issued.
        CommandQueue.getInstance().next();
    }

    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        byte[] valueBytes = characteristic.getValue();
        // An empty or missing value returns without calling next(), so the queue is not advanced
        // for this read.
        if (valueBytes == null || valueBytes.length <= 0) {
            return;
        }


        UUID characteristicUuId = characteristic.getUuid();
        if (BleConstants.uuidSoftwareRevision.equals(characteristicUuId)) {
            // Decoded with the platform default charset; the version reaches the callback before
            // the upgrade check is started with it.
            String firmwareVersion = new String(valueBytes);
            firmwareVersionCallback.onDeviceFirmwareVersion(firmwareVersion);

            requestUpgrade(firmwareVersion);

        } else if (BleConstants.uuidBatteryLevel.equals(characteristicUuId)) {
            // The first byte is used as a signed value, so levels 0 to 127 pass through unchanged.
            int battery = valueBytes[0];
            batteryCallback.onDeviceBattery(battery);

        } else if (BleConstants.uuidFee1.equals(characteristicUuId)) {
            stepParser.dispatchStepInfo(valueBytes, stepChangeListener);
        }

        // Reached for every non-empty read, including unrecognized UUIDs.
        CommandQueue.getInstance().next();
    }

    public void requestBattery(CRPDeviceBatteryCallback batteryCallback) {
        this.batteryCallback = batteryCallback;
        byte[] commandBytes = { 18 };
        CommandRequest commandRequest = new CommandRequest(1, commandBytes);
        CommandQueue.getInstance().add(commandRequest);
    }

    public void requestFirmwareVersion(CRPDeviceFirmwareVersionCallback firmwareVersionCallback, int flag) {
        this.firmwareVersionCallback = firmwareVersionCallback;
        this.upgradeFlag = flag;
        byte[] commandBytes = { 17 };
        CommandRequest commandRequest = new CommandRequest(1, commandBytes);
        CommandQueue.getInstance().add(commandRequest);
    }

    public void setStepChangeListener(CRPStepChangeListener stepChangeListener) {
        this.stepChangeListener = stepChangeListener;
    }
}
