/*
 * Runs the main screen, where six fragments share one container and a bottom RadioGroup picks
 * which one is visible. onCreate binds the views, attaches the tab listener, removes fragments the
 * system restored and then calls initFragment. initFragment adds a fresh set of fragments, fills
 * m_arrayFragments and checks the starting radio button. That check fires the listener, which
 * swaps fragments through setTabSelected, recolours the tabs through initMoreColor and sets the
 * title bar. A stored server version decides whether slot 2 holds the query fragment or the
 * alarm-info fragment, and onResume re-registers the handler of the fragment on the checked tab.
 */
package com.activity.newapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.activity.defense.MaMainBaseActivity;
import com.activity.defense.MaPromptAddDevActivity;
import com.activity.defense.MaRecorderGoogleActivity;
import com.activity.defense.MaSelectAddDevActivity;
import com.activity.defense.StDivideUserDeviceActivity;
import com.quarevex.MaAdverFragment;
import com.quarevex.MaAlarmInfoFragment;
import com.quarevex.MaHealthFragment;
import com.quarevex.MaNewAreaDevFragment;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.struct.StructUserId;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.DateUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

import java.util.ArrayList;

/**
 * Takes m_s32UserType from MaMainBaseActivity to decide on the add-device button and the first-run
 * prompt, and implements OnClickListener for the video positioning button.
 */
public class MaNewMainActivity extends MaMainBaseActivity implements View.OnClickListener {

   
    /**
     * Each fragment is added under one of these tags, and onCreate finds restored fragments by the
     * same tags to remove them, so both uses must stay in step. ALARM labels whichever of the
     * query or alarm-info fragment initFragment creates.
     */
    private final String FRAGMENT_TAG_AREA = "AREA";
    private final String FRAGMENT_TAG_ALARM = "ALARM";
    private final String FRAGMENT_TAG_HEALTH = "HEALTH";
    private final String FRAGMENT_TAG_ADVER = "ADVER";
    private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";
    private final String FRAGMENT_TAG_USER_DEVICE = "USER_DEVICE";


    private ArrayList<StructUserId> m_arrayTop;
    /**
     * Index into m_arrayFragments of the fragment now shown. It starts at 0, so the first
     * setTabSelected call hides slot 0 before showing the chosen slot.
     */
    private int m_s32CurrentTabIndex; // tab的索引

    /**
     * Holds six fragments in the child order of the buttons in m_radioGroup: 0 user device, 1
     * home, 2 query or alarm info, 3 health, 4 adver, 5 settings. setTabSelected indexes this
     * array with the checked button's child position, so reordering the buttons in the layout
     * means reordering this array too.
     */
    private Fragment[] m_arrayFragments;


    private FrameLayout m_flTitleBar; // 标题布局对象
    private FrameLayout m_flOneKeyAlarm; // 标题栏中一键操作布局
    private View m_viewStatusBar;
    private TextView m_tvTitle; // 标题
    private ImageView m_ivMore; // 更多

    private RadiationView m_radiationView;

    private RadioGroup m_radioGroup;
    /**
     * Hidden by initFragment unless the operator type is 98 or 97.
     */
    private RadioButton m_rbUserDevice;


    //bottom
    private RadioButton m_rbAlarmInfo;
    private RadioButton m_rbHealth;
    private RadioButton m_rbAdver; // 广告　

    /**
     * Tab cells. initFragment hides the health and adver cells, and onCreate shows either the
     * alarm-info cell or the census cell depending on the server version.
     */
    private LinearLayout m_lyHome;
    private LinearLayout m_lyAlarmInfo;
    private LinearLayout m_lyCensus;//统计
    private LinearLayout m_lyHealth;
    private LinearLayout m_lyAdver; // 广告
    private LinearLayout m_lySetting;

    /**
     * Tab labels and, below, tab icons; initMoreColor recolours all six of each on every tab
     * change.
     */
    private TextView m_tvHome;
    private TextView m_tvAlarmInfo;
    private TextView m_tvCensus;
    private TextView m_tvHealth;
    private TextView m_tvAdver; // 广告
    private TextView m_tvSetting;

