/*
 * Wraps a native player object and joins it to one VideoRenderer and one BaseDataSource, passing
 * most calls on to whichever of them is attached. The constructor creates the native side and
 * gives it a weak reference to this player. Events come back through postEventFromNative into
 * EventHandler on a Looper thread. setDisplay and setDataSource pass mNativeContext to the
 * renderer and the source, so all three share one native player. start runs the renderer and then
 * the native player; stop runs the source, then the renderer, then the native player; release
 * frees the native player, then the source, then the renderer.
 */
package glnk.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import glnk.client.RecPlayCtrl;
import glnk.io.GlnkCode;

import java.lang.ref.WeakReference;

public class GlnkPlayer {
    public static final int PLAYER_TYPE_REAL = 0;
    public static final int PLAYER_TYPE_PLAY_BACK = 1;
    /**
     * Handle of the native player. Java code here never assigns it; the renderer, the source and
     * handleMessage read it, and handleMessage treats 0 as a player that has gone away.
     */
    private long mNativeContext;
    private VideoRenderer mRenderer = null;
    private BaseDataSource mSource = null;
    private EventHandler mEventHandler;
    /**
     * Last value given to setYuyanAuth, kept so that setDisplay can apply it to a renderer
     * attached later.
     */
    private int nFishEyeAuth = 0;
    /**
     * Remembered track type, applied again to each new data source in setDataSource.
     */
    private int nTrackType = -1;        // -1: not set

    private class EventHandler extends Handler {
        private GlnkPlayer mMediaPlayer;

        public EventHandler(GlnkPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        /**
         * Events with a listed code are accepted and nothing more is done with them; any other
         * code is logged as an error.
         */
        public void handleMessage(Message msg) {
            // Once the native handle reads 0, queued events are dropped with a warning.
            if (mMediaPlayer.mNativeContext == 0) {
                Log.w(TAG, "mediaplayer went away with unhandled events");
                return;
            }
            switch(msg.what) {
                case MEDIA_PREPARED:
                case MEDIA_PLAYBACK_COMPLETE:
                case MEDIA_BUFFERING_UPDATE:
                case MEDIA_SEEK_COMPLETE:
                case MEDIA_SET_VIDEO_SIZE:
                case MEDIA_ERROR:
                case MEDIA_INFO:
                case MEDIA_NOP:
                    break;
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
                    return;
            }
        }
    }

    public GlnkPlayer() {

        Looper looper;
        // Events are delivered on the creating thread's looper when it has one, otherwise on the
        // main looper. With neither, mEventHandler stays null and postEventFromNative drops every
        // event.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // A weak reference is passed so that postEventFromNative can tell when the player has been
        // collected and skip the event.
        native_setup(new WeakReference<GlnkPlayer>(this));
    }

    public void setDisplay(VideoRenderer R) {
        // Only the first renderer is taken. Later calls return quietly while mRenderer is set;
        // release clears it.
        if (mRenderer != null) {
            return;
        }

        // The renderer must agree to be locked by returning 1. The VideoRenderer default returns
        // -1, so only a subclass that overrides lockRenderer can be attached.
        if (R.lockRenderer() != 1) {
            throw new RuntimeException("Use a using Renderer.");
        }

        mRenderer = R;
        // Points the renderer at the native player, then applies the stored auth value, so a
        // setYuyanAuth call made before attaching is not lost.
        mRenderer.setPlayerRenderer(mNativeContext);
        mRenderer.setYuyanAuth(nFishEyeAuth);
    }

    public VideoRenderer getDisplay() {
        return mRenderer;
    }

    public void setDataSource(BaseDataSource source) {
        // Any previous source is released before the new one replaces it. The new source must not
        // be null.
        if (mSource != null) {
            mSource.release();
            mSource = null;
        }

        mSource = source;
        mSource.setPlayerDataSource(mNativeContext);
        mSource.setPlayer(this);
        // A track type set earlier through setTrackType is carried over to the new source.
        if (nTrackType != -1) {
            mSource.setTrackType(nTrackType);
        }
    }

