/*
 * Hosts one video pane: it inflates an overlay layout (play button, progress bar, border, channel
 * label, PTZ arrows, time bar) and lazily creates a VideoSurface that does the playback,
 * forwarding playback, audio, record and replay calls to it. Widget changes are mostly posted
 * through setView to m_handler, and the surface's own callbacks feed that same handler. Touch
 * input drives either pinch-zoom and drag-pan on the surface or, when PTZ control is on or zoom is
 * off, gesture detection whose flings send PTZ commands and show a direction arrow for a short
 * timer-driven interval. Net info and network handles may be set before the surface exists;
 * initSurface copies them in when it creates it.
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
import com.tech.struct.StructFaceBodySnapshotPic;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoView extends VideoBaseView implements
		GestureDetector.OnGestureListener {
	/**
	 * Message codes 65 to 75 and 20 to 24 share one switch in m_handler with the bare codes 0, 1,
	 * 3, 4 and 6 that arrive from the surface callback, so new codes must not collide with any of
	 * them.
	 */
	public static final int PROGRESS_BAR_VISIBLE = 65;
	public static final int PROGRESS_BAR_GONE = 66;
	public static final int BUTTON_PLAY_GONE = 67;
	public static final int BUTTON_PLAY_VISIBLE = 68;
	public static final int VIDEO_NO_SOURCE = 69;//无视频源
	public static final int TEXT_SHOW_CLEAR = 70;
	public static final int TEXT_SHOW_CH = 71;
	public static final int IMAGE_BOX_VISIBLE = 72;//图像边框可见
	public static final int IMAGE_BOX_GONE = 73;//图像边框不可见
	public static final int PLAY_SUB = 74;//播放子码流
	public static final int PLAY_MAIN = 75;//播放主码流
	
	public static final int IMAGE_ALL_GONE = 20;
	public static final int IMAGE_LEFT_SHOW = 21;
	public static final int IMAGE_RIGHT_SHOW = 22;
	public static final int IMAGE_TOP_SHOW = 23;
	public static final int IMAGE_BOTTOM_SHOW = 24;
	
	private boolean m_bIsShowBorder;//图像边框是否显示
	private StructNetInfo m_stNetInfo;
	private boolean m_bIsZoomEn = true;
	private CallBackPic m_callBackPic;//抓拍图片回调接口
	private long m_s64NetManage;//视频网络句柄
	private long m_s64NetManageAll;//网络句柄，所有信息
	private boolean m_bIsCanPtz;
	private boolean m_bIsZoom;
	
	private float m_fTouchDownX;
	private float m_fTouchDownY;
	private float m_fDownDistance;
	/**
	 * Minimum fling travel in pixels along one axis before onFling issues a PTZ command.
	 */
	public static final int PTZ_SCREEN_DISTANCE = 240;
	/**
	 * Delay in milliseconds before the direction arrow is hidden; it is also passed to setPtzEx as
	 * the second argument.
	 */
	public static final int PTZ_ROTATION_TIME = 200;
	public static final int MAX_PTZ_STEP = 5000;
	
	/**
	 * Set by stopPlayReal and cleared by the start methods; while set, handler code 1 leaves the
	 * progress bar and play button alone, so a late surface callback cannot hide the play button
	 * after a stop.
	 */
	private boolean m_bIsStopVideo;
	private LinearLayout m_layoutReal;
	private LinearLayout m_layoutTime;
	private Context m_context;
	private ProgressBar m_progressBar;
	private ImageButton m_btnPlay;
	private ImageView m_ivBox;
	private PlaySeekBar m_seekBar;
	private TextView m_textView;
	private TextView m_tvTimeStart;
	private TextView m_tvTimeEnd;
	private ImageView m_ivLeft;
	private ImageView m_ivRight;
	private ImageView m_ivTop;
	private ImageView m_ivBottom;
	private GestureDetector m_detector;
	/**
	 * m_task and m_timer are replaced together under the VideoView monitor; HiddenTask compares
	 * itself with m_task to know whether it is still the current one.
	 */
	private HiddenTask m_task;
	private Timer m_timer;
	private OnVideoClickListener m_onVideoClickListener;
	private int m_s32VideoListenerIndex;
	private VideoSurface m_videoSurface;

	public VideoView(Context context) {
		super(context);
		m_context = context;
		m_detector = new GestureDetector(m_context, this);
		View parent = LayoutInflater.from(m_context).inflate(R.layout.view_real, null);
		m_progressBar = (ProgressBar)parent.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout)parent.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout)parent.findViewById(R.id.layout_time);//时间条布局
		m_btnPlay = (ImageButton)parent.findViewById(R.id.btn_play);
		m_ivBox = (ImageView)parent.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar)parent.findViewById(R.id.sb_time);//时间条
		m_textView = (TextView)parent.findViewById(R.id.tv_show);//显示通道号
		m_tvTimeStart = (TextView)parent.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView)parent.findViewById(R.id.tv_timeEnd);
		m_ivLeft = (ImageView)parent.findViewById(R.id.iv_left);
		m_ivRight = (ImageView)parent.findViewById(R.id.iv_right);
		m_ivTop = (ImageView)parent.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView)parent.findViewById(R.id.iv_bottom);
		// A button tap both notifies the listener with CMD_PLAY_CLICK and broadcasts a play
		// intent, while a tap on the video area itself (onSingleTapUp) only notifies the listener.
		m_btnPlay.setOnClickListener(new OnClickListener() {
			// 广播启动实时信息
			@Override
			public void onClick(View v) {
				if(m_onVideoClickListener != null) {
					m_onVideoClickListener.setOnClick(CMD_PLAY_CLICK, m_s32VideoListenerIndex);
				}
				sendBroadcast(true);//点了开始播放，发送广播通知
			}
		});
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(m_onVideoClickListener != null) {
					m_onVideoClickListener.setOnClick(CMD_LONG_CLICK, m_s32VideoListenerIndex);
				}
				return true;
			}
		});
		this.addView(parent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setOnVideoClickListener(OnVideoClickListener listener, int index) {
		m_onVideoClickListener = listener;
		m_s32VideoListenerIndex = index;
	}

	// 通过Handler在主线程更新界面
	public void setView(int flag) {
		// The message is handled later on the handler's looper thread, so widget changes requested
		// here are applied asynchronously and in the order they were posted.
		Message msg = m_handler.obtainMessage();
		msg.what = flag;
		msg.sendToTarget();
	}
	
	public void setView(int flag, int num) {
		Message msg = m_handler.obtainMessage();
		msg.what = flag;
		msg.arg1 = num;
		msg.sendToTarget();
	}
	/**
	 * 刷新视频
	 */
	public void refresh() {
		if(m_videoSurface != null)
			m_videoSurface.refresh();
	}
	@Override
	public void setNetInfo(StructNetInfo _stNetInfo) {
		m_stNetInfo = _stNetInfo;
		if(m_videoSurface != null) {
			m_videoSurface.setNetInfo(_stNetInfo);
		}
	}

	@Override
	public void setNetManage(long s64NetManage) {
		m_s64NetManage = s64NetManage;
		if(m_videoSurface != null)
			m_videoSurface.setNetManage(s64NetManage);
	}

	@Override
	public void setNetManageAll(long s64NetManageAll) {
		m_s64NetManageAll = s64NetManageAll;
		if(m_videoSurface != null)
			m_videoSurface.setNetManageAll(s64NetManageAll);
	}

	/**
	 * Reads m_stNetInfo directly, so setNetInfo must have been called first.
	 */
	public int getCh() {
		return m_stNetInfo.getCh();
	}

	@Override
	public void startRealPlay() {
		// When no surface exists yet, the work is deferred to the PLAY_SUB handler case, which
		// creates the surface on the handler thread, starts playback and shows the progress bar
		// itself.
		m_s32VideoStream = CMD_VIDEO_STREAM_LD;
		m_bIsStopVideo = false;
		if(m_videoSurface == null) {
			this.setView(PLAY_SUB);
			return;
		}
		this.setView(PROGRESS_BAR_VISIBLE);
		this.setView(BUTTON_PLAY_GONE);
		m_videoSurface.startPlayReal();
	}

	@Override
	public void startRealPlayMain() {
		m_s32VideoStream = CMD_VIDEO_STREAM_HD;
		m_bIsStopVideo = false;
		if(m_videoSurface == null) {
			this.setView(PLAY_MAIN);
			return;
		}
		this.setView(PROGRESS_BAR_VISIBLE);
		this.setView(BUTTON_PLAY_GONE);
		m_videoSurface.startPlayRealMain();
	}

	@Override
	public boolean isPlay() {
		if(m_videoSurface == null)
			return false;
		else
			return m_videoSurface.isPlay();
	}
	@Override
	public boolean isAudio() {
		if(m_videoSurface == null)
			return false;
		return m_videoSurface.isAudio();
		
	}

	@Override
	public boolean openAudio() {
		if(m_videoSurface == null)
			return false;
		return m_videoSurface.openAudio();
	}

	@Override
	public boolean closeAudio() {
		if(m_videoSurface == null)
			return false;
		return m_videoSurface.closeAudio();
	}

	@Override
	public void stopPlayReal() {
		m_bIsStopVideo = true;
		if(m_videoSurface == null)
			return;
		// Overlay changes are only posted when the surface reports it was playing; otherwise only
		// the stop flag is set.
		if(m_videoSurface.isPlay()) {
			m_videoSurface.stopPlayReal();
			this.setView(PROGRESS_BAR_GONE);
			this.setView(BUTTON_PLAY_VISIBLE);
			this.setView(TEXT_SHOW_CH);
		}
	}

	@Override
	public void setShowBorder(boolean isShowBorder) {
		m_bIsShowBorder = isShowBorder;
		if(isShowBorder) {
			this.setView(IMAGE_BOX_VISIBLE);
		} else {
			this.setView(IMAGE_BOX_GONE);
		}
	}
	
	public void setHidText() {
		this.setView(TEXT_SHOW_CLEAR);
	}
	
	public void setShowPlayButton(boolean bIsFlag) {
		if(bIsFlag) {
			this.setView(BUTTON_PLAY_VISIBLE);
		} else {
			this.setView(BUTTON_PLAY_GONE);
		}
	}
	
	public boolean isShowBorder() {
		return m_bIsShowBorder;
	}
	
	@Override
	public boolean isRecord() {
		if(m_videoSurface != null) {
			return m_videoSurface.isRecord();
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With PTZ on or zoom disabled, every event goes straight to the gesture detector;
		// otherwise zoom and pan are handled first and the detector still sees each event that is
		// not consumed.
		if(m_bIsCanPtz || !m_bIsZoomEn)
			return m_detector.onTouchEvent(event);
		else {
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				m_fTouchDownX = event.getX();
				m_fTouchDownY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger switches the gesture into zoom mode until ACTION_UP or
				// ACTION_CANCEL; the starting finger spacing is the baseline.
				m_fDownDistance = getDistance(event);
				m_bIsZoom = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (m_bIsZoom) {
					float xDisMove;
					// getDistance reads pointer index 1, which can throw if the event carries only
					// one pointer; such an event is consumed and ignored.
					try {
						xDisMove = getDistance(event);
					} catch (Exception e) {
						e.printStackTrace();
						return true;
					}
					// Zoom moves in fixed steps of 0.02 once the spacing changes by more than 20
					// pixels, and the baseline is reset each step: spacing going from 300 to 270
					// gives delta 30, one setZoom(-0.02f), and a new baseline of 270.
					float deltaXDis = m_fDownDistance - xDisMove;
					if (deltaXDis > 20) {
						setZoom(-0.02f);
						m_fDownDistance = xDisMove;
						return true;
					} else if (deltaXDis < -20) {
						setZoom(0.02f);
						m_fDownDistance = xDisMove;
						return true;
					}
				} else {
					float fMoveX = event.getX();
					float fMoveY = event.getY();
					float deltaX = m_fTouchDownX - fMoveX;
					float deltaY = m_fTouchDownY - fMoveY;
					// Pan fires only after more than 10 pixels of travel on either axis; a move
					// from (100,100) to (115,100) gives deltaX -15, so setMove(15, 0), and the new
					// position becomes the reference.
					if(deltaX > 10 || deltaX < -10 ||
							deltaY > 10 || deltaY < -10) {
						setMove(-deltaX, deltaY);
						m_fTouchDownX = fMoveX;
						m_fTouchDownY = fMoveY;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				m_bIsZoom = false;
				break;
			case MotionEvent.ACTION_UP:
				m_bIsZoom = false;
				break;
			}
			// Reached for down, pointer-down, up, cancel and moves below the thresholds, so taps
			// and long presses are still recognised in zoom mode.
			return m_detector.onTouchEvent(event);
		}
	}
	
	

	/**
	 * Euclidean distance between the first two pointers of the event.
	 */
	private float getDistance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if(m_onVideoClickListener != null) {
			m_onVideoClickListener.setOnClick(CMD_LONG_CLICK, this.m_s32VideoListenerIndex);
		}
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(m_onVideoClickListener != null) {
			m_onVideoClickListener.setOnClick(CMD_PLAY_CLICK, this.m_s32VideoListenerIndex);
		}
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(m_videoSurface == null)
			return false;
		// Flings act only when PTZ is enabled and zoom is disabled, the opposite of the condition
		// under which onTouchEvent does its own zoom and pan.
		if(!m_bIsCanPtz || m_bIsZoomEn)
			return false;
		// Horizontal travel is tested before vertical, so a diagonal fling that exceeds 240 pixels
		// on both axes counts as left or right; a fling from x 500 to x 200 travels 300 and turns
		// left.
		if(e1.getX() - e2.getX() > PTZ_SCREEN_DISTANCE){//向左
			setPtzLeft();
			return true;
		} else if(e1.getX() - e2.getX() < -PTZ_SCREEN_DISTANCE) {
			setPtzRight();
			return true;
		} else if(e1.getY() - e2.getY() > PTZ_SCREEN_DISTANCE) {
			setPtzTop();
			return true;
		} else if(e1.getY() - e2.getY() < -PTZ_SCREEN_DISTANCE) {
			setPtzBottom();
			return true;
		}
		
		return false;
	}
	@Override
	public void setPtzLeft() {
		// Each direction passes its own code to setPtz, shows only its arrow, and restarts the
		// hide timer so the arrow disappears 200 ms after the last command.
		this.setPtz(2);
		this.setView(IMAGE_LEFT_SHOW);
		this.setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzRight() {
		this.setPtz(1);
		this.setView(IMAGE_RIGHT_SHOW);
		this.setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzTop() {
		this.setPtz(4);
		this.setView(IMAGE_TOP_SHOW);
		this.setHiddenTime(PTZ_ROTATION_TIME);
	}

	@Override
	public void setPtzBottom() {
		this.setPtz(3);
		this.setView(IMAGE_BOTTOM_SHOW);
		this.setHiddenTime(PTZ_ROTATION_TIME);
	}
	private void setPtz(int s32Flag) {
		// When the net info type is 5 the direction code goes to setPtz unchanged; otherwise it is
		// remapped for setPtzEx (2 to 1, 1 to 4, 3 to 2, 4 to 3) and code 0 sends nothing.
		if(m_stNetInfo.getType() == 5) {
			m_videoSurface.setPtz(s32Flag);
		} else {
			switch (s32Flag) {
			case 0:
				break;
			case 2:
				m_videoSurface.setPtzEx(1, PTZ_ROTATION_TIME);
				break;
			case 1:
				m_videoSurface.setPtzEx(4, PTZ_ROTATION_TIME);
				break;
			case 3:
				m_videoSurface.setPtzEx(2, PTZ_ROTATION_TIME);
				break;
			case 4:
				m_videoSurface.setPtzEx(3, PTZ_ROTATION_TIME);
				break;
			}
		}
	}
	/**
	 * Cancels any pending hide task and its timer before scheduling a new one on a fresh daemon
	 * timer, so rapid flings extend the arrow display instead of stacking hide tasks.
	 */
	private synchronized void setHiddenTime(int s32Time) {
		if(m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		if(m_timer != null) {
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
			synchronized (VideoView.this) {
				// A task that was superseded while already running returns here, so it cannot hide
				// the arrow or send the stop code on behalf of a newer command.
				if(m_task != this)
					return;
				VideoView.this.setView(IMAGE_ALL_GONE);
				// Code 0 ends the movement; with a non-type-5 device setPtz treats 0 as a no-op.
				VideoView.this.setPtz(0);
				if(m_task != null) {
					m_task.cancel();
					m_task = null;
				}
				if(m_timer != null) {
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

	/**
	 * The broadcast carries the base class's BROADCAST_FLAG action and a boolean extra
	 * "DATA_VIDEO_PLAY".
	 */
	private void sendBroadcast(boolean bIsPlay) {
		Intent intent = new Intent();
		intent.putExtra("DATA_VIDEO_PLAY", bIsPlay);
		intent.setAction(BROADCAST_FLAG);
		m_context.sendBroadcast(intent);
	}
	
	/**
	 * Created when the view is constructed, so it is bound to the looper of the constructing
	 * thread; every setView call, including those from the surface callback and the hide timer, is
	 * applied here.
	 */
	Handler m_handler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case PROGRESS_BAR_GONE:
				m_progressBar.setVisibility(View.GONE);
				break;
			case PROGRESS_BAR_VISIBLE:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case BUTTON_PLAY_GONE:
				m_btnPlay.setVisibility(View.GONE);
				break;
			case BUTTON_PLAY_VISIBLE:
				m_btnPlay.setVisibility(View.VISIBLE);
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
			case IMAGE_BOX_VISIBLE:
				m_ivBox.setVisibility(View.VISIBLE);
				break;
			case IMAGE_BOX_GONE:
				m_ivBox.setVisibility(View.GONE);
				break;
			case PLAY_MAIN:
				initSurface();
				m_videoSurface.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				// The label is one-based: channel 0 is shown as "CH1".
				int maChNum = 1+m_stNetInfo.getCh();
				m_textView.setText("CH"+maChNum);
				break;
			case PLAY_SUB:
				initSurface();
				m_videoSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int suChNum = 1+m_stNetInfo.getCh();
				m_textView.setText("CH"+suChNum);
				break;
			case 0:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				if(!m_bIsStopVideo) {
					m_progressBar.setVisibility(View.GONE);
					m_btnPlay.setVisibility(View.GONE);
				}
				break;
			case 3:
				// arg1 is a count of seconds formatted as hh:mm:ss; 3725 gives hour 1, minute
				// (3725 - 3600) / 60 = 2 and second 3725 % 60 = 5, shown as "01:02:05".
				int hour = msg.arg1 / 3600;
				int minute = (msg.arg1 - hour * 3600) / 60;
				int second = msg.arg1 % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", hour, minute, second));
				break;
			case 4:
				int hour1 = msg.arg1 / 3600;
				int minute1 = (msg.arg1 - hour1 * 3600) / 60;
				int second1 = msg.arg1 % 60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", hour1, minute1, second1));
				break;
			case 6:
				// Code 6 moves the seek bar to arg1.
				m_seekBar.setProgress(msg.arg1);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void destroy() {
		if(m_videoSurface != null)
			m_videoSurface.destroy();
	}
	
	public void initSurface() {
		// Runs once; a later call leaves the existing surface alone, so net info and handles set
		// afterwards must go through the setters, which forward them.
		if(m_videoSurface == null) {
			m_videoSurface = new VideoSurface(m_context);
			if(m_stNetInfo != null)
				m_videoSurface.setNetInfo(m_stNetInfo);
			m_videoSurface.setNetManage(m_s64NetManage);
			m_videoSurface.setNetManageAll(m_s64NetManageAll);
			m_layoutReal.addView(m_videoSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Surface events are turned into handler messages with the same flag and number, which
			// is how codes 0, 1, 3, 4 and 6 reach m_handler.
			m_videoSurface.setICallBack(new ICallBack() {
				@Override
				public void onVideoCallBack(int flag, int num) {
					setView(flag, num);
				}
			});
			// The snapshot-picture callback is only wired when the net info flag is 3 at the time
			// the surface is created; it reads m_callBackPic at call time, so setCallBackPic may
			// come later.
			if(m_stNetInfo != null && m_stNetInfo.getFlag() == 3) {
				m_videoSurface.setCallBackPic(new VideoSurface.VsCallBackPic() {
					@Override
					public void onCallBack(StructFaceBodySnapshotPic structFaceBodySnapshotPic) {
						if(m_callBackPic != null) {
							m_callBackPic.onCallBack(structFaceBodySnapshotPic);
						}
					}
				});
			}
		}
	}
	
	public void setShowProgressBar(boolean bIsFlag) {
		if(bIsFlag) {
			this.setView(PROGRESS_BAR_VISIBLE);
		} else {
			this.setView(PROGRESS_BAR_GONE);
		}
	}

	@Override
	public void shotScreen() {
		if(m_videoSurface != null)
			m_videoSurface.shotScreen();
	}

	@Override
	public void startRecord() {
		if(m_videoSurface != null)
			m_videoSurface.startRecord();
	}

	@Override
	public void stopRecord() {
		if(m_videoSurface != null)
			m_videoSurface.stopRecord();
	}

	@Override
	public void pausePlayback() {
		if(m_videoSurface != null)
			m_videoSurface.pausePlayback();
	}

	@Override
	public void setWaitReplayTime(String strDevId, int s32Ch, int s32RecordTime,
			short s16Year, byte s8Mon, byte s8Day, int s32TimeSec, int s32IsNew) {
		this.initSurface();
		if(m_videoSurface == null)
			return;
		// Splits the start offset in seconds into hour, minute and second (3725 gives 1, 2, 5)
		// while also sending the full count as SecLen.
		int hour = s32TimeSec / 3600;
		int minute = (s32TimeSec - hour * 3600) / 60;
		int second = s32TimeSec - hour * 3600 - minute * 60;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DevId", XmlDevice.setStrValue(strDevId));
		hashMap.put("Channel", XmlDevice.setS32Value(s32Ch));
		hashMap.put("Year", XmlDevice.setS32Value(s16Year));
		hashMap.put("Month", XmlDevice.setS32Value(s8Mon));
		hashMap.put("Day", XmlDevice.setS32Value(s8Day));
		hashMap.put("Hour", XmlDevice.setS32Value(hour));
		hashMap.put("Min", XmlDevice.setS32Value(minute));
		hashMap.put("Sec", XmlDevice.setS32Value(second));
		hashMap.put("SecLen", XmlDevice.setS32Value(s32TimeSec));
		hashMap.put("RecordType", XmlDevice.setS32Value(s32RecordTime));
		hashMap.put("New", XmlDevice.setS32Value(s32IsNew));
		// The map is serialised by XmlDevice.setSimplePara into the byte request handed to the
		// surface; the play button is then hidden directly rather than through the handler, so
		// this must run on the view's own thread.
		byte[] pcPara = XmlDevice.setSimplePara("Pat", "StartDevReplay", hashMap);
		m_videoSurface.setWaitReplayTime(pcPara);
		m_btnPlay.setVisibility(View.GONE);
	}

	@Override
	public void stopReplay() {
		if(m_videoSurface != null) {
			m_videoSurface.stopPlayback();
		}
	}

	public void startPlayLocalFile(String strFile) {
		initSurface();
		// Posting TEXT_SHOW_CLEAR and BUTTON_PLAY_GONE is asynchronous, while playback starts at
		// once on the surface created just above.
		this.setView(TEXT_SHOW_CLEAR);
		this.setView(BUTTON_PLAY_GONE);
		m_videoSurface.startPlayLocalFile(strFile);
	}

	public void stopPlayLocalFile() {
		if(m_videoSurface != null)
			m_videoSurface.stopPlayLocalFile();
	}

	public void setShowPlaySeekBar() {
		m_layoutTime.setVisibility(View.VISIBLE);
	}

	protected void setZoom(float num) {
		if(m_videoSurface != null)
			m_videoSurface.setZoom(num);
	}
	
	protected void setMove(float x, float y) {
		if(m_videoSurface != null)
			m_videoSurface.setMove(x, y);
	}

	@Override
	public void setZoomCtrl(boolean bIsFlag) {
		m_bIsZoomEn = bIsFlag;
	}

	public void startAlarmVideo(String strAlarmId) {
		this.initSurface();
		if(m_videoSurface == null)
			return;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("DevId", XmlDevice.setStrValue(strAlarmId));
		// Alarm replay sends only the alarm id and record type 1, with no date or time fields.
		hashMap.put("RecordType", XmlDevice.setS32Value(1));
		byte[] pcPara = XmlDevice.setSimplePara("Pat", "StartDevReplay", hashMap);
		m_videoSurface.setWaitReplayTime(pcPara);
		m_btnPlay.setVisibility(View.GONE);
	}

	@Override
	public void setBgResource(int s32ResId) {
		// The foreground image is cleared first so that only the given background resource shows
		// on the play button.
		m_btnPlay.setImageResource(0);
		m_btnPlay.setBackgroundResource(s32ResId);
	}

	@Override
	public void setCallBackPic(CallBackPic callBackPic) {
		m_callBackPic = callBackPic;
	}
}
