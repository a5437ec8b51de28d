package glnk.io;

import android.content.Context;

import java.util.ArrayList;

/**
 * Java front of the glnk io service in the native library that glnk.client.GlnkClient loads:
 * one per process, holding the account, the device GIDs and the native service that channels and
 * searchers are opened on (see GlnkServiceProvider). Device status changes come back from the
 * native side through onDeviceStatusChanged.
 */
public final class GlnkService {
	/** Whether the native libraries loaded; GlnkClient.supported() copies its own result here. */
	public static boolean bSpported = true;
	/**
	 * Guarded by the class lock: getInstance and release both synchronize on GlnkService.class.
	 */
	private static GlnkService instance = null;
	/** Native service context, handed out by GlnkServiceProvider. */
	long mNativeContext = 0;
	private OnDeviceStatusChangedListener mListener = null;

	public static synchronized GlnkService getInstance() {
		// Created lazily, so native_setup runs only once someone asks for the service.
		if (instance == null) instance = new GlnkService();
		return instance;
	}

	private GlnkService() {
		mNativeContext = native_setup();
	}

	/** Frees the native service; the next getInstance() makes a new one. */
	public void release() {
		native_release();
		synchronized (GlnkService.class) {
			// Clearing the instance lets the next getInstance() run native_setup again.
			instance = null;
		}
	}

	public void setOnDeviceStatusChangedListener(OnDeviceStatusChangedListener listener) {
		// Only one listener is kept. Setting another replaces it, and null drops the callbacks.
		mListener = listener;
	}

	/** Called by the native side when a device added with addGID goes on or off line. */
	private void onDeviceStatusChanged(String gid, int status) {
		// Private but called from the native side by name, so renaming it or changing its
		// signature breaks the callback.
		if (mListener != null) mListener.onChanged(gid, status);
	}

	/**
	 * Called only from the constructor. Its result is the context GlnkServiceProvider hands out.
	 */
	private native long native_setup();
	private native void native_release();

	public static native String getGlnkIOVersion();
	public native String getGlnkBuildDate();
	public native void init(Context appCtx, String app, String key, String secret, int rfu, int lang);
	public native void setAppKey(String appKey);
	public native void setDoubleAudio(boolean bDouble);
	public native int getDevLbsSvrTime(String devId);
	public native void setAccountInfo(String account, String password, String servInfo, int vasSuid);
	public native void setAccountInfo(String account, String password, String servInfo);
	public native void setAInfoAgain(String account, String password, String servInfo, int vasSuid);
	public native ArrayList<String> getAccountGidList();
	public native int getAuthResult();
	public native void setLanConnType(int type);
	public native int start();
	public native int addGID(String gid, String devPassword, short devChannelNums, short nAlarmChannels);
	public native String encStAuthInfoStr(String app, String usr, String pwd, String userPass, int devId, int comId, int cliConfig);
	public native String encStAuthPwdInfoStr(String app, String usr, String pwd, String newPwd);
	public native String decStAuthInfoStr(String str, int encType);
	public native void addVasId(int vasId);
	public native void setSdkLan(boolean isTaiWan);
	public native void setSdkLan2(int lang);
	public native void setEncPaswdType(int type);
	public native void setDevEncType(String devId, int type);
	public native String getGoosvrIp(String goosvr);
	public native String parseAlarmInfo(String alarmInfo);
	public native void setPrintFlag(int bPrint);
	public native void setFwdFlag(int nForward);
	public native void setFwdType(int nFwdType);
	public native int setCliLbsType(int ltCli);
	public native int setNeedKeepHole(boolean needKeepHole);
	/** @param period milliseconds between automatic status queries */
	public native int setStatusAutoUpdate(boolean bAuto, int period);
}
