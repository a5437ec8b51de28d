package com.caltenex.ble.conn.bean;

import java.util.List;

/**
 * A series of heart rates built by HeartRateParser: one value per timeInterval seconds from
 * startTime (ms); 0 marks an invalid sample.
 */
public class CRPHeartRateInfo {
    private long startTime;
    private List<Integer> heartRateList;
    private int timeInterval;
    private HeartRateType heartRateType;

    /**
     * Sample i falls at startTime + i * timeInterval * 1000 ms; an interval of 300 puts sample 3
     * at startTime + 900000.
     */
    public CRPHeartRateInfo(long startTime, List<Integer> heartRateList, int timeInterval, HeartRateType heartRateType) {
        this.startTime = startTime;
        this.heartRateList = heartRateList;
        this.timeInterval = timeInterval;
        this.heartRateType = heartRateType;
    }

    public enum HeartRateType {
        PART_HEART_RATE,
        TODAY_HEART_RATE,
        YESTERDAY_HEART_RATE
    }
}
