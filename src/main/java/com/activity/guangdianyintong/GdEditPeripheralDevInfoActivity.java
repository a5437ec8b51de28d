/*
 * Screen for editing a peripheral device attached to the host whose id arrives in the launching
 * intent. onCreate reads the device's current values from intent extras, fills the form, registers
 * one Handler with the NetManage singleton and sends a GetDevAttr request. That reply decides
 * whether the switch-mode controls or the sensor attributes are shown, and it then triggers a
 * DevList request. The DevList reply fills the two link spinners. The commit button sends an
 * EditDev request built from the shared fields, and a successful EditDev reply closes the screen
 * with RESULT_OK. Every reply is routed by the last label of its label path, so the three requests
 * run one after another.
 */
package com.activity.guangdianyintong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Description 编辑外设信息
 */
public class GdEditPeripheralDevInfoActivity extends MaBaseActivity {
    /***
     * ID
     */
    private String m_strDevId;
    /***
     * 通道数
     */
    private int m_s32DevChs;
    /***
     * 编号
     */
    private int m_s32DevNo;
    private EditText m_etDevName;
    private ImageView m_ivAlarmTone;
    private ImageView m_ivUploadRd;
    private ImageView m_ivDevLinkStatus;
    /**
     * Index chosen in the channel spinner. A value equal to m_s32DevChs means the trailing
     * unbounded entry, which reqEditDevInfo sends as 255.
     */
    private int m_s32RecordCh;
    private String m_strDevName;
    /**
     * Index into m_arraySendAlarmType and into the children of rg_alarm_type. initView resets it
     * to 2 when it is past the end of the array.
     */
    private int m_s32AlarmType;
    private boolean m_bIsAlarmToneIsOn;
    private boolean m_bIsUploadRdIsOn;
    /**
     * Raw intent values for tone and upload. initView treats only 1 as on.
     */
    private int m_s32AlarmTone;
    private int m_s32UploadRd;
    private boolean m_bIsDevLinkStatus;
    /**
     * DevNo of the linked device. It is 0 when "no select" is chosen.
     */
    private int m_s32LinkDevNo;
    /**
     * Zero-based sub-device position. The matching spinner position is this value plus one,
     * because position 0 is the "no select" entry.
     */
    private int m_s32LinkSubDevIndex;
    /**
     * Intent value where 1 means on. It is sent back as 1 for on or 2 for off.
     */
    private int m_s32LinkStatus;
    private Spinner m_spinnerLinkDevNo;
    private Spinner m_spinnerLinkSubDevIndex;
    /**
     * Strings sent verbatim as AlarmType, picked by the position of the checked radio child.
     */
    private String[] m_arraySendAlarmType;
    private LoadingDialog m_dialogWait;

    //传感器编辑
    private LinearLayout m_llSensorAttributes;
    private LinearLayout m_llSwitchModeSelect;//开关模式选择
    private RadioGroup m_rgSwitchModeSelect;
    private EditText m_etSwitchDelay;//延迟触发
    private boolean m_bIsAutoSwitchMode;
    /**
     * Set only when the GetDevAttr reply carries AutoCloseEnable. It gates whether AutoCloseEnable
     * and OpenDelay go into the EditDev request.
     */
    private boolean m_bIsHasSelectSwitchMode;

