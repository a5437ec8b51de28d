/*
 * Runs an ONVIF device search on one device and lets the user pick a found address to return to
 * the caller. onCreate sends a start request. Each OnvifNewDevice reply passes through
 * processNewDev, which adds a row for every IP not seen before. Tapping a row's add control
 * returns that IP, the network type and the reply's full field map to the caller and closes the
 * screen. onDestroy sends the matching stop request, so the search ends however the screen is
 * left.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

public class SettingChOnvifSearchActivity extends MaBaseActivity {
    private final String THIRD_LABEL = "OnvifSearch";
    private String m_strDevId;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * IPs already listed; later replies for the same IP are dropped.
     */
    private Set<String> m_setIps;
    /**
     * Network type from the caller; it is sent as the search Mode and handed back in the result.
     */
    private int m_s32NetType;
    /**
     * Full field maps of the found devices, kept at the same positions as their rows in
     * m_listStructXmlParam, so a row position finds its map.
     */
    private List<HashMap<String, String>> m_listData;
    private LoadingDialog m_loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_search_device);
        setBackButton();
        NetManage.getSingleton().registerHandler(m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_s32NetType = getIntent().getIntExtra("NetType", 0);
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        m_setIps = new HashSet<>();
        m_listData = new ArrayList<>();
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {

            @Override
            public void onVideoCallBack(int nWhat, int s32Position, String bEnable) {
                if (nWhat == AdapterXmlParam.CMD_CLICK_ADD) {
                    // The row content is the IP set in processNewDev; it is returned with a fixed
                    // prefix as IT_PARA.
                    String strGateway = m_listStructXmlParam.get(s32Position).getContent();
                    Intent intent = new Intent();
                    intent.putExtra("IT_PARA", "IPA,19|" + strGateway);
                    intent.putExtra("NetType", m_s32NetType);
                    intent.putExtra("IT_HMDATA", (Serializable) m_listData.get(s32Position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        m_loadingDialog = new LoadingDialog(this);
        onvifSearch(true);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void onvifSearch(boolean bEnable) {
        // The loading dialog stays up until the first device reply arrives; the stop branch
        // dismisses it.
        m_loadingDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        if (bEnable) {
            m_loadingDialog.show();
            hashMap.put("Status", "TYP,START|0");
        } else {
            m_loadingDialog.dismiss();
            hashMap.put("Status", "TYP,STOP|1");
        } 
        // Mode carries m_s32NetType in both the start and the stop requests.
        hashMap.put("Mode", XmlDevice.setTypValue(m_s32NetType)); 
        byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Client", THIRD_LABEL, hashMap);
        NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch ( msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document document = stDocument.getDocument();
                    String[] labels = stDocument.getArrayLabels();
                    String label = labels[labels.length - 1];
                    if ("OnvifNewDevice".equals(label)) {
                        // The first found device closes the loading dialog; later devices only add
                        // rows.
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.dismiss();
                        }
                        processNewDev(document);  
                    }
                    break;
                
            }
            return false;
        }
    });
    
    
    private void processNewDev(Document document) {
        HashMap<String, String> hashMap = XmlDevice.parseThird(document);
        if (hashMap != null && hashMap.containsKey("Ip") && hashMap.get("Ip") != null) {
            String strIp = XmlDevice.getStrValue(hashMap.get("Ip"));
            // The row and the map are appended only for a new IP, which keeps the two lists
            // aligned by index.
            if (!m_setIps.contains(strIp)) {
                m_setIps.add(strIp);
                StructXmlParam structXmlParam = new StructXmlParam();
                structXmlParam.setType(StructXmlParam.TYPE_STR_WITH_ADD);
                structXmlParam.setContent(strIp);
                m_listStructXmlParam.add(structXmlParam);
                m_adapterXmlParam.notifyDataSetChanged();
                m_listData.add(hashMap);
            }
        }
        
    }
    
    @Override
    protected void onDestroy() {
        // Stops the search on the device before the screen goes away.
        onvifSearch(false);
        super.onDestroy();
    };
}
