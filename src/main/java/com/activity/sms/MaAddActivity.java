/*
 * Collects a device name, password and phone number from three text fields and stores them as a
 * new device row. The insert is skipped when a device with that name already exists, and both
 * buttons close the screen afterwards.
 */
package com.activity.sms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.database.MaMsmDataBase;
import com.dravilia.R;

public class MaAddActivity extends Activity
{
	private EditText m_edtName, m_edtPsw, m_edtTel;
	private MaMsmDataBase m_DataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msm_add);
		m_edtName = (EditText) findViewById(R.id.edt_name);
		m_edtPsw = (EditText) findViewById(R.id.edt_psw);
		m_edtTel = (EditText) findViewById(R.id.edt_tel);
		m_DataBase = new MaMsmDataBase();
		
		//添加
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String name = m_edtName.getText().toString();
				String psw = m_edtPsw.getText().toString();
				String tel = m_edtTel.getText().toString();
				// Names are kept unique here: entering an existing name inserts nothing, yet the
				// screen still closes below without any message.
				if (!m_DataBase.isExistDeviceName(name))
				{
					m_DataBase.insertDeviceData(name, psw, tel);	
				}		
				finish();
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
