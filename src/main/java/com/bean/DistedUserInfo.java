/*
 * Records one distribution event: the time as text, then the giving user's id, name and SMS and
 * call counts, then the receiving user's id, name and distributed counts. Every field is set and
 * read through its own accessor, and nothing ties the counts together.
 */
package com.bean;

/**
 * One distribution of SMS and phone-call counts from a user to another user.
 */
public class DistedUserInfo {
    /**
     * Kept as the raw text it arrives in; no date parsing or format check is done here.
     */
    private String DistTime;
    private String UserId;
    private String UserName;
    /**
     * Counts are plain ints defaulting to 0, and the setters accept any value, negatives included.
     */
    private int SmsNum;
    private int PhoneNum;
    /**
     * The Dist* fields mirror UserId, UserName, SmsNum and PhoneNum for the receiving side.
     */
    private String DistUserId;
    private String DistUserName;
    private int DistSmsNum;
    private int DistPhoneNum;

    public String getDistTime() {
        return DistTime;
    }

    public void setDistTime(String distTime) {
        this.DistTime = distTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public int getSmsNum() {
        return SmsNum;
    }

    public void setSmsNum(int smsNum) {
        this.SmsNum = smsNum;
    }

    public int getPhoneNum() {
        return PhoneNum;
    }

    public void setPhoneNum(int phoneNum) {
        this.PhoneNum = phoneNum;
    }

    public String getDistUserId() {
        return DistUserId;
    }

    public void setDistUserId(String distUserId) {
        this.DistUserId = distUserId;
    }

    public String getDistUserName() {
        return DistUserName;
    }

    public void setDistUserName(String distUserName) {
        this.DistUserName = distUserName;
    }

    public int getDistSmsNum() {
        return DistSmsNum;
    }

    public void setDistSmsNum(int distSmsNum) {
        this.DistSmsNum = distSmsNum;
    }

    public int getDistPhoneNum() {
        return DistPhoneNum;
    }

    public void setDistPhoneNum(int distPhoneNum) {
        this.DistPhoneNum = distPhoneNum;
    }
}
