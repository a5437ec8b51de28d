/*
 * Holds one log line with its time and event as text and its area and zone as ints, filled and
 * read through plain accessors.
 */
package com.bean;

/**
 * One panel log entry: time, event text, area and zone.
 */
public class LogJson {
    private String LogTime;
    private String LogEvent;
    /**
     * Area and zone stay 0 until their setters run, and any int is accepted.
     */
    private int LogArea;
    private int LogZone;

    public String getLogTime() {
        return LogTime;
    }

    public void setLogTime(String logTime) {
        this.LogTime = logTime;
    }

    public String getLogEvent() {
        return LogEvent;
    }

    public void setLogEvent(String logEvent) {
        this.LogEvent = logEvent;
    }

    public int getLogArea() {
        return LogArea;
    }

    public void setLogArea(int logArea) {
        this.LogArea = logArea;
    }

    public int getLogZone() {
        return LogZone;
    }

    public void setLogZone(int logZone) {
        this.LogZone = logZone;
    }
}
