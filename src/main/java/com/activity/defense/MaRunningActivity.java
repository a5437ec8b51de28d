/*
 * Shows today's step count, distance, calories and progress toward a step goal for a connected
 * wristband, and lets the user pick a new goal. On resume it sets a step listener on the BLE
 * connection from the base class, asks for the current goal and requests a step sync; without a
 * connection the screen closes. Each step update refreshes the views and uploads the count when
 * the saved record is missing, belongs to another wristband or date, or is lower than the new
 * count. When the ACTION_WRISTBAND_DATA_UPDATE broadcast arrives, the current count is saved as
 * that record.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.callback.CRPDeviceGoalStepCallback;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.util.WristbandUtil;
import com.view.PickerView;
import com.view.RoundProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MaRunningActivity extends MaBaseBleActivity {

    private RoundProgressBar m_roundProgressBar;
    private TextView m_tvCalorie;
    private TextView m_tvDistance;
    private TextView m_tvStepNumber;
    private TextView m_tvTargetTheyCount;
    /**
     * Goal in steps; 0 until the goal query answers or the picker reports a value, and used as the
     * divisor in div.
     */
    private int m_s32GoalStep;
    private AlertDialog m_dialogSetTarget;
    private LinearLayout m_llTarget;
    /**
     * Latest step count from the wristband, also written into the stored record when the broadcast
     * arrives.
     */
    private int m_s32HasStep;
    /**
     * Date and wristband address are read once in onCreate and stay fixed while the screen lives.
     */
    private String m_strDate;
    private String m_strMac;

    private ReceiveBroadCast m_receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_running);
        setTitle(R.string.live_health_running);
        setBackButton();
        initView();
        m_strMac = SharedPreferencesUtil.getWristbandMac();
        m_strDate = DateUtil.getCurrentDate();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener, goal query and sync are set up again on every resume; without a connection
        // the screen finishes instead.
        if (m_bleConnection != null) {
            m_bleConnection.setStepChangeListener(m_stepChangeListener);
            m_bleConnection.queryGoalStep(new CRPDeviceGoalStepCallback() {
                @Override
                public void onGoalStep(int step) {
                    m_s32GoalStep = step;
                    updateTextView(m_tvTargetTheyCount, String.format(getString(R.string.live_health_aims), step));

                }
            });
            m_bleConnection.syncStep();
        } else {
            finish();
        }
    }

    private void initView() {
        Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.all_setting);
        m_tvStepNumber = (TextView) findViewById(R.id.tv_step_number);
        m_tvDistance = (TextView) findViewById(R.id.tv_distance);
        m_tvCalorie = (TextView) findViewById(R.id.tv_calorie);
        m_tvTargetTheyCount = (TextView) findViewById(R.id.tv_target_they_count);
        m_roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        ViewUtil.setViewListener(this, R.id.tv_set_target, m_onClickListener);
        m_llTarget = (LinearLayout) findViewById(R.id.ll_target);

    }

    private CRPStepChangeListener m_stepChangeListener = new CRPStepChangeListener() {
        @Override
        public void onStepChange(final CRPStepInfo info) {
            m_s32HasStep = info.getSteps();
            // Runs before the goal query has answered if steps arrive first. With m_s32GoalStep
            // still 0, the percentage is shown as 0 until the goal is known.
            int s32StepPercentile = m_s32GoalStep > 0 ? div(m_s32HasStep, m_s32GoalStep) : 0;
            // View changes go through runOnUiThread so they are applied on the UI thread whichever
            // thread delivers the step change. A percentage of 100 or more shows the goal-reached
            // row.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_tvStepNumber.setText(String.format(getString(R.string.live_health_step_s), m_s32HasStep));
                    m_tvDistance.setText(String.format("%d", info.getDistance()));
                    m_tvCalorie.setText(String.format("%d", info.getCalories()));
                    if (s32StepPercentile > 99) {
                        m_llTarget.setVisibility(View.VISIBLE);
                    } else {
                        m_llTarget.setVisibility(View.INVISIBLE);
                    }
                    m_roundProgressBar.setProgress(s32StepPercentile);
                }
            });

            // stored step record has the form "mac#date#steps"
            String strStepDataInfo = SharedPreferencesUtil.getWristbandStep();
            // An empty record always uploads; a record that does not split into exactly three
            // parts uploads nothing; otherwise an upload happens when the wristband or date
            // differs or the new count exceeds the stored total. Example: with a stored total of
            // 3000 for the same wristband and day, a new count of 3200 uploads and 3000 does not.
            if (!TextUtils.isEmpty(strStepDataInfo)) {
                String[] strStepData = strStepDataInfo.split("#");
                if (strStepData.length == 3) {
                    String strEquipmentMac = strStepData[0];
                    String strDate = strStepData[1];
                    int s32Total = XmlDevice.changeStrToS32(strStepData[2]);
                    if (!m_strMac.equals(strEquipmentMac) || !m_strDate.equals(strDate) || m_s32HasStep > s32Total) {
                        WristbandUtil.reqAddSmartBraceletData(1, new int[]{m_s32HasStep});
                    }
                }
            } else {
                WristbandUtil.reqAddSmartBraceletData(1, new int[]{m_s32HasStep});
            }

        }

        @Override
        public void onPastStepChange(int timeType, CRPStepInfo info) {

        }
    };

    /**
     * Percentage of d1 over d2: the quotient is rounded half-up to two decimals, multiplied by 100
     * and truncated to int. Example: 4500 of 6000 gives 0.75, so 75; 1999 of 2000 gives 0.9995,
     * rounded to 1.00, so 100. BigDecimal.divide throws ArithmeticException when d2 is 0.
     */
    public int div(int d1, int d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        BigDecimal b3 = new BigDecimal(100);
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).multiply(b3).intValue();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_set_target: {
                    setTargetDialog();
                    break;
                }
                case R.id.btn_confirm: {
                    m_dialogSetTarget.dismiss();
                    // Sends whatever goal the picker last reported, then repeats the step
                    // listener's progress logic for the new goal.
                    m_bleConnection.sendGoalSteps(m_s32GoalStep);
                    updateTextView(m_tvTargetTheyCount, String.format(getString(R.string.live_health_aims), m_s32GoalStep));
                    int s32StepPercentile = div(m_s32HasStep, m_s32GoalStep);
                    if (s32StepPercentile > 99) {
                        m_llTarget.setVisibility(View.VISIBLE);
                    } else {
                        m_llTarget.setVisibility(View.INVISIBLE);
                    }
                    m_roundProgressBar.setProgress(s32StepPercentile);
                    break;
                }
                case R.id.btn_right: {
                    startActivity(new Intent(MaRunningActivity.this, MaBleDeviceActivity.class));
                    break;
                }
            }
        }
    };

    private void setTargetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewDialog = View.inflate(this, R.layout.dialog_select_target, null);
        PickerView pvTarget = (PickerView) viewDialog.findViewById(R.id.second_pv);

        List<String> data = new ArrayList<String>();
        // Goal choices run from 2000 to 20000 in steps of 1000, 19 entries.
        for (int i = 2; i <= 20; i++) {
            data.add("" + (i * 1000));
        }
        pvTarget.setData(data);

        pvTarget.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The goal field changes as soon as the picker reports a selection, before the
                // confirm button is pressed.
                m_s32GoalStep = Integer.parseInt(text);
            }
        });
        ButtonUtil.setButtonListener(viewDialog, R.id.btn_confirm, m_onClickListener);
        m_dialogSetTarget = builder.create();
        m_dialogSetTarget.setCanceledOnTouchOutside(false);
        m_dialogSetTarget.setView(viewDialog, 0, 0, 0, 0);
        m_dialogSetTarget.show();
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        // Listens only for ACTION_WRISTBAND_DATA_UPDATE; the receiver is unregistered in
        // onDestroy.
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_WRISTBAND_DATA_UPDATE"}, m_receiveBroadCast);
    }

    @Override
    public void onDestroy() {
        if (m_receiveBroadCast != null) {
            // Unregistered before the base class teardown runs.
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_WRISTBAND_DATA_UPDATE")) {
                ToastUtil.showTips(R.string.live_health_data_sync_success);
                // Saves the current wristband address, the date fixed in onCreate and the latest
                // count as the record that onStepChange compares against.
                SharedPreferencesUtil.saveWristbandStep(WristbandUtil.getStepData(m_strMac, m_strDate, m_s32HasStep));
            }
        }
    }
}
