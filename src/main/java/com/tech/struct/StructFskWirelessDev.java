/*
 * Collects the wireless device entries of one reply, together with an error string, a total, a
 * request offset and a continue flag. addFskWirelessDev wraps each type, code and position in a
 * StructSettingWirelessAutoCode and appends it to the list.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructFskWirelessDev {
	
	private List<StructSettingWirelessAutoCode> list = new ArrayList<StructSettingWirelessAutoCode>();
	
	private String strErrNo;
	
	private int s32total = 0;
	
	private int s32ReqOffset = 0;
	
	private boolean bReqContinue = false;
	
	public StructFskWirelessDev()
	{

	}
	
	/**
	 * Entries are appended in call order with no duplicate check. getList returns this same list
	 * object, so callers see later additions.
	 */
	public void addFskWirelessDev(int t_type, String t_code, int pos)
	{
		StructSettingWirelessAutoCode struct = new StructSettingWirelessAutoCode();
		
		struct.setCode(t_code);
		struct.setPosition(pos);
		struct.setType(t_type);
		
		list.add(struct);
	}
	
	public List<StructSettingWirelessAutoCode> getList() {
		return list;
	}

	public void setList(List<StructSettingWirelessAutoCode> list) {
		this.list = list;
	}

	public boolean isbReqContinue() {
		return bReqContinue;
	}

	public void setbReqContinue(boolean bReqContinue) {
		this.bReqContinue = bReqContinue;
	}

	public int getS32ReqOffset() {
		return s32ReqOffset;
	}

	public void setS32ReqOffset(int s32ReqOffset) {
		this.s32ReqOffset = s32ReqOffset;
	}

	public int getS32total() {
		return s32total;
	}

	public void setS32total(int s32total) {
		this.s32total = s32total;
	}



	public String getStrErrNo() {
		return strErrNo;
	}

	public void setStrErrNo(String strErrNo) {
		this.strErrNo = strErrNo;
	}
}
