/*
 * Wraps a native decoder handle from NetCore in a fisheye playback view that lays out one to four
 * ScreenShow surfaces inside an inflated set of linear layouts. The constructor opens the handle,
 * sets hardware decoding from the saved per-device preference, registers this view as the native
 * callback target, and builds the first layout. Native events reach VDCallBack and are posted to
 * m_handler, which shows or hides the wait spinner and turns elapsed seconds into a time label.
 * The builders for modes 0 to 3 tear down every existing surface before creating and registering
 * new ones. destroy clears the surfaces, closes the handle on a background thread and zeroes the
 * field, so the handle-guarded methods stop calling into native code.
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

/**
 * @ClassName: FishViewEx
 * @Description: 鱼眼播放控件
 */
public class FishViewEx extends VideoBaseView {

    /*##################################################控件######################################################*/
    private Context     m_context;

    /**
     * Only the surfaces the current mode creates are non-null; clearSubView unregisters, closes
     * and nulls all four.
     */
    private ScreenShow  m_screenShowOne;    // 显示0
    private ScreenShow  m_screenShowTwo;    // 显示1
    private ScreenShow  m_screenShowThree;    // 显示2
    private ScreenShow  m_screenShowFour;    // 显示3

    private ProgressBar m_progressBar;    // 等待按钮

    /**
     * Built in code rather than in the layout, and added after the inflated view so it draws over
     * the video; changeMode brings it to the front again after surfaces are rebuilt.
     */
    private TextView m_tvTime;

    /**
     * Each container holds at most one ScreenShow, because every builder calls clearSubView, which
     * empties all four.
     */
    private LinearLayout m_layoutOne;
    private LinearLayout m_layoutTwo;
    private LinearLayout m_layoutThree;
    private LinearLayout m_layoutFour;

    private LinearLayout m_layoutTop;
    /**
     * Made visible only by the modes that use the second row (layouts three and four).
     */
    private LinearLayout m_layoutBottom;
    /*##################################################数据######################################################*/
    private long         m_s64Handle;

    /**
     * Records the last audio start or stop sent to the handle; it is never read back from native
     * code.
     */
    private boolean      m_bIsAudio;

    /**
     * Starts at the Java default of 0, so the constructor's switch always builds mode 0, and a
     * later changeMode(0) returns without rebuilding.
     */
    private int m_s32Mode;

    // 提示
    Handler              m_handler = new Handler() {
                                       // The no-argument Handler binds to the Looper of the thread
                                       // that constructs the view, so messages posted from native
                                       // callback threads are handled on that thread.
                                       @Override
                                       public void handleMessage(Message msg) {
                                           // Message codes other than the two handled here are
                                           // ignored.
                                           switch (msg.what) {
                                               case NetCore.VIDEO_WAIT:
                                                   m_progressBar.setVisibility(View.VISIBLE);
                                                   break;

                                               case NetCore.VIDEO_PLAYING:
                                                   m_progressBar.setVisibility(View.GONE);

                                                   // arg1 holds elapsed seconds, e.g. 3725 gives
                                                   // 3725/3600 = 1 hour, (3725 - 3600)/60 = 2 minutes
                                                   // and 3725 % 60 = 5 seconds, shown as "01:02:05";
                                                   // hours are not wrapped at 24.
                                                   int s32HourInt = msg.arg1 / 3600;
                                                   int s32MinInt = (msg.arg1 - s32HourInt * 3600) / 60;
                                                   int s32SecInt = msg.arg1 % 60;
                                                   m_tvTime.setText(String.format("%02d:%02d:%02d", s32HourInt, s32MinInt, s32SecInt));
                                                   break;
                                           }

                                       }
                                   };

