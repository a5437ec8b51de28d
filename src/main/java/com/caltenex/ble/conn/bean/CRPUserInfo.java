/*
 * Read-only body data whose four fields have getters and no setters.
 */
package com.caltenex.ble.conn.bean;

/**
 * The wearer's body data, read by UserInfoCommand.buildUserInfo.
 */
public class CRPUserInfo {
    /**
     * A new instance holds zero in each field, since nothing here assigns them.
     */
    private int weight;
    private int height;
    private int gender;
    private int age;

    public int getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }
}
