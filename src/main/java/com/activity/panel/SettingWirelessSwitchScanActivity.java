/*
 * Lists the wireless switches known to a device and lets the user start a new scan. onCreate
 * requests the first page of the "SwList" list. m_handler adds each page of XML replies to
 * m_stSettingWireless and m_listStructEditItem, requests the next offset while a reply says more
 * follows, and fills each row with its switch MAC once the last page arrives. The add icon sends a
 * "SwScan" request; a successful scan reply clears both lists and restarts the paged list request
 * from offset 0.
 */
package com.activity.panel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingWireless;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class SettingWirelessSwitchScanActivity extends MaBaseActivity {
    /**
     * Compared with the last label of an XML reply to recognise a scan reply.
     */
    private static final String SCAN_NAME = "SwScan";
    /**
     * Compared with the last label of an XML reply to recognise a list page; also sent as the list
     * request name.
     */
    private static final String GET_NAME = "SwList";
    private List<StructEditItem> m_listStructEditItem;
    private AdapterSimpleEdit m_adapterSimpleEdit;
    private StructSettingWireless m_stSettingWireless;
    private ImageView m_ivAdd;
    private LoadingDialog m_dialogWait;
    /**
     * Stays false until a list reply has been handled, so the add icon sends no scan before then.
     */
    private boolean m_bIsAdd;
    private String m_strDevId;
    /**
     * Set after the last page; the next list reply then clears the old rows first, so a refresh
     * replaces the list instead of appending to it.
     */
    private boolean m_bIsRecvFinished;
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    // Every XML reply makes the add icon visible.
                    changeState(0);
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Document result = stDocument.getDocument();
                    String[] array = stDocument.getArrayLabels();
                    // The last label of the reply names the request it answers.
                    String name = array[array.length - 1];
                    if (name.equals(GET_NAME)) {
                        StructSettingWireless stWireless = XmlDevice.parseWireless(result, GET_NAME, true);
                        // A reply is dropped when parsing fails, the device reports an error, or a
                        // page that says more follows has an offset below the rows already held,
                        // e.g. 20 rows held and offset 10. The dialog is closed only in the first
                        // two cases.
                        if (stWireless == null || stWireless.getErrNo() != 0
                                || stWireless.isReqContinue() && m_listStructEditItem.size() > stWireless.getOffset()) {
                            if (stWireless != null && stWireless.getErrNo() != 0) {
                                ToastUtil.showTips(R.string.wireless_not_found);
                            }
                            if ((stWireless == null || stWireless.getErrNo() != 0)
                                    && m_dialogWait != null && m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }
                            m_bIsAdd = true;
                            return false;
                        }
                        if (m_bIsRecvFinished) {
                            m_bIsRecvFinished = false;
                            m_listStructEditItem.clear();
                            m_stSettingWireless.getWifiSwitchList().clear();
                            m_adapterSimpleEdit.notifyDataSetChanged();
                        }
                        // Row titles continue the numbering of switches already held, e.g. with 3
                        // held and 2 new the titles end in 4 and 5; this count must be taken
                        // before the addAll below.
                        for (int i = 0; i < stWireless.getWifiSwitchList().size(); i++) {
                            String strName = getString(R.string.wireless_switch);
                            StructEditItem structEditItem = new StructEditItem(
                                    strName + " " + (m_stSettingWireless.getWifiSwitchList().size() + 1 + i), "", StructXmlParam.TYPE_WIRELESS);
                            m_listStructEditItem.add(structEditItem);
                        }
                        m_stSettingWireless.getWifiSwitchList().addAll(stWireless.getWifiSwitchList());
                        m_stSettingWireless.setIsReqContinue(stWireless.isReqContinue());
                        m_stSettingWireless.setOffset(stWireless.getOffset());
                        m_stSettingWireless.setTotal(stWireless.getTotal());
                        // Requests the next page from the offset given in the reply; the wait
                        // dialog stays open meanwhile.
                        if (stWireless.isReqContinue()) {
                            byte[] sendData = XmlDevice.getList(m_strDevId,
                                    stWireless.getOffset(), GET_NAME);
                            NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
                        } else {
                            // MACs are filled only after the last page; row i takes the MAC of
                            // switch i, so both lists must have the same length.
                            for (int i = 0; i < m_listStructEditItem.size(); i++) {
                                m_listStructEditItem.get(i).setContent(m_stSettingWireless.getWifiSwitchList().get(i).getMac());
                            }
                            m_adapterSimpleEdit.notifyDataSetChanged();
                            m_bIsAdd = true;
                            m_bIsRecvFinished = true;
                            if (m_dialogWait != null && m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }
                        }
                    } else if (name.equals(SCAN_NAME)) {
                        // A successful scan clears both lists and re-reads the list from offset 0;
                        // a failed scan closes the dialog and shows a not-found tip.
                        if (XmlDevice.parseReqIsSuccess(result, array)) {
                            byte[] sendData = XmlDevice.getList(m_strDevId, 0, GET_NAME);
                            NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
                            m_stSettingWireless.getWifiSwitchList().clear();
                            m_listStructEditItem.clear();
                        } else {
                            if (m_dialogWait != null && m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }
                            ToastUtil.showTips(R.string.wireless_not_found);
                        }
                    }
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.wireless_scan_switch);
        NetManage.getSingleton().registerHandler(m_handler);

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_ivAdd = (ImageView) findViewById(R.id.iv_more);
        m_ivAdd.setImageResource(R.drawable.all_add);

        ListView lvAdd = (ListView) findViewById(R.id.lv_setting_system);
        m_listStructEditItem = new ArrayList();
        m_adapterSimpleEdit = new AdapterSimpleEdit(SettingWirelessSwitchScanActivity.this, m_listStructEditItem);
        lvAdd.setAdapter(m_adapterSimpleEdit);

        m_ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until m_bIsAdd has been set by a list reply.
                if (m_bIsAdd) {
                    byte[] sendData = XmlDevice.scanWirelessSwitch(m_strDevId);
                    NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
                    m_dialogWait.setText(getString(R.string.all_please_wait));
                    m_dialogWait.show();
                }
            }
        });

        m_stSettingWireless = new StructSettingWireless();

        m_dialogWait = new LoadingDialog(this);
        // Sent last, after the struct and the dialog exist, because the reply handler uses both.
        byte[] sendData = XmlDevice.getList(m_strDevId, 0, GET_NAME);
        NetManage.getSingleton().reqTap(sendData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 0 shows the add icon and 1 hides it; this class only ever passes 0.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case 0:
                m_ivAdd.setVisibility(View.VISIBLE);
                break;
            case 1:
                m_ivAdd.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the wait dialog so it does not stay attached to a destroyed activity.
        if (m_dialogWait != null) {
            m_dialogWait.dismiss();
        }
        super.onDestroy();
    }
}
