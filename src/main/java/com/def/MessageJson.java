/*
 * Builds outgoing requests for devices and the account server, and hands them to the network layer
 * without waiting for replies. Device commands become a JSON object with the shared header fields
 * Cmd, Id, User and Def, where Def repeats the constant's name as text, and they go to NetManage
 * as bytes. Server commands add Account and travel through reqServerJson tagged
 * MsgDefined.CMD_CMS_JSON. The wake request alone takes another route: it is queued as a
 * StructTask on TaskDispatcher to be sent later. Every JSON builder catches its own exceptions and
 * prints them, so a failed build sends nothing and the caller is not told.
 */
package com.def;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageJson 
{
	/**
	 * Returns as soon as the task is queued, and TaskDispatcher sends it later. The head map
	 * values are formatted by XmlDevice.setStrValue before queuing, so the dispatcher receives
	 * ready strings.
	 */
	public static void reqWakenDev(String strDevId)
	{
		HashMap<String, String> hmHead = new HashMap<String, String>();
		hmHead.put("UserData", XmlDevice.setStrValue(0.0f));
		hmHead.put("DevId", XmlDevice.setStrValue(strDevId));
		StructTask taskTmp = new StructTask();
		taskTmp.setCmd(TaskDispatcher.CMD_SET_SIMPLE_PARA_1);
		taskTmp.setSecondLabel("Pat");
		taskTmp.setThirdLabel("Waken");
		taskTmp.setMapLabel(hmHead);
		taskTmp.setResId(R.array.Waken);
		taskTmp.setTapDef(TapDefined.CMD_ONE_KEY_WAKEN);
		TaskDispatcher.getInstance().addTask(taskTmp);
	}

	public static void reqDelaySleepTime(String did)
	{
		try
		{
			JSONObject jsHead = new JSONObject();
			jsHead.put("Cmd", MsgDefined.JSON_CMD_REQ_DELAY_SLEEP);
			jsHead.put("Id", did);
			jsHead.put("User", 0);
			jsHead.put("Def", "JSON_CMD_REQ_DELAY_SLEEP");
			// The delay is fixed at 30 and callers cannot choose another value. This request goes
			// out through reqDeviceJsonNew, while the other device requests use reqDeviceJson.
			jsHead.put("Delay", 30);
			byte[] byReq = jsHead.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(byReq);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/** JSON_CMD_GET_VERSION: the reply (Cmd 7101) carries AppVersion. */
	public static void reqVersion(String strDevId)
	{
		reqDeviceCmd(strDevId, MsgDefined.JSON_CMD_GET_VERSION, "JSON_CMD_GET_VERSION");
	}

	/** JSON_CMD_SURE_UPGRADE: brings the device's adaptation up to date; the reply is Cmd 7103. */
	public static void reqAdapteVersion(String strDevId)
	{
		reqDeviceCmd(strDevId, MsgDefined.JSON_CMD_SURE_UPGRADE, "JSON_CMD_SURE_UPGRADE");
	}

	/**
	 * Shared builder for device commands that need only the header. For example, reqVersion("X")
	 * sends {Cmd: JSON_CMD_GET_VERSION, Id: "X", User: 0, Def: "JSON_CMD_GET_VERSION"}.
	 */
	private static void reqDeviceCmd(String strDevId, int s32Cmd, String strDef)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", s32Cmd);
			json.put("Id", strDevId);
			json.put("User", 0);
			json.put("Def", strDef);
			NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** JSON_SERVER_SPACE_COUNT: the reply (Cmd 8450) carries Count. */
	public static void regGetSpaceNum()
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_SPACE_COUNT);
			// Id stays empty for this server query and the account goes in Account.
			// regGetSpaceList, by contrast, puts the account in both fields.
			json.put("Id", "");
			json.put("User", 0);
			json.put("Def", "JSON_SERVER_SPACE_COUNT");
			json.put("Account", MaApplication.getAccount());
			NetManage.getSingleton().reqServerJson(json.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** JSON_SERVER_SPACE_INFO: one page of spaces from s32Offset; the reply (Cmd 8451) lists them in L. */
	public static void regGetSpaceList(int s32Offset)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO);
			json.put("Id", MaApplication.getAccount());
			json.put("User", 0);
			json.put("Def", "JSON_SERVER_SPACE_INFO");
			json.put("Account", MaApplication.getAccount());
			json.put("Offset", s32Offset);
			// The page size is fixed at 20, so a caller paging through the list steps s32Offset by
			// 20: 0, 20, 40 and so on.
			json.put("Count", 20);
			NetManage.getSingleton().reqServerJson(json.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** JSON_SERVER_SPACE_INFO_SET: puts the device strDevId into space s32SpaceId. */
	public static void setSpaceInfo(int s32SpaceId, String strDevId)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO_SET);
			json.put("Id", "");
			json.put("User", 0);
			json.put("Def", "JSON_SERVER_SPACE_INFO_SET");
			json.put("Account", MaApplication.getAccount());
			// The device ID is sent under the key UserId, not Id.
			json.put("UserId", strDevId);
			json.put("SpaceId", s32SpaceId);
			NetManage.getSingleton().reqServerJson(json.toString().getBytes(), MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** JSON_DEV_GET_TEMPERATURE_HUMIDITY: the reply (Cmd 1213) carries A..H. */
	public static void ReqGetTemHum(String strDevId)
	{
		reqDeviceCmd(strDevId, MsgDefined.JSON_DEV_GET_TEMPERATURE_HUMIDITY, "JSON_DEV_GET_TEMPERATURE_HUMIDITY");
	}

	/**
	 * JSON_DEV_SET_TEMPERATURE_HUMIDITY from the screen's rows, laid out as the 1213 reply fills
	 * them: switches C, D, G, H in rows 0, 2, 4, 6 and values A, B, E, F in rows 1, 3, 5, 7.
	 */
	public static void ReqSetTemHum(String strDevId, List<StructXmlParam> listParam)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_DEV_SET_TEMPERATURE_HUMIDITY);
			json.put("Id", strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_DEV_SET_TEMPERATURE_HUMIDITY");
			// listParam needs at least eight rows. A shorter list throws at the first missing
			// index, the catch below swallows it, and nothing is sent. Switch rows are converted
			// with getBolValue and value rows with getTemValue.
			json.put("C", XmlDevice.getBolValue(listParam.get(0).getXmlVal()));
			json.put("A", XmlDevice.getTemValue(listParam.get(1).getXmlVal()));
			json.put("D", XmlDevice.getBolValue(listParam.get(2).getXmlVal()));
			json.put("B", XmlDevice.getTemValue(listParam.get(3).getXmlVal()));
			json.put("G", XmlDevice.getBolValue(listParam.get(4).getXmlVal()));
			json.put("E", XmlDevice.getTemValue(listParam.get(5).getXmlVal()));
			json.put("H", XmlDevice.getBolValue(listParam.get(6).getXmlVal()));
			json.put("F", XmlDevice.getTemValue(listParam.get(7).getXmlVal()));
			NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
