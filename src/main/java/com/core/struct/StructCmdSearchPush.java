package com.core.struct;

/**
 * A device found by the ONVIF search, pushed by the host: IP I, path P, uuid X and protocol S.
 */
public class StructCmdSearchPush extends StructCmdReq{
	/**
	 * Getters only. Unset strings read null and S reads 0.
	 */
	String I;
	String P;
	String X;
	int S;

	public String getI() {
		return I;
	}

	public String getP() {
		return P;
	}

	public String getX() {
		return X;
	}

	public int getS() {
		return S;
	}
}
