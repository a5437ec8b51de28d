/*
 * Wraps a data channel and a native media context so an app can start and stop a device stream,
 * switch talk and track audio, mute, record, and request remote or local file playback. A
 * constructor picks a looper for events, creates or accepts a DataChannel, and passes a provider
 * context built from that channel to native_setup; most later calls forward to native methods or
 * to whichever channel is set. The metadata calls record the stream type, and together with
 * setPlayer they decide the attached player's type, so either can be called first. Native code
 * reports back in two ways: postEventFromNative queues numbered events that EventHandler runs on
 * its looper thread and forwards to the listener, while onDataSIOCtrl, onCallBackJson and
 * onDataSIOCtrlByManu call the listener directly on whatever thread native code uses.
 */
package glnk.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import glnk.client.DataChannel;
import glnk.client.DataChannelProvider;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;
import glnk.client.RecPlayCtrl;
import glnk.io.GlnkCode;

import java.util.HashMap;

public final class GlnkDataSource extends BaseDataSource {

  private static final String TAG = "GlnkDataSource-Java";

  public static final int	REC_H264  =	1;
  public static final int	REC_MP4		=	2;
  public static final int	REC_Original=3;
  public static final int	REC_MP4_2  =	4;
  public static final int	REC_MP4_3  =	5;

  private static final int AUDIO_PLAYOUT  = 1; // 扬声器
  private static final int AUDIO_RECORD   = 2; // 麦克风
  private static final int AUDIO_TRACK    = 1;  // 监听
  private static final int AUDIO_TALK     = 2; // 对讲
  private static final int AUDIO_NORMAL   = 0;
  private static final int AUDIO_MUTED    = 1;

  private static final int TALK_TRACK_DISABLE = 0; // 禁用
  private static final int TALK_TRACK_ENABLE  = 1; // 启用

  public GlnkDataSource(GlnkClient client) {

    Looper looper;
    // Looper.myLooper() is non-null only when the constructing thread has a prepared looper;
    // events are then delivered on that thread, otherwise on the main thread. Without a handler,
    // postEventFromNative drops every event.
    if ((looper = Looper.myLooper()) != null) {
      mEventHandler = new EventHandler(this, looper);
    } else if ((looper = Looper.getMainLooper()) != null) {
      mEventHandler = new EventHandler(this, looper);
    } else {
      mEventHandler = null;
    }

    // This constructor owns a new channel in channel and leaves longChannel null, so the metadata
    // methods and release act on it, and startStream uses it because no long channel exists.
    channel = new DataChannel(client,608714);
    MyDataChannelProvider myprovider = (new MyDataChannelProvider());
    // The long context the provider returns for this channel is what native_setup receives.
    native_setup(myprovider.provideCtx(channel));
  }


  public GlnkDataSource(GlnkClient client, DataChannel longchannel) {

    // A null channel makes the constructor return before any handler or native setup is done, so
    // mEventHandler and both channel fields stay null.
    if (longchannel == null)
      return;

    Looper looper;
    if ((looper = Looper.myLooper()) != null) {
      mEventHandler = new EventHandler(this, looper);
    } else if ((looper = Looper.getMainLooper()) != null) {
      mEventHandler = new EventHandler(this, looper);
    } else {
      mEventHandler = null;
    }

    // Only longChannel is set here and channel stays null, so every setMetaData variant returns -4
    // on such an instance and release skips the channel step.
    this.longChannel = longchannel;
    MyDataChannelProvider myprovider = (new MyDataChannelProvider());
    native_setup(myprovider.provideCtx(longChannel));
  }

  /**
   * Receives both the handler-dispatched events and the direct native callbacks; while it is null
   * those notifications are discarded.
   */
  private GlnkDataSourceListener channelListener;
  /**
   * Starts at 0; getCamera returns whatever value it holds.
   */
  private long mNativeContext = 0; // accessed by native methods
  private DataChannel channel = null;
  private DataChannel longChannel = null;
  /**
   * Created on first use by getGlnkChannel and then cached.
   */
  private GlnkChannel gchannel = null;
  private GlnkPlayer player = null;

