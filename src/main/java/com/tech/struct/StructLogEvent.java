/*
 * Collects one page of log records along with the log type, total, error number, offset and a
 * continue flag. addLog builds each record as a StructSingleLog and appends it to a shared list.
 * The inner class is not static, so every record is tied to the StructLogEvent that created it.
 * getList returns that live list, and setList replaces it.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructLogEvent {
	
	/**
	 * Because this is a non-static inner class, outside code needs an outer instance to construct
	 * one. addLog supplies this object implicitly.
	 */
	public class StructSingleLog{
		
		/**
		 * The constructor takes all nine values at once. The area and device names have no
		 * setters, so they stay fixed after construction.
		 */
		public StructSingleLog(String m_logTime, String m_logCid, int m_ZoneNum, int m_optCode, int m_optType, String m_operator, int m_loagEvent, String area, String dev) {
			super();
			this.logTime = m_logTime;
			this.logCid = m_logCid;
			this.zoneNum = m_ZoneNum;
			this.optCode = m_optCode;
			this.optType = m_optType;
			this.operator = m_operator;
			this.logEvent = m_loagEvent;
			areaName = area;
			devName = dev;
		}
		
		private String logTime;
		
		private String logCid;
		
		private int zoneNum;

		private int optCode;

		private int optType;

		private String operator;
		
		private int logEvent;
		
		private String areaName;
		
		private String devName;
		
		public String getAreaName() {
			return areaName;
		}

		public String getDevName() {
			return devName;
		}

		public String getLogTime() {
			return logTime;
		}

		public void setLogTime(String m_logTime) {
			this.logTime = m_logTime;
		}

		public String getLogCid() {
			return logCid;
		}

		public void setLogCid(String m_logCid) {
			this.logCid = m_logCid;
		}
		
		/**
		 * Returns zoneNum under the log-number name. setLogNum writes the same field.
		 */
		public int getLogNum() {
			return zoneNum;
		}

		public void setLogNum(int m_ZoneNum) {
			this.zoneNum = m_ZoneNum;
		}

		public int getOptCode() {
			return optCode;
		}

		public void setOptCode(int m_optCode) {
			this.optCode = m_optCode;
		}

		public int getOptType() {
			return optType;
		}

		public void setOptType(int m_optType) {
			this.optType = m_optType;
		}

		public String getOperator() {
			return operator;
		}

		public void setOperator(String m_operator) {
			this.operator = m_operator;
		}	

		public int getLogEvent() {
			return logEvent;
		}

		public void setLogEvent(int m_logEvent) {
			this.logEvent = m_logEvent;
		}
	}

	private int logType;
	
	private int total = 0;

	private int errNum;

	private int offset = 0;
	
	/**
	 * Callers set this to mark whether another page should be requested. The class itself only
	 * stores it.
	 */
	private boolean m_bReqContinue = false;
	
	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isReqContinue() {
		return m_bReqContinue;
	}

	public void setReqContinue(boolean m_bReqContinue) {
		this.m_bReqContinue = m_bReqContinue;
	}

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	private List<StructLogEvent.StructSingleLog> m_listStructXmlParam = new ArrayList<StructLogEvent.StructSingleLog>();

	public List<StructLogEvent.StructSingleLog> getList() {
		return m_listStructXmlParam;
	}


	public void setList(List<StructLogEvent.StructSingleLog> m_listStructXmlParam) {
		this.m_listStructXmlParam = m_listStructXmlParam;
	}
	
	/**
	 * Records are appended in call order with no duplicate check. The num argument becomes the
	 * record's zone number.
	 */
	public void addLog(String time, String cid, int num, int optCode, int optType, String operator, int logEvent, String area, String dev)
	{
		StructLogEvent.StructSingleLog log = new StructSingleLog(time, cid, num, optCode, optType, operator, logEvent, area, dev);
		m_listStructXmlParam.add(log);
	}
}
