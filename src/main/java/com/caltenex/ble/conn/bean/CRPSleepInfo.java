/*
 * Mutable sleep summary: the setters fill in the totals and the segment list, and the getters read
 * them back.
 */
package com.caltenex.ble.conn.bean;

import java.util.List;

/**
 * A night's sleep summed up by SleepParser, in minutes, with one detail per segment.
 */
public class CRPSleepInfo {
    /**
     * Has a setter but no getter. It is stored as given, not computed from the restful, light and
     * sober times.
     */
    private int totalTime;
    private int restfulTime;
    private int lightTime;
    private int soberTime;
    private List<DetailBean> details;

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getRestfulTime() {
        return restfulTime;
    }

    public void setRestfulTime(int restfulTime) {
        this.restfulTime = restfulTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public int getSoberTime() {
        return soberTime;
    }

    public void setSoberTime(int soberTime) {
        this.soberTime = soberTime;
    }

    public List<DetailBean> getDetails() {
        return details;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show through
     * getDetails.
     */
    public void setDetails(List<DetailBean> details) {
        this.details = details;
    }

    /**
     * One segment: state (0 awake, 1 light, 2 restful), "HH:mm" start and end, length in minutes.
     */
    public static class DetailBean {
        /**
         * Like the other fields of DetailBean, write-only here; the setters store values without
         * checking state codes or time format.
         */
        private int type;
        private String startTime;
        private String endTime;
        private int totalTime;

        public void setType(int type) {
            this.type = type;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }
    }
}
