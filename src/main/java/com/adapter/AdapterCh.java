/*
 * Builds a fixed number of channel rows labelled from CH 1 upward and gives the row at the
 * selected index a distinct icon background. The row count comes from the constructor, and the
 * selection comes from setSelect, which defaults to 0.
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

public class AdapterCh extends BaseAdapter {

    private int m_s32Select = 0;

    private Context m_context;
    private LayoutInflater m_inflater;
    /**
     * Number of rows. Position p is labelled CH p+1, so a count of 4 gives CH 1 to CH 4.
     */
    private int m_s32Ch;

    public AdapterCh(Context context, int s32Ch) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_s32Ch = s32Ch;
    }

    /**
     * 设置当前选中项
     */
    public void setSelect(int nSelect) {
        m_s32Select = nSelect;
    }

    @Override
    public int getCount() {
        return m_s32Ch;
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
    public View getView(int s32Position, View view, ViewGroup parent) {
        view = m_inflater.inflate(R.layout.item_ch, null);
        TextView tvName = (TextView) view.findViewById(R.id.item_name);
        tvName.setText("CH " + (s32Position + 1));
        ImageView iconImageView = (ImageView) view.findViewById(R.id.item_icon);
        // setSelect does not redraw anything itself, so the list has to be refreshed, for example
        // with notifyDataSetChanged, before a new selection shows.
        if (s32Position == m_s32Select) {
            iconImageView.setBackgroundResource(R.drawable.video_page_sel);
        } else {
            iconImageView.setBackgroundResource(R.drawable.selector_video_page);
        }
        return view;
    }
}
