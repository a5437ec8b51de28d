package com.zenratro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.database.MaDataBase;
import com.dravilia.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ToastUtil;
import com.util.JurisdictionUtil;
import com.util.PushUtil;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The video of an alarm on a Glnk camera, opened by PushUtil with the alarm (IT_ACTION,
 * IT_ALARM_INFO, IT_HMDATA). It shows the related camera live, searches the camera's recordings of
 * the alarm's day onto a TimeBarScaleGlnkView and then plays the recording at the alarm time; moving
 * the time bar plays the recording at the chosen time.
 */
public class MaAlarmIpcVideoGlnkActivity extends MaIpcVideoGlnkActivity {
    /**
     * Set to the alarm time from the push, or to the time this screen was created when the push
     * has none.
     */
    private Calendar m_calAlarm;
    private TimeBarScaleGlnkView m_timeBar;
    private StructReplayTimeLine m_timeLine;
    /** The recordings found, in the order of m_timeLine's segments. */
    private final List<String> m_listFile = new ArrayList<String>();
    private GlnkChannel m_searchChannel;
    /**
     * The second of the day last asked to play, shown once the recording answers.
     */
    private int m_s32PlaySecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dialog_device_alarm_please_note);
        m_timeBar = (TimeBarScaleGlnkView) findViewById(R.id.tbv_time);
        m_timeBar.setOnValueChangeListener(new TimeBarScaleGlnkView.OnValueChangeListener() {
            @Override
            public void onValueChange(int year, int month, int day, int hour, int minute, int second) {
                // The date parts are ignored because the search only covers the alarm's day. For
                // example, 13:05:20 becomes 47120.
                playRecord(hour * 3600 + minute * 60 + second);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ma_alarm_ipc_video_glnk;
    }

    /**
     * The video comes from the alarm's related camera, or the alarming device itself; its type and
     * password come from the device table.
     */
    @Override
    protected void initDevInfo() {
        StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(getIntent());
        m_strDevId = alarmInfo.getRelateIpcId();
        m_strDevAlias = alarmInfo.getAlarmDevAlias();
        // JSON pushes carry no channel (-1).
        m_s32Ch = Math.max(alarmInfo.getRelateCh(), 0);
        MaDataBase dataBase = new MaDataBase();
        m_s64DevType = dataBase.getDevType(m_strDevId);
        m_strP2pPwd = dataBase.getDevP2pPsw(m_strDevId);
        // Privacy applies only when check 74 passes and the device table marks the device private.
        m_bIsPrivacy = JurisdictionUtil.checkJurisdictionCode(74) && dataBase.isDevPrivacy(m_strDevId);
        m_calAlarm = Calendar.getInstance();
        try {
            // If parsing fails, setTime is never called and the calendar keeps the time from
            // getInstance.
            m_calAlarm.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(alarmInfo.getAlarmTime()));
        } catch (Exception e) {
            // JSON pushes carry no time: the alarm is now.
        }
    }

    @Override
    protected void createPlayer() {
        super.createPlayer();
        // The parent returns without a player when the glnk client is missing, and searching would
        // need that client too.
        if (m_glnkPlayer != null) {
            searchRecords();
        }
    }

    @Override
    protected void destroyPlayer() {
        // The search channel is cleared first because m_handler and onAuthorized treat a null
        // channel as "screen stopped" and drop late answers.
        if (m_searchChannel != null) {
            m_searchChannel.release();
            m_searchChannel = null;
        }
        super.destroyPlayer();
    }

    /**
     * Searches the alarm's whole day on a channel of its own, once the camera lets it in.
     */
    private void searchRecords() {
        m_searchChannel = new GlnkChannel(new DataSourceListener2() {
            @Override
            public void onAuthorized(int result) {
                // A null channel means destroyPlayer ran before the camera answered.
                if (result != ErrorCodeToStr.GLNK_AUTH_SUCC || m_searchChannel == null) {
                    return;
                }
                int year = m_calAlarm.get(Calendar.YEAR), month = m_calAlarm.get(Calendar.MONTH) + 1, day = m_calAlarm.get(Calendar.DAY_OF_MONTH);
                // Covers the whole day, from 00:00:00 to 23:59:59.
                PlayBackTime time = new PlayBackTime(year, month, day, 0, 0, 0, year, month, day, 23, 59, 59);
                m_timeLine = new StructReplayTimeLine();
                m_timeLine.setYear(year);
                m_timeLine.setMon(month);
                m_timeLine.setDay(day);
                // The alarm's time of day is kept on the timeline for the seek and the first
                // playRecord.
                m_timeLine.setHour(m_calAlarm.get(Calendar.HOUR_OF_DAY));
                m_timeLine.setMin(m_calAlarm.get(Calendar.MINUTE));
                m_timeLine.setSecond(m_calAlarm.get(Calendar.SECOND));
                // m_timeLine is new, so clearing the list keeps index i of both pointing to the
                // same recording.
                m_listFile.clear();
                m_searchChannel.searchRemoteFile(System.currentTimeMillis() / 1000, m_s32Ch,
                        time.getStartYear(), time.getStartMonth(), time.getStartDay(), time.getStartHour(), time.getStartMin(), time.getStartSecond(),
                        time.getEndYear(), time.getEndMonth(), time.getEndDay(), time.getEndHour(), time.getEndMin(), time.getEndSecond());
            }

            /** Called from the native side for each recording; its times are seconds of the day. */
            @Override
            public void onRemoteFileSearchItem(String fileName, int StartTimeSec, int EndTimeSec, int dwTimeZone, int dwStartTime, int dwEndTime,
                                               int fileSize, int fileType, int CompressType, int VideoFormat, int Resolution, int dwFrameRate,
                                               int width, int height, int audioFormat, int AlarmChannel) {
                // Posts to the main thread, where the list and timeline are read by playRecord.
                m_handler.obtainMessage(CommonCode.PB_FILE_ITEM_RSP1, StartTimeSec, EndTimeSec, fileName).sendToTarget();
            }

            @Override
            public void onRemoteFileSearchResp(int errcode, int numbers) {
                m_handler.sendEmptyMessage(CommonCode.PB_FILE_SEARCH_RSP1);
            }

            @Override
            public void onPermision(int permission) {
            }
        });
        // A device missing from the table has no password (null).
        m_searchChannel.setMetaData(m_strDevId, "admin", m_strP2pPwd == null ? "" : m_strP2pPwd, 0, 0, 0);
        m_searchChannel.start();
    }

    /**
     * Built while the activity is constructed on the main thread, so its messages run there.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Answers still queued when the screen stopped are dropped.
            if (m_searchChannel == null) {
                return true;
            }
            if (msg.what == CommonCode.PB_FILE_ITEM_RSP1) {
                // The list and the timeline grow in step, one entry per recording, in the order
                // they arrive.
                m_listFile.add((String) msg.obj);
                m_timeLine.addReplayTimeLine(msg.arg1, msg.arg2);
            } else if (msg.what == CommonCode.PB_FILE_SEARCH_RSP1) {
                m_timeBar.setVideoTime(m_timeLine);
                m_timeBar.seekToTime(m_timeLine);
                // Starts at the alarm second; a "no replay" tip is shown if no recording covers
                // it.
                playRecord(m_timeLine.getHour() * 3600 + m_timeLine.getMin() * 60 + m_timeLine.getSecond());
            }
            return true;
        }
    });

    /**
     * Plays the recording holding the given second of the alarm's day from that second on.
     */
    private void playRecord(int s32Second) {
        List<StructReplayTimeLine.StructTime> listTime = m_timeLine.getListTime();
        for (int i = 0; i < listTime.size(); i++) {
            StructReplayTimeLine.StructTime structTime = listTime.get(i);
            // With no player, nothing matches and the loop ends in the "no replay" tip.
            if (m_glnkPlayer != null && s32Second >= structTime.getTimeS() && s32Second < structTime.getTimeE()) {
                m_s32PlaySecond = s32Second;
                // The player releases the live source when it gets the playback one.
                m_glnkPlayer.setDataSource(newDataSource(2));
                m_glnkSource.remoteFileRequest(m_listFile.get(i));
                // The offset into the recording is in milliseconds. For a recording from 46800 to
                // 50400, second 47120 seeks to 320000.
                m_glnkPlayer.seekTo((s32Second - structTime.getTimeS()) * 1000);
                return;
            }
        }
        ToastUtil.showTips(R.string.all_no_replay);
    }

    /**
     * The recording's header arrived: it is playing.
     */
    @Override
    public void onRemoteFileCtrlResp2(int result, int duration) {
        // result and duration are not used. For example, 47120 shows as " 13:05:20".
        m_tvState.setText(getString(R.string.video_replay) + String.format(Locale.US, " %02d:%02d:%02d", m_s32PlaySecond / 3600, m_s32PlaySecond / 60 % 60, m_s32PlaySecond % 60));
    }
}
