/*
 * Shows the paired wristband's name, stored MAC address and battery level, and lets the user
 * unbind it. onCreate wires the views through initView. Each onResume asks the inherited
 * m_bleConnection for the battery level, or closes the page when there is no connection. Unbinding
 * goes through a confirmation dialog. Its positive button broadcasts ACTION_WRISTBAND_UNBIND and
 * opens the main screen.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.activity.newapp.MaNewMainActivity;
import com.caltenex.ble.conn.callback.CRPDeviceBatteryCallback;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.util.SharedPreferencesUtil;

/**
 * 手环设备页面
 * Wristband device page
 */

public class MaBleDeviceActivity extends MaBaseBleActivity {
    private TextView m_tvBattery;
    /**
     * This listener is shared by the unbind button and the six setting rows registered in
     * initView. Only the unbind button id has a branch; every other id falls through to default.
     */
    private View.OnClickListener m_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_unbind_bracelet:
                    showSureDialog();//弹出确认框，点确定才解绑
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_ble_device);
        setTitle(R.string.all_setting);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The battery query needs the inherited connection. When it is null the page closes, and
        // the return keeps the query from running.
        if (m_bleConnection == null){
            finish();
            return;
        }
        // The query runs on every resume, so the battery text refreshes whenever the user comes
        // back. For example, a reading of 80 shows the localized label followed by "80%".
        m_bleConnection.queryDeviceBattery(new CRPDeviceBatteryCallback() {
            @Override
            public void onDeviceBattery(int battery) {
                updateTextView(m_tvBattery, getResources().getString(R.string.live_health_electric_quantity)+battery+"%");
            }
        });
    }
    private void initView(){
        ButtonUtil.setButtonListener(this, R.id.btn_unbind_bracelet, m_OnClickListener);
        // The battery view is kept as a field because the battery callback in onResume writes to
        // it later. The name and MAC views are only set once, here.
        m_tvBattery = (TextView)findViewById(R.id.tv_battery);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvMac = (TextView) findViewById(R.id.tv_mac);
        //固件更新
        ViewUtil.setViewListener(this, R.id.tv_firmware_update, m_OnClickListener);
        //其他设置
        ViewUtil.setViewListener(this, R.id.tv_other_settings, m_OnClickListener);
        //遥控相机
        ViewUtil.setViewListener(this, R.id.tv_remote_camera, m_OnClickListener);
        //日程提醒
        ViewUtil.setViewListener(this, R.id.tv_morning_routine, m_OnClickListener);
        //来电/短信信息通知
        ViewUtil.setViewListener(this, R.id.tv_notification, m_OnClickListener);
        //表盘选择
        ViewUtil.setViewListener(this, R.id.tv_dial_to_select, m_OnClickListener);
        tvName.setText("C1s");
        // The MAC address is read from saved preferences, not from the live connection.
        tvMac.setText(SharedPreferencesUtil.getWristbandMac());
    }
    private void showSureDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.all_tips);
        alertDialog.setMessage(getString(R.string.live_health_unbind));
        alertDialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //发广播通知解绑
                Intent intent = new Intent();
                // The actual unbinding is left to whatever listens for this action string, so the
                // string must match on the receiving side.
                intent.setAction("ACTION_WRISTBAND_UNBIND");
                sendBroadcast(intent);
                // The main screen is started after the broadcast; this activity is not finished
                // here.
                startActivity(new Intent(MaBleDeviceActivity.this, MaNewMainActivity.class));
                dialog.dismiss();
            }
        });
        // A null listener means Cancel only closes the dialog.
        alertDialog.setNegativeButton(R.string.all_cancel, null);
        AlertDialog mAlertDialog = alertDialog.create();
        // Touches outside the dialog do not dismiss it, so the user has to choose one of its
        // buttons.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }
}
