/*
 * Shows and edits a device's alarm phone list as XML settings exchanged through NetManage. On
 * start it sends a GetPhone request and shows a loading animation. The registered handler turns
 * the reply into rows for the list adapter: one row per phone entry, then other settings named in
 * resource arrays, then an area button for some device types. Tapping a text row opens an editor,
 * using the row index as the request code. The edited result updates the row locally and is sent
 * back in a SetPhone request. Each request starts the animation, and any XML reply stops it.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingAlarmPhoneActivity extends MaBaseActivity {
    private AdapterXmlParam m_simpleTextAdapter;
    /**
     * Parallel to m_arrayLabel. The entry at index i is the display name for the XML label at
     * index i.
     */
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    private String m_strList;
    private StructMuxList m_muxData;
    private List<StructXmlParam> m_listStructXmlParam;
    private String m_strDevId;
    private long m_s64DevType;
    /**
     * These form the XML label path of each request. The reply's last label (GetPhone or SetPhone)
     * tells the handler which request it answers.
     */
    private final String m_strSecondLabel = "Client";
    private final String m_strThirdLabelGet = "GetPhone";
    private final String m_strThirdLabelSet = "SetPhone";
    private ArrayList<String> m_listNames;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private String tv_title_text;
    private TextView textView;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_phone);
        // Read back after setText so the resolved title can be passed to the editor as its
        // back-button text.
        tv_title_text = tv_title.getText().toString();
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        // The handler is registered here and again in onResume, so replies also reach it after
        // returning from the editor.
        NetManage.getSingleton().registerHandler(m_handler);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so only the animated background shows, and m_loadAnim is the
        // drawable that changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
        m_muxData = new StructMuxList();
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_simpleTextAdapter = new AdapterXmlParam(this, m_listStructXmlParam);
        m_simpleTextAdapter.setIsNumberPage(true);
        lv_setting_system.setAdapter(m_simpleTextAdapter);
        m_arrayOption = getResources().getStringArray(R.array.GetPhoneOption);
        m_arrayLabel = getResources().getStringArray(R.array.DisplayGetPhoneLabel);

        lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // Only plain text rows can be edited, so the area button row is skipped here. The
                // row index doubles as the request code, which lets onActivityResult find the row
                // again.
                if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(SettingAlarmPhoneActivity.this, MaEditParaActivity.class);
                    // The editor title is the row's option name up to the first colon.
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName().split(":")[0]);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    intent.putExtra("IT_NEXT_BACK",tv_title_text);
                    startActivityForResult(intent, s32Position);
                }
            }
        });

        m_simpleTextAdapter.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int s32Position, String bEnable) {
                // The adapter reports a click on the area button row, which opens the area
                // settings for this device.
                if (nWhat == AdapterXmlParam.CMD_LAYOUT_BUTTON_CLICK) {
                    Intent intent = new Intent(SettingAlarmPhoneActivity.this, MaSettingNvrPhoneAreaActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                }
            }
        });

        HashMap<String, String> HashMapXml = new HashMap<String, String>();
        // Asks for the phone list starting at offset 0. The loading animation runs until the reply
        // handler calls changeState(ConstantDefined.LOADING_ANIM_DISMISS).
        HashMapXml.put("Offset", XmlDevice.setS32Value(0));
        byte[] bytesReq = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, HashMapXml, R.array.GetPhoneLabel);
        NetManage.getSingleton().reqTap(bytesReq, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }


    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument stDoc = (StructDocument) msg.obj;
                    Document document = stDoc.getDocument();
                    String[] arrayLabels = stDoc.getArrayLabels();
                    // The last label names the command this reply answers.
                    String strThirdLabel = arrayLabels[arrayLabels.length - 1];
                    // The animation stops for every XML reply, including failed GetPhone and all
                    // SetPhone replies.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if (m_strThirdLabelGet.equals(strThirdLabel)) {
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            m_muxData = XmlDevice.parseListDataFourLabel(document, m_strSecondLabel, m_strThirdLabelGet);
                            // The rows are rebuilt from scratch. Phone rows come first, and each
                            // keeps its position in the device list. That position is sent back
                            // as "Pos" when a number is saved.
                            m_listStructXmlParam.clear();
                            List<HashMap<String, String>> list = m_muxData.getLabelData();
                            for (int s32Position = 0; s32Position < list.size(); s32Position++) {
                                HashMap<String, String> map = list.get(s32Position);
                                // Entries without a Tel value are skipped, but s32Position still
                                // counts them. For example, if entry 1 of 0, 1 and 2 lacks Tel,
                                // the rows are numbered 1 and 3 and keep Pos 0 and 2.
                                if (map.containsKey("Tel") && null != map.get("Tel")) {
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(map.get("Tel"));
                                    structXmlParam.setOptionName(getString(R.string.setting_phone_number) + (s32Position + 1) + ":");
                                    structXmlParam.setSelPosition(s32Position);
                                    structXmlParam.setLabel("Tel");
                                    m_listStructXmlParam.add(structXmlParam);
                                }
                            }
                            // Other settings from the reply are added in resource-array order, and
                            // only when the reply has a value for that label.
                            if (null != m_muxData.getMapLabel()) {
                                HashMap<String, String> map = m_muxData.getMapLabel();
                                for (int i = 0; i < m_arrayLabel.length; i++) {
                                    if (map.containsKey(m_arrayLabel[i]) && null != map.get(m_arrayLabel[i])) {
                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        structXmlParam.setXmlVal(map.get(m_arrayLabel[i]));
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        structXmlParam.setLabel(m_arrayLabel[i]);
                                        m_listStructXmlParam.add(structXmlParam);
                                    }
                                }
                            }
                            // For this device type, an area button row is added last, so it never
                            // shifts the positions of the editable rows.
                            if (DeviceUtil.checkIs3536d(m_s64DevType)) {
                                StructXmlParam structXmlParam = new StructXmlParam();
                                structXmlParam.setType(StructXmlParam.TYPE_LAYOUT_BUTTON);
                                structXmlParam.setOptionName(getString(R.string.setting_area));
                                m_listStructXmlParam.add(structXmlParam);
                            }
                            m_simpleTextAdapter.notifyDataSetChanged();
                        }
                    } else if (m_strThirdLabelSet.equals(strThirdLabel)) {
                        // A SetPhone reply only shows a result toast. The edited row was already
                        // updated locally before sending.
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    }
                    break;
                }
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        if (s32ResultCode == RESULT_OK) {
            // IT_PARA is the value shown in the row, and PARA_SAVE is the value sent to the
            // device.
            String s = intent.getExtras().getString("IT_PARA");
            String strSave = intent.getExtras().getString("PARA_SAVE");
            m_listStructXmlParam.get(s32RequestCode).setXmlVal(s);
            // The edited value is also stored in the reply's label map under the row's label,
            // which is "Tel" for phone rows.
            m_muxData.getMapLabel().put(m_listStructXmlParam.get(s32RequestCode).getLabel(), s);
            m_simpleTextAdapter.notifyDataSetChanged();

            // The RepeatCnt row sends only its count. Every other edited row is sent as a phone
            // entry with its Pos and Tel.
            if (m_listStructXmlParam.get(s32RequestCode).getLabel().equals("RepeatCnt")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Type", "TYP,F|0");
                map.put("RepeatCnt", strSave);
                byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, map, new String[]{"Type", "Pos", "Tel", "RepeatCnt"});
                NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Type", "TYP,Ln|1");
                // Pos is the entry's index in the device list, recorded when the rows were built.
                map.put("Pos", XmlDevice.setS32Value(m_listStructXmlParam.get(s32RequestCode).getSelPosition()));
                map.put("Tel", strSave);
                // The key order is fixed even though only some of these keys are in the map.
                byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, map,
                        new String[]{"Type", "Pos", "Tel", "RepeatCnt"});
                NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
            }

        }
    }

    /**
     * Only the show and dismiss states are handled, and any other value leaves the animation as it
     * is.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
