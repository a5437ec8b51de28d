/*
 * Supplies remote file playback data to a GlnkPlayer over a DataChannel built from a GlnkClient.
 * The constructor creates the channel and passes its context, taken from a DataChannelProvider, to
 * native_setup. setMetaData then gives the channel its device and login details, and GlnkPlayer
 * attaches its native player through setPlayerDataSource. Audio mute, recording, talk and track
 * requests go straight to native methods, chosen by the mode constants. Events reaching
 * postEventFromNative are posted to EventHandler, which calls the listener set by
 * setGlnkDataSourceListener; release frees the channel and the native side.
 */
package glnk.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import glnk.client.DataChannel;
import glnk.client.DataChannelProvider;
import glnk.client.GlnkChannel;
import glnk.client.GlnkClient;

import java.util.HashMap;

public final class GlnkVodDataSource extends BaseDataSource {
    private final static String TAG = "GlnkVodDataSource-Java";

    private GlnkDataSourceListener channelListener;

    /**
     * Mode values read and written by native_getAudioMode and native_setAudioMode.
     */
    private final static int AUDIO_NORMAL = 0;
    private final static int AUDIO_MUTED = 1;

    /**
     * AUDIO_PLAYOUT and AUDIO_RECORD pick the direction for the audio-mode calls, while
     * AUDIO_TRACK and AUDIO_TALK pick the job for the talking calls. Equal numbers across these
     * pairs therefore mean different things.
     */
    private final static int AUDIO_PLAYOUT = 1;
    private final static int AUDIO_RECORD = 2;
    private final static int AUDIO_TRACK = 1;
    private final static int AUDIO_TALK = 2;

    public final static int REC_H264       = 1;//264录像
    public final static int REC_MP4       = 2;//mp4录像

    private long mNativeContext = 0;

    private EventHandler mEventHandler = null;
    private DataChannel channel = null;
    private GlnkChannel gchannel = null;

    public GlnkVodDataSource(GlnkClient client) {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // The channel is created before native_setup, which needs its context.
        channel = new DataChannel(client, 608714);
        native_setup(new MyDataChannelProvider().provideCtx(channel));
    }

    public int setMetaData(String deviceId,String userName,String password,int deviceType,int channelIdx, int remoteFileId) {
        // The strings become bytes in the platform default charset. Any null string throws before
        // the channel is reached.
        return channel.setMetaData(deviceId.getBytes(),userName.getBytes(),password.getBytes(), deviceType,channelIdx, remoteFileId);
    }

    @Override
    int setPlayerDataSource(long nativeObj) {
        // Called by GlnkPlayer.setDataSource to bind this source to the player's native object.
        return native_setPlayerDataSource(nativeObj);
    }

    @Override
    public int start() {
        // Nothing is started here, and 0 is always returned; stop likewise does nothing.
        return 0;
    }

    @Override
    public void stop() {
    }

    @Override
    int getStreamingType() {
        // -1 matches neither TLV_STREAM_MAIN nor TLV_STREAM_SUB, so GlnkPlayer allows pause and
        // resume for this source.
        return -1;
    }

    @Override
    boolean isSpeakerMute() {
        // Reports muted only when the native mode equals AUDIO_MUTED; any other value, including
        // an error code, reads as not muted.
        return native_getAudioMode(AUDIO_PLAYOUT) == AUDIO_MUTED;
    }

    @Override
    int setSpeakerMute(boolean mute) {
        return native_setAudioMode(AUDIO_PLAYOUT, mute ? AUDIO_MUTED : AUDIO_NORMAL);
    }

    @Override
    boolean isMicrophoneMute() {
        // The literal 2 has the same value as AUDIO_RECORD, so this reads the mode that
        // setMicrophoneMute sets.
        return native_getAudioMode(2) == AUDIO_MUTED;
    }

    @Override
    int setMicrophoneMute(boolean mute) {
        return native_setAudioMode(AUDIO_RECORD, mute ? AUDIO_MUTED : AUDIO_NORMAL);
    }

    /**
     * 开始录像
     * recType:录像文件类型，REC_H264（264aac）或REC_MP4（mp4）
     * file:   录像文件名（包含路径）
     **/
    public int startRecordVideo(int recType,String file) {
        // The native call takes the arguments in reverse order: file first, then recType.
        return native_startRecording(file,recType);
    }

    /**
     * 查询是否正在录像
     **/
    public boolean isRecordingVideo() {
        // The recording query and the stop call both pass a fixed 1.
        return native_isRecording(1);
    }

    /**
     *停止录像
     **/
    public void stopRecordVideo() {
        native_stopRecording(1);
    }

