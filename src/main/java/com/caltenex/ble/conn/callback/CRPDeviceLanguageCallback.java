package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 43.
 */
public interface CRPDeviceLanguageCallback {

    void onDeviceLanguage(int language);
}
