/*
 * Wraps one native data channel as the client-side handle for a single device connection.
 * Configuration, start and stop, talk, audio, PTZ, recording search, playback, stream switching,
 * and password or lock requests mostly forward to the DataChannel and return its result code. When
 * built from a callback, the object creates its own channel on the client singleton plus a
 * JNIDataAdapter paired with the callback, and release frees both. When built from an existing
 * DataChannel, it only borrows that channel and release leaves it alone. Successful
 * playback-control requests are also mirrored to an optional GlnkDataSource so that local playback
 * stays in step.
 */
package glnk.client;

import glnk.media.GlnkDataSource;

import java.util.HashMap;

/**
 * Glnk数据通道
 */
public final class GlnkChannel {
	public static final String KEY_CHANNELS = "channelNum";		//通道数
	public static final String KEY_NAME = "name";				//通道名称
	public static final String KEY_COMID = "comid";
	public static final String KEY_RESERVE1 = "reserve1";		//保留字段1
	public static final String KEY_RESERVE2 = "reserve2";		//保留字段2
	public static final String KEY_PRODUCTID = "productId";	//产品ID
	/**
	 * The wrapped native channel. For an owned channel, release sets it to null, after which every
	 * forwarding method throws NullPointerException.
	 */
	private DataChannel mChannel = null;
	/**
	 * Non-null only after the callback constructor, and released together with the channel.
	 */
	private JNIDataAdapter dataAdapter = null;
	/**
	 * True when this object created the channel and so must free it in release; false for a
	 * borrowed channel.
	 */
	private boolean ownChennel = true;
	/**
	 * Optional local playback target. When it is null, successful playback-control requests are
	 * not mirrored.
	 */
	private GlnkDataSource source = null;

	/**
	 * 构造
	 */
	public GlnkChannel(DataChannel channel){
		// Borrows a channel the caller owns, so release will leave it untouched and no adapter is
		// created.
		mChannel = channel;
		ownChennel = false;
		source = null;
	}
	public GlnkChannel(IDataSourceForJava callback){
		// Creates a private channel on the client singleton. getInstance returns null when the
		// native libraries failed to load.
		mChannel = new DataChannel(GlnkClient.getInstance(), 608714);
		dataAdapter = new JNIDataAdapter(callback ,mChannel);
		ownChennel = true;
	}

	public DataChannel getChannel(){
		return mChannel;
	}

	public int setMetaData(String devId, String usrName, String usrPass ,int devType, int keepLiveInterval, int streamType){
		// Converts the strings with the platform default charset, so a null argument throws
		// NullPointerException before the native call. The byte-array overload below skips this
		// conversion.
		return mChannel.setMetaData(devId.getBytes(), usrName.getBytes(), usrPass.getBytes(), devType, keepLiveInterval, streamType);
	}

  public int setMetaData(byte[] devId, byte[] usrName, byte[] usrPass ,int devType, int keepLiveInterval, int streamType){
    return mChannel.setMetaData(devId, usrName, usrPass, devType, keepLiveInterval, streamType);
  }


	public int setMetaData2(String account, int authMode, String devId, String devPass ,int devType, int keepLiveInterval, int streamType){
		// Only devId and devPass are converted to bytes; account goes through as a String.
		return mChannel.setMetaData2(account, authMode, devId.getBytes(), devPass.getBytes(), devType, keepLiveInterval, streamType);
	}

