/*
 * Shows each element of a list as one item_list row, using the element's toString as the text and
 * hiding the row's next-arrow image.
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

import java.util.List;

public class AdapterList extends BaseAdapter {
    /**
     * The list is raw, so it accepts any element type; a null element makes the toString call in
     * getView throw NullPointerException.
     */
    private List m_list;
    //Context上下文
    private Context m_context;
    //用于将xml布局解析为对应控件
    private LayoutInflater m_inflater;

    public AdapterList(Context context, List list) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_list = list;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the list element itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //每次都从xml文件重新解析view，不复用convertView
        convertView = m_inflater.inflate(R.layout.item_list, null);
        TextView tvStr = (TextView) convertView.findViewById(R.id.tv_list);
        ImageView next = (ImageView) convertView.findViewById(R.id.iv_next);
        tvStr.setText(m_list.get(position).toString());
        // The arrow is hidden on every row, since a freshly inflated view is used each time.
        next.setVisibility(View.GONE);
        return convertView;
    }
}
