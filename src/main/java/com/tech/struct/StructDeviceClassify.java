/*
 * Wraps a StructDevice for a classified list, together with a type field, an area index, a
 * free-form map and a 32-bit multi-point selection mask that is updated one bit at a time.
 */
package com.tech.struct;

import java.util.HashMap;

public class StructDeviceClassify {
	
	public final static int  TYPE_ITEM = 0;
	public final static int  DEV_ITEM = 1;
		
	private int type;
	private int areaIndexNum;
	private int multiPointSel;
	
	private StructDevice deviceInfo;
	private HashMap<String, Object> devMap;
	
	public int getMultiPointSel() {
		return multiPointSel;
	}
	
	/**
	 * Sets bit pos, so pos 3 ORs in 8; Java masks int shift counts to five bits, so pos 32 sets
	 * bit 0.
	 */
	public void setMultiPointBit(int pos)
	{
		multiPointSel |= 1<<pos;
	}
	
	public void clearMultiPointBit(int pos)
	{
		multiPointSel &= ~(1<<pos);
	}
	
	public boolean isMultiPointIsBitSet(int pos)
	{	
		int mask = 1<<pos;
		if((multiPointSel & mask)==mask)
			 return true;
		 else
			 return false; 
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public StructDevice getDeviceInfo() {
		return deviceInfo;
	}
	
	public void setDeviceInfo(StructDevice deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	public int getAreaIndexNum() {
		return areaIndexNum;
	}
	
	/**
	 * This overload sets areaIndexNum, which getAreaIndexNum reads back.
	 */
	public void setDeviceInfo(int areaIndexNum) {
		this.areaIndexNum = areaIndexNum;
	}
	
	public void setDevMap(HashMap<String, Object> devMap) 
	{
		this.devMap = devMap;
	}
	
	public HashMap<String, Object> getDevMap() 
	{
		return devMap;
	}
}
