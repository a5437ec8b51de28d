/*
 * Lists the device's alarm event types (CID strings) in a pull-to-load list and opens a detail
 * screen for the tapped type. The CIDs are fetched in pages with "GetEvents" XML requests:
 * onCreate asks from offset 0, m_handler merges each reply into m_stAlarmEventTypes and chains
 * follow-up requests while the device reports more, up to a limit counted by m_reqCnt, and onLoad
 * starts a new batch when the user pulls for more. When chaining stops, display names are rebuilt
 * from every held CID and m_listEvent is refilled, keeping row positions aligned with CID
 * positions for the click handler. m_bIsLoading keeps onLoad from sending a request while one is
 * still in flight.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnLoadListener so the list view calls onLoad when the user pulls for more rows.
 */
public class SettingAlarmInfoActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {

    private String m_strDevId;
    private List<StructEditItem> m_listEvent;
    private AdapterSimpleEdit m_simpleTextAdapter;
    private long m_s64DevType;
    private boolean m_bIsHad_1134;

    private PullAbleLoadMoreListView m_lvAlarmEvents;
    /**
     * Collects CIDs across pages, together with the latest offset, total and continue flag
     * reported by the device.
     */
    private StructSettingListString m_stAlarmEventTypes;
    /**
     * One display name per held CID, in the same order.
     */
    private List<String> m_listEventNames;
    // 是否正在加载数据
    private boolean m_bIsLoading;
    // 添加对每次请求列表加载的次数过多限制，避免死循环
    private int m_reqCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_bypass);
        setBackButton();
        setTitle(R.string.alarm_system);
        NetManage.getSingleton().registerHandler(m_handler);
        Intent it = getIntent();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);

        m_lvAlarmEvents = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_lvAlarmEvents.setOnLoadListener(this);
        m_listEvent = new ArrayList<StructEditItem>();
        m_simpleTextAdapter = new AdapterSimpleEdit(SettingAlarmInfoActivity.this, m_listEvent);
        m_lvAlarmEvents.setAdapter(m_simpleTextAdapter);
        m_lvAlarmEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both m_listEvent and the CID list, which works because
                // names are built one per CID in order.
                if (m_listEvent.get(position).getType() == StructXmlParam.TYPE_LIST) {
                    Intent it = new Intent(SettingAlarmInfoActivity.this, SettingSingleAlarmInfoActivity.class);
                    it.putExtra("IT_TITLE", m_listEvent.get(position).getTitle());
                    it.putExtra("CID", m_stAlarmEventTypes.getList().get(position));
                    it.putExtra("IT_DEV_ID", m_strDevId);
                    startActivityForResult(it, 1);
                }
            }
        });

        // The first page is requested from offset 0.
        byte[] byGetListPacket = XmlDevice.getList(m_strDevId, 0, "GetEvents");
        NetManage.getSingleton().reqTap(byGetListPacket, MsgDefined.CMD_CMS_SMART_CMD);
        // Replies arrive through m_handler on this thread's message queue, so these fields are set
        // before any reply is handled.
        m_stAlarmEventTypes = new StructSettingListString();
        m_listEventNames = new ArrayList<String>();
        m_bIsLoading = true;
        m_reqCnt = 0;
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
                case MsgDefined.CMD_XML:
                    StructDocument st = (StructDocument) msg.obj;
                    String[] arrayLabels = st.getArrayLabels();
                    // The last label is the command name, which routes the reply.
                    String strCmdLabel = arrayLabels[arrayLabels.length - 1];
                    if (strCmdLabel.equals("GetEvents")) {
                        StructSettingListString stEventTypes = XmlDevice.parseGetListType(st.getDocument(), "GetEvents");
                        // An unparsable reply is treated as the end of the data.
                        if (stEventTypes == null) {
                            m_lvAlarmEvents.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                            break;
                        }
                        // If the device says more remain but its offset is below the count already
                        // held, the reply is not merged and the page is asked for again from that
                        // offset; for example, holding 40 CIDs with a reply offset of 20
                        // re-requests from 20.
                        if (stEventTypes.isReqContinue() && m_stAlarmEventTypes.getList().size() > stEventTypes.getOffset()) {
                            byte[] byGetListPacket = XmlDevice.getList(m_strDevId, stEventTypes.getOffset(), "GetEvents");
                            NetManage.getSingleton().reqTap(byGetListPacket, MsgDefined.CMD_CMS_SMART_CMD);
                        } else {
                            m_simpleTextAdapter.notifyDataSetChanged();

                            // Only here are the new CIDs appended and the paging state taken from
                            // the reply.
                            m_stAlarmEventTypes.getList().addAll(stEventTypes.getList());
                            m_stAlarmEventTypes.setM_bReqContinue(stEventTypes.isReqContinue());
                            m_stAlarmEventTypes.setOffset(stEventTypes.getOffset());
                            m_stAlarmEventTypes.setTotal(stEventTypes.getTotal());

                            // Up to 6 chained requests per batch; m_reqCnt is reset in onLoad, so
                            // a pull allows 6 more after its own request.
                            if (m_reqCnt < 6 && stEventTypes.isReqContinue()) {
                                byte[] byGetListPacket = XmlDevice.getList(m_strDevId, stEventTypes.getOffset(), "GetEvents");
                                NetManage.getSingleton().reqTap(byGetListPacket, MsgDefined.CMD_CMS_SMART_CMD);
                                ++m_reqCnt;
                                m_bIsLoading = true;
                            } else if (m_stAlarmEventTypes.getList().size() > 0) {
                                // The whole name list is rebuilt from every CID held, so
                                // m_listEventNames is cleared on each pass that reaches this branch,
                                // and m_listEvent is then refilled from all of it.
                                m_listEventNames.clear();
                                for (int i = 0; i < m_stAlarmEventTypes.getList().size(); i++) {
                                    String strEvent = m_stAlarmEventTypes.getList().get(i);
                                    // Empty CIDs are kept as-is in the else branch so each name
                                    // stays at its CID's index.
                                    if (!TextUtils.isEmpty(strEvent)) {
                                        m_listEventNames.add(AlarmUtil.getAlarmString(strEvent));
                                        // 重复的名称加上后缀
                                        for (int j = 0; j < m_listEventNames.size(); j = j + 1) {
                                            for (int k = j + 1; k < m_listEventNames.size(); k++) {
                                                // The test uses ==, so it matches two list entries
                                                // that are the same String reference, not strings
                                                // that only have equal contents.
                                                if (m_listEventNames.get(j) == m_listEventNames.get(k)) {
                                                    m_listEventNames.set(k,
                                                            m_listEventNames.get(j) + " 2");
                                                }
                                            }
                                        }
                                    } else {
                                        m_listEventNames.add(strEvent);
                                    }
                                }

                                m_listEvent.clear();
                                for (int i = 0; i < m_listEventNames.size(); i++) {
                                    // Every row is TYPE_LIST, so every row opens the detail
                                    // screen.
                                    StructEditItem item = new StructEditItem(m_listEventNames.get(i), "", StructXmlParam.TYPE_LIST);
                                    m_listEvent.add(item);
                                }

                                m_simpleTextAdapter.notifyDataSetChanged();

                                // FINISH ends this load; FINISH_ALL follows when the held count
                                // equals the reported total, e.g. 30 of 30.
                                m_lvAlarmEvents.changeState(PullAbleLoadMoreListView.FINISH);
                                m_bIsLoading = false;
                                if (m_stAlarmEventTypes.getTotal() == m_stAlarmEventTypes.getList().size()) {
                                    m_lvAlarmEvents.changeState(PullAbleLoadMoreListView.FINISH_ALL);
                                }
                            }
                        }
                    }
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onLoad(PullAbleLoadMoreListView pullableListView) {
        // No request is made while one is in flight, once everything reported is held, or when the
        // device said no more remain.
        if (m_bIsLoading || m_stAlarmEventTypes.getList().size() >= m_stAlarmEventTypes.getTotal() || !m_stAlarmEventTypes.isReqContinue()) {
            if (m_bIsLoading) {
                m_lvAlarmEvents.changeState(PullAbleLoadMoreListView.LOADING);
            } else {
                m_lvAlarmEvents.changeState(PullAbleLoadMoreListView.FINISH);
                m_bIsLoading = false;
            }
        } else {
            byte[] byGetListPacket = XmlDevice.getList(m_strDevId, m_stAlarmEventTypes.getOffset(), "GetEvents");
            NetManage.getSingleton().reqTap(byGetListPacket, MsgDefined.CMD_CMS_SMART_CMD);
            m_bIsLoading = true;
            // Resetting the counter gives this batch a fresh chaining budget in m_handler.
            m_reqCnt = 0;
        }
    }
}
