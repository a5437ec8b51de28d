/*
 * Runs the one-key alarm screen: the user marks a spot on a Google map, can record a short clip
 * from the back camera and microphone, and then sends an alarm request that, when a clip exists,
 * is followed by a video upload. Nothing is set up until the permission helper reports success,
 * which builds the map, views, AudioRecord, a timestamp alarm id and the camera surface. While
 * recording, each NV21 preview frame is converted, cropped, rotated and stamped with the time
 * before it goes to RecordCore, and an audio thread feeds PCM to the same handle. m_bIsRecording
 * and the RecordCore handle are shared by the UI thread, the audio thread and the preview
 * callback; stopRecord clears both under the activity lock. Network answers arrive on m_handler,
 * while timers, upload callbacks and stop requests are posted to m_handlerUi so that the views
 * change only on the main thread.
 */
package com.activity.defense;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MaApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldeto.api.RecordCore;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTransAlarmVideo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.util.WeatherUtil;
import com.view.UpLoadVideoFile;
import com.view.YuvDraw;
import com.view.YuvSurface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * @brief   一键报警录像界面
 * @details 使用Google地图
 */
public class MaRecorderGoogleActivity extends MaBaseFragmentActivity implements
        SurfaceHolder.Callback, Camera.PictureCallback, Camera.PreviewCallback,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, PermissionInterface {
    /**
     * Checked by surfaceChanged so a running preview is stopped before its parameters are changed.
     */
    private boolean m_bIsPreviewRunning;                                                            // 是否正在预览
    /**
     * Set by startRecord and not cleared by stopRecord, so once a clip has been made the alarm
     * response leads to uploading the file at m_strPath rather than just finishing.
     */
    private boolean m_bIsRecord;                                                                    // 是否已录像
    /**
     * Written on the UI thread but read by the audio thread and the preview callback, so volatile
     * keeps every thread seeing the latest value.
     */
    private volatile boolean m_bIsRecording;                                                           // 是否正在录像

    private Camera m_camera;                                                                        // 摄像头
    private SurfaceView m_surfaceView;                                                              // 画面
    private AudioRecord m_audioRecord;                                                              // AudioRecord对象
    private YuvSurface m_yuvSurface;                                                                // 绘制用Surface

    /**
     * Zero whenever no recording is open; stopRecord resets it after closing.
     */
    private long m_s64Handle;                                                                       // 录像句柄
    private String m_strPath;                                                                       // 文件路径
    private String m_strAlarmId;                                                                    // 一键报警ID
    /**
     * Written by the upload listener's thread and read only when CMD_UPDATE_RECORD is handled on
     * the main thread.
     */
    private int m_s32PerVideo;                                                                      // 上传进度
    private UpLoadVideoFile m_upLoadVideoFile;                                                      // 录像上传

    private TextView m_tvBack;                                                                      // 返回按钮
    private Button m_btnLocation;                                                                   // 报警位置按钮
    private Button m_btnRecord;                                                                     // 录像按钮
    private Button m_btnUpload;                                                                     // 上传按钮
    private Button m_btnRight;                                                                      // 取消按钮
    private ImageView m_ivStart;                                                                    // 开始拍摄
    private TextView m_tvTime;                                                                      // 剩余时间
    private TextView m_tvExplain;                                                                   // 提示信息
    private LinearLayout m_llLocation;                                                              // 位置信息
    private TextView m_tvCoordinate;                                                                // 坐标
    private TextView m_tvAddress;                                                                   // 具体位置信息
    private TextView m_tvUpload;                                                                    // 上传进度
    private ProgressBar m_pbUpload;                                                                 // 上传进度
    private ImageView m_ivLoading;                                                                  // 网络请求中图标
    private AnimationDrawable m_loadAnim;                                                           // 加载中动画
    private PermissionHelper m_permissionHelper;                                                   // 权限帮助类

    /**
     * Stays null until the map is tapped; while null the alarm is sent with empty longitude and
     * latitude.
     */
    private LatLng m_lastLatLng;                                                                    // 上一次选中位置
    private String m_strLastLocate;                                                                 // 上一次的位置

    private GoogleMap m_mapGoogle;                                                                  // 谷歌地图
    private GoogleApiClient m_googleApiClient;                                                     // API

    /**
     * Countdown shared with the timer thread in startRecording; setting it to 0 from elsewhere
     * ends that thread's loop at its next check.
     */
    private int m_s32Second;                                                                        // 秒数

    /**
     * These codes are read only by m_handlerUi; network messages use MsgDefined codes on the
     * separate m_handler.
     */
    private final int CMD_STOP = 2;                                                                 // 停止
    private final int CMD_RECORD = 3;                                                               // 录像
    private final int CMD_UPLOAD_VIDEO_START = 4;                                                   // 上传开始
    private final int CMD_UPLOAD_VIDEO_SUCCESS = 5;                                                 // 录像上传成功
    private final int CMD_UPLOAD_VIDEO_FAIL = 6;                                                    // 录像上传失败
    private final int CMD_UPDATE_TIME = 7;                                                          // 更新时间
    private final int CMD_UPDATE_RECORD = 8;                                                        // 更新上传录像进度
    private final int CMD_ONE_KEY_ALARM = 9;                                                        // 一键报警成功

    // 分辨率
    private int VIDEO_WIDTH = 320;
    private int VIDEO_HEIGHT = 240;
    /**
     * Frames are saved as 240 x 180, but onPreviewFrame swaps these two for the crop, which is
     * rotated back afterwards; the literal 240 and 180 passed to YuvDraw and refresh there must
     * match them.
     */
    private int SAVE_WIDTH = 240;
    private int SAVE_HEIGHT = 180;

    /**
     * Only the network handler and the permission request happen here; every other piece waits for
     * requestPermissionsSuccess or requestPermissionsFail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_recorder_google);
        NetManage.getSingleton().registerHandler(m_handler);
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    /**
     * @brief 初始化View
     */
    private void initView() {
        // Runs on both permission outcomes, so the views exist even when camera or audio setup was
        // skipped.
        m_yuvSurface = (YuvSurface) findViewById(R.id.ys_video);
        m_pbUpload = (ProgressBar) findViewById(R.id.pb_upload);
        m_llLocation = (LinearLayout) findViewById(R.id.ll_location);
        m_tvCoordinate = (TextView) findViewById(R.id.tv_coordinate);
        m_tvAddress = (TextView) findViewById(R.id.tv_address);
        m_tvUpload = (TextView) findViewById(R.id.tv_upload);
        m_tvExplain = (TextView) findViewById(R.id.tv_explain);
        m_tvTime = (TextView) findViewById(R.id.tv_time);
        m_surfaceView = (SurfaceView) findViewById(R.id.sf_camera);
        // The start icon stays unclickable until showRecordUI makes it usable, so recording cannot
        // begin from the location view.
        m_ivStart = (ImageView) ViewUtil.setViewListener(this, R.id.iv_start, m_onClickListener);
        m_btnLocation = ButtonUtil.setButtonListener(this, R.id.btn_location, m_onClickListener);
        m_btnRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnUpload = ButtonUtil.setButtonListener(this, R.id.btn_upload, m_onClickListener);
        m_btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnRight.setText(R.string.all_cancel);
        m_tvExplain.setText(R.string.recorder_start_recording);
        m_ivStart.setClickable(false);
        // The back button closes the screen; it is hidden while the record view is shown and the
        // cancel button takes its place.
        m_tvBack = (TextView) ViewUtil.setViewListener(this, R.id.ib_left, new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The loading icon is shown by changeState(ConstantDefined.LOADING_ANIM_SHOW) and hidden by changeState(ConstantDefined.LOADING_ANIM_DISMISS) while the
        // one-key alarm request is pending.
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
    }

    /**
     * Stores the map even when null; locate and locateData rely on m_mapGoogle being set before
     * they run.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        m_mapGoogle = googleMap;
        if (null == googleMap) {
            return;
        }
        // Each tap replaces the chosen point, moves the marker and starts a new address lookup.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // 点击地图，显示其点击事件的坐标点
                m_lastLatLng = latLng;
                locateData();
            }
        });
    }

    /**
     * @brief 初始化地图
     */
    private void initMap() {
        // getMapAsync delivers the map later through onMapReady, so m_mapGoogle is null until
        // then.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_google);
        supportMapFragment.getMapAsync(this);
    }

    /**
     * @brief 初始化Camera
     */
    private void initCamera() {
        // Registers this activity for surface events; surfaceCreated then opens the camera and
        // surfaceChanged starts the preview.
        SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onStop() {
        // Disconnects only when a client exists and is connected; onResume connects it again.
        super.onStop();
        if (null != m_googleApiClient && m_googleApiClient.isConnected()) {
            m_googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        if (null != m_googleApiClient) {
            m_googleApiClient.connect();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending UI messages are dropped first so that a queued CMD_STOP or upload result cannot
        // run against a destroyed screen.
        m_handlerUi.removeCallbacksAndMessages(null);
        if (m_bIsRecording) {
            stopRecord();
        }
        // A zero count makes the timer thread leave its loop at its next check.
        m_s32Second = 0;
        // Released last, after stopRecord has already called stop on it.
        if (null != m_audioRecord) {
            m_audioRecord.release();
            m_audioRecord = null;
        }
        super.onDestroy();
    }

    /**
     * @biref 录像按钮监听
     */
    OnClickListener m_onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each button either switches between the location and record views or drives
            // recording and sending.
            switch (view.getId()) {
                case R.id.btn_record:
                    showRecordUI();
                    break;
                case R.id.btn_location:
                    locate();
                    break;
                case R.id.btn_upload:
                    // After sending, the controls are disabled so the alarm cannot be sent twice
                    // or a new recording started while the request is pending.
                    sendOneKeyAlarm();
                    m_btnUpload.setClickable(false);
                    m_ivStart.setClickable(false);
                    m_btnRecord.setClickable(false);
                    m_btnLocation.setClickable(false);
                    break;
                case R.id.btn_right:
                    // Cancelling while recording still closes the file; m_bIsRecord stays true, so
                    // the clip is uploaded if the alarm is sent later.
                    showLocationUI();
                    if (m_bIsRecording) {
                        stopRecord();
                        m_btnRecord.setText(R.string.recorder_video_recording_success);
                        ToastUtil.showTips(R.string.recorder_video_recording_success);
                        stopRecording();
                    }
                    break;
                case R.id.iv_start:
                    // A manual stop goes through CMD_STOP, the same path the countdown uses when
                    // it runs out.
                    if (m_bIsRecording) {
                        m_handlerUi.sendEmptyMessage(CMD_STOP);
                    } else {
                        startRecording();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @brief 显示录像界面
     */
    private void showRecordUI() {
        // Pushes the location panel aside by one window width; showLocationUI subtracts the same
        // width, so each call must be matched by the other to keep the layout in place.
        m_ivStart.setClickable(true);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) m_llLocation.getLayoutParams();
        layoutParams.width += ViewUtil.getWindowWidth();
        layoutParams.leftMargin += ViewUtil.getWindowWidth();
        m_llLocation.setLayoutParams(layoutParams);
        m_tvBack.setVisibility(View.GONE);
        m_btnRight.setVisibility(View.VISIBLE);
    }

    /**
     * @brief 保留指定小数位数（远离零方向进位）
     *
     * @param value     需要格式化的数值
     * @param digit     保留的位数
     *
     * @return 格式化后的字符串
     */
    private String round(double value, int digit) {
        // Rounds away from zero with at most digit decimals and the default locale's symbols; for
        // example 22.1234561 with 6 digits gives "22.123457" and -0.0000001 gives "-0.000001".
        DecimalFormat dfDecimalFormat = new DecimalFormat();
        dfDecimalFormat.setMaximumFractionDigits(digit);
        dfDecimalFormat.setRoundingMode(RoundingMode.UP);
        return dfDecimalFormat.format(value);
    }

    /**
     * @brief 录像
     */
    private void startRecording() {
        // The timer thread sends one update about every second for 10 seconds and then a stop,
        // limiting a clip to roughly 10 seconds.
        m_handlerUi.sendEmptyMessage(CMD_RECORD);
        m_s32Second = 10;
        new Thread(new Runnable() {
            public void run() {
                // The test runs before the decrement, so the first update shows 9 and the last
                // shows 0; a value forced to 0 by stopRecording or onDestroy ends the loop early.
                while (m_s32Second-- > 0) {
                    m_handlerUi.sendEmptyMessage(CMD_UPDATE_TIME);
                    SystemClock.sleep(1000);
                }
                // Skips the stop when recording was already ended by the user, so stopRecord is
                // not called twice.
                if (m_bIsRecording) {
                    m_handlerUi.sendEmptyMessage(CMD_STOP);
                }
            }
        }).start();
    }

    /**
     * @biref 停止后设置为未录像状态
     */
    private void stopRecording() {
        // Zeroing the count also ends the timer thread started by startRecording.
        m_s32Second = 0;
        m_tvTime.setText("");
        m_tvExplain.setText(R.string.recorder_start_recording);
        m_ivStart.setImageResource(R.drawable.replay_play);
    }

    /**
     * @brief 发送一键报警
     */
    private void sendOneKeyAlarm() {
        // The loading animation runs until m_handler receives the OneKeyAlarm answer.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        hashMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hashMap.put("AlarmId", XmlDevice.setStrValue(MaApplication.getAccount()));
        hashMap.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        hashMap.put("Event", XmlDevice.setStrValue("1915"));
        // With no point chosen both coordinates are sent as empty strings.
        hashMap.put("Longitude", XmlDevice.setStrValue(null != m_lastLatLng ? m_lastLatLng.longitude + "" : ""));
        hashMap.put("Latitude", XmlDevice.setStrValue(null != m_lastLatLng ? m_lastLatLng.latitude + "" : ""));
        hashMap.put("Height", XmlDevice.setS32Value(0));
        // Wraps the parameters into a Pat/OneKeyAlarm XML message, and NetManage sends it; the
        // answer comes back to m_handler as CMD_XML.
        byte[] xml = XmlDevice.setSimplePara("Pat", "OneKeyAlarm", hashMap);
        NetManage.getSingleton().reqTap(xml, TapDefined.CMD_ONE_KEY_ALARM);
    }

    /**
     * @biref UI更新
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Created on the main thread, so messages posted by the timer and upload threads are
            // handled there and may touch views.
            switch (msg.what) {
                case CMD_STOP:
                    // Closes the file, returns to the location view and resets the countdown
                    // display.
                    stopRecord();
                    showLocationUI();
                    m_btnRecord.setText(R.string.recorder_video_recording_success);
                    ToastUtil.showTips(R.string.recorder_video_recording_success);
                    stopRecording();
                    break;
                case CMD_RECORD:
                    // startRecord does nothing when no AudioRecord exists, yet the icon still
                    // switches to the stop image.
                    startRecord();
                    m_ivStart.setImageResource(R.drawable.replay_stop);
                    break;
                case CMD_UPLOAD_VIDEO_START:
                    ToastUtil.showTips(R.string.recorder_start_upload);
                    m_pbUpload.setVisibility(View.VISIBLE);
                    break;
                case CMD_UPLOAD_VIDEO_SUCCESS:
                    // The upload has ended, so its native handle is released.
                    if (null != m_upLoadVideoFile) {
                        m_upLoadVideoFile.destroy();
                        m_upLoadVideoFile = null;
                    }
                    ToastUtil.showTips(R.string.recorder_video_upload_video_success);
                    // Every exit through an alarm or upload result sets this flag back to true;
                    // requestPermissionsSuccess turns it off when the screen is set up.
                    MaApplication.setIsShowAlarmDialog(true);
                    finish();
                    break;
                case CMD_UPLOAD_VIDEO_FAIL:
                    ToastUtil.showTips(R.string.recorder_video_upload_video_fail);
                    MaApplication.setIsShowAlarmDialog(true);
                    finish();
                    break;
                // Shows whatever m_s32Second holds when the message is handled, which can already
                // be lower than when it was sent.
                case CMD_UPDATE_TIME:
                    m_tvTime.setText(m_s32Second + "");
                    m_tvExplain.setText(R.string.recorder_finish);
                    break;
                case CMD_UPDATE_RECORD:
                    m_pbUpload.setProgress(m_s32PerVideo);
                    m_tvUpload.setText(m_s32PerVideo + "%");
                    break;
                case CMD_ONE_KEY_ALARM:
                    ToastUtil.showTips(R.string.recorder_one_key_alarm_success);
                    MaApplication.setIsShowAlarmDialog(true);
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * @brief 网络请求回调
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message message) {
            switch (message.what) {
                case MsgDefined.CMD_XML:
                    // 一键报警
                    StructDocument structDocument = (StructDocument) message.obj;
                    Document document = structDocument.getDocument();
                    String[] strArraryElement = structDocument.getArrayLabels();
                    int s32Index = strArraryElement.length - 1;
                    String strEvent = strArraryElement[s32Index];
                    if ("OneKeyAlarm".equals(strEvent)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        // On failure only the animation stops; no success message is shown and the
                        // screen stays open.
                        if (XmlDevice.parseReqIsSuccess(document, strArraryElement)) {
                            // 成功
                            if (m_bIsRecord) {
                                // The server supplies the upload endpoint (Ip, Port) and the
                                // database endpoint and alarm number that are attached to the
                                // uploaded video.
                                HashMap<String, String> hashMap = XmlDevice.parseThird(document);
                                String strIp = XmlDevice.getStrValue(hashMap.get("Ip"));
                                int s32Port = XmlDevice.getS32Value(hashMap.get("Port"));
                                String strDbIp = XmlDevice.getStrValue(hashMap.get("DbIp"));
                                int s32DbPort = XmlDevice.getS32Value(hashMap.get("DbPort"));
                                String strAlarmNumber = XmlDevice.getStrValue(hashMap.get("AlarmNumber"));
                                UpLoadVideoFile upLoadVideoFile = new UpLoadVideoFile();
                                m_upLoadVideoFile = upLoadVideoFile;
                                upLoadVideoFile.setOnUpLoadListener(m_onUpLoadListener);
                                StructNetInfo structNetInfo = new StructNetInfo();
                                structNetInfo.setDomain(strIp);
                                structNetInfo.setPort(s32Port);
                                upLoadVideoFile.setNetInfo(structNetInfo);
                                StructTransAlarmVideo structTransAlarmVideo = new StructTransAlarmVideo();
                                structTransAlarmVideo.setAccount(MaApplication.getAccount());
                                structTransAlarmVideo.setAlarmNumber(strAlarmNumber);
                                structTransAlarmVideo.setDbIp(strDbIp);
                                structTransAlarmVideo.setDbPort(s32DbPort);
                                upLoadVideoFile.SetTransAlarmVideo(structTransAlarmVideo);
                                // The upload reports back through m_onUpLoadListener, whose
                                // callbacks post CMD_UPLOAD_VIDEO_START, CMD_UPDATE_RECORD and
                                // CMD_UPLOAD_VIDEO_SUCCESS to m_handlerUi.
                                upLoadVideoFile.start(m_strPath);
                            } else {
                                // Without a clip the alarm is complete, and CMD_ONE_KEY_ALARM
                                // closes the screen.
                                m_handlerUi.sendEmptyMessage(CMD_ONE_KEY_ALARM);
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onConnected(Bundle bundle) {
        // Only runs locate when the user has not chosen a point yet.
        if (null == m_lastLatLng) {
            locate();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * @biref 录像
     */
    protected void startRecord() {
        // m_audioRecord is null when permissions were refused, so recording is silently skipped.
        if (null == m_audioRecord) {
            return;
        }
        m_bIsRecord = true;
        m_strPath = getLocalVideoPath();
        // The file and RecordCore handle are ready before m_bIsRecording turns true, so neither
        // the preview callback nor the audio thread can enqueue data to a handle that is not open.
        m_s64Handle = RecordCore.RMOpenHandle();
        RecordCore.RMSetFileInfo(m_s64Handle, m_strPath, SAVE_WIDTH, SAVE_HEIGHT);
        RecordCore.RMStartRun(m_s64Handle);
        m_audioRecord.startRecording();
        // The flag must be true before the audio thread starts, or its loop would end immediately.
        m_bIsRecording = true;
        new Thread(new AudioThread()).start();
    }

    /**
     * @biref 停止录像
     */
    protected void stopRecord() {
        // Audio capture stops first, outside the lock, so a blocked read in the audio thread can
        // return.
        m_audioRecord.stop();
        // Clearing the flag and closing the handle under the same lock the audio thread holds
        // while enqueuing ensures no PCM is written to a closed handle.
        synchronized (this) {
            m_bIsRecording = false;
            RecordCore.RMStopRun(m_s64Handle);
            RecordCore.RMCloseHandle(m_s64Handle);
            m_s64Handle = 0;
        }
    }

    // 视频上传回调
    UpLoadVideoFile.OnUpLoadListener m_onUpLoadListener = new UpLoadVideoFile.OnUpLoadListener() {
        @Override
        public void startUpLoad() {
            m_handlerUi.sendEmptyMessage(CMD_UPLOAD_VIDEO_START);
        }

        @Override
        public void processUpLoad(int s32Pos) {
            m_s32PerVideo = s32Pos;
            m_handlerUi.sendEmptyMessage(CMD_UPDATE_RECORD);
        }

        @Override
        public void endUpLoad() {
            m_handlerUi.sendEmptyMessage(CMD_UPLOAD_VIDEO_SUCCESS);
        }
    };

    /**
     * 音频采集线程
     */
    class AudioThread implements Runnable {
        @Override
        public void run() {
            try {
                // 320 bytes of 16-bit mono at 8000 Hz is 160 samples, about 20 ms of audio per
                // read.
                byte[] infoBytes = new byte[320];
                while (m_bIsRecording) {
                    int readLen = m_audioRecord.read(infoBytes, 0, 320);
                    // AudioRecord.ERROR_INVALID_OPERATION is returned for example when read is
                    // called while recording is not running. The loop then sleeps 5 ms instead of
                    // spinning.
                    if (AudioRecord.ERROR_INVALID_OPERATION != readLen) {
                        // Data is only passed on for a positive length; other negative error codes
                        // and 0 are dropped without sleeping.
                        if (readLen > 0 && m_bIsRecord) {
                            // The flag is tested again inside the lock because stopRecord may have
                            // closed the handle after the loop check.
                            synchronized (MaRecorderGoogleActivity.this) {
                                if (m_bIsRecording) {
                                    RecordCore.RMEnqueuePcm(m_s64Handle, infoBytes, readLen);
                                }
                            }
                        }
                    } else {
                        Thread.sleep(5);
                        // ERROR_INVALID_OPERATION
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @brief 生成AudioRecord
     */
    public void createAudioRecord() {
        // 8000 Hz mono 16-bit PCM with the smallest buffer the device accepts; AudioThread reads
        // from it in 320-byte blocks.
        int frequency = 8000;
        int channelInConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 单声道
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; // 16bit
        int buffersize = AudioRecord.getMinBufferSize(frequency, channelInConfiguration, audioEncoding);
        m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelInConfiguration, audioEncoding, buffersize);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 录像中进行数据处理
        if (m_bIsRecording) {
            // Frames are processed only while recording; at other times the camera preview is
            // shown but nothing is drawn to m_yuvSurface.
            Calendar calendar = Calendar.getInstance();
            calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            String strTime = String.format("%02d-%02d %02d:%02d:%02d", month, date, hour, minute, second);

            /**
             * yuv 图像数据宽高
             */
            int width = VIDEO_WIDTH;
            int height = VIDEO_HEIGHT;
            // Width and height are swapped for the crop, a 180 x 240 portrait window that becomes
            // 240 x 180 after rotation.
            int saveWidth = SAVE_HEIGHT;    //由于要进行旋转  所以width和height交换
            int saveHeight = SAVE_WIDTH;

            // With a 320 x 240 frame this is startX = (320 - 180) / 2 = 70 and startY = 0, a
            // centred crop; an even startX keeps chroma samples aligned.
            int startX = (width - saveWidth) / 2;
            int startY = (height - saveHeight) / 2;

            int ySize = saveWidth * saveHeight;
            // The luma plane is width * height = 76800 bytes; each chroma plane of the source is a
            // quarter of that, 19200 bytes.
            int uvStartPos = width * height;
            int vStartPos = ySize * 5 / 4;

            // The crop and rotation buffers each hold 180 * 240 * 3 / 2 = 64800 bytes: luma
            // followed by the U and V planes.
            byte[] yuv = new byte[data.length];
            byte[] dst_data = new byte[ySize * 3 / 2];
            byte[] rotate_data = new byte[ySize * 3 / 2];

            /**
             * NV21转为I420
             */
            System.arraycopy(data, 0, yuv, 0, uvStartPos);
            // NV21 stores V then U interleaved after luma; each pair is split so that U fills the
            // first quarter-plane after luma and V the one after it.
            for (int i = 0; i < uvStartPos / 4; i++) {
                yuv[uvStartPos + uvStartPos / 4 + i] = data[uvStartPos + i * 2];
                yuv[uvStartPos + i] = data[uvStartPos + i * 2 + 1];
            }

            /**
             * 进行裁剪
             */
            for (int i = 0; i < saveWidth; i++) {
                for (int j = 0; j < saveHeight; j++) {
                    // Luma is copied for every pixel, but chroma only at odd source coordinates,
                    // once per 2 x 2 block, into a 90-wide U plane starting at ySize and a V plane
                    // at ySize * 5 / 4.
                    dst_data[j * saveWidth + i] = yuv[(i + startX) + width * (j + startY)];
                    if (1 == (i + startX) % 2 && 1 == (j + startY) % 2) {
                        dst_data[ySize + saveWidth / 2 * (j / 2) + i / 2] = yuv[uvStartPos + width / 2 * ((j + startY) / 2) + (i + startX) / 2];
                        dst_data[vStartPos + saveWidth / 2 * (j / 2) + i / 2] = yuv[uvStartPos + width / 2 * ((j + startY) / 2) + (i + startX) / 2 + uvStartPos / 4];
                    }
                }
            }

            /**
             * 顺时针旋转90度
             */
            int index = 0;
            // Output row i, column j takes source row (239 - j), column i, a 90-degree clockwise
            // turn; the loop order writes 180 rows of 240, giving a 240 x 180 image.
            for (int i = 0; i < saveWidth; i++) {
                for (int j = 0; j < saveHeight; j++) {
                    rotate_data[index++] = dst_data[saveWidth * saveHeight - (j + 1) * saveWidth + i];
                }
            }

            // The same turn for the 90 x 120 chroma planes, producing 120 x 90 planes; offset_v
            // (10800) is the size of one plane and places V after U.
            int uv_width = saveWidth / 2;
            int uv_height = saveHeight / 2;
            int offset_v = saveWidth * saveHeight / 4;
            index = saveWidth * saveHeight;
            for (int i = 0; i < uv_width; i++) {
                for (int j = 0; j < uv_height; j++) {
                    rotate_data[index] = dst_data[saveWidth * saveHeight + offset_v - (j + 1) * uv_width + i];
                    rotate_data[index + offset_v] = dst_data[saveWidth * saveHeight + saveWidth * saveHeight / 4 + offset_v - (j + 1) * uv_width + i];
                    index++;
                }
            }

            //画面绘制时间
            YuvDraw.yuv420DrawString(rotate_data, strTime, 2, 2, 1, 240, 180);

            //录像
            if (m_bIsRecord) {
                // Frames are only queued when a recording has been opened; display still happens
                // below.
                RecordCore.RMEnqueueYuv(m_s64Handle, rotate_data, rotate_data.length);
            }

            // The rotated frame is displayed on the preview surface as well as recorded.
            m_yuvSurface.refresh(rotate_data, 240, 180);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Scales the captured picture to VIDEO_WIDTH x VIDEO_HEIGHT and writes it as a
        // full-quality JPEG named after the alarm id; any failure is printed and the preview
        // restart still runs.
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            int nWidth = bitmap.getWidth();
            int nHeight = bitmap.getHeight();
            int newWidth = VIDEO_WIDTH;
            int newHeight = VIDEO_HEIGHT;
            float scaleWidth = ((float) newWidth) / nWidth;
            float scaleHeight = ((float) newHeight) / nHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The original bitmap is recycled once the scaled copy exists to free its memory
            // early.
            Bitmap bitmapScaled = Bitmap.createBitmap(bitmap, 0, 0, nWidth, nHeight, matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            File f = new File(getLocalPicPath());
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(f));
            bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Taking a picture stops the camera preview, so it is started again here.
        if (null != camera) {
            camera.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int s32Format, int s32Width, int s32Height) {
        // Does nothing when the camera failed to open in surfaceCreated.
        if (null == m_camera) {
            return;
        }
        if (m_bIsPreviewRunning) {
            m_camera.stopPreview();
        }
        // NV21 at VIDEO_WIDTH x VIDEO_HEIGHT is the layout onPreviewFrame's conversion and crop
        // arithmetic assume; changing either breaks the offsets there.
        Camera.Parameters parameters = m_camera.getParameters();
        // 设置预览格式
        parameters.setPreviewFormat(ImageFormat.NV21);
        // 设置预览大小
        parameters.setPreviewSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        m_camera.setParameters(parameters);
        // 设置预览回调
        m_camera.setPreviewCallback(this);
        // 设置屏幕的显示角度
        m_camera.setDisplayOrientation(90);
        try {
            // 设置用于预览的SurfaceHolder
            m_camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 开启预览
        m_camera.startPreview();
        m_bIsPreviewRunning = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Opening camera 0 can fail when it is in use or access is denied; controls are then
        // disabled and permissions requested again.
        try {
            // 初始化Camera 参数为摄像头的索引
            m_camera = Camera.open(0);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a camera the record button and start icon are made unclickable and the
            // record button gets the bg_login_on background.
            m_btnRecord.setClickable(false);
            m_btnRecord.setBackgroundResource(R.drawable.bg_login_on);
            m_ivStart.setClickable(false);
            m_permissionHelper.requestPermissions();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The preview callback is removed before the camera is released so no frame arrives on a
        // released camera.
        if (null != m_camera) {
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_bIsPreviewRunning = false;
            m_camera.release();
            m_camera = null;
        }
    }

    /**
     * @brief 获取视频本地路径
     */
    public String getLocalVideoPath() {
        // Produces "<upload dir>/<alarm id>.264", creating the folder if needed; m_strAlarmId is
        // the millisecond time set in requestPermissionsSuccess.
        String strVideoPath = FileUtil.getUpLoadPath() + "/";
        File picDir = new File(strVideoPath);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        strVideoPath = strVideoPath + m_strAlarmId + ".264";
        return strVideoPath;
    }

    /**
     * @brief 获取图片本地路径
     */
    public String getLocalPicPath() {
        // Same folder and alarm id as the video, with a .jpg ending.
        String strPicPath = FileUtil.getUpLoadPath() + "/";
        File picDir = new File(strPicPath);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        strPicPath = strPicPath + m_strAlarmId + ".jpg";
        return strPicPath;
    }

    /**
     * @brief 显示位置界面
     */
    private void showLocationUI() {
        // Undoes showRecordUI by shifting the location panel back by one window width and swapping
        // the cancel button for the back button.
        m_ivStart.setClickable(false);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) m_llLocation.getLayoutParams();
        layoutParams.width -= ViewUtil.getWindowWidth();
        layoutParams.leftMargin -= ViewUtil.getWindowWidth();
        m_llLocation.setLayoutParams(layoutParams);
        m_tvBack.setVisibility(View.VISIBLE);
        m_btnRight.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles answers to its own request code (10000 from
        // getPermissionsRequestCode); other codes go to the base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * @brief 开始定位
     */
    private void locate() {
        // Returns at once until the map is ready.
        if (null == m_mapGoogle) {
            return;
        }
        if (null == m_googleApiClient) {

        }
    }

    /**
     * @biref 地图指示物触碰监听
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning false keeps the map's default marker click behaviour.
        return false;
    }

    /**
     * @biref 定位数据
     */
    private void locateData() {
        // Clearing first keeps a single marker on the map at the chosen point.
        m_mapGoogle.clear();
        // 显示位置
        m_mapGoogle.addMarker(new MarkerOptions().position(m_lastLatLng));
        // 移动摄像机至位置，并且缩放级别改变为16
        m_mapGoogle.animateCamera(CameraUpdateFactory.newLatLngZoom(m_lastLatLng, 16));
        // Six decimals, rounded away from zero, for example 48.8583701 becomes 48.858371.
        String strLatitude = round(m_lastLatLng.latitude, 6);
        String strLongitude = round(m_lastLatLng.longitude, 6);
        String strCoordinate = getString(R.string.recorder_coordinates);
        m_tvCoordinate.setText(strCoordinate + strLatitude + "," + strLongitude);
        reqLocationData();
    }

    /**
     * @biref 请求定位数据
     */
    private void reqLocationData() {
        // Looks up an address for m_lastLatLng off the main thread and shows it through
        // analysisLocationData.
        AsyncTask<String, Object, String> task = new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    // Connection and read each time out after 5000 ms, so a slow lookup gives up
                    // within about 10 seconds.
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                    String strURL = WeatherUtil.createGetLocationUri(m_lastLatLng.latitude, m_lastLatLng.longitude);
                    HttpPost httpRequest = new HttpPost(strURL);
                    HttpResponse httpResponse = client.execute(httpRequest);
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    if (s32Code == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        return strResult;
                    } else {
                        LogUtil.e("s32Code:" + s32Code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null covers both a non-200 status and any exception, and onPostExecute then
                // leaves the address text unchanged.
                return null;
            }

            @Override
            protected void onPostExecute(String strReturn) {
                // onPostExecute runs on the main thread, so the parser may update m_tvAddress
                // directly.
                if (!TextUtils.isEmpty(strReturn)) {
                    analysisLocationData(strReturn);
                }
                super.onPostExecute(strReturn);
            }
        };
        // The thread pool executor lets this lookup run alongside other AsyncTasks instead of
        // waiting its turn on the serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @biref 解析位置信息
     */
    private void analysisLocationData(String strResult) {
        try {
            // Any missing key or malformed JSON throws, is printed, and leaves the address display
            // as it was.
            JSONObject jsonObject = new JSONObject(strResult);
            String strStatus = jsonObject.getString("status");
            if ("ok".equalsIgnoreCase(strStatus)) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                // Every result is checked, and the last one with location_type GEOMETRIC_CENTER
                // and a non-empty formatted_address wins.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjResult = jsonArray.getJSONObject(i);
                    JSONObject jsonObjGeometry = jsonObjResult.getJSONObject("geometry");
                    String strLocationType = jsonObjGeometry.getString("location_type");
                    if ("GEOMETRIC_CENTER".equals(strLocationType)) {
                        String strAddress = jsonObjResult.getString("formatted_address");
                        if (!TextUtils.isEmpty(strAddress)) {
                            m_strLastLocate = strAddress;
                        }
                    }
                }
                // When no result matched, the previous m_strLastLocate is shown again.
                m_tvAddress.setText(getString(R.string.recorder_address) + m_strLastLocate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @biref 改变状态
     */
    private void changeState(int state) {
        // Values other than the two loading states are ignored.
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                // 开启动画
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                // 关闭动画
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public String[] getPermissions() {
        // Location for the map, camera and audio for recording, storage for the files in the
        // upload folder.
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void requestPermissionsSuccess() {
        // Order matters: initView must run before initCamera, because a camera failure in
        // surfaceCreated touches the buttons, and m_strAlarmId must be set before any recording
        // builds its file path.
        initMap();
        initView();
        createAudioRecord();
        m_strAlarmId = System.currentTimeMillis() + "";
        initCamera();
        MaApplication.setIsShowAlarmDialog(false);
    }

    @Override
    public void requestPermissionsFail() {
        // Only the views are built; with no AudioRecord, startRecord returns without recording,
        // and there is no map or camera setup.
        initView();
    }

    @Override
    public int getPermissionsRequestCode() {
        // Passed to the permission helper, which matches it in onRequestPermissionsResult.
        return 10000;
    }
}
