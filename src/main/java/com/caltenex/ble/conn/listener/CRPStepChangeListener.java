package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPStepInfo;

/**
 * Today's steps (step characteristic) and past days' steps (command 51 with its day offset).
 * Delivered off the main thread.
 */
public interface CRPStepChangeListener {

    /**
     * Both methods run off the main thread; post to it before updating views.
     */
    void onStepChange(CRPStepInfo info);

    void onPastStepChange(int timeType, CRPStepInfo info);
}
