/*
 * Shows one row per device, where each row is a map keyed by DevType, DevState, DevAlias, DevId
 * and AlarmState. getView converts DevType to a number through XmlDevice.changeStrToS64 and runs
 * it through DeviceUtil checks to choose an icon. It then fills in the name and id, an
 * online/offline label from DevState and a colored alarm label from AlarmState. The values are
 * read by key with casts and parsing, so DevState and AlarmState must hold numeric values.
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
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;

public class AdapterNewDev extends BaseAdapter {
	// 上下文环境
	private Context m_context;
	
	private final LayoutInflater m_inflater;
	
	// 设备列表
	private List<HashMap<String, Object>> m_listNameId;
	
	public AdapterNewDev(Context context, List<HashMap<String, Object>> listNameId) {
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		m_listNameId = listNameId;
	}

	@Override
	public int getCount() {
		return m_listNameId.size();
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
		ViewHolder holder = new ViewHolder();
		
		convertView = m_inflater.inflate(R.layout.item_user_info, null);

    	holder.Image = (ImageView)convertView.findViewById(R.id.iv_image);
    	holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
    	holder.tvId = (TextView)convertView.findViewById(R.id.tv_id);
    	holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
    	holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
    	
    	// 设备类型
    	long DevType = XmlDevice.changeStrToS64((String)m_listNameId.get(position).get("DevType"));
    	// DevType must be a String, since it is cast before conversion. The NB test comes first,
    	// so any type DeviceUtil counts as NB gets an NB icon even if a later non-NB check would
    	// also match. Inside, the checks run top to bottom and the first match wins; an NB type
    	// matching none gets the infrared icon.
    	if(DeviceUtil.checkIsNb(DevType)) {
    		// nb设备
    		if (DeviceUtil.checkIs4gLight(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_light_switch);
    		} else if (DeviceUtil.checkIs4gDoor(DevType) || DeviceUtil.checkIsNbD3(DevType) || DeviceUtil.checkIsNbDD(DevType) || DeviceUtil.checkIsNbE7(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_nb_door);
    		} else if (DeviceUtil.checkIs4gSos(DevType) || DeviceUtil.checkIsNbD0(DevType) || DeviceUtil.checkIsNbDA(DevType) || DeviceUtil.checkIsNbE4(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_health_sos);
    		} else if (DeviceUtil.checkIsNbD1(DevType) || DeviceUtil.checkIsNbDB(DevType) || DeviceUtil.checkIsNbEF(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_nb_infrared);
    		} else if (DeviceUtil.checkIsNbD2(DevType) || DeviceUtil.checkIsNbDC(DevType) || DeviceUtil.checkIsNbDE(DevType) || DeviceUtil.checkIsNbDF(DevType) || DeviceUtil.checkIsNbE1(DevType) || DeviceUtil.checkIsNbE6(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_nb_smoke);
    		} else if (DeviceUtil.checkIsNbD4(DevType) || DeviceUtil.checkIsNbD9(DevType) || DeviceUtil.checkIsNbE8(DevType) || DeviceUtil.checkIs4gGas(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_nb_gas);
    		} else if (DeviceUtil.checkIsNbD5(DevType) || DeviceUtil.checkIsNbD8(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_nb_water);
    		} else if (DeviceUtil.checkIsNbD6(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_nb_tem);
    		} else if (DeviceUtil.checkIsNbD7(DevType)) {
    			holder.Image.setImageResource(R.drawable.new_nb_mono);
    		} else {
    			holder.Image.setImageResource(R.drawable.new_nb_infrared);
    		}
    	} else if (DeviceUtil.checkIsHost(DevType)) {
    		// 采集器
    		holder.Image.setImageResource(R.drawable.new_gateway_industry);
    	} else if (DeviceUtil.checkIsNvr(DevType)) {
    		// 网关
    		holder.Image.setImageResource(R.drawable.new_gateway_function);
    	} else if (DeviceUtil.checkIsDvrJsonB8(DevType) || DeviceUtil.checkIsDvrJsonB9(DevType) || DeviceUtil.checkIsDvrJsonC8(DevType) || DeviceUtil.checkIsDvrJsonC9(DevType) || DeviceUtil.checkIs9fAi(DevType)) {
    		// 球机
    		holder.Image.setImageResource(R.drawable.new_ipc_spheroidal);
    	} else if (DeviceUtil.checkIsFishEye(DevType) || DeviceUtil.checkIsDvrJsonC4(DevType)) {
    		// 全景球机
    		holder.Image.setImageResource(R.drawable.new_ipc_full);
    	} else if (DeviceUtil.checkIsDvrJsonCF(DevType)) {
    		// 网关
    		holder.Image.setImageResource(R.drawable.new_gateway_home);
    	} else {
    		// Default for any non-NB type that none of the checks above claims.
    		holder.Image.setImageResource(R.drawable.new_ipc_gun_type);
    	}
    	
    	// The cast requires DevState to be stored as a String; Integer.parseInt then needs numeric
    	// text, so null or non-numeric text throws.
    	String StrState = (String) m_listNameId.get(position).get("DevState");
    	
    	// 在线离线
    	int iState = Integer.parseInt(StrState);
    	// Concatenating with an empty string turns any value into text, including null for an
    	// absent key, which prints as "null".
    	holder.tvName.setText("" + m_listNameId.get(position).get("DevAlias"));
    	holder.tvId.setText("" + m_listNameId.get(position).get("DevId"));
    	
    	// Only 0 means offline; every other number, e.g. 2, shows as online.
    	if (iState == 0) {
    		holder.tvTime.setText(R.string.all_dev_offline);
    		holder.tvTime.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
    	} else {
    		holder.tvTime.setText(R.string.all_dev_online);
    		holder.tvTime.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
    	}

     	// String.valueOf lets AlarmState be stored as an Integer or as numeric text; 1, 2 and 3
     	// map to disarm, stay and arm, and anything else to unknown. A null value becomes "null"
     	// and makes parseInt throw.
     	int StatusValue = Integer.parseInt(String.valueOf(m_listNameId.get(position).get("AlarmState")));
     	if (StatusValue == 1) {
     		holder.tvStatus.setText(m_context.getString(R.string.all_system_disarm));
     		holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
     	} else if (StatusValue == 2) {
     		holder.tvStatus.setText(m_context.getString(R.string.all_status_stay));
     		holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
     	} else if (StatusValue == 3) {
     		holder.tvStatus.setText(m_context.getString(R.string.all_system_arm));
     		holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));	
     	} else {
     		holder.tvStatus.setText(m_context.getString(R.string.all_state_unknow));
     		holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
     	}
		return convertView;
	}

	/**
	 * Holds the five views of one row; each getView call fills a new holder rather than storing
	 * it.
	 */
	class ViewHolder {
		// 声明图像
		ImageView Image;
		// 声明文本域
		TextView tvId, tvName, tvTime, tvStatus;
	}
}
