/*
 * Builds the settings menu for a host device as two parallel lists. listItem holds the row labels
 * shown by AdapterSimpleEdit and m_listClass holds the activity each row opens, so index i of one
 * matches index i of the other. The alarm-clock row is added only for device types DeviceUtil
 * reports as HiFi or HiFi VFD panels. A tap starts the matching activity with the device id and
 * type, and rows 1 to 4 also get an IT_DATA_KEY.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaAddPeripheralDevActivity;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHiFiSwitchSettingActivity;
import com.activity.panel.SettingBypassActivity;
import com.activity.panel.SettingNetConfigHiFiActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.activity.panel.SettingWirelessDeviceActivity;
import com.activity.panel.SettingZoneAreaActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MaHiFiHostSettingActivity extends MaBaseActivity
{
    /**
     * Must stay the same length and order as listItem, because the click handler looks up the
     * class by the row position.
     */
    private List<Class<?>> m_listClass;
    private String m_strDevId;
    /**
     * Falls back to 0 when the IT_DEV_TYPE extra is missing, and is forwarded to every opened
     * activity.
     */
    private long m_s64DevType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_dev);
        this.setTitle(R.string.title_setting);
        this.setBackButton();
        ListView lv = (ListView)this.findViewById(R.id.lv_setting);
        
        Intent intent = this.getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        
        List<StructEditItem> listItem = new ArrayList<StructEditItem>();
        m_listClass = new ArrayList<Class<?>>();
        
        // Row 0 gets no IT_DATA_KEY in the click handler.
        listItem.add(new StructEditItem(this.getString(R.string.wireless_auto_code), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaAddPeripheralDevActivity.class);
        
        // Rows 1 and 4 open the same activity and differ only in the IT_DATA_KEY they pass (0 and
        // 3).
        listItem.add(new StructEditItem(this.getString(R.string.wireless_title_remote), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingWirelessDeviceActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.wireless_title_sensor), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaB2cSensorExActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.wireless_title_switch), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaHiFiSwitchSettingActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.wireless_title_emergency), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingWirelessDeviceActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.setting_zone), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingZoneAreaActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.setting_bypass_ctrl_zone_bypass), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingBypassActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.setting_phone_number), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingPhoneActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingTimeDefenseActivity.class);
        
        // This optional row sits at index 9, after the fixed rows 1 to 4, so adding or leaving it
        // out never shifts the positions that get an IT_DATA_KEY; it does shift every row after
        // it.
        if(DeviceUtil.checkIsHiFiPanel(m_s64DevType) || DeviceUtil.checkIsHiFiVfdPanel(m_s64DevType))
        {
            listItem.add(new StructEditItem(this.getString(R.string.setting_alarm_clock), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaHiFiHostAlarmClockActivity.class);
        }
        
        listItem.add(new StructEditItem(this.getString(R.string.setting_doorbell_setting), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaDoorbellSettingActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.setting_alarm_setting), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaHiFiHostSirenSettingActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingNetConfigHiFiActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.setting_dev_log_sys), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingPanelLogActivity.class);
        
        listItem.add(new StructEditItem(this.getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaHiFiHostSystemSettingActivity.class);
        
        
        // Each item is a read-only text entry, so the list only serves as a menu.
        AdapterSimpleEdit adapter = new AdapterSimpleEdit(this, listItem);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(m_onItemClickListener);
        
    }
    
    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id)
        {
            // The position picks the target class directly from m_listClass, so a row added to
            // listItem without a class here would make get throw.
            Intent i = new Intent(MaHiFiHostSettingActivity.this, m_listClass.get(s32Position));
            i.putExtra("IT_DEV_ID", m_strDevId);
            i.putExtra("IT_DEV_TYPE", m_s64DevType);
            
            // Maps rows 1 to 4 to keys 0 to 3 for the wireless-device screens; for example,
            // tapping the sensor row (2) opens MaB2cSensorExActivity with IT_DATA_KEY 1. Other
            // rows get no key.
            switch(s32Position)
            {
                case 1:// 遥控器
                {
                    i.putExtra("IT_DATA_KEY", 0);
                }
                    break;
                
                case 2:// 探测器
                {
                    i.putExtra("IT_DATA_KEY", 1);
                }
                    break;
                
                case 3:// 开关
                {
                    i.putExtra("IT_DATA_KEY", 2);
                }
                    break;
                
                case 4:// 紧急按钮
                {
                    i.putExtra("IT_DATA_KEY", 3);
                }
                    break;
                
                default:
                    break;
                    
            }
            
            MaHiFiHostSettingActivity.this.startActivity(i);
        }
    };
}
