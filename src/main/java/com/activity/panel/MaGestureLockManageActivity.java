/*
 * Shows the gesture-lock settings screen. On each resume it reads the stored enable flag, sets the
 * slip button to match, and shows the change-password row only while the lock is enabled. The
 * button and the row both open SettingGestureLockActivity, sending TYPE_EN or TYPE_CHANGE in the
 * IT_INPUT_TYPE extra. The button never writes the flag itself, so this screen shows whatever
 * value is stored when onResume reads it again.
 */
package com.activity.panel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.activity.defense.MaBaseActivity;
import com.dravilia.R;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;

public class MaGestureLockManageActivity  extends MaBaseActivity{
	
	private Context m_context;
	private SlipButton m_sbtnGestureLock;
	private RelativeLayout m_rlChangePwd;
	/**
	 * These two values are sent in the IT_INPUT_TYPE extra, one for each entry point.
	 */
	private final String TYPE_EN = "LOCK_EN";
	private final String TYPE_CHANGE = "CHANGE_PWD";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_gesturelock);
		setTitle(R.string.setting_title_gesture_pwd);
		setBackButton();

		m_context = this;
		m_rlChangePwd = (RelativeLayout)findViewById(R.id.layout_change_pwd);
		m_rlChangePwd.setOnClickListener(m_onClickListener);

		m_sbtnGestureLock = (SlipButton)findViewById(R.id.sbtn_gestruelock);
		m_sbtnGestureLock.setOnChangedListener(m_onChangedListener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		boolean isGestureLockEn = SharedPreferencesUtil.isGestureLockEn();
		m_sbtnGestureLock.setSelect(isGestureLockEn);
		if(!isGestureLockEn){
			// INVISIBLE keeps the row's space in the layout, so the other views do not move when
			// the row is hidden.
			m_rlChangePwd.setVisibility(View.INVISIBLE);
		}else{
			m_rlChangePwd.setVisibility(View.VISIBLE);
		}
	}
	
	SlipButton.OnChangedListener m_onChangedListener = new SlipButton.OnChangedListener()
	{
		@Override
		public void OnChanged(View v, boolean checkState)
		{
			// checkState is ignored, so switching on and switching off both open the same screen
			// with TYPE_EN.
			Intent intent = new Intent(m_context, SettingGestureLockActivity.class);
			intent.putExtra("IT_INPUT_TYPE", TYPE_EN);
			startActivity(intent);
		}
	};
	
	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int s32ViewId = v.getId();
			if (s32ViewId == R.id.layout_change_pwd)
			{
				Intent intent = new Intent(m_context, SettingGestureLockActivity.class);
				intent.putExtra("IT_INPUT_TYPE", TYPE_CHANGE);
				startActivity(intent);
			}
		}
	};
	
}
