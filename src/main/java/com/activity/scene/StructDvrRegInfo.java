/*
 * Collects the registration fields for a device and writes them as one binary record in a fixed
 * field order. Callers fill the fields through the setters and then call either
 * getByteArrayOutputStream, for a new buffer, or writeObject, to append the same fields to a
 * DataOutput they supply. Both methods write the same fields in the same order and log the object
 * through toString.
 */
package com.activity.scene;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructDvrRegInfo {

	/** 终端ID **/
	private int STR_SIZE_ID = 16;
	/** 密码 **/
	private int STR_SIZE_PSW = 16;
	/** 设备P2P密码前缀 **/
	private int STR_SIZE_FIX = 6;

	/** 终端ID **/
	String id = "";
	/** 终端类型 **/
	int devType = 0;
	/** 密码 **/
	String pwd = "";
	/** 门锁状态 **/
	int lockStaus = 0;
	/** 终端对应P2P ID **/
	String p2pId = "";
	/** 终端告警状态 **/
	int alarmStaus = 0;
	/** 来源类型 **/
	byte sourceType = 0;
	/** 业务类型：注册、登录、发送接收消息、发送接收报警 **/
	byte intension = 0;
	/** P2P ID 对应 密码 **/
	String devP2pPsw = "";
	/** 设备P2P密码前缀 **/
	String p2pPrefix = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setLockStaus(int lockStaus) {
		this.lockStaus = lockStaus;
	}

	public void setP2pId(String p2pId) {
		this.p2pId = p2pId;
	}

	public void setAlarmStaus(int alarmStaus) {
		this.alarmStaus = alarmStaus;
	}

	public void setSourceType(byte sourceType) {
		this.sourceType = sourceType;
	}

	public void setIntension(byte intension) {
		this.intension = intension;
	}

	public void setDevP2pPsw(String devP2pPsw) {
		this.devP2pPsw = devP2pPsw;
	}

	public void setP2pPrefix(String p2pPrefix) {
		this.p2pPrefix = p2pPrefix;
	}

	/**
	 * Returns the stream, not a byte array; callers take the bytes with toByteArray. The field
	 * order here must stay the same as in writeObject.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Every write goes through the ReverseDataOutput wrapper. writeObject writes to whatever
		// DataOutput it is given, so it produces the same bytes only when the caller passes an
		// output with the same wrapping.
		DataOutput os = new ReverseDataOutput(new DataOutputStream(bos));
		StreamUtil.writeString(os, id, STR_SIZE_ID);
		os.writeInt(devType);
		StreamUtil.writeString(os, pwd, STR_SIZE_PSW);
		os.writeInt(lockStaus);
		StreamUtil.writeString(os, p2pId, STR_SIZE_ID);
		os.writeInt(alarmStaus);
		// Each byte field takes one byte. write(int) keeps only the low eight bits, so a byte of
		// -1 goes out as 0xFF.
		os.write(sourceType);
		os.write(intension);
		StreamUtil.writeString(os, devP2pPsw, STR_SIZE_ID);
		StreamUtil.writeString(os, p2pPrefix, STR_SIZE_FIX);

		LogUtil.d("Send : " + this.toString());
		return bos;
	}

	public void writeObject(DataOutput os) throws IOException {
		StreamUtil.writeString(os, id, STR_SIZE_ID);
		os.writeInt(devType);
		StreamUtil.writeString(os, pwd, STR_SIZE_PSW);
		os.writeInt(lockStaus);
		StreamUtil.writeString(os, p2pId, STR_SIZE_ID);
		os.writeInt(alarmStaus);
		os.write(sourceType);
		os.write(intension);
		StreamUtil.writeString(os, devP2pPsw, STR_SIZE_ID);
		StreamUtil.writeString(os, p2pPrefix, STR_SIZE_FIX);

		LogUtil.d("Send : " + this.toString());
	}

	@Override
	public String toString() {
		// Passwords are masked because this text is written to the log.
		return "{" +
				"id  = '" + id + '\'' +
				", devType = " + devType +
				", pwd  = '" + "***" + '\'' +
				", lockStaus = " + lockStaus +
				", p2pId = '" + p2pId + '\'' +
				", alarmStaus = " + alarmStaus +
				", sourceType = " + (int) sourceType +
				", intension = " + (int) intension +
				", devP2pPsw = '" + "***" + '\'' +
				", p2pPrefix = '" + p2pPrefix + '\'' +
				'}';
	}
}
