/*
 * Lists SMS alarm commands: row labels come from the SendSms string array and icons from a
 * position-keyed map of selector resources. The row count is the array length, and getView looks
 * up the icon for the same position. The array therefore must not have more entries than the map's
 * six keys (0 to 5), because a missing entry unboxes null and throws. Each row is inflated afresh,
 * without reusing convertView.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilia.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterSendAlarm extends BaseAdapter
{

    private Context                             m_Context;
    private LayoutInflater                      m_inflater;
    private String[]                            m_strSendAlarm;
    /**
     * Public and mutable, so outside code can replace the icon for a position before rows are
     * drawn.
     */
    public Map<Integer, Integer>				m_mapIcon;

    public AdapterSendAlarm(Context context)
    {
        this.m_Context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_strSendAlarm = m_Context.getResources().getStringArray(R.array.SendSms);
        initIcon();
    }

    private void initIcon()
    {
    	m_mapIcon = new HashMap<Integer, Integer>();
    	m_mapIcon.put(0, R.xml.send_leave_defense_selector);
    	m_mapIcon.put(1, R.xml.send_exit_defense_selector);
    	m_mapIcon.put(2, R.xml.send_stay_defense_selector);
    	m_mapIcon.put(3, R.xml.send_get_info_selector);
    	m_mapIcon.put(4, R.xml.send_cancel_alarm_selector);
    	m_mapIcon.put(5, R.xml.send_setting_info_selector);
    }

    @Override
    public int getCount()
    {
        return m_strSendAlarm.length;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a new row, so no state carries over from a previous row.
        convertView = m_inflater.inflate(R.layout.item_common_v, null);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

        // The selector resource for this position is used as the image. Position 3, for example,
        // gets the get-info selector.
        iv_icon.setImageResource(m_mapIcon.get(position));
        tv_name.setText(m_strSendAlarm[position]);

        return convertView;
    }

}
