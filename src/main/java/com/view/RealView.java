/*
 * A video tile view for live, replayed, alarm and local-file playback that creates a RealSurface
 * on demand and forwards play, audio, record, snapshot and PTZ calls to it. Widget changes go
 * through setView, which posts a message to m_handler so they run on the thread whose looper the
 * handler uses; the surface's callbacks reach the same handler, which also handles the codes 0, 1,
 * 3, 4 and 6. Touches go to a GestureDetector: taps and long presses are reported to the
 * registered OnVideoClickListener with its index, and flings, when PTZ is enabled, send a PTZ
 * direction and show an arrow. A timer task hides that arrow a second later and sends PTZ command
 * 0. Starting live play before the surface exists defers surface creation and start to the handler
 * through PLAY_SUB or PLAY_MAIN.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RealView extends VideoBaseView implements GestureDetector.OnGestureListener{

	// 进度条显示
	public static final int PROGRESS_BAR_VISIBLE = 65;
	// 进度条隐藏
	public static final int PROGRESS_BAR_GONE = 66;
	// 按钮隐藏
	public static final int BUTTON_PLAY_GONE = 67;
	// 按钮显示
	public static final int BUTTON_PLAY_VISIBLE = 68;
	// 视频无信号
	public static final int VIDEO_NO_SOURCE = 69;
	// 处理隐藏频道文字
	public static final int TEXT_SHOW_CLEAR = 70;
	// 处理显示频道文字
	public static final int TEXT_SHOW_CH = 71;
	// 显示小框框
	public static final int IMAGE_BOX_VISIBLE = 72;
	// 隐藏小框

	public static final int IMAGE_BOX_GONE = 73;
	// 开启子码流
	public static final int PLAY_SUB = 74;
	// 开启主码流
	public static final int PLAY_MAIN = 75;
	// 云台操作
	// 全部隐藏
	public static final int IMAGE_ALL_GONE = 20;
	// 向左箭头显示
	public static final int IMAGE_LEFT_SHOW = 21;
	// 向右箭头显示
	public static final int IMAGE_RIGHT_SHOW = 22;
	/**
	 * Show only the up or the down arrow; each of the codes 21 to 24 shows one arrow and hides the
	 * other three.
	 */
	public static final int IMAGE_TOP_SHOW = 23;
	public static final int IMAGE_BOTTOM_SHOW = 24;
	// 最大PTZ步长
	public static final int MAX_PTZ_STEP = 5000;
	private LinearLayout m_layoutReal;
	private LinearLayout m_layoutTime;
	/**
	 * Stays null until initSurface runs; most forwarding methods check for null and then do
	 * nothing or return false.
	 */
	private RealSurface m_realSurface;
	private Context m_context;
	// 进度条显示
	private ProgressBar m_progressBar;
	private ImageButton m_btnPlay;
	private ImageView m_ivBox;
	private PlaySeekBar m_seekBar;
	private TextView m_tvCh;
	private TextView m_tvTimeStart;
	private TextView m_tvTimeEnd;
	private ImageView m_ivLeft;
	private ImageView m_ivRight;
	private ImageView m_ivTop;
	private ImageView m_ivBottom;
	private GestureDetector m_detector;
	private Timer m_timer;
	private HiddenTask m_task;
	/**
	 * Set as soon as setShowBorder is called, while the box's visibility changes only when the
	 * posted message is handled.
	 */
	private boolean m_bIsShowBorder;
	// 点击接口
	private OnVideoClickListener m_onVideoClickListener;
	/**
	 * Passed back with every listener call so the listener can tell which tile was touched.
	 */
	private int m_s32VideoListenerIndex;
	/**
	 * Cached here along with m_s64NetManage so initSurface can hand them to a surface created
	 * later; for the manager, 0 means not set.
	 */
	private StructNetInfo m_stNetInfo;
	private long m_s64NetManage;
	/**
	 * Checked in onFling; when false, flings are consumed without sending PTZ commands.
	 */
	private boolean m_bIsCanPtz;

	public RealView(Context context) {
		super(context);

		m_context = context;
		// Receives every touch from onTouchEvent and calls back into the OnGestureListener methods
		// of this class.
		m_detector = new GestureDetector(getContext(), this);
		// Inflated without a parent and then added to this view with MATCH_PARENT in both
		// directions.
		View view = LayoutInflater.from(m_context).inflate(R.layout.view_real,
				null);
		m_progressBar = (ProgressBar) view.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout) view.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout) view.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton) view.findViewById(R.id.btn_play);
		m_ivBox = (ImageView) view.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar) view.findViewById(R.id.sb_time);
		m_tvCh = (TextView) view.findViewById(R.id.tv_show);

		m_tvTimeStart = (TextView) view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView) view.findViewById(R.id.tv_timeEnd);

		// The wait indicator stays hidden until playback is started or the surface reports code 0.
		m_progressBar.setVisibility(View.GONE);

		m_ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		m_ivRight = (ImageView) view.findViewById(R.id.iv_right);

		m_ivTop = (ImageView) view.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);

		// A click reports CMD_PLAY_CLICK to the listener first, then broadcasts DATA_VIDEO_PLAY as
		// true.
		m_btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (m_onVideoClickListener != null) {
					m_onVideoClickListener.setOnClick(CMD_PLAY_CLICK,
							m_s32VideoListenerIndex);
				}
				sendBroadcast(true);
			}
		});

		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				if (m_onVideoClickListener != null) {
					m_onVideoClickListener.setOnClick(CMD_LONG_CLICK,
							m_s32VideoListenerIndex);
				}
				// Returning true consumes the long press, so the click handler does not also fire
				// for it.
				return true;
			}
		});
		addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Sends an intent with the base class's BROADCAST_FLAG action; the shown code only calls it
	 * with true.
	 */
	private void sendBroadcast(boolean bIsPlay) {
		Intent intent = new Intent();
		intent.putExtra("DATA_VIDEO_PLAY", bIsPlay);
		intent.setAction(BROADCAST_FLAG);
		m_context.sendBroadcast(intent);
	}

	/**
	 * 设置单击接口
	 * 
	 * @param listener
	 */
	@Override
	public void setOnVideoClickListener(OnVideoClickListener listener,
			int s32Index) {
		m_onVideoClickListener = listener;
		m_s32VideoListenerIndex = s32Index;
	}

	/**
	 * Widgets are never touched directly here; the code travels in a Message, so callers such as
	 * the surface callback or the timer thread can use it. Messages sent from one thread are
	 * handled in the order they were sent.
	 */
	public void setView(int s32What) {
		Message msg = m_handler.obtainMessage();
		msg.what = s32What;
		msg.sendToTarget();
	}

	/**
	 * arg1 carries the number the handler needs, such as a time in seconds for codes 3 and 4 or a
	 * seek bar position for code 6.
	 */
	public void setView(int s32What, int s32Num) {
		Message msg = m_handler.obtainMessage();
		msg.what = s32What;
		msg.arg1 = s32Num;
		msg.sendToTarget();
	}

	/**
	 * 刷新视频
	 */
	public void refresh() {
		if (m_realSurface != null) {
			m_realSurface.refresh();
		}
	}

	@Override
	public void setNetInfo(StructNetInfo stNetInfo) {
		m_stNetInfo = stNetInfo;
		if (m_realSurface != null) {
			m_realSurface.setNetInfo(m_stNetInfo);
		}
	}

	@Override
	public void setNetManage(long s64NetManage) {
		m_s64NetManage = s64NetManage;
		if (m_realSurface != null) {
			m_realSurface.setNetManage(s64NetManage);
		}
	}

	/**
	 * Requires setNetInfo to have been called with non-null info.
	 */
	public int getCh() {
		return m_stNetInfo.getCh();
	}

	@Override
	public void startRealPlay() {
		// Records the sub (LD) stream choice before either branch, so it is set even when the
		// start is deferred to the PLAY_SUB message.
		m_s32VideoStream = CMD_VIDEO_STREAM_LD;
		if (m_realSurface == null) {
			setView(PLAY_SUB);
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayReal();
		}
	}

	@Override
	public void startRealPlayMain() {
		// Same as startRealPlay but with the HD main stream and PLAY_MAIN.
		m_s32VideoStream = CMD_VIDEO_STREAM_HD;
		if (m_realSurface == null) {
			setView(PLAY_MAIN);
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayRealMain();
		}
	}

	@Override
	public boolean isPlay() {
		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.isPlay();
		}
	}

	@Override
	public boolean isAudio() {
		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.isAudio();
		}
	}

	@Override
	public boolean openAudio() {

		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.openAudio();
		}
	}

	@Override
	public boolean closeAudio() {
		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.closeAudio();
		}
	}

	@Override
	public void stopPlayReal() {
		if (m_realSurface != null) {
			// Only a surface that is playing is stopped and has its play button restored;
			// otherwise nothing changes.
			if (m_realSurface.isPlay()) {
				m_realSurface.stopPlayReal();
				setView(PROGRESS_BAR_GONE);
				setView(BUTTON_PLAY_VISIBLE);
				setView(TEXT_SHOW_CH);
			}
		}
	}

	/**
	 * 设置是否显示框框
	 * 
	 * @param flag
	 */
	@Override
	public void setShowBorder(boolean flag) {
		m_bIsShowBorder = flag;
		if (flag) {
			setView(IMAGE_BOX_VISIBLE);
		} else {
			setView(IMAGE_BOX_GONE);
		}
	}

	/**
	 * 处理隐藏频道文字
	 * */
	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}

	/**
	 * 设置是否显示播放按钮
	 * */
	public void setShowPlayButton(boolean bIsFlag) {
		if (bIsFlag) {
			setView(BUTTON_PLAY_VISIBLE);
		} else {
			setView(BUTTON_PLAY_GONE);
		}
	}

	public boolean isShowBorder() {
		return m_bIsShowBorder;
	}

	/**
	 * 是否正在录像
	 */
	@Override
	public boolean isRecord() {
		if (m_realSurface != null) {
			return m_realSurface.isRecord();
		} else {
			return false;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the view. Returning false lets
	 * Handler.handleMessage run after the callback, and that default does nothing.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			// 等待数据，显示进度条
			case 0:

				m_progressBar.setVisibility(View.VISIBLE);

				break;

			// 开始出图像
			case 1:

				// Code 1 marks the first image: the wait indicator and button are hidden, and the
				// black background set in initSurface is cleared so the video shows. It assumes
				// the surface exists.
				m_progressBar.setVisibility(View.GONE);
				m_btnPlay.setVisibility(View.GONE);
				m_realSurface.setBackgroundResource(android.R.color.transparent);
				break;

			case BUTTON_PLAY_GONE:

				m_btnPlay.setVisibility(View.GONE);

				break;

			case BUTTON_PLAY_VISIBLE:

				m_btnPlay.setVisibility(View.VISIBLE);

				break;

			case PROGRESS_BAR_GONE:

				m_progressBar.setVisibility(View.GONE);

				break;

			case PROGRESS_BAR_VISIBLE:

				m_progressBar.setVisibility(View.VISIBLE);

				break;

			case VIDEO_NO_SOURCE:

				break;

			case TEXT_SHOW_CLEAR:

				break;

			case TEXT_SHOW_CH:

				break;

			case IMAGE_BOX_VISIBLE:

				m_ivBox.setVisibility(View.VISIBLE);
				break;

			case IMAGE_BOX_GONE:

				m_ivBox.setVisibility(View.GONE);
				break;

			case PLAY_MAIN:
				// Creates the surface on the handler's thread, starts the main stream and labels
				// the tile with a 1-based channel, so channel 0 reads "CH1". It needs m_stNetInfo
				// to be set.
				initSurface();
				m_realSurface.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int s32Ch = m_stNetInfo.getCh() + 1;
				m_tvCh.setText("CH" + s32Ch);
				break;
			case PLAY_SUB:
				initSurface();
				m_realSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int s32Ch1 = m_stNetInfo.getCh() + 1;
				m_tvCh.setText("CH" + s32Ch1);
				break;
			// Sent by HiddenTask once the arrow's display time has passed.
			case IMAGE_ALL_GONE:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;

			case IMAGE_BOTTOM_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.VISIBLE);
				break;

			case IMAGE_LEFT_SHOW:
				m_ivLeft.setVisibility(View.VISIBLE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;

			case IMAGE_RIGHT_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.VISIBLE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;

			case IMAGE_TOP_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.VISIBLE);
				m_ivBottom.setVisibility(View.GONE);
				break;

			// 播放起始时间
			case 3:
				// Splits seconds into hours, minutes and seconds, e.g. 3725 gives 1,
				// (3725-3600)/60 = 2 and 3725 % 60 = 5, shown as "01:02:05". Hours do not wrap, so
				// 90000 shows "25:00:00".
				int s32Hour = msg.arg1 / 3600;
				int s32Min = (msg.arg1 - 3600 * s32Hour) / 60;
				int s32Sec = msg.arg1 % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", s32Hour,
						s32Min, s32Sec));
				break;

			// 播放结束时间
			case 4:
				// Same split as code 3, written to the end-time label.
				int s32Hour1 = msg.arg1 / 3600;
				int s32Min1 = (msg.arg1 - 3600 * s32Hour1) / 60;
				int s32Sec1 = msg.arg1 % 60;

				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", s32Hour1,
						s32Min1, s32Sec1));
				break;

			// 设置进度条位置
			case 6:

				m_seekBar.setProgress(msg.arg1);

				break;
			}
			return false;
		}
	});

	@Override
	public void shotScreen() {
		if (m_realSurface != null) {
			m_realSurface.shotScreen();
		}
	}

	@Override
	public void startRecord() {
		if (m_realSurface != null) {
			m_realSurface.startRecord();
		}
	}

	@Override
	public void stopRecord() {
		if (m_realSurface != null) {
			m_realSurface.stopRecord();
		}
	}

	@Override
	public void pausePlayback() {
		if (m_realSurface != null) {
			m_realSurface.pausePlayback();
		}
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// Returning true claims the gesture; without it the detector would not deliver later fling
		// or tap callbacks for this touch.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Without a surface, or with PTZ disabled, flings are still consumed but send nothing.
		if (m_realSurface != null) {
			if (!m_bIsCanPtz) {
				return true;
			}
		} else {
			return true;
		}

		// The threshold is 120 pixels, and horizontal moves are tested first. A swipe from x=300
		// to x=100 gives 200 > 120, so PTZ 1 and the left arrow. A diagonal swipe with dx 150 and
		// dy 200 is treated as horizontal.
		if ((e1.getX() - e2.getX()) > 120) {

			setPtz(1);
			setView(IMAGE_LEFT_SHOW);
			setHiddenTime(1000);
			return true;
		}
		if ((e1.getX() - e2.getX()) < -120) {
			setPtz(4);
			setView(IMAGE_RIGHT_SHOW);
			setHiddenTime(1000);
			return true;
		}
		// A positive Y difference means the finger moved up, which sends PTZ 3 and the up arrow;
		// moving down sends PTZ 2.
		if ((e1.getY() - e2.getY()) > 120) {
			setPtz(3);
			setView(IMAGE_TOP_SHOW);
			setHiddenTime(1000);
			return true;
		}
		if ((e1.getY() - e2.getY()) < -120) {
			setPtz(2);
			setView(IMAGE_BOTTOM_SHOW);
			setHiddenTime(1000);
			return true;
		}
		// Flings shorter than 120 pixels on both axes are not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
		if (m_onVideoClickListener != null) {
			m_onVideoClickListener.setOnClick(CMD_LONG_CLICK,
					m_s32VideoListenerIndex);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (m_onVideoClickListener != null) {
			m_onVideoClickListener.setOnClick(CMD_PLAY_CLICK,
					m_s32VideoListenerIndex);
		}
		// Reports the tap as CMD_PLAY_CLICK but returns false.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector. Because onDown returns true, the detector returns true
		// for each new gesture, so this view keeps receiving its events.
		return m_detector.onTouchEvent(event);
	}

	public void setPtz(int s32Command) {
		if (m_realSurface != null) {
			m_realSurface.setPtz(s32Command);
		}
	}

	/**
	 * Cancels any pending task and timer, so only the newest fling's hide runs. Each call creates
	 * a new daemon Timer that fires once after s32Time ms. It is synchronized on this view, as
	 * HiddenTask.run is.
	 */
	private synchronized void setHiddenTime(int s32Time) {

		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);
	}

	private class HiddenTask extends TimerTask {

		@Override
		public void run() {
			synchronized (RealView.this) {
				// A task that fires just as setHiddenTime is replacing it no longer matches
				// m_task, so it returns without hiding the newer arrow or sending PTZ 0.
				if (m_task != this)
					return;
				// Hides all arrows and sends PTZ command 0, then cancels its own timer; a
				// TimerTask may cancel its timer from inside run.
				setView(IMAGE_ALL_GONE);
				setPtz(0);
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
	}

	@Override
	public void setPtzCtrl(boolean bIsFlag) {
		m_bIsCanPtz = bIsFlag;
	}

	public void setPtzCtrl(boolean bIsFlag, int s32CtrlStep) {
		m_bIsCanPtz = bIsFlag;
	}

	@Override
	public void destroy() {
		if (m_realSurface != null) {
			m_realSurface.destroy();
		}
	}

	/**
	 * Creates the surface only once; later calls do nothing. Net info and a net manager set earlier
	 * are passed on, and the surface's callbacks are routed through setView so they reach the main
	 * thread.
	 */
	public void initSurface() {
		if (m_realSurface == null) {
			m_realSurface = new RealSurface(m_context);
			// Stays black until the surface reports code 1, which makes it transparent.
			m_realSurface.setBackgroundResource(R.color.black);
			if (m_stNetInfo != null) {
				m_realSurface.setNetInfo(m_stNetInfo);
			}
			// 0 stands for "no manager set", so a zero handle is not passed on.
			if (m_s64NetManage != 0) {
				m_realSurface.setNetManage(m_s64NetManage);
			}
			m_layoutReal.addView(m_realSurface, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			m_realSurface.setICallBack(new VideoBaseView.ICallBack() {
				@Override
				public void onVideoCallBack(int s32What, int s32Num) {
					setView(s32What, s32Num);
				}
			});
		}
	}

	// Show or hide the progress bar
	public void setShowProgressBar(boolean flag) {
		if (flag) {
			setView(PROGRESS_BAR_VISIBLE);
		} else {
			setView(PROGRESS_BAR_GONE);
		}
	}

	@Override
	public void setWaitReplayTime(String strDevId, int s32Ch,
			int s32RecodeType, short s16Year, byte s8Mon, byte s8Day,
			int s32TimeSec, int s32IsNew) {
		initSurface();
		if (m_realSurface != null) {
			// Splits the start offset for the request, e.g. 3725 gives Hour 1, Min 2, Sec 5, while
			// SecLen keeps the full 3725. The fields are built by XmlDevice under "Pat" and
			// "StartDevReplay".
			int s32Hour = s32TimeSec / 3600;
			int s32Min = (s32TimeSec - 3600 * s32Hour) / 60;
			int s32Sec = (s32TimeSec - 3600 * s32Hour - 60 * s32Min);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DevId", XmlDevice.setStrValue(strDevId));
			map.put("Channel", XmlDevice.setS32Value(s32Ch));
			map.put("Year", XmlDevice.setS32Value(s16Year));
			map.put("Month", XmlDevice.setS32Value(s8Mon));
			map.put("Day", XmlDevice.setS32Value(s8Day));
			map.put("Hour", XmlDevice.setS32Value(s32Hour));
			map.put("Min", XmlDevice.setS32Value(s32Min));
			map.put("Sec", XmlDevice.setS32Value(s32Sec));
			map.put("SecLen", XmlDevice.setS32Value(s32TimeSec));
			map.put("RecordType", XmlDevice.setS32Value(s32RecodeType));
			map.put("New", XmlDevice.setS32Value(s32IsNew));
			byte[] pReData = XmlDevice.setSimplePara("Pat", "StartDevReplay",
					map);
			m_realSurface.setWaitReplayTime(pReData);
			// Unlike most widget changes here, the button is hidden directly and not through
			// setView, so this method must run on the view's UI thread.
			m_btnPlay.setVisibility(View.GONE);
		}
	}

	// Start alarm video playback
	public void startAlarmVideo(String strAlarmId) {
		initSurface();
		if (m_realSurface != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The alarm id is sent in the DevId field, with RecordType fixed at 1.
			map.put("DevId", XmlDevice.setStrValue(strAlarmId));
			map.put("RecordType", XmlDevice.setS32Value(1));
			byte[] pReData = XmlDevice.setSimplePara("Pat", "StartDevReplay",
					map);
			m_realSurface.setWaitReplayTime(pReData);
			m_btnPlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止回放
	 */
	@Override
	public void stopReplay() {
		if (m_realSurface != null) {
			m_realSurface.stopPlayback();
		}
	}

	public void startPlayLocalFile(String strFile) {
		// Creates the surface on the caller's thread, so it can be started directly, while the
		// label and button are hidden through posted messages.
		initSurface();
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_realSurface.startPlayLocalFile(strFile);
	}

	public void stopPlayLocalFile() {
		if (m_realSurface != null) {
			m_realSurface.stopPlayLocalFile();
		}
	}

	public void setShowPlaySeekBar() {
		m_layoutTime.setVisibility(View.VISIBLE);
	}

	@Override
	public void setSilent(boolean bIsSilent) {
		if (m_realSurface != null) {
			m_realSurface.setSilent(bIsSilent);
		}
	}

}
