package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPSleepInfo;

/**
 * Today's sleep (command 50) and past days' sleep (command 51 with its day offset).
 */
public interface CRPSleepChangeListener {

    void onSleepChange(CRPSleepInfo sleepInfo);

    void onPastSleepChange(int timeType, CRPSleepInfo sleepInfo);
}
