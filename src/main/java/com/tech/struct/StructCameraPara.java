/*
 * Holds the camera parameter record for 32 channels and converts it to and from one fixed binary
 * layout. Each ChannelPara reads and writes its own fields in a set order, and the outer class
 * loops over all 32 of them. It then handles four ints, a 12-byte reserved string and the two
 * change-info ints. readObject(byte[]) takes an incoming buffer and getByteArrayOutputStream
 * builds an outgoing one. Both must visit the fields in the same order, or every field after the
 * first mismatch shifts.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructCameraPara extends StructBase{
	/**
	 * This is an instance field, not a static one. It must stay declared above stChannelPara,
	 * whose length it sets, because an initializer cannot read a later field by its simple name.
	 */
	private int STR_SIZE = 32;
	private int STR_SIZE_RESERVED = 12;
	
	/**
	 * The constructor fills all 32 slots with fresh ChannelPara objects. readObject and
	 * getByteArrayOutputStream call into every slot, so no slot may be null.
	 */
	ChannelPara[] stChannelPara = new ChannelPara[ STR_SIZE ];
	/**
	 * Declared here but read and written last in the record, after the reserved string, as plain
	 * 4-byte ints.
	 */
	int changeinfo1;
	int changeinfo2;
	
	// channelValid、 audioValid、 liveV、 liveA暂时不用，
	int channelValid;
	int audioValid;  
	int liveVideo;
	int liveAudio;
	/**
	 * Read and written with StreamUtil's 8859 helpers at STR_SIZE_RESERVED (12) bytes, between
	 * liveAudio and changeinfo1.
	 */
	String reserved;	//12 char
	
	
	/**
	 * Only the channel slots are created here; reserved stays null until readObject fills it.
	 */
	public StructCameraPara(){
		for ( int i=0; i<STR_SIZE; i++ ){
			stChannelPara[i] = new ChannelPara();
		}
	}

	public ChannelPara[] getChannelPara(){
		return stChannelPara;
	}

	/**
	 * Both the read and write loops index slots 0 to 31 of whatever array is set here. A shorter
	 * array throws ArrayIndexOutOfBoundsException, and a null slot throws NullPointerException.
	 */
	public void setChannelPara( ChannelPara[] value ){
		stChannelPara = value;
	}

	public int getChangeInfo1(){
		return changeinfo1;
	}

	public void setChangeInfo1( int value ){
		changeinfo1 = value;
	}

	public void setChangeInfo2( int value ){
		changeinfo2 = value;
	}
	
	
	/**
	 * Consumes the record strictly in wire order: the 32 channel blocks, then channelValid,
	 * audioValid, liveVideo and liveAudio, then the reserved string, then both change-info ints.
	 * The existing ChannelPara objects are refilled in place, not replaced.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		for (int i=0; i<STR_SIZE; i++ ){
			stChannelPara[i].readObject(dataInput);
		}
		channelValid = dataInput.readInt();
		audioValid = dataInput.readInt();
		liveVideo = dataInput.readInt();
		liveAudio = dataInput.readInt();
		reserved = StreamUtil.readString8859(dataInput, STR_SIZE_RESERVED);
		changeinfo1 = dataInput.readInt();
		changeinfo2 = dataInput.readInt();
	}

	/**
	 * Wraps the buffer with the inherited getDataInput and delegates to the overload above. Its
	 * byte order must agree with the ReverseDataOutput used by getByteArrayOutputStream.
	 */
	public void readObject(byte[] msg) throws IOException {
		DataInput dataInput = getDataInput(msg);
		
		readObject(dataInput);
	}


	/**
	 * Writes through a ReverseDataOutput over the returned stream, in exactly the order readObject
	 * reads. The caller takes the bytes from the stream, for example with toByteArray.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(baos));

        for ( int i=0; i<STR_SIZE; i++ ){
        	stChannelPara[i].writeObject(out);
        }
        out.writeInt(channelValid);
        out.writeInt(audioValid);
        out.writeInt(liveVideo);
        out.writeInt(liveAudio);
        StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        out.writeInt(changeinfo1);
        out.writeInt(changeinfo2);
        LogUtil.d("changeinfo1:"+changeinfo1);
		return baos;
	}


	/**
	 * Counting each string at its declared width, one ChannelPara is 63 title bytes plus 19
	 * one-byte fields plus 5 shorts (10 bytes), which is 92 bytes. Then 32 × 92 = 2944, plus 16
	 * for four ints, 12 reserved bytes and 8 for two ints gives 2980. Any change to field widths,
	 * STR_SIZE or STR_SIZE_TITLE has to be carried into this constant by hand.
	 */
	public static int getSize(){
		return 2980;
	}	
	
	/**
	 * A non-static inner class, so each instance belongs to a StructCameraPara instance and is
	 * created by its constructor. It holds one channel's 92-byte block.
	 */
	public class ChannelPara{
		/**
		 * Sets the width of the title on the wire. Changing it through setSTR_SIZE_TITLE changes
		 * how many bytes each later read or write of this channel consumes, so the total no longer
		 * matches getSize.
		 */
		private int STR_SIZE_TITLE = 63;
		
		String title = "";
		int mirror;
		int frameRate;
		int resolution;
		int quality;
		int encType;
		int subEncSwitch;
		int subFrameRate;
		int subRes;
		int subQuality;
		int subEncType;
		int titleSwitch;
		short titleX;
		short titleY;
		int titleColor;
		int timeSwitch;
		short timeX;
		short timeY;
		int timeColor;
		int preRecTime;
		short recDelay;
		int profile;
		int subProfile;
		int gop;
		int subGop;
		
		
		public int getSTR_SIZE_TITLE() {
			return STR_SIZE_TITLE;
		}
		public void setSTR_SIZE_TITLE(int sTR_SIZE_TITLE) {
			STR_SIZE_TITLE = sTR_SIZE_TITLE;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getMirror() {
			return mirror;
		}
		public void setMirror(int mirror) {
			this.mirror = mirror;
		}
		public int getFrameRate() {
			return frameRate;
		}
		public void setFrameRate(int frameRate) {
			this.frameRate = frameRate;
		}
		public int getResolution() {
			return resolution;
		}
		public void setResolution(int resolution) {
			this.resolution = resolution;
		}
		public int getQuality() {
			return quality;
		}
		public void setQuality(int quality) {
			this.quality = quality;
		}
		public int getEncType() {
			return encType;
		}
		public void setEncType(int encType) {
			this.encType = encType;
		}
		public int getSubEncSwitch() {
			return subEncSwitch;
		}
		public void setSubEncSwitch(int subEncSwitch) {
			this.subEncSwitch = subEncSwitch;
		}
		public int getSubFrameRate() {
			return subFrameRate;
		}
		public void setSubFrameRate(int subFrameRate) {
			this.subFrameRate = subFrameRate;
		}
		public int getSubRes() {
			return subRes;
		}
		public void setSubRes(int subRes) {
			this.subRes = subRes;
		}
		public int getSubQuality() {
			return subQuality;
		}
		public void setSubQuality(int subQuality) {
			this.subQuality = subQuality;
		}
		public int getSubEncType() {
			return subEncType;
		}
		public void setSubEncType(int subEncType) {
			this.subEncType = subEncType;
		}
		public int getTitleSwitch() {
			return titleSwitch;
		}
		public void setTitleSwitch(int titleSwitch) {
			this.titleSwitch = titleSwitch;
		}
		public short getTitleX() {
			return titleX;
		}
		public void setTitleX(short titleX) {
			this.titleX = titleX;
		}
		public short getTitleY() {
			return titleY;
		}
		public void setTitleY(short titleY) {
			this.titleY = titleY;
		}
		public int getTitleColor() {
			return titleColor;
		}
		public void setTitleColor(int titleColor) {
			this.titleColor = titleColor;
		}
		public int getTimeSwitch() {
			return timeSwitch;
		}
		public void setTimeSwitch(int timeSwitch) {
			this.timeSwitch = timeSwitch;
		}
		public short getTimeX() {
			return timeX;
		}
		public void setTimeX(short timeX) {
			this.timeX = timeX;
		}
		public short getTimeY() {
			return timeY;
		}
		public void setTimeY(short timeY) {
			this.timeY = timeY;
		}
		public int getTimeColor() {
			return timeColor;
		}
		public void setTimeColor(int timeColor) {
			this.timeColor = timeColor;
		}
		public int getPreRecTime() {
			return preRecTime;
		}
		public void setPreRecTime(int preRecTime) {
			this.preRecTime = preRecTime;
		}
		public short getRecDelay() {
			return recDelay;
		}
		public void setRecDelay(short recDelay) {
			this.recDelay = recDelay;
		}
		public int getProfile() {
			return profile;
		}
		public void setProfile(int profile) {
			this.profile = profile;
		}
		public int getSubProfile() {
			return subProfile;
		}
		public void setSubProfile(int subProfile) {
			this.subProfile = subProfile;
		}
		public int getGop() {
			return gop;
		}
		public void setGop(int gop) {
			this.gop = gop;
		}
		public int getSubGop() {
			return subGop;
		}
		public void setSubGop(int subGop) {
			this.subGop = subGop;
		}


		/**
		 * Most fields are one signed byte widened to int, so a wire byte 0xC8 is stored as -56;
		 * writeByte later keeps only the low 8 bits, so it goes back out as 0xC8. titleX, titleY,
		 * timeX, timeY and recDelay are 16-bit values.
		 */
		public void readObject(DataInput dataInput) throws IOException{
			title = StreamUtil.readString8859(dataInput, STR_SIZE_TITLE);
			mirror = dataInput.readByte();
			frameRate = dataInput.readByte();
			resolution = dataInput.readByte();
			quality	= dataInput.readByte();
			encType	= dataInput.readByte();
			subEncSwitch	= dataInput.readByte();
			subFrameRate = dataInput.readByte();
			subRes	= dataInput.readByte();
			subQuality	= dataInput.readByte();
			subEncType	= dataInput.readByte();
			titleSwitch	= dataInput.readByte();
			titleX	= dataInput.readShort();
			titleY	= dataInput.readShort();
			titleColor	= dataInput.readByte();
			timeSwitch	= dataInput.readByte();
			timeX	= dataInput.readShort();
			timeY	= dataInput.readShort();
			timeColor	= dataInput.readByte();
			preRecTime=dataInput.readByte();
			recDelay = dataInput.readShort();
			profile	= dataInput.readByte();
			subProfile	= dataInput.readByte();
			gop	= dataInput.readByte();
			subGop	= dataInput.readByte();
		}
		
		/**
		 * Mirrors readObject field for field. An int set outside -128..255 loses its upper bits
		 * when written, so 300 goes out as 44.
		 */
		public void writeObject(DataOutput out) throws IOException{
			StreamUtil.writeString8859(out, title, STR_SIZE_TITLE);
			out.writeByte(mirror);
			out.writeByte(frameRate);
			out.writeByte(resolution);
			out.writeByte(quality);
			out.writeByte(encType);
			out.writeByte(subEncSwitch);
			out.writeByte(subFrameRate);
			out.writeByte(subRes);
			out.writeByte(subQuality);
			out.writeByte(subEncType);
			out.writeByte(titleSwitch);
			out.writeShort(titleX);
			out.writeShort(titleY);
			out.writeByte(titleColor);
			out.writeByte(timeSwitch);
			out.writeShort(timeX);
			out.writeShort(timeY);
			out.writeByte(timeColor);
			out.writeByte(preRecTime);
			out.writeShort(recDelay);
			out.writeByte(profile);
			out.writeByte(subProfile);
			out.writeByte(gop);
			out.writeByte(subGop);
		}
		
		/**
		 * Lists every wire field except the title width, and ends with "}, ", so printing several
		 * channels one after another yields a single comma-separated run.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(this.getClass().getSimpleName()).append("{");
			sb.append("title = '").append(title).append("', ");
			sb.append("mirror = ").append(mirror).append(", ");
			sb.append("frameRate = ").append(frameRate).append(", ");
			sb.append("resolution = ").append(resolution).append(", ");
			sb.append("quality = ").append(quality).append(", ");
			sb.append("encType = ").append(encType).append(", ");
			sb.append("subEncSwitch = ").append(subEncSwitch).append(", ");
			sb.append("subFrameRate = ").append(subFrameRate).append(", ");
			sb.append("subRes = ").append(subRes).append(", ");
			sb.append("subQuality = ").append(subQuality).append(", ");
			sb.append("subEncType = ").append(subEncType).append(", ");
			sb.append("titleSwitch = ").append(titleSwitch).append(", ");
			sb.append("titleX = ").append(titleX).append(", ");
			sb.append("titleY = ").append(titleY).append(", ");
			sb.append("titleColor = ").append(titleColor).append(", ");
			sb.append("timeSwitch = ").append(timeSwitch).append(", ");
			sb.append("timeX = ").append(timeX).append(", ");
			sb.append("timeY = ").append(timeY).append(", ");
			sb.append("timeColor = ").append(timeColor).append(", ");
			sb.append("preRecTime = ").append(preRecTime).append(", ");
			sb.append("recDelay = ").append(recDelay).append(", ");
			sb.append("profile = ").append(profile).append(", ");
			sb.append("subProfile = ").append(subProfile).append(", ");
			sb.append("gop = ").append(gop).append(", ");
			sb.append("subGop = ").append(subGop);
			sb.append("}, ");
			return sb.toString();
		}
	}
}
