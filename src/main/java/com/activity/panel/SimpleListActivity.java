/*
 * Shows a single-choice list of the strings passed as STRING_LIST, with one marked as selected,
 * and returns the tapped index to the caller. If IT_PARA is given, it must look like "TYP,...|n":
 * n picks the marked row, and the result is the same prefix with the tapped index. Otherwise the
 * result carries back POSITION with the tapped index, an EDIT_TYPE of 3 and the option text.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;

import java.util.ArrayList;
import java.util.List;

public class SimpleListActivity extends MaBaseActivity {

	private ListView m_lvList;
	private AdapterSimpleEdit m_adapterSimpleEdit;
	private List<StructEditItem> m_listEditItem;
	/**
	 * Caller's row index, returned unchanged so the caller knows which row was edited.
	 */
	private int m_s32Position;
	/**
	 * Starts from SEL_ITEM_POS and is replaced by the number after '|' when IT_PARA is used.
	 */
	private int m_s32SelectedPos;
	private String[] m_arraySelectors;
	private String m_strPara;
	private String[] m_arrayPara;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		m_lvList = (ListView) findViewById(R.id.lv_setting_system);

		Intent intent = getIntent();
		String strTitle = intent.getStringExtra("IT_TITLE");
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_s32SelectedPos = intent.getIntExtra("SEL_ITEM_POS", 0);
		m_arraySelectors = intent.getStringArrayExtra("STRING_LIST");
		m_strPara = intent.getStringExtra("IT_PARA");
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(strTitle);
		
		// 参数格式为 "TYP,...|选中位置"，从中取出当前选中项
		if(m_strPara!=null&&m_arraySelectors!=null){
			// The pipe is escaped because split takes a regex, e.g. "TYP,1,2|3" gives "TYP,1,2"
			// and "3", so row 3 is marked.
			m_arrayPara = m_strPara.split("\\|");
			if(m_arrayPara.length==2){
				String[] arrayType = m_arrayPara[0].split(",");
				if(arrayType!=null&&arrayType.length>0){
					if(arrayType[0].equals("TYP")){
						try {
							m_s32SelectedPos = Integer.parseInt(m_arrayPara[1]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							// A non-numeric index, or a prefix other than TYP, closes the screen
							// without setting a result.
							finish();
							return;
						}
					}else{
						finish();
						return;
					}
				}
			}
		}

		m_listEditItem = new ArrayList<StructEditItem>();
		if (m_arraySelectors != null) {
			for (int i = 0; i < m_arraySelectors.length; i++) {
				StructEditItem e = new StructEditItem(m_arraySelectors[i], "", StructXmlParam.TYPE_SELECTOR_ITEM);
				m_listEditItem.add(e);
			}
		}

		// A row is marked only when the index falls inside the option array.
		if (m_arraySelectors != null && m_s32SelectedPos < m_arraySelectors.length) {
			m_listEditItem.get(m_s32SelectedPos).setSelected(true);
		}

		m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem);
		m_lvList.setAdapter(m_adapterSimpleEdit);

		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				if (m_strPara != null) {
					// Keeps the original prefix, e.g. tapping row 1 for "TYP,1,2|3" returns
					// "TYP,1,2|1".
					intent.putExtra("IT_PARA", m_arrayPara[0] + "|" + position);
				}
				else {
					intent.putExtra("POSITION", m_s32Position);
					intent.putExtra("SEL_ITEM_POS", position);
					intent.putExtra("EDIT_TYPE", 3);
					intent.putExtra("CONTENT", m_listEditItem.get(position).getTitle());
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Scrolls to the marked row each time the screen resumes, under the same range check as
		// onCreate.
		if (m_arraySelectors != null && m_s32SelectedPos < m_arraySelectors.length) {
			m_lvList.requestFocus();
			m_lvList.setSelection(m_s32SelectedPos);
		}
		super.onResume();
	}
}
