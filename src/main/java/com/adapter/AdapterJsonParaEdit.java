/*
 * Shows parameter rows that pair a title from paraInfo with the value at the same index in the
 * list, shown as text. The row count follows paraInfo, so the list must have an entry for each
 * shown value. When isArea is set, the row at the list's last index is left blank.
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

public class AdapterJsonParaEdit extends BaseAdapter {

	private Context m_context;
	private final LayoutInflater m_inflater;
	private String[] m_paraInfo;
	private List m_arraryList;
	private boolean m_isArea;

	public AdapterJsonParaEdit(Context context, List<DevInfo> arraryList,  String[] paraInfo, boolean isArea) {
		m_paraInfo = paraInfo;
		m_isArea = isArea;
		m_context = context;
		m_arraryList = arraryList;
		m_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return m_paraInfo.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title string, not the value.
		return m_paraInfo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		convertView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
		viewHolder.tvDevInfo = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.tvDevInfo.setText(m_paraInfo[position]);
		viewHolder.tvDevPara = (TextView) convertView.findViewById(R.id.tv_content);
		
		// For example, with a list of size 5 and isArea true, row 4 shows an empty value and rows
		// 0 to 3 show each element's toString.
		if (m_isArea && position == m_arraryList.size() - 1) {
			viewHolder.tvDevPara.setText("");
		} else {
			viewHolder.tvDevPara.setText(m_arraryList.get(position).toString());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvDevInfo; // 设备信息
		TextView tvDevPara; // 设备参数
	}

}
