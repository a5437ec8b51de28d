/*
 * Runs a live view of one device's video so the user can capture a face and pass its feature to
 * MaAiAddFaceBasicActivity. The video view is built in onStart or on screen-on and torn down in
 * onStop or on screen-off, and m_bIsCreateVideo keeps those calls paired. While collecting is on,
 * each snapshot from the video callback is checked against the similarity threshold typed into the
 * similarity field. A snapshot that passes is stored in m_structFaceBodySnapshotPicNew and shown
 * through m_handlerUi, which also drives the control bar that hides itself 5000 ms after it is
 * shown.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.quarevex.MaRealIpcFragment;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.struct.StructFaceBodySnapshotPic;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself to m_permissionHelper as the PermissionInterface, so the helper reads the
 * permission list and request code from the overrides at the end of the class.
 */
public class MaAiAddFaceActivity extends MaBaseVideoActivity implements PermissionInterface {

    private VideoBaseView m_videoView;
    private Button m_btnPlay;
    private Button m_btnCollect;
    private TextView m_tvSimilarity;
    private ImageView m_ivFace;

    private PermissionHelper m_permissionHelper;
    private Button m_btnVideoRecord;
    private Button m_btnVideoStream;
    private LinearLayout m_layoutVideoCtrl;
    private LinearLayout m_titleBar;

    /**
     * m_task and m_timer hold the one pending hide of the control bar; setHiddenTime replaces
     * both, and HiddenTask clears both once it fires.
     */
    private HiddenTask m_task;
    private Timer m_timer;

