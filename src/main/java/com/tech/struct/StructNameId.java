package com.tech.struct;

/**
 * A name with its id, and for users the time shown next to them.
 */
public class StructNameId {
	private String name;
	private String id;
	/**
	 * Null unless setTime is called; the two-argument constructor does not set it.
	 */
	private String time;

	/**
	 * Leaves name, id and time null.
	 */
	public StructNameId() {

	}

	public StructNameId(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
