/*
 * Shows a fisheye-style live video. It opens a native NetCore "VF" handle and attaches one to four
 * ScreenShow surfaces to it, depending on the display mode. Playback, audio, recording and
 * snapshot requests are forwarded to that handle. The constructor inflates the layout, adds the
 * time label, opens and configures the handle, hands this view to it as callback target, then
 * builds the first screen set. VDCallBack posts messages to m_handler so the spinner and time
 * label change on the handler's thread. Later NetCore calls mostly check for a non-zero handle
 * first; destroy zeroes the handle and closes it on a separate thread.
 */
package com.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FishViewVf extends VideoBaseView{

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this view. VIDEO_PLAYING treats arg1 as seconds: 3725 gives hour 1, minutes (3725 - 3600) /
	 * 60 = 2, seconds 3725 % 60 = 5, shown as "01:02:05".
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case NetCore.VIDEO_WAIT:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case NetCore.VIDEO_PLAYING:
				m_progressBar.setVisibility(View.GONE);
				int s32Hour = msg.arg1 / 3600;
				int s32MinVal = (msg.arg1 - (s32Hour * 3600)) / 60;
				int s32SecVal = msg.arg1 % 60;
				String strTime = String.format("%02d:%02d:%02d",s32Hour,s32MinVal,s32SecVal);
				m_tvTime.setText(strTime);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Zero means no handle is open, either before the constructor opens one or after destroy.
	 */
	private long 		m_s64Handle = 0;		//点播句柄
	/**
	 * Nothing sets this before the constructor's switch, so it is still 0 there and the first
	 * layout is always mode 0.
	 */
	private int 		m_s32Mode;
	private boolean 	m_bIsAudio;
	private TextView 	m_tvTime;
	private Context 	m_context;
	/**
	 * Each screen field is null while its cell is unused; clearSubView resets all four to null.
	 */
	private ScreenShow 	m_screenShowOne;
	private ScreenShow 	m_screenShowTwo;
	private ScreenShow 	m_screenShowThree;
	private ScreenShow 	m_screenShowFour;
	
	private LinearLayout m_layoutOne;
	private LinearLayout m_layoutTwo;
	private LinearLayout m_layoutThree;
	private LinearLayout m_layoutFour;
	private LinearLayout m_layoutTop;
	private LinearLayout m_layoutBottom;
	private ProgressBar m_progressBar;
	
	public FishViewVf(Context context) {
		super(context);
		
		m_context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_fish_eye, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_progressBar = (ProgressBar)view.findViewById(R.id.pb_wait);
		
		m_layoutOne 	= (LinearLayout) findViewById(R.id.layout_one);
		m_layoutTwo 	= (LinearLayout) findViewById(R.id.layout_two);
		m_layoutThree 	= (LinearLayout) findViewById(R.id.layout_three);
		m_layoutFour 	= (LinearLayout) findViewById(R.id.layout_four);
		m_layoutTop 	= (LinearLayout) findViewById(R.id.layout_top);
		m_layoutBottom 	= (LinearLayout) findViewById(R.id.layout_bottom);
		
		// The label fills this whole view with its text at the bottom left, drawn over the
		// inflated layout.
		m_tvTime 		= new TextView(m_context);
		m_tvTime.setTextColor(Color.WHITE);
		m_tvTime.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		m_tvTime.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		m_tvTime.setPadding(ViewUtil.dp2px(3), 0, 0, 0);
		addView(m_tvTime);
		
		m_s64Handle = NetCore.VFOpenHandle();
		
		NetCore.VFSetNsx(m_s64Handle,true);
		// Hardware decoding is enabled only when the stored decode mode for the current controlled
		// device equals 1.
		NetCore.VFSetHardDecode(m_s64Handle, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId()) == 1);
		
		NetCore.VFSetCallBack(m_s64Handle, this);
		
		// Because m_s32Mode is still 0 here, this always takes case 0.
		switch (m_s32Mode) {
		case 0:
			changeMode0();
			break;
		case 1:
			changeMode1();
			break;
		case 2:
			changeMode2();
			break;
		case 3:
			changeMode3();
			break;
		default:
			changeMode0();
			break;
		}
	}
	
	@Override
	public void setNetInfo(StructNetInfo stNetInfo) {
		try {
			ByteArrayOutputStream os = stNetInfo.getByteArrayOutputStream();
			if(m_s64Handle != 0){
				NetCore.VFSetNetInfo(m_s64Handle, os.toByteArray(), os.size());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setNetManage(long s64Manage){
		if(m_s64Handle != 0){
			NetCore.VFSetNetManage(m_s64Handle, s64Manage);
		}
	}
	
	@Override
	public void setNetManageAll(long s64ManageAll){
		if(m_s64Handle != 0){
			NetCore.VFSetNetManageAll(m_s64Handle, s64ManageAll);
		}
	}
	
	/**
	 * These replay, border and PTZ hooks do nothing in this view.
	 */
	@Override
	public void setWaitReplayTime(String strDevId, int s32Channel, int s32ReplayType, short s16Year, byte s8Month, byte s8Day, int s32Time, int s32NetMode){};
	@Override
	public void pausePlayback(){}
	@Override
	public void stopReplay(){}
	@Override
	public void setShowBorder(boolean bIsFlag) {}
	@Override
	public void setPtzCtrl(boolean bIsFlag) {}
	
	@Override
	public void changeMode(int s32ModeId){
		// Asking for the mode already shown does nothing, so the screens are not rebuilt.
		if(m_s32Mode == s32ModeId){
			return;
		}
		
		// Modes 0 and 3 use one screen, mode 1 uses cells one and three, and mode 2 uses all four.
		// Mode 4 only re-initialises screen one; ids outside 0 to 4 leave the screens unchanged.
		switch (s32ModeId) {
		case 0:
			changeMode0();
			break;
		case 1:
			changeMode1();
			break;
		case 2:
			changeMode2();
			break;
		case 3:
			changeMode3();
			break;
		case 4:
			changeMode4();
			break;
		default:
			break;
		}
		
		// Stored after the switch, including for ids the switch ignored, so a repeat request for
		// that id returns early.
		m_s32Mode = s32ModeId;
		
		//让时间标签置于顶层
		m_tvTime.bringToFront();
	}
	
	public void changeMode0(){
		// Clearing first detaches the old screens from the handle before new ones are added.
		// Without it the handle would keep the closed surfaces.
		clearSubView();
		m_layoutOne.setVisibility(View.VISIBLE);
		m_layoutTwo.setVisibility(View.GONE);
		m_layoutThree.setVisibility(View.GONE);
		m_layoutFour.setVisibility(View.GONE);
		m_layoutBottom.setVisibility(View.GONE);
		m_screenShowOne = new ScreenShow(m_context);
		m_screenShowOne.initMode(0);
		m_layoutOne.addView(m_screenShowOne,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		NetCore.VFAddScreen(m_s64Handle, m_screenShowOne.getHandle());
	}
	public void changeMode1(){
		clearSubView();
		m_layoutOne.setVisibility(View.VISIBLE);
		m_layoutTwo.setVisibility(View.GONE);
		m_layoutThree.setVisibility(View.VISIBLE);
		m_layoutFour.setVisibility(View.GONE);
		m_layoutBottom.setVisibility(View.VISIBLE);
		m_screenShowOne = new ScreenShow(m_context);
		m_screenShowOne.initMode(1);
		m_layoutOne.addView(m_screenShowOne,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		NetCore.VFAddScreen(m_s64Handle, m_screenShowOne.getHandle());
		
		m_screenShowThree = new ScreenShow(m_context);
		m_screenShowThree.initMode(1);
		m_layoutThree.addView(m_screenShowThree,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		NetCore.VFAddScreen(m_s64Handle, m_screenShowThree.getHandle());
	}
	
	public void changeMode2(){
		clearSubView();
		m_layoutOne.setVisibility(View.VISIBLE);
		m_layoutTwo.setVisibility(View.VISIBLE);
		m_layoutThree.setVisibility(View.VISIBLE);
		m_layoutFour.setVisibility(View.VISIBLE);
		m_layoutBottom.setVisibility(View.VISIBLE);
		m_screenShowOne = new ScreenShow(m_context);
		// The four screens share the first two arguments and differ only in the third: 0, 90, 180
		// and 270.
		m_screenShowOne.initPositionAndRotate(0, 360, 0);
		m_screenShowOne.initMode(0);
		m_layoutOne.addView(m_screenShowOne,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		NetCore.VFAddScreen(m_s64Handle, m_screenShowOne.getHandle());
		
		m_screenShowTwo = new ScreenShow(m_context);
		m_screenShowTwo.initPositionAndRotate(0, 360, 90);
		m_screenShowTwo.initMode(0);
		m_layoutTwo.addView(m_screenShowTwo,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		NetCore.VFAddScreen(m_s64Handle, m_screenShowTwo.getHandle());
		
		m_screenShowThree = new ScreenShow(m_context);
		m_screenShowThree.initPositionAndRotate(0, 360, 180);
		m_screenShowThree.initMode(0);
		m_layoutThree.addView(m_screenShowThree,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		NetCore.VFAddScreen(m_s64Handle, m_screenShowThree.getHandle());
		
		m_screenShowFour = new ScreenShow(m_context);
		m_screenShowFour.initPositionAndRotate(0, 360, 270);
		m_screenShowFour.initMode(0);
		m_layoutFour.addView(m_screenShowFour,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		NetCore.VFAddScreen(m_s64Handle, m_screenShowFour.getHandle());
	}
	
	public void changeMode3(){
		clearSubView();
		m_layoutOne.setVisibility(View.VISIBLE);
		m_layoutTwo.setVisibility(View.GONE);
		m_layoutThree.setVisibility(View.GONE);
		m_layoutFour.setVisibility(View.GONE);
		m_layoutBottom.setVisibility(View.GONE);
		m_screenShowOne = new ScreenShow(m_context);
		m_screenShowOne.initMode(2);
		m_layoutOne.addView(m_screenShowOne,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		NetCore.VFAddScreen(m_s64Handle, m_screenShowOne.getHandle());
	}
	
	public void changeMode4(){
		// Does not clear or add screens. It relies on screen one already existing from an earlier
		// mode.
		m_screenShowOne.initMode(3);
	}
	
	
	
	@Override
	public boolean openAudio() {
		// With no handle the flag keeps its previous value, which is what gets returned.
		if(m_s64Handle != 0){
			NetCore.VFStartAudio(m_s64Handle);
			m_bIsAudio = true;
		}
		return m_bIsAudio;
	}

	@Override
	public boolean closeAudio() {
		// Returns false once audio has been stopped. With no handle it returns whatever the flag
		// held before.
		if(m_s64Handle != 0){
			NetCore.VFStopAudio(m_s64Handle);
			m_bIsAudio = false;
		}
		return m_bIsAudio;
	}
	
	@Override
	public void stopPlayReal() {
		if(m_s64Handle != 0){
			NetCore.VFStopPlayReal(m_s64Handle);
		}
	}
	
	@Override
	public boolean isPlay(){
		if(m_s64Handle != 0){
			return NetCore.VFIsPlay(m_s64Handle);
		}
		else{
			return false;
		}
	}
	
	@Override
	public boolean isAudio(){
		return m_bIsAudio;
	}
	
	/**
	 * Each screen is removed from the native handle before finalClose and before it is detached
	 * from its layout. destroy relies on this running while the handle is still non-zero.
	 */
	public void clearSubView(){
		if(m_screenShowOne != null){
			NetCore.VFDelScreen(m_s64Handle, m_screenShowOne.getHandle());
			m_screenShowOne.finalClose();
		}
		if(m_screenShowTwo != null){
			NetCore.VFDelScreen(m_s64Handle, m_screenShowTwo.getHandle());
			m_screenShowTwo.finalClose();
		}
		if(m_screenShowThree != null){
			NetCore.VFDelScreen(m_s64Handle, m_screenShowThree.getHandle());
			m_screenShowThree.finalClose();
		}
		if(m_screenShowFour != null){
			NetCore.VFDelScreen(m_s64Handle, m_screenShowFour.getHandle());
			m_screenShowFour.finalClose();
		}
		m_layoutOne.removeAllViews();
		m_layoutTwo.removeAllViews();
		m_layoutThree.removeAllViews();
		m_layoutFour.removeAllViews();
		
		m_screenShowOne 	= null;
		m_screenShowTwo 	= null;
		m_screenShowThree 	= null;
		m_screenShowFour 	= null;
	}
	
	@Override
	public void startRealPlay() {
		// The stream type is recorded even if no handle is open; startRealPlayMain does the same
		// for the main stream.
		m_s32VideoStream = CMD_VIDEO_STREAM_LD;
		if(m_s64Handle != 0){
			NetCore.VFStartPlayReal(m_s64Handle);
		}
	}
	@Override
	public void startRealPlayMain(){
		m_s32VideoStream = CMD_VIDEO_STREAM_HD;
		if(m_s64Handle != 0){
			NetCore.VFStartPlayRealMain(m_s64Handle);
		}
	}
	
	@Override
	public int startRecordVideo() {
		// Returns -1 when no handle is open, otherwise the native result; only 0 shows the success
		// toast.
		int iRet = -1;
		if(m_s64Handle != 0){
			iRet = NetCore.VFStartRecordVideo(m_s64Handle, FileUtil.getLocalVideoPath());
			if(iRet == 0){
				ToastUtil.showTips(R.string.video_take_video_success);
			}
		}
		return iRet;
	}
	
	@Override
	public void stopRecordVideo() {
		if(m_s64Handle != 0){
			NetCore.VFStopRecordVideo(m_s64Handle);
			ToastUtil.showTips(R.string.video_take_video_finish);
		}
	}
	
	@Override
	public void shotScreen() {
		if(m_s64Handle != 0){
			// The failure toast appears both for a non-zero native result and when no handle is
			// open.
			if(NetCore.VFShotScreenJpeg(m_s64Handle, FileUtil.getPicPath()) == 0){
				ToastUtil.showTips(R.string.video_shot_screen_success);
			}
			else{
				ToastUtil.showTips(R.string.video_shot_screen_fail);
			}
		}
		else{
			ToastUtil.showTips(R.string.video_shot_screen_fail);
		}
	}
	
	@Override
	public boolean isRecord() {
		if(m_s64Handle == 0){
			return false;
		}
		return NetCore.VFIsRecord(m_s64Handle);
	}
	
	public boolean isP2p() {
		if(m_s64Handle != 0){
			return NetCore.VFIsP2p(m_s64Handle);
		}
		return false;
	}
	
	@Override
	public void destroy() {
		// Screens are cleared while the handle is still valid. The handle is then passed to a
		// thread, and the field is zeroed so that later calls on this view do nothing.
		clearSubView();
		if(m_s64Handle != 0){
			new ThreadDestroy(m_s64Handle).start();
		}
		m_s64Handle = 0;
	}
	
	/**
	 * Keeps its own copy of the handle, because destroy zeroes the field right after starting the
	 * thread.
	 */
	class ThreadDestroy extends Thread{
		long s_s64Handle;
		public ThreadDestroy(long s64Handle){
			s_s64Handle = s64Handle;
		}
		@Override
		public void run(){
			// Closes the handle off the calling thread, so destroy returns without waiting for the
			// close.
			if(s_s64Handle != 0){
				NetCore.VFCloseHandle(s_s64Handle);
			}
		}
	}
	
	public void VDCallBack(int s32What,int s32Num){
		// Only VIDEO_PLAYING is forwarded. The handler's VIDEO_WAIT branch is reached only if
		// setLabel is called directly with that code.
		if(s32What == NetCore.VIDEO_PLAYING){
			setLabel(s32What,s32Num);
		}
	}
	
	public void setLabel(int s32What,int s32Num){
		// obtainMessage takes a pooled Message already targeted at m_handler. sendToTarget then
		// queues it on the handler's Looper, so callers on any thread can update the views.
		Message msg = m_handler.obtainMessage();
		msg.what = s32What;
		msg.arg1 = s32Num;
		msg.sendToTarget();
	}
}
