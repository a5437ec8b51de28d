package com.message;

import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageJson 
{
	public static void reqWakenDev(String s64DevId)
	{
		HashMap<String, String> hmHead2 = new HashMap<String, String>();
		hmHead2.put("UserData", XmlDevice.setStrValue(0.0f));
		hmHead2.put("DevId", XmlDevice.setStrValue(s64DevId));
		StructTask taskTmp = new StructTask();
		taskTmp.setCmd(2);
		taskTmp.setSecondLabel("Pat");
		taskTmp.setThirdLabel("Waken");
		taskTmp.setMapLabel(hmHead2);
		taskTmp.setResId(R.array.Waken);
		taskTmp.setTapDef(3762);
		TaskDispatcher.getInstance().addTask(taskTmp);
	}

	public static void reqDelaySleepTime(String did)
	{
		try
		{
			JSONObject jsHead = new JSONObject();
			jsHead.put("Cmd", 7131);
			jsHead.put("Id", did);
			jsHead.put("User", 0);
			jsHead.put("Def", "JSON_CMD_REQ_DELAY_SLEEP");
			jsHead.put("Delay", 30);
			byte[] byReq = jsHead.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(byReq);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
