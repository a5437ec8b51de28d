/*
 * Shows time-defense entries as a start time, an end time and a yes/no enabled label. Recycled row
 * views are reused through a ViewHolder stored in each view's tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.TimedefenseInfo;
import com.dravilia.R;

import java.util.List;

public class AdapterTimeDefenseNew extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private List<TimedefenseInfo> m_list;

    public AdapterTimeDefenseNew(Context context, List<TimedefenseInfo> m_list) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_list = m_list;
    }


    @Override
    public int getCount() {
        return this.m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row looks up its child views. A recycled row gets its holder
        // back from the tag, so each row view does the findViewById calls once.
        if (convertView == null) {
            convertView = this.m_inflater.inflate(R.layout.item_defense_time_new, null);
            holder = new ViewHolder();
            holder.tvEnable = (TextView) convertView.findViewById(R.id.tv_enable);
            holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvStartTime.setText(m_list.get(position).getS());
        holder.tvEndTime.setText(m_list.get(position).getE());

        // Uses an exact, case-sensitive string match: only "true" shows the "is" label, and
        // "TRUE", "1" or any other value shows the "is not" label. A null value throws here.
        if (m_list.get(position).getI().equals("true")) {
            holder.tvEnable.setText(R.string.all_deduct_first_is);
        } else {
            holder.tvEnable.setText(R.string.all_deduct_first_is_not);
        }
        return convertView;
    }

    /**
     * Holds the three text views found for one row view, so rebinding a recycled row skips the
     * lookups.
     */
    class ViewHolder {
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvEnable;
    }
}
