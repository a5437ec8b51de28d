package com.bean;

/**
 * One arming schedule entry. The older form has week days Day and areas Area as flag strings, a
 * Time and a Status text; the newer form has enable I, start S and end E.
 */
public class TimedefenseInfo {
    /**
     * Older-form fields; an entry in the newer form leaves them null.
     */
    private String Day;
    private String Area;
    private String Time;
    private String Status;
    /**
     * Newer-form fields, null in an older-form entry, so a reader must check which set is filled.
     * All are strings, so numbers arrive unparsed.
     */
    private String I;
    private String S;
    private String E;

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        this.Day = day;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        this.Area = area;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getI() {
        return I;
    }

    public void setI(String i) {
        this.I = i;
    }

    public String getS() {
        return S;
    }

    public void setS(String s) {
        this.S = s;
    }

    public String getE() {
        return E;
    }

    public void setE(String e) {
        this.E = e;
    }
}
