/*
 * Shows a two-row menu for zone settings. The second row depends on whether
 * DeviceUtil.checkIsMaxPanel accepts the device type: it is a keyboard-area row if so, and a
 * zone-relation row if not. Tapping a row opens the matching sub-screen and passes along the
 * device id and type this screen received.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingZoneActivity extends MaBaseActivity
{
	private AdapterSimpleEdit m_adapterSimpleEdit;
	private List<StructEditItem> m_listEditItem;

	private String m_strDevId;
	private long m_s64DevType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		setBackButton();
		setTitle(R.string.setting_zone);

		Intent intent = this.getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// Defaults to 0 when the extra is absent. This value feeds the same checkIsMaxPanel test
		// both when the rows are built and when a row is clicked, so the label and the opened
		// screen agree.
		m_s64DevType  = intent.getLongExtra("IT_DEV_TYPE", 0);
		ListView lvSettingSystem = (ListView)this.findViewById(R.id.lv_setting_system);

		m_listEditItem = new ArrayList<StructEditItem>();
		m_listEditItem.add(new StructEditItem(this.getString(R.string.setting_zone), StructXmlParam.TYPE_TEXT_RO));
		// The label chosen here for row 1 must match the class chosen for case 1 in the click
		// handler, since both branch on the same test of the same field.
		if(DeviceUtil.checkIsMaxPanel(m_s64DevType))
		{
			m_listEditItem.add(new StructEditItem(this.getString(R.string.setting_keyboard_area), StructXmlParam.TYPE_TEXT_RO));
		}
		else
		{
			m_listEditItem.add(new StructEditItem(this.getString(R.string.setting_zone_relation_zone), StructXmlParam.TYPE_TEXT_RO));
		}
		m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem);
		lvSettingSystem.setAdapter(m_adapterSimpleEdit);

		lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions follow the order in which rows were added to m_listEditItem, and any
				// other position does nothing.
				switch (position)
				{
					case 0:
						SettingZoneActivity.this.startActivity(SettingZoneAreaActivity.class);
						break;
					case 1:
					    if(DeviceUtil.checkIsMaxPanel(m_s64DevType))
					    {
							SettingZoneActivity.this.startActivity(SettingZoneKeyboardActivity.class);
					    }
					    else
					    {
							SettingZoneActivity.this.startActivity(SettingZoneGroupActivity.class);
					    }
						break;

				}
			}
		});
	}

	/**
	 * Forwards the two extras under the same keys onCreate reads, so each destination can read
	 * them the same way. It then calls the framework's startActivity(Intent) overload.
	 */
	private void startActivity(Class<?> cls)
	{
		Intent intent = new Intent(this, cls);
		intent.putExtra("IT_DEV_ID", m_strDevId);
		intent.putExtra("IT_DEV_TYPE", m_s64DevType);
		startActivity(intent);
	}


}
