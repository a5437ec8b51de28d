/*
 * Shows a network-settings menu whose rows depend on the device type passed in the intent, and
 * opens the matching settings page when a row is tapped. onCreate builds the list of read-only
 * rows, and the click listener maps a row position back to a page using the same type checks, so
 * the two must stay in step. Each page it opens receives the device id, the device type and this
 * page's title, which that page shows as its back-button label. A loading animation is prepared on
 * the title bar's right icon, and changeState shows or hides it.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingNetJsonListActivity extends MaBaseActivity {
	private List<StructEditItem> m_listStructXmlParam;
	private AdapterSimpleEdit m_simpleTextAdapter;

	private TextView textView;

	private TextView tv_title;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Context m_context;
	private String m_strDevId;
	private long m_s64DevType;
	private String tv_title_text;

	/**
	 * Row positions follow the order built in onCreate: a GSM 6C device has four rows (basic,
	 * wifi, gprs, platform), and any other device has three (basic, wifi or gprs, platform). A
	 * position with no case opens nothing.
	 */
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
			Intent intentNetwork = new Intent();
			intentNetwork.putExtra("IT_DEV_ID", m_strDevId);
			// This page's title goes on as the next page's back label, in the same way onCreate
			// reads IT_NEXT_BACK for its own ib_left text.
			intentNetwork.putExtra("IT_NEXT_BACK", tv_title_text);
			intentNetwork.putExtra("IT_DEV_TYPE", m_s64DevType);
			if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
				switch (s32Position) {
					case 0:
						intentNetwork.setClass(m_context, MaSettingNetJsonActivity.class);
						startActivity(intentNetwork);
						break;
					case 1:
						intentNetwork.setClass(m_context, SettingWifiJsonActivity.class);
						startActivity(intentNetwork);
						break;
					case 2:
						intentNetwork.setClass(m_context, SettingGprsJsonActivity.class);
						startActivity(intentNetwork);
						break;
					case 3:
						intentNetwork.setClass(m_context, MaSettingPlatformJsonActivity.class);
						startActivity(intentNetwork);
						break;
				}
			} else {
				// In the three-row layout, position 2 is the platform row, whereas in the GSM 6C
				// branch position 2 is gprs.
				switch (s32Position) {
					case 0:
						intentNetwork.setClass(m_context, MaSettingNetJsonActivity.class);
						startActivity(intentNetwork);
						break;
					case 1:
						// This check matches the row label: onCreate shows the wifi label only for
						// C8, so every other type reads gprs here and opens the gprs page.
						if (DeviceUtil.checkIsDvrJsonC8(m_s64DevType)) {
							intentNetwork.setClass(m_context, SettingWifiJsonActivity.class);
						} else {
							intentNetwork.setClass(m_context, SettingGprsJsonActivity.class);
						}
						startActivity(intentNetwork);
						break;
					case 2:
						intentNetwork.setClass(m_context, MaSettingPlatformJsonActivity.class);
						startActivity(intentNetwork);
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_title.setText(R.string.setting_dev_network);
		// The resolved title text is cached so the click listener can forward it without reading
		// the view again.
		tv_title_text=tv_title.getText().toString();
		final Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		// If the extra is missing, the type defaults to 0, and every later type check runs on that
		// 0.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_context = this;
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// A transparent foreground image leaves only the animated background visible.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		// The order of these adds fixes the row positions. For example, a C8 device gets [basic,
		// wifi, platform], so tapping position 2 opens the platform page.
		m_listStructXmlParam = new ArrayList<StructEditItem>();
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_basic), StructXmlParam.TYPE_TEXT_RO));
		if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
			m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), StructXmlParam.TYPE_TEXT_RO));
			m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_gprs), StructXmlParam.TYPE_TEXT_RO));
		} else {
			if(DeviceUtil.checkIsDvrJsonC8(m_s64DevType)){
				m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), StructXmlParam.TYPE_TEXT_RO));
			}else{
				m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_net_gprs), StructXmlParam.TYPE_TEXT_RO));
			}
		}
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_platform), StructXmlParam.TYPE_TEXT_RO));

		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
		listView.setAdapter(m_simpleTextAdapter);
		listView.setOnItemClickListener(m_onItemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * SHOW makes the icon visible before starting the animation, and DISMISS stops the animation
	 * before hiding the icon. Any other value does nothing.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				break;
		}
	}
}
