/*
 * Packs one int into a 4-byte request body, little-endian through ReverseDataOutput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A single int sent as a request body, 4 bytes little-endian.
 */
public class StructInt {
	private int data = 0;

	public StructInt() {

	}

	public void setData(int data) {
		this.data = data;
	}

	public byte[] getByteArray() {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput(new DataOutputStream(bo));
		try {
			out.writeInt(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If writing fails, the trace is printed and whatever bytes were written are returned.
		return bo.toByteArray();
	}
}
