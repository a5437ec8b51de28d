/*
 * Wraps a native talk-back handle from NetCore for one channel. The constructor opens the handle,
 * enables Nsx and Vad, registers this object as the callback receiver and attaches a network
 * manager. The other methods forward to NetCore with that handle, and most skip the call and log
 * when it is 0. play and stop check isPlay first and then post a Message with arg1 1 or 2.
 * TBCallBack posts arg1 3 or 4. destroy closes the handle and zeroes it.
 */
package com.view;

import android.os.Handler;
import android.os.Message;

import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TalkBack {

    // ===========================================================
    // Fields
    // ===========================================================

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }

    });

    /**
     * 0 means not open or already destroyed. Every method except setFullDuplex checks for 0 before
     * calling NetCore.
     */
    private long m_s64Handle;

    // ===========================================================
    // Constructors
    // ===========================================================

    public TalkBack(int s32ChannelId) {
        // The handle must be opened before the settings that take it. The returned value is used
        // here without a 0 check.
        m_s64Handle = NetCore.TBOpenHandle(s32ChannelId);
        NetCore.TBSetNsx(m_s64Handle, true);
        NetCore.TBSetVad(m_s64Handle, true);
        NetCore.TBSetCallBack(m_s64Handle, this);
        // Takes its manager from the NetManage singleton, while the other constructor uses
        // TBSetNetManageAll.
        NetCore.TBSetNetManage(m_s64Handle, NetManage.getSingleton().getManage());
    }

    public TalkBack(int s32ChannelId, long manageAll) {
        m_s64Handle = NetCore.TBOpenHandle(s32ChannelId);
        NetCore.TBSetNsx(m_s64Handle, true);
        NetCore.TBSetVad(m_s64Handle, true);
        NetCore.TBSetCallBack(m_s64Handle, this);
        // This overload takes its manager from NetManageDorvoBex and never reads manageAll.
        NetCore.TBSetNetManageAll(m_s64Handle, NetManageDorvoBex.getSingleton().getManage());
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public void setFullDuplex(boolean bIsFlag) {
        // Forwards even when the handle is 0, unlike the other setters.
        NetCore.TBSetFullDuplex(m_s64Handle, bIsFlag);
    }

    public void setNetInfo(StructNetInfo stNetInfo) {
        try {
            // The struct is serialized before the handle check. An IOException from serialization
            // is printed, and nothing is sent.
            ByteArrayOutputStream outputStream = stNetInfo.getByteArrayOutputStream();
            if (m_s64Handle != 0) {
                NetCore.TBSetNetInfo(m_s64Handle, outputStream.toByteArray(), outputStream.size());
            } else {
                LogUtil.i("setNetInfo m_s64Handle == 0,  = " + this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setSilent(boolean bIsSilent) {
        if (m_s64Handle != 0) {
            NetCore.TBSetSilent(m_s64Handle, bIsSilent);
        } else {
            LogUtil.i("setSilent m_s64Handle == 0,  = " + this);
        }
    }

    /**
     * Runs for the handle this object was registered on with TBSetCallBack. Command 10 posts arg1
     * 3 and 11 posts arg1 4, and any other command is ignored.
     */
    public void TBCallBack(int s32Cmd, int s32Arg) {
        if (s32Cmd == 10) {
            Message msg = new Message();
            msg.arg1 = 3;
            m_handler.sendMessage(msg);
        }

        if (s32Cmd == 11) {
            Message msg = new Message();
            msg.arg1 = 4;
            m_handler.sendMessage(msg);
        }

    }

    public boolean isPlay() {
        if (m_s64Handle != 0) {
            return NetCore.TBIsPlay(m_s64Handle);
        } else {
            LogUtil.i("isPlay m_s64Handle == 0,  = " + this);
            return false;
        }
    }

    public boolean play() {
        // With a 0 handle isPlay is false, so this branch still runs: it logs instead of starting,
        // posts arg1 1 and returns true.
        if (!isPlay()) {

            if (m_s64Handle != 0) {
                NetCore.TBStartPlay(m_s64Handle);
            } else {
                LogUtil.d("play m_s64Handle == 0,  = " + this);
            }

            Message msg = new Message();
            msg.arg1 = 1;
            m_handler.sendMessage(msg);
            return true;
        } else {
            LogUtil.d("play  = isplay true");
        }
        return false;
    }

    public boolean stop() {
        // Returns false when nothing is playing, which includes every call after destroy, because
        // isPlay is then false.
        if (isPlay()) {

            if (m_s64Handle != 0) {
                NetCore.TBStopPlay(m_s64Handle);
            } else {
                LogUtil.i("stop m_s64Handle == 0,  = " + this);
            }

            Message msg = new Message();
            msg.arg1 = 2;
            m_handler.sendMessage(msg);
            return true;
        } else {
            LogUtil.i("stop  = isplay false");
        }
        return false;
    }

    public void destroy() {
        if (m_s64Handle != 0) {
            // Zeroing after the close makes a second destroy, and later checked calls, log instead
            // of reaching NetCore.
            NetCore.TBCloseHandle(m_s64Handle);
            m_s64Handle = 0;
        } else {
            LogUtil.i("destroy m_s64Handle == 0,  = " + this);
        }
    }
}