  /**
   * Stream type from the last metadata call; read by updatePlayType and getStreamingType.
   */
  private int streamType = 0;
  private EventHandler mEventHandler = null;

  /**
   * Exposes the inherited provide method through provideCtx so the constructors can obtain the
   * native context for a channel.
   */
  private class MyDataChannelProvider extends DataChannelProvider {
    public long provideCtx(DataChannel channel) {
      return super.provide(channel);
    }
  }

  /**
   * Type 2 selects playback, either TLV stream constant selects real-time, and any other value
   * leaves the player's current type. It does nothing without a player; since setPlayer and every
   * metadata method call it, the type follows whichever of them ran last.
   */
  private void updatePlayType(){
    if(streamType == 2
        && player != null) {
      player.setPlayerType(GlnkPlayer.PLAYER_TYPE_PLAY_BACK);
    } else if ((streamType == GlnkCode.TLV_STREAM_SUB || streamType == GlnkCode.TLV_STREAM_MAIN)
        && player != null){
      player.setPlayerType(GlnkPlayer.PLAYER_TYPE_REAL);
    }
  }

  public int setMetaData(String streamid, String pwd, String extra, int streamtype, int mode, int ctrlLevel) {
    // Returns -4 without recording the stream type when the owned channel is absent, for example
    // after release or with the long-channel constructor.
    if (channel == null) {
      return -4;
    }
    streamType = streamtype;
    // Null strings become empty so getBytes is never called on null; the bytes use the platform
    // default charset.
    if (streamid == null) {
      streamid = "";
    }
    if (pwd == null) {
      pwd = "";
    }
    if (extra == null) {
      extra = "";
    }
    updatePlayType();
    // The device model goes to native before the metadata reaches the channel.
    native_setPhoneModel(android.os.Build.MODEL);
    return channel.setMetaData(streamid.getBytes(), pwd.getBytes(), extra.getBytes(), streamtype, mode, ctrlLevel);
  }

  public int setMetaData(String streamid, String pwd, byte[] extra, int streamtype, int mode, int ctrlLevel) {
    if (channel == null) {
      return -4;
    }
    streamType = streamtype;
    if (streamid == null) {
      streamid = "";
    }
    if (pwd == null) {
      pwd = "";
    }
    // Unlike the String overload, extra is passed on exactly as given, including null.
    updatePlayType();
    native_setPhoneModel(android.os.Build.MODEL);
    return channel.setMetaData(streamid.getBytes(), pwd.getBytes(), extra, streamtype, mode, ctrlLevel);
  }

  public int setMetaData2(String stream_type, int stream_type_len, String streamid, String pwd, int mode, int streamtype, int ctrlLevel) {
    if (channel == null) {
      return -4;
    }
    // The stream_type string and its length go to the channel as given; only streamid and pwd get
    // the null-to-empty replacement.
    streamType = streamtype;
    if (streamid == null) {
      streamid = "";
    }
    if (pwd == null) {
      pwd = "";
    }
    updatePlayType();
    native_setPhoneModel(android.os.Build.MODEL);
    return channel.setMetaData2(stream_type,stream_type_len, streamid.getBytes(), pwd.getBytes(), mode, streamtype, ctrlLevel);
  }

  /**
   * Forwards only when a player is attached, otherwise the value is dropped; MEDIA_YUYAN_AUTH_CB
   * events also arrive here.
   */
  public void setYuyanAuth(int yuyanAuth){
    if(player != null){
      player.setYuyanAuth(yuyanAuth);
    }
  }

  public int setMetaData2(String stream_type, int stream_type_len, byte[] streamid, byte[] pwd, int mode, int streamtype, int ctrlLevel) {
    if (channel == null) {
      return -4;
    }
    // This byte-array variant replaces no null argument before the channel call.
    streamType = streamtype;
    updatePlayType();
    native_setPhoneModel(android.os.Build.MODEL);
    return channel.setMetaData2(stream_type,stream_type_len, streamid, pwd, mode, streamtype, ctrlLevel);
  }

