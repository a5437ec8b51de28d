package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;

import java.util.List;

/**
 * NotifyDispatcher invokes this for command 33 with the alarm clocks AlarmClockCommand parsed.
 */
public interface CRPDeviceAlarmClockCallback {

    void onAlarmClock(List<CRPAlarmClockInfo> list);
}
