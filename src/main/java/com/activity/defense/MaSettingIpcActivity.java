/*
 * Builds the settings menu for one monitoring point and opens the chosen setting screen. onCreate
 * reads the device id, channel, type, source, DID, DID password and share flag from the intent. It
 * then fills two parallel lists: the display rows given to AdapterSimpleEdit and the activity
 * classes in m_listClass. Which rows appear depends on the A106 type check, further type checks,
 * the host bit tested by isHaveHost, jurisdiction codes 66 and 74, the P2P setting and whether a
 * DID is present. A tap uses the row position to pick the class at the same index and forwards the
 * device extras to it.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控点设置首页
 */
public class MaSettingIpcActivity extends MaBaseActivity {

    private TextView tv_title;
    /**
     * 监控点ID
     */
    private String m_strDevId;
    /**
     * 监控点通道号
     */
    private int m_s32DevCh;
    /**
     * 监控点类型
     */
    private long m_s64DevType;
    /**
     * 返回键文字
     */
    private TextView textView;
    /**
     * Target screen for each menu row, in the same order as the adapter's items; every row added
     * must add exactly one class here at the same time, or a tap opens the wrong screen or indexes
     * past the end.
     */
    private List<Class<?>> m_listClass;
    /**
     * Sent to each opened screen as IT_NEXT_BACK, the same extra this screen reads in onCreate for
     * its own back text.
     */
    private String tv_title_text;

