/*
 * Shows a tabbed home screen for one device. onCreate reads a device map from the launching intent
 * and derives the id, alias, channel count, type and source type, which the fragments read through
 * the public getters. A radio group swaps one of four lazily created fragments into a single
 * container. Permissions are requested at creation, and on success the first tab is checked, which
 * runs the tab listener and shows its fragment. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, passes area and alarm updates to the room fragment while the room tab
 * is selected; orientation changes toggle the tab bar, background and full-screen flag and tell
 * the live-video fragment to enter or leave full screen.
 */
package com.activity.smart;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class StHomeActivity extends FragmentActivity implements PermissionInterface {

    /**
     * The intent's device map, kept so getP2pId and getP2pUserPwd can read keys from it after
     * onCreate.
     */
    private HashMap<String, Object> m_hmData;
    private String m_strDevId;
    private String m_strDevAlias;
    private int m_s32Chs;
    private int m_s32SourceType;
    private long m_s64DevType;
    private boolean m_bIsPrivacy;

    private RadioButton m_rbScene;
    private RadioGroup m_rgFragmentCtrl;

    private StRealFragment m_realFragment;
    private StRoomFragment m_roomFragment;
    private StDeviceSettingFragment m_deviceSettingFragment;
    private StSceneFragment m_sceneFragment;

    /**
     * Resource id of the last tab the listener handled, or 0 until one is handled; the receiver,
     * onConfigurationChanged and onKeyDown use it to decide what to forward.
     */
    private int m_s32SelectTap;
    /**
     * Set by onConfigurationChanged and setLandScapeEn; onKeyDown reads it to choose between
     * leaving landscape and finishing.
     */
    private boolean m_bIsLandScape;
    private LinearLayout m_llRoot;
    private boolean m_bIsShareDev;
    private ReceiveBroadCast m_receiveBroadCast;
    private PermissionHelper m_permissionHelper;

    /**
     * Each fragment is created on first use and then reused, so switching back to a tab
     * re-attaches the same instance with its fields intact.
     */
    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The video tab is handled only for non-6C devices. If audio permission is missing,
            // permissions are requested again and the method returns before the swap and before
            // m_s32SelectTap is updated, so the previous tab id stays recorded.
            if (!DeviceUtil.checkIsGsm6C(m_s64DevType) && (checkedId == R.id.rb_video)) {
                if (!PermissionUtil.isHasAudioPermission()) {
                    m_permissionHelper.requestPermissions();
                    return;
                }

                if (m_realFragment == null) {
                    m_realFragment = new StRealFragment();
                }
                // commitAllowingStateLoss lets the swap run even after the activity state has been
                // saved, at the cost of not restoring that swap.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_realFragment).commitAllowingStateLoss();
            }

            // This is a separate if, not an else-if of the video branch, but the tab ids are
            // distinct, so at most one fragment is swapped in per call.
            if (checkedId == R.id.rb_room) {
                if (m_roomFragment == null) {
                    m_roomFragment = new StRoomFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_roomFragment).commitAllowingStateLoss();

            } else if (checkedId == R.id.rb_scene) {
                if (m_sceneFragment == null) {
                    m_sceneFragment = new StSceneFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_sceneFragment).commitAllowingStateLoss();

            } else if (checkedId == R.id.rb_settings) {
                if (m_deviceSettingFragment == null) {
                    m_deviceSettingFragment = new StDeviceSettingFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_deviceSettingFragment).commitAllowingStateLoss();
            }

            m_s32SelectTap = checkedId;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Starts locked to portrait; onConfigurationChanged switches to sensor orientation when
        // system auto-rotate is on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Window window = getWindow();
        // On API 23 and above, content is laid out under a transparent status bar; onResume hides
        // the status-bar placeholder view below that level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(0X505050);
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // If the extra is absent, m_hmData is null and the containsKey call on the next line
        // throws a NullPointerException.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        // A shared device is marked by the mere presence of the key; its value is not read.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        // Privacy is on only for the String "1"; any other value, including an Integer 1, gives
        // false.
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));

        setContentView(R.layout.activity_st_home);

        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String )m_hmData.get("DevAlias");

        int s32Chs = XmlDevice.changeStrToS32((String )m_hmData.get("Channels"));
        // DevType is converted with toString, so any value type is accepted, but a missing key
        // throws a NullPointerException.
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        m_s32SourceType = XmlDevice.changeStrToS32((String )m_hmData.get("SourceType"));
        // A channel count of 0 from changeStrToS32 falls back to 4, so "8" gives 8 while a result
        // of 0 gives 4; getVideoChs therefore never returns 0.
        m_s32Chs = ((s32Chs == 0) ? 4 : s32Chs);

        m_llRoot = findViewById(R.id.ll_root);
        m_rgFragmentCtrl = findViewById(R.id.rg_fragmentCtrl);
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);

        m_rbScene = findViewById(R.id.rb_scene);
        // Devices of the Cn, B8 or B9 groups hide the Scene tab unless they are also C0 or 6C;
        // every other device type shows it.
        if (DeviceUtil.checkIsDvrJsonCn(m_s64DevType) // NVR/DVR/IPC,当是NVR/DVR设置隐藏。
                    || DeviceUtil.checkIsDvrJsonB8(m_s64DevType)
                    || DeviceUtil.checkIsDvrJsonB9(m_s64DevType)) {
            if (DeviceUtil.checkIsDvrJsonC0(m_s64DevType) || DeviceUtil.checkIsGsm6C(m_s64DevType)) {
                findViewById(R.id.rb_scene).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rb_scene).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.rb_scene).setVisibility(View.VISIBLE);
        }

        registerReceiver();

        m_permissionHelper = new PermissionHelper(this, this);
        // On success, requestPermissionsSuccess checks the first tab, which drives the listener
        // and shows the first fragment.
        m_permissionHelper.requestPermissions();

        // 6C devices lose the video tab and get the room fragment directly, because the listener
        // skips the video branch for them. m_s32SelectTap is not set here, so the receiver
        // forwards nothing until a tab is checked.
        if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
            findViewById(R.id.rb_video).setVisibility(View.GONE); // 隐藏监控Tab
            if (m_roomFragment == null) {
                m_roomFragment = new StRoomFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_roomFragment).commitAllowingStateLoss();
        }
    }

    private void registerReceiver() {

        m_receiveBroadCast = new ReceiveBroadCast();
        // ACTION_UPDATE_ALARM_STATUS is registered, but onReceive has no branch for it, so it is
        // received and ignored.
        String[] arryAction = new String[] { "ACTION_UPDATE_AREA",
                "ACTION_UPDATE_ALARM_STATUS", "ACTION_SUB_DEV_ALARM_JSON"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, arryAction, m_receiveBroadCast);
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {

            // Updates are dropped unless the room tab is the current one, since only the room
            // fragment consumes them.
            if (m_s32SelectTap == R.id.rb_room) {
                String action = data.getAction();
                if ("ACTION_UPDATE_AREA".equals(action)) {      // 更新区域
                    String strDevId = data.getStringExtra("IT_DEV_ID");
                    // The id from the broadcast must match this screen's device; a null extra
                    // makes equals return false.
                    if (m_strDevId.equals(strDevId) && (m_roomFragment != null)) {
                        m_roomFragment.updateAlarmState();
                    }

                } else if ("ACTION_SUB_DEV_ALARM_JSON".equals(action)) {      // 更新报警状态
                    String strAlarmData = data.getStringExtra("IT_ALARM_INFO");
                    try {
                        // Malformed JSON, a null string or a missing "Id" key all throw inside the
                        // try block and are only printed.
                        JSONObject jsonObject = new JSONObject(strAlarmData);
                        String strDevId = jsonObject.getString("Id");
                        if (m_strDevId.equals(strDevId) && (m_roomFragment != null)) {
                            m_roomFragment.updateSwitchState();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        // The receiver is null only if onCreate did not reach registerReceiver.
        if (m_receiveBroadCast != null) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int s32RequestCode, String[] arrayPermissions, int[] arrayGrantResults) {

        // The helper returns true when it consumed the result for its own request, and the
        // superclass is then skipped.
        if (m_permissionHelper.requestPermissionsResult(s32RequestCode, arrayPermissions, arrayGrantResults)) {
            return;
        }

        super.onRequestPermissionsResult(s32RequestCode, arrayPermissions, arrayGrantResults);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        // Fixed request code that the helper uses to match its own permission results.
        return 10000;
    }

    /**
     * Checking child 0 fires the checked-change listener, which swaps in that tab's fragment.
     */
    @Override
    public void requestPermissionsSuccess() {

        ((RadioButton)m_rgFragmentCtrl.getChildAt(0)).setChecked(true);
    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    protected void onResume() {

        // 6.0以下隐藏状态栏占位视图
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            // Below API 23 the status bar is not made transparent, so the placeholder that
            // reserves its height is removed.
            View viewStatusBar = findViewById(R.id.view_status_bar);
            viewStatusBar.setVisibility(View.GONE);
        }

        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch that reaches the activity while a view has focus only hides the soft keyboard,
        // and the result of that hide is returned instead of running the default handling.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {

        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // Passes null to NetManage.registerHandler as the screen finishes.
        NetManage.getSingleton().registerHandler(null);

    }

    @Override
    public void startActivity(Intent intent) {

        super.startActivity(intent);
        // The transition is applied after the start so that it overrides the default animation for
        // the new activity.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Landscape hides the tab bar and sets a black background; the video fragment goes full
        // screen only when the video tab is current.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_rgFragmentCtrl.setVisibility(View.GONE);
            m_llRoot.setBackgroundResource(R.color.black);
            if (m_realFragment != null) {
                if (m_s32SelectTap == R.id.rb_video) {
                    m_realFragment.enterFullScreen();
                }
            }

            hideBar();

        } else {
            m_bIsLandScape = false;
            m_rgFragmentCtrl.setVisibility(View.VISIBLE);
            m_llRoot.setBackgroundResource(R.drawable.st_room);
            if (m_realFragment != null) {
                if (m_s32SelectTap == R.id.rb_video) {
                    m_realFragment.exitFullScreen();
                }
            }

            showBar();
        }

        // With system auto-rotate on, the lock is released to sensor orientation so that rotating
        // the device drives later changes.
        if (Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The screen is kept awake after every orientation change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int s32keyCode, KeyEvent keyEvent) {

        // Only the first press of a back key acts; repeats are ignored. In landscape it requests
        // portrait, and the configuration change that follows restores the tab bar. The method
        // returns false in every case.
        if (s32keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {

            if (m_bIsLandScape) {
                exitFullScreen();

                if (m_realFragment != null) {
                    if (m_s32SelectTap == R.id.rb_video) {
                        m_realFragment.exitFullScreen();
                    }
                }

            } else {
                finish();
            }
        }

        return false;
    }

    /**
     * Sensor portrait still allows upside-down portrait while it stops landscape.
     */
    public void exitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void enterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void showBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN shows the status bar again; hideBar sets the same bit.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    private void hideBar() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    public String getDevId() {
        return m_strDevId;
    }

    public long getDevType() {
        return m_s64DevType;
    }

    public String getDevAlias() {
        return m_strDevAlias;
    }

    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    public int getVideoChs() {
        return m_s32Chs;
    }

    public int getSourceType() {
        return m_s32SourceType;
    }

    /**
     * Read from the map on every call and null when the key is absent.
     */
    public String getP2pId() {
        return (String )m_hmData.get("P2pId");
    }

    public String getP2pUserPwd() {
        return (String )m_hmData.get("P2pUserPwd");
    }

    /**
     * Lets a fragment record the orientation itself, which changes what the back key does.
     */
    public void setLandScapeEn(boolean bIsLandScape) {
        this.m_bIsLandScape = bIsLandScape;
    }

    public boolean isLandScape() {
        return this.m_bIsLandScape;
    }

    public boolean isShareDev() {
        return m_bIsShareDev;
    }
}
