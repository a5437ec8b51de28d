/*
 * Serves as the Serializable base for structs; its only method wraps a byte array for
 * little-endian decoding through ReverseDataInput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.Serializable;

public class StructBase implements Serializable {
    public StructBase(){

    }

    /**
     * Each call starts a fresh reader at offset 0 of data, and a null array throws
     * NullPointerException.
     */
    public DataInput getDataInput(byte[] data){
        DataInput in = null;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        in = new ReverseDataInput(new DataInputStream(byteArrayInputStream));
        return in;
    }
}