  @Override int setPlayerDataSource(long players){
    return native_setPlayerDataSource(players);
  }

  @Override int getStreamingType() {
    return streamType;
  }

  @Override
  public void setPlayer(GlnkPlayer players) {
    // Setting the player reapplies the type derived from the stored stream type.
    player = players;
    updatePlayType();
  }

  public void setCtrlToJni(RecPlayCtrl ctrlType,int value) {
    // Ignored when no player is attached; speed relies on this.
    if (player != null) {
      player.setCtrlToJni(ctrlType,value);
    }
  }

  // 放开/关闭媒体的扬声器输入，其实是放开程序输出到媒体的声音
  @Override boolean isSpeakerMute() {
    // AUDIO_PLAYOUT and AUDIO_TRACK are both 1, so the speaker mute state and the track flag read
    // and write the same native mode. Mode 0 means muted: after setSpeakerMute(true) sends 0,
    // isSpeakerMute reports true and getTrackFlag reports false.
    return native_getAudioMode(AUDIO_PLAYOUT) == 0;
  }
  // 放开 设置媒体输出到扬声器
  @Override int  setSpeakerMute(boolean bMute) {
    // The mapping is inverted relative to the flag: mute true sends 0 and false sends 1, so
    // setSpeakerMute(false) stores the same value as setTrackFlag(true).
    return native_setAudioMode(AUDIO_PLAYOUT,bMute ? 0 : 1);
  }

  // 放开/关闭麦克风，麦克风的声音将输入到媒体
  @Override boolean  isMicrophoneMute() {
    // AUDIO_RECORD and AUDIO_TALK share the value 2, so microphone mute and the talk flag are one
    // native mode; setMicrophoneMute(false) writes 1, which getTalkFlag reads as enabled.
    return native_getAudioMode(AUDIO_RECORD) == 0;
  }
  // 放开 或者设置麦克风采集输出到媒体
  @Override int setMicrophoneMute(boolean bMute) {
    return native_setAudioMode(AUDIO_RECORD,bMute ? 0 : 1);
  }

  // 开始录制渲染视频至文件
  public int startRecordVideo(int recType, String file) {
    return native_startRecording(file,recType);
  }

  // 正在录制渲染至文件
  public boolean isRecordingVideo() {
    // The recording query and stop always pass mode 1, whatever recType started the recording.
    return native_isRecording(1);
  }

  // 停止录制
  public void     stopRecordVideo() {
    native_stopRecording(1);
  }

  public int startTalking() { // 开启对讲 // 开启录音
    // Talking and tracking use the same three native calls and differ only in the mode argument, 2
    // for talk and 1 for track.
    return native_startTalking(AUDIO_TALK);
  }

  public boolean isTalking() { // 是否正在对讲？
    return native_isTalking(AUDIO_TALK);
  }

  public void stopTalking() { // 停止对讲 // 停止录音
    native_stopTalking(AUDIO_TALK);
  }

  public int startTracking() { // 开始接收数据并播放
    return native_startTalking(AUDIO_TRACK);
  }

  public boolean isTracking() {
    return native_isTalking(AUDIO_TRACK);
  }

  public void stopTracking() {
    native_stopTalking(AUDIO_TRACK);
  }



  /**
   * 1: 启用； 0: 禁用。
   */
  @Override  public int setTalkFlag(boolean flag) {
    // true sends TALK_TRACK_ENABLE (1) and false sends 0; getTalkFlag and getTrackFlag report true
    // only when native returns exactly 1.
    return native_setAudioMode(AUDIO_TALK,flag ? TALK_TRACK_ENABLE : TALK_TRACK_DISABLE );
  }

