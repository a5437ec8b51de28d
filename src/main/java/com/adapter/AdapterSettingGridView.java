/*
 * Supplies a settings grid with one cell per string in the GvSettingTitles array, pairing each
 * title with an icon chosen by the same position. The constructor loads the titles and builds the
 * position-to-icon map once. getView then reads both by position, so the array and the map must
 * stay in the same order.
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

public class AdapterSettingGridView extends BaseAdapter {
	private Context m_context;
	private LayoutInflater m_inflater;
	private String[] m_arraySetting;
	/**
	 * Keys are grid positions 0 to 11. getView unboxes the looked-up value, so each position that
	 * getCount can yield needs an entry here.
	 */
	private Map<Integer, Integer> m_mapIcon;

	public AdapterSettingGridView(Context context) {
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		m_arraySetting = m_context.getResources().getStringArray(R.array.GvSettingTitles);
		initIcon();
	}

	// Icons by grid position, matching the order of GvSettingTitles
	private void initIcon() {
		m_mapIcon = new HashMap<Integer, Integer>();
		m_mapIcon.put(0, R.drawable.setting_center);
		m_mapIcon.put(1, R.drawable.setting_network);
		m_mapIcon.put(2, R.drawable.setting_system);
		m_mapIcon.put(3, R.drawable.setting_phone);
		m_mapIcon.put(4, R.drawable.setting_wireless);
		m_mapIcon.put(5, R.drawable.setting_zone);
		m_mapIcon.put(6, R.drawable.setting_rfid);
		m_mapIcon.put(7, R.drawable.setting_alarm);
		m_mapIcon.put(8, R.drawable.setting_gprs);
		m_mapIcon.put(9, R.drawable.setting_protection);
		m_mapIcon.put(10, R.drawable.setting_email);
		m_mapIcon.put(11, R.drawable.setting_time);
	}

	@Override
	public int getCount() {
		return m_arraySetting.length;
	}

	@Override
	public Object getItem(int s32Position) {
		// Hands back the position itself rather than the title, so callers receive an Integer.
		return s32Position;
	}

	@Override
	public long getItemId(int s32Position) {
		return s32Position;
	}

	@Override
	public View getView(int s32Position, View viewConvert, ViewGroup parent) {
		// A fresh cell is inflated on every call, and the recycled viewConvert is not reused.
		viewConvert = m_inflater.inflate(R.layout.item_common_v, null);
		ImageView ivIcon = (ImageView) viewConvert.findViewById(R.id.iv_icon);
		ivIcon.setImageResource(m_mapIcon.get(s32Position));
		TextView tvName = (TextView) viewConvert.findViewById(R.id.tv_name);
		tvName.setText(m_arraySetting[s32Position]);

		return viewConvert;
	}
}
