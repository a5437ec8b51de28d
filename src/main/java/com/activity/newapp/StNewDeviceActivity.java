/*
 * Shows the account's devices for its first main area, fetched from the server page by page and
 * split into online and offline lists by each row's "DevState". reqServerCountList queues a
 * GetDevList task whose OffPos is the number of devices already held. m_handler takes each XML
 * reply, appends its rows and schedules m_handlerDevList. That handler either asks for the next
 * page after 600 ms or, once the held count reaches the reported Total, stores the list in
 * MaApplication and refreshes the counts and the list view. The "IT_TYPE" extra picks which list
 * is shown and searched, and typing in the search box rebuilds the adapter over DevId matches.
 */
package com.activity.newapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaOperDeviceDetailInfoActivity;
import com.adapter.AdapterNewDev;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StNewDeviceActivity extends MaBaseActivity {
    /**
     * Every device received so far, across all pages; its size is both the offset for the next
     * request and the value compared with m_s32Total to decide whether paging goes on.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;
    /**
     * Search results, cleared and refilled on every text change from whichever list m_status
     * selects.
     */
    private List<HashMap<String, Object>> m_listSearchSDev;

    /**
     * Device total reported by the latest successful GetDevList reply.
     */
    private int m_s32Total;
    private int m_UserType;
    /**
     * True for server version 1011 or later; reqServerCountList then sends the newer command code.
     */
    private boolean m_bIsCtrlInfo;

    /**
     * Cleared to false when paging finishes or a reply reports an error.
     */
    private boolean m_bIsDevListUpdating;

    private EditText m_edtSearch;

    private TextView m_tvType;
    private TextView m_tvTime;
    private TextView m_tvNum;
    private TextView m_tvDevNum;
    private TextView m_tvStatus;

    private AdapterNewDev m_adapter;
    /**
     * Rows whose "DevState" is exactly "1"; every other value goes to m_listOfflineDev.
     */
    private List<HashMap<String, Object>> m_listOnlineDev;
    private List<HashMap<String, Object>> m_listOfflineDev;

    /**
     * "IT_TYPE" extra: null shows all devices, "offline" the offline list, and any other value the
     * online list.
     */
    private String m_status;

    private boolean m_isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_dev_mana_new);

        // The version is read once here, so a later change in stored server version has no effect
        // on this screen.
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion() >= 1011;
        // 设置返回按钮监听器
        setBackButton();
        m_status = getIntent().getStringExtra("IT_TYPE");
        m_listMapCtrlDev = new ArrayList<>();
        m_listOnlineDev = new ArrayList<>();
        m_listOfflineDev = new ArrayList<>();
        m_listSearchSDev = new ArrayList<>();
        m_UserType = SharedPreferencesUtil.getUserType();
        // m_handler gets the XML replies; both registrations are undone in onDestroy.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
        m_tvNum = findViewById(R.id.tv_num);
        m_tvStatus = findViewById(R.id.tv_status);
        m_tvDevNum = findViewById(R.id.tv_dev_num);
        m_tvTime = findViewById(R.id.tv_time);
        String[] date = getResources().getStringArray(R.array.GetDate);
        int currenMonth = DateUtil.getMonth();
        // GetDate is indexed from zero, so the month from DateUtil is taken as 1-based: month 3
        // picks date[2].
        String month = date[currenMonth - 1];
        int day = DateUtil.getCurrentMonthDay();
        String currentMonth;
        //日期小于10时前面补0
        if (day < 10) {
            currentMonth = "0" + day;
        } else {
            currentMonth = String.valueOf(day);
        }
        String year = String.valueOf(DateUtil.getYear());
        // Shown as month, two-digit day and year, e.g. day 7 gives "07".
        m_tvTime.setText(month+" "+currentMonth+" "+year);

        // Only the "offline" mode changes the status label; the other modes keep the layout's
        // text.
        if (m_status !=null && m_status.equals("offline")){
            m_tvStatus.setText(R.string.all_dev_offline);
        }
        ViewUtil.setViewListener(this, R.id.tv_add_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strTitle = getResources().getString(R.string.two_area_dev_group_public_user);
                Intent intent = new Intent();
                intent.setClass(StNewDeviceActivity.this, MaOperDeviceDetailInfoActivity.class);
                intent.putExtra("IT_TITLE", strTitle);
                intent.putExtra("EDIT", true);
                startActivity(intent);
            }
        });

        List<HashMap<String, Object>> mainAreaList = MaApplication.getMainAreaList();
        // Assumes the main area list has at least one entry; an empty list makes get(0) throw
        // here.
        HashMap<String, Object> mapObj = mainAreaList.get(0);
        String areaName = (String) mapObj.get("NodeName");
        m_tvType = (TextView) findViewById(R.id.tv_user_type);
        m_tvType.setText(areaName);

        m_edtSearch = (EditText)findViewById(R.id.et_search);
        m_edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //外层中获得到edittext的值
                m_isSearch = true;
                // String.contains with an empty query matches every DevId, so clearing the box
                // lists the whole selected set again; e.g. "12" keeps "A1203" and drops "A2100".
                String sourceString = m_edtSearch.getText().toString();
                m_listSearchSDev.clear();
                //遍历所有字符串，找出包含此字符串的
                if (m_status == null) {
                    for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                        HashMap<String, Object> map = m_listMapCtrlDev.get(i);
                        String gameName = String.valueOf(map.get("DevId"));
                        if (gameName.contains(sourceString)) {
                            m_listSearchSDev.add(m_listMapCtrlDev.get(i));
                        }
                    }
                }else {
                    if (m_status.equals("offline")) {
                        for (int i = 0; i < m_listOfflineDev.size(); i++) {
                            HashMap<String, Object> map = m_listOfflineDev.get(i);
                            String gameName = String.valueOf(map.get("DevId"));
                            if (gameName.contains(sourceString)) {
                                m_listSearchSDev.add(m_listOfflineDev.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < m_listOnlineDev.size(); i++) {
                            HashMap<String, Object> map = m_listOnlineDev.get(i);
                            String gameName = String.valueOf(map.get("DevId"));
                            if (gameName.contains(sourceString)) {
                                m_listSearchSDev.add(m_listOnlineDev.get(i));
                            }
                        }
                    }
                }
                // m_adapter now points at the search adapter, so later page completions notify it,
                // but m_listSearchSDev itself only changes on the next text change.
                m_adapter = new AdapterNewDev(StNewDeviceActivity.this, m_listSearchSDev);
                ListView lvSearch = findViewById(R.id.lv_user);
                lvSearch.setAdapter(m_adapter);
                m_adapter.notifyDataSetChanged();
            }
        });
        // The first request goes out with OffPos 0. Replies are handled through m_handler on the
        // main thread's queue, so the adapter set up below is in place before any reply is
        // processed.
        reqServerCountList();
        ListView lvDevice = findViewById(R.id.lv_user);
        // The adapter is built over the live list, so rows later added to it appear after
        // notifyDataSetChanged.
        if (m_status == null) {
            m_adapter = new AdapterNewDev(StNewDeviceActivity.this, m_listMapCtrlDev);
        }else {
            if (m_status.equals("offline")) {
                m_adapter = new AdapterNewDev(StNewDeviceActivity.this, m_listOfflineDev);
            } else {
                m_adapter = new AdapterNewDev(StNewDeviceActivity.this, m_listOnlineDev);
            }
        }
        lvDevice.setAdapter(m_adapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The lists are not cleared here, so this asks for rows starting at the current count.
            reqServerCountList();
        }
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterAreaHandler(m_handler);
        NetManage.getSingleton().unRegisterHandler(m_handler);
        // A page still due would be asked for by a closed screen.
        m_handlerDevList.removeMessages(0);
        super.onDestroy();
    }

    /*
     * 设备列表更新回调
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Only CMD_XML is handled, and every path returns false.
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    if (msg.what == MsgDefined.CMD_XML) {
                        StructDocument document = (StructDocument) msg.obj;
                        if (null == document) {
                            return false;
                        }

                        document.getDocument();
                        String[] arraySecondLabel = document.getArrayLabels();
                        // The reply type is the last label in the document's label path.
                        int maxIndex = arraySecondLabel.length - 1;
                        String respLabel = arraySecondLabel[maxIndex];
                        if ("GetDevList".equals(respLabel)) {
                            HashMap<String, Object> hmData = document.getHmData();
                            String err = (String) hmData.get("Err");
                            // Err "00" means success; any other value stops the update and shows
                            // the login_fail tip.
                            if ("00".equals(err)) {
                                m_s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                                List<HashMap<String, Object>> listData = (List<HashMap<String, Object>>) hmData
                                        .get("Ln");
                                if (null != listData) {
                                    // Each row needs a "DevState" value, since equals is called on
                                    // it directly.
                                    m_listMapCtrlDev.addAll(listData);
                                    for (int i = 0; i < listData.size(); i++) {
                                        String devStatus = (String) listData.get(i).get("DevState");
                                        if (devStatus.equals("1")) {
                                            m_listOnlineDev.add(listData.get(i));
                                        }else{
                                            m_listOfflineDev.add(listData.get(i));
                                        }
                                    }
                                }
                                // Dropping any pending message 0 first keeps at most one follow-up
                                // queued when replies arrive close together.
                                m_handlerDevList.removeMessages(0);
                                // 列表未加载完成
                                int nTime = 0;
                                // E.g. Total 45 with 20 held waits 600 ms and asks again at OffPos
                                // 20; with all 45 held, delay 0 runs the finishing branch at once.
                                if (m_listMapCtrlDev.size() < m_s32Total) {
                                    nTime = 600;
                                } else {
                                    nTime = 0;
                                }
                                m_handlerDevList.sendEmptyMessageDelayed(0,
                                        nTime);
                            } else {
                                m_bIsDevListUpdating = false;
                                ToastUtil.showTips(R.string.login_fail);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Runs on message 0 from m_handler: it either keeps paging or publishes the finished list and
     * refreshes the counts.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 服务器返回数据后,继续申请
            if (m_listMapCtrlDev.size() < m_s32Total) {
                reqServerCountList();
            } else {
                // Steward users' list is stored as the sub device list; every other user type
                // stores it as the main device list.
                if (m_UserType == TapDefined.USER_STEWARD) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                }
                m_bIsDevListUpdating = false;
                // m_tvNum shows all devices; m_tvDevNum shows the offline count in "offline" mode
                // and the online count for null or "online"; any other mode leaves it unchanged.
                m_tvNum.setText(String.valueOf(m_listMapCtrlDev.size()));
                if (m_status != null) {
                    if (m_status.equals("offline")) {
                        m_tvDevNum.setText(String.valueOf(m_listOfflineDev.size()));
                    } else if (m_status.equals("online")) {
                        m_tvDevNum.setText(String.valueOf(m_listOnlineDev.size()));
                    }
                }else {
                    m_tvDevNum.setText(String.valueOf(m_listOnlineDev.size()));
                }
                m_adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    /*
     * 申请设备列表
     */
    private void reqServerCountList() {
        // ReqMark is the sub mark for steward users and the main mark for everyone else.
        int nAttached = TapDefined.USER_STEWARD == m_UserType ? SharedPreferencesUtil.getMarkSub()
                : SharedPreferencesUtil.getMarkMain();
        HashMap<String, String> mapLabel = new HashMap<>();

        mapLabel.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(nAttached));
        // Offset equals the rows already held, e.g. 20 after a first page of 20, so the next page
        // continues from there.
        mapLabel.put("OffPos", XmlDevice.setS32Value(m_listMapCtrlDev.size()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.GetDevList);

        // The task is otherwise identical; only the command code depends on the server version.
        if (m_bIsCtrlInfo) {
            task.setTapDef(TapDefined.CMD_GET_DEV_LIST_NEW);
        } else {
            task.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        }

        TaskDispatcher.getInstance().addTask(task);
    }
}
