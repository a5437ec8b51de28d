/*
 * Shows the editable message fields of one device as a list and routes each tap. Rows other than
 * position 8 open the field editor with the device id and the row position; position 8 opens the
 * log screen instead. The device id arrives as the SEND_ID extra and is only passed on.
 */
package com.activity.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.AdapterEdit;
import com.dravilia.R;

public class MaEditActivity extends Activity
{
	private ListView m_lvEdit;
	private AdapterEdit m_adapterEdit;
	private int m_nId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msm_edit);
		Intent intent = getIntent();
		// Falls back to 0 when the caller sets no SEND_ID extra.
		m_nId = intent.getIntExtra("SEND_ID", 0);
		m_lvEdit = (ListView) findViewById(R.id.lv_edit);
		m_lvEdit.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row position doubles as the field code read by MaEditSubActivity, where
				// codes 0 to 7 each select one column; row 8 is the log entry instead.
				if (position != 8)
				{
					Intent intent = new Intent(MaEditActivity.this, MaEditSubActivity.class);
					intent.putExtra("SEND_ID", m_nId);
					intent.putExtra("EDIT_CONTENT", position);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
				else
				{
					Intent intent = new Intent(MaEditActivity.this, MaLogActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}
		});
		m_adapterEdit = new AdapterEdit(this);
		m_lvEdit.setAdapter(m_adapterEdit);
		
		//返回
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				MaEditActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
}
