/*
 * Holds one scene as a number, a name and integer type and control-mode codes, each stored by a
 * setter without checks.
 */
package com.bean;

/**
 * A scene of the host: number, name, type and control mode.
 */
public class Fortune3SceneInfo {
    private int SceneNo;
    private String Name;
    private int Type;
    /**
     * Defaults to 0 until setControlMode is called.
     */
    private int ControlMode;

    public int getSceneNo() {
        return SceneNo;
    }

    public void setSceneNo(int sceneNo) {
        this.SceneNo = sceneNo;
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

    public void setControlMode(int controlMode) {
        this.ControlMode = controlMode;
    }
}
