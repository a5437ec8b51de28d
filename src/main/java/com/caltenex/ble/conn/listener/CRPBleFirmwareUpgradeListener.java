package com.caltenex.ble.conn.listener;

/**
 * Progress and outcome of a firmware transfer run by UpgradeManager.
 */
public interface CRPBleFirmwareUpgradeListener {

    void onUpgradeProgressChanged(int percent, float speed);

    void onUpgradeCompleted();

    void onError(int errorType, String errorMsg);
}
