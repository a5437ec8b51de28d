/*
 * Reads a device's network parameters as XML through NetManage, lists the ones the device
 * returned, and sends the edited set back. onCreate registers m_handler and sends a GetNetPara
 * request built from m_arrayLabel with an Offset of 0. The CMD_XML reply replaces m_hmLabel and
 * rebuilds m_listStructXmlParam. Edits come back from the edit screen through onActivityResult or
 * from the adapter's switch callback, and both write into m_hmLabel under the row's label. Saving
 * turns m_hmLabel into a SetNetPara request and asks for confirmation first unless Dhcp is
 * "BOL|F".
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class MaSettingNetActivity extends MaBaseActivity {

    private TextView tv_title;
    private ImageView m_ivLoading;
    /**
     * Device id from the launching intent, put into both the read and the save request.
     */
    private String m_strDevId;

    private AdapterXmlParam m_adapterXmlParam;
    /**
     * m_arrayOption holds display names parallel to the XML labels in m_arrayLabel, matched by
     * index; the labels also fix the element order of both requests.
     */
    private String[]        m_arrayOption, m_arrayLabel;
    private ListView        m_lvSetting;
    private TextView        textView;
    /**
     * Passed to the editor as its back-button text.
     */
    private String tv_title_text;
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Null until the first successful read; values keep their type prefix, such as "BOL|F".
     */
    private HashMap<String, String> m_hmLabel;
    //动画
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;
    private boolean m_bIsEdit;//是否已加载参数，可编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_dev_network);
        tv_title_text = tv_title.getText().toString();
        textView = (TextView) findViewById(R.id.ib_left);
        // The back label shows the text that the caller passed as IT_NEXT_BACK.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);

        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        // Made visible here, but changeState below hides it again until the read reply arrives.
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        //获取&设置
        m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = getResources().getStringArray(R.array.GetNetParaOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetNetParaLabel);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSetting.setAdapter(m_adapterXmlParam);
        //设置点击事件，可编辑项进入编辑页面
        m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int s32Position, long id) {

                // Labels missing from the reply get no row, so the list position used as request
                // code can differ from the m_arrayLabel index.
                if (m_bIsEdit && m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(MaSettingNetActivity.this, MaEditParaActivity.class);

                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_NEXT_BACK",tv_title_text);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(intent, s32Position);
                }
            }
        });
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int enable, String nEnableStr) {
                // The argument named enable is used as the list position; only m_hmLabel is
                // written, under that row's label, so the toggle is included in the next save.
                if (nWhat == AdapterXmlParam.CMD_SLBUTTON) {
                    m_hmLabel.put(m_listStructXmlParam.get(enable).getLabel(), nEnableStr);
                }
            }
        });

        NetManage.getSingleton().registerHandler(m_handler);

        HashMap<String, String> hmOffset = new HashMap<String, String>();
        // The request carries an Offset of 0 as a signed 32-bit value, followed by the labels in
        // m_arrayLabel order.
        hmOffset.put("Offset", XmlDevice.setS32Value(0));
        byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "GetNetPara", hmOffset, m_arrayLabel);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理返回的焦点位置
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String strBack = bundle.getString("IT_PARA");
            // The returned string is stored in the row and the map as it comes back, prefix
            // included.
            m_listStructXmlParam.get(requestCode).setXmlVal(strBack);

            m_hmLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strBack);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    private void showDhcpTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.setting_tips_reboot_after_set));
        // The confirming action sits in the negative button slot under the all_sure label and
        // sends the same request as the direct path; the positive slot only closes the dialog.
        builder.setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
                byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "SetNetPara", m_hmLabel, m_arrayLabel);
                NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
            }
        });
        builder.setPositiveButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * While loading, the save button is hidden so no second request can start; other state values
     * do nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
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

    //点击事件
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_right) {
                // Before the first successful read, the map is null and the click is ignored.
                if (m_hmLabel != null) {
                    // 未启用DHCP时直接保存，否则先提示
                    if (m_hmLabel.get("Dhcp") != null && m_hmLabel.get("Dhcp").equals("BOL|F")) {
                        byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "SetNetPara", m_hmLabel, m_arrayLabel);
                        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
                        changeState(ConstantDefined.LOADING_ANIM_SHOW);
                    } else {
                        showDhcpTipsDialog();
                    }
                }
            }
        }
    };

    //消息接收
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only CMD_XML is handled, so other messages leave the spinner running.
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument sXmlDoc = (StructDocument) msg.obj;
                    Document document = sXmlDoc.getDocument();
                    String[] arrayLabels = sXmlDoc.getArrayLabels();
                    // The last label names the command that this reply answers.
                    String lable = arrayLabels[arrayLabels.length - 1];
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if ("GetNetPara".equals(lable)) {
                        // A failed read keeps the previous list and edit flag.
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            // The map is replaced as a whole, so unsaved edits from an earlier
                            // load are dropped.
                            m_hmLabel = XmlDevice.parseThird(document);
                            m_listStructXmlParam.clear();

                            for (int i = 0; i < m_arrayLabel.length; i++) {
                                // Absent or null labels are skipped; if the third label is
                                // missing, row 2 holds the fourth label, which is why each row
                                // stores its own label.
                                if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
                                    StructXmlParam para = new StructXmlParam();
                                    para.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                                    para.setOptionName(m_arrayOption[i]);
                                    para.setLabel(m_arrayLabel[i]);
                                    m_listStructXmlParam.add(para);
                                }
                            }
                            m_adapterXmlParam.notifyDataSetChanged();
                            m_bIsEdit = true;
                        }
                    } else if ("SetNetPara".equals(lable)) {
                        // A save result only shows a toast; the list is not reloaded.
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    }
                    break;
                }
            }
            return false;
        }
    });

}
