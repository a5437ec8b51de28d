/*
 * Shows the details of one alarm, passed in as a serialized map of string fields, and plays the
 * alarm's recording when the map says it has linked video. The VideoView is built in onResume or
 * on screen-on and torn down in onStop or on screen-off. m_bIsCreateVideo keeps those paths from
 * building a second view or destroying a missing one. m_bIsVisible stops screen-on from starting
 * playback while the activity is stopped. For video alarms, rotating to landscape hides the title
 * bar, the info panel and the status bar, and Back in landscape asks for portrait instead of
 * finishing.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.HashMap;

public class MaSingleAlarmInfoActivity extends MaBaseFragmentActivity
{
	private Context	m_context;

	private LinearLayout	m_layoutVideo;
	private LinearLayout	m_layoutAlarmInfos;
	private LinearLayout	m_titleBar;
	private VideoView		m_videoView;
	private String			m_strUrl;
	private Button			m_btnSave;
	//
	private boolean			m_bIsLandScape = false;		/* 全屏 */
	/**
	 * Set by createVideoView and cleared by destroyVideoView; each lifecycle and broadcast path
	 * reads it before it creates or destroys the view.
	 */
	private boolean			m_bIsCreateVideo;			/* 已经创建视频播放 */
	private boolean			m_bIsAlarmVideo;			/* 关联录像 */
	/**
	 * Read by the screen-on receiver, so turning the screen on while the activity is stopped does
	 * not build the video view.
	 */
	private boolean			m_bIsVisible;				/* between onResume and onStop */
	//
	private ImageView		m_ivVideo;
	private ImageView		m_ivAudio;
	//
	private String			m_strAlarmId;				/* 服务器标识 */
	//
	private PowerManager.WakeLock	m_wakeLock;			/* 保持屏幕常亮 */
	//
	private ReceiveBroadCast	m_receiveBroadCast;		/* 接收广播 */

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		m_context = this;

		// Without the alarm map there is nothing to show, so the activity finishes before
		// setContentView and before the receiver is registered.
		HashMap<String, String> hmAlarm = (HashMap<String, String>) getIntent().getSerializableExtra("IT_HMDATA");
		if(hmAlarm==null) {
			finish();
			return;
		}
		m_bIsAlarmVideo = XmlDevice.getBolValue(hmAlarm.get("IsAlarmVideo"));
		m_strUrl = XmlDevice.getStrValue(hmAlarm.get("AlarmPic"));
		// The keep-screen-on flag, wake lock and sensor orientation apply only to video alarms;
		// for other alarms m_wakeLock stays null and onResume and onStop skip it.
		if(m_bIsAlarmVideo)
		{
			/* 保持屏幕常亮 */
			getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		    // The lock is only created here; onResume acquires it and onStop releases it.
		    m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
		    //
			boolean bAutoRotate = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
			if(bAutoRotate) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		//
		setContentView(R.layout.activity_single_alarm_info);
		setBackButton();
		setTitle(R.string.video_alarm_video_replay);
		//
		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_alarm_image);
		// Opens the alarm picture URL in a separate screen; the button is hidden below when the
		// URL is empty.
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(m_context, MaShowUrlImageActivity.class);
				it.putExtra("IT_PATH", m_strUrl);
				startActivity(it);
			}
		});
		if(m_strUrl.length()>0) m_btnSave.setVisibility(View.VISIBLE);
		else m_btnSave.setVisibility(View.GONE);
		//
		m_titleBar = (LinearLayout)findViewById(R.id.title_bar);
		m_layoutVideo = (LinearLayout)findViewById(R.id.layout_video);
		m_layoutAlarmInfos = (LinearLayout)findViewById(R.id.layout_alarm_infos);
		/* 报警信息 */
		TextView tvDevId = (TextView)findViewById(R.id.tv_dev_id);
		TextView tvDevName = (TextView)findViewById(R.id.tv_dev_name);
		LinearLayout llSubDevName = (LinearLayout)findViewById(R.id.ll_sub_dev_name);
		TextView tvSubDevName = (TextView)findViewById(R.id.tv_sub_dev_name);
		TextView tvZoneNum = (TextView)findViewById(R.id.tv_zone_num);
		TextView tvAlarmDevAlias = (TextView)findViewById(R.id.tv_alarm_dev_alias);
		TextView tvAlarmTime = (TextView)findViewById(R.id.tv_alarm_time);
		/* 服务器版本高于 1002 时报警时间为 UTC */
		boolean bIsUtc = (SharedPreferencesUtil.getServerVersion()>1002)?true:false;
		String strAlarmCodeId = XmlDevice.getStrValue(hmAlarm.get("AlarmCodeId"));
		tvDevId.setText(XmlDevice.getStrValue(hmAlarm.get("DevId")));
		tvDevName.setText(XmlDevice.getStrValue(hmAlarm.get("DevAlias")));
		String strSubDevName = XmlDevice.getStrValue(hmAlarm.get("ZoneName"));
		// The zone name is optional, and the whole row is hidden when it is empty so no blank
		// label shows.
		if (TextUtils.isEmpty(strSubDevName)) {
			llSubDevName.setVisibility(View.GONE);
		} else {
			llSubDevName.setVisibility(View.VISIBLE);
			tvSubDevName.setText(strSubDevName);
		}
		tvZoneNum.setText(XmlDevice.getStrValue(hmAlarm.get("Zone")));
		tvAlarmDevAlias.setText(AlarmUtil.getAlarmString(strAlarmCodeId));
		String strAlarmTime = XmlDevice.getStrValue(hmAlarm.get("AlarmTime"));
		LogUtil.d("strAlarmTime = "+strAlarmTime);
		// For example, with server version 1003 the time goes through DateUtil.utc2Local; with
		// 1002 or lower it is shown exactly as received.
		tvAlarmTime.setText((bIsUtc)?DateUtil.utc2Local(strAlarmTime):strAlarmTime);
		m_strAlarmId = XmlDevice.getStrValue(hmAlarm.get("AlarmId"));
		//
		if (m_bIsAlarmVideo)
		{
			// For non-video alarms these two views keep the visibility the layout gives them.
			findViewById(R.id.rl_video).setVisibility(View.VISIBLE);
			findViewById(R.id.view).setVisibility(View.GONE);
		}
        /* 控制播放按钮 */
        m_ivVideo = (ImageView) ViewUtil.setViewListener(this, R.id.iv_video, m_onClickListener);
        m_ivAudio = (ImageView) ViewUtil.setViewListener(this, R.id.iv_audio, m_onClickListener);
        // 注册广播
        registerReceiver();
	}
	/**
	 * 注册广播
	 */
	private void registerReceiver()
	{
		m_receiveBroadCast = new ReceiveBroadCast();
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] 
		{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}, m_receiveBroadCast);
	}
	/**
	 * 接收广播
	 */
	public class ReceiveBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if(Intent.ACTION_SCREEN_ON.equals(action))
			{
				// All must hold: no view exists yet, the alarm has video and the activity is visible.
				if(!m_bIsCreateVideo&&m_bIsAlarmVideo&&m_bIsVisible) createVideoView();
			}
			else if(Intent.ACTION_SCREEN_OFF.equals(action))
			{
				// Screen-off destroys the view even while the activity is visible; because
				// m_bIsVisible is still true, the next screen-on rebuilds it and restarts the
				// alarm video.
				if(m_bIsCreateVideo&&m_bIsAlarmVideo) destroyVideoView();
			}
		}
	}
	@Override
	protected void onDestroy()
	{
		// The receiver is null when onCreate finished early because the alarm map was missing.
		if(m_receiveBroadCast!=null) {
			unregisterReceiver(m_receiveBroadCast);
		}
		super.onDestroy();
	}
	/**
	 * 重播控制
	 */
	private void ctrlReplay()
	{
		// Called from the play button and from clicks on the video. Stopping resets both icons, so
		// the audio icon shows closed; starting requests the alarm video again by m_strAlarmId.
		if (m_videoView.isPlay()) {
			m_videoView.stopPlayReal();
			m_ivVideo.setImageResource(R.drawable.replay_play);
			m_ivAudio.setImageResource(R.drawable.replay_close_audio);
		} else {
			m_videoView.startAlarmVideo(m_strAlarmId);
			m_ivVideo.setImageResource(R.drawable.replay_stop);
		}
	}
	//
	public final View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			switch (view.getId())
			{
			case R.id.iv_video:
				ctrlReplay();
				break;
			case R.id.iv_audio:
				// Between onStop and the next createVideoView the view is null, so an audio tap
				// then does nothing.
				if (m_videoView==null) return;
				boolean res;
				// The icon changes only when openAudio or closeAudio returns true, so it follows
				// the last toggle that succeeded.
				if(!m_videoView.isAudio()){
					res = m_videoView.openAudio();
					if(res) m_ivAudio.setImageResource(R.drawable.replay_open_audio);
				} else {
					res = m_videoView.closeAudio();
					if(res) m_ivAudio.setImageResource(R.drawable.replay_close_audio);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 ignores key auto-repeat. In landscape, Back requests portrait
		// through exitFullScreen instead of closing the activity.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			if (m_bIsLandScape) exitFullScreen(); else finish();
		}
		return false;
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		LogUtil.d("onResume()");
		m_bIsVisible = true;
		// Covers both the first start and a return after onStop destroyed the view.
		if (!m_bIsCreateVideo&&m_bIsAlarmVideo) createVideoView();
		//
		if(m_wakeLock!=null&&!m_wakeLock.isHeld()) m_wakeLock.acquire();
	}
	@Override
	protected void onPause()
	{
		LogUtil.d("onPause()");
		super.onPause();
	}
	private void createVideoView()
	{
		LogUtil.d("createVideoView()");
		// A new VideoView is built and assigned on each call, so callers check m_bIsCreateVideo
		// first to keep at most one view in m_layoutVideo.
		m_videoView = new VideoView(this);
		m_videoView.setShowProgressBar(false);
		m_videoView.setShowPlaySeekBar();
		m_videoView.setShowBorder(false);
	    /* 设置事件监听 */
	    m_videoView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
			@Override
			public void setOnClick(int event, int ch)
			{
				switch(event) {
				case VideoBaseView.CMD_PLAY_CLICK:
				case VideoBaseView.CMD_LONG_CLICK:
					ctrlReplay();
					break;
				}
			}
	    }, 0);
		// Points the view at the saved registration server address and port, with the alarm id as
		// the target.
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		netInfo.setPort(SharedPreferencesUtil.getRegPort());
		netInfo.setType(5);
		netInfo.setId(m_strAlarmId);
		m_videoView.setNetInfo(netInfo);
		m_layoutVideo.addView(m_videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_videoView.startAlarmVideo(m_strAlarmId);
		m_bIsCreateVideo = true;
		//
		m_bIsLandScape = (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)?true:false;
	}
	private void destroyVideoView()
	{
		// Playback is stopped before destroy, and the field is cleared so the audio button sees no
		// view.
		m_layoutVideo.removeView(m_videoView);
		if(m_videoView!=null) {
			if(m_videoView.isPlay()) m_videoView.stopPlayReal();
			m_videoView.destroy();
			m_videoView = null;
		}
		m_bIsCreateVideo = false;
	}
	@Override
	protected void onStop()
	{
		LogUtil.d("onStop()");
		m_bIsVisible = false;
		// Destroying on every stop keeps the video from playing while hidden; onResume rebuilds it
		// and starts from the alarm id again.
		if (m_bIsCreateVideo&&m_bIsAlarmVideo) destroyVideoView();
		/* 释放屏幕常亮 */
		if(m_wakeLock!=null&&m_wakeLock.isHeld()) m_wakeLock.release();
		//
		super.onStop();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Only video alarms switch layout. m_bIsLandScape set here is what onKeyDown reads.
		if (m_bIsAlarmVideo) 
		{
	        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
	    		m_bIsLandScape = true;
	    		m_layoutAlarmInfos.setVisibility(View.GONE);
	    		m_titleBar.setVisibility(View.GONE);
	    		hideBar();
	        } else {
	    		m_bIsLandScape = false;
	    		m_layoutAlarmInfos.setVisibility(View.VISIBLE);
	    		m_titleBar.setVisibility(View.VISIBLE);
	    		showBar();
	        }
			//
	        boolean bAutoRotate = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
	        if(bAutoRotate) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			//
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		super.onConfigurationChanged(newConfig);
	}
	//
	public void exitFullScreen() 
	{
		// The resulting change to portrait reaches onConfigurationChanged, which shows the bars
		// and the info panel again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	public void enterFullScreen() 
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	private void showBar()
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the full-screen bit with AND NOT and keeps every other window flag.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}
	private void hideBar()
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Sets the full-screen bit with OR, which hides the status bar while leaving the other
		// flags as they are.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}
}
