/*
 * Carries one alarm record as plain fields: ids, aliases, code name and time as Strings, plus a
 * zone number and a channel as ints. The fields are public and also have matching getters and
 * setters, none of which check or convert values. The class is Serializable, so an instance can be
 * passed through Java serialization.
 */
package com.tech.struct;

import java.io.Serializable;

public class StructAlarmInfo implements Serializable{
    public String alarmId;
    public String alarmDevId;
    public String alarmDevAlias;
    public String alarmSubDevAlias;
    public String alarmCodeName;
    public String alarmTime;
    //对讲使用
    public String relateIpcId;
    /**
     * Starts at -1 rather than 0, so a record whose zone was never set reads -1, not 0.
     */
    public int zoneNum = -1;
    //List下标从0开始，ipc用0x10开始计数
    public int relateCh;

    /**
     * Leaves every String null, zoneNum at -1 and relateCh at 0 until setters or direct field
     * writes fill them.
     */
    public StructAlarmInfo(){

    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmDevId() {
        return alarmDevId;
    }

    public void setAlarmDevId(String alarmDevId) {
        this.alarmDevId = alarmDevId;
    }

    public String getAlarmDevAlias() {
        return alarmDevAlias;
    }

    public void setAlarmDevAlias(String alarmDevAlias) {
        this.alarmDevAlias = alarmDevAlias;
    }

    public String getAlarmCodeName() {
        return alarmCodeName;
    }

    public void setAlarmCodeName(String alarmCodeName) {
        this.alarmCodeName = alarmCodeName;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getRelateIpcId() {
        return relateIpcId;
    }

    public void setRelateIpcId(String relateIpcId) {
        this.relateIpcId = relateIpcId;
    }

    public int getRelateCh() {
        return relateCh;
    }

    public void setRelateCh(int relateCh) {
        this.relateCh = relateCh;
    }

    public String getAlarmSubDevAlias() {
        return alarmSubDevAlias;
    }

    public void setAlarmSubDevAlias(String alarmSubDevAlias) {
        this.alarmSubDevAlias = alarmSubDevAlias;
    }

    public int getZoneNum() {
        return zoneNum;
    }

    public void setZoneNum(int zoneNum) {
        this.zoneNum = zoneNum;
    }
}
