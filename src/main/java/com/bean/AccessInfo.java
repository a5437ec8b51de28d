/*
 * Serializable holder of public fields for an access entry; every field but the int type is a
 * String, so times stay unparsed.
 */
package com.bean;

import java.io.Serializable;

public class AccessInfo implements Serializable {
    public String id;
    public String name;
    public String enable;
    public String beginTime;
    public String endTime;
    public String status;
    public String unitId;
    public String devId;
    public int    type;//0用户卡；1，人脸
    public String devName;
}
