/*
 * Lists one row per device channel and opens the video-loss settings page for the tapped channel.
 * The channel count comes from the IT_DEV_CH extra; with the default of 0 the list is empty. Row
 * labels are kept in a second list so the tapped row's label can be passed on as the next page's
 * title. This page makes no network request.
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
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingVideoLossChJsonActivity extends MaBaseActivity {

	/** 成员变量 **/
	private Context m_context;
	private ImageView m_ivLoading;// 开关加载图片
	private AnimationDrawable m_loadAnim;// 开关加载动画
	private List<StructEditItem> m_listStructXmlParam;
	private AdapterSimpleEdit m_simpleTextAdapter;
	private String m_strDevId; // 设备ID
	private int m_s32DevCh; // 通道数
	private String ch_item_title ;
	/**
	 * Holds the same labels as the adapter rows, in the same order, so a row position indexes
	 * both.
	 */
	private List<String> list;
	private TextView textView;
	private TextView tv_title; // 标题栏
	private String tv_title_text;

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			// The position is zero-based: the first row, whose label ends in 1, passes 0.
			intent.putExtra("IT_DEV_CH_NUM", s32Position);
			intent.putExtra("IT_TITLE", list.get(s32Position).toString());
			intent.setClass(m_context, SettingVideoLossJsonActivity.class);
			// This page's title becomes the back-button text on the next page.
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_video_loss);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView)findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_context = this;

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		ListView lv = (ListView) findViewById(R.id.lv_setting_system);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s32DevCh = getIntent().getIntExtra("IT_DEV_CH", 0);

		m_listStructXmlParam = new ArrayList<StructEditItem>();
		list = new ArrayList<String>();

		// For example, 4 channels give four rows with labels ending in 1 to 4, at positions 0 to
		// 3.
		for (int i = 0; i < m_s32DevCh; i++) {
			m_listStructXmlParam.add(new StructEditItem(getString(R.string.all_ch) + (i + 1), StructXmlParam.TYPE_TEXT_RO));
			ch_item_title = getString(R.string.all_ch) + (i + 1);
			list.add(ch_item_title);
		}
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructXmlParam);
		lv.setAdapter(m_simpleTextAdapter);
		lv.setOnItemClickListener(m_onItemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
