/*
 * Asks the device for its version data once, in onCreate, and shows the answer as a read-only
 * list. The GetVersion request goes out through NetManage while the loading animation runs.
 * m_handler receives the reply, stops the animation and, on success, fills m_list with one row for
 * Ver and one for HiFi when each key is present. Rows have no click handling, so nothing is sent
 * back to the device.
 */
package com.activity.panel;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 系统版本信息：控制器版本、HI版本
 */
public class SettingVersionHiFiActivity extends MaBaseActivity {
    private String m_strDevId;
    private AdapterXmlParam m_adapterSetting;
    private List<StructXmlParam> m_list;

    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;
    /**
     * A reply is handled only when its last label matches this value.
     */
    private String thirdLabelGet = "GetVersion";
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages other than XML replies are passed over untouched.
            if (msg.what != MsgDefined.CMD_XML) return false;

            StructDocument structDocument = (StructDocument) msg.obj;
            Document document = structDocument.getDocument();
            String[] labels = structDocument.getArrayLabels();
            String label = labels[labels.length - 1];
            if (thirdLabelGet.equals(label)) { // 解析设备的参数
                // Loading stops on any GetVersion reply, even a failed one, so the spinner never
                // stays on after an answer arrives.
                changeState(0);
                if (XmlDevice.parseReqIsSuccess(document, labels)) {
                    HashMap<String, String> hashMap = XmlDevice.parseThird(document);
                    // The list is cleared before refilling, so a repeated reply replaces the rows
                    // instead of adding duplicates.
                    m_list.clear();
                    // Each row appears only if its key is in the reply; if both keys are absent,
                    // the list is left empty.
                    if (hashMap.containsKey("Ver")) {
                        StructXmlParam structXmlParam = new StructXmlParam();
                        structXmlParam.setXmlVal(hashMap.get("Ver"));
                        structXmlParam.setOptionName(
                                SettingVersionHiFiActivity.this.getString(R.string.setting_alarm_version));
                        m_list.add(structXmlParam);
                    }
                    if (hashMap.containsKey("HiFi")) {
                        StructXmlParam structXmlParam = new StructXmlParam();
                        structXmlParam.setXmlVal(hashMap.get("HiFi"));
                        structXmlParam.setOptionName(
                                SettingVersionHiFiActivity.this.getString(R.string.setting_hifi_version));
                        m_list.add(structXmlParam);
                    }
                    m_adapterSetting.notifyDataSetChanged();
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.setting_version_info);
        setBackButton();
        // Registration happens before the request is sent, so the reply can reach this handler.
        NetManage.getSingleton().registerHandler(this.m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
        m_list = new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_list);
        m_adapterSetting.setTextDisplayFull(true);
        listView.setAdapter(m_adapterSetting);
        // The request asks for the labels listed in the GetVersionLabel array.
        byte[] reqTap = XmlDevice.setSimplePara(m_strDevId, "Host", thirdLabelGet, R.array.GetVersionLabel);
        NetManage.getSingleton().reqTap(reqTap, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(1);
    }

    @Override
    protected void onResume() {
        // Registered again on every resume as well as in onCreate.
        NetManage.getSingleton().registerHandler(this.m_handler);
        super.onResume();
    }

    /**
     * State 0 stops and hides the spinner, and state 1 shows and starts it. Any other value does
     * nothing.
     */
    private void changeState(int type) {
        switch (type) {
            case 0: // 加载结束
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;
            case 1: // 开始加载
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
        }
    }
}
