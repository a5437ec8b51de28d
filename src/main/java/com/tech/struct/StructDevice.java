/*
 * Holds one device's descriptive fields and state as a plain mutable record, with a getter and
 * setter pair for each field. It does no validation or conversion, and its only link to other
 * types is the StructDeviceAction reached through getDevStatus and setDevStatus.
 */
package com.tech.struct;

public class StructDevice 
{
	//0-正常开；1--正常关
	public final static int STATUS_OPEN = 0;
	public final static int STATUS_CLOSE = 1;
	
	int areaNo;			//设备所在的区域编号
	int devNo;			//设备编号
	int type;			//设备类型
	int subType;
	int ctrlType;		//控制类型
	String name;		//设备名字
	String mac;			//设备的mac地址
	String wlId;
	
	/**
	 * New devices start at STATUS_OPEN (0), and setStatus accepts any int, not only the two
	 * constants.
	 */
	int status = STATUS_OPEN;		//相关设备的操作状态
	int isOnline;		//0--离线；1--在线
	String ledbitStatus;	//灯光位的使用记录
	int[] endpointStatus;
	
	
	private StructDeviceAction deviceAction;
	
	/**
	 * Returns the attached StructDeviceAction that holds this device's action list, not the int
	 * status; it is null until setDevStatus is called.
	 */
	public StructDeviceAction getDevStatus()
	{
		return deviceAction;
	}
	public void setDevStatus(StructDeviceAction deviceAction)
	{
		this.deviceAction=deviceAction;
	}
	
	public String getDevMac() 
	{
		return mac;
	}

	public void setDevMac(String mac) 
	{
		this.mac = mac;
	}
	
	public int getDevNo() 
	{
		return devNo;
	}

	public void setDevNo(int devNo) 
	{
		this.devNo = devNo;
	}
	
	public String getWlId() {
		return wlId;
	}
	public void setWlId(String wlId) {
		this.wlId = wlId;
	}
	public int getType() 
	{
		return type;
	}
	public void setType(int type)
	{
		this.type=type;
	}
	public int getSubType() 
	{
		return subType;
	}
	public void setSubType(int type)
	{
		this.subType=type;
	}
	public int getCtrlType() 
	{
		return ctrlType;
	}
	public void setCtrlType(int type)
	{
		this.ctrlType=type;
	}
		
	public String getName() 
	{
		return name;
	}
	public void setName(String name)
	{
		this.name=name;
	}	
	public int getStatus() 
	{
		return status;
	}
	public void setStatus(int status)
	{
		this.status=status;
	}
	public int getAreaNo() 
	{
		return areaNo;
	}
	public void setAreaNo(int areaNo)
	{
		this.areaNo=areaNo;
	}
	
	public int getIsOnline() 
	{
		return isOnline;
	}
	public void setIsOnline(int isOnline)
	{
		this.isOnline=isOnline;
	}
	
	//1--开；0--关
	public String getBitStatus() 
	{
		return ledbitStatus;
	}
	public void setBitStatus(String ledbitStatus)
	{
		this.ledbitStatus=ledbitStatus;
	}
	
	/**
	 * Stores the caller's array reference, so later writes to that array show through
	 * getEndpointStatus.
	 */
	public void setEndpointStatus(int[] endpointStatus)
	{
		this.endpointStatus = endpointStatus;
	}
	public int[] getEndpointStatus()
	{
		return endpointStatus;
	}
}
