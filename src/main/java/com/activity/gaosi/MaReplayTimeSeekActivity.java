/*
 * Plays back recorded video for one channel against a time bar. onCreate finds the channel in
 * ShotScreenManage by the "Position" extra. Each onResume builds a new video view and asks
 * NetManage for today's recording segments. The handler passes the GetDevRdDateTimeInfo reply to
 * processGetTimePlay, which fills a StructReplayTimeLine and hands it to the TimeBarScaleView. The
 * search icon opens a date wheel dialog that sends the same request for another day. Play and stop
 * can be toggled from the control button or by tapping the video, and onStop tears the video view
 * down.
 */
package com.activity.gaosi;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructReplayTimeLine;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;
import com.util.WheelUtil;
import com.view.RealViewNew;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MaReplayTimeSeekActivity extends MaBaseActivity implements View.OnClickListener {
	private RealViewNew m_realView;
	private Dialog m_winDialog;
	private ImageView m_ivSearch;
	/**
	 * Index into ShotScreenManage taken from the "Position" extra, or -1 when the extra is absent.
	 */
	private int s32Position;

    /**
     * Record type, sent as RecordType and passed to the time bar. It is set to 0 in onCreate and
     * nothing shown here changes it.
     */
    private int m_s32Type;
    private int m_s32Year;
    private int m_s32Month;
    private int m_s32Day;
	private Button m_btnCtrl;

	private LinearLayout m_layoutVideoFrame;
	private WheelUtil m_wheelUtil;
	private TimeBarScaleView m_timeBarScaleView;
	
	/**
	 * Label map reused by every record-date request. It is cleared and refilled before each send.
	 */
	private HashMap<String, String> m_editMapLabel;
	/**
	 * Timeline for the day last requested. A new instance is made on every request, so the
	 * segments in the reply are added to that day only.
	 */
	private StructReplayTimeLine m_stReplayTimeLine;
	
	private StructChInfo m_stChInfo;
	private TextView tvTitle;

	/**
	 * Whether the time bar is playing. ctrlReplay flips it and uses it to pick the button icon.
	 */
	private boolean m_bIsPlay;

	/**
	 * One listener shared by the shot, control and audio buttons. For btn_shot the clicked view
	 * itself is passed to setScaleUnit.
	 */
	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_shot:
				if (m_timeBarScaleView != null) {
					m_timeBarScaleView.setScaleUnit(v);
				}
				break;
			case R.id.btn_ctrl:
				ctrlReplay();
				break;
			case R.id.btn_audio:
				// The icon changes only when openAudio or closeAudio returns true, so it keeps
				// matching the real audio state. It shows the next action, for example the close
				// icon while audio is on.
				if (!m_realView.isAudio()) {
					if (m_realView.openAudio()) {
						v.setBackgroundResource(R.drawable.replay_close_audio);
					}
				} else {
					if (m_realView.closeAudio()) {
						v.setBackgroundResource(R.drawable.replay_open_audio);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Every message is taken as a StructDocument, whatever msg.what is. The last label names the
	 * reply, and only GetDevRdDateTimeInfo is acted on.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StructDocument stDocument = (StructDocument) msg.obj;
			String[] arrayLabel = stDocument.getArrayLabels();
			String strLabelKey = arrayLabel[arrayLabel.length - 1];
			
			if (strLabelKey.equals("GetDevRdDateTimeInfo")) {
				processGetTimePlay(stDocument);
			}
		}
	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_ma_replay_timeseek);
		setBackButton();

		// The handler is registered here and again in onResume.
		NetManage.getSingleton().registerHandler(m_handler);
		
		s32Position = getIntent().getIntExtra("Position", -1);
		if (s32Position != -1) {
			m_stChInfo = ShotScreenManage.getSingleton().get(s32Position).getChInfo();
		}
		m_ivSearch = (ImageView) findViewById(R.id.iv_more);
		m_ivSearch.setVisibility(View.VISIBLE);
		m_ivSearch.setImageResource(R.drawable.all_search);
		m_ivSearch.setOnClickListener(this);

		m_layoutVideoFrame = (LinearLayout) findViewById(R.id.layout_videoFrame);
		m_timeBarScaleView = (TimeBarScaleView) findViewById(R.id.tbsv_time);
		ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
		m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(m_stChInfo.getName());
		
		m_s32Type = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered again on each resume so replies keep reaching this activity.
		NetManage.getSingleton().registerHandler(m_handler);
		
		// Must run before setVideoView below, because onStop destroyed the previous view and set
		// it to null.
		createVideoView();
		
		m_editMapLabel = new HashMap<String, String>();
		Calendar calendar = Calendar.getInstance();
		m_s32Year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so March gives 2 and is sent as 3.
		m_s32Month = calendar.get(Calendar.MONTH) + 1;
		m_s32Day = calendar.get(Calendar.DATE);
		if (m_editMapLabel !=  null) {
			m_editMapLabel.clear();
			m_editMapLabel.put("DevId", XmlDevice.setStrValue(m_stChInfo.getNetInfo().getId()));
			m_editMapLabel.put("Channel", XmlDevice.setS32Value(m_stChInfo.getNetInfo().getCh()));
			m_editMapLabel.put("Year", XmlDevice.setS32Value(m_s32Year));
			m_editMapLabel.put("Month", XmlDevice.setS32Value(m_s32Month));
			m_editMapLabel.put("Day", XmlDevice.setS32Value(m_s32Day));
			m_editMapLabel.put("RecordType", XmlDevice.setS32Value(m_s32Type));

			byte bytes[] = XmlDevice.setSimplePara("Pat",
					"GetDevRdDateTimeInfo", m_editMapLabel);
			// The reply comes back later through m_handler on this same thread. By then the new
			// timeline below is already in place to receive it.
			NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_GET_DEV_RD_DATE_TIME_INFO);
		
			// The time bar first gets an empty timeline for the date and is filled in when the
			// reply arrives.
			m_stReplayTimeLine = new StructReplayTimeLine();
			m_stReplayTimeLine.setYear(m_s32Year);
			m_stReplayTimeLine.setMon(m_s32Month);
			m_stReplayTimeLine.setDay(m_s32Day);
			
			m_timeBarScaleView.setInfo(m_stChInfo.getNetInfo().getId(), 
					m_stChInfo.getNetInfo().getCh(), m_s32Type);
			m_timeBarScaleView.setVideoTime(m_stReplayTimeLine);
			m_timeBarScaleView.setVideoView(m_realView);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:
			showDialog();
			break;
		}
	}

	@Override
	public void onStop() {
		destroyVideoView();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		m_ivSearch.setVisibility(View.INVISIBLE);
		super.onDestroy();
	}
	
	/**
	 * Switches between playing and stopped. While playing, the button shows the stop icon.
	 */
	private void ctrlReplay() {
		if (m_bIsPlay) {
			m_timeBarScaleView.stop();
			m_bIsPlay = false;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
		} else {
			m_timeBarScaleView.play();
			m_bIsPlay = true;
			m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
		}
	}
	
	/**
	 * Reads Year, Month and Day, then each Ln entry's StartTime and EndTime, and adds every pair
	 * to the current timeline. For example, two Ln entries give two segments and a list size of 2,
	 * so the time bar gets the timeline. With no segments the bar is reset instead.
	 */
	private void processGetTimePlay(StructDocument stDocument) {
		
		HashMap<String, Object> mapPara =  XmlDevice.parseLnList(stDocument.getDocument(), stDocument.getArrayLabels());
		m_stReplayTimeLine.setYear(XmlDevice.getS32Value((String)mapPara.get("Year")));
		m_stReplayTimeLine.setMon(XmlDevice.getS32Value((String)mapPara.get("Month")));
		m_stReplayTimeLine.setDay(XmlDevice.getS32Value((String)mapPara.get("Day")));
		List<HashMap<String, String>> listter = (List<HashMap<String, String>>)mapPara.get("Ln");
		for (int i = 0; i < listter.size(); i++) {
			int s32StartTime = XmlDevice.getS32Value(listter.get(i).get("StartTime"));
			int s32EndTime = XmlDevice.getS32Value(listter.get(i).get("EndTime"));
			m_stReplayTimeLine.addReplayTimeLine(s32StartTime, s32EndTime);
		}
		if (m_stReplayTimeLine.getListTime().size() > 0) {
			m_timeBarScaleView.setVideoTime(m_stReplayTimeLine);
		} else {
			m_timeBarScaleView.reset();
		}
		// Device, channel and type are applied again after either branch.
		m_timeBarScaleView.setInfo(m_stChInfo.getNetInfo().getId(), 
				m_stChInfo.getNetInfo().getCh(), m_s32Type);
	}

	/**
	 * Creates a RealViewNew for the channel's network info and fills the video frame with it. A
	 * click callback with command 0 or CMD_PLAY_CLICK toggles playback the same way as the control
	 * button.
	 */
	private void createVideoView() {
		m_realView = new RealViewNew(this);
		m_realView.setNetInfo(m_stChInfo.getNetInfo());
		m_realView.setShowBorder(false);
        m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
            @Override
            public void setOnClick(int s32Cmd, int s32Index) {
                if (s32Cmd == 0) {
                    ctrlReplay();
                } else if (s32Cmd == VideoBaseView.CMD_PLAY_CLICK) {
                    ctrlReplay();
                }
            }
        }, m_stChInfo.getNetInfo().getCh());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		m_realView.setLayoutParams(params);
		m_layoutVideoFrame.addView(m_realView, params);
	}

	/**
	 * Stops live play if it is running, destroys the view, removes it from the frame and clears
	 * the field. The null check makes a second call do nothing.
	 */
	private void destroyVideoView() {
		if (m_realView != null) {
			if (m_realView.isPlay()) {
				m_realView.stopPlayReal();
			}
			m_realView.destroy();
			m_layoutVideoFrame.removeView(m_realView);
			m_realView = null;
		}
	}

	void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_replay, null);
		// A new wheel is made for each dialog, so the date chosen in an earlier dialog is not
		// kept.
		m_wheelUtil = new WheelUtil(view);
		m_wheelUtil.initDateTimePicker();
		Button sure = (Button) view.findViewById(R.id.btn_ok);
		Button cancel = (Button) view.findViewById(R.id.btn_no);
		// 确定
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the old timeline's segments before a new timeline replaces it.
				m_stReplayTimeLine.getListTime().clear();
				m_s32Year = m_wheelUtil.getYear();
				m_s32Month = m_wheelUtil.getMonth();
				m_s32Day = m_wheelUtil.getDay();
				m_winDialog.dismiss();
				
				if (m_editMapLabel !=  null) {
					m_editMapLabel.clear();
					m_editMapLabel.put("DevId", XmlDevice.setStrValue(m_stChInfo.getNetInfo().getId()));
					m_editMapLabel.put("Channel", XmlDevice.setS32Value(m_stChInfo.getNetInfo().getCh()));
					m_editMapLabel.put("Year", XmlDevice.setS32Value(m_s32Year));
					m_editMapLabel.put("Month", XmlDevice.setS32Value(m_s32Month));
					m_editMapLabel.put("Day", XmlDevice.setS32Value(m_s32Day));
					m_editMapLabel.put("RecordType", XmlDevice.setS32Value(m_s32Type));

					byte bytes[] = XmlDevice.setSimplePara("Pat",
							"GetDevRdDateTimeInfo", m_editMapLabel);
					NetManage.getSingleton().reqTap(bytes, TapDefined.CMD_GET_DEV_RD_DATE_TIME_INFO);
				
					m_stReplayTimeLine = new StructReplayTimeLine();
					m_stReplayTimeLine.setYear(m_s32Year);
					m_stReplayTimeLine.setMon(m_s32Month);
					m_stReplayTimeLine.setDay(m_s32Day);
					
					m_timeBarScaleView.setInfo(m_stChInfo.getNetInfo().getId(), 
							m_stChInfo.getNetInfo().getCh(), m_s32Type);
					m_timeBarScaleView.setVideoTime(m_stReplayTimeLine);
					m_timeBarScaleView.setVideoView(m_realView);
				}
			}
		});

		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_winDialog.dismiss();
			}
		});

		// The dialog is kept in a field so both button listeners can dismiss it.
		m_winDialog = new Dialog(this, R.style.DialogWl);
		m_winDialog.setContentView(view);
		m_winDialog.show();
	}
}
