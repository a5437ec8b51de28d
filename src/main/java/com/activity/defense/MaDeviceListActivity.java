/*
 * Shows the devices of the account passed in as IT_USER_INFO. It fetches them from the server with
 * a JSON query and keeps them in step with delete replies and status broadcasts. onResume
 * registers m_handler with NetManage and sends the query. The reply refills two parallel lists:
 * m_listUserId feeds the adapter rows, and m_listAlarmInfo holds the data handed to
 * MaNewNbActivity; the adapter and its click listeners are then rebuilt. Pull-down refresh resends
 * the query and arms a ten-second timeout on m_handlerUi, while m_bIsDevListUpdating keeps one
 * query in flight; a long press offers details or deletion, and a successful delete triggers a new
 * query.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.newapp.MaNewNbActivity;
import com.adapter.AdapterDevices;
import com.bean.AlarmInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaDeviceListActivity extends MaBaseActivity {
    private Context m_context;
    private RecyclerView m_recyclerView;
    private AdapterDevices m_adapterUserId;
    private ImageView m_ivAdd;
    /**
     * Row data for the adapter, one entry per device in the last query reply; the long-press
     * actions read the device id from here by row position.
     */
    private ArrayList<StructUserId> m_listUserId;
    /**
     * Filled in the same order as m_listUserId from the same reply, so index i in both lists
     * refers to the same device; item clicks read from this list.
     */
    private ArrayList<AlarmInfo> m_listAlarmInfo;
    /**
     * Account id received as IT_USER_INFO; it is sent as Account in the query and as both Id and
     * Account in delete requests.
     */
    private String m_strUserId;
    private SwipeRefreshLayout m_srlDevList;
    private AlertDialog m_dialogAppInfo;
    /**
     * Set by a pull-down gesture and cleared by whichever comes first: a successful query reply or
     * the timeout in m_handlerUi. While it is false, the timeout message does nothing.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Guards reqGetData so that at most one device query is outstanding at a time; it is cleared
     * when a query reply arrives or when the refresh timeout fires.
     */
    private boolean m_bIsDevListUpdating;

    /**
     * The add icon opens MaCaptureActivity in add-device mode, passing the account id under three
     * keys plus the mode constant.
     */
    View.OnClickListener m_onclicklister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_more_add: {
                    Intent intent = new Intent();
                    intent.putExtra("IT_USER_INFO", m_strUserId);
                    intent.putExtra("ACTIVITY_CLASS", MaCaptureActivity.ACTIVITY_ADD_DEVICE);
                    intent.putExtra("ReqAccount", m_strUserId);
                    intent.putExtra("DevOwnerId", m_strUserId);
                    intent.setClass(m_context, MaCaptureActivity.class);
                    startActivity(intent);
                }
                break;
            }
            }
    };

    // Stops the pull-down refresh indicator if no answer arrived in time
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Example: a pull-down at 0 s with no reply leaves the spinner running, and at 10 s
            // this message stops it. If a successful reply came first, the flag is already false
            // and the message has no effect.
            if (m_bIsPullDownRefresh) {
                if (m_srlDevList.isRefreshing()) {
                    // Clearing the guard lets the next query go out; without it, reqGetData would
                    // keep returning early until some query reply arrived.
                    m_bIsDevListUpdating = false;
                    m_srlDevList.setRefreshing(false);
                }

                m_bIsPullDownRefresh = false;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_mana);
        setBackButton();
        setTitle(R.string.add_device_user);
        m_context = MaApplication.getContext();
        initData();
        m_strUserId = getIntent().getStringExtra("IT_USER_INFO");
        m_listUserId = new ArrayList<StructUserId> ();
        m_listAlarmInfo = new ArrayList<AlarmInfo>();
        registerBroadcastReceiver();

    }

    @Override
    protected void onResume() {
        // The handler is registered before the query is sent so that the reply reaches m_handler.
        // Because the query runs on every resume, returning from the add, detail or device screens
        // reloads the list.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetData(m_strUserId);
        super.onResume();
    }

    /**
     * Binds the views and sets up the vertical list, the swipe-to-refresh gesture and the
     * adapter's click and long-click listeners.
     */
    public void initData() {
        TextView tv = (TextView) findViewById(R.id.tv_tips);
        tv.setTextColor(getResources().getColor(R.color.bottom_text));
        tv.setText("提示:长按可编辑/删除设备！");
        m_recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        m_ivAdd= (ImageView) findViewById(R.id.iv_more_add);
        m_ivAdd.setOnClickListener(m_onclicklister);
        m_ivAdd.setVisibility(View.VISIBLE);
        m_ivAdd.setBackgroundResource(R.drawable.add_user);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        m_recyclerView.setLayoutManager(layoutManager);

        m_srlDevList = (SwipeRefreshLayout)findViewById(R.id.srl_area_dev);
        m_srlDevList.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_srlDevList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down marks the refresh as user-started, sends the query and schedules the
                // timeout 10000 ms later. If a query is already pending, reqGetData sends nothing,
                // and the spinner stops on that query's successful reply or on the timeout.
                m_bIsPullDownRefresh = true;
                reqGetData(m_strUserId);
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        m_adapterUserId = new AdapterDevices(m_context, m_listUserId);
        m_recyclerView.setAdapter(m_adapterUserId);
        m_adapterUserId.setOnItemLongClickListener(new AdapterDevices.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int s32Positon) {
                // A long press opens the details/delete chooser for that row position.
                showDialogSelect(getResources().getStringArray(R.array.SelectDelete), s32Positon);
            }
        });

        m_adapterUserId.setOnItemClickListner(new AdapterDevices.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int s32Positon) {
                 // Builds a serializable HashMap for MaNewNbActivity holding the device's id,
                 // type, status (as a string) and alias from m_listAlarmInfo at the clicked
                 // position.
                 Intent intent = new Intent();
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("DevId", m_listAlarmInfo.get(s32Positon).getDevId());
                hashMap.put("DevType",m_listAlarmInfo.get(s32Positon).getDevType());
                hashMap.put("AlarmState",m_listAlarmInfo.get(s32Positon).getStatus()+"");
                hashMap.put("DevAlias",m_listAlarmInfo.get(s32Positon).getDevName());
                intent.putExtra("IT_HMDATA", hashMap);
                intent.setClass(m_context, MaNewNbActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the string array as a plain list. Choice 0 opens MaDevDetailInfoActivity with the
     * row's id from m_listUserId, choice 1 sends a delete request for that row, and any other
     * index does nothing.
     */
    private void showDialogSelect(String [] arg, int s32Position) {
        AlertDialog.Builder selectDialog =new AlertDialog.Builder(this);

        selectDialog.setItems(arg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    Intent intent = new Intent();
                    intent.setClass(m_context, MaDevDetailInfoActivity.class);
                    intent.putExtra("IT_DEV_ID", m_listUserId.get(s32Position).getId());
                    startActivity(intent);
                }
                if (which == 1) {
                    reqDelData(s32Position);
                }
            }
        });

        selectDialog.show();
    }

    /**
     * Sends the device query for account strId unless one is already pending. The guard is set
     * before the request is built; if building or sending throws, the exception is only printed
     * and the guard is not cleared here.
     */
    public void reqGetData(String strId) {
        if (m_bIsDevListUpdating) {
            return;
        }

        m_bIsDevListUpdating = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_DEV_SIMPLE);
            jsonObject.put("Def", "JSON_SERVER_QUERY_DEV_SIMPLE");
            jsonObject.put("UserId", "");
            jsonObject.put("User", 0);//登录用户类型
            jsonObject.put("Account", strId);
            jsonObject.put("UserType", 0);//中心用户类型
            jsonObject.put("Online", 0);//设备在线状态参数,0.表示不区分在线状态
            jsonObject.put("Name", "");//设备姓名
            jsonObject.put("CreateBeginTime", "");//设备创建查询的开始时间
            jsonObject.put("ExpiredBeginDate", "");//设备过期查询的用户开始时间
            jsonObject.put("ExpiredEndDate", "");//设备过期查询的用户结束时间
            jsonObject.put("DevType", "");//设备类型
            // Only one page is requested: at most 10 records starting at offset 0. No later page
            // is fetched anywhere in this class.
            jsonObject.put("Offset", 0);//返回数据起始的偏移量
            jsonObject.put("Count", 10);//本次返回记录条数
            byte []data = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server to delete the device at the given row, putting the row's id from
     * m_listUserId under UserId. The local lists are not touched here; they are reloaded when a
     * successful delete reply arrives in m_handler.
     */
    public void reqDelData(int s32Positon) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_DEL_DEV);
            jsonObject.put("Id", m_strUserId);
            jsonObject.put("User", 0);//登录用户类型
            jsonObject.put("Def", "JSON_SERVER_DEL_DEV");
            jsonObject.put("Account", m_strUserId);
            jsonObject.put("UserId", m_listUserId.get(s32Positon).getId());
            byte []data = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles server messages once onResume has registered it, acting only on CMD_JSON. Its
     * payload is a JSON string whose Cmd picks the branch and whose Ack is 0 on success. A
     * malformed string, or a missing Cmd or Ack, throws JSONException, which is printed and
     * otherwise ignored.
     */
    private Handler m_handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");
            switch (msg.what) {
                case MsgDefined.CMD_JSON:{ // JSON answer from the server
                    String strJson = (String)msg.obj;
                    LogUtil.d("strJson = "+strJson);
                    try {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");
                        switch (cmd) {
                             case MsgDefined.JSON_SERVER_DEL_DEV: { // JSON_SERVER_DEL_DEV
                                // A successful delete reloads the whole list from the server
                                // instead of removing the row locally; a failed delete leaves the
                                // list unchanged.
                                if (ack == 0) {
                                    reqGetData(m_strUserId);
                                }
                            }
                            break;

                            case MsgDefined.JSON_SERVER_QUERY_DEV_SIMPLE: { // JSON_SERVER_QUERY_DEV_SIMPLE
                                // The lists are emptied and the adapter notified before Ack is
                                // checked, so a failed query reply leaves an empty list on screen.
                                m_listUserId.clear();
                                m_listAlarmInfo.clear();
                                m_adapterUserId.notifyDataSetChanged();
                                // Any query reply, whatever its Ack, releases the update guard.
                                m_bIsDevListUpdating = false;
                                if (ack == 0) {
                                    LogUtil.d("MsgDefined.JSON_SERVER_QUERY_DEV_SIMPLE");
                                    // Each element of L yields one StructUserId (Name, UserId,
                                    // Online) and one AlarmInfo (UserId, Name, Status, type fixed
                                    // at "0"). Example: an L with two entries gives both lists
                                    // size 2. A missing key throws mid-loop, which leaves the
                                    // entries parsed so far in the lists and skips rebuilding the
                                    // adapter.
                                    JSONArray jsonArray = jsonObject.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        StructUserId structUserId = new StructUserId();
                                        JSONObject jsonDev = jsonArray.getJSONObject(i);
                                        structUserId.setName(jsonDev.getString("Name"));

                                        structUserId.setId(jsonDev.getString("UserId"));
                                        structUserId.setStatus(jsonDev.getInt("Online"));
                                        m_listUserId.add(structUserId);

                                        AlarmInfo info = new AlarmInfo();
                                        info.setDevId(jsonDev.getString("UserId"));
                                        info.setDevName(jsonDev.getString("Name"));
                                        info.setStatus(jsonDev.getInt("Status"));

                                        info.setDevType("0");

                                        m_listAlarmInfo.add(info);
                                    }
                                    LogUtil.d("MsgDefined.JSON_SERVER_QUERY_DEV_SIMPLE = " + m_listUserId.size());
                                    // A new adapter is built over the refilled list, and both
                                    // listeners are attached again because they belong to the
                                    // adapter instance.
                                    m_adapterUserId = new AdapterDevices(m_context, m_listUserId);
                                    m_recyclerView.setAdapter(m_adapterUserId);
                                    m_adapterUserId.setOnItemLongClickListener(new AdapterDevices.OnItemLongClickListener() {
                                        @Override
                                        public void onItemLongClick(View view, int s32Positon) {
                                            showDialogSelect(getResources().getStringArray(R.array.SelectDelete), s32Positon);
                                        }
                                    });

                                    m_adapterUserId.setOnItemClickListner(new AdapterDevices.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View itemView, int s32Positon) {
                                            Intent intent = new Intent();
                                            HashMap<String,Object> hashMap = new HashMap<>();
                                            hashMap.put("DevId", m_listAlarmInfo.get(s32Positon).getDevId());
                                            hashMap.put("DevType",m_listAlarmInfo.get(s32Positon).getDevType());
                                            hashMap.put("AlarmState",m_listAlarmInfo.get(s32Positon).getStatus()+"");
                                            hashMap.put("DevAlias",m_listAlarmInfo.get(s32Positon).getDevName());
                                            intent.putExtra("IT_HMDATA", hashMap);
                                            intent.setClass(m_context, MaNewNbActivity.class);
                                            startActivity(intent);
                                        }
                                    });

                                    // Ends a user-started refresh as soon as the data is in, so
                                    // the later timeout message finds the flag cleared.
                                    if (m_bIsPullDownRefresh) {
                                        m_bIsPullDownRefresh = false;
                                        m_srlDevList.setRefreshing(false);
                                    }
                                }
                            }
                            break;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            }
            return false;
        }
    });


    /**
     * Applies a status broadcast for one device, matched by IT_DEV_ID. The first matching row in
     * m_listUserId gets IT_IS_ONLINE as its status, and the adapter is rebuilt. The first match in
     * m_listAlarmInfo then gets the same status and IT_DEV_TYPE as its type. Missing int extras
     * default to 0, and an id found in neither list changes nothing.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE_ALARM_STATUS".equals(intent.getAction())) {
                for (int i  = 0; i < m_listUserId.size();i++)
                {
                    if (TextUtils.equals(m_listUserId.get(i).getId(), intent.getStringExtra("IT_DEV_ID")))
                    {
                        m_listUserId.get(i).setStatus(intent.getIntExtra("IT_IS_ONLINE", 0));

                        m_adapterUserId = new AdapterDevices(m_context, m_listUserId);
                        m_recyclerView.setAdapter(m_adapterUserId);
                        m_adapterUserId.setOnItemLongClickListener(new AdapterDevices.OnItemLongClickListener() {
                            @Override
                            public void onItemLongClick(View view, int s32Positon) {
                                showDialogSelect(getResources().getStringArray(R.array.SelectDelete), s32Positon);
                            }
                        });

                        m_adapterUserId.setOnItemClickListner(new AdapterDevices.OnItemClickListener() {
                            @Override
                            public void onItemClick(View itemView, int s32Positon) {
                                Intent intent = new Intent();
                                HashMap<String,Object> hashMap = new HashMap<>();
                                hashMap.put("DevId", m_listAlarmInfo.get(s32Positon).getDevId());
                                hashMap.put("DevType",m_listAlarmInfo.get(s32Positon).getDevType());
                                hashMap.put("AlarmState",m_listAlarmInfo.get(s32Positon).getStatus()+"");
                                hashMap.put("DevAlias",m_listAlarmInfo.get(s32Positon).getDevName());
                                intent.putExtra("IT_HMDATA", hashMap);
                                intent.setClass(m_context, MaNewNbActivity.class);
                                startActivity(intent);
                            }
                        });

                        break;
                    }
                }

                for (int i  = 0; i < m_listAlarmInfo.size();i++)
                {
                    if (TextUtils.equals(m_listAlarmInfo.get(i).getDevId(), intent.getStringExtra("IT_DEV_ID")))
                    {
                        m_listAlarmInfo.get(i).setStatus(intent.getIntExtra("IT_IS_ONLINE", 0));
                        // The type is stored in string form, for example extra 3 becomes "3",
                        // which matches the string type set when the query reply is parsed.
                        m_listAlarmInfo.get(i).setDevType(String.valueOf(intent.getIntExtra("IT_DEV_TYPE", 0)));
                        return;
                    }
                }


            }
        }
    };

    /**
     * Subscribes m_broadcastReceiver to the single action it handles; called once from onCreate.
     */
    private void registerBroadcastReceiver()
    {
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] { "ACTION_UPDATE_ALARM_STATUS" }, m_broadcastReceiver);
    }


}
