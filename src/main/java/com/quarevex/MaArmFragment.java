/*
 * Shows a device's alarm state (armed, disarmed, stay, offline or unknown) and sends state changes
 * and privacy toggles to the device as "Pat" XML requests through NetManage. A click on an arm
 * control or the privacy switch first shows the waiting animation and starts a 15-second Timer.
 * The registered m_handler then receives either the XML reply or the timeout, hides the animation
 * and cancels the timer; on success it commits the change. m_s32AlarmStateTemp holds a requested
 * state until the reply arrives, and m_s32AlarmState holds the confirmed one. A second handler
 * counts a ring down over 4 seconds and then sends an app alarm.
 */
package com.quarevex;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;
import com.view.CircularSeekBar;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/** 
 * Ma Arm Fragment. 
 */

public class MaArmFragment extends MaArmBaseFragment {
    /**
     * Host activity, set only when the attached context is a MaBaseVideoActivity; onCreateView
     * reads it without a null check, so the fragment has to be attached to such an activity.
     */
    private MaBaseVideoActivity m_videoActivity;
    private MaDataBase m_dataBase;
    private TextView m_tvStatus;
    private ImageView m_ivArm;
    private ImageView m_ivDisarm;
    private ImageView m_ivStay;
    private ImageView m_ivWaiting;
    private ImageView m_ivPrivacyFunction;
    private LinearLayout m_llPrivacyFunction;
    private CircularSeekBar m_circularSeekBar;

    /**
     * Last confirmed alarm state; the stay click checks it to refuse stay while armed, and
     * onResume redraws it.
     */
    private int m_s32AlarmState;
    /**
     * Requested state waiting for the device's reply; it becomes m_s32AlarmState only when
     * SetAlarmState succeeds.
     */
    private int m_s32AlarmStateTemp;

    /**
     * Chooses UTC or local time for AlarmTime in sendAppAlarm.
     */
    private boolean m_bIsUtcDate;

    /**
     * Pending request timeout; each new request replaces it, and dismissing the loading state
     * cancels it.
     */
    private TimeoutTask m_timeoutTask;
    private Timer m_timer;

    private String m_strDevId;
    private AnimationDrawable m_animWaiting;
    /**
     * Remaining countdown in milliseconds, running from SEEK_BAR_TOTAL_TIME down to 0.
     */
    private int m_s32SeekBarCurrentTime;
    private final int SEEK_BAR_START = 1;
    private final int SEEK_BAR_MORE = 2;
    private final int SEEK_BAR_STOP = 3;
    private final int SEEK_BAR_FINISH = 4;
    /**
     * 4000 ms in total, stepped every 50 ms, so 4000 / 50 = 80 MORE messages run before FINISH.
     */
    private final int SEEK_BAR_TOTAL_TIME = 1000 * 4;
    private final int SEEK_BAR_DELAY_TIME = 50;

    /**
     * Drives the countdown ring by posting MORE to itself every SEEK_BAR_DELAY_TIME until the time
     * runs out.
     */
    private Handler m_seekBarHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SEEK_BAR_START: {
                    m_circularSeekBar.setVisibility(View.VISIBLE);
                    // START always restarts from the full 4000 ms, even if a countdown is already
                    // running.
                    m_s32SeekBarCurrentTime = SEEK_BAR_TOTAL_TIME;
                    m_circularSeekBar.setProgress(m_s32SeekBarCurrentTime);
                    m_seekBarHandler.sendEmptyMessageDelayed(
                            SEEK_BAR_MORE, SEEK_BAR_DELAY_TIME);
                }
                break;

