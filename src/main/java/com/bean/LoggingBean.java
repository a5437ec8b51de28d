package com.bean;

/**
 * One row of the alarm, operation or system log: row number, time, type text and name.
 */
public class LoggingBean {
    /**
     * LogType is text, not a code, and LogTime is kept as received. Unset strings stay null and
     * LogId stays 0.
     */
    private int LogId;
    private String LogTime;
    private String LogType;
    private String LogName;

    public int getLogId() {
        return LogId;
    }

    public void setLogId(int logId) {
        this.LogId = logId;
    }

    public String getLogTime() {
        return LogTime;
    }

    public void setLogTime(String logTime) {
        this.LogTime = logTime;
    }

    public String getLogType() {
        return LogType;
    }

    public void setLogType(String logType) {
        this.LogType = logType;
    }

    public String getLogName() {
        return LogName;
    }

    public void setLogName(String logName) {
        this.LogName = logName;
    }
}
