/*
 * Shows a paged history of consume events for a time range and an optional user or device ID: for
 * each record, the SMS and phone counts of a user and of the other party. A query runs in two
 * steps. reqUserSmsPhoneNum asks the server for the record count, and m_handler takes that reply,
 * clears m_arratList, resets m_offset and stores m_count. It then calls reqUserSmsPhoneInfo, whose
 * replies are appended to the list page by page until m_count rows are held. Both requests read
 * the ID and time range from the on-screen text views at send time, so those views are the query's
 * state.
 */
package com.activity.paycenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.bean.DistedUserInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that shows one row per record of the last query; replies arrive on m_handler, which is
 * registered with the NetManage singleton.
 */
public class MaHistoryPayOrderActivity extends MaBaseActivity {
    private Context m_context;
    /**
     * Rows of the current query, shared by the handler and the adapter; cleared on each successful
     * count reply and appended to by each page reply.
     */
    private ArrayList<DistedUserInfo> m_arratList;
    private AdaptHistoryOrder m_adapt;
    /**
     * Last time picked in the picker, formatted as "yyyy-MM-dd HH:mm:ss"; it is copied straight
     * into the start or end field.
     */
    private String m_selectTime;
    private TextView m_tvType;
    private TextView m_tvUserId;
    private TimePickerView pvTime;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private TextView m_tvCheckId;
    /**
     * Index into m_CheckType: 0 for the user entry, 1 for the device entry; it starts at 0 and is
     * passed to the selector as IT_TYPE.
     */
    private int m_recordType;
    private String[] m_CheckType;
    private String m_userId;
    /**
     * Maps a user type code to its display label; onCreate fills codes 1, 3, 4, 5 and 9, and the
     * whole map is sent to the selector as IT_HMDATA.
     */
    private Map<Integer, String> m_UserTypeMap;
    /**
     * Index of the first record asked for in the next page request; set to 0 by each count reply
     * and to the list size after each page.
     */
    private int m_offset = 0;
    /**
     * Total record count from the last count reply; every page request sends it unchanged as
     * "Count".
     */
    private int m_count;

