/*
 * Shows the device list in a sliding menu and lets the user switch the active device. On attach it
 * takes either the host list or the video list from MaApplication, depending on the host
 * activity's ACTIVITY_TYPE. DevAdapter reads that same list on every call, so the list is changed
 * elsewhere and then updateListView redraws it. Tapping a row passes that device's map to the
 * activity only when its DevId differs from the current one, then toggles the menu. The add label
 * opens WpAddDevActivity.
 */
package com.activity.wpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.wpro.slidingmenu.SlidingFragmentActivity;
import com.quarevex.MaBaseFragment;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

public class WpDevListFragment extends MaBaseFragment implements View.OnClickListener
{
	private SlidingFragmentActivity m_activity;
	/**
	 * List held by reference from MaApplication; each entry is a map whose DevId, DevAlias,
	 * DevState and AlarmState values are read as strings.
	 */
	private List<HashMap<String,Object>> m_listMapDev;
	
	private DevAdapter m_devAdapter;
	
	/**
	 * Chooses the data source before super.onAttach. The context must be a
	 * SlidingFragmentActivity, because ACTIVITY_TYPE is read from m_activity right after the cast;
	 * a value of 1 selects the host list and any other value selects the video list.
	 */
	@Override
	public void onAttach(Context activity) {
		if(activity instanceof SlidingFragmentActivity)
		{
			m_activity = (SlidingFragmentActivity) activity;
		}
		
		if(m_activity.ACTIVITY_TYPE == 1)
		{
			m_listMapDev = MaApplication.getHostDevList();
		}
		else
		{
			m_listMapDev = MaApplication.getVideoDevList();
		}
		
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_wp_dev_list, container, false);
		
		ViewUtil.setViewListener(view, R.id.tv_add_dev, this);
		
		ListView lvDev = (ListView)view.findViewById(R.id.lv_dev);
		// The adapter is kept so updateListView can refresh it; until onCreateView runs it stays
		// null.
		lvDev.setAdapter(m_devAdapter = new DevAdapter());
		lvDev.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				HashMap<String,Object> mapDevData = 
						(HashMap<String,Object>)parent.getItemAtPosition(position);
				String strDevId = (String)mapDevData.get("DevId");
				// Choosing the device already shown skips updateDevData, so only a real switch
				// reloads data; the menu is toggled in both cases.
				if(!m_activity.getDevId().equals(strDevId))
				{
					m_activity.updateDevData(mapDevData);
				}
				
				m_activity.toggle();
			}});
		
		// initDevDate runs only after the list and its click handler exist, and again each time
		// the view is recreated.
		m_activity.initDevDate();
		
		return view;
	}
	
	/**
	 * Redraws the rows from the current contents of m_listMapDev; before the view exists it does
	 * nothing, because the adapter is still null.
	 */
	public void updateListView()
	{
		if(m_devAdapter!=null)
		{
			m_devAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Linear search that returns the first map whose DevId equals the argument, or null when
	 * nothing matches or the list is empty.
	 */
	public HashMap<String,Object> getDevData(String strDevId)
	{
		for(int i=0; i<m_listMapDev.size(); i++)
		{
			HashMap<String,Object> mapDevData = m_listMapDev.get(i);
			String strTmpDevId = (String)mapDevData.get("DevId");
			if(strTmpDevId.equals(strDevId))
			{
				return mapDevData;
			}
		}
		
		return null;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_add_dev)
		{
			startActivity(new Intent(m_activity, WpAddDevActivity.class));
		}
	}

	class DevAdapter extends BaseAdapter
	{
		/**
		 * DevState value that means offline; it is checked before AlarmState is considered at all.
		 */
		private final int ALARM_STATE_DEV_OFFLINE = 0;
		
		@Override
		public int getCount() {
			return m_listMapDev.size();
		}

		@Override
		public HashMap<String,Object> getItem(int position) {
			return m_listMapDev.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			// A new row is inflated and its four views cached in the tag only when no recycled
			// view is passed in; recycled rows reuse the cached holder.
			if(convertView == null)
			{
				convertView = View.inflate(m_activity, R.layout.item_wp_dev, null);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
				holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tvId = (TextView)convertView.findViewById(R.id.tv_id);
				holder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			HashMap<String,Object> mapDevData = getItem(position);
			
			int s32DevState = XmlDevice.changeStrToS32
					((String)mapDevData.get("DevState"));
			int s32AlarmState = XmlDevice.changeStrToS32
					((String)mapDevData.get("AlarmState"));
			
			String strDevAliasName = (String)mapDevData.get("DevAlias");
			String strDevId = (String)mapDevData.get("DevId");
			
			// Falls back to the DevId when the alias is null or empty, so every row shows a name.
			holder.tvName.setText(TextUtils.isEmpty(strDevAliasName)?strDevId:strDevAliasName);
			holder.tvId.setText(strDevId);
			
			//根据不同的显示状态,现在相应的图片和字样
			if(s32DevState == ALARM_STATE_DEV_OFFLINE)
			{
				holder.ivIcon.setImageResource(R.drawable.wp_dev_list_gray);
				holder.tvStatus.setText(R.string.all_dev_offline);
				holder.tvStatus.setTextColor(m_activity.getResources()
						.getColor(R.color.dev_wp_arm_off_line));
			}
			else
			{
				// Only an online device reaches this check; for example, DevState 0 with
				// AlarmState equal to STATUS_ARM still shows the gray offline row.
				if(s32AlarmState == TapDefined.STATUS_DISARM) //撤防
				{
					holder.ivIcon.setImageResource(R.drawable.wp_dev_list_disarm);
					holder.tvStatus.setText(R.string.all_system_disarm);
					holder.tvStatus.setTextColor(m_activity.getResources()
							.getColor(R.color.bg_wp_disarm));
				}
				else if(s32AlarmState == TapDefined.STATUS_STAY) //留守
				{
					holder.ivIcon.setImageResource(R.drawable.wp_dev_list_stay);
					holder.tvStatus.setText(R.string.all_system_stay);
					holder.tvStatus.setTextColor(m_activity.getResources()
							.getColor(R.color.bg_wp_stay));
				}
				else if(s32AlarmState == TapDefined.STATUS_ARM) //布防
				{
					holder.ivIcon.setImageResource(R.drawable.wp_dev_list_arm);
					holder.tvStatus.setText(R.string.all_system_arm);
					holder.tvStatus.setTextColor(m_activity.getResources()
							.getColor(R.color.bg_wp_arm));
				}
				else //未知
				{
					// Any AlarmState other than the three known values gets the gray icon and the
					// unknown text.
					holder.ivIcon.setImageResource(R.drawable.wp_dev_list_gray);
					holder.tvStatus.setText(R.string.all_state_unknow);
					holder.tvStatus.setTextColor(m_activity.getResources()
							.getColor(R.color.dev_wp_arm_unknown));
				}
			}

			return convertView;
		}
		
	}
	
	class ViewHolder
	{
		ImageView ivIcon;
		TextView tvName;
		TextView tvId;
		TextView tvStatus;
	}
}