	/**
	 * 设置是否重新连接
	 */
	public void setReconnectable(boolean bReconn){mChannel.setReconnectable(bReconn); }
	/**
	 * 设置glnkSource,以便停止本地播放功能
	 */
	public void setGlnkSource(GlnkDataSource source) {
		this.source = source;
	}
	/**
	 * 设置是否可以切换传输模式
	 */
	public void setModeChangeable(boolean bModeChg) {
		mChannel.setModeChangeable(bModeChg);
	}
	/**
	 * 设置链接超时时间
	 * @param timeout 单位：毫秒
	 */
	public void setTimeout(int timeout) {mChannel.setTimeout(timeout);}
	/**
	 * 设置设置保活间隔时间
	 * @param interval 单位：秒
	 */
	public void setAliveInterval(int interval) {  mChannel.setAliveInterval(interval);	}
	/**
	 * 设置用户权限模式
	 */
	public void setAuthMode(int authMode) {
		mChannel.setAuthMode(authMode);
	}
	/**
	 * 开启新通道,用来启动stun过程
	 */
	public int start(){	return mChannel.start(); }
	
	public int getPlayBackVersion() { return mChannel.getPlayBackVersion(); }
	/**
	 * 发手机采集的声音
	 */
	public int sendTalkOfVideoData(int size,byte[] data,int len){	return mChannel.sendTalkOfVideoData(size, 0, data, len); }
	/**
	 * 关闭数据通道
	 */
	public void stop(){ mChannel.stop(); }
	
	/**
	 * 获取 设备主动上传属性
	 */
	public HashMap<String, Object> getDeviceInfo(){ return mChannel.getDeviceInfo(); }
	
	public void release(){
		// For a borrowed channel nothing happens, so release is a no-op after the DataChannel
		// constructor.
		if(ownChennel == true){
			// Frees the channel before the adapter and then clears both references, so this object
			// cannot be used after release.
			mChannel.release();
			dataAdapter.release();
			dataAdapter = null;
			mChannel = null;
		}
	}
	/**
	 * 发送数据
	 */
	public int sendData(byte[] data){	 return mChannel.sendData(data);  }
	public int sendData(int typeId ,byte[] data){ return mChannel.sendData(typeId, data);  }
	public int sendManuData(byte[] data){
		return mChannel.sendManuData(data);
	}
	public int keepliveReq(){	return mChannel.keepliveReq();}
	/**
	 * Talk command 1 starts the talk session and command 2 stops it. Both return the channel's
	 * result code.
	 */
	public int startTalking(){  return mChannel.sendTalkCmd(1);  }
	public int stopTalking(){	return mChannel.sendTalkCmd(2); }
	public int sendAudioData(int datalen,byte[] data){	return mChannel.sendAudioData(datalen, data); }
	public int sendAudioDataByManu(byte[] lenStr , byte[] data){	return mChannel.sendAudioDataByManu(lenStr, data); }
	/** 发送音频数据
	 */
	public int sendAudioData2(byte[] data){ return mChannel.sendAudioData2(data); }
	public int setVideo2VideoBuffSize(int v, int v1) {
		return mChannel.setVideo2VideoBuffSize(v, v1);
	}
	public int sendPTZCmd(int PTZCmd,int PTZValue){	return mChannel.sendPTZCmd(PTZCmd, PTZValue); }

	//按时间录像文件查询
	public int searchRemoteFile(long cliTIme,int ChannelNo,
			int iBeginYear,int iBeginMonth,int iBeginDay,
			int iBeginHour,int iBeginMinute,int iBeginSecond,
			int iEndYear,int iEndMonth,int iEndDay,
			int iEndHour,int iEndMinute,int iEndSecond){
		return 	mChannel.searchRemoteFile(cliTIme, ChannelNo,
				                                iBeginYear,  iBeginMonth, iBeginDay,
				                                iBeginHour,  iBeginMinute,iBeginSecond,
				                                iEndYear,        iEndMonth,  iEndDay,
				                                iEndHour,        iEndMinute,  iEndSecond			
		);
	}
	//按小时范围查询录像文件，从开始小时的0分0秒到结束小时的59分59秒
	public int searchRemoteFile(long cliTIme,int ChannelNo,
			int iBeginYear,int iBeginMonth,int iBeginDay,int iBeginHour,
			int iEndYear,int iEndMonth,int iEndDay,int iEndHour
			){	
		// Widens the range to whole hours: minutes and seconds become 0,0 at the start and 59,59
		// at the end. For example, begin hour 8 and end hour 10 search 08:00:00 through 10:59:59.
		return mChannel.searchRemoteFile(cliTIme, ChannelNo, iBeginYear, iBeginMonth, iBeginDay, iBeginHour, 0, 0,
				  iEndYear,  iEndMonth,  iEndDay, iEndHour, 59, 59);	}
	
