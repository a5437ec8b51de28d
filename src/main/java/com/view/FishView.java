/*
 * Hosts a FishSurface inside an inflated layout and forwards live, playback, download, record,
 * audio and PTZ calls to it once it exists. It also turns touch and pinch gestures into NetCore
 * animation commands for the fisheye picture. The surface is created lazily by initSurface, either
 * directly or from the handler when startRealPlay, startRealPlayMain or startPreRealPlay post
 * PLAY_SUB or PLAY_MAIN. Net info and net-manage handles are cached in fields so that a surface
 * created later still receives them. View updates from callers and from the surface's ICallBack go
 * through setView, which posts a message to m_handler.
 */
package com.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravilia.R;
import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FishView extends VideoBaseView implements GestureDetector.OnGestureListener
{	
	/**
	 * Message codes handled in the same m_handler switch as FishSurface's codes; handling one
	 * creates the surface and starts the sub or main stream.
	 */
	public static final int PLAY_SUB = 74;
	public static final int PLAY_MAIN = 75;
	/**
	 * Touch modes: NULL means no movement since the finger went down; DRAG is set by any movement;
	 * ZOOM is set when a second finger lands more than 10 px away; UNUSE is set after a second
	 * finger lifts, and further moves are ignored until ACTION_UP sets the mode back to NULL.
	 */
	private static final int MODE_NULL = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private static final int MODE_UNUSE = 3;
	
	private ProgressBar m_progressBar;
	private LinearLayout m_layoutReal;
	private LinearLayout m_layoutTime;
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
	
	private Context m_context;
	
	private GestureDetector m_detector;
	
	private OnVideoClickListener m_onVideoListener;
	/**
	 * Index handed back to the click listener; it is also shown as the channel number (index + 1)
	 * for TEXT_SHOW_CH and sent as "Ch" in replay parameters.
	 */
	private int m_s32VideoListenerIndex;
	
	private StructNetInfo m_stNetInfo;
	private FishSurface m_fishSurface;
	
	/**
	 * setHiddenTime replaces this pair, and HiddenTask clears both after posting IMAGE_ALL_GONE.
	 */
	private HiddenTask m_task;
	private Timer m_timer;
	
	private boolean m_bIsShowBorder;
	
	private String m_strPlaybackPath;
	
	/**
	 * Set when a downward drag in circle view sends ANIM_SMALL. On ACTION_UP it makes
	 * SMALL_RECOVER take the place of the inertia or stop command. Cleared on each ACTION_DOWN.
	 */
	private boolean m_bIsRecover;
	
	private boolean m_bIsReplay;
	
	/**
	 * Per-move deltas. m_fDxLast and m_fDxLastEx hold the last two horizontal deltas, and the
	 * older of the two, scaled by 0.6, becomes the inertia rotation on ACTION_UP.
	 */
	private float m_fDx;
	private float m_fDy;
	private float m_fDxLast;
	private float m_fDxLastEx;
	/**
	 * Moved to the current point on every drag move, so each delta is measured from the previous
	 * event and not from where the finger first went down.
	 */
	private float m_fTouchDownX;
	private float m_fTouchDownY;
	private int m_s32Mode;
	private float m_fDistance;
	private float m_fPreDistance;
	private ScaleGestureDetector m_scaleDetector;
	private PointF m_pointMid;
	
	private boolean m_bIsPreViewStart;  //是否预览过
	private boolean m_bIsPreViewFinished; //判断预览是否显示出图像
	
	/**
	 * Handles cached here so that initSurface can pass them to a surface created after they were
	 * set.
	 */
	private long m_s64NetManage;
	private long m_s64NetManageAll;
	
	/**
	 * Step that the one-argument setPtzEx passes to the surface; setPtzStep changes it.
	 */
	private int m_s32PtzStep = 1000;
	
	/**
	 * Binds the inflated layout's widgets and sets up both gesture detectors. The surface is not
	 * created here, so every forwarding method must cope with m_fishSurface still being null.
	 */
	public FishView(Context context)
	{
		super(context);
		
		m_scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		m_pointMid = new PointF();
		m_context = context;
		m_detector = new GestureDetector(getContext(), this);
		View view = LayoutInflater.from(m_context).inflate(R.layout.view_real, null);

		m_progressBar = (ProgressBar) view.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout) view.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout) view.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton) view.findViewById(R.id.btn_play);
		m_ivBox = (ImageView) view.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar) view.findViewById(R.id.sb_time);
		m_textView = (TextView) view.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView) view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView) view.findViewById(R.id.tv_timeEnd);
		m_progressBar.setVisibility(View.GONE);
		
		m_ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		m_ivRight = (ImageView) view.findViewById(R.id.iv_right);
		m_ivTop = (ImageView) view.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
	
	
		// In replay mode the play button reports CMD_LOCAL_CLICK. Otherwise, if a playback path is
		// set, it resumes or restarts that local file, and with no path it reports
		// CMD_REMOTELY_CLICK.
		m_btnPlay.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(m_bIsReplay)
				{
					if(m_onVideoListener != null)
					{
						m_onVideoListener.setOnClick(CMD_LOCAL_CLICK, m_s32VideoListenerIndex);//调用回调函数
					}
				}
				else
				{
					if(m_strPlaybackPath != null)
					{
						if(m_fishSurface.isPlay())
						{
							m_fishSurface.continuePlay();
						}
						else
						{
							m_fishSurface.startPlayLocalFile(m_strPlaybackPath);
						}
					}
					else 
					{
						if(m_onVideoListener != null)
						{
							m_onVideoListener.setOnClick(CMD_REMOTELY_CLICK, m_s32VideoListenerIndex);//调用回调函数
						}
					}
				}
			}
        });
			
	
		// Returns true so that a long press is consumed and does not also trigger the click
		// handler.
		m_btnPlay.setOnLongClickListener(new OnLongClickListener()
		{	
			public boolean onLongClick(View v)
			{
				if(m_onVideoListener != null)
				{
					m_onVideoListener.setOnClick(CMD_REMOTELY_CLICK, m_s32VideoListenerIndex);
				}
				return true;
			}
        });
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
    
	//设置点击事件
    public void setOnVideoClickListener(OnVideoClickListener listener, int s32Index)
    {
    	m_onVideoListener = listener;
    	m_s32VideoListenerIndex = s32Index;
    }
    
    public void refresh()
    {
    	if(m_fishSurface != null)
    	{
    		m_fishSurface.refresh();
    	}
    }
    
    /**
     * Cached so that initSurface can apply it to a surface created later.
     */
    public void setNetInfo(StructNetInfo stNetInfo)
	{
    	m_stNetInfo = stNetInfo;
    	if(m_fishSurface != null)
    	{
    		m_fishSurface.setNetInfo(stNetInfo);
    	}
	}
    
    /**
     * Requires setNetInfo to have been called; with no net info this dereferences null.
     */
    public int getCh()
    {
    	return m_stNetInfo.getCh();
    }

	@Override
	public void startRealPlay()
	{
		// Records the low-definition stream. Without a surface, creation and start are deferred to
		// the handler through PLAY_SUB; otherwise the UI messages are posted, and playback starts
		// at once, before the handler applies them.
		m_s32VideoStream = CMD_VIDEO_STREAM_LD;  //辅码流
		if(m_fishSurface == null)
		{
			setView(FishView.PLAY_SUB);
		}
		else
		{
			//准备播放
			setView(FishSurface.PROGRESS_BAR_VISIBLE);
    		setView(FishSurface.BUTTON_PLAY_GONE);
			m_fishSurface.startPlayReal();
		}
	}

	@Override
	public void startRealPlayMain()
	{
		m_s32VideoStream = CMD_VIDEO_STREAM_HD;  //主码流
		if(m_fishSurface == null)
		{
			setView(FishView.PLAY_MAIN);
		}
		else
		{
			//准备播放
			setView(FishSurface.PROGRESS_BAR_VISIBLE);
    		setView(FishSurface.BUTTON_PLAY_GONE);
    		m_fishSurface.startPlayRealMain();
		}
	}
	
	/**
	 * Marks the start as a preview. When the handler later gets VIDEO_PLAYED it stops real play,
	 * so a preview runs only until its first picture appears.
	 */
	public void startPreRealPlay()
	{
		m_bIsPreViewStart = true;
		m_bIsPreViewFinished = false;
		if(m_fishSurface == null)
		{
			setView(FishView.PLAY_SUB);
		}
		else
		{
			//准备播放
			m_fishSurface.startPlayReal();
			setView(FishSurface.BUTTON_PLAY_GONE);
			setView(FishSurface.PROGRESS_BAR_VISIBLE);
		}
	}

	public void startPlayLocalFile(String strFile)
	{
		// The surface is created synchronously because the call below needs it immediately.
		initSurface();
		setView(FishSurface.TEXT_SHOW_CLEAR);
		setView(FishSurface.BUTTON_PLAY_GONE);
		m_fishSurface.startPlayLocalFile(strFile);
	}

	public void stopPlayLocalFile()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.stopPlayLocalFile();
		}
	}
	
	/**
	 * The progress bar and play button are reset even when no surface exists.
	 */
	public void pausePlay()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.pausePlay();
		}
		setView(FishSurface.PROGRESS_BAR_GONE);
		setView(FishSurface.BUTTON_PLAY_VISIBLE);
	}

	@Override
	public void pausePlayback()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.pausePlayback();
		}
	}
	
	public void pausePlaybackLocal()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.pausePlayback();
		}
		setView(FishSurface.PROGRESS_BAR_GONE);
		setView(FishSurface.BUTTON_PLAY_VISIBLE);
	}
	
	/**
	 * Expects the surface to exist already, since it is dereferenced without a check.
	 */
	public void continuePlay()
	{
		m_fishSurface.continuePlay();
		setView(FishSurface.BUTTON_PLAY_GONE);
	}

	@Override
	public boolean isPlay()
	{
		if(m_fishSurface == null)
		{
			return false;
		}
		return m_fishSurface.isPlay();
	}


	@Override
	public boolean isAudio()
	{
		if(m_fishSurface == null)
		{
			return false;
		}
		return m_fishSurface.isAudio();
	}


	@Override
	public boolean openAudio()
	{
		if(m_fishSurface == null)
		{
			return false;
		}
		
		// The audio channel comes from the cached net info, which must have been set.
		return m_fishSurface.openAudio(m_stNetInfo.getCh());
	}
	
	public boolean openAudioEx(int s32AudioCh)
	{
		if(m_fishSurface == null)
		{
			return false;
		}
		
		return m_fishSurface.openAudioEx(m_stNetInfo.getCh(), s32AudioCh);
	}

	@Override
	public boolean closeAudio()
	{
		if(m_fishSurface == null)
		{
			return false;
		}
		
		return m_fishSurface.closeAudio(m_stNetInfo.getCh());
	}

	public boolean isPause()
	{
		if(m_fishSurface == null)
		{
			return false;
		}
		return m_fishSurface.isPause();
	}

	public void continueSubVideo()
	{
		setView(FishSurface.PROGRESS_BAR_VISIBLE);
		setView(FishSurface.BUTTON_PLAY_GONE);
		m_fishSurface.continueSubVideo();
	}

	public void pauseSubVideo()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.pauseSubVideo();
		}
	}
	
	/**
	 * Acts only while the surface is playing; it then restores the play button and the channel
	 * label.
	 */
	public void stopPlayReal()
	{
		if(m_fishSurface != null && m_fishSurface.isPlay())
		{
			//重置界面
			m_fishSurface.stopPlayReal();
			setView(FishSurface.PROGRESS_BAR_GONE);
			setView(FishSurface.BUTTON_PLAY_VISIBLE);
			setView(FishSurface.TEXT_SHOW_CH);
		}
	}
	
	public void setShowBorder(boolean bIsShowBorder)
	{
		m_bIsShowBorder = bIsShowBorder;
		if(bIsShowBorder)
		{
			setView(FishSurface.IMAGE_BOX_VISIBLE);
		}
		else
		{
			setView(FishSurface.IMAGE_BOX_GONE);
		}
	}
	
	public void setHidText()
	{
		setView(FishSurface.TEXT_SHOW_CLEAR);
	}

	public void setShowPlayButton(boolean bIsShow)
	{
		if(bIsShow)
		{
			setView(FishSurface.BUTTON_PLAY_VISIBLE);
		}
		else 
		{
			setView(FishSurface.BUTTON_PLAY_GONE);
		}
	}
	
	public boolean isShowBorder()
	{
		return m_bIsShowBorder;
	}
	

	@Override
	public int startRecordVideo()
	{
		if(m_fishSurface != null)
		{
			return m_fishSurface.startRecordVideo();
		}
		// -1 signals that there is no surface to record from.
		return -1;
	}
	

	@Override
	public void stopRecordVideo()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.stopRecordVideo();
		}
	}


	@Override
	public boolean isRecord()
	{
		if(m_fishSurface != null)
		{
			return m_fishSurface.isRecord();
		}
		return false;
	}


	@Override
	public void shotScreen()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.shotScreen();
		}
	}

	
	/**
	 * Expects the surface to exist; the UI messages are posted before the call.
	 */
	public void startDownLoadVideoFile(final int s32OffsetTime)
	{
		setView(FishSurface.TEXT_SHOW_CLEAR);
		setView(FishSurface.BUTTON_PLAY_GONE);
		
		m_fishSurface.startDownLoadVideoFile(s32OffsetTime);
	}
	
	public void startDownLoadCloudVideoFile(final int s32OffsetTime)
	{
		setView(FishSurface.TEXT_SHOW_CLEAR);
		setView(FishSurface.BUTTON_PLAY_GONE);
		
		if(m_fishSurface != null)
		{
			m_fishSurface.startDownLoadCloudVideoFile(s32OffsetTime);
		}
	}

	public void stopDownLoadVideoFile()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.stopDownLoadVideoFile();
		}
	}

	/**
	 * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers.
	 * For example, (0,0) and (3,4) give 5, which is below the 10 px zoom threshold used by the
	 * caller.
	 */
	private float getDistance(MotionEvent event)
	{
		float fX = event.getX(1) - event.getX(0);
		float fY = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(fX * fX + fY * fY);
	}
	
	// 取手势中心点
	public static PointF getMid(MotionEvent event)
	{
		// Midpoint of the first two pointers; for example, (0,0) and (100,50) give (50,25).
		float fX = (event.getX(1) + event.getX(0)) / 2;
		float fY = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(fX, fY);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The scale detector sees every event first, even before a surface exists, so pinch zoom
		// is handled in ScaleListener and not in the switch below.
		m_scaleDetector.onTouchEvent(event);
		if(m_fishSurface == null)
		{
			// With no surface yet, only taps and long presses matter; they reach the listener
			// through the gesture detector.
			return m_detector.onTouchEvent(event);
		}
		float fX = event.getX();
		float fY = event.getY();
		
		// Masking strips the pointer index, so a second finger going down or up matches
		// ACTION_POINTER_DOWN or ACTION_POINTER_UP.
		int s32Action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (s32Action)
		{
		case MotionEvent.ACTION_POINTER_DOWN:
			m_fPreDistance = getDistance(event);
			// Two fingers closer than 10 px, for example 5 px apart, leave the mode unchanged.
			if(m_fPreDistance > 10)
			{
				m_s32Mode = MODE_ZOOM;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			// In zoom mode the moves are consumed here, and the zoom itself comes from
			// ScaleListener. Returning true skips the gesture detector.
			if(m_s32Mode == MODE_ZOOM)
			{
				m_fDistance = getDistance(event);
				if(m_fDistance > 10)
				{
					m_pointMid = getMid(event);
				}
				return true;
			}
			else if(m_s32Mode == MODE_UNUSE)
			{
				break;
			}
			
			// The vertical and horizontal offsets from the last touch point are reused in
			// s32Action and s32OffsetX; any movement at all, even one pixel, switches the gesture
			// to drag mode.
			s32Action = (int) (m_fTouchDownY - fY);
			s32Action = Math.abs(s32Action);
			int s32OffsetX = (int) (m_fTouchDownX - fX);
			s32OffsetX = Math.abs(s32OffsetX);
			if(s32Action != 0 || s32OffsetX != 0)
			{
				m_s32Mode = MODE_DRAG;
			}
			
			if(m_s32Mode == MODE_DRAG)
			{
				m_fDx = fX - m_fTouchDownX;
				m_fDy = fY - m_fTouchDownY;
				m_fTouchDownX = fX;
				m_fTouchDownY = fY;
				LogUtil.d("m_fDx = " + m_fDx + ", m_fDy = " + m_fDy + ", m_fDxLast = " + m_fDxLast);
				// The horizontal branch wins only when |dx| > |dy|; a tie goes vertical. For
				// example, dx=30 and dy=5 rotate by +2.0. The rotate amount is always ±2.0,
				// whatever the speed.
				if(s32OffsetX > s32Action)
				{
					if(m_fDx > 10 || m_fDx < -10)
					{
						// Halving changes only the values kept for inertia: a 30 px move is stored
						// as 15, and a move within ±10 px is stored unchanged.
						m_fDx = m_fDx / 2;
					}
					
					// 水平拖动
					if(m_fDx > 0)
					{
						m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_ROTATE, 0, 2.0f);
					}
					else
					{
						m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_ROTATE, 0, -2.0f);
					}

					// Shifts the history so that m_fDxLastEx holds the delta from the move before
					// the last one.
					m_fDxLastEx = m_fDxLast;
					m_fDxLast = m_fDx;
				}
				else
				{
					// An upward move in circle view expands only when it covers at least 20 px in
					// one event. Outside circle view the raw dy is passed on as the move amount.
					if(m_fDy < 0)
					{
						if(m_fishSurface.isCircle())
						{
							if(m_fDy <= -20)
							{
								m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_EXPAND, 0, 0);
							}
						}
						else
						{
							m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_MOVE, 0, m_fDy);
						}
					}
					else if(m_fDy > 0)
					{
						if(m_fishSurface.isCircle())
						{
							// A downward move in circle view shrinks the picture and flags a
							// recovery on release.
							m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_SMALL, 0, 0);
							m_bIsRecover = true;
						}
						else 
						{
							m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_MOVE, 0, m_fDy);
						}
					}
				}
			}
			// Every move returns here without reaching the gesture detector, so onScroll never
			// sees drag moves.
			return true;
			
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers stops the multi-touch animation and ignores the remaining
			// finger's moves.
			m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_MULTI_STOP, 0, 0);
			m_s32Mode = MODE_UNUSE;
			return true;
			
			
		case MotionEvent.ACTION_UP:
			// A pending recovery takes precedence over inertia. A drag ends with a rotation of
			// m_fDxLastEx * 0.6, so -20 becomes -12. A touch with no movement stops the animation.
			if(m_bIsRecover)
			{
				if(m_fishSurface.isCircle())
				{
					m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_SMALL_RECOVER, 0, 0);
				}
			}
			else 
			{
				if(m_s32Mode == MODE_DRAG)
				{
					LogUtil.d("MODE_DRAG");
					m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_ROTATE_ING, 0, m_fDxLastEx * 0.6f);
					m_fDx = 0;
				}
				else if(m_s32Mode == MODE_NULL)
				{
					LogUtil.d("MODE_NULL");
					m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_STOP, 0, 0);
					m_fDx = 0;
				}
			}
			
			m_s32Mode = MODE_NULL;
			break;
			
		// Clears the history and flags of the previous gesture and anchors the deltas at the new
		// touch point.
		case MotionEvent.ACTION_DOWN:
			m_fDxLastEx = 0;
			m_fDxLast = 0;
			m_bIsRecover = false;
			m_s32Mode = MODE_NULL;
			m_fTouchDownX = fX;
			m_fTouchDownY = fY;
			break;
		}
		// ACTION_DOWN, ACTION_UP and pointer-down events reach the gesture detector, so
		// onSingleTapUp and onLongPress still fire.
		return m_detector.onTouchEvent(event);
	}

	/**
	 * Returning true on down lets the detector keep tracking the gesture, which single-tap and
	 * long-press detection need.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		// A long press and a single tap both report CMD_REMOTELY_CLICK, the same as the play
		// button's long click.
		if(m_onVideoListener != null)
		{
			m_onVideoListener.setOnClick(CMD_REMOTELY_CLICK, m_s32VideoListenerIndex);//调用回调函数
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		if(m_onVideoListener != null)
		{
			m_onVideoListener.setOnClick(CMD_REMOTELY_CLICK, m_s32VideoListenerIndex);//调用回调函数
		}
		return false;
	}
	

    /**
     * All view changes go through this handler, so callers on other threads, such as the timer
     * task and the surface callback, never touch views directly. The what codes are FishSurface's.
     */
    Handler m_handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			// Each direction code below makes exactly one arrow visible and hides the other three.
			case FishSurface.IMAGE_ALL_GONE:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;
				
			case FishSurface.IMAGE_LEFT_SHOW:
				m_ivLeft.setVisibility(View.VISIBLE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;
			case FishSurface.IMAGE_RIGHT_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.VISIBLE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;
			case FishSurface.IMAGE_TOP_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.VISIBLE);
				m_ivBottom.setVisibility(View.GONE);
				break;
			case FishSurface.IMAGE_BOTTOM_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.VISIBLE);
				break;
			// arg1 is shown as a percentage, and the start-time label and the time layout are
			// hidden.
			case FishSurface.DOWNLOAD_MODE:
				m_layoutTime.setVisibility(View.INVISIBLE);
				m_tvTimeStart.setVisibility(View.GONE);	
				m_tvTimeEnd.setText("  " + msg.arg1 + " %");
				m_seekBar.setProgress(0);
				m_textView.setText("");
				break;
				
			case FishSurface.VIDEO_NO_SOURCE:
				LogUtil.d("FishSurface.VIDEO_NO_SOURCE");
				// Removes every child of the real layout, the surface included, and shows the
				// placeholder background in its place.
				if(m_layoutReal != null)
				{
					m_layoutReal.removeAllViewsInLayout();
					m_layoutReal.setBackgroundResource(R.drawable.all_video);
				}
				
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.GONE);
				break;
				
			case FishSurface.PROGRESS_BAR_GONE:
				m_progressBar.setVisibility(View.GONE);
				break;
				
			case FishSurface.PROGRESS_BAR_VISIBLE:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
				
			case FishSurface.BUTTON_PLAY_GONE:
				m_btnPlay.setVisibility(View.GONE);
				break;
				
			case FishSurface.BUTTON_PLAY_VISIBLE:
				m_btnPlay.setVisibility(View.VISIBLE);
				break;
				
			case FishSurface.IMAGE_BOX_GONE:
				m_ivBox.setVisibility(View.GONE);
				break;
				
			case FishSurface.IMAGE_BOX_VISIBLE:
				m_ivBox.setVisibility(View.VISIBLE);
				break;
			case FishSurface.REMOTE_VIDEO_FINISH:	
				m_textView.setText(R.string.real_finish);
				break;
				
			// Runs on the handler's thread, so the surface is created and added there before the
			// sub stream starts.
			case PLAY_SUB:
				initSurface();
				m_fishSurface.startPlayReal();
				//准备播放
	            m_btnPlay.setVisibility(View.GONE);
	            m_progressBar.setVisibility(View.VISIBLE);
				break;
			
			case PLAY_MAIN:
				initSurface();
				m_fishSurface.startPlayRealMain();
	            m_btnPlay.setVisibility(View.GONE);
	            m_progressBar.setVisibility(View.VISIBLE);
				break;
				
			case FishSurface.TEXT_SHOW_SPEED:
				// arg1 is a whole number of KB/s, so a rate under 1 arrives as 0 and is shown as
				// "<1 KB/s".
				if(msg.arg1 == 0)
				{
					m_textView.setText("  <1 KB/s");
				}
				else
				{
					m_textView.setText("  " + msg.arg1 + " KB/s");
				}
				
				break;
			case FishSurface.TEXT_SHOW_TIME_START:
				// Splits seconds into h:m:s; for example, 3725 gives 01:02:05. Hours are not
				// wrapped, so 90000 shows 25:00:00.
				int s32Hour = msg.arg1 / 3600;
				int s32Man = (msg.arg1 - s32Hour * 3600) / 60;
				int s32Sec = msg.arg1 % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", s32Hour, s32Man, s32Sec));
				break;
				
			case FishSurface.TEXT_SHOW_TIME_END:
				int s32Hour2 = msg.arg1 / 3600;
				int s32Man2 = (msg.arg1 - s32Hour2 * 3600) / 60;
				int s32Sec2 = msg.arg1 % 60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", s32Hour2, s32Man2, s32Sec2));
				break;	
				
			case FishSurface.TEXT_SHOW_DOWNLOAD:
				// arg1 drives both the seek bar and the percentage text.
				m_layoutTime.setVisibility(View.VISIBLE);
				m_seekBar.setProgress(msg.arg1);
				m_textView.setText("");
				m_tvTimeEnd.setText("  " + msg.arg1 + " %");
				break;
				
			case FishSurface.SEEKBAR_SHOW_TIME_NOW:
				m_textView.setText("");
				m_seekBar.setProgress(msg.arg1);
				break;
				
			case FishSurface.PLAYFILE_MODE:
				m_layoutTime.setVisibility(View.VISIBLE);
				m_tvTimeStart.setVisibility(View.VISIBLE);
				m_tvTimeEnd.setText("00:00:00");
				m_seekBar.setProgress(0);
				m_textView.setText("");
				break;
				
			case FishSurface.TEXT_SHOW_CH:
				// Channel label uses the listener index plus one, so index 0 shows channel 1.
				m_textView.setText("  " + m_context.getString(R.string.setting_select_ch) + (m_s32VideoListenerIndex + 1));
				break;
				
			case FishSurface.TIME_SEC_NOW:
				int s32Hour3 = msg.arg1 / 3600;
				int s32Man3 = (msg.arg1 - s32Hour3 * 3600) / 60;
				int s32Sec3 = msg.arg1 % 60;
				m_textView.setVisibility(View.VISIBLE);
				m_textView.setText(String.format("%02d:%02d:%02d", s32Hour3, s32Man3, s32Sec3));
				break;
				
			case FishSurface.TEXT_SHOW_FINISH:
				m_textView.setText("Play Finish");
				break;
				
			case FishSurface.TEXT_SHOW_CLEAR:
				m_textView.setText("");
				break;
				
			case FishSurface.VIDEO_PLAYED:
				// 预览已出图像，若为预览启动则停止实时播放
				m_bIsPreViewFinished = true;
				if(m_bIsPreViewStart)
				{
					stopPlayReal();
					m_bIsPreViewStart = false;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts to the handler even when called on the UI thread, so the change is applied later.
	 * Messages are handled in the order posted.
	 */
	public void setView(int s32What)
	{
		Message message = m_handler.obtainMessage();
		message.what = s32What;
		message.sendToTarget();  //传递
	}
	
	/**
	 * arg1 carries the number for the codes that display a value.
	 */
	public void setView(int s32What, int s32Num)
	{
		Message message = m_handler.obtainMessage();
		message.what = s32What;
		message.arg1 = s32Num;
		message.sendToTarget();  //传递
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}

	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}
	
	/**
	 * Cancels any pending task and timer so that only one hide is ever pending. The new daemon
	 * timer runs the task once after s32Time milliseconds.
	 */
	private void setHiddenTime(int s32Time)
	{
		if(m_task != null)
		{
			m_task.cancel();
			m_task = null;
		}
		
		if(m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);
	}
	
	/**
	 * Runs on the timer's thread, so it posts the hide through setView instead of touching views,
	 * then drops both references.
	 */
	private class HiddenTask extends TimerTask
	{
		@Override
		public void run()
		{
			setView(FishSurface.IMAGE_ALL_GONE); // 隐藏方向箭头
			
			if(m_task != null)
			{
				m_task.cancel();
				m_task = null;
			}
			
			if(m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}
		}
	}

	@Override
	public void destroy()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.finalClose();
		}
	}

	/**
	 * Changes the views directly, unlike setPlayFileMode, which posts PLAYFILE_MODE for the same
	 * changes, so this must be called on the UI thread.
	 */
	public void setDownLoadMode()
	{
		m_layoutTime.setVisibility(View.VISIBLE);
		m_tvTimeStart.setVisibility(View.VISIBLE);
		m_tvTimeEnd.setText("00:00:00");
		m_seekBar.setProgress(0);
		m_textView.setText("");
	}
	
	public void setPlayFileMode()
	{
		setView(FishSurface.PLAYFILE_MODE);
	}

	public void setPtz(int s32Command)
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setPtz(s32Command);
		}
	}
	
	public void setPtzEx(int s32Command)
	{
		if(m_fishSurface != null)
		{
			// Uses the stored step, which is 1000 unless setPtzStep changed it.
			m_fishSurface.setPtzEx(s32Command, m_s32PtzStep);
		}
	}
	
	public void setPtzEx(int s32Command, int s32Step)
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setPtzEx(s32Command, s32Step);
		}
	}
	
	public void setPtzStep(int s32Step)
	{
		this.m_s32PtzStep = s32Step;
	}
	
	public int getPtzStep()
	{
		return m_s32PtzStep;
	}
	
	/**
	 * Expects the surface to exist, since it is dereferenced without a check.
	 */
	public boolean isFast()
	{
		return m_fishSurface.isFast();
	}

	public void setFast()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setFast();
		}
	}
	
	public void setNormal()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setNormal();
		}
	}

	@Override
	public void setPtzCtrl(boolean bIsFlag)
	{

	}

	public void startPlayback(String strFileName, int s32Offset)
	{
		// The progress bar and play button are updated even when no surface exists to play.
		setView(FishSurface.PROGRESS_BAR_VISIBLE);
		setView(FishSurface.BUTTON_PLAY_GONE);
		
		if(m_fishSurface != null)
		{
			m_fishSurface.startPlayback(strFileName, s32Offset);
		}
	}

	public void stopPlayback()
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.stopPlayback();
		}
		setView(FishSurface.BUTTON_PLAY_VISIBLE);
		setView(FishSurface.PROGRESS_BAR_GONE);
	}

	public void setSilent(boolean bIsSilent)
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.setSilent(bIsSilent);
		}
	}
	
	/**
	 * In circle view, spreading the fingers expands the picture and pinching is ignored. When
	 * first expanded, pinching, for example with factor 0.95, returns to the circle and spreading
	 * zooms. Otherwise the factor is passed on as the zoom amount.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{ 
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			if(m_fishSurface == null)
			{
				// Returning false leaves the event unhandled, so the detector keeps accumulating
				// the scale until a surface exists.
				return false;
			}
			if(m_fishSurface.isCircle())
			{
				if(detector.getScaleFactor() > 1)
				{
					// 圆视角下放大
					m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_EXPAND, 0, 0);
				}
			}
			else 
			{
				if(m_fishSurface.isFirstExpand())
				{
					if(detector.getScaleFactor() < 1.0)
					{
						// 首次展开状态下缩小
						m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_CIRCLE, 0, 0);
					}
					else 
					{
						m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_ZOOM, 0, detector.getScaleFactor());
					}
				}
				else 
				{
					m_fishSurface.processCmd(NetCore.NET_CORE_ANIM_ZOOM, 0, detector.getScaleFactor());
				}
			}
 
			// Returning true marks the event as handled, so the next factor is measured from this
			// event and not from the gesture start.
			return true;  
		}
	}   

	public boolean IsPreViewFinished()
	{
		return m_bIsPreViewFinished;
	}

	/**
	 * Creates the surface at most once, applies the cached net info and handles, fills the real
	 * layout with it, and routes its callbacks through setView.
	 */
	public void initSurface()
	{
		if(m_fishSurface == null)
		{
			m_fishSurface = new FishSurface(m_context);
			if(m_stNetInfo != null)
			{
				m_fishSurface.setNetInfo(m_stNetInfo);
			}
			
			m_fishSurface.setNetManage(m_s64NetManage);
			m_fishSurface.setNetManageAll(m_s64NetManageAll);
			m_layoutReal.addView(m_fishSurface, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			m_fishSurface.setICallBack(new ICallBack()
			{
				@Override
				public void onVideoCallBack(int s32What, int s32Num)
				{
					// Playback finishing also restores the play button and hides the progress bar.
					if(s32What == FishSurface.TEXT_SHOW_FINISH)
					{
						setView(s32What);
						setView(FishSurface.BUTTON_PLAY_VISIBLE);
						setView(FishSurface.PROGRESS_BAR_GONE);
					}
					
					// 带数值参数的消息
					if(s32What == FishSurface.TEXT_SHOW_SPEED
							|| s32What == FishSurface.TEXT_SHOW_DOWNLOAD
							|| s32What == FishSurface.TEXT_SHOW_TIME_START
							|| s32What == FishSurface.TEXT_SHOW_TIME_END
							|| s32What == FishSurface.TIME_SEC_NOW
							|| s32What == FishSurface.SEEKBAR_SHOW_TIME_NOW)
					{
						setView(s32What, s32Num);
					}
					else
					{
						setView(s32What);
					}
				}
			});
		}
	}

	/**
	 * Seconds of the day are split into h:m:s; for example, 45296 gives 12:34:56. Each value is a
	 * type prefix, then '|', then the value. The date and time are written
	 * year.month.day.hour.minute.second, with zero padding.
	 */
	public void setWaitReplayTime(short year, byte month, byte day, int s32TimeSec)
	{
		initSurface();
		if(m_fishSurface != null)
		{
	    	//跳转到特定时间点回放
			int s32Hour = s32TimeSec / 3600;
			int s32Minute = (s32TimeSec - s32Hour * 3600) / 60;
			int s32Second = s32TimeSec - (s32Hour * 3600) - (s32Minute * 60);
	    	
			HashMap<String,String> controlParams = new HashMap<String,String>();
			controlParams.put("Ctrl", "TYP,Open|" + 0);
			controlParams.put("RecordType", "TYP,ALL|" + 0);
			controlParams.put("DateTime", "DTA,19|" + String.format("%04d.%02d.%02d.%02d.%02d.%02d", year, month, day, s32Hour, s32Minute, s32Second));
	    	// The channel comes from the listener index, not from the cached net info.
	    	controlParams.put("Ch", "S32,0,65535|" + m_s32VideoListenerIndex);
	    	m_fishSurface.setWaitReplayTime(controlParams);
	    	m_btnPlay.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The close request is sent only when a surface exists, but the play button is shown in either
	 * case.
	 */
	@Override
	public void stopReplay()
	{
		//停止回放
    	HashMap<String,String> controlParams = new HashMap<String,String>();
		controlParams.put("Ctrl", "TYP,Close|" + 1);
    	controlParams.put("Ch", "S32,0,65535|" + m_s32VideoListenerIndex);
    	
    	if(m_fishSurface != null)
    	{
    		m_fishSurface.stopTimeBarReplay(controlParams);
    	}
    	
		setView(FishSurface.BUTTON_PLAY_VISIBLE);	
	}

	public void setReplay(boolean b)
	{
		this.m_bIsReplay = b;
	}
	
	public void setShowProgressBar(boolean b)
	{
		if(b)
		{
			setView(FishSurface.PROGRESS_BAR_VISIBLE);
		}
		else 
		{
			setView(FishSurface.PROGRESS_BAR_GONE);
		}
	}

	/**
	 * Cached so that initSurface can pass it to a surface created later; an existing surface is
	 * updated at once.
	 */
	public void setNetManage(long s64NetManage)
	{
		m_s64NetManage = s64NetManage;
		if(m_fishSurface != null)
		{
			m_fishSurface.setNetManage(s64NetManage);
		}
	}

	public void setNetManageAll(long s64NetManage)
	{
		m_s64NetManageAll = s64NetManage;
		if(m_fishSurface != null)
		{
			m_fishSurface.setNetManageAll(s64NetManage);
		}
	}
	
	public void processCmd(int s32Command, int s32Value, float f32Value)
	{
		if(m_fishSurface != null)
		{
			m_fishSurface.processCmd(s32Command, s32Value, f32Value);
		}
	}

	/**
	 * Same split of seconds as the other overload, but the fields are encoded with XmlDevice into
	 * a StartDevReplay request, and SecLen carries the full seconds of the day.
	 */
	public void setWaitReplayTime(String strDevId, int s32Ch, int s32Type, short year, byte month, byte day, int s32TimeSec, int s32IsNew)
	{
		initSurface();
		if(m_fishSurface != null)
		{
	    	//跳转到特定时间点回放
			int s32Hour = s32TimeSec / 3600;
			int s32Minute = (s32TimeSec - s32Hour * 3600) / 60;
			int s32Second = s32TimeSec - (s32Hour * 3600) - (s32Minute * 60);
	    	
			HashMap<String,String> controlParams = new HashMap<String,String>();
			controlParams.put("DevId", XmlDevice.setStrValue(strDevId));
			controlParams.put("Channel", XmlDevice.setS32Value(s32Ch));
			controlParams.put("Year", XmlDevice.setS32Value(year));
			controlParams.put("Month", XmlDevice.setS32Value(month));
			controlParams.put("Day", XmlDevice.setS32Value(day));
			controlParams.put("Hour", XmlDevice.setS32Value(s32Hour));
			controlParams.put("Min", XmlDevice.setS32Value(s32Minute));
			controlParams.put("Sec", XmlDevice.setS32Value(s32Second));
			controlParams.put("SecLen", XmlDevice.setS32Value(s32TimeSec));
			controlParams.put("RecordType", XmlDevice.setS32Value(s32Type));
			controlParams.put("New", XmlDevice.setS32Value(s32IsNew));
			
	    	byte[] buf = XmlDevice.setSimplePara("Pat", "StartDevReplay", controlParams);
	    	m_fishSurface.setWaitReplayTime(buf);
	    	m_btnPlay.setVisibility(View.GONE);
		}
	}
}
