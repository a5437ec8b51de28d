/*
 * Shows and edits how one IPC camera is bound to a video channel of a device, as a list of
 * parameter rows backed by the string map m_hmData. onCreate builds the rows from the map passed
 * in the intent. Tapping an editable row opens an editor or picker with the row's list position as
 * the request code, and onActivityResult writes the returned value into both the row and the map.
 * The search icon opens a search screen with request code 100, whose result replaces the map but
 * keeps the channel. The Save and Unbind buttons build a JSON request from the map and send it
 * through NetManage; a wait dialog stays up until m_handler, registered in onResume, receives the
 * reply and shows success or the error text for its Ack.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdVideoBindReq;
import com.core.struct.StructCmdVideoUnBindReq;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频通道设置,ipc配置界面
 */
public class SettingVideoChannelIpcJsonActivity extends MaBaseActivity {

    private Context m_context;

    /**
     * 通道配置
     */
    private List<StructXmlParam> m_listStructXmlParam;

    /**
     * 配置选项的适配器
     */
    private AdapterXmlParam m_adapterXmlParam;

    /**
     * 加载框
     */
    private LoadingDialog m_dialogWait;

    /**
     * Title text handed to every child screen as IT_NEXT_BACK, so their back button shows the name
     * of this screen.
     */
    private String tv_title_text;
    private TextView tv_title, textView;

    /**
     * 标签对应搜索到的Ipc设备数据
     */
    private HashMap<String, String> m_hmSearchLabel;

    /**
     * Ipc数据参数
     */
    private HashMap<String, String> m_hmData;

