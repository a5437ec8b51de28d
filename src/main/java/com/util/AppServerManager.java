/*
 * Looks up the server-info record by sending one XML request to each candidate login address, and
 * stores the fields of the first successful reply. The record holds the registration and push
 * addresses, plus optional third-party, update and ad server settings. regServerInfo builds and
 * caches the request body, starts a 5-second Timer and opens one NetOtManage per target. Replies
 * come back through m_handler, which writes the values to SharedPreferencesUtil, points NetManage
 * at the new registration server and broadcasts ACTION_UPDATE_SERVER_INFO with success or fail;
 * AuthTimeoutTask broadcasts timeout instead. m_bIsLoading gates all of this, and close() must run
 * before another request can start.
 */
package com.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.def.AppDefined;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetOtManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class AppServerManager {

	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static AppServerManager g_instance;
	/**
	 * True from regServerInfo until close() or the timeout; a second regServerInfo while it is
	 * true returns at once, and late replies are dropped.
	 */
	private boolean m_bIsLoading;

	/**
	 * Custom id that the cached m_date was built for.
	 */
	private int m_s32CustomId;
	/**
	 * Cached request bytes, reused while the custom id stays the same.
	 */
	private byte[] m_date;
	/**
	 * Every connection opened for the current request; all of them are closed together on reply,
	 * failure or timeout.
	 */
	private List<NetOtManage> m_listNetOtManage;

	private Timer m_timerAuth;
	private AuthTimeoutTask m_timeoutTaskAuth;

	/**
	 * Double-checked creation that locks on TaskDispatcher.class, not on this class.
	 */
	public static AppServerManager getInstance() {
		if (g_instance == null) {
			synchronized (TaskDispatcher.class) {
				if (g_instance == null) {
					g_instance = new AppServerManager();
				}
			}
		}
		return g_instance;
	}

	@SuppressLint("HandlerLeak")
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only CMD_XML is handled, and false is always returned.
			switch (msg.what) {
				// XML reply from the server
				case MsgDefined.CMD_XML:
					// Drops replies that arrive after close(), such as a second address answering
					// after the first one already succeeded.
					if (m_bIsLoading) {
						StructDocument structDoc = (StructDocument) msg.obj;
						Document document = structDoc.getDocument();
						String[] arrayLabels = structDoc.getArrayLabels();
						// The last label names the reply type; any type other than ServerInfo is
						// ignored.
						if ("ServerInfo".equals(arrayLabels[arrayLabels.length - 1])) {
							if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
								HashMap<String, String> mapData = XmlDevice.parseThird(document);
								String sAdress = XmlDevice.getStrValue(mapData.get("RegIp"));
								// With an empty RegIp nothing is saved, broadcast or closed, so
								// the request stays pending until AuthTimeoutTask fires.
								if (!TextUtils.isEmpty(sAdress)) {
									int s32Port = XmlDevice.getS32Value(mapData.get("RegPort"));
									String sPushIp = XmlDevice.getStrValue(mapData.get("PushIp"));
									int s32PushPort = XmlDevice.getS32Value(mapData.get("PushPort"));
									SharedPreferencesUtil.saveRegAddress(sAdress);
									SharedPreferencesUtil.saveRegPort(s32Port);
									SharedPreferencesUtil.savePushIp(sPushIp);
									SharedPreferencesUtil.savePushPort(s32PushPort);
									SharedPreferencesUtil.saveLoginServer(m_s32CustomId, sAdress, s32Port, sPushIp, s32PushPort);
									// Optional keys overwrite stored values only when present, so
									// a reply without them keeps the earlier settings.
									if(mapData.containsKey("TrdPartySvrIp")){
										SharedPreferencesUtil.saveTrdPartySvrIp(XmlDevice.getStrValue(
														mapData.get("TrdPartySvrIp")));
									}
									if(mapData.containsKey("TrdPartySvrPort")){
										SharedPreferencesUtil.saveTrdPartySvrPort(
												XmlDevice.getS32Value(
														mapData.get("TrdPartySvrPort")));
									}
									if(mapData.containsKey("EncrptEnable")){
										SharedPreferencesUtil.saveSetEncrypt(XmlDevice.getBolValue(mapData.get("EncrptEnable")));
									}
									if(mapData.containsKey("UpdateSvrIp")){
										SharedPreferencesUtil.saveUpdateSvrIp(XmlDevice.getStrValue(
												mapData.get("UpdateSvrIp")));
									}
									if(mapData.containsKey("UpdateSvrPort")){
										SharedPreferencesUtil.saveUpdateSvrPort(
												XmlDevice.getS32Value(
														mapData.get("UpdateSvrPort")));
									}
									if(mapData.containsKey("Need2ShowAd")){
										SharedPreferencesUtil.saveIsShowAd(XmlDevice.getS32Value(mapData.get("Need2ShowAd")));
									}
									if(mapData.containsKey("AdSvrDName")){
										SharedPreferencesUtil.saveAdSvrIp(XmlDevice.getStrValue(
												mapData.get("AdSvrDName")));
									}
									if(mapData.containsKey("AdSvrPort")){
										SharedPreferencesUtil.saveAdSvrPort(
												XmlDevice.getS32Value(
														mapData.get("AdSvrPort")));
									}
									if(mapData.containsKey("AdSvrPath")){
										SharedPreferencesUtil.saveAdSvrPath(XmlDevice.getStrValue(
												mapData.get("AdSvrPath")));
									}
									// From here on, NetManage talks to the registration server
									// given in the reply.
									StructNetInfo structNetInfo = new StructNetInfo();
									structNetInfo.setDomain(sAdress);
									structNetInfo.setPort(s32Port);
									NetManage.getSingleton().setNetInfo(structNetInfo);
									Intent intent = new Intent("ACTION_UPDATE_SERVER_INFO");
									intent.putExtra("IT_SERVER_INFO_UPDATE", ConstantDefined.RESULT_SUCCESS);
									MaApplication.getContext().sendBroadcast(intent);
									// Ends loading, so replies from the other addresses are
									// ignored; it also cancels the pending timeout.
									close();
								}
							} else {
								// On a failed reply, the Err code is shown as a tip and a fail
								// result is broadcast before closing.
								HashMap<String, String> mapData = XmlDevice.parseThird(document);
								String sErr = XmlDevice.getStrValue(mapData.get("Err"));
								ToastUtil.showTips(DeviceUtil.getCmdResultString(sErr));
								Intent intent = new Intent("ACTION_UPDATE_SERVER_INFO");
								intent.putExtra("IT_SERVER_INFO_UPDATE", ConstantDefined.RESULT_FAIL);
								MaApplication.getContext().sendBroadcast(intent);
								close();
							}

						}
					}
					break;
			}
			return false;
		}
	});

	public void regServerInfo(int s32CustomId) {
		if (m_bIsLoading) {
			return;
		}
		m_bIsLoading = true;
		// Clears any leftover timer before scheduling a new one.
		stopTimer();
		// The list is created on the first call; later calls close the previous connections first.
		if(m_listNetOtManage == null){
			m_listNetOtManage = new ArrayList<>();
		}else{
			closeOtManage();
		}
		m_timerAuth = new Timer();
		m_timeoutTaskAuth = new AuthTimeoutTask();
		// After 5 seconds without close(), AuthTimeoutTask reports a timeout.
		m_timerAuth.schedule(m_timeoutTaskAuth, 5 * 1000);
		// The body is rebuilt only when the cache is empty or the id changed. For example, calling
		// with 3 and then 3 again reuses it, while a later call with 5 rebuilds it.
		if(m_date == null  || m_date.length == 0 || m_s32CustomId != s32CustomId){
			m_s32CustomId = s32CustomId;
			HashMap<String, String> xmlData = new HashMap<>();
			xmlData.put("CustomId", XmlDevice.setS32Value(m_s32CustomId));
			m_date = XmlDevice.setSimplePara("Pat", "ServerInfo", xmlData, R.array.ServerInfo);
		}
		// If the saved login address is not a built-in one, only that address is queried.
		// Otherwise every built-in address is queried with the port at the same index, so
		// LOGIN_PORT must be at least as long as LOGIN_ADDRESS.
		if(AppUtil.checkEditAddress()){
			NetOtManage netOtManage = new NetOtManage();
			StructNetInfo structNetInfo = new StructNetInfo();
			structNetInfo.setDomain(SharedPreferencesUtil.getLoginAddress());
			structNetInfo.setPort(SharedPreferencesUtil.getLoginPort());
			netOtManage.setNetInfo(structNetInfo);
			netOtManage.reqXmlTap(m_handler, m_date, TapDefined.CMD_SERVER_INFO);
			m_listNetOtManage.add(netOtManage);
		}else{
			for (int i = 0; i < AppDefined.LOGIN_ADDRESS.length; i++) {
				NetOtManage netOtManage = new NetOtManage();
				StructNetInfo structNetInfo = new StructNetInfo();
				structNetInfo.setDomain(AppDefined.LOGIN_ADDRESS[i]);
				structNetInfo.setPort(AppDefined.LOGIN_PORT[i]);
				netOtManage.setNetInfo(structNetInfo);
				netOtManage.reqXmlTap(m_handler, m_date, TapDefined.CMD_SERVER_INFO);
				m_listNetOtManage.add(netOtManage);
			}
		}
	}

	private void stopTimer(){
		if (m_timerAuth != null) {
			m_timerAuth.cancel();
			m_timerAuth = null;
		}
		if (m_timeoutTaskAuth != null) {
			m_timeoutTaskAuth.cancel();
			m_timeoutTaskAuth = null;
		}
	}

	/**
	 * Closes each connection and then empties the list, so a repeat call does nothing.
	 */
	private void closeOtManage(){
		if(m_listNetOtManage != null){
			for (int i = 0; i < m_listNetOtManage.size(); i++) {
				m_listNetOtManage.get(i).close();
			}
			m_listNetOtManage.clear();
		}
	}

	public void close(){
		m_bIsLoading = false;
		stopAuthTimeTask();
		closeOtManage();
	}

	private void stopAuthTimeTask(){
		if (m_timeoutTaskAuth != null) {
			m_timeoutTaskAuth.cancel();
			m_timeoutTaskAuth = null;
		}
		if (m_timerAuth != null) {
			m_timerAuth.cancel();
			m_timerAuth = null;
		}
	}

	/**
	 * Runs on the Timer thread; it checks m_bIsLoading first, so a reply that already called
	 * close() prevents a second broadcast.
	 */
	class AuthTimeoutTask extends TimerTask {
		public void run() {
			if (m_bIsLoading) {
				m_bIsLoading = false;
				closeOtManage();
				Intent intent = new Intent("ACTION_UPDATE_SERVER_INFO");
				intent.putExtra("IT_SERVER_INFO_UPDATE", ConstantDefined.RESULT_TIMEOUT);
				MaApplication.getContext().sendBroadcast(intent);
			}
		}
	}

}
