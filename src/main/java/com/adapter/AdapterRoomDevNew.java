/*
 * Backs a ListView of devices, each row built from one map in the device list. A recycled row
 * keeps its looked-up child views in a ViewHolder stored as the view's tag. getView picks a type
 * icon from DevType, with NB types sorted into sensor subgroups, then fills in the alias and id.
 * It then colours the online and arm-state texts and chooses a connection icon from SourceType.
 * updateList only swaps the list reference, so the ListView redraws only after
 * notifyDataSetChanged is called on this adapter.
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
import com.tech.define.TapDefined;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class AdapterRoomDevNew extends BaseAdapter
{
	private Context m_context;
	private LayoutInflater m_inflater;
	/**
	 * Each map must hold DevType, SourceType, DevAlias, DevId, DevState and AlarmState. Every
	 * value is read through String.valueOf.
	 */
	private List<HashMap<String, Object>> m_listDev;

	public AdapterRoomDevNew(Context context, List<HashMap<String, Object>> list)
	{
		this.m_context = context;
		this.m_inflater = LayoutInflater.from(context);
		this.m_listDev = list;
	}
	/**
	 * Replaces the reference without copying the list or notifying observers.
	 */
	public void updateList(List<HashMap<String, Object>> list)
	{
		this.m_listDev = list;
	}
	@Override
	public int getCount()
	{
		return m_listDev.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the device map, so callers read data from the list they
		// supplied.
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
		ViewHolder holder = null;
		// A new row is inflated only when the ListView has no view to recycle. Its holder is
		// stored in the tag so later calls skip the findViewById lookups.
		if (convertView == null)
		{
			convertView = m_inflater.inflate(R.layout.item_room_device, null);
			holder = new ViewHolder();
			holder.ivType = (ImageView) convertView.findViewById(R.id.iv_dev_type);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
			holder.tvId = (TextView) convertView.findViewById(R.id.tv_dev_id);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_dev_status);
			holder.tvAlarm = (TextView) convertView.findViewById(R.id.tv_alarm_status);
			holder.ivConnType = (ImageView) convertView.findViewById(R.id.iv_dev_connect_type);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing key becomes the string "null" through String.valueOf. SourceType, DevState and
		// AlarmState go through Integer.parseInt, which throws NumberFormatException for "null" or
		// any non-integer text.
		long lDevTpye = XmlDevice.changeStrToS64(String.valueOf(m_listDev.get(position).get("DevType")));
		int sourceType = Integer.parseInt(String.valueOf(m_listDev.get(position).get("SourceType")));
		
		// NB types are split into sensor subgroups first. Non-NB types are then tried as host,
		// NVR, dome and full-view camera types, and finally the CF type.
		if (DeviceUtil.checkIsNb(lDevTpye))
		{
			if (DeviceUtil.checkIs4gLight(lDevTpye))
			{
				holder.ivType.setImageResource(R.drawable.new_light_switch);
			}
			else if (DeviceUtil.checkIs4gDoor(lDevTpye) || DeviceUtil.checkIsNbD3(lDevTpye) 
					|| DeviceUtil.checkIsNbDD(lDevTpye) || DeviceUtil.checkIsNbE7(lDevTpye))
			{
				holder.ivType.setImageResource(R.drawable.new_nb_door);
			}
			else if (DeviceUtil.checkIs4gSos(lDevTpye) || DeviceUtil.checkIsNbD0(lDevTpye) 
					|| DeviceUtil.checkIsNbDA(lDevTpye) || DeviceUtil.checkIsNbE4(lDevTpye))
			{
				holder.ivType.setImageResource(R.drawable.new_health_sos);
			}
			else if (DeviceUtil.checkIsNbD1(lDevTpye) || DeviceUtil.checkIsNbDB(lDevTpye) 
					|| DeviceUtil.checkIsNbEF(lDevTpye))
			{
				// PIR
				holder.ivType.setImageResource(R.drawable.new_nb_infrared);
			}
			else if (DeviceUtil.checkIsNbD2(lDevTpye) || DeviceUtil.checkIsNbDC(lDevTpye) 
					|| DeviceUtil.checkIsNbDE(lDevTpye) || DeviceUtil.checkIsNbDF(lDevTpye)
					|| DeviceUtil.checkIsNbE1(lDevTpye) || DeviceUtil.checkIsNbE6(lDevTpye))
			{
				// 烟感
				holder.ivType.setImageResource(R.drawable.new_nb_smoke);
			}
			else if (DeviceUtil.checkIsNbD4(lDevTpye) || DeviceUtil.checkIsNbD9(lDevTpye) 
					|| DeviceUtil.checkIsNbE8(lDevTpye) || DeviceUtil.checkIs4gGas(lDevTpye))
			{
				// 燃气
				holder.ivType.setImageResource(R.drawable.new_nb_gas);
			}
			else if (DeviceUtil.checkIsNbD5(lDevTpye) || DeviceUtil.checkIsNbD8(lDevTpye))
			{
				// 水感
				holder.ivType.setImageResource(R.drawable.new_nb_water);
			}
			else if (DeviceUtil.checkIsNbD6(lDevTpye))
			{
				// 温湿度
				holder.ivType.setImageResource(R.drawable.new_nb_tem);
			}
			else if (DeviceUtil.checkIsNbD7(lDevTpye))
			{
				// 一键开关
				holder.ivType.setImageResource(R.drawable.new_nb_mono);
			}
			else
			{
				// Any NB type not matched by a subgroup above falls back to the infrared icon.
				holder.ivType.setImageResource(R.drawable.new_nb_infrared);
			}
		}
		else if (DeviceUtil.checkIsHost(lDevTpye))
		{
			holder.ivType.setImageResource(R.drawable.new_gateway_industry);
		}
		else if (DeviceUtil.checkIsNvr(lDevTpye))
		{
			holder.ivType.setImageResource(R.drawable.new_gateway_function);
		}
		// ipc
		else if (DeviceUtil.checkIsDvrJsonB8(lDevTpye) || DeviceUtil.checkIsDvrJsonB9(lDevTpye) 
				|| DeviceUtil.checkIsDvrJsonC8(lDevTpye) || DeviceUtil.checkIsDvrJsonC9(lDevTpye)
				|| DeviceUtil.checkIs9fAi(lDevTpye))
		{
			holder.ivType.setImageResource(R.drawable.new_ipc_spheroidal);
		}
		// full ipc
		else if (DeviceUtil.checkIsFishEye(lDevTpye) || DeviceUtil.checkIsDvrJsonC4(lDevTpye))
		{
			holder.ivType.setImageResource(R.drawable.new_ipc_full);
		}
		else if (DeviceUtil.checkIsDvrJsonCF(lDevTpye))
		{
			holder.ivType.setImageResource(R.drawable.new_gateway_home);
		}
		// gun ipc
		else
		{
			// Every non-NB type not matched above gets the gun-camera icon.
			holder.ivType.setImageResource(R.drawable.new_ipc_gun_type);
		}
		holder.tvName.setText(String.valueOf(m_listDev.get(position).get("DevAlias")));

		holder.tvId.setText(String.valueOf(m_listDev.get(position).get("DevId")));

		// DevState 0 means offline; any other integer counts as online.
		if(Integer.parseInt(String.valueOf(m_listDev.get(position).get("DevState"))) == 0){
			holder.tvStatus.setText(m_context.getString(R.string.device_offline_title));
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
		}else{
			holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
			holder.tvStatus.setText(m_context.getString(R.string.device_online_title));
		}
		// 0-未知 1-撤防 2-留守 3-布防
		int iAlarmState = Integer.parseInt(String.valueOf(m_listDev.get(position).get("AlarmState")));
		// Each known alarm state gets its own text and colour. Any other value, including 0, gets
		// the unknown text and colour.
		if(iAlarmState == TapDefined.STATUS_DISARM){
			holder.tvAlarm.setText(m_context.getString(R.string.all_system_disarm));
			holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
		}else if(iAlarmState == TapDefined.STATUS_STAY){
			holder.tvAlarm.setText(m_context.getString(R.string.all_status_stay));
			holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
		}else if (iAlarmState == TapDefined.STATUS_ARM){
			holder.tvAlarm.setText(m_context.getString(R.string.all_system_arm));
			holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
		}else{
			holder.tvAlarm.setText(m_context.getString(R.string.all_state_unknow));
			holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
		}
		// The branches are tried in order. An NB device with source 0 skips the first branch, and
		// a 4G light, door or SOS type that reaches the fourth branch gets the 4G icon whatever
		// its source. For example, an NB 4G door with source 0 shows the 4G icon.
		if(sourceType==0 & !DeviceUtil.checkIsNb(lDevTpye)){
			holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
		}else if(sourceType==1){
			holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi);
		}else if(sourceType==2){
			holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_nb);
		}else if(sourceType==3 || DeviceUtil.checkIs4gLight(lDevTpye) || DeviceUtil.checkIs4gDoor(lDevTpye) 
				|| DeviceUtil.checkIs4gSos(lDevTpye)){
			holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_4g);
		}else if(sourceType==4){
			holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_gprs);
		}else if(sourceType==5){
			holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi5);
		}else if(sourceType==6){
			holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi6);
		}
		return convertView;
	}

	/**
	 * Caches one row's child views; a row inflated in getView carries its holder as its tag.
	 */
	private final class ViewHolder
	{
		ImageView ivType;
		TextView tvName;
		TextView tvStatus;
		TextView tvId;
		TextView tvAlarm;
		ImageView ivConnType;
	}

}
