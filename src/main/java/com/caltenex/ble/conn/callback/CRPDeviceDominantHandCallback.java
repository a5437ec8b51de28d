package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 36.
 */
public interface CRPDeviceDominantHandCallback {

    void onDominantHand(int state);
}
