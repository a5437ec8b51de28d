/*
 * Builds a list of SMS command entries, each row pairing a label from R.array.EditSms with the
 * icon stored under the same position in m_mapIcon. The icon map is filled once in the constructor
 * and holds keys 0 to 8.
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

import java.util.HashMap;
import java.util.Map;

public class AdapterEdit extends BaseAdapter {
    private LayoutInflater m_inflater;  
    private Context m_Context;
    private String[] m_strSendAlarm;
	/**
	 * Position to drawable ID, nine entries, keys 0 to 8.
	 */
	public Map<Integer, Integer> m_mapIcon;
    
    public AdapterEdit(Context context) {  
    	m_Context = context;
    	m_inflater = LayoutInflater.from(context);  
        m_strSendAlarm = m_Context.getResources().getStringArray(R.array.EditSms); 
        initIcon();
    }  
    
    private void initIcon(){
    	m_mapIcon = new HashMap<Integer, Integer>(); 
    	m_mapIcon.put(0, R.drawable.edit_leave_defense);
    	m_mapIcon.put(1, R.drawable.edit_exit_defense);
    	m_mapIcon.put(2, R.drawable.edit_stay_defense);
    	m_mapIcon.put(3, R.drawable.edit_get_info);
    	m_mapIcon.put(4, R.drawable.edit_cancel_alarm);
    	m_mapIcon.put(5, R.drawable.edit_setting_info);
    	m_mapIcon.put(6, R.drawable.edit_switch_on);
    	m_mapIcon.put(7, R.drawable.edit_switch_off);
    	m_mapIcon.put(8, R.drawable.edit_search_log);

    }
    
	@Override
	public int getCount() {
		// The count comes from the string array, so every position below it needs a key in
		// m_mapIcon, which means at most nine labels.
		return m_strSendAlarm.length;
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
	public View getView(int position, View convertView, ViewGroup aParent) {
        convertView = m_inflater.inflate(R.layout.item_msm_common_e, null);  
        ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
        // The Integer from the map is unboxed here, so the position must have an entry.
        ivIcon.setImageResource(m_mapIcon.get(position));
        
        TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
        tvName.setText(m_strSendAlarm[position]);
        return convertView;
	}
}