    private int m_s32SourceType;
    /**
     * 监控点did
     */
    private String m_strDevDid;
    /**
     * 监控点did密码
     */
    private String m_strDevDidPwd;
    /**
     * 设备是否是分享设备
     */
    private boolean m_bIsShareDev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_setting_dev);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_setting);
        tv_title_text = tv_title.getText().toString();
        Intent intent = getIntent();
        textView = findViewById(R.id.ib_left);
        String string_back = intent.getStringExtra("IT_NEXT_BACK");
        textView.setText(string_back);
        setBackButton();

        ListView lv_SettingDev = findViewById(R.id.lv_setting);
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Missing extras default to type 0 and channel 0; with type 0 isHaveHost returns false
        // because bit 19 is clear.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);


        m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
        m_strDevDid = intent.getStringExtra("IT_DEV_DID");
        m_strDevDidPwd = intent.getStringExtra("IT_DEV_DID_PWD");
        // The share flag only gates the menu here; it is not among the extras passed on when a row
        // is opened.
        m_bIsShareDev = intent.getBooleanExtra("IT_DEV_IS_SHARE", false);


        List<StructEditItem> listStructData = new ArrayList<>();
        m_listClass = new ArrayList<>();

        boolean isHaveJurisdiction = false;

        // Rows guarded by isHaveJurisdiction need both a device that is not shared and
        // jurisdiction code 66; a shared device sees none of them whatever codes the user holds.
        if (!m_bIsShareDev && JurisdictionUtil.checkJurisdictionCode(66)) {
            isHaveJurisdiction = true;
        }

        // A106 devices get one menu layout and all other types the second; both end with the rows
        // added after this if/else.
        if (DeviceUtil.checkIsA106(m_s64DevType)) {
            if (isHaveJurisdiction) {
                //网络设置
                listStructData.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaSettingNetActivity.class);

                //WIFI设置
                listStructData.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(SettingDeviceWifiActivity.class);

                //视频设置
                listStructData.add(new StructEditItem(getString(R.string.setting_dev_video), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaSettingIpcCameraVdaXmlActivity.class);

                //面板设置
                if (DeviceUtil.checkIs99H265(m_s64DevType)) {
                    if (isHaveHost()) {
                        listStructData.add(new StructEditItem(getString(R.string.setting_dev_panel), StructXmlParam.TYPE_TEXT_RO));
                        m_listClass.add(SettingPanelActivity.class);
                    }
                } else {
                    //面板设置
                    listStructData.add(new StructEditItem(getString(R.string.setting_dev_panel), StructXmlParam.TYPE_TEXT_RO));
                    m_listClass.add(SettingPanelActivity.class);
                }
            }

            // && binds tighter than ||, so this reads as fish-eye, or 99H265 with the host bit; a
            // fish-eye device gets the peripheral row with or without the host bit.
            if (DeviceUtil.checkIsFishEye(m_s64DevType) || DeviceUtil.checkIs99H265(m_s64DevType) && isHaveHost()) {
                //设置外围设备
                listStructData.add(new StructEditItem(getString(R.string.peripheral_dev), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaPeripheralDevActivity.class);
            }

            // The related video row follows the same host rule as the panel row but needs no
            // jurisdiction.
            if (DeviceUtil.checkIs99H265(m_s64DevType)) {
                if (isHaveHost()) {
                    //关联视频
                    listStructData.add(new StructEditItem(getString(R.string.setting_bind_dev), StructXmlParam.TYPE_TEXT_RO));
                    m_listClass.add(MaRelateVideoActivity.class);
                }
            } else {
                //关联视频
                listStructData.add(new StructEditItem(getString(R.string.setting_bind_dev), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaRelateVideoActivity.class);
            }

            if (DeviceUtil.checkIsFishEye(m_s64DevType)) {
                //录像查看
                listStructData.add(new StructEditItem(getString(R.string.video_replay), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaFishEyeReplayActivity.class);
            }

            // 连接方式
            if (SharedPreferencesUtil.isHaveP2p()) {
                if (!TextUtils.isEmpty(m_strDevDid)) {
                    listStructData.add(new StructEditItem(getString(R.string.setting_video_connection_mode), StructXmlParam.TYPE_TEXT_RO));
                    m_listClass.add(MaSettingConnectionModeActivity.class);
                }
            }


            // 数据流模式
            if (isHaveJurisdiction && DeviceUtil.checkIsH264AndH265(m_s64DevType)) {
                listStructData.add(new StructEditItem(getString(R.string.setting_video_stream_mode), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaSettingStreamModeActivity.class);
            }

            // Code 74 is checked on its own, so the privacy row also shows for shared devices when
            // the user holds that code.
            if (JurisdictionUtil.checkJurisdictionCode(74)) {
                //隐私功能
                listStructData.add(new StructEditItem(getString(R.string.setting_privacy_function), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(SettingPrivacyFunctionActivity.class);
            }

            //设备信息
            listStructData.add(new StructEditItem(getString(R.string.setting_dev_info), StructXmlParam.TYPE_TEXT_RO));
            // Device info is listed for every A106 device, whatever the permissions.
            m_listClass.add(SettingDeviceInfoActivity.class);

            //其他
            if (isHaveJurisdiction && DeviceUtil.checkIsH264AndH265(m_s64DevType)) {
                listStructData.add(new StructEditItem(getString(R.string.setting_others), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(SettingOthersActivity.class);
            }

            if(isHaveJurisdiction && DeviceUtil.checkIs9fAi(m_s64DevType)){
                //人脸设置
                listStructData.add(new StructEditItem(getString(R.string.setting_face), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaSettingFaceActivity.class);
            }

        } else {
            // For other device types these four rows come as a group and only with
            // isHaveJurisdiction; the storage info row below is always present.
            if (isHaveJurisdiction) {
                //网络设置
                listStructData.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaSettingIpcNetActivity.class);

                //WIFI设置
                listStructData.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaSettingIpcWifiNetActivity.class);

                //移动侦测
                listStructData.add(new StructEditItem(getString(R.string.setting_motion_detection), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaSettingIpcCameraVdaActivity.class);

                //图像设置
                listStructData.add(new StructEditItem(getString(R.string.setting_video_screen), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(MaSettingIpcCameraActivity.class);
            }

            // 存储信息
            listStructData.add(new StructEditItem(getString(R.string.setting_save_info), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaSettingIpcTfCardInfoActivity.class);

            // 连接方式
            if (SharedPreferencesUtil.isHaveP2p()) {
                if (!TextUtils.isEmpty(m_strDevDid)) {
                    listStructData.add(new StructEditItem(getString(R.string.setting_video_connection_mode), StructXmlParam.TYPE_TEXT_RO));
                    m_listClass.add(MaSettingConnectionModeActivity.class);
                }
            }

            if (JurisdictionUtil.checkJurisdictionCode(74)) {
                //隐私功能
                listStructData.add(new StructEditItem(getString(R.string.setting_privacy_function), StructXmlParam.TYPE_TEXT_RO));
                m_listClass.add(SettingPrivacyFunctionActivity.class);
            }

            // Only this branch stores the current account and the device id on the NetManage
            // singleton, and it does so while the menu is built, before any row can be opened.
            StructCmsUserInfo userInfo = new StructCmsUserInfo();
            userInfo.setUserId(MaApplication.getAccount());
            NetManage.getSingleton().setCmsUserInfo(userInfo);
            NetManage.getSingleton().setDeviceId(m_strDevId);
        }

        // Fish-eye devices skip the video adapter row; the decode mode row that follows is added
        // for every device and is always the last row.
        if(!DeviceUtil.checkIsFishEye(m_s64DevType)){
            //视频适配
            listStructData.add(new StructEditItem(getString(R.string.setting_video_adapter), StructXmlParam.TYPE_TEXT_RO));
            m_listClass.add(MaSettingVideoAdapterActivity.class);
        }

        //解码模式
        listStructData.add(new StructEditItem(getString(R.string.setting_video_decode_mode), StructXmlParam.TYPE_TEXT_RO));
        m_listClass.add(MaSettingVideoDecodeModeActivity.class);

        AdapterSimpleEdit simpleTextAdapter = new AdapterSimpleEdit(this, listStructData);

        lv_SettingDev.setAdapter(simpleTextAdapter);

        lv_SettingDev.setOnItemClickListener(m_onItemClickListener);
    }

    private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
            // The position indexes m_listClass directly, which works only because rows and classes
            // were appended in pairs. Example: a non-A106, non-fish-eye device with
            // isHaveJurisdiction, P2P on, a DID and code 74 lists network, WiFi, motion detection,
            // image, storage, connection mode, privacy, video adapter and decode mode, so position
            // 3 opens MaSettingIpcCameraActivity.
            Intent intent = new Intent(MaSettingIpcActivity.this, m_listClass.get(s32Position));
            intent.putExtra("IT_DEV_ID", m_strDevId);
            intent.putExtra("IT_DEV_CH", m_s32DevCh);
            intent.putExtra("IT_NEXT_BACK", tv_title_text);
            intent.putExtra("IT_DEV_TYPE", m_s64DevType);
            intent.putExtra("IT_DEV_DID", m_strDevDid);
            intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
            intent.putExtra("IT_DEV_DID_PWD", m_strDevDidPwd);

            MaSettingIpcActivity.this.startActivity(intent);
        }
    };

    /**
     * 监控点是否带有主机
     *
     * @return true 带有 false 不带
     */
    private boolean isHaveHost() {
        //第19位是否为1
        if (((m_s64DevType >> 19) & 0x01) == 1) {
            // Example: a type of 0x80000 shifted right by 19 gives 1 and returns true, while
            // 0x7FFFF gives 0 and returns false; the mask ignores every higher bit.
            return true;
        }
        return false;
    }
}
