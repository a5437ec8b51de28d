/*
 * Write-only record of one exercise session. Each setter stores its value unchecked, and the class
 * itself offers no getters.
 */
package com.caltenex.ble.conn.bean;

/**
 * One exercise record filled by MovementHeartRateParser: times in ms, valid time in minutes.
 */
public class CRPMovementHeartRateInfo {
    private int type;
    private long startTime;
    private long endTime;
    private int validTime;
    private int steps;
    private int distance;
    private int calories;

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Not checked against startTime, so an end before the start is kept as given.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Minutes, unlike the millisecond start and end times, so it is not their difference.
     */
    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }
}
