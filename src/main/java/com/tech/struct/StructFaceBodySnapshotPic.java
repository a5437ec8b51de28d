/*
 * Carries a snapshot picture header (magic, id and size) plus optional JPEG bytes, a feature
 * vector and a score. The byte-array readObject expects a 16-byte header, made of the three ints
 * and one skipped int, followed by size JPEG bytes. The DataInput overload, writeObject and
 * getByteArrayOutputStream handle only the 12-byte header of three ints, with no image data.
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

public class StructFaceBodySnapshotPic 
{
	private int magic = 0;
	private int id = 0;
	private int size = 0;
	private byte[] jpeg;
	private float[] feature;
	private float score;
	
	/**
	 * Header plus image, three 4-byte ints and size bytes, so a size of 1000 gives 1012.
	 */
	public int getLength()
	{
		return 3 * 4 + size;
	}
	
	/**
	 * getType and setType read and write magic, and getOffset and setOffset read and write id.
	 */
	public int getType()
	{
		return magic;
	}
	
	public void setType(int type)
	{
		magic = type;
	}
	
	public int getOffset()
	{
		return id;
	}
	
	public void setOffset(int id)
	{
		this.id = id;
	}
	
	public int getSize()
	{
		return size;
	}
	
	public void setSize(int size)
	{
		this.size = size;
	}
	
	public byte[] getJpeg()
	{
		return jpeg;
	}
	
	public int getId()
	{
		return id;
	}
	
	public int getMagic()
	{
		return magic;
	}
	
	public float getScore() 
	{
		return score;
	}
	
	public void setScore(float score) 
	{
		this.score = score;
	}
	
	public float[] getFeature()
	{
		return feature;
	}
	
	/**
	 * Copies the values, so later edits to the caller's array do not reach this object.
	 */
	public void setFeature(float[] feature) 
	{
		this.feature = new float[feature.length];
		for(int i=0; i<feature.length; i++)
		{
			this.feature[i] = feature[i];
		}
	}

	public void writeObject(DataOutput dataOutput) throws IOException
	{	
		dataOutput.writeInt(magic);
		dataOutput.writeInt(id);
		dataOutput.writeInt(size);
	}
	
	public void readObject(DataInput dataInput) throws IOException
	{	
		magic = dataInput.readInt();
		id = dataInput.readInt();
		size = dataInput.readInt();
		
		LogUtil.e("Recv : " + toString());
	} 
	
	public void readObject(byte[] recvBuf)
	{	
		ByteArrayInputStream byteInput = new ByteArrayInputStream(recvBuf);
		DataInput dataInput = new ReverseDataInput(new DataInputStream(byteInput));
		
		try {
			magic = dataInput.readInt();
			id = dataInput.readInt();
			size = dataInput.readInt();
			// skip the next int
			dataInput.readInt();
			// The size must fit in what is left after the 16-byte header, so a 100-byte buffer
			// allows up to 84. If the check fails, jpeg keeps the value it had before the call.
			if(size < 0 || size > recvBuf.length - 4 * 4)
			{
				throw new IOException("invalid jpeg size: " + size);
			}
			jpeg = new byte[size];
			for(int i=0; i<size; i++)
			{
				jpeg[i] = dataInput.readByte();
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.e("Recv : " + toString());
	}

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException 
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byteStream));
		
		dataOutput.writeInt(magic);
		dataOutput.writeInt(id);
		dataOutput.writeInt(size);
		
		LogUtil.e("Send : " + toString());
		return byteStream;
	}
	
	public String toString()
	{
		return 	"StructFaceBodySnapshotPic{" +
				"magic=" + magic +
				", id=" + id +
				", size=" + size +
				'}';
	}
}
