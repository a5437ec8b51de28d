/*
 * Lets the user pick a sensitivity level from a list of numbers and returns it to the caller.
 * onCreate reads IT_POSITION and fills the list with 0 through 4 for position 0, or 0 through 10
 * for any other position, including the -1 default. A tap returns the tapped row index as IT_PARA
 * together with the received IT_POSITION, then closes the screen.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.AdapterList;
import com.dravilia.R;

import java.util.ArrayList;
import java.util.List;

/********************************************************************************
 * Activity
 * 
 * 灵敏度等级设置
 * 
 ********************************************************************************/
public class SettingSenLevelJsonSActivity extends MaBaseActivity {

	/******************************** 变量定义 ************************************/
	/** 数据集合 */
	private List m_list ;
	
	/** 设备ID */
	private String m_strDevId ;
	
	/** 列表位置*/
	private int m_s32Position;
	/********************************* 监听接口 ***********************************/
	
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int s32Position, long id) {
			
			/** 返回所选灵敏度等级 */
			Intent it = new Intent() ;
			// The caller's row position is echoed back so the caller knows which level to update.
			it.putExtra("IT_POSITION", m_s32Position);
			// The list holds 0 upward in order, so the row index equals the level: tapping the
			// fourth row returns 3.
			it.putExtra("IT_PARA", s32Position);
			setResult(RESULT_OK, it);
			
			finish();
		}
	};
	
	/******************************************************************************
	 * 生命周期 
	 ******************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_list);
		
		/** 获取传递数据 */
		Intent it = getIntent();
		/** 后退按钮 */
		setBackButton();
		
		/** ListView */
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
		
		/** 获取设备ID */
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		
		/** 获取列表位置 */
		m_s32Position = it.getIntExtra("IT_POSITION", -1) ;
		
		/** List 中添加等级 */
		m_list = new ArrayList() ;
		
		if (m_s32Position==0) {
			for (int i = 0; i < 5; i++) {
				m_list.add(i);
			}
		}
		else
		{
			for (int i = 0; i < 11; i++) {
				m_list.add(i);
			}
		}
		
		
		/** 对ListView 赋值 */
		AdapterList adapt =  new AdapterList(this, m_list) ;
		lvSetting.setAdapter(adapt);
		
		/** 对ListView 添加点击事件 */
		lvSetting.setOnItemClickListener(m_onItemClickListener);
		
	}
	
}