  /*
   1: 启用； 0: 禁用。
   */
  @Override  public int setTrackFlag(boolean flag) {
    return native_setAudioMode(AUDIO_TRACK,flag ? TALK_TRACK_ENABLE : TALK_TRACK_DISABLE );
  }

  @Override  public boolean getTalkFlag() {
    return  native_getAudioMode(AUDIO_TALK) == TALK_TRACK_ENABLE;
  }

  @Override  public boolean getTrackFlag() {
    return  native_getAudioMode(AUDIO_TRACK) == TALK_TRACK_ENABLE;
  }

  // 请求播放远程文件
  public int remoteFileRequest(String path) {
    return native_remoteFileRequest(path);
  }

  /**
   *
   * @param year 年份，如2015
   * @param month 月份，取值1~12
   * @param day 日期，取值 0-31(预留用)
   * @param remFlage 远程文件的lstRecType，VR_REQ_Remtype
   * @param rec_img_type 0-视频，1-图片
   * @param recType 录像类型，0-全部，  1-告警录像， 2-普通录像
   * @return
   */
  public int remoteFileRequest2(int year, int month, int day, int remFlage, int rec_img_type, int recType) {
    // Always sends seldateFlag 0; remoteFileRequest2_2 is the way to pass another value.
    return native_remoteFileRequest2(year, month, day, remFlage, rec_img_type, recType , 0);
  }

  /**
   *
   * @param year 年份，如2015
   * @param month 月份，取值1~12
   * @param day 日期，取值 0-31(预留用)
   * @param fileflag 位0，平台，enable/disable,预留                 lstRecType,  VR_REQ_AlrmrecType
   *                 位1，远程，enable/disable, 网络录像            lstRecType,  VR_REQ_Remtype
   *                 位2，本地，enable/disable, 本地录像或TF卡录像   lstRecType,  VR_REQ_Remtype
   * @param rec_img_type 0-视频，1-图片
   * @param recType  录像类型，0-全部，  1-告警录像， 2-普通录像
   * @param seldateFlag 0-选取，带多参数的，1-具体日期获取
   * @return
   */
  public int remoteFileRequest2_2(int year, int month, int day, int fileflag, int rec_img_type, int recType, int seldateFlag) {
    return native_remoteFileRequest2(year, month, day, fileflag, rec_img_type, recType , seldateFlag);
  }

  // 获取视频主程序版本号
  public int getDevRecVersion() {
    return native_getDevRecVersion();
  }

  /**
   * 远程回放时， 开启/关闭音视频同步开关
   * @param bEnable
   */
  public void setSysnEnable(boolean bEnable) {
    // true sends 1 and false sends 0; isSysnEnable treats only 1 as enabled.
    if (bEnable)
      native_setSynchroSwitch(1);
    else
      native_setSynchroSwitch(0);
  }

  /**
   * 远程回放时， 获取音视频同步开关值
   * @return true：开启音视频同步，false：关闭音视频同步
   */
  public boolean isSysnEnable() {
    return native_getSynchroSwitch() == 1;
  }

  /*
  获取设备信息
   */
  public HashMap<String,Object> getDeviceInfo() {

    // Prefers the owned channel and returns null when neither channel exists.
    if (channel == null && longChannel == null)
      return null;

    if (channel != null) {
      return channel.getDeviceInfo();
    } else {
      return longChannel.getDeviceInfo();
    }
  }

  @Override
  public int startStream(int maintain,int subtain,int protocol) { // 返回错误码
    // Returns -3 when neither channel is set; otherwise longChannel wins over channel, the reverse
    // of the order used by getDeviceInfo and getGlnkChannel.
    if(channel == null && longChannel == null) {
      return -3;
    }

    if(longChannel != null) {
      return longChannel.startStream(maintain,subtain,protocol);
    } else if(channel != null) {
      return channel.startStream(maintain,subtain,protocol);
    }
    return -3;
  }

