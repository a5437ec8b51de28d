/*
 * Shows a list of strings as text rows, colouring the selected row with new_register_bg and the
 * rest black. It can be built from a list or from a string array, whose elements are copied into a
 * new list. The selected index comes from setSelect and starts at 0.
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

public class AdapterDevTypeLeft extends BaseAdapter {

    private LayoutInflater m_inflater;
    private ArrayList m_listDev;
    private Context m_context;
    /**
     * Starts at 0, so the first row is highlighted until setSelect is called.
     */
    private int m_s32Select;


    public AdapterDevTypeLeft(Context context, final ArrayList listDev) {
        m_inflater = LayoutInflater.from(context);
        // The list is kept as given rather than copied, so later changes to it show up after a
        // refresh.
        m_listDev = listDev;
        m_context = context;
    }

    /**
     * 设置当前选中项
     */
    public void setSelect(int nSelect) {
        m_s32Select = nSelect;
    }

    public AdapterDevTypeLeft(Context context, final String[] listDev) {
        m_inflater = LayoutInflater.from(context);
        m_context = context;
        // The array's elements are copied into a new list, so later changes to the array are not
        // seen.
        m_listDev = new ArrayList();
        for (int i = 0; i < listDev.length; i++) {
            m_listDev.add(listDev[i]);
        }
    }

    @Override
    public int getCount() {
        return m_listDev.size();
    }

    @Override
    public Object getItem(int s32Position) {
        return s32Position;
    }

    @Override
    public long getItemId(int s32Position) {
        return s32Position;
    }

    @Override
    public View getView(int s32Position, View convertView, ViewGroup parent) {
        convertView = m_inflater.inflate(R.layout.item_textview, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_option);
        textView.setText(m_listDev.get(s32Position).toString());
        // A new selection only shows on screen after the list is refreshed. Both branches set a
        // colour for every row.
        if (m_s32Select == s32Position) {
            textView.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
        } else {
            textView.setTextColor(m_context.getResources().getColor(R.color.black));
        }

        return convertView;
    }
}
