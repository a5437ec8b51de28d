/*
 * Decodes a replay timeline from a binary stream: a count, a date (year, month, day), then that
 * many time segments. Each segment is read as start and end hour, minute and second, and is also
 * kept as a total of seconds. readObject appends the decoded segments to listTime without clearing
 * it. addReplayTimeLine appends segments given directly in seconds, and toString prints the count
 * followed by the first num segments of the list.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructReplayTimeLine {

	/**
	 * Set only by readObject; toString uses it, not the list size, as the number of segments to
	 * print.
	 */
	int num;  //有数据的时间段
	short year;
	byte mon;
	byte day;
	/**
	 * second, min and hour change only through their setters; readObject does not read them.
	 */
	int second;
	int min;
	int hour;
	
	List<StructTime> listTime = new ArrayList<StructTime>();

	/**
	 * Builds a segment from second totals alone, so its hour, minute and second fields stay zero
	 * and its toString shows 0:0:0 next to the totals.
	 */
	public void addReplayTimeLine(int timeS, int timeE){
		StructTime stTime = new StructTime();
		stTime.setTimeS(timeS);
		stTime.setTimeE(timeE);
		listTime.add(stTime);
	}
	public List<StructTime> getListTime() {
		return listTime;
	}

	public void setListTime(List<StructTime> listTime) {
		this.listTime = listTime;
	}

	public short getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = (short) year;
	}

	public byte getMon() {
		return mon;
	}

	public void setMon(int mon) {
		this.mon = (byte) mon;
	}

	public byte getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = (byte) day;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	/**
	 * Field order is int count, short year, byte month, byte day, then one StructTime record per
	 * counted segment; a count of zero or less reads no records.
	 */
	public void readObject(DataInput is) throws IOException {
		num = is.readInt();
		year = is.readShort();
		mon = is.readByte();
		day = is.readByte();

		for(int i=0; i<num; i++){
			StructTime stTime = new StructTime();
			stTime.readObject(is);
			listTime.add(stTime);
		}
	}
	 
	@Override
	public String toString() {
		String timeLineStr="";
		for(int i=0; i<num; i++){
			timeLineStr +=(listTime.get(i).toString());
		}
		return "{" +
				"num  = " + num + ", " +
				timeLineStr +
				'}';
	}
	
	/**
	 * Inner (non-static) class, so each instance is created through an enclosing
	 * StructReplayTimeLine, as readObject and addReplayTimeLine do.
	 */
	public class StructTime {
		short hourS;
		byte minS;
		byte secS;
		short hourE;
		byte minE;
		byte secE;
		int timeS;
		int timeE;

		public short getHourS() {
			return hourS;
		}

		public void setHourS(short hourS) {
			this.hourS = hourS;
		}

		public byte getMinS() {
			return minS;
		}

		public void setMinS(byte minS) {
			this.minS = minS;
		}

		public byte getSecS() {
			return secS;
		}

		public void setSecS(byte secS) {
			this.secS = secS;
		}

		public short getHourE() {
			return hourE;
		}

		public void setHourE(short hourE) {
			this.hourE = hourE;
		}

		public byte getMinE() {
			return minE;
		}

		public void setMinE(byte minE) {
			this.minE = minE;
		}

		public byte getSecE() {
			return secE;
		}

		public void setSecE(byte secE) {
			this.secE = secE;
		}

		public int getTimeS() {
			return timeS;
		}

		public void setTimeS(int timeS) {
			this.timeS = timeS;
		}

		public int getTimeE() {
			return timeE;
		}

		public void setTimeE(int timeE) {
			this.timeE = timeE;
		}
		/**
		 * Reads six values in a fixed order: start hour as a short, start minute and second as
		 * bytes, then the same three for the end.
		 */
		public void readObject(DataInput is) throws IOException {
			hourS= is.readShort();
			minS= is.readByte();
			secS= is.readByte();
			hourE= is.readShort();
			minE= is.readByte();
			secE= is.readByte();
			// Seconds counted from 0:00:00; for example 1:30:15 gives 1*3600 + 30*60 + 15 = 5415.
			timeS = hourS*3600+minS*60+secS;
			timeE = hourE*3600+minE*60+secE;
		}
		
		@Override
		public String toString() {
			return "{" +
					"timeS  = " + hourS+":"+minS+":"+secS + "-->" +timeS+", " +
					"timeE  = "+ hourE+":"+minE+":"+secE + "-->" +timeE+
					'}';
		}
	}
}
