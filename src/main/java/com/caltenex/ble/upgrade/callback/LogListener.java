/*
 * Callback interface that receives log output as a single string.
 */
package com.caltenex.ble.upgrade.callback;

public interface LogListener {
    void onLog(String log);
}
