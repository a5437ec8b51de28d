/*
 * Starts and tears down the app's network session. setup() fills the cached area and device lists
 * from the local database and initializes the native SDK. It then queues a login request on
 * TaskDispatcher and, when P2P is configured, opens two P2P managers and registers devices on a
 * background thread. destroy() reverses this: it halts the dispatcher, captures and resets the
 * native handles held by the manager singletons, stops and closes those handles, and only then
 * uninitializes the SDK. The captured handle values are the only remaining references once the
 * singletons are reset, so they must be read first.
 */
package com.seldeto.manage;

import android.text.TextUtils;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.NetCore;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;

public class NetProcess {

	public static void setup() {
		// NCSdkInit runs before regLogin, which hands the server info to NetManage and queues the
		// login request.
		initData();
		NetCore.NCSdkInit();
		regLogin();
		// update the P2p data
		initP2P();
	}

	public static void initP2P() {
		// Without P2P configured, neither P2P manager is opened and no device is registered.
		if (SharedPreferencesUtil.isHaveP2p()) {
			new ThreadUpdate().start();
		}
	}

	private static void initData() {
		MaDataBase dataBase = new MaDataBase();
		// Every user type loads the main area and device lists; USER_AREA and USER_STEWARD also
		// load the sub-area and sub-device lists. A list that is already set is kept, so repeated
		// calls read the database only for the lists still missing.
		switch (SharedPreferencesUtil.getUserType()) {
		case TapDefined.USER_SUPPER:
		case TapDefined.USER_OPERAT:
		case TapDefined.USER_ALARM:
		case TapDefined.USER_TERMINAL:
		case TapDefined.USER_DEVICE:
		case TapDefined.USER_TESTER:
		case TapDefined.USER_NORMAL:
			if (MaApplication.getMainAreaList() == null) {
				MaApplication.setMainAreaList(dataBase.fetchAreaAllData());
			}
			if (MaApplication.getMainDevList() == null) {
				MaApplication.setMainDevList(dataBase.fetchDeviceAllData());
			}
			break;

		case TapDefined.USER_AREA:
		case TapDefined.USER_STEWARD:
			if (MaApplication.getMainAreaList() == null) {
				MaApplication.setMainAreaList(dataBase.fetchAreaAllData());
			}
			if (MaApplication.getMainDevList() == null) {
				MaApplication.setMainDevList(dataBase.fetchDeviceAllData());
			}
			if (MaApplication.getSubAreaList() == null) {
				MaApplication.setSubAreaList(dataBase.fetchSubAreaAllData());
			}
			if (MaApplication.getSubDevList() == null) {
				MaApplication.setSubDevList(dataBase.fetchSubDeviceAllData());
			}
			break;
		default:
			if (MaApplication.getMainAreaList() == null) {
				MaApplication.setMainAreaList(dataBase.fetchAreaAllData());
			}
			if (MaApplication.getMainDevList() == null) {
				MaApplication.setMainDevList(dataBase.fetchDeviceAllData());
			}
			break;
		}
	}

	public static void regLogin() {
		StructNetInfo stNetInfo = new StructNetInfo();
		// Server address and port come from stored preferences, and NetManage receives them before
		// the login task is queued.
		stNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		stNetInfo.setPort(SharedPreferencesUtil.getRegPort());
		NetManage.getSingleton().setNetInfo(stNetInfo);

		// Each value is wrapped by the XmlDevice setter that matches its type (string, password,
		// s32 or boolean) before it goes into the label map.
		String strIdentityId = XmlDevice.setStrValue(AppUtil.getDeviceUuid());
		HashMap<String, String> mapLabel = new HashMap<String, String>();
		mapLabel.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
		mapLabel.put("Psw", XmlDevice.setPwdValue(SharedPreferencesUtil.getPassword()));
		mapLabel.put("RegType", XmlDevice.setStrValue("android"));
		mapLabel.put("IdentityId", strIdentityId);
		mapLabel.put("Pem", XmlDevice.setS32Value(AppUtil.getPushNum()));
		mapLabel.put("Uuid", XmlDevice.setStrValue(AppUtil.getPushToken()));
		mapLabel.put("PushEn", XmlDevice.setBolValue(SharedPreferencesUtil.isPushSwitch()));
		mapLabel.put("LangCode", XmlDevice.setS32Value(AppUtil.getLanguageCode()));

		// Nothing is sent here: TaskDispatcher's worker thread later builds the XML from these
		// labels and the R.array.Login resource and sends it through NetManage.
		StructTask stTask = new StructTask();
		stTask.setCmd(TaskDispatcher.CMD_LOGIN);
		stTask.setSecondLabel("Pat");
		stTask.setThirdLabel("Login");
		stTask.setMapLabel(mapLabel);
		stTask.setResId(R.array.Login);
		TaskDispatcher.getInstance().addTask(stTask);
	}

