/*
 * Fragment hosted by WpBaseVideoActivity that shows the device's alarm state and lets the user
 * change it. Each arm button builds a SetAlarmState XML request with XmlDevice and sends it
 * through NetManage. The target state waits in m_s32AlarmStateTemp until a reply arrives.
 * m_handler, registered with NetManage, receives that reply. A success copies the pending value
 * into m_s32AlarmState and redraws the header. A 15 second Timer posts CMD_TIME_OUT to the same
 * handler if no reply comes. The other buttons open the alarm log, peripheral and add-device
 * screens, passing the host's device id, channels and type.
 */
package com.activity.wpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaPeripheralDevActivity;
import com.quarevex.MaArmBaseFragment;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class WpArmFragment extends MaArmBaseFragment {
	/**
	 * 用户点击按钮布防 在网络消息处理器中保存值，当布防信息获取成功后同步到界面和 再判断此变量是否为布防时 提醒用户
	 */
	private int m_s32AlarmStateTemp;
	/** 当前状态 系统返回的状态 */
	private int m_s32AlarmState;
	/** 状态图标 */
	private ImageView m_ivDefense;
	private TextView m_tvDefense;
	private TextView m_tvDefenseInfo;
	/** 等待动画 */
	private ImageView m_ivWaiting;
	/** 等待动画 */
	private AnimationDrawable m_animWaiting;
	/** 视频播放界面 用于传递值 */
	private WpBaseVideoActivity m_videoActivity;
	/** 超时计时器 */
	private Timer m_timer;

	@Override
	public void onAttach(Context activity) {
		// The click listeners read device data from m_videoActivity, so this fragment expects a
		// WpBaseVideoActivity host; any other host leaves the field null.
		if (activity instanceof WpBaseVideoActivity) {
			m_videoActivity = (WpBaseVideoActivity) activity;
		}
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wp_arm, container, false);
		// The handler is registered here and again in onResume, and removed in onDestroyView.
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivDefense		= (ImageView)	view.findViewById(R.id.iv_defense);
		m_tvDefense		= (TextView)	view.findViewById(R.id.tv_defense);
		m_tvDefenseInfo	= (TextView)	view.findViewById(R.id.tv_defense_info);
		m_ivWaiting		= (ImageView)	view.findViewById(R.id.iv_waiting);

		// The foreground image is cleared so only the background animation shows; the cast below
		// needs loading_anim to be an animation drawable.
		m_ivWaiting.setImageResource(android.R.color.transparent);
		m_ivWaiting.setBackgroundResource(R.drawable.loading_anim);
		m_animWaiting = (AnimationDrawable) m_ivWaiting.getBackground();

		ViewUtil.setViewListener(view, R.id.ll_leaveDefense,	m_onClickListenerArm);
		ViewUtil.setViewListener(view, R.id.ll_stayDefense,		m_onClickListenerArm);
		ViewUtil.setViewListener(view, R.id.ll_cancelDefense,	m_onClickListenerArm);
		ViewUtil.setViewListener(view, R.id.ll_clear,			m_onClickListenerArm);

		ViewUtil.setViewListener(view, R.id.ll_alarm_log,		m_onClickListener);
		ViewUtil.setViewListener(view, R.id.ll_switch,			m_onClickListener);
		ViewUtil.setViewListener(view, R.id.ll_add_dev,			m_onClickListener);
		return view;
	}

	@Override
	public void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		// Redraws from the stored state, since setAlarmState may have changed it while the view
		// was hidden.
		setAlarmStateView(m_s32AlarmState);//再次显示时
		super.onResume();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			// Every target screen gets the same three extras; only the class set in the switch
			// differs.
			intent.putExtra("IT_DEV_ID",	m_videoActivity.getDevId());
			intent.putExtra("IT_DEV_CH",	m_videoActivity.getVideoChs());
			intent.putExtra("IT_DEV_TYPE",	m_videoActivity.getDevType());

			switch (view.getId()) {
			case R.id.ll_alarm_log:
				intent.setClass(m_videoActivity, WpAlarmInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_switch:
				intent.setClass(m_videoActivity, MaPeripheralDevActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_add_dev:
				intent.setClass(m_videoActivity, WpAddDevActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int s32State = -1;// -1 表示不发送请求
			switch (v.getId()) {
			case R.id.ll_leaveDefense:	/** 外出布防 */
				s32State = TapDefined.SEND_STATUS_ARM;
				m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
				break;
			case R.id.ll_stayDefense:	/** 在家布防 */
				// Stay-arm is refused locally while the system is armed away: a failure tip shows
				// and s32State stays -1, so nothing is sent.
				if (m_s32AlarmState == TapDefined.STATUS_ARM) {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				} else {
					s32State = TapDefined.SEND_STATUS_STAY;
					m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
				}
				break;
			case R.id.ll_cancelDefense:	/** 撤销布防 */
				s32State = TapDefined.SEND_STATUS_DISARM;
				m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
				break;
			case R.id.ll_clear:			/** 清除警报 */
				// Clear leaves the pending state untouched, so its success commits whatever
				// m_s32AlarmStateTemp already holds.
				s32State = TapDefined.SEND_STATUS_CLEAR;
				break;
			}
			if (s32State == -1) {
				return;
			}
			// The spinner and timeout start before sending, so either the reply or the timer ends
			// the wait.
			changeState(ConstantDefined.LOADING_ANIM_SHOW);
			HashMap<String, String> map = new HashMap<String, String>();
            map.put("DevId", XmlDevice.setStrValue(m_videoActivity.getDevId()));
            // The area is always 0.
            map.put("Area",  XmlDevice.setS32Value(0));
            map.put("State", XmlDevice.setS32Value(s32State));
            byte[] sendBuf = XmlDevice.setSimplePara("Pat", "SetAlarmState", map);
			NetManage.getSingleton().reqTap(sendBuf, TapDefined.CMD_SET_ALARM_STATE);
		}
	};

	/**
	 * Built with the creating thread's looper, so messages posted from the Timer thread are
	 * handled there and can touch the views.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:// 网络应用数据
				StructDocument sd = (StructDocument) msg.obj;
				Document doc = sd.getDocument();
				String[] nodeNames = sd.getArrayLabels();
				// Only replies whose last label is SetAlarmState are handled here; other XML
				// messages are ignored.
				if ("SetAlarmState".equals(nodeNames[nodeNames.length - 1])) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(doc, nodeNames)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// The pending value becomes current only on success; on failure the
						// displayed state is left as it was.
						m_s32AlarmState = m_s32AlarmStateTemp;
						setAlarmStateView(m_s32AlarmState);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;
			// Sent by TimeoutTask when no reply came within 15 seconds; the pending state is not
			// committed.
			case MsgDefined.CMD_TIME_OUT:// 网络超时
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				ToastUtil.showTips(R.string.all_network_timeout);
				break;
			}
			return false;
		}
	});

	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:// 等待动画开始，等待计时器开始
			m_ivWaiting.setVisibility(View.VISIBLE);
			m_animWaiting.start();
			// Any earlier timer is cancelled, so a second tap restarts the 15 second window
			// instead of leaving two timeouts running.
			if (m_timeoutTask != null || m_timer != null) {
				stopTimeTask();
			}
			m_timer = new Timer();
			m_timeoutTask = new TimeoutTask();
			m_timer.schedule(m_timeoutTask, 15000L);
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:// 等待动画结束 等待计时器停止
			m_animWaiting.stop();
			m_ivWaiting.setVisibility(View.INVISIBLE);
			stopTimeTask();
			break;
		}
	}
    
	private TimeoutTask	m_timeoutTask;
    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves view changes to
     * m_handler.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
        	m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

	/**
	 * Cancels and clears both the task and the timer; when neither exists it does nothing.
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
	public void setAlarmState(int s32AlarmState) {
		m_s32AlarmState = s32AlarmState;
		m_s32AlarmStateTemp = s32AlarmState;
	}
	@Override
	public void setAlarmStateView(int s32AlarmState) {
		int s32StateRes = 0;
		int s32StateInfoRes = 0;
		int s32ColorRes = 0;

		// The pending value is reset to the shown state even when the view is absent.
		m_s32AlarmStateTemp = s32AlarmState;
		
		// Views are null until onCreateView runs, so the method stops after storing the state.
		if (m_ivDefense == null){
			return;
		}
		
		switch (s32AlarmState) {
		case TapDefined.STATUS_DISARM:	// 撤防
			s32StateRes		= R.drawable.wp_ic_video_head_disarm;
			s32StateInfoRes	= R.string.all_status_disarm;
			s32ColorRes		= R.string.alarm_info_disarm;
			m_ivDefense.setImageResource(s32StateRes);
			m_tvDefense.setText(s32StateInfoRes);
			m_tvDefenseInfo.setText(s32ColorRes);
			m_tvDefenseInfo.setTextColor(getResources().getColor(R.color.bg_wp_disarm));
			break;
		case TapDefined.STATUS_STAY:	// 在家
			s32StateRes		= R.drawable.wp_ic_video_head_home;
			s32StateInfoRes	= R.string.all_status_stay;
			s32ColorRes		= R.string.alarm_info_home;
			m_ivDefense.setImageResource(s32StateRes);
			m_tvDefense.setText(s32StateInfoRes);
			m_tvDefenseInfo.setText(s32ColorRes);
			m_tvDefenseInfo.setTextColor(getResources().getColor(R.color.bg_wp_stay));
			break;
		case TapDefined.STATUS_ARM:	// 外出
			s32StateRes		= R.drawable.wp_ic_video_head_arm;
			s32StateInfoRes	= R.string.all_status_arm;
			s32ColorRes		= R.string.alarm_info_arm;
			m_ivDefense.setImageResource(s32StateRes);
			m_tvDefense.setText(s32StateInfoRes);
			m_tvDefenseInfo.setText(s32ColorRes);
			m_tvDefenseInfo.setTextColor(getResources().getColor(R.color.bg_wp_arm));
			break;
		default:// 未知
			s32StateRes		= R.drawable.wp_index_unknow;
			s32StateInfoRes	= R.string.all_state_unknow;
			s32ColorRes		= R.string.all_state_unknow;
			m_ivDefense.setImageResource(s32StateRes);
			m_tvDefense.setText(s32StateInfoRes);
			m_tvDefenseInfo.setText(s32ColorRes);
			m_tvDefenseInfo.setTextColor(getResources().getColor(R.color.dev_wp_arm_unknown));
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Stops the animation and timer so no timeout message arrives for a view that is gone.
		changeState(ConstantDefined.LOADING_ANIM_DISMISS);
		// onCreateView registers the handler again when the view is made anew.
		NetManage.getSingleton().unRegisterHandler(m_handler);
		super.onDestroyView();
	}
}