    public BaseDataSource getDataSource() {
        return mSource;
    }

    public void setTrackType(int type){
        nTrackType = type;
        if(mSource!=null){
            mSource.setTrackType(type);
        }
    }

    public int startStream(int streamingType, int streamIndex, int slaveSubtype) {
        // -3 signals that no data source is attached; stopStream returns the same code.
        if (mSource == null) {
            return -3;
        }
        return mSource.startStream(streamingType, streamIndex, slaveSubtype);
    }

    public int stopStream() {
        if (mSource == null) {
            return -3;
        }
        return mSource.stopStream();
    }

    public void start() throws IllegalStateException {
        // The renderer starts before the native player; with no renderer, only the native side
        // starts.
        if (mRenderer != null) {
            mRenderer.start();
        }
        _start();
    }

    public void stop() throws IllegalStateException {
        // The source stops first, then the renderer is stopped and unlocked, and the native player
        // stops last. mRenderer stays set, so setDisplay keeps ignoring a new renderer until
        // release.
        if (mSource != null) {
            mSource.stop();
        }

        if (mRenderer != null) {
            mRenderer.stop();
            mRenderer.unlockRenderer();
        }

        _stop();
    }

    public Bitmap getFrame() {
        if (mRenderer != null) {
            return mRenderer.getFrame();
        }
        return null;
    }

    public int getVideoWidth() {
        if (mRenderer != null) {
            return mRenderer.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mRenderer != null) {
            return mRenderer.getVideoHeight();
        }
        return 0;
    }

    public native boolean isPlaying();

    public native void prepare();

    public void seekTo(int Pos) {
        if (mSource != null) {
            mSource.seekTo(Pos);
        }
    }

    public int getCurrentPosition() {
        // A source is required, but the position itself comes from the native player, not from the
        // source.
        if (mSource == null) {
            return 0;
        }
        return native_getCurrentPosition();
    }

    public int getDuration() {
        if (mSource != null) {
            return mSource.getDuration();
        }
        return -1;
    }

    public boolean isSpeakerMute() {
        if (mSource != null) {
            return mSource.isSpeakerMute();
        }

        return false;
    }

    public int setSpeakerMute(boolean mute) {
        if (mSource != null) {
            return mSource.setSpeakerMute(mute);
        }
        return 6;
    }

    public boolean isMicrophoneMute() {
        if (mSource != null) {
            return mSource.isMicrophoneMute();
        }

        return false;
    }

    public int setMicrophoneMute(boolean mute) {
        if (mSource != null) {
            return mSource.setMicrophoneMute(mute);
        }

        return -1;
    }

    public int setTalkFlag(boolean isSupport) {
        if (mSource != null) {
            return mSource.setTalkFlag(isSupport);
        }

        return -1;
    }

    public int setTrackFlag(boolean isSupport){
        if(mSource != null){
            return mSource.setTrackFlag(isSupport);
        }
        return -1;
    }

    public int pause() {
        if (mSource == null) {
            return -1;
        }
        int type = mSource.getStreamingType();
        // Pausing is refused with -1 for the TLV_STREAM_MAIN and TLV_STREAM_SUB streaming types.
        // Other types, such as the -1 that GlnkVodDataSource reports, reach native_pause.
        if (type == GlnkCode.TLV_STREAM_MAIN || type == GlnkCode.TLV_STREAM_SUB) {
            return -1;
        }
        return native_pause();
    }

    public int resume() {
        if (mSource == null) {
            return -1;
        }
        int type = mSource.getStreamingType();
        // Same streaming-type guard as in pause.
        if (type == GlnkCode.TLV_STREAM_MAIN || type == GlnkCode.TLV_STREAM_SUB) {
            return -1;
        }
        return native_resume();
    }

