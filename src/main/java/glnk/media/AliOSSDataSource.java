/*
 * Wraps a native data source for playback, recording, seeking and tracking; most public methods
 * forward to a native method and return its result unchanged. The constructor picks a looper,
 * builds the event handler and passes a WeakReference of itself to native_setup. Events from
 * native code enter postEventFromNative and are queued to that handler. On its looper thread, code
 * 10 reports a data rate and code 20 reports an end to the listener. While the listener is null,
 * events are dropped.
 */
package glnk.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class AliOSSDataSource extends BaseDataSource {

    public static final int REC_H264 = 1;   //录制H264文件
    public static final int REC_MP4 = 2;   //录制MP4文件
    public static final int REC_Original = 3; //录制原始频率的H264文件

    /**
     * Event codes matched by EventHandler; any other code is ignored without logging.
     */
    private static final int ALI_OSS_DATASOURCE_ONDATARATE = 10;
    private static final int ALI_OSS_DATASOURCE_ONENDS = 20;

    /**
     * Read and written by native code; the Java code here never touches it after initialising it
     * to 0.
     */
    private long mNativeContext = 0; /* accessed by native methods */
    private EventHandler mEventHandler = null;
    private AliOSSDataSourceListener mAliOSSDataSourceListener = null;

    public AliOSSDataSource() {
        Looper looper;
        // Events are delivered on the creating thread's looper, or on the main looper if that
        // thread has none.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        native_setup(new WeakReference<AliOSSDataSource>(this));
    }

    @Override
    int getStreamingType() {
        // OSS streaming
        return 2;
    }

    @Override
    int setPlayerDataSource(long playerRef) {
        return native_setPlayerDataSource(playerRef);
    }

    /**
     * Passes the metadata to native code.
     */
    public int setMetaData(String md5sum, String key, String secret) {
        return native_setMetaData(md5sum, key, secret);
    }

    @Override
    public void release() {
        native_release();
    }

    /**
     * Does nothing and returns 0; stop has an empty body as well.
     */
    public int start() {
        return 0;
    }

    public void stop() {

    }

    @Override
    int speed(int player, int speed) {
        return native_speed(speed);
    }

    public int startTracking() {
        return native_startTracking();
    }

    public void stopTracking() {
        native_stopTracking();
    }

    public int startRecordVideo(int type, String RecordPath) {

        // The native call takes the path first and the type second; type is meant to be one of the
        // REC_ constants.
        return native_startRecording(RecordPath, type);
    }

    public void stopRecordVideo() {
        native_stopRecording();
    }

    public boolean isRecording() {
        return native_isRecording();
    }

    /**
     * 跳转到指定点开始播放
     * @param iHour   小时
     * @param iMinute 分钟
     * @param iSecond 秒
     */
    public void seekTo(int iHour, int iMinute, int iSecond) {
        this.native_seekTo(iHour, iMinute, iSecond);
    }

    /**
     * 设置从指定日期开始播放
     * @param UTCTime UTCTime时间
     */
    public int setPlayDate(String UTCTime) {
        return native_setPlayDate(UTCTime);
    }

    /**
     * Passes the continue-playback mode to native code.
     */
    public void setContinueFlag(int mode) {
        native_setContinueFlag(mode);
    }

    private static void postEventFromNative(Object weakAliOSSDataSource, int what,
                                            int arg1, int arg2, Object obj) {

        // If the data source has been collected, get() returns null and the event is dropped.
        AliOSSDataSource aliOSSDataSource = (AliOSSDataSource) ((WeakReference) weakAliOSSDataSource).get();
        if (aliOSSDataSource == null) {
            return;
        }

        if (aliOSSDataSource.mEventHandler != null) {
            // arg1, arg2 and obj are queued unchanged, but the listener only ever receives arg1.
            Message m = aliOSSDataSource.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            aliOSSDataSource.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Static nested class, so it reaches the data source only through mDataSource.
     */
    private static class EventHandler extends Handler {
        private AliOSSDataSource mDataSource;

        public EventHandler(AliOSSDataSource dataSource, Looper looper) {
            super(looper);
            mDataSource = dataSource;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_OSS_DATASOURCE_ONDATARATE:
                    if (mDataSource.mAliOSSDataSourceListener != null) {
                        mDataSource.mAliOSSDataSourceListener.onDataRate(msg.arg1);
                    }
                    break;
                case ALI_OSS_DATASOURCE_ONENDS:
                    if (mDataSource.mAliOSSDataSourceListener != null) {
                        // onEnds receives the data source itself together with arg1 as the mode.
                        mDataSource.mAliOSSDataSourceListener.onEnds(mDataSource, msg.arg1);
                    }
                    break;
            }
        }
    }

    /*
     * AliOSSDataSource Listener
     */
    public interface AliOSSDataSourceListener {
        void onDataRate(int dataSpeed);

        void onEnds(AliOSSDataSource dataSource, int mode);
    }

    public void setAliOSSDataSourceListener(AliOSSDataSourceListener dataSourceListener) {
        mAliOSSDataSourceListener = dataSourceListener;
    }

    /*
     * JNI Native Methods
     */
    private final native int native_setPlayerDataSource(long playerRef);

    private final native int native_setMetaData(String md5sum, String key, String secret);

    private final native int native_setPlayDate(String time);

    private final native void native_setup(Object aliOSSDataSource);

    private final native int native_start();

    private final native void native_stop();

    private final native void native_release();

    private final native int native_speed(int speed);

    private final native int native_startRecording(String filename, int iType);

    private final native boolean native_isRecording();

    private final native void native_stopRecording();

    private final native int native_startTracking();

    private final native void native_stopTracking();

    private final native void native_seekTo(int iHour, int iMinute, int iSecond);

    private final native void native_setContinueFlag(int mode);

}
