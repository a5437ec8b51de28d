/*
 * Sets up shared state for the main activities: in onCreate it follows the sensor orientation when
 * system auto-rotate is on and caches the account, user type, area id and login custom id. The
 * back key moves the task to the background instead of finishing, and finish plays a zoom
 * transition. Most getters return the values cached at creation, while getMarkMain and getMarkSub
 * read preferences again on each call.
 */
package com.activity.defense;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.MaApplication;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.util.SharedPreferencesUtil;

public abstract class MaMainBaseActivity extends MaBaseFragmentActivity
{
	protected String m_strAccount;
	protected int m_s32ReqMarkMain;
	protected int m_s32AreaId;
	protected int m_s32LoginCustomId;
	protected int m_s32UserType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int s32Rotation = Settings.System.getInt(this.getContentResolver(),
			Settings.System.ACCELEROMETER_ROTATION, 0);
		if (s32Rotation == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		m_strAccount = MaApplication.getAccount();
		m_s32UserType = SharedPreferencesUtil.getUserType();
		m_s32AreaId = SharedPreferencesUtil.getAreaId();
		m_s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();

		// A steward user's request mark comes from the sub mark; every other user type uses the
		// main mark.
		m_s32ReqMarkMain = (m_s32UserType == TapDefined.USER_STEWARD) ?
			SharedPreferencesUtil.getMarkSub() : SharedPreferencesUtil.getMarkMain();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event counts, so a held key does not fire it repeatedly; all
		// other keys return false to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
				moveTaskToBack(false);
				return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
	}

	public int getUserType()
	{
		return m_s32UserType;
	}

	public int getReqMarkMain()
	{
		return m_s32ReqMarkMain;
	}

	public int getMarkMain()
	{
		return SharedPreferencesUtil.getMarkMain();
	}

	public int getMarkSub()
	{
		return SharedPreferencesUtil.getMarkSub();
	}

	public String getAccount()
	{
		return m_strAccount;
	}

	public int getAreaId()
	{
		return m_s32AreaId;
	}

	public int getLoginCustomId()
	{
		return m_s32LoginCustomId;
	}
}
