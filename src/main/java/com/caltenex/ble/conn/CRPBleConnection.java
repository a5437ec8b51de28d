/*
 * Drives one GATT link to a band from connect to disconnect and routes its traffic. connect
 * registers this connection's DeviceInfoHandler with ConnectionManager and opens the gatt. The
 * inner GattCallback then walks through service discovery and the notification chain, and only
 * after that reports connected and starts queued commands. Completed writes resume PacketWriter,
 * reads go to DeviceInfoHandler and notifications go to NotifyDispatcher; the listener setters
 * only forward to those helpers. GattHolder and ConnectionManager are shared singletons, so a
 * newer connection's setup resets what an older one left.
 */
package com.caltenex.ble.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.caltenex.ble.conn.callback.CRPDeviceBatteryCallback;
import com.caltenex.ble.conn.callback.CRPDeviceGoalStepCallback;
import com.caltenex.ble.conn.command.CounterCommand;
import com.caltenex.ble.conn.command.ModeCommand;
import com.caltenex.ble.conn.command.ResetCommand;
import com.caltenex.ble.conn.command2.DeviceInfoHandler;
import com.caltenex.ble.conn.command2.NotificationEnabler;
import com.caltenex.ble.conn.command2.NotifyDispatcher;
import com.caltenex.ble.conn.command2.PacketWriter;
import com.caltenex.ble.conn.connection.ConnectionCharacteristics;
import com.caltenex.ble.conn.connection.ConnectionManager;
import com.caltenex.ble.conn.gatt.GattHolder;
import com.caltenex.ble.conn.listener.CRPBleConnectionStateListener;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.scheduler.TaskScheduler;

/**
 * One link to a band. Commands are framed by the conn.command builders and queued through
 * PacketWriter; replies and notifications are decoded by NotifyDispatcher and DeviceInfoHandler
 * and reach the listeners set here, off the main thread. State changes reach the state listener
 * on the main thread.
 */
public class CRPBleConnection {
    /**
     * Receives every notification of this link, along with the listeners and the goal-step
     * callback set here.
     */
    private final NotifyDispatcher notifyDispatcher = new NotifyDispatcher();
    /**
     * Registered with ConnectionManager in connect, so it becomes the read handler of the current
     * link; syncStep and queryDeviceBattery also go through it.
     */
    private final DeviceInfoHandler deviceInfoHandler = new DeviceInfoHandler();
    /**
     * Runs the descriptor-write chain started after discovery; its answer in onDescriptorWrite
     * decides when the link counts as connected.
     */
    private final NotificationEnabler notificationEnabler = new NotificationEnabler();

    private CRPBleConnectionStateListener connectionStateListener;
    /**
     * Volatile because GATT callbacks write it on a Bluetooth thread while app code reads it
     * through isConnected. It becomes STATE_CONNECTED only after the notification chain finishes.
     */
    private volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    void connect(Context context, BluetoothDevice device) {
        // Drops the queue and send state that any earlier link left, so commands queued for that
        // link do not run on this one.
        ConnectionManager.getInstance().onConnecting(deviceInfoHandler);
        notifyState(BluetoothProfile.STATE_CONNECTING);
        // autoConnect is false, so Android makes one direct attempt. The returned gatt is stored
        // because GattCallback ignores events from any gatt not held in GattHolder.
        GattHolder.getInstance().setGatt(device.connectGatt(context, false, new GattCallback()));
    }

