/*
 * Serializable device entry kept in private fields behind getter/setter pairs; the setters take
 * dev-prefixed parameter names but write the matching capitalized fields.
 */
package com.bean;

import java.io.Serializable;

public class DevInfo implements Serializable {
    private String Id;
    private String Area;
    private String Name;
    /**
     * The three int fields start at 0 and the String fields at null until their setters run;
     * nothing links Count to the other values.
     */
    private int AlarmType;
    private int Voice;
    private int Count;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getAlarmType() {
        return AlarmType;
    }

    public void setAlarmType(int devAlarmType) {
        this.AlarmType = devAlarmType;
    }

    public int getVoice() {
        return Voice;
    }

    public void setVoice(int devVoice) {
        this.Voice = devVoice;
    }

    public String getId() {
        return Id;
    }

    public void setId(String devId) {
        this.Id = devId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String devName) {
        this.Name = devName;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String devArea) {
        this.Area = devArea;
    }
}