  @Override
  public int stopStream() {// 返回错误码
    if(channel == null && longChannel == null) {
      return -3;
    }

    // Uses the same channel preference as startStream.
    if(longChannel != null) {
      return longChannel.stopStream();
    } else if(channel != null) {
      return channel.stopStream();
    }
    return -3;
  }

  @Override void seekTo(int m) {
    native_seekTo(m);
  }

  @Override int getDuration() {
    return native_getDuration();
  }

  @Override public int start() {
    // Reports success without doing anything; streams are driven through startStream and
    // stopStream.
    return 0;
  }

  @Override public int speed(int ftype,int m) {
    // The sign picks the direction control sent to the player and the magnitude its value: m = -2
    // sends Play_Ctrl_Minus with 2, m = 3 sends Play_Ctrl_Plus with 3, and m = 0 counts as plus.
    // native_speed still receives the signed m.
    if(m < 0) {
      setCtrlToJni(RecPlayCtrl.Play_Ctrl_Minus,(-1)*m);
    } else {
      setCtrlToJni(RecPlayCtrl.Play_Ctrl_Plus,m);
    }

    Log.e("java setCtrlToJni","value = " + m);

    return native_speed(ftype,m);
  }

  @Override
  public void stop() {
  }

  public void setTalkVolue(double v) {
     native_setTalkVolue(v);
  }

  public void setTrackVole(double v) {
     native_setTrackVolue(v);
  }

  @Override public void setTrackType(int type) {
    // The base class records the type before native code is told.
    super.setTrackType(type);
    Log.e(TAG,"native_setTrackType = " + type);
    native_setTrackType(type);
  }

  public GlnkChannel   getGlnkChannel() {
    // Built once from the owned channel, else the long one, and linked back to this source; later
    // calls return the cached instance even after channel has been released. Returns null and
    // caches nothing when no channel exists.
    if(gchannel == null) {
      if(channel != null)
        gchannel = new GlnkChannel(channel);
      else if(longChannel != null)
        gchannel = new GlnkChannel(longChannel);
      else
        return null;
      gchannel.setGlnkSource(this);
    }

    return gchannel;
  }

  public long getCamera() {
    return mNativeContext;
  }
  public @Override void release() {

    // Only the owned channel is released and cleared, so later metadata calls return -4;
    // longChannel is left as is before the native context is released.
    if(channel != null) {
      channel.release(); // 务必清除 引用
      channel = null;
    }
    native_release();
  }

  public void setLongConnFlag(int flag) {
    // Dereferences channel directly, so the owned channel must still be present.
    channel.setLongConnFlag(flag);
  }

  private final native void            native_setTalkVolue(double v);
  private final native void            native_setTrackVolue(double v);
  private final native void            native_setTrackType(int type);
  private final native int             native_seekTo(int mesc);
  private final native int             native_getDuration();
  private final native int             native_speed(int ftype,int m);
  private final native int             native_start();
  private final native void            native_stop();

  // 请求远程文件
  private final native int             native_remoteFileRequest(String path);

  /**
   * @param year  年份，如2015
   * @param month 月份，取值1~12
   * @param day 日期，取值 0-31(预留用)
   * @param remFlage 远程文件的lstRecType，VR_REQ_Remtype
   * @param rec_img_type 0-视频，1-图片
   * @param recType 录像类型，0-全部，  1-告警录像， 2-普通录像
   * @param seldateFlag 0-选取，带多参数的，1-具体日期获取
   * @return
   */
  private final native int         native_remoteFileRequest2(int year, int month, int day, int remFlage, int rec_img_type, int recType, int seldateFlag);

  private final native int             native_getDevRecVersion();
  private final native void            native_setSynchroSwitch(int iswitch);
  private final native int             native_getSynchroSwitch();

  private final native int             native_setAudioMode(int dire, int mode);
  private final native int             native_getAudioMode(int dire);
  private final native boolean         native_isRecording(int mode);
  private final native void            native_stopRecording(int mode);
  private final native int             native_startRecording(String path,int recType);
  private final native int             native_startTalking(int mode);
  private final native boolean         native_isTalking(int mode);
  private final native int             native_stopTalking(int mode);
  private final native int             native_setPlayerDataSource(long nativeWindow);
  private final native void            native_setup(long camera_ctx);
  private final native void            native_release();

