/*
 * Describes one storage block as an existence code, a capacity, a free-space value and a 16-byte
 * name read with StreamUtil.readStringGbk, all filled by readObject from a DataInput.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructEavsBlockDevInfo {
	
	/**
	 * These are the possible values of exist; readObject stores whatever code arrives without
	 * checking it against them.
	 */
	public static int EXIST_NO = 0;
	public static int EXIST_UNINIT = 1;
	public static int EXIST_OK = 2;
	public static int EXIST_ERROR = 3;
	public static int EXIST_INITING = 4;
	
	private long exist;
	private long capacity;
	private long freeSpace;
	private String devName;
	
	private int STR_SIZE_NAME = 16;
	
	public long getExist() {
		return exist;
	}

	public void setExist(long exist) {
		this.exist = exist;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public void readObject(DataInput dataInput) throws IOException
	{
		// Each value is a 4-byte readInt widened into a long, so its sign is kept and its range
		// stays that of an int.
		exist = dataInput.readInt();
		capacity = dataInput.readInt();
		freeSpace = dataInput.readInt();
		
		devName =StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME); 
	}
	
	@Override
	public String toString()
	{
		return 	"{ exist = "		+ exist + ", "
				+ "capacity = "   	+ capacity + ", "
				+ "freeSpace = "   	+ freeSpace + ", "
				+ "devName = '"  	+ devName + "' }";
	}
	
	/**
	 * Matches readObject: three 4-byte ints plus the 16-byte name give 12 + 16 = 28.
	 */
	static int getSize()
	{
		return 28;
	}
}
