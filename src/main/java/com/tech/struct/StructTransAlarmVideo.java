/*
 * Builds an outgoing byte payload with three strings of width 32 and a final int port, written in
 * a fixed order through ReverseDataOutput and logged before the buffer is returned. It has no
 * decoding method, so the layout only has to match what the receiver expects.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructTransAlarmVideo {

	/**
	 * One width shared by all three string fields.
	 */
	private int STR_SIZE = 32;
	private String account = "";    //CMS服务器账号
	private String alarmNumber = "";  //报警主机编号
	private String dbIp = "";       //CMS服务器IP
	private int dbPort = 0;      //CMS服务器端口
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAlarmNumber() {
		return alarmNumber;
	}
	public void setAlarmNumber(String alarmNumber) {
		this.alarmNumber = alarmNumber;
	}
	public String getDbIp() {
		return dbIp;
	}
	public void setDbIp(String dbIp) {
		this.dbIp = dbIp;
	}
	public int getDbPort() {
		return dbPort;
	}
	public void setDbPort(int dbPort) {
		this.dbPort = dbPort;
	}
	
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException{		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput os = new ReverseDataOutput(new DataOutputStream(baos));

		// The write order account, alarm number, IP, port is the wire layout and must not be
		// rearranged.
		StreamUtil.writeString(os, account, STR_SIZE);
		StreamUtil.writeString(os, alarmNumber, STR_SIZE);
		// The IP goes through the ISO-8859-1 writer, while the two strings before it use
		// StreamUtil.writeString.
		StreamUtil.writeString8859(os, dbIp, STR_SIZE);
		os.writeInt(dbPort);
		LogUtil.d("Send : "+toString());
		return baos;
	}
	
	@Override
	public String toString() {
		return "{" +
				"account  = '" + account + '\'' +
				", alarmNumber  = '" + alarmNumber + '\'' +
				", dbIp = '" + dbIp + '\'' +
				", dbPort = " + dbPort +
				'}';
	}
}
