/*
 * Adds an Ack integer to every request field; the class is package-private.
 */
package com.core.struct;

class StructCmdRes extends StructCmdReq{
	private int Ack;

	public int getAck() {
		return Ack;
	}

	public void setAck(int ack) {
		this.Ack = ack;
	}
	
	
}
