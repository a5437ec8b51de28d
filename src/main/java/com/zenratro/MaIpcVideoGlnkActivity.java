/*
 * Builds the camera screen in onCreate from the intent's device entry and wires the buttons and
 * the hold-to-talk area. Each onStart creates a fresh player and data source, unless privacy is
 * on, and each onStop destroys them. The data source's listener callbacks write the connection
 * progress into the state text. Every button first checks privacy and the player's existence,
 * because both can change while the screen stays open.
 */
package com.zenratro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.dravilia.R;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import glnk.client.GlnkClient;
import glnk.io.GlnkCode;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;

import java.util.HashMap;

/**
 * Live view of a Glnk (Goolink P2P) camera, opened from the device lists with IT_HMDATA (DevId,
 * DevAlias, DevType, P2pUserPwd, Privacy). It plays the camera's GID through a GlnkPlayer fed by a
 * GlnkDataSource, with GlnkPtzFragment or GlnkTalkbackFragment below the video. The player exists
 * between onStart and onStop; the connection state shows over the video.
 */
public class MaIpcVideoGlnkActivity extends MaBaseVideoActivity implements GlnkDataSourceListener {
    protected String m_strDevId;
    protected String m_strDevAlias;
    protected String m_strP2pPwd;
    protected long m_s64DevType;
    /**
     * Never assigned here, so the stream is always requested for channel 0.
     */
    protected int m_s32Ch;
    protected boolean m_bIsPrivacy;
    /**
     * Whether camera sound is playing; false whenever a new data source is made.
     */
    private boolean m_bIsOpenAudio;
    protected GlnkPlayer m_glnkPlayer;
    protected GlnkDataSource m_glnkSource;
    private AViewRenderer m_renderer;
    private FrameLayout m_layoutVideo;
    private FrameLayout m_flTalkback;
    protected TextView m_tvState;
    private ImageButton m_ibtnStop;
    private ImageButton m_ibtnAudio;
    private GlnkPtzFragment m_ptzFragment = new GlnkPtzFragment();
    private GlnkTalkbackFragment m_talkbackFragment = new GlnkTalkbackFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDevInfo must run before setTitle, which needs the alias.
        setContentView(getLayoutId());
        initDevInfo();
        setTitle(m_strDevAlias);
        setBackButton();
        m_layoutVideo = (FrameLayout) findViewById(R.id.layout_video);
        m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
        m_tvState = (TextView) findViewById(R.id.tv_video_state);
        m_ibtnStop = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_stop, m_onClickListener);
        m_ibtnAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_audio, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_ptz, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ibtn_speak, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);
        // Pressing the talk area speaks to the camera until it is released.
        findViewById(R.id.layout_talkback).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener returns true so that it also gets the up that ends the talk.
                if (m_glnkSource != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_glnkSource.startTalking();
                } else if (m_glnkSource != null && event.getAction() == MotionEvent.ACTION_UP) {
                    m_glnkSource.stopTalking();
                }
                return true;
            }
        });
        // GlnkPtzFragment can only be disabled once its view exists. As in the other video screens,
        // PTZ needs both the left/right (bit 8) and the up/down (bit 9) capability of DevType.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f == m_ptzFragment) {
                    // For example, DevType 0x300 gives (0x300 >> 8) & 3 = 3 and enables PTZ, while
                    // 0x100 gives 1 and disables it.
                    m_ptzFragment.setPtzEnabled(((m_s64DevType >> 8) & 3) == 3);
                }
            }
        }, false);
        // Shown after the callbacks are registered, so the first creation of the PTZ view is seen;
        // the false flag means fragments nested inside it are not watched.
        showCtrlFragment(m_ptzFragment);
    }

    protected int getLayoutId() {
        return R.layout.activity_ma_ipc_video_glnk;
    }

    /**
     * Reads the device from the list entry the caller sent; the camera's GID is its DevId.
     */
    protected void initDevInfo() {
        HashMap<String, Object> hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) hmData.get("DevId");
        m_strDevAlias = (String) hmData.get("DevAlias");
        // DevType may be stored as any object; it goes through its text form and XmlDevice's
        // converter.
        m_s64DevType = XmlDevice.changeStrToS64(hmData.get("DevType").toString());
        m_strP2pPwd = (String) hmData.get("P2pUserPwd");
        // Only the string "1" turns privacy on; any other value, or none, leaves it off.
        m_bIsPrivacy = "1".equals(hmData.get("Privacy"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With privacy on, no player exists, so the buttons only show the privacy tip.
        if (m_bIsPrivacy) {
            m_tvState.setText(R.string.setting_privacy_function_on);
        } else {
            createPlayer();
        }
    }

    @Override
    protected void onStop() {
        // Destroying the player before the base class's onStop means no stream keeps running while
        // the screen is hidden.
        destroyPlayer();
        super.onStop();
    }

    /**
     * Initialises the glnk SDK once per login (the main screens clear the flag), then opens the
     * camera's main stream and plays it into an AView under the state text.
     */
    protected void createPlayer() {
        GlnkClient client = GlnkClient.getInstance();
        if (client == null) {
            // The glnk native libraries did not load on this phone.
            m_tvState.setText(R.string.real_connect_fail);
            return;
        }
        if (!MaApplication.isInitGlnk()) {
            // The shared MaApplication flag keeps the client from being initialised and started
            // more than once.
            client.init(getApplication(), getPackageName(), "", "", 0, 0);
            client.start();
            MaApplication.setIsInitGlnk(true);
        }
        // Registers the camera's GID with the client before the data source is set up.
        client.addGID(m_strDevId);
        m_renderer = new AViewRenderer(this, new AView(this));
        // Added at index 0 so that the video lies beneath the state text and buttons in the same
        // layout.
        m_layoutVideo.addView(m_renderer.getView(), 0);
        m_glnkPlayer = new GlnkPlayer();
        m_glnkPlayer.setDisplay(m_renderer);
        // newDataSource also stores the source in m_glnkSource, which the talk and sound controls
        // use.
        m_glnkPlayer.setDataSource(newDataSource(GlnkCode.TLV_STREAM_MAIN));
        m_glnkPlayer.start();
        m_tvState.setText(R.string.all_loading);
        showPlayState();
    }

    /**
     * A data source on this camera; streamType 2 is remote playback.
     */
    protected GlnkDataSource newDataSource(int streamType) {
        m_glnkSource = new GlnkDataSource(GlnkClient.getInstance());
        // Logs in as "admin" with the device's P2P password, on the channel in m_s32Ch.
        m_glnkSource.setMetaData(m_strDevId, "admin", m_strP2pPwd, streamType, m_s32Ch, GlnkCode.OWSP_MIXED_DATA);
        m_glnkSource.setGlnkDataSourceListener(this);
        return m_glnkSource;
    }

    /**
     * Releasing the player also releases its data source and renderer.
     */
    protected void destroyPlayer() {
        if (m_glnkPlayer == null) {
            return;
        }
        m_glnkPlayer.stop();
        m_glnkPlayer.release();
        // Removing the renderer's view lets the next createPlayer add a new one without stacking
        // old ones.
        m_layoutVideo.removeView(m_renderer.getView());
        m_glnkPlayer = null;
        m_glnkSource = null;
        // A later player starts with sound off, so the flag must match it.
        m_bIsOpenAudio = false;
    }

    private void showCtrlFragment(Fragment fragment) {
        // commitAllowingStateLoss does not throw after the state is saved. Each replace also
        // creates the fragment's view again, so the callback in onCreate sets the PTZ state again.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, fragment).commitAllowingStateLoss();
    }

    private void showPlayState() {
        // Shows the stop icon while playing and the play icon otherwise, then the sound icon, and
        // passes the sound state to the talkback fragment.
        m_ibtnStop.setImageResource(m_glnkPlayer != null && m_glnkPlayer.isPlaying() ? R.drawable.single_video_stop_ex : R.drawable.single_video_play_ex);
        m_ibtnAudio.setImageResource(m_bIsOpenAudio ? R.drawable.single_video_open_audio_ex : R.drawable.single_video_close_audio_ex);
        m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Privacy can be turned on while the screen is open through setDevPrivacy, so it is
            // checked on every click.
            if (m_bIsPrivacy) {
                ToastUtil.showTips(R.string.setting_privacy_function_on);
                return;
            }
            if (m_glnkPlayer == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.ibtn_stop:
                    // Stopping keeps the player and source, so play can start again without a new
                    // createPlayer.
                    if (m_glnkPlayer.isPlaying()) {
                        m_glnkPlayer.stop();
                    } else {
                        m_glnkPlayer.start();
                    }
                    showPlayState();
                    break;
                case R.id.ibtn_audio:
                    if (m_glnkPlayer.isPlaying()) {
                        // Passing the current state toggles it under ctrlAudio's reversed meaning:
                        // with the sound off, false opens it.
                        ctrlAudio(m_bIsOpenAudio);
                    } else {
                        ToastUtil.showTips(R.string.video_open_please);
                    }
                    break;
                case R.id.ibtn_ptz:
                    showCtrlFragment(m_ptzFragment);
                    break;
                case R.id.ibtn_speak:
                    // Talking records from the microphone.
                    if (ContextCompat.checkSelfPermission(MaIpcVideoGlnkActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // Without microphone permission the press only asks for it; the talkback
                        // fragment appears on a later press once it is granted.
                        ActivityCompat.requestPermissions(MaIpcVideoGlnkActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
                    } else {
                        showCtrlFragment(m_talkbackFragment);
                    }
                    break;
                case R.id.iv_close:
                    // Closing the talk area also ends any talking still in progress.
                    m_glnkSource.stopTalking();
                    m_flTalkback.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * As in the other video screens, true closes the sound and false opens it.
     */
    @Override
    public void ctrlAudio(boolean isOpen) {
        if (m_glnkSource == null) {
            return;
        }
        if (isOpen) {
            m_glnkSource.stopTracking();
        } else {
            m_glnkSource.startTracking();
        }
        // Afterwards the flag holds the new state, e.g. ctrlAudio(false) calls startTracking and
        // sets it to true.
        m_bIsOpenAudio = !isOpen;
        showPlayState();
    }

    @Override
    public boolean isOpenAudio() {
        return m_bIsOpenAudio;
    }

    @Override
    public GlnkPlayer getGlnkPlayer() {
        return m_glnkPlayer;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public String getDevName() {
        return m_strDevAlias;
    }

    @Override
    public long getDevType() {
        return m_s64DevType;
    }

    @Override
    public void setDevPrivacy(boolean isEn) {
        m_bIsPrivacy = isEn;
    }

    @Override
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    // GlnkDataSourceListener: called on the main looper.
    @Override
    public void onConnecting() {
        m_tvState.setText(R.string.all_loading);
    }

    @Override
    public void onReConnecting() {
        m_tvState.setText(R.string.all_loading);
    }

    /**
     * result is a login response code, 1 (ErrorCodeToStr.GLNK_AUTH_SUCC) when the camera let us in.
     */
    @Override
    public void onAuthorized(int result) {
        // Every authorisation result is shown as text through ErrorCodeToStr, the success code
        // included.
        m_tvState.setText(ErrorCodeToStr.getAuthErrStrByErrcode(result));
    }

    @Override
    public void onDisconnected(int errcode) {
        m_tvState.setText(ErrorCodeToStr.getConnErrStrByErrcode(errcode));
        // The buttons are refreshed with the error text, because the disconnect may have changed
        // the player's playing state.
        showPlayState();
    }

    /**
     * These callbacks are not used by this screen and do nothing.
     */
    @Override public void onConnected(int errcode, String ip, int port) {}
    @Override public void onGetFwdAddr(int err, String ip, int port) {}
    @Override public void onModeChanged(int mode, String ip, int port) {}
    @Override public void onDataRate(int bytesPerSec) {}
    @Override public void onPermision(int permission) {}
    @Override public void onEndOfFileCtrl(int errcode) {}
    @Override public void onVideoFrameRate(int frameRate) {}
    @Override public void onAppVideoFrameRate(int frameRate) {}
    @Override public void onOpenVideoProcess(int progress) {}
    @Override public void onJsonDataRsp(byte[] jsonData) {}
    @Override public void onIOCtrlByManu(byte[] data) {}
    @Override public void onTalkingResp(int result) {}
    @Override public void onLocalFileEOF() {}
    @Override public void onIOCtrl(int code, byte[] data) {}
    @Override public void onLocalFileOpenResp(int maxTimeStamp, int recNum) {}
    @Override public void onLocalFilePlayingStamp(int timeStamp) {}
    @Override public void onRemoteFileCtrlResp2(int result, int duration) {}
    @Override public void onRemoteFileEOF() {}
    @Override public void onRemoteFileResp(int high, int low, int value) {}
}