    /**
     * One listener serves the type label, ID picker, query, cancel, check and both time fields,
     * dispatching on the view ID.
     */
    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The query panel, looked up on each click; the query button shows it, while cancel
            // and check hide it.
            LinearLayout lyCheck = (LinearLayout) findViewById(R.id.ly_check);
            Intent it = new Intent();
            switch (v.getId()) {
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.iv_select_id:
                    // Starts from the operator label and replaces it with the map entry whose key
                    // equals the current user type. For example, type 4 yields
                    // all_user_type_alarm, while a type missing from the map, such as 2, keeps the
                    // default.
                    String strType = getString(R.string.user_oper_management);
                    for (int i = 0; i < m_UserTypeMap.size(); i++) {
                        for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
                            if (entry.getKey() == SharedPreferencesUtil.getUserType()) {
                                strType = entry.getValue();
                            }
                        }
                    }
                    // The chosen ID comes back through onActivityResult; request code 1 is not
                    // checked there.
                    it.putExtra("IT_TYPE", m_recordType);
                    it.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    it.putExtra("USER_TYPE_NAME", strType);
                    it.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    it.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(it, 1);
                    break;
                case R.id.btn_right:
                    lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_cancel:
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    // Starts a new query with whatever ID text is shown, which is the empty string
                    // when none was picked.
                    reqUserSmsPhoneNum(m_tvUserId.getText().toString());
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.tv_start_time:
                    // A fresh picker is built on every tap, with the target fixed to 1 (start) or
                    // 2 (end) so the callback knows which field to fill.
                    ShowTimePicker(1);
                    if (pvTime != null) pvTime.show(m_tvStartTime);
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (pvTime != null) pvTime.show(m_tvEndTime);
                    break;
            }
        }
    };

    /**
     * Holds the seven text views of one history row; it is filled within getView only and is not
     * kept on the row.
     */
    class ViewHolder {
        TextView tvTime;
        TextView tvUser;
        TextView tvSmsNum;
        TextView tvPhoneNum;
        TextView tvDistUser;
        TextView tvDistSmsNUm;
        TextView tvDistPhoneNUm;
    }

    /**
     * Adapter over m_arratList; the position is used as the item ID.
     */
    class AdaptHistoryOrder extends BaseAdapter {

        @Override
        public int getCount() {
            return m_arratList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_arratList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row view on every call and fills it from the record at the given
            // position.
            ViewHolder holder = new ViewHolder();
            View view = View.inflate(m_context, R.layout.item_history_pay_order, null);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_order_time);
            holder.tvUser = (TextView) view.findViewById(R.id.tv_user);
            holder.tvSmsNum = (TextView) view.findViewById(R.id.tv_sms_num);
            holder.tvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
            holder.tvDistUser = (TextView) view.findViewById(R.id.tv_order_user);
            holder.tvDistSmsNUm = (TextView) view.findViewById(R.id.tv_order_user_sms_num);
            holder.tvDistPhoneNUm = (TextView) view.findViewById(R.id.tv_order_user_phone_num);

            holder.tvTime.setText(m_arratList.get(position).getDistTime());
            // The user cell reads "id (name)"; for example, ID u1 with name A shows "u1 (A)". The
            // other-party cell below uses the same form.
            holder.tvUser.setText(m_arratList.get(position).getUserId() + " (" + m_arratList.get(position).getUserName() + ")");
            holder.tvSmsNum.setText(String.valueOf(m_arratList.get(position).getSmsNum()));
            holder.tvPhoneNum.setText(String.valueOf(m_arratList.get(position).getPhoneNum()));
            holder.tvDistUser.setText(m_arratList.get(position).getDistUserId() + " (" + m_arratList.get(position).getDistUserName() + ")");
            holder.tvDistSmsNUm.setText(String.valueOf(m_arratList.get(position).getDistSmsNum()));
            holder.tvDistPhoneNUm.setText(String.valueOf(m_arratList.get(position).getDistPhoneNum()));

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_dist_check);
        setBackButton();
        setTitle(R.string.all_pay_historical_record);
        // Application context, used by the row adapter, the dialog adapter and the selector
        // Intent.
        m_context = MaApplication.getContext();
        // Registered before any request is sent so that the first count reply reaches m_handler;
        // onResume registers it again.
        NetManage.getSingleton().registerHandler(m_handler);
        // Order matters: position 0 is the user query and position 1 the device query, matching
        // m_recordType and the dialog positions.
        m_CheckType = new String[]{
                getString(R.string.all_dist_history_check_user),
                getString(R.string.all_dist_history_check_device)
        };
        m_UserTypeMap = new HashMap<>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));

        m_arratList = new ArrayList<>();
        m_adapt = new AdaptHistoryOrder();
        ListView listView = (ListView) findViewById(R.id.lv_list);
        // A zero-height header placed above the rows; it takes no visible space.
        View header = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        header.setLayoutParams(lp);
        listView.addHeaderView(header);
        listView.setAdapter(m_adapt);

        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        // m_recordType is still 0 here, so the label starts on the user entry.
        m_tvType.setText(m_CheckType[m_recordType]);
        Button btnRight = (Button) findViewById(R.id.btn_right);
        m_tvCheckId = (TextView) findViewById(R.id.tv_check_id);
        btnRight.setText(R.string.dialog_inquire);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);

        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The default range runs from DateUtil.getLastMonthTime to getTodayEndTime; both requests
        // convert these texts with local2UTC when sent.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        // Initial load over the default range with an empty user ID.
        reqUserSmsPhoneNum("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the handler again each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK is used; the ID in IT_USER_INFO is shown in m_tvUserId, which
        // is what the next query reads.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            m_userId = extras.getString("IT_USER_INFO");
            m_tvUserId.setText(m_userId);
        }
    }

    /**
     * type 1 targets the start field and 2 the end field; any other value builds a picker whose
     * selection changes neither field.
     */
    public void ShowTimePicker(final int type) {
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = sdf.format(date);
                // Inside the callback pvTime is the picker that fired, since it was assigned when
                // build() returned.
                if (pvTime != null) {
                    if (type == 1) {
                        pvTime.show(m_tvStartTime);
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (type == 2) {
                        pvTime.show(m_tvEndTime);
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month),
                getString(R.string.all_check_day), getString(R.string.all_check_hour),
                getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(16)
                .setDecorView(null)
                .build();
    }

    /**
     * Copies the check types into a list dialog. Picking an entry sets m_recordType, clears the
     * chosen ID and relabels the ID field as an account (0) or a device ID (1).
     */
    public void showRecordType() {
        ArrayList<String> operTypeNames = new ArrayList<>();
        for (int i = 0; i < m_CheckType.length; i++) {
            String operType = null;
            operType = m_CheckType[i];
            operTypeNames.add(operType);
        }

        // The adapter gets the application context, while the inflater and dialog use this
        // activity.
        AdapterDialogList adapterDialog = new AdapterDialogList(m_context, operTypeNames);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listview = (ListView) dialogView.findViewById(R.id.listview);
        listview.setAdapter(adapterDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final Dialog typeDialog = builder.create();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_recordType = position;
                m_tvType.setText(m_CheckType[position]);
                if (m_recordType == 0) {
                    m_tvUserId.setText("");
                    m_tvCheckId.setText(R.string.all_check_account);
                } else {
                    m_tvUserId.setText("");
                    m_tvCheckId.setText(getString(R.string.all_dev_id) + ":");
                }
                // The dialog closes only through a pick here; there is no confirm button.
                typeDialog.dismiss();
            }
        });
        adapterDialog.notifyDataSetChanged();
        typeDialog.show();
    }

    /**
     * Handles CMD_JSON replies only and returns false for every message.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MsgDefined.CMD_JSON:
                    String strJson = (String) message.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject json = new JSONObject(strJson);
                        // Cmd and Ack are read first; a missing key or bad JSON throws, the
                        // exception is logged below, and the message is dropped.
                        int cmd = json.getInt("Cmd");
                        int ack = json.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_SERVER_COUNT_CONSUME_EVENT:
                                // An Ack of 0 means success; a failed count reply shows a toast,
                                // while a failed page reply is ignored.
                                if (ack == 0) {
                                    m_arratList.clear();
                                    // Each count reply restarts paging from the first record of
                                    // the new result.
                                    m_offset = 0;
                                    m_count = json.getInt("Count");
                                    // With a count of 0, no page is requested, and the adapter is
                                    // refreshed so that the cleared list shows as empty.
                                    if (m_count > 0) {
                                        reqUserSmsPhoneInfo(m_tvUserId.getText().toString());
                                    } else {
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case MsgDefined.JSON_SERVER_QUERY_CONSUME_EVENT:
                                if (ack == 0) {
                                    // Each element of "L" becomes one row. Time is converted from
                                    // UTC to local with utc2Local, Use* are the user's counts and
                                    // Other* are the other party's; a missing key aborts the rest
                                    // of this page.
                                    JSONArray jsonArray = json.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        DistedUserInfo userInfo = new DistedUserInfo();
                                        JSONObject subJson = jsonArray.getJSONObject(i);
                                        userInfo.setDistTime(DateUtil.utc2Local(subJson.getString("Time")));
                                        userInfo.setUserId(subJson.getString("UserId"));
                                        userInfo.setUserName(subJson.getString("Name"));
                                        userInfo.setSmsNum(subJson.getInt("UseSms"));
                                        userInfo.setPhoneNum(subJson.getInt("UseTel"));
                                        userInfo.setDistUserId(subJson.getString("OtherId"));
                                        userInfo.setDistUserName(subJson.getString("OtherName"));
                                        userInfo.setDistSmsNum(subJson.getInt("OtherSms"));
                                        userInfo.setDistPhoneNum(subJson.getInt("OtherTel"));
                                        m_arratList.add(userInfo);
                                    }
                                    // Pages are requested until the list holds m_count rows, each
                                    // reply asking again from the new size. A reply with an empty
                                    // "L" ends the paging, even when m_count is larger.
                                    if (jsonArray.length() > 0 && m_count > m_arratList.size()) {
                                        // next page starts after all records received so far
                                        m_offset = m_arratList.size();
                                        // Example: with m_count 25, a first reply of 10 rows asks
                                        // again from offset 10, and a second reply of 15 rows
                                        // brings the size to 25 and stops.
                                        reqUserSmsPhoneInfo(m_tvUserId.getText().toString());
                                    }
                                    // Refreshed after every page, so rows appear as each reply
                                    // arrives.
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Sends the count request for the user or device ID and the range in the time fields. Both
     * times go to the server in UTC, and Type is fixed at 1. Any exception is printed and nothing
     * is sent.
     */
    public void reqUserSmsPhoneNum(String userID) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_SERVER_COUNT_CONSUME_EVENT);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_CONSUME_EVENT");

            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userID);
            json.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            json.put("Type", 1);
            byte[] sendJson = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendJson,
                    MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same fields as the count request, plus Offset and Count, so the server returns
     * records from m_offset onward.
     */
    public void reqUserSmsPhoneInfo(String userID) {
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_SERVER_QUERY_CONSUME_EVENT);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_QUERY_CONSUME_EVENT");

            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userID);
            json.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            json.put("Type", 1);
            // Count carries the total from the count reply, not the number of records still
            // missing.
            json.put("Offset", m_offset);
            json.put("Count", m_count);
            // The JSON text is encoded with the platform default charset before it is handed to
            // NetManage.
            byte[] sendJson = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendJson,
                    MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
