/*
 * Shows one on/off switch row per entry of alarmType, labelled from R.array.GetSendbyOption6c. The
 * starting state comes from alarmType, and the current state is tracked in m_IsEn. Tapping a row
 * flips its entry, swaps the drawable and reports the new value to the CallBackListener.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.custom.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterEnable extends BaseAdapter {
	private LayoutInflater m_inflater;  
	private Context m_context;
	private String[] m_TypeName;
	/**
	 * Starting values, read as text and never written by this adapter.
	 */
	private List m_alarmType;
	/**
	 * Current switch state per row, grown by setEnabled as rows are bound.
	 */
	private ArrayList<Boolean> m_IsEn;
	private CallBackListener m_callBackListener;

    public AdapterEnable(Context context, ArrayList<Boolean> alarmType) {  
    	m_context = context;
    	m_IsEn = new ArrayList<Boolean>();
    	m_TypeName = m_context.getResources().getStringArray(R.array.GetSendbyOption6c);
    	m_inflater = LayoutInflater.from(context);  
    	m_alarmType = alarmType;
    }  

	@Override
	public int getCount() {
		// The row count follows alarmType, so the label array needs at least as many entries.
		return m_alarmType.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = m_inflater.inflate(R.layout.item_setting_enable, null);
		 final ImageView ivEn = (ImageView)convertView.findViewById(R.id.ib_switch_enable);
		 TextView typeView = (TextView)convertView.findViewById(R.id.tv_alarm_type);
		 LinearLayout layEn = (LinearLayout)convertView.findViewById(R.id.ly_alarm_enable);
		 layEn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getView fills the entry for this position before the row is shown, so the get
				// here finds it.
				if(m_IsEn.get(position)){
					m_IsEn.set(position, false);
					ivEn.setBackgroundResource(R.drawable.switch_off);
			 	}else{
			 		m_IsEn.set(position, true);
					ivEn.setBackgroundResource(R.drawable.switch_on);
			 	}
				
				if (m_callBackListener != null) {
					// Passes the position, a fixed 0 and the new state as the text "true" or
					// "false".
					m_callBackListener.onVideoCallBack(position, 0, m_IsEn.get(position).toString());
				}
			}
		});
		
		typeView.setText(m_TypeName[position]);
		// Compares by text, so both a Boolean true and the string "true" turn the switch on.
		if(m_alarmType.get(position).toString().equals("true")){
			ivEn.setBackgroundResource(R.drawable.switch_on);
			// The list is grown up to this position if needed and the flag is then replaced, so
			// binding the same row again keeps one entry per row.
			setEnabled(position, true);
	 	}else{
	 		setEnabled(position, false);
			ivEn.setBackgroundResource(R.drawable.switch_off);
	 	}

		return convertView;
	}

	/**
	 * Pads with false up to the position, then sets it. For example, with size 0 and position 2 it
	 * adds three entries and sets index 2.
	 */
	private void setEnabled(int position, boolean enabled) {
		while (m_IsEn.size() <= position) {
			m_IsEn.add(false);
		}
		m_IsEn.set(position, enabled);
	}
	
	class AlarmType{
		boolean smsEn;
		boolean telEn;
		boolean panelEn;
	}
}
