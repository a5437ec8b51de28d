package com.caltenex.ble.conn.listener;

/**
 * The band asked the phone to take a photo (command 102).
 */
public interface CRPCameraOperationListener {

    void onTakePhoto();
}
