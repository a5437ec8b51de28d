package com.caltenex.ble.conn.connection;

import com.caltenex.ble.conn.command2.DeviceInfoHandler;
import com.caltenex.ble.conn.command2.PacketWriter;
import com.caltenex.ble.conn.queue.CommandQueue;

/**
 * State of the current link: its characteristics (from service discovery on), whether
 * notifications are enabled so requests may run, and the read handler of its connection.
 */
public class ConnectionManager {
    /**
     * Created lazily under the class lock; one state object serves every link in turn.
     */
    private static ConnectionManager instance;

    private volatile ConnectionCharacteristics characteristics;
    private volatile DeviceInfoHandler deviceInfoHandler;
    private volatile boolean ready;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public ConnectionCharacteristics currentCharacteristics() {
        return characteristics;
    }

    public DeviceInfoHandler getDeviceInfoHandler() {
        return deviceInfoHandler;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A new link: whatever the last link left is dropped, and requests wait until onReady.
     */
    public void onConnecting(DeviceInfoHandler deviceInfoHandler) {
        // Clears readiness, characteristics, queue and send state first; the handler is then
        // replaced, since onDisconnected keeps the old one.
        onDisconnected();
        this.deviceInfoHandler = deviceInfoHandler;
    }

    public void onServicesDiscovered(ConnectionCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    /**
     * Notifications are on: requests queued so far start.
     */
    public void onReady() {
        // Set before next(), so add() calls made from here on see the link ready and can start the
        // queue.
        ready = true;
        CommandQueue.getInstance().next();
    }

    public void onDisconnected() {
        ready = false;
        // currentCharacteristics() is null from here until the next discovery.
        characteristics = null;
        CommandQueue.getInstance().clear();
        PacketWriter.getInstance().resetSendState();
    }
}