  private final native void            native_setPhoneModel(String phoneModel);
  private final native void            native_setPlayBackVersion(int version);

  public void                          setGlnkDataSourceListener(GlnkDataSourceListener listener) {
    // The listener is read when each event is handled, so events already queued reach a listener
    // set afterwards.
    this.channelListener = listener;
  }

  // 以下是 jni 调用回调
  private void onDataSIOCtrl(int code,byte[] data) { // jni调用，不得修改 接口
    // Invoked from native code; these callbacks reach the listener directly rather than through
    // EventHandler, so they run on the calling thread.
    if(channelListener != null) {
        this.channelListener.onIOCtrl(code,data);
    }
  }

  private void onCallBackJson(byte[] json) {
    if(channelListener != null) {
        this.channelListener.onJsonDataRsp(json);
    }
  }

  private void onDataSIOCtrlByManu(byte[] info) { // 响应回调  相当于 jni调用，不得修改 接口
    if(channelListener != null) {
      this.channelListener.onIOCtrlByManu(info);
    }
  }

  /**
   * Event types from native code. NOTE: these must be kept synchronized with the native defines.
   * 所以和 native code 的基本定义一定要同步
   */
  private static final int MEDIA_CONNECTING          = 1;
  private static final int MEDIA_CONNECTED           = 2;
  private static final int MEDIA_DISCONNECTED        = 3;
  private static final int MEDIA_MODE_CHANGED        = 4;
  private static final int MEDIA_AUTHORIZED          = 5;
  private static final int MEDIA_DATA_RATE           = 6;
  private static final int MEDIA_DATA_RECONN         = 7; // 表示重连

  private static final int MEDIA_TALK_ON_CB          = 9; // 请求对讲回报
  private static final int MEDIA_GET_FWD_ADDR        = 10; // 获取到转发地址

  private static final int MEDIA_REC_FRAME_RATE      = 51; // 远程文件的 音视频帧率

  private static final int MEDIA_REM_HEAD_CMP_RSP 	 = 53;//获取远程文件头完成
  private static final int MEDIA_SELFDEF_PLAYEROFF_CB= 54;//自定义播放器停止播放

  private static final int MEDIA_REM_ONEDAY_RSP 		 = 59;
  private static final int MEDIA_REM_FRAME_RSP 		   = 60;
  private static final int MEDIA_LOCALFILE_OPEN_RSP  = 61;//本地文件播放是否成功
  private static final int MEDIA_LOCALFILE_STAMP_CB  = 62;//本地文件播放时间戳的变化
  private static final int MEDIA_LOCALFILE_EOF_CB    = 63;//本地播放文件遇到流结尾

  private static final int MEDIA_YUYAN_AUTH_CB       = 68;//获取语言授权

  private static final int MEDIA_OPEN_VIDEO_RATE     = 69;//显示待机图时，打开视频进度
  private static final int MEDIA_DRAW_VIDEO_RATE     = 70;//视频帧率
  private static final int MEDIA_DRAW_APP_VIDEO_RATE = 71;//app画面帧率

  /**
   * Static nested class that reaches the source through its field; each message's what picks a
   * listener method, and arg1, arg2 and obj carry that event's values. Ending a case with break or
   * with return has the same effect because nothing follows the switch.
   */
  private static class EventHandler extends Handler {
    private GlnkDataSource mDataSource;