    /*##################################################函数######################################################*/
    public FishViewEx(Context context) {
        super(context);
        m_context = context;

        // 获取视图
        View v = LayoutInflater.from(context).inflate(R.layout.view_fish_eye, null);
        // -1 is MATCH_PARENT in both directions.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        addView(v, params);

        // 获取控件
        m_progressBar = (ProgressBar) v.findViewById(R.id.pb_wait);
        // These lookups search this view's own children, which works only because the inflated
        // view was added just above.
        m_layoutOne = (LinearLayout) findViewById(R.id.layout_one);
        m_layoutTwo = (LinearLayout) findViewById(R.id.layout_two);
        m_layoutThree = (LinearLayout) findViewById(R.id.layout_three);
        m_layoutFour = (LinearLayout) findViewById(R.id.layout_four);
        m_layoutTop = (LinearLayout) findViewById(R.id.layout_top);
        m_layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);

        m_tvTime = new TextView(m_context);
        m_tvTime.setTextColor(Color.WHITE);
        m_tvTime.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        m_tvTime.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        m_tvTime.setPadding(ViewUtil.dp2px(3), 0, 0, 0);
        addView(m_tvTime);

        // The returned handle guards most later native calls; 0 is treated as "no handle".
        m_s64Handle = NetCore.VDOpenHandle();
        // 解码等级
        NetCore.VDSetHardDecode(m_s64Handle, SharedPreferencesUtil.getDecodeMode(MaApplication.getCtrlDevId()) == 1);

        // Lets the native side call back into VDCallBack on this instance.
        NetCore.VDSetCallBack(m_s64Handle, this);

        // m_s32Mode is still 0 at this point, so case 0 is the branch taken.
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

