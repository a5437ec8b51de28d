/*
 * A plain value holder for a playback time range: a start and an end, each split into year, month,
 * day, hour, minute and second as ints. Values are set only through the twelve-argument
 * constructor, in start-then-end order, and read back through the getters. Nothing in the class
 * changes them afterwards. The constructor does no checking, so out-of-range fields or an end
 * before the start are stored as given.
 */
package com.zenratro;

public class PlayBackTime {
    private int nStartYear = 0;
    private int nStartMonth = 0;
    private int nStartDay = 0;
    private int nStartHour = 0;
    private int nStartMin = 0;
    private int nStartSecond = 0;

    private int nEndYear = 0;
    private int nEndMonth = 0;
    private int nEndDay = 0;
    private int nEndHour = 0;
    private int nEndMin = 0;
    private int nEndSecond = 0;

    /**
     * Leaves all twelve fields at zero.
     */
    public PlayBackTime() {}

    /**
     * Arguments map one-to-one onto fields in the order listed, so swapping two of the same-typed
     * ints still compiles and goes unnoticed.
     */
    public PlayBackTime(int nStartYear, int nStartMonth, int nStartDay, int nStartHour, int nStartMin, int nStartSecond,
                        int nEndYear, int nEndMonth, int nEndDay,
                        int nEndHour, int nEndMin, int nEndSecond
                        ) {
        this.nStartYear = nStartYear;
        this.nStartMonth = nStartMonth;
        this.nStartDay = nStartDay;
        this.nStartHour = nStartHour;
        this.nStartMin = nStartMin;
        this.nStartSecond = nStartSecond;

        this.nEndYear = nEndYear;
        this.nEndMonth = nEndMonth;
        this.nEndDay = nEndDay;
        this.nEndHour = nEndHour;
        this.nEndMin = nEndMin;
        this.nEndSecond = nEndSecond;
    }

    public int getStartYear() {
        return nStartYear;
    }

    public int getStartMonth() {
        return nStartMonth;
    }

    public int getStartDay() {
        return nStartDay;
    }

    public int getStartHour() {
        return nStartHour;
    }

    public int getStartMin() {
        return nStartMin;
    }

    public int getStartSecond() {
        return nStartSecond;
    }

    public int getEndYear() {
        return nEndYear;
    }

    public int getEndMonth() {
        return nEndMonth;
    }

    public int getEndDay() {
        return nEndDay;
    }

    public int getEndHour() {
        return nEndHour;
    }

    public int getEndMin() {
        return nEndMin;
    }

    public int getEndSecond() {
        return nEndSecond;
    }
}
