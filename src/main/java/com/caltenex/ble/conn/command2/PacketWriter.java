/*
 * Splits an outgoing command into 20-byte GATT writes, one chunk per call. send only enqueues the
 * bytes as a type-0 request; startSend claims the writer by clearing ready, picks the send type
 * from the header and writes the first chunk, and each resumeSend writes the next. Once offset
 * reaches the end, the next call resets the state and posts CommandQueue.next after 50 ms, or
 * immediately for type 1. The single instance shares offset, data and sendType across all callers.
 */
package com.caltenex.ble.conn.command2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.ble.conn.connection.ConnectionCharacteristics;
import com.caltenex.ble.conn.gatt.GattHolder;
import com.caltenex.ble.conn.listener.CRPBleSendStateListener;
import com.caltenex.ble.conn.queue.CommandQueue;
import com.caltenex.ble.conn.queue.CommandRequest;
import com.caltenex.ble.conn.scheduler.TaskScheduler;

/**
 * Packet Writer 分包写入
 */
public class PacketWriter extends BaseGattHandler {

    /**
     * 分包大小
     */
    private static final int CHUNK_SIZE = 20;

    /**
     * 等待限制
     */
    private static final int WAIT_LIMIT = 200;

    /**
     * 发送间隔
     */
    private static final long SEND_INTERVAL = 50;

    /**
     * 是否空闲，可开始新的发送
     */
    private boolean ready;

    /**
     * 写入偏移量
     */
    private int offset;

    /**
     * 写入类型
     */
    private int sendType;

    private byte[] data = null;

    private static PacketWriter instance;

    private CRPBleSendStateListener sendStateListener;

    /**
     * Lazily created on the first call; later calls return the same writer.
     */
    public static PacketWriter getInstance() {
        if (instance == null) {
            instance = new PacketWriter();
        }
        return instance;
    }

    private PacketWriter() {
        ready = true;
        offset = 0;
    }

    public void setSendStateListener(CRPBleSendStateListener sendStateListener) {
        this.sendStateListener = sendStateListener;
    }

    public void send(byte[] data) {
        if (data == null) {
            return;
        }

        CommandRequest commandRequest = new CommandRequest(0, data);
        CommandQueue.getInstance().add(commandRequest);
    }

    public void resumeSend() {
        processNextBlockOrComplete();
    }

    private void processNextBlockOrComplete() {
        // Example: a 45-byte command is written as 20, 20 and 5 bytes; the fourth call sees 0
        // remaining and completes.
        int remaining = this.data.length - offset;
        int bytesToWrite;
        if (remaining > CHUNK_SIZE) {
            bytesToWrite = CHUNK_SIZE;
        } else if (remaining <= 0) {
            completeSend();
            return;
        } else {
            bytesToWrite = remaining;
        }

        sendToWriteCharacteristic(bytesToWrite);
    }

    private void sendToWriteCharacteristic(int bytesToWrite) {
        BluetoothGattCharacteristic characteristic = getWriteCharacteristic();
        BluetoothGatt gatt = GattHolder.getInstance().getGatt();
        // On this path ready stays false, so startSend ignores new data until resetSendState is
        // called.
        if (characteristic == null || gatt == null) {
            disconnect();
            return;
        }

        byte[] chunkBytes = new byte[bytesToWrite];
        System.arraycopy(data, this.offset, chunkBytes, 0, bytesToWrite);
        characteristic.setValue(chunkBytes);
        // offset only moves when the write is accepted, so a rejected chunk is written again by
        // the next resumeSend.
        if (gatt.writeCharacteristic(characteristic)) {
            this.offset += bytesToWrite;
        }
    }

    private BluetoothGattCharacteristic getWriteCharacteristic() {
        ConnectionCharacteristics characteristics = getCharacteristicSet();
        if (characteristics == null) {
            return null;
        }

        BluetoothGattCharacteristic characteristic;
        // Type 1 uses the no-response characteristic and sets its write type; every other type
        // uses the default write characteristic.
        if (this.sendType == 1) {
            characteristic = characteristics.getWriteNoResponseCharacteristic();
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        } else {
            characteristic = characteristics.getWriteCharacteristic();
        }

        return characteristic;
    }

    private void completeSend() {
        long postDelayMs = this.sendType == 1
                ? 0 : SEND_INTERVAL;

        resetSendState();
        notifySendStateAndNext(1, postDelayMs);
    }

    public void resetSendState() {
        this.offset = 0;
        this.ready = true;
    }

    private void notifySendStateAndNext(final int state, long postDelayMs) {
        // Only type 99 sends are reported to the listener; the queue advances for every completed
        // send.
        if (this.sendType == 99) {
            if (this.sendStateListener != null) {
                this.sendStateListener.onSendStateChange(state);
            }
        }

        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                CommandQueue.getInstance().next();
            }
        }, postDelayMs);
    }

    public void startSend(byte[] data) {
        // A send already in progress causes the new data to be dropped, not queued.
        if (!this.ready) {
            return;
        }

        // The header decides the type: 0xFF 0xFF selects type 1, otherwise byte 4 is used, so data
        // needs at least five bytes unless it starts with 0xFF 0xFF.
        if (data[0] == (byte) 0xFF) {
            this.sendType = data[1] == (byte) 0xFF ? 1 : data[4];
        } else {
            this.sendType = data[4];
        }

        this.data = data;
        this.ready = false;

        processNextBlockOrComplete();
    }
}
