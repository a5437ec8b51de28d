/*
 * Hosts either the room fragment or the scene fragment for one device, described by the
 * "IT_HMDATA" map in the intent, and gives the fragments that device's fields through getters.
 * onCreate reads the map, makes the status bar transparent on API 23 and later, and shows the room
 * fragment when "IT_POSITION" is 0, otherwise the scene fragment. A broadcast receiver passes area
 * updates and sub-device alarms for this device's id on to the room fragment. Navigation overrides
 * add slide animations.
 */
package com.activity.newapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class StNewHomeActivity extends FragmentActivity {
    /**
     * Device record from the intent; it must be present, since onCreate reads it at once, and the
     * P2P getters read it on every call.
     */
    private HashMap<String, Object> m_hmData;

    private StNewRoomFragment m_roomFragment;
    private StNewSceneFragment m_sceneFragment;

    private String m_strDevId;
    private String m_strDevAlias;
    private long m_s64DevType;
    /**
     * Channel count, with 0 or an unparsable value turned into 4.
     */
    private int m_s32Chs;
    private int m_s32SourceType;

    private boolean m_bIsPrivacy;
    /**
     * Set only through setLandScapeEn; nothing here reads the actual orientation.
     */
    private boolean m_bIsLandScape;
    private boolean m_bIsShareDev;

    private ReceiveBroadCast m_receiveBroadCast;

    /**
     * Defaults to -1 when the extra is absent, which takes the scene fragment branch.
     */
    private int m_s32SelectFra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        //设置系统栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
            //导航栏深色
            getWindow().setNavigationBarColor(0x505050);
        }
        // 窗口调整,适应软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_s32SelectFra = getIntent().getIntExtra("IT_POSITION", -1);
        // 共享登录标识?
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        // Only the string "1" enables privacy; a missing or other value leaves it off.
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy")) ? true : false;
        setContentView(R.layout.activity_st_home_new);

        m_strDevId = (String) m_hmData.get("DevId");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        int s32Chs = XmlDevice.changeStrToS32((String) m_hmData.get("Channels"));
        m_s64DevType = XmlDevice.changeStrToS64((String) m_hmData.get("DevType"));
        m_s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));

        if (0 == s32Chs) {
            m_s32Chs = 4;
        } else {
            m_s32Chs = s32Chs;
        }

        if (m_s32SelectFra == 0) {
            if (m_roomFragment == null) {
                m_roomFragment = new StNewRoomFragment();
            }
            // commitAllowingStateLoss lets the commit go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_roomFragment)
                    .commitAllowingStateLoss();
        } else {
            if (m_sceneFragment == null) {
                m_sceneFragment = new StNewSceneFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_sceneFragment)
                    .commitAllowingStateLoss();
        }

        registerReceiver();
    }

    // 注册广播
    private void registerReceiver(){
        m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this,  new String[]{"ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SUB_DEV_ALARM_JSON",
                "ACTION_UPDATE_AREA"},m_receiveBroadCast);
    }
    /**
     * Acts only when the broadcast's device id equals m_strDevId and the room fragment exists; the
     * scene fragment is never notified.
     */
    public class ReceiveBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_AREA".equals(action)) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                if (m_strDevId.equals(devId)){
                    if (m_roomFragment != null){
                        m_roomFragment.reqAreaList();
                    }
                }
            } else if ("ACTION_SUB_DEV_ALARM_JSON".equals(action)) {
                String alarmInfo = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    // Malformed JSON, a null extra or a missing "Id" ends up in the catch, and the
                    // broadcast is skipped.
                    JSONObject object = new JSONObject(alarmInfo);
                    String id = object.getString("Id");
                    if (m_strDevId.equals(id)){
                        if (m_roomFragment != null){
                           m_roomFragment.updateSwitchState();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Guarded because registerReceiver is the only place the receiver is created.
        if (m_receiveBroadCast != null){
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            // Below API 23 the transparent bar set in onCreate is not applied, so the status bar
            // placeholder is hidden instead.
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }
        super.onResume();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // A touch that reaches the activity hides the keyboard of the focused view and counts
            // as handled only if the keyboard was actually hidden.
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Closing slides the opposite way to the opening animations in startActivity.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // Passes null to NetManage.registerHandler as this screen closes.
        NetManage.getSingleton().registerHandler(null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void exitFullScreen() {
        // 横屏变成竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void enterFullScreen() {
        // 竖屏变成横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public String getDevId() {
        return m_strDevId;
    }

    /**
     * 获取设备类型
     *
     * @return
     */
    public long getDevType() {
        return m_s64DevType;
    }

    /**
     * 获取设备别名
     *
     * @return
     */
    public String getDevAlias() {
        return m_strDevAlias;
    }

    /**
     * 设备是否开启隐私
     *
     * @return
     */
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    /**
     * 获取通道数
     *
     * @return
     */
    public int getVideoChs() {
        return m_s32Chs;
    }

    public int getSourceType() {
        return m_s32SourceType;
    }

    /**
     * 获取P2P ID
     *
     * @return
     */
    public String getP2pId() {
        // Returns null when the record has no "P2pId" key.
        return (String) m_hmData.get("P2pId");
    }

    /**
     * 获取P2P 密码
     *
     * @return
     */
    public String getP2pUserPwd() {
        return (String) m_hmData.get("P2pUserPwd");
    }

    public void setLandScapeEn(boolean en) {
        this.m_bIsLandScape = en;
    }

    public boolean isLandScape() {
        return m_bIsLandScape;
    }

    /**
     * 判断是否是主人为自己的朋友分享的设备
     *
     * @return
     */
    public boolean isShareDev() {
        return m_bIsShareDev;
    }

}
