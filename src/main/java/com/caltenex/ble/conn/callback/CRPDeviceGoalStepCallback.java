package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command 38 with the goal step count. Delivered off the main thread.
 */
public interface CRPDeviceGoalStepCallback {

    /**
     * Runs off the main thread; post to it before touching views.
     */
    void onGoalStep(int step);
}
