/*
 * Holds one zone's settings as a Serializable bean: three strings, three ints and a boolean. Each
 * has a plain getter and setter with no validation, so every field is null, 0 or false until set.
 */
package com.bean;

import java.io.Serializable;

public class ZoneInfo implements Serializable{
	private String IPC;
	private String Name;

	private int AccessType;
	private int AlarmType;
	private int Voice;
	private String Area;
	private boolean Door;
	
	public String getIPC() {
		return IPC;
	}
	public void setIPC(String iPC) {
		IPC = iPC;
	}
	public String getName() {
		return Name;
	}
	public void setName(String devName) {
		this.Name = devName;
	}
	public int getAccessType() {
		return AccessType;
	}
	public void setAccessType(int accessType) {
		AccessType = accessType;
	}
	public int getAlarmType() {
		return AlarmType;
	}
	public void setAlarmType(int alarmType) {
		AlarmType = alarmType;
	}

	public int getVoice() {
		return Voice;
	}
	public void setVoice(int voice) {
		Voice = voice;
	}
	public String getArea() {
		return Area;
	}
	public void setArea(String area) {
		Area = area;
	}
	/**
	 * The boolean uses the isDoor getter form instead of getDoor.
	 */
	public boolean isDoor() {
		return Door;
	}
	public void setDoor(boolean door) {
		Door = door;
	}
}
