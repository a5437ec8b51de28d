/*
 * Builds a device's settings menu from the device ID and type passed in the launching Intent. It
 * fills two parallel lists: the row labels shown by the adapter and the activity class each row
 * opens. Which seven rows appear depends on the device type. A tap uses its position to look up
 * the target class, forwards the device ID and type to it, and adds a data key for positions 1 to
 * 4. Both lists must be appended in step, because the position is the only link between a row and
 * its screen.
 */
package com.activity.gaosi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingAlarmDevConfigActivity;
import com.activity.panel.SettingFskWirelessConfigActivity;
import com.activity.panel.SettingNetConfigActivity;
import com.activity.panel.SettingNetWorkActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.activity.panel.SettingWirelessDeviceActivity;
import com.activity.panel.SettingZoneAreaActivity;
import com.activity.panel.b2c.MaAlarmSettingActivity;
import com.activity.panel.b2c.MaB2cSensorExActivity;
import com.activity.panel.b2c.MaB2cSystemSettingActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

//设置主页面-面板设置
@SuppressWarnings("rawtypes")
public class MaB2cIndexSettingS5Activity extends MaBaseActivity {

    /**
     * Passed unchanged to every screen a row opens.
     */
    private String m_strDevId;//设备ID
    /**
     * Read with a default of 0 when the extra is missing; it picks the row set and is forwarded to
     * every opened screen.
     */
    private long m_s64DevType;
    /**
     * Holds the target activity for each row, in the same order as the adapter rows, so a row's
     * position indexes straight into it.
     */
    private List<Class<?>> m_listClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_setting);

        ListView lv_module = (ListView) findViewById(R.id.lv_module);
        setBackButton();
        setTitle(R.string.all_setting);

        Intent it = this.getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);

        List<StructEditItem> listData = new ArrayList<StructEditItem>();
        m_listClass = new ArrayList<Class<?>>();
        // A WiFi panel that is not matched by checkIsOneWiFiPanel gets this branch. Every other
        // device, including a one-WiFi panel, gets the else branch. Both branches add exactly
        // seven rows.
        if(DeviceUtil.checkIsWiFiPanel(m_s64DevType)&&!(DeviceUtil.checkIsOneWiFiPanel(m_s64DevType))){
            listData.add(new StructEditItem(getString(R.string.wireless_auto_code), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingFskWirelessConfigActivity.class);

            listData.add(new StructEditItem(getString(R.string.setting_zone), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingZoneAreaActivity.class);

            listData.add(new StructEditItem(getString(R.string.setting_alarm_setting), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaAlarmSettingActivity.class);

            listData.add(new StructEditItem(getString(R.string.setting_phone), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingPhoneActivity.class);

            listData.add(new StructEditItem(getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingTimeDefenseActivity.class);

            listData.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingNetConfigActivity.class);

            listData.add(new StructEditItem(getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
            // This branch opens the b2c system settings screen, while the else branch opens the S5
            // one in this package.
            m_listClass.add(MaB2cSystemSettingActivity.class);

        }
        else{
            listData.add(new StructEditItem(getString(R.string.wireless_auto_code), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingAlarmDevConfigActivity.class);

            listData.add(new StructEditItem(getString(R.string.wireless_title_remote), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingWirelessDeviceActivity.class);

            listData.add(new StructEditItem(getString(R.string.wireless_title_sensor), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaB2cSensorExActivity.class);

            listData.add(new StructEditItem(getString(R.string.setting_zone), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingZoneAreaActivity.class);

            listData.add(new StructEditItem(getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingTimeDefenseActivity.class);

            listData.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
            // A device that reaches this branch and still passes checkIsWiFiPanel (one also
            // matched by checkIsOneWiFiPanel) opens SettingNetConfigActivity; any other device
            // opens SettingNetWorkActivity.
            m_listClass.add(DeviceUtil.checkIsWiFiPanel(m_s64DevType)?SettingNetConfigActivity.class:SettingNetWorkActivity.class);

            listData.add(new StructEditItem(getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaB2cSystemSettingS5Activity.class);
        }
        // The adapter receives only the labels; the matching classes stay in m_listClass for the
        // click handler.
        lv_module.setAdapter(new AdapterSimpleEdit(this, listData));
        lv_module.setOnItemClickListener(m_onItemClickListener);
    }

    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
            // No bounds check is needed because the adapter shows exactly as many rows as
            // m_listClass holds.
            Intent it = new Intent(MaB2cIndexSettingS5Activity.this, m_listClass.get(s32Position));
            it.putExtra("IT_DEV_ID", m_strDevId);
            it.putExtra("IT_DEV_TYPE", m_s64DevType);
            // Each key is the position minus one, so position 1 sends 0 and position 4 sends 3,
            // while positions 0, 5 and 6 send no key. Which screens get a key depends on the
            // branch: zone, alarm, phone and timed defense in the WiFi branch, or remote, sensor,
            // zone and timed defense in the other.
            switch (s32Position) {//列表第1~4项附带数据键
                case 1:
                    it.putExtra("IT_DATA_KEY", 0);
                    break;
                case 2:
                    it.putExtra("IT_DATA_KEY", 1);
                    break;
                case 3:
                    it.putExtra("IT_DATA_KEY", 2);
                    break;
                case 4:
                    it.putExtra("IT_DATA_KEY", 3);
                    break;
            }
            startActivity(it);
        }
    };
}
