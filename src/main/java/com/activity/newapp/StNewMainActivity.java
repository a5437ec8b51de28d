/*
 * Hosts a bottom-tab main screen whose four fragments (area devices, alarm info, shared devices,
 * settings) are all added to one container and switched by showing one and hiding the rest.
 * onCreate reads the account and user settings once, then builds the fragments in initFragment and
 * checks the first radio button. The RadioGroup listener drives each switch: it recolors the tab
 * bar, calls the chosen fragment's registerHandler, reshapes the title bar and calls
 * setTabSelected. onResume repeats the registerHandler call for whichever tab is checked, and the
 * Back key moves the task to the background instead of finishing.
 */
package com.activity.newapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.activity.defense.MaPromptAddDevActivity;
import com.activity.defense.MaRecorderGoogleActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

public class StNewMainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tags under which initFragment adds each fragment to the container, so each one can be found
     * again by tag in the FragmentManager.
     */
    private final String FRAGMENT_TAG_AREA = "AREA";
    private final String FRAGMENT_TAG_ALARM = "ALARM";
    private final String FRAGMENT_TAG_SHARE = "SHARE";
    private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";

    private FrameLayout m_flTitleBar;
    private TextView m_tvTitle;
    private ImageView m_ivMore;
    private ImageButton m_ibLeft;
    private View m_viewStatusBar;

    private RadioGroup m_radioGroup;
    protected int m_s32ReqMarkMain;
    protected int m_s32UserType;
    protected String m_strAccount;
    protected int m_s32AreaId;
    protected int m_s32LoginCustomId;
    /**
     * Index into m_arrayFragments of the fragment now shown. It starts at 0, which matches the
     * area fragment that initFragment shows first.
     */
    private int m_s32CurrentTabIndex;
    private StNewAreaDevFragment m_areaDevFragment = null;
    private StNewAlarmInfoFragment m_alarmInfoFragment = null;
    private StNewSettingFragment m_settingFragment = null;
    private StNewShareDevFragment m_shareFragment = null;
    private Dialog m_AlarmDialog;

    /**
     * Holds the fragments in tab order: area, alarm, share, settings. Slot 1 stays null unless the
     * user type is USER_NORMAL.
     */
    private Fragment[] m_arrayFragments;
    protected String m_strDevId;
    private FrameLayout m_flOneKeyAlarm;
    private RadiationView m_radiationView;
    private RadioButton m_rbAlarmInfo;
    private boolean m_bIsCtrlInfo;

    private LinearLayout m_lyHome;
    private LinearLayout m_lyAlarmInfo;
    private LinearLayout m_lyshare;
    private LinearLayout m_lySetting;

    private TextView m_tvHome;
    private TextView m_tvAlarmInfo;
    private TextView m_tvshare;
    private TextView m_tvSetting;

    private ImageView m_ivHome;
    private ImageView m_ivAlarmInfo;
    private ImageView m_ivshare;
    private ImageView m_ivSetting;

    public StNewMainActivity() {
        LogUtil.d("StMainActivity() " + this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on, so the FragmentActivity does not restore fragments
        // from an earlier instance. initFragment then adds the only set.
        super.onCreate(null);

        LogUtil.d("onCreate() " + this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Transparent status bar with dark status bar icons
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int vis = window.getDecorView().getSystemUiVisibility();
            // LAYOUT_FULLSCREEN lets content draw under the now transparent status bar, and
            // LIGHT_STATUS_BAR turns its icons dark. m_viewStatusBar fills that strip and is
            // colored per tab in the listener.
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(vis);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.WHITE);
        }

        // ADJUST_PAN moves the window up when the keyboard opens instead of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        this.setContentView(R.layout.activity_st_main_new);

        m_lyHome = (LinearLayout) findViewById(R.id.ly_home);
        m_lyAlarmInfo = (LinearLayout) findViewById(R.id.ly_alarm_info);
        m_lyshare = (LinearLayout) findViewById(R.id.ly_share);
        m_lySetting = (LinearLayout) findViewById(R.id.ly_my);

        m_tvHome = (TextView) findViewById(R.id.tv_home);
        m_tvAlarmInfo = (TextView) findViewById(R.id.tv_alarm_info);
        m_tvshare = (TextView) findViewById(R.id.tv_share);
        m_tvSetting = (TextView) findViewById(R.id.tv_my);

        m_tvHome.setTextSize(16);
        m_tvAlarmInfo.setTextSize(16);
        m_tvshare.setTextSize(16);
        m_tvSetting.setTextSize(16);

        m_ivHome = (ImageView) findViewById(R.id.iv_home);
        m_ivAlarmInfo = (ImageView) findViewById(R.id.iv_alarm_info);
        m_ivshare = (ImageView) findViewById(R.id.iv_share);
        m_ivSetting = (ImageView) findViewById(R.id.iv_my);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        // These values are read only here and kept for the life of the activity. The getters at
        // the bottom return these copies, not fresh preference values.
        m_strAccount = MaApplication.getAccount();
        m_s32UserType = SharedPreferencesUtil.getUserType();
        m_s32AreaId = SharedPreferencesUtil.getAreaId();
        m_s32LoginCustomId = SharedPreferencesUtil.getLoginCustomId();
        m_s32ReqMarkMain = SharedPreferencesUtil.getMarkMain();
        m_flTitleBar = (FrameLayout) findViewById(R.id.fl_title_bar);
        m_viewStatusBar = findViewById(R.id.view_status_bar);
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_ibLeft = (ImageButton) findViewById(R.id.ib_left);

        m_radiationView = (RadiationView) findViewById(R.id.radiationView);

        m_rbAlarmInfo = (RadioButton) findViewById(R.id.rb_alarm_info);
        m_flOneKeyAlarm = (FrameLayout) findViewById(R.id.fl_one_key_alarm);

        ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);

        m_radioGroup = (RadioGroup) findViewById(R.id.rg);
        // The listener must be set before initFragment, because initFragment checks the first
        // radio button and relies on this listener to set up the title bar and show the area tab.
        m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
        initFragment();

        // The add-device prompt opens only for USER_NORMAL users with an empty control device
        // list, and only while the preference says it has not been shown yet.
        if (m_s32UserType == TapDefined.USER_NORMAL && MaApplication.getCtrlDevList().size() == 0
                && !SharedPreferencesUtil.isShowedPromptAddDev()) {
            Intent intent2 = new Intent(this, MaPromptAddDevActivity.class);
            startActivity(intent2);
        }

        if (PushUtil.isNotificationEnableMa()) {
            PushUtil.showNotificationDialog(this);
        }

        MaApplication.setIsInitGlnk(false);
        // The flag is true only for a stored server version above 1005. For example, 1006 gives
        // true and 1005 gives false.
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() > 1005;
        // Turns on auto-login once the user has reached this main screen.
        SharedPreferencesUtil.saveAutoLogin(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 the transparent-status-bar flags in onCreate are not applied and content
        // does not extend under the status bar, so the spacer view is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            View view = findViewById(R.id.view_status_bar);
            view.setVisibility(View.GONE);
        }


        // Only the checked tab's fragment gets registerHandler, the same call the listener makes
        // on a tab change. This lets the visible tab take it back after a screen started from here
        // has been in front.
        switch (m_radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_area_dev:
                if (m_areaDevFragment != null) {
                    m_areaDevFragment.registerHandler();
                }
                break;
            case R.id.rb_alarm_info:
                if (m_alarmInfoFragment != null) {
                    m_alarmInfoFragment.registerHandler();
                }
                break;
            case R.id.rb_shared:
                if (m_shareFragment != null) {
                    m_shareFragment.registerHandler();
                }
                break;
            case R.id.rb_setting:
                if (m_settingFragment != null) {
                    m_settingFragment.registerHandler();
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    private void initMoreColor(int i) {
        if (i == 0) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_green);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_green));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (i == 1) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_green);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_green));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else if (i == 2) {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_green);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_gray);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_green));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_gray));
        } else {
            m_ivHome.setBackgroundResource(R.drawable.new_home_gray);
            m_ivAlarmInfo.setBackgroundResource(R.drawable.new_alarm_gray);
            m_ivshare.setBackgroundResource(R.drawable.new_share_gray);
            m_ivSetting.setBackgroundResource(R.drawable.new_my_green);

            m_tvHome.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvAlarmInfo.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvshare.setTextColor(getResources().getColor(R.color.st_gray));
            m_tvSetting.setTextColor(getResources().getColor(R.color.st_green));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initFragment() {
        // For this exact account string, and for user types other than 9, which get no alarm
        // fragment, the alarm tab button is hidden. The area, share and settings fragments are
        // still added.
        if ("12345678".equals(m_strAccount) || m_s32UserType != 9) {
            m_rbAlarmInfo.setVisibility(View.GONE);
        }

        FragmentManager fm = getSupportFragmentManager();
        // All fragments go into the same container, R.id.fl, in one transaction. Hiding all but
        // the area fragment in that transaction means only one is visible when it commits.
        FragmentTransaction ft = fm.beginTransaction();

        m_areaDevFragment = StNewAreaDevFragment.newInstance();
        ft.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);

        // The alarm fragment is created only for USER_NORMAL. For other types m_alarmInfoFragment
        // stays null and so does its slot in m_arrayFragments.
        if (m_s32UserType == TapDefined.USER_NORMAL) {
            m_alarmInfoFragment = StNewAlarmInfoFragment.newInstance();
            ft.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
        }

        m_shareFragment = StNewShareDevFragment.newInstance();
        ft.add(R.id.fl, m_shareFragment, FRAGMENT_TAG_SHARE);

        m_settingFragment = StNewSettingFragment.newInstance();
        ft.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);

        m_arrayFragments = new Fragment[]{m_areaDevFragment, m_alarmInfoFragment, m_shareFragment, m_settingFragment};

        // Every fragment but the start tab is hidden; the alarm fragment was added only for user
        // type 9.
        if (m_s32UserType == TapDefined.USER_NORMAL) {
            ft.hide(m_alarmInfoFragment);
        }
        ft.hide(m_shareFragment).hide(m_settingFragment).show(m_areaDevFragment).commit();

        ((RadioButton) m_radioGroup.getChildAt(0)).setChecked(true);
    }

    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @SuppressLint("NewApi")
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked button's position among all the group's children, hidden ones included,
            // is the index into m_arrayFragments. So the array order must match the order of the
            // radio buttons in the layout.
            setTabSelected(group.indexOfChild(group.findViewById(checkedId)));

            switch (checkedId) {
                case R.id.rb_area_dev:
                    initMoreColor(0);
                    if (m_areaDevFragment != null) {
                        m_areaDevFragment.registerHandler();
                    }

                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flTitleBar.setBackgroundResource(R.color.transparent);
                    m_tvTitle.setVisibility(View.GONE);
                    m_viewStatusBar.setBackgroundResource(R.color.transparent);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    // The account is set as the title text, but the title view was just set to
                    // GONE on this tab.
                    m_tvTitle.setText(m_strAccount);
                    // The add icon appears only for USER_NORMAL and USER_STEWARD. It opens the
                    // device-type picker with IT_TITLE set to true.
                    if (m_s32UserType == TapDefined.USER_NORMAL || m_s32UserType == TapDefined.USER_STEWARD) {
                        m_ivMore.setVisibility(View.VISIBLE);
                        m_ivMore.setImageResource(R.drawable.new_all_add);
                        m_ivMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(StNewMainActivity.this, MaNewSelectAddDevStActivity.class);
                                intent.putExtra("IT_TITLE", true);
                                startActivity(intent);
                            }
                        });
                    } else {
                        m_ivMore.setVisibility(View.INVISIBLE);
                    }
                    // On this tab the left button is hidden and the one-key-alarm frame is
                    // INVISIBLE. The title bar turns transparent so the area fragment shows
                    // through behind it.
                    m_ibLeft.setVisibility(View.INVISIBLE);
                    break;

                case R.id.rb_alarm_info:
                    initMoreColor(1);

                    // This branch has no null check and relies on m_alarmInfoFragment existing,
                    // which initFragment ensures only for USER_NORMAL users.
                    m_alarmInfoFragment.registerHandler();

                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.title_alarm_info);
                    m_tvTitle.setVisibility(View.VISIBLE);
                    m_ivMore.setVisibility(View.VISIBLE);
                    // On this tab the more-icon becomes a search icon, and a click calls the alarm
                    // fragment's showDailog. updateAlarmData is called each time the tab is
                    // opened.
                    m_ivMore.setImageResource(R.drawable.search_alarm_log);
                    m_ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_alarmInfoFragment.showDailog();
                        }
                    });
                    m_alarmInfoFragment.updateAlarmData();
                    break;

                case R.id.rb_shared:
                    initMoreColor(2);

                    m_shareFragment.registerHandler();

                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.title_share_dev);
                    m_tvTitle.setVisibility(View.VISIBLE);
                    m_ivMore.setVisibility(View.INVISIBLE);

                    m_ibLeft.setVisibility(View.INVISIBLE);

                    // A stored list selection of 0 is first saved as 1, so the share request never
                    // gets 0. For example, stored 0 becomes 1 and requests with 1, while stored 2
                    // requests with 2.
                    if (SharedPreferencesUtil.getMainListViewSelect() == 0) {
                        SharedPreferencesUtil.saveMainListViewSelect(1);
                    }
                    m_shareFragment.reqGetShareDevList(SharedPreferencesUtil.getMainListViewSelect());
                    break;

                case R.id.rb_setting:
                    initMoreColor(3);
                    m_settingFragment.registerHandler();

                    m_viewStatusBar.setBackgroundResource(R.color.white);
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flTitleBar.setBackgroundResource(R.color.white);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    // The title text is cleared, but its visibility is left as the previous tab
                    // set it.
                    m_tvTitle.setText("");
                    m_ivMore.setVisibility(View.INVISIBLE);

                    m_ibLeft.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
            setTabSelected(group.indexOfChild(group.findViewById(checkedId)));
        }
    };

    /**
     * Hides the fragment at m_s32CurrentTabIndex, shows the one at index and records index as
     * current. index must be 0 to 3 and point at a non-null slot, and initFragment must have built
     * the array first. commitAllowingStateLoss lets the switch run even after the activity's state
     * has been saved.
     */
    public void setTabSelected(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(m_arrayFragments[m_s32CurrentTabIndex]);
        ft.show(m_arrayFragments[index]).commitAllowingStateLoss();
        m_s32CurrentTabIndex = index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_video_positioning_mode:
                startActivity(new Intent(this, MaRecorderGoogleActivity.class));
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch that no child view consumes hides the keyboard instead
        // of reaching super. It reports the touch as handled only if the keyboard was actually
        // hidden.
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // Passes null to the NetManage singleton's registerHandler as this activity finishes.
        NetManage.getSingleton().registerHandler(null);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity started through this override, including the prompt, recorder and
        // add-device screens, slides in from the right.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the app to the background instead of closing it
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            moveTaskToBack(false);
            return true;
        }
        return false;
    }

    /**
     * These getters return the values read once in onCreate, so later changes to the preferences
     * or the account do not show here.
     */
    public int getUserType() {
        return m_s32UserType;
    }

    public int getReqMarkMain() {
        return m_s32ReqMarkMain;
    }

    public String getAccount() {
        return m_strAccount;
    }

    public int getAreaId() {
        return m_s32AreaId;
    }

    public int getLoginCustomId() {
        return m_s32LoginCustomId;
    }
}
