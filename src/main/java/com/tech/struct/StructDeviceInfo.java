/*
 * Parses a device-status reply made of a 128-byte software version block, a run of 28-byte storage
 * block records and a trailing int read status. Both readObject overloads read the same layout;
 * they differ only in where the total length comes from, either the byte array's length or the
 * s32Len argument. The block count is derived from that length, and each parsed record is stored
 * in both the array and the list.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructDeviceInfo extends StructBase {
	
	StructEavsSoftwareVersion eavsSoftwareVersion = new StructEavsSoftwareVersion();
	
	List<StructEavsBlockDevInfo> listEavsBlockDevInfo = new ArrayList<StructEavsBlockDevInfo>();
	
	StructEavsBlockDevInfo[] eavsBlockDevInfo;			/*设备块的信息*/
	
	int enReadStatus;
	
	public StructEavsSoftwareVersion getEavsSoftwareVersion() {
		return eavsSoftwareVersion;
	}

	public void setEavsSoftwareVersion(StructEavsSoftwareVersion eavsSoftwareVersion) {
		this.eavsSoftwareVersion = eavsSoftwareVersion;
	}

	public List<StructEavsBlockDevInfo> getListEavsBlockDevInfo() {
		return listEavsBlockDevInfo;
	}

	public void setListEavsBlockDevInfo(List<StructEavsBlockDevInfo> listEavsBlockDevInfo) {
		this.listEavsBlockDevInfo = listEavsBlockDevInfo;
	}

	public StructEavsBlockDevInfo[] getEavsBlockDevInfo() {
		return eavsBlockDevInfo;
	}

	public void setEavsBlockDevInfo(StructEavsBlockDevInfo[] eavsBlockDevInfo) {
		this.eavsBlockDevInfo = eavsBlockDevInfo;
	}
	
	public int getEnReadStatus() {
		return enReadStatus;
	}

	public void setEnReadStatus(int enReadStatus) {
		this.enReadStatus = enReadStatus;
	}
	
	public void readObject(byte[] data) throws IOException
	{
		DataInput dataInput = getDataInput(data);
		
		eavsSoftwareVersion.readObject(dataInput);	
		
		// Takes the bytes left after the version block and the trailing int and divides them by
		// the record size. A 188-byte buffer gives (188-128-4)/28 = 2 records, and any remainder
		// is dropped.
		int lenBlockInfo = (data.length - StructEavsSoftwareVersion.getSize() - 4)/StructEavsBlockDevInfo.getSize();
		// Parsed records go into the array and also into the list, which keeps
		// growing if readObject is called again.
		eavsBlockDevInfo = new StructEavsBlockDevInfo[lenBlockInfo];
		for (int i = 0; i < lenBlockInfo; i++) {
			StructEavsBlockDevInfo blockInfo = new StructEavsBlockDevInfo();
			blockInfo.readObject(dataInput);
			eavsBlockDevInfo[i] = blockInfo;
			listEavsBlockDevInfo.add(blockInfo);
		}
		
		// The status int is read only after every block record, so lenBlockInfo must match the
		// sender's record count or this reads the wrong bytes.
		enReadStatus = dataInput.readInt(); 
	}
	
	public void readObject(DataInput dataInput, int s32Len) throws IOException
	{
		eavsSoftwareVersion.readObject(dataInput);	
		
		int lenBlockInfo = (s32Len - StructEavsSoftwareVersion.getSize() - 4)/StructEavsBlockDevInfo.getSize();
		
		eavsBlockDevInfo = new StructEavsBlockDevInfo[lenBlockInfo];
		for (int i = 0; i < lenBlockInfo; i++) {
			StructEavsBlockDevInfo blockInfo = new StructEavsBlockDevInfo();
			blockInfo.readObject(dataInput);
			eavsBlockDevInfo[i] = blockInfo;
			listEavsBlockDevInfo.add(blockInfo);
		}
		
		enReadStatus = dataInput.readInt();
	}

	/**
	 * Size of a reply with exactly one block record: 128 + 28 + 4 = 160.
	 */
	public static int getSize()
	{
		return StructEavsSoftwareVersion.getSize() + StructEavsBlockDevInfo.getSize() + 4;
	}
	
	@Override
	public String toString()
	{
		return "{" + eavsSoftwareVersion + listEavsBlockDevInfo + ", " + "enReadStatus = " + enReadStatus + "}";
	}
}
