/*
 * Carries a raw byte payload after the StructHeader fields. setData stores the bytes and records
 * their count as the header length, and writeObject emits the header, then the payload.
 * getByteArrayOutputStream serialises both through a ReverseDataOutput into a new in-memory
 * buffer.
 */
package com.activity.scene;

import com.tech.io.ReverseDataOutput;
import com.tech.struct.StructHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructHeaderData extends StructHeader {
    byte[] arrayData;

    public void setData(byte[] arrayData) {
        this.arrayData = arrayData;
        // The char cast keeps only the low 16 bits, so a 70000-byte array records a length of
        // 4464.
        setLength((char) arrayData.length);
    }

    public void writeObject(final DataOutput dataOutput) throws IOException {
        super.writeObject(dataOutput);
        if (null != arrayData) {
            dataOutput.write(arrayData);
        }
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byteArrayOutputStream));
        writeObject(dataOutput);
        return byteArrayOutputStream;
    }
}
