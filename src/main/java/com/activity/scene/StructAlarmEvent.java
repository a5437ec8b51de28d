package com.activity.scene;

/**
 * One alarm event as stored in the local event table: zone, area, event code, CID and time.
 */
public class StructAlarmEvent {
	private int zone;
	private int area;
	private int event;
	private String cid;
	/**
	 * time has a setter but no getter. It is stored but cannot be read through this class.
	 */
	private String time;

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
