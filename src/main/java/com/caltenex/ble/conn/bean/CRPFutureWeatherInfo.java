/*
 * Holds the forecast list and, per day, a weather id with low and high temperatures; every field
 * is read-only.
 */
package com.caltenex.ble.conn.bean;

import java.util.List;

/**
 * Forecast for the coming days, read by WeatherCommand.buildFutureWeather.
 */
public class CRPFutureWeatherInfo {
    private List<FutureBean> future;

    /**
     * Null on an instance made with new, since nothing in the class assigns future; check it
     * before iterating.
     */
    public List<FutureBean> getFuture() {
        return future;
    }

    public static class FutureBean {
        private int weatherId;
        private int lowTemperature;
        private int highTemperature;

        public int getWeatherId() {
            return weatherId;
        }

        public int getLowTemperature() {
            return lowTemperature;
        }

        public int getHighTemperature() {
            return highTemperature;
        }
    }
}
