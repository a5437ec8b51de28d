/*
 * Shows the main settings menu of SD and MAX panels as a grid of icons. The device map is read
 * from the intent, and the panel type decides which settings screens are listed and in what order.
 * The adapter draws the icon and title at each position, and a tap opens the screen class at that
 * same position, passing the device ID and type. m_listClass, the adapter's icon map and its title
 * array must line up by position; the grid size comes from m_listClass.
 */
package com.activity.panel.greece;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingAlarmGprsActivity;
import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingCenterActivity;
import com.activity.panel.SettingEmailActivity;
import com.activity.panel.SettingNetConfigActivity;
import com.activity.panel.SettingNetWorkActivity;
import com.activity.panel.SettingPgmActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingRfidActivity;
import com.activity.panel.SettingSystemActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.activity.panel.SettingTimeServerActivity;
import com.activity.panel.SettingWirelessActivity;
import com.activity.panel.SettingZoneActivity;
import com.dravilia.R;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SD,MAX面板设置界面图标主菜单
 */
public class SettingMainGridViewActivity extends MaBaseActivity {

    private String m_strDevId;
    /**
     * Device data from the IT_HMDATA extra; only DevId and DevType are read.
     */
    private HashMap<String, Object> m_hmData;
    /**
     * Decides which menu entries, icons and titles are used, both here and in the adapter.
     */
    private long m_s64DevType;
    /**
     * Screen class for each grid position; its order defines what each cell opens.
     */
    private List<Class<?>> m_listClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_setting_host_gridview);
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        // Without the device map the activity closes before reading any field from it.
        if (m_hmData == null) {
            finish();
            return;
        }
        m_strDevId = (String) m_hmData.get("DevId");
        // DevType is converted through its string form, so any stored object type works as long as
        // its text is numeric.
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        GridView gvHostSetting = (GridView) findViewById(R.id.gv_setting);
        m_listClass = new ArrayList<Class<?>>();
        // 控制限定界面显示项：
        // 根据面板类型，添加 class 对象信息，跳转 setting 设置界面
        if (DeviceUtil.checkIsMaxPanel(m_s64DevType)) { // MAX
            m_listClass.add(SettingCenterActivity.class);
            m_listClass.add(SettingNetWorkActivity.class);
            m_listClass.add(SettingSystemActivity.class);
            m_listClass.add(SettingPhoneActivity.class);
            m_listClass.add(SettingWirelessActivity.class);
            m_listClass.add(SettingZoneActivity.class);
            m_listClass.add(SettingAlarmInfoActivity.class);
            m_listClass.add(SettingAlarmGprsActivity.class);
            m_listClass.add(SettingTimeDefenseActivity.class);
            m_listClass.add(SettingTimeServerActivity.class);
            m_listClass.add(SettingPgmActivity.class);
        } else {
            m_listClass.add(SettingCenterActivity.class);
            // Wi-Fi panels get the network configuration screen at position 1 instead of the
            // network screen; the icon at position 1 is the same for both.
            if (DeviceUtil.checkIsWiFiPanel(m_s64DevType)) {
                m_listClass.add(SettingNetConfigActivity.class);
            } else {
                m_listClass.add(SettingNetWorkActivity.class);
            }
            m_listClass.add(SettingSystemActivity.class);
            m_listClass.add(SettingPhoneActivity.class);
            m_listClass.add(SettingWirelessActivity.class);
            m_listClass.add(SettingZoneActivity.class);
            // Other panels get 12 entries, with RFID inserted after zones, which shifts every
            // later position by one compared with the MAX list.
            m_listClass.add(SettingRfidActivity.class);
            m_listClass.add(SettingAlarmInfoActivity.class);
            m_listClass.add(SettingAlarmGprsActivity.class);
            m_listClass.add(SettingTimeDefenseActivity.class);
            m_listClass.add(SettingEmailActivity.class);
            m_listClass.add(SettingTimeServerActivity.class);
        }

        // 设置适配器
        gvHostSetting.setAdapter(new MaSettingGridViewAdapter(this));
        // 透明的选中背景
        gvHostSetting.setSelector(new ColorDrawable(Color.TRANSPARENT));

        gvHostSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // The clicked position indexes m_listClass directly.
                Intent intent = new Intent(SettingMainGridViewActivity.this, m_listClass.get(s32Position));
                intent.putExtra("IT_DEV_ID", m_strDevId);
                // Sent as a long extra; receivers read it with getLongExtra.
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            }
        });
    }

    /**
     * Draws one icon and title per screen in m_listClass, choosing the icons and titles with the
     * same panel-type check as onCreate so each cell matches the screen it opens.
     */
    class MaSettingGridViewAdapter extends BaseAdapter {
        private String[] m_strSetting;
        private LayoutInflater m_inflater;
        private Context m_Context;
        /**
         * Maps a grid position to its icon drawable.
         */
        private Map<Integer, Integer> m_mapIcon;

        public MaSettingGridViewAdapter(Context context) {
            this.m_Context = context;
            m_inflater = LayoutInflater.from(context);
            m_mapIcon = new HashMap<Integer, Integer>();

            if (DeviceUtil.checkIsMaxPanel(m_s64DevType)) { // MAX
                // Eleven icons at positions 0–10, in the same order as the MAX class list.
                m_strSetting = m_Context.getResources().getStringArray(R.array.GvSettingTitlesMaxArea);
                m_mapIcon.put(0, R.drawable.greece_setting_center);
                m_mapIcon.put(1, R.drawable.greece_setting_network);
                m_mapIcon.put(2, R.drawable.greece_setting_system);
                m_mapIcon.put(3, R.drawable.greece_setting_phone);
                m_mapIcon.put(4, R.drawable.greece_setting_wireless);
                m_mapIcon.put(5, R.drawable.greece_setting_zone);
                m_mapIcon.put(6, R.drawable.greece_setting_alarm);
                m_mapIcon.put(7, R.drawable.greece_setting_gprs);
                m_mapIcon.put(8, R.drawable.greece_setting_protection);
                m_mapIcon.put(9, R.drawable.greece_setting_time);
                m_mapIcon.put(10, R.drawable.greece_setting_pgm);
            } else {
                // Twelve icons at positions 0–11, in the same order as the non-MAX class list;
                // R.array.GvSettingTitles must hold at least 12 titles.
                m_strSetting = m_Context.getResources().getStringArray(R.array.GvSettingTitles);
                m_mapIcon.put(0, R.drawable.greece_setting_center);
                m_mapIcon.put(1, R.drawable.greece_setting_network);
                m_mapIcon.put(2, R.drawable.greece_setting_system);
                m_mapIcon.put(3, R.drawable.greece_setting_phone);
                m_mapIcon.put(4, R.drawable.greece_setting_wireless);
                m_mapIcon.put(5, R.drawable.greece_setting_zone);
                m_mapIcon.put(6, R.drawable.greece_setting_rfid);
                m_mapIcon.put(7, R.drawable.greece_setting_alarm);
                m_mapIcon.put(8, R.drawable.greece_setting_gprs);
                m_mapIcon.put(9, R.drawable.greece_setting_protection);
                m_mapIcon.put(10, R.drawable.greece_setting_email);
                m_mapIcon.put(11, R.drawable.greece_setting_time);
            }
        }

        @Override
        public int getCount() {
            // The count comes from the class list, so the icon map and title array need an entry
            // for every position in it.
            return m_listClass.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on each call rather than reusing convertView.
            View view = m_inflater.inflate(R.layout.item_common_v, null);
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(m_mapIcon.get(position));
            ((TextView) view.findViewById(R.id.tv_name)).setText(m_strSetting[position]);
            return view;
        }
    }
}
