/*
 * Builds the settings menu for one device from the launching Intent's extras, user permissions and
 * device type, and opens the chosen settings screen on tap. onCreate fills two parallel lists, the
 * displayed items and the activity class for each, so index i of one pairs with index i of the
 * other. Entries are added only when their condition holds, and five entries are then appended
 * unconditionally. The click listener launches the class at the tapped position and forwards the
 * device id, channel, type, DID, source and this screen's title. Each call to finish reports
 * RESULT_OK to the caller.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.dravilia.R;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSettingDvrActivity extends MaBaseActivity {

    private TextView tv_title, textView;
    /**
     * Holds the target screen for each list position; each class must be appended in the same
     * order as its item in onCreate.
     */
    private List<Class<?>> m_listClass;
    private String tv_title_text;
    private String m_strDevId;
    private String m_strDevDid;
    private long m_s64DevType;
    private int m_s32DevCh;
    private boolean m_bIsShareDev;
    private int m_s32SourceType;

    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
            // The tapped position indexes m_listClass directly, which relies on the pairing kept
            // in onCreate.
            Intent intent = new Intent(MaSettingDvrActivity.this, m_listClass.get(s32Position));
            intent.putExtra("IT_DEV_ID", m_strDevId);
            intent.putExtra("IT_DEV_CH", m_s32DevCh);
            intent.putExtra("IT_DEV_TYPE", m_s64DevType);
            // Sends this screen's title so the next screen can use it as its back label.
            intent.putExtra("IT_NEXT_BACK", tv_title_text);
            intent.putExtra("IT_DEV_DID", m_strDevDid);
            intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dev);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_setting);
        // Read back after setText so the resolved string, not the resource id, is forwarded as
        // IT_NEXT_BACK.
        tv_title_text = tv_title.getText().toString();
        Intent i = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(i.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
        m_strDevId = i.getStringExtra("IT_DEV_ID");
        // Missing numeric extras default to 0, and a missing share flag counts as not shared.
        m_s64DevType = i.getLongExtra("IT_DEV_TYPE", 0);
        m_s32DevCh = i.getIntExtra("IT_DEV_CH", 0);
        m_s32SourceType = i.getIntExtra("IT_DEV_SOURCE", 0);
        m_strDevDid = i.getStringExtra("IT_DEV_DID");
        m_bIsShareDev = i.getBooleanExtra("IT_DEV_IS_SHARE", false);
        // The admin-only entries require a device that is not shared and permission code 66.
        // bAdmin also controls whether the SIA entry appears.
        boolean bAdmin = !m_bIsShareDev && JurisdictionUtil.checkJurisdictionCode(66);
        List<StructEditItem> list = new ArrayList<>();
        m_listClass = new ArrayList<>();
        if (bAdmin) {
            list.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingNetworkActivity.class);
            list.add(new StructEditItem(getString(R.string.setting_dev_video), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingVideoActivity.class);
            list.add(new StructEditItem(getString(R.string.setting_dev_panel), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingPanelActivity.class);
        }
        // The connection-mode screen is keyed by DID, so this entry is left out when P2P is
        // unavailable or the DID is null or empty.
        if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
            list.add(new StructEditItem(getString(R.string.setting_video_connection_mode), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaSettingConnectionModeActivity.class);
        }
        if (JurisdictionUtil.checkJurisdictionCode(74)) {
            list.add(new StructEditItem(getString(R.string.setting_privacy_function), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(SettingPrivacyFunctionActivity.class);
        }
        // On SIA devices every user gets the scene entry; the SIA entry needs bAdmin as well.
        if (DeviceUtil.checkIsSia(m_s64DevType)) {
            if (bAdmin) {
                list.add(new StructEditItem(getString(R.string.setting_dev_sia), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(SettingSiaActivity.class);
            }
            list.add(new StructEditItem(getString(R.string.setting_dev_scene), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaFortune3SceneActivity.class);
        }
        if (DeviceUtil.checkIs3536d(m_s64DevType)) {
            list.add(new StructEditItem(getString(R.string.alarm_system), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaSettingNvrAlarmInfoActivity.class);
            list.add(new StructEditItem(getString(R.string.setting_keyboard), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaSettingNvrKeyboardActivity.class);
            list.add(new StructEditItem(getString(R.string.setting_switch_time), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaSettingNvrSwitchTimeActivity.class);
        }
        // Example: for a shared device that is neither SIA nor 3536d, with no P2P and no
        // permission 74, only these five entries remain, at positions 0 to 4.
        list.add(new StructEditItem(getString(R.string.setting_dev_log), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingLogActivity.class);
        list.add(new StructEditItem(getString(R.string.setting_dev_info), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingDeviceInfoActivity.class);
        list.add(new StructEditItem(getString(R.string.setting_rfid), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(SettingDvrRfidActivity.class);
        list.add(new StructEditItem(getString(R.string.setting_video_adapter), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaSettingVideoAdapterActivity.class);
        list.add(new StructEditItem(getString(R.string.setting_video_decode_mode), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaSettingVideoDecodeModeActivity.class);
        AdapterSimpleEdit simpleTextAdapter = new AdapterSimpleEdit(this, list);
        lv_setting.setAdapter(simpleTextAdapter);
        lv_setting.setOnItemClickListener(m_onItemClickListener);
    }

    @Override
    public void finish() {
        // Set on every call to finish, so the starting activity receives RESULT_OK whenever this
        // screen closes through finish.
        setResult(RESULT_OK);
        super.finish();
    }
}
