/*
 * Builds a request as a StructTask and queues it on TaskDispatcher instead of sending it directly.
 * The one method fills the labels and field map for one device-list page.
 */
package com.def;

import com.MaApplication;
import com.dravilia.R;
import com.seldeto.manage.TaskDispatcher;
import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * XML requests to the server that several screens send alike.
 */
public class MessageXml
{
	/**
	 * Pat/GetDevList: one page of the account's device list, from the s32OffPos devices already
	 * held. Servers from version 1011 also return each device's space.
	 */
	public static void regGetDevList(int s32OffPos)
	{
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
		hm.put("ReqMark", XmlDevice.setS32Value(SharedPreferencesUtil.getMarkMain()));
		// The offset is the count of devices already held, so paging starts from 0.
		hm.put("OffPos", XmlDevice.setS32Value(s32OffPos));
		StructTask structTask = new StructTask();
		structTask.setCmd(TaskDispatcher.CMD_SET_SIMPLE_PARA_1);
		structTask.setSecondLabel("Pat");
		structTask.setThirdLabel("GetDevList");
		structTask.setMapLabel(hm);
		structTask.setResId(R.array.GetDevList);
		// 0x88 for server version 1011 or later, otherwise 0x08; the two differ only in bit 0x80.
		structTask.setTapDef(SharedPreferencesUtil.getServerVersion() >= 1011 ? 0x88 : 0x08);
		TaskDispatcher.getInstance().addTask(structTask);
	}
}
