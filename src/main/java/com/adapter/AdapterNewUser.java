/*
 * Lists StructNameId entries as rows with an icon, name, id, time and a next arrow. The icon
 * depends only on the type passed to the constructor, so every row of one adapter shares it.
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
import com.tech.struct.StructNameId;

import java.util.List;

public class AdapterNewUser extends BaseAdapter {
	// 上下文环境
	private Context m_context;
	// 类型
	private int m_type;
	
	private final LayoutInflater m_inflater;
	
	/**
	 * The caller's list is kept by reference; getCount and getView read it directly, so changes to
	 * it show on the next redraw.
	 */
	private List<StructNameId> m_listNameId;
	
	/**
	 * A type of 0 selects the user icon; any other value selects the offline device icon.
	 */
	public AdapterNewUser(Context context, List<StructNameId> listNameId, int type) {
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		m_type = type;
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
    	
    	// 图标的类型
    	if (m_type == 0) {
    		holder.Image.setImageResource(R.drawable.ai_user_big);
    	} else {
    		holder.Image.setImageResource(R.drawable.new_dev_ic_eavs_offline);
    	}
    	
    	// 账户和时间赋值
    	holder.tvName.setText("" + m_listNameId.get(position).getName());
    	// The empty-string prefix converts whatever getName, getId and getTime return into text,
    	// so null appears as "null".
    	holder.tvId.setText("" + m_listNameId.get(position).getId());
    	holder.tvTime.setText("" + m_listNameId.get(position).getTime());
    	// 下一步的图标
    	holder.tvStatus.setBackgroundResource(R.drawable.all_next_gary);
		return convertView;
	}

	/**
	 * View references for one row, refilled from a new holder on every getView call.
	 */
	class ViewHolder {
		// 声明图像
		ImageView Image;
		// 声明文本域
		TextView tvId, tvName, tvTime, tvStatus;
	}
}
