package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of wireless devices: string rows (remotes, sensors, switches) or, for a switch scan,
 * MAC/number pairs; with paging total and offset, the continue flag, the error number and the
 * number range the rows allow.
 */
public class StructSettingWireless {
	private List<String> list = new ArrayList<String>();
	/**
	 * Separate from list: string rows go through getList(), scanned switches through
	 * addWifiSwitch.
	 */
	private List<WifiSwitch> listWifiSwitch = new ArrayList<WifiSwitch>();
	private int total = 0;
	private int offset = 0;
	/**
	 * False by default: no further request unless set.
	 */
	private boolean bReqContinue = false;
	private int errNo = 0;
	private int numMaxLen = 0;
	private int numMinLen = 0;

	public StructSettingWireless() {

	}

	public List<String> getList() {
		return list;
	}

	public List<WifiSwitch> getWifiSwitchList() {
		return listWifiSwitch;
	}

	/**
	 * WifiSwitch is an inner class, so each one keeps a reference to this page and can only be
	 * built through an instance of it.
	 */
	public void addWifiSwitch(String mac, int num) {
		listWifiSwitch.add(new WifiSwitch(mac, num));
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
		return bReqContinue;
	}

	public void setIsReqContinue(boolean bReqContinue) {
		this.bReqContinue = bReqContinue;
	}

	public int getErrNo() {
		return errNo;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}

	public void setNumMaxLen(int numMaxLen) {
		this.numMaxLen = numMaxLen;
	}

	public void setNumMinLen(int numMinLen) {
		this.numMinLen = numMinLen;
	}

	/**
	 * A wireless switch found by a scan.
	 */
	public class WifiSwitch {
		private String mac;
		private int num;

		public WifiSwitch(String mac, int num) {
			this.mac = mac;
			this.num = num;
		}

		public String getMac() {
			return mac;
		}
	}
}
