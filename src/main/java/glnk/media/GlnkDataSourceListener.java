package glnk.media;

import glnk.client.GlnkDataChannelListener;

/**
 * Callbacks added on top of the channel listener, called on the data source's event Looper or
 * straight from native code.
 */
public interface GlnkDataSourceListener extends GlnkDataChannelListener {
  void onVideoFrameRate(int mFrameRate);    // ： 视频帧率
  void onAppVideoFrameRate(int mFrameRate); // ： app画面帧率
  void onOpenVideoProcess(int recType);//显示待机图时，打开视频进度
  void onJsonDataRsp(byte[] jsonData);
  void onIOCtrlByManu(byte[] metadate);
  void onTalkingResp(int recType); // 远端对讲启动情况
  void onLocalFileEOF(); // 本地文件播放回调
  void onIOCtrl(int code,byte[] data);
  /**
   * Both values come from a single local-file-open event.
   */
  void onLocalFileOpenResp(int mMaxTimeStamp, int mRecNum);
  void onLocalFilePlayingStamp(int mCurrentTimeStamp);  // 本地文件播放的时间戳
  void onRemoteFileCtrlResp2(int result, int Duration); // 获取远程文件头完成
  void onRemoteFileEOF();
  /**
   * high and low are the high and low 16 bits of one native value, and value is a separate value.
   */
  void onRemoteFileResp(int high, int low, int value);
  @Override
  void onEndOfFileCtrl(int errcode);
}
