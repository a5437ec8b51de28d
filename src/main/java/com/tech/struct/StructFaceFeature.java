/*
 * Decodes a face feature vector from a byte array read through ReverseDataInput. The layout is a
 * magic int, an id and a byte length, followed by that many bytes read as floats.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class StructFaceFeature 
{
	private int magic = 0;
	private int id = 0;
	private int featureSize = 0;
	private float[] feature;
	
	public void readObject(byte[] recvBuf)
	{	
		ByteArrayInputStream byteInput = new ByteArrayInputStream(recvBuf);
		DataInput dataInput = new ReverseDataInput(new DataInputStream(byteInput));
		
		try {
			magic = dataInput.readInt();
			id = dataInput.readInt();
			featureSize = dataInput.readInt();
			// The length arrives in bytes and becomes a float count, so 512 bytes give 128 floats.
			// The check allows at most (buffer length - 12) / 4 floats, so a 524-byte buffer
			// permits exactly 128.
			featureSize = featureSize / 4;
			if(featureSize < 0 || featureSize > (recvBuf.length - 3 * 4) / 4)
			{
				throw new IOException("invalid feature size: " + featureSize);
			}
			feature = new float[featureSize];
			for(int i=0; i<featureSize; i++)
			{
				feature[i] = dataInput.readFloat();
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.e("Recv : " + toString());
	}
	
	public int getMagic()
	{
		return magic;
	}
	
	public int getId()
	{
		return id;
	}
	
	public float[] getFeature()
	{
		return feature;
	}
}
