package com.caltenex.ble.conn.listener;

/**
 * PacketWriter reports the end of a send of type 99 here.
 */
public interface CRPBleSendStateListener {

    /**
     * Only sends of type 99 report here.
     */
    void onSendStateChange(int state);
}
