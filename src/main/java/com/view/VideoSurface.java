/*
 * Wraps one native video player handle from NetCore in an OpenGL ES 2 surface. The constructor
 * opens and configures the handle, and the GL renderer callbacks pass surface creation, size
 * changes and frame draws on to it. Most public methods forward live play, playback, local files,
 * audio, recording, snapshots, PTZ, zoom and move to that handle and do nothing once it is zero.
 * Native events come back through VPCallBack: AI info buffers are parsed into a face/body snapshot
 * for VsCallBackPic, and other events become ICallBack codes. destroy() zeroes the handle and
 * closes it on its own thread, so it must be the last call.
 */
package com.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.dravilia.R;
import com.tech.struct.StructFaceBodyDetectResult;
import com.tech.struct.StructFaceBodySnapshotPic;
import com.tech.struct.StructFaceFeature;
import com.tech.struct.StructMetaDataInfo;
import com.tech.struct.StructMetaDataTail;
import com.tech.struct.StructNetInfo;
import com.tech.util.ToastUtil;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoSurface extends GLSurfaceView implements GLSurfaceView.Renderer {

  //视频播放句柄存放
  private long m_s64VideoPlayer;

  /**
   * Receives the numeric video state codes from VPCallBack; while null, non-AI events are dropped.
   */
  private VideoBaseView.ICallBack m_iCallBack;

  public VideoSurface(Context context) {
    super(context);

    // Every other call depends on this handle, and zero is treated as closed, so it must be opened
    // before the GL renderer below can call back into it.
    m_s64VideoPlayer = NetCore.VSOpenHandle();

    NetCore.VSSetNsx(m_s64VideoPlayer, true);

    // Hardware decoding is enabled only when the saved decode mode for the current control device
    // equals 1.
    NetCore.VSSetHardDecode(m_s64VideoPlayer,
        SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId())
            == 1);

    // 设置回调
    NetCore.VSSetCallBack(m_s64VideoPlayer, this);

    // 设置播放普通宽高
    NetCore.VSSetSurfaceNormal(m_s64VideoPlayer, true);

    setEGLContextClientVersion(2);
    setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    setRenderer(this);
    getHolder().setFormat(PixelFormat.TRANSLUCENT);
    getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

    // Frames are drawn only after requestRender(), which refresh() and the VIDEO_PLAYING event
    // call.
    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  /**
   * The draw and surface callbacks are synchronized with destroy(), so a callback that has passed
   * the zero check finishes before the handle is cleared and handed to the closing thread.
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
  public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
    if (m_s64VideoPlayer != 0) {
      NetCore.VSOnNdkSurfaceCreated(m_s64VideoPlayer);
    }
  }

  public void setICallBack(VideoBaseView.ICallBack callBack) {
    m_iCallBack = callBack;
  }

  public void setNetInfo(StructNetInfo netInfo) {
    try {
      ByteArrayOutputStream os = netInfo.getByteArrayOutputStream();
      if (m_s64VideoPlayer != 0) {
        // The struct is serialized into bytes and passed to native code with its length; a
        // serialization failure is only logged.
        NetCore.VSSetNetInfo(m_s64VideoPlayer, os.toByteArray(), os.size());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置网络相关单路管理
   */
  public void setNetManage(long s64NetManageBase) {
    NetCore.VSSetNetManage(m_s64VideoPlayer, s64NetManageBase);
  }

  /**
   * 设置网络相关全部管理
   */
  public void setNetManageAll(long s64NetManageAll) {
    NetCore.VSSetNetManageAll(m_s64VideoPlayer, s64NetManageAll);
  }

  /**
   * 获取是否开启播放
   */
  public boolean isPlay() {
    if (m_s64VideoPlayer == 0) {
      return false;
    }

    return NetCore.VSIsPlay(m_s64VideoPlayer);
  }

  /**
   * 获取是否开启音频
   */
  public boolean isAudio() {
    if (m_s64VideoPlayer == 0) {
      return false;
    }

    return NetCore.VSIsAudio(m_s64VideoPlayer);
  }

  /**
   * 获取是否开启录像
   */
  public boolean isRecord() {
    if (m_s64VideoPlayer == 0) {
      return false;
    }

    return NetCore.VSIsRecord(m_s64VideoPlayer);
  }

  public void refresh() {
    requestRender();
  }

  /**
   * Entry point for native events. For AI info, the buffer ends with a tail record, and the info
   * records are stacked in front of it from the end toward the start. Each info record gives a
   * type plus an offset and size for its payload elsewhere in the buffer.
   */
  public void VPCallBack(int s32Type, int s32Arg, byte[] extBuffer) {
    if (s32Type == NetCore.NET_CORE_CALLBACK_AI_INFO) {
      if (m_callBackPic != null && extBuffer != null) {
        int s32Length = extBuffer.length;

        // 元数据尾部位于缓冲区末尾，各元数据信息依次向前排列
        StructMetaDataTail metaDataTail = new StructMetaDataTail();
        if (s32Length < metaDataTail.getLength()) {
          return;
        }
        // Example: if the buffer is 100 bytes and the tail is 16, the tail starts at 84, and 84
        // bytes are left for info records and payloads.
        int s32Offset = s32Length - metaDataTail.getLength();
        byte[] byMetaDataTail = new byte[metaDataTail.getLength()];
        System.arraycopy(extBuffer, s32Offset, byMetaDataTail, 0, metaDataTail.getLength());
        metaDataTail.readObject(byMetaDataTail);

        int s32InfoLength = new StructMetaDataInfo().getLength();
        // Rejects a count that cannot fit in front of the tail. With 84 bytes left and 12-byte
        // info records, at most 84 / 12 = 7 are accepted, so the backward walk never goes below
        // index 0.
        if (metaDataTail.getMetaDataCount() > 0
            && s32InfoLength > 0
            && metaDataTail.getMetaDataCount() <= s32Offset / s32InfoLength) {
          int i;

          StructFaceBodyDetectResult detectResult = new StructFaceBodyDetectResult();
          Map<Integer, StructFaceFeature> mapFeature = new HashMap<>();
          Map<Integer, StructFaceBodySnapshotPic> mapResult = new HashMap<>();

          StructMetaDataInfo[] metaDataInfos = new StructMetaDataInfo[metaDataTail.getMetaDataCount()];
          for (i = 0; i < metaDataInfos.length; i++) {
            metaDataInfos[i] = new StructMetaDataInfo();
            // The offset moves back one record before copying. In the example, the first info
            // record is read from 72 to 84 and the second from 60 to 72.
            s32Offset -= metaDataInfos[i].getLength();
            byte[] byMetaDataInfo = new byte[metaDataInfos[i].getLength()];
            System.arraycopy(extBuffer, s32Offset, byMetaDataInfo, 0, metaDataInfos[i].getLength());
            metaDataInfos[i].readObject(byMetaDataInfo);

            byte[] byMetaData;
            switch (metaDataInfos[i].getType()) {
              case 100: {
                // A payload range outside the buffer makes copyRange return null, and that record
                // is skipped.
                byMetaData = copyRange(extBuffer, metaDataInfos[i].getOffset(), metaDataInfos[i].getSize());
                if (byMetaData == null) {
                  break;
                }

                StructFaceBodyDetectResult tempResult = new StructFaceBodyDetectResult();
                tempResult.readObject(byMetaData);

                // Only a strictly higher score replaces the kept result, so on equal scores the
                // earlier record wins.
                if (detectResult.getScore() < tempResult.getScore()) {
                  detectResult = tempResult;
                }
                break;
              }
              case 101: {
                byMetaData = copyRange(extBuffer, metaDataInfos[i].getOffset(), metaDataInfos[i].getSize());
                if (byMetaData == null) {
                  break;
                }

                StructFaceBodySnapshotPic tempResult = new StructFaceBodySnapshotPic();
                tempResult.readObject(byMetaData);
                // Snapshot and feature records are kept only when their magic value matches, and
                // they are keyed by id. A later record with the same id replaces the earlier one.
                if (tempResult.getMagic() == -87117615) {
                  mapResult.put(tempResult.getId(), tempResult);
                }
                break;
              }
              case 102: {
                byMetaData = copyRange(extBuffer, metaDataInfos[i].getOffset(), metaDataInfos[i].getSize());
                if (byMetaData == null) {
                  break;
                }

                StructFaceFeature tempResult = new StructFaceFeature();
                tempResult.readObject(byMetaData);
                if (tempResult.getMagic() == -87117615) {
                  mapFeature.put(tempResult.getId(), tempResult);
                }
                break;
              }
            }
          }

          // Checked once all info records are read, so the picture of the best detect result
          // is passed to m_callBackPic once per buffer.
          if (detectResult.getScore() > 0) {
            int trackId = detectResult.getId();
            // The picture is sent only when both a snapshot and a feature exist for the best
            // result's id. It is sent with that result's score and feature set on it.
            if (mapFeature.containsKey(trackId)
                && mapResult.containsKey(trackId)) {
              StructFaceBodySnapshotPic pic = mapResult.get(trackId);
              pic.setScore(detectResult.getScore());
              pic.setFeature(mapFeature.get(trackId).getFeature());

              m_callBackPic.onCallBack(pic);
            }
          }
        }
      }
    } else {
      if (m_iCallBack == null) {
        return;
      }

      // Native states map to fixed codes 0, 1, 3, 4, 6 and 7. Other types are ignored.
      // VIDEO_PLAYING also asks for a redraw, because the surface renders only when dirty.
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
      }
    }
  }

  private static byte[] copyRange(byte[] buffer, int s32Offset, int s32Size) {
    // Checking offset against length minus size, after size is known to be non-negative, avoids
    // overflowing offset plus size. Example: a 100-byte buffer with offset 90 and size 20 fails
    // because 90 > 80.
    if (s32Offset < 0 || s32Size < 0 || s32Offset > buffer.length - s32Size) {
      return null;
    }
    byte[] result = new byte[s32Size];
    System.arraycopy(buffer, s32Offset, result, 0, s32Size);
    return result;
  }

  public void startPlayReal() {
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
    // Returns false, and does nothing, when nothing is playing or audio is already on. Otherwise
    // it starts audio and returns true.
    if (!isPlay() || isAudio()) {
      return false;
    }

    if (m_s64VideoPlayer != 0) {
      NetCore.VSStartAudio(m_s64VideoPlayer);
    }

    return true;
  }

  public boolean closeAudio() {
    // The mirror of openAudio: it returns true only when playback is on and audio was on.
    if (!isPlay() || !isAudio()) {
      return false;
    }

    if (m_s64VideoPlayer != 0) {
      NetCore.VSStopAudio(m_s64VideoPlayer);
    }

    return true;
  }

  public void shotScreen() {
    boolean bIsSuccess = false;

    if (m_s64VideoPlayer != 0) {
      // A native return value of 0 counts as success. Every other result, or a zero handle, shows
      // the failure message.
      if (NetCore.VSShotScreenJpeg(m_s64VideoPlayer, FileUtil.getPicPath()) == 0) {
        bIsSuccess = true;
      }
    }

    if (bIsSuccess) {
      ToastUtil.showTips(R.string.video_shot_screen_success);
    } else {
      ToastUtil.showTips(R.string.video_shot_screen_fail);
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

  public void setWaitReplayTime(byte[] byXml) {
    if (m_s64VideoPlayer != 0) {
      // Passes the XML request bytes with their length, and the temporary local path, to start
      // playback.
      NetCore.VSReqXmlStartPlaybackEx(
          m_s64VideoPlayer, byXml,byXml.length, FileUtil.getLocalTempPath()
      );
    }
  }

  public void pausePlayback() {
    if (m_s64VideoPlayer != 0) {
      NetCore.VSReqXmlPausePlayback(m_s64VideoPlayer);
    }
  }

  public void stopPlayback() {
    if (m_s64VideoPlayer != 0) {
      // Passes no XML body and a length of 0 to stop playback.
      NetCore.VSReqXmlStopPlayback(m_s64VideoPlayer, null, 0);
    }
  }

  public void startPlayLocalFile(String filePath) {
    if (m_s64VideoPlayer != 0) {
      NetCore.VSStartPlayLocalFile(m_s64VideoPlayer, filePath);
    }
  }

  public void stopPlayLocalFile() {
    if (m_s64VideoPlayer != 0) {
      NetCore.VSStopPlayLocalFile(m_s64VideoPlayer);
    }
  }

  /**
   * Synchronized like destroy(): VideoView's hide timer stops the move from its own thread.
   */
  public synchronized void setPtz(int s32Command) {
    if (m_s64VideoPlayer != 0) {
      NetCore.VSSetPtz(m_s64VideoPlayer, s32Command);
    }
  }

  public void setPtzEx(int s32CmdFirst, int s32CmdSecond) {
    if (m_s64VideoPlayer != 0) {
      NetCore.VSSetPtzEx(m_s64VideoPlayer, s32CmdFirst, s32CmdSecond);
    }
  }

  public synchronized void destroy() {
    if (m_s64VideoPlayer != 0) {
      // The close runs on its own thread, so destroy() returns without waiting for the native
      // close. The saved handle value keeps that thread independent of the field cleared next.
      new ThreadDestroy(m_s64VideoPlayer).start();

      // After this, the zero-guarded methods become no-ops, and the next synchronized GL callback
      // skips its native call.
      m_s64VideoPlayer = 0;
    }
  }

  public void setZoom(float offset) {
    if (m_s64VideoPlayer != 0) {
      NetCore.VSZoom(m_s64VideoPlayer, offset);
    }
  }

  public void setMove(float offsetX, float offsetY) {
    if (m_s64VideoPlayer != 0) {
      NetCore.VSMove(m_s64VideoPlayer, offsetX, offsetY);
    }
  }

  class ThreadDestroy extends Thread {
    long s64VideoPlayer;

    ThreadDestroy(long s64VideoPlayer) {
      this.s64VideoPlayer = s64VideoPlayer;
    }

    @Override
    public void run() {
      NetCore.VSCloseHandle(s64VideoPlayer);
    }
  }

  /**
   * Set to receive the AI snapshot picture; while null, AI info buffers are not parsed.
   */
  private VsCallBackPic m_callBackPic;

  public void setCallBackPic(VsCallBackPic callBack) {
    m_callBackPic = callBack;
  }

  public interface VsCallBackPic {
    void onCallBack(StructFaceBodySnapshotPic snapshotPic);
  }
}
