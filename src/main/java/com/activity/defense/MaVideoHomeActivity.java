/*
 * Shows one device's screen: it reads the device record from the "IT_HMDATA" map in the launching
 * intent, then swaps four fragments in one container as the bottom radio group changes, and
 * answers the fragments' questions about the device through its base-class overrides (id, type,
 * channels, privacy, P2P credentials). The radio listener creates each fragment once and reuses it
 * after that. The live tab (index 0) opens only when audio permission is held, and
 * requestPermissionsSuccess runs the listener again for that tab. Orientation changes show or hide
 * the title bar, the tab bar and full screen, and a receiver forwards alarm-status and area
 * updates to the arm tab.
 */
package com.activity.defense;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.activity.scene.MaSceneFragment;
import com.database.MaDataBase;
import com.quarevex.MaArmBaseFragment;
import com.quarevex.MaArmMaxJsonFragment;
import com.quarevex.MaHomeRealFragment;
import com.quarevex.MaPeripheralDevJsonFragment;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;

import java.util.HashMap;

public class MaVideoHomeActivity extends MaBaseVideoActivity implements PermissionInterface {
    /**
     * Set in onCreate from the "Privacy" entry, read again from the database when the settings
     * screen returns, and overwritten by setDevPrivacy.
     */
    private boolean m_bIsPrivacy;
    private long m_s64DevType;
    private boolean m_bIsGSM;
    private boolean m_bIsShareDev;
    private int m_s32Chs;
    private String m_strDevAlias;
    private int m_s32SourceType;
    private String m_strDevId;
    /**
     * Raw device record from the intent; getP2pId and getP2pUserPwd read from it on every call
     * instead of caching the values.
     */
    private HashMap<String, Object> m_hmData;
    /**
     * Set by onConfigurationChanged and setLandScapeEn; onKeyDown uses it to decide whether back
     * leaves full screen or closes the screen.
     */
    private boolean m_bIsLandScape;
    /**
     * Index of the tab last shown. It stays unchanged when the live tab is refused for lack of
     * audio permission, and the receiver and orientation code check it before touching a fragment.
     */
    private int m_s32SelectTap;

    private MaHomeRealFragment m_homeRealFragment;
    /**
     * Declared as the base type but only ever assigned an MaArmMaxJsonFragment, on tab 3.
     */
    private MaArmBaseFragment m_armFragment;
    private MaPeripheralDevJsonFragment m_peripheralDevJsonFragment;
    private MaSceneFragment m_sceneFragment;
    private RadioGroup m_rgFragmentCtrl;
    private LinearLayout m_titleBar;

    private ReceiveBroadCast m_receiveBroadCast;
    private PermissionHelper m_permissionHelper;

