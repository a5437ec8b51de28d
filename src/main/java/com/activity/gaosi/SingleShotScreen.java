/*
 * Takes one still frame from a network video channel and keeps it as the channel's picture. The
 * constructor opens a player handle, registers this object for native callbacks and starts with a
 * default background image. setChInfo passes the channel's network info to the player and loads a
 * saved picture if one exists. play starts live playback only when no picture is saved or refresh
 * was called, and a timer stops it after five seconds. When the player reports playing, VPCallBack
 * copies the frame into a bitmap, stops playback, saves the picture and sends an empty message to
 * the handler.
 */
package com.activity.gaosi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.dravilia.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class SingleShotScreen {

	public SingleShotScreen(){
		m_s64Player = NetCore.VPOpenHandle(5);
		NetCore.VPSetCallBack(m_s64Player, this);
		Resources r = MaApplication.getContext().getResources();
		m_bmpImage = BitmapFactory.decodeResource(r, R.drawable.video_default_bg);
	}
	
	public void setChInfo(StructChInfo structChInfo){
		this.m_stChInfo = structChInfo;
		try {
			ByteArrayOutputStream byteArrayOutputStream = m_stChInfo.getNetInfo().getByteArrayOutputStream();
			NetCore.VPSetNetInfo(m_s64Player, byteArrayOutputStream.toByteArray(), byteArrayOutputStream.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The picture path is the camera picture folder, the channel id and the channel number, so
		// id "A1" and channel 2 give ".../A1_2.jpg".
		m_strFithPath = m_strCameraPicPath+"/"+m_stChInfo.getNetInfo().getId()+String.format("_%d.jpg", m_stChInfo.getNetInfo().getCh());
		File file = new File(m_strFithPath);
		if(file.exists()){
			m_bmpImage = BitmapFactory.decodeFile(m_strFithPath);
			// A saved picture exists, so play does nothing until refresh sets the flag again.
			m_bIsFirst = false;
		}
	}
	
	public StructChInfo getChInfo(){
		return m_stChInfo;
	}
	
	public void setHandler(Handler handler){
		this.m_handler = handler;
	}
	
	public void setStatus(String strStatus){
		m_strStatus = strStatus;
	}
	
	public String getStatus(){
		return m_strStatus;
	}
	
	public Bitmap getBitmap(){
		return m_bmpImage;
	}

	public void play(){
		// The flag is cleared even when the player is already playing, so repeated calls do not
		// start it again.
		if(this.m_bIsFirst){
			if(!NetCore.VPIsPlay(m_s64Player)){
				NetCore.VPStartPlayReal(this.m_s64Player);
				m_taskStop = new TaskStop();
				m_timer = new Timer(true);
				// If no frame arrives, playback stops after 5000 ms; the daemon timer does not
				// keep the process alive.
				m_timer.schedule(m_taskStop, 5000);
			}
			m_bIsFirst = false;
		}
	}
	
	public void refresh(){
		m_bIsFirst = true;
		play();
	}
	
	public void VPCallBack(int s32Type, int s32Arg){
		// type 1: a frame is available for the snapshot
		if(s32Type == NetCore.VIDEO_PLAYING){
			int s32Width = NetCore.VPGetWidth(m_s64Player);
			int s32Height = NetCore.VPGetHeight(m_s64Player);
			m_bmpImage = Bitmap.createBitmap(s32Width, s32Height, Bitmap.Config.ARGB_8888);
			// Each ARGB_8888 pixel takes 4 bytes, so a 640x480 frame needs 1,228,800 bytes, which
			// is the size copyPixelsFromBuffer reads for that bitmap.
			byte[] buf = new byte[s32Width*s32Height*4];
			int s32Length = s32Width*s32Height*4;
			NetCore.VPGetShotScreenBgr(m_s64Player, buf, s32Length);
			ByteBuffer b = ByteBuffer.wrap(buf);
			m_bmpImage.copyPixelsFromBuffer(b);
			// One frame is enough, so live playback stops as soon as it has been copied.
			NetCore.VPStopPlayReal(m_s64Player);
			saveImage(m_bmpImage);
			if(m_handler != null){
				Message msg = new Message();
				// The message carries no data; it only tells the handler that getBitmap now
				// returns the new frame.
				m_handler.sendMessage(msg);
			}
		}
	}
	
	private void saveImage(Bitmap bitmap){
		File file = new File(m_strFithPath);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)){
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void destroy(){
		if(m_s64Player != 0){
			if(m_taskStop != null){
				// The timer task is cancelled before the handle is closed, so it cannot stop
				// playback on a closed handle.
				m_taskStop.cancel();
			}
			if(NetCore.VPIsPlay(m_s64Player)){
				NetCore.VPStopPlayReal(this.m_s64Player);
			}
			NetCore.VPCloseHandle(m_s64Player);
		}
	}

	private class TaskStop extends TimerTask{
		@Override
		public void run() {
			NetCore.VPStopPlayReal(m_s64Player);
		}
	}
	
	private long m_s64Player;
	private StructChInfo m_stChInfo;
	private Handler m_handler;
	private Timer m_timer;
	private TaskStop m_taskStop;
	private Bitmap m_bmpImage;
	private boolean m_bIsFirst = true;
	private String m_strFithPath;
	private String m_strCameraPicPath = GsUtils.getCameraPicturePath();
	private String m_strStatus;
}
