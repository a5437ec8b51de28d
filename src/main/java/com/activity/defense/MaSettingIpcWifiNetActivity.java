/*
 * Loads a device's Wi-Fi network parameters through NetManage, lists the SSID, encryption value
 * and key for editing, and sends the edited set back on save. onCreate registers m_handler and
 * requests the parameters. The read reply fills m_hmLabel, keyed by the m_arrayName option names,
 * and m_listStructXmlParam, which the adapter renders. Row taps open a selection or edit screen
 * with the row position as request code, and onActivityResult writes the returned value into both
 * the row and the map. savePara copies the map back into the received struct, so m_hmLabel decides
 * what gets sent.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaSettingIpcWifiNetActivity extends MaBaseActivity {

    private TextView tv_title;
    private ImageView m_ivLoading;

    /**
     * Struct from the last read reply; savePara edits this same object and sends it, so fields not
     * listed keep the values the device reported.
     */
    private StructWifiNetworkPara m_wifiNetworkPara;

    private AdapterXmlParam m_adapterXmlParam;
    /**
     * m_arrayName supplies the row titles and the m_hmLabel keys, and needs at least three entries
     * because savePara reads indexes 0 to 2 as SSID, encryption and key.
     */
    private String[] m_arrayName, m_arrayWifiEncodeType;

    private LinearLayout m_llRoot;
    private TextView m_tvPrompt;

    private ListView m_lvSetting;
    private List<StructXmlParam> m_listStructXmlParam;
    /**
     * Values are stored without a type prefix, for example "3" for the encryption row, so savePara
     * can pass them straight to the struct setters.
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
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_dev_net_wifi);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        // Clearing the image lets the background animation show; the cast below requires
        // loading_anim to be an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);
        //获取&设置
        m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_hmLabel = new HashMap<String, String>();
        m_arrayName = getResources().getStringArray(R.array.GetIpcWifiNetOption);
        m_arrayWifiEncodeType = getResources().getStringArray(R.array.IpcWifiEncodeType);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSetting.setAdapter(m_adapterXmlParam);

        // 第1项选择加密类型，其余可编辑项进入编辑页面
        m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int s32Position, long id) {
                // Row 1 opens the selector even before loading finishes; the position doubles as
                // request code so onActivityResult knows which row to update.
                if (s32Position == 1) {
                    Intent intent = new Intent(MaSettingIpcWifiNetActivity.this, SettingSimpleListActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("STRING_LIST", m_arrayWifiEncodeType);
                    intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(s32Position).getSelPosition());
                    startActivityForResult(intent, s32Position);
                } else {
                    // Other rows open the editor only after the read reply has built the list and
                    // only for text-type rows.
                    if (m_bIsEdit && m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
                        Intent intent = new Intent(MaSettingIpcWifiNetActivity.this, MaEditParaActivity.class);
                        intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                        intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                        startActivityForResult(intent, s32Position);
                    }
                }
            }
        });

        // Built here but attached to m_llRoot only when the read reply arrives.
        m_tvPrompt = new TextView(this);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, 20 on the left and right.
        Params.setMargins(20, 0, 20, 0);
        m_tvPrompt.setLayoutParams(Params);
        m_tvPrompt.setText(R.string.setting_dev_net_wifi_prompt);
        m_tvPrompt.setTextSize(14);
        m_tvPrompt.setBackgroundResource(R.color.transparent);


        // Every reply hides the animation at the top of the handler, so the spinner runs until the
        // device answers.
        NetManage.getSingleton().reqGetWifiNetworkPara(m_handler);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, including returns from the selection and edit screens.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data) {
        // 处理返回的焦点位置
        if (s32ResultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String strBack = bundle.getString("IT_PARA");
            // Row 1 keeps the "TYP|" form that the handler builds, for example "TYP|3"; other rows
            // store the returned string as is.
            if (s32RequestCode == 1) {
                m_listStructXmlParam.get(s32RequestCode).setXmlVal(
                        "TYP|" + XmlDevice.getStrValue(strBack));
            } else {
                m_listStructXmlParam.get(s32RequestCode).setXmlVal(strBack);
            }

            // The map gets the bare value for every row, so for row 1 savePara later parses it
            // with parseInt.
            m_hmLabel.put(m_listStructXmlParam.get(s32RequestCode).getOptionName(), XmlDevice.getStrValue(strBack));
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * While loading, the save button is hidden, so no second save can start before a reply; other
     * state values do nothing.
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

    /**
     * Returns silently until a read reply with a payload has arrived.
     */
    private void savePara() {
        if (null == m_wifiNetworkPara) {
            return;
        }
        m_wifiNetworkPara.setSsid2G(m_hmLabel.get(m_arrayName[0]));
        // parseInt throws if the stored encryption value is not a plain decimal.
        m_wifiNetworkPara.setWfecmd(Integer.parseInt(m_hmLabel.get(m_arrayName[1])));
        m_wifiNetworkPara.setKey2G(m_hmLabel.get(m_arrayName[2]));
        int changeInfo = m_wifiNetworkPara.getChangeInfo();
        // Sets the low eight bits and keeps the higher ones, for example 0x100 becomes 0x1FF and
        // 0x0F becomes 0xFF.
        changeInfo |= 0xff;
        m_wifiNetworkPara.setChangeInfo(changeInfo);

        // m_wifiNetworkPara is set only by a 37121 reply, so nothing is saved before one with a
        // payload arrives.
        NetManage.getSingleton().reqSetWifiNetworkPara(m_handler, m_wifiNetworkPara);
        // The save result comes back as CMD_S_DEV_PART_PARA, which hides the spinner again.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    //点击事件
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_right) {
                savePara();
            }
        }
    };

    //消息接收
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs for every message, including any type not handled below.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            switch (msg.what) {
                case MsgDefined.CMD_R_DEV_PART_PARA:
                    // The list and map are cleared and the prompt is inserted at child index 1
                    // before the null check, so a reply without a payload leaves an empty list and
                    // m_bIsEdit unchanged.
                    m_hmLabel.clear();
                    m_listStructXmlParam.clear();
                    m_llRoot.addView(m_tvPrompt, 1);

                    m_wifiNetworkPara = (StructWifiNetworkPara) msg.obj;
                    if (null == m_wifiNetworkPara) {
                        return false;
                    }

                    m_hmLabel.put(m_arrayName[0], m_wifiNetworkPara.getSsid2G());
                    // The encryption number is stored as a decimal string, for example 3 becomes
                    // "3", which savePara parses back.
                    m_hmLabel.put(m_arrayName[1], "" + m_wifiNetworkPara.getWfecmd());
                    m_hmLabel.put(m_arrayName[2], m_wifiNetworkPara.getKey2G());


                    // Rows follow m_arrayName order, so list position i matches name index i,
                    // which the click handler and onActivityResult rely on.
                    for (int i = 0; i < m_arrayName.length; i++) {
                        StructXmlParam para = new StructXmlParam();
                        if (i == 1) {
                            para.setOptionName(m_arrayName[i]);
                            para.setSelectorNames(m_arrayWifiEncodeType);
                            // Row 1 carries the selector names and a "TYP|" value; every other row
                            // uses the "STR,32|" text form.
                            para.setXmlVal("TYP|" + m_hmLabel.get(m_arrayName[i]));
                            m_listStructXmlParam.add(para);
                        } else {
                            para.setOptionName(m_arrayName[i]);
                            para.setXmlVal("STR,32|" + m_hmLabel.get(m_arrayName[i]));
                            m_listStructXmlParam.add(para);
                        }
                    }

                    m_adapterXmlParam.notifyDataSetChanged();
                    // Editing of text rows is allowed only from here on.
                    m_bIsEdit = true;
                    break;
                case MsgDefined.CMD_S_DEV_PART_PARA: {
                    int s32Type = msg.arg1;
                    // arg1 of 0 means success; any other value shows the failure tip.
                    if (s32Type == 0) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
