/*
 * Packs a JPEG image as a length-prefixed message, a 4-byte size followed by that many bytes. It
 * writes either to a given DataOutput or into a new byte stream written through ReverseDataOutput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructExtMsgExtractFaceFeature 
{
	private int jpegSize = 0;
	private byte[] jpeg;
	
	/**
	 * Copies the image, so later changes to the caller's array do not alter what is sent, and
	 * keeps jpegSize equal to its length.
	 */
	public void setJpeg(byte[] jpg)
	{
		this.jpeg = new byte[jpg.length];
		System.arraycopy(jpg, 0, this.jpeg, 0, jpg.length);
		jpegSize = jpg.length;
	}
	
	public void writeObject(DataOutput dataOutput) throws IOException 
	{
		dataOutput.writeInt(jpegSize);
		for(int i=0; i<jpegSize; i++)
		{
			dataOutput.writeByte(jpeg[i]);
		}
	}
	
	public void readObject(DataInput dataInput) throws IOException 
	{
		// Only the size is read here; no image bytes are consumed.
		jpegSize = dataInput.readInt();
		LogUtil.e("Recv : " + toString());
	}
	
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byteStream));
		
		dataOutput.writeInt(jpegSize);
		for(int i=0; i<jpegSize; i++)
		{
			dataOutput.writeByte(jpeg[i]);
		}
		
		LogUtil.e("Send : " + toString());
		return byteStream;
	}
	
	public String toString()
	{
		return 	"StructExtMsgExtractFaceFeature{" +
				"jpegSize=" + jpegSize +
				'}';
	}
}
