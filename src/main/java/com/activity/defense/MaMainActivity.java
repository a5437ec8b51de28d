/*
 * Runs the main screen as a bottom RadioGroup of tabs, each backed by a fragment in the same
 * container, where switching tabs hides one fragment and shows another instead of replacing it.
 * The checked-change listener turns the checked button's child position into an index into
 * m_arrayFragments, so the radio children and that array must stay in the same order. The same
 * listener sets the title bar for each tab and registers the handler of the fragment being shown,
 * and onResume registers it again for whichever tab is checked. The alarm tab uses one of two
 * fragment classes, chosen by the server version each time.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.quarevex.MaAdverFragment;
import com.quarevex.MaAlarmInfoFragment;
import com.quarevex.MaAreaDevFragment;
import com.quarevex.MaHealthFragment;
import com.quarevex.MaQueryFragment;
import com.quarevex.MaSettingFragment;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

public class MaMainActivity extends MaMainBaseActivity implements View.OnClickListener
{
	private TextView m_tvTitle;
	private FrameLayout m_flTitleBar;
	private ImageView m_ivMore;
	private FrameLayout m_flOneKeyAlarm;

	private RadioGroup m_radioGroup;
	private RadioButton m_rbAlarmInfo;
	private RadioButton m_rbHealth;
	private RadioButton m_rbAdver;

	/**
	 * The alarm tag is used for either alarm fragment variant, so the restore path in onCreate
	 * finds whichever one was added.
	 */
	private final String FRAGMENT_TAG_AREA = "AREA", FRAGMENT_TAG_ALARM = "ALARM",
		FRAGMENT_TAG_HEALTH = "HEALTH", FRAGMENT_TAG_ADVER = "ADVER", FRAGMENT_TAG_SETTINGS = "SETTINGS";

	private MaAreaDevFragment m_areaDevFragment = null;
	private MaAlarmInfoFragment m_alarmInfoFragment = null;
	private MaQueryFragment m_queryFragment = null;
	private MaHealthFragment m_healthFragment = null;
	private MaAdverFragment m_adverFragment = null;
	private MaSettingFragment m_settingFragment = null;

	/**
	 * Holds area, alarm (query or alarm-info), health, adver and settings in that order, matching
	 * the radio group's child positions.
	 */
	private Fragment[] m_arrayFragments;

	/**
	 * Defaults to 0, the area fragment that initFragment shows first, so the first setTabSelected
	 * hides the right fragment.
	 */
	private int m_s32CurrentTabIndex;

	private String m_strStartTime;
	private String m_strDevId;
	private RadiationView m_radiationView;

	private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// The button's position among the group's children is used, not its id; buttons hidden
			// with GONE still count as children, so the positions stay aligned with the fragment
			// array.
			setTabSelected(group.indexOfChild(group.findViewById(checkedId)));

			switch (checkedId)
			{
				case R.id.rb_area_dev:
					m_areaDevFragment.registerHandler();
					m_flTitleBar.setVisibility(View.VISIBLE);
					m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
					m_tvTitle.setText(SharedPreferencesUtil.getUserAlias());
					// Only user types 9 and 8 may add devices
					if (m_s32UserType == TapDefined.USER_NORMAL || m_s32UserType == TapDefined.USER_STEWARD)
					{
						m_ivMore.setVisibility(View.VISIBLE);
						m_ivMore.setImageResource(R.drawable.all_add_black);
						m_ivMore.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								startActivity(new Intent(MaMainActivity.this, MaSelectAddDevActivity.class));
							}
						});
					}
					else
					{
						m_ivMore.setVisibility(View.INVISIBLE);
					}
					break;
				// Only one of m_queryFragment and m_alarmInfoFragment is created, so this branch
				// must use the same server-version test as initFragment or it would reach a null
				// field.
				case R.id.rb_alarm_info:
					// 根据服务器版本使用不同Fragment
					if (MaApplication.getServerVersion() >= 1010)
					{
						m_queryFragment.registerHandler();
					}
					else
					{
						m_alarmInfoFragment.registerHandler();
					}
					m_flTitleBar.setVisibility(View.VISIBLE);
					m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
					m_tvTitle.setText(R.string.table_census);
					m_ivMore.setVisibility(View.INVISIBLE);
					break;
				case R.id.rb_health:
					m_flTitleBar.setVisibility(View.VISIBLE);
					m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
					m_tvTitle.setText(R.string.live_health);
					m_ivMore.setVisibility(View.INVISIBLE);
					// Reaching the health tab also starts the wristband connection in its
					// fragment.
					m_healthFragment.connectWristband();
					break;
				case R.id.rb_adver:
					m_flTitleBar.setVisibility(View.VISIBLE);
					m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
					m_tvTitle.setText(R.string.title_function_introduction);
					m_ivMore.setVisibility(View.INVISIBLE);
					break;
				case R.id.rb_setting:
					m_settingFragment.registerHandler();
					// Only the settings tab collapses the title bar with GONE; the other tabs keep
					// it visible.
					m_flTitleBar.setVisibility(View.GONE);
					m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
					m_tvTitle.setText("");
					m_ivMore.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_ma_main);

		m_strStartTime = DateUtil.getYesterdayTime();
		Intent intent = new Intent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
		m_tvTitle = (TextView) findViewById(R.id.tv_title);
		m_ivMore = (ImageView) findViewById(R.id.iv_more);
		m_radiationView = (RadiationView) findViewById(R.id.radiationView);

		m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
		m_rbHealth = (RadioButton) findViewById(R.id.rb_health);
		m_rbAdver = (RadioButton) findViewById(R.id.rb_adver);

		m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);
		ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);

		m_radioGroup = (RadioGroup) findViewById(R.id.rg);
		// The listener is attached before initFragment, so checking the first button there also
		// sets up the title bar for the area tab.
		m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);

		// After recreation the fragment manager still holds the fragments from before, so they are
		// removed by tag before initFragment adds a fresh set.
		if (savedInstanceState != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragmentManager.findFragmentByTag(FRAGMENT_TAG_AREA));
			transaction.remove(fragmentManager.findFragmentByTag(FRAGMENT_TAG_ALARM));
			transaction.remove(fragmentManager.findFragmentByTag(FRAGMENT_TAG_HEALTH));
			transaction.remove(fragmentManager.findFragmentByTag(FRAGMENT_TAG_ADVER));
			transaction.remove(fragmentManager.findFragmentByTag(FRAGMENT_TAG_SETTINGS));
			transaction.commitAllowingStateLoss();
		}

		initFragment();

		// A normal user with no controlled devices sees the add-device prompt until a stored flag
		// records that it has been shown.
		if (m_s32UserType == TapDefined.USER_NORMAL && MaApplication.getCtrlDevList().size() == 0 &&
				!SharedPreferencesUtil.isShowedPromptAddDev())
		{
			startActivity(new Intent(this, MaPromptAddDevActivity.class));
		}

		//判断通知是否开启
		if (PushUtil.isNotificationEnableMa()) {
			PushUtil.showNotificationDialog(this);
		}

		//重启app后，是否需要重新初始化glnk sdk
		MaApplication.setIsInitGlnk(false);
		// Reaching the main screen turns on the stored auto-login flag.
		SharedPreferencesUtil.saveAutoLogin(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogUtil.d("onResume()");

		// Re-registers the handler of the fragment on the checked tab; the health and adver tabs
		// register none.
		int checkedId = m_radioGroup.getCheckedRadioButtonId();
		switch (checkedId)
		{
			case R.id.rb_area_dev:
				m_areaDevFragment.registerHandler();
				break;
			case R.id.rb_alarm_info:
				// 根据服务器版本使用不同Fragment
				if (MaApplication.getServerVersion() >= 1010)
				{
					m_queryFragment.registerHandler();
				}
				else
				{
					m_alarmInfoFragment.registerHandler();
				}
				break;
			case R.id.rb_health:
				break;
			case R.id.rb_adver:
				break;
			case R.id.rb_setting:
				m_settingFragment.registerHandler();
			default:
				break;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	private void initFragment()
	{
		// The health and adver buttons are hidden, but their fragments are still added below so
		// the array positions keep matching the radio children.
		m_rbAdver.setVisibility(View.GONE);
		m_rbHealth.setVisibility(View.GONE);

		// For this one account the alarm tab button is hidden as well.
		if("20172017".equals(m_strAccount)) {
			m_rbAlarmInfo.setVisibility(View.GONE);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// All five fragments go into the same container in one transaction, each created through
		// newInstance and kept in its field.
		transaction.add(R.id.fl, m_areaDevFragment = MaAreaDevFragment.newInstance(), FRAGMENT_TAG_AREA);

		// 根据服务器版本使用不同Fragment
		if (MaApplication.getServerVersion() >= 1010)
		{
			transaction.add(R.id.fl, m_queryFragment = MaQueryFragment.newInstance(), FRAGMENT_TAG_ALARM);
		}
		else
		{
			transaction.add(R.id.fl, m_alarmInfoFragment = MaAlarmInfoFragment.newInstance(), FRAGMENT_TAG_ALARM);
		}
		transaction.add(R.id.fl, m_healthFragment = MaHealthFragment.newInstance(), FRAGMENT_TAG_HEALTH);
		transaction.add(R.id.fl, m_adverFragment = MaAdverFragment.newInstance(), FRAGMENT_TAG_ADVER);
		transaction.add(R.id.fl, m_settingFragment = MaSettingFragment.newInstance(), FRAGMENT_TAG_SETTINGS);

		// 根据服务器版本使用不同Fragment
		if (MaApplication.getServerVersion() >= 1010)
		{
			// Built before the first button is checked, since that check calls setTabSelected,
			// which indexes this array.
			m_arrayFragments = new Fragment[]
			{
				m_areaDevFragment, m_queryFragment, m_healthFragment, m_adverFragment, m_settingFragment
			};
			transaction.hide(m_queryFragment)
					.hide(m_healthFragment)
					.hide(m_adverFragment)
					.hide(m_settingFragment)
					.show(m_areaDevFragment).commit();
		}
		else
		{
			m_arrayFragments = new Fragment[]
			{
				m_areaDevFragment, m_alarmInfoFragment, m_healthFragment, m_adverFragment, m_settingFragment
			};
			transaction.hide(m_alarmInfoFragment)
					.hide(m_healthFragment)
					.hide(m_adverFragment)
					.hide(m_settingFragment)
					.show(m_areaDevFragment).commit();
		}
		// Checking child 0 raises the listener when the selection changes, showing the area tab
		// and setting its title bar.
		RadioButton radioButton = (RadioButton) m_radioGroup.getChildAt(0);
		radioButton.setChecked(true);
	}

	public void setTabSelected(int index)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hides the fragment recorded as current, then shows the requested one in the same
		// transaction; when both indexes are equal the fragment simply stays visible.
		transaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
		// Committing with state loss allowed lets a tab switch go through even after the
		// activity's state has been saved.
		transaction.show(m_arrayFragments[index]).commitAllowingStateLoss();
		m_s32CurrentTabIndex = index;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The only click source is this button, bound through ButtonUtil in onCreate.
			case R.id.bt_video_positioning_mode:
				//视频采集模式：视频采集器（北斗） or 视频采集器（谷歌地图）
				startActivity(new Intent(this, MaRecorderGoogleActivity.class));
				break;
		}
	}
}
