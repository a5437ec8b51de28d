/*
 * Describes one metadata entry as three ints, type, offset and size, 12 bytes in all. It can read
 * them from a DataInput, or from a raw byte array wrapped in a ReverseDataInput. It can write them
 * to a DataOutput, or through a ReverseDataOutput into a new buffer. getLength reports the fixed
 * 12-byte size.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructMetaDataInfo {

    private int type = 0;   // MetaData类型
    private int offset = 0; // 偏移地址
    private int size = 0;   // 大小

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }


    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(this.type);
        out.writeInt(this.offset);
        out.writeInt(this.size);
    }

    public void readObject(DataInput in) throws IOException {
        this.type = in.readInt();
        this.offset = in.readInt();
        this.size = in.readInt();

        LogUtil.e("Recv : " + toString());
    }

    /**
     * A read failure is caught here and printed instead of thrown. Fields read before the failure
     * keep their new values, later ones keep their old values, and the result is logged either
     * way.
     */
    public void readObject(byte[] in) {
        ByteArrayInputStream bi = new ByteArrayInputStream(in);
        ReverseDataInput i = new ReverseDataInput(new DataInputStream(bi));

        try {
            this.type = i.readInt();
            this.offset = i.readInt();
            this.size = i.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogUtil.e("Recv : " + toString());
    }

    /**
     * Writes the same three ints as writeObject, but directly through a ReverseDataOutput, so the
     * buffer holds 12 bytes.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ReverseDataOutput o = new ReverseDataOutput(new DataOutputStream(bo));
        o.writeInt(this.type);
        o.writeInt(this.offset);
        o.writeInt(this.size);

        LogUtil.e("Send : " + toString());

        return bo;
    }

    @Override
    public String toString() {
        return "StructMetaDataInfo{" +
                "type=" + type +
                ", offset=" + offset +
                ", size=" + size +
                '}';
    }

    /**
     * Returns the constant 4 + 4 + 4 bytes, matching the three ints that are read and written.
     */
    public int getLength(){
        return 12;
    }
}
