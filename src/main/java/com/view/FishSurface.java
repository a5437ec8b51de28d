/*
 * Wraps one native NetCore video player handle in a GLSurfaceView that is also its own renderer,
 * so the native side draws frames into this view's OpenGL ES 2 surface using the fish-eye surface
 * setup. The constructor opens the handle, sets up decoding and registers this object for player
 * callbacks. Most public methods then forward to NetCore only while the handle is non-zero, so
 * after finalClose they do nothing or return false. Player events come back through VPCallBack,
 * which maps them onto this class's integer codes for an ICallBack listener and asks for redraws,
 * since frames are drawn only on demand. Failures of local-file playback and recorder downloads
 * surface as toasts through a Handler.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FishSurface extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Codes passed as the first argument of ICallBack.onVideoCallBack; VPCallBack sends
     * PROGRESS_BAR_VISIBLE, PROGRESS_BAR_GONE, TIME_SEC_NOW, VIDEO_PLAYED, TEXT_SHOW_TIME_START,
     * TEXT_SHOW_TIME_END, SEEKBAR_SHOW_TIME_NOW and REMOTE_VIDEO_FINISH.
     */
    public static final int PROGRESS_BAR_GONE = 1;
    public static final int PROGRESS_BAR_VISIBLE = 2;
    public static final int BUTTON_PLAY_GONE = 3;
    public static final int BUTTON_PLAY_VISIBLE = 4;
    public static final int IMAGE_BOX_GONE = 5;
    public static final int IMAGE_BOX_VISIBLE = 6;
    public static final int INIT_SURFACE = 7;
    public static final int DOWNLOAD_MODE = 8;
    public static final int PLAYFILE_MODE = 9;
    public static final int TEXT_SHOW_SPEED = 10;
    public static final int TEXT_SHOW_CH = 11;
    public static final int TEXT_SHOW_FINISH = 12;
    public static final int TEXT_SHOW_CLEAR = 13;
    public static final int TEXT_SHOW_DOWNLOAD = 14;
    public static final int TEXT_SHOW_TIME_START = 15;
    public static final int TEXT_SHOW_TIME_END = 16;
    public static final int SEEKBAR_SHOW_TIME_NOW = 17;
    public static final int REMOTE_VIDEO_FINISH = 18;
    public static final int IMAGE_GONE = 19;
    public static final int IMAGE_ALL_GONE = 20;
    public static final int IMAGE_LEFT_SHOW = 21;
    public static final int IMAGE_RIGHT_SHOW = 22;
    public static final int IMAGE_TOP_SHOW = 23;
    public static final int IMAGE_BOTTOM_SHOW = 24;
    public static final int VIDEO_PLAYED = 25;
    public static final int VIDEO_NO_SOURCE = 26;
    public static final int TIME_SEC_NOW = 27;
    public static final int MAX_PTZ_STEP = 5000;


    /**
     * Native player handle from VSOpenHandle; zero means no player, and most wrappers below test
     * it before calling NetCore.
     */
    private long m_s64VideoPlayer;
    private VideoBaseView.ICallBack m_iCallBack;
    /**
     * Set on the first VIDEO_PLAYING event so VIDEO_PLAYED reaches the listener once per instance;
     * nothing in this class clears it again.
     */
    private boolean m_bIsPrePlayed;

    public FishSurface(Context context) {
        super(context);

        m_s64VideoPlayer = NetCore.VSOpenHandle();

        NetCore.VSSetNsx(m_s64VideoPlayer, true);

        // A stored decode mode of 1 for the current control device turns on hardware decoding; any
        // other value leaves it off.
        int mode = SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId());
        NetCore.VSSetHardDecode(m_s64VideoPlayer, mode == 1);

        NetCore.VSSetCallBack(m_s64VideoPlayer, this);

        // GLSurfaceView needs the client version and config chooser before setRenderer, and
        // setRenderMode only works after it, so these calls must keep this order. The config asks
        // for 8-bit RGBA, a 16-bit depth buffer and no stencil, and its alpha channel fits the
        // translucent surface format.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        setRenderer(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

        // Frames are drawn only when requestRender is called, which refresh and VPCallBack do on
        // VIDEO_PLAYING and refresh events.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }


    public void setICallBack(VideoBaseView.ICallBack iCallBack) {
        m_iCallBack = iCallBack;
    }

    public void setNetManage(long s64NetManage) {
        NetCore.VSSetNetManage(m_s64VideoPlayer, s64NetManage);
    }

    public void setNetManageAll(long s64NetManageAll) {
        NetCore.VSSetNetManageAll(m_s64VideoPlayer, s64NetManageAll);
    }

    /**
     * Serializes the struct to bytes and hands the array and its length to the player; if
     * serialization throws, the trace is printed and nothing is sent.
     */
    public void setNetInfo(StructNetInfo stNetInfo) {
        try {
            ByteArrayOutputStream out = stNetInfo.getByteArrayOutputStream();

            if (m_s64VideoPlayer != 0) {
                NetCore.VSSetNetInfo(m_s64VideoPlayer, out.toByteArray(), out.size());

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlay() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }

        return NetCore.VSIsPlay(m_s64VideoPlayer);
    }

    public boolean isAudio() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }

        return NetCore.VSIsAudio(m_s64VideoPlayer);
    }

    /**
     * Acts only when nothing is playing, resuming and restarting the live stream; pauseSubVideo is
     * its mirror, so repeated calls do not repeat the native requests.
     */
    public void continueSubVideo() {
        if (isPlay() == false) {
            continuePlay();
            startPlayReal();
        }
    }

    public void pauseSubVideo() {
        if (isPlay()) {
            pausePlay();
            stopPlayReal();
        }
    }

    /**
     * Any earlier local playback is stopped first; a missing file is ignored silently. A non-zero
     * result posts arg1 1, which m_handler shows as the connect-failure toast.
     */
    public void startPlayLocalFile(String strFilePath) {
        stopPlayLocalFile();


        File file = new File(strFilePath);

        if (m_s64VideoPlayer != 0 && file.exists()) {
            int s32Result = NetCore.VSStartPlayLocalFile(m_s64VideoPlayer, strFilePath);

            if (s32Result != 0) {
                Message msg = new Message();

                msg.arg1 = PROGRESS_BAR_GONE;

                m_handler.sendMessage(msg);
            }
        }
    }

    public void stopPlayLocalFile() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStopPlayLocalFile(m_s64VideoPlayer);
        }
    }

    public void pausePlay() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSPausePlay(m_s64VideoPlayer);
        }
    }

    public void pausePlayback() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSReqXmlPausePlayback(m_s64VideoPlayer);
        }
    }

    public void continuePlay() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSContinuePlay(m_s64VideoPlayer);
        }
    }

    public boolean isPause() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }

        return NetCore.VSIsPause(m_s64VideoPlayer);
    }

    public boolean isRecord() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }

        return NetCore.VSIsRecord(m_s64VideoPlayer);
    }

    /**
     * The target name joins the local video path, the time value and "Replay.h264", e.g. 12345
     * gives "<videoPath>12345Replay.h264". A non-zero result posts a message with arg1 left at 0,
     * which m_handler shows as the download-failure toast.
     */
    public void startDownLoadVideoFile(int s32SysTime) {
        if (m_s64VideoPlayer != 0) {
            String strFileName = FileUtil.getLocalVideoPath() + s32SysTime + "Replay.h264";
            int s32Result = NetCore.VSStartDownLoadVideoFile(m_s64VideoPlayer, s32SysTime, strFileName);

            if (s32Result != 0) {
                Message msg = new Message();
                m_handler.sendMessage(msg);
            }
        }
    }

    /**
     * Every cloud download uses the same fixed "Replay.h264" name in the video path, and the
     * native result is not checked.
     */
    public void startDownLoadCloudVideoFile(int s32SysTime) {
        if (m_s64VideoPlayer != 0) {
            String strFileName = FileUtil.getLocalVideoPath() + "Replay.h264";
            NetCore.VSStartDownLoadCloudVideoFile(m_s64VideoPlayer, s32SysTime, strFileName);

        }
    }

    public void stopDownLoadVideoFile() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStopDownLoadVideoFile(m_s64VideoPlayer);

        }
    }

    /**
     * Returns the native result while playing and shows the success toast only when it is 0; when
     * nothing plays it shows the open-video prompt and returns 0.
     */
    public int startRecordVideo() {
        if (isPlay()) {
            String strPathName = FileUtil.getLocalVideoPath();

            int  s32Result = NetCore.VSStartRecordVideo(m_s64VideoPlayer, strPathName);

            if (s32Result == 0) {
                ToastUtil.showTips(R.string.video_take_video_success);
            }

            return s32Result;
        }
        else {
            ToastUtil.showTips(R.string.video_open_please);
        }

        return 0;
    }

    public void stopRecordVideo() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStopRecordVideo(m_s64VideoPlayer);
        }
        // The finish toast appears even when there is no handle.
        ToastUtil.showTips(R.string.video_take_video_finish);
    }

    /**
     * Saves the snapshot under the picture path and shows a success or failure toast based on
     * whether the native result is 0.
     */
    public void shotScreen() {
        if (!isPlay()) {
            ToastUtil.showTips(R.string.video_open_please);
            return;
        }

        if (m_s64VideoPlayer != 0) {
            String strPicPath = FileUtil.getPicPath();
            int s32Result = NetCore.VSShotScreen(m_s64VideoPlayer, strPicPath);

            if (s32Result == 0) {
                ToastUtil.showTips(R.string.video_shot_screen_success);
            } else {
                ToastUtil.showTips(R.string.video_shot_screen_fail);
            }
        }
    }

    public void refresh() {
        requestRender();
    }

    /**
     * Translates player event types into this class's codes for m_iCallBack. With no listener set
     * every event is dropped, including refresh events, so no redraw is requested either.
     */
    public void VPCallBack(int s32EventType, int s32Param1, byte[] param2) {
        if (m_iCallBack == null) {
            return;
        }

        switch (s32EventType) {
            case NetCore.VIDEO_WAIT: {
                // The wait event shows the progress bar only while the player reports playing.
                if (isPlay()) {
                    m_iCallBack.onVideoCallBack(PROGRESS_BAR_VISIBLE, 0);
                }
            }
            break;
            case NetCore.VIDEO_PLAYING: {
                // Each playing event hides the progress bar, passes the current time in s32Param1
                // and asks for a frame.
                m_iCallBack.onVideoCallBack(PROGRESS_BAR_GONE, 0);
                m_iCallBack.onVideoCallBack(TIME_SEC_NOW, s32Param1);
                requestRender();


                if (m_bIsPrePlayed == false) {
                    m_iCallBack.onVideoCallBack(VIDEO_PLAYED, 0);

                    m_bIsPrePlayed = true;
                }
            }
            break;
            case NetCore.VIDEO_TIME_START: {
                m_iCallBack.onVideoCallBack(TEXT_SHOW_TIME_START, s32Param1);
            }
            break;
            case NetCore.VIDEO_TIME_END: {
                m_iCallBack.onVideoCallBack(TEXT_SHOW_TIME_END, s32Param1);
            }
            break;
            case NetCore.VIDEO_TIME_NOW: {
                m_iCallBack.onVideoCallBack(SEEKBAR_SHOW_TIME_NOW, s32Param1);
            }
            break;
            case NetCore.VIDEO_FILE_END: {
                m_iCallBack.onVideoCallBack(REMOTE_VIDEO_FINISH, 0);
            }
            break;

            case NetCore.NET_CORE_CALLBACK_REFRESH: {
                requestRender();
            }
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs this view. It
     * picks the toast by arg1: 1 means connection failure, any other value download failure.
     */
    private Handler m_handler = new Handler()
    {
        public void handleMessage( android.os.Message msg )
        {
            if (msg.arg1 == 1) {
                ToastUtil.showTips(R.string.real_connect_fail);
            }
            else {
                ToastUtil.showTips(R.string.real_download_fail);
            }

        }
    };

    public void startPlayReal() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStartPlayReal(m_s64VideoPlayer);
        }
    }

    public void startPlayRealMain() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSStartPlayRealMain(m_s64VideoPlayer);
        }
    }

    public void stopPlayReal() {
        if (isPlay()) {
            NetCore.VSStopPlayReal(m_s64VideoPlayer);
        }
    }

    /**
     * Stops live play, then closes the handle; the field is zeroed whatever VSCloseHandle returns,
     * so later calls see no player.
     */
    public void finalClose() {
        if (isPlay()) {
            NetCore.VSStopPlayReal(m_s64VideoPlayer);
        }

        long iResult;

        if (m_s64VideoPlayer != 0) {
            iResult = NetCore.VSCloseHandle(m_s64VideoPlayer);

            if (iResult == 0) {
                m_s64VideoPlayer = 0;

            }
        }

        m_s64VideoPlayer = 0;
    }

    /**
     * Returns true only when it starts audio; it returns false without a toast when audio is
     * already on, and shows the open-video prompt when nothing plays.
     */
    public boolean openAudio(int s32NetChannel) {
        if (isPlay()) {
            if (!isAudio()) {
                NetCore.VSStartAudio(m_s64VideoPlayer);

                ToastUtil.showTips(R.string.video_open_audio_success);

                return true;
            }
        }
        else {
            ToastUtil.showTips(R.string.video_open_please);
        }

        return false;
    }

    /**
     * Same checks as openAudio, but passes s32AudioChs to the native start call.
     */
    public boolean openAudioEx(int s32NetChannel, int s32AudioChs) {
        if (isPlay()) {
            if (!isAudio()) {
                NetCore.VSStartAudioEx(m_s64VideoPlayer, s32AudioChs);

                ToastUtil.showTips(R.string.video_open_audio_success);

                return true;
            }
        }
        else {
            ToastUtil.showTips(R.string.video_open_please);
        }

        return false;
    }

    /**
     * Returns true only when audio was on and is now stopped; with playback off it shows the
     * open-video prompt.
     */
    public boolean closeAudio(int s32NetChannel) {
        if (isPlay()) {
            if (isAudio()) {
                NetCore.VSStopAudio(m_s64VideoPlayer);

                ToastUtil.showTips(R.string.video_close_audio_success);

                return true;
            }
        }
        else {
            ToastUtil.showTips(R.string.video_open_please);
        }

        return false;
    }

    public void setPtz(int s32Direction) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetPtz(m_s64VideoPlayer, s32Direction);
        }
    }

    public void setPtzEx(int s32Direction, int s32Step) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetPtzEx(m_s64VideoPlayer, s32Direction, s32Step);
        }
    }

    public boolean isFast() {
        if (m_s64VideoPlayer == 0) {
            return false;
        }

        return NetCore.VSIsFastMode(m_s64VideoPlayer);
    }

    public void setFast() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetFastMode(m_s64VideoPlayer);
        }
    }

    public void setNormal() {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetNormalMode(m_s64VideoPlayer);
        }
    }

    /**
     * The open request XML for the date and channel is built before the handle check; the player
     * gets it with the local temp path.
     */
    public void startPlayback(String strDate, int s32ChNRec) {
        byte[] msg = XmlDevice.playbackOpen(strDate, s32ChNRec);

        if (m_s64VideoPlayer != 0) {
            String strPathName = FileUtil.getLocalTempPath();
            NetCore.VSReqXmlStartPlaybackEx(m_s64VideoPlayer, msg, msg.length, strPathName);
        }
    }

    public void stopPlayback() {
        byte[] msg = XmlDevice.playbackClose();

        if (m_s64VideoPlayer != 0) {
            NetCore.VSReqXmlStopPlayback(m_s64VideoPlayer, msg, msg.length);
        }
    }

    /**
     * Sends the same start-playback request as startPlayback, but with a Client/PlaybackTime XML
     * built from hmData and the PlaybackTimeLabel array; exceptions are printed, not thrown.
     */
    public void setWaitReplayTime(HashMap<String, String> hmData) {
        byte[] msg = XmlDevice.setSimplePara("Client", "PlaybackTime", hmData, R.array.PlaybackTimeLabel);

        try {
            if (m_s64VideoPlayer != 0) {
                String strPathName = FileUtil.getLocalTempPath();

                NetCore.VSReqXmlStartPlaybackEx(m_s64VideoPlayer, msg, msg.length, strPathName);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload for a request already serialized by the caller; the whole array is sent.
     */
    public void setWaitReplayTime(byte[] dataMSg) {
        if (m_s64VideoPlayer != 0) {
            String strPathName = FileUtil.getLocalTempPath();

            NetCore.VSReqXmlStartPlaybackEx(m_s64VideoPlayer, dataMSg, dataMSg.length, strPathName);
        }
    }


    /**
     * Builds the same PlaybackTime XML as setWaitReplayTime but sends it as a stop-playback
     * request.
     */
    public void stopTimeBarReplay(HashMap<String, String > hmData) {
        byte[] msg = XmlDevice.setSimplePara("Client", "PlaybackTime", hmData, R.array.PlaybackTimeLabel);

        try {
            if (m_s64VideoPlayer != 0) {
                NetCore.VSReqXmlStopPlayback(m_s64VideoPlayer, msg, msg.length);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSilent(boolean bIsSilent)
    {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSSetSilent(m_s64VideoPlayer, bIsSilent);
        }
    }


    /**
     * GLSurfaceView calls these three methods on its render thread, so each passes straight to the
     * native renderer for this handle.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSOnNdkDrawFrame(m_s64VideoPlayer);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSOnNdkSurfaceChanged(m_s64VideoPlayer, width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (m_s64VideoPlayer != 0) {
            // The fish-eye variant of the native surface setup runs whenever the GL surface is
            // (re)created.
            NetCore.VSOnNdkSurfaceCreatedFishEye(m_s64VideoPlayer);
        }
    }

    /**
     * Touch gestures are forwarded as view coordinates or a scale factor for the native fish-eye
     * view.
     */
    public void transByPoint(float x, float y) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSTransByPoint(m_s64VideoPlayer, x, y);
        }
    }

    public void rotateByPoint(int x, float y) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSRotateByPoint(m_s64VideoPlayer, x, y);
        }
    }

    public void scaleByFloat(float x) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSScaleByFloat(m_s64VideoPlayer, x);
        }
    }

    /**
     * Passes a generic command with an int and a float argument to the player unchanged.
     */
    public void processCmd(int s32Command, int s32Arg1, float s32Arg2) {
        if (m_s64VideoPlayer != 0) {
            NetCore.VSProcessCmd(m_s64VideoPlayer, s32Command, s32Arg1, s32Arg2);
        }
    }

    /**
     * Reports false when there is no handle, otherwise the player's own answer; isFirstExpand
     * below works the same way.
     */
    public boolean isCircle() {
        if (m_s64VideoPlayer != 0) {
            return NetCore.VSIsCircle(m_s64VideoPlayer);
        }

        return false;
    }

    public boolean isFirstExpand() {
        if (m_s64VideoPlayer != 0) {
            return NetCore.VSIsFirstExpand(m_s64VideoPlayer);
        }

        return false;
    }
}
