package com.caltenex.ble.scan.callback;

import com.caltenex.ble.scan.bean.CRPScanDevice;

import java.util.List;

/**
 * onScanning for each device seen (again when it is seen again); onScanComplete once, when the
 * scan period ends or the scan is cancelled, with each device once.
 */
public interface CRPScanCallback {

    /**
     * Implementations must tolerate the same device arriving more than once during one scan.
     */
    void onScanning(CRPScanDevice device);

    void onScanComplete(List<CRPScanDevice> results);
}
