package glnk.client;

import glnk.io.GlnkService;
import glnk.io.GlnkServiceProvider;

import java.util.HashMap;

/**
 * One data channel to a device, opened in the native io library on the client's GlnkService.
 * Everything it does runs in the native side; its context is handed to JNIDataAdapter and, through
 * DataChannelProvider, to the glnk.media sources. Results come back through those.
 */
public final class DataChannel {
	/**
	 * Zero until native_setup returns. getChannelContext gives it out afterwards.
	 */
	private long mNativeContext = 0;

	/**
	 * @param key the SDK's access key; every SDK caller passes 608714
	 */
	public DataChannel(GlnkClient client, int key) {
		// The service context is only readable through GlnkServiceProvider's protected provide, so
		// a private subclass is made to call it.
		mNativeContext = native_setup(new ServiceContext().get(key, client.getGlnkService()));
	}

	/**
	 * Exists only to reach the protected provide from outside glnk.io.
	 */
	private static class ServiceContext extends GlnkServiceProvider {
		long get(int key, GlnkService service) {
			return provide(key, service);
		}
	}

	/**
	 * Package-private: code outside glnk.client reaches it through DataChannelProvider.
	 */
	long getChannelContext() {
		return mNativeContext;
	}

	/**
	 * Takes the service context from GlnkServiceProvider. What it returns is kept as this
	 * channel's own native context.
	 */
	private native long native_setup(long serviceContext);

	public native int setMetaData(byte[] devId, byte[] usrName, byte[] usrPass, int streamType, int mode, int ctrlLevel);
	public native int setMetaData2(String account, int authMode, byte[] devId, byte[] devPass, int devType, int keepLiveInterval, int streamType);
	public native void setReconnectable(boolean bReconn);
	public native void setModeChangeable(boolean bModeChg);
	public native void setTimeout(int timeout);
	public native void setAliveInterval(int interval);
	public native void setAuthMode(int authMode);
	public native void setLongConnFlag(int flag);
	public native int start();
	public native void stop();
	public native void release();
	public native int getPlayBackVersion();
	public native HashMap<String, Object> getDeviceInfo();
	public native int startStream(int devLogin, int channelNum, int streamType);
	public native int stopStream();
	public native int switchStream(int streamId, int streamType);
	public native int sendData(byte[] data);
	public native int sendData(int typeId, byte[] data);
	public native int sendManuData(byte[] data);
	public native int keepliveReq();
	/** cmd 1 starts talking, 2 stops it. */
	public native int sendTalkCmd(int cmd);
	public native int sendTalkOfVideoData(int size, int type, byte[] data, int len);
	public native int sendAudioData(int datalen, byte[] data);
	public native int sendAudioDataByManu(byte[] lenStr, byte[] data);
	public native int sendAudioData2(byte[] data);
	public native boolean setSendAudioEnable(boolean enable);
	public native int setVideo2VideoBuffSize(int v, int v1);
	/** cmd: one of glnk.io.GlnkCode.PTZCMD. */
	public native int sendPTZCmd(int cmd, int value);
	/** Answers with JNIDataAdapter's onRemoteFileSearchItem for each file, then event 41. */
	public native int searchRemoteFile(long cliTime, int channelNo, int iBeginYear, int iBeginMonth, int iBeginDay, int iBeginHour, int iBeginMinute, int iBeginSecond,
			int iEndYear, int iEndMonth, int iEndDay, int iEndHour, int iEndMinute, int iEndSecond);
	/** Answers with onRemoteFileSearchItem2 for each file, then event 42. */
	public native int searchRemoteFile2(long cliTime, int channelNo, int iBeginYear, int iBeginMonth, int iBeginDay, int iBeginHour, int iBeginMinute, int iBeginSecond,
			int iEndYear, int iEndMonth, int iEndDay, int iEndHour, int iEndMinute, int iEndSecond);
	public native int remoteFileRequest(String strPlayInfo);
	public native int remoteFileRequest2(int channelNo, int alarmChannel, int fileType, int devPlayBackVersion, int fileLen, int streamIndex);
	public native int remoteFileCtrlRequest(int ctrl, int nPos, int nSpeed, int nOpenAudio);
	public native int remoteFileCtrlRequest2(int ctrl, int nPos, int value2, int value3);
	public native int PanoFileDownload(String strFileName);
	public native int changeLoginPasswd(String oldPass, String newPass, String usrName, byte[] type);
	public native int changeLockPasswd(String oldPass, String newPass, byte[] type);
	public native int optLockReq(int optType, String oldPass, int startSec, int endSec, byte[] type);
}
