/*
 * Shows recorded video of one device channel for a chosen day, with a time bar of recorded
 * segments and controls for play, audio, scale and date. Requests are built as label maps, turned
 * into bytes by XmlDevice and sent through the NetManage singleton. Replies come back to
 * m_handler, which tells them apart by their last label and either rebuilds the day's timeline or
 * marks the days that have recordings in m_dayNum. The time bar is given the video view and is
 * started and stopped for playback. The video view is built in onCreate or onResume and torn down
 * in onStop, guarded by a flag, and the wake lock follows the same pair of callbacks.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.RealViewNew;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaReplayActivity extends MaBaseActivity {

    /**
     * True while m_realView exists and sits in m_layoutVideo. createVideoView sets it and
     * destroyVideoView clears it, so the onResume that follows onCreate does not build a second
     * view.
     */
    private boolean m_bIsVideoViewCreated;
    private LinearLayout m_layoutVideo, m_layoutCtrl;
    private Button m_btnCtrl, m_btnAudio, m_btnScale;
    private RealViewNew m_realView;
    private TimeBarScaleView m_timeBarView;
    /**
     * Month is 1-based (Calendar.MONTH plus one) and the selected channel is 0-based, shown as CH
     * plus one. m_s32Type is only read in this class, so every request sends record type 0.
     */
    private int m_s32Type, m_s32Year, m_s32Month, m_s32Day, m_s32DevChs, m_s32ChSelect;
    /**
     * One slot per day of the month: -1 means no recordings, otherwise the slot holds the day
     * number. It is filled from GetDevRdDateInfo replies and passed to the calendar dialog.
     */
    private int[] m_dayNum;
    private LoadingDialog m_loadingDialog;
    private PowerManager.WakeLock m_wakeLock;
    private StructReplayTimeLine m_stReplayTimeLine;
    private LinearLayout m_titleBar;
    private ImageView m_ivMore;
    private TextView m_tvSelectCh;
    /**
     * Set by ctrlReplay; it picks the stop or play branch there and decides whether a date change
     * restarts playback.
     */
    private boolean m_bIsPlay;
    /**
     * Label map shared by reqGetTimeInfo, the calendar callback and the handler, which clears it
     * on every XML reply.
     */
    private HashMap<String, String> m_hmEditLabel;
    private TextView textView;
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        /*
         * 保持屏幕常亮
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /*
         * 屏幕方向
         */
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // The sensor decides orientation only when the system auto-rotate setting is 1;
            // otherwise the requested orientation is left unchanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        /*
         * 禁止锁屏
         */
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onStop releases it.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass()
                .getSimpleName());

        setContentView(R.layout.activity_ma_replay);

        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back control shows text the caller passed under IT_NEXT_BACK.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        setTitle(R.string.video_replay);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
        m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_tvSelectCh = (TextView) findViewById(R.id.tv_select_ch);
        m_ivMore.setVisibility(View.VISIBLE);
        m_ivMore.setImageResource(R.drawable.all_search);
        m_ivMore.setOnClickListener(m_onClickListener);
        m_hmEditLabel = new HashMap<String, String>();
        // Device id and channel count come from the launching intent. The count defaults to 0 and
        // is passed on only to the calendar dialog.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 0);
        // btn_shot is bound as the scale button; onClick passes its clicks to the time bar's scale
        // setting.
        m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
        m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
        m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_timeBarView = (TimeBarScaleView) findViewById(R.id.tbv_time);
        m_loadingDialog = new LoadingDialog(this);

        Calendar calendar = Calendar.getInstance();
        m_s32Year = calendar.get(Calendar.YEAR);
        m_s32Month = calendar.get(Calendar.MONTH) + 1;
        m_s32Day = calendar.get(Calendar.DAY_OF_MONTH);
        // Until the first reply arrives, the time bar gets a timeline with today's date and no
        // segments.
        m_stReplayTimeLine = new StructReplayTimeLine();
        m_stReplayTimeLine.setYear(m_s32Year);
        m_stReplayTimeLine.setMon(m_s32Month);
        m_stReplayTimeLine.setDay(m_s32Day);
        m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
        m_timeBarView.setVideoTime(m_stReplayTimeLine);

        m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));

        // The array has one slot per day of the month CustomDate reports, e.g. 30 slots for a
        // 30-day month, all set to -1.
        int monthday = DateUtil.getMonthDays(new CustomDate().getYear(), new CustomDate().getMonth());
        m_dayNum = new int[monthday];
        Arrays.fill(m_dayNum, -1);
        /*
         * 视频显示SurfaceView及监听设置
         */
        createVideoView();
        // Asks which days of the current month have recordings; the reply is handled in m_handler.
        getDayNum();
    }

    /**
     * Handles network replies once registered with NetManage. Returning false lets the Handler's
     * own handleMessage run as well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    m_hmEditLabel.clear();
                    StructDocument structDocument = (StructDocument) msg.obj;

                    Document doc = structDocument.getDocument();

                    String arrayLables[] = structDocument.getArrayLabels();
                    // Only the last label names the command, e.g. labels ending in
                    // GetDevRdDateTimeInfo select the timeline branch.
                    String strLable = arrayLables[(arrayLables.length - 1)];

                    // 当天录像时间轴
                    if ("GetDevRdDateTimeInfo".equals(strLable)) {
                        // Either reply closes the loading dialog if it is showing.
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        HashMap<String, Object> hmList = XmlDevice.parseLnList(doc, arrayLables);
                        // The timeline is rebuilt from scratch with the year, month and day taken
                        // from the reply.
                        m_stReplayTimeLine = new StructReplayTimeLine();
                        m_stReplayTimeLine.setYear(XmlDevice.getS32Value((String) hmList.get("Year")));
                        m_stReplayTimeLine.setMon(XmlDevice.getS32Value((String) hmList.get("Month")));
                        m_stReplayTimeLine.setDay(XmlDevice.getS32Value((String) hmList.get("Day")));

                        @SuppressWarnings("unchecked")
                        List<HashMap<String, String>> list = (List<HashMap<String, String>>) hmList.get("Ln");
                        // Each Ln entry adds one recorded segment from its StartTime and EndTime
                        // values, e.g. two entries give two segments on the bar.
                        for (int i = 0; i < list.size(); i++) {
                            int s32StartTime = XmlDevice.getS32Value(list.get(i).get("StartTime"));
                            int s32EndTime = XmlDevice.getS32Value(list.get(i).get("EndTime"));
                            m_stReplayTimeLine.addReplayTimeLine(s32StartTime, s32EndTime);
                        }

                        // With no segments the bar is reset instead of being given an empty
                        // timeline.
                        if (m_stReplayTimeLine.getListTime().size() > 0) {
                            m_timeBarView.setVideoTime(m_stReplayTimeLine);
                        } else {
                            m_timeBarView.reset();
                        }
                        //不切换通道初始进去的时候需要在此设置通道
                        m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
                    } else if ("GetDevRdDateInfo".equals(strLable)) {
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        // Only the Day value of each Ln entry is read.
                        HashMap<String, Object> hmAccInfo = XmlDevice.parseLnList(doc, arrayLables);
                        @SuppressWarnings("unchecked")
                        List<HashMap<String, String>> list = (List<HashMap<String, String>>) hmAccInfo.get("Ln");
                        for (int i = 0; i < list.size(); i++) {
                            int day = XmlDevice.getS32Value(list.get(i).get("Day").toString());
                            // Days count from 1: each day that has recordings stores day at index
                            // day - 1, and the other slots keep -1. The calendar dialog receives
                            // this array as its per-day marks.
                            m_dayNum[day - 1] = day;
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Requests the recorded segments for the stored year, month and day on the selected channel.
     * The values go into the shared label map, overwriting what the calendar callback left there.
     * The reply is handled in the GetDevRdDateTimeInfo branch of m_handler.
     */
    public void reqGetTimeInfo() {
        m_hmEditLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
        m_hmEditLabel.put("Channel", XmlDevice.setS32Value(m_s32ChSelect));
        m_hmEditLabel.put("Year", XmlDevice.setS32Value(m_s32Year));
        m_hmEditLabel.put("Month", XmlDevice.setS32Value(m_s32Month));
        m_hmEditLabel.put("Day", XmlDevice.setS32Value(m_s32Day));
        m_hmEditLabel.put("RecordType", XmlDevice.setS32Value(m_s32Type));

        NetManage.getSingleton().registerHandler(m_handler);
        byte temp[] = XmlDevice.setSimplePara("Pat", "GetDevRdDateTimeInfo", m_hmEditLabel);
        NetManage.getSingleton().reqTap(temp, TapDefined.CMD_GET_DEV_RD_DATE_TIME_INFO);
    }

    /**
     * Asks which days of the stored month have recordings. It uses a local map without a Day
     * entry, always sends channel 0 whatever channel is selected, and does not register the
     * handler itself.
     */
    public void getDayNum() {
        HashMap<String, String> hmEditLabel = new HashMap<String, String>();
        hmEditLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmEditLabel.put("Channel", XmlDevice.setS32Value(0));
        hmEditLabel.put("Year", XmlDevice.setS32Value(m_s32Year));
        hmEditLabel.put("Month", XmlDevice.setS32Value(m_s32Month));
        hmEditLabel.put("RecordType", XmlDevice.setS32Value(m_s32Type));

        byte temp[] = XmlDevice.setSimplePara("Pat", "GetDevRdDateInfo", hmEditLabel);
        NetManage.getSingleton().reqTap(temp, TapDefined.CMD_GET_PLAYBACK_DAY);
    }

    /**
     * 开始播放、停止播放
     */
    private void ctrlReplay() {

        if (m_bIsPlay) {// 停止
            // Audio is closed before stopping, and the icon changes only if closing reports
            // success.
            if (m_realView.isAudio()) {
                boolean result = m_realView.closeAudio();
                if (result) {
                    m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
                }
            }
            // The time bar is stopped first, then the video stream.
            m_timeBarView.stop();
            m_realView.stopPlayReal();
            m_bIsPlay = false;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
            return;
        } else {// 播放
            // Starting play calls only the time bar; the video view is not called directly here,
            // and the time bar was given it in createVideoView.
            m_timeBarView.play();
            m_bIsPlay = true;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
            return;
        }
    }

    /**
     * 打开、关闭声音
     */
    private void ctrlAudio() {
        // The icon follows the call's result, so a failed open or close leaves the button
        // unchanged.
        boolean result;
        if (!m_realView.isAudio()) {
            result = m_realView.openAudio();
            if (result) {
                m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
            }
        } else {
            result = m_realView.closeAudio();
            if (result) {
                m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
            }
        }

    }

    /**
     * 创建自定义日历选择dialog
     */
    private void createCalendarDialog() {
        // The dialog gets the channel count and the same m_dayNum array that the handler fills, so
        // it shows the days marked so far.
        CalendarDialog dialog = new CalendarDialog(this, m_s32DevChs, m_dayNum);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
            @Override
            public void onPositiveButton(CustomDate date, int s32ChSeclet) {
                // A null date means nothing was picked, so the channel and the timeline stay as
                // they are.
                if (date == null) {
                    return;
                }
                // The dialog's channel is 0-based, e.g. 2 is shown as CH3.
                m_s32ChSelect = s32ChSeclet;

                m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));
                m_hmEditLabel.clear();
                m_hmEditLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
                m_hmEditLabel.put("Channel", XmlDevice.setS32Value(m_s32ChSelect));
                m_hmEditLabel.put("Year", XmlDevice.setS32Value(date.getYear()));
                m_hmEditLabel.put("Month", XmlDevice.setS32Value(date.getMonth()));
                m_hmEditLabel.put("Day", XmlDevice.setS32Value(date.getDay()));
                m_hmEditLabel.put("RecordType", XmlDevice.setS32Value(m_s32Type));
                byte temp[] = XmlDevice.setSimplePara("Pat", "GetDevRdDateTimeInfo", m_hmEditLabel);
                // The request goes out before the local timeline is replaced. The reply handler
                // builds a new timeline from the reply.
                NetManage.getSingleton().reqTap(temp, TapDefined.CMD_GET_DEV_RD_DATE_TIME_INFO);

                // A fresh timeline object holds the newly picked date until the
                // GetDevRdDateTimeInfo reply replaces it, so the old day's segments do not mix in.
                m_stReplayTimeLine = new StructReplayTimeLine();
                m_stReplayTimeLine.setYear(date.getYear());
                m_stReplayTimeLine.setMon(date.getMonth());
                m_stReplayTimeLine.setDay(date.getDay());

                // The bar gets the new channel and the empty timeline for the picked date until
                // the reply fills it in.
                m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
                m_timeBarView.setVideoTime(m_stReplayTimeLine);
                // If playing, the bar is stopped and started again one second later on the new
                // date and channel; m_bIsPlay stays true throughout.
                if (m_bIsPlay) {
                    m_timeBarView.stop();
                    // 延迟1秒后重新播放
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            m_timeBarView.play();
                        }
                    }, 1000);

                }
            }
        });
        dialog.show();
    }

    /**
     * One listener serves the three buttons and the search icon; the view id picks the action.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_audio:
                    // 实时播放 声音开启、关闭
                    ctrlAudio();
                    break;

                case R.id.btn_ctrl:
                    // 播放、暂停
                    ctrlReplay();
                    break;
                case R.id.btn_shot:
                    // 切换timebar刻度等级
                    if (m_timeBarView != null) {
                        m_timeBarView.setScaleUnit(view);
                    }
                    break;
                // The search icon opens the date and channel picker.
                case R.id.iv_more:
                    createCalendarDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event stops replay and finishes the activity; repeats and other
        // keys do nothing here. Returning false for every key reports the event as not consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            // Local copy of the field, null-checked because destroyVideoView sets the field to
            // null.
            RealViewNew m_realView = this.m_realView;
            if (m_realView != null) {
                m_realView.stopReplay();
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration is repeated in reqGetTimeInfo below.
        NetManage.getSingleton().registerHandler(m_handler);

        // Rebuilds the view after onStop destroyed it; right after onCreate the flag makes this do
        // nothing.
        createVideoView();

        reqGetTimeInfo();

        // Acquiring only when not held keeps repeated resumes from stacking acquisitions on the
        // reference-counted lock.
        if (null != m_wakeLock && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }
    }

    /**
     * Builds the video view once: wires its play and long clicks to ctrlReplay, gives it the
     * address and port from SharedPreferencesUtil plus the device id, hands it to the time bar and
     * fills m_layoutVideo with it.
     */
    private void createVideoView() {
        if (!m_bIsVideoViewCreated) {
            m_realView = new RealViewNew(this);
            m_realView.setShowProgressBar(false);
            m_realView.setShowBorder(false);
            m_realView.setShowPlayButton(true);
            m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int s32Cmd, int s32Num) {
                    // Both a tap on the play button and a long click toggle playback.
                    if (s32Cmd == VideoBaseView.CMD_PLAY_CLICK || s32Cmd == VideoBaseView.CMD_LONG_CLICK) {
                        ctrlReplay();
                    }
                }
            }, m_s32ChSelect);
            StructNetInfo info = new StructNetInfo();
            info.setDomain(SharedPreferencesUtil.getRegAddress());
            info.setPort(SharedPreferencesUtil.getRegPort());
            info.setId(m_strDevId);
            info.setType(5);
            m_realView.setNetInfo(info);
            m_timeBarView.setVideoView(m_realView);

            m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            m_bIsVideoViewCreated = true;
        }
    }

    /**
     * Undoes createVideoView: stops replay if playing, detaches, destroys and nulls the view,
     * resets the play icon and the time bar, and clears the flag so onResume builds a new view.
     */
    private void destroyVideoView() {
        if (m_realView != null && m_realView.isPlay()) {
            m_realView.stopReplay();
        }
        // removeView is skipped when the layout has no children.
        if (m_layoutVideo.getChildCount() > 0) {
            m_layoutVideo.removeView(m_realView);
        }
        if (m_realView != null) {
            m_realView.destroy();
            m_realView = null;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
        }

        m_timeBarView.reset();

        m_bIsVideoViewCreated = false;
    }

    @Override
    protected void onStop() {
        // The view is torn down before the wake lock is released, and super.onStop runs last.
        destroyVideoView();
        // 释放唤醒锁
        if (null != m_wakeLock && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        super.onStop();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res. Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the controls, title bar and status bar for full-screen video; any other
        // orientation shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            hideBar();
        } else {
            m_layoutCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            showBar();
        }
        // Re-applies the sensor orientation and keep-screen-on flag as onCreate does, and clears
        // FLAG_LAYOUT_NO_LIMITS.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 显示状态栏
     */
    private void showBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the fullscreen bit is cleared; other window flags keep their values.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    /**
     * 隐藏状态栏
     */
    private void hideBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sets the fullscreen bit; setAttributes applies the changed flags to the window.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the superclass runs; the new intent's extras are not read.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Nothing is done on pause; the video view and wake lock are handled in onStop.
        super.onPause();
    }
}
