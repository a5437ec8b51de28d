/*
 * Shows a device's fence log as a pull-to-load list that grows by one reply at a time. The list's
 * load callback sends a get-log request that starts at the number of entries already held. The
 * handler appends the returned entries and records the device's Total, and the next load compares
 * the two to decide whether to request more or show that everything is loaded. The handler is
 * registered with the NetManage singleton on create and again on each resume.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AlarmUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingFenceLogActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
    private String m_strDevId;
    private PullAbleLoadMoreListView m_lvSettingLog;
    /**
     * Entries are appended in reply order, and the list's size is used as the next request's
     * Offset.
     */
    private List<DataInfo.Ln> m_listLog;
    private AdapterCh m_adapterLog;
    /**
     * Total taken from the latest successful reply; it stays 0 until one arrives.
     */
    private int m_s32Total;
    /**
     * Set true once the first request has been sent.
     */
    private boolean m_bIsFirstLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_fence_log);
        setTitle(R.string.all_log);
        setBackButton();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_listLog = new ArrayList<>();
        m_adapterLog = new AdapterCh();
        m_lvSettingLog.setAdapter(m_adapterLog);

        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        // onCreate sends no request itself; entries arrive only through onLoad.
        m_lvSettingLog.setOnLoadListener(this);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    public class AdapterCh extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listLog.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view.
            View view = LayoutInflater.from(SettingFenceLogActivity.this).inflate(R.layout.item_fence_log, null);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            TextView tvEvent = (TextView) view.findViewById(R.id.tv_event);
            TextView tvZone = (TextView) view.findViewById(R.id.tv_zone);
            TextView tvLine = (TextView) view.findViewById(R.id.tv_line);

            DataInfo.Ln logEntry = m_listLog.get(position);
            // Shows a 1-based number, so row 0 shows "1".
            tvNum.setText(position + 1 + "");
            tvTime.setText(logEntry.T);
            // The event code C is turned into text by AlarmUtil, while Z and S are shown as
            // numbers, with S after the all_line string.
            tvEvent.setText(AlarmUtil.getAlarmString(logEntry.C));
            tvZone.setText(logEntry.Z + "");
            tvLine.setText(getString(R.string.all_line) + logEntry.S);
            return view;
        }
    }

    @Override
    public void onLoad(PullAbleLoadMoreListView pullToRefreshView) {
        // Example: with Total 25 and 10 entries held, the next load requests Offset 10; once 25
        // are held it shows FINISH_ALL. If the first reply fails, Total stays 0 and so does the
        // size, so the next pull shows FINISH_ALL.
        int s32Offset = m_listLog.size();

        // The first call always requests, because m_s32Total is not yet known; afterwards, once
        // the held count reaches Total, FINISH_ALL is shown and no request is sent.
        if (m_bIsFirstLoading && s32Offset >= m_s32Total) {
            m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH_ALL);
        } else {
            reqGetData(s32Offset);
            m_lvSettingLog.changeState(PullAbleLoadMoreListView.LOADING);
            m_bIsFirstLoading = true;
        }
    }

    private void reqGetData(int s32Offset) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_FENCE_GET_LOG);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_FENCE_GET_LOG");
            json.put("Offset", s32Offset);
            // The handler appends whatever the reply's L list holds, whatever this Count is.
            json.put("Count", 0);
            byte[] byCmd = json.toString().getBytes();
            // Sent through reqDeviceJsonNew, and its reply is expected as CMD_DEVICE_BIN_NEW, the
            // only message type this handler processes.
            NetManage.getSingleton().reqDeviceJsonNew(byCmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // field names match the keys of the device's JSON reply
    @SuppressWarnings("unused")
    class DataInfo {
        int Total;
        int Offset;
        List<Ln> L = new ArrayList<>();

        /**
         * A single log entry: T is shown as the time text, C as the event, Z as the zone and S as
         * the line.
         */
        class Ln {
            String T;
            String C;
            int Z;
            int S;
            int A;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_DEVICE_BIN_NEW:// 来自设备的数据
                    LogUtil.d("CMD_JSON=" + msg.obj);

                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int s32Cmd = json.getInt("Cmd");
                        int s32Ack = json.getInt("Ack");

                        switch (s32Cmd) {
                            case MsgDefined.JSON_CMD_FENCE_GET_LOG:
                                if (s32Ack == 0) {
                                    DataInfo dataInfo = JsonUtil.stringToClass((String) msg.obj, DataInfo.class);
                                    // Total is overwritten on each reply, while entries are
                                    // appended, so earlier pages stay in the list.
                                    m_s32Total = dataInfo.Total;
                                    m_listLog.addAll(dataInfo.L);
                                    m_adapterLog.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }

                                // Set after every get-log reply, whether it succeeds or fails, so
                                // the list leaves its loading state. A reply that fails to parse
                                // skips this line.
                                m_lvSettingLog.changeState(PullAbleLoadMoreListView.FINISH);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    return false;
            }

            return false;
        }
    });
}
