/*
 * Renders device alarm log rows from maps keyed "AlarmCodeId", "AlarmState" and "AlarmTime". Each
 * row shows the alarm text looked up from the code id, the alarm time, and a coloured
 * handling-state label. Times are converted from UTC to local only when the stored server version
 * is above 1002. A new row is inflated for every position.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Device Alarm Logs
 *
 */

public class AlarmInfoAdapter extends BaseAdapter {
    private Context m_context;
    private List<HashMap<String, Object>> m_arrayList;
    /**
     * Read once, when the adapter is constructed. A version stored later does not change this
     * adapter. Version 1003 converts times, while 1002 shows them as received.
     */
    private boolean m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002 ? true : false;

    public AlarmInfoAdapter(Context context, List<HashMap<String, Object>> arrayList) {
        this.m_context = context;
        m_arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return m_arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = View.inflate(m_context, R.layout.item_alarm_log_new, null);
        TextView dev_name = (TextView) rowView.findViewById(R.id.tv_dev_name);
        TextView alarmData = (TextView) rowView.findViewById(R.id.tv_alarm_time);
        TextView alarmType = (TextView) rowView.findViewById(R.id.tv_alarm_type);
        HashMap<String, Object> hashMap = m_arrayList.get(position);
        // Map values are cast to String, so a value of any other type throws ClassCastException
        // here.
        String strId = XmlDevice.getStrValue((String) hashMap.get("AlarmCodeId"));
        dev_name.setText(AlarmUtil.getAlarmString(strId));
        int s32AState = XmlDevice.getS32Value((String) hashMap.get("AlarmState"));
        String strAlarmTime = XmlDevice.getStrValue((String) hashMap.get("AlarmTime"));
        // The raw time string goes to utc2Local only when the flag is set; otherwise it is
        // displayed unchanged.
        alarmData.setText((m_bIsUtcDate ? DateUtil.utc2Local(strAlarmTime) : strAlarmTime));
        // Only states 0, 1 and 2 set a text and colour. Any other state leaves the type view as
        // the layout inflated it.
        if (s32AState == 0) {  //未处理
            alarmType.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
            alarmType.setText(m_context.getString(R.string.device_type_no_deal));
        } else if (s32AState == 1) {   //已处理
            alarmType.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
            alarmType.setText(m_context.getString(R.string.device_type_is_deal));
        } else if (s32AState == 2) { //正在处理
            alarmType.setTextColor(m_context.getResources().getColor(R.color.new_nb_back));
            alarmType.setText(m_context.getString(R.string.device_type_dealing));
        }
        return rowView;
    }
}
