/*
 * An abstract FrameLayout base for video views. Subclasses must implement the listed play, replay,
 * PTZ, border, audio-state and play-state methods. Audio, recording, PTZ moves, network setup,
 * screenshots and callbacks get defaults that do nothing or return false or -1, so subclasses
 * override only what they support. It also holds the public stream-mode field read by
 * getVideoStreamMode and constants for broadcasts, stream types and click types.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.MaApplication;
import com.tech.struct.StructFaceBodySnapshotPic;
import com.tech.struct.StructNetInfo;

public abstract class VideoBaseView extends FrameLayout {
    // ================= 声明 ================ //

    // 广播标识
    public static final String BROADCAST_FLAG = MaApplication.getAppPackageName() + ".VideoBaseView";
    // 播放视频type key
    public static final String DATA_VIDEO_PLAY = "DATA_VIDEO_PLAY";
    // 高清
    public static final int CMD_VIDEO_STREAM_HD = 0;
    // 标清
    public static final int CMD_VIDEO_STREAM_LD = 1;

    // 监听单击点击
    public static final int CMD_PLAY_CLICK = 1;
    // 监听长按点击
    public static final int CMD_LONG_CLICK = 2;
    // 监听远程
    public static final int CMD_REMOTELY_CLICK = 3;
    // 监听本地点击
    public static final int CMD_LOCAL_CLICK = 4;
    // 视频流模式 0高清 1标清
    public int m_s32VideoStream;

    public abstract void setPtzCtrl(boolean bIsFlag);

    public abstract void setShowBorder(boolean bIsShow);

    public abstract void startRealPlay();

    public abstract void startRealPlayMain();

    public abstract void stopPlayReal();

    public abstract void pausePlayback();

    public abstract void stopReplay();

    public abstract boolean isAudio();

    public abstract boolean isPlay();

    /**
     * Takes the replay window as separate date parts plus start and end seconds. The day is a
     * short and the hour and minute are bytes, so callers must fit those ranges.
     */
    public abstract void setWaitReplayTime(String strFileName, int s32Year, int s32Month, short s16Day,
            byte s8Hour, byte s8Minute, int s32Startsecond, int s32Endsecond);

    /**
     * By default both open and close return false, so a view without an override reports them as
     * failed.
     */
    public boolean openAudio() {
        return false;
    }

    public boolean closeAudio() {
        return false;
    }

    /**
     * By default recording is reported as off, and startRecord and stopRecord do nothing.
     */
    public boolean isRecord() {
        return false;
    }

    public void startRecord() {

    }

    public void stopRecord() {

    }

    /**
     * Both network-manager setters discard the handle unless a subclass overrides them.
     */
    public void setNetManage(long handle) {

    }

    public void destroy() {
    }

    public void setPtzLeft() {
    }

    public void setPtzRight() {
    }

    public void setPtzTop() {
    }

    public void setPtzBottom() {
    }

    public void setZoomCtrl(boolean bIsFlag) {
    }

    public void setSilent(boolean bIsFlag) {
    }

    public void setBgResource(int s32Resid) {
    }

    public void setNetInfo(StructNetInfo stNetInfo){
    }

    /**
     * The default starts nothing and returns -1, and overrides supply their own result.
     */
    public int startRecordVideo() {
        return -1;
    }

    public void stopRecordVideo() {

    }

    public void setNetManageAll(long handle) {
    }

    public void shotScreen() {
    }

    public void changeMode(int mode) {
    }

    /*
     * 抓拍图片回调
     */
    public void setCallBackPic(CallBackPic h264CallBack) {
    }

    public interface OnVideoClickListener {
        void setOnClick(int type, int click);
    }

    /**
     * The default discards both the listener and the time, so clicks are reported only by
     * subclasses that override this.
     */
    public void setOnVideoClickListener(OnVideoClickListener listener, int time) {
    }

    public interface CallBackPic {
        void onCallBack(StructFaceBodySnapshotPic pic);
    }

    public interface ICallBack {
        void onVideoCallBack(int s32Cmd, int s32Arg);
    }


    /**
     * The default discards the callback, so onVideoCallBack fires only in overriding subclasses.
     */
    public void setICallBack(ICallBack iCallBack) {
    }

    public VideoBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBaseView(Context context) {
        super(context);
    }

    /**
     * Nothing here assigns the field, so it reads 0, which equals CMD_VIDEO_STREAM_HD, until a
     * subclass or caller sets it.
     */
    public int getVideoStreamMode() {
        return m_s32VideoStream;
    }



}
