/*
 * Runs the main screen, where a RadioGroup of tabs switches between an area/device fragment, an
 * alarm info fragment and a settings fragment that share one FrameLayout. onCreate reads the
 * account, user type and other session values, sets up the window and calls initFragment, which
 * adds the fragments, shows the area one and checks the first tab. Each tab change then goes
 * through the checked-change listener, which redraws the shared title bar and calls setTabSelected
 * to hide the old fragment and show the new one. The alarm fragment is created only for normal
 * users, and the back key sends the task to the background instead of closing it.
 */
package com.activity.smart;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.MaApplication;
import com.activity.defense.MaCtrlInfoActivity;
import com.activity.defense.MaPromptAddDevActivity;
import com.activity.defense.MaRecorderGoogleActivity;
import com.activity.defense.MaSelectAddDevStActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.RadiationView;

public class StMainActivity extends FragmentActivity implements View.OnClickListener {
    private final String FRAGMENT_TAG_AREA = "AREA";
    private final String FRAGMENT_TAG_ALARM = "ALARM";
    private final String FRAGMENT_TAG_SETTINGS = "SETTINGS";

    private View m_viewStatusBar;
    private FrameLayout m_flTitleBar;
    private TextView m_tvTitle;
    private ImageView m_ivMore;
    private ImageButton m_ibLeft;
    private RadiationView m_radiationView;
    private RadioButton m_rbAlarmInfo;
    private FrameLayout m_flOneKeyAlarm;
    private StAreaDevFragment m_areaDevFragment;
    private StAlarmInfoFragment m_alarmInfoFragment;
    private StSettingFragment m_settingFragment;
    private RadioGroup m_radioGroup;

    protected int m_s32UserType;
    protected String m_strAccount;
    protected String m_strDevId;
    protected int m_s32ReqMarkMain;
    protected int m_s32AreaId;
    protected int m_s32LoginCustomId;
    /**
     * Index into m_arrayFragments of the fragment now shown; it starts at 0, which matches the
     * area tab that initFragment shows first.
     */
    private int m_s32CurrentTabIndex;
    private Fragment[] m_arrayFragments;
    /**
     * True when the stored server version is above 1005; it decides whether the edit button
     * appears on the alarm tab.
     */
    private boolean m_bIsCtrlInfo;

    public StMainActivity() {
        m_areaDevFragment = null;
        m_alarmInfoFragment = null;
        m_settingFragment = null;
        LogUtil.d("StMainActivity() " + this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved bundle is not passed on, so the fragment manager restores no earlier fragments
        // and the fresh ones added in initFragment do not sit on top of restored copies.
        super.onCreate(null);
        LogUtil.d("onCreate() " + this);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The layout extends under a transparent status bar, and view_status_bar fills that
            // strip. Below API 23 these flags are not set, so onResume hides that view.
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 软键盘弹出时平移窗口

        setContentView(R.layout.activity_st_main);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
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

        // 监听
        ButtonUtil.setButtonListener(this, R.id.bt_video_positioning_mode, this);
        m_radioGroup = (RadioGroup) findViewById(R.id.rg);
        m_radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);

        initFragment();
        // Only a normal user with an empty control device list, who has not yet seen the prompt,
        // is sent to the add-device prompt screen; it opens with the slide animation from the
        // startActivity override.
        if (m_s32UserType == TapDefined.USER_NORMAL) {
            if (MaApplication.getCtrlDevList().size() == 0 && !SharedPreferencesUtil.isShowedPromptAddDev()) {
                startActivity(new Intent(this, MaPromptAddDevActivity.class));
            }
        }

        // The dialog is shown when isNotificationEnableMa returns true.
        if (PushUtil.isNotificationEnableMa())
            PushUtil.showNotificationDialog(this);

        MaApplication.setIsInitGlnk(false);
        // For example, server version 1006 gives true and 1005 gives false.
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() > 1005 ? true : false;
        SharedPreferencesUtil.saveAutoLogin(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }
        // Fragment的回调处理
        switch (m_radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_area_dev:
                if (m_areaDevFragment != null) m_areaDevFragment.registerHandler();
                break;
            case R.id.rb_alarm_info:
                if (m_alarmInfoFragment != null) m_alarmInfoFragment.registerHandler();
                break;
            case R.id.rb_setting:
                if (m_settingFragment != null) m_settingFragment.registerHandler();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initFragment() {
        // For this one account value the alarm tab button is hidden, but for a normal user its
        // fragment is still created.
        if ("20172017".equals(m_strAccount)) m_rbAlarmInfo.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        m_areaDevFragment = StAreaDevFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_areaDevFragment, FRAGMENT_TAG_AREA);
        if (TapDefined.USER_NORMAL == m_s32UserType) {
            m_alarmInfoFragment = StAlarmInfoFragment.newInstance();
            fragmentTransaction.add(R.id.fl, m_alarmInfoFragment, FRAGMENT_TAG_ALARM);
        }
        m_settingFragment = StSettingFragment.newInstance();
        fragmentTransaction.add(R.id.fl, m_settingFragment, FRAGMENT_TAG_SETTINGS);
        // Index order here must match the order of the RadioGroup children, because setTabSelected
        // indexes this array with the checked button's child index. For user types other than 9,
        // slot 1 stays null, and setTabSelected skips it in hide/show.
        m_arrayFragments = new Fragment[]{m_areaDevFragment, m_alarmInfoFragment, m_settingFragment};
        // Every added fragment except the area one is hidden in the same transaction, so only one
        // fragment is visible after the first commit. The non-normal branch leaves out the alarm
        // fragment because it was never added.
        if (TapDefined.USER_NORMAL == m_s32UserType) {
            fragmentTransaction.hide(m_alarmInfoFragment)
                    .hide(m_settingFragment)
                    .show(m_areaDevFragment)
                    .commit();
        } else {
            fragmentTransaction.hide(m_settingFragment)
                    .show(m_areaDevFragment)
                    .commit();
        }
        RadioButton rbAreaDev = (RadioButton) m_radioGroup.getChildAt(0);
        // Checking the first button goes through the checked-change listener, which sets up the
        // title bar for the area tab and calls setTabSelected(0).
        rbAreaDev.setChecked(true);
    }

    public void setTabSelected(int s32Index) {// 设置Tab位置
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A null slot is the alarm fragment for users who are not normal users; skipping it keeps
        // hide/show from getting null.
        if (m_arrayFragments[m_s32CurrentTabIndex] != null) {
            fragmentTransaction.hide(m_arrayFragments[m_s32CurrentTabIndex]);
        }
        if (m_arrayFragments[s32Index] != null) {
            fragmentTransaction.show(m_arrayFragments[s32Index]);
        }
        // commitAllowingStateLoss does not throw when the activity state has already been saved;
        // the tab change may then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // The index is stored only after commit, so the next call hides the fragment shown here.
        m_s32CurrentTabIndex = s32Index;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_video_positioning_mode://视频定位模式
                startActivity(new Intent(this, MaRecorderGoogleActivity.class));
                break;
        }
    }

