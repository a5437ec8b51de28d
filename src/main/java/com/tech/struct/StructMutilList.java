package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a multi-row list (L0..Ln, each row a label to value map) with paging total and
 * offset and the error code kept as a string.
 */
public class StructMutilList {
	/**
	 * The list starts empty, not null; errNo stays null until set.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private int total = 0;
	private int offset = 0;
	/**
	 * A string, unlike the int error numbers of the other list structs.
	 */
	private String errNo;

	public StructMutilList() {

	}

	public List<HashMap<String, String>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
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

	public String getErrNo() {
		return errNo;
	}

	public void setErrNo(String errNo) {
		this.errNo = errNo;
	}
}
