/*
 * Holds video-detection settings for 32 channels and converts them to and from a fixed 15368-byte
 * layout. The outer class reads or writes 32 MdSetup blocks, then 32 OdSetup blocks, then two
 * change-info ints. Each block ends with a VdaScheduleTask of 8 VdaDaySchedule entries, and
 * OdSetup also nests 4 odArea rectangles. Every nested class reads and writes its fields in one
 * mirrored order, so the read and write paths have to be changed together.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructCameraVdaPara extends StructBase{
	private int STR_SIZE = 32;
	/**
	 * The constructor fills both arrays with 32 entries each, and readObject refills them in
	 * place. A caller holding the array from getMdChn therefore sees the new values after each
	 * read.
	 */
	MdSetup[] mdChn = new MdSetup[STR_SIZE];
	OdSetup[] odChn = new OdSetup[STR_SIZE];
	
	int changeinfo1;
	int changeinfo2;
	
	public StructCameraVdaPara(){
		for ( int i=0; i<STR_SIZE; i++ ){
			mdChn[i] = new MdSetup();
		}
		
		for ( int i=0; i<STR_SIZE; i++ ){
			odChn[i] = new OdSetup();
		}
	}
	
	public MdSetup[] getMdChn(){
		return mdChn;
	}
	public void setMdChn(MdSetup[] md){
		this.mdChn = md;
	}
	public int getChangeinfo1() {
		return changeinfo1;
	}
	public void setChangeinfo1(int changeinfo1) {
		this.changeinfo1 = changeinfo1;
	}

	/**
	 * Parses a raw buffer obtained through the inherited getDataInput. Its body repeats the
	 * DataInput overload step for step, so the two must be edited together.
	 */
	public void readObject(byte[] msg) throws IOException{
		DataInput dataInput = getDataInput(msg);
		for ( int i=0; i<STR_SIZE; i++ ){
			mdChn[i].readObject(dataInput);
		}
		for ( int i=0; i<STR_SIZE; i++ ){
			odChn[i].readObject(dataInput);
		}
		changeinfo1 = dataInput.readInt();
		changeinfo2 = dataInput.readInt();

	}
	
	public void readObject(DataInput dataInput) throws IOException{
		for ( int i=0; i<STR_SIZE; i++ ){
			mdChn[i].readObject(dataInput);
		}
		for ( int i=0; i<STR_SIZE; i++ ){
			odChn[i].readObject(dataInput);
		}
		changeinfo1 = dataInput.readInt();
		changeinfo2 = dataInput.readInt();
	}
	
	
	/**
	 * MdSetup is 24 + 72 + 4 + 8 + 2 + 2 = 112 bytes plus a 160-byte schedule (8 entries × 20),
	 * giving 272. OdSetup is 32 + 4 + 8 + 2 + 2 = 48 plus 160, giving 208. Then 32 × (272 + 208) =
	 * 15360, and the two trailing ints bring it to 15368.
	 */
	public static int getSize(){
		return 15368;
	}
	
	
	/**
	 * Writes the MdSetup blocks, then the OdSetup blocks, then the change-info ints, matching
	 * readObject's order. The bytes are left in the returned stream.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput out = new ReverseDataOutput( new DataOutputStream(baos) );
		
		for ( int i=0; i<STR_SIZE; i++ ){
			mdChn[i].writeObject(out);
		}
		
		for ( int i=0; i<STR_SIZE; i++ ){
			odChn[i].writeObject(out);
		}
		
		out.writeInt(changeinfo1);
		out.writeInt(changeinfo2);
		return baos;
	}

	
	public class OdSetup{
		/**
		 * The length 4 here must equal STR_SIZE_AREA below, which the constructor and both loops
		 * use as their bound.
		 */
		odArea[] odArea = new odArea[4];
		byte odSwitch;
		byte odSensitive;
		byte validType;
		byte alarmOutPutSel;
		int recChn;
		int alarmOutMode;
		byte odIntervalTime;
		byte odAlarmDelayTime;
		/**
		 * Filled by readFully and written back unchanged, so a read-modify-write round trip
		 * returns the incoming reserved bytes as they arrived.
		 */
		byte[] reserved = new byte[2];
		VdaScheduleTask odSchedule = new VdaScheduleTask();
		
		private int STR_SIZE_AREA = 4;
		public OdSetup(){
			for (int i=0; i<STR_SIZE_AREA; i++ ) {
				odArea[i] = new odArea();
			}
		}
		
		public void readObject(DataInput dataInput) throws IOException {
			for(int i=0; i<STR_SIZE_AREA; i++){
				odArea[i].readObject(dataInput);
			}
			odSwitch = dataInput.readByte();
			odSensitive = dataInput.readByte();
			validType = dataInput.readByte();
			alarmOutPutSel = dataInput.readByte();
			recChn = dataInput.readInt();
			alarmOutMode = dataInput.readInt();
			odIntervalTime = dataInput.readByte();
			odAlarmDelayTime = dataInput.readByte();
			dataInput.readFully(reserved);
			odSchedule.readObject(dataInput);
		}

		
		
		public  void writeObject(DataOutput dataInput ) throws IOException{
			for(int i=0; i<STR_SIZE_AREA; i++){
				odArea[i].writeObject(dataInput);
			}
			dataInput.writeByte(odSwitch);
			dataInput.writeByte(odSensitive);
			dataInput.writeByte(validType);
			dataInput.writeByte(alarmOutPutSel);
			dataInput.writeInt(recChn);
			dataInput.writeInt(alarmOutMode);
			dataInput.writeByte(odIntervalTime);
			dataInput.writeByte(odAlarmDelayTime);
			dataInput.write( reserved );
			odSchedule.writeObject(dataInput);
		}	
	}
	
	public class odArea{
		short x;
		short y;
		short width;
		short height;

		public void readObject(DataInput dataInput) throws IOException {
			x = dataInput.readShort();
			y = dataInput.readShort();
			width = dataInput.readShort();
			height = dataInput.readShort();
		}

		public  void writeObject(DataOutput dataInput ) throws IOException{
			dataInput.writeShort(x);
			dataInput.writeShort(y);
			dataInput.writeShort(width);
			dataInput.writeShort(height);
		}
	}
	
	public class MdSetup{
		/**
		 * Declared before the arrays they size, because an initializer cannot read a later field
		 * by its simple name. With 12 shorts and 18 ints, the area data takes 96 bytes.
		 */
		private int STR_SIZE_AREA = 12;
		private int STR_SIZE_FLAG = 18;
		
		short[] mdArea = new short[STR_SIZE_AREA];
		int[] mdAreaFlag = new int[STR_SIZE_FLAG];
		byte mdSwitch;
		byte mdSensitive;
		byte validType;
		byte alarmOutPutSel;
		int recChn;
		int alarmOutMode;
		byte mdIntervalTime;
		byte mdAlarmDelayTime;
		byte[] reserved = new byte[2];
		VdaScheduleTask mdSchedule = new VdaScheduleTask();
		
		public byte getMDSwitch(){
			return mdSwitch;
		}
		public void setMDSwitch( byte mdValue ){
			this.mdSwitch = mdValue;
		}
		
		public int getAlarmOutMode(){
			return alarmOutMode;
		}
		public void setAlarmOutMode( int mode ){
			this.alarmOutMode = mode;
		}
		public byte getValidType() {
			return validType;
		}
		public void setValidType(byte validType) {
			this.validType = validType;
		}
		/**
		 * Reads 12 area shorts, 18 flag ints, four detection bytes, recChn, alarmOutMode, two
		 * timing bytes, 2 reserved bytes and the schedule, in that order. writeObject below keeps
		 * the identical sequence.
		 */
		public void readObject(DataInput dataInput) throws IOException {
			for(int i=0; i<STR_SIZE_AREA; i++){
				mdArea[i] = dataInput.readShort();
			}
			for(int i=0; i<STR_SIZE_FLAG; i++){
				mdAreaFlag[i] = dataInput.readInt();
			}
			mdSwitch = dataInput.readByte();
			mdSensitive = dataInput.readByte();
			validType = dataInput.readByte();
			alarmOutPutSel = dataInput.readByte();
			recChn = dataInput.readInt();
			alarmOutMode = dataInput.readInt();
			mdIntervalTime = dataInput.readByte();
			mdAlarmDelayTime = dataInput.readByte();
			dataInput.readFully(reserved);
			mdSchedule.readObject(dataInput);
		}

		public  void writeObject(DataOutput dataInput ) throws IOException{
			for(int i=0; i<STR_SIZE_AREA; i++){
				dataInput.writeShort( mdArea[i] );
			}
			for(int i=0; i<STR_SIZE_FLAG; i++){
				dataInput.writeInt(mdAreaFlag[i]);
			}
			dataInput.writeByte(mdSwitch);
			dataInput.writeByte(mdSensitive);
			dataInput.writeByte(validType);
			dataInput.writeByte(alarmOutPutSel);
			dataInput.writeInt(recChn);
			dataInput.writeInt(alarmOutMode);
			dataInput.writeByte(mdIntervalTime);
			dataInput.writeByte(mdAlarmDelayTime);
			dataInput.write(reserved);
			mdSchedule.writeObject(dataInput);
		}
		
	}
	
	public class VdaScheduleTask{
		/**
		 * Inside this class STR_SIZE means this 8, which shadows the outer class's 32.
		 */
		private int STR_SIZE = 8;
		
		VdaDaySchedule[] stDaySchedule = new VdaDaySchedule[STR_SIZE];
		
		public VdaScheduleTask(){
			for ( int i=0; i<STR_SIZE; i++ ){
				stDaySchedule[i] = new VdaDaySchedule();
			}
		}
		public void readObject(DataInput dataInput) throws IOException{
			for(int i=0; i<STR_SIZE; i++){
				stDaySchedule[i].readObject(dataInput);
			}
		}
		
		public void writeObject( DataOutput dataInput ) throws IOException{
			for ( int i=0; i<STR_SIZE; i++ ){
				stDaySchedule[i].writeObject(dataInput);
			}
		}
		
	
	}
	/**
	 * One 20-byte entry: four start shorts, four end shorts, a valid byte and 3 reserved bytes
	 * that are echoed back on write.
	 */
	public class VdaDaySchedule{
		private int STR_SIZE_TIME = 4;
		
		short[] startTime= new short[STR_SIZE_TIME];
		short[] endTime= new short[STR_SIZE_TIME];
		byte valid;
		byte[] reserved = new byte[3];
		
		
		public void readObject( DataInput dataInput ) throws IOException{
			for ( int i=0; i<STR_SIZE_TIME; i++ ) {
				startTime[i] = dataInput.readShort();
			}
			for ( int i=0; i<STR_SIZE_TIME; i++ ) {
				endTime[i] = dataInput.readShort();
			}
			valid = dataInput.readByte();
			dataInput.readFully(reserved);
		}
		
		public void writeObject( DataOutput dataInput ) throws IOException{
			for ( int i=0; i<STR_SIZE_TIME; i++ ) {
				dataInput.writeShort( startTime[i] );
			}
			for ( int i=0; i<STR_SIZE_TIME; i++ ) {
				dataInput.writeShort( endTime[i] );
			}
			dataInput.writeByte( valid );
			dataInput.write( reserved );
		}
	}
}
