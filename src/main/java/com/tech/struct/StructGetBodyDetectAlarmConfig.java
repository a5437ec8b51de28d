/*
 * Carries a single reserved int for a body-detection alarm config. It writes the int through a
 * ReverseDataOutput and reads it back from a DataInput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructGetBodyDetectAlarmConfig {
	
	private int reserved = 0;

	public int getReserved() {
		return reserved;
	}

	/**
	 * The setter takes a char, so only values 0 to 65535 can be set, widened into the int field.
	 */
	public void setReserved(char resver) {
		this.reserved = resver;
	}

	public void writeObject(DataOutput out) throws IOException {
		out.writeInt(this.reserved);

	}
	
    public void readObject(DataInput in) throws IOException {  
    	this.reserved = in.readInt();  

        LogUtil.e("Recv : " + toString());  
    }  
    
    /**
     * Returns a fresh buffer holding the four bytes that writeObject produced through
     * ReverseDataOutput, and logs the value being sent.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();    
        ReverseDataOutput o = new ReverseDataOutput (new DataOutputStream(bo)); 
        writeObject(o);  
        LogUtil.e("Send : " + toString());          
        return bo;    
    }
    
	@Override
	public String toString() {
		return "StructGetBodyDetectAlarmConfig{" +
				"reserved=" + reserved +
				'}';
	}
}
