/*
 * Menu screen that lists two keyboard settings pages, area assignment and fault display, as
 * read-only rows. Row i in m_listEditItem pairs with the activity class at index i in m_listClass,
 * and a tap opens that class with the device id forwarded under IT_DEV_ID.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingNvrKeyboardActivity extends MaBaseActivity {
	
    private List<StructEditItem> m_listEditItem;		//数据源
    private AdapterSimpleEdit m_adapterSimpleEdit;		//适配器
    private String m_strDevId;
    /**
     * Runs parallel to m_listEditItem: index i holds the screen opened when row i is tapped, so
     * the two lists must always be appended together.
     */
    private List<Class<?>> m_listClass;
    private TextView textView;
    private TextView tv_title;
    private String tv_title_text;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_keyboard);
        tv_title_text = tv_title.getText().toString();
        
        Intent intent = this.getIntent();
        
        textView=(TextView) findViewById(R.id.ib_left);
        
        // The caption of the left control is supplied by the launching screen through the
        // IT_NEXT_BACK extra.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK")); 
        
        setBackButton();
        
        // This id is not used here except to be forwarded unchanged to whichever sub-screen is
        // opened.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        ListView mListView = (ListView)findViewById(R.id.lv_setting_system);
              
        //设置数据
        m_listEditItem = new ArrayList<StructEditItem>();
        m_listClass = new ArrayList<Class<?>>();
        
        m_listEditItem.add(new StructEditItem(getString(R.string.setting_keyboard_area), 
        						StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaSettingNvrKeyboardAreaActivity.class);
        
        
        m_listEditItem.add(new StructEditItem(getString(R.string.setting_fault_display), 
				StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaSettingNvrKeyboardFaultActivity.class);
        

		m_adapterSimpleEdit = new AdapterSimpleEdit(this, m_listEditItem); 
		mListView.setAdapter(m_adapterSimpleEdit); 	//挂载适配器
     
		//设置监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// The target is looked up by list position, so a row with no matching class would
				// throw IndexOutOfBoundsException when tapped.
				Intent intent = new Intent(MaSettingNvrKeyboardActivity.this, 
						m_listClass.get(position));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				MaSettingNvrKeyboardActivity.this.startActivity(intent);
			}
		});      

	}
	
}
