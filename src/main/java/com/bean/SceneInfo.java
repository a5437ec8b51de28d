/*
 * Serializable scene record: an int status and three comma-separated String lists kept raw;
 * getters and setters only copy fields, so parsing the lists is left to callers.
 */
package com.bean;

import java.io.Serializable;

public class SceneInfo implements Serializable {
    int status;// : 0,//当前状态：0：未启用；1：启用未布防；2：撤防；3：在家布防；4：离家布防
    /**
     * Sample values include spaces after commas, so splitting on a bare comma leaves leading
     * spaces in items.
     */
    String tvRelateArm;// : "1, 1, 1,2",//关联防区：包含防区号
    String tvDevice; //: "2,3,4",  关联设备ID
    String tvTime;   //:"2,3,4,", 关联时间

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTvRelateArm() {
        return tvRelateArm;
    }

    public void setTvRelateArm(String tvRelateArm) {
        this.tvRelateArm = tvRelateArm;
    }

    public String getTvDevice() {
        return tvDevice;
    }

    public void setTvDevice(String tvDevice) {
        this.tvDevice = tvDevice;
    }

    public String getTvTime() {
        return tvTime;
    }

    public void setTvTime(String tvTime) {
        this.tvTime = tvTime;
    }
}
