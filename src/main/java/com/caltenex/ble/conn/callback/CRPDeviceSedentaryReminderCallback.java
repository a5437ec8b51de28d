package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 45.
 */
public interface CRPDeviceSedentaryReminderCallback {

    void onSedentaryReminder(boolean enable);
}
