/*
 * Drives an upload of a file through a native NetCore handle opened in the constructor. Callers
 * pass the network info and the alarm-video struct as serialized bytes, call start with a file
 * path, and may call stop. destroy closes the handle. NetCore reports progress through ULCallBack,
 * which passes start, percent and end events to an optional listener. Every method that calls
 * NetCore after the constructor skips it when the handle is 0.
 */
package com.view;

import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructTransAlarmVideo;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UpLoadVideoFile {

    /**
     * Receives the start, percent and end events that ULCallBack forwards.
     */
    public interface OnUpLoadListener {

        public void startUpLoad();

        public void endUpLoad();

        void processUpLoad(int s32Percent);
    }

    /**
     * Optional and replaceable at any time. While it is null, upload events are dropped.
     */
    private OnUpLoadListener m_onUpLoadListener;

    // ===========================================================
    // Fields
    // ===========================================================
    private long m_s64Handle;

    // ===========================================================
    // Constructors
    // ===========================================================

    public UpLoadVideoFile() {
        // The handle is opened first so that registering this object as ULCallBack receiver has a
        // target. A returned 0 turns every later NetCore call into a no-op.
        m_s64Handle = NetCore.ULOpenHandle();
        NetCore.ULSetCallBack(m_s64Handle, this);
    }

    // ===========================================================
    // Methods
    // ===========================================================
    public void setNetInfo(StructNetInfo stNetInfo) {
        // Sends the serialized bytes together with their length. A 0 handle is skipped without
        // logging, and an IOException is only printed.
        try {
            ByteArrayOutputStream outputStream = stNetInfo.getByteArrayOutputStream();
            if (m_s64Handle != 0) {
                NetCore.ULSetNetInfo(m_s64Handle, outputStream.toByteArray(), outputStream.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setNetInfo for the StructTransAlarmVideo.
     */
    public void SetTransAlarmVideo(StructTransAlarmVideo stTransAlarmVideo) {
        try {
            ByteArrayOutputStream outputStream = stTransAlarmVideo.getByteArrayOutputStream();
            if (m_s64Handle != 0) {
                NetCore.ULSetTransAlarmVideo(m_s64Handle, outputStream.toByteArray(), outputStream.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path goes to ULStart as given, with no null or existence check here.
     */
    public void start(final String strFile) {
        if (m_s64Handle != 0) {
            NetCore.ULStart(m_s64Handle, strFile);
        }
    }

    public void stop() {
        if (m_s64Handle != 0) {
            NetCore.ULStop(m_s64Handle);
        }
    }

    // 15开始上传，16上传百分比，17结束上传
    public void ULCallBack(int s32Type, int s32Arg) {
        // Types other than the three constants are ignored. s32Arg is used only by the percent
        // event, which hands it to processUpLoad.
        if (s32Type == NetCore.NET_CORE_CALLBACK_UP_START) {
            LogUtil.d("NET_CORE_CALLBACK_UP_START");
            if (m_onUpLoadListener != null) {
                m_onUpLoadListener.startUpLoad();
            }
        } else if (s32Type == NetCore.NET_CORE_CALLBACK_UP_PER) {
            if (m_onUpLoadListener != null) {
                m_onUpLoadListener.processUpLoad(s32Arg);
            }
        } else if (s32Type == NetCore.NET_CORE_CALLBACK_UP_END) {
            if (m_onUpLoadListener != null) {
                m_onUpLoadListener.endUpLoad();
            }
        }
    }

    public void setOnUpLoadListener(OnUpLoadListener onUpLoadListener) {
        m_onUpLoadListener = onUpLoadListener;
    }

    /**
     * Releases the native handle and its callback once the upload has ended; later calls are
     * skipped as for a handle of 0.
     */
    public void destroy() {
        if (m_s64Handle != 0) {
            NetCore.ULCloseHandle(m_s64Handle);
            m_s64Handle = 0;
        }
    }
}
