/*
 * Hosts one video view: it inflates a layout with a spinner, play button, border, channel label,
 * arrow overlays and a time bar, and creates a RealSurfaceNew inside it the first time a play path
 * needs one. Most visibility changes are posted as message codes through m_handler, so callers on
 * other threads can request them, and they are applied on the handler's thread. Net info and the
 * net-manage handle are stored here and pushed into the surface when it is created. Flings send
 * direction codes through setPtz, and a timer clears the arrow overlay and sends code 0 one second
 * later.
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

public class RealViewNew extends VideoBaseView implements GestureDetector.OnGestureListener{
	/** 进度条显示*/
	public static final int PROGRESS_BAR_VISIBLE = 65;
	/** 进度条隐藏*/
	public static final int PROGRESS_BAR_GONE = 66;
	/** 播放按钮显示*/
	public static final int BUTTON_PLAY_VISIBLE = 68;
	/** 播放按钮隐藏*/
	public static final int BUTTON_PLAY_GONE = 67;
	/** 无视频源*/
	public static final int VIDEO_NO_SOURCE = 69;
	/** 清除文本*/
	public static final int TEXT_SHOW_CLEAR = 70;
	/** 文本*/
	public static final int TEXT_SHOW_CH = 71;
	/** 框显示*/
	public static final int IMAGE_BOX_VISIBLE = 72;
	/** 框隐藏*/
	public static final int IMAGE_BOX_GONE = 73;
	/** 播放子通道*/
	public static final int PLAY_SUB = 74;
	/** 播放主通道*/
	public static final int PLAY_MAIN = 75;
	/** 全部隐藏*/
	public static final int IMAGE_ALL_GONE = 20;
	/** 显示左*/
	public static final int IMAGE_LEFT_SHOW = 21;
	/** 显示右*/
	public static final int IMAGE_RIGHT_SHOW = 22;
	/** 显示上*/
	public static final int IMAGE_TOP_SHOW = 23;
	/** 显示下*/
	public static final int IMAGE_BOTTOM_SHOW = 24;
	/** 步长最大值*/
	public static final int MAX_PTZ_STEP = 5000;
	
	/** Handler视图显示*/
	private Handler m_handler = new Handler(new Handler.Callback() {
		// The Handler(Callback) form binds to the Looper of the thread that constructs this view,
		// so every case below runs there; returning false lets the Handler's own handleMessage
		// also run.
		@Override
		public boolean handleMessage(Message msg) {
			// Besides the declared constants, the bare codes 0, 1, 3, 4 and 6 come from the
			// surface callback installed in initSurface, which forwards its event code as what and
			// its number as arg1.
			switch(msg.what) {
				case 0:	/** 显示进度条*/
					m_progressBar.setVisibility(View.VISIBLE);
					break ;
				case 1:	/** 显示无视频源*/
					m_progressBar.setVisibility(View.GONE);
					m_btnPlay.setVisibility(View.GONE);
					// Code 1 replaces the black background set in initSurface with transparent,
					// after hiding the spinner and the play button.
					m_realSurface.setBackgroundResource(android.R.color.transparent);
					break ;
				case PROGRESS_BAR_VISIBLE:	/** 显示进度条*/
					m_progressBar.setVisibility(View.VISIBLE);
					break ;
				case PROGRESS_BAR_GONE:	/** 隐藏进度条*/
					m_progressBar.setVisibility(View.GONE);
					break ;
				case BUTTON_PLAY_VISIBLE:	/** 显示播放按钮*/
					m_btnPlay.setVisibility(View.VISIBLE);
					break ;
				case BUTTON_PLAY_GONE:	/** 隐藏播放按钮*/
					m_btnPlay.setVisibility(View.GONE);
					break ;
				case IMAGE_BOX_VISIBLE:	/** 显示框*/
					m_ivBox.setVisibility(View.VISIBLE);
					break ;
				case IMAGE_BOX_GONE:	/** 隐藏框*/
					m_ivBox.setVisibility(View.GONE);
					break ;
				case PLAY_SUB:	/** 播放子通道*/
					// The surface is created here rather than in startRealPlay, so its creation
					// and addView happen on the handler's thread; m_stNetInfo must already be set
					// or getCh below throws.
					initSurface();
					m_realSurface.startPlayReal();
					m_btnPlay.setVisibility(View.GONE); 
					m_progressBar.setVisibility(View.VISIBLE);
					// Channels are shown one-based: channel 0 is labelled CH1.
					int textCh = m_stNetInfo.getCh() + 1;
					m_tvCh.setText("CH" + textCh);
					break ;
				case PLAY_MAIN:	/** 播放主通道*/
					initSurface();
					m_realSurface.startPlayRealMain();
					m_btnPlay.setVisibility(View.GONE);
					m_progressBar.setVisibility(View.VISIBLE);
					int textCh1 = m_stNetInfo.getCh() + 1;
					m_tvCh.setText("CH" + textCh1);
					break ;
				// Posted by HiddenTask one second after a fling to clear whichever arrow is
				// showing.
				case IMAGE_ALL_GONE:	/** 全部隐藏*/
					m_ivLeft.setVisibility(View.GONE);
					m_ivRight.setVisibility(View.GONE);
					m_ivTop.setVisibility(View.GONE);
					m_ivBottom.setVisibility(View.GONE);
					break ;
				// Each direction case shows exactly one arrow and hides the other three, so a new
				// fling replaces the previous arrow.
				case IMAGE_LEFT_SHOW:	/** 显示左*/
					m_ivLeft.setVisibility(View.VISIBLE);
					m_ivRight.setVisibility(View.GONE);
					m_ivTop.setVisibility(View.GONE);
					m_ivBottom.setVisibility(View.GONE);
					break ;
				case IMAGE_RIGHT_SHOW:	/** 显示右*/
					m_ivLeft.setVisibility(View.GONE);
					m_ivRight.setVisibility(View.VISIBLE);
					m_ivTop.setVisibility(View.GONE);
					m_ivBottom.setVisibility(View.GONE);
					break ;
				case IMAGE_TOP_SHOW:	/** 显示上*/
					m_ivLeft.setVisibility(View.GONE);
					m_ivRight.setVisibility(View.GONE);
					m_ivTop.setVisibility(View.VISIBLE);
					m_ivBottom.setVisibility(View.GONE);
					break ;
				case IMAGE_BOTTOM_SHOW:	/** 显示下*/
					m_ivLeft.setVisibility(View.GONE);
					m_ivRight.setVisibility(View.GONE);
					m_ivTop.setVisibility(View.GONE);
					m_ivBottom.setVisibility(View.VISIBLE);
					break ;
					
				case 3:	/** 显示时间开始时间*/
					int	s32ShowTimeTemp1	= msg.arg1;
					// arg1 is a count of seconds split into hours, minutes and seconds; 3725 gives
					// 1, 2 and 5, shown as 01:02:05. Hours are not wrapped at 24.
					int s32Hour1 = s32ShowTimeTemp1 / 3600;
					int s32Min1 = (s32ShowTimeTemp1 - s32Hour1 * 3600) / 60;
					int s32Sec1 = s32ShowTimeTemp1 % 60;
					m_tvTimeStart.setText(String.format("%02d:%02d:%02d", s32Hour1,
								s32Min1,s32Sec1));
					break ;
				case 4:	/** 显示时间结束时间*/
					// Same split as code 3, written to the end-time label.
					int	s32ShowTimeTemp = msg.arg1;
					int s32Hour = s32ShowTimeTemp / 3600;
					int s32Min = (s32ShowTimeTemp - s32Hour * 3600) / 60;
					int s32Sec = s32ShowTimeTemp % 60;
					m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", s32Hour,
								s32Min,s32Sec));
					break ;
				case 6:	/** 本地文件播放进度*/
					// arg1 is passed straight to the seek bar as its progress value.
					m_seekBar.setProgress(msg.arg1);
					break ;
				default: break ;
			}
			return false;
		}
	});
	
	/** 进度条*/
	private ProgressBar m_progressBar			= null;
	/** 放置SURFACE的视图*/
	private LinearLayout m_layoutReal			= null;
	/** 放置播放空间进度按钮的视图*/
	private LinearLayout m_layoutTime           = null;
	/** 播放按钮*/
	private ImageButton m_btnPlay				= null;
	/** 边框显示*/
	private ImageView m_ivBox				    = null;
	/** 播放时间按钮*/
	private PlaySeekBar m_seekBar		                    = null;
	/** 通道显示*/
	private TextView m_tvCh 					= null;
	/**播放开始时间*/
	private TextView m_tvTimeStart				= null;
	/**播放结束时间*/
	private	TextView m_tvTimeEnd				= null;
	
	/**
	 * Kept so isShowBorder can answer at once, since the border view itself changes only when the
	 * posted message is handled.
	 */
	private boolean m_bIsShowBorder	= false;
	
	/**
	 * Created by initSurface and never cleared, so once non-null it stays for the life of this
	 * view; every delegating method checks it for null first.
	 */
	private RealSurfaceNew m_realSurface			= null;
	private ICallBack m_iCallBack	= null;
	/**
	 * Last number reported by the surface callback; setICallBack replays it to a newly set
	 * callback.
	 */
	private int m_s32Num	= 0;
	private int m_s32What	= 0;
	private StructNetInfo m_stNetInfo		= null;
	/**
	 * Boxed so null can mean no handle has been set yet; initSurface forwards it only when
	 * non-null.
	 */
	private Long m_lNetManage	= null;
	/**
	 * Timer and task for hiding the arrows after a fling; both are guarded by this object's lock,
	 * which setHiddenTime and HiddenTask share.
	 */
	private Timer m_timer		= null;
	private HiddenTask m_task	= null;
	
	/**
	 * Flings send nothing unless this is set through setPtzCtrl.
	 */
	private boolean m_bIsCanPtz = false;
	private Context m_context	= null;
	
	private GestureDetector m_detector	= null;
	
	private OnVideoClickListener m_onVideoClickListener = null;
	/**
	 * Index passed back with every click report to the listener.
	 */
	private int m_s32VideoListenerIndex = 0;
	
	 private ImageView m_ivLeft			= null;
	 private ImageView m_ivRight		= null;
	 private ImageView m_ivTop			= null;
	 private ImageView m_ivBottom		= null;
	 
	public RealViewNew(Context context) {
		super(context);
		m_context = context;
		// onTouchEvent routes every touch through this detector, which calls back into the gesture
		// methods of this class.
		m_detector = new GestureDetector(getContext(), this);
		View v = LayoutInflater.from(context).inflate(R.layout.view_real, null);
		m_progressBar = (ProgressBar)v.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout)v.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout)v.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton)v.findViewById(R.id.btn_play);
		m_ivBox = (ImageView)v.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar)v.findViewById(R.id.sb_time);
		m_tvCh = (TextView)v.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView)v.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView)v.findViewById(R.id.tv_timeEnd);
		// The spinner starts hidden until a play request or a surface event shows it.
		m_progressBar.setVisibility(View.GONE);
		
		m_ivLeft = (ImageView)v.findViewById(R.id.iv_left);
		m_ivRight = (ImageView)v.findViewById(R.id.iv_right);
		m_ivTop = (ImageView)v.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView)v.findViewById(R.id.iv_bottom);
		
		m_btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(null != m_onVideoClickListener) {
					// Reports the click with this view's index, then broadcasts DATA_VIDEO_PLAY
					// true under BROADCAST_FLAG through the stored context.
					m_onVideoClickListener.setOnClick(CMD_PLAY_CLICK, m_s32VideoListenerIndex);
				}
				sendBroadcast(true);
			}
		});
		
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(null != m_onVideoClickListener) {
					m_onVideoClickListener.setOnClick(CMD_LONG_CLICK, m_s32VideoListenerIndex);
				}
				// Returning true consumes the long press so the button's click handler does not
				// also fire.
				return true;
			}
		});
		
		// The layout was inflated without a parent, so it is attached here filling this view.
		addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void setOnVideoClickListener(OnVideoClickListener listener,
			int s32Index) {
		m_onVideoClickListener = listener;
		m_s32VideoListenerIndex = s32Index;
	}
	
	/**
	 * @brief 设置视图显示
	 * @param pnViewId	视图Id
	 */
	public void setView(int pnViewId) {
		// Changes are posted rather than applied, so they take effect later on the handler's
		// thread, in the order posted.
		Message	msg = m_handler.obtainMessage();
		msg.what = pnViewId;
		msg.sendToTarget();
	}
	
	/**
	 * @brief 设置视图显示
	 * @param s32Id	视图Id
	 * @param s32Time	时间
	 */
	public void setView(int s32Id, int s32Time) {
		// arg1 carries the time in seconds for codes 3 and 4, or the progress for code 6.
		Message	msg = m_handler.obtainMessage();
		msg.what = s32Id;
		msg.arg1 = s32Time;
		msg.sendToTarget();
	}
	
	public void refresh() {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.refresh();
	}
	
	@Override
	public void setNetInfo(StructNetInfo stNetInfo) {
		// Stored as well as forwarded, so a surface created later by initSurface still receives
		// it.
		m_stNetInfo = stNetInfo;
		if(null != m_realSurface) {
			m_realSurface.setNetInfo(stNetInfo);
		}
	}
	
	@Override
	public void setNetManage(long s64NetManage) {
		m_lNetManage = s64NetManage;
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.setNetManage(s64NetManage);
	}
	
	public int getCh() {
		// Throws if setNetInfo has not been called yet.
		return m_stNetInfo.getCh();
	}
	
	@Override
	public void startRealPlay() {
		// With no surface yet, PLAY_SUB creates and starts it on the handler's thread; otherwise
		// the surface starts at once and only the spinner and button changes are posted.
		m_s32VideoStream = CMD_VIDEO_STREAM_LD;
		if(null == m_realSurface) {
			setView(PLAY_SUB);
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayReal();
		}
	}
	
	@Override
	public void startRealPlayMain() {
		// Same flow as startRealPlay, but with the HD stream code and the surface's main-stream
		// start.
		m_s32VideoStream = CMD_VIDEO_STREAM_HD;
		if(null == m_realSurface) {
			setView(PLAY_MAIN);
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayRealMain();
		}
	}
	
	@Override
	public boolean isPlay() {
		if(null == m_realSurface) {
			return false;
		}
		return m_realSurface.isPlay();
	}
	
	@Override
	public boolean isAudio() {
		if(null == m_realSurface) {
			return false;
		}
		return m_realSurface.isAudio();
	}
	
	@Override
	public boolean openAudio() {
		if(null == m_realSurface) {
			return false;
		}
		return m_realSurface.openAudio();
	}
	
	@Override
	public boolean closeAudio() {
		if(null == m_realSurface) {
			return false;
		}
		return m_realSurface.closeAudio();
	}
	
	@Override
	public void stopPlayReal() {
		if(null == m_realSurface) {
			return ;
		}
		// Returns early when nothing is playing, so the play button is not shown again for a view
		// that is already stopped.
		if(!m_realSurface.isPlay()) {
			return ;
		}
		m_realSurface.stopPlayReal();
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
		setView(TEXT_SHOW_CH);
	}
	
	@Override
	public void setShowBorder(boolean bIsShowBorder) {
		m_bIsShowBorder = bIsShowBorder;
		if(bIsShowBorder) {
			setView(IMAGE_BOX_VISIBLE);
		} else {
			setView(IMAGE_BOX_GONE);
		}
	}
	
	/**
	 * @brief 隐藏文本显示
	 */
	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}
	
	/**
	 * @brief 设置按钮是否可见
	 */
	public void setShowPlayButton(boolean bIsFlag) {
		if(bIsFlag) {
			setView(BUTTON_PLAY_VISIBLE);
		} else {
			setView(BUTTON_PLAY_GONE);
		}
	}
	
	public boolean isShowBorder() {
		return this.m_bIsShowBorder;
	}
	
	@Override
	public boolean isRecord() {
		if(null == m_realSurface) {
			return false;
		}
		return m_realSurface.isRecord();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return m_detector.onTouchEvent(e);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// GestureDetector only keeps tracking a gesture whose down event returns true, so
		// onSingleTapUp and onFling depend on this.
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		if(null != m_onVideoClickListener) {
			m_onVideoClickListener.setOnClick(CMD_LONG_CLICK, m_s32VideoListenerIndex);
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
		if(null != m_onVideoClickListener) {
			m_onVideoClickListener.setOnClick(CMD_PLAY_CLICK, m_s32VideoListenerIndex);
		}
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Without a surface, or with control disabled, the fling is still consumed but sends
		// nothing.
		if(null == m_realSurface) {
			return true;
		}
		if(!m_bIsCanPtz) {
			return true;
		}
		// 滑动方向对应的云台指令
		if((e1.getX() - e2.getX()) > 120) {
			setPtz(1);
			setView(IMAGE_LEFT_SHOW);
			// Each fling restarts a one-second window, after which the arrows are hidden and
			// setPtz(0) is sent.
			setHiddenTime(1000);
			return true;
		} else if((e1.getX() - e2.getX()) < -120) {
			setPtz(4);
			setView(IMAGE_RIGHT_SHOW);
			setHiddenTime(1000);
			return true;
		} else if((e1.getY() - e2.getY()) > 120) {
			setPtz(3);
			setView(IMAGE_TOP_SHOW);
			setHiddenTime(1000);
			return true;
		} else if((e1.getY() - e2.getY()) < -120) {
			setPtz(2);
			setView(IMAGE_BOTTOM_SHOW);
			setHiddenTime(1000);
			return true;
		} 
		// A swipe under the threshold on both axes is not consumed.
		return false;
	}

	public void setPtz(int s32Command) {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.setPtz(s32Command);
	}
	
	/**
	 * Cancels any pending hide and its timer, then schedules a fresh task on a new daemon timer,
	 * so only the latest fling's deadline takes effect.
	 */
	private synchronized void setHiddenTime(int s32Time) {
		if(null != m_task) {
			m_task.cancel();
			m_task = null;
		}
		
		if(null != m_timer) {
			m_timer.cancel();
			m_timer = null;
		}
		
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);
	}
	
	@Override
	public void setPtzCtrl(boolean bIsFlag) {
		m_bIsCanPtz = bIsFlag;
	}

	public void setPtzCtrl(boolean bIsFlag, int s32CtrlStep) {
		m_bIsCanPtz = bIsFlag;
	}
	
	private void sendBroadcast(boolean bIsPlay) {
		Intent intent = new Intent();
		intent.putExtra("DATA_VIDEO_PLAY", bIsPlay);
		intent.setAction(BROADCAST_FLAG);
		m_context.sendBroadcast(intent);
	}
	
	@Override
	public void destroy() {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.destroy();
	}
	
	/**
	 * @brief	初始化SURFACE
	 */
	public void initSurface() {
		// Returns at once once a surface exists, so play, replay and local-file paths can all call
		// it first; it adds a view directly, so it must run on the thread that owns this view.
		if(null != m_realSurface) {
			return ;
		}
		m_realSurface = new RealSurfaceNew(m_context);
		m_realSurface.setBackgroundResource(R.color.black);
		// Applies settings that arrived before the surface existed; later ones are forwarded by
		// setNetInfo and setNetManage.
		if(null != m_stNetInfo) {
			m_realSurface.setNetInfo(m_stNetInfo);
		}
		if(null != m_lNetManage) {
			m_realSurface.setNetManage(m_lNetManage);
		}
		m_layoutReal.addView(m_realSurface, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		m_realSurface.setICallBack(new ICallBack() {
			
			// Each surface event is stored, routed into m_handler as code plus arg1, and then
			// passed on to the outer callback, if one is set, with its own code.
			public void onVideoCallBack(final int s32What, final int s32Num) {
				m_s32Num = s32Num;
				m_s32What = s32What;
				setView(s32What, s32Num);
				if(null != m_iCallBack) {
					m_iCallBack.onVideoCallBack(s32What, s32Num);
				}
			}
		});
	}
	
	@Override
	public void setICallBack(ICallBack iCallBack) {
		m_iCallBack = iCallBack;
		// Setting a callback immediately fires it with code 1 and the last stored number.
		// iCallBack must not be null, or this throws.
		iCallBack.onVideoCallBack(1, m_s32Num);
	}

	/**
	 * @brief 显示进度条
	 * @param flag	ture 显示 false 隐藏
	 */
	public void setShowProgressBar(boolean flag) {
		if (flag) {
			setView(PROGRESS_BAR_VISIBLE);
		} else {
			setView(PROGRESS_BAR_GONE);
		}
	}

	@Override
	public void shotScreen() {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.shotScreen();
	}

	@Override
	public void startRecord() {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.startRecord();
	}

	@Override
	public void stopRecord() {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.stopRecord();
	}

	@Override
	public void pausePlayback() {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.pausePlayback();
	}

	@Override
	public void setWaitReplayTime(String id, int s32Ch, int s32RecordType,
			short s16Year, byte s8Mon, byte s8Day, int s32ReplayTime,
			int s32New) {
		initSurface();
		if(null == m_realSurface) {
			return ;
		}
		// Splits the replay offset in seconds into hour, minute and second fields; 3725 gives 1, 2
		// and 5, while SecLen below carries the full 3725.
		int s32Hour = s32ReplayTime / 3600;
		int s32Min = (s32ReplayTime - s32Hour * 3600) / 60;
		int s32Sec = s32ReplayTime - s32Hour * 3600 - s32Min * 60;
        //组装远程回放xml
        
        String	strCh		= XmlDevice.setS32Value(s32Ch);
        String	strYear		= XmlDevice.setS32Value(s16Year);
        String	strMon		= XmlDevice.setS32Value(s8Mon);
        String	strDay		= XmlDevice.setS32Value(s8Day);
        String	strHour		= XmlDevice.setS32Value(s32Hour);
        String	strMin		= XmlDevice.setS32Value(s32Min);
        String	strSec		= XmlDevice.setS32Value(s32Sec);
        String	strNew	= XmlDevice.setS32Value(s32New);
        String	strId = XmlDevice.setStrValue(id);
        String	strRecordType	= XmlDevice.setS32Value(s32RecordType);
        String	strSecLen	= XmlDevice.setS32Value(s32ReplayTime);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DevId", strId);
        map.put("Channel", strCh);
        map.put("Year", strYear);
        map.put("Month", strMon);
        map.put("Day", strDay);
        map.put("Hour", strHour);
        map.put("Min", strMin);
        map.put("Sec", strSec);
        map.put("SecLen", strSecLen);
        map.put("RecordType", strRecordType);
        map.put("New", strNew);
        // The fields become a StartDevReplay request built by XmlDevice and are handed to the
        // surface as bytes.
        byte stRecord[] = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
        m_realSurface.setWaitReplayTime(stRecord);
        // Applied directly rather than posted, so this method must be called on the view's thread.
        m_btnPlay.setVisibility(View.GONE);
	}

	public void startAlarmVideo(String devId) {
		initSurface();
		if(null == m_realSurface) {
			return ;
		}
		String	id	= XmlDevice.setStrValue(devId);
        // Same StartDevReplay request, but with only the device id and a record type of 1.
        String	strRecordType	= XmlDevice.setS32Value(1);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DevId", id);
        map.put("RecordType", strRecordType);
        byte stRecord[] = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
        m_realSurface.setWaitReplayTime(stRecord);
        m_btnPlay.setVisibility(View.GONE);
	}

	@Override
	public void stopReplay() {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.stopPlayback();
	}

	public void startPlayLocalFile(String filePath) {
		initSurface();
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		// initSurface creates the surface when absent, so it exists by this call.
		m_realSurface.startPlayLocalFile(filePath);
	}

	public void stopPlayLocalFile() {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.stopPlayLocalFile();
	}

	public void setShowPlaySeekBar() {
		// Set directly rather than posted, so call this on the view's thread.
		m_layoutTime.setVisibility(View.VISIBLE);
	}

	@Override
	public void setSilent(boolean bIsSilent) {
		if(null == m_realSurface) {
			return ;
		}
		m_realSurface.setSilent(bIsSilent);
	}
	
	/**
	 * Runs on the timer's thread: it posts the arrow-hiding message, sends code 0 through setPtz
	 * and clears the timer state.
	 */
	private class HiddenTask extends TimerTask {

		@Override
		public void run() {
			// Takes the same lock as setHiddenTime, so a task that starts just after being
			// replaced sees m_task != this and exits without hiding the new arrow or sending code
			// 0.
			synchronized (RealViewNew.this) {
				if(m_task != this)
					return;
				setView(IMAGE_ALL_GONE);
				setPtz(0);
				if(null != m_task) {
					m_task.cancel();
					m_task = null;
				}
			
				if(null != m_timer) {
					m_timer.cancel();
					m_timer = null;
				}
			}
		}

	}
}
