/*
 * Shows eight fixed switch commands. Positions 0 to 3 are the "on" label followed by 1 to 4, and
 * positions 4 to 7 are the "off" label followed by 1 to 4, each with the matching selector icon.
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

public class AdapterSendSwitch1 extends BaseAdapter
{

    private Context         m_Context;
    private LayoutInflater  m_inflater;

    public AdapterSendSwitch1(Context context)
    {
        this.m_Context = context;
        this.m_inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // Fixed at eight rows, which the split at position 4 in getView assumes.
        return 8;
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
        convertView = m_inflater.inflate(R.layout.item_common_v, null);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

        // The number is position + 1 for "on" and position - 3 for "off". For example, position 2
        // shows on 3 and position 5 shows off 2.
        if (position < 4)
        {
            tv_name.setText(m_Context.getString(R.string.send_switch_on) + (position + 1));
            iv_icon.setImageResource(R.xml.send_switch_on_selector);
        }
        else
        {
            tv_name.setText(m_Context.getString(R.string.send_switch_off) + (position - 3));
            iv_icon.setImageResource(R.xml.send_switch_off_selector);
        }

        return convertView;
    }
}
