/*
 * Shows and edits a device's platform connection settings through JSON requests sent by the
 * NetManage singleton. onCreate sets the device id, registers m_handler and asks for the settings.
 * The handler maps the reply onto a PlatformInfo and builds one list row per option label. Row
 * edits come back either through onActivityResult, where the request code is the row position, or
 * through the adapter's switch callback for rows 0 and 1. Both paths update the row text and the
 * matching PlatformInfo field. The save button sends every field back in one set command, and a
 * loading animation replaces that button while a request is pending.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSettingFencePlatformActivity extends MaBaseActivity {
    private String m_strDevId;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    /**
     * Animation drawn as the background of m_ivLoading; changeState starts and stops it.
     */
    private AnimationDrawable m_loadAnim;

    /**
     * Rows shown by the adapter; row index i matches label i in m_arrayOption and the field chosen
     * by case i in the handler and in onActivityResult.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Labels from the FencePlatformOption array; its length sets how many rows are built, and only
     * positions 0 to 9 are tied to a field.
     */
    private String[] m_arrayOption;
    /**
     * Stays null until the first successful get reply, so saving is ignored before then.
     */
    private PlatformInfo m_dataInfo;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    if (m_dataInfo == null) {
                        return;
                    }
                    saveSetData();//save the data
                    break;
            }
        }
    };

    /**
     * Returning false lets the Handler's own handleMessage run as well, which does nothing here
     * because it is not overridden.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != MsgDefined.CMD_DEVICE_BIN_NEW) {
                return false;
            }
            // The reply carries the registration password, so its content is not logged
            LogUtil.d("CMD_JSON received");
            // The spinner is dismissed before parsing so it stops even when the reply cannot be
            // parsed.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            try {
                // getInt throws if Cmd or Ack is missing; the catch below then leaves the list and
                // m_dataInfo unchanged.
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                int s32JsonRes = jsonObject.getInt("Cmd");
                int s32AckRes = jsonObject.getInt("Ack");
                switch (s32JsonRes) {
                    case MsgDefined.JSON_CMD_GET_PLATFORM:
                        if (s32AckRes == 0) {
                            // A new PlatformInfo replaces the old one, so edits that were not yet
                            // saved are dropped when a get reply arrives.
                            m_dataInfo = JsonUtil.stringToClass((String) msg.obj, PlatformInfo.class);
                            // Cleared before rebuilding so a repeated get reply does not add
                            // duplicate rows.
                            m_listStructXmlParam.clear();
                            for (int i = 0; i < m_arrayOption.length; i++) {
                                // A label at a position past 9 matches no case and keeps this
                                // empty value.
                                String s = "";
                                StructXmlParam param = new StructXmlParam();
                                // Domains are encoded with a length of 16 and the registration id
                                // and password with 128. Ports and heartbeat are encoded with the
                                // range 0 to 65535.
                                switch (i) {
                                    case 0:
                                        s = XmlDevice.setBolValue(m_dataInfo.Enable);
                                        break;
                                    case 1:
                                        s = XmlDevice.setBolValue(m_dataInfo.AutoAuth);
                                        break;
                                    case 2:
                                        s = XmlDevice.setStrValue(m_dataInfo.MainDomain, 16);
                                        break;
                                    case 3:
                                        s = XmlDevice.setS32Value(m_dataInfo.MainPort, 0, 65535);
                                        break;
                                    case 4:
                                        s = XmlDevice.setStrValue(m_dataInfo.SubDomain, 16);
                                        break;
                                    case 5:
                                        s = XmlDevice.setS32Value(m_dataInfo.SubPort, 0, 65535);
                                        break;
                                    case 6:
                                        s = XmlDevice.setStrValue(m_dataInfo.RegId, 128);
                                        break;
                                    case 7:
                                        // The password row is the only one built with setPwdValue
                                        // instead of setStrValue.
                                        s = XmlDevice.setPwdValue(m_dataInfo.RegPwd, 128);
                                        break;
                                    case 8:
                                        s = XmlDevice.setS32Value(m_dataInfo.HeartBeat, 0, 65535);
                                        break;
                                    case 9:
                                        s = XmlDevice.setTypValue(m_dataInfo.ConnectMode);
                                        // Only row 9 gets selector names, which makes it open
                                        // SimpleListActivity instead of the text editor when
                                        // tapped.
                                        param.setSelectorNames(getResources().getStringArray(R.array.FencePlatformMode));
                                        break;
                                }
                                param.setXmlVal(s);
                                param.setOptionName(m_arrayOption[i]);
                                m_listStructXmlParam.add(param);
                            }
                            m_adapterXmlParam.notifyDataSetChanged();
                        } else {
                            // A non-zero Ack is turned into a message by DeviceUtil and shown; the
                            // rows keep their previous content.
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32AckRes));
                        }
                        break;
                    // A set reply only shows a result toast; m_dataInfo is not reloaded from the
                    // device.
                    case MsgDefined.JSON_CMD_SET_PLATFORM:
                        if (s32AckRes == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32AckRes));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_platform);
        setBackButton();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The foreground image is cleared so the animated background is what shows; the cast below
        // needs loading_anim to be an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        // This id goes to NetManage and into the Id key of every request.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.FencePlatformOption);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        // The row position is used as the request code so onActivityResult knows which row and
        // field the returned value belongs to.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 1: value node edited as text, 3: selector node picked from a list
                if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent it = new Intent(MaSettingFencePlatformActivity.this, MaEditParaActivity.class);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    startActivityForResult(it, position);
                } else if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
                    Intent it = new Intent(MaSettingFencePlatformActivity.this, SimpleListActivity.class);
                    it.putExtra("POSITION", position);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    it.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    startActivityForResult(it, position);
                }
            }
        });
        // Handles switch toggles on rows 0 and 1 without leaving the screen. m_dataInfo is
        // non-null here because rows exist only after a successful get reply has set it.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int position, String strVal) {
                if (nWhat == AdapterXmlParam.CMD_SLBUTTON) {
                    if (position == 0) {
                        m_dataInfo.Enable = XmlDevice.getBolValue(strVal);
                        m_listStructXmlParam.get(position).setXmlVal(strVal);
                    } else if (position == 1) {
                        m_dataInfo.AutoAuth = XmlDevice.getBolValue(strVal);
                        m_listStructXmlParam.get(position).setXmlVal(strVal);
                    }
                }
            }
        });
        // The device id and handler are set before reqGetData so its reply reaches this screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the screen resumes, for instance after returning
        // from MaEditParaActivity or SimpleListActivity.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Shows the spinner and sends the get command; the spinner stays until the handler receives a
     * reply.
     */
    private void reqGetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_GET_PLATFORM);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_CMD_GET_PLATFORM");

            // getBytes uses the platform default charset.
            byte[] jsParaByte = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsParaByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all ten fields from m_dataInfo, changed or not, so the device receives the full set
     * each time.
     */
    private void saveSetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_SET_PLATFORM);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_CMD_SET_PLATFORM");

            json.put("Enable", m_dataInfo.Enable);
            json.put("AutoAuth", m_dataInfo.AutoAuth);
            json.put("MainDomain", m_dataInfo.MainDomain);
            json.put("MainPort", m_dataInfo.MainPort);
            json.put("SubDomain", m_dataInfo.SubDomain);
            json.put("SubPort", m_dataInfo.SubPort);
            json.put("RegId", m_dataInfo.RegId);
            json.put("RegPwd", m_dataInfo.RegPwd);
            json.put("HeartBeat", m_dataInfo.HeartBeat);
            json.put("ConnectMode", m_dataInfo.ConnectMode);

            byte[] jsParaByte = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsParaByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for RESULT_OK. The request code is the row position, so for example a value
     * returned for position 3 is parsed with getS32Value into MainPort.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle mBundle = data.getExtras();
            String s = mBundle.getString("IT_PARA");
            // The row text is updated before the field so the list shows the raw returned string.
            m_listStructXmlParam.get(requestCode).setXmlVal(s);
            m_adapterXmlParam.notifyDataSetChanged();
            switch (requestCode) {
                case 0:
                    m_dataInfo.Enable = XmlDevice.getBolValue(s);
                    break;
                case 1:
                    m_dataInfo.AutoAuth = XmlDevice.getBolValue(s);
                    break;
                case 2:
                    m_dataInfo.MainDomain = XmlDevice.getStrValue(s);
                    break;
                case 3:
                    m_dataInfo.MainPort = XmlDevice.getS32Value(s);
                    break;
                case 4:
                    m_dataInfo.SubDomain = XmlDevice.getStrValue(s);
                    break;
                case 5:
                    m_dataInfo.SubPort = XmlDevice.getS32Value(s);
                    break;
                case 6:
                    m_dataInfo.RegId = XmlDevice.getStrValue(s);
                    break;
                case 7:
                    m_dataInfo.RegPwd = XmlDevice.getStrValue(s);
                    break;
                case 8:
                    m_dataInfo.HeartBeat = XmlDevice.getS32Value(s);
                    break;
                case 9:
                    // The selector returns the chosen mode as text, which is parsed to an int
                    // here.
                    m_dataInfo.ConnectMode = XmlDevice.getS32Value(s);
                    break;
            }
        }
    }

    /**
     * Hides the save button while the spinner runs, so a second save cannot be sent while a
     * request is pending; other state values are ignored.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Field names match the JSON keys used by saveSetData and read from the get reply by JsonUtil.
     */
    class PlatformInfo {
        boolean Enable;
        boolean AutoAuth;
        String MainDomain;
        int MainPort;
        String SubDomain;
        int SubPort;
        String RegId;
        String RegPwd;
        int HeartBeat;
        int ConnectMode;
    }
}
