/*
 * Runs a blood pressure measurement on the wristband and animates two round progress bars while
 * waiting. Start clears the shown values, asks the connection to measure, and launches a thread
 * that steps the bars every 20 ms. It also disables the start button until a stop. The listener
 * registered in onResume receives the systolic and diastolic values, shows them, stops the
 * animation and submits the pair through WristbandUtil. The stop button and onStop both halt the
 * device measurement and reset the animation through stopMeasureBloodPressure.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.WristbandUtil;
import com.view.RoundProgressBar;

/**
 * 血压自测页面
 * Blood pressure self-test page
 */

public class MaBloodPressureTestActivity extends MaBaseBleActivity {

    private RoundProgressBar m_roundProgressBar1;
    private RoundProgressBar m_roundProgressBar2;
    private Button m_btnStartMeasurement;
    private TextView m_tvSbp;
    private TextView m_tvDbp;
    /**
     * The animation thread advances this value, and stopMeasureBloodPressure resets it to 0.
     */
    private int m_s32Progress = 0;
    private Thread m_progressThread;
    private ProgressRunnable m_runnable;
    /**
     * One instance is reused for every measurement. Because isProgress is volatile, a false
     * written from the main thread is seen by the loop.
     */
    private class ProgressRunnable implements Runnable {
        private volatile boolean isProgress = true;
        @Override
        public void run() {
            while (isProgress) {
                m_s32Progress += 1;
                // The value wraps before reaching 100, so the bars cycle through 0 to 99. At 20 ms
                // per step, one lap takes about 2 seconds.
                if (m_s32Progress == 100) {
                    m_s32Progress = 0;
                }
                m_roundProgressBar1.setProgress(m_s32Progress);
                m_roundProgressBar2.setProgress(m_s32Progress);
                // An interrupt during sleep only prints the trace. The loop then ends because stop
                // sets isProgress to false before interrupting.
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    startActivity(new Intent(MaBloodPressureTestActivity.this, MaBleDeviceActivity.class));
                    break;
                case R.id.btn_start_measurement:
                    m_tvSbp.setText("0");
                    m_tvDbp.setText("0");
                    m_bleConnection.startMeasureBloodPressure();
                    // The flag is reset to true because an earlier stop left it false; otherwise
                    // the new thread would exit at once.
                    m_runnable.isProgress = true;
                    m_progressThread = new Thread(m_runnable);
                    m_progressThread.start();
                    // Start stays unclickable so another tap cannot launch a second thread;
                    // stopMeasureBloodPressure makes it clickable again.
                    m_btnStartMeasurement.setClickable(false);
                    break;
                case R.id.btn_stop_measurement:
                    m_bleConnection.stopMeasureBloodPressure();
                    stopMeasureBloodPressure();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_blood_pressure_test);
        setTitle(R.string.live_health_blood_pressure_self_test);
        setBackButton();
        initView();
        // The runnable is created once here, and the start branch of the click listener relies on
        // it.
        m_runnable = new ProgressRunnable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_bleConnection == null){
            finish();
            return;
        }
        // The listener is re-registered on every resume, so it is in place before the user taps
        // start.
        m_bleConnection.setBloodPressureChangeListener(m_BloodPressureChangeListener);
    }

    private void initView() {
        Button btnSetting = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnSetting.setVisibility(View.VISIBLE);
        btnSetting.setText(R.string.all_setting);
        m_tvSbp = (TextView) findViewById(R.id.tv_systolic_blood_pressure);
        m_tvDbp = (TextView) findViewById(R.id.tv_diastolic_blood_pressure);
        m_roundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
        m_roundProgressBar2 = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
        m_btnStartMeasurement = ButtonUtil.setButtonListener(this, R.id.btn_start_measurement, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_stop_measurement, m_onClickListener);
    }

    private void stopMeasureBloodPressure() {
        if (m_progressThread != null){
            // The flag is cleared before the interrupt so the loop ends once it is woken from
            // sleep.
            m_runnable.isProgress = false;
            m_progressThread.interrupt();
        }
        m_s32Progress = 0;
        m_roundProgressBar1.setProgress(0);
        // Both bars end at 0, since m_s32Progress was just set to 0.
        m_roundProgressBar2.setProgress(m_s32Progress);
        m_btnStartMeasurement.setClickable(true);
    }

    private CRPBloodPressureChangeListener m_BloodPressureChangeListener = new CRPBloodPressureChangeListener() {
        @Override
        public void onBloodPressureChange(final int sbp, final int dbp) {
            // The early return skips the display, the stop and the upload alike, so the animation
            // keeps running after such a reading.
            if (sbp == 255 || dbp == 255) return; //255说明无效数据
            // Views and the stop step go through runOnUiThread, so they run on the main thread
            // whichever thread delivers the reading.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_tvSbp.setText(sbp + "");
                    m_tvDbp.setText(dbp + "");
                    stopMeasureBloodPressure();
                }
            });
            // The upload is made directly from the callback, without waiting for the display
            // update, and passes sbp then dbp.
            WristbandUtil.reqAddSmartBraceletData(3, new int[]{sbp, dbp});
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        if (m_bleConnection != null) {
            // The null check covers a page that onResume closed for lack of a connection; the
            // local reset below still runs.
            m_bleConnection.stopMeasureBloodPressure();
        }
        stopMeasureBloodPressure();
    }

}
