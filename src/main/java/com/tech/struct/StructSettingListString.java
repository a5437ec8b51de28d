package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list of plain string values, with paging total, the offset of the next request,
 * whether another request should follow, and the error number.
 */
public class StructSettingListString {
	/**
	 * No setter: callers fill the page through getList(), which starts empty.
	 */
	private List<String> list = new ArrayList<String>();
	private int total = 0;
	private int offset = 0;
	/**
	 * False by default: no further request unless set.
	 */
	private boolean m_bReqContinue = false;
	private int errNum = 0;

	public StructSettingListString() {

	}

	public List<String> getList() {
		return list;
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

	public boolean isReqContinue() {
		return m_bReqContinue;
	}

	/**
	 * The setter name differs from the getter isReqContinue; both use the same flag.
	 */
	public void setM_bReqContinue(boolean bReqContinue) {
		this.m_bReqContinue = bReqContinue;
	}

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}
}
