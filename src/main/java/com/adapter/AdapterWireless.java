/*
 * Lists wireless devices, one row each, with a numbered title made from a caller-given prefix and
 * the device id as content. A new row is inflated on every call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.DevInfo;
import com.dravilia.R;

import java.util.List;

public class AdapterWireless extends BaseAdapter {

    private Context m_context;
    private List<DevInfo> m_arrayList;
    private LayoutInflater m_inflater;
    private String m_count;
    private String m_titleCount;
    private String m_strPreTitle;

    public AdapterWireless(Context context, List<DevInfo> arrayList, String strPreTitle) {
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
        // Rows are never recycled, so each call builds a new view and a new holder.
        View rowView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
        holder.tvDevName = (TextView) rowView.findViewById(R.id.tv_title);
        // Pads the number to two digits: with prefix P, positions 0 to 8 give "P01" to "P09". From
        // position 9 the number is printed as is, so position 9 gives "P10" and position 99 gives
        // "P100".
        if (position < 9) {
            holder.tvDevName.setText(m_strPreTitle + "0" + (position + 1));
        } else {
            holder.tvDevName.setText(m_strPreTitle+ (position  + 1));
        }

        holder.tvDevId = (TextView) rowView.findViewById(R.id.tv_content);
        // The content text is the device's id at this position.
        holder.tvDevId.setText(m_arrayList.get(position).getId());
        return rowView;
    }

    class ViewHolder {
        TextView tvDevName;
        TextView tvDevId;
    }

}
