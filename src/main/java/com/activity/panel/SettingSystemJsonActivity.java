/*
 * Loads one device's alarm-function settings as JSON, shows them as a list of typed rows, and
 * sends the edited values back. reqGetData sends the get command through NetManage. m_handler
 * turns a successful reply into one row per option, drops each row whose FuncHas character is '0',
 * and copies each row's value into m_mapLabel by position. Switch changes, text edits and
 * bell-mode picks update m_mapLabel at the same position. saveSetData converts each stored string
 * to a JSON value, keys it by the matching m_arrayDisplayLabel entry and appends FuncHas.
 */
package com.activity.panel;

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

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 报警功能
 */
public class SettingSystemJsonActivity extends MaBaseActivity {

    /**
     * Filled from the get reply by JsonUtil.stringToClass and then read field by field in
     * m_handler to build rows: index 0 is InDelay, and so on through 18, QuickArm; any later index
     * is ComTest.
     */
    class SettingSystem {
        int InDelay;// 延时布防
        int OutDelay;// 延时报警
        int InDelay2; // 第二布防延时
        int OutDelay2;// 第二撤防延时
        int BellDelay; // 警号延时
        int DetectorLost;// 探测器丢失
        int AcLoss;// 交流电断电
        int BellMode;//警号模式
        boolean Report;//向中心报警
        boolean Tone;//喇叭声
        boolean ForceArm;//强制布防
        boolean AlarmLimit;//报警限制
        boolean EmergencyTip;//紧急按钮提示
        boolean DoorDetect;//进出门检测
        boolean TamperCheck;//防拆检测
        boolean BatteryLowReport;//电池低电量报警
        boolean SysTamperCheck;//主机防拆检测
        boolean LineCheck;//线路检测
        boolean QuickArm;//快速布防
        int ComTest;//巡检试时间
        /**
         * Read one character at a time in m_handler, where a '0' at position i removes option row
         * i; the same string is sent back on save.
         */
        String FuncHas; //支持功能
    }

    private AdapterXmlParam m_adapterSetting;
    private List<StructXmlParam> m_list;

    private String[] m_arrayOption;
    /**
     * Editable copy of GetSystemSettingNewLabel that holds the JSON key of each row. Entries are
     * removed along with their rows, so entry i stays the key of row i.
     */
    private ArrayList m_arrayDisplayLabel;
    /**
     * Current value string of each row, keyed by the row's position after the FuncHas removals;
     * saveSetData reads keys 0 to m_list.size() - 1.
     */
    private HashMap<Integer, String> m_mapLabel;

    // 用于判断控制错误项
    private String m_FuncHas;

    /**
     * Number of rows already removed during the FuncHas pass. It is subtracted from each character
     * index because every removal shifts the later rows down by one.
     */
    private int m_delCount = 0;

    private ListView m_lvList;

    private Button m_btnSave;

    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;

    private String m_strDevId;

    private long m_s64DevType;