    /**
     * 子设备列表
     */
    private List<HashMap<String, Object>> m_listMapDev;
    /**
     * 报警类型
     */
    private String m_strAlarmType;
    /**
     * While false, the first link-device selection restores the saved sub-device index. Once it is
     * true, any later device change resets the sub-device spinner to "no select".
     */
    private boolean m_bIsFirstLoad = false;
    /**
     * 处理逻辑
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML://请求数据
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document document = structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    // The last label selects the branch. For example, a label path ending in
                    // "DevList" goes to the sub-device branch.
                    String strLevel = arrayLabels[arrayLabels.length - 1];
                    if ("EditDev".equals(strLevel)) {//编辑外设信息
                        m_dialogWait.cancel();
                        boolean bResult = XmlDevice.parseReqIsSuccess(document,
                                arrayLabels);
                        if (bResult) {
                            // RESULT_OK tells the caller that the edit was accepted. The toast is
                            // shown after finish() because it is not tied to this window.
                            setResult(RESULT_OK);
                            finish();
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("DevList".equals(strLevel)) {//子设备列表
                        // This branch also closes the dialog that reqDevAttr opened, since the
                        // GetDevAttr branch leaves it showing.
                        m_dialogWait.cancel();
                        boolean bResult = XmlDevice.parseReqIsSuccess(document,
                                arrayLabels);
                        if (bResult) {//数据请求成功
                            HashMap<String, Object> mapDeviceConfig = XmlDevice
                                    .parseLnSnList(document, arrayLabels, "DevNo");
                            // A null map stops here. The link spinners then keep their single "no
                            // select" entry.
                            if (mapDeviceConfig == null) {
                                return false;
                            }
                            // Empty placeholder at index 0 so list indices line up with spinner
                            // positions, where position 0 is "no select".
                            m_listMapDev.add(new HashMap<String, Object>());
                            int type;
                            for (Map.Entry<String, Object> entry : mapDeviceConfig.entrySet()) {
                                HashMap<String, Object> mapInfo = (HashMap<String, Object>) entry.getValue();
                                try {
                                    // An unparsable CtlType becomes 0, so that device is not
                                    // skipped by the GPIO check below.
                                    type = Integer.parseInt(XmlDevice.getStrValue((String) mapInfo.get("CtlType")));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    type = 0;
                                }
                                if (type == SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO) {    //控制类型为10的设备不处理
                                    continue;
                                }

                                int devNo = XmlDevice.getS32Value((String) mapInfo.get("DevType"));
                                // Only these device types are offered as link targets. Any other
                                // DevType is left out of the list.
                                if (devNo == SmartHomeDefined.DEVICE_SWITCH
                                        || devNo == SmartHomeDefined.DEVICE_LIGHT
                                        || devNo == SmartHomeDefined.DEVICE_CURTAIN
                                        || devNo == SmartHomeDefined.DEVICE_COLOR_LED
                                        || devNo == SmartHomeDefined.DEVICE_LEVEL_LED
                                        || devNo == SmartHomeDefined.DEVICE_COLOR_TEMP_LED
                                ) {
                                    m_listMapDev.add(mapInfo);
                                }
                            }
                            // The array size includes the placeholder. For example, two accepted
                            // devices give a list of size 3 and an array of ["no select", name1,
                            // name2].
                            String[] arrayDevItem = new String[m_listMapDev.size()];
                            arrayDevItem[0] = getString(R.string.all_no_select);
                            for (int i = 0; i < m_listMapDev.size() - 1; i++) {
                                HashMap<String, Object> mapInfo = m_listMapDev.get(i + 1);
                                arrayDevItem[i + 1] = XmlDevice.getStrValue((String) mapInfo.get("Name"));
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                    GdEditPeripheralDevInfoActivity.this,
                                    android.R.layout.simple_spinner_item, arrayDevItem);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            m_spinnerLinkDevNo.setAdapter(adapter);
                            boolean bFindLinkDev = false;
                            // The search starts at 1 to skip the placeholder and stops at the
                            // first device whose DevNo equals the saved link.
                            for (int i = 1; i < m_listMapDev.size(); i++) {
                                if (XmlDevice.getS32Value((String) m_listMapDev.get(i).get("DevNo")) == m_s32LinkDevNo) {
                                    // Spinner reports selection changes when it lays out, so the
                                    // listener attached below still receives this initial
                                    // selection and restores the sub-device index.
                                    m_spinnerLinkDevNo.setSelection(i);
                                    bFindLinkDev = true;
                                    break;
                                }
                            }

                            // No saved link was found. The placeholder is selected without
                            // animation, the sub-device spinner is reset, and the first load is
                            // marked done, so no restore is attempted.
                            if (!bFindLinkDev) {
                                m_spinnerLinkDevNo.setSelection(0, false);
                                initLinkSubDevIndexSpinner();
                                m_bIsFirstLoad = true;
                            }

                            m_spinnerLinkDevNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Position 0 is "no select". The else branch clears both link
                                    // values and shrinks the sub-device spinner to its single
                                    // entry.
                                    if (position > 0) {
                                        HashMap<String, Object> mapInfo = m_listMapDev.get(position);
                                        m_s32LinkDevNo = XmlDevice.getS32Value((String) mapInfo.get("DevNo"));
                                        // The length of the "Sn" list gives the number of sub
                                        // positions. A missing or empty list counts as 1.
                                        List<String> listTemp = (List<String>) mapInfo.get("Sn");
                                        int subCount = 1;
                                        if (listTemp != null && listTemp.size() != 0) {
                                            subCount = listTemp.size();
                                        }

                                        // For example, a device with 3 Sn entries gives ["no
                                        // select", "1", "2", "3"].
                                        String[] arrayItem = new String[subCount + 1];
                                        arrayItem[0] = getString(R.string.all_no_select);
                                        for (int i = 1; i < arrayItem.length; i++) {
                                            arrayItem[i] = "" + i;
                                        }
                                        ArrayAdapter<String> adapterInfo = new ArrayAdapter<String>(
                                                GdEditPeripheralDevInfoActivity.this, android.R.layout.simple_spinner_item,
                                                arrayItem);
                                        adapterInfo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        m_spinnerLinkSubDevIndex.setAdapter(adapterInfo);

                                        // Restores the saved index at position
                                        // m_s32LinkSubDevIndex + 1 when that position exists. For
                                        // example, saved index 1 with 3 subs selects "2", while
                                        // saved index 5 finds no match and falls back to position
                                        // 0.
                                        if (!m_bIsFirstLoad) {
                                            boolean bFindLinkDev = false;
                                            for (int i = 1; i < arrayItem.length; i++) {
                                                if (i == (m_s32LinkSubDevIndex + 1)) {
                                                    m_spinnerLinkSubDevIndex.setSelection(i, false);
                                                    bFindLinkDev = true;
                                                    break;
                                                }
                                            }

                                            if (!bFindLinkDev) {
                                                m_spinnerLinkSubDevIndex.setSelection(0);
                                            }
                                        } else {
                                            m_spinnerLinkSubDevIndex.setSelection(0);
                                        }

                                        // After the first pass, any device change lands on "no
                                        // select" instead of the saved index.
                                        m_bIsFirstLoad = true;
                                        // A new listener replaces the old one each time a device
                                        // is chosen.
                                        m_spinnerLinkSubDevIndex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                // Position p maps to index p - 1. Both "no select"
                                                // and "1" therefore yield index 0.
                                                if (position > 0) {
                                                    m_s32LinkSubDevIndex = position - 1;
                                                } else {
                                                    m_s32LinkSubDevIndex = 0;
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });
                                    } else {
                                        m_s32LinkDevNo = 0;
                                        m_s32LinkSubDevIndex = 0;
                                        initLinkSubDevIndexSpinner();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetDevAttr".equals(strLevel)) {
                        // The wait dialog is not cancelled here. It stays up until the DevList
                        // reply arrives.
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            HashMap<String, String> map = XmlDevice.parseThird(document);
                            // The presence of AutoCloseEnable marks the device as a switch.
                            if (map.containsKey("AutoCloseEnable")) { //开关。开关有这个字段
                                m_llSwitchModeSelect.setVisibility(View.VISIBLE);
                                m_bIsHasSelectSwitchMode = true;
                                boolean bIsAuto = XmlDevice.getBolValue(map.get("AutoCloseEnable"));
                                // m_bIsAutoSwitchMode starts true. Checking child 1 fires the
                                // group listener, which sets the flag from the checked id.
                                if (!bIsAuto) {
                                    RadioButton rb = (RadioButton) m_rgSwitchModeSelect.getChildAt(1);
                                    rb.setChecked(true);
                                }
                                // OpenDelay is shown as decimal text, which reqEditDevInfo parses
                                // back with changeStrToS32.
                                if (map.containsKey("OpenDelay")) {
                                    int delay = XmlDevice.getS32Value(map.get("OpenDelay"));
                                    m_etSwitchDelay.setText(delay + "");
                                }
                            } else {//其他设备显示传感器属性
                                m_llSensorAttributes.setVisibility(View.VISIBLE);
                            }
                        } else {//请求属性失败，显示传感器属性
                            // A failed attribute request falls back to the sensor layout, with the
                            // switch controls left hidden.
                            m_llSensorAttributes.setVisibility(View.VISIBLE);
                        }
                        // The sub-device list is requested whatever the outcome, only after the
                        // attributes have been handled.
                        reqSubDeviceList();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 报警类型选择监听器
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the alarm-type group is handled, although the listener could be attached
            // elsewhere.
            if (group.getId() == R.id.rg_alarm_type) {
                // Uses the checked child's position in the group as the array index. The group's
                // children must therefore line up one-to-one with SendAlarmType.
                int index = group.indexOfChild(group.findViewById(checkedId));
                m_strAlarmType = m_arraySendAlarmType[index];
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_edit_add_peripheral_dev_info);
        setTitle(R.string.edit_dev_info);
        setBackButton();
        // The handler is registered before any request is sent, so it receives their replies.
        NetManage.getSingleton().registerHandler(m_handler);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // A missing channel count defaults to 1.
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 1);
        m_strDevName = intent.getStringExtra("Name");
        m_s32DevNo = intent.getIntExtra("DevNo", 0);
        // A missing alarm type defaults to 2, the same value initView uses for an out-of-range
        // type.
        m_s32AlarmType = intent.getIntExtra("AlarmType", 2);
        m_s32AlarmTone = intent.getIntExtra("AlarmTone", 0);
        m_s32UploadRd = intent.getIntExtra("UploadRd", 0);
        m_s32LinkDevNo = intent.getIntExtra("LinkDevNo", 0);
        m_s32LinkSubDevIndex = intent.getIntExtra("LinkDevIndex", 0);
        m_s32LinkStatus = intent.getIntExtra("LinkStatus", 0);
        // A missing RecordCh defaults to the channel count, which is the unbounded entry.
        m_s32RecordCh = intent.getIntExtra("RecordCh", m_s32DevChs);
        // Out-of-range values map to the unbounded entry. With 4 channels, values 4, 255 or -1
        // become 4, while 0 to 3 are kept.
        if (m_s32RecordCh > 63 || m_s32RecordCh < 0 || m_s32RecordCh > (m_s32DevChs - 1)) {
            m_s32RecordCh = m_s32DevChs;
        }
        // The list must exist before any DevList reply appends to it.
        m_listMapDev = new ArrayList<>();
        initView();
        // Starts the request chain GetDevAttr, then DevList.
        reqDevAttr(m_s32DevNo);
    }


    @Override
    protected void onResume() {
        // Registers again on resume so the handler keeps receiving replies when the screen
        // returns.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void initView() {
        m_dialogWait = new LoadingDialog(this);
        RadioGroup rgAlarmType = (RadioGroup) findViewById(R.id.rg_alarm_type);
        rgAlarmType.setOnCheckedChangeListener(m_onCheckedChangeListener);
        m_etDevName = (EditText) findViewById(R.id.et_dev_name);
        m_ivAlarmTone = (ImageView) ViewUtil.setViewListener(this,
                R.id.iv_alarmtone, m_onClickListener);
        m_ivUploadRd = (ImageView) ViewUtil.setViewListener(this,
                R.id.iv_upload_rd, m_onClickListener);
        m_ivDevLinkStatus = (ImageView) ViewUtil.setViewListener(this,
                R.id.iv_dev_link_status, m_onClickListener);
        Spinner spChannel = (Spinner) findViewById(R.id.spinner);
        m_arraySendAlarmType = getResources().getStringArray(R.array.SendAlarmType);
        Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right,
                m_onClickListener);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.all_commit);
        m_etDevName.setText(m_strDevName);
        if (m_s32AlarmType > (m_arraySendAlarmType.length - 1)) {
            m_s32AlarmType = 2;
        }

        // The alarm listener is already attached, so checking a button here fires it. The
        // assignment after the loop sets the same value anyway.
        for (int i = 0; i < rgAlarmType.getChildCount(); i++) {
            if (m_s32AlarmType == i) {
                RadioButton rbTemp = (RadioButton) rgAlarmType.getChildAt(i);
                rbTemp.setChecked(true);
            }
        }

        m_strAlarmType = m_arraySendAlarmType[m_s32AlarmType];
        // Only the value 1 turns the switch on. Any other value means off.
        if (m_s32AlarmTone == 1) {
            m_bIsAlarmToneIsOn = true;
        } else {
            m_bIsAlarmToneIsOn = false;
        }
        m_ivAlarmTone.setImageResource(m_bIsAlarmToneIsOn ? R.drawable.switch_on : R.drawable.switch_off);
        if (m_s32UploadRd == 1) {
            m_bIsUploadRdIsOn = true;
        } else {
            m_bIsUploadRdIsOn = false;
        }
        m_ivUploadRd.setImageResource(m_bIsUploadRdIsOn ? R.drawable.switch_on : R.drawable.switch_off);

        if (m_s32LinkStatus == 1) {
            m_bIsDevLinkStatus = true;
        } else {
            m_bIsDevLinkStatus = false;
        }

        m_ivDevLinkStatus.setImageResource(m_bIsDevLinkStatus ? R.drawable.switch_on : R.drawable.switch_off);
        // Builds CH1 to CHn plus the unbounded entry at index n. For example, 2 channels give
        // ["CH1", "CH2", unbounded].
        String[] arrayCh = new String[m_s32DevChs + 1];
        for (int i = 0; i < m_s32DevChs; i++) {
            arrayCh[i] = "CH" + (i + 1);
        }
        arrayCh[m_s32DevChs] = getString(R.string.setting_unbounded);
        ArrayAdapter<String> adapterCh = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayCh);
        adapterCh.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChannel.setAdapter(adapterCh);
        // The spinner position equals the record channel, so position n selects the unbounded
        // entry.
        spChannel.setSelection(m_s32RecordCh);
        spChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32RecordCh = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        m_spinnerLinkDevNo = (Spinner) findViewById(R.id.spinner_link_dev_no);
        m_spinnerLinkSubDevIndex = (Spinner) findViewById(R.id.spinner_link_sub_dev_index);
        // Each spinner starts with a single "no select" entry until the DevList reply replaces it.
        initLinkDevNoSpinner();
        initLinkSubDevIndexSpinner();

        m_llSensorAttributes = (LinearLayout) findViewById(R.id.ll_sensor_attributes);
        m_llSwitchModeSelect = (LinearLayout) findViewById(R.id.ll_switch_mode_select);
        m_rgSwitchModeSelect = (RadioGroup) findViewById(R.id.rg_switch_mode_select);
        m_rgSwitchModeSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The flag is true only when the auto radio button is the checked one.
                m_bIsAutoSwitchMode = (checkedId == R.id.rb_auto_mode);
            }
        });
        m_etSwitchDelay = (EditText) findViewById(R.id.et_switch_delay);
        // Starts true and stays true unless the switch-mode group reports another button.
        m_bIsAutoSwitchMode = true;
    }

    /**
     * 初始化联动设备下拉选择框
     */
    private void initLinkDevNoSpinner() {
        ArrayAdapter<String> linkDevAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.all_no_select)});
        linkDevAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerLinkDevNo.setAdapter(linkDevAdapter);
    }

    /**
     * 初始化联动位置选择框
     */
    private void initLinkSubDevIndexSpinner() {
        ArrayAdapter<String> linkDevPositionAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.all_no_select)});
        linkDevPositionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerLinkSubDevIndex.setAdapter(linkDevPositionAdapter);
    }

    /**
     * 点击监听器
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each toggle flips its flag and swaps the icon. The flags are read only when the
            // request is built.
            switch (v.getId()) {
                case R.id.btn_right://提交
                    // Sends the request using the current state of every field.
                    reqEditDevInfo();
                    break;
                case R.id.iv_alarmtone:
                    if (!m_bIsAlarmToneIsOn) {
                        m_ivAlarmTone.setImageResource(R.drawable.switch_on);
                        m_bIsAlarmToneIsOn = true;
                    } else {
                        m_ivAlarmTone.setImageResource(R.drawable.switch_off);
                        m_bIsAlarmToneIsOn = false;
                    }
                    break;
                case R.id.iv_upload_rd:
                    if (!m_bIsUploadRdIsOn) {
                        m_ivUploadRd.setImageResource(R.drawable.switch_on);
                        m_bIsUploadRdIsOn = true;
                    } else {
                        m_ivUploadRd.setImageResource(R.drawable.switch_off);
                        m_bIsUploadRdIsOn = false;
                    }
                    break;
                case R.id.iv_dev_link_status:
                    if (!m_bIsDevLinkStatus) {
                        m_ivDevLinkStatus.setImageResource(R.drawable.switch_on);
                        m_bIsDevLinkStatus = true;
                    } else {
                        m_ivDevLinkStatus.setImageResource(R.drawable.switch_off);
                        m_bIsDevLinkStatus = false;
                    }
                    break;
            }
        }
    };

    private void reqSubDeviceList() {
        HashMap<String, String> mapLnSnReq = new HashMap<>();
        // The offset is fixed at 0, so one request asks for the list from its start.
        mapLnSnReq.put("Offset", XmlDevice.setS32Value(0));
        // No dialog is shown here, because the one opened by reqDevAttr is still up.
        byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", mapLnSnReq, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void reqDevAttr(int devNo) {
        // This dialog is cancelled by the DevList reply, not by the GetDevAttr reply.
        m_dialogWait.show();
        HashMap<String, String> mapL3Req = new HashMap<>();
        mapL3Req.put("DevNo", XmlDevice.setS32Value(devNo));
        byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Home", "GetDevAttr", mapL3Req);
        NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 请求编辑设备
     */
    private void reqEditDevInfo() {
        m_dialogWait.show();
        HashMap<String, String> mapL3Req = new HashMap<>();
        mapL3Req.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        mapL3Req.put("Name", XmlDevice.setStrValue(m_etDevName.getText().toString()));
        // The area number is fixed at 1.
        mapL3Req.put("AreaNo", XmlDevice.setS32Value(1));
        // Sent as the raw string from the resource array, without an XmlDevice setter.
        mapL3Req.put("AlarmType", m_strAlarmType);
        mapL3Req.put("LinkDevNo", XmlDevice.setS32Value(m_s32LinkDevNo));
        mapL3Req.put("LinkDevIndex",
                XmlDevice.setS32Value(m_s32LinkSubDevIndex));
        // The unbounded entry is sent as 255. Any other position is sent as the channel index.
        if (m_s32RecordCh == m_s32DevChs) {
            mapL3Req.put("RecordCh", XmlDevice.setS32Value(255));
        } else {
            mapL3Req.put("RecordCh", XmlDevice.setS32Value(m_s32RecordCh));
        }

        // AlarmTone and UploadRd are sent as fixed literal strings, chosen by the toggle state.
        if (m_bIsAlarmToneIsOn) {
            mapL3Req.put("AlarmTone", "TYP,TONE|1");
        } else {
            mapL3Req.put("AlarmTone", "TYP,MUTE|0");
        }
        if (m_bIsUploadRdIsOn) {
            mapL3Req.put("UploadRd", "TYP,ON|1");
        } else {
            mapL3Req.put("UploadRd", "TYP,OFF|0");
        }

        // Sends 1 for on and 2 for off, while the intent side treats only 1 as on.
        if (m_bIsDevLinkStatus) {
            mapL3Req.put("LinkStatus", XmlDevice.setS32Value(1));
        } else {
            mapL3Req.put("LinkStatus", XmlDevice.setS32Value(2));
        }

        // The switch fields are included only when GetDevAttr identified the device as a switch.
        if (m_bIsHasSelectSwitchMode) {
            mapL3Req.put("AutoCloseEnable", XmlDevice.setBolValue(m_bIsAutoSwitchMode));
            mapL3Req.put("OpenDelay", XmlDevice.setS32Value(XmlDevice.changeStrToS32(m_etSwitchDelay.getText().toString())));
        }
        // The reply comes back under the EditDev label and is handled by the first branch of
        // m_handler.
        byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", mapL3Req);
        NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
    }

}
