package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;

/**
 * NotifyDispatcher invokes this for commands -127 (type 1) and -126 (type 2).
 */
public interface CRPDevicePeriodTimeCallback {

    /**
     * type tells the source: 1 for command -127 (0x81), 2 for -126 (0x82).
     */
    void onPeriodTime(int type, CRPPeriodTimeInfo periodTimeInfo);
}
