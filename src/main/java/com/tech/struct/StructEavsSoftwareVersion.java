/*
 * Holds a firmware version record with fixed-width text fields and converts it to and from a
 * stream. writeObject and readObject walk the fields in the same order and at the same widths: a
 * 4-byte magic, four 16-byte version strings, three 12-byte strings, one channel byte, a 16-byte
 * serial and 7 reserved bytes. Together these add up to the 128 bytes that getSize reports.
 * StructDeviceInfo relies on that total to find where its block records begin.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StructEavsSoftwareVersion {
	
	private int magic;
	private String ubootVersion;                               		/*16个字节*/
	private String kernelVersion;                               	/*16个字节*/
	private String appVersion;                               		/*16个字节*/
	private String rootfsVersion;                               	/*16个字节*/
	private String date;                               				/*12个字节*/
	private String hardWare;                          				/*12个字节*/
	private String deviceName;                              		/*12个字节*/
	private byte channel;                                           	/*通道*/
	private String sn;                              				/*16个字节*/
	private String reserved;          								/*7保留*/
	
	/**
	 * This width applies to the four version strings and also to sn, so changing it changes the
	 * record size and every later field offset.
	 */
	private int STR_SIZE_VERSION = 16;
	private int STR_SIZE_OTHER = 12;

	
	/**
	 * The seven reserved bytes bring the record from 121 to 128 bytes: 4 + 4*16 + 3*12 + 1 + 16 +
	 * 7.
	 */
	private int STR_SIZE_RESERVED = 7;	
					
	public int getMagic() {
		return magic;
	}

	public void setMagic(int magic) {
		this.magic = magic;
	}

	public String getUbootVersion() {
		return ubootVersion;
	}

	public void setUbootVersion(String ubootVersion) {
		this.ubootVersion = ubootVersion;
	}

	public String getKernelVersion() {
		return kernelVersion;
	}

	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getRootfsVersion() {
		return rootfsVersion;
	}

	public void setRootfsVersion(String rootfsVersion) {
		this.rootfsVersion = rootfsVersion;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHardWare() {
		return hardWare;
	}

	public void setHardWare(String hardWare) {
		this.hardWare = hardWare;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public byte getChannel() {
		return channel;
	}

	public void setChannel(byte channel) {
		this.channel = channel;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	/**
	 * Field order here must stay the same as in readObject, because nothing in the stream marks
	 * where one field ends. Strings go through StreamUtil.writeString8859 with the width passed.
	 */
	public void writeObject(DataOutput dataOutput) throws IOException
	{	
		dataOutput.writeInt(magic);
		
		StreamUtil.writeString8859(dataOutput, ubootVersion, STR_SIZE_VERSION);
		StreamUtil.writeString8859(dataOutput, kernelVersion, STR_SIZE_VERSION);
		StreamUtil.writeString8859(dataOutput, appVersion, STR_SIZE_VERSION);
		StreamUtil.writeString8859(dataOutput, rootfsVersion, STR_SIZE_VERSION);
		StreamUtil.writeString8859(dataOutput, date, STR_SIZE_OTHER);
		StreamUtil.writeString8859(dataOutput, hardWare, STR_SIZE_OTHER);
		StreamUtil.writeString8859(dataOutput, deviceName, STR_SIZE_OTHER);
		
		// DataOutput.write(int) emits only the low eight bits, so this writes exactly one byte.
		dataOutput.write(channel);
		
		StreamUtil.writeString8859(dataOutput, sn, STR_SIZE_VERSION);
					
		StreamUtil.writeString8859(dataOutput, reserved, STR_SIZE_RESERVED);
	}
	
	public void readObject(DataInput dataInput) throws IOException
	{	
		magic = dataInput.readInt();
		
		ubootVersion = StreamUtil.readString8859(dataInput, STR_SIZE_VERSION); 
		kernelVersion = StreamUtil.readString8859(dataInput, STR_SIZE_VERSION); 
		appVersion = StreamUtil.readString8859(dataInput, STR_SIZE_VERSION); 
		rootfsVersion =StreamUtil.readString8859(dataInput, STR_SIZE_VERSION); 
		date =StreamUtil.readString8859(dataInput, STR_SIZE_OTHER); 
		hardWare = StreamUtil.readString8859(dataInput, STR_SIZE_OTHER); 
		deviceName = StreamUtil.readString8859(dataInput, STR_SIZE_OTHER); 
		
		// The channel is read as a signed byte, so values above 127 come back negative; toString
		// casts it to int for printing.
		channel = dataInput.readByte();
		
		sn =StreamUtil.readString8859(dataInput, STR_SIZE_VERSION); 
		reserved =StreamUtil.readString8859(dataInput, STR_SIZE_RESERVED); 
	} 
	
	@Override
	public String toString()
	{
		return  	"{" 
					+ "magic = "   			+ magic + ", "
					+ "ubootVersion  = '" 			+ ubootVersion + "', "
					+ "kernelVersion = '"  			+ kernelVersion + "', "
					+ "appVersion = '"   			+ appVersion + "', "
					+ "rootfsVersion = '"  			+ rootfsVersion + "', "
					+ "date = '"  			  		+ date + "', "
					+ "hardWare = '"    			+ hardWare + "', "
					+ "deviceName = '"    			+ deviceName + "', "
					+ "channel = "    			+ (int)channel + ", "
					+ "sn = '"    				+ sn + "', "
					+ "reserved = '"    			+ reserved + "'"
					+ "}";
	}
	
	/**
	 * This fixed total matches the widths above, so it must be updated together with any width or
	 * field change, because StructDeviceInfo subtracts it to count block records.
	 */
	public static int getSize()
	{
		return 128;
	}
}
