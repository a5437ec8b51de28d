/*
 * Keeps the controlled device awake while it runs. When the device's status is 0, it sends a wake
 * request ten times, one second apart. Otherwise a timer sends a sleep-delay request every 20
 * seconds. The timer thread only posts a message, so every request is made on the handler's
 * thread. Binding returns a binder that exposes this service instance.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.MaApplication;
import com.def.MessageJson;

import java.util.Timer;
import java.util.TimerTask;

public class WakenService extends Service {
    private String m_strDevId;
    private Timer m_timer;

    /**
     * Runs on the Timer's own background thread and only posts message 10, so the request itself
     * is made on the handler's thread.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 10;
            m_handler.sendMessage(message);
        }
    };

    /**
     * Created without a Looper, so it uses the looper of the thread that constructs the service.
     * Returning false lets Handler.handleMessage run as well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 100) {
                MessageJson.reqWakenDev(m_strDevId);
            }
            if (message.what == 10) {
                MessageJson.reqDelaySleepTime(m_strDevId);
            }
            return false;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return new MsgBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_timer = new Timer();
        m_strDevId = MaApplication.getCtrlDevId();
        // Status 0 queues wake requests at 0, 1000, …, 9000 ms. Any other status starts
        // sleep-delay requests after 100 ms, then repeats them every 20000 ms.
        if (MaApplication.getCtrlDevStatus() == 0){
            for (int i = 0;i < 10;i++) {
                Message message = new Message();
                message.what = 100;
                m_handler.sendMessageDelayed(message, i * 1000);
            }
        }else{
            m_timer.schedule(timerTask , 100,20000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timerTask.cancel();
        m_timer.cancel();
    }

    public class MsgBinder extends Binder {
        public WakenService getService() {
            return WakenService.this;
        }
    }

}
