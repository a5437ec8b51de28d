/*
 * Models a header made of four marker bytes, a 16-bit data size, a 16-bit message id and an
 * optional byte payload. The constructor sets the marker to 0xAA, 0x55, 0xAA, 0x55 and the message
 * id to 0x6001. writeObject emits the marker, size, id and every payload byte. readObject reads
 * only as many payload bytes as the current data array holds. getByteArrayOutputStream writes the
 * marker, size and id through a ReverseDataOutput but leaves out the payload.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructHeaderBlue {
    private final String TAG = "StructNew_" + this.getClass().getSimpleName();

    private byte[] au8Magic = new byte[4];// 标识字节(0xaa55aa55)
    private short data_size = 0;    // 数据长度
    private char msgid = 0;     // 消息ID
    /**
     * The payload starts empty, so by default neither write nor read touches it. Its length, not
     * data_size, decides how many payload bytes are copied.
     */
    private byte[] data = new byte[0];

    public StructHeaderBlue() {
        au8Magic[0] = (byte)0xAA;
        au8Magic[1] = (byte)0x55;
        au8Magic[2] = (byte)0xAA;
        au8Magic[3] = (byte)0x55;

        data_size = 0;
        msgid = (char)0x6001;
    }

    public byte[] getAu8Magic() {
        return au8Magic;
    }
    public void setAu8Magic(byte[] au8Magic) {
        this.au8Magic = au8Magic;
    }

    public short getData_size() {
        return data_size;
    }
    public void setData_size(short data_size) {
        this.data_size = data_size;
    }

    public char getMsgid() {
        return msgid;
    }
    public void setMsgid(char msgid) {
        this.msgid = msgid;
    }

    public byte[] getData() {
        return data;
    }
    public void setData(byte[] data) {
        this.data = data;
    }

    public String getTAG() {
        return TAG;
    }


    public void writeObject(DataOutput out) throws IOException {
        for (int i = 0; i < au8Magic.length; i++) {
            out.writeByte(au8Magic[i]);
        }
        out.writeShort(this.data_size);
        out.writeChar(this.msgid);
        for (int i = 0; i < data.length; i++) {
            // Each data byte is written as a single byte, so N bytes produce N bytes of output.
            out.writeByte(data[i]);
        }
    }

    public void readObject(DataInput in) throws IOException {
        for (int i = 0; i < au8Magic.length; i++) {
            this.au8Magic[i] = in.readByte();
        }
        this.data_size = in.readShort();
        this.msgid = in.readChar();
        // The loop bound is data.length. An array set beforehand with setData is therefore filled
        // in place, and with the default empty array no payload is read, whatever data_size says.
        for (int i = 0; i < data.length; i++) {
            this.data[i] = in.readByte();
        }
        Log.d(TAG, "Recv : " + toString());
    }

    /**
     * Unlike writeObject, this writes the header fields only. Callers that need the payload must
     * append it themselves.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(bo));
        for (int i = 0; i < au8Magic.length; i++) {
            out.writeByte(au8Magic[i]);
        }
        out.writeShort(this.data_size);
        out.writeChar(this.msgid);
        return bo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(" ");
        // Appending the byte arrays directly prints Java's array identity text, not their
        // contents.
        builder.append(au8Magic);
        builder.append(", ");
        builder.append((int) data_size);
        builder.append(",");
        builder.append((int) msgid);
        builder.append(", ");
        builder.append(data);
        builder.append(" }");
        return builder.toString();
    }

}