    /**
     * These message codes are handled by m_handlerUi; 7 is posted from the snapshot callback so
     * the image and button update happen on the handler's thread.
     */
    private final int VIDEO_CTRL_BAR_HIDDEN = 5;
    private final int VIDEO_CTRL_BAR_SHOW = 6;
    private final int VIDEO_SHOW_PIC = 7;
    /**
     * Holds the last snapshot whose score beat the threshold. When it is non-null the Next button
     * can proceed, and it is reset to null after an OK result from request 100.
     */
    private StructFaceBodySnapshotPic m_structFaceBodySnapshotPicNew;
    /**
     * Turned on and off by the collect button while video plays, and turned off by the handler
     * once a snapshot is accepted or after an OK result.
     */
    private boolean m_bCollecting;
    /**
     * True means the stream from startRealPlay is active, so the next stream switch goes to
     * startRealPlayMain; createVideoView sets it to true.
     */
    private boolean m_bIsSmooth;
    private ReceiveBroadCast m_receiveBroadCast;
    /**
     * Set by createVideoAndTalk and cleared by destroyVideoAndTalk, so start, stop and the screen
     * broadcasts never build or destroy the view twice.
     */
    private boolean m_bIsCreateVideo;
    /**
     * True from onStop until onStart, so a screen-on broadcast while the activity is stopped does
     * not build a video view.
     */
    private boolean m_bIsStopped;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * Chooses what the back key does: leave full screen in landscape, or finish in portrait.
     */
    private boolean m_bIsLandScape;
    private String m_strDevId;
    private long m_s64DevType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Follows the sensor only when the system auto-rotate setting is 1; otherwise the
        // requested orientation is left as it is.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is only created here; onResume acquires it and onPause releases it, and
        // isHeld checks keep those calls balanced.
        m_wakeLock = power.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        setContentView(R.layout.activity_ma_ai_add_face);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);
        m_tvSimilarity = (TextView) findViewById(R.id.tv_similarity);
        m_ivFace = (ImageView) findViewById(R.id.iv_face);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");//得到设备Id
        // Falls back to 0 when the extra is absent; getDevType returns this value.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        setTitle(R.string.setting_face_add);
        setBackButton();
        m_btnPlay = ButtonUtil.setButtonListener(this, R.id.btn_play, m_onClickListener);
        m_btnCollect = ButtonUtil.setButtonListener(this, R.id.btn_collect, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.fl_similarity, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        // The control bar starts hidden and only appears after the video view is tapped.
        m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
        registerReceiver();
        m_permissionHelper = new PermissionHelper(this, this);
        // Asks for permissions up front; the screenshot and record actions ask again when storage
        // permission is still missing.
        m_permissionHelper.requestPermissions();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        String[] strBroadcast = {VideoBaseView.BROADCAST_FLAG, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        BroadcastReceiverUtil.initBroadcastReceiver(this, strBroadcast, m_receiveBroadCast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_wakeLock != null && !m_wakeLock.isHeld())
            m_wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_wakeLock != null && m_wakeLock.isHeld())
            m_wakeLock.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_bIsStopped = false;
        // A screen-on broadcast may already have built the view, so this builds it only if it does
        // not exist yet.
        if (!m_bIsCreateVideo) {
            createVideoAndTalk();
        }
    }

    @Override
    protected void onStop() {
        // The stopped flag is set before teardown so a screen-on broadcast that arrives while
        // stopped does not rebuild the view.
        m_bIsStopped = true;
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        super.onStop();
    }

    /**
     * Only builds the video view and marks it as built; destroyVideoAndTalk undoes both.
     */
    private void createVideoAndTalk() {
        createVideoView();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        destroyVideoView();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; the null check covers a receiver that was never
        // created.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // Screen on/off rebuild or release the video view the same way as start/stop, guarded
            // by the same flag; screen-on builds nothing while the activity is stopped.
            if (Intent.ACTION_SCREEN_ON.equals(strAction)) {
                if (!m_bIsCreateVideo && !m_bIsStopped) {
                    createVideoAndTalk();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                if (m_bIsCreateVideo) {
                    destroyVideoAndTalk();
                }
            } else if (VideoBaseView.BROADCAST_FLAG.equals(strAction)) {
                // The video view's own broadcast keeps the play button label in step; a missing
                // DATA_VIDEO_PLAY extra counts as false and shows the start label.
                if (intent.getBooleanExtra("DATA_VIDEO_PLAY", false)) {
                    m_btnPlay.setText(R.string.face_play_stop);
                } else {
                    m_btnPlay.setText(R.string.face_play_start);
                }
            }
        }
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_play:
                    // Play toggles on the view's current state and sets the label right away,
                    // without waiting for the broadcast.
                    if (m_videoView.isPlay()) {
                        m_videoView.stopPlayReal();
                        m_btnPlay.setText(R.string.face_play_start);
                    } else {
                        m_videoView.startRealPlay();
                        m_btnPlay.setText(R.string.face_play_stop);
                    }
                    break;
                case R.id.btn_collect:
                    if (m_videoView.isPlay()) {
                        // Collecting can only be switched while video plays; otherwise a tip asks
                        // the user to press play first.
                        m_bCollecting = !m_bCollecting;
                        m_btnCollect.setText(m_bCollecting ? R.string.face_collect_stop : R.string.face_collect_start);
                    } else {
                        ToastUtil.showTips(R.string.face_tip_click_play);
                    }
                    break;
                case R.id.btn_screenshot:
                    // Does nothing at all while video is not playing; with storage permission it
                    // takes a shot, and without it permissions are requested again.
                    if (m_videoView.isPlay()) {
                        if (PermissionUtil.isHasStoragePermission(MaAiAddFaceActivity.this)) {
                            m_videoView.shotScreen();
                            FileUtil.getImage();
                        } else {
                            m_permissionHelper.requestPermissions();
                        }
                    }
                    break;
                case R.id.btn_next:
                    // Needs a collected snapshot. Only its feature is sent, under
                    // IT_RESULT_DATA_KEY, with request code 100, which onActivityResult checks.
                    if (m_structFaceBodySnapshotPicNew != null) {
                        Intent intent = new Intent(MaAiAddFaceActivity.this, MaAiAddFaceBasicActivity.class);
                        intent.putExtra("IT_DEV_ID", m_strDevId);
                        intent.putExtra("IT_RESULT_DATA_KEY", m_structFaceBodySnapshotPicNew.getFeature());
                        startActivityForResult(intent, 100);
                    } else {
                        ToastUtil.showTips(R.string.face_tip_collect);
                    }
                    break;
                case R.id.fl_similarity:
                    showSimilarityDialog();
                    break;
                case R.id.btn_record:

                    // Recording toggles only while playing and with storage permission; the button
                    // background and tip show which state it has entered.
                    if (m_videoView.isPlay()) {
                        if (PermissionUtil.isHasStoragePermission(MaAiAddFaceActivity.this)) {
                            if (m_videoView.isRecord()) {
                                m_videoView.stopRecord();
                                m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                                ToastUtil.showTips(R.string.video_take_video_finish);
                            } else {
                                m_videoView.startRecord();
                                m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                                ToastUtil.showTips(R.string.video_start_replay_local);
                            }
                        } else {
                            m_permissionHelper.requestPermissions();
                        }
                    }
                    break;
                case R.id.tv_video_stream:
                    changeVideoStream();
                    break;
            }
        }
    };

    private void showSimilarityDialog() {
        // The dialog is filled with the current threshold text and the cursor is placed at the
        // end. Cancel leaves the value as it was, and OK stores the trimmed text without checking
        // it, so a bad value only shows up when snapshots are parsed.
        final EditText editText = new EditText(this);
        String strSimilarity = m_tvSimilarity.getText().toString().trim();
        editText.setText(strSimilarity);
        editText.setSelection(strSimilarity.length());
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(editText);
        alertDialogBuilder.setTitle(R.string.face_collect_title);
        alertDialogBuilder.setMessage(R.string.face_collect_message);
        alertDialogBuilder.setNegativeButton(R.string.all_cancel, null);
        alertDialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                m_tvSimilarity.setText(editText.getText().toString().trim());
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * 显示bar
     */
    private void showBar() {
        // Clears FLAG_FULLSCREEN so the status bar returns in portrait; hideBar sets the same flag
        // for landscape.
        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(attrs);
    }

    /**
     * 隐藏bar
     */
    private void hideBar() {
        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides both the title bar and the status bar, and portrait brings both back.
        // The flag set here also decides how the back key behaves.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            showBar();
        }
        // Applies the auto-rotate check again and restores keep-screen-on after the configuration
        // change, and clears FLAG_LAYOUT_NO_LIMITS.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    private void changeVideoStream() {
        // Example: right after createVideoView m_bIsSmooth is true, so the first tap plays the
        // main stream, shows the standard label and sets the flag to false; the second tap calls
        // startRealPlay, shows the smooth label and sets it back to true.
        if (m_bIsSmooth) {
            m_videoView.startRealPlayMain();//主码流
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_videoView.startRealPlay();//辅码流
            m_btnVideoStream.setText(R.string.video_smooth);
        }
        m_bIsSmooth = !m_bIsSmooth;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is acted on; super.onKeyDown is never called, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_bIsLandScape) {
                exitFullScreen();
            } else {
                finish();
            }
        }
        return false;
    }

    private void createVideoView() {
        // A new view counts as smooth, which matches startRealPlay being the call that starts
        // playback from a tap.
        m_bIsSmooth = true;
        m_videoView = new VideoView(this);
        StructNetInfo structNetInfo = new StructNetInfo();
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setType(5);
        structNetInfo.setId(m_strDevId);
        structNetInfo.setCh(0);
        structNetInfo.setFlag((char) (1 + 2));
        m_videoView.setNetInfo(structNetInfo);
        m_videoView.setNetManage(NetManage.getSingleton().getManage());
        // Any tap on the video shows the control bar and restarts the 5000 ms hide timer; a play
        // tap also starts playback if it is not already running.
        m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            @Override
            public void setOnClick(int s32Operator, int s32ChIndex) {
                m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                if (s32Operator == VideoBaseView.CMD_PLAY_CLICK) {
                    if (m_videoView.isPlay() == false) {
                        m_videoView.startRealPlay();
                    }
                }
            }
        }, 0);
        m_videoView.setCallBackPic(new VideoBaseView.CallBackPic() {
            @Override
            public void onCallBack(StructFaceBodySnapshotPic structFaceBodySnapshotPic) {
                if (m_bCollecting) {
                    // The similarity text is parsed on every snapshot while collecting; a blank or
                    // non-numeric value entered in the dialog makes the snapshot be skipped.
                    Float fMinSimilarity;
                    try {
                        fMinSimilarity = Float.valueOf(m_tvSimilarity.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The comparison is strict: with a threshold of 80, a score of exactly 80 is
                    // skipped and 80.5 is stored.
                    if (structFaceBodySnapshotPic.getScore() > fMinSimilarity) {
                        m_structFaceBodySnapshotPicNew = structFaceBodySnapshotPic;
                        // m_bCollecting is cleared only when the handler runs, so a later snapshot
                        // that passes before then can still replace the stored one.
                        m_handlerUi.sendEmptyMessage(VIDEO_SHOW_PIC);
                    }
                }
            }
        });
        MaRealIpcFragment realIpcFragment = new MaRealIpcFragment();
        realIpcFragment.setReal(m_videoView);
        // State loss is allowed because this can also run from the screen-on broadcast, after the
        // state may have been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, realIpcFragment).commitAllowingStateLoss();
        // A rebuilt view picks up the current orientation, because onConfigurationChanged may not
        // run again before the back key is pressed.
        m_bIsLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void destroyVideoView() {
        // Playback is stopped before destroy, and nulling the field makes a second call do
        // nothing.
        if (m_videoView != null) {
            if (m_videoView.isPlay()) {
                m_videoView.stopPlayReal();
            }
            m_videoView.destroy();
            m_videoView = null;
        }
    }

    /**
     * 隐藏视频视图控制条
     *
     * @param s32Time 所需要的时间（毫秒）
     */
    private void setHiddenTime(int s32Time) {
        // Cancelling the old task and timer means only the newest hide runs, so each show restarts
        // the full countdown.
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // The timer runs on its own daemon thread, so HiddenTask posts a message instead of
        // touching views itself.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            // After posting the hide, the task clears its shared fields so the next setHiddenTime
            // starts fresh.
            m_handlerUi.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
            if (m_task != null) {
                m_task.cancel();
                m_task = null;
            }
            if (m_timer != null) {
                m_timer.cancel();
                m_timer = null;
            }
        }
    }

    /**
     * Created with the activity, so messages are handled on the main thread's looper. Every case
     * returns false.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_CTRL_BAR_HIDDEN://隐藏视图控制条
                    m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                case VIDEO_CTRL_BAR_SHOW://显示视图控制条
                    m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    // Showing the bar first refreshes the play and stream labels from the view
                    // itself: the LD stream mode gets the smooth label and any other mode gets
                    // standard.
                    m_btnPlay.setText(m_videoView.isPlay() ? R.string.face_play_stop : R.string.face_play_start);
                    m_btnVideoStream.setText(m_videoView.getVideoStreamMode() == VideoBaseView.CMD_VIDEO_STREAM_LD ? R.string.video_smooth : R.string.video_standard);
                    setHiddenTime(5000);
                    break;
                case VIDEO_SHOW_PIC://显示图片
                    // Decodes the stored JPEG bytes; if they cannot be decoded, decodeByteArray
                    // returns null and the image view is cleared. Collecting stops after one
                    // accepted snapshot.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(m_structFaceBodySnapshotPicNew.getJpeg(), 0, m_structFaceBodySnapshotPicNew.getJpeg().length);
                    m_ivFace.setImageBitmap(bitmap);
                    m_bCollecting = false;
                    m_btnCollect.setText(R.string.face_collect_start);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the Next request resets the collection; any other result keeps
        // the snapshot so Next can be pressed again.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            m_structFaceBodySnapshotPicNew = null;
            m_ivFace.setImageBitmap(null);
            m_bCollecting = false;
            m_btnCollect.setText(R.string.face_collect_start);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public long getDevType() {
        return m_s64DevType;
    }

    @Override
    public boolean isDevPrivacy() {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean s32Open) {

    }

    @Override
    public boolean isOpenAudio() {
        return false;
    }

    @Override
    public boolean isShareDev() {
        return false;
    }

    @Override
    public void ctrlAudio(boolean s32Open) {

    }

    @Override
    public void startTalkback() {

    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public String getDevName() {
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles results for its own request first, and only other requests go to the
        // superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Storage covers screenshots and recording; audio is requested as well, even though
        // ctrlAudio and startTalkback do nothing here.
        String[] mPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        return mPermissions;
    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public int getPermissionsRequestCode() {
        // This code is distinct from the 100 used for the Next activity, so the two kinds of
        // result do not clash.
        return 10000;
    }

    @Override
    public VideoBaseView getVideoView() {
        // Returns the current view, which is null between destroyVideoView and the next
        // createVideoView.
        return m_videoView;
    }
}
