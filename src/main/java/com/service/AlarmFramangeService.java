/*
 * Shows a draggable floating overlay with a badge that counts pending alarms. onCreate measures
 * the screen, inflates the view, adds it near the right edge, registers a receiver that adds
 * alarms, and starts a 5-second timer. Dragging moves the window; a release without movement opens
 * MaNewDeviceAlarmDialogActivity with the collected alarms, and every release snaps the window to
 * a side and restarts the timer. When the timer fires, the layout is shifted 20dp toward its edge
 * and m_IsShadow is set, and the next touch undoes that shift. m_Left records the side and doubles
 * as the message code for m_handle, which moves the badge.
 */
package com.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.MaApplication;
import com.activity.newapp.MaNewDeviceAlarmDialogActivity;
import com.dravilia.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.view.CircleViewFloat;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmFramangeService extends Service implements View.OnTouchListener {

    /**
     * Window position and raw touch point at ACTION_DOWN; ACTION_MOVE offsets from them and
     * ACTION_UP compares against them to detect a tap.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private WindowManager windowManager;//主要管理器
    private View popupView;
    private WindowManager.LayoutParams layoutParams;//参数设置对象
    /**
     * Alarms handed to the dialog; recreated on every onStartCommand, so earlier entries are
     * replaced by the new intent's list.
     */
    private ArrayList<StructAlarmInfo> m_listAlarmInfo;
    private TimeoutTask m_timeoutTask;
    private Timer m_timer;
    private LinearLayout m_lyAlarm;
    private WindowManager m_windowMan;
    private DisplayMetrics m_displayMetrics;
    /**
     * Screen size in dp, from px2dp in onCreate; turned back into pixels wherever it is used as a
     * window offset.
     */
    private int m_screenWidth;
    private int m_screenHeight;
    private CircleViewFloat m_cvNum;
    /**
     * 0 when snapped to the right, 1 when snapped to the left; also used as the Handler message
     * code.
     */
    private int m_Left;
    /**
     * True once the timeout has shifted the layout toward the edge; the next ACTION_DOWN moves it
     * back.
     */
    private boolean m_IsShadow;
    private int m_num;

    /**
     * Registered in onCreate for "IT_SERVER_INFO_UPDATE": appends the received alarms and redraws
     * the badge with the new total.
     */
    private BroadcastReceiver showActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<StructAlarmInfo> listAlarmInfo = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
            m_listAlarmInfo.addAll(listAlarmInfo);
            m_num = m_listAlarmInfo.size();
            m_cvNum.init((m_num + ""), 0, ViewUtil.dp2px(10));
            m_cvNum.invalidate();
        }
    };

    /**
     * Built with the looper of the thread that constructs the service, the main thread for a
     * Service, so view changes posted from the timer thread run there.
     */
    Handler m_handle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The code equals m_Left: 0 puts the badge at 0dp inside the view, 1 at 20dp. The
            // badge is then redrawn and the window layout applied again.
            if (msg.what == 0) {
                m_cvNum.setX(ViewUtil.dp2px(0));
            } else if (msg.what == 1) {
                m_cvNum.setX(ViewUtil.dp2px(20));
            }
            m_cvNum.init((m_num + ""), 0, ViewUtil.dp2px(10));
            m_cvNum.invalidate();//刷新
            windowManager.updateViewLayout(popupView, layoutParams);
            return false;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The list is reset before the null check, so a restart with a null intent leaves it
        // empty.
        m_listAlarmInfo = new ArrayList<StructAlarmInfo>();
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        ArrayList<StructAlarmInfo> listAlarmInfo = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
        Boolean bIsShowFloat = intent.getBooleanExtra("ACTION_SHOW_FLOAT", false);
        m_listAlarmInfo.addAll(listAlarmInfo);
        m_num = m_listAlarmInfo.size();
        m_cvNum.init((m_num + ""), 0, ViewUtil.dp2px(10));
        m_cvNum.invalidate();//刷新
        // ACTION_SHOW_FLOAT brings back the overlay that send() hid.
        if (bIsShowFloat) {
            popupView.setVisibility(View.VISIBLE);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下View的获取手指按下的XY坐标
                // Undo the timeout shift before dragging so the layout starts from its normal
                // place.
                if (m_IsShadow) {
                    m_lyAlarm.setX(0);
                    m_handle.sendEmptyMessage(m_Left);
                }
                m_IsShadow = false;
                initialX = layoutParams.x;
                initialY = layoutParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE://手指移动
                // Offsets use raw screen coordinates. Example: down at rawX 300 with window x 100,
                // then move to rawX 340, gives x 140.
                int dx = (int) (event.getRawX() - initialTouchX);//移动的距离
                int dy = (int) (event.getRawY() - initialTouchY);
                layoutParams.x = initialX + dx;//将参数重新进行赋值
                layoutParams.y = initialY + dy;
                windowManager.updateViewLayout(popupView, layoutParams);//通过管理器对手指窗口进行移动
                break;
            case MotionEvent.ACTION_UP:
                // The timer restarts on every release, so the edge shift happens 5 seconds after
                // the last interaction.
                if (null != m_timeoutTask || null != m_timer) {
                    stopTimeTask();
                }
                startTimeTask();
                // A release at the starting position counts as a tap; the snap below still runs
                // after the dialog opens.
                if ((layoutParams.x == initialX) && (layoutParams.y == initialY)) {
                    send();
                }
                // Snaps to the nearer side. m_screenWidth is in dp, so it is turned into pixels,
                // as onCreate does; the window manager clamps the full width to the edge.
                if (layoutParams.x > 0) {
                    m_Left = 0;
                    layoutParams.x = ViewUtil.dp2px(m_screenWidth);
                    windowManager.updateViewLayout(popupView, layoutParams);
                } else {
                    m_Left = 1;
                    layoutParams.x = -ViewUtil.dp2px(m_screenWidth);
                    windowManager.updateViewLayout(popupView, layoutParams);
                }
                // The badge moves to match the side just chosen.
                m_handle.sendEmptyMessage(m_Left);
                break;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_windowMan = (WindowManager) getSystemService(WINDOW_SERVICE);
        m_displayMetrics = new DisplayMetrics();
        m_windowMan.getDefaultDisplay().getMetrics(m_displayMetrics);
        // Width and height are kept in dp here; x = dp2px(m_screenWidth) puts the window at the
        // right edge at start.
        m_screenWidth = ViewUtil.px2dp(m_displayMetrics.widthPixels);
        m_screenHeight = ViewUtil.px2dp(m_displayMetrics.heightPixels);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        popupView = LayoutInflater.from(MaApplication.getContext()).inflate(R.layout.float_alarm_image, null);
        m_lyAlarm = (LinearLayout) popupView.findViewById(R.id.ly_alarm);
        m_cvNum = (CircleViewFloat) popupView.findViewById(R.id.cv_num);
        m_lyAlarm.setOnTouchListener(this);
        // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets key input and touches outside the
        // overlay pass to other windows. TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps
        // permission before addView.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        layoutParams.x = ViewUtil.dp2px(m_screenWidth);
        windowManager.addView(popupView, layoutParams);
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"IT_SERVER_INFO_UPDATE"}, showActivityReceiver);
        startTimeTask();
    }

    @Override
    public void onDestroy() {
        // The view is removed only while attached, and the timer is cancelled so its task cannot
        // post to a view that is gone.
        super.onDestroy();
        this.unregisterReceiver(showActivityReceiver);
        if (popupView.isAttachedToWindow()) {
            windowManager.removeView(popupView);
        }
        if (null != m_timeoutTask) {
            stopTimeTask();
        }
    }

    /**
     * Hides the overlay and opens the alarm dialog with the current list; a later start with
     * ACTION_SHOW_FLOAT shows it again.
     */
    public void send() {
        popupView.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setClass(MaApplication.getContext(), MaNewDeviceAlarmDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IT_HMDATA", m_listAlarmInfo);
        startActivity(intent);
    }

    /**
     * Cancelling the Timer ends its thread; both fields are set to null so the next startTimeTask
     * creates fresh ones.
     */
    private void stopTimeTask() {
        if (null != m_timeoutTask) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * A Timer cannot be reused once cancelled, so each start creates a new one that fires once
     * after 5000 ms. onTouch stops the old timer first.
     */
    private void startTimeTask() {
        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        m_timer.schedule(m_timeoutTask, 5000);
    }

    /**
     * Runs on the Timer thread and posts its view changes to m_handle, so they happen on the
     * handler's thread.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            m_handle.post(new Runnable() {
                @Override
                public void run() {
                    // Right-side windows (m_Left 0) shift the layout 20dp right and left-side ones
                    // 20dp left; the badge is then repositioned through the message.
                    if (m_Left == 0) {
                        m_lyAlarm.setX(ViewUtil.dp2px(20));
                    } else {
                        m_lyAlarm.setX(-ViewUtil.dp2px(20));
                    }
                    m_IsShadow = true;
                    m_handle.sendEmptyMessage(m_Left);
                }
            });
        }
    }

}
