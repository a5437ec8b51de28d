/*
 * Holds a set of login and server settings (a name, a domain, a port, four identifier strings and
 * four single-byte values) and serializes them into one fixed-layout binary record. Both writer
 * methods emit the same sequence: the name and domain strings, the port as an int, the four
 * identifier strings through writeString8859, and then the four single bytes. getSize must match
 * the total width of that sequence.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructNetInfo {
	public static final int ERROR_NO = 0;
	public static final int ERROR_DATE = -3;
	public static final int ERROR_NET = -10;
	public static final int ERROR_PASSWORD = 0x70;
	public static final int ERROR_USER = 0x75;
	
	public static final int TYPE_LOCAL = 0;
	public static final int TYPE_CMS = 1;
//	用户名
	private int STR_SIZE_NAME=64;
//	Cms url
	private int STR_SIZE_DOMAIN=128;
	/**
	 * These widths are passed to the string writers and fix the record layout. Changing one shifts
	 * every later field and also requires changing getSize.
	 */
	private int STR_SIZE_ID=32;
	private int STR_SIZE_PSW=16;
	private int STR_SIZE_DID=32;
	private int STR_SIZE_UUID=16;
	private String name="IPC";  //用户名
	private String domain="203.0.113.10";   //cms网址
	private int port = 8000;
	private String id = "";
	private String psw = "";
	private String did = "";
	private String uuid = "";
	/**
	 * The four char fields are written with DataOutput.write, which keeps only the low eight bits.
	 * For example, setCh(300) is sent as 44.
	 */
	private char ch = 0;
	/**
	 * This defaults to TYPE_CMS, so a new instance is set up for the CMS mode unless setType is
	 * called.
	 */
	private char type = TYPE_CMS;
	private char flag = 0;
	private char mode = 0;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getCh() {
		return ch;
	}
	public void setCh(int ch) {
		this.ch = (char) ch;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPsw() {
		return psw;
	}
	public void setPsw(String psw) {
		this.psw = psw;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public int getType() {
		return type;
	}
	public void setType(int i) {
		this.type = (char) i;
	}
	public char getFlag() {
		return flag;
	}
	public void setFlag(char flag) {
		this.flag = flag;
	}
	public char getMode() {
		return mode;
	}
	public void setMode(char mode) {
		this.mode = mode;
	}
	/**
	 * Builds a fresh buffer that is wrapped in ReverseDataOutput. The caller obtains the record by
	 * calling toByteArray on the returned stream.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput os = new ReverseDataOutput(new DataOutputStream(baos));
		StreamUtil.writeString(os, name, STR_SIZE_NAME);
		StreamUtil.writeString(os, domain, STR_SIZE_DOMAIN);
		os.writeInt(port);
		StreamUtil.writeString8859(os, id, STR_SIZE_ID);
		StreamUtil.writeString8859(os, psw,STR_SIZE_PSW);
		StreamUtil.writeString8859(os, did, STR_SIZE_DID);
		StreamUtil.writeString8859(os, uuid, STR_SIZE_UUID);
		os.write(ch);
		os.write(type);
		os.write(flag);
		os.write(mode);
		LogUtil.d("Send : "+toString());
		return baos;
	}

	/**
	 * The field order matches getByteArrayOutputStream, but the caller supplies the DataOutput, so
	 * the byte order of the port depends on that stream.
	 */
	public void writeObject(DataOutput os) throws IOException {
		StreamUtil.writeString(os, name, STR_SIZE_NAME);
		StreamUtil.writeString(os, domain, STR_SIZE_DOMAIN);
		os.writeInt(port);
		StreamUtil.writeString8859(os, id,STR_SIZE_ID);
		StreamUtil.writeString8859(os, psw, STR_SIZE_PSW);
		StreamUtil.writeString8859(os, did, STR_SIZE_DID);
		StreamUtil.writeString8859(os, uuid, STR_SIZE_UUID);
		os.write(ch);
		os.write(type);
		os.write(flag);
		os.write(mode);
		LogUtil.d("Send : "+toString());
	}

	@Override
	public String toString() {
		return "{" +
				"name  = '" + name + '\'' +
				", domain  = '" + domain + '\'' +
				", port = " + port +
				", id = '" + id + '\'' +
				", psw = '" + psw + '\'' +
				", did = '" + did + '\'' +
				", uuid = '" + uuid + '\'' +
				", ch = " + (int)ch +
				", type = " + (int)type +
				'}';
	}

	/**
	 * The record size is the sum of the field widths: 64 + 128 + 4 + 32 + 16 + 32 + 16 + 4 = 296.
	 */
	public static int getSize(){
		return 296;
	}
}
