/*
 * Mutable holder: each getter returns its field and each setter stores the value unchecked. A new
 * object starts with a null Id, zero Type and W, and Added false.
 */
package com.bean;

/**
 * A peripheral found while adding devices: id, type, W and whether it has been added.
 */
public class NewDevInfo {
    private String Id;
    private int Type;
    private int W;
    private boolean Added;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getW() {
        return W;
    }

    public void setW(int w) {
        this.W = w;
    }

    public boolean isAdded() {
        return Added;
    }

    public void setAdded(boolean added) {
        this.Added = added;
    }
}
