/*
 * Shows and edits a device's email settings as a list of rows. onCreate binds an empty row list to
 * AdapterXmlParam, sets the device id on the NetManage singleton, registers m_handler with it and
 * sends a get request. A successful reply fills m_dataInfo and builds one StructXmlParam row per
 * label, then enables editing. Tapping a text row opens MaEditParaActivity with the row position
 * as request code, and onActivityResult writes the edited value into both the row and m_dataInfo.
 * The save button sends every m_dataInfo field in a set request, and the handler reports the Ack
 * as a toast.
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

public class SettingEmailJsonActivity extends MaBaseActivity {
    private String m_strDevId;
    private Button m_btnSave;
    /**
     * Null until a successful get reply arrives; the save click depends on it being set.
     */
    private DataInfo m_dataInfo;
    /**
     * Row i matches m_arrayLabel[i], m_arrayOption[i] and case i in both the handler and
     * onActivityResult, so the resource arrays must keep the same order as those switches.
     */
    private List<StructXmlParam> m_listStructXmlParam;

    private AdapterXmlParam m_adapterXmlParam;
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    /**
     * Set only after a successful get reply, so row taps before the data has loaded open nothing.
     */
    private boolean m_bIsEdit;

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private TextView tv_title;
    private String tv_title_text;

    private TextView textView;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    // Save is ignored until the device has sent its current settings, because the
                    // set request is built from m_dataInfo's fields.
                    if (m_dataInfo != null) {
                        saveSetData();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_email);
        tv_title_text = tv_title.getText().toString();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back button's label is the caller's title, passed in IT_NEXT_BACK.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast relies on loading_anim being an animation drawable, since the background was
        // set from it on the line above.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        ListView lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);

        // The option names become the editor's titles and the labels are the row captions. The
        // handler loops over the label count and uses the same index into the option array, so
        // EmailJson needs at least as many entries as EmailParaLabel.
        m_arrayOption = getResources().getStringArray(R.array.EmailJson);
        m_arrayLabel = getResources().getStringArray(R.array.EmailParaLabel);
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(SettingEmailJsonActivity.this, m_listStructXmlParam);
        lvSettingSystem.setAdapter(m_adapterXmlParam);
        lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_bIsEdit) {
                    // Only text rows launch the editor. The request code is the row position,
                    // which onActivityResult uses to find both the row and the DataInfo field to
                    // update.
                    if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
                        // 跳转到参数设置
                        Intent intent = new Intent(SettingEmailJsonActivity.this, MaEditParaActivity.class);
                        intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                        // This screen's title is passed on so the editor's back label shows it,
                        // just as this screen reads its own back label from IT_NEXT_BACK.
                        intent.putExtra("IT_NEXT_BACK", tv_title_text);
                        intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                        startActivityForResult(intent, position);
                    }
                }
            }
        });

        // The device id is set on the shared NetManage before the handler is registered and the
        // first request goes out.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }

    @Override
    protected void onResume() {
        // Registered again on every resume, including the return from the editor, so device
        // replies reach this screen's handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqGetData() {
        // Hides the save button until a reply is handled, so a second request can't be started in
        // the meantime.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_GET_EMAIL);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_CMD_GET_EMAIL");
            byte[] byCmd = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(byCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_SET_EMAIL);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_CMD_SET_EMAIL");
            // The key names are the same as DataInfo's field names, so the set request has the
            // same shape as the object the get reply was parsed into.
            json.put("Enable", m_dataInfo.Enable);
            json.put("Domain", m_dataInfo.Domain);
            json.put("Port", m_dataInfo.Port);
            json.put("SenderAccount", m_dataInfo.SenderAccount);
            json.put("SenderPwd", m_dataInfo.SenderPwd);
            json.put("RecvicerAccount", m_dataInfo.RecvicerAccount);
            byte[] byCmd = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(byCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles replies to both the get and the set request; every branch returns false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:// 来自设备的数据
                case MsgDefined.CMD_DEVICE_BIN_NEW:// 来自设备的数据
                    // the payload carries the sender password, so only the message type is logged
                    LogUtil.d("CMD_JSON what=" + msg.what);
                    // Dismissed before parsing, so the save button comes back even when the reply
                    // fails to parse or carries an error Ack.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int s32Cmd = json.getInt("Cmd");
                        int s32Ack = json.getInt("Ack");

                        switch (s32Cmd) {
                            case MsgDefined.JSON_CMD_GET_EMAIL:
                                if (s32Ack == 0) {
                                    // Replaces any earlier settings. The rows are cleared and
                                    // rebuilt below, so a repeated get reply doesn't duplicate
                                    // rows.
                                    m_dataInfo = JsonUtil.stringToClass((String) msg.obj, DataInfo.class);

                                    m_listStructXmlParam.clear();

                                    for (int i = 0; i < m_arrayLabel.length; i++) {
                                        String strValue = "";
                                        // Any label index past 5 matches no case and gets an empty
                                        // value.
                                        switch (i) {
                                            case 0:// 打开
                                                strValue = XmlDevice.setBolValue(m_dataInfo.Enable);
                                                break;
                                            case 1:// 域名
                                                strValue = XmlDevice.setStrValue(m_dataInfo.Domain, 32);
                                                break;
                                            case 2:// 端口
                                                // The bounds 0 and 65535 are the range of a 16-bit
                                                // port number.
                                                strValue = XmlDevice.setS32Value(m_dataInfo.Port, 0, 65535);
                                                break;
                                            case 3:// 发送者ID
                                                strValue = XmlDevice.setStrValue(m_dataInfo.SenderAccount, 64);
                                                break;
                                            case 4:// 密码
                                                strValue = XmlDevice.setStrValue(m_dataInfo.SenderPwd, 64);
                                                break;
                                            case 5:// 接收者ID
                                                strValue = XmlDevice.setStrValue(m_dataInfo.RecvicerAccount, 64);
                                                break;
                                        }

                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        structXmlParam.setXmlVal(strValue);
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        structXmlParam.setLabel(m_arrayLabel[i]);
                                        m_listStructXmlParam.add(structXmlParam);
                                    }

                                    m_adapterXmlParam.notifyDataSetChanged();
                                    // Editing opens only after the rows have been redrawn with the
                                    // device's values.
                                    m_bIsEdit = true;
                                } else {
                                    // On a non-zero Ack the rows and m_dataInfo keep their
                                    // previous contents and the device's result text is shown.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_SET_EMAIL:
                                if (s32Ack == 0) {
                                    // Only a toast is shown here, because m_dataInfo already holds
                                    // the values that were sent.
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    return false;
            }

            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled editor leaves both the row and m_dataInfo unchanged. Changes stay local
        // until save is tapped.
        if (resultCode == RESULT_OK) {
            String strVal = data.getExtras().getString("IT_PARA");
            // The row keeps the encoded string, and the switch decodes that same string into the
            // field for this index; for example, request code 2 sets Port from getS32Value.
            m_listStructXmlParam.get(requestCode).setXmlVal(strVal);
            m_adapterXmlParam.notifyDataSetChanged();

            switch (requestCode) {
                case 0:// 打开
                    m_dataInfo.Enable = XmlDevice.getBolValue(strVal);
                    break;
                case 1:// 域名
                    m_dataInfo.Domain = XmlDevice.getStrValue(strVal);
                    break;
                case 2:// 端口
                    m_dataInfo.Port = XmlDevice.getS32Value(strVal);
                    break;
                case 3:// 发送者ID
                    m_dataInfo.SenderAccount = XmlDevice.getStrValue(strVal);
                    break;
                case 4:// 密码
                    m_dataInfo.SenderPwd = XmlDevice.getStrValue(strVal);
                    break;
                case 5:// 接收者ID
                    m_dataInfo.RecvicerAccount = XmlDevice.getStrValue(strVal);
                    break;
            }
        }
    }

    /**
     * Any other state value leaves the views unchanged.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:// 正在加载
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:// 完成加载
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Filled from the get reply by JsonUtil. saveSetData writes these same field names back as its
     * keys.
     */
    class DataInfo {
        boolean Enable;
        String Domain;
        int Port;
        String SenderAccount;
        String SenderPwd;
        String RecvicerAccount;
    }
}
