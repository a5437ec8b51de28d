package com.core.struct;

/**
 * Edits a video channel: channel C, name N, IP I, user U, password W, protocol S and enable E.
 */
public class StructCmdVideoEditReq extends StructCmdReq{
	/**
	 * Has no P or X, unlike StructCmdVideoBindReq. Fields never set stay null, 0 or false.
	 */
	int C;
	String N;
	String I;
	String U;
	String W;
	int S;
	boolean E;

	public void setC(int c) {
		this.C = c;
	}

	public void setN(String n) {
		this.N = n;
	}

	public void setI(String i) {
		this.I = i;
	}

	public void setU(String u) {
		this.U = u;
	}

	public void setW(String w) {
		this.W = w;
	}

	public void setS(int s) {
		this.S = s;
	}

	public void setE(boolean e) {
		this.E = e;
	}
}