    /**
     * All three branches set the same group of views (title bar, status bar strip, title text, the
     * more icon, the left button, the one-key alarm frame), so each tab fully replaces the look
     * left by the previous tab.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int s32CheckedId) {
            switch (s32CheckedId) {
                case R.id.rb_area_dev:
                    if (m_areaDevFragment != null) {
                        m_areaDevFragment.registerHandler();
                    }
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_viewStatusBar.setBackgroundResource(R.color.transparent);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(m_strAccount);
                    // Normal and steward users get an add icon that opens
                    // MaSelectAddDevStActivity; the click listener is set again each time this tab
                    // is checked.
                    if (TapDefined.USER_NORMAL == m_s32UserType || TapDefined.USER_STEWARD == m_s32UserType) {
                        m_ivMore.setVisibility(View.VISIBLE);
                        m_ivMore.setImageResource(R.drawable.all_add_white);
                        m_ivMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(StMainActivity.this, MaSelectAddDevStActivity.class));
                            }
                        });
                    } else {
                        m_ivMore.setVisibility(View.INVISIBLE);
                    }
                    m_ibLeft.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rb_alarm_info:
                    if (m_alarmInfoFragment != null) {
                        m_alarmInfoFragment.registerHandler();
                        // The alarm list is refreshed each time its tab is checked, not only when
                        // it is created.
                        m_alarmInfoFragment.updateAlarmData();
                    }
                    m_viewStatusBar.setBackgroundResource(R.color.transparent);
                    m_flTitleBar.setVisibility(View.VISIBLE);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText(R.string.title_alarm_info);
                    m_ivMore.setVisibility(View.INVISIBLE);

                    m_ibLeft.setBackgroundResource(R.drawable.all_edit_selector);
                    // The edit button, which opens MaCtrlInfoActivity, is visible only when
                    // m_bIsCtrlInfo is true.
                    m_ibLeft.setVisibility(m_bIsCtrlInfo ? View.VISIBLE : View.INVISIBLE);
                    m_ibLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(StMainActivity.this, MaCtrlInfoActivity.class));
                        }
                    });
                    break;
                case R.id.rb_setting:
                    // No null check is needed here, since initFragment always creates the settings
                    // fragment.
                    m_settingFragment.registerHandler();
                    m_viewStatusBar.setBackgroundResource(R.color.popu_hint);
                    // The settings tab hides the whole title bar and gives the status bar strip
                    // the popu_hint colour instead of transparent.
                    m_flTitleBar.setVisibility(View.GONE);
                    m_flOneKeyAlarm.setVisibility(View.INVISIBLE);
                    m_tvTitle.setText("");
                    m_ivMore.setVisibility(View.INVISIBLE);
                    m_ibLeft.setVisibility(View.INVISIBLE);
                    break;
            }
            // The checked button's child index picks the fragment. For example, if rb_setting is
            // the third child, the index is 2 and m_settingFragment is shown.
            setTabSelected(radioGroup.indexOfChild(radioGroup.findViewById(s32CheckedId)));
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果不直接复写Activity的onTouchEvent就无法捕获到触摸事件 result为true代表软键盘消失
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean result = inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            return result;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // The shared network manager stops sending messages to this screen's handler once it
        // finishes.
        NetManage.getSingleton().registerHandler(null);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here, including the ones the listener opens, slides in from
        // the right.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public boolean onKeyDown(int s32KeyCode, KeyEvent event) {
        // Only a first back press sends the task to the background and keeps the activity alive.
        // Held back repeats and all other keys return false without calling super, so the
        // Activity's default key handling is skipped.
        if (s32KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.moveTaskToBack(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * These getters return session values read once in onCreate; nothing in this class changes
     * them afterward.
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
