/*
 * Shows a switch for a per-device video adapter flag that is stored locally through
 * SharedPreferencesUtil under the intent's device id; each toggle is saved at once and confirmed
 * with a toast, and no request goes to the device.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

public class MaSettingVideoAdapterActivity extends MaBaseActivity {
	private String m_strDevId; //设备ID
	private TextView textView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_setting_video_adapter);
		Intent intent = getIntent();
		textView = (TextView)findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_video_adapter);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		SlipButton slipButton = (SlipButton)findViewById(R.id.sbtn_enable);
		// The switch starts from the value stored for this device id.
		slipButton.setSelect(SharedPreferencesUtil.getVideoAdapter(m_strDevId));
		slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				SharedPreferencesUtil.saveVideoAdapter(m_strDevId, checkState);
				ToastUtil.showTips(R.string.all_ctrl_success);
			}
		});
	}
}