    public int startTalking() {
        // Talking and tracking share the same native methods and are told apart by AUDIO_TALK (2)
        // and AUDIO_TRACK (1).
        return native_startTalking(AUDIO_TALK);
    }

    public boolean isTalking() {
        return native_isTalking(AUDIO_TALK);
    }

    public void stopTalking() {
        native_stopTalking(AUDIO_TALK);
    }

    public int startTracking() {
        return native_startTalking(AUDIO_TRACK);
    }

    public boolean isTracking() {
        return native_isTalking(AUDIO_TRACK);
    }

    public void stopTracking() {
        native_stopTalking(AUDIO_TRACK);
    }

    public int remoteFileRequest(String name) {
        return native_remoteFileRequest(name);
    }

    public HashMap<String,Object> getDeviceInfo() {
        return channel.getDeviceInfo();
    }

    public GlnkChannel getGlnkChannel()
    {
        // Built around the current channel on the first call and cached after that.
        if(gchannel == null)
        {
            gchannel = new  GlnkChannel(channel);
        }
        return gchannel;
    }

    private class MyDataChannelProvider extends DataChannelProvider {
        /**
         * Turns the channel into the long context that native_setup takes.
         */
        public long provideCtx(DataChannel channel)
        {
            return super.provide(channel);
        }
    }

    /**
     * Static, so it refers to the source only through mDataSource.
     */
    private static class EventHandler extends Handler {
        private GlnkVodDataSource mDataSource;

        public EventHandler(GlnkVodDataSource src, Looper looper) {
            super(looper);
            mDataSource = src;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case checks the listener when the message is handled, not when it is posted.
            // Unknown codes are ignored without logging.
            switch (msg.what) {
                case 1:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onConnecting();
                    break;
                case 2:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onConnected(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                case 7:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onReConnecting();
                    break;
                case 3:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onDisconnected(msg.arg1);
                    break;
                case 4:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onModeChanged(msg.arg1,(String) msg.obj,msg.arg2);
                    break;
                case 5:
                    if (mDataSource.channelListener != null) {
                        // One message carries two results: arg1 goes to onAuthorized and arg2 to
                        // onPermision.
                        mDataSource.channelListener.onAuthorized(msg.arg1);
                        mDataSource.channelListener.onPermision(msg.arg2);
                    }
                    break;
                case 6:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onDataRate(msg.arg1);
                    break;

                case 9:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onTalkingResp(msg.arg1);
                    break;
                /*远程回放*/
                case 51:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onRemoteFileResp(msg.arg1 >> 16, msg.arg1 & 0XFFFF, msg.arg2);
                    break;
                case 59:
                    if (mDataSource.channelListener != null)
                        mDataSource.channelListener.onRemoteFileEOF();
                    break;
                default:
                    break;
            }
        }
    }

    public void release() {
        // The channel is released before the native side, and setting it to null makes a second
        // release do nothing. After release, setMetaData and getDeviceInfo have no channel to call
        // and throw.
        if (channel != null) {
            channel.release();
            native_release();
            channel = null;
        }
    }


    private void onDataSIOCtrl(int type, byte[] data) {
        // With no listener set, the control data is dropped.
        if (channelListener != null){
            channelListener.onIOCtrl(type, data);
        }
    }

    private void onDataSIOCtrlByManu(byte[] data){
        if(null != channelListener){
            channelListener.onIOCtrlByManu(data);
        }
    }

    public void setGlnkDataSourceListener(GlnkDataSourceListener listener) {
        channelListener = listener;
    }


    private static void postEventFromNative(Object weakref, int what, int arg1, int arg2, Object obj) {
        // Unlike in GlnkPlayer, the argument is cast straight to the source, with no WeakReference
        // unwrapping.
        GlnkVodDataSource mp = (GlnkVodDataSource) weakref;
        if (mp == null) {
            return;
        }
        if (mp.mEventHandler != null) {
            // Posting hands the event to EventHandler on the looper chosen in the constructor.
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }

    private final native int native_setPlayerDataSource(long nativeObj);

    private final native int native_start();

    private final native void native_stop();

    private native boolean native_isRecording(int arg);

    private native boolean native_isTalking(int arg);

    private native int native_getAudioMode(int arg);

    private native int native_setAudioMode(int arg0,int arg1);

    private final native void native_release();

    private final native void native_setup(long channel);

    private native int native_startRecording(String arg0,int arg1);

    private native int native_stopTalking(int arg);

    private native void native_stopRecording(int arg);

    private native int native_startTalking(int arg);

    private native int native_remoteFileRequest(String fileName);
}
