/*
 * Read-only weather data for today, taken by the command builder through its getters.
 */
package com.caltenex.ble.conn.bean;

/**
 * Today's weather, read by WeatherCommand.buildTodayWeather.
 */
public class CRPTodayWeatherInfo {
    /**
     * City, lunar and festival are null on an instance made with new, since nothing here assigns
     * them.
     */
    private String city;
    private String lunar;
    private String festival;
    private int pm25;
    private int temp;
    private int weatherId;

    public String getCity() {
        return city;
    }

    public String getLunar() {
        return lunar;
    }

    public String getFestival() {
        return festival;
    }

    public int getPm25() {
        return pm25;
    }

    public int getTemp() {
        return temp;
    }

    public int getWeatherId() {
        return weatherId;
    }
}
