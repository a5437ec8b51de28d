/*
 * Models a fixed 8-byte packet header: a 16-bit start marker, a 16-bit length, a type byte, a
 * channel byte and a 16-bit command. writeObject and readObject copy the fields to a DataOutput or
 * from a DataInput in that same order.
 */
package com.tech.struct;

import android.util.Log;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StructHeader {  
	
	private final String TAG = "Struct_" + getClass().getSimpleName();
	/**
	 * This default marker is sent unless setHead replaces it. readObject overwrites it with
	 * whatever arrives and does not check it.
	 */
	private char head = 0xaa55;
	private char length = 0;
	private byte type = 0;
	private byte channel = 0;
	private char command = 0;
	
	public char getHead() {
		return head;
	}
	public void setHead(char head) {
		this.head = head;
	}
	
	public char getLength() {
		return length;
	}
	public void setLength(char length) {
		this.length = length;
	}
	
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	
	public byte getChannel() {
		return channel;
	}
	public void setChannel(byte channel) {
		this.channel = channel;
	}
	
	public char getCommand() {
		return command;
	}
	public void setCommand(char command) {
		this.command = command;
	}	
	
    public void writeObject(DataOutput out) throws IOException {  
        // writeShort keeps the low 16 bits of each char, and readChar reads them back unsigned, so
        // the char fields round-trip unchanged.
        out.writeShort(this.head);  
        out.writeShort(this.length);  
        out.writeByte(this.type);  
        out.writeByte(this.channel);  
        out.writeShort(this.command);  
    }  
  
	
    public void readObject(DataInput in) throws IOException {  
        this.head = in.readChar();  
        this.length = in.readChar();  
        this.type = in.readByte();  
        this.channel = in.readByte();  
	    this.command = in.readChar();
        Log.d(TAG, "Recv : " + toString());
    }  
  
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Header{ ");
		builder.append("head = 0x" + Integer.toHexString(head));
		// Casting to int prints numbers rather than characters. The byte fields print signed, so
		// 0xFF shows as -1.
		builder.append(", length = " + (int)length);
		builder.append(", type = " + (int)type);
		builder.append(", channel = " + (int)channel);
		builder.append(", command = 0x" + Integer.toHexString(command));
		builder.append(" }");
		return builder.toString();
	}
}
