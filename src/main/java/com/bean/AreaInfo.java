/*
 * Serializable zone record whose public fields are also wrapped by plain getters and setters, so
 * code may read or write either way with the same effect.
 */
package com.bean;

import java.io.Serializable;

public class AreaInfo implements Serializable {
    public int areaNo; // 防区号，从1开始
    public int type; // 0：普通防区，1：立即防区，2: 24小时防区，3：延时防区，4：房门防区， 5，周界防区，6，火警防区
                        //7，求助防区，8，气感防区，9，燃气防区，10：外出
    public String name; // 防区名称,当手机APP查询的时候进行同步
    /**
     * Flags are independent bits, so several can hold at once: per the layout beside it, 9 (binary
     * 1001) would mean triggered plus open circuit.
     */
    public int alarmStatus; // 0bit代表触发 1bit代表旁路 2bit 代表短路 3bit开路
    public int smsMode; // 防区触发短信设置 0，外出 1，撤防  2 外出 撤防                 1，报警消除后仍然可用
    public int telMode; // 防区电话设置 0，外出,1，撤防,2,报警  4 ,恢复电话报警          1，报警消除后仍然可用

    public int getAreaNo() {
        return areaNo;
    }

    /**
     * No range check: zone numbers below 1 are stored as given.
     */
    public void setAreaNo(int areaNo) {
        this.areaNo = areaNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getSmsMode() {
        return smsMode;
    }

    public void setSmsMode(int smsMode) {
        this.smsMode = smsMode;
    }

    public int getTelMode() {
        return telMode;
    }

    public void setTelMode(int telMode) {
        this.telMode = telMode;
    }

}
