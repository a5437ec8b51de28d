/*
 * Holds an image width and height and encodes them as two ints, width first, for 8 bytes in all.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * AI图片大小
 */
public class StructAiInputImageSize {
    private int width = 0;
    private int height = 0;

    public StructAiInputImageSize(){

    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Byte order comes from the stream passed in, since nothing is reversed here: a plain
     * DataOutputStream gives big-endian and a ReverseDataOutput gives little-endian.
     */
    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(width);
        out.writeInt(height);
    }

    /**
     * Reads in the same width-then-height order as writeObject, so both sides need the same kind
     * of stream.
     */
    public void readObject(DataInput in) throws IOException {
        width = in.readInt();
        height = in.readInt();
        LogUtil.e("Recv : " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Wrapping in ReverseDataOutput fixes little-endian order, so a width of 640 (0x280)
        // becomes the bytes 80 02 00 00.
        DataOutput out = new ReverseDataOutput(new DataOutputStream(bo));
        out.writeInt(width);
        out.writeInt(height);

        LogUtil.e("Send : " + toString());
        return bo;
    }

    @Override
    public String toString() {
        return "StructAiInputImageSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
