/*
 * Reads a device's time-sync (NTP) settings, shows them as editable rows and sends the edited set
 * back, all as JSON commands through the NetManage singleton. onCreate builds the list and
 * adapter, registers m_handler and calls reqGetData. The handler parses the get reply into
 * m_dataInfo and rebuilds the rows. Row edits come back through onActivityResult or the adapter
 * callback and are written into both the row and m_dataInfo. Row index 0 to 5 maps to Domain,
 * Port, TimeZone, Minute, Interval and Dst. Save sends m_dataInfo and has an effect only after a
 * successful get reply has filled it.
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

/**
 * 时间同步
 */
public class MaSettingFenceTimeSyncActivity extends MaBaseActivity {

    private ImageView m_ivLoading; // 功能：动态图片
    private AnimationDrawable m_loadAnim; // 功能：提示动画loading
    private TextView tv_title;
    private TextView textView;

    /**
     * Backs the adapter and is rebuilt on every successful get reply; a row's position is also the
     * request code used for its child screen.
     */
    private List<StructXmlParam> m_listStructXmlParam; // 功能：所有选项集合
    /**
     * Its length sets how many rows are built; only indexes 0 to 5 are tied to DataInfo fields.
     */
    private String[] m_arrayOption; // 功能：获取所有选项的名字
    private AdapterXmlParam m_adapterXmlParam;//参数信息适配器模块

    private String m_strDevId; // 功能：设备id号
    private long m_s64DevType; //设备的类型
    /**
     * Stays null until the first successful get reply, and every edit path writes into it.
     */
    private DataInfo m_dataInfo = null; // 功能：时间同步信息