    private ImageView m_ivHome;
    private ImageView m_ivAlarmInfo;
    private ImageView m_ivCensus;
    private ImageView m_ivHealth;
    private ImageView m_ivAdver;
    private ImageView m_ivSetting;


    private MaNewAreaDevFragment m_areaDevFragment; // 首页
    private MaAlarmInfoFragment m_alarmInfoFragment; // 消息
    private MaHealthFragment m_healthFragment; // 健康
    private MaAdverFragment m_adverFragment; // 广告
    private MaNewSettingFragment m_settingFragment; // 设置
    /**
     * Held and added to the container as a Fragment, in slot 0 of m_arrayFragments.
     */
    private StDivideUserDeviceActivity m_userDevFragment; // 分级用户
    private MaNewQueryFragment m_queryFragment; // 查询

    /**
     * Yesterday's time as returned by DateUtil, set once in onCreate.
     */
    private String m_strStartTime;//昨天的时间
    /**
     * Device id from the launching intent's IT_DEV_ID extra, or null when the extra is absent.
     */
    private String m_strDevId;//设备ID

    /**
     * Fires on every check change. It first swaps the visible fragment using the checked button's
     * child index, then sets tab colours, title bar and the More icon for that tab. initMoreColor
     * has its own numbering (0 home, 1 alarm or census, 2 health, 3 user device, 4 adver, anything
     * else settings), which is not the same as the fragment array index.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Example: checking rb_setting, the sixth child, gives index 5, so the settings
            // fragment is shown and the previously shown slot is hidden.
            setTabSelected(radioGroup.indexOfChild(radioGroup.findViewById(checkedId)));
            switch (checkedId) {
                case R.id.rb_area_dev: // 首页
                    initMoreColor(0);
                    // Home tab: re-registers the fragment's handler, makes the title bar and
                    // status bar transparent and hides the title text.
                    m_areaDevFragment.registerHandler();
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flTitleBar.setBackgroundResource(R.color.transparent);
                    m_viewStatusBar.setBackgroundResource(R.color.transparent);
                    m_tvTitle.setVisibility(View.GONE);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(SharedPreferencesUtil.getUserAlias());
                    // 用户类型9、8显示添加设备按钮
                    if ((m_s32UserType == TapDefined.USER_NORMAL) || (m_s32UserType == TapDefined.USER_STEWARD)) {
                        m_ivMore.setVisibility(View.VISIBLE);
                        m_ivMore.setImageResource(R.drawable.all_add_black);
                        // A new click listener is attached each time home is selected, replacing
                        // the earlier one.
                        m_ivMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(MaNewMainActivity.this, MaSelectAddDevActivity.class));
                            }
                        });
                    } else {
                        m_ivMore.setVisibility(View.INVISIBLE);
                    }
                    break;
                case R.id.rb_alarm_info:
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    initMoreColor(1);
                    m_tvTitle.setVisibility(View.VISIBLE);

                    // Uses the same server-version test as initFragment, so it registers the
                    // handler of the fragment that was actually created. The other field of the
                    // pair was never assigned in initFragment.
                    if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                        m_queryFragment.registerHandler();
                        m_tvTitle.setText(R.string.table_census);
                    } else {
                        m_tvTitle.setText(R.string.title_alarm_info);
                        // The alarm list is reloaded each time this tab is selected on older
                        // server versions.
                        m_alarmInfoFragment.registerHandler();
                        m_alarmInfoFragment.updateAlarmData();
                    }


                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_ivMore.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rb_health:
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    initMoreColor(2);
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.live_health);
                    m_ivMore.setVisibility(View.INVISIBLE);
                    // Selecting health asks the fragment to connect the wristband; no handler is
                    // registered for this tab.
                    m_healthFragment.connectWristband();
                    break;
                case R.id.rb_adver:
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    // Value 4 highlights only the adver icon and label.
                    initMoreColor(4);
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.title_function_introduction);
                    m_ivMore.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rb_setting:
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    initMoreColor(5);
                    m_settingFragment.registerHandler();
                    // Settings hides the whole title bar and clears the title text.
                    m_flTitleBar.setVisibility(View.GONE);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText("");
                    m_ivMore.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rb_user_device:
                    // Value 3 in initMoreColor uses the same colours as value 0, so the home cell
                    // appears highlighted while this tab is shown.
                    initMoreColor(3);
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    m_userDevFragment.registerHandler();
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.table_operate);
                    m_ivMore.setVisibility(View.INVISIBLE);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_main_new);

        // Taken once at creation and not refreshed when the activity resumes.
        m_strStartTime = DateUtil.getYesterdayTime();
        Intent intent = getIntent();

        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
        m_viewStatusBar = findViewById(R.id.view_status_bar);
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_radiationView = (RadiationView) findViewById(R.id.radiationView);

        m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
        m_rbHealth = (RadioButton) findViewById(R.id.rb_health);
        m_rbAdver = (RadioButton) findViewById(R.id.rb_adver);

        m_lyHome = (LinearLayout) findViewById(R.id.ly_home);
        m_lyAlarmInfo = (LinearLayout) findViewById(R.id.ly_alarm_info);
        m_lyCensus = (LinearLayout) findViewById(R.id.ly_census);
        // Version 1010 or above shows the census cell in place of the alarm-info cell. The same
        // comparison picks the slot-2 fragment in initFragment and the title in the listener, so
        // all three must change together.
        if (SharedPreferencesUtil.getServerVersion() >= 1010) {
            m_lyAlarmInfo.setVisibility(View.GONE);
            m_lyCensus.setVisibility(View.VISIBLE);
        } else {
            m_lyAlarmInfo.setVisibility(View.VISIBLE);
            m_lyCensus.setVisibility(View.GONE);
        }


        m_lyHealth = (LinearLayout) findViewById(R.id.ly_health);
        m_lyAdver = (LinearLayout) findViewById(R.id.ly_adver);
        m_lySetting = (LinearLayout) findViewById(R.id.ly_my);

        m_tvHome = (TextView) findViewById(R.id.tv_home);
        m_tvAlarmInfo = (TextView) findViewById(R.id.tv_alarm_info);
        m_tvCensus = (TextView) findViewById(R.id.tv_census);
        m_tvHealth = (TextView) findViewById(R.id.tv_health);
        m_tvAdver = (TextView) findViewById(R.id.tv_adver);
        m_tvSetting = (TextView) findViewById(R.id.tv_my);

        m_ivHome = (ImageView) findViewById(R.id.iv_home);
        m_ivAlarmInfo = (ImageView) findViewById(R.id.iv_alarm_info);

        m_ivCensus = (ImageView) findViewById(R.id.iv_census);
        m_ivHealth = (ImageView) findViewById(R.id.iv_health);
        m_ivAdver = (ImageView) findViewById(R.id.iv_adver);
        m_ivSetting = (ImageView) findViewById(R.id.iv_my);

        m_rbUserDevice = (RadioButton) findViewById(R.id.rb_user_device);

        m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);
        // Routes the video positioning button to this activity's onClick.
        ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);

        m_radioGroup = (RadioGroup) findViewById(R.id.rg);
        // The listener is attached before initFragment so that the setChecked call there runs
        // setTabSelected and the per-tab title setup.
        m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);

        // On recreation, fragments kept by the FragmentManager are removed by tag before
        // initFragment adds a new set. Without this, each recreation would leave the old copies
        // layered in the container under the new ones.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment_area = fragmentManager.findFragmentByTag(FRAGMENT_TAG_AREA);
            fragmentTransaction.remove(fragment_area);

            Fragment fragment_user_device = fragmentManager.findFragmentByTag(FRAGMENT_TAG_USER_DEVICE);
            fragmentTransaction.remove(fragment_user_device);

            Fragment fragment_alarm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_ALARM);
            fragmentTransaction.remove(fragment_alarm);

            Fragment fragment_health = fragmentManager.findFragmentByTag(FRAGMENT_TAG_HEALTH);
            fragmentTransaction.remove(fragment_health);

            Fragment fragment_adver = fragmentManager.findFragmentByTag(FRAGMENT_TAG_ADVER);
            fragmentTransaction.remove(fragment_adver);

            Fragment fragment_settings = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SETTINGS);
            fragmentTransaction.remove(fragment_settings);

            // Commits with state loss allowed because this runs during creation with saved state.
            // The removal is committed before initFragment's own transaction, so it runs first.
            fragmentTransaction.commitAllowingStateLoss();
        }
        initFragment();

        // First-run prompt: a normal user with an empty controllable device list who has not yet
        // seen the add-device prompt is sent to MaPromptAddDevActivity.
        if ((m_s32UserType == TapDefined.USER_NORMAL) && (MaApplication.getCtrlDevList().size() == 0) && (!SharedPreferencesUtil.isShowedPromptAddDev())) {
            startActivity(new Intent(MaNewMainActivity.this, MaPromptAddDevActivity.class));
        }

        if (PushUtil.isNotificationEnableMa()) {
            PushUtil.showNotificationDialog(MaNewMainActivity.this);
        }

        // Clears the Glnk init flag in MaApplication and stores auto login as on once the main
        // screen is reached.
        MaApplication.setIsInitGlnk(false);
        SharedPreferencesUtil.saveAutoLogin(true);

        m_arrayTop = new ArrayList<StructUserId>();

    }


    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.d("onResume()");

        int s32CurId = m_s32UserType;

        // When the activity returns to the foreground, re-registers the handler of the fragment on
        // the checked tab. The null checks cover fragments initFragment did not create, such as
        // whichever of the query or alarm-info fragment the server version left out. Health and
        // adver have no case.
        switch (m_radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_area_dev: // 首页
                if (m_areaDevFragment != null) {
                    m_areaDevFragment.registerHandler();
                }
                break;

            case R.id.rb_alarm_info: // 消息
                if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                    if (m_queryFragment != null) {
                        m_queryFragment.registerHandler();
                    }
                } else {
                    if (m_alarmInfoFragment != null) {
                        m_alarmInfoFragment.registerHandler();
                    }
                }
                break;

            case R.id.rb_user_device:
                if (m_userDevFragment != null) {
                    m_userDevFragment.registerHandler();
                }
                break;

            case R.id.rb_setting: // 设置
                if (m_settingFragment != null) {
                    m_settingFragment.registerHandler();
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 描述:设置底部tab的图标和文字颜色.
     *
     * @param position 底部tab索引
     */
    private void initMoreColor(int position) {
        // Every branch sets all six icons and all six labels, so no earlier highlight survives a
        // tab change.
        if (position == 0) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_green);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);
            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_green));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (position == 1) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            // At version 1010 or above the census icon is highlighted and the alarm icon left
            // gray; below it, the alarm icon is green and the census icon dark.
            if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
                m_ivCensus.setBackgroundResource(R.drawable.tab_st_info);

            } else {
                m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_green);
                m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);

            }
            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            // In this branch the census label turns green whatever the server version.
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_green));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (position == 2) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            // The health branch uses the same version-based alarm and census icons as branch 1,
            // then highlights the health icon.
            if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
                m_ivCensus.setBackgroundResource(R.drawable.tab_st_info);

            } else {
                m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_green);
                m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);

            }
            m_ivHealth.setBackgroundResource(R.drawable.tab_health);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_green));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (position == 3) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_green);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);
            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_green));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (position == 4) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);


            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_green));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));

        } else {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivCensus.setBackgroundResource(R.drawable.tab_st_info_dark);

            m_ivHealth.setBackgroundResource(R.drawable.tab_health_dark);
            m_ivAdver.setBackgroundResource(R.drawable.tab_area_dark);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_green);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvCensus.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvHealth.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAdver.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_green));
        }
    }

    /**
     * Hides the health and adver tab cells and buttons, then adds every fragment to R.id.fl in one
     * transaction. It fills m_arrayFragments, hides all but the starting fragment and commits.
     * Last it checks the starting radio button, and the listener then sets the title and colours.
     */
    private void initFragment() {
        m_rbAdver.setVisibility(View.GONE);
        m_lyAdver.setVisibility(View.GONE);

        m_lyHealth.setVisibility(View.GONE);
        m_rbHealth.setVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        m_areaDevFragment = MaNewAreaDevFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);

        // Only one of m_queryFragment and m_alarmInfoFragment is created, and it is added under
        // the ALARM tag.
        if (SharedPreferencesUtil.getServerVersion() >= 1010) {
            m_queryFragment = MaNewQueryFragment.newInstance();
            fragmentTransaction.add(R.id.fl, m_queryFragment, FRAGMENT_TAG_ALARM);
            // Presets the title; the listener sets it again whenever the tab is selected.
            m_tvTitle.setText(R.string.table_census);
        } else {
            m_tvTitle.setText(R.string.title_alarm_info);
            m_alarmInfoFragment = MaAlarmInfoFragment.newInstance();

            fragmentTransaction.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
        }

        m_healthFragment = MaHealthFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_healthFragment, FRAGMENT_TAG_HEALTH);
        m_adverFragment = MaAdverFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_adverFragment, FRAGMENT_TAG_ADVER);
        m_settingFragment = MaNewSettingFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);
        m_userDevFragment = StDivideUserDeviceActivity.newInstance();
        fragmentTransaction.add(R.id.fl, m_userDevFragment, FRAGMENT_TAG_USER_DEVICE);
        // 操作员类型98、97默认显示分级用户页面
        if (SharedPreferencesUtil.getOperatorType() == 98 || SharedPreferencesUtil.getOperatorType() == 97) {
            Fragment fragmentSlotTwo = SharedPreferencesUtil.getServerVersion() >= 1010 ? m_queryFragment : m_alarmInfoFragment;
            m_arrayFragments = new Fragment[]{m_userDevFragment, m_areaDevFragment, fragmentSlotTwo, m_healthFragment, m_adverFragment, m_settingFragment};
            // Slot 2 holds whichever of m_queryFragment and m_alarmInfoFragment was created above
            // for the server version.
            fragmentTransaction.hide(m_areaDevFragment).hide(fragmentSlotTwo).hide(m_healthFragment).hide(m_adverFragment).hide(m_settingFragment).show(m_userDevFragment).commit();
            ((RadioButton) m_radioGroup.getChildAt(0)).setChecked(true);
        } else {
            // For other operator types the user-device button is hidden, but its fragment stays
            // added and hidden in slot 0.
            m_rbUserDevice.setVisibility(View.GONE);
            if (SharedPreferencesUtil.getServerVersion() >= 1010) {
                // Home is shown, and child 1 is checked below, so the listener's setTabSelected(1)
                // hides slot 0, which is already hidden, and shows slot 1.
                m_arrayFragments = new Fragment[]{m_userDevFragment, m_areaDevFragment, m_queryFragment, m_healthFragment, m_adverFragment, m_settingFragment};
                fragmentTransaction.hide(m_userDevFragment).hide(m_queryFragment).hide(m_healthFragment).hide(m_adverFragment).hide(m_settingFragment).show(m_areaDevFragment).commit();
            } else {
                m_arrayFragments = new Fragment[]{m_userDevFragment, m_areaDevFragment, m_alarmInfoFragment, m_healthFragment, m_adverFragment, m_settingFragment};
                fragmentTransaction.hide(m_userDevFragment).hide(m_alarmInfoFragment).hide(m_healthFragment).hide(m_adverFragment).hide(m_settingFragment).show(m_areaDevFragment).commit();
            }


            ((RadioButton) m_radioGroup.getChildAt(1)).setChecked(true);
        }
    }

    /**
     * 描述:设置tab当前选择的tab索引s32Index.
     *
     * @param s32Index 0 分级用户 1 首页 2 消息/统计 3 健康 4 广告 5 设置
     */
    public void setTabSelected(final int s32Index) {
        // 显示fragment页面
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Hides the fragment at the current index and shows the one at s32Index in a single
        // transaction. Picking the current tab again hides and shows the same fragment, so it
        // stays visible. commitAllowingStateLoss avoids the exception a plain commit throws after
        // state has been saved.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
        fragmentTransaction.show(m_arrayFragments[s32Index]).commitAllowingStateLoss();
        // Updated after the commit call so the next switch hides the fragment shown here.
        m_s32CurrentTabIndex = s32Index;
    }

    @Override
    public void onClick(View v) {
        // The only handled id is the video positioning button, which opens
        // MaRecorderGoogleActivity; other ids are ignored.
        switch (v.getId()) {
            case R.id.bt_video_positioning_mode:
                startActivity(new Intent(MaNewMainActivity.this, MaRecorderGoogleActivity.class));
                break;

            default:
                break;
        }
    }
    

}