	public static void destroy() {
		// Stopping first wakes the dispatcher's worker and ends its loop, and clear() then drops
		// tasks it has not yet taken.
		TaskDispatcher.getInstance().stop();
		TaskDispatcher.getInstance().clear();
		// The handle is read before resetManage so that its value is still available to pass to
		// ThreadDestroy.
		long s64NetManage = NetManage.getSingleton().getManageEx();
		ThreadDestroy threadDestroy;
		// The P2P managers are opened only when P2P is configured, so otherwise zero is passed and
		// ThreadDestroy skips them.
		if (SharedPreferencesUtil.isHaveP2p()) {
			long s64NetManageAll = NetManageAll.getSingleton().getManageAll();
			long s64NetManageDorvoBex = NetManageDorvoBex.getSingleton().getManageAll();
			NetManage.getSingleton().resetManage();
			NetManageAll.getSingleton().resetManageAll();
			NetManageDorvoBex.getSingleton().resetManageAll();
			threadDestroy = new ThreadDestroy(s64NetManage, s64NetManageAll, s64NetManageDorvoBex);
		} else {
			NetManage.getSingleton().resetManage();
			threadDestroy = new ThreadDestroy(s64NetManage, 0, 0);
		}
		// The handles are stopped and closed on this thread, so NCSdkUnInit() runs only after
		// they are, and before a new login can start the SDK again.
		threadDestroy.run();
		NetCore.NCSdkUnInit();
	}

	public static class ThreadUpdate extends Thread {
		/**
		 * Field initializers run before the constructor body, so the device list is captured when
		 * the thread object is created, not when run() starts.
		 */
		List<HashMap<String, Object>> s_listMapMainDevice = MaApplication.getCtrlDevList();

		/**
		 * Runs on the creating thread: both P2P managers are opened, pointed at their servers and
		 * started before run() adds any device to them.
		 */
		ThreadUpdate() {
			NetManageAll.getSingleton().openHandle();
			NetManageAll.getSingleton().setServer(SharedPreferencesUtil.getP2pAddress());
			NetManageAll.getSingleton().startRun();

			NetManageDorvoBex.getSingleton().openHandle();
			NetManageDorvoBex.getSingleton().setServer("p2p.example");
			NetManageDorvoBex.getSingleton().startRun();
		}

		@Override
		public void run() {
			for (int i = 0; i < s_listMapMainDevice.size(); i++) {
				HashMap<String, Object> mapDevice = s_listMapMainDevice.get(i);
				String strDevId = (String) mapDevice.get("P2pId");
				// Only IDs longer than 8 characters that also start with the stored P2P flag are
				// added; empty or shorter IDs are skipped without a log line.
				if (!TextUtils.isEmpty(strDevId) && strDevId.length() > 8) {
					if (strDevId.startsWith(SharedPreferencesUtil.getP2pFlag())) {
						NetManageAll.getSingleton().addDevice(strDevId, (String) mapDevice.get("P2pUserPwd"));
					} else {
						LogUtil.d("No starts With p2p Flag");
					}
				}
				// The check follows the add, so indices 0 through 17 are processed, which is at
				// most 18 devices per loop.
				if (i > 16) {
					break;
				}
			}

			for (int i = 0; i < s_listMapMainDevice.size(); i++) {
				HashMap<String, Object> mapDevice = s_listMapMainDevice.get(i);
				String strDevId = (String) mapDevice.get("DevId");
				// This loop picks devices by their parsed type rather than by P2pId, and registers
				// each one with a fixed server string and 0 as the last argument.
				long s64DevType = XmlDevice.changeStrToS64((String) mapDevice.get("DevType"));
				boolean bIsDorvoBex = DeviceUtil.checkIsDorvoBex(s64DevType);
				if (bIsDorvoBex && !TextUtils.isEmpty(strDevId)) {
					NetManageDorvoBex.getSingleton().addDevice(strDevId, (String) mapDevice.get("P2pUserPwd"),
							"p2p.example", 0);
				}
				if (i > 16) {
					break;
				}
			}
		}
	}

	public static class ThreadDestroy extends Thread {
		/**
		 * Zero in any of these fields means that handle was not opened, and run() skips it.
		 */
		long m_s64NetManageBase;
		long m_s64NetManageAllBase;
		long m_s64NetManageDorvoBexBase;

		ThreadDestroy(long s64NetManage, long s64NetManageAll, long s64NetManageDorvoBex) {
			m_s64NetManageBase = s64NetManage;
			m_s64NetManageAllBase = s64NetManageAll;
			m_s64NetManageDorvoBexBase = s64NetManageDorvoBex;
		}

		/**
		 * Stops and closes each non-zero handle. Stop always comes before close for each handle.
		 */
		@Override
		public void run() {
			if (0 != m_s64NetManageBase) {
				NetCore.NMStopRun(m_s64NetManageBase);
				NetCore.NMCloseHandle(m_s64NetManageBase);
			}
			if (0 != m_s64NetManageAllBase) {
				NetCore.NAStopRun(m_s64NetManageAllBase);
				NetCore.NACloseHandle(m_s64NetManageAllBase);
			}
			if (0 != m_s64NetManageDorvoBexBase) {
				NetCore.NAStopRun(m_s64NetManageDorvoBexBase);
				NetCore.NACloseHandle(m_s64NetManageDorvoBexBase);
			}
		}
	}
}
