/*
 * Shows a modal date picker made of a pager of calendar views fed with per-day counts, an optional
 * channel spinner, and confirm and cancel buttons. The calendar views report back through the
 * CallBack methods: a tapped date is kept in m_customDate, and each page refill rewrites the
 * title. Confirming with a stored date passes that date and the zero-based channel index to the
 * registered listener and closes the dialog. Without a stored date it shows a tip and stays open.
 */
package com.view.calendarview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.view.calendarview.doim.CalendarViewBuilder;
import com.view.calendarview.doim.CustomDate;

public class CalendarDialog extends Dialog implements
		CalendarView.CallBack, View.OnClickListener
{
	//控件
	private View m_view;
	private ViewPager m_viewPager;
	private CalendarView[] m_calendarViews;
	private TextView m_tvDate;
	
	private CustomDate m_customDate;
	/**
	 * Per-day counts handed unchanged to the calendar view builder; CalendarView reads entry day-1
	 * to mark past days of the current month that have data.
	 */
	private int[] m_dayNum;
	private onCallBackListener m_onCallBack;

	private Context m_context;
	private int m_s32DevChs = 0;
	/**
	 * Zero-based spinner position. It stays 0 when the device has one channel and the spinner row
	 * is hidden, so listeners then receive channel 0.
	 */
	private int m_s32ChSelect = 0;

	public CalendarDialog(Context context, int s32DevChs, int[] num)
	{
		super(context, R.style.BaseDialogStyle);
		
		m_dayNum = num;

		m_context = context;
		m_s32DevChs = s32DevChs;


		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_view = inflater.inflate(R.layout.layout_calendar, null);
		setContentView(m_view);

		// Runs last because it needs m_view already inflated and set as content, and m_dayNum and
		// m_s32DevChs already assigned.
		initView();
	}

	private void initView()
	{
		m_viewPager = (ViewPager) m_view.findViewById(R.id.viewpager);
		m_tvDate = (TextView) m_view.findViewById(R.id.tv_date);
		final LinearLayout llSelect = (LinearLayout) m_view.findViewById(R.id.ll_select_ch);
		final Spinner spinner = (Spinner) m_view.findViewById(R.id.spinner);

		ButtonUtil.setButtonListener(m_view, R.id.btn_positive, this);
		ButtonUtil.setButtonListener(m_view, R.id.btn_negative, this);

		//初始化日历视图
		CalendarViewBuilder builder = new CalendarViewBuilder();
		// The dialog itself is the CallBack for the created views, so their taps and refills land
		// in clickDate and changeDate.
		m_calendarViews = builder.createMassCalendarViews(getContext(),
				5, this, m_dayNum);
		if(m_s32DevChs > 1) {
			// Labels are one-based, so 3 channels give CH1, CH2 and CH3, while the stored
			// selection is the zero-based position.
			final String[] cs = new String[m_s32DevChs];
			for (int i = 0; i<m_s32DevChs; i++) {
				cs[i] = "CH" + (i+1);
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<>(m_context, android.R.layout.simple_spinner_item, cs);
			//创建一个下拉列表框的适配器
			adapter.setDropDownViewResource(R.layout.item_drop_down);           //设置下拉列表的样式
			//将adapter添加到spinner中
			spinner.setAdapter(adapter);
			//添加一个监听器
			m_s32ChSelect = 0;
			spinner.setSelection(m_s32ChSelect);
			spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

				@Override
				public void onNothingSelected(AdapterView<?> m_parent) {
					// Do nothing.
				}

				//记录所选通道
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position,
											   long id){
					m_s32ChSelect = position;
				}
			});
		}
		else {
			llSelect.setVisibility(View.GONE);
		}

		setViewPager();
	}

	private void setViewPager()
	{
		CustomViewPagerAdapter pagerAdapter = new CustomViewPagerAdapter(
				m_calendarViews);
		m_viewPager.setAdapter(pagerAdapter);
		// Starts on adapter page 120. The page-change listener is attached afterwards, so this
		// initial jump is not reported to it.
		m_viewPager.setCurrentItem(120);// 设置viewpager当前页
		m_viewPager
				.setOnPageChangeListener(new CalendarViewPagerLisenter(pagerAdapter));
	}

	// ********************************************************************************
	// * CallBack
	// ********************************************************************************
	@Override
	public void clickDate(CustomDate date)
	{
		// A null date leaves the previous selection in place.
		if(date != null) {
			m_customDate = date;
		}
	}

	@Override
	public void changeDate(CustomDate date)
	{
		// Calendar views call this after every refill, including while they are built, so the
		// title follows the page being filled.
		if (m_tvDate != null)
		{
			m_tvDate.setText(date.getYear() + " - " + date.getMonth() );
		}
	}

	public void setOnCallBackListener(onCallBackListener listener)
	{
		this.m_onCallBack = listener;
	}

	// ********************************************************************************
	// * OnClickListener
	// ********************************************************************************
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_negative:
				dismiss();
				break;
			case R.id.btn_positive:
				// Confirming needs a tapped date; after the tip the dialog stays open so one can
				// still be picked.
				if(m_customDate == null) {
					ToastUtil.showTips(R.string.dialog_calendar_select_query_date);
				}
				else {
					if (m_onCallBack != null) {
						m_onCallBack.onPositiveButton(m_customDate, (m_s32ChSelect));
					}
					dismiss();
				}
				break;
		}
	}

	// ********************************************************************************
	// * onCallBackListener
	// ********************************************************************************
	public interface onCallBackListener
	{
		/**
		 * s32Ch is the zero-based spinner position, which is 0 for single-channel devices.
		 */
		void onPositiveButton(CustomDate date, int s32Ch);
	}
}
