/*
 * Models a 16-byte header: a 16-bit marker, a 16-bit length, a command-type byte, a result byte, a
 * 16-bit command and a 64-bit user value. writeObject and readObject move the fields in that
 * order. getByteArrayOutputStream runs writeObject through a ReverseDataOutput into a fresh
 * buffer.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructHeaderDb {

    /**
     * This field is static and public, so every instance shares it and any code can reassign it.
     * Its value of 16 matches the 2+2+1+1+2+8 bytes that writeObject emits.
     */
    public static char size = 16;
    /**
     * This default marker is sent unless setHead replaces it. readObject stores the incoming value
     * without comparing it.
     */
    private char head = 0x7e7d;
    private char length = 0;
    private byte cmdType = 0;
    private byte result = 0;
    private char cmd = 0;
    private long userData = 0;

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

    public byte getCmdType() {
        return cmdType;
    }

    public void setCmdType(byte cmdType) {
        this.cmdType = cmdType;
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public char getCmd() {
        return cmd;
    }

    public void setCmd(char cmd) {
        this.cmd = cmd;
    }

    public long getUserData() {
        return userData;
    }

    public void setUserData(long userData) {
        this.userData = userData;
    }

    public void writeObject(DataOutput out) throws IOException {
        out.writeShort(this.head);
        out.writeShort(this.length);
        out.writeByte(this.cmdType);
        out.writeByte(this.result);
        out.writeShort(this.cmd);
        out.writeLong(this.userData);
    }

    public void readObject(DataInput in) throws IOException {
        this.head = in.readChar();
        this.length = in.readChar();
        this.cmdType = in.readByte();
        this.result = in.readByte();
        this.cmd = in.readChar();
        // readChar returns the 16 bits unsigned, so a command above 0x7FFF keeps its value instead
        // of turning negative.
        this.userData = in.readLong();
        LogUtil.d("Recv: " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(bo));
        writeObject(out);
        return bo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StructPkgHeader");
        builder.append(" { ");
        builder.append("head = 0x" + Integer.toHexString(head));
        builder.append(", length = " + (int) length);
        builder.append(", cmdType = " + (int) cmdType);
        builder.append(", result = " + (int) result);
        builder.append(", command = 0x" + Integer.toHexString(cmd));
        // userData prints in decimal, while head and command print in hex.
        builder.append(", userData = " + userData);
        builder.append(" }");
        return builder.toString();
    }

}
