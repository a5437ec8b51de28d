/*
 * Shows one row per PayInfo package with its price, phone count and SMS count, each row built from
 * item_pay_meal in getView.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.PayInfo;
import com.dravilia.R;

import java.util.Formatter;
import java.util.List;

/**
 * 套餐适配器
 */
public class AdapterMeal extends BaseAdapter {
	//声明上下文环境参数
	private Context          m_context;
	private LayoutInflater   m_inflater;
	private List<PayInfo>    m_list;
	private int              m_select = 0;
	
	public AdapterMeal(Context context, List<PayInfo> list) {
		m_context = context;
		m_inflater = LayoutInflater.from(context);
		
		//套餐信息列表赋值
		m_list = list;
	}
	
	public void setSelect(int select){
		m_select = select;
	}
	
	@Override
	public int getCount() {
		return m_list.size();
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View         view;
		ViewHolder   viewHolder;
		
		view = m_inflater.inflate(R.layout.item_pay_meal, null);
		viewHolder = new ViewHolder();
		viewHolder.tvmoney = (TextView)view.findViewById(R.id.tv_money);
		viewHolder.tvPhoneNum = (TextView)view.findViewById(R.id.tv_num_phone);
		viewHolder.tvSmsNum = (TextView)view.findViewById(R.id.tv_num_sms);
		
		// Formats the price with two decimals through Double.valueOf, e.g. 12.5 becomes "12.50";
		// the no-argument Formatter uses the default locale, so some locales print a comma as the
		// decimal mark.
		String price = new Formatter().format("%.2f", Double.valueOf(m_list.get(position).getPrice())).toString();
		// Each count is shown as a localized label, a colon and the raw value, e.g. label + ":" +
		// 20.
		String smsNum = m_context.getString(R.string.all_pay_sms_num) + ":" +  m_list.get(position).getSmsNum();
		String phoneNum = m_context.getString(R.string.all_pay_phone_num) + ":" + m_list.get(position).getPhoneNum();
		
		// The currency word from resources is appended after the number.
		viewHolder.tvmoney.setText(price + m_context.getString(R.string.all_pay_money));
		viewHolder.tvPhoneNum.setText(phoneNum);
		viewHolder.tvSmsNum.setText(smsNum);
		
		return view;
	}
	
	/**
	 * Groups the three TextViews found in the freshly inflated row; a new holder is made on each
	 * getView call.
	 */
	public class ViewHolder {
		public TextView tvmoney;
		public TextView tvPhoneNum;
		public TextView tvSmsNum;
	}
}
