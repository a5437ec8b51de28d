/*
 * Shows a device's alarm parameters in a list, lets the user edit them, and sends them back to the
 * device as JSON. onCreate builds the list and adapter, registers m_handler with the NetManage
 * singleton and calls reqGetData. A successful reply fills m_alarmParaInfo and rebuilds the rows.
 * Numeric rows 0–4 are edited in sub-screens and come back through onActivityResult; switch rows
 * 5–11 come back through the adapter callback. Both paths update the row and the matching
 * AlarmParaInfo field, and Save sends the whole object with saveSetData.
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

import com.activity.panel.SettingSimpleListActivity;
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

/**
 * Device Function of Setting System.
 */
public class SettingSysJsonActivity extends MaBaseActivity {
    private TextView textView;
    private Button m_btnSave;
    private String tv_title_text;
    private TextView tv_title;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * Row models shared with the adapter. A row's index is its position in m_arrayLabel and
     * m_arrayOption and the request code for its sub-screen, so this order decides which
     * AlarmParaInfo field a row edits.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private String m_strDevId;//Device ID
    /**
     * Becomes true only after a successful GET reply; until then every row tap is ignored.
     */
    private boolean m_bIsEdit;
    /**
     * Supplies each row's option name, which is also the sub-screen title. The build loop runs to
     * m_arrayLabel.length, so this array must be at least that long.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    /**
     * Null until the first successful GET reply. The callback and onActivityResult rely on it
     * being set; the list stays empty until then, so no row can reach them sooner.
     */
    private AlarmParaInfo m_alarmParaInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back-button text is whatever label the calling screen passed in IT_NEXT_BACK.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_system);
        // Kept so each sub-screen opened from a row can show this title as its back label.
        tv_title_text = tv_title.getText().toString();
        // Register handler for responses from the device.
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so only the background animation shows; changeState starts and
        // stops it.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        // The Save button's visibility is switched by changeState, so it cannot be pressed while a
        // request is pending.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        // Sent as "Id" in both the get and set requests and passed to NetManage before the first
        // request.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_arrayOption = getResources().getStringArray(R.array.AlarmParaOption);
        m_arrayLabel = getResources().getStringArray(R.array.AlarmParaLabel);

        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        // Set item value.
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        // The adapter holds this same list instance, so clear/add followed by notifyDataSetChanged
        // is enough to refresh the view.
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setIsNumberPage(true);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(!m_bIsEdit)
                    return;

                // Text rows open MaEditParaActivity with the current value; selector rows open
                // SettingSimpleListActivity with the choice names and current position. Rows of
                // any other type do nothing on tap.
                if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.setClass(SettingSysJsonActivity.this, MaEditParaActivity.class);
                    // The row position is the request code, which is how onActivityResult knows
                    // which row and field to update.
                    startActivityForResult(intent, position);
                } else if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(position).getSelPosition());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.setClass(SettingSysJsonActivity.this, SettingSimpleListActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });

        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int callbackType, int position, String value) {
                switch (callbackType) {
                    case AdapterXmlParam.CMD_SLBUTTON:
                        // The row always takes the new value so the list redraws it correctly,
                        // whatever the position.
                        m_listStructXmlParam.get(position).setXmlVal(value);
                        // Rows 0–4 hold numbers; their AlarmParaInfo fields change only through
                        // onActivityResult.
                        if (position <5)
                            break;
                        // Position-to-field mapping must match the cases 5–11 in the GET reply
                        // loop. For example, toggling row 6 writes Tone.
                        switch (position) {
                            case 5:
                                m_alarmParaInfo.Report = XmlDevice.getBolValue(value);
                                break;
                            case 6:
                                m_alarmParaInfo.Tone = XmlDevice.getBolValue(value);
                                break;
                            case 7:
                                m_alarmParaInfo.ForceArm = XmlDevice.getBolValue(value);
                                break;
                            case 8:
                                m_alarmParaInfo.AlarmLimit = XmlDevice.getBolValue(value);
                                break;
                            case 9:
                                m_alarmParaInfo.EmergencyTip = XmlDevice.getBolValue(value);
                                break;
                            case 10:
                                m_alarmParaInfo.DoorDetect = XmlDevice.getBolValue(value);
                                break;
                            case 11:
                                m_alarmParaInfo.TamperCheck = XmlDevice.getBolValue(value);
                                break;
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // Called before reqGetData; the request also carries the id in its own "Id" field.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Request the alarm parameters from the device.
        reqGetData();
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, including the return from an edit sub-screen, so
        // replies keep reaching m_handler after another screen was on top.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    // On click listener method.
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_right:
                    // Save does nothing before the first successful GET reply, since there is no
                    // parameter set yet.
                    if(m_alarmParaInfo != null) {
                        saveSetData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Callback handler for return information from server.
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Both message types carry a JSON string in msg.obj and are handled the same way.
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    int cmd;
                    int ack;
                    // The spinner is dismissed before parsing, so Save reappears even if the reply
                    // cannot be parsed.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    try {
                        JSONObject jvalue = new JSONObject((String) msg.obj);
                        // A reply missing "Cmd" or "Ack" throws; the catch below only logs it, and
                        // the list stays as it was.
                        cmd = jvalue.getInt("Cmd");
                        ack = jvalue.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_CMD_GET_ALARM_PARA:// get alarm parameters
                                if (ack == 0) {
                                    // The whole reply is turned into AlarmParaInfo by matching
                                    // JSON keys to its field names.
                                    m_alarmParaInfo = JsonUtil.stringToClass((String) msg.obj, AlarmParaInfo.class);

                                    // Cleared first so a repeated GET reply rebuilds the rows
                                    // instead of appending duplicates.
                                    m_listStructXmlParam.clear();
                                    for (int i = 0; i < m_arrayLabel.length; i++) {
                                        String value = "";
                                        switch (i) {
                                            case 0:
                                                // Each of the five numeric fields is turned into the
                                                // row's string form with the same bounds, 0 and
                                                // 25535, passed to XmlDevice.setS32Value.
                                                value = XmlDevice.setS32Value(m_alarmParaInfo.InDelay, 0, 25535);
                                                break;
                                            case 1:
                                                value = XmlDevice.setS32Value(m_alarmParaInfo.OutDelay, 0, 25535);
                                                break;
                                            case 2:
                                                value = XmlDevice.setS32Value(m_alarmParaInfo.BellDelay, 0, 25535);
                                                break;
                                            case 3:
                                                value = XmlDevice.setS32Value(m_alarmParaInfo.DetectorLost, 0, 25535);
                                                break;
                                            case 4:
                                                value = XmlDevice.setS32Value(m_alarmParaInfo.AcLoss, 0, 25535);
                                                break;
                                            case 5:
                                                // Boolean fields 5–11 are turned into the row's
                                                // string form; the adapter callback turns that form
                                                // back with getBolValue.
                                                value = XmlDevice.setBolValue(m_alarmParaInfo.Report);
                                                break;
                                            case 6:
                                                value = XmlDevice.setBolValue(m_alarmParaInfo.Tone);
                                                break;
                                            case 7:
                                                value = XmlDevice.setBolValue(m_alarmParaInfo.ForceArm);
                                                break;
                                            case 8:
                                                value = XmlDevice.setBolValue(m_alarmParaInfo.AlarmLimit);
                                                break;
                                            case 9:
                                                value = XmlDevice.setBolValue(m_alarmParaInfo.EmergencyTip);
                                                break;
                                            case 10:
                                                value = XmlDevice.setBolValue(m_alarmParaInfo.DoorDetect);
                                                break;
                                            case 11:
                                                value = XmlDevice.setBolValue(m_alarmParaInfo.TamperCheck);
                                                break;
                                        }

                                        StructXmlParam xp = new StructXmlParam();
                                        xp.setXmlVal(value);
                                        // The same index i picks the option name and label,
                                        // keeping each row aligned with its field.
                                        xp.setOptionName(m_arrayOption[i]);
                                        xp.setLabel(m_arrayLabel[i]);
                                        m_listStructXmlParam.add(xp);
                                    }
                                    m_adapterXmlParam.notifyDataSetChanged();
                                    // Row taps are allowed from here on.
                                    m_bIsEdit = true;

                                } else {
                                    // A nonzero ack only shows the device's result text; the
                                    // existing rows and values are kept.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_SET_ALARM_PARA:// set alarm parameters
                                if (ack == 0) {
                                    // A successful set only shows a toast; local values already
                                    // match what was sent.
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns false whether or not the reply was handled.
                    return false;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * The Save button is hidden while the request is pending. An exception while building the JSON
     * leaves the spinner running, because only a reply calls changeState(ConstantDefined.LOADING_ANIM_DISMISS).
     */
    private void reqGetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jStruct = new JSONObject();
            jStruct.put("Cmd", MsgDefined.JSON_CMD_GET_ALARM_PARA);
            jStruct.put("Id", m_strDevId);
            jStruct.put("User", 0);
            jStruct.put("Def", "JSON_CMD_GET_ALARM_PARA");
            // String.getBytes() uses the platform default charset.
            byte[] jbyte = jStruct.toString().getBytes();
            // Send the request to the device
            NetManage.getSingleton().reqDeviceJson(jbyte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field names must match the JSON keys: JsonUtil reads them on GET and saveSetData writes the
     * same names on SET, so renaming a field breaks both directions.
     */
    class AlarmParaInfo {
        int InDelay;
        int OutDelay;
        int BellDelay;
        int DetectorLost;
        int AcLoss;
        boolean Report;
        boolean Tone;
        boolean ForceArm;
        boolean AlarmLimit;
        boolean EmergencyTip;
        boolean DoorDetect;
        boolean TamperCheck;
    }

    /**
     * Sends every field, not only the edited ones, so the device gets the full parameter set at
     * once. The spinner hides Save until a reply arrives and changeState(ConstantDefined.LOADING_ANIM_DISMISS) runs.
     */
    private void saveSetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jStruct = new JSONObject();
            jStruct.put("Cmd", MsgDefined.JSON_CMD_SET_ALARM_PARA);
            jStruct.put("Id", m_strDevId);
            jStruct.put("User", 0);
            jStruct.put("Def", "JSON_CMD_SET_ALARM_PARA");
            // Each key repeats its field name, matching what the GET reply provides.
            jStruct.put("InDelay", m_alarmParaInfo.InDelay);
            jStruct.put("OutDelay", m_alarmParaInfo.OutDelay);
            jStruct.put("BellDelay", m_alarmParaInfo.BellDelay);
            jStruct.put("DetectorLost", m_alarmParaInfo.DetectorLost);
            jStruct.put("AcLoss", m_alarmParaInfo.AcLoss);
            jStruct.put("Report", m_alarmParaInfo.Report);
            jStruct.put("Tone", m_alarmParaInfo.Tone);
            jStruct.put("ForceArm", m_alarmParaInfo.ForceArm);
            jStruct.put("AlarmLimit", m_alarmParaInfo.AlarmLimit);
            jStruct.put("EmergencyTip", m_alarmParaInfo.EmergencyTip);
            jStruct.put("DoorDetect", m_alarmParaInfo.DoorDetect);
            jStruct.put("TamperCheck", m_alarmParaInfo.TamperCheck);
            byte[] jbyte = jStruct.toString().getBytes();
            // Send the parameters in JSON format to the device.
            NetManage.getSingleton().reqDeviceJson(jbyte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sub-screen leaves the row and the stored value unchanged.
        if (resultCode != RESULT_OK) {// Only apply a successfully returned value
            return;
        } else {
            // With RESULT_OK the result Intent is expected to carry an IT_PARA string.
            Bundle bMap = data.getExtras();
            String strPara = bMap.getString("IT_PARA");
            // requestCode is the row position given to startActivityForResult, so it indexes the
            // list directly.
            m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
            m_adapterXmlParam.notifyDataSetChanged();
            // Only positions 0–4 are copied into numeric fields. A result for any other position
            // changes just the row's value; rows 5–11 reach AlarmParaInfo through the adapter
            // callback.
            switch (requestCode) {
                case 0:
                    // For example, a result for row 0 is parsed back to an int with getS32Value
                    // and stored as InDelay, ready for the next Save.
                    m_alarmParaInfo.InDelay = XmlDevice.getS32Value(strPara);
                    break;
                case 1:
                    m_alarmParaInfo.OutDelay = XmlDevice.getS32Value(strPara);
                    break;
                case 2:
                    m_alarmParaInfo.BellDelay = XmlDevice.getS32Value(strPara);
                    break;
                case 3:
                    m_alarmParaInfo.DetectorLost = XmlDevice.getS32Value(strPara);
                    break;
                case 4:
                    m_alarmParaInfo.AcLoss = XmlDevice.getS32Value(strPara);
                    break;
            }
        }
    }

    /**
     * SHOW hides Save and runs the spinner; DISMISS does the reverse. Only a reply in m_handler
     * calls DISMISS, and any other value does nothing.
     */
    private void changeState(int iStatus) {
        switch (iStatus) {
            case ConstantDefined.LOADING_ANIM_SHOW:// loading
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:// Complete
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
