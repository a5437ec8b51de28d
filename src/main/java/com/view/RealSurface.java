/*
 * Wraps a native video player handle in an OpenGL ES 2 view. The constructor opens and configures
 * the handle, and the three renderer callbacks pass surface creation, resizing and drawing to
 * native code. The public methods forward live view, playback, audio, recording, snapshot and PTZ
 * requests to the same handle. Native events arrive through VPCallBack, which relays them to the
 * registered listener and asks for a redraw when a frame is playing. The handle is shared state:
 * zero means closed, and most calls check for zero before touching native code.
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

public class RealSurface extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Opened while the object is built, before the constructor body runs, so the constructor can
	 * configure it at once. After destroy sets it to zero, the guarded methods do nothing and the
	 * is* queries return false.
	 */
	private long m_s64VideoPlayer = NetCore.VPOpenHandle(5);
	private VideoBaseView.ICallBack m_iCallBack = null;

	public RealSurface(Context context) {
		super(context);

		NetCore.VPSetNsx(m_s64VideoPlayer, true);
		// Hardware decoding is on only when the stored decode mode for the current control device
		// equals 1; any other value selects software decoding.
		NetCore.VPSetHardDecode(m_s64VideoPlayer, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId()) == 1);
		// Registers this object so native code can deliver events to VPCallBack.
		NetCore.VPSetCallBack(m_s64VideoPlayer, this);
		NetCore.VPSetNetManage(m_s64VideoPlayer, NetManage.getSingleton().getManage());

		this.setEGLContextClientVersion(2);
		// Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil; this goes together with the translucent holder format set below.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.setRenderer(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// A frame is drawn only when requestRender is called, which happens in refresh and on the
		// playing event in VPCallBack, so new video shows only after one of those.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * The three renderer callbacks share a lock with destroy, so the handle cannot be zeroed
	 * partway through a native surface or draw call on the GL thread.
	 */
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPOnNdkDrawFrame(m_s64VideoPlayer);
		}
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int s32Width, int s32Height) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPOnNdkSurfaceChanged(m_s64VideoPlayer, s32Width, s32Height);
		}
	}

	@Override
	public synchronized void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPOnNdkSurfaceCreated(m_s64VideoPlayer);
		}
	}

	public void setICallBack(VideoBaseView.ICallBack iCallBack) {
		this.m_iCallBack = iCallBack;
	}

	public void setNetInfo(StructNetInfo stNetInfo) {
		try {
			// Serializes the struct to bytes; if that throws, the error is printed and nothing is
			// sent to the player.
			ByteArrayOutputStream buff = stNetInfo.getByteArrayOutputStream();
			if (m_s64VideoPlayer != 0) {
				NetCore.VPSetNetInfo(m_s64VideoPlayer, buff.toByteArray(), buff.size());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setNetManage(long s64NetManage) {
		NetCore.VPSetNetManage(m_s64VideoPlayer, s64NetManage);
	}

	public void setNetManageAll(long s64NetManageAll) {
		NetCore.VPSetNetManageAll(m_s64VideoPlayer, s64NetManageAll);
	}

	public boolean isPlay() {
		return m_s64VideoPlayer == 0 ? false : NetCore.VPIsPlay(m_s64VideoPlayer);
	}

	public boolean isAudio() {
		return m_s64VideoPlayer == 0 ? false : NetCore.VPIsAudio(m_s64VideoPlayer);
	}

	public boolean isRecord() {
		return m_s64VideoPlayer == 0 ? false : NetCore.VPIsRecord(m_s64VideoPlayer);
	}

	public void refresh() {
		requestRender();
	}

	// Forwards native player events to the callback; type 1 also requests a redraw
	public void VPCallBack(int s32Type, int s32Arg) {
		if (m_iCallBack == null) {
			return;
		}

		// Maps native constants to listener codes: wait gives 0 with argument 0, playing 1, time
		// start 3, time end 4, current time 6, and file end 7 with argument 0; other types are
		// dropped.
		switch (s32Type) {
			case NetCore.VIDEO_WAIT:
				m_iCallBack.onVideoCallBack(0, 0);
				break;
			case NetCore.VIDEO_PLAYING:
				m_iCallBack.onVideoCallBack(1, s32Arg);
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
			NetCore.VPStartPlayReal(m_s64VideoPlayer);
		}
	}

	public void startPlayRealMain() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPStartPlayRealMain(m_s64VideoPlayer);
		}
	}

	public void stopPlayReal() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPStopPlayReal(m_s64VideoPlayer);
		}
	}

	public boolean openAudio() {
		// Returns true only when the player is playing and audio was off. For example, if the
		// player is playing with audio already on, this returns false and changes nothing.
		if (isPlay() && !isAudio()) {
			if (m_s64VideoPlayer != 0) {
				NetCore.VPStartAudio(m_s64VideoPlayer);
			}
			return true;
		}
		return false;
	}

	public boolean closeAudio() {
		// Mirrors openAudio: true only when playing with audio on, otherwise false with no native
		// call.
		if (isPlay() && isAudio()) {
			if (m_s64VideoPlayer != 0) {
				NetCore.VPStopAudio(m_s64VideoPlayer);
			}
			return true;
		}
		return false;
	}

	public void shotScreen() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPShotScreenJpeg(m_s64VideoPlayer, FileUtil.getPicPath());
		}
	}

	public void startRecord() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPStartRecordVideo(m_s64VideoPlayer, FileUtil.getLocalVideoPath());
		}
	}

	public void stopRecord() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPStopRecordVideo(m_s64VideoPlayer);
		}
	}

	public void setWaitReplayTime(byte[] bytesXml) {
		if (m_s64VideoPlayer != 0) {
			// bytesXml must not be null, since its length is read before the native request, which
			// also gets the local temp path.
			NetCore.VPReqXmlStartPlaybackEx(m_s64VideoPlayer, bytesXml, bytesXml.length, FileUtil.getLocalTempPath());
		}
	}

	public void pausePlayback() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPReqXmlPausePlayback(m_s64VideoPlayer);
		}
	}

	public void stopPlayback() {
		if (m_s64VideoPlayer != 0) {
			// Stopping sends no XML body, only null with length 0.
			NetCore.VPReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
		}
	}

	public void startPlayLocalFile(String strFilePath) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPStartPlayLocalFile(m_s64VideoPlayer, strFilePath);
		}
	}

	public void stopPlayLocalFile() {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPStopPlayLocalFile(m_s64VideoPlayer);
		}
	}

	/**
	 * Passes the handle to a ThreadDestroy so the native close runs off the calling thread, then
	 * zeroes the field at once. The lock makes it wait for any renderer callback in progress.
	 */
	public synchronized void destroy() {
		if (m_s64VideoPlayer != 0) {
			new ThreadDestroy(m_s64VideoPlayer).start();
		}
		m_s64VideoPlayer = 0;
	}

	/**
	 * Holds a copy of the handle taken before destroy zeroed the field, so the close still reaches
	 * the old player.
	 */
	class ThreadDestroy extends Thread {
		long m_s64NetManageBase = 0;

		public ThreadDestroy(long s64NetManageBase) {
			m_s64NetManageBase = s64NetManageBase;
		}

		@Override
		public void run() {
			NetCore.VPCloseHandle(m_s64NetManageBase);
		}

	}

	public void setPtz(int command) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPSetPtz(m_s64VideoPlayer, command);
		}
	}

	public void setPtzEx(int action, int step) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPSetPtzEx(m_s64VideoPlayer, action, step);
		}
	}

	public void setSilent(boolean bIsSilent) {
		if (m_s64VideoPlayer != 0) {
			NetCore.VPSetSilent(m_s64VideoPlayer, bIsSilent);
		}
	}

}
