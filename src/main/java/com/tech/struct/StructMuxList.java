/*
 * Holds one page of list data: a label map, a list of label maps, string data and name lists, plus
 * a total, an offset and an error string. Every member is a plain getter or setter. The getters
 * return the live collections, so callers change the stored ones directly.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StructMuxList{
	
	/**
	 * getMapLabel and setMapLabel read and write this field despite the different name.
	 */
	private HashMap<String, String> mapFourLabel = new HashMap<String, String>();

	private List<HashMap<String, String>> listMapLabelData = new ArrayList<HashMap<String, String>>();
	
	private List<String> listStringData = new ArrayList<String>();// 数据

	private List<String> listStringName = new ArrayList<String>();

	/**
	 * total and offset default to 0 and errNum to null until they are set.
	 */
	private int total = 0;
	
	private int offset = 0;

	private String errNum;

	public HashMap<String, String> getMapLabel() {
		return mapFourLabel;
	}

	public void setMapLabel(HashMap<String, String> fourLabel) {
		this.mapFourLabel = fourLabel;
	}

	public List<String> getStringData() {
		return listStringData;
	}

	public void setStringData(List<String> stringData) {
		this.listStringData = stringData;
	}

	public List<String> getStringName() {
		return listStringName;
	}

	public void setStringName(List<String> stringName) {
		this.listStringName = stringName;
	}

	public List<HashMap<String, String>> getLabelData() {
		return listMapLabelData;
	}

	public void setLabelData(List<HashMap<String, String>> labelData) {
		this.listMapLabelData = labelData;
	}

	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getErrNum() {
		return errNum;
	}

	public void setErrNum(String errNum) {
		this.errNum = errNum;
	}
}
