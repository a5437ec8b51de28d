/*
 * Lists a fixed number of channels labelled "CH 1", "CH 2" and so on. The channel at the stored
 * selection index gets the selected background and the rest get the selector background. The count
 * is set once in the constructor.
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

/**
 * 时间段的通道列表
 */
public class AdapterTimeDefences extends BaseAdapter
{
	private Context m_context;                                                  // 上下文对象
	private int m_s32Ch = 0;                                                    // 通道个数
	/**
	 * Zero-based index of the highlighted channel. Any value outside 0..count-1 highlights
	 * nothing.
	 */
	private int m_s32Select = 0;                                                // 选中项
	private LayoutInflater m_inflater;
	

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param ch
	 *            通道个数
	 */
	public AdapterTimeDefences(Context context, int ch)
	{
		m_context = context;
		m_inflater = LayoutInflater.from(m_context);
		m_s32Ch = ch;
	}

	/**
	 * 设置选中项
	 * 
	 * @param position
	 *            选中项
	 */
	public void setSelect(int position)
	{
		// Only stores the index; the list redraws it after the caller calls notifyDataSetChanged.
		m_s32Select = position;
	}

	/**
	 * 获得数据集的项数
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount()
	{
		return m_s32Ch;
	}

	/**
	 * 获得索引项的值
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position)
	{
		// Items have no data of their own; the position itself is the item.
		return position;
	}

	/**
	 * 获得索引项的id
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 获得索引项的页面
	 * 
	 * 返回：索引项的页面
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		convertView = m_inflater.inflate(R.layout.item_ch, null);
		TextView tvItemIconName = (TextView) convertView.findViewById(R.id.item_name);
		// Labels are one-based, so position 0 reads "CH 1".
		tvItemIconName.setText("CH " + (position + 1));
		ImageView ivBackground = (ImageView) convertView.findViewById(R.id.item_icon);
		if(position == m_s32Select)
		{
			ivBackground.setBackgroundResource(R.drawable.video_page_sel);
		}
		else
		{
			ivBackground.setBackgroundResource(R.drawable.selector_video_page);
		}

		return convertView;
	}
}
