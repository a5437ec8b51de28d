/*
 * Shows any list as plain text rows from each element's toString, inflating a new row on every
 * getView call.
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

public class AdapterBlueList extends BaseAdapter {

    private Context m_context;
    private ArrayList m_list;

    public AdapterBlueList(Context context, ArrayList list) {
        m_context = context;
        m_list = list;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int s32Position) {
        // Returns the position rather than the element.
        return s32Position;
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View view, ViewGroup parent) {
        view = LayoutInflater.from(m_context).inflate(R.layout.item_label_blue, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_option);
        textView.setText(m_list.get(s32Position).toString());
        return view;
    }
}
