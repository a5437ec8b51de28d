/*
 * Static helpers that read and write fixed-length binary record fields through DataInput and
 * DataOutput. Ints are written one byte each, strings are written into fixed zero-padded buffers
 * in a chosen charset, and floats are written little-endian. The read methods are the mirror of
 * these.
 */
package com.tech.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 流的一些操作工具类
 */

public class StreamUtil {
    /**
     * 流写入int，每个int按一个字节写入
     */
    public static void writeIntToByte(DataOutput dataOutput, int[] arrData) throws IOException {
        for (int i = 0; i < arrData.length; i++) {
            // writeByte keeps only the low 8 bits, so 300 is written as 44 and -1 as 0xFF.
            dataOutput.writeByte(arrData[i]);
        }
    }

    /**
     * 流读入byte，然后转为int
     */
    public static int[] readByteToInt(DataInput dataInput, int byteCount) throws IOException {
        int[] arrData = new int[byteCount];
        for (int i = 0; i < byteCount; i++) {
            // The & 0xff turns the signed byte into 0–255, so byte 0xFF reads back as 255, not -1.
            arrData[i] = dataInput.readByte() & 0xff;
        }

        return arrData;
    }

    /**
     * 结构体中读取字符串。流中--->字符串
     *
     * @param count     字符串长度
     */
    public static String readStringUtf8(DataInput dataInput, int count) throws IOException {
        // trim strips characters at or below U+0020, which includes the zero padding of a
        // fixed-length field. The fixed-length readers in this file return the text without that
        // padding.
        return readString(dataInput, count, "utf-8").trim();
    }

    /**
     * 结构体中读取字符串。流中--->字符串
     *
     * @param count     字符串长度
     */
    public static String readString8859(DataInput dataInput, int count) throws IOException {
        return readString(dataInput, count, "ISO-8859-1").trim();
    }

    /**
     * 结构体中读取字符串。流中--->字符串
     *
     * @param count     字符串长度
     */
    public static String readStringGbk(DataInput dataInput, int count) throws IOException {
        return readString(dataInput, count, "GBK").trim();
    }

    /**
     * 结构体中读取字符串。流中--->字符串
     *
     * @param count     字符串长度
     * @param charset   字符编码
     */
    public static String readString(DataInput dataInput, int count, String charset) throws IOException {
        byte[] buf = new byte[count];
        // Blocks until count bytes have arrived. It throws EOFException if the stream ends first.
        dataInput.readFully(buf);
        String val = new String(buf, charset);

        return val;
    }

    /**
     * 参数字符串写入结构体。字符串--->流中
     */
    public static void writeString(DataOutput dataOutput, String val, int length) throws IOException {
        if (null == dataOutput) {
            return;
        }

        // A null string writes nothing at all, not even the length bytes of padding.
        if (val == null) {
            return;
        }

        byte[] buf = new byte[length];
        // getBytes() with no argument uses the platform default charset.
        byte[] byteVal = val.getBytes();
        // Encoded bytes shorter than length leave the rest zero-filled. Bytes longer than length
        // make arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(byteVal, 0, buf, 0, byteVal.length);
        dataOutput.write(buf);
    }

    /**
     * 参数字符串写入结构体。字符串--->流中
     */
    public static void writeString8859(DataOutput dataOutput, String val, int length) throws IOException {
        if (null == dataOutput) {
            return;
        }

        if (val == null) {
            return;
        }

        byte[] buf = new byte[length];
        byte[] byteVal = val.getBytes("ISO-8859-1");
        System.arraycopy(byteVal, 0, buf, 0, byteVal.length);
        dataOutput.write(buf);
    }

    /**
     * 参数字符串写入结构体。字符串--->流中
     */
    public static void writeStringGbk(DataOutput dataOutput, String val, int length) throws IOException {
        if (null == dataOutput) {
            return;
        }

        if (val == null) {
            return;
        }

        byte[] buf = new byte[length];
        byte[] byteVal = val.getBytes("GBK");
        System.arraycopy(byteVal, 0, buf, 0, byteVal.length);
        dataOutput.write(buf);
    }

    /**
     * float按小端序写入流
     */
    public static void writeFloat(DataOutput dataOutput, float val) throws IOException {
        int rData = Float.floatToIntBits(val);

        byte[] bytes = new byte[4];
        for (int i = 0; i < bytes.length; i++) {
            // Builds the bytes most significant first. For 1.0f (bits 0x3F800000) this gives 3F 80
            // 00 00.
            bytes[i] = (byte) (rData >> (24 - i * 8));
        }

        byte[] byteVal = new byte[4];
        System.arraycopy(bytes, 0, byteVal, 0, bytes.length);

        // Swaps positions 0↔3 and 1↔2, so the 1.0f example is written as 00 00 80 3F, which is
        // little-endian.
        for (int i = 0, j; i < 2; i++) {
            byte byTemp = byteVal[i];
            j = byteVal.length - i - 1;
            byteVal[i] = byteVal[j];
            byteVal[j] = byTemp;
        }

        dataOutput.write(byteVal);
    }

}
