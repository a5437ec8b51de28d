package com.caltenex.ble.conn.bean;

/**
 * One alarm clock slot of the band. repeatMode is a weekday bit mask: 0 rings once, 127 every day.
 */
public class CRPAlarmClockInfo {
    private int id;
    private int hour;
    private int minute;
    private int repeatMode;
    private boolean enable;

    /**
     * Values are stored as given with no range check; keep hour 0-23, minute 0-59 and repeatMode
     * within the seven weekday bits, 0-127.
     */
    public CRPAlarmClockInfo(int id, int hour, int minute, int repeatMode, boolean enable) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.repeatMode = repeatMode;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isEnable() {
        return enable;
    }
}
