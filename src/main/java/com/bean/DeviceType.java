/*
 * Pairs a numeric type code and a display name with a source value; both ints default to 0 and the
 * name stays null until set.
 */
package com.bean;

public class DeviceType {
    int DevType = 0;

    public int getDevType() {
        return DevType;
    }

    public void setDevType(int devType) {
        DevType = devType;
    }

    public String getDevTypeName() {
        return DevTypeName;
    }

    public void setDevTypeName(String devTypeName) {
        DevTypeName = devTypeName;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    String DevTypeName;
    int src = 0;
}
