/*
 * Lists the devices returned by fetchDeviceAllData by name and is the entry point of this message
 * module. onCreate starts SmsService, sets up the device and log tables, and binds the device rows
 * to the list. A tap opens MaSendActivity for the tapped device's id, a long press asks to delete
 * it, and the add button opens MaAddActivity. onResume reloads the rows, so devices added or
 * changed on other screens show up on return.
 */
package com.activity.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.AdapterIndex;
import com.database.MaMsmDataBase;
import com.dravilia.R;
import com.service.SmsService;

public class MaIndexActivity extends Activity
{
	private ListView m_lvIndex;
	private AdapterIndex m_adapterIndex;
	private MaMsmDataBase m_DataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msm_index);
		// The service is started each time this screen is created; startService on an already
		// running service does not create a second instance.
		Intent intent = new Intent(this, SmsService.class);
		startService(intent);
		m_lvIndex = (ListView) findViewById(R.id.lv_index);
		m_lvIndex.setOnItemClickListener(m_itemListener);
		initAdapter();

		//添加按钮跳转广播设备添加界面
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MaIndexActivity.this, MaAddActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		//长按删除广播设备
		m_lvIndex.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				Cursor cursor = (Cursor) m_lvIndex.getItemAtPosition(position);
				CreateDialog(cursor);
				return true;
			}
		});
		
		//返回
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			}
		});
	}
	
	//用户点击进入短信界面
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent(MaIndexActivity.this, MaSendActivity.class);
			Cursor cursor = (Cursor) m_lvIndex.getItemAtPosition(position);
			intent.putExtra("SEND_ID", cursor.getInt(cursor.getColumnIndex(MaMsmDataBase.KEY_ID)));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	};

	//初始化listview
	private void initAdapter()
	{
		// The table init calls come before any fetch, so the first query runs against set-up
		// tables; m_DataBase is also what onResume and the delete dialog use later.
		m_DataBase = new MaMsmDataBase();
		m_DataBase.initDeviceTable();
		m_DataBase.initLogTable();
		Cursor cursor = m_DataBase.fetchDeviceAllData();
		// On a null cursor the method returns before any adapter is set, leaving the list without
		// rows.
		if (cursor == null || !(cursor.getCount() >= 0))
			return;
		String[] from = { MaMsmDataBase.KEY_ALARM_NAME };
		int[] to = { R.id.tv_name };
		m_adapterIndex = new AdapterIndex(this, R.layout.item_msm_index, cursor, from, to);
		m_lvIndex.setAdapter(m_adapterIndex);
	}
	
	/**
	 * Takes the adapter's cursor as positioned by getItemAtPosition; the message is the all_del
	 * string followed by the device name. Confirming deletes the row, swaps in a fresh query of
	 * all devices and refreshes the list; Cancel only closes the dialog.
	 */
	public void CreateDialog(final Cursor cursor)
	{
		AlertDialog.Builder bder = new AlertDialog.Builder(this);
		bder.setTitle(R.string.all_tips);
		final int id = cursor.getInt(cursor.getColumnIndex(MaMsmDataBase.KEY_ID));
		bder.setMessage(getString(R.string.all_del) + cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_NAME)));
		bder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The id was read at long-press time, while the cursor was still on the pressed
				// row.
				m_DataBase.deleteDeviceData(id);
				m_adapterIndex.changeCursor(m_DataBase.fetchDeviceAllData());
				m_adapterIndex.notifyDataSetChanged();
				dialog.cancel();
			}
		});
		
		bder.setNegativeButton(R.string.all_cancel, null);
		bder.create().show();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Cursor cursor = m_DataBase.fetchDeviceAllData();
		// Swaps in a fresh query of all devices, so rows added, edited or deleted while this
		// screen was hidden appear.
		m_adapterIndex.changeCursor(cursor);
		m_adapterIndex.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first key-down of a Back press finishes the screen; held-key repeats are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
		}
		return false;
	}
}
