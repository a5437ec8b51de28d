/*
 * Shows the problem-feedback records sent for a time range, optionally filtered by one user id. A
 * query first asks the server for a record count, then the reply handler clears the list and pages
 * records in with repeated info requests. Each reply is added to m_arrayList, which the adapter
 * draws. The user id of the last count request is kept so that every page request filters the same
 * way. The filter panel holds the start and end times and the user id, which can be typed or
 * picked from a selection screen that returns through onActivityResult.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.paycenter.MaSelectUserDeviceActivity;
import com.bean.FeebackInfo;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaSendProbleHistoryActivity extends  MaBaseActivity{

    private Button m_btnCheck;
    private EditText m_ediUserId;
    /**
     * Total taken from the last successful count reply; paging stops once the list holds this many
     * records.
     */
    private int m_count;
    /**
     * Raw list of FeebackInfo objects shared by the reply handler and the adapter; its size is
     * also the Offset of the next page request.
     */
    private List m_arrayList;
    private LayoutInflater m_inflater;
    private AdaptFeeback m_adapt;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    /**
     * Maps each user-type constant to its display label; it is used to find the current user's
     * label and is passed whole to the selection screen.
     */
    private Map<Integer,String> m_UserTypeMap;
    /**
     * User id last returned by the selection screen; it is empty when nothing was chosen.
     */
    private String m_userId = "";
    /**
     * User id of the most recent count request, reused by every page request until the next count
     * request replaces it.
     */
    private String m_queryUserId = "";
    /**
     * Replaced by a new picker each time a time field is tapped, so it always belongs to the field
     * tapped last.
     */
    private TimePickerView pvTime;
    private String m_selectTime;
    /**
     * Filter panel, hidden again by cancel or by running a query.
     */
    private LinearLayout m_lyCheck;

    private Context m_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_divier);
        setBackButton();
        m_context = this;
        m_inflater = LayoutInflater.from(this);
        setTitle(R.string.setting_send_problem_history);
        m_btnCheck = (Button) findViewById(R.id.btn_right);
        m_btnCheck = (Button) findViewById(R.id.btn_right);
        m_btnCheck.setVisibility(View.VISIBLE);
        // One listener serves every clickable view on the screen and switches on the view id.
        m_btnCheck.setOnClickListener(m_onClickLister);
        m_btnCheck.setText(R.string.dialog_inquire);

        m_arrayList = new ArrayList();

        m_UserTypeMap = new HashMap<Integer,String>();
        m_UserTypeMap.put(TapDefined.USER_SUPPER, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(TapDefined.USER_OPERAT, getString(R.string.user_oper_management));
        m_UserTypeMap.put(TapDefined.USER_ALARM, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(TapDefined.USER_TERMINAL, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(TapDefined.USER_NORMAL, getString(R.string.all_user_type));

        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);
        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // Default range runs from the result of DateUtil.getLastMonthTime to the end of today;
        // this text is later converted with DateUtil.local2UTC, so both must use a format that
        // method accepts.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        m_ediUserId = (EditText) findViewById(R.id.tv_check_user_id);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
        m_adapt = new AdaptFeeback();
        ((ListView)findViewById(R.id.lv_feeback)).setAdapter(m_adapt);
        // Opening query with an empty user id and the default range.
        regFeebackTotal("");
    }

    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Looks up the same ly_check panel that m_lyCheck already refers to.
            LinearLayout lyCheck = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_right:          //编辑框弹出
                    findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_start_time:
                    // The picker is rebuilt for the start field before it is shown, so the chosen
                    // time is written to that field.
                    ShowTimePicker(1);
                    if (null != pvTime) {
                        pvTime.show(m_tvStartTime);
                    }
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (null != pvTime) {
                        pvTime.show(m_tvEndTime);
                    }
                    break;
                case R.id.btn_cancel:             //编辑框消失
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    //查询操作
                    regFeebackTotal(m_ediUserId.getText().toString());
                    lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.iv_select_id:
                    // Used as the label when the current user's type has no entry in the map.
                    String userTypeName = getString(R.string.user_oper_management);
                    for (int i = 0;i < m_UserTypeMap.size(); i++) {
                        for (Map.Entry<Integer,String> entry : m_UserTypeMap.entrySet()) {
                            // Compares the Integer key with the int user type by unboxing; when a
                            // key matches, its label replaces the default.
                            if(entry.getKey() == SharedPreferencesUtil.getUserType())
                            {
                                userTypeName = entry.getValue();
                            }
                        }
                    }
                    intent.putExtra("IT_TYPE",0);
                    intent.putExtra("IT_USER_TYPE",SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME",userTypeName);
                    // HashMap is Serializable, so the whole map can travel as one extra.
                    intent.putExtra("IT_HMDATA",(Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // The result comes back through onActivityResult, which does not check this
                    // request code.
                    startActivityForResult(intent,1);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Replies arrive through m_handler only after it is registered with the NetManage
        // singleton here.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent pDataIntent) {
        super.onActivityResult(s32RequestCode, s32ResultCode, pDataIntent);
        // Any result other than RESULT_OK leaves the field and m_userId unchanged.
        if (s32ResultCode == RESULT_OK) {
            String userIdName = pDataIntent.getExtras().getString("IT_USER_INFO");
            Boolean isPayEdit = pDataIntent.getExtras().getBoolean("IT_PAY_EDIT", false);
            // A missing or empty id clears both the edit box and m_userId.
            if (userIdName != null && userIdName.length() > 0) {
                m_userId = userIdName;
                m_ediUserId.setText(userIdName);
            } else {
                m_userId = "";
                m_ediUserId.setText("");
            }
            // The query runs at once only when the returned IT_PAY_EDIT flag is true; otherwise
            // the user must press the check button.
            if (isPayEdit) {
                regFeebackTotal(m_userId);
            }
        }
    }


    private void regFeebackTotal(String userId) {
        // Stored before sending, so later page requests reuse this id even if the edit box changes
        // meanwhile.
        m_queryUserId = userId;
        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_SERVER_QUERY_FEEDBACK_COUNT);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_QUERY_FEEDBACK_COUNT");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userId);
            json.put("Type", 0);
            json.put("Status", -1);
            // Times are read from the displayed text and converted from local time to UTC at each
            // request.
            json.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the next page of at most 5 records (Cmd 8610), starting at the number already held.
     * For example, with 10 records loaded, Offset is 10. This request sends the UserId that the
     * count used, so the record pages are filtered the same way.
     */
    private void regFeebackInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_SERVER_QUERY_FEEDBACK_INFO);
            json.put("Id", MaApplication.getAccount());
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_QUERY_FEEDBACK_INFO");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", m_queryUserId);
            json.put("Type", 0);
            json.put("Status", -1);
            // The range is read again from the text views for every page, so changing a time while
            // paging changes the range of later pages.
            json.put("StartTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            json.put("Offset", m_arrayList.size());
            json.put("Count", 5);
            byte[] data = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created while the activity is being built, so it runs on the main thread and may touch the
     * views directly.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    JSONObject json;
                    JSONArray array;
                    int cmd = 0;
                    int ack = 0;
                    // Reply text is expected as a String in msg.obj; a bad cast or bad JSON is
                    // caught below and only logged.
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        json = new JSONObject(strJson);
                        // A reply without Cmd or Ack throws here and is dropped by the catch
                        // below.
                        cmd = json.getInt("Cmd");
                        ack = json.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_SERVER_QUERY_FEEDBACK_COUNT://问题反馈总数返回
                                if (ack == 0) {
                                    // The clear comes before Count is read, so records of an
                                    // earlier query are removed even when the new count is 0.
                                    m_arrayList.clear();
                                    m_adapt.notifyDataSetChanged();
                                    // A count of 0 or less sends no page request, leaving the
                                    // just-cleared list empty. The adapter is notified of the
                                    // clear.
                                    m_count = json.getInt("Count");
                                    if (m_count > 0) {
                                        // For a Count of 12, pages are requested at Offset 0, 5
                                        // and 10; after the third reply the list holds 12 and
                                        // paging stops.
                                        regFeebackInfo();
                                    }
                                } else {//控制失败
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case MsgDefined.JSON_SERVER_QUERY_FEEDBACK_INFO://历史问题反馈通知返回
                                if (ack == 0) {
                                    // If any record lacks one of these fields, the exception ends
                                    // the reply early: records already parsed stay in the list, no
                                    // next page is requested and the adapter is not notified.
                                    array = json.getJSONArray("L");
                                    for (int i = 0; i < array.length(); i++) {
                                        FeebackInfo feebackInfo = new FeebackInfo();
                                        JSONObject subJson = array.getJSONObject(i);
                                        feebackInfo.setContent(subJson.getString("Content"));
                                        feebackInfo.setFeedBackId(subJson.getInt("FeedBackId"));
                                        feebackInfo.setProcessId(subJson.getString("ProcessId"));
                                        feebackInfo.setRemark(subJson.getString("Remark"));
                                        feebackInfo.setStatus(subJson.getInt("Status"));
                                        feebackInfo.setTime(subJson.getString("Time"));
                                        feebackInfo.setType(subJson.getInt("Type"));
                                        feebackInfo.setUserId(subJson.getString("UserId"));
                                        m_arrayList.add(feebackInfo);
                                    }
                                    // The next page is requested until the list reaches the count.
                                    // If a reply holds no records, no further page is requested.
                                    if (array.length() > 0 && m_arrayList.size() < m_count) {
                                        regFeebackInfo();
                                    }
                                    // Notifying after every page lets the list grow on screen one
                                    // page at a time.
                                    m_adapt.notifyDataSetChanged();
                                } else {//控制失败
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * Draws one row for each FeebackInfo in m_arrayList, with positions used as item ids.
     */
    class AdaptFeeback extends BaseAdapter {
        @Override
        public int getCount() {
            return m_arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every call.
            View view = m_inflater.inflate(R.layout.item_problem, null);
            FeebackInfo feebackInfo = (FeebackInfo) m_arrayList.get(position);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_add_order_time);
            TextView tvContext = (TextView) view.findViewById(R.id.tv_context);
            TextView tvDealId = (TextView) view.findViewById(R.id.tv_deal_id);
            TextView tvOrderIndex = (TextView) view.findViewById(R.id.tv_order_index);
            tvTime.setText(feebackInfo.getTime());
            tvContext.setText(feebackInfo.getContent());
            tvDealId.setText(feebackInfo.getProcessId());
            // The feedback id is padded to eight digits after the label, so an id of 42 shows as
            // "00000042".
            tvOrderIndex.setText(getString(R.string.all_unpay_no) + String.format("%08d", feebackInfo.getFeedBackId()));
            return view;
        }
    }

    /**
     * Builds a new picker whose callback writes the chosen time to the start field for type 1 or
     * to the end field for type 2; other values change nothing.
     */
    public void ShowTimePicker(int type) {
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // This pattern is the text format later passed to DateUtil.local2UTC when a query
                // is built.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = sdf.format(date);
                if (null != pvTime) {
                    if (1 == type) {
                        pvTime.show(m_tvStartTime);
                        m_tvStartTime.setText(m_selectTime);
                    }
                    if (2 == type) {
                        pvTime.show(m_tvEndTime);
                        m_tvEndTime.setText(m_selectTime);
                    }
                }
            }
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day),
                getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(16)
                .setDecorView(null)
                .build();
    }
}
