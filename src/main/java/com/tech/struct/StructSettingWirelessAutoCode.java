package com.tech.struct;

/**
 * Result of learning a wireless device code: device type, position (number), code with its
 * maximum length, learning status and error number.
 */
public class StructSettingWirelessAutoCode {
	/**
	 * The ints start at 0 and code at null until set; codeMaxLen and status have setters only.
	 */
	private int type = 0;
	private int position = 0;
	private String code;
	private int codeMaxLen = 0;
	private int status = 0;
	private int errNo = 0;

	public StructSettingWirelessAutoCode() {

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCodeMaxLen(int codeMaxLen) {
		this.codeMaxLen = codeMaxLen;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getErrNo() {
		return errNo;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}
}
