/*
 * Gives subclasses of the native data-source callback base a default for every callback, so a
 * subclass overrides only the events it needs. The authorization, connection, mode-change, rate,
 * media, IO-control, keepalive, search-item, stream-format, first-form playback, talk and
 * disconnect callbacks have empty bodies, so those events stop here unless overridden. The
 * stream-switch, forward-address, second-form search and playback replies, end-of-file control,
 * recording version, download, password, panoramic download, lock, private-protocol and JSON
 * callbacks call super, so the base class's handling still runs. incomingData is final with an
 * empty body, so no subclass can receive data through it.
 */
package glnk.client;

//数据回调相关
public abstract class DataSourceListener2 extends IDataSourceForJava{
	//需要重载
	@Override
	public void onConnecting() {		}
	/**
	 * Calling super keeps the base class's processing of switch replies, so a subclass that
	 * overrides this should keep the super call to preserve it.
	 */
	@Override
	protected void onSwitchStreamResp(byte[]data){
		super.onSwitchStreamResp(data);
	}
	@Override
	public void onAuthorized(int errcode) {}
	
	@Override
	public void onGetFwdAddr(int errcode, String StunIp, int port) { super.onGetFwdAddr(errcode, StunIp, port);	}
	@Override
	public void onModeChanged(int nMode, String ip, int port) { }
	@Override
	public void onReConnecting() { 	}
	@Override
	public void onConnected(int nCode, String name, int port) { }
	@Override
	public void onDataRate(int rate) { }

	@Override
	public  final void incomingData(byte[] data){};
	@Override
	public void onIOCtrlByManu(byte[] data) {}
	
	@Override
	public void onVideoData(byte[] data, int len, int format, boolean keyIFrame) { }

	@Override
	public void onAudioData(byte[] data, int len) { }
	@Override
	public void onIOCtrl(int type, byte[] data) { }
	@Override
	public void onKeepliveResp(int timestamp) { }
//recplay
	@Override
	public void onRemoteFileSearchItem(String fileName, int StartTimeSec,
			int EndTimeSec, int dwTimeZone, int dwStartTime, int dwEndTime,
			int fileSize, int fileType, int CompressType, int VideoFormat,
			int Resolution, int dwFrameRate, int width, int height, int audioFormat, int AlarmChannel) { 
	}
	@Override
	public void onRemoteFileSearchResp(int errcode, int numbers) {}
	/**
	 * The argument order is (numbers, errcode), the reverse of onRemoteFileSearchResp above, so
	 * keep that order when overriding.
	 */
	@Override
	protected void onRemoteFileSearchResp2(int numbers, int errcode) {
		super.onRemoteFileSearchResp2(numbers, errcode);
	}
	/**
	 * Overrides without calling super, so whatever the base class does for this item callback does
	 * not run here.
	 */
	@Override
	protected void onRemoteFileSearchItem2(int StartTimeSec, int EndTimeSec,
			int dwTimeZone, int dwStartTime, int dwEndTime, int fileType,
			int fileSize, int CompressType, int VideoFormat, int Resolution,
			int dwFrameRate, int width, int height, int audioFormat, int AlarmChannel) {
	}
	@Override
	public void onRemoteFileEOF() { }
	@Override
	public void onRemoteFileResp(int high, int low,int fps) {
	}
	@Override
	protected void onRemoteFileResp2(int high, int low,int streamIndex) {
		super.onRemoteFileResp2(high, low, streamIndex);
	}
	@Override
	protected void onRemoteFileCtrlResp2(int result, int value) {
		super.onRemoteFileCtrlResp2(result, value);
	}
	@Override
	public void onRemoteFileCtrlResp(int result, int value) {
	}
	@Override
	public void onEndOfFileCtrl(int nCode) {
		super.onEndOfFileCtrl(nCode);
	}
	@Override
	protected void onDevRecVersion(int devPlayBackVersion, int cliPlayBackVersion) {
		super.onDevRecVersion(devPlayBackVersion, cliPlayBackVersion);
	}

	@Override
	public void onAVStreamFormat(byte[] data) {		}
	@Override
	protected void onDownloadResp(int result, int len) {
		super.onDownloadResp(result, len);
	}
	@Override
	protected void onDownloadData(byte[] data) {
		super.onDownloadData(data);
	}
	@Override
	protected void onDownloadDataInfo(int totalLen, int errcode) {
		super.onDownloadDataInfo(totalLen, errcode);
	}
	@Override
	protected  void onDownloadEOF(int errcode) {
		super.onDownloadEOF(errcode);
	}
	
	@Override
	public void onTalkingResp(int res, int iostream, int sesionid, int unknow, int chn) {}
	@Override
	public void onDisconnected(int errCode) { }
	@Override
	protected  void  onChaneDevPasswd(int result, int type){
		super.onChaneDevPasswd(result, type);
	}
	@Override
	protected void onPanoFileDownload(int fileSize, int result, byte[]fileName, byte[]packData, int packLen){
		super.onPanoFileDownload(fileSize, result, fileName, packData, packLen);
	}
	@Override
	protected void onOptLockResp(int errcode, int type) {
		super.onOptLockResp(errcode, type);
	}
	@Override
	protected void onPrivateProtocolRsep(byte[] data, int len) {
		super.onPrivateProtocolRsep(data, len);
	}
	//服务端json
	@Override
	public void onJsonDataRsp(byte[] data) {
		super.onJsonDataRsp(data);
	}
}
