/*
 * Shows a native video player's output in an OpenGL ES 2 surface and turns touch gestures into
 * animation commands for that player. Every call goes through a long handle from NetCore that the
 * constructor opens and finalClose releases; a handle of 0 means closed, and each later call
 * checks for it. The player asks for redraws through VPCallBack, and onDrawFrame hands each frame
 * to native code. onTouchEvent tracks a small mode machine (none, drag, zoom, unused) so that
 * drags rotate or move the view, while two-finger scales go to ScaleListener.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.seldeto.api.NetCore;
import com.tech.util.LogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScreenShow extends GLSurfaceView implements GLSurfaceView.Renderer, GestureDetector.OnGestureListener {

	public static final int PROGRESS_BAR_GONE = 1;
	public static final int PROGRESS_BAR_VISIBLE = 2;
	public static final int BUTTON_PLAY_GONE = 3;
	public static final int BUTTON_PLAY_VISIBLE = 4;
	public static final int IMAGE_BOX_GONE = 5;
	public static final int IMAGE_BOX_VISIBLE = 6;
	public static final int INIT_SURFACE = 7;
	public static final int DOWNLOAD_MODE = 8;
	public static final int PLAYFILE_MODE = 9;
	public static final int TEXT_SHOW_SPEED = 10;
	public static final int TEXT_SHOW_CH = 11;
	public static final int TEXT_SHOW_FINISH = 12;
	public static final int TEXT_SHOW_CLEAR = 13;
	public static final int TEXT_SHOW_DOWNLOAD = 14;
	public static final int TEXT_SHOW_TIME_START = 15;
	public static final int TEXT_SHOW_TIME_END = 16;
	public static final int SEEKBAR_SHOW_TIME_NOW = 17;
	public static final int REMOTE_VIDEO_FINISH = 18;
	public final static int IMAGE_GONE = 19;
	public final static int IMAGE_ALL_GONE = 20;
	public final static int IMAGE_LEFT_SHOW = 21;
	public final static int IMAGE_RIGHT_SHOW = 22;
	public final static int IMAGE_TOP_SHOW = 23;
	public final static int IMAGE_BOTTOM_SHOW = 24;
	public final static int VIDEO_PLAYED = 25;
	public final static int VIDEO_NO_SOURCE = 26;
	public final static int TIME_SEC_NOW = 27;
	
	public static final int  MAX_PTZ_STEP			= 5000;			//最大ptz步长
	
    /**
     * Stored by setICallBack; nothing else in this class reads it.
     */
    private VideoBaseView.ICallBack		m_iCallBack;
	/**
	 * Native player handle; finalClose sets it to 0 before closing, so every guarded call after
	 * that does nothing.
	 */
	private long						m_s64VideoPlayer;
	/**
	 * Held by onDrawFrame on the GL thread and by ThreadDestroy, so the handle is never closed
	 * while a frame is being drawn.
	 */
	private final Object				m_drawLock = new Object();
	private  ScaleGestureDetector 		m_scaleDetector;
	private static final int MODE_NULL = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private static final int MODE_UNUSE = 3;
	/**
	 * Reset to MODE_NULL on each first touch. MOVE switches it to MODE_DRAG, a second finger more
	 * than 10 px away switches it to MODE_ZOOM, and a lifted second finger sets MODE_UNUSE until
	 * the next first touch.
	 */
	private int  m_s32Mode = MODE_NULL;
	private GestureDetector m_detector;
	/**
	 * Set to true on the first VIDEO_PLAYING event and never cleared.
	 */
	private boolean m_bIsPrePlayed;
	private float m_fTouchDownX;
	private float m_fTouchDownY;
	private float m_fDx;
	private float m_fDy;
	/**
	 * m_fDxLast and m_fDxLastEx keep the last two horizontal steps; on release after a drag, the
	 * older one times 0.6 becomes the spin speed. Example: steps 8 then 14 (halved to 7) leave
	 * m_fDxLastEx at 8, so 4.8 is sent.
	 */
	private float m_fDxLast;
	private float m_fDxLastEx;
	/**
	 * Set when a downward drag shrinks the circle view; on release it makes the view recover
	 * instead of stopping or spinning.
	 */
	private boolean m_bIsRecover = false;
	private float m_fPreDistance;				//手指两两之间的距离
	private float m_fDistance;					//手指放缩时距离
	private PointF m_pointMid;					//两个手指中点的位置
	
	public ScreenShow(Context context) 
	{
		super(context);
		// The handle must be opened and given this object for callbacks before the GL setup below
		// uses it.
		m_s64VideoPlayer = NetCore.SSOpenHandle();
		NetCore.SSSetCallBack(m_s64VideoPlayer, this);
		// GLSurfaceView needs the client version and config chooser before setRenderer, and the
		// render mode after it. The config asks for 8-bit RGBA, a 16-bit depth buffer and no
		// stencil.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// Frames are drawn only on requestRender, which refresh and VPCallBack call.
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		NetCore.SSStartPlay(m_s64VideoPlayer);
		m_scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		m_detector = new GestureDetector(context, this);
	}
	
	/**
	 * Sends the three starting values as separate commands on channel 0, with the value in the
	 * float argument.
	 */
	public void initPositionAndRotate(float fCircle, float fPosition, float fRotate) {
		if (m_s64VideoPlayer != 0) {
			NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_INIT_CIRCLE, 0, fCircle);
			NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_INIT_POSITION, 0, fPosition);
			NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_INIT_ROTATE, 0, fRotate);
		}
	}
	
	public void initMode(int s32Mode) {
		if (m_s64VideoPlayer != 0) {
			NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_INIT_MODE, s32Mode, 0);
		}
	}

	
	public long getHandle() {
		return m_s64VideoPlayer;
	}
	
	public void setICallBack(VideoBaseView.ICallBack piCallBack) {
		m_iCallBack = piCallBack;
	}

	public void refresh() {
		requestRender();
	}
	
	/**
	 * Of all the event codes, only VIDEO_PLAYING and NET_CORE_CALLBACK_REFRESH do anything: each
	 * asks for a redraw, because the view draws only on request.
	 */
	public void VPCallBack(int s32Type, int s32Arg) {
		switch (s32Type) {
			case NetCore.VIDEO_WAIT: 
				break;
				
			case NetCore.VIDEO_PLAYING: 
				requestRender();
                if (!m_bIsPrePlayed) {
                    m_bIsPrePlayed = true;
                }
				
				break;
				
			case 2: 
				break;
				
			case NetCore.VIDEO_TIME_START: 
				break;
			case NetCore.VIDEO_TIME_END: 
				break;
			case NetCore.VIDEO_TIME_NOW: 
                break;
			case NetCore.VIDEO_FILE_END: 
				break;
				
			case NetCore.NET_CORE_CALLBACK_REFRESH: 
				requestRender();
			break;
			
			default:
				break;
		}

	}
	
	/**
	 * Clears the field before closing, so draw and command calls made from now on skip the player.
	 * Closing runs on its own thread, which waits for any frame in progress. A second call finds 0
	 * and does nothing.
	 */
	public void finalClose() {
        long s64VideoPlayer = m_s64VideoPlayer;
        m_s64VideoPlayer = 0;
        if (s64VideoPlayer != 0) {
            new ThreadDestroy(s64VideoPlayer).start();
        }
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
        synchronized (m_drawLock) {
            // The handle is read once inside the lock, so a finalClose running at the same time
            // cannot swap it out partway through.
            long s64VideoPlayer = m_s64VideoPlayer;
            if (s64VideoPlayer != 0)
                NetCore.SSOnNdkDrawFrame(s64VideoPlayer);
        }
	}

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (m_s64VideoPlayer != 0)
            NetCore.SSOnNdkSurfaceChanged(m_s64VideoPlayer, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (m_s64VideoPlayer != 0)
            NetCore.SSOnNdkSurfaceCreatedFishEye(m_s64VideoPlayer);
    }

    /**
     * Keeps its own copy of the handle, since the field is already 0 by the time this runs.
     */
    class ThreadDestroy extends Thread {
    	long m_s64Handle;
    	ThreadDestroy(long s64VideoPlayer) {
    		m_s64Handle = s64VideoPlayer;
    	}
    	
    	@Override
    	public void run() {
            synchronized (m_drawLock) {
                if (m_s64Handle != 0)
                    NetCore.SSCloseHandle(m_s64Handle);
            }
    	}
    	
    }
    
	public void processCmd(int s32Cmd, int s32Chn, float fStep) {
		if (m_s64VideoPlayer != 0) {
			NetCore.SSProcessCmd(m_s64VideoPlayer, s32Cmd, s32Chn, fStep);
		}
	}
	
	/**
	 * Returns false once the handle is closed.
	 */
	public boolean isCircle() {
		if (m_s64VideoPlayer != 0) {
			return NetCore.SSIsCircle(m_s64VideoPlayer);
		}
		return false;
	}
	
	public boolean isFirstExpand() {
		if (m_s64VideoPlayer != 0) {
			return NetCore.SSIsFirstExpand(m_s64VideoPlayer);
		}
		return false;
	}
	
	/**
	 * Needs at least two pointers and uses pointer indexes 0 and 1. Example: (0,0) and (30,40)
	 * give 50.
	 */
	private float getDistance(MotionEvent event){
	    float x = event.getX(1) - event.getX(0);
	    float y = event.getY(1) - event.getY(0);
	    return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Midpoint of pointers 0 and 1; needs two pointers, like getDistance.
	 */
	public static PointF getMid(MotionEvent event){
	    float x=(event.getX(1)+event.getX(0))/2;
	    float y=(event.getY(1)+event.getY(0))/2;
	    return new PointF(x,y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the scale detector first, so ScaleListener sees pinches whatever the
		// mode is.
		m_scaleDetector.onTouchEvent(event);
		// These are the coordinates of the first pointer.
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: 
				// A new gesture clears the spin history, the recover flag and the mode, and sets
				// the reference point for the drag steps.
				m_fDxLastEx = 0.0f;
				m_fDxLast = 0.0f;
				m_bIsRecover = false;
				m_s32Mode = MODE_NULL;
				m_fTouchDownX = x;
				m_fTouchDownY = y;
				
				break;
				
			case MotionEvent.ACTION_UP: 
				// After a circle shrink, the release asks only for recovery, and no spin or stop
				// is sent.
				if (m_bIsRecover) {
					if (m_s64VideoPlayer != 0 && NetCore.SSIsCircle(m_s64VideoPlayer)) {
						NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_SMALL_RECOVER, 0, 0.0f);
					}
				}
				else {
					if (m_s32Mode == MODE_DRAG) {
						
						LogUtil.d("MODE_DRAG");
						if (m_s64VideoPlayer != 0) {
							NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_ROTATE_ING, 0, m_fDxLastEx * 0.6f );
						}
						m_fDx = 0.0f;
					} else if (m_s32Mode == MODE_NULL) {

						LogUtil.d("MODE_NULL");
						if (m_s64VideoPlayer != 0) {
							NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_STOP, 0, 0.0f);
						}
						m_fDx = 0.0f;
					}	
	
				}

				// Resets the mode so the next gesture starts fresh.
				m_s32Mode = MODE_NULL;
				
				break;
				
			case MotionEvent.ACTION_POINTER_UP: 
				{
					LogUtil.d("ACTION_POINTER_UP");
					if (m_s64VideoPlayer != 0) {
						NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_MULTI_STOP, 0, 0.0f);
					}
					m_s32Mode = MODE_UNUSE;
					
				}
				// Returns without passing the event to the gesture detector. MODE_UNUSE makes
				// later MOVE events do nothing until the next first touch.
				return true;
				
			case MotionEvent.ACTION_POINTER_DOWN:

				m_fPreDistance = getDistance(event);
		        // Fingers 10 px apart or less leave the mode as it is, so the gesture can still
		        // count as a drag.
		        if(m_fPreDistance > 10f) m_s32Mode = MODE_ZOOM;
				break;
				
			case MotionEvent.ACTION_MOVE: 	
				// Only the distance and midpoint are updated here; the zoom command itself comes
				// from ScaleListener.
				if (m_s32Mode == MODE_ZOOM) {

					m_fDistance=getDistance(event);
					if(m_fDistance > 10f) m_pointMid=getMid(event);
					
					return true;
				}
				else if (m_s32Mode != MODE_UNUSE) {

			        // Measured from the last handled point, not the first touch, because the drag
			        // branch moves the reference point each step.
			        float dx = x - m_fTouchDownX;
			        float dy = y - m_fTouchDownY;
			        float tmpx = dx < 0 ? -dx : dx;
			        float tmpy = dy < 0 ? -dy : dy;
			        int sx = (int)tmpx;
			        int sy = (int)tmpy;
			        // A move of at least one whole pixel on either axis counts as a drag.
			        if (sy != 0 || sx != 0) {
			        	  m_s32Mode = MODE_DRAG;
			        }

			        if (m_s32Mode == MODE_DRAG) {


						m_fDx = x - m_fTouchDownX;
						m_fDy = y - m_fTouchDownY;
						m_fTouchDownX = x;
						m_fTouchDownY = y;
						
						

						
						// A mostly horizontal step rotates. Steps larger than 10 px are halved for
						// the spin history, but the rotate command always carries a fixed 2 or -2
						// by direction. Example: 14 px right stores 7 and sends 2.0.
						if (sx > sy) {
							
							if (m_fDx > 10 || m_fDx < -10){

								m_fDx = m_fDx / 2;
							}
							if (m_s64VideoPlayer != 0) {
								if(m_fDx>0){
									NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_ROTATE, 0, 2.0f);
								}
								else {
									NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_ROTATE, 0, -2.0f);
								}

							}
							m_fDxLastEx = m_fDxLast;
							m_fDxLast = m_fDx;
		
						} else {
							// Upward drag: a circle view expands only on a step of at least 20 px;
							// any other view moves by the raw step.
							if (dy < 0) {

								if (m_s64VideoPlayer != 0) {
									if (NetCore.SSIsCircle(m_s64VideoPlayer)) {
										if (m_fDy <= -20) {
											NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_EXPAND, 0, 0.0f);
										}									
									}
									else {
			
										NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_MOVE, 0, m_fDy);
									}
								}
								
							}
							else if (dy > 0) {


								// Downward drag: a circle view shrinks and marks the gesture for
								// recovery on release; any other view moves by the step.
								if (m_s64VideoPlayer != 0) {
									if (NetCore.SSIsCircle(m_s64VideoPlayer)) {
										NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_SMALL, 0, 0.0f);
										m_bIsRecover = true;
									}
									else {
										NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_MOVE, 0, m_fDy);
									}
								}
							}
						}
			        }
					
					return true;
				}
				
				break;
		}
		// DOWN, UP, POINTER_DOWN and MOVE in MODE_UNUSE get here; the detector's onDown returns
		// true, so the view keeps getting the rest of the gesture.
		return m_detector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning true claims the gesture, so the view receives the MOVE and UP events that
		// follow.
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e)
	{
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
    /**
     * Factors above 1 mean fingers spreading, below 1 pinching. A circle view only expands. A view
     * in its first expanded state goes back to the circle on a pinch and zooms on a spread. Any
     * other view zooms by the factor.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	if (m_s64VideoPlayer != 0) {           
            	if (NetCore.SSIsCircle(m_s64VideoPlayer)) {
            		if (detector.getScaleFactor() > 1.0f) {
	                    NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_EXPAND, 0, 0.0f);
            		}
            	}
            	else if (NetCore.SSIsFirstExpand(m_s64VideoPlayer)) {
            		if (detector.getScaleFactor() < 1.0) {
	                    NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_CIRCLE, 0, 0.0f); 
            		}
            		else if (detector.getScaleFactor() > 1.0) {
	                   NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_ZOOM, 0, detector.getScaleFactor()); 
            		}	
            	}	
            	else{

                   NetCore.SSProcessCmd(m_s64VideoPlayer, NetCore.NET_CORE_ANIM_ZOOM, 0, detector.getScaleFactor());
            	}
        	}  		
            
            // Returning true makes the detector measure the next factor from this event, so each
            // factor is the change since the last call.
            return true;
        }
    }
}
