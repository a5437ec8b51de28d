/*
 * Edits the connection settings of one channel received as the IT_HMDATA map and sends them back
 * to device IT_DEV_ID. setViewConfig builds a fixed list of rows (Ch, En, NetType, Ip, Port, User,
 * Pwd, an optional VoiceMode, a spacer and a save button) in m_listStructXmlParam. Tapping a row
 * opens an editor with the row position as request code, and onActivityResult writes the returned
 * IT_PARA into both the row and m_hmData. The search icon opens SettingChOnvifSearchActivity with
 * request code 100; its result fills Ip, Port and En and is kept in m_hmSearchLabel. Saving sends
 * an OnvifEdit request built from the labelled rows. A successful reply sets RESULT_OK and
 * finishes, which makes the channel list reload.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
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

import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * <p>
 * Description:视频频道设置
 * </p>
 */
public class SettingVideoChannelIpcActivity extends MaBaseActivity {

    private Context          m_context;
    private String           m_strDevId;
    /**
     * The channel map from the list screen, updated as rows are edited; it supplies NetType to the
     * search screen and Uuid, SvrUrl and Ch when saving.
     */
    private HashMap<String, String> m_hmData;
    /**
     * Null until a search result arrives; after that its Uuid and SvrUrl are the ones saved.
     */
    private HashMap<String, String> m_hmSearchLabel;
    private LoadingDialog    m_dialogWait;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam  m_adapterXmlParam;
    /**
     * Used both as the label of the save request and to recognise its reply.
     */
    private final String     LABEL_EDIT_ONVIF = "OnvifEdit";
    /**
     * NetType values compared against the NetType extra and field; VoiceMode is shown only for
     * NET_TYPE_MA.
     */
    private final int        NET_TYPE_ONVIF   = 0;
    private final int        NET_TYPE_MA      = 1;

    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           switch (v.getId()) {
                                                           case R.id.iv_more:
                                                               Intent intent = new Intent(m_context, SettingChOnvifSearchActivity.class);
                                                               intent.putExtra("IT_DEV_ID", m_strDevId);
                                                               // Passes the NetType currently stored in m_hmData,
                                                               // which reflects any edit already made on the
                                                               // NetType row.
                                                               intent.putExtra("NetType", XmlDevice.getS32Value(m_hmData.get("NetType")));
                                                               // Request code 100 cannot clash with a row position,
                                                               // since at most ten rows are added.
                                                               startActivityForResult(intent, 100);
                                                               break;
                                                           default:
                                                               break;
                                                           }
                                                       }
                                                   };

    @SuppressLint("HandlerLeak")
    /* 接口消息异步更新UI */
    private Handler          m_handler        = new Handler(new Handler.Callback() {
                                                  @SuppressWarnings("unchecked")
                                                @Override
                                                  public boolean handleMessage(Message msg) {
                                                      if (msg.what != MsgDefined.CMD_XML) {
                                                          return false;
                                                      }
                                                      StructDocument stDocument = (StructDocument) msg.obj;
                                                      Document doc = stDocument.getDocument();
                                                      String[] arrayLabels = stDocument.getArrayLabels();

                                                      // The last label names the command this reply
                                                      // answers; replies to any other command are ignored.
                                                      String strThirdLabel = arrayLabels[arrayLabels.length - 1];
                                                      /* 修改用户设备信息 */
                                                      if (LABEL_EDIT_ONVIF.equals(strThirdLabel)) {
                                                          if (m_dialogWait.isShowing()) {
                                                              m_dialogWait.dismiss();
                                                          }
                                                          // On success the RESULT_OK set here makes the
                                                          // channel list screen reload from offset 0.
                                                          if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                                                              ToastUtil.showTips(R.string.all_ctrl_success);
                                                              setResult(RESULT_OK);
                                                              finish();
                                                          } else {
                                                              ToastUtil.showTips(R.string.all_ctrl_fail);
                                                          }
                                                      }
                                                      return false;
                                                  }

                                              });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_video_channel);
        setBackButton();
        /* 布局配置项 */
        setViewConfig();
    }

    /** 设置视图配置 **/
    @SuppressWarnings("unchecked")
    private void setViewConfig() {
        m_context = this;
        Intent intent = this.getIntent();
        // setViewConfig reads this map directly, so the screen expects the extra to be present.
        m_hmData = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        // iv_more gets the click listener and is shown as the search icon.
        ImageView ivSearch = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setImageResource(R.drawable.all_search);

        m_dialogWait = new LoadingDialog(this);

        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int s32Position, long id) {
                // Rows marked not editable, such as Ch and Ip here, ignore taps. Each editor is
                // started with the row position as request code, which onActivityResult uses to
                // find the row.
                StructXmlParam stPara = m_listStructXmlParam.get(s32Position);
                if (!stPara.isEdit()) {
                    return;
                }
                if (stPara.getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(m_context, MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", stPara.getOptionName());
                    intent.putExtra("IT_PARA", stPara.getXmlVal());
                    startActivityForResult(intent, s32Position);
                } 
                /* 如果是列表显示 ShowList */
                else if (stPara.getType() == StructXmlParam.TYPE_SELECTOR) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
                    intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(s32Position).getSelPosition());
                    intent.setClass(m_context, SettingSimpleListActivity.class);
                    startActivityForResult(intent, s32Position);
                }
                /* 位参数设置 */
                else if (stPara.getType() == StructXmlParam.TYPE_BIT_SETTING) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_PARA", stPara.getXmlVal());
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
                    intent.setClass(m_context, SimpleBitNameSettingActivity.class);
                    startActivityForResult(intent, s32Position);
                }
            }
        });
        /** 列表设置监听 **/
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32Type, int s32Data, String strImagePath) {
                switch (s32Type) {
                case AdapterXmlParam.CMD_SLBUTTON:
                    if (TextUtils.isEmpty(strImagePath)) {
                        return;
                    }
                    m_listStructXmlParam.get(s32Data).setXmlVal(strImagePath);
                    m_hmData.put("En", strImagePath);
                    break;
                case AdapterXmlParam.CMD_LAYOUT_BUTTON_CLICK:
                    // Every row with a non-empty label adds its value, so the spacer and save
                    // rows, which get no label here, are skipped. The VoiceMode row is included
                    // even while hidden.
                    HashMap<String, String> hmData = new HashMap<String, String>();
                    for (int i = 0; i < m_listStructXmlParam.size(); i++) {
                        StructXmlParam stPara = m_listStructXmlParam.get(i);
                        if (!TextUtils.isEmpty(stPara.getLabel())) {
                            hmData.put(stPara.getLabel(), stPara.getXmlVal());
                        }
                    }
                    // Search values are copied only for the keys the search result contains;
                    // without a search, the channel's own Uuid and SvrUrl are sent.
                    if (m_hmSearchLabel != null) {
                        if (m_hmSearchLabel.containsKey("Uuid")) {
                            hmData.put("Uuid", m_hmSearchLabel.get("Uuid"));
                        }
                        if (m_hmSearchLabel.containsKey("SvrUrl")) {
                            hmData.put("SvrUrl", m_hmSearchLabel.get("SvrUrl"));
                        }
                    } else {
                        hmData.put("Uuid", m_hmData.get("Uuid"));
                        hmData.put("SvrUrl", m_hmData.get("SvrUrl"));
                    }
                    // Overwrites the Ch taken from the row, which holds the number shown on screen
                    // (the stored Ch plus one), with the stored Ch from m_hmData.
                    hmData.put("Ch", m_hmData.get("Ch"));
                    byte[] btBuffer = XmlDevice.setSimplePara(m_strDevId, "Client", LABEL_EDIT_ONVIF, hmData);
                    NetManage.getSingleton().reqTap(btBuffer, MsgDefined.CMD_CMS_SMART_CMD);
                    // Dismissed by the OnvifEdit reply or by onDestroy.
                    m_dialogWait.show();
                    break;
                default:
                    break;
                }
            }
        });

        StructXmlParam stCh = new StructXmlParam();
        // Shown as one more than the stored channel: a Ch that parses to 0 is displayed as 1. The
        // row is read-only.
        stCh.setXmlVal(XmlDevice.setS32Value(XmlDevice.getS32Value(m_hmData.get("Ch")) + 1));
        stCh.setOptionName(getString(R.string.setting_select_ch));
        stCh.setLabel("Ch");
        stCh.setEdit(false);
        m_listStructXmlParam.add(stCh);

        StructXmlParam stEn = new StructXmlParam();
        // En is parsed and re-encoded, and the result is written back so that the row and m_hmData
        // hold the same value.
        boolean bEn = XmlDevice.getBolValue(m_hmData.get("En"));
        stEn.setXmlVal(XmlDevice.setBolValue(bEn));
        m_hmData.put("En", XmlDevice.setBolValue(bEn));
        stEn.setOptionName(getString(R.string.all_en));
        stEn.setLabel("En");
        m_listStructXmlParam.add(stEn);

        StructXmlParam stNetType = new StructXmlParam();
        stNetType.setLabel("NetType");
        stNetType.setOptionName(getString(R.string.all_type));
        stNetType.setXmlVal(m_hmData.get("NetType"));
        stNetType.setSelectorNames(new String[] { "ONVIF", "PRIVATE" });
        m_listStructXmlParam.add(stNetType);

        StructXmlParam stIp = new StructXmlParam();
        String strIp = XmlDevice.getStrValue(m_hmData.get("Ip"));
        // An empty IP is replaced by a default address, which is also stored in m_hmData so that
        // it is what gets saved.
        if (TextUtils.isEmpty(strIp)) {
            strIp = "192.168.1.168";
            m_hmData.put("Ip", XmlDevice.setIpValue(strIp));
        }
        stIp.setXmlVal(XmlDevice.setIpValue(strIp));
        stIp.setOptionName(getString(R.string.setting_local_ip));
        stIp.setLabel("Ip");
        stIp.setEdit(false);
        m_listStructXmlParam.add(stIp);

        StructXmlParam stPort = new StructXmlParam();
        // get on a missing key returns null and TextUtils.isEmpty(null) is true, so the default is
        // used only when Port is absent; a present Port value is kept even if empty. User and Pwd
        // below follow the same rule.
        stPort.setXmlVal((!m_hmData.containsKey("Port") && TextUtils.isEmpty(m_hmData.get("Port"))) ? XmlDevice.setS32Value(0, 0, 65535) : m_hmData.get("Port"));
        stPort.setOptionName(getString(R.string.setting_local_port));
        stPort.setLabel("Port");
        m_listStructXmlParam.add(stPort);

        StructXmlParam stUser = new StructXmlParam();
        stUser.setXmlVal((!m_hmData.containsKey("User") && TextUtils.isEmpty(m_hmData.get("User"))) ? XmlDevice.setStrValue("admin", 96) : m_hmData.get("User"));
        stUser.setOptionName(getString(R.string.account_account));
        stUser.setLabel("User");
        m_listStructXmlParam.add(stUser);

        StructXmlParam stPwd = new StructXmlParam();
        stPwd.setXmlVal((!m_hmData.containsKey("Pwd") && TextUtils.isEmpty(m_hmData.get("Pwd"))) ? XmlDevice.setPwdValue("", 64) : m_hmData.get("Pwd"));
        stPwd.setOptionName(getString(R.string.account_pass));
        stPwd.setLabel("Pwd");
        m_listStructXmlParam.add(stPwd);

        // The row exists only if the channel map has VoiceMode and is visible only while NetType
        // parses to NET_TYPE_MA; onActivityResult updates this when NetType changes.
        if (m_hmData.containsKey("VoiceMode")) {
            StructXmlParam stVoiceMode = new StructXmlParam();
            stVoiceMode.setXmlVal(m_hmData.get("VoiceMode"));
            stVoiceMode.setOptionName(getString(R.string.setting_voice_mode));
            stVoiceMode.setLabel("VoiceMode");
            stVoiceMode.setSelectorNames(getResources().getStringArray(R.array.VoiceMode));
            stVoiceMode.setVisible(XmlDevice.getS32Value(m_hmData.get("NetType")) == NET_TYPE_MA);
            m_listStructXmlParam.add(stVoiceMode);

        }

        // The spacer and the save button come last and, having no label, are never sent as
        // parameters.
        StructXmlParam stSpace = new StructXmlParam();
        stSpace.setType(StructXmlParam.TYPE_EMPTY);
        m_listStructXmlParam.add(stSpace);

        StructXmlParam stSave = new StructXmlParam();
        stSave.setType(StructXmlParam.TYPE_LAYOUT_BUTTON);
        stSave.setOptionName(getString(R.string.all_save));
        m_listStructXmlParam.add(stSave);

        m_adapterXmlParam.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered only here. onResume also runs after onCreate, so OnvifEdit
        // replies reach it.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        // The wait dialog is dismissed so that its window does not outlive the activity.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor or search changes nothing.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        // For a search result IT_PARA holds the IP; for a row editor it holds the row's new value.
        String strPara = data.getStringExtra("IT_PARA");
        if (requestCode == 100) {
            /* NetType 0 Onvif 1 ma */
            int s32NetType = data.getIntExtra("NetType", NET_TYPE_ONVIF);
            /* 返回数据结构 */
            m_hmSearchLabel = (HashMap<String, String>) data.getExtras().getSerializable("IT_HMDATA");
            /* 将参数放到列表中显示 */
            for (int i = 0; i < m_listStructXmlParam.size(); i++) {
                StructXmlParam stPara = m_listStructXmlParam.get(i);
                // Rows are matched by label, not position. Ip takes the found address, Port is set
                // to 554 for NET_TYPE_ONVIF and 8000 otherwise, and En is switched on.
                if ("Ip".equals(stPara.getLabel())) {
                    stPara.setXmlVal(strPara);
                    m_hmData.put("Ip", strPara);
                } else if ("Port".equals(stPara.getLabel())) {
                    if (s32NetType == NET_TYPE_ONVIF) {
                        stPara.setXmlVal(XmlDevice.setS32Value(554));
                        m_hmData.put("Port", XmlDevice.setS32Value(554));
                    } else {
                        stPara.setXmlVal(XmlDevice.setS32Value(8000));
                        m_hmData.put("Port", XmlDevice.setS32Value(8000));
                    }
                } else if ("En".equals(stPara.getLabel())) {
                    stPara.setXmlVal(XmlDevice.setBolValue(true));
                    m_hmData.put("En", XmlDevice.setBolValue(true));
                }
            }
        } else {
            // Here requestCode is the position of the tapped row.
            StructXmlParam stPara = m_listStructXmlParam.get(requestCode);
            stPara.setXmlVal(strPara);
            // Storing the value under the row's label keeps m_hmData current for the search button
            // and for saving.
            m_hmData.put(stPara.getLabel(), strPara);
            // After NetType changes, the VoiceMode row is shown if the new value parses to
            // NET_TYPE_MA and hidden otherwise.
            if ("NetType".equals(stPara.getLabel()) && m_hmData.containsKey("VoiceMode")) {
                for (int i = 0; i < m_listStructXmlParam.size(); i++) {
                    StructXmlParam stParam = m_listStructXmlParam.get(i);
                    if ("VoiceMode".equals(stParam.getLabel())) {
                        stParam.setVisible(XmlDevice.getS32Value(stPara.getXmlVal()) == NET_TYPE_MA);
                    }
                }
            }
        }
        m_adapterXmlParam.notifyDataSetChanged();
    }
}
