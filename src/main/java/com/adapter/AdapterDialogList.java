/*
 * Shows a plain list of text rows for a dialog, each row showing the toString of one element. The
 * items come from a given ArrayList or are copied from a String array. A type of 1 switches every
 * row to the selected text color.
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

public class AdapterDialogList extends BaseAdapter {
	private LayoutInflater m_inflater;
	private ArrayList m_listDev;
	private int m_type; // 0 普通字体颜色, 1 选中的时候字体颜色
	private Context m_context;

	public AdapterDialogList(Context context, ArrayList listDev) {
		m_inflater = LayoutInflater.from(context);
		m_listDev = listDev;
		m_context = context;

	}
	
	/**
	 * This is the only constructor that sets m_type, and the others leave it at 0, which keeps the
	 * default color.
	 */
	public AdapterDialogList(Context context, ArrayList listDev, int type) {
		m_inflater = LayoutInflater.from(context);
		m_listDev = listDev;
		m_type = type;
		m_context = context;
	}

	/**
	 * The elements are copied into a new list, so later changes to the array do not appear.
	 */
	public AdapterDialogList(Context context, String[] string) {
		m_inflater = LayoutInflater.from(context);
		m_listDev = new ArrayList();
		m_context = context;
		for (int f = 0; f < string.length; f++) {
			m_listDev.add(string[f]);
		}
	}

	@Override
	public int getCount() {
		return m_listDev.size();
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
		convertView = m_inflater.inflate(R.layout.item_label, null);
		TextView dialog = (TextView) convertView.findViewById(R.id.tv_option);
		// The row is freshly inflated, so other types need no color reset.
		if (m_type == 1) {
			dialog.setTextColor(m_context.getResources().getColor(R.color.bottom_text_sel));
		}
		dialog.setText(m_listDev.get(position).toString());
		
		return convertView;
	}
}
