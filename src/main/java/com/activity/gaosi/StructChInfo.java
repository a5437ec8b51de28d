package com.activity.gaosi;

import com.tech.struct.StructNetInfo;

/**
 * One video channel: its display name, online status and the net info used to reach it.
 */
public class StructChInfo {
	private String name;
	private String status;
	private StructNetInfo netInfo;

	/**
	 * Every field stays null until its setter runs, so the getters return null for a channel that
	 * was never filled.
	 */
	public StructChInfo() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public StructNetInfo getNetInfo() {
		return netInfo;
	}

	public void setNetInfo(StructNetInfo netInfo) {
		this.netInfo = netInfo;
	}
}
