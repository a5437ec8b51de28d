package com.caltenex.ble.conn.callback;

/**
 * NotifyDispatcher invokes this for command -120 (0x88) with the parsed result flag.
 */
public interface CRPDeviceBreathingLightCallback {

    /**
     * Carries the flag as parsed from the band's reply.
     */
    void onBreathingLight(boolean enable);
}
