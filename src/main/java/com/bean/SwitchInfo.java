package com.bean;

/**
 * A smart switch: id, name, status bits of its outputs, number of outputs and whether it is
 * enabled.
 */
public class SwitchInfo {
    private String Id;
    private String Name;
    /**
     * One int of flag bits. Nothing here masks off bits beyond the ChildNum outputs.
     */
    private int Status;
    private int ChildNum;
    private boolean Enable;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public int getChildNum() {
        return ChildNum;
    }

    public void setChildNum(int childNum) {
        this.ChildNum = childNum;
    }

    /**
     * Named getEnable rather than isEnable; callers depend on this exact name.
     */
    public boolean getEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        this.Enable = enable;
    }
}
