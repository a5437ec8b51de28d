/*
 * Shows and edits a device's system parameters, which are exchanged as XML commands addressed by
 * Client with GetSysPara or SetSysPara. onCreate builds the list, registers m_handler with
 * NetManage and sends a get request built from the label array. The last label of each CMD_XML
 * reply decides how that reply is handled. A successful get reply stores the returned values in
 * m_hmLabel and adds a row for each requested label whose value is present and non-null. Edits
 * from the child screens, or from the adapter's CMD_SLBUTTON callback, are written into m_hmLabel,
 * and the save button sends the whole map back with SetSysPara.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 系统参数
 */
public class SettingSysActivity extends  MaBaseActivity {
    private String m_strSecondLabel 	= "Client";
    private String m_strThirdLabelSet  	= "SetSysPara";
    /**
     * Besides naming the get request, this value is compared with the last label of each reply to
     * tell a get reply apart from a set reply.
     */
    private String m_strThirdLabelGet 	= "GetSysPara";
    private String m_strDevId;
    private Context m_context;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    private Button m_btnSave;
    private TextView textView;
    /**
     * Passed to child screens as IT_NEXT_BACK, the same extra this screen reads for its own
     * ib_left text.
     */
    private String tv_title_text;
    /**
     * Set only after a successful get reply; until then taps on rows are ignored.
     */
    private boolean m_bIsEdit;
    /**
     * Stays null until a successful get reply. Every edit path writes into this map, and save
     * sends it.
     */
    private HashMap<String, String> 		m_hmLabel;
    private TextView tv_title;
    private ListView m_lvSettingSystem;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;

    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MsgDefined.CMD_XML:
                {
                    // For example, a reply whose labels end in GetSysPara takes the first branch
                    // and one ending in SetSysPara takes the second. Any other ending only
                    // dismisses the spinner.
                    StructDocument structDoc = (StructDocument)msg.obj;
                    Document document = structDoc.getDocument();
                    String[] arrayLabel = structDoc.getArrayLabels();
                    String strThirdLabel = arrayLabel[arrayLabel.length - 1];
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if (m_strThirdLabelGet.equals(strThirdLabel))
                    {
                        // When the success check fails, the rows and the edit flag stay as they
                        // were.
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabel))
                        {
                            m_hmLabel = XmlDevice.parseThird(document);
                            m_listStructXmlParam.clear();
                            for (int i = 0; i < m_arrayLabel.length; i++)
                            {
                                // Rows are created only for labels that are present with a
                                // non-null value, so a row's position can differ from its label
                                // index. For example, if the second label is missing, the third
                                // label's row lands at position 1. For this reason each row keeps
                                // its own label, and the edit paths look up the map key through
                                // that label.
                                if (m_hmLabel.containsKey(m_arrayLabel[i]) &&
                                        null != m_hmLabel.get(m_arrayLabel[i]))
                                {
                                    StructXmlParam structParam = new StructXmlParam();
                                    structParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                                    structParam.setOptionName(m_arrayOption[i]);
                                    structParam.setLabel(m_arrayLabel[i]);
                                    // Only these two labels receive selector names. The row's type
                                    // decides which editor a tap opens.
                                    if (m_arrayLabel[i].equals("LineLoss")) {
                                        structParam.setSelectorNames(getResources().getStringArray(R.array.LineCutAlarmType));
                                    } else if (m_arrayLabel[i].equals("BellMode")) {
                                        structParam.setSelectorNames(getResources().getStringArray(R.array.WarningSignalType));
                                    }
                                    m_listStructXmlParam.add(structParam);
                                }
                            }
                            m_adapterXmlParam.notifyDataSetChanged();
                            m_bIsEdit= true;
                        }
                    }
                    else if (m_strThirdLabelSet.equals(strThirdLabel))
                    {
                        XmlDevice.showXmlResultToastTips(document, arrayLabel);
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        m_context=this;
        Intent intent=getIntent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_system_set);
        tv_title_text=tv_title.getText().toString();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        NetManage.getSingleton().registerHandler(m_handler);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        m_btnSave =  ButtonUtil.setButtonListener(this,R.id.btn_right,m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayOption = getResources().getStringArray(R.array.GetSysNames);
        m_arrayLabel = getResources().getStringArray(R.array.GetAlarmHostSystemSettingLabel);
        m_listStructXmlParam = new ArrayList<>();
        m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setIsNumberPage(true);
        m_lvSettingSystem.setAdapter(m_adapterXmlParam);
        m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                if (m_bIsEdit)
                {
                    Intent intent;
                    // The row type picks the editor: a text editor, a single-choice list with the
                    // current position, or a bit setting screen. Other row types do nothing when
                    // tapped.
                    if(m_listStructXmlParam.get(position).getType()==StructXmlParam.TYPE_TEXT){
                        intent = new Intent();
                        intent.putExtra("IT_TITLE",m_listStructXmlParam.get(position).getOptionName());
                        intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                        intent.putExtra("IT_NEXT_BACK", tv_title_text);
                        intent.setClass(m_context, MaEditParaActivity.class);
                        // Each branch uses the row position as the request code so that
                        // onActivityResult can find the row.
                        startActivityForResult(intent, position);
                    }
                    else if(m_listStructXmlParam.get(position).getType()==StructXmlParam.TYPE_SELECTOR){
                        intent = new Intent();
                        intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                        intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                        intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(position).getSelPosition());
                        intent.putExtra("IT_NEXT_BACK", tv_title_text);
                        intent.setClass(m_context, SettingSimpleListActivity.class);
                        startActivityForResult(intent, position);
                    } else if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_BIT_SETTING) {
                        intent = new Intent();
                        intent.putExtra("IT_TITLE",m_listStructXmlParam.get(position).getOptionName());
                        // The bit screen gets a fixed length of 8 and the row's current value as
                        // IT_PARA.
                        intent.putExtra("BIT_LENGTH", 8);
                        intent.putExtra("IT_NEXT_BACK", tv_title_text);
                        intent.putExtra("PRE_NAME", getString(R.string.wireless_remote));
                        intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                        intent.setClass(m_context, SimpleBitSettingActivity.class);
                        startActivityForResult(intent, position);
                    }
                }
            }
        });

        // Only CMD_SLBUTTON events are handled. The new string goes into m_hmLabel under the row's
        // label, and the row's own value is not touched here. m_hmLabel is already set at this
        // point because rows exist only after a successful get reply.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int what, int position, String callBackString) {
                if (what==AdapterXmlParam.CMD_SLBUTTON){
                    m_hmLabel.put(m_listStructXmlParam.get(position).getLabel(),callBackString);
                }
            }
        });
        // Requests every label in m_arrayLabel, in array order. The spinner is started after the
        // request is sent.
        byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel,
                m_strThirdLabelGet, m_arrayLabel);
        NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);	//发送数据
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume()
    {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode)
        {
            // The new value is read from IT_PARA, whichever child screen returned it.
            String strParam = data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strParam);
            // Writing to the map makes save send the edited value. The row update only changes
            // what the list shows.
            m_hmLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strParam);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * Showing the spinner also hides the save button, which blocks a second request while one is
     * pending. Other state values do nothing.
     */
    private void changeState(int nState)
    {
        switch (nState)
        {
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
     * Only btn_right is handled. Save does nothing until a successful get reply has set m_hmLabel,
     * and then it sends the whole map with the key order taken from m_arrayLabel.
     */
    View.OnClickListener m_onClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    if (null != m_hmLabel)
                    {
                        byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_hmLabel,m_arrayLabel);
                        NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD); //发送数据
                        changeState(ConstantDefined.LOADING_ANIM_SHOW);
                    }
                    break;
            }

        }
    };
}
