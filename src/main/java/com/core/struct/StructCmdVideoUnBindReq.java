/*
 * Adds one package-private int field C, with accessors, to the request bean.
 */
package com.core.struct;

public class StructCmdVideoUnBindReq extends StructCmdReq{
	int C;

	public int getC() {
		return C;
	}

	public void setC(int c) {
		this.C = c;
	}
	
	
}
