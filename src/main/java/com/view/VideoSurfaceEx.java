/*
 * Wraps a native video player handle from NetCore in an OpenGL ES 2 surface view. The constructor
 * opens and configures the handle and makes the view its own renderer, so the GL thread's create,
 * resize and draw callbacks are forwarded to the native side. Playback, audio, recording,
 * snapshot, PTZ and zoom requests from the UI are passed through with the handle. Event types
 * reaching VPCallBack are remapped to numeric codes for a VideoBaseView.ICallBack listener. The
 * handle field is the shared state: destroy zeroes it and closes the old handle on a worker
 * thread, after which most methods become no-ops or return false.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoSurfaceEx extends GLSurfaceView implements GLSurfaceView.Renderer
{
    /**
     * Native player handle; 0 means there is no usable handle, and most methods test for 0 before
     * calling NetCore. Volatile so that destroy's reset to 0 is seen by both the GL thread and the
     * UI thread.
     */
    private volatile long				m_s64VideoPlayer;
    /**
     * Listener for remapped player events; while it is null, VPCallBack drops every event.
     */
    private VideoBaseView.ICallBack 	m_iCallBack;
    
    public VideoSurfaceEx(Context context) 
    {
        super(context);

        m_s64VideoPlayer=NetCore.VEOpenHandle();
		NetCore.VESetNsx(m_s64VideoPlayer, true);
		// The per-device preferences are read only here, so a later change to decode mode or video
		// adapter applies only to views built afterwards. Hardware decoding is on only when the
		// stored decode mode equals 1.
		NetCore.VESetHardDecode(m_s64VideoPlayer, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId())==1);
		NetCore.VESetSurfaceNormal(m_s64VideoPlayer, SharedPreferencesUtil.getVideoAdapter(MaApplication.getCtrlDevId()));
		// Passes this view to the player as its callback object; VPCallBack is the public method
		// here that takes an event type, an int argument and a byte array.
		NetCore.VESetCallBack(m_s64VideoPlayer,this);
		
		// ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil. GLSurfaceView
		// requires the client version and config chooser to be set before setRenderer, and
		// setRenderMode after it, so this order must be kept.
		this.setEGLContextClientVersion(2);
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.setRenderer(this);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// In this mode a frame is drawn only after requestRender, which refresh and the
		// VIDEO_PLAYING event issue.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }
    
	/**
	 * Runs on the GL thread and shares the view's lock with destroy, so it sees either the live
	 * handle or 0, never a handle that is already being closed.
	 */
	public synchronized void onDrawFrame(GL10 gl) 
	{
		if(m_s64VideoPlayer!=0)
			NetCore.VEOnNdkDrawFrame(m_s64VideoPlayer);		
	}

	public synchronized void onSurfaceChanged(GL10 gl, int s32Width, int s32Height) 
	{
		if(m_s64VideoPlayer!=0)
			NetCore.VEOnNdkSurfaceChanged(m_s64VideoPlayer, s32Width, s32Height);	
	}

	/**
	 * GLSurfaceView calls this again whenever the EGL context is recreated, not only once.
	 */
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		if(m_s64VideoPlayer!=0)
			NetCore.VEOnNdkSurfaceCreated(m_s64VideoPlayer);		
	}
    
	public void setICallBack(VideoBaseView.ICallBack iCallBack)
	{
		m_iCallBack=iCallBack;
	}
	
	/**
	 * Serializes the structure and sends the bytes with their count. An IOException is only
	 * printed, and nothing is sent in that case.
	 */
	public void setNetInfo(StructNetInfo stNetInfo)
	{
		try 
		{
			ByteArrayOutputStream byteOut=stNetInfo.getByteArrayOutputStream();
			if(m_s64VideoPlayer!=0)
				NetCore.VESetNetInfo(m_s64VideoPlayer, byteOut.toByteArray(), byteOut.size());			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setNetManage(long s64NetManage)
	{
		NetCore.VESetNetManage(m_s64VideoPlayer, s64NetManage);
	}

	public void setNetManageAll(long s64NetManageAll)
	{
		NetCore.VESetNetManageAll(m_s64VideoPlayer, s64NetManageAll);
	}

	/**
	 * Returns false without a handle; openAudio and closeAudio rely on this as their first gate.
	 */
	public boolean isPlay()
	{
		if(m_s64VideoPlayer==0)
			return false;

		return NetCore.VEIsPlay(m_s64VideoPlayer);	
	}

	public boolean isAudio()
	{
		if(m_s64VideoPlayer==0)
			return false;

		return NetCore.VEIsAudio(m_s64VideoPlayer);	
	}
	
	public boolean isRecord()
	{
		if(m_s64VideoPlayer==0)
			return false;

		return NetCore.VEIsRecord(m_s64VideoPlayer);	
	}
	
	public void refresh()
	{
		requestRender();
	}
	
	/**
	 * Listener codes: wait 0, playing 1 with the argument, time start 3, time end 4, current time
	 * 6, file end 7. Other types and the byte array are ignored.
	 */
	public void VPCallBack(int s32Type, int s32Arg, byte[] u8Arg)
	{
		if(m_iCallBack==null)
			return;
		
		switch(s32Type)
		{
			case NetCore.VIDEO_WAIT:
				m_iCallBack.onVideoCallBack(0,0);
				break;
				
			case NetCore.VIDEO_PLAYING:
				m_iCallBack.onVideoCallBack(1,s32Arg);
				// Needed because the view renders only when dirty; with no listener this redraw is
				// skipped too, since the method returns early.
				requestRender();
				break;

			case NetCore.VIDEO_TIME_START:
				m_iCallBack.onVideoCallBack(3, s32Arg);
				break;

			case NetCore.VIDEO_TIME_END:
				m_iCallBack.onVideoCallBack(4, s32Arg);
				break;
				
			case NetCore.VIDEO_TIME_NOW:
				m_iCallBack.onVideoCallBack(6, s32Arg);
				break;	

			case NetCore.VIDEO_FILE_END:
				m_iCallBack.onVideoCallBack(7, 0);
				break;
		}
	}
	
	public void startPlayReal()
	{
		if(m_s64VideoPlayer!=0)
			NetCore.VEStartPlayReal(m_s64VideoPlayer);
	}
	
	public void startPlayRealMain()
	{
		if(m_s64VideoPlayer!=0)
			NetCore.VEStartPlayRealMain(m_s64VideoPlayer);
	}
	
	public void stopPlayReal()
	{		
		if(m_s64VideoPlayer!=0)
			NetCore.VEStopPlayReal(m_s64VideoPlayer);
	}
	
    /**
     * Returns true only when it sends the start request, which needs playback on and audio off;
     * otherwise it returns false and sends nothing.
     */
    public boolean openAudio()
    {
    	//判断播放状态
		if(!isPlay())
			return false;
    	
    	//判断是否开启音频
		if(isAudio())
			return false;
		
    	//开启音频
		if(m_s64VideoPlayer!=0)
			NetCore.VEStartAudio(m_s64VideoPlayer);

		return true;
    }
    
    /**
     * Same gating as openAudio, reversed: true only when playback is on and audio was on, so a
     * stop request went out.
     */
    public boolean closeAudio()
    {
    	//判断播放状态
		if(!isPlay())
			return false;
		
    	//判断是否开启音频
		if(!isAudio())
			return false;
    	
    	//关闭音频
		if(m_s64VideoPlayer!=0)
			NetCore.VEStopAudio(m_s64VideoPlayer);

		return true;
    }

    public void shotScreen()
    {
    	if(m_s64VideoPlayer!=0)
    	{
    		// A native result of 0 counts as success; any other result, or having no handle, shows
    		// the failure tip.
    		if(NetCore.VEShotScreenJpeg(m_s64VideoPlayer, FileUtil.getPicPath())==0)
    			ToastUtil.showTips(R.string.video_shot_screen_success);
    		else
    			ToastUtil.showTips(R.string.video_shot_screen_fail);		
    	}
    	else
    	{
			ToastUtil.showTips(R.string.video_shot_screen_fail);		
    	}
    }
	
	
    public void startRecord()
    {
    	if(m_s64VideoPlayer!=0)
    		NetCore.VEStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
    }
    
    public void stopRecord()
    {
    	if(m_s64VideoPlayer!=0)
    		NetCore.VEStopRecordVideo(m_s64VideoPlayer);
    }
    

    public void setWaitReplayTime(byte[] searchRecordBytes)
    {
    	// Sends the search-record bytes with their full length to start playback of that
    	// recording.
    	if(m_s64VideoPlayer!=0)
    		NetCore.VEReqXmlStartPlayback(m_s64VideoPlayer, searchRecordBytes, searchRecordBytes.length);
    }
    
    public void pausePlayback()
    {
    	if(m_s64VideoPlayer!=0)
    		NetCore.VEReqXmlPausePlayback(m_s64VideoPlayer);
    }
    
    
    public void stopPlayback()
    {
    	// The stop request carries no payload: a null array and length 0.
    	if(m_s64VideoPlayer!=0)
    		NetCore.VEReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
    }
    
    public void startPlayLocalFile(String strFilePath)
    {
    	if(m_s64VideoPlayer!=0)
    		NetCore.VEStartPlayLocalFile(m_s64VideoPlayer, strFilePath);
    }
    
    public void stopPlayLocalFile()
    {
    	if(m_s64VideoPlayer!=0)
    		NetCore.VEStopPlayLocalFile(m_s64VideoPlayer);
    }
    
    /**
     * Synchronized on the view, so it cannot interleave with destroy or the GL callbacks.
     */
    public synchronized void setPtz(int s32Command)
    {
    	if(m_s64VideoPlayer!=0)
    		NetCore.VESetPtz(m_s64VideoPlayer, s32Command);
    }
    
    public void setPtzEx(int s32Command, int s32Mode)
    {
    	if(m_s64VideoPlayer!=0)
    		NetCore.VESetPtzEx(m_s64VideoPlayer, s32Command, s32Mode);
    }
    
    public synchronized boolean isP2p()
    {
    	if(m_s64VideoPlayer!=0)
    		return NetCore.VEIsP2p(m_s64VideoPlayer);
    	else
    		return false;
    }
    
    /**
     * The handle is closed on a new thread so the caller never waits on VECloseHandle. The field
     * is zeroed inside the same lock, so later calls skip NetCore, and a second destroy finds 0
     * and does nothing.
     */
    public synchronized void destroy()
    {
    	if(m_s64VideoPlayer!=0)
    		new ThreadDestroy(m_s64VideoPlayer).start();

    	m_s64VideoPlayer=0;
    }
    
    public void setZoom(float scale)
    {
    	if(m_s64VideoPlayer!=0)
    		NetCore.VEZoom(m_s64VideoPlayer,scale);
    }
    
    public void setMove(float x,float y)
    {
    	if(m_s64VideoPlayer!=0)
    	{
    		NetCore.VEMove(m_s64VideoPlayer,x,y);
    	}
    }
    
	public void setVideoType(int type)
	{
		if(m_s64VideoPlayer!=0)
			NetCore.VESetVideoType(m_s64VideoPlayer,type);
	}
	
	/**
	 * Keeps its own copy of the handle value, so the close still targets the old handle after the
	 * view's field is reset to 0.
	 */
	class ThreadDestroy extends Thread 
	{
		long m_s64NetManageBase;
		
		ThreadDestroy(long s64NetManageBase)
		{
			m_s64NetManageBase=s64NetManageBase;
		}
		
		public void run() 
		{
			NetCore.VECloseHandle(m_s64NetManageBase);
		} 
	}
}