	//按时间录像文件查询
	public int searchRemoteFile2(long cliTIme,int ChannelNo,
			int iBeginYear,int iBeginMonth,int iBeginDay,
			int iBeginHour,int iBeginMinute,int iBeginSecond,
			int iEndYear,int iEndMonth,int iEndDay,
			int iEndHour,int iEndMinute,int iEndSecond){
		return mChannel.searchRemoteFile2(cliTIme, ChannelNo,
                iBeginYear,  iBeginMonth, iBeginDay,
                iBeginHour,  iBeginMinute,iBeginSecond,
                iEndYear,        iEndMonth,  iEndDay,
                iEndHour,        iEndMinute,  iEndSecond			
);
	}
	
	public int remoteFileRequest(String strPlayInfo){return mChannel.remoteFileRequest(strPlayInfo); }  //按文件回放
	/**
	 * 
	 * @param devPlayBackVersion 设备回放录像版本
	 * @param streamIndex 码流序号
	 */
	public int remoteFileRequest2(int ChannelNo,int AlarmChannel,int FileType,int devPlayBackVersion,int FileLen, int streamIndex){
		return 	mChannel.remoteFileRequest2(ChannelNo, AlarmChannel, FileType,devPlayBackVersion,FileLen,streamIndex);
	} 	//按文件回放

	public boolean setSendAudioEnable(boolean enable){return mChannel.setSendAudioEnable(enable);}
	public int remoteFileCtrlRequest(RecPlayCtrl ctrl ,int nPos ,int nSpeed ,int nOpenAudio){
		// RecPlayCtrl is sent as its int value. The same command and position are applied locally
		// only when the channel returns 0 and a source is set. nSpeed and nOpenAudio reach only
		// the device.
		int re = mChannel.remoteFileCtrlRequest(ctrl.value(), nPos, nSpeed, nOpenAudio);
		if(re==0) if(source != null) source.setCtrlToJni(ctrl,nPos);//同步到本地播放
		return re;
	}//回放控制
	public int remoteFileCtrlRequest2(RecPlayCtrl ctrl ,int nPos,int value2,int value3){
		// Follows the same mirroring rule as remoteFileCtrlRequest: on a 0 result with a source
		// set, ctrl and nPos are forwarded, while value2 and value3 go only to the device.
		int re = mChannel.remoteFileCtrlRequest2(ctrl.value(), nPos,value2,value3);
		if(re==0) if(source != null) source.setCtrlToJni(ctrl,nPos);//同步到本地播放
		return re;
	} //回放控制
	
	public int switchStream(int streamId, int streamType){	return mChannel.switchStream(streamId,streamType); }
	public int stopStream(){ return mChannel.stopStream();}
	
	//全景文件下载
	public int PanoFileDownload(String strFileName) { return mChannel.PanoFileDownload(strFileName); }
	//设置登录密码
	public int changeLoginPasswd(String oldPass ,String newPass ,String usrName,byte[] type){return mChannel.changeLoginPasswd(oldPass, newPass, usrName, type);}
	//设置锁密码
	public int changeLockPasswd(String oldPass ,String newPass, byte[] type){return mChannel.changeLockPasswd(oldPass, newPass, type);}
	//锁定解锁
	public int optLockReq(int optType ,String oldPass,int startSec,int endSec,byte[] type){return mChannel.optLockReq(optType, oldPass, startSec, endSec, type);}


}
