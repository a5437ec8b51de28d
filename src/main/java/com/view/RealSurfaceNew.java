/*
 * Wraps a native video player handle from the VS call set in an OpenGL ES 2 view. The constructor
 * opens and configures the handle, and the renderer callbacks pass surface creation, resizing and
 * drawing to native code. Public methods forward live view, playback, audio, recording, snapshot
 * and PTZ requests to that handle. Native events reach VPCallBack, which relays them to the
 * listener, remembers the last playing argument and asks for a redraw. A zero handle means closed,
 * and most calls check for zero first.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RealSurfaceNew extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Opened during construction, before the constructor body configures it. Once destroy zeroes
	 * it, guarded methods become no-ops and the is* queries return false.
	 */
	private long m_s64VideoPlayer = NetCore.VSOpenHandle();
	private VideoBaseView.ICallBack m_iCallBack = null;
	/**
	 * Last argument seen with a playing event; a later wait event reports it instead of 0. It
	 * stays 0 until the first playing event arrives.
	 */
	private int m_s32Arg = 0;

	public RealSurfaceNew(Context context) {
		super(context);
		NetCore.VSSetNsx(m_s64VideoPlayer, true);
		// Hardware decoding is chosen only when the stored decode mode for the current control
		// device is 1.
		NetCore.VSSetHardDecode(m_s64VideoPlayer, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId()) == 1);
		// Registers this object as the target of native event calls to VPCallBack.
		NetCore.VSSetCallBack(m_s64VideoPlayer, this);
		NetCore.VSSetNetManage(m_s64VideoPlayer, NetManage.getSingleton().getManage());

		this.setEGLContextClientVersion(2);
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.setRenderer(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// Draws only on requestRender, called by refresh and by the playing event, so video
		// updates follow those calls.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Synchronized like destroy, so the handle cannot change to zero while native drawing or
	 * surface setup is running on the GL thread.
	 */
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSOnNdkDrawFrame(m_s64VideoPlayer);
		}
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int s32Width, int s32Height) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSOnNdkSurfaceChanged(m_s64VideoPlayer, s32Width, s32Height);
		}
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSOnNdkSurfaceCreated(m_s64VideoPlayer);
		}
	}

	public void setICallBack(VideoBaseView.ICallBack iCallBack) {
		this.m_iCallBack = iCallBack;
	}

	public void setNetInfo(StructNetInfo stNetInfo) {
		try {
			// If serializing the struct throws, the stack trace is printed and the player gets no
			// network info.
			ByteArrayOutputStream buff = stNetInfo.getByteArrayOutputStream();
			if (m_s64VideoPlayer != 0) {
				NetCore.VSSetNetInfo(m_s64VideoPlayer, buff.toByteArray(), buff.size());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setNetManage(long s64NetManage) {
		NetCore.VSSetNetManage(m_s64VideoPlayer, s64NetManage);
	}

	public void setNetManageAll(long s64NetManageAll) {
		NetCore.VSSetNetManageAll(m_s64VideoPlayer, s64NetManageAll);
	}

	public boolean isPlay() {
		return m_s64VideoPlayer == 0 ? false : NetCore.VSIsPlay(m_s64VideoPlayer);
	}

	public boolean isAudio() {
		return m_s64VideoPlayer == 0 ? false : NetCore.VSIsAudio(m_s64VideoPlayer);
	}

	public boolean isRecord() {
		return m_s64VideoPlayer == 0 ? false : NetCore.VSIsRecord(m_s64VideoPlayer);
	}

	public void refresh() {
		requestRender();
	}

	// Forwards native player events to the callback; type 1 remembers its argument for type 0 and requests a redraw
	public void VPCallBack(int s32Type, int s32Arg, byte[] data) {
		if (m_iCallBack == null) {
			return;
		}

		// Listener codes: wait 0, playing 1, time start 3, time end 4, current time 6, file end 7
		// with argument 0. For example, playing with 5 followed by wait gives (1, 5) then (0, 5).
		switch (s32Type) {
			case NetCore.VIDEO_WAIT:
				m_iCallBack.onVideoCallBack(0, m_s32Arg);
				break;
			case NetCore.VIDEO_PLAYING:
				m_iCallBack.onVideoCallBack(1, s32Arg);
				m_s32Arg = s32Arg;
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
			default:
				break;
		}
	}

	public void startPlayReal() {
		LogUtil.d("startPlayReal()");
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStartPlayReal(m_s64VideoPlayer);
		}
	}

	public void startPlayRealMain() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStartPlayRealMain(m_s64VideoPlayer);
		}
	}

	public void stopPlayReal() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStopPlayReal(m_s64VideoPlayer);

		}
	}

	public boolean openAudio() {
		// True only when playing and audio was off; otherwise nothing is sent and false is
		// returned.
		if (isPlay() && !isAudio()) {
			if (m_s64VideoPlayer != 0) {
				NetCore.VSStartAudio(m_s64VideoPlayer);
			}
			return true;
		}
		return false;
	}

	public boolean closeAudio() {
		// True only when playing with audio on; in every other state there is no native call and
		// the result is false.
		if (isPlay() && isAudio()) {
			if (m_s64VideoPlayer != 0) {
				NetCore.VSStopAudio(m_s64VideoPlayer);
			}
			return true;
		}
		return false;
	}

	public void shotScreen() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSShotScreenJpeg(m_s64VideoPlayer, FileUtil.getPicPath());
		}
	}

	public void startRecord() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
		}
	}

	public void stopRecord() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStopRecordVideo(m_s64VideoPlayer);
		}
	}

	public void setWaitReplayTime(byte[] bytesXml) {
		if (m_s64VideoPlayer != 0) {
			// bytesXml must not be null because its length is passed along with the XML and the
			// local temp path.
			NetCore.VSReqXmlStartPlaybackEx(m_s64VideoPlayer, bytesXml, bytesXml.length, FileUtil.getLocalTempPath());
		}
	}

	public void pausePlayback() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSReqXmlPausePlayback(m_s64VideoPlayer);
		}
	}

	public void stopPlayback() {
		if (m_s64VideoPlayer != 0) {
			// The stop request carries no XML: null with length 0.
			NetCore.VSReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
		}
	}

	public void startPlayLocalFile(String strFilePath) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStartPlayLocalFile(m_s64VideoPlayer, strFilePath);
		}
	}

	public void stopPlayLocalFile() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSStopPlayLocalFile(m_s64VideoPlayer);
		}
	}

	/**
	 * Starts a ThreadDestroy with the current handle so the native close runs on another thread,
	 * then zeroes the field immediately. The lock makes it wait for any renderer callback in
	 * progress.
	 */
	public synchronized void destroy() {
		if (m_s64VideoPlayer != 0) {
			new ThreadDestroy(m_s64VideoPlayer).start();
		}
		m_s64VideoPlayer = 0;
	}

	/**
	 * Keeps its own copy of the handle, so the close still targets the player that destroy
	 * detached.
	 */
	class ThreadDestroy extends Thread {
		long m_s64NetManageBase = 0;

		public ThreadDestroy(long s64NetManageBase) {
			m_s64NetManageBase = s64NetManageBase;
		}

		@Override
		public void run() {
			NetCore.VSCloseHandle(m_s64NetManageBase);
		}

	}

	public void setPtz(int command) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSSetPtz(m_s64VideoPlayer, command);
		}
	}

	public void setPtzEx(int action, int step) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSSetPtzEx(m_s64VideoPlayer, action, step);
		}
	}

	public void setSilent(boolean bIsSilent) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VSSetSilent(m_s64VideoPlayer, bIsSilent);
		}
	}

}
