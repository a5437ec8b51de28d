package com.tech.struct;

import java.util.HashMap;

/**
 * A peripheral found while adding devices: its label to value map and whether it was added.
 */
public class StructAddDevice {
	/**
	 * Starts empty rather than null.
	 */
	private HashMap<String, String> mapData = new HashMap<String, String>();
	/**
	 * False until setAdd marks the device as added.
	 */
	private boolean bAdd = false;

	public StructAddDevice() {

	}

	public HashMap<String, String> getMapData() {
		return mapData;
	}

	public void setMapData(HashMap<String, String> mapData) {
		this.mapData = mapData;
	}

	public boolean isAdd() {
		return bAdd;
	}

	public void setAdd(boolean bAdd) {
		this.bAdd = bAdd;
	}
}
