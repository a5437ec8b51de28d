/*
 * A video tile that lazily creates a VideoSurfaceEx inside an inflated overlay layout and forwards
 * playback, audio, record, replay and local-file calls to it. Overlay changes go through setView,
 * which posts a message to m_handler; this includes the progress bar, play button, border box, PTZ
 * arrows, time labels and seek bar. The surface's own callback feeds status codes into the same
 * handler. Touches reach onTouchEvent, which does pinch zoom and drag when PTZ is off and zoom is
 * on, and otherwise hands them to the GestureDetector. There a fling becomes a timed PTZ move that
 * a HiddenTask stops. Network settings given before the surface exists are stored and copied in by
 * initSurface.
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

public class VideoViewEx extends VideoBaseView implements GestureDetector.OnGestureListener {
	/**
	 * Arrow codes for m_handler: each SHOW code makes its one arrow visible and hides the other
	 * three.
	 */
	public static final int IMAGE_ALL_GONE = 0x14;
	public static final int IMAGE_LEFT_SHOW = 0x15;
	public static final int IMAGE_RIGHT_SHOW = 0x16;
	public static final int IMAGE_TOP_SHOW = 0x17;
	public static final int IMAGE_BOTTOM_SHOW = 0x18;

	public static final int MAX_PTZ_STEP = 5000;

	/**
	 * Length of one PTZ move in milliseconds, used both as the P2P move time and as the delay
	 * before the stop task runs.
	 */
	public static final int PTZ_ROTATION_TIME = 200;
	/**
	 * Minimum fling travel in pixels along one axis before a fling counts as a PTZ command.
	 */
	public static final int PTZ_SCREEN_DISTANCE = 240;
	/**
	 * Message codes for m_handler, kept apart from the small codes 0, 1, 3, 4 and 6 that the
	 * surface callback sends.
	 */
	public static final int PROGRESS_BAR_VISIBLE = 0x41;
	public static final int PROGRESS_BAR_GONE = 0x42;
	public static final int BUTTON_PLAY_GONE = 0x43;
	public static final int BUTTON_PLAY_VISIBLE = 0x44;
	public static final int VIDEO_NO_SOURCE = 0x45;
	public static final int TEXT_SHOW_CH = 0x47;
	public static final int TEXT_SHOW_CLEAR = 0x46;
	public static final int IMAGE_BOX_VISIBLE = 0x48;
	public static final int IMAGE_BOX_GONE = 0x49;
	public static final int PLAY_SUB = 0x4a;
	public static final int PLAY_MAIN = 0x4b;
	/**
	 * Stored so initSurface can apply them to a surface created after these setters were called.
	 */
	private long m_s64NetManage;
	private long m_s64NetManageAll;
	/**
	 * Null until initSurface runs on the first play, replay or local-file call, which is why most
	 * methods null-check it.
	 */
	private VideoSurfaceEx m_videoSurfaceEx;

	private ImageButton m_btnPlay;
	private ImageView m_ivRight;
	private ImageView m_ivLeft;
	private ImageView m_ivTop;
	private ImageView m_ivBottom;
	private ProgressBar m_progressBar;
	private LinearLayout m_layoutReal;
	private LinearLayout m_layoutTime;
	private PlaySeekBar m_seekBar;

	private GestureDetector m_detector;
	private StructNetInfo m_stNetInfo;
	private Context m_context;

	/**
	 * Reference point for dragging, moved after each applied step so every offset is measured from
	 * the last step.
	 */
	private float m_fTouchDownX, m_fTouchDownY;
	/**
	 * When true, touch skips zoom and drag, and flings may move the camera.
	 */
	private boolean m_bIsCanPtz;
	/**
	 * The pending PTZ stop task and its timer, replaced on every new move and guarded by this
	 * view's monitor.
	 */
	private HiddenTask m_task;
	private Timer m_timer;
	private TextView m_textView;
	private TextView m_tvTimeStart;
	private TextView m_tvTimeEnd;
	private ImageView m_ivBox;
	private boolean m_bIsShowBorder;
	private OnVideoClickListener m_onVideoClickListener;
	/**
	 * Passed back with every click so one listener can tell which tile was pressed.
	 */
	private int m_s32VideoListenerIndex;
	/**
	 * Set by stopPlayReal and cleared by the start methods, so a late surface code 1 does not hide
	 * the play button after a stop.
	 */
	private boolean m_bIsStopVideo;

	/**
	 * Finger spacing at the last applied zoom step.
	 */
	private float m_fDownDistance;
	private boolean m_bIsZoom;
	private boolean m_bIsZoomEn = true;

	/**
	 * Inflates the overlay, looks up its widgets and wires the play button. The surface is not
	 * created here.
	 */
	public VideoViewEx(Context context) {
		super(context);
		m_context = context;
		m_detector = new GestureDetector(m_context, this);
		LayoutInflater inflater = LayoutInflater.from(m_context);
		View g_views = inflater.inflate(R.layout.view_real, null);
		m_progressBar = (ProgressBar) g_views.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout) g_views.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout) g_views.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton) g_views.findViewById(R.id.btn_play);
		m_ivBox = (ImageView) g_views.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar) g_views.findViewById(R.id.sb_time);
		m_textView = (TextView) g_views.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView) g_views.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView) g_views.findViewById(R.id.tv_timeEnd);
		m_ivLeft = (ImageView) g_views.findViewById(R.id.iv_left);
		m_ivRight = (ImageView) g_views.findViewById(R.id.iv_right);
		m_ivTop = (ImageView) g_views.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView) g_views.findViewById(R.id.iv_bottom);

		m_btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_onVideoClickListener != null)
					m_onVideoClickListener.setOnClick(CMD_PLAY_CLICK, m_s32VideoListenerIndex);
				sendBroadcast(true);
			}
		});
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (m_onVideoClickListener != null)
					m_onVideoClickListener.setOnClick(CMD_LONG_CLICK, m_s32VideoListenerIndex);
				return true;
			}
		});
		// The overlay fills this view, and initSurface later puts the surface inside m_layoutReal.
		addView(g_views, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener, int s32Index) {
		m_onVideoClickListener = onVideoClickListener;
		m_s32VideoListenerIndex = s32Index;
	}

	/**
	 * Widgets are never touched directly here, so this can be called from the timer thread or the
	 * surface callback; the handler applies the change on its own looper.
	 */
	public void setView(int s32Type) {
		Message msg = m_handler.obtainMessage();
		msg.what = s32Type;
		msg.sendToTarget();
	}

	/**
	 * arg1 carries the value for the time and progress codes 3, 4 and 6.
	 */
	public void setView(int s32Type, int s32Num) {
		Message msg = m_handler.obtainMessage();
		msg.what = s32Type;
		msg.arg1 = s32Num;
		msg.sendToTarget();
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view.
	 */
	Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case IMAGE_BOX_VISIBLE:
				m_ivBox.setVisibility(View.VISIBLE);
				break;
			case IMAGE_BOX_GONE:
				m_ivBox.setVisibility(View.GONE);
				break;
			case BUTTON_PLAY_VISIBLE:
				m_btnPlay.setVisibility(View.VISIBLE);
				m_progressBar.setVisibility(View.GONE);
				break;
			case BUTTON_PLAY_GONE:
				m_btnPlay.setVisibility(View.GONE);
				break;
			case IMAGE_ALL_GONE:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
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
			case IMAGE_BOTTOM_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.VISIBLE);
				break;
			// Codes 0, 1, 3, 4 and 6 come from the surface callback
			case 0:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				// After stopPlayReal this code is ignored, so the play button stays visible.
				if (!m_bIsStopVideo) {
					m_progressBar.setVisibility(View.GONE);
					m_btnPlay.setVisibility(View.GONE);
				}

				break;
			case PROGRESS_BAR_VISIBLE:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case PROGRESS_BAR_GONE:
				m_progressBar.setVisibility(View.GONE);
				break;
			case 3:
				// Seconds split into h:m:s, e.g. 3725 gives hour 1, minute (3725-3600)/60 = 2,
				// second 5, shown as "01:02:05".
				int timeStart = msg.arg1;
				int hour = timeStart / 3600;
				int minute = (timeStart - hour * 3600) / 60;
				int second = timeStart % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", hour, minute, second));
				break;
			case 4:
				int timeEnd = msg.arg1;
				int hour1 = timeEnd / 3600;
				int minute1 = (timeEnd - hour1 * 3600) / 60;
				int second1 = timeEnd % 60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", hour1, minute1, second1));
				break;
			case 6:
				m_seekBar.setProgress(msg.arg1);
				break;
			// setNetInfo must have been called first, since the channel label reads m_stNetInfo; a
			// channel of 0 is shown as "CH1".
			case PLAY_MAIN:
				initSurface();
				m_videoSurfaceEx.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				m_textView.setText("CH" + (m_stNetInfo.getCh() + 1));
				break;
			case PLAY_SUB:
				initSurface();
				m_videoSurfaceEx.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				m_textView.setText("CH" + (m_stNetInfo.getCh() + 1));
				break;
			}

			super.handleMessage(msg);
		}
	};

	public void refresh() {
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.refresh();
	}

	/**
	 * Stored and also passed on if the surface already exists.
	 */
	public void setNetInfo(StructNetInfo stNetInfo) {
		m_stNetInfo = stNetInfo;
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.setNetInfo(stNetInfo);
	}

	public void setNetManage(long s64NetManage) {
		m_s64NetManage = s64NetManage;
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.setNetManage(s64NetManage);
	}

	public void setNetManageAll(long s64NetManageAll) {
		m_s64NetManageAll = s64NetManageAll;
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.setNetManageAll(s64NetManageAll);
	}

	/**
	 * Needs setNetInfo to have been called.
	 */
	public int getCh() {
		return m_stNetInfo.getCh();
	}

	/**
	 * Selects the LD stream. With no surface yet, PLAY_SUB creates it and starts on the handler
	 * thread. If already playing, only the stream type is switched instead of restarting.
	 */
	public void startRealPlay() {
		m_s32VideoStream = CMD_VIDEO_STREAM_LD;
		m_bIsStopVideo = false;
		if (m_videoSurfaceEx == null)
			setView(PLAY_SUB);
		else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			if (isPlay())
				m_videoSurfaceEx.setVideoType(m_s32VideoStream);
			else
				m_videoSurfaceEx.startPlayReal();
		}
	}

	/**
	 * Same as startRealPlay, but for the HD stream and the main-stream start.
	 */
	public void startRealPlayMain() {
		m_s32VideoStream = CMD_VIDEO_STREAM_HD;
		m_bIsStopVideo = false;
		if (m_videoSurfaceEx == null)
			setView(PLAY_MAIN);
		else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			if (isPlay())
				m_videoSurfaceEx.setVideoType(m_s32VideoStream);
			else
				m_videoSurfaceEx.startPlayRealMain();
		}
	}

	public boolean isPlay() {
		if (m_videoSurfaceEx == null)
			return false;
		return m_videoSurfaceEx.isPlay();
	}

	public boolean isAudio() {
		if (m_videoSurfaceEx == null)
			return false;
		return m_videoSurfaceEx.isAudio();
	}

	public boolean openAudio() {
		if (m_videoSurfaceEx == null)
			return false;
		return m_videoSurfaceEx.openAudio();
	}

	public boolean closeAudio() {
		if (m_videoSurfaceEx == null)
			return false;
		return m_videoSurfaceEx.closeAudio();
	}

	/**
	 * The stop flag is set even when nothing plays, but the overlay is reset only if the surface
	 * was playing.
	 */
	public void stopPlayReal() {
		m_bIsStopVideo = true;
		if (m_videoSurfaceEx != null && m_videoSurfaceEx.isPlay()) {
			m_videoSurfaceEx.stopPlayReal();
			setView(PROGRESS_BAR_GONE);
			setView(BUTTON_PLAY_VISIBLE);
			setView(TEXT_SHOW_CH);
		}
	}

	public void setShowBorder(boolean bIsFlag) {
		m_bIsShowBorder = bIsFlag;
		if (m_bIsShowBorder)
			setView(IMAGE_BOX_VISIBLE);
		else
			setView(IMAGE_BOX_GONE);
	}

	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}

	public void setShowPlayButton(boolean bIsFlag) {
		if (bIsFlag)
			setView(BUTTON_PLAY_VISIBLE);
		else
			setView(BUTTON_PLAY_GONE);
	}

	public boolean isShowBorder() {
		return m_bIsShowBorder;
	}

	@Override
	public boolean isRecord() {
		if (m_videoSurfaceEx != null)
			return m_videoSurfaceEx.isRecord();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pinch zoom and drag are only handled when PTZ control is off
		if (!m_bIsCanPtz && m_bIsZoomEn) {
			// Masking strips the pointer index so a second finger shows up as ACTION_POINTER_DOWN.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				m_fTouchDownX = event.getX();
				m_fTouchDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_bIsZoom) {
					float fDistance;
					try {
						// Reads pointer index 1; if only one finger is left, this throws, and the
						// event is consumed without zooming.
						fDistance = getDistance(event);
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}
					// E.g. spacing was 300 and is now 270, so fSpacing is 30 and greater than 20:
					// zoom out by 0.02 and take 270 as the new base, giving one step per 20 px.
					float fSpacing = m_fDownDistance - fDistance;
					if (fSpacing > 20) {
						setZoom(-0.02f);
						m_fDownDistance = fDistance;
						return true;
					} else if (fSpacing < -20) {
						setZoom(0.02f);
						m_fDownDistance = fDistance;
						return true;
					}
				} else {
					float x = event.getX();
					float y = event.getY();
					float fOffsetX = m_fTouchDownX - x;
					float fOffsetY = m_fTouchDownY - y;
					// A 10 px dead zone. With the finger 15 right and 12 down, the offsets are -15
					// and -12, so setMove(15, -12): x follows the finger and y is inverted.
					if (fOffsetX > 10 || fOffsetX < -10 || fOffsetY > 10 || fOffsetY < -10) {
						setMove(-fOffsetX, fOffsetY);
						m_fTouchDownX = x;
						m_fTouchDownY = y;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				m_bIsZoom = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Safe to read two pointers here because a second finger has just gone down.
				m_fDownDistance = getDistance(event);
				m_bIsZoom = true;
				break;
			case MotionEvent.ACTION_UP:
				m_bIsZoom = false;
				break;
			}
			// Events not consumed above also reach the detector, so taps and long presses work
			// while zoom is enabled.
			return m_detector.onTouchEvent(event);
		}

		return m_detector.onTouchEvent(event);
	}

	/**
	 * Straight-line distance between the first two pointers.
	 */
	private float getDistance(MotionEvent motionEvent) {
		float x = motionEvent.getX(1) - motionEvent.getX(0);
		float y = motionEvent.getY(1) - motionEvent.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;

	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (m_onVideoClickListener != null)
			m_onVideoClickListener.setOnClick(CMD_LONG_CLICK, m_s32VideoListenerIndex);

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (m_onVideoClickListener != null)
			m_onVideoClickListener.setOnClick(CMD_PLAY_CLICK, m_s32VideoListenerIndex);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// PTZ flings need a surface, PTZ enabled and zoom disabled, so setZoomCtrl(false) is
		// required as well as setPtzCtrl(true).
		if (m_videoSurfaceEx == null || !m_bIsCanPtz || m_bIsZoomEn)
			return true;
		// e1 minus e2 above 240 means the finger moved left. Horizontal tests come first, so a
		// diagonal fling long enough on both axes pans.
		if ((e1.getX() - e2.getX()) > PTZ_SCREEN_DISTANCE) {
			setPtzLeft();
			return true;
		} else if ((e1.getX() - e2.getX()) < -PTZ_SCREEN_DISTANCE) {
			setPtzRight();
			return true;
		} else if ((e1.getY() - e2.getY()) > PTZ_SCREEN_DISTANCE) {
			setPtzTop();
			return true;
		} else if ((e1.getY() - e2.getY()) < -PTZ_SCREEN_DISTANCE) {
			setPtzBottom();
			return true;
		}

		return false;
	}

	@Override
	public void setPtzLeft() {

		// Starts the move, shows its arrow and schedules the stop after PTZ_ROTATION_TIME.
		setPtz(2);
		setView(IMAGE_LEFT_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzRight() {
		setPtz(1);
		setView(IMAGE_RIGHT_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzTop() {
		setPtz(4);
		setView(IMAGE_TOP_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzBottom() {
		setPtz(3);
		setView(IMAGE_BOTTOM_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}

	/**
	 * Direction codes are 1 right, 2 left, 3 bottom and 4 top, as the callers pass them.
	 */
	private void setPtz(int s32Direction) {
		if (m_videoSurfaceEx != null) {
			// The P2P path maps 1 to 4, 2 to 1, 3 to 2 and 4 to 3, each with a timed move. Code 0
			// falls to default and sends nothing, while the other path passes 0 straight to
			// setPtz.
			if (m_videoSurfaceEx.isP2p()) {
				// P2P devices use a different direction numbering
				switch (s32Direction) {
				case 1:
					m_videoSurfaceEx.setPtzEx(4, PTZ_ROTATION_TIME);
					break;
				case 2:

					m_videoSurfaceEx.setPtzEx(1, PTZ_ROTATION_TIME);
					break;
				case 3:
					m_videoSurfaceEx.setPtzEx(2, PTZ_ROTATION_TIME);
					break;
				case 4:
					m_videoSurfaceEx.setPtzEx(3, PTZ_ROTATION_TIME);
					break;
				default:
					break;
				}
			} else
				m_videoSurfaceEx.setPtz(s32Direction);
		}
	}

	/**
	 * Runs once on the Timer thread after a PTZ move to hide the arrows and send direction 0.
	 */
	private class HiddenTask extends TimerTask {

		@Override
		public void run() {
			synchronized (VideoViewEx.this) {
				// A newer move has already replaced this task, so stopping here would cut that
				// move short; repeated flings thus extend the motion.
				if (m_task != this)
					return;
				// Hide the direction arrows and stop the PTZ movement
				setView(IMAGE_ALL_GONE);
				// Sends the stop through setPtz, which for P2P devices does nothing since their
				// moves are timed.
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

	/**
	 * Synchronized on the same monitor as HiddenTask.run, so a stop cannot interleave with
	 * scheduling. The previous timer is cancelled, and a new daemon timer runs the task once after
	 * s32Time ms.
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

	public void setPtzCtrl(boolean bIsFlag) {

		m_bIsCanPtz = bIsFlag;
	}

	/**
	 * Announces a play request with action BROADCAST_FLAG and a boolean extra "DATA_VIDEO_PLAY".
	 */
	private void sendBroadcast(boolean bIsPlay) {
		Intent intent = new Intent();
		intent.putExtra("DATA_VIDEO_PLAY", bIsPlay);
		intent.setAction(BROADCAST_FLAG);
		m_context.sendBroadcast(intent);
	}

	public void destroy() {
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.destroy();
	}

	/**
	 * Does nothing if the surface exists. Otherwise it creates the surface, copies the stored
	 * settings and routes its callback codes through setView to m_handler.
	 */
	public void initSurface() {
		if (m_videoSurfaceEx == null) {
			m_videoSurfaceEx = new VideoSurfaceEx(m_context);
			if (m_stNetInfo != null)
				m_videoSurfaceEx.setNetInfo(m_stNetInfo);
			m_videoSurfaceEx.setNetManage(m_s64NetManage);
			m_videoSurfaceEx.setNetManageAll(m_s64NetManageAll);
			m_layoutReal.addView(m_videoSurfaceEx, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			m_videoSurfaceEx.setICallBack(new ICallBack() {

				@Override
				public void onVideoCallBack(int s32Index, int s32Num) {

					setView(s32Index, s32Num);
				}
			});
		}
	}

	public void setShowProgressBar(boolean bIsFlag) {
		if (bIsFlag) {
			setView(PROGRESS_BAR_VISIBLE);
		} else
			setView(PROGRESS_BAR_GONE);
	}

	@Override
	public void shotScreen() {
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.shotScreen();

	}

	@Override
	public void startRecord() {
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.startRecord();

	}

	@Override
	public void stopRecord() {
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.stopRecord();

	}

	@Override
	public void pausePlayback() {
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.pausePlayback();
	}

	@Override
	public void setWaitReplayTime(String strDevId, int s32Ch, int s32RecordType, short s16Year, byte s8Month, byte s8Day, int s32Time, int s32New) {
		initSurface();
		if (m_videoSurfaceEx != null) {
			int hour = s32Time / 3600;
			int minute = (s32Time - hour * 3600) / 60;
			int second = s32Time - hour * 3600 - minute * 60;
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("DevId", XmlDevice.setStrValue(strDevId));
			para.put("Channel", XmlDevice.setS32Value(s32Ch));
			para.put("Year", XmlDevice.setS32Value(s16Year));
			para.put("Month", XmlDevice.setS32Value(s8Month));
			para.put("Day", XmlDevice.setS32Value(s8Day));
			para.put("Hour", XmlDevice.setS32Value(hour));
			para.put("Min", XmlDevice.setS32Value(minute));
			para.put("Sec", XmlDevice.setS32Value(second));
			para.put("SecLen", XmlDevice.setS32Value(s32Time));
			para.put("RecordType", XmlDevice.setS32Value(s32RecordType));
			para.put("New", XmlDevice.setS32Value(s32New));
			byte[] abContent = XmlDevice.setSimplePara("Pat", "StartDevReplay", para);

			m_videoSurfaceEx.setWaitReplayTime(abContent);
			m_btnPlay.setVisibility(View.GONE);
		}

	}

	@Override
	public void stopReplay() {
		if (m_videoSurfaceEx != null) {
			m_videoSurfaceEx.stopPlayback();
		}

	}

	/**
	 * Touches no widget directly, but initSurface adds a view, so this also belongs on the UI
	 * thread.
	 */
	public void startPlayLocalFile(String strPath) {
		initSurface();
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_videoSurfaceEx.startPlayLocalFile(strPath);
	}

	public void stopPlayLocalFile() {
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.stopPlayLocalFile();
	}

	public void setShowPlaySeekBar() {

		m_layoutTime.setVisibility(View.VISIBLE);
	}

	protected void setZoom(float fBig) {
		if (m_videoSurfaceEx != null) {
			m_videoSurfaceEx.setZoom(fBig);
		}
	}

	protected void setMove(float fOffsetX, float fOffsetY) {
		if (m_videoSurfaceEx != null)
			m_videoSurfaceEx.setMove(fOffsetX, fOffsetY);

	}

	/**
	 * Disabling zoom also lets flings drive PTZ when PTZ control is on.
	 */
	public void setZoomCtrl(boolean bIsFlag) {
		m_bIsZoomEn = bIsFlag;
	}

	@Override
	public void setBgResource(int s32ResId) {
		// Clears the foreground image so only the given background shows.
		m_btnPlay.setImageResource(0);
		m_btnPlay.setBackgroundResource(s32ResId);
	}

}
