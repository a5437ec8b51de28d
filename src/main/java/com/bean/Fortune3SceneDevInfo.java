package com.bean;

/**
 * A device linked into a scene: device number, selected sub device, the command (1 open, 2 close)
 * with its parameters, and the device name.
 */
public class Fortune3SceneDevInfo {
    private int DevNo;
    private int SubDevSel;
    /**
     * Values other than 1 and 2 are not rejected here.
     */
    private int OptCmd;
    /**
     * Para1 to Para3 have setters only and cannot be read back through this class.
     */
    private int Para1;
    private int Para2;
    private int Para3;
    private String Name;

    public int getDevNo() {
        return DevNo;
    }

    public void setDevNo(int devNo) {
        this.DevNo = devNo;
    }

    public int getSubDevSel() {
        return SubDevSel;
    }

    public void setSubDevSel(int subDevSel) {
        this.SubDevSel = subDevSel;
    }

    public int getOptCmd() {
        return OptCmd;
    }

    public void setOptCmd(int optCmd) {
        this.OptCmd = optCmd;
    }

    public void setPara1(int para1) {
        this.Para1 = para1;
    }

    public void setPara2(int para2) {
        this.Para2 = para2;
    }

    public void setPara3(int para3) {
        this.Para3 = para3;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }
}
