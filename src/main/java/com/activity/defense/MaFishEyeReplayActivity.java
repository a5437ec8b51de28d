/*
 * Runs a replay screen for one device's recordings on a single day, with a time bar, a fisheye
 * video view and a date picker. onCreate sends two requests through the NetManage singleton: the
 * recording segments for today and the days of this month that have recordings. Replies come back
 * as CMD_XML messages to m_handler, which adds segments to m_stReplayTimeLine for the time bar or
 * marks days in m_dayNum for the calendar dialog. Picking a date sends a new segment request for
 * that date. The FishView exists only between onResume and onPause, and the time bar plays and
 * stops it.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.FishEyeTimeBarScaleView;
import com.view.FishView;
import com.view.LoadingDialog;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaFishEyeReplayActivity extends MaBaseActivity{
	private TextView						textView;
	private LinearLayout 					m_layoutCtrl;
	private LinearLayout 					m_layoutTitleBar;
	private FrameLayout 					m_flVideo;
	/**
	 * Today's date from Calendar, with the month 1-based. onCreate and getDayNum send it in their
	 * requests.
	 */
	private int 							m_s32Year;
	private int 							m_s32Month;
	private int 							m_s32Day;

	private LinearLayout 					m_layoutVideo;
	/**
	 * Guards createVideoView and destroyVideoView so that at most one FishView is attached to the
	 * layout at a time.
	 */
	private boolean 						m_bIsVideoViewCreated;
	private Button 							m_btnScale;
	private Button 							m_btnPlay;
	private Button 							m_btnAudio;
	/**
	 * Changed only by ctrlReplay. The date callback reads it to decide whether to restart
	 * playback.
	 */
	private boolean 						m_bIsPlay;
	private boolean 						m_bIsOpenAudio;
	private FishEyeTimeBarScaleView 		m_timeBarView;
	private LoadingDialog 					m_dialogWait;

	private FishView 					m_fishView;

	private String 							m_strDevId;
	/**
	 * A new object is built for each requested date. GetDevRdDateTimeInfo replies append their
	 * segments to whichever object is current when the reply arrives.
	 */
	private StructReplayTimeLine 			m_stReplayTimeLine;
	/**
	 * Request labels shared by onCreate and the date callback. The callback clears the map before
	 * filling it, so no label from an earlier request is sent again.
	 */
	private HashMap<String, String> 		m_hmEditLabel;

	/* 远程回放请求中的录像类型 */
	private int 							m_s32Type;
	private PowerManager.WakeLock 			m_wakeLock;
	/**
	 * One slot per day of the current month. onCreate fills every slot with -1, and the handler
	 * marks each day that has recordings.
	 */
	private int[] 							m_dayNum;
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == MsgDefined.CMD_XML) {
				StructDocument stDoc = (StructDocument) msg.obj;
				Document document = stDoc.getDocument();
				String []asNodeName = stDoc.getArrayLabels();
				// The last label names the reply type, so both replies are told apart by it.
				String strType = asNodeName[asNodeName.length - 1];
				if("GetDevRdDateTimeInfo".equals(strType)) {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					// Year, Month and Day in the reply replace the date set locally before the
					// request was sent.
					HashMap<String, Object> hsRet  = XmlDevice.parseLnList(document, asNodeName);
					m_stReplayTimeLine.setYear(XmlDevice.getS32Value((String)hsRet.get("Year")));
					m_stReplayTimeLine.setMon(XmlDevice.getS32Value((String)hsRet.get("Month")));
					m_stReplayTimeLine.setDay(XmlDevice.getS32Value((String)hsRet.get("Day")));
					@SuppressWarnings("unchecked")
					List<HashMap<String, Object>> listHmItem = (List<HashMap<String, Object>>) hsRet.get("Ln");
					// Each Ln item is one segment. Its StartTime and EndTime are added in reply
					// order.
					for(int i = 0; i < listHmItem.size(); ++i) {
						int s32StartTime = XmlDevice.getS32Value((String)listHmItem.get(i).get("StartTime"));
						int s32EndTime = XmlDevice.getS32Value((String)listHmItem.get(i).get("EndTime"));
						m_stReplayTimeLine.addReplayTimeLine(s32StartTime,s32EndTime);
					}
					// An empty reply resets the time bar instead of passing it a timeline with no
					// segments.
					if(m_stReplayTimeLine.getListTime().size() > 0) {
						m_timeBarView.setVideoTime(m_stReplayTimeLine);
					}
					else {
						m_timeBarView.reset();
					}
					m_timeBarView.setInfo(m_strDevId, 0, m_s32Type);
				}else if("GetDevRdDateInfo".equals(strType)) {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					HashMap<String, Object> hsRet  = XmlDevice.parseLnList(document, asNodeName);
					@SuppressWarnings("unchecked")
					List<HashMap<String, Object>> listHmItem = (List<HashMap<String, Object>>) hsRet.get("Ln");
					for(int i = 0; i < listHmItem.size(); ++i) {
						int s32Day = XmlDevice.getS32Value(listHmItem.get(i).get("Day").toString());
						// Day values outside 1..length are dropped so a bad reply cannot index
						// past the month's array.
						if (s32Day < 1 || s32Day > m_dayNum.length) {
							continue;
						}
						// A slot holds its index plus one when it has recordings and keeps -1
						// otherwise. For example, Day 4 sets m_dayNum[3] = 4.
						m_dayNum[s32Day - 1] = s32Day;
					}
				}
			}
			// Returning false also lets the Handler's own handleMessage see the message.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		// Keeps the screen on while this window is visible. The wake lock below is acquired in
		// onResume and released in onPause.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				this.getClass().getSimpleName());
		setContentView(R.layout.activity_ma_fish_eye_replay);
		Intent intent = getIntent();
		textView = (TextView)findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.video_replay);
		m_layoutTitleBar = (LinearLayout) findViewById(R.id.title_bar);
		m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
		m_flVideo = (FrameLayout) findViewById(R.id.fl_video);
		ImageView imageView = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.all_search);
		m_hmEditLabel = new HashMap<String, String>();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnPlay = ButtonUtil.setButtonListener(this, R.id.btn_play, m_onClickListener);
		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_timeBarView = (FishEyeTimeBarScaleView) findViewById(R.id.tbv_time);
		m_dialogWait = new LoadingDialog(this);
		Calendar calendar = Calendar.getInstance();
		m_s32Year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March gives 2 and is stored and sent as 3.
		m_s32Month = calendar.get(Calendar.MONTH) + 1;
		m_s32Day = calendar.get(Calendar.DATE);
		m_hmEditLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
		m_hmEditLabel.put("Channel", XmlDevice.setS32Value(0));
		m_hmEditLabel.put("Year", XmlDevice.setS32Value(m_s32Year));
		m_hmEditLabel.put("Month", XmlDevice.setS32Value(m_s32Month));
		m_hmEditLabel.put("Day", XmlDevice.setS32Value(m_s32Day));
		m_hmEditLabel.put("RecordType", XmlDevice.setS32Value(m_s32Type));

		// First request: the recording segments for today on channel 0.
		byte[] aReq = XmlDevice.setSimplePara("Pat", "GetDevRdDateTimeInfo", m_hmEditLabel);
		NetManage.getSingleton().reqTap(aReq, TapDefined.CMD_GET_DEV_RD_DATE_TIME_INFO);

		// The time bar gets a timeline with only a date for now. The reply later fills in its
		// segments or resets the bar.
		m_stReplayTimeLine = new StructReplayTimeLine();
		m_stReplayTimeLine.setYear(m_s32Year);
		m_stReplayTimeLine.setMon(m_s32Month);
		m_stReplayTimeLine.setDay(m_s32Day);
		m_timeBarView.setInfo(m_strDevId, 0, m_s32Type);
		m_timeBarView.setVideoTime(m_stReplayTimeLine);

		NetManage.getSingleton().registerHandler(m_handler);
		// The array length comes from CustomDate's current year and month, for example 30 slots
		// for April.
		m_dayNum = new int[DateUtil.getMonthDays(new CustomDate().getYear(), new CustomDate().getMonth())];
		Arrays.fill(m_dayNum, -1);
		getDayNum();
	}

	/**
	 * Asks which days of m_s32Year/m_s32Month have recordings. No Day label is sent, and the reply
	 * is handled in m_handler under GetDevRdDateInfo.
	 */
	public void getDayNum(){
		HashMap<String, String> hmEditLabel = new HashMap<String, String>();
		hmEditLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hmEditLabel.put("Channel", XmlDevice.setS32Value(0));
		hmEditLabel.put("Year", XmlDevice.setS32Value(m_s32Year));
		hmEditLabel.put("Month", XmlDevice.setS32Value(m_s32Month));
		hmEditLabel.put("RecordType", XmlDevice.setS32Value(m_s32Type));
		byte[] aReq = XmlDevice.setSimplePara("Pat", "GetDevRdDateInfo", hmEditLabel);
		NetManage.getSingleton().reqTap(aReq, TapDefined.CMD_GET_PLAYBACK_DAY);
	}
	/**
	 * 控制播放
	 */
	private void ctrlReplay() {
		// Stopping also closes any open audio, so the audio button never shows open while playback
		// is stopped.
		if (m_bIsPlay) {
			if (m_bIsOpenAudio) {
				m_fishView.closeAudio();
				m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
				m_bIsOpenAudio = false;
			}
			m_timeBarView.stop();
			m_bIsPlay = false;
			m_btnPlay.setBackgroundResource(R.drawable.replay_play);
		}
		else {
			m_timeBarView.play();
			m_bIsPlay = true;
			m_btnPlay.setBackgroundResource(R.drawable.replay_stop);
		}
	}
	/**
	 * 开启/关闭音频
	 */
	private void ctrlAudio() {
		if (m_bIsOpenAudio) {
			m_fishView.closeAudio();
			m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
			m_bIsOpenAudio = false;
		}else {
			m_fishView.openAudio();
			m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
			m_bIsOpenAudio = true;
		}
	}
	/**
	 * 创建日期选择对话框
	 */
	private void createCalendarDialog(){
		// m_dayNum is passed as it stands when the dialog opens. Replies that arrive later change
		// the same array.
		CalendarDialog dialog = new CalendarDialog(this, 0, m_dayNum);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
			@Override
			public void onPositiveButton(CustomDate date, int position) {
				// A null date from the dialog sends no request and leaves the current timeline
				// unchanged.
				if (date == null) {
					return;
				}
				m_hmEditLabel.clear();
				m_hmEditLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
				m_hmEditLabel.put("Channel", XmlDevice.setS32Value(0));
				m_hmEditLabel.put("Year", XmlDevice.setS32Value(date.getYear()));
				m_hmEditLabel.put("Month", XmlDevice.setS32Value(date.getMonth()));
				m_hmEditLabel.put("Day", XmlDevice.setS32Value(date.getDay()));
				m_hmEditLabel.put("RecordType", XmlDevice.setS32Value(m_s32Type));
				byte []aReq = XmlDevice.setSimplePara("Pat", "GetDevRdDateTimeInfo", m_hmEditLabel);
				NetManage.getSingleton().reqTap(aReq, TapDefined.CMD_GET_DEV_RD_DATE_TIME_INFO);

				// A fresh timeline replaces the old one, so segments from the new reply are not
				// added to the previous date's segments.
				m_stReplayTimeLine = new StructReplayTimeLine();
				m_stReplayTimeLine.setYear(date.getYear());
				m_stReplayTimeLine.setMon(date.getMonth());
				m_stReplayTimeLine.setDay(date.getDay());
				m_timeBarView.setInfo(m_strDevId, 0, m_s32Type);
				m_timeBarView.setVideoTime(m_stReplayTimeLine);
				// While playing, the time bar is stopped at once and play() is posted to run 1000
				// ms later on this thread's looper.
				if(m_bIsPlay){
					m_timeBarView.stop();

					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							m_timeBarView.play();
						}
					}, 1000);
				}
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back stops the live view and finishes. The method returns false
		// for every key and never calls super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			if(m_fishView != null){
				m_fishView.stopPlayReal();
			}
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		// The handler is registered again on every resume, not only in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		if (m_wakeLock != null && !m_wakeLock.isHeld()){
			m_wakeLock.acquire();
		}
		// The video view is rebuilt here after each onPause destroyed it.
		if(!m_bIsVideoViewCreated){
			createVideoView();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Releasing before the view is torn down mirrors onResume, which acquires before creating
		// the view.
		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
		}
		if(m_bIsVideoViewCreated){
			destroyVideoView();
		}
		super.onPause();
	}

	private void createVideoView() {
		if (!m_bIsVideoViewCreated) {
			m_fishView = new FishView(this);
			m_fishView.setShowBorder(false);
			StructNetInfo netInfo = new StructNetInfo();
			netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			netInfo.setPort(SharedPreferencesUtil.getRegPort());
			// The type value is passed through unchanged, alongside the registration server
			// address and port read from SharedPreferencesUtil and the device id.
			netInfo.setType(5);
			netInfo.setId(m_strDevId);
			m_fishView.setNetInfo(netInfo);
			// Playback goes through the time bar, which needs this view before play() can work.
			m_timeBarView.setVideoView(m_fishView);
			m_layoutVideo.addView(m_fishView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
					, LinearLayout.LayoutParams.MATCH_PARENT));
			m_bIsVideoViewCreated = true;
		}
	}
	private void destroyVideoView() {
		// Removal is skipped when the layout has no children, for example if the view was never
		// added.
		if (m_layoutVideo.getChildCount() > 0) {
 			m_layoutVideo.removeView(m_fishView);
		}
		if(m_fishView != null){
			if(m_fishView.isPlay()){
				m_fishView.stopPlayReal();
			}
			m_fishView.destroy();
			m_fishView = null;
			// Only the play button icon is reset here. m_bIsPlay and m_bIsOpenAudio keep their
			// values.
			m_btnPlay.setBackgroundResource(R.drawable.replay_play);
		}
		// Clearing the time bar and the flag lets the next onResume build everything again.
		m_timeBarView.reset();
		m_bIsVideoViewCreated = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Landscape hides the title and controls and lets the video fill the parent. Portrait
		// restores them and gives the video a wrap-content height.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横向
			m_layoutTitleBar.setVisibility(View.GONE);
			m_layoutCtrl.setVisibility(View.GONE);
			m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			hideBar();
		} else { // 竖向
			m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			m_layoutTitleBar.setVisibility(View.VISIBLE);
			m_layoutCtrl.setVisibility(View.VISIBLE);
			showBar();
		}
		super.onConfigurationChanged(newConfig);
	}
	private void showBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// ANDing with the complement clears only FLAG_FULLSCREEN and leaves the other window flags
		// as they were.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	private void hideBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// ORing sets FLAG_FULLSCREEN without changing any other window flag.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_more://选择录像日期
				createCalendarDialog();
				break;
			// The btn_shot button is the one held in m_btnScale. The clicked view is passed to the
			// time bar to change its scale unit.
			case R.id.btn_shot:
				if (m_timeBarView != null) {
					m_timeBarView.setScaleUnit(view);
				}
				break;
			case R.id.btn_audio:
				ctrlAudio();
				break;
			case R.id.btn_play:
				ctrlReplay();
				break;
			}
		}
	};
}
