/*
 * Serializable payment or recharge entry made only of private fields with matching getters and
 * setters; no setter derives or checks another field, so counts, unit prices and the total price
 * must be kept consistent by callers.
 */
package com.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {
    /**
     * Int counts default to 0 until set; setSmsNum or setPhoneNum leave these two unchanged.
     */
    private int RemaPhoneNum;
    private int RemaSmsNum;
    private String otherId;
    /**
     * Unit prices and the overall price are binary doubles, so a value like 0.1 is stored only
     * approximately; round before showing or comparing.
     */
    private double smsPrice;
    private double phonePrice;
    /**
     * type is a String while reType is an int with its own String reTypeId; the two type fields
     * are set independently.
     */
    private String type;
    /**
     * Order index and add time are kept as raw Strings; no parsing or format check happens here.
     */
    private String orderIndex;
    private String addtime;
    private int smsNum;
    private int phoneNum;
    /**
     * User name and account, like devId and devName below, default to null until their setters
     * run.
     */
    private String UserName;
    private String UserAccount;
    private int reType;
    private String reTypeId;
    private double price;
    private String devId;
    private String devName;

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getRemaSmsNum() {
        return RemaSmsNum;
    }

    public void setRemaSmsNum(int remaSmsNum) {
        RemaSmsNum = remaSmsNum;
    }

    public int getRemaPhoneNum() {
        return RemaPhoneNum;
    }

    public void setRemaPhoneNum(int remaPhoneNum) {
        RemaPhoneNum = remaPhoneNum;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getReType() {
        return reType;
    }

    public void setReType(int reType) {
        this.reType = reType;
    }

    public String getReTypeId() {
        return reTypeId;
    }

    public void setReTypeId(String reTypeId) {
        this.reTypeId = reTypeId;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public double getSmsPrice() {
        return smsPrice;
    }

    public void setSmsPrice(double smsPrice) {
        this.smsPrice = smsPrice;
    }

    public double getPhonePrice() {
        return phonePrice;
    }

    public void setPhonePrice(double phonePrice) {
        this.phonePrice = phonePrice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSmsNum() {
        return smsNum;
    }

    public void setSmsNum(int smsNum) {
        this.smsNum = smsNum;
    }

    public int getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(int phoneNum) {
        this.phoneNum = phoneNum;
    }


}