    public EventHandler(GlnkDataSource camera, Looper looper) {
      super(looper);
      mDataSource = camera;
    }

    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
        case MEDIA_DRAW_VIDEO_RATE://视频帧率
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onVideoFrameRate(msg.arg1);
          }
          break;
        case MEDIA_DRAW_APP_VIDEO_RATE://APP画面帧率
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onAppVideoFrameRate(msg.arg1);
          }
          break;
        case MEDIA_OPEN_VIDEO_RATE:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onOpenVideoProcess(msg.arg1);
          }
          break;
        case MEDIA_YUYAN_AUTH_CB://语言授权
          // Checks the data source rather than the listener, because the value goes to
          // setYuyanAuth and from there to the player.
          if (mDataSource != null) {
            mDataSource.setYuyanAuth(msg.arg1);
          }
          break;
        case MEDIA_GET_FWD_ADDR:// 从服务器获取到转发地址
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onGetFwdAddr(msg.arg1, (String) msg.obj, msg.arg2);
          }
          return;
        case MEDIA_TALK_ON_CB:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onTalkingResp(msg.arg1);
          }
          return;
        case MEDIA_LOCALFILE_STAMP_CB:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onLocalFilePlayingStamp(msg.arg1);
          }
          return;
        case MEDIA_LOCALFILE_EOF_CB://文件读到尾部
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onLocalFileEOF();
          }
          return;
        case MEDIA_LOCALFILE_OPEN_RSP:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onLocalFileOpenResp(msg.arg1, msg.arg2);
          }
          return;

        case MEDIA_REC_FRAME_RATE: // 远程文件的 音视频帧率

          // Example: arg1 0x0019000F gives 25 as the first value and 15 as the second. The shift
          // is arithmetic, so an arg1 with its top bit set yields a negative first value.
          if (mDataSource.channelListener != null) {
            // arg1 的高 16 位和低 16 位分别携带两个值
            mDataSource.channelListener.onRemoteFileResp(msg.arg1 >> 16, msg.arg1 & 0xffff, msg.arg2);
          }

          return;

        case MEDIA_MODE_CHANGED:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onModeChanged(msg.arg1, (String) msg.obj, msg.arg2);
          }
          break;

        case MEDIA_CONNECTING:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onConnecting();
          }
          break;

        case MEDIA_CONNECTED:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onConnected(msg.arg1, (String) msg.obj, msg.arg2);
          }
          break;

        case MEDIA_DISCONNECTED:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onDisconnected(msg.arg1);
          }
          break;

        case MEDIA_DATA_RECONN:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onReConnecting();
          }
          break;

        case MEDIA_SELFDEF_PLAYEROFF_CB:
          if(mDataSource.channelListener != null) {
            mDataSource.channelListener.onEndOfFileCtrl(msg.arg1);
          }
          return;

        case MEDIA_AUTHORIZED:
          if (mDataSource.channelListener != null) {
            // One event feeds two listener methods: arg1 goes to onAuthorized and arg2 to
            // onPermision.
            mDataSource.channelListener.onAuthorized(msg.arg1);
            mDataSource.channelListener.onPermision(msg.arg2);
          }
          break;

        case MEDIA_DATA_RATE:
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onDataRate(msg.arg1);
          }
          break;

        case MEDIA_REM_HEAD_CMP_RSP://获取远程文件头完成
          if (mDataSource.channelListener != null) {
            mDataSource.channelListener.onRemoteFileCtrlResp2(msg.arg1,msg.arg2);
          }
          return;
        case MEDIA_REM_FRAME_RSP:
          return;
        case MEDIA_REM_ONEDAY_RSP:
          if(mDataSource.channelListener != null) {
            mDataSource.channelListener.onRemoteFileEOF();
          }
          return;

        // Codes without a case here are ignored.
        default:// 什么都不做
          break;
      }
    }
  }

  private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
    // Receives the source as a plain Object and casts it; the event is queued rather than run
    // here, so listener code executes on the handler's looper thread. A null source or handler
    // discards the event, and obtainMessage packs what, arg1, arg2 and obj into a Message bound to
    // that handler.
    GlnkDataSource mp = (GlnkDataSource) mediaplayer_ref;

    if (mp != null) {
      if (mp.mEventHandler != null) {
        Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mp.mEventHandler.sendMessage(m);
      }
    }
  }
}