    /**
     * Device id from the intent; it goes into every bind and unbind request and is passed on to
     * the search screen.
     */
    private String m_strDevId;
    /**
     * Channel read once in onCreate; after a search replaces m_hmData it is written back under Ch,
     * so the request still targets this channel.
     */
    private int m_s32Ch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("IT_TITLE"));
        tv_title_text = tv_title.getText().toString();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        m_context = this;

        // IT_HMDATA must be supplied; without it m_hmData is null and the next line throws.
        m_hmData = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
        m_s32Ch = XmlDevice.getS32Value(m_hmData.get("Ch"));
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        // The right-hand icon is reused as the search button, and its clicks go to
        // m_onClickListener.
        ImageView ivSearch = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setImageResource(R.drawable.all_search);

        m_dialogWait = new LoadingDialog(this);

        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes m_listStructXmlParam directly and is reused as the
                // request code, so onActivityResult can find the same row again.
                StructXmlParam structXmlParam = m_listStructXmlParam.get(position);
                LogUtil.d("structXmlParam.getType() = " + structXmlParam.getType());
                if (!structXmlParam.isEdit()) {
                    return;
                }

                if (structXmlParam.getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(m_context, MaEditParaActivity.class);
                    // The screen title is the option name up to its first colon, e.g. "Name:"
                    // gives "Name"; a name without a colon is used whole.
                    intent.putExtra("IT_TITLE", structXmlParam.getOptionName().split(":")[0]);
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_PARA", structXmlParam.getXmlVal());

                    // The request code equals the row position, which lets the result be matched
                    // to a row and a map key.
                    startActivityForResult(intent, position);
                } else if (structXmlParam.getType() == StructXmlParam.TYPE_SELECTOR) {


                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName().split(":")[0]);
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(position).getSelPosition());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.setClass(m_context, SettingSimpleListActivity.class);
                    startActivityForResult(intent, position);

                } else if (structXmlParam.getType() == StructXmlParam.TYPE_BIT_SETTING) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName().split(":")[0]);
                    intent.putExtra("IT_PARA", structXmlParam.getXmlVal());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());

                    intent.setClass(m_context, SimpleBitNameSettingActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });

        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int type, int position, String strCallBack) {
                // A switch toggle stores its value straight into the row and into m_hmData under
                // En, so Save sends it without a round trip through onActivityResult; an empty
                // value is ignored.
                if (type == AdapterXmlParam.CMD_SLBUTTON) {
                    if (TextUtils.isEmpty(strCallBack)) {
                        return;
                    }
                    m_listStructXmlParam.get(position).setXmlVal(strCallBack);
                    m_hmData.put("En", strCallBack);
                } else if (type == AdapterXmlParam.CMD_LAYOUT_BUTTON_CLICK) {
                    // The pressed button is identified by its caption, compared with the same
                    // string resources used when the rows were built.
                    if (strCallBack.equals(getString(R.string.all_save))) {
                        // The request is filled from m_hmData, not from the rows, so every edit
                        // must already be copied into the map before Save is pressed.
                        StructCmdVideoBindReq req=new StructCmdVideoBindReq();
                        req.setId(m_strDevId);
                        req.setCmd(MsgDefined.JSON_VIDEO_BIND);
                        req.setC(XmlDevice.getS32Value(m_hmData.get("Ch")));
                        req.setN(XmlDevice.getStrValue(m_hmData.get("Name")));
                        req.setI(XmlDevice.getStrValue(m_hmData.get("Ip")));
                        req.setP(XmlDevice.getStrValue(m_hmData.get("Path")));
                        req.setX(XmlDevice.getStrValue(m_hmData.get("Uuid")));
                        req.setU(XmlDevice.getStrValue(m_hmData.get("User")));
                        req.setW(XmlDevice.getStrValue(m_hmData.get("Pwd")));
                        req.setS(XmlDevice.getS32Value(m_hmData.get("Protocol")));
                        req.setE(XmlDevice.getBolValue(m_hmData.get("En")));
                        // The request is serialized to JSON and sent as bytes; the dialog stays
                        // open until m_handler gets a reply.
                        byte[] bytes = JsonUtil.objectToString(req).getBytes();
                        NetManage.getSingleton().reqDeviceJson(bytes);
                        m_dialogWait.show();

                    } else if (strCallBack.equals(getString(R.string.all_unbind))) {
                        // Unbinding needs only the device id and the channel.
                        StructCmdVideoUnBindReq req=new StructCmdVideoUnBindReq();
                        req.setId(m_strDevId);
                        req.setCmd(MsgDefined.JSON_VIDEO_UNBIND);
                        req.setC(XmlDevice.getS32Value(m_hmData.get("Ch")));
                        byte[] bytes = JsonUtil.objectToString(req).getBytes();
                        NetManage.getSingleton().reqDeviceJson(bytes);
                        m_dialogWait.show();

                    }
                }
            }
        });

        //空行
        StructXmlParam structXmlParam = new StructXmlParam();
        // Spacer at index 0. The order of the rows fixes their positions, which double as request
        // codes: 1 En, 2 Name, 3 Ip, 4 User, 5 Pwd, 6 Protocol, 7 spacer, 8 Save, 9 spacer, 10
        // Unbind. Inserting or moving a row shifts these positions and breaks the switch in
        // onActivityResult.
        structXmlParam.setType(StructXmlParam.TYPE_SPACE);
        m_listStructXmlParam.add(structXmlParam);

        StructXmlParam stXmlParam = new StructXmlParam();
        //状态
        boolean bEn = XmlDevice.getBolValue(m_hmData.get("En"));
        // The parsed flag is written back in formatted form, so the row and the map hold the same
        // text from the start.
        stXmlParam.setXmlVal(XmlDevice.setBolValue(bEn));
        m_hmData.put("En", XmlDevice.setBolValue(bEn));
        stXmlParam.setOptionName(getString(R.string.all_en));
        stXmlParam.setLabel("En");
        m_listStructXmlParam.add(stXmlParam);

        // 通道名
        StructXmlParam stName = new StructXmlParam();
        stName.setXmlVal(XmlDevice.setStrValue(XmlDevice.getStrValue(m_hmData.get("Name")), 32));
        stName.setOptionName(getString(R.string.all_name));
        stName.setLabel("Name");
        m_listStructXmlParam.add(stName);


        //ip
        StructXmlParam stIp = new StructXmlParam();
        // The address is converted with setIpValue before it is shown; the row is read-only below,
        // so it changes only through a search.
        stIp.setXmlVal(XmlDevice.setIpValue(XmlDevice.getStrValue(m_hmData.get("Ip"))));
        stIp.setOptionName(getString(R.string.setting_local_ip));
        stIp.setLabel("Ip");
        stIp.setEdit(false);
        m_listStructXmlParam.add(stIp);

        //用户
        StructXmlParam stUser = new StructXmlParam();
        stUser.setXmlVal(XmlDevice.setStrValue(XmlDevice.getStrValue(m_hmData.get("User")), 32));
        stUser.setOptionName(getString(R.string.account_account));
        stUser.setLabel("User");
        m_listStructXmlParam.add(stUser);

        //密码
        StructXmlParam stPwd = new StructXmlParam();
        stPwd.setXmlVal(XmlDevice.setStrValue(XmlDevice.getStrValue(m_hmData.get("Pwd")), 32));
        stPwd.setOptionName(getString(R.string.account_pass));
        stPwd.setLabel("Pwd");
        m_listStructXmlParam.add(stPwd);

        //协议
        StructXmlParam stProtocol = new StructXmlParam();
        // Only protocol values 0, 1 and 2 set a row value; any other value leaves the row without
        // one.
        int s32Protocol = XmlDevice.getS32Value(m_hmData.get("Protocol"));
        if (0 == s32Protocol) {
            stProtocol.setXmlVal(XmlDevice.setTypValue(0));
        } else if (1 == s32Protocol) {
            stProtocol.setXmlVal(XmlDevice.setTypValue(1));
        } else if (2 == s32Protocol) {
            stProtocol.setXmlVal(XmlDevice.setTypValue(2));
        }
        stProtocol.setType(StructXmlParam.TYPE_SELECTOR);
        stProtocol.setSelPosition(0);
        stProtocol.setOptionName(getString(R.string.setting_protocol_ipc));
        // The selector names follow protocol numbers 0, 1 and 2, so a protocol value can serve as
        // the selected index.
        stProtocol.setSelectorNames(new String[]{getString(R.string.setting_onvif_ipc), getString(R.string.setting_meian_ipc), getString(R.string.setting_virtual_ipc)});
        stProtocol.setLabel("Protocol");
        LogUtil.d("stXmlParam" + stProtocol.toString());
        m_listStructXmlParam.add(stProtocol);

        //空行
        StructXmlParam stSpaceBeforeSave = new StructXmlParam();
        stSpaceBeforeSave.setType(StructXmlParam.TYPE_SPACE);
        m_listStructXmlParam.add(stSpaceBeforeSave);
        //保存
        StructXmlParam stSave = new StructXmlParam();
        stSave.setType(StructXmlParam.TYPE_LAYOUT_BUTTON);
        stSave.setOptionName(getString(R.string.all_save));
        m_listStructXmlParam.add(stSave);

        //空行
        StructXmlParam stSpaceBeforeUnbind = new StructXmlParam();
        stSpaceBeforeUnbind.setType(StructXmlParam.TYPE_SPACE);
        m_listStructXmlParam.add(stSpaceBeforeUnbind);
        //取消绑定
        StructXmlParam stUnbind = new StructXmlParam();
        stUnbind.setType(StructXmlParam.TYPE_LAYOUT_BUTTON);
        stUnbind.setOptionName(getString(R.string.all_unbind));
        m_listStructXmlParam.add(stUnbind);

        m_adapterXmlParam.notifyDataSetChanged();
    }


    /**
     * Created in a field initializer on the UI thread, so replies from NetManage are handled on
     * that thread and can touch views and the dialog directly.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // JSON 应答
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                // Both message kinds carry a JSON string. The dialog is dismissed before parsing
                // so it closes even when the reply cannot be parsed.
                case MsgDefined.CMD_DEVICE_BIN_NEW:{
                    LogUtil.d("CMD_JSON" + " = " + msg.obj);
                    m_dialogWait.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");
                        // Replies whose Cmd is neither bind nor unbind are ignored beyond closing
                        // the dialog.
                        switch (cmd) {
                            case MsgDefined.JSON_VIDEO_BIND: {
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    // A non-zero Ack is turned into readable text by DeviceUtil;
                                    // Ack 0 means success.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                            }
                            break;
                            case MsgDefined.JSON_VIDEO_UNBIND: {
                                if (ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                            }
                            break;
                        }
                    } catch (Exception e) {
                        // A missing Cmd or Ack key, or an obj that is not JSON, is only logged; no
                        // tip is shown.
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // still runs after this callback.
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so that device replies reach this screen while it is in
        // front.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes away, so its window is not left attached
        // to a destroyed activity.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Every request code other than 100 is a row position from the list click handler.
            if (requestCode != 100) {//列表选条目界面
                // With RESULT_OK the child screen is expected to return an intent with IT_PARA; a
                // null intent would throw here.
                String retData = data.getExtras().getString("IT_PARA");
                m_listStructXmlParam.get(requestCode).setXmlVal(retData);
                m_adapterXmlParam.notifyDataSetChanged();
                // Position 5 is the password row, so its value is masked in the log.
                LogUtil.d("strPara" + (requestCode == 5 ? "***" : retData) + " " + requestCode);

                // The cases follow the row positions set in onCreate; positions without a map key
                // (0, 1 and the buttons) only update the row.
                switch (requestCode) {
                    case 2:
                        m_hmData.put("Name", retData);
                        break;
                    case 3:
                        m_hmData.put("Ip", retData);
                        break;
                    case 4:
                        m_hmData.put("User", retData);
                        break;
                    case 5:
                        m_hmData.put("Pwd", retData);
                        break;
                    case 6:
                        // The returned protocol is parsed and formatted again, so the map always
                        // holds it in the same integer form used by Save.
                        m_hmData.put("Protocol", XmlDevice.setS32Value(XmlDevice.getS32Value(retData)));
                        break;
                    default:
                        break;
                }
                m_adapterXmlParam.notifyDataSetChanged();
            } else { //搜索返回
                String ip = data.getStringExtra("IT_PARA");
                // The search result replaces the whole map; Ch is put back from m_s32Ch because
                // the search screen knows nothing about this channel.
                m_hmData = (HashMap<String, String>) data.getExtras().getSerializable("IT_HMDATA");
                m_hmData.put("Ch", XmlDevice.setS32Value(m_s32Ch));
                // Rows are matched by label, not position, and each matched row is kept in step
                // with the map.
                for (int i = 0; i < m_listStructXmlParam.size(); i++) {
                    StructXmlParam structXmlParam = m_listStructXmlParam.get(i);
                    if ("Ip".equals(structXmlParam.getLabel())) {
                        structXmlParam.setXmlVal(ip);
                        m_hmData.put("Ip", ip);
                    } else if ("Protocol".equals(structXmlParam.getLabel())) {
                        int s32Protocol = XmlDevice.getS32Value(m_hmData.get("Protocol"));
                        if (0 == s32Protocol) {
                            structXmlParam.setXmlVal(XmlDevice.setTypValue(0));
                        } else if (1 == s32Protocol) {
                            structXmlParam.setXmlVal(XmlDevice.setTypValue(1));
                        } else if (2 == s32Protocol) {
                            structXmlParam.setXmlVal(XmlDevice.setTypValue(2));
                        }
                        // The selected position is set to the protocol value, which matches the
                        // order of the selector names (0, 1, 2).
                        structXmlParam.setSelPosition(s32Protocol);
                        m_hmData.put("Protocol", XmlDevice.setS32Value(s32Protocol));
                    } else if ("User".equals(structXmlParam.getLabel())) {
                        // After a search the user name is reset to admin and the name to the
                        // generic IPC string, and the channel is enabled.
                        structXmlParam.setXmlVal(XmlDevice.setStrValue("admin"));
                        m_hmData.put("User", XmlDevice.setStrValue("admin"));
                    } else if ("Name".equals(structXmlParam.getLabel())) {
                        structXmlParam.setXmlVal(XmlDevice.setStrValue(getString(R.string.all_ipc)));
                        m_hmData.put("Name", XmlDevice.setStrValue(getString(R.string.all_ipc)));
                    } else if ("En".equals(structXmlParam.getLabel())) {
                        structXmlParam.setXmlVal(XmlDevice.setBolValue(true));
                        m_hmData.put("En", XmlDevice.setBolValue(true));
                    } else if ("Pwd".equals(structXmlParam.getLabel())) {
                        // The password is not taken from the search result; the row's current
                        // value is copied into the new map so Save still sends it.
                        m_hmData.put("Pwd", structXmlParam.getXmlVal());
                    }
                }
                m_adapterXmlParam.notifyDataSetChanged();
            }
        }
    }

    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_more: { //跳转到搜索界面
                    Intent intent = new Intent(m_context, SettingChOnvifSearchJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    // Request code 100 keeps the search result apart from row results, whose
                    // positions run only from 0 to 10.
                    startActivityForResult(intent, 100);
                }
                break;
            }
        }
    };
}
