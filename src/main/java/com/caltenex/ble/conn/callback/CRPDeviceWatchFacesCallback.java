package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 41, passing the value returned by
 * RangeCommand.parseRange.
 */
public interface CRPDeviceWatchFacesCallback {

    /**
     * 表盘回调
     *
     * @param watchFace 表盘
     */
    void onWatchFaces(int watchFace);
}
