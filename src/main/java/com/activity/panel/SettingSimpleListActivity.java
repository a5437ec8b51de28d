/*
 * Shows a string list passed in the intent as single-choice rows, marks the preselected one and,
 * on a tap, returns the choice to the caller. onCreate builds the rows and the adapter, onResume
 * scrolls to the preselected row, and the click handler sets the result and finishes.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSimpleEditAdapter;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingSimpleListActivity extends MaBaseActivity
{
	private List<StructEditItem> m_list;						// 列表数据
	private ListView m_lvSimpleList;							// ListView
	private MaSimpleEditAdapter m_simpleTextAdapter;			// 适配器
	private TextView textView;
	private String [] m_arraySelector;							// 字符串列表
	private int m_s32Position;									// 当前位置
	private int m_selectedPos;									// 已选择的项	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
        // 获取intent
        Intent intent = getIntent();
        // 根据标题设置title
		String msTitle = intent.getStringExtra("IT_TITLE");
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(msTitle);
        // The left header view shows the IT_DEV_CH text.
        textView = (TextView)findViewById(R.id.ib_left);
        String strDevCh = intent.getStringExtra("IT_DEV_CH");
        textView.setText(strDevCh);
		setBackButton();
		m_lvSimpleList = (ListView)findViewById(R.id.lv_setting_system);
		// 获取当前位置信息
		m_s32Position = intent.getIntExtra("POSITION", 0);
		// POSITION is not used here and is only echoed back unchanged in the result.
		m_selectedPos = intent.getIntExtra("SEL_ITEM_POS", 0);
		m_list = new ArrayList<StructEditItem>();
        // Without STRING_LIST the screen shows an empty list.
        m_arraySelector = intent.getStringArrayExtra("STRING_LIST");
        if (m_arraySelector != null)
        {
			for (int i = 0; i < m_arraySelector.length; i++) 
			{
				StructEditItem stXmlParam = new StructEditItem(m_arraySelector[i], "", StructXmlParam.TYPE_SELECTOR_ITEM);
				m_list.add(stXmlParam);
			}
        }
        // The preselection is applied only when a list was given and the index is below its
        // length; onResume uses the same check before scrolling.
        if (m_arraySelector != null && m_selectedPos < m_arraySelector.length)
        {
        	m_list.get(m_selectedPos).setSelected(true);
        }
        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSimpleList.setAdapter(m_simpleTextAdapter);
        m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 返回实际选择的参数
				Intent intent = new Intent();
				// The result encodes the tapped index after a fixed prefix: tapping the third row
				// returns "TYP,0|2".
				intent.putExtra("IT_PARA", "TYP,0|"+String.valueOf(position));
				intent.putExtra("POSITION", m_s32Position);
				SettingSimpleListActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
        
	}
	@Override
	protected void onResume()
	{
		if (m_arraySelector != null && m_selectedPos < m_arraySelector.length)
		{
			m_lvSimpleList.requestFocus();
			m_lvSimpleList.setSelection(m_selectedPos);
		}
        super.onResume();
	}
	
}
