/*
 * Reads one slice header from a DataInput, made of four ints (command, total size, slice size and
 * end flag) and an 8-byte token, 24 bytes in all, and then logs it. The class offers getters only.
 */
package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructExtMsgSliceFrame 
{
	private int cmd = 0;
	private int totalSize = 0;
	private int sliceSize = 0;
	private int endFlag = 0;
	private long token = 0;
	
	public int getCmd()
	{
		return cmd;
	}
	
	public int getTotalSize()
	{
		return totalSize;
	}
	
	public int getSliceSize()
	{
		return sliceSize;
	}
	
	public int getEndFlag()
	{
		return endFlag;
	}
	
	public long getToken()
	{
		return token;
	}
	
	public void readObject(DataInput dataInput) throws IOException 
	{
		cmd = dataInput.readInt();
		totalSize = dataInput.readInt();
		sliceSize = dataInput.readInt();
		endFlag = dataInput.readInt();
		// The token is read with readLong, so it takes 8 bytes where each other field takes 4.
		token = dataInput.readLong();
		
		LogUtil.e("Recv : " + toString());
	}
	
	public String toString()
	{
		return 	"StructExtMsgSliceFrame{" +
				"cmd=" + cmd +
				", totalSize=" + totalSize +
				", sliceSize=" + sliceSize +
				", endFlag=" + endFlag +
				", token=" + token +
				'}';
	}
}
