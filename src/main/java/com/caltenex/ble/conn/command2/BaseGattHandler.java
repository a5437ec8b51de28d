/*
 * Base for the GATT handlers: subclasses read the active characteristic set from the connection
 * manager singleton and ask a fresh GattController to disconnect.
 */
package com.caltenex.ble.conn.command2;

import com.caltenex.ble.conn.connection.ConnectionCharacteristics;
import com.caltenex.ble.conn.connection.ConnectionManager;

/**
 * Request Handler
 */
public abstract class BaseGattHandler {

    protected ConnectionCharacteristics getCharacteristicSet() {
        return ConnectionManager.getInstance().currentCharacteristics();
    }

    protected void disconnect() {
        new GattController().disconnectGatt();
    }
}
