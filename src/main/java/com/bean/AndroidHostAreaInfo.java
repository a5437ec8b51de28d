package com.bean;

import java.io.Serializable;

/**
 * An area (room) of the Android host, or a learned peripheral of it: number, name, type, status
 * and, for peripherals, the device id. Serializable because whole lists go into Intents.
 */
public class AndroidHostAreaInfo implements Serializable {
    /**
     * Every field is an int or a String, so lists go into Intents as they are. A new field must be
     * Serializable too.
     */
    private int Num;
    private String Name;
    private int Type;
    private int Status;
    private String ID;

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        this.Num = num;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }
}
