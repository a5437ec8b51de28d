/*
 * Plays back recorded video from one device, driven by a time bar and a calendar dialog for
 * picking the day and channel. On creation it sends two JSON requests through the NetManage
 * singleton: one for the day's recording time axis and one for which days of the month have
 * recordings. Replies come back to m_handler, which fills the timeline passed to the time bar and
 * marks days in m_dayNum for the calendar. The video view is built in onResume and torn down in
 * onStop, together with a screen wake lock. Play, audio and scale buttons and the video view's own
 * clicks all route through the shared click listener and ctrlReplay.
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

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.RealViewNew;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaReplayJsonActivity extends MaBaseActivity
{
	private LinearLayout m_layoutCtrl;
	private LinearLayout m_titleBar;
	private TextView m_tvSelectCh;
	private ImageView m_ivMore;
	private Button m_btnScale;
	private Button m_btnCtrl;
	private Button m_btnAudio;
	private LinearLayout m_layoutVideo;
	private RealViewNew m_realView;
	private PowerManager.WakeLock m_wakeLock;
	private TimeBarScaleView m_timeBarView;
	private String m_strDevId;
	private int m_s32DevChs;
	/**
	 * Days of the current month that have recordings: index d-1 holds d once the device reports
	 * day d, and every other slot stays -1.
	 */
	private int[] m_dayNum;
	private int m_s32ChSelect;
	private int m_s32Year;
	private int m_s32Month;
	private int m_s32Day;
	private int m_s32Type;
	private long m_s64DevType;
	private String m_data;
	private boolean m_bIsPlay;
	private boolean m_bIsVideoViewCreated;
	private boolean m_bIsNewJson;
	private LoadingDialog m_loadingDialog;
	
	private TextView textView;
	/**
	 * Timeline that time-axis replies add segments to; it is replaced by a new object whenever
	 * another day is picked.
	 */
	private StructReplayTimeLine m_stReplayTimeLine;
	
	private boolean m_bIsLandScape = false;
	private int VIDEO_CTRL_BAR_SHOW = 6;
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Other message kinds are left alone; returning false here and below lets the
			// Handler's own handleMessage run as well.
			if(msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW)
				return false;
			LogUtil.d("CMD_JSON=" + msg.obj);
			//JSON解析
			try
			{
				JSONObject json = new JSONObject((String)msg.obj);
				int cmd = json.getInt("Cmd");
				int ack = json.getInt("Ack");
				
				// Replies are told apart by the "Cmd" value, and a nonzero "Ack" is ignored
				// without changing the time bar or calendar.
				if (cmd == MsgDefined.JSON_CMD_GET_PLAYBACK_TIME_AXIS)
				{
					if (ack == 0)
					{
						JSONArray listTime = json.getJSONArray("L");
						
						for (int i = 0; i < listTime.length(); i++)
						{
							JSONObject obj = listTime.getJSONObject(i);
							String start = obj.getString("S");
							String end = obj.getString("E");
							
							// Each "S"/"E" value is split as hours:minutes:seconds and turned into
							// seconds of the day, so "01:02:03" gives 3600 + 120 + 3 = 3723.
							String[] dataStartTime = start.split(":");
							String[] dataEndTime = end.split(":");
							
							int startTime = Integer.parseInt(dataStartTime[0]) * 3600
								+ Integer.parseInt(dataStartTime[1]) * 60 + Integer.parseInt(dataStartTime[2]);
							int endTime = Integer.parseInt(dataEndTime[0]) * 3600
								+ Integer.parseInt(dataEndTime[1]) * 60 + Integer.parseInt(dataEndTime[2]);
							m_stReplayTimeLine.addReplayTimeLine(startTime, endTime);
						}
						
						// An empty timeline clears the time bar instead of handing it a list with
						// no segments.
						if (m_stReplayTimeLine.getListTime().size() > 0)
							m_timeBarView.setVideoTime(m_stReplayTimeLine);
						else
							m_timeBarView.reset();
						
						m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
					}
				}
				else if (cmd == MsgDefined.JSON_CMD_GET_PLAYBACK_DAY)
				{
					if (ack == 0)
					{
						JSONArray jcd = json.getJSONArray("Day");
						// On an empty "Day" array, jcd.get(0) throws JSONException, which is
						// caught below, so no day gets marked.
						LogUtil.e("JSON_CMD_GET_PLAYBACK_DAY" + jcd.get(0));
						for (int i = 0; i < jcd.length(); i++)
						{
							int day = jcd.getInt(i);
							// Day numbers outside 1 to the month length are skipped; with a 30-day
							// month, day 31 is dropped and day 15 is written to index 14.
							if (day > 0 && day <= m_dayNum.length)
								m_dayNum[day - 1] = day;
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		//保持屏幕常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Sensor rotation is allowed only when the system auto-rotate setting is on.
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// The wake lock is only created here; onResume acquires it and onStop releases it.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
		
		setContentView(R.layout.activity_ma_replay);
		
		Intent intent = this.getIntent();
		
		textView = ((TextView)findViewById(R.id.ib_left));
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		
		setBackButton();
		
		setTitle(R.string.video_replay);
		
		m_titleBar = (LinearLayout)findViewById(R.id.title_bar);
		m_layoutVideo = (LinearLayout)findViewById(R.id.layout_video);
		m_layoutCtrl = (LinearLayout)findViewById(R.id.layout_ctrl);
		m_ivMore = (ImageView)findViewById(R.id.iv_more);
		m_tvSelectCh = (TextView)findViewById(R.id.tv_select_ch);
		m_ivMore.setVisibility(View.VISIBLE);
		m_ivMore.setImageResource(R.drawable.all_search);
		m_ivMore.setOnClickListener(m_onClickListener);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 0);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0L);
		m_btnScale = ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		m_timeBarView = (TimeBarScaleView)findViewById(R.id.tbv_time);
		m_loadingDialog = new LoadingDialog(this);
		
		Calendar calendar = Calendar.getInstance();
		m_s32Year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		m_s32Month = calendar.get(Calendar.MONTH) + 1;
		m_s32Day = calendar.get(Calendar.DAY_OF_MONTH);
		// The date is built without zero padding, so month 3 and day 5 give "Y-3-5"; the month
		// request in getPlayDataNum pads instead.
		m_data = m_s32Year + "-" + m_s32Month + "-" + m_s32Day;
		reqgetdata();
		
		// The timeline starts on today's date, so the first time-axis reply adds segments for
		// today.
		m_stReplayTimeLine = new StructReplayTimeLine();
		m_stReplayTimeLine.setYear(m_s32Year);
		m_stReplayTimeLine.setMon(m_s32Month);
		m_stReplayTimeLine.setDay(m_s32Day);
		m_bIsNewJson = DeviceUtil.checkIsNewJson(m_s64DevType);
		m_timeBarView.setIsNewJson(m_bIsNewJson);
		m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
		m_timeBarView.setVideoTime(m_stReplayTimeLine);
		m_tvSelectCh.setText(":  CH" + (m_s32ChSelect+1));
		// The array is sized from the CustomDate year and month, and -1 marks days not yet
		// reported, which the calendar dialog receives.
		Arrays.fill(m_dayNum = new int[DateUtil.getMonthDays(new CustomDate().getYear(), new CustomDate().getMonth())], -1);
		getPlayDataNum();
	}
	
	/**
	 * Asks for the list of days in the current month that have recordings; the reply fills
	 * m_dayNum via the handler.
	 */
	private void getPlayDataNum(){
		// Registering the handler here lets it receive the day reply.
		NetManage.getSingleton().registerHandler(m_handler);
		String month;
		// Months below 10 get a leading zero, so month 3 is sent as "03".
		month = DateUtil.getMonth()<10 ? ("0"+DateUtil.getMonth()):(DateUtil.getMonth()+"");
			try{
				JSONObject json = new JSONObject();
				json.put("Cmd", MsgDefined.JSON_CMD_GET_PLAYBACK_DAY);
				// This request is addressed with MaApplication.getCtrlDevId() rather than
				// m_strDevId, and NetManage is pointed at the same id.
				json.put("Id", MaApplication.getCtrlDevId());
				json.put("User", 0);
				json.put("Def", "JSON_CMD_GET_PLAYBACK_DAY");
				json.put("Month", DateUtil.getYear()+"-"+month);
				byte [] aJson = json.toString().getBytes();
				NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
                NetManage.getSingleton().reqDeviceJson(aJson);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	 
	/**
	 * Asks for today's recording time axis using the unpadded date in m_data.
	 */
	public void reqgetdata()
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_PLAYBACK_TIME_AXIS);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_PLAYBACK_TIME_AXIS");
			json.put("Date", m_data);
			// The channel is sent as 0: this runs only from onCreate, before a channel is picked.
			json.put("Ch", 0);
			byte[] aJson = json.toString().getBytes();
			NetManage.getSingleton().setDeviceId(m_strDevId);
			NetManage.getSingleton().reqDeviceJson(aJson);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles playback, with the button image showing the action the next press takes.
	 */
	private void ctrlReplay()
	{
		if (m_bIsPlay)
		{
			// Audio is closed before stopping, and the audio icon changes only if closing reports
			// success.
			if (m_realView.isAudio() && m_realView.closeAudio())
			{
				m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
			}
			m_timeBarView.stop();
			m_bIsPlay = false;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		}
		else
		{
			m_timeBarView.play();
			m_bIsPlay = true;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
		}
	}
	
	/**
	 * Turns sound on or off, and the icon changes only when openAudio or closeAudio returns true,
	 * so a failure leaves the old icon.
	 */
	private void ctrlAudio()
	{
		if (!m_realView.isAudio())
		{
			if (m_realView.openAudio()) // 打开声音
			{
				m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
			}
		}
		else
		{
			if (m_realView.closeAudio()) // 关闭声音
			{
				m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
			}
		}
	}
	
	public final View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_ctrl:
					ctrlReplay();
					break;
				case R.id.btn_audio:
					ctrlAudio();
					break;
				// Despite its field name m_btnScale, this button is btn_shot, and it passes itself
				// to the time bar to change the scale unit.
				case R.id.btn_shot:
					if (null != m_timeBarView)
						m_timeBarView.setScaleUnit(v);
					break;
				case R.id.iv_more:
					createCalendarDialog();
					break;
				default:
					break;
			}
		}
	};
	
	private void createCalendarDialog()
	{
		// The dialog gets the channel count for its channel picker and m_dayNum to mark days that
		// have recordings.
		CalendarDialog dialog = new CalendarDialog(MaReplayJsonActivity.this,m_s32DevChs,m_dayNum);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCallBackListener(new CalendarDialog.onCallBackListener()
		{
			
			@Override
			public void onPositiveButton(CustomDate date, int iChNumSel)
			{
				// A null date leaves the channel, the request and the timeline untouched.
				if (date == null)
				{
					return;
				}
				m_s32ChSelect = iChNumSel;
				m_tvSelectCh.setText(":  CH" + (m_s32ChSelect+1));
				// The handler is registered again before sending so the time-axis reply still
				// reaches it.
				NetManage.getSingleton().registerHandler(m_handler);
				JSONObject json = new JSONObject();
				String sDate = date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
				try
				{
					json.put("Cmd", MsgDefined.JSON_CMD_GET_PLAYBACK_TIME_AXIS);
					json.put("Id", m_strDevId);
					json.put("User", 0);
					json.put("Def", "JSON_CMD_GET_PLAYBACK_TIME_AXIS");
					json.put("Date", sDate);
					// Unlike reqgetdata, this request carries the chosen channel.
					json.put("Ch", m_s32ChSelect);
					byte[] aJson = json.toString().getBytes();
					NetManage.getSingleton().reqDeviceJson(aJson);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				// A new timeline replaces the old one so segments from the coming reply are not
				// added to the previous day's list.
				m_stReplayTimeLine = new StructReplayTimeLine();
				m_stReplayTimeLine.setYear(date.getYear());
				m_stReplayTimeLine.setMon(date.getMonth());
				m_stReplayTimeLine.setDay(date.getDay());
				
				m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
				m_timeBarView.setVideoTime(m_stReplayTimeLine);
				
				// While playing, the time bar is stopped and then restarted one second later with
				// the new day and channel.
				if (m_bIsPlay)
				{
					m_timeBarView.stop();
					new Handler().postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							m_timeBarView.play();
						}
					}, 1000);
				}
			}
		});
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press acts: it stops replay if a view exists and closes the
		// activity. Returning false for every key passes all keys on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (null != m_realView)
				m_realView.stopReplay();
			finish();
		}
		
		return false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		NetManage.getSingleton().registerHandler(m_handler);
		// The view is built once; m_bIsVideoViewCreated stops a second resume from adding another
		// view until onStop clears it.
		createVideoView();
		// The check on isHeld keeps repeated resumes from acquiring the lock more than once.
		if (m_wakeLock != null && !m_wakeLock.isHeld())
		{
			m_wakeLock.acquire();
		}
	}
	
	private void createVideoView()
	{
		if (!m_bIsVideoViewCreated)
		{
			//Create video view
			m_realView = new RealViewNew(this);
			m_realView.setShowProgressBar(false);
			m_realView.setShowBorder(false);
			m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener()
			{
				@Override
				public void setOnClick(int iKind, int iNum)
				{
					// kinds 1 and 2: stop / play
					if (iKind == VideoBaseView.CMD_PLAY_CLICK || iKind == VideoBaseView.CMD_LONG_CLICK)
					{
						ctrlReplay();
					}
				}
			}, m_s32ChSelect);
			
			//Set net info
			StructNetInfo netInfo = new StructNetInfo();
			netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
			netInfo.setPort(SharedPreferencesUtil.getRegPort());
			netInfo.setId(m_strDevId);
			// Type 5 is the value this screen always passes to setType.
			netInfo.setType(5);
			m_realView.setNetInfo(netInfo);
			
			// The time bar is given the video view so its play and stop calls act on this view.
			m_timeBarView.setVideoView(m_realView);
			
			m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			
			m_bIsVideoViewCreated = true;
			
		}
	}
	
	/**
	 * Undoes createVideoView: stops replay, removes and destroys the view, resets the play button
	 * and time bar, and clears the flag so the next onResume builds a new view.
	 */
	private void destroyVideoView()
	{
		if (m_realView != null && m_realView.isPlay())
		{
			m_realView.stopReplay();
		}
		
		if (m_layoutVideo.getChildCount() > 0)
			m_layoutVideo.removeView(m_realView);
		
		if (m_realView != null)
		{
			m_realView.destroy();
			m_realView = null;
			//恢复播放按钮
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		}
		
		m_timeBarView.reset();
		
		m_bIsVideoViewCreated = false;
	}
	
	@Override
	protected void onStop()
	{
		// The view is destroyed before the wake lock is released, so playback stops while the
		// screen is still kept on.
		destroyVideoView();
		
		if (m_wakeLock != null && m_wakeLock.isHeld())
		{
			m_wakeLock.release();
		}
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Landscape hides the control and title bars and goes full screen; any other orientation
		// shows them and leaves full screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			m_layoutCtrl.setVisibility(View.GONE);
			m_titleBar.setVisibility(View.GONE);
			hideBar();
		}
		else
		{
			m_layoutCtrl.setVisibility(View.VISIBLE);
			m_titleBar.setVisibility(View.VISIBLE);
			showBar();
		}
		// Sensor rotation is re-applied only while auto-rotate is on, and keep-screen-on is set
		// again after the full-screen change.
		if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onConfigurationChanged(newConfig);
	}
	
	private void showBar()
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Only the FLAG_FULLSCREEN bit is cleared, so the window's other flags stay as they are.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		
	}
	
	private void hideBar()
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}
	
	/**
	 * While m_bIsLandScape is true this asks for portrait, and otherwise for landscape; both still
	 * follow the sensor within that orientation.
	 */
	public void setscreen()
	{
		if (m_bIsLandScape) // 横屏
		{
			exitFullScreen();
		}
		else
		{
			enterFullScreen();
		}
	}
	
	//退出全屏
	public void exitFullScreen()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	
	//进入全屏
	public void enterFullScreen()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
}
