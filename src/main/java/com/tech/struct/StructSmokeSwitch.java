/*
 * Holds eight fixed smoke-zone switch records, each a device name of width 16 handled by the
 * ISO-8859-1 string helpers, followed by an int zone number and an int device number. The
 * constructor fills every slot so readObject can decode into the existing records in order, from a
 * DataInput or from a byte array wrapped by StructBase.getDataInput. getByteArrayOutputStream
 * writes the records back in the same order through a ReverseDataOutput.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 烟雾防区的开关类
 */
public class StructSmokeSwitch extends StructBase{

	private int SMOKE_SWITCH_SIZE = 8;
	
	SmokeSwitch[] stSmokeSwitch = new SmokeSwitch[SMOKE_SWITCH_SIZE];
	
	public StructSmokeSwitch() {
		super();
		for(int i=0; i<SMOKE_SWITCH_SIZE; i++){
			stSmokeSwitch[i] = new SmokeSwitch();
		}
	}

	public SmokeSwitch[] getStSmokeSwitch() {
		return stSmokeSwitch;
	}

	public void setStSmokeSwitch(SmokeSwitch[] stSmokeSwitch) {
		this.stSmokeSwitch = stSmokeSwitch;
	}
	
	public void readObject(DataInput is) throws IOException {
		// Each record takes its name, then its area number, then its device number before the next
		// record starts.
		for(int i=0; i<SMOKE_SWITCH_SIZE; i++){
			stSmokeSwitch[i].readObject(is);
		}
	}
	public void readObject(byte[] data) throws IOException{
		readObject(getDataInput(data));
	}
	
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput os = new ReverseDataOutput(new DataOutputStream(baos));

		for(int i=0; i<SMOKE_SWITCH_SIZE; i++){
			stSmokeSwitch[i].writeObject(os);
		}
		return baos;
	}

	public static int getSize(){
		// Eight records of 16 name bytes plus two 4-byte ints: 24 * 8 = 192 bytes.
		return (16 + 4 + 4)*8;
	}
	
	public class SmokeSwitch {
		private int STR_SIZE_NAME = 16;
		String devName = "";
		int areaNo;   //"防区号"
		int devNo;  //"设备号"	
		public String getDevName() {
			return devName;
		}

		public void setDevName(String devName) {
			this.devName = devName;
		}
		
		public int getAreaNo() {
			return areaNo;
		}

		public void setAreaNo(int areaNo) {
			this.areaNo = areaNo;
		}

		public int getDevNo() {
			return devNo;
		}

		public void setDevNo(int devNo) {
			this.devNo = devNo;
		}
		public void readObject(DataInput is) throws IOException {
			devName = StreamUtil.readString8859(is, STR_SIZE_NAME);
			areaNo = is.readInt();
			devNo = is.readInt();
		}
		/**
		 * Must keep the same field order as readObject so a written buffer decodes back into the
		 * same values.
		 */
		public void writeObject(DataOutput os) throws IOException {
			StreamUtil.writeString8859(os, devName, STR_SIZE_NAME);
			os.writeInt(areaNo);
			os.writeInt(devNo);
		}
		/**
		 * The trailing ", " lets several records be concatenated into one list string.
		 */
		@Override
		public String toString() {
			return this.getClass().getSimpleName()+"{" +
					"devName = '" + devName + '\'' +
					", areaNo = " + areaNo +
					", devNo = " + devNo +
					'}'+", ";
		}
	}
}