    private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Uses the child position rather than the view id, so the button order in the layout
            // decides which fragment each button opens.
            int index = group.indexOfChild(group.findViewById(checkedId));
            if (index == 0) {
                // With no audio permission it asks again and returns before m_s32SelectTap
                // changes, so the container keeps its old content.
                if (!PermissionUtil.isHasAudioPermission()) {
                    m_permissionHelper.requestPermissions();
                    return;
                }
                if (null == m_homeRealFragment){
                    m_homeRealFragment = new MaHomeRealFragment();
                }
                // commitAllowingStateLoss lets the swap go through even after the activity state
                // has been saved, for example when it runs from a permission callback.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_homeRealFragment).commitAllowingStateLoss();
            } else if (index == 1) {
                if (null == m_peripheralDevJsonFragment) {
                    m_peripheralDevJsonFragment = new MaPeripheralDevJsonFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_peripheralDevJsonFragment).commitAllowingStateLoss();
            } else if (index == 2){
                if (null == m_sceneFragment) {
                    m_sceneFragment = new MaSceneFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_sceneFragment).commitAllowingStateLoss();
            } else if (index == 3) {
                    if (null == m_armFragment) {
                        m_armFragment = new MaArmMaxJsonFragment();
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
            }
            m_s32SelectTap = index;
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The system auto-rotate setting is 1 when it is on; only then is the orientation handed
        // to the sensor. Otherwise the default orientation stays.
        int s32AutoRe = android.provider.Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (s32AutoRe == 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        Intent intent = getIntent();
        // The extra must be present: if it is missing, m_hmData is null and the next line throws.
        m_hmData = (HashMap<String, Object>) intent.getSerializableExtra("IT_HMDATA");
        // Only the presence of the "FromAccount" key marks a shared device; its value is ignored.
        m_bIsShareDev = m_hmData.containsKey("FromAccount");

        setContentView(R.layout.activity_ma_video_home);
        m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        // The click handler reads the fields filled in further down. They are already set by the
        // time a click can happen. The result comes back in onActivityResult.
        Button btSetting = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaVideoHomeActivity.this, MaSettingDvrJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_CH", m_s32Chs);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                intent.putExtra("IT_DEV_DID", (String)m_hmData.get("P2pId"));
                intent.putExtra("IT_DEV_IS_SHARE", m_bIsShareDev);
                startActivityForResult(intent, 0);
            }
        });
        btSetting.setVisibility(View.VISIBLE);
        btSetting.setText(R.string.all_setting);
        m_strDevId = (String) m_hmData.get("DevId");
        String strChs = (String) m_hmData.get("Channels");
        m_strDevAlias = (String) m_hmData.get("DevAlias");
        setTitle(m_strDevAlias);
        setBackButton();

        // Only the exact string "1" enables privacy; any other value, or no entry, gives false.
        m_bIsPrivacy = "1".equals(m_hmData.get("Privacy"));
        int s32Chs = XmlDevice.changeStrToS32(strChs);
        // Calls toString on the entry directly, so the record must contain "DevType".
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        // A channel count that parses to 0 falls back to 4, so "8" gives 8 and "0" gives 4.
        m_s32Chs = (0 != s32Chs ? s32Chs : 4);

        int s32SourceType = XmlDevice.changeStrToS32((String) m_hmData.get("SourceType"));
        m_s32SourceType = s32SourceType;
        // Source types 0 and 1 are the only non-GSM values; for example, 2 gives m_bIsGSM true.
        m_bIsGSM = !(s32SourceType == 0 || s32SourceType == 1);

        m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
        // The listener is attached before the first button is checked below, so that check already
        // runs it.
        m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);

        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();

        RadioButton radioButton = (RadioButton) m_rgFragmentCtrl.getChildAt(0);
        // Checking the first button runs the listener. The live tab opens now if audio is already
        // granted; otherwise it opens later through requestPermissionsSuccess.
        radioButton.setChecked(true);
        registerReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, reloading privacy for this device id from the
        // database.
        m_bIsPrivacy = new MaDataBase().isDevPrivacy(m_strDevId);
    }

    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_UPDATE_AREA",
                "ACTION_UPDATE_ALARM_STATUS"},
                m_receiveBroadCast);
    }

    @Override
    protected void onDestroy() {
        if (null != m_receiveBroadCast) {
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /**
     * Clearing FLAG_FULLSCREEN brings the status bar back; hideBar sets the same flag to hide it.
     */
    private void showBar(){
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
    }

    private void hideBar(){
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides both bars. The live fragment is told to enter full screen only when it
        // exists and is the current tab.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_bIsLandScape = true;
            m_titleBar.setVisibility(View.GONE);
            m_rgFragmentCtrl.setVisibility(View.GONE);
            if (null != m_homeRealFragment && m_s32SelectTap == 0) {
                m_homeRealFragment.enterFullScreen();
            }
            hideBar();
        } else {
            m_bIsLandScape = false;
            m_titleBar.setVisibility(View.VISIBLE);
            m_rgFragmentCtrl.setVisibility(View.VISIBLE);
            if (null != m_homeRealFragment && m_s32SelectTap == 0) {
                m_homeRealFragment.exitFullScreen();
            }
            showBar();
        }
        // Auto-rotate is checked again because the setting may have changed while this screen was
        // open.
        int s32AutoRe = android.provider.Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (s32AutoRe == 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void ctrlAudio(boolean isOpenAudio) {

    }

    /**
     * Only the first key-down of a back press counts; auto-repeats are ignored. Every key, handled
     * or not, returns false.
     */
    @Override
    public boolean onKeyDown(int s32keyCode, KeyEvent event) {
        if ((s32keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // In landscape, back leaves full screen through the base class and the live fragment
            // instead of finishing.
            if (m_bIsLandScape) {
                exitFullScreen();
                if (null != m_homeRealFragment && m_s32SelectTap == 0) {
                    m_homeRealFragment.exitFullScreen();
                }
            } else {
                finish();
            }
        }

        return false;
    }

    @Override
    public void setDevPrivacy(boolean bIsPrivacy) {
        m_bIsPrivacy = bIsPrivacy;
    }

    @Override
    public boolean isDevPrivacy() {
        return m_bIsPrivacy;
    }

    @Override
    public long getDevType() {
        return m_s64DevType;
    }

    @Override
    public boolean isGSM() {
        return m_bIsGSM;
    }

    @Override
    public int getVideoChs() {
        return m_s32Chs;
    }

    @Override
    public String getDevName() {
        return m_strDevAlias;
    }

    @Override
    public String getDevId() {
        return m_strDevId;
    }

    @Override
    public boolean isShareDev() {
        return m_bIsShareDev;
    }

    @Override
    public boolean isLandScape() {
        return m_bIsLandScape;
    }

    @Override
    public void setLandScapeEn(boolean bIsLandScape) {
        m_bIsLandScape = bIsLandScape;
    }

    @Override
    public String getP2pId() {
        return (String)m_hmData.get("P2pId");
    }

    @Override
    public String getP2pUserPwd() {
        return (String)m_hmData.get("P2pUserPwd");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper consumes results that belong to its own request; anything else goes to the
        // framework.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public String[] getPermissions() {
        // All three are requested together, but only RECORD_AUDIO gates the live tab in the radio
        // listener.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void requestPermissionsSuccess() {
        // Opens the live tab if it was selected while audio permission was still missing.
        int checkedId = m_rgFragmentCtrl.getCheckedRadioButtonId();
        // The isAdded check keeps a live fragment that is already attached from being replaced
        // again.
        if (m_rgFragmentCtrl.indexOfChild(m_rgFragmentCtrl.findViewById(checkedId)) == 0
                && (null == m_homeRealFragment || !m_homeRealFragment.isAdded())) {
            m_checkedChangeListener.onCheckedChanged(m_rgFragmentCtrl, checkedId);
        }
    }

    @Override
    public void requestPermissionsFail() {

    }


    @Override
    public boolean isOpenAudio() {
        return false;
    }

    /**
     * Registered for "ACTION_UPDATE_AREA" and "ACTION_UPDATE_ALARM_STATUS" in registerReceiver and
     * removed in onDestroy.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // Tab 3 being current guarantees m_armFragment was created. The device id must
                // match, and a missing status extra gives -1, which is skipped.
                if (m_s32SelectTap == 3 && m_strDevId.equals(strDevId) && s32AlarmStatus > -1) {
                    m_armFragment.setAlarmStateView(s32AlarmStatus);
                }
            } else if ("ACTION_UPDATE_AREA".equals(action)) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                // Area updates go through only while the arm tab is shown for this same device.
                if (m_s32SelectTap == 3 && m_strDevId.equals(strDevId)) {
                    m_armFragment.updateArea();
                }
            }
        }
    }
}
