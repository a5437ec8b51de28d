/*
 * Immutable day total; the constructor stores its three values as given, without range checks.
 */
package com.caltenex.ble.conn.bean;

/**
 * A day's steps, distance and calories as StepParser decodes them.
 */
public class CRPStepInfo {
    private int steps;
    private int distance;
    private int calories;

    public CRPStepInfo(int steps, int distance, int calories) {
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public int getSteps() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }
}
