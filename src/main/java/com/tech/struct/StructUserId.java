package com.tech.struct;

/**
 * One row of the user/device lists (id, name, area, online status) and of the query screen's
 * counters (type text, count, icon).
 */
public class StructUserId {
	/**
	 * Package-private and without constructor arguments: every field is 0 or null until set, and a
	 * row uses only the ones its list needs.
	 */
	String id;
	String name;
	int areaId;
	int status;
	String type;
	int num;
	int icon;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
}
