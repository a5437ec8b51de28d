/*
 * Fetches a device's Wi-Fi list page by page through NetManage and returns the tapped network's
 * SSID and auth mode to the caller. reqWifiList asks from offset 0. The handler passes CMD_XML
 * replies whose last label is "GetWiFiList" to processGetWifiList. That method clears the list on
 * offset 0, adds rows that have an SSID, and requests the next offset until the total is reached.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaWifiListActivity extends MaBaseActivity {
    private String m_strDevId;
    private ListView m_lvSimpleList;
    private StructMuxList m_stMuxList;
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private LoadingDialog m_dialogWait;
    /**
     * Both labels build every request, and m_strThirdLabelGet also matches replies in the handler.
     */
    private String m_strSecondLabel = "Client";
    private String m_strThirdLabelGet = "GetWiFiList";
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stDocument = (StructDocument)message.obj;
                    String[] strLabel = stDocument.getArrayLabels();
                    // The last label names the reply. Replies for other commands are ignored and
                    // leave the dialog showing.
                    String strLabelApp = strLabel[strLabel.length - 1];
                    if (m_strThirdLabelGet.equals(strLabelApp)) {
                        // The dialog is dismissed before processing; processGetWifiList shows it
                        // again if another page is needed.
                        m_dialogWait.dismiss();
                        processGetWifiList(stDocument);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.all_wifi_list);
        setBackButton();
        // onResume registers the handler again, so it is registered in both places.
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_lvSimpleList = (ListView) findViewById(R.id.lv_setting_system);
        Button sdfCard = (Button) findViewById(R.id.btn_right);
        sdfCard.setText(getString(R.string.all_refresh));
        sdfCard.setVisibility(View.VISIBLE);
        sdfCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh starts over from offset 0, which makes processGetWifiList clear the old
                // rows first.
                reqWifiList();
            }
        });
        m_stMuxList = new StructMuxList();
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_lvSimpleList.setAdapter(m_adapterXmlParam);
        m_lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                Intent intent = new Intent();
                // The click position counts only entries with an SSID, as the adapter lists them;
                // each shown row holds its entry.
                HashMap<String, String> hmData = m_listStructXmlParam.get(s32Position).getMapLabel();
                if (hmData.containsKey("Ssid")) {
                    // The SSID goes under both "PARA_SAVE" and "IT_PARA"; the auth mode is added
                    // only when the entry has one.
                    intent.putExtra("PARA_SAVE", hmData.get("Ssid"));
                    intent.putExtra("IT_PARA", hmData.get("Ssid"));
                }
                if (hmData.containsKey("AuthMode")) {
                    intent.putExtra("AUTH_MODE", hmData.get("AuthMode"));
                }
                setResult(MaWifiListActivity.RESULT_OK, intent);
                finish();
            }
        });
        m_dialogWait = new LoadingDialog(this);
        reqWifiList();
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqWifiList() {
        HashMap<String, String> hmData = new HashMap<>();
        // The first request always starts at offset 0.
        hmData.put("Offset", XmlDevice.setS32Value(0));
        byte[] btData = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, hmData);
        NetManage.getSingleton().reqTap(btData, MsgDefined.CMD_CMS_SMART_CMD);
        m_dialogWait.show();
    }

    private void processGetWifiList(StructDocument stDocument) {
        StructMutilList stMutilList = XmlDevice.parseMultilList(stDocument.getDocument(), m_strSecondLabel, m_strThirdLabelGet);
        if (stMutilList == null) {
            return;
        }
        // Offset 0 marks a fresh list, so both the raw and the shown lists are cleared to avoid
        // duplicates after a refresh.
        if (stMutilList.getOffset() == 0) {
            m_stMuxList.getLabelData().clear();
            m_listStructXmlParam.clear();
            m_adapterXmlParam.notifyDataSetChanged();
        }
        for (int i = 0; i < stMutilList.getList().size(); i++) {
            HashMap<String, String> hmMap = stMutilList.getList().get(i);
            // Entries without an SSID, or with a null one, still go into m_stMuxList but get no
            // row.
            if (hmMap.containsKey("Ssid") && hmMap.get("Ssid") != null) {
                StructXmlParam structXmlParam = new StructXmlParam();
                structXmlParam.setType(StructXmlParam.TYPE_WIFI_SSID);
                structXmlParam.setMapLabel(hmMap);
                m_listStructXmlParam.add(structXmlParam);
            }
        }
        m_adapterXmlParam.notifyDataSetChanged();
        // The raw list keeps every entry of the page, including those not shown.
        m_stMuxList.getLabelData().addAll(stMutilList.getList());
        m_stMuxList.setTotal(stMutilList.getTotal());
        m_stMuxList.setOffset(stMutilList.getOffset());

        // 未取完时从下一个偏移继续请求
        int s32NextOffset = stMutilList.getList().size() + stMutilList.getOffset();
        // The loading dialog stays up until the last page arrives.
        if (s32NextOffset < stMutilList.getTotal()) {
            // For example, with a total of 25 and pages of 10, offsets 0, 10 and 20 give next
            // offsets 10, 20 and 25; 25 is not below 25, so fetching stops.
            HashMap<String, String> hmData = new HashMap<String, String>();
            hmData.put("Offset", XmlDevice.setS32Value(s32NextOffset));
            String[] strLabelKeyOrder = new String[]{"Offset"};
            // Follow-up pages use the ordered builder with "Offset" as the only key.
            byte[] btData = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, hmData, strLabelKeyOrder);
            NetManage.getSingleton().reqTap(btData, MsgDefined.CMD_CMS_SMART_CMD);
            m_dialogWait.show();
        } else {
            // On the last page the adapter is refreshed once more.
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }
}
