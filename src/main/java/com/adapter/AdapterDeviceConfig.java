/*
 * Lists a main panel's sub-devices, one row each, with the zone number and a name and ID read from
 * the getters that match the entry's device type: zone, remote or alarm switch. A null list is
 * replaced by an empty one, so the adapter then shows no rows.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.struct.StructMainPanelParaMux;

import java.util.ArrayList;

public class AdapterDeviceConfig extends BaseAdapter{

	private LayoutInflater m_inflater;
	private ArrayList<StructMainPanelParaMux> m_listMainPanelParaMux;
	
	public AdapterDeviceConfig(Context context, ArrayList<StructMainPanelParaMux> listPanelZonePara) {
		m_inflater = LayoutInflater.from(context);
		// Replacing null here lets getCount and getView use the list without null checks.
		if (listPanelZonePara == null)
			m_listMainPanelParaMux = new ArrayList<StructMainPanelParaMux>();
		else
			m_listMainPanelParaMux = listPanelZonePara;
	}
	
	@Override
	public int getCount() {
		return m_listMainPanelParaMux.size();
	}  
	
	@Override
	public Object getItem(int position) {
		// Returns the element itself, so callers get the StructMainPanelParaMux and not the
		// position.
		return m_listMainPanelParaMux.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so values left from another position never carry
		// over.
		convertView = m_inflater.inflate(R.layout.item_ma_sub_device, null);
		TextView tvZoneNo = (TextView) convertView.findViewById(R.id.tv_num);
		TextView tvZoneName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvZoneId = (TextView) convertView.findViewById(R.id.tv_code);
		
		// 设置 编号
		tvZoneNo.setText("" + m_listMainPanelParaMux.get(position).getZoneNum());
		// 获取设备类型
		int type = m_listMainPanelParaMux.get(position).getDevType();
		// 判断设置 名称 和 id
		if(type == StructMainPanelParaMux.DEV_ZONE){ // 防区
			tvZoneName.setText(m_listMainPanelParaMux.get(position).getZoneName());
			tvZoneId.setText(m_listMainPanelParaMux.get(position).getZoneID());
		}else if(type == StructMainPanelParaMux.DEV_REMOTE){ // 遥控器
			tvZoneName.setText(m_listMainPanelParaMux.get(position).getRemoteName());
			tvZoneId.setText(m_listMainPanelParaMux.get(position).getRemoteID());
		}else if(type == StructMainPanelParaMux.DEV_SWITCH){ // 报警开关
			tvZoneName.setText(m_listMainPanelParaMux.get(position).getSwitchName());
			tvZoneId.setText(m_listMainPanelParaMux.get(position).getSwitchID());
		}
		// A type that matches none of the three constants returns the row with only its number
		// filled in.
		return convertView;
	}
}
