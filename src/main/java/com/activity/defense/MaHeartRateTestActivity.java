/*
 * Runs a single heart-rate measurement on a connected wristband. The start button asks the
 * connection to measure once, shows the "being measured" label and starts a background thread that
 * cycles the round progress bar. The listener registered in onResume receives the reading: the
 * first onMeasuring call shows the value, ends the animation through stopMeasureHeartRate and
 * stores the reading through WristbandUtil. The stop button and onStop take the same stop path, so
 * stopMeasureHeartRate is the one place where the label, the button and the progress state are
 * reset.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.WristbandUtil;
import com.view.RoundProgressBar;

import java.util.List;

/**
 * 心率自测
 *
 */
public class MaHeartRateTestActivity extends MaBaseBleActivity {

    /**
     * UI 变量
     */

    private Button                  m_btnStartMeasureHeartRate;
    private TextView                m_tvBeingMeasured,m_tvHeartRate;

    private RoundProgressBar        m_roundProgressBar;

    /**
     * One runnable is reused for every measurement, and its flag is set back to true before each
     * new thread starts.
     */
    private ProgressRunnable        m_runnable;
    /**
     * The progress value is shared by the animation thread and stopMeasureHeartRate, and it stays
     * within 0..99.
     */
    private int                     m_s32Progress;
    private Thread                  m_progressThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        /**
         * init UI
         */
        setContentView(R.layout.activity_ma_heart_rate_test);
        setTitle(R.string.live_health_heart_rate_self_test);
        setBackButton();
        initView();

        m_runnable = new ProgressRunnable();
    }

    /**
     * 心率检测监听
     */
    CRPHeartRateChangeListener m_heartRateChangListener = new CRPHeartRateChangeListener() {

        // This is the only callback handled. Any reading ends the measurement, so later readings
        // just overwrite the shown value.
        @Override
        public void onMeasuring(final int heartRate) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_tvHeartRate.setText(String.format("%d", heartRate));
                    stopMeasureHeartRate();
                }
            });

            //save
            WristbandUtil.reqAddSmartBraceletData(2, new int[]{heartRate});
        }

        @Override
        public void onMeasureComplete(CRPHeartRateInfo heartRateInfo) {
        }

        @Override
        public void onOnceMeasureComplete(int rate) {

        }

        @Override
        public void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list) {
        }

        @Override
        public void on24HourMeasureResult(CRPHeartRateInfo heartRateInfo) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection there is nothing to measure, so the screen closes instead of
        // registering the listener.
        if (m_bleConnection == null) {
            finish();
            return;
        }
        m_bleConnection.setHeartRateChangeListener(m_heartRateChangListener);
    }

    private void initView(){
        Button btnSetting = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnSetting.setVisibility(View.VISIBLE);
        btnSetting.setText(R.string.all_setting);

        m_btnStartMeasureHeartRate = ButtonUtil.setButtonListener(this, R.id.btn_Start_measure_heart_rate, m_onClickListener);
        ButtonUtil.setButtonListener(this,R.id.btn_stop_measure_heart_rate,m_onClickListener);

        m_tvHeartRate = (TextView) findViewById(R.id.tv_heart_rate);
        m_tvBeingMeasured = (TextView)findViewById(R.id.tv_being_measured);

        m_roundProgressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_right:
                    MaHeartRateTestActivity.this.startActivity(new Intent(MaHeartRateTestActivity.this,MaBleDeviceActivity.class));
                    break;
                // The start button stays unclickable until stopMeasureHeartRate runs, so a second
                // click cannot start a second progress thread while one is running.
                case R.id.btn_Start_measure_heart_rate:
                    m_bleConnection.startMeasureOnceHeartRate();
                    updateTextView(m_tvHeartRate, String.format("%d", 0));
                    m_tvBeingMeasured.setVisibility(View.VISIBLE);

                    m_runnable.isProgress = true;
                    m_progressThread = new Thread(m_runnable);
                    m_progressThread.start();

                    m_btnStartMeasureHeartRate.setClickable(false);
                    break;
                case R.id.btn_stop_measure_heart_rate:
                    m_bleConnection.stopMeasureOnceHeartRate();
                    stopMeasureHeartRate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This works whether or not a measurement ran. With no thread yet, it only resets the label,
     * the button and the progress.
     */
    private void stopMeasureHeartRate(){
        m_tvBeingMeasured.setVisibility(View.INVISIBLE);
        m_btnStartMeasureHeartRate.setClickable(true);

        if(m_progressThread != null){
            // Clearing the flag ends the loop. The interrupt wakes the thread from its 20 ms
            // sleep; that exception is caught, and the loop then sees the flag and exits.
            m_runnable.isProgress = false;
            m_progressThread.interrupt();
        }

        m_s32Progress = 0;
        m_roundProgressBar.setProgress(m_s32Progress);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This is guarded because onResume finishes the activity when the connection is null, and
        // onStop still runs afterwards.
        if (m_bleConnection != null){
            m_bleConnection.stopMeasureOnceHeartRate();
        }
        stopMeasureHeartRate();
    }

    private class ProgressRunnable implements Runnable {
        private volatile boolean isProgress = true;

        @Override
        public void run() {
            // Each pass adds one and wraps 100 to 0, so values run 1..99, 0, 1 and so on. At one
            // step per 20 ms, a full turn takes about 2 seconds.
            while (isProgress) {
                m_s32Progress++;
                if (m_s32Progress == 100) {
                    m_s32Progress = 0;
                }
                m_roundProgressBar.setProgress(m_s32Progress);

                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
