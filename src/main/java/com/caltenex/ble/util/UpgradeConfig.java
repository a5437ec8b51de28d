/*
 * Shared upgrade settings: an endpoint, a default password and default mode 0.
 */
package com.caltenex.ble.util;

public interface UpgradeConfig {
    String upgradeUrl = "https://api.device-maker.example/iot/upgrade";
    String defaultPassword = "111111";
    int defaultMode = 0;
}
