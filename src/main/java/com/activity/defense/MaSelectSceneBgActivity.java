/*
 * Lets the user pick one of seven scene backgrounds and returns the choice to the caller. Clicking
 * any tile maps its view id to an index from 0 to 6. The index is sent back under
 * IT_RESULT_DATA_KEY with RESULT_OK, and the screen then closes.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;

public class MaSelectSceneBgActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");		
		setContentView(R.layout.activity_ma_select_scene_bg);
		setBackButton(); setTitle(R.string.scene_bg);
		
		ViewUtil.setViewListener(this, R.id.ll_bg_1, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_bg_2, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_bg_3, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_bg_4, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_bg_5, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_bg_6, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_bg_7, m_onClickListener);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// Starts at 0, so an id that matches no case returns the same index as the first tile.
			int sceneBg = 0;
			switch (v.getId()) 
			{
				// Indices count from zero: ll_bg_1 gives 0 and ll_bg_7 gives 6.
				case R.id.ll_bg_1: sceneBg = 0; break; 
				case R.id.ll_bg_2: sceneBg = 1; break; 
				case R.id.ll_bg_3: sceneBg = 2; break; 
				case R.id.ll_bg_4: sceneBg = 3; break; 
				case R.id.ll_bg_5: sceneBg = 4; break; 
				case R.id.ll_bg_6: sceneBg = 5; break; 
				case R.id.ll_bg_7: sceneBg = 6; break; 
		    	default:
		    		break;
			}
			
			Intent intent = new Intent();
			intent.putExtra("IT_RESULT_DATA_KEY", sceneBg);	
			// The result is set before finish() so the caller's onActivityResult receives it; a
			// Back press returns no data.
			setResult(RESULT_OK, intent);
			finish();
		}
	};

}
