/*
 * Keeps a device number, an error string and an ordered list of actions, where each action pairs a
 * display name and command code with a status and a command string. Actions are built by
 * addDeviceAction through the inner DeviceAction class, which reads the outer object's devNo when
 * it is constructed, so setmDevNo should be called before any actions are added.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructDeviceAction {
	
	//设备号
	private int devNo;
	
	//errno
	private String errNo;
	
	/**
	 * Starts empty rather than null; setActionList replaces it with the given list, and later
	 * addDeviceAction calls append to that list.
	 */
	private List<DeviceAction> listAction = new ArrayList<DeviceAction>();	
	
	public class DeviceAction {
		
		//for action GUI show
		private String actionName;
		
		//Cmd
		private int actionCmd;
		
		/**
		 * Defaults to 0, and only setMultiPointSel changes it; the constructor does not set it.
		 */
		private int multiPointSel = 0;
	
		//状态
		private int intStatus;
		
		//状态值
		private String status;

		//指令
		private String cmd;
		
		//设备号
		private int devNum;
		
		/**
		 * devNum is copied from the enclosing devNo when this runs, so changing devNo afterwards
		 * does not update actions that already exist.
		 */
		public DeviceAction(int no, String str, int act, int intS, String s, String c){
			actionName = str;
			actionCmd = act;
			intStatus = intS;
			status = s;
			cmd = c;
			devNum = devNo;
		}

		public String getActionName() {
			return actionName;
		}
		
		public void setActionName(String actionName) {
			this.actionName = actionName;
		}
		
		public int getActionCmd() {
			return actionCmd;
		}
		public void setActionCmd(int actionCmd) {
			this.actionCmd = actionCmd;
		}

		public int getIntStatus()
		{
			return this.intStatus;
		}
		
		public void setIntStatus(int intStatus)
		{
			this.intStatus = intStatus;
		}
		
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		
		public String getCmd() {
			return cmd;
		}
		public void setCmd(String cmd) {
			this.cmd = cmd;
		}
		public int getDevNum() {
			return devNum;
		}
		public void setDevNum(int devNum) {
			this.devNum = devNum;
		}
		
		public int getMultiPointSel()
		{
			return multiPointSel;
		}
		
		public void setMultiPointSel(int sel)
		{
			multiPointSel = sel;
		}
	}
	
	public String getErrNo() {
		return errNo;
	}
	
	public void setErrNo(String errNo) {
		this.errNo = errNo;
	}
	
	public List<DeviceAction> getActionList() {
		return listAction;
	}
	
	public void setActionList(List<DeviceAction> actionList)
	{
		this.listAction = actionList;
	}
	
	public int getDevNo() {
		return devNo;
	}
	
	public void setmDevNo(int devNo) {
		this.devNo = devNo;
	}
	
	public void addDeviceAction(int devNum, String actionName, int actionCmd, int intStatus, String status, String cmd) {
		DeviceAction sAction = new DeviceAction(devNum, actionName, actionCmd, intStatus, status,cmd);
		listAction.add(sAction);
	}
}