    boolean isConnected() {
        return connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    private void notifyState(final int newState) {
        // Written at once, so isConnected already reflects the new state before the posted
        // listener call runs.
        connectionState = newState;
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, so a listener set after notifyState but before the task
                // runs still gets the change; with no listener, the change is dropped.
                if (connectionStateListener != null) {
                    connectionStateListener.onConnectionStateChange(newState);
                }
            }
        }, 0);
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener connectionStateListener) {
        this.connectionStateListener = connectionStateListener;
    }

    public void setStepChangeListener(CRPStepChangeListener stepChangeListener) {
        notifyDispatcher.setStepChangeListener(stepChangeListener);
        // Both receivers are set because steps arrive both as notifications and as the result of
        // syncStep's characteristic read.
        deviceInfoHandler.setStepChangeListener(stepChangeListener);
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener heartRateChangeListener) {
        notifyDispatcher.setHeartRateChangeListener(heartRateChangeListener);
    }

    public void setBloodPressureChangeListener(CRPBloodPressureChangeListener bloodPressureChangeListener) {
        notifyDispatcher.setBloodPressureChangeListener(bloodPressureChangeListener);
    }

    /**
     * Reads today's steps; they reach the step listener.
     */
    public void syncStep() {
        deviceInfoHandler.requestDeviceInfo();
    }

    public void queryDeviceBattery(CRPDeviceBatteryCallback batteryCallback) {
        deviceInfoHandler.requestBattery(batteryCallback);
    }

    public void queryGoalStep(CRPDeviceGoalStepCallback goalStepCallback) {
        // Stored before sending, so the command-38 reply decoded by NotifyDispatcher finds a
        // callback to invoke.
        notifyDispatcher.setGoalStepCallback(goalStepCallback);
        PacketWriter.getInstance().send(CounterCommand.queryCounter());
    }

    public void sendGoalSteps(int goalSteps) {
        PacketWriter.getInstance().send(CounterCommand.setCounter(goalSteps));
    }

    /**
     * The result (command 105) reaches the blood-pressure listener; 0xFF in a reply marks an
     * invalid sample, which is what stopping sends.
     */
    public void startMeasureBloodPressure() {
        PacketWriter.getInstance().send(ResetCommand.clearData());
    }

    public void stopMeasureBloodPressure() {
        PacketWriter.getInstance().send(ResetCommand.fillData());
    }

    /**
     * Command 109; live readings reach onMeasuring, the final one onOnceMeasureComplete.
     */
    public void startMeasureOnceHeartRate() {
        PacketWriter.getInstance().send(ModeCommand.setEnabledB(true));
    }

    public void stopMeasureOnceHeartRate() {
        PacketWriter.getInstance().send(ModeCommand.setEnabledB(false));
    }

    /**
     * Connect, discover services, enable notifications in NotificationEnabler's chain, then report
     * STATE_CONNECTED and let queued requests run.
     */
    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A link replaced by a newer one has already been closed and is not reported.
            if (GattHolder.getInstance().getGatt() != gatt) {
                return;
            }

            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                // The state stays CONNECTING here; it becomes CONNECTED only once the notification
                // chain completes in onDescriptorWrite.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED
                    || status != BluetoothGatt.GATT_SUCCESS) {
                // Cleared first so any later callback from this gatt fails the check above. This
                // branch also catches a failure status reported together with STATE_CONNECTED,
                // while CONNECTING or DISCONNECTING with success fall through untouched.
                GattHolder.getInstance().setGatt(null);
                ConnectionManager.getInstance().onDisconnected();
                gatt.close();
                notifyState(BluetoothProfile.STATE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // No cleanup here: disconnecting makes Android report STATE_DISCONNECTED, and
                // onConnectionStateChange then closes the gatt and notifies.
                gatt.disconnect();
                return;
            }
            // Stored before the chain starts, so the characteristics are already in place when
            // onReady lets queued requests run.
            ConnectionManager.getInstance().onServicesDiscovered(new ConnectionCharacteristics(gatt));
            notificationEnabler.enableDefaultNotification(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The write status is not checked; only the enabler's answer that the chain is done
            // moves the link on.
            if (notificationEnabler.onDescriptorWrite(gatt, descriptor)) {
                // State first, then the queue, so isConnected is already true when the first
                // queued command starts.
                notifyState(BluetoothProfile.STATE_CONNECTED);
                ConnectionManager.getInstance().onReady();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Resumed as a new task: a stack may report the write before writeCharacteristic has
            // returned, that is before PacketWriter has moved its offset past the chunk.
            TaskScheduler.post(new Runnable() {
                @Override
                public void run() {
                    PacketWriter.getInstance().resumeSend();
                }
            }, 0);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The status is not passed on; DeviceInfoHandler sees only the characteristic.
            deviceInfoHandler.onCharacteristicRead(characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            notifyDispatcher.handleCharacteristic(characteristic);
        }
    }
}