    /**
     * Bell mode choices handed to the list picker for the selector row.
     */
    private String[] m_BellMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.setting_fault_display);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        NetManage.getSingleton().setDeviceId(m_strDevId);
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_arrayOption = getResources().getStringArray(R.array.GetSysNewOption);
        m_BellMode = getResources().getStringArray(R.array.WarningSignalType);

        // Copied into an ArrayList because entries are removed later, and a plain array cannot
        // shrink.
        String[] arrays = getResources().getStringArray(R.array.GetSystemSettingNewLabel);
        m_arrayDisplayLabel = new ArrayList();
        for (int i = 0; i < arrays.length; i++) {
            m_arrayDisplayLabel.add(arrays[i]);
        }
        m_list = new ArrayList<StructXmlParam>();
        m_mapLabel = new HashMap<Integer, String>();

        m_lvList = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_list);
        m_lvList.setAdapter(m_adapterSetting);
        m_adapterSetting.setCallBackListener(new CallBackListener() {
            // 子项值改变时保存
            @Override
            public void onVideoCallBack(int nWhat, int position, String bEnable) {
                switch (nWhat) {
                case AdapterXmlParam.CMD_SLBUTTON:
                    // A null value from the adapter is ignored and the row keeps its previous
                    // value.
                    if (bEnable != null) {
                        m_mapLabel.put(position, bEnable);
                    }
                    break;
                }
            }
        });
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Text rows open the text editor and selector rows open the list picker; in both
                // cases the row position is the request code read back in onActivityResult.
                if (m_list.get(position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(SettingSystemJsonActivity.this,
                            SettingEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_list.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_list.get(position).getXmlVal());
                    SettingSystemJsonActivity.this.startActivityForResult(intent, position);

                } else if (m_list.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {  // 列表选择框
                    Intent intent = new Intent(SettingSystemJsonActivity.this,
                            SettingSimpleListActivity.class);
                    intent.putExtra("IT_TITLE", m_list.get(position).getOptionName());
                    intent.putExtra("STRING_LIST", m_BellMode);
                    // The row's current choice index goes to the picker as SEL_ITEM_POS.
                    intent.putExtra("SEL_ITEM_POS", m_list.get(position).getSelPosition());
                    SettingSystemJsonActivity.this.startActivityForResult(intent, position);
                }
            }
        });
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存
                saveSetData();
            }
        });
        m_btnSave.setText(R.string.all_save);

        // First load; m_handler builds the rows when the reply arrives.
        reqGetData();
    }

    // 注册消息监听
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the row position; the edited value is stored for that row.
        if (resultCode == RESULT_OK) {
            String strPara = data.getStringExtra("IT_PARA");
            m_list.get(requestCode).setXmlVal(strPara);
            m_mapLabel.put(requestCode, strPara);
            m_adapterSetting.notifyDataSetChanged();
        }
    }

    private void reqGetData() {
        // The loading state hides the save button until m_handler ends it on a reply.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_CMD_GET_ALARM_FUNC);
            jObj.put("Id", m_strDevId);
            jObj.put("User", MaApplication.getAccount());
            jObj.put("Def", "JSON_CMD_GET_ALARM_FUNC");

            // Encoded with the platform default charset, which is UTF-8 on Android.
            byte[] tx = jObj.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(tx);
        } catch (Exception ex) {
            // A failure while building the JSON is only printed: nothing is sent, and the loading
            // state stays shown.
            ex.printStackTrace();
        }
    }

    private void saveSetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_CMD_SET_ALARM_FUNC);
            jObj.put("Id", m_strDevId);
            jObj.put("User", MaApplication.getAccount());
            jObj.put("Def", "JSON_CMD_SET_ALARM_FUNC");

            // 按值类型写入各项参数
            for (int i = 0; i < m_list.size(); i++) {
                // Each value string carries its type. BOL becomes a boolean and S32 becomes an
                // int. Anything else is sent as the text after its '|'. Keys come from
                // m_arrayDisplayLabel at the same index.
                if (m_mapLabel.get(i).contains("BOL")) {
                    // Keys come from m_arrayDisplayLabel, and only rows that survived the FuncHas
                    // pass are written.
                    jObj.put(m_arrayDisplayLabel.get(i).toString(), XmlDevice.getBolValue(m_mapLabel.get(i)));
                } else if(m_mapLabel.get(i).contains("S32")) {
                    jObj.put(m_arrayDisplayLabel.get(i).toString(), XmlDevice.getS32Value(m_mapLabel.get(i)));
                } else {
                    // A value with no '|' has no index 1; the exception ends the whole save in the
                    // catch below.
                    jObj.put(m_arrayDisplayLabel.get(i).toString(),  m_mapLabel.get(i).split("\\|")[1]);
                }
            }
            // FuncHas from the get reply goes back unchanged. If it is still null, JSONObject.put
            // removes the key instead of storing it.
            jObj.put("FuncHas", m_FuncHas);

            byte[] tx = jObj.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(tx);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void changeState(int s32State) {
        switch (s32State) {
        case ConstantDefined.LOADING_ANIM_SHOW:  //加载
            m_btnSave.setVisibility(View.INVISIBLE);
            m_loadingView.setVisibility(View.VISIBLE);
            m_loadAnim.start();

            break;
        case ConstantDefined.LOADING_ANIM_DISMISS:  //停止
            m_loadAnim.stop();
            m_loadingView.setVisibility(View.INVISIBLE);
            m_btnSave.setVisibility(View.VISIBLE);

            break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean bResult = false;
            // Messages of any other type return false untouched, without ending the loading state.
            if (msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW) {
                return bResult;
            }

            LogUtil.d("CMD_JSON = " + msg.obj);
            // Loading ends before parsing, so the save button comes back even when the reply is
            // malformed.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            try {
                // msg.obj is the reply text. Cmd and Ack are both required, and a missing one
                // throws into the catch below.
                JSONObject jObj = new JSONObject((String)msg.obj);
                int cmd = jObj.getInt("Cmd");
                int ack = jObj.getInt("Ack");
                switch (cmd) {
                case MsgDefined.JSON_CMD_GET_ALARM_FUNC:  //解析报警功能参数
                    if (ack == 0) {
                        SettingSystem data = JsonUtil.stringToClass((String)msg.obj, SettingSystem.class);
                        // One row per option name, and the index picks which reply field is
                        // encoded. For example, i = 7 stores BellMode through setTypValue, i = 8
                        // to 18 store booleans through setBolValue, and any index of 19 or more
                        // stores ComTest.
                        for (int i = 0; i < m_arrayOption.length; i++) {
                            StructXmlParam structParam = new StructXmlParam();
                            structParam.setOptionName(m_arrayOption[i]);
                            if (i == 0) {
                                structParam.setXmlVal(XmlDevice.setS32Value(data.InDelay));

                            } else if (i == 1) {
                                structParam.setXmlVal(XmlDevice.setS32Value(data.OutDelay));

                            } else if (i == 2) {
                                structParam.setXmlVal(XmlDevice.setS32Value(data.InDelay2));

                            } else if (i == 3) {
                                structParam.setXmlVal(XmlDevice.setS32Value(data.OutDelay2));

                            } else if (i == 4) {
                                structParam.setXmlVal(XmlDevice.setS32Value(data.BellDelay));

                            } else if (i == 5) {
                                structParam.setXmlVal(XmlDevice.setS32Value(data.DetectorLost));

                            } else if(i == 6) {
                                structParam.setXmlVal(XmlDevice.setS32Value(data.AcLoss));

                            } else if (i == 7) {
                                structParam.setXmlVal(XmlDevice.setTypValue(data.BellMode));

                            } else if (i == 8) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.Report));

                            } else if (i == 9) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.Tone));

                            } else if (i == 10) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.ForceArm));

                            } else if (i == 11) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.AlarmLimit));

                            } else if (i == 12) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.EmergencyTip));

                            } else if (i == 13) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.DoorDetect));

                            } else if (i == 14) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.TamperCheck));

                            } else if (i == 15) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.BatteryLowReport));

                            } else if (i == 16) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.SysTamperCheck));

                            } else if (i == 17) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.LineCheck));

                            } else if (i == 18) {
                                structParam.setXmlVal(XmlDevice.setBolValue(data.QuickArm));

                            } else {
                                // 巡检测试
                                structParam.setXmlVal(XmlDevice.setS32Value(data.ComTest));

                            }
                            m_list.add(structParam);
                        }
                        // 删除错误控制项
                        m_FuncHas = data.FuncHas;
                        // FuncHas must be present; a null value throws here and the catch skips
                        // the removal, the mapping and the list refresh.
                        char[] ch = m_FuncHas.toCharArray();
                        for (int i = 0; i < ch.length; i++) {
                            if (String.valueOf(ch[i]).equals("0")) {
                                // Example with FuncHas "0110": i = 0 removes row 0 and m_delCount
                                // becomes 1; i = 3 removes row 3 - 1 = 2, which held original row
                                // 3. The rows and the labels shrink together.
                                m_list.remove(i - m_delCount);
                                m_arrayDisplayLabel.remove(i - m_delCount);
                                m_delCount++;
                            }
                        }
                        // put to map
                        for (int i = 0; i < m_list.size(); i++) {
                            // Positions are taken after the removals, so key i matches m_list and
                            // m_arrayDisplayLabel at i.
                            m_mapLabel.put(i, m_list.get(i).getXmlVal());
                        }
                        m_adapterSetting.notifyDataSetChanged();
                    } else {
                        // A non-zero Ack shows the text DeviceUtil gives for that code, and no
                        // rows are built.
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                    }
                    break;
                case MsgDefined.JSON_CMD_SET_ALARM_FUNC:  //设备控制
                    if (ack == 0) {
                        // A set reply only shows a toast; the values are not reloaded.
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                    }
                    break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return bResult;
        }
    });
    
}
