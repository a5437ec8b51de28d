package com.caltenex.ble.conn.queue;

import com.caltenex.ble.conn.command2.DeviceInfoHandler;
import com.caltenex.ble.conn.command2.PacketWriter;
import com.caltenex.ble.conn.connection.ConnectionManager;

import java.util.LinkedList;

/**
 * Runs GATT requests one at a time, since a link takes one operation at a time. A request ends
 * when its handler calls next(): PacketWriter after the last chunk, DeviceInfoHandler after the
 * read. Requests added before the link is ready wait until ConnectionManager starts the queue.
 */
public class CommandQueue {
    private static CommandQueue instance;

    private final LinkedList<CommandRequest> requests = new LinkedList<>();
    /**
     * True while a request is in flight; add() starts the queue only when it is false and the link
     * is ready.
     */
    private boolean running;

    public static synchronized CommandQueue getInstance() {
        if (instance == null) {
            instance = new CommandQueue();
        }
        return instance;
    }

    public synchronized void add(CommandRequest request) {
        requests.add(request);
        // Idle and ready: no handler will call next() now, so the queue is started here.
        if (!running && ConnectionManager.getInstance().isReady()) {
            next();
        }
    }

    /**
     * Ends the current request and starts the next one, if any.
     */
    public synchronized void next() {
        CommandRequest request = requests.poll();
        // An empty poll clears running, so the next add() restarts the queue.
        running = request != null;
        if (request == null) {
            return;
        }

        if (request.getType() == 0) {
            PacketWriter.getInstance().startSend(request.getData());
        } else {
            DeviceInfoHandler deviceInfoHandler = ConnectionManager.getInstance().getDeviceInfoHandler();
            if (deviceInfoHandler != null) {
                // Only data[0] is read, so a type 1 request needs at least one byte.
                deviceInfoHandler.readCharacteristicByType(request.getData()[0]);
            } else {
                // No handler to finish the read: move on at once, or the queue would stay running
                // and stall.
                next();
            }
        }
    }

    /**
     * Drops every waiting request; called when the link goes down.
     */
    public synchronized void clear() {
        requests.clear();
        // A request already handed to PacketWriter or DeviceInfoHandler is not cancelled here.
        running = false;
    }
}