    public int speed(int speed) {
        if (mSource == null) {
            return -1;
        }

        // The requested speed goes to the source with a fixed first argument of 1.
        return mSource.speed(1, speed);
    }

    public void release() {
        // The native player is released first. The source and renderer are then released and set
        // to null, so a later setDisplay or setDataSource starts fresh.
        _release();

        if (mSource != null) {
            mSource.release();
            mSource = null;
        }

        if (mRenderer != null) {
            mRenderer.release();
            mRenderer = null;
        }
    }

    public void LocalFilePlay(String path) {
        // Sets the path on the native player and reuses start, so an attached renderer is started
        // too.
        native_setLocalFilePath(path);
        start();
    }

    public int LocalFileStop() {
        // Reuses stop and always reports 0, whatever stop did.
        stop();
        return 0;
    }

    public void LocalFileSeekto(int msec) {
        // Seeks the native player directly, unlike seekTo, which goes through the data source.
        native_seekTo(msec);
    }

    protected void finalize() {
        // Releases the native player, source and renderer when the garbage collector finalizes the
        // player.
        release();
    }

    public void setPlayerType(int type)
    {
        native_setPlayerType(type);
    }

    public void setCtrlToJni(RecPlayCtrl ctrl, int nSpeed)
    {
        // Maps a control and a speed to one signed value. Play_Ctrl_Plus with 2 or 4 gives 2 or 4,
        // and Play_Ctrl_Minus with 4 gives -4. Any other speed or control gives 1.
        int nCtrl = 1;

        if(ctrl == RecPlayCtrl.Play_Ctrl_Plus)
        {
            if((nSpeed == 2)||(nSpeed == 4)){
                nCtrl = nSpeed;
            }
            else{
                nCtrl = 1;
            }
        }
        else if(ctrl == RecPlayCtrl.Play_Ctrl_Minus)
        {
            if((nSpeed == 2)||(nSpeed == 4)){
                nCtrl = 0-nSpeed;
            }
            else{
                nCtrl = 1;
            }
        }
        native_setCtrlToJni(nCtrl);
    }

    public void setYuyanAuth(int nAuth) {
        if (mRenderer != null) {
            mRenderer.setYuyanAuth(nAuth);
        }
        // Stored even when no renderer is attached, so that setDisplay can apply it later.
        nFishEyeAuth = nAuth;
    }

    public void setliveDecType(int nliveDecType) {
        native_setliveDecType(nliveDecType);
    }

    private final native void native_setup(Object Player);

    private final native void native_finalize();

    private native void _start() throws IllegalStateException;

    private native void _stop() throws IllegalStateException;

    private native void _reset();

    private native void _release();

    private final native int native_getCurrentPosition();

    private final native int native_getDuration();

    private final native int native_pause();

    private final native int native_resume();

    private final native void native_setCtrlToJni(int nSpeed);

    private final native void native_seekTo(int msec);

    /**
     * Values accepted by setliveDecType.
     */
    public final static int LIVE_DEC_TYPE_BY_FRAMTE = 1;
    public final static int LIVE_DEC_TYPE_BY_TIMESATAMP = 2;
    private final native void native_setliveDecType(int nliveDecType);

    private final native void native_setLocalFilePath(String path);
    private final native void native_setPlayerType(int nType);

    private static void postEventFromNative(Object weakref, int what, int arg1, int arg2, Object obj) {
        // Resolves the reference given to native_setup; if the player has been collected, the
        // event is dropped.
        GlnkPlayer mp = (GlnkPlayer) ((WeakReference) weakref).get();
        if (mp == null) {
            return;
        }
        if (mp.mEventHandler != null) {
            // Posting to the handler moves the event onto the looper thread chosen in the
            // constructor.
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }

    private static final String TAG = "GlnkPlayer-Java";

    /**
     * Event codes that EventHandler accepts; any others are logged as unknown.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
}
