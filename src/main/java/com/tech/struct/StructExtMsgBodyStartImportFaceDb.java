package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body of the request that starts importing a face database: the size of the data that follows
 * and its CRC32, two little-endian ints.
 */
public class StructExtMsgBodyStartImportFaceDb {
	private int size = 0;
	private int crcVal = 0;

	public void setSize(int size) {
		this.size = size;
	}

	public void setCrcVal(int crcVal) {
		this.crcVal = crcVal;
	}

	public byte[] getByteArray() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byteStream));
		try {
			// Size first, then the CRC: 8 bytes, each int little-endian, e.g. size 256 gives 00 01
			// 00 00.
			dataOutput.writeInt(size);
			dataOutput.writeInt(crcVal);
		} catch (IOException e) {
			// On failure the array holds only what was written before it; nothing is thrown.
			e.printStackTrace();
		}
		LogUtil.e("Send : " + toString());
		return byteStream.toByteArray();
	}

	public String toString() {
		return "StructExtMsgBodyStartImportFaceDb{" +
				"size=" + size +
				", crcVal=" + crcVal +
				'}';
	}
}
