/*
 * Shows a wristband's last seven days of steps, heart rate and blood pressure as three stacked
 * curve charts, with only one visible at a time. Charts start as flat zero lines, and step data is
 * requested at start-up behind a loading dialog. Each request is made with a type code (1 step, 2
 * heart rate, 3 blood pressure). The broadcast receiver reads the type code from each reply,
 * refills the list objects that were handed to that chart, and redraws it. The buttons switch the
 * visible chart and ask for a type's data only until a reply of that type has arrived.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.BroadcastReceiverUtil;
import com.util.WristbandUtil;
import com.view.CustomCurveChart;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MaWristbandDataStatisticsActivity extends MaBaseActivity {
    /**
     * Set to true as soon as a reply of the matching type is received, even when its list is
     * rejected. After that, the button no longer requests data.
     */
    private boolean m_bIsHasHeartRate;
    private boolean m_bIsHasStep;
    private boolean m_bIsHasStepBloodPressure;
    private CustomCurveChart m_chartBloodPressure;
    private CustomCurveChart m_chartHeartRate;
    private CustomCurveChart m_chartStep;
    private LoadingDialog m_dialogWait;
    /**
     * Each list holds one seven-slot int[] per curve. Steps and heart rate have one curve, and
     * blood pressure has two. The receiver clears and refills these same list objects rather than
     * replacing them.
     */
    private List<int[]> m_listBloodPressureData;
    private List<int[]> m_listHeartRateData;
    private List<int[]> m_listStepData;
    private LinearLayout m_llContent;
    private ReceiveBroadCast m_receiveBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_wristband_data_statistics);
        setBackButton();
        setTitle(R.string.live_health_statistics);
        this.m_llContent = (LinearLayout) findViewById(R.id.ll_content);
        ButtonUtil.setButtonListener(this, R.id.btn_step, this.m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_heart_rate, this.m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_blood_pressure, this.m_onClickListener);
        // Created before any request is sent, so the receiver and onDestroy can always call
        // isShowing() on it.
        this.m_dialogWait = new LoadingDialog(this);
        initStepCurveChart();
        initHeartRateCurveChart();
        initBloodPressureCurveChart();
        // Registered before the first request is sent, so a quick reply is not lost.
        registerReceiver();
        // Type code 1 asks for step data. This matches case 1 in the receiver and the step button.
        // The step chart is the only one left visible after start-up.
        WristbandUtil.reqGetSmartBraceletData(1);
        this.m_dialogWait.show();
    }

    private void registerReceiver() {
        this.m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_WRISTBAND_DATA_UPDATE"}, this.m_receiveBroadCast);
    }

    private void initStepCurveChart() {
        this.m_listStepData = new ArrayList();
        this.m_listStepData.add(new int[]{0, 0, 0, 0, 0, 0, 0});
        ArrayList<Integer> lisLineColor = new ArrayList<>();
        lisLineColor.add(Integer.valueOf(R.color.wristband_data_line));
        // Seven day slots on the x axis and eleven y labels spaced 2000 apart. The 2000 argument
        // matches that label spacing.
        this.m_chartStep = new CustomCurveChart(this, new String[]{"1", "2", "3", "4", "5", "6", "7"}, new String[]{"0", "2000", "4000", "6000", "8000", "10000", "12000", "14000", "16000", "18000", ">20000"}, this.m_listStepData, lisLineColor, 2000, true);
        this.m_llContent.addView(this.m_chartStep);
    }

    private void initHeartRateCurveChart() {
        this.m_listHeartRateData = new ArrayList();
        this.m_listHeartRateData.add(new int[]{0, 0, 0, 0, 0, 0, 0});
        ArrayList<Integer> lisLineColor = new ArrayList<>();
        lisLineColor.add(Integer.valueOf(R.color.wristband_data_line));
        // Y labels here are spaced 10 apart, matching the 10 argument. The chart starts hidden and
        // only the heart rate button shows it.
        this.m_chartHeartRate = new CustomCurveChart(this, new String[]{"1", "2", "3", "4", "5", "6", "7"}, new String[]{"0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "110", ">120"}, this.m_listHeartRateData, lisLineColor, 10, true);
        this.m_llContent.addView(this.m_chartHeartRate);
        this.m_chartHeartRate.setVisibility(View.GONE);
    }

    private void initBloodPressureCurveChart() {
        this.m_listBloodPressureData = new ArrayList();
        this.m_listBloodPressureData.add(new int[]{0, 0, 0, 0, 0, 0, 0});
        this.m_listBloodPressureData.add(new int[]{0, 0, 0, 0, 0, 0, 0});
        ArrayList<Integer> lisLineColor = new ArrayList<>();
        lisLineColor.add(Integer.valueOf(R.color.wristband_data_line));
        lisLineColor.add(Integer.valueOf(R.color.wristband_data_line_2));
        // Two curves, each drawn with the colour at the same index in lisLineColor. Labels are
        // spaced 15 apart, matching the 15 argument.
        this.m_chartBloodPressure = new CustomCurveChart(this, new String[]{"1", "2", "3", "4", "5", "6", "7"}, new String[]{"0", "15", "30", "45", "60", "75", "90", "105", "120", "135", "150", "165", ">180"}, this.m_listBloodPressureData, lisLineColor, 15, true);
        this.m_llContent.addView(this.m_chartBloodPressure);
        this.m_chartBloodPressure.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver so no further broadcast reaches this finishing activity.
        if (this.m_receiveBroadCast != null) {
            unregisterReceiver(this.m_receiveBroadCast);
        }
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // first.
        if (this.m_dialogWait.isShowing()) {
            this.m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_WRISTBAND_DATA_UPDATE")) {
                // Any wristband update closes the wait dialog, whatever its data type.
                if (MaWristbandDataStatisticsActivity.this.m_dialogWait.isShowing()) {
                    MaWristbandDataStatisticsActivity.this.m_dialogWait.dismiss();
                }
                // The reply carries the data type code and a List of int[], one array per curve.
                int data_type = intent.getIntExtra("IT_RESULT_DATA_KEY", 0);
                List<int[]> list = (List) intent.getSerializableExtra("IT_RESULT_DATA_KEY_2");
                // Shorter data sets are right-aligned into the seven day slots, earlier days stay zero
                switch (data_type) {
                    case 1:
                        MaWristbandDataStatisticsActivity.this.m_bIsHasStep = true;
                        // Only a single-curve reply is accepted. Otherwise the chart keeps its old
                        // data, but the flag set above still stops further step requests.
                        if (list != null && list.size() == 1) {
                            MaWristbandDataStatisticsActivity.this.m_listStepData.clear();
                            int[] stepValues = list.get(0);
                            // A full seven-value array is used directly, without copying.
                            if (stepValues.length == 7) {
                                MaWristbandDataStatisticsActivity.this.m_listStepData.add(stepValues);
                            } else {
                                int[] paddedStep = {0, 0, 0, 0, 0, 0, 0};
                                for (int i = 0; i < stepValues.length; i++) {
                                    // The newest value goes into the last slot. For example, a
                                    // reply of [a, b, c] fills slot 6 with c, slot 5 with b and
                                    // slot 4 with a, and slots 0 to 3 stay 0.
                                    paddedStep[6 - i] = stepValues[stepValues.length - 1 - i];
                                }
                                MaWristbandDataStatisticsActivity.this.m_listStepData.add(paddedStep);
                            }
                            // Forces a redraw from the refilled list.
                            MaWristbandDataStatisticsActivity.this.m_chartStep.invalidate();
                            return;
                        }
                        return;
                    case 2:
                        MaWristbandDataStatisticsActivity.this.m_bIsHasHeartRate = true;
                        // Same handling as the step case, but for one heart rate curve.
                        if (list != null && list.size() == 1) {
                            MaWristbandDataStatisticsActivity.this.m_listHeartRateData.clear();
                            int[] heartRateValues = list.get(0);
                            if (heartRateValues.length == 7) {
                                MaWristbandDataStatisticsActivity.this.m_listHeartRateData.add(heartRateValues);
                            } else {
                                int[] paddedHeartRate = {0, 0, 0, 0, 0, 0, 0};
                                for (int i = 0; i < heartRateValues.length; i++) {
                                    paddedHeartRate[6 - i] = heartRateValues[heartRateValues.length - 1 - i];
                                }
                                MaWristbandDataStatisticsActivity.this.m_listHeartRateData.add(paddedHeartRate);
                            }
                            MaWristbandDataStatisticsActivity.this.m_chartHeartRate.invalidate();
                            return;
                        }
                        return;
                    case 3:
                        MaWristbandDataStatisticsActivity.this.m_bIsHasStepBloodPressure = true;
                        // Blood pressure needs exactly two curves. Each is padded on its own, so
                        // they may have different lengths.
                        if (list != null && list.size() == 2) {
                            MaWristbandDataStatisticsActivity.this.m_listBloodPressureData.clear();
                            int[] firstValues = list.get(0);
                            int[] secondValues = list.get(1);
                            int firstLength = firstValues.length;
                            int secondLength = secondValues.length;
                            if (firstLength == 7) {
                                // The first array becomes the first curve and uses the first line
                                // colour. The second array uses the second colour.
                                MaWristbandDataStatisticsActivity.this.m_listBloodPressureData.add(firstValues);
                            } else {
                                int[] paddedFirst = {0, 0, 0, 0, 0, 0, 0};
                                for (int i = 0; i < firstLength; i++) {
                                    paddedFirst[6 - i] = firstValues[firstLength - 1 - i];
                                }
                                MaWristbandDataStatisticsActivity.this.m_listBloodPressureData.add(paddedFirst);
                            }
                            if (secondLength == 7) {
                                MaWristbandDataStatisticsActivity.this.m_listBloodPressureData.add(secondValues);
                            } else {
                                int[] paddedSecond = {0, 0, 0, 0, 0, 0, 0};
                                for (int i = 0; i < secondLength; i++) {
                                    paddedSecond[6 - i] = secondValues[secondLength - 1 - i];
                                }
                                MaWristbandDataStatisticsActivity.this.m_listBloodPressureData.add(paddedSecond);
                            }
                            // Both curves are in place before the single redraw.
                            MaWristbandDataStatisticsActivity.this.m_chartBloodPressure.invalidate();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each button requests its data only until a reply of that type has set its flag. It
            // always switches so that exactly one chart is visible.
            switch (v.getId()) {
                case R.id.btn_step:
                    if (!MaWristbandDataStatisticsActivity.this.m_bIsHasStep) {
                        WristbandUtil.reqGetSmartBraceletData(1);
                        // The receiver dismisses this dialog when any wristband update arrives.
                        MaWristbandDataStatisticsActivity.this.m_dialogWait.show();
                    }
                    MaWristbandDataStatisticsActivity.this.m_chartStep.setVisibility(View.VISIBLE);
                    MaWristbandDataStatisticsActivity.this.m_chartHeartRate.setVisibility(View.GONE);
                    MaWristbandDataStatisticsActivity.this.m_chartBloodPressure.setVisibility(View.GONE);
                    return;
                case R.id.btn_heart_rate:
                    if (!MaWristbandDataStatisticsActivity.this.m_bIsHasHeartRate) {
                        WristbandUtil.reqGetSmartBraceletData(2);
                        MaWristbandDataStatisticsActivity.this.m_dialogWait.show();
                    }
                    MaWristbandDataStatisticsActivity.this.m_chartStep.setVisibility(View.GONE);
                    MaWristbandDataStatisticsActivity.this.m_chartHeartRate.setVisibility(View.VISIBLE);
                    MaWristbandDataStatisticsActivity.this.m_chartBloodPressure.setVisibility(View.GONE);
                    return;
                case R.id.btn_blood_pressure:
                    if (!MaWristbandDataStatisticsActivity.this.m_bIsHasStepBloodPressure) {
                        WristbandUtil.reqGetSmartBraceletData(3);
                        MaWristbandDataStatisticsActivity.this.m_dialogWait.show();
                    }
                    MaWristbandDataStatisticsActivity.this.m_chartStep.setVisibility(View.GONE);
                    MaWristbandDataStatisticsActivity.this.m_chartHeartRate.setVisibility(View.GONE);
                    MaWristbandDataStatisticsActivity.this.m_chartBloodPressure.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    };
}
