package com.caltenex.ble.conn.listener;

/**
 * The band asked for a weather update (command 100).
 */
public interface CRPWeatherChangeListener {

    void onUpdateWeather();
}
