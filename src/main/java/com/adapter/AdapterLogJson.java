/*
 * Shows each LoggingBean from the given list as one item_log row, with the id, time, type and name
 * filling the number, time, zone and content views. A new row is inflated on every getView call,
 * so no view state carries over between rows.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.LoggingBean;
import com.dravilia.R;
import com.tech.struct.StructLogEvent;

import java.util.List;

public class AdapterLogJson extends BaseAdapter {

    private Context m_Context;
    private final List<LoggingBean> m_list;
    private LayoutInflater m_inflater;

    private List<StructLogEvent.StructSingleLog> m_listStructXmlParam;

    public AdapterLogJson(Context context, List<LoggingBean> list) {
        m_Context = context;
        m_list = list;
        m_inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position and the list is
        // never dereferenced.
        if (m_list != null) {
            return m_list.size();
        }
        return 0;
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
        // Inflating a new view here means convertView is ignored, and each call pays the cost of a
        // full inflate and four lookups.
        convertView = m_inflater.inflate(R.layout.item_log, null);
        TextView tvnum = (TextView) convertView.findViewById(R.id.tv_num);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tvZone = (TextView) convertView.findViewById(R.id.tv_zone);
        TextView tvname = (TextView) convertView.findViewById(R.id.tv_content);
        LoggingBean loggingBean = m_list.get(position);
        // Concatenating with an empty string turns the id into a String, so the CharSequence form
        // of setText is used rather than any resource-id form.
        tvnum.setText(loggingBean.getLogId() + "");
        tvTime.setText(loggingBean.getLogTime());
        tvZone.setText(loggingBean.getLogType());
        tvname.setText(loggingBean.getLogName());
        return convertView;
    }
}
