/*
 * Holds one device row as three strings and an int status. Each value is read and written through
 * a plain getter and setter pair with no checks, so null names or any status value pass through.
 */
package com.bean;

/**
 * One device of the device list with its online (alarm) status.
 */
public class AlarmInfo {
    private String DevId;
    private String DevName;
    private String DevType;
    /**
     * Defaults to 0 until setStatus is called.
     */
    private int Status;

    public String getDevId() {
        return DevId;
    }

    public void setDevId(String devId) {
        this.DevId = devId;
    }

    public String getDevName() {
        return DevName;
    }

    public void setDevName(String devName) {
        this.DevName = devName;
    }

    public String getDevType() {
        return DevType;
    }

    public void setDevType(String devType) {
        this.DevType = devType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }
}
