/*
 * Lists zones, one row each, with a numbered title built from a caller-given prefix and the zone's
 * name as content. It shares the simple edit row layout, and a new row is inflated on every call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.ZoneInfo;
import com.dravilia.R;

import java.util.List;

/**
 * 防区Adapter
 */

public class AdapterZone extends BaseAdapter {

    private Context m_context;
    private List<ZoneInfo> m_arrayList;
    private LayoutInflater m_inflater;
    private String m_strPreTitle;

    public AdapterZone(Context context, List<ZoneInfo> arrayList, String strPreTitle) {
        this.m_context = context;
        this.m_arrayList = arrayList;
        this.m_inflater = LayoutInflater.from(context);
        this.m_strPreTitle = strPreTitle;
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
        ViewHolder holder = new ViewHolder();
        View rowView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
        holder.tvDevName = (TextView) rowView.findViewById(R.id.tv_title);
        // Numbers below 10 get a leading zero: with prefix P, position 0 shows "P01" and position
        // 8 shows "P09". Position 11 shows "P12" without padding.
        if (position < 9) {
            holder.tvDevName.setText(m_strPreTitle + "0" + (position + 1));
        } else {
            holder.tvDevName.setText(m_strPreTitle + (position + 1));
        }
        holder.tvDevId = (TextView) rowView.findViewById(R.id.tv_content);
        // The content is the zone name, so an empty name leaves the row's content blank.
        holder.tvDevId.setText(m_arrayList.get(position).getName());
        return rowView;
    }

    class ViewHolder {
        TextView tvDevName;
        TextView tvDevId;
    }

}
