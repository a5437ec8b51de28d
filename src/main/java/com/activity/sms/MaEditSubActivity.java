/*
 * Edits one text column of one device row. The SEND_ID extra picks the row and the EDIT_CONTENT
 * extra picks which of eight columns; the current value is shown in a text field, and Save writes
 * the field back to that same column before closing. The same code-to-column mapping appears in
 * onCreate and in the Save handler, so both chains must change together.
 */
package com.activity.sms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.database.MaMsmDataBase;
import com.dravilia.R;

public class MaEditSubActivity extends Activity
{
	private EditText m_edtContent;
	/**
	 * m_nId is the device row id and m_nContent the field code; both default to 0 when the extra
	 * is absent, so a missing code edits the KEY_ALARM_ARM column.
	 */
	private int m_nId, m_nContent;
	private MaMsmDataBase m_DataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msm_edit_sub);
		m_edtContent = (EditText) findViewById(R.id.edt_content);
		Intent intent = getIntent();
		m_nId = intent.getIntExtra("SEND_ID", 0);
		m_nContent = intent.getIntExtra("EDIT_CONTENT", 0);
		m_DataBase = new MaMsmDataBase();
		// Columns are read straight from this cursor, with no move call made here.
		Cursor cursor = m_DataBase.fetchDeviceData(m_nId);
		// Code order: 0 ARM, 1 DISARM, 2 STAY, 3 STATUS, 4 CLEAR, 5 CUSTOM, 6 SWITCH_ON, 7
		// SWITCH_OFF, matching list rows 0 to 7 in MaEditActivity; any other code leaves the field
		// empty.
		if(m_nContent == 0)
		{
			m_edtContent.setText(cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_ARM)));			
		}
		else if(m_nContent == 1)
		{
			m_edtContent.setText(cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_DISARM)));			
		}
		else if(m_nContent == 2)
		{
			m_edtContent.setText(cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_STAY)));
		}
		else if(m_nContent == 3)
		{
			m_edtContent.setText(cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_STATUS)));
		}
		else if(m_nContent == 4)
		{
			m_edtContent.setText(cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_CLEAR)));
		}
		else if(m_nContent == 5)
		{
			m_edtContent.setText(cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_CUSTOM)));
		}
		else if(m_nContent == 6)
		{
			m_edtContent.setText(cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_ON)));
		}
		else if(m_nContent == 7)
		{
			m_edtContent.setText(cursor.getString(cursor.getColumnIndex(MaMsmDataBase.KEY_ALARM_SWITCH_OFF)));
		}
		
		//保存
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Writes to the column chosen by the same code as above; for a code outside 0 to 7
				// nothing is saved and the screen just closes. Example: code 4 stores the text
				// under KEY_ALARM_CLEAR for row m_nId.
				if(m_nContent == 0)
				{
					m_DataBase.updateDeviceData(m_nId, MaMsmDataBase.KEY_ALARM_ARM, m_edtContent.getText().toString());			
				}
				else if(m_nContent == 1)
				{
					m_DataBase.updateDeviceData(m_nId, MaMsmDataBase.KEY_ALARM_DISARM, m_edtContent.getText().toString());	
				}
				else if(m_nContent == 2)
				{
					m_DataBase.updateDeviceData(m_nId, MaMsmDataBase.KEY_ALARM_STAY, m_edtContent.getText().toString());
				}
				else if(m_nContent == 3)
				{
					m_DataBase.updateDeviceData(m_nId, MaMsmDataBase.KEY_ALARM_STATUS, m_edtContent.getText().toString());
				}
				else if(m_nContent == 4)
				{
					m_DataBase.updateDeviceData(m_nId, MaMsmDataBase.KEY_ALARM_CLEAR, m_edtContent.getText().toString());
				}
				else if(m_nContent == 5)
				{
					m_DataBase.updateDeviceData(m_nId, MaMsmDataBase.KEY_ALARM_CUSTOM, m_edtContent.getText().toString());
				}
				else if(m_nContent == 6)
				{
					m_DataBase.updateDeviceData(m_nId, MaMsmDataBase.KEY_ALARM_SWITCH_ON, m_edtContent.getText().toString());
				}
				else if(m_nContent == 7)
				{
					m_DataBase.updateDeviceData(m_nId, MaMsmDataBase.KEY_ALARM_SWITCH_OFF, m_edtContent.getText().toString());
				}
	
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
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
	}
}
