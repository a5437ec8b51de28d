package com.caltenex.ble.conn.callback;

/**
 * DeviceInfoHandler invokes this when the software revision characteristic has been read.
 */
public interface CRPDeviceFirmwareVersionCallback {

    /**
     * Comes from a queued type 1 read, so it arrives after earlier requests.
     */
    void onDeviceFirmwareVersion(String version);
}