    private Button m_btnSave; // 功能：保存按钮
    private String tv_title_text;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A save click before the get reply has filled m_dataInfo does nothing.
            if (view.getId() == R.id.btn_right) { // 功能：保存
                if (m_dataInfo != null) {// 功能：发送命令
                    saveSetData();
                }
            }
        }
    };

    /**
     * Both message types carry the reply as a JSON string; returning false leaves the message
     * unmarked as handled.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MsgDefined.CMD_ANDROID_HOST_JSON ||
                    message.what == MsgDefined.CMD_DEVICE_BIN_NEW) {
                LogUtil.d("CMD_JSON=" + message.obj);
                // The spinner is dismissed for every reply of these types, before parsing, so a
                // malformed reply still restores the save button.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                try {
                    JSONObject jsonObject = new JSONObject((String) message.obj);
                    // getInt throws if Cmd or Ack is absent; the catch below only prints the trace
                    // and leaves the screen as it was.
                    int s32Cmd = jsonObject.getInt("Cmd");
                    int s32Ack = jsonObject.getInt("Ack");
                    switch (s32Cmd) { // 功能：回传命令
                        case MsgDefined.JSON_CMD_GET_NTP: // 功能：时间信息
                            if (s32Ack == 0) { // 检测是否发送成功
                                // The whole reply is mapped onto DataInfo, whose field names match
                                // the reply's JSON keys.
                                m_dataInfo = JsonUtil.stringToClass((String) message.obj, DataInfo.class);
                                // Clearing first keeps a repeated get reply from appending a
                                // second set of rows.
                                m_listStructXmlParam.clear();
                                for (int s32Index = 0; s32Index < m_arrayOption.length; s32Index++) {
                                    // Any option past index 5 keeps this empty value.
                                    String xmlVal = "";
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    switch (s32Index) {
                                        case 0:
                                            // The domain is wrapped with 128 as the second
                                            // argument.
                                            xmlVal = XmlDevice.setStrValue(m_dataInfo.Domain, 128);
                                            break;
                                        case 1:
                                            // Port, Minute and Interval are each wrapped with 0
                                            // and 65535 as the bounds.
                                            xmlVal = XmlDevice.setS32Value(m_dataInfo.Port, 0, 65535);
                                            break;
                                        case 2:
                                            xmlVal = XmlDevice.setTypValue(m_dataInfo.TimeZone);
                                            // Only the time-zone row gets choice labels, which are
                                            // passed to SimpleListActivity when that row is
                                            // clicked.
                                            structXmlParam.setSelectorNames(getResources().getStringArray(R.array.TimeGMT));
                                            break;
                                        case 3:
                                            xmlVal = XmlDevice.setS32Value(m_dataInfo.Minute, 0, 65535);
                                            break;
                                        case 4:
                                            xmlVal = XmlDevice.setS32Value(m_dataInfo.Interval, 0, 65535);
                                            break;
                                        case 5:
                                            xmlVal = XmlDevice.setBolValue(m_dataInfo.Dst);
                                            break;
                                    }
                                    structXmlParam.setXmlVal(xmlVal);
                                    structXmlParam.setOptionName(m_arrayOption[s32Index]);
                                    m_listStructXmlParam.add(structXmlParam);
                                }
                                m_adapterXmlParam.notifyDataSetChanged();
                            } else {
                                // A non-zero Ack is turned into a message by DeviceUtil and shown,
                                // and the rows keep their old values.
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            }
                            break;
                        // A set reply only shows a toast; nothing is fetched again, so the rows
                        // keep the values that were sent.
                        case MsgDefined.JSON_CMD_SET_NTP:
                            if (s32Ack == 0) { // 检测是否发送成功
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);

        Intent intent = getIntent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_time_sync);
        // Captured here, before any later title change, so child screens always get the time-sync
        // title as their back label.
        tv_title_text = tv_title.getText().toString();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back label comes from the caller's IT_NEXT_BACK extra.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        // Defaults to 0 when the caller passes no device type.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        setBackButton();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast needs loading_anim to be an animation drawable.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);

        // For these four DVR JSON device families the title is set to the automatic-time string
        // instead.
        if (DeviceUtil.checkIsDvrJsonB8(m_s64DevType) || DeviceUtil.checkIsDvrJsonB9(m_s64DevType)
                || DeviceUtil.checkIsDvrJsonC8(m_s64DevType) || DeviceUtil.checkIsDvrJsonC9(m_s64DevType)) {
            setTitle(R.string.setting_time_automatic);
        }
        m_btnSave.setText(R.string.all_save);

        ListView listView = (ListView) findViewById(R.id.lv_setting_system); // 功能：调用listView
        m_arrayOption = getResources().getStringArray(R.array.FencePlatformTimeSync); //功能：设置参数选项名字
        m_listStructXmlParam = new ArrayList<StructXmlParam>(); // 功能：实例化参数集合
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam); //功能：显示参数选项的适配器
        listView.setAdapter(m_adapterXmlParam); // 功能：显示选项相关信息

        // 功能：点击选项, 1 为文本编辑, 3 为列表选择
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long l) {
                // Text rows open MaEditParaActivity and selector rows open SimpleListActivity.
                // Other row types do nothing here; the Dst row reaches this screen through the
                // adapter callback instead. The row position is the request code, so
                // onActivityResult knows which row to update.
                if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(MaSettingFenceTimeSyncActivity.this,
                            MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(intent, s32Position);
                } else if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_SELECTOR) {
                    Intent intent = new Intent(MaSettingFenceTimeSyncActivity.this,
                            SimpleListActivity.class);
                    intent.putExtra("POSITION", s32Position);
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position)
                            .getSelectorNames());
                    intent.putExtra("IT_PARA",
                            m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(intent, s32Position);
                }
            }
        });

        // 功能：存放到适配器
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int s32Position, String xmlVal) {
                // Dst is written whatever the position. m_dataInfo is not null here, because rows
                // only exist after a get reply has filled it.
                m_dataInfo.Dst = XmlDevice.getBolValue(xmlVal); // 功能：夏令时
                m_listStructXmlParam.get(s32Position).setXmlVal(xmlVal);
            }
        });
        // The device id is set on the singleton before the handler is registered and the first
        // request goes out.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData();
    }

    @Override
    protected void onResume() {
        // Registers the handler again when the screen comes back to the foreground, such as on
        // return from a child edit screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Shows the spinner, then sends a get command with User 0 and CanId -1; the reply arrives in
     * m_handler.
     */
    private void reqGetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            // 以json格式加载,使用参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_NTP);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_GET_NTP");
            jsonObject.put("CanId", -1);
            // getBytes uses the platform default charset.
            byte[] reqJson = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(reqJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every field of m_dataInfo, changed or not, under the same keys the get reply used.
     */
    private void saveSetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            // 以json格式加载,使用参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_SET_NTP);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_SET_NTP");
            jsonObject.put("Domain", m_dataInfo.Domain);
            jsonObject.put("Port", m_dataInfo.Port);
            jsonObject.put("Interval", m_dataInfo.Interval);
            jsonObject.put("Minute", m_dataInfo.Minute);
            jsonObject.put("Dst", m_dataInfo.Dst);
            jsonObject.put("TimeZone", m_dataInfo.TimeZone);
            jsonObject.put("CanId", -1);
            byte[] reqJson = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(reqJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：返回结果
     *
     * @param requestCode 请求code
     * @param resultCode  返回code
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. An OK result must carry extras with IT_PARA, or the calls
        // below throw.
        if (resultCode == android.app.Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            String strPara = extras.getString("IT_PARA");
            // requestCode is the row position, so the row text is updated first and then mirrored
            // into the matching DataInfo field.
            m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
            m_adapterXmlParam.notifyDataSetChanged();

            switch (requestCode) {
                case 0: // 功能：NTP服务器域名
                    m_dataInfo.Domain = XmlDevice.getStrValue(strPara);
                    break;
                case 1: // 功能：NTP服务器端口
                    m_dataInfo.Port = XmlDevice.getS32Value(strPara);
                    break;
                case 2: // 功能：时区
                    // The time-zone choice comes back in the same integer form used for the
                    // numeric fields.
                    m_dataInfo.TimeZone = XmlDevice.getS32Value(strPara);
                    break;
                case 3:
                    m_dataInfo.Minute = XmlDevice.getS32Value(strPara);
                    break;
                case 4:
                    m_dataInfo.Interval = XmlDevice.getS32Value(strPara);
                    break;
                case 5: // 功能：夏令时
                    m_dataInfo.Dst = XmlDevice.getBolValue(strPara);
                    break;
            }
        }
    }

    /**
     * 改变状态
     *
     * @param state 1 加载中, 2 加载完成
     */
    private void changeState(int state) {
        // SHOW hides the save button while a request is pending, so the user cannot send a second
        // command; DISMISS brings it back. Any other value is ignored.
        switch (state) {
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
            default:
                break;
        }
    }

    /**
     * Field names must match the JSON keys exactly, because JsonUtil fills them by name and
     * saveSetData writes them back under the same keys.
     */
    class DataInfo {
        String Domain;
        int Port;
        int TimeZone;
        int Minute;
        int Interval;
        boolean Dst;
    }
}
