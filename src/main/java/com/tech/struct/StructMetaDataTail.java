/*
 * Holds the trailing block of a metadata table: an entry count, a magic value and a CRC value,
 * three ints or 12 bytes. readObject takes them from a DataInput, or from a byte array through a
 * ReverseDataInput. writeObject and getByteArrayOutputStream emit them in the same order, the
 * latter through a ReverseDataOutput into a new buffer. Values are stored exactly as read, with no
 * check of magic or CRC.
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

public class StructMetaDataTail {
    private int metaDataCount = 0; // 表的数量
    private int magic = 0;
    private int crcVal = 0;   // CRC校验值

    public int getMetaDataCount() {
        return metaDataCount;
    }

    public void setMetaDataCount(int metaDataCount) {
        this.metaDataCount = metaDataCount;
    }

    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public int getCrcVal() {
        return crcVal;
    }

    public void setCrcVal(int crcVal) {
        this.crcVal = crcVal;
    }


    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(this.metaDataCount);
        out.writeInt(this.magic);
        out.writeInt(this.crcVal);
    }

    public void readObject(DataInput in) throws IOException {
        this.metaDataCount = in.readInt();
        this.magic = in.readInt();
        this.crcVal = in.readInt();

        LogUtil.e("Recv : " + toString());
    }

    /**
     * Any IOException is printed rather than thrown. The fields read before it keep their new
     * values and the rest keep their old ones, so callers cannot tell a partial read from this
     * method alone.
     */
    public void readObject(byte[] in) {
        ByteArrayInputStream bi = new ByteArrayInputStream(in);
        ReverseDataInput i = new ReverseDataInput(new DataInputStream(bi));

        try {
            this.metaDataCount = i.readInt();
            this.magic = i.readInt();
            this.crcVal = i.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogUtil.e("Recv : " + toString());
    }

    /**
     * Writes the three ints directly through a ReverseDataOutput, in the same order as
     * writeObject, giving a 12-byte buffer.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ReverseDataOutput o = new ReverseDataOutput(new DataOutputStream(bo));
        o.writeInt(this.metaDataCount);
        o.writeInt(this.magic);
        o.writeInt(this.crcVal);

        LogUtil.e("Send : " + toString());

        return bo;
    }

    @Override
    public String toString() {
        return "StructMetaDataTail{" +
                "metaDataCount=" + metaDataCount +
                ", magic=" + magic +
                ", crcVal=" + crcVal +
                '}';
    }

    /**
     * Returns the constant 4 + 4 + 4 bytes, matching the count, magic and CRC ints.
     */
    public int getLength(){
        return 12;
    }
}
