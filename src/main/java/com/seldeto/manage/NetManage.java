/*
 * Holds the one connection handle to the NetCore native layer, sends requests and settings through
 * it, and decodes the replies it hands back. Each request method passes raw bytes or a serialised
 * struct to a NetCore call on m_s64NetManage, and many open the handle first through init when it
 * is zero. Many also store the caller's Handler as m_handler so that the decoded reply reaches
 * that screen. NMCallBack classifies each received buffer either by the 16-bit type at bytes 32
 * and 33 or by its first and last characters. It decodes binary, database, JSON, XML or extended
 * replies and posts Android Messages to m_handler, or, for area and device lists, to m_areaHandler
 * or the TaskManage queue. m_lockHandler guards m_handler while it is registered, unregistered and
 * used to send.
 */
package com.seldeto.manage;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.calvadex.FaceDb;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructAiInputImageSize;
import com.tech.struct.StructBodyDetectAlarmConfig;
import com.tech.struct.StructCameraPara;
import com.tech.struct.StructCameraVdaPara;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructDbReqDev;
import com.tech.struct.StructDeviceInfo;
import com.tech.struct.StructDocument;
import com.tech.struct.StructExtMsgExtractFaceFeature;
import com.tech.struct.StructExtMsgSliceFrame;
import com.tech.struct.StructFaceFeatureExtractResult;
import com.tech.struct.StructGetBodyDetectAlarmConfig;
import com.tech.struct.StructHeader;
import com.tech.struct.StructHeaderDb;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructNetworkPara;
import com.tech.struct.StructSmokeSwitch;
import com.tech.struct.StructTask;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class NetManage {

	/**
	 * Created on the first getSingleton call; the constructor opens the native handle at once.
	 */
	private static NetManage m_singleton = null;
	/**
	 * Native handle returned by NMOpenHandle; 0 means none is open, which init and most request
	 * methods test before use. close and resetManage set it back to 0.
	 */
	private long m_s64NetManage = 0;
	/**
	 * Receiver of most decoded replies; registerHandler and many req methods replace it, and
	 * unRegisterHandler clears it only while it still matches.
	 */
	private Handler m_handler = null;
	/** 接收区域和设备列表相关的结果 **/
	private Handler m_areaHandler = null;
	/**
	 * Held while m_handler is replaced, cleared or used to send, so safeSendMessage cannot post to
	 * a handler that unRegisterHandler has already cleared.
	 */
	private Lock m_lockHandler = new ReentrantLock();

	/**
	 * The outer null test skips locking once the instance exists; the inner test stops two threads
	 * that both saw null from building two instances.
	 */
	public static NetManage getSingleton() {
		if (null == m_singleton) {
			synchronized (NetManage.class) {
				if (null == m_singleton) {
					m_singleton = new NetManage();
				}
			}
		}
		return m_singleton;
	}

	private NetManage() {
		init();
	}

	/**
	 * Opens the handle, registers this object as its callback target and starts it, in that order,
	 * only when no handle is open. Further calls do nothing until close or resetManage zeroes the
	 * handle.
	 */
	public void init() {
		if (0 == m_s64NetManage) {
			m_s64NetManage = NetCore.NMOpenHandle(NetCore.NET_CORE_TAP);
			NetCore.NMSetCallBack(m_s64NetManage, this);
			NetCore.NMStartRun(m_s64NetManage);
		}
	}
	
	/**
	 * Opens the handle if needed, then serialises stNetInfo and passes its bytes on. A
	 * serialisation error is only logged and nothing is sent; the stream is closed in finally
	 * either way.
	 */
	public void setNetInfo( StructNetInfo stNetInfo ){ 
		init();
		
		ByteArrayOutputStream baos = null;
		try
		{
			baos = stNetInfo.getByteArrayOutputStream();
			NetCore.NMSetNetInfo(m_s64NetManage, baos.toByteArray(), baos.size());
			
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (baos != null)
			{
				try {
					baos.close();
					baos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	

	}

	/**
	 * Closes the native handle and zeroes it, so the next init, getManage or zero-checking request
	 * opens a fresh one.
	 */
	public void close() {
		NetCore.NMCloseHandle(m_s64NetManage);
		m_s64NetManage = 0;
	}

	/**
	 * Opens the handle first if needed, so the result is 0 only when NMOpenHandle itself returned
	 * 0.
	 */
	public long getManage() {
		init();

		return m_s64NetManage;
	}
	
	/**
	 * Returns the current handle without opening one, so the result may be 0 after close or
	 * resetManage.
	 */
	public long getManageEx(){
		return m_s64NetManage;
	}

	/**
	 * Forgets the handle without closing it; the next init opens a new one.
	 */
	public void resetManage() {
		m_s64NetManage = 0;
	}

	/**
	 * Sets the receiver of device-list database replies and of GetDevList and GetAreaList tasks;
	 * this field is not guarded by m_lockHandler.
	 */
	public void registerAreaHandler(Handler handlerActivity) {
		m_areaHandler = handlerActivity;
	}

	/**
	 * Clears the area handler only while it is still the registered one, as unRegisterHandler does.
	 */
	public void unRegisterAreaHandler(Handler handlerActivity) {
		if (m_areaHandler == handlerActivity) {
			m_areaHandler = null;
		}
	}

	/**
	 * Replaces the handler under the lock, so it cannot change between the null test and the send
	 * in safeSendMessage.
	 */
	public void registerHandler(Handler handlerActivity) {
		m_lockHandler.lock();
		m_handler = handlerActivity;
		m_lockHandler.unlock();
	}

	/**
	 * Clears the handler only while it is still the registered one, so a screen closing after the
	 * screen under it registered again on resume leaves that registration in place.
	 */
	public void unRegisterHandler(Handler handlerActivity) {
		m_lockHandler.lock();
		if (m_handler == handlerActivity) {
			m_handler = null;
		}
		m_lockHandler.unlock();
	}

	/**
	 * Posts message to the current m_handler, or drops it when none is registered.
	 */
	private void safeSendMessage(Message message) {
		m_lockHandler.lock();
		if (m_handler != null) {
			m_handler.sendMessage(message);
		}
		m_lockHandler.unlock();
	}

	/**
	 * Sends arrayXml with command s32Cmd; arrayXml must not be null, since its length is read.
	 */
	public void reqTap(byte[] arrayXml, int s32Cmd) {
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMReqTap(m_s64NetManage, arrayXml, arrayXml.length, s32Cmd);
	}

	/**
	 * Entry point for every buffer received on the handle; bytes 0 to 31 are a prefix that all
	 * branches skip. The type at bytes 32 and 33 selects the binary-header, database-header or
	 * extended branch, while the byte at 32 and the last non-blank byte select JSON or XML.
	 * Buffers that match no branch are only logged.
	 */
	public void NMCallBack(byte[] arrayData) {
		LogUtil.d("NMCallBack Start");

		int s32Len = arrayData.length;
		int s32Type;
		try
		{
			// Little-endian 16-bit type from bytes 32 and 33: byte 32 = 0x34 and byte 33 = 0x12
			// give 0x1234. A buffer shorter than 34 bytes throws here and is dropped, which also
			// keeps the s32Len - 1 index below in range.
			s32Type = ((arrayData[33] & 0xFF) << 8) + arrayData[32];
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}

		// 末尾可能带有一个空白字符
		byte lastByte = arrayData[s32Len - 1];
		boolean bEndBlank = lastByte == ' ' || lastByte == '\n' || lastByte == '\t' || lastByte == '\r';
		// Index of the byte that must close a JSON or XML body. For a 100-byte buffer ending in
		// '\n' it is 98, otherwise 99; only one trailing blank is skipped.
		int s32LastIndex = bEndBlank ? s32Len - 2 : s32Len - 1;
		
		if (s32Type == MsgDefined.ALL_HEAD) {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					arrayData);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			ReverseDataInput dataInput = new ReverseDataInput(inputStream);
			try {

				// Skips the 32-byte prefix so that header.readObject starts at byte 32.
				StreamUtil.readStringGbk(dataInput, 32);

				Message message = new Message();
				StructHeader header = new StructHeader();
				header.readObject(dataInput);

				// The header command decides how the rest of the payload is decoded.
				switch (header.getCommand()) {
				case MsgDefined.CMD_R_SMOKE_SWITH:
				{
					message.what = MsgDefined.CMD_R_SMOKE_SWITH;
					StructSmokeSwitch stSmokeSwitch = new StructSmokeSwitch();
					stSmokeSwitch.readObject(dataInput);
					message.obj = stSmokeSwitch;
					safeSendMessage(message);
				}
					break;
				case MsgDefined.CMD_CTRL_SMOKE_SWITH:
				{
					message.what = MsgDefined.CMD_CTRL_SMOKE_SWITH;
					// The first int after the header is skipped; the second becomes arg1.
					dataInput.readInt();
					message.arg1 = dataInput.readInt();
					safeSendMessage(message);
				}
					break;
				case MsgDefined.CMD_R_DEV_PART_PARA:
					// The payload type is recognised only by its length, tried in this order, so
					// the first size that equals the header length wins. Length 4 means only a
					// result code. A struct reply sets arg1 to 0, and a matched reply carries the
					// length in arg2. If no size matches, the message still goes out with obj
					// null.
					if (header.getLength() == 4) {
						int s32Ret = dataInput.readInt();
						message.arg1 = s32Ret;
						message.arg2 = header.getLength();
					} else if (header.getLength() == StructWifiNetworkPara
							.getSize()) {
						StructWifiNetworkPara stNetworkPara = new StructWifiNetworkPara();
						stNetworkPara.readObject(dataInput);
						message.obj = stNetworkPara;
						message.arg1 = 0;
						message.arg2 = header.getLength();
					} else if (header.getLength() == StructNetworkPara.getSize()) {
						StructNetworkPara stNetworkPara = new StructNetworkPara();
						stNetworkPara.readObject(dataInput);
						message.obj = stNetworkPara;
						message.arg1 = 0;
						message.arg2 = header.getLength();
					} else if (header.getLength() == StructCameraVdaPara
							.getSize()) {
						StructCameraVdaPara stCameraVdaPara = new StructCameraVdaPara();
						stCameraVdaPara.readObject(dataInput);
						message.obj = stCameraVdaPara;
						message.arg1 = 0;
						message.arg2 = header.getLength();
					} else if (header.getLength() == StructCameraPara.getSize()) {
						StructCameraPara stCameraPara = new StructCameraPara();
						stCameraPara.readObject(dataInput);
						message.obj = stCameraPara;
						message.arg1 = 0;
						message.arg2 = header.getLength();
					}
					message.what = header.getCommand();
					safeSendMessage(message);
					break;
				case MsgDefined.CMD_R_DEV_INFO:
					// Decoded only when the length equals StructDeviceInfo.getSize(); otherwise
					// the message is sent with obj null and arg1 and arg2 left at 0.
					if (header.getLength() == StructDeviceInfo.getSize()) {
						StructDeviceInfo stDeviceInfo  = new StructDeviceInfo();
						stDeviceInfo.readObject(dataInput, StructDeviceInfo.getSize());
						message.obj = stDeviceInfo;
						message.arg1 = 0;
						message.arg2 = header.getLength();
					}
					message.what = header.getCommand();
					safeSendMessage(message);
					break;
				case MsgDefined.CMD_S_DEV_PART_PARA:
					// Set replies carry only a result int, which is passed as arg1.
					int s32Ret = dataInput.readInt();
					message.arg1 = s32Ret;
					message.what = header.getCommand();
					safeSendMessage(message);
					break;
				case MsgDefined.CMD_CMS_SMART_CTRL:
					// m_handler is read here without the lock; if none is registered, the payload
					// is not read at all. After 12 bytes are skipped, the result int goes to arg1.
					// The message is sent only when s32Len - 56 exceeds 7, that is when s32Len is
					// at least 64, so a 63-byte buffer is dropped.
					if (m_handler != null) {
						
						StreamUtil.readStringGbk(dataInput, 12);
						
						s32Ret = dataInput.readInt();
						
						message.arg1 = s32Ret;
						message.what = MsgDefined.CMD_CMS_SMART_CTRL;
						
						if(s32Len - 56 > 7)
						{
							safeSendMessage(message);
						}
					}
					break;
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				{
					// Decoded with the platform default charset, so offset 52 counts characters of
					// the decoded string, not bytes. The text from index 52 on is sent as obj.
					String strData = new String(arrayData);
					if (strData.length() < 52) {
						break;
					}
					message.what = MsgDefined.CMD_ANDROID_HOST_JSON;
					message.obj = strData.substring(52);
					safeSendMessage(message);
				}
					break;
				case MsgDefined.CMD_DEVICE_BIN:
				{
					// The record packet as the record screens write it (16 bytes, VoiceInfo, data)
					// follows the header.
					if (s32Len < 40) {
						break;
					}
					// Copies byte 40 to the end; a buffer of exactly 40 bytes gives an empty
					// array.
					message.what = MsgDefined.CMD_DEVICE_BIN;
					message.obj = Arrays.copyOfRange(arrayData, 40, s32Len);
					safeSendMessage(message);
				}
					break;
				case MsgDefined.CMD_DEVICE_BIN_NEW:
				{
					message.what = MsgDefined.CMD_DEVICE_BIN_NEW;
					// The text starts at byte 76 and leaves out the last 4 bytes: a 100-byte
					// buffer gives 20 bytes, indices 76 to 95. Buffers under 80 bytes are dropped,
					// and the kept bytes are decoded with the default charset.
					int s32TextLen = arrayData.length - 76 - 4;
					if (s32TextLen < 0) {
						break;
					}
					byte[] arrayText = new byte[s32TextLen];
					System.arraycopy(arrayData, 76, arrayText, 0, s32TextLen);
					message.obj = new String(arrayText);
					safeSendMessage(message);
				}
					break;

				default:
					LogUtil.d("CMD=" + header.getCommand());
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (s32Type == MsgDefined.DB_HEAD) {
			// Only the device-list reply is handled. It goes straight to m_areaHandler without
			// m_lockHandler and is dropped when no area handler is registered.
			LogUtil.d("DB_HEAD");
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					arrayData);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			ReverseDataInput dataInput = new ReverseDataInput(inputStream);
			StructHeaderDb stHeaderDb = new StructHeaderDb();
			try {
				StreamUtil.readStringGbk(dataInput, 32);
				stHeaderDb.readObject(dataInput);
				if (stHeaderDb.getCmd() == MsgDefined.CMD_DB_REQ_DEV_LIST) {
					StructDbReqDev stDbReqDev = new StructDbReqDev();
					stDbReqDev.readObject(dataInput);
					Message msg = new Message();
					msg.what = MsgDefined.CMD_DB_REQ_DEV_LIST;
					msg.obj = stDbReqDev;
					if (m_areaHandler != null) {
						m_areaHandler.sendMessage(msg);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// JSON 数据
		} else if (arrayData[32] == '{' && arrayData[s32LastIndex] == '}') {
			String strData = new String(arrayData);
			// Guards the substring below; the JSON text is everything from character 32 on.
			if (strData.length() < 32) {
				return;
			}
			String strJson = strData.substring(32);
			try {
				JSONObject obj = new JSONObject(strJson);
				// Each recognised name in the Function array stores a true flag. Other names are
				// ignored, and no flag is cleared here. A parse failure is logged, but the text is
				// still posted as CMD_JSON below.
				if (!obj.isNull("Function")) {
					JSONArray arrayFunction = obj.getJSONArray("Function");
					for (int i = 0; i < arrayFunction.length(); i++) {
						String function = (String) arrayFunction.get(i);
						LogUtil.dLong("function = " + arrayFunction.get(i));
						if ("Sms".equals(function)) {
							SharedPreferencesUtil.saveServeSms(true);
						} else if ("NbIot".equals(function)) {
							SharedPreferencesUtil.saveServeNbIot(true);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message message = new Message();
			message.obj = strJson;
			message.what = MsgDefined.CMD_JSON;
			safeSendMessage(message);
		}
		// xml 数据 汇报
		else if (arrayData[32] == '<' && arrayData[s32LastIndex] == '>') {
			// Recognised by '<' at byte 32 and '>' at the last non-blank byte; the whole buffer is
			// logged first.
			LogUtil.dLong(new String(arrayData));
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					arrayData);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			ReverseDataInput dataInput = new ReverseDataInput(inputStream);
			try {
				// The prefix is consumed before parsing, so the parser reads byteArrayInputStream
				// from byte 32 on.
				StreamUtil.readStringGbk(dataInput, 32);
				Document doc = XmlDevice.parseInStreamToDoc(byteArrayInputStream);
				if (doc == null) {
					LogUtil.d("Document is null");
					return;
				}
				String[] arrayLabels = XmlDevice.getXmlLabel(doc);
				// The third label names the reply and routes it. Documents with fewer than three
				// labels, or with an empty third label, are dropped.
				if (arrayLabels.length < 3 || TextUtils.isEmpty(arrayLabels[2])) {
					LogUtil.d("ArrayLabels is null or ArrayLabels.length < 3 !");
					return;
				}
				Message message = new Message();
				StructDocument stDocument = new StructDocument();
				stDocument.setDocument(doc);
				stDocument.setArrayLabels(arrayLabels);
				message.what = MsgDefined.CMD_XML;
				String strLabel = arrayLabels[2];
				// List replies are not posted directly; they are queued on TaskManage for
				// processing, with m_areaHandler as the target.
				if ("GetDevList".equals(strLabel)
						|| "GetAreaList".equals(strLabel)) {
					StructTask stTask = new StructTask();
					if ("GetAreaList".equals(strLabel)) {
						stTask.setCmd(TaskManage.CMD_PROCESS_AREA_LIST);
					} else {
						stTask.setCmd(TaskManage.CMD_PROCESS_DEV_LIST);
					}
					stTask.setStDocument(stDocument);
					stTask.setLabels(arrayLabels);
					stTask.setHandler(m_areaHandler);
					stTask.setWhat(message.what);
					TaskManage.getInstance().addTask(stTask);
				} else if ("GetJurisdiction".equals(strLabel)) {
					
					// Saves Jurisdiction only when Err is "00" and the value is longer than 65
					// characters, then always sends a JSON_SERVER_GET_FUNCTION request. No message
					// is posted for this label.
					HashMap<String, String> hashItem = XmlDevice.parseThird(doc);
					if("00".equals(XmlDevice.getStrValue(hashItem.get("Err")))){
						String strJurisdiction = XmlDevice.getStrValue(hashItem.get("Jurisdiction"));
						if(!TextUtils.isEmpty(strJurisdiction) && strJurisdiction.length() > 65){
							SharedPreferencesUtil.saveJurisdictionData(strJurisdiction);
						}
					}
					try {

						JSONObject jsonObj = new JSONObject();
						jsonObj.put("Cmd", MsgDefined.JSON_SERVER_GET_FUNCTION);
						jsonObj.put("Id", "");
						jsonObj.put("User", MaApplication.getAccount());
						jsonObj.put("Def",
								"JSON_SERVER_GET_FUNCTION");
						reqServerJson(jsonObj.toString().getBytes(),
								MsgDefined.CMD_CMS_JSON);

					} catch (Exception e) {
						e.printStackTrace();
					}

					
				}else {
					// Every other label is posted as CMD_XML with the StructDocument, and only
					// then does a Login reply trigger its follow-up.
					message.obj = stDocument;
					safeSendMessage(message);
					if ("Login".equals(strLabel)) {
						// On success, and only while the main thread is alive, auto authentication
						// registers server info; failing that, auto login broadcasts
						// ACTION_UPDATE_SERVER_INFO with RESULT_SUCCESS. With neither setting on,
						// nothing more happens.
						if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
							
							if (AppUtil.isAppMainThreadAlive()) {
								if (SharedPreferencesUtil.isAutoAuthentication()) {
									AppServerManager.getInstance().regServerInfo(
											SharedPreferencesUtil.getLoginCustomId());
								} else if (SharedPreferencesUtil.isAutoLogin()) {
									Intent intent = new Intent(
											"ACTION_UPDATE_SERVER_INFO");
									intent.putExtra(
											"IT_SERVER_INFO_UPDATE", ConstantDefined.RESULT_SUCCESS);
									MaApplication.getContext()
											.sendBroadcast(intent);
								}
								
							}
						} else {
							// 登录失败，通知应用退出登录
							Intent nologin = new Intent(
									"ACTION_APP_LOGOUT");
							nologin.putExtra("IT_DATA_KEY",
									R.string.login_no_login);
							MaApplication.getContext().sendBroadcast(nologin);
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		// 扩展命令应答
		else if(s32Type == MsgDefined.HEAD_FLAG_LARGE){
			// Only header command 0xCC80 is decoded, through a slice frame whose own command picks
			// the payload; other header commands are ignored.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					arrayData);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			ReverseDataInput dataInput = new ReverseDataInput(inputStream);
			 try
			 {
					StreamUtil.readStringGbk(dataInput, 32);

					Message message = new Message();
					StructHeader header = new StructHeader();
					header.readObject(dataInput);	
					
					if(header.getCommand() == 0xCC80)
					{
						StructExtMsgSliceFrame stSliceFrame = new StructExtMsgSliceFrame();
						stSliceFrame.readObject(dataInput);
						
						// The listed commands answer with a result int in arg1. 0xF0010014,
						// 0xF0010015 and 0xF001001A also carry a struct, which is read only when
						// that result is 0. Unlisted commands are dropped.
						switch (stSliceFrame.getCmd()) {
						case 0xF0010008:
						case 0xF0010009:
						case 0xF001000A:
						case 0xF001000C:
						case 0xF001000D:
						case 0xF001001B:
						case 0xF001001D:
						case 0xF0020000:
						case 0xF0020001:
							message.what = stSliceFrame.getCmd();
							message.arg1 = dataInput.readInt();
							safeSendMessage(message);
							break;
							
						case 0xF0010014:
							message.what = stSliceFrame.getCmd();
							message.arg1 = dataInput.readInt();
							if(message.arg1 == 0){
								StructAiInputImageSize struct = new StructAiInputImageSize();
								struct.readObject(dataInput);
								message.obj = struct;
							}
							safeSendMessage(message);
							break;
							
						case 0xF0010015:
							message.what = stSliceFrame.getCmd();
							message.arg1 = dataInput.readInt();
							if(message.arg1 == 0){
								StructFaceFeatureExtractResult struct = new StructFaceFeatureExtractResult();
								struct.readObject(dataInput);
								message.obj = struct;
							}
							safeSendMessage(message);
							break;
							
						case 0xF001001A:
							message.what = stSliceFrame.getCmd();
							message.arg1 = dataInput.readInt();
							if(message.arg1 == 0){
								StructBodyDetectAlarmConfig struct = new StructBodyDetectAlarmConfig();
								struct.readObject(dataInput);
								message.obj = struct;
							}
							safeSendMessage(message);
							break;
							
						case 0xF0030000:
							// The face database runs from byte 80 (32 + 8 + 24 + 16) to the end,
							// so a 200-byte buffer yields 120 bytes. These are parsed with
							// FaceDb.face_db.parseFrom before posting.
							int s32DbLen = arrayData.length - 32 - 8 - 24 - 16;
							byte[] arrayFaceDb = new byte[s32DbLen];
							System.arraycopy(arrayData, 80, arrayFaceDb, 0, s32DbLen);
						    
							message.what = stSliceFrame.getCmd();
							message.obj = FaceDb.face_db.parseFrom(arrayFaceDb);
							safeSendMessage(message);
							break;
							
						default:
							break;
						}
					}
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		}
		else {
			LogUtil.d("New data! ");
		}

		LogUtil.d("NMCallBack End");
	}

	public void reqGetNetworkPara(Handler handlerActivity) {
		// Stores handlerActivity as m_handler without the lock, so the reply that NMCallBack
		// decodes reaches the caller; the other reqGet methods do the same.
		m_handler = handlerActivity;
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMGetNetworkPara(m_s64NetManage);
	}

	public void reqSetNetworkPara(Handler handlerActivity,
			StructNetworkPara stNetwork) {
		// Unlike reqGetNetworkPara, this method does not call init, so the handle must already be
		// open.
		m_handler = handlerActivity;

		ByteArrayOutputStream baos = null;
		try {
			baos = stNetwork.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If serialisation throws, baos stays null and this call throws NullPointerException.
		NetCore.NMSetNetworkPara(m_s64NetManage, baos.toByteArray(),
				baos.size());
	}

	public void reqGetWifiNetworkPara(Handler handlerActivity) {
		m_handler = handlerActivity;
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMGetWifiNetworkPara(m_s64NetManage);
	}

	public void reqSetWifiNetworkPara(Handler handlerActivity,
			StructWifiNetworkPara stNetwork) {

		// Same pattern as reqSetNetworkPara: the handler is stored and the struct is serialised,
		// with no init.
		m_handler = handlerActivity;

		ByteArrayOutputStream baos = null;
		try {
			baos = stNetwork.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMSetWifiNetworkPara(m_s64NetManage, baos.toByteArray(),
				baos.size());
	}

	public void reqGetCameraVdaPara(Handler handlerActivity) {
		m_handler = handlerActivity;
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMGetCameraVdaPara(m_s64NetManage);
	}

	public void reqSetCameraVdaPara(Handler handlerActivity,
			StructCameraVdaPara stPara) {

		// Same pattern as reqSetNetworkPara; the handle must already be open.
		m_handler = handlerActivity;

		ByteArrayOutputStream baos = null;
		try {
			baos = stPara.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMSetCameraVdaPara(m_s64NetManage, baos.toByteArray(),
				baos.size());
	}

	public void reqGetCameraPara(Handler handlerActivity) {
		m_handler = handlerActivity;
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMGetCameraPara(m_s64NetManage);
	}

	public void reqSetCameraPara(Handler handlerActivity, StructCameraPara stPara) {

		// Same pattern as reqSetNetworkPara; the handle must already be open.
		m_handler = handlerActivity;

		ByteArrayOutputStream baos = null;
		try {
			baos = stPara.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}

		NetCore.NMSetCameraPara(m_s64NetManage, baos.toByteArray(), baos.size());
	}

	public void reqBin(byte[] arrayXml) {
		if (0 == m_s64NetManage) {
			init();
		}

		// Sends arrayXml as it is; its length is taken from the array.
		NetCore.NMReqBin(m_s64NetManage, arrayXml, arrayXml.length);
	}

	public void reqServerJson(byte[] arrayXml, int s32Cmd) {
		if (0 == m_s64NetManage) {
			init();
		}

		// NMCallBack also calls this for the GetJurisdiction follow-up; s32Cmd selects the
		// command.
		NetCore.NMReqServerJson(m_s64NetManage, arrayXml, arrayXml.length, s32Cmd);
	}

	public void reqJson(byte[] arrayXml) {
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMReqJson(m_s64NetManage, arrayXml, arrayXml.length);
	}

	public void reqDeviceJson(byte[] arrayXml) {
		if (0 == m_s64NetManage) {
			init();
		}
		
		// The control device type decides between the new JSON call, which gets 0 as its last
		// argument, and the old one. The request is logged either way.
		if(DeviceUtil.checkIsNewJson(MaApplication.getCtrlDevType())){
			NetCore.NMReqDeviceJsonNew(m_s64NetManage, arrayXml, arrayXml.length,0);
			LogUtil.e("reqNewDeviceJson:"+new String(arrayXml));
		}else {
			NetCore.NMReqDeviceJson(m_s64NetManage, arrayXml, arrayXml.length);
			LogUtil.e("reqDeviceJson:"+new String(arrayXml));
		}
	}
	
	public void reqDeviceJsonNew(byte[] arrayXml) {
		if (0 == m_s64NetManage) {
			init();
		}
		LogUtil.e("reqDeviceJsonNew:"+new String(arrayXml));
		
		// Always uses the new call, whatever the device type.
		NetCore.NMReqDeviceJsonNew(m_s64NetManage, arrayXml, arrayXml.length,0);
	}
	
	public void setCmsUserInfo(StructCmsUserInfo stCmsUserInfo){
		try {
			ByteArrayOutputStream baos = stCmsUserInfo.getByteArrayOutputStream();
			// Does not open the handle; a serialisation error is only logged and nothing is sent.
			NetCore.NMSetCmsUserInfo(m_s64NetManage, baos.toByteArray(), baos.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setDeviceId(String strUserId) {
		// Null or empty ids are ignored, and nothing is sent.
		if(TextUtils.isEmpty(strUserId)){
			return;
		}
		NetCore.NMSetDeviceInfo(m_s64NetManage, strUserId);
	}

	public void reqGetDevInfo(Handler handlerActivity) {
		m_handler = handlerActivity;
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMGetDevInfo(m_s64NetManage);
	}

	public void reqGetSmokeDevGroup(Handler handlerActivity) {
		m_handler = handlerActivity;
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMGetSmokeDevGroup(m_s64NetManage);
	}

	public void reqCtrlSmoke(int s32DevNo, int s32IsOpen) {
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMCtrlSmoke(m_s64NetManage, s32DevNo, s32IsOpen);
	}

	public void formatHdd() {
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMFromatHdd(m_s64NetManage);
	}

	public void setPtz(int s32Ch, int s32Cmd) {
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMSetPtz(m_s64NetManage, s32Ch, s32Cmd);
	}

	public void setEncrypt(boolean bIsOk) {
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMSetEncrypt(m_s64NetManage, bIsOk);
	}

	public void reqReqDeviceBin(byte[] arrayBin, int s32Len) {
		if (0 == m_s64NetManage) {
			init();
		}

		// s32Len is passed as given rather than taken from arrayBin, so the caller decides how
		// many bytes count.
		NetCore.NMReqDeviceBin(m_s64NetManage, arrayBin, s32Len);
	}

	public void reqReqXmlLogin(byte[] arrayXml) {
		if (0 == m_s64NetManage) {
			init();
		}

		NetCore.NMReqXmlLogin(m_s64NetManage, arrayXml, arrayXml.length);
	}

	
	/**************************************** 扩展命令 **************************************************************/
	public void reqGetBodyDetectAlarmConfig(Handler handler){
		
		// Extended commands share this shape: store the handler, serialise a request body, and
		// pass the command code as an int to NMReqExtCmd with 0 as the last argument, without
		// opening the handle.
		m_handler = handler;
		
		ByteArrayOutputStream baos = null;
		try {
			StructGetBodyDetectAlarmConfig stReq = new StructGetBodyDetectAlarmConfig();
			baos = stReq.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The hex literal is already a negative int; boxing it to Long sign-extends it, and
		// intValue gives back the same 32 bits.
		Long SdkAlarmCmd = new Long(0xF0000019);
		
		NetCore.NMReqExtCmd(m_s64NetManage, SdkAlarmCmd.intValue(), baos.toByteArray(), baos.size(), 0);
	}
	
	public void reqGetAiInputImageSize(Handler handler){
		m_handler = handler;
		
		ByteArrayOutputStream baos = null;
		try {
			// Reuses StructGetBodyDetectAlarmConfig as the request body; only the command code
			// differs from reqGetBodyDetectAlarmConfig.
			StructGetBodyDetectAlarmConfig stReq = new StructGetBodyDetectAlarmConfig();
			baos = stReq.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Long SdkAlarmCmd = new Long(0xF0000013);
		
		NetCore.NMReqExtCmd(m_s64NetManage, SdkAlarmCmd.intValue(), baos.toByteArray(), baos.size(), 0);
	}
	
	public void reqSetBodyDetectAlarmConfig(Handler handler,StructBodyDetectAlarmConfig stBodyDetectAlarmConfig){
		m_handler = handler;
		
		ByteArrayOutputStream baos = null;
		try {
			// The caller's config is serialised as the body of the set command.
			baos = stBodyDetectAlarmConfig.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Long SdkAlarmCmd = new Long(0xF000001A);
		
		NetCore.NMReqExtCmd(m_s64NetManage, SdkAlarmCmd.intValue(), baos.toByteArray(), baos.size(), 0);
	}
	
	public void reqGetExtractFaceFeature(Handler handler,StructExtMsgExtractFaceFeature stExtMsgExtractFaceFeature){
		m_handler = handler;
		
		ByteArrayOutputStream baos = null;
		try {
			// The caller's struct is serialised as the request body.
			baos = stExtMsgExtractFaceFeature.getByteArrayOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Long SdkAlarmCmd = new Long(0xF0000014);
		
		NetCore.NMReqExtCmd(m_s64NetManage, SdkAlarmCmd.intValue(), baos.toByteArray(), baos.size(), 0);
	}
	
	public void reqAiData(Handler handler,int s32Cmd,byte[] arrayData){
		m_handler = handler;
		
		// Sends arrayData as it is, under the command s32Cmd chosen by the caller; the Long round
		// trip leaves the value unchanged.
		Long SdkAlarmCmd = new Long(s32Cmd);
		NetCore.NMReqExtCmd(m_s64NetManage, SdkAlarmCmd.intValue(), arrayData, arrayData.length, 0);
	}

}