    /**
     * Serializes the network info struct and passes its bytes and length to the handle; a
     * serialization IOException is printed and the call is skipped.
     */
    @Override
    public void setNetInfo(StructNetInfo stNetInfo) {
        ByteArrayOutputStream by;
        try {
            by = stNetInfo.getByteArrayOutputStream();
            if (m_s64Handle != 0) {
                NetCore.VDSetNetInfo(m_s64Handle, by.toByteArray(), by.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded only while the handle is open; otherwise the value is dropped.
     */
    @Override
    public void setNetManage(long s64Manage) {
        if (m_s64Handle != 0) {
            NetCore.VDSetNetManage(m_s64Handle, s64Manage);
        }
    }

    @Override
    public void setNetManageAll(long s64ManageAll) {
        if (m_s64Handle != 0) {
            NetCore.VDSetNetManageAll(m_s64Handle, s64ManageAll);
        }
    }

    @Override
    public void changeMode(int s32Mode) {
        // Asking for the current mode again does nothing, so the existing surfaces and their
        // registrations are kept.
        if (m_s32Mode == s32Mode) {
            return;
        }

        if (s32Mode == 0) {
            changeMode0();
        } else if (s32Mode == 1) {
            changeMode1();
        } else if (s32Mode == 2) {
            changeMode2();
        } else if (s32Mode == 3) {
            changeMode3();
        } else if (s32Mode == 4) {
            // Mode 4 does not rebuild anything: it only reinitializes the existing first surface,
            // so it depends on m_screenShowOne being set by an earlier mode. A value outside 0–4
            // changes no layout but is still stored below.
            changeMode4();
        }
        m_s32Mode = s32Mode;

        // Newly added surfaces would otherwise cover the time label.
        m_tvTime.bringToFront();
    }

    /**
     * 模式0
     */
    public void changeMode0() {
        // 清除子视图
        clearSubView();

        // 更改布局
        m_layoutOne.setVisibility(View.VISIBLE);
        // Single full-size surface in layout one, with the bottom row hidden.
        m_layoutTwo.setVisibility(View.GONE);
        m_layoutThree.setVisibility(View.GONE);
        m_layoutFour.setVisibility(View.GONE);
        m_layoutBottom.setVisibility(View.GONE);

        // 创建显示控件
        m_screenShowOne = new ScreenShow(m_context);

        // 添加显示控件
        m_screenShowOne.initMode(0);
        // The surface is attached to the view tree before it is registered with the decoder
        // handle.
        m_layoutOne.addView(m_screenShowOne, new LinearLayout.LayoutParams(-1, -1));

        // 添加视图到句柄
        NetCore.VDAddScreen(m_s64Handle, m_screenShowOne.getHandle());

    }

    /**
     * 模式1 布局： 0 布局： 2
     */
    public void changeMode1() {
        // 清除子视图
        clearSubView();

        // 更改布局
        m_layoutOne.setVisibility(View.VISIBLE);
        // Two surfaces, in layout one and layout three, both using init mode 1; the bottom row is
        // shown because layout three lives there.
        m_layoutTwo.setVisibility(View.GONE);
        m_layoutThree.setVisibility(View.VISIBLE);
        m_layoutFour.setVisibility(View.GONE);
        m_layoutBottom.setVisibility(View.VISIBLE);

        // 创建显示控件
        m_screenShowOne = new ScreenShow(m_context);

        // 添加显示控件
        m_screenShowOne.initMode(1);
        m_layoutOne.addView(m_screenShowOne, new LinearLayout.LayoutParams(-1, -1));

        // 添加视图到句柄
        NetCore.VDAddScreen(m_s64Handle, m_screenShowOne.getHandle());

        // 创建显示控件
        m_screenShowThree = new ScreenShow(m_context);

        // 添加显示控件
        m_screenShowThree.initMode(1);
        m_layoutThree.addView(m_screenShowThree, new LinearLayout.LayoutParams(-1, -1));

        // 添加视图到句柄
        NetCore.VDAddScreen(m_s64Handle, m_screenShowThree.getHandle());

    }

    /**
     * 模式2（4分屏） 布局： 0 布局： 1 布局： 2 布局： 3
     */
    public void changeMode2() {
        // 清除子视图
        clearSubView();

        // 更改布局
        m_layoutOne.setVisibility(View.VISIBLE);
        // Four-way split: all four containers and the bottom row are shown.
        m_layoutTwo.setVisibility(View.VISIBLE);
        m_layoutThree.setVisibility(View.VISIBLE);
        m_layoutFour.setVisibility(View.VISIBLE);
        m_layoutBottom.setVisibility(View.VISIBLE);

        // 创建显示控件
        m_screenShowOne = new ScreenShow(m_context);

        // 添加显示控件
        m_screenShowOne.initPositionAndRotate(0, 360, 0);
        // Position and rotation are set before initMode. The four surfaces differ only in the last
        // argument, 0, 90, 180 and 270, so each shows one quarter turn of the same picture.
        m_screenShowOne.initMode(0);
        m_layoutOne.addView(m_screenShowOne, new LinearLayout.LayoutParams(-1, -1));

        // 添加视图到句柄
        NetCore.VDAddScreen(m_s64Handle, m_screenShowOne.getHandle());

        // 创建显示控件
        m_screenShowTwo = new ScreenShow(m_context);

        // 添加显示控件
        m_screenShowTwo.initPositionAndRotate(0, 360, 90);
        m_screenShowTwo.initMode(0);
        m_layoutTwo.addView(m_screenShowTwo, new LinearLayout.LayoutParams(-1, -1));

        // 添加视图到句柄
        NetCore.VDAddScreen(m_s64Handle, m_screenShowTwo.getHandle());

        // 创建显示控件
        m_screenShowThree = new ScreenShow(m_context);

        // 添加显示控件
        m_screenShowThree.initPositionAndRotate(0, 360, 180);
        m_screenShowThree.initMode(0);
        m_layoutThree.addView(m_screenShowThree, new LinearLayout.LayoutParams(-1, -1));

        // 添加视图到句柄
        NetCore.VDAddScreen(m_s64Handle, m_screenShowThree.getHandle());

        // 创建显示控件
        m_screenShowFour = new ScreenShow(m_context);

        // 添加显示控件
        m_screenShowFour.initPositionAndRotate(0, 360, 270);
        m_screenShowFour.initMode(0);
        m_layoutFour.addView(m_screenShowFour, new LinearLayout.LayoutParams(-1, -1));

        // 添加视图到句柄
        NetCore.VDAddScreen(m_s64Handle, m_screenShowFour.getHandle());

    }

    /**
     * 模式3 布局： 0
     */
    public void changeMode3() {
        // 清除子视图
        clearSubView();

        // 更改布局
        m_layoutOne.setVisibility(View.VISIBLE);
        // Same single-surface layout as mode 0, but the surface uses init mode 2.
        m_layoutTwo.setVisibility(View.GONE);
        m_layoutThree.setVisibility(View.GONE);
        m_layoutFour.setVisibility(View.GONE);
        m_layoutBottom.setVisibility(View.GONE);

        // 创建显示控件
        m_screenShowOne = new ScreenShow(m_context);
        // 添加显示控件
        m_screenShowOne.initMode(2);
        m_layoutOne.addView(m_screenShowOne, new LinearLayout.LayoutParams(-1, -1));

        // 添加视图到句柄
        NetCore.VDAddScreen(m_s64Handle, m_screenShowOne.getHandle());
    }

    /**
     * 模式4
     */
    public void changeMode4() {
        // Reinitializes the current first surface in place, without clearing it or registering it
        // again.
        m_screenShowOne.initMode(3);

    }

    /**
     * Returns true when the handle is open; with no handle it returns the previous flag unchanged.
     */
    @Override
    public boolean openAudio() {

        if (m_s64Handle != 0) {
            NetCore.VDStartAudio(m_s64Handle);
            m_bIsAudio = true;
        }
        return m_bIsAudio;
    }

    @Override
    public boolean closeAudio() {
        if (m_s64Handle != 0) {
            NetCore.VDStopAudio(m_s64Handle);
            m_bIsAudio = false;
        }
        return m_bIsAudio;
    }

    /**
     * No-op when the handle has already been zeroed by destroy.
     */
    @Override
    public void stopPlayReal() {
        if (m_s64Handle != 0) {
            NetCore.VDStopPlayReal(m_s64Handle);
        }
    }

    /**
     * Replay is not handled by this view, so this and pausePlayback do nothing.
     */
    @Override
    public void stopReplay() {

    }

    /**
     * Reports false without calling native code once the handle is 0.
     */
    @Override
    public boolean isPlay() {
        if (m_s64Handle != 0) {
            return NetCore.VDIsPlay(m_s64Handle);
        }
        return false;
    }

    @Override
    public void pausePlayback() {

    }

    @Override
    public boolean isAudio() {
        return m_bIsAudio;
    }

    /**
     * For each surface, unregisters it from the handle first and then closes it, so the decoder
     * never holds a closed surface. Views are removed afterwards, and references are nulled so a
     * second call does nothing for surfaces already released.
     */
    public void clearSubView() {
        if (m_screenShowOne != null) {
            NetCore.VDDelScreen(m_s64Handle, m_screenShowOne.getHandle());
            m_screenShowOne.finalClose();
        }

        if (m_screenShowTwo != null) {
            NetCore.VDDelScreen(m_s64Handle, m_screenShowTwo.getHandle());
            m_screenShowTwo.finalClose();
        }

        if (m_screenShowThree != null) {
            NetCore.VDDelScreen(m_s64Handle, m_screenShowThree.getHandle());
            m_screenShowThree.finalClose();
        }

        if (m_screenShowFour != null) {
            NetCore.VDDelScreen(m_s64Handle, m_screenShowFour.getHandle());
            m_screenShowFour.finalClose();

        }

        // 删除布局里的控件
        m_layoutOne.removeAllViews();
        m_layoutTwo.removeAllViews();
        m_layoutThree.removeAllViews();
        m_layoutFour.removeAllViews();

        // 置空引用
        m_screenShowOne = null;
        m_screenShowTwo = null;
        m_screenShowThree = null;
        m_screenShowFour = null;
    }

    /**
     * Records the low-definition stream choice even when no handle is open; only the start call is
     * guarded.
     */
    @Override
    public void startRealPlay() {
        m_s32VideoStream = CMD_VIDEO_STREAM_LD;
        if (m_s64Handle != 0) {
            NetCore.VDStartPlayReal(m_s64Handle);
        }
    }

    @Override
    public void startRealPlayMain() {
        m_s32VideoStream = CMD_VIDEO_STREAM_HD;
        if (m_s64Handle != 0) {
            NetCore.VDStartPlayRealMain(m_s64Handle);
        }
    }

    @Override
    public void setWaitReplayTime(String strDevId, int s32Ch, int s32RecordTime, short s16Year, byte s8Mon, byte s8Day,
            int s32TimeSec, int s32IsNew) {
    }

    /**
     * Returns -1 when there is no handle; 0 means recording started and shows a toast; any other
     * native result is returned without a message.
     */
    @Override
    public int startRecordVideo() {
        int s32Flag = -1;
        if (m_s64Handle != 0) {
            s32Flag = NetCore.VDStartRecordVideo(m_s64Handle, FileUtil.getLocalVideoPath());
            if (s32Flag == 0) {
                ToastUtil.showTips(R.string.video_take_video_success);
            }
        }
        return s32Flag;
    }

    @Override
    public void stopRecordVideo() {
        if (m_s64Handle != 0) {
            NetCore.VDStopRecordVideo(m_s64Handle);
            ToastUtil.showTips(R.string.video_take_video_finish);
        }
    }

    /**
     * Shows the failure toast both when there is no handle and when the native JPEG capture
     * returns nonzero.
     */
    @Override
    public void shotScreen() {
        if (m_s64Handle != 0) {
            if (NetCore.VDShotScreenJpeg(m_s64Handle, FileUtil.getPicPath()) == 0) {
                ToastUtil.showTips(R.string.video_shot_screen_success);
            } else {
                ToastUtil.showTips(R.string.video_shot_screen_fail);
            }
        } else {
            ToastUtil.showTips(R.string.video_shot_screen_fail);
        }
    }

    /**
     * Returns false without calling native code once the handle is 0.
     */
    @Override
    public boolean isRecord() {
        if (m_s64Handle == 0) {
            return false;
        }
        return NetCore.VDIsRecord(m_s64Handle);
    }

    @Override
    public void setPtzCtrl(boolean bIsFlag) {
    }

    @Override
    public void setShowBorder(boolean bIsFlag) {
    }

    /**
     * Called by the native side after VDSetCallBack; the type and value are passed on as a
     * message's what and arg1.
     */
    public void VDCallBack(int s32Type, int s32Arg) {
        setLabel(s32Type, s32Arg);
    }

    /**
     * @Description: 设置提示
     */
    public void setLabel(int s32What, int s32Num) {
        // obtainMessage takes a pooled Message already targeted at m_handler, so sendToTarget
        // queues it there.
        Message message = m_handler.obtainMessage();
        message.what = s32What;
        message.arg1 = s32Num;
        message.sendToTarget();
    }

    /*##################################################销毁函数######################################################*/
    /**
     * @ClassName: ThreadDestroy
     * @Description: 释放
     */
    class ThreadDestroy extends Thread {
        /**
         * Keeps its own copy of the handle, so the close still runs after destroy has zeroed the
         * field.
         */
        long s_s64Handle = 0;

        public ThreadDestroy(long s64Handle) {
            s_s64Handle = s64Handle;
        }

        @Override
        public void run() {
            if (s_s64Handle != 0) {
                NetCore.VDCloseHandle(s_s64Handle);
            }
        }
    }

    /**
     * Surfaces are cleared first so VDDelScreen still receives the live handle before it is
     * closed.
     */
    @Override
    public void destroy() {

        // 清除子视图
        clearSubView();

        // 清除句柄
        if (m_s64Handle != 0) {
            new ThreadDestroy(m_s64Handle).start();
        }
        // Zeroed right away, so the guarded methods skip native calls while the background close
        // is still running.
        m_s64Handle = 0;
    }

}
