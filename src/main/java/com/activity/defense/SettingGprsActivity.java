/*
 * Reads one device's GPRS parameters as XML under Client/GetGprsPara, lists them, opens text rows
 * in MaEditParaActivity for editing and writes the values back under Client/SetGprsPara when Save
 * is tapped. onCreate sends the read, and m_handler tells the two reply types apart by the last
 * label of the response path. A successful read fills m_hmLabel, the label-to-value map that edits
 * update and Save sends in full, and it rebuilds the rows shared with the adapter. Rows can be
 * edited only after a successful read sets m_bIsEdit.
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
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 设置网络GPRS界面
 */
public class SettingGprsActivity extends MaBaseActivity {
    private TextView tv_title;
    /**
     * Title text passed to the editor as IT_NEXT_BACK.
     */
    private String tv_title_text;
    private String m_strDevId;
    private ListView m_lvSettingAlarmGprs;
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Captions parallel to m_arrayLabel: index i in each array describes the same parameter.
     */
    private String[] m_arrayOption;
    /**
     * Labels requested in this order; each becomes a row only if the reply holds a non-null value
     * for it.
     */
    private String[] m_arrayLabel;
    private String m_strSecondLabel = "Client";
    private String m_strThirdLabelSet = "SetGprsPara";
    private String m_strThirdLabelGet = "GetGprsPara";
    /**
     * Null until the first successful read, and Save does nothing while it is null. It holds the
     * values to send, which can differ from the text shown in the rows after an edit.
     */
    private HashMap<String, String> m_hmLabel;
    private TextView textView;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;
    /**
     * Stays false until a read succeeds; until then item clicks are ignored.
     */
    private boolean m_bIsEdit;

    private AdapterXmlParam m_adapterXmlParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_dev_net_gprs);
        tv_title_text = tv_title.getText().toString();
        Intent it = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(it.getStringExtra("IT_NEXT_BACK"));
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        // Save is the right title-bar button; changeState hides it while a request is pending.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayOption = getResources().getStringArray(R.array.GetGprsOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetGprsLabel);
        m_listStructXmlParam = new ArrayList<>();
        m_lvSettingAlarmGprs = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSettingAlarmGprs.setAdapter(m_adapterXmlParam);
        m_lvSettingAlarmGprs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // The row position is the request code, so onActivityResult can find the row
                // again. Only rows of TYPE_TEXT open the editor.
                if (m_bIsEdit && m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent it = new Intent();
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    it.putExtra("IT_NEXT_BACK", tv_title_text);
                    it.setClass(SettingGprsActivity.this, MaEditParaActivity.class);
                    startActivityForResult(it, s32Position);
                }
            }
        });

        // The read asks for every label in m_arrayLabel in order; its reply is handled in the
        // CMD_XML case.
        byte[] bufXml = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, m_arrayLabel);
        NetManage.getSingleton().reqTap(bufXml, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, in addition to the registration in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The editor returns two values: IT_PARA is the text to show and PARA_SAVE is the
            // value to send.
            String paraShown = data.getExtras().getString("IT_PARA");
            String paraSave = data.getExtras().getString("PARA_SAVE");
            m_listStructXmlParam.get(requestCode).setXmlVal(paraShown);
            // The label is taken from the row, not from m_arrayLabel[requestCode], because absent
            // labels are skipped and row positions can differ from label indices.
            m_hmLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), paraSave);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    if (m_hmLabel != null) {
                        // Sends every entry in m_hmLabel, not only the edited ones.
                        byte[] bufXml = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_hmLabel);
                        NetManage.getSingleton().reqTap(bufXml, MsgDefined.CMD_CMS_SMART_CMD);
                        changeState(ConstantDefined.LOADING_ANIM_SHOW);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stuDoc = (StructDocument) msg.obj;
                    Document docSbSourceXml = stuDoc.getDocument();
                    String[] strArray = stuDoc.getArrayLabels();
                    // The last label is either the Get or the Set third label, and it picks the
                    // branch below.
                    String strDevId = strArray[strArray.length - 1];

                    if (m_strThirdLabelGet.equals(strDevId)) {//获取GPRS参数
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        // If the read fails, the rows and the map keep their previous contents,
                        // and m_hmLabel stays null if no read has succeeded yet.
                        if (XmlDevice.parseReqIsSuccess(docSbSourceXml, strArray)) {
                            m_hmLabel = XmlDevice.parseThird(docSbSourceXml);
                            // Rows are rebuilt from scratch on each successful read.
                            m_listStructXmlParam.clear();
                            for (int i = 0; i < m_arrayLabel.length; i++) {
                                // With labels [A, B, C] and a reply that lacks B, the rows are A
                                // and C at positions 0 and 1.
                                if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                                    structXmlParam.setOptionName(m_arrayOption[i]);
                                    structXmlParam.setLabel(m_arrayLabel[i]);
                                    m_listStructXmlParam.add(structXmlParam);
                                }
                            }
                            // Checks only containsKey, so a PPPDial row is appended after the
                            // others with the setting_ppp caption even if its value is null.
                            if (m_hmLabel.containsKey("PPPDial")) {
                                StructXmlParam structXmlParam = new StructXmlParam();
                                structXmlParam.setXmlVal(m_hmLabel.get("PPPDial"));
                                structXmlParam.setOptionName(getString(R.string.setting_ppp));
                                structXmlParam.setLabel("PPPDial");
                                m_listStructXmlParam.add(structXmlParam);
                            }
                            // Err is removed from the map only after the rows are built, so Save
                            // does not send it back.
                            m_hmLabel.remove("Err");
                            m_adapterXmlParam.notifyDataSetChanged();
                            m_bIsEdit = true;
                        }
                        // changeState(ConstantDefined.LOADING_ANIM_DISMISS) already shows the button, so this keeps Save visible even
                        // when the read failed. Without m_hmLabel, Save still does nothing.
                        m_btnSave.setVisibility(View.VISIBLE);
                    } else if (m_strThirdLabelSet.equals(strDevId)) {//设置参数
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        // The result of a write is shown only as a toast, and the list is not
                        // changed.
                        XmlDevice.showXmlResultToastTips(docSbSourceXml, strArray);
                    }
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run.
            return false;
        }
    });

    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                // Save is hidden while a request is pending, so it cannot be tapped again until a
                // reply arrives.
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
}
