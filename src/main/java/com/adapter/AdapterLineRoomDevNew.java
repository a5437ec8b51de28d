/*
 * Renders a list of device records, each a map of String values, as rows of item_room_line_device,
 * one row per map. getView reuses recycled rows through a ViewHolder kept in the row tag. It
 * decodes the DevType string once with XmlDevice.changeStrToS64 and feeds the result to a chain of
 * DeviceUtil checks that picks the type icon. It then fills in the alias, id, online state, alarm
 * state and a connection icon chosen from SourceType. updateList swaps the backing list that
 * getCount, getItem and getView all read.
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

public class AdapterLineRoomDevNew extends BaseAdapter {

    /**
     * Each map must hold DevType, SourceType, DevAlias, DevId, DevState and AlarmState as String
     * values. A non-String value fails the cast with ClassCastException, and a missing or
     * non-numeric SourceType, DevState or AlarmState makes Integer.parseInt throw
     * NumberFormatException while the row is drawn.
     */
    private List<HashMap<String, Object>> m_listDev;
    private Context m_context;
    private LayoutInflater m_inflater;

    public AdapterLineRoomDevNew(Context context, List<HashMap<String, Object>> data) {
        m_context = context;
        m_inflater = LayoutInflater.from(context);
        m_listDev = data;
    }

    /**
     * Only the reference is replaced and nothing here calls notifyDataSetChanged. getCount and
     * getView read the new list from their next call onward.
     */
    public void updateList(List<HashMap<String, Object>> listDev) {
        m_listDev = listDev;
    }

    @Override
    public int getCount() {
        return m_listDev.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return m_listDev.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the device, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its six child views are cached in a ViewHolder set as the
        // tag, so a recycled row skips findViewById and only rebinds.
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.item_room_line_device, null);
            holder = new ViewHolder();
            holder.ivType = (ImageView) convertView.findViewById(R.id.iv_dev_type);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_dev_name);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_dev_id);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_dev_status);
            holder.tvAlarm= (TextView) convertView.findViewById(R.id.tv_alarm_status);
            holder.ivConnType= (ImageView) convertView.findViewById(R.id.iv_dev_connect_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every DeviceUtil check below tests this decoded value, so it is computed once per row
        // rather than once per check.
        long sign=XmlDevice.changeStrToS64((String) m_listDev.get(position).get("DevType"));
        int  sourceType=Integer.parseInt((String) m_listDev.get(position).get("SourceType"));

        // Within each group the first matching branch wins, so the order of the checks decides the
        // icon when a value satisfies more than one; for example, a sign passing both checkIsNb
        // and checkIs4gLight gets the light-switch icon before any door check is tried.
        if (DeviceUtil.checkIsNb(sign)) {
            if (DeviceUtil.checkIs4gLight(sign)) {
                holder.ivType.setImageResource(R.drawable.new_light_switch);
            } else if (DeviceUtil.checkIs4gDoor(sign)||DeviceUtil.checkIsNbD3(sign)||DeviceUtil.checkIsNbDD(sign)||DeviceUtil.checkIsNbE7(sign)) {//门磁
                holder.ivType.setImageResource(R.drawable.new_nb_door);
            }else if(DeviceUtil.checkIs4gSos(sign)||DeviceUtil.checkIsNbD0(sign)||DeviceUtil.checkIsNbDA(sign)||DeviceUtil.checkIsNbE4(sign)){
                holder.ivType.setImageResource(R.drawable.new_health_sos);
            }else if (DeviceUtil.checkIsNbD1(sign)||DeviceUtil.checkIsNbDB(sign)||DeviceUtil.checkIsNbEF(sign)){
                holder.ivType.setImageResource(R.drawable.new_nb_infrared);
            }else if (DeviceUtil.checkIsNbD2(sign)||DeviceUtil.checkIsNbDC(sign)||DeviceUtil.checkIsNbDE(sign)
                    ||DeviceUtil.checkIsNbDF(sign)||DeviceUtil.checkIsNbE1(sign)||DeviceUtil.checkIsNbE6(sign)){
                holder.ivType.setImageResource(R.drawable.new_nb_smoke);
            }else if(DeviceUtil.checkIsNbD4(sign)||DeviceUtil.checkIsNbD9(sign)||DeviceUtil.checkIsNbE8(sign)||DeviceUtil.checkIs4gGas(sign)){
                holder.ivType.setImageResource(R.drawable.new_nb_gas);
            }else if(DeviceUtil.checkIsNbD5(sign)||DeviceUtil.checkIsNbD8(sign)){
                holder.ivType.setImageResource(R.drawable.new_nb_water);
            }else if(DeviceUtil.checkIsNbD6(sign)){
                holder.ivType.setImageResource(R.drawable.new_nb_tem);
            }else if(DeviceUtil.checkIsNbD7(sign)){
                holder.ivType.setImageResource(R.drawable.new_nb_mono);
            } else {
                // A sign that passes checkIsNb but none of the listed checks falls back to the
                // infrared icon.
                holder.ivType.setImageResource(R.drawable.new_nb_infrared);
            }
        } else {
            // For signs outside the checkIsNb group the host and NVR checks run first, then the
            // listed DVR JSON and 9fAi types, then fish-eye or C4, then CF, with the gun-type
            // camera icon as the fallback.
            if (DeviceUtil.checkIsHost(sign)) {
                holder.ivType.setImageResource(R.drawable.new_gateway_industry);
            } else if (DeviceUtil.checkIsNvr(sign)) {
                holder.ivType.setImageResource(R.drawable.new_gateway_function);
            } else if(DeviceUtil.checkIsDvrJsonB8(sign)
                    || DeviceUtil.checkIsDvrJsonB9(sign)
                    || DeviceUtil.checkIsDvrJsonC8(sign)
                    || DeviceUtil.checkIsDvrJsonC9(sign)
                    || DeviceUtil.checkIs9fAi(sign)){
                holder.ivType.setImageResource(R.drawable.new_ipc_spheroidal);
            }else if(DeviceUtil.checkIsFishEye(sign)||DeviceUtil.checkIsDvrJsonC4(sign)){
                holder.ivType.setImageResource(R.drawable.new_ipc_full);
            }else if(DeviceUtil.checkIsDvrJsonCF(sign)){
                holder.ivType.setImageResource(R.drawable.new_gateway_home);
            } else {
                holder.ivType.setImageResource(R.drawable.new_ipc_gun_type);
            }
        }
        // Every branch of this method sets all six views, so a recycled row never keeps text,
        // colour or icons from the record it showed before.
        holder.tvName.setText((String) m_listDev.get(position).get("DevAlias"));
        holder.tvId.setText((String) m_listDev.get(position).get("DevId"));
        // Only a DevState of 0 counts as offline; any other number, including negative ones, shows
        // the online text and colour.
        int DevState = Integer.parseInt((String) m_listDev.get(position).get("DevState"));
        if(DevState==0){
            holder.tvStatus.setText(m_context.getString(R.string.device_offline_title));
            holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
        }else{
            holder.tvStatus.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
            holder.tvStatus.setText(m_context.getString(R.string.device_online_title));
        }
        // AlarmState 1, 2 and 3 select the disarm, stay and arm texts and colours; any other
        // number, such as 0 or 4, shows the unknown state.
        int alarmType=Integer.parseInt((String)m_listDev.get(position).get("AlarmState"));
        if(alarmType == 1){
            holder.tvAlarm.setText(m_context.getString(R.string.all_system_disarm));
            holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_disarm));
        }else if(alarmType == 2){
            holder.tvAlarm.setText(m_context.getString(R.string.all_status_stay));
            holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_stay));
        }else if(alarmType == 3){
            holder.tvAlarm.setText(m_context.getString(R.string.all_system_arm));
            holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.bg_arm));
        }else{
            holder.tvAlarm.setText(m_context.getString(R.string.all_state_unknow));
            holder.tvAlarm.setTextColor(m_context.getResources().getColor(R.color.dev_arm_unknown));
        }
        // SourceType values 0, 1 and 2 map straight to their icons even for a device that passes a
        // 4g check, because the 4g checks only run in the final else.
        if (sourceType == 0) {

            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_tcp_ex);
        } else if (sourceType == 1) {
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi);
        } else if (sourceType == 2) {
            holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_nb);
        }  else {
            // In this branch a sign passing any of the three 4g checks gets the 4g icon whatever
            // its SourceType. For example, a non-4g device with SourceType 4 gets GPRS, 5 gets
            // wifi5, and 7 or -1 falls through to wifi6.
            if (DeviceUtil.checkIs4gLight(sign)
                    || DeviceUtil.checkIs4gDoor(sign)
                    || DeviceUtil.checkIs4gSos(sign)
                    || sourceType == 3) {
                holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_4g);
            } else if (sourceType == 4) {
                holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_gprs);
            } else if (sourceType == 5) {
                holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi5);
            } else {
                holder.ivConnType.setImageResource(R.drawable.new_style_ic_net_wifi6);
            }
        }

        return convertView;
    }
    /**
     * Holds the six child views of one inflated row; it lives as the row tag for as long as the
     * row is recycled.
     */
    private final class ViewHolder {
        ImageView ivType;
        TextView tvName;
        TextView tvId;
        TextView tvStatus;
        TextView tvAlarm;
        ImageView ivConnType;
    }

}