                case SEEK_BAR_MORE: {
                    // Example: after 80 steps the value reaches 0, and the next MORE posts FINISH
                    // instead of rescheduling itself.
                    if (m_s32SeekBarCurrentTime > 0) {
                        m_s32SeekBarCurrentTime -= SEEK_BAR_DELAY_TIME;
                        m_circularSeekBar.setProgress(m_s32SeekBarCurrentTime);
                        m_seekBarHandler.sendEmptyMessageDelayed(
                                SEEK_BAR_MORE, SEEK_BAR_DELAY_TIME);
                    } else {
                        m_seekBarHandler.sendEmptyMessage(SEEK_BAR_FINISH);
                    }
                }
                break;
                case SEEK_BAR_STOP: {
                    m_circularSeekBar.setVisibility(View.INVISIBLE);
                    // Removing the pending MORE halts the countdown, so a stopped ring never
                    // reaches FINISH and sends no alarm.
                    m_seekBarHandler.removeMessages(SEEK_BAR_MORE);
                }
                break;
                case SEEK_BAR_FINISH: {
                    m_circularSeekBar.setVisibility(View.INVISIBLE);
                    // Only a countdown that runs all the way out sends the app alarm.
                    sendAppAlarm();
                }
                break;
            }
            return false;
        }
    });

    /**
     * Maps each arm control to the code sent to the device and records the matching display state
     * as pending.
     */
    View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // -1 marks a view not handled below, which returns before any request is sent.
            int s32AlarmState = -1;
            switch (v.getId()) {
                case R.id.ll_disarm:
                    s32AlarmState = TapDefined.SEND_STATUS_DISARM;
                    m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                    break;

                case R.id.ll_arm:
                    s32AlarmState = TapDefined.SEND_STATUS_ARM;
                    m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                    break;

                case R.id.ll_stay:
                    // Stay is refused locally while the confirmed state is armed: a failure toast
                    // is shown and no request is sent.
                    if (m_s32AlarmState == TapDefined.STATUS_ARM) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        return;
                    }
                    s32AlarmState = TapDefined.SEND_STATUS_STAY;
                    m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                    break;
                // Clear sends a state but leaves m_s32AlarmStateTemp unchanged, so a successful
                // clear redraws whatever state it last held.
                case R.id.ll_clear:
                    s32AlarmState = TapDefined.SEND_STATUS_CLEAR;
                    break;
            }

            if (s32AlarmState == -1) {
                return;
            }
            // The spinner and timeout start before the send, so either the reply or the timeout
            // always dismisses them.
            changeState(ConstantDefined.LOADING_ANIM_SHOW);

            HashMap<String, String> hmArray = new HashMap<String, String>();
            hmArray.put("DevId", XmlDevice.setStrValue(m_strDevId));
            // The area is always sent as 0.
            hmArray.put("Area", XmlDevice.setS32Value(0));
            hmArray.put("State", XmlDevice.setS32Value(s32AlarmState));

            // The reply comes back through m_handler and is matched there by its last label,
            // "SetAlarmState".
            byte[] sendByte = XmlDevice.setSimplePara(
                    "Pat", "SetAlarmState", hmArray);
            NetManage.getSingleton().reqTap(sendByte, TapDefined.CMD_SET_ALARM_STATE);
        }
    };

    /**
     * Handles only the privacy switch; other views fall to the empty default.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_privacy_function:
                    reqSetPrivacy();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fish-eye check picks the layout; both layouts must contain every id looked up below.
        View view = inflater.inflate(DeviceUtil.checkIsFishEye(m_videoActivity.getDevType()) ?
                R.layout.fragment_ma_fish_eye_arm : R.layout.fragment_ma_arm, container, false);
        m_tvStatus = (TextView) view.findViewById(R.id.tv_status);
        m_ivArm = (ImageView) view.findViewById(R.id.iv_arm);
        m_ivDisarm = (ImageView) view.findViewById(R.id.iv_disarm);
        m_ivStay = (ImageView) view.findViewById(R.id.iv_stay);

        m_ivWaiting = (ImageView) view.findViewById(R.id.iv_waiting);
        // The loading_anim background is cast to AnimationDrawable, which changeState starts and
        // stops.
        m_ivWaiting.setBackgroundResource(R.drawable.loading_anim);
        m_animWaiting = (AnimationDrawable) m_ivWaiting.getBackground();

        m_llPrivacyFunction = (LinearLayout) view.findViewById(R.id.ll_privacy_function);
        m_ivPrivacyFunction = (ImageView) ViewUtil.setViewListener(view,
                R.id.iv_privacy_function, m_onClickListener);

        // 设置防区监听
        ViewUtil.setViewListener(view, R.id.ll_arm, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_stay, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_disarm, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_clear, m_onClickListenerArm);

        m_circularSeekBar = (CircularSeekBar) view.findViewById(R.id.circularSeekBar);
        // The maximum matches SEEK_BAR_TOTAL_TIME, so a full countdown fills the ring and 0
        // empties it.
        m_circularSeekBar.setMaxProgress(SEEK_BAR_TOTAL_TIME);

        m_dataBase = new MaDataBase();
        SharedPreferencesUtil.getUserType();
        m_strDevId = m_videoActivity.getDevId();
        // Example: server version 1003 gives UTC alarm times, and 1002 gives local time.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002 ? true : false;

        // The privacy switch is shown and drawn only when the check for code 74 passes; otherwise
        // it keeps the visibility set by the layout.
        if (JurisdictionUtil.checkJurisdictionCode(74)) {
            m_llPrivacyFunction.setVisibility(View.VISIBLE);
            updatePrivacyFunction();
        }
        // Registered here and again in onResume; onDestroyView unregisters it.
        NetManage.getSingleton().registerHandler(m_handler);
        return view;
    }

    @Override
    public void updatePrivacyFunction() {
        m_ivPrivacyFunction.setImageResource(m_videoActivity.isDevPrivacy() ?
                R.drawable.switch_on : R.drawable.switch_off);
    }

    /**
     * Builds an AppAlarm request from the user identity in shared preferences, the device id, the
     * current time and a fixed event value, and sends it with CMD_APP_ALARM.
     */
    private void sendAppAlarm() {
        HashMap<String, String> hmArray = new HashMap<String, String>();
        hmArray.put("Token", XmlDevice.setStrValue("APP"));
        hmArray.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmArray.put("UserDbId", XmlDevice.setS32Value(SharedPreferencesUtil.getUserDbId()));
        hmArray.put("UserType", XmlDevice.setS32Value(SharedPreferencesUtil.getUserType()));
        hmArray.put("UserAlias", XmlDevice.setStrValue(SharedPreferencesUtil.getUserAlias()));
        hmArray.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmArray.put("AlarmTime", XmlDevice.setStrValue(
                m_bIsUtcDate ? DateUtil.local2UTC() : DateUtil.getCurrentTime()));
        hmArray.put("AlarmEvent", XmlDevice.setStrValue("6666"));
        byte[] sendByte = XmlDevice.setSimplePara("Pat",
                "AppAlarm", hmArray);
        NetManage.getSingleton().reqTap(sendByte, TapDefined.CMD_APP_ALARM);
    }


    @Override
    public void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        setAlarmStateView(m_s32AlarmState);
        super.onResume();
    }

    /**
     * Requests the opposite of the current flag: 0 when privacy is on and 1 when it is off. The
     * local flag flips only after the reply reports success.
     */
    private void reqSetPrivacy() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        HashMap<String, String> hmArray = new HashMap<String, String>();
        // This request uses the device UUID as its token, where sendAppAlarm uses "APP".
        hmArray.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hmArray.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        hmArray.put("DevId", XmlDevice.setStrValue(m_strDevId));
        hmArray.put("Privacy", XmlDevice.setS32Value(m_videoActivity.isDevPrivacy() ? 0 : 1));
        byte[] sendByte = XmlDevice.setSimplePara("Pat", "SetPrivacy", hmArray);
        NetManage.getSingleton().reqTap(sendByte, TapDefined.CMD_SET_PRIVACY);
    }

    /**
     * Receives the XML replies from NetManage and the timeout posted by TimeoutTask.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The last label names the command; replies to any other command are ignored.
                    String xmlKey = arrayLabels[arrayLabels.length - 1];

                    if ("SetAlarmState".equals(xmlKey)) {
                        // The loading state is dismissed on success and on failure alike, which
                        // also cancels the timeout.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The pending state is committed only on success; after a failure the
                            // view keeps showing the old state.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setAlarmStateView(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("SetPrivacy".equals(xmlKey)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            boolean isPrivacy = m_videoActivity.isDevPrivacy();

                            // The local flag is flipped first, so the redraw and the database
                            // write both read the new value.
                            m_videoActivity.setDevPrivacy(!isPrivacy);

                            updatePrivacyFunction();
                            // The database stores the new flag as the device's value: "1" when
                            // privacy is on, "0" when off.
                            m_dataBase.updateDevPrivacy(m_strDevId,
                                    m_videoActivity.isDevPrivacy() ? "1" : "0");
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                }
                break;

                // A timeout only dismisses the loading state and shows a toast; the pending state
                // stays uncommitted, and a reply that arrives later is still handled by the XML
                // branch.
                case MsgDefined.CMD_TIME_OUT: {
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    ToastUtil.showTips(R.string.all_network_timeout);
                }
                break;
            }
            return false;
        }
    });

    @Override
    public void setAlarmState(int s32AlarmState) {
        m_s32AlarmState = s32AlarmState;
        m_s32AlarmStateTemp = m_s32AlarmState;
    }

    @Override
    public void setAlarmStateView(int s32AlarmState) {
        m_s32AlarmStateTemp = s32AlarmState;
        if (m_tvStatus == null) {
            return;
        }
        switch (s32AlarmState) {
            case TapDefined.STATUS_DISARM: // 撤防
                m_tvStatus.setText(R.string.all_system_disarm);
                m_ivArm.setImageResource(R.drawable.index_safety_defense);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel_big);
                m_ivStay.setImageResource(R.drawable.index_safety_stay);

                break;
            case TapDefined.STATUS_STAY: // 在家
                m_tvStatus.setText(R.string.all_system_stay);
                m_ivArm.setImageResource(R.drawable.index_safety_defense);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
                m_ivStay.setImageResource(R.drawable.index_safety_stay_big);
                break;
            case TapDefined.STATUS_ARM: // 布防
                m_tvStatus.setText(R.string.all_system_arm);
                m_ivArm.setImageResource(R.drawable.index_safety_defense_big);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
                m_ivStay.setImageResource(R.drawable.index_safety_stay);
                break;
            case TapDefined.STATUS_OFFLINE: // 离线
                m_tvStatus.setText(R.string.all_dev_offline);
                m_ivArm.setImageResource(R.drawable.index_safety_defense);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
                m_ivStay.setImageResource(R.drawable.index_safety_stay);
                break;
            default:
                m_tvStatus.setText(R.string.all_state_unknow);
                m_ivArm.setImageResource(R.drawable.index_safety_defense);
                m_ivDisarm.setImageResource(R.drawable.index_safety_cancel);
                m_ivStay.setImageResource(R.drawable.index_safety_stay);
                break;
        }
    }

    /**
     * SHOW starts the animation and a new 15000 ms timeout; DISMISS stops the animation, hides it
     * and cancels the timeout.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivWaiting.setVisibility(View.VISIBLE);
                m_animWaiting.start();
                // A new request cancels the previous timeout, so at most one TimeoutTask is
                // scheduled at a time.
                if (m_timeoutTask != null || m_timer != null) {
                    stopTimeTask();
                }
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15000L);
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_animWaiting.stop();
                m_ivWaiting.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }

    /**
     * Cancels and clears the task and the timer; Timer.cancel also ends the timer's background
     * thread. It does nothing when no timeout is pending.
     */
    private void stopTimeTask() {
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    @Override
    public void onDestroyView() {
        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroyView();
    }

    /**
     * Runs on the Timer's background thread and only posts CMD_TIME_OUT, so the view changes
     * happen in m_handler.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }
}
