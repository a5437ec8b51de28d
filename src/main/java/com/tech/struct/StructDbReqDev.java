/*
 * Parses a device-list reply: a total, a count, then that many variable-length device records.
 * Each record is stored as a HashMap of string values keyed by field name and appended to
 * m_listHm.
 */
package com.tech.struct;

import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StructDbReqDev {
	List<HashMap<String, Object>> m_listHm = new ArrayList<HashMap<String, Object>>();
	// 设备总数
	int m_s32Total = 0;

	public List<HashMap<String, Object>> getListHm() {
		return m_listHm;
	}

	/**
	 * Records are appended and the list is never cleared, so a second call adds to the first
	 * call's records while m_s32Total is overwritten. A count of 0 or below reads no records.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		m_s32Total = dataInput.readInt();
		int s32Count = dataInput.readInt();
		LogUtil.d("s32Total = "+m_s32Total+" s32Count = "+s32Count);
		for (int i = 0; i < s32Count; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("ParentId", String.valueOf(dataInput.readInt()));
			hm.put("NodeId", String.valueOf(dataInput.readInt()));
			hm.put("DevId", readString(dataInput, 1));
			hm.put("DevAlias", readString(dataInput, 1));
			hm.put("ChannelInfo", readString(dataInput, 2));
			hm.put("Channels", String.valueOf(dataInput.readByte()));
			// Masked to unsigned, so a wire value of 0xFFFFFFFF is stored as "4294967295" rather
			// than "-1".
			hm.put("DevType", String.valueOf(dataInput.readInt() & 0xFFFFFFFFL));
			hm.put("OperateAuth", String.valueOf(dataInput.readByte()));
			hm.put("P2pId", readString(dataInput, 1));
			hm.put("P2pUserPwd", readString(dataInput, 1));
			hm.put("DevState", String.valueOf(dataInput.readByte()));
			hm.put("AlarmState", String.valueOf(dataInput.readByte()));
			hm.put("ChnStatus", readString(dataInput, 1));
			hm.put("SourceType", String.valueOf(dataInput.readByte()));
			hm.put("BusinessType", String.valueOf(dataInput.readInt()));
			hm.put("Privacy", String.valueOf(dataInput.readByte()));
			m_listHm.add(hm);

		}
	}

	/**
	 * s32Size chooses the length prefix: 1 reads one signed byte, 2 reads an unsigned 16-bit
	 * readChar, and any other value passes 0. For example, prefix byte 0x05 gives a five-byte
	 * UTF-8 read.
	 */
	private String readString(DataInput dataInput, int s32Size)
			throws IOException {
		return StreamUtil.readStringUtf8(dataInput,
				s32Size == 1 ? dataInput.readByte()
						: s32Size == 2 ? dataInput.readChar() : 0);
	}

	public int getTotal() {
		return m_s32Total;
	}
}
