/*
 * Shows a list of event-name strings in a ListView, one text row per entry, and inflates each row
 * anew on every getView call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.R;

import java.util.ArrayList;

public class AdapterAlarmInfo extends BaseAdapter {

    private Context m_context;
    private ArrayList m_eventName;
    private LayoutInflater m_inflater;

    public AdapterAlarmInfo(Context context, final ArrayList<String> eventName) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_eventName = eventName;
    }

    @Override
    public int getCount() {
        return m_eventName.size();
    }

    @Override
    public Object getItem(int s32Position) {
        // Returns the position itself, not the string; callers read the name from their own list.
        return s32Position;
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View view, ViewGroup parent) {
        // The passed-in view is not reused; a new row is inflated each time, so no content carries
        // over between rows.
        view = m_inflater.inflate(R.layout.item_setting_alarm_info, null);
        TextView tvAlarmName = (TextView) view.findViewById(R.id.tv_alarm_name);
        tvAlarmName.setText(m_eventName.get(s32Position).toString());
        return view;
    }
}
