/*
 * Shows the device-type series that belong to one top-level category, picked by index m_select
 * into the names from R.array.NewDevType, and each row holds a nested grid of device icons.
 * m_MapDevType maps each category name to a Map whose keys are series names and whose values are
 * HashMaps from grid position to DeviceType. Every getView call rebuilds the two parallel lists
 * from that map through init, then builds a fresh inner AdaptDevType for the row. Tapping an icon
 * reports type 0 or 1 through the MyAdapterCallback given to setCallback.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.DeviceType;
import com.dravilia.R;
import com.util.IsTabletDeviceUtil;
import com.view.ExpandableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdapterDevTypeRight extends BaseAdapter {

	private LayoutInflater m_inflater;
	private Context m_context;
	private LinkedHashMap<String, Object> m_MapDevType;
	private List m_listType; //大类所在RIGHT的小类的名字合集
	private List m_listName; //大类所在RIGHT的存放小类数据的LIST
	private int m_select; //大类的选择
	private int m_s32Position; //RIGHT界面的选择
	/**
	 * Category names that are used as keys into m_MapDevType, indexed by m_select.
	 */
	private String[] m_left;
	private AdapterDevTypeRight.MyAdapterCallback callback;

	public AdapterDevTypeRight(Context context,LinkedHashMap<String, Object> MapDevType,int select) {
		m_inflater = LayoutInflater.from(context);
		m_context = context;
		m_MapDevType = MapDevType;
		m_select = select;
		
		m_left = context.getResources().getStringArray(R.array.NewDevType);
	}
	
	@SuppressWarnings("unchecked")
	private void init(){
		m_listType = new ArrayList();
		m_listName = new ArrayList();
	    Iterator iter = ((Map) m_MapDevType.get(m_left[m_select])).entrySet().iterator(); 
	    while (iter.hasNext()) { 
	        Map.Entry entry = (Map.Entry) iter.next(); 
	        Object key = entry.getKey(); 
	        m_listType.add(key);
	        Object val = entry.getValue(); 
	        m_listName.add(val);
	    } 
	}

	@Override
	public int getCount() {
		// Reads the size straight from the map, which matches the length of the lists that init
		// builds.
		return ((Map) m_MapDevType.get(m_left[m_select])).size();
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
		// The lists stay null until the first getView, so init has to run before they are read
		// below.
		init();
		m_s32Position = position;
		ViewCache viewCache;
		// convertView is ignored and a new row is inflated each time, so every row gets its own
		// grid and inner adapter.
		convertView = m_inflater.inflate(R.layout.item_new_dev_type_add, null);
		viewCache = new ViewCache();
		viewCache.tvDevType = (TextView) convertView.findViewById(R.id.tv_dev_name);
		viewCache.tvDevType.setText((String) m_listType.get(position));  // 二级菜单的设备系列名称
		viewCache.gvDevIcon = (ExpandableGridView) convertView.findViewById(R.id.gv_type_name);
		
		// 平板显示 4 列，其他显示 3 列
		IsTabletDeviceUtil isUtil = new IsTabletDeviceUtil();
		if(isUtil.isTabletDevice()){
			// 设置列数
			viewCache.gvDevIcon.setNumColumns(4);
		}else{
			// 设置列数
			viewCache.gvDevIcon.setNumColumns(3);
		}
		
		// The AdaptDevType constructor reads the shared m_s32Position and not its argument, so the
		// assignment above must come first.
		adaptDevType = new AdaptDevType(m_s32Position);
		viewCache.gvDevIcon.setAdapter(adaptDevType);
		return convertView;
	}
	//添加回调函数
	public void setCallback(MyAdapterCallback callback){
		this.callback = callback;
	}
	//RIGHT中每一个选珠
	class AdaptDevType extends BaseAdapter {
		private HashMap<Integer, DeviceType> strmap;
		/**
		 * Becomes 0 only when built for the first series row and stays -1 otherwise, and it feeds
		 * the click rule below.
		 */
		private int m_Position=-1;
		public AdaptDevType(int position){
			strmap=(HashMap) m_listName.get(m_s32Position);
			if(position==0){
				m_Position=0;
			}

		}
		@Override
		public int getCount() {
			return strmap.size();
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			convertView = m_inflater.inflate(R.layout.item_new_dev_type, null);
			// strmap is keyed by Integer grid position, so its keys must run 0..size-1. For
			// example, keys 0, 1 and 2 fill three cells.
			DeviceType devtype=strmap.get(position);
			convertView = m_inflater.inflate(R.layout.item_new_dev_type, null);
			ImageView  ivType=(ImageView)convertView.findViewById(R.id.iv_dev_type);
			TextView   tvName=(TextView)convertView.findViewById(R.id.tv_dev_name);
			ivType.setImageResource(devtype.getSrc());//图片资源
			tvName.setText(devtype.getDevTypeName());//在当前的选择下 将该选择的volue设置到gridview中
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 满足条件时回调类型 0，否则回调类型 1
					if((m_select==1&&m_Position==0)||(m_select==0&&m_Position==0&&position==0)){
						// For example, with m_select 1 every icon in the first series reports 0,
						// and with m_select 0 only the first icon of the first series does. Every
						// other click reports 1.
						onItemClick(0);
					}else{
						onItemClick(1);
					}
				}
			});
			return convertView;
		}
		
		/**
		 * A click made before setCallback is called is dropped.
		 */
		private void onItemClick(int type){
	           if(callback != null){
	        	   callback.onItemClick(type);
	           }
		}
	}
	
	// 这里定义的是一个接口  
	public interface MyAdapterCallback {  
        public void onItemClick(int type);  
    }  
	/**
	 * Holds only the adapter of the row built most recently.
	 */
	private AdaptDevType adaptDevType;

	static class ViewCache {
		TextView tvDevType;
		ExpandableGridView gvDevIcon;
	}
}
