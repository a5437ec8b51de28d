/*
 * Decodes a detection result from a byte array read through ReverseDataInput. The layout is an id,
 * a float score, a label, the image width and height as shorts and four box edges as ints, 32
 * bytes in all, and the values are logged afterwards.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class StructFaceBodyDetectResult 
{
	private int id = 0;
	private float score = 0.f;
	private int label = 0;
	private short imgWidth = 0;
	private short imgHeight = 0;
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	
	public void readObject(byte[] recvBuf)
	{	
		ByteArrayInputStream byteInput = new ByteArrayInputStream(recvBuf);
		DataInput dataInput = new ReverseDataInput(new DataInputStream(byteInput));
		
		try {
			id = dataInput.readInt();
			score = dataInput.readFloat();
			label = dataInput.readInt();
			// Width and height take 2 bytes each, so the box edges start at offset 16.
			imgWidth = dataInput.readShort();
			imgHeight = dataInput.readShort();
			left = dataInput.readInt();
			top = dataInput.readInt();
			right = dataInput.readInt();
			bottom = dataInput.readInt();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.e("Recv : " + toString());
	}
	
	public int getId()
	{
		return id;
	}
	
	public float getScore()
	{
		return score;
	}
	
	public int getLabel()
	{
		return label;
	}
	
	public short getImgWidth()
	{
		return imgWidth;
	}
	
	public short getImgHeight()
	{
		return imgHeight;
	}
	
	public int getLeft()
	{
		return left;
	}
	
	public int getTop()
	{
		return top;
	}
	
	public int getRight()
	{
		return right;
	}
	
	public int getBottom()
	{
		return bottom;
	}
	
	public String toString()
	{
		return 	"StructFaceBodyDetectResult{" +
				"id=" + id +
				", score=" + score +
				", label=" + label +
				", imgWidth=" + imgWidth +
				", imgHeight=" + imgHeight +
				", left=" + left +
				", top=" + top +
				", right=" + right +
				", bottom=" + bottom +
				'}';
	}
}
