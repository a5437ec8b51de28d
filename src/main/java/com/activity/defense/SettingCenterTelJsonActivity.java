/*
 * Reads the alarm center telephone settings from one device over JSON, shows them as list rows,
 * lets the user edit rows in MaEditParaActivity and sends the whole set back on save. onCreate
 * builds the list and calls reqGetData. Replies arrive in m_handler, which on a successful fetch
 * fills m_dataInfo and the rows and turns on editing. Edited values come back through
 * onActivityResult, which updates both the row and the matching m_dataInfo field by row index, so
 * saveSetData sends the latest edits. changeState brackets each request and hides the save button
 * while a reply is pending.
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
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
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

public class SettingCenterTelJsonActivity extends MaBaseActivity {
    
    /**
     * Per-row option names, passed to the editor as its title; they are indexed in step with
     * m_arrayLabel, so this array must be at least as long.
     */
    private String[] m_arrayOption;
    /**
     * Per-row labels; the length of this array sets how many rows are built, and rows 0 to 4 map
     * to MainTel, SubTel, Code, DialCount and CheckTime in that order.
     */
    private String[] m_arrayLabel;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private Button m_btnSave;
    private String m_strDevId;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    private TextView tv_title;
    private String tv_title_text;
    private TextView textView;
    /**
     * Save is the only handled button, and it does nothing until a fetch reply has been parsed
     * into m_dataInfo, so a form that was never loaded is not sent.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_right:
                if (m_dataInfo != null) {
                    saveSetData();
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Holds the values last fetched from the device plus any local edits; it stays null until the
     * first successful fetch reply.
     */
    private DataInfo m_dataInfo;
    /**
     * Set only after a successful fetch, so rows cannot be edited while m_dataInfo is still null.
     */
    private boolean m_bIsEdit;

    /**
     * Field names match the JSON keys that saveSetData writes and that the fetch reply is parsed
     * from.
     */
    class DataInfo {
        String MainTel;
        String SubTel;
        String Code;
        int DialCount;
        int CheckTime;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.center_tel_platform);
        // The title text is kept so that the editor screen can show it as its back label.
        tv_title_text = tv_title.getText().toString();
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // Device id placed in every request and handed to NetManage before the first request is
        // sent.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.CenterTel);
        m_arrayLabel = getResources().getStringArray(R.array.CenterTelParaLabel);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterParent, View view, int s32Position, long s64Id) {
                // Only text rows open the editor, and only after a fetch has succeeded; any other
                // tap shows a not-supported tip. The row position is passed as the request code,
                // which onActivityResult uses to find both the row and the field.
                if (m_bIsEdit && m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(SettingCenterTelJsonActivity.this, MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(intent, s32Position);
                } else {
                    ToastUtil.showTips(getString(R.string.ack_error_support));
                }

            }
        });
        // The device id and handler are set before reqGetData sends the first request, so that its
        // reply can reach m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }
    
    @Override
    protected void onResume() {
        // Registers again when the screen returns to the front, for example after the editor
        // closes, so that replies keep coming to this handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqGetData() {
        // The spinner stays up until m_handler receives the next JSON message of either handled
        // type.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_TEL_ALARM_CENTER);
            jsonObject.put("Id", m_strDevId);
            // User is always sent as 0, and Def carries the command name as text beside the
            // numeric Cmd.
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_GET_TEL_ALARM_CENTER");
            byte[] buffer = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void saveSetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_SET_TEL_ALARM_CENTER);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SET_TEL_ALARM_CENTER");
            // All five fields are sent together, so values the user did not touch are written back
            // exactly as last fetched.
            jsonObject.put("MainTel", m_dataInfo.MainTel);
            jsonObject.put("SubTel", m_dataInfo.SubTel);
            jsonObject.put("Code", m_dataInfo.Code);
            jsonObject.put("DialCount", m_dataInfo.DialCount);
            jsonObject.put("CheckTime", m_dataInfo.CheckTime);
            byte[] buffer = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // Both message types are read as a JSON string in msg.obj. Any parse or cast failure
            // is caught below and only logged, after the spinner has already been dismissed.
            case MsgDefined.CMD_ANDROID_HOST_JSON:
            case MsgDefined.CMD_DEVICE_BIN_NEW:
                LogUtil.d("CMD_JSON=" + msg.obj);
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    String msgString = (String) msg.obj;
                    // Only replies whose text contains Ack are dispatched by Cmd; other JSON
                    // messages fall through to the default-row branch.
                    if (msgString.contains("Ack")) {
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                        case 0X1B89: //拉取报警中心电话
                            if (s32Ack == 0) {
                                // A successful fetch replaces m_dataInfo and rebuilds the rows
                                // from scratch.
                                m_dataInfo = JsonUtil.stringToClass (((String) msg.obj), DataInfo.class);
                                m_listStructXmlParam.clear();
                                for (int s32I = 0; s32I < m_arrayLabel.length; s32I++) {
                                    String str = "";
                                    // Text fields are passed with a maximum length (32 for the
                                    // phone numbers, 4 for Code). Numbers are passed with a range:
                                    // DialCount is bounded 0 to 99 and CheckTime 0 to 999. Any
                                    // index past 4 keeps an empty value.
                                    switch (s32I) {
                                    case 0:
                                        str = XmlDevice.setStrValue(m_dataInfo.MainTel, 32);
                                        break;
                                    case 1:
                                        str = XmlDevice.setStrValue(m_dataInfo.SubTel, 32);
                                        break;
                                    case 2:
                                        str = XmlDevice.setStrValue(m_dataInfo.Code, 4);
                                        break;
                                    case 3:
                                        str = XmlDevice.setS32Value(m_dataInfo.DialCount, 0, 99);
                                        break;
                                    case 4:
                                        str = XmlDevice.setS32Value(m_dataInfo.CheckTime, 0, 999);
                                        break;
                                    }
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(str);
                                    structXmlParam.setOptionName(m_arrayOption[s32I]);
                                    structXmlParam.setLabel(m_arrayLabel[s32I]);
                                    m_listStructXmlParam.add(structXmlParam);
                                }
                                m_adapterXmlParam.notifyDataSetChanged();
                                // Editing is enabled only here, so edits always have a parsed
                                // m_dataInfo to write into.
                                m_bIsEdit = true;
                            } else {
                                // A non-zero Ack is turned into a result message for the user; the
                                // rows and the editing state are left as they were.
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            }
                            break;
                        case 0X1B8A: //推送报警中心电话
                            if (s32Ack == 0) {
                                // For the save reply only a tip is shown; local values are not
                                // fetched again.
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            }
                            break;
                        }
                    } else {
                        // Without an Ack, the rows are filled with blank text and zero numbers,
                        // using the same lengths and ranges, and m_bIsEdit is left unchanged.
                        for (int s32I = 0; s32I < m_arrayLabel.length; s32I++) {
                            String str = "";
                            switch (s32I) {
                            case 0:
                                str = XmlDevice.setStrValue("", 32);
                                break;
                            case 1:
                                str = XmlDevice.setStrValue(" ", 32);
                                break;
                            case 2:
                                str = XmlDevice.setStrValue("", 4);
                                break;
                            case 3:
                                str = XmlDevice.setS32Value(0, 0, 99);
                                break;
                            case 4:
                                str = XmlDevice.setS32Value(0, 0, 999);
                                break;
                            }
                            StructXmlParam structXmlParam = new StructXmlParam();
                            structXmlParam.setXmlVal(str);
                            structXmlParam.setOptionName(m_arrayOption[s32I]);
                            structXmlParam.setLabel(m_arrayLabel[s32I]);
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            
            return false;
        }
    });
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is the list position from onItemClick, so it selects both the row and, in
        // the switch below, the DataInfo field, in the same 0 to 4 order used when the rows were
        // built.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String s = bundle.getString("IT_PARA");
            // The row keeps the editor's encoded string for display, while m_dataInfo receives the
            // decoded plain value; for example, an edit to row 3 is parsed back into the int
            // DialCount.
            m_listStructXmlParam.get(requestCode).setXmlVal(s);
            m_adapterXmlParam.notifyDataSetChanged();
            switch (requestCode) {
            case 0:
                m_dataInfo.MainTel = XmlDevice.getStrValue(s);
                break;
            case 1:
                m_dataInfo.SubTel = XmlDevice.getStrValue(s);
                break;
            case 2:
                m_dataInfo.Code = XmlDevice.getStrValue(s);
                break;
            case 3:
                m_dataInfo.DialCount = XmlDevice.getS32Value(s);
                break;
            case 4:
                m_dataInfo.CheckTime = XmlDevice.getS32Value(s);
                break;

            }
        }
    };
    
    /**
     * Hiding the save button while loading keeps a second save from being sent before the reply
     * arrives; any other type value does nothing.
     */
    private void changeState(int s32Type) {
        switch (s32Type) {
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
}
