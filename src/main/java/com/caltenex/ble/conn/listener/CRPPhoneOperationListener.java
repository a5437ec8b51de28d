package com.caltenex.ble.conn.listener;

/**
 * The band sent a phone operation (command 103); the first payload byte says which.
 */
public interface CRPPhoneOperationListener {

    void onOperationChange(int type);
}
