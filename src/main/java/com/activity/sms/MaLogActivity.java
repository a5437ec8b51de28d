/*
 * Shows the stored log entries as a time-and-content list and offers Back and Clear buttons. Clear
 * reads the KEY_LOG_NAME of the first log row, passes it to DeleteLog, and then closes the screen.
 */
package com.activity.sms;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.adapter.AdapterLog;
import com.database.MaMsmDataBase;
import com.dravilia.R;

public class MaLogActivity extends Activity
{
	private ListView m_lvList;
	private MaMsmDataBase m_DataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msm_log);
		m_lvList = (ListView) findViewById(R.id.lv_list);
		m_DataBase = new MaMsmDataBase();
		Cursor cursor = m_DataBase.fetchLogAllData();
		// The adapter is only set when the query returns a cursor; on null the list stays empty.
		if (cursor != null && cursor.getCount() >= 0)
		{
			String[] from =
			{ MaMsmDataBase.KEY_LOG_TIME, MaMsmDataBase.KEY_LOG_CONTENT};
			int[] to =
			{ R.id.tv_time, R.id.tv_content, R.id.tv_num};
			AdapterLog adapterLog = new AdapterLog(this, R.layout.item_log, cursor, from, to);
			m_lvList.setAdapter(adapterLog);
		}
		
		//返回
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		//清除日志
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Cursor cursor = m_DataBase.fetchLogAllData();
				// moveToNext on a fresh cursor lands on the first row; with no log rows nothing is
				// deleted and the screen still closes.
				if(cursor.moveToNext())
				{
					String name = cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_LOG_NAME));
					m_DataBase.DeleteLog(name);
				}
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
}
