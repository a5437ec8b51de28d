/*
 * Plays back a recording chosen by the IT_DATA_KEY index. It reuses the recording layout, hides
 * the time and action labels and relabels the button. Each press asks the UploadRecordUtil
 * singleton to start playback and then to play the file data for the stored index.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.UploadRecordUtil;

public class MaDeviceRecordPlayActivity extends MaBaseActivity {

	private int m_s32SelectIndex;
	private TextView textView;
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// startPlay runs before startPlayWithFileData on every press. The index is -1 when the
			// intent carried no IT_DATA_KEY.
			if (v.getId() == R.id.btn_ctrl) {
				UploadRecordUtil.getSingleton().startPlay();
				UploadRecordUtil.getSingleton().startPlayWithFileData(m_s32SelectIndex);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		setContentView(R.layout.activity_ma_device_recording);
		
		Intent it = getIntent();
		 textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_recording_play);
		
		
		TextView tvTime = (TextView) findViewById(R.id.tv_time);
		TextView tvAction = (TextView) findViewById(R.id.tv_action);
		// Hidden because this screen shows no progress or status text.
		tvTime.setVisibility(View.INVISIBLE);
		tvAction.setVisibility(View.INVISIBLE);
		Button btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
		btnCtrl.setText(R.string.setting_recording_play);
		
		m_s32SelectIndex = getIntent().getIntExtra("IT_DATA_KEY", -1);
		
	};

}
