/*
 * Lists SMS and phone-call send records for a chosen user over a chosen time range, in two steps.
 * A count request comes first; when its reply arrives in m_handler, the list and offset are reset
 * and pages of records are requested until the list holds the reported count or a page comes back
 * empty. Pages build up in m_arratList, which AdaptHistory displays. A filter panel sets the user
 * id (picked in MaSelectUserDeviceActivity), the record type and the start and end times, and its
 * check button starts a new count request.
 */
package com.activity.paycenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaHistoryPhoneSmsActivity extends MaBaseActivity {
    /**
     * Rebuilt by ShowTimePicker on each tap of a time field, so it is null until the first tap and
     * is bound to whichever field was tapped last.
     */
    private TimePickerView pvTime;
    /**
     * Last time picked, formatted as yyyy-MM-dd HH:mm:ss before it is written into a time field.
     */
    private String m_selectTime;
    private TextView m_tvType;
    private String m_userId;
    private TextView m_tvUserId;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    /**
     * Records gathered across all pages of the current query, read directly by AdaptHistory;
     * cleared only when a count reply with Ack 0 arrives.
     */
    private ArrayList<HisSmsInfo> m_arratList;
    /**
     * Application context, used for inflating rows, the type dialog's adapter and the selection
     * intent.
     */
    private Context m_context;
    private AdaptHistory m_adapt;
    /**
     * Three labels indexed by m_recordType: 0 all, 1 sms, 2 phone.
     */
    private String[] m_CheckType;
    /**
     * Index into m_CheckType set by the type dialog; it starts at 0 (all), and the handler reads
     * it again for every page request.
     */
    private int m_recordType;
    /**
     * Total reported by the last count reply; paging stops once m_arratList reaches this size.
     */
    private int m_count;
    /**
     * Offset sent with each page request: 0 for the first page, then the number of records already
     * held.
     */
    private int m_offset;

    /**
     * Wires the list, filter panel and buttons, fills the time fields with their defaults and
     * sends the first count request, so records appear without opening the filter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sms_message);
        setBackButton();
        setTitle(R.string.all_history);
        // Replies from NetManage reach this activity only through m_handler, so the handler must
        // be registered before any request is sent.
        NetManage.getSingleton().registerHandler(m_handler);
        m_context = MaApplication.getContext();
        m_arratList = new ArrayList<HisSmsInfo>();
        m_CheckType = new String[]{getString(R.string.device_type_all), getString(R.string.all_sms_type_sms), getString(R.string.all_sms_type_phone)};
        m_adapt = new AdaptHistory();
        ListView lvDevice = (ListView) findViewById(R.id.lv_list);
        lvDevice.setAdapter(m_adapt);
        Button btCheck = (Button) findViewById(R.id.btn_right);
        btCheck.setText(R.string.dialog_inquire);
        btCheck.setVisibility(View.VISIBLE);
        btCheck.setOnClickListener(m_onClickLister);

        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        m_tvType.setText(m_CheckType[m_recordType]);

        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);
        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);

        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        // Type -1 asks for all types, which matches the default m_recordType of 0 that the handler
        // uses for the page requests that follow; the user id is whatever text the field holds at
        // this point.
        reqUserSmsPhoneNum(m_tvUserId.getText().toString(), -1);
    }

    /**
     * Registers the handler again when the activity comes back to the front, for example after the
     * user-selection screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * One listener for every clickable view, dispatched by view id.
     */
    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ly_check is the filter panel: btn_right shows it, and cancel or a finished check
            // hides it.
            LinearLayout layoutCheck = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.btn_right:
                    layoutCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_cancel:
                    layoutCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    // Record type 0 (all) is sent as -1, 1 (sms) as 0, 2 (phone) as 1
                    if(m_recordType == 0) {
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(), -1);
                    }else if(m_recordType == 1){
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(), 0);
                    }else {
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString(), 1);
                    }
                    layoutCheck.setVisibility(View.GONE);
                    break;
                case R.id.iv_select_id:
                    // Request code 1; the chosen id comes back in onActivityResult and is written
                    // into m_tvUserId for the next check.
                    intent.putExtra("IT_TYPE", 1);
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME", "");
                    intent.putExtra("IT_HMDATA", "");
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.tv_start_time:
                    // The picker has to be built for field 1 (start) before it is shown.
                    ShowTimePicker(1);
                    if (pvTime != null) {
                        pvTime.show(m_tvStartTime);
                    }
                    break;
                case R.id.tv_end_time:
                    ShowTimePicker(2);
                    if (pvTime != null) {
                        pvTime.show(m_tvEndTime);
                    }
                    break;
            }
        }
    };
    /**
     * Shows the three type labels in a list dialog; a tap stores its position in m_recordType and
     * updates the label. The new type is sent only when the next query starts, because nothing
     * here sends a request.
     */
    public void showRecordType() {
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < m_CheckType.length; i++) {
            list.add(m_CheckType[i]);
        }
        final AdapterDialogList dialogAdapter = new AdapterDialogList(m_context, list);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(dialogAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final Dialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_recordType = position;
                m_tvType.setText(m_CheckType[position]);
                dialog.dismiss();
            }
        });
        dialogAdapter.notifyDataSetChanged();
        dialog.show();
    }
    /**
     * type 1 writes the picked time into the start field and type 2 into the end field; any other
     * value builds a picker whose selection changes nothing.
     */
    public void ShowTimePicker(final int type) {
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // This is the same text format that the request methods read back from the fields
                // and pass to DateUtil.local2UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = sdf.format(date);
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
        })
                .setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day), getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(16)
                .setDecorView(null)
                .build();
    }
    /**
     * 短彩信发送次数统计
     */
    public void reqUserSmsPhoneNum(String userid, int type) {
        // First step of a query: asks the server how many records match. The reply is handled in
        // the JSON_SERVER_COUNT_SMS_SEND branch of m_handler. Both times are read from the fields
        // and converted from local time to UTC; if any step throws, the trace is printed and
        // nothing is sent.
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_SEND);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_COUNT_SMS_SEND");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userid);
            json.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            json.put("Type", type);
            // getBytes() with no argument encodes with the platform default charset.
            byte[] jsonBuf = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(jsonBuf, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 短彩信发送记录
     */
    public void reqUserSmsPhoneInfo(String userid, int type) {
        // Requests one page of at most 10 records starting at m_offset, so m_offset must be set
        // before each call; the reply is handled in the JSON_SERVER_QUERY_SMS_SEND branch of
        // m_handler.
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_SEND);
            json.put("Id", "");
            json.put("User", 0);
            json.put("Def", "JSON_SERVER_QUERY_SMS_SEND");
            json.put("Account", MaApplication.getAccount());
            json.put("UserId", userid);
            json.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            json.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            json.put("Type", type);
            json.put("Offset", m_offset);
            json.put("Count", 10);
            byte[] jsonBuf = json.toString().getBytes();
            NetManage.getSingleton().reqServerJson(jsonBuf, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Row views for one list item; getView fills a new one for every row.
     */
    class ViewHolder {
        TextView tvsendTime;
        TextView tvDevId;
        TextView tvMoibelId;
        TextView tvSmsType;
    }

    /**
     * Adapter backed directly by m_arratList, so callers must call notifyDataSetChanged after
     * changing that list.
     */
    class AdaptHistory extends BaseAdapter {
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
            // Inflates a new row on each call instead of using convertView.
            ViewHolder item = new ViewHolder();
            View view = View.inflate(m_context, R.layout.item_history_sms_info, null);
            item.tvsendTime = (TextView) view.findViewById(R.id.tv_send_time);
            item.tvDevId = (TextView) view.findViewById(R.id.tv_device_id);
            item.tvMoibelId = (TextView) view.findViewById(R.id.tv_mobile_id);
            item.tvSmsType = (TextView) view.findViewById(R.id.tv_sms_type);
            item.tvsendTime.setText(m_arratList.get(position).getSendTime());
            // A device id of A1 with the name Gate shows as "A1 (Gate)".
            item.tvDevId.setText(m_arratList.get(position).getDeviceId() + " (" + m_arratList.get(position).getDeviceName() + ")");
            item.tvMoibelId.setText(m_arratList.get(position).getMoibelId());
            // Type 0 shows the sms label and any other value shows the phone label.
            if(m_arratList.get(position).getSmsType() == 0) {
                item.tvSmsType.setText("(" + getString(R.string.all_sms_type_sms) + ")");
            }else{
                item.tvSmsType.setText("(" + getString(R.string.all_sms_type_phone) + ")");
            }
            return view;
        }
    }
    /**
     * One send record parsed from an element of the reply's "L" array: UserId becomes deviceId,
     * Tel becomes moibelId, and Time is converted from UTC to local time before it is stored as
     * sendTime.
     */
    class HisSmsInfo {
        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        private String sendTime;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        private String deviceName;


        public String getMoibelId() {
            return moibelId;
        }

        public void setMoibelId(String moibelId) {
            this.moibelId = moibelId;
        }

        private String moibelId;

        private String deviceId;
        private int smsType;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getSmsType() {
            return smsType;
        }

        public void setSmsType(int smsType) {
            this.smsType = smsType;
        }

    }

    /**
     * Any RESULT_OK result is read as a user selection, whatever its request code; the id goes
     * into the user id field and is used by the next check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String imeiId = data.getExtras().getString("IT_USER_INFO");
            m_tvUserId.setText(imeiId);
        }
    }
    /**
     * Dispatches CMD_JSON replies by their Cmd field; each reply must carry integer Cmd and Ack
     * fields, and a missing one throws into the catch below.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject json = new JSONObject(strJson);
                        int cmd = json.getInt("Cmd");
                        int iAck = json.getInt("Ack");
                        switch (cmd) {
                            // A count with Ack 0 starts a new result set, so old records and the
                            // offset are dropped before paging starts; a count of 0 just refreshes
                            // the now-empty list.
                            case MsgDefined.JSON_SERVER_COUNT_SMS_SEND:
                                if (iAck == 0) {
                                    m_arratList.clear();
                                    m_offset = 0;
                                    m_count = json.getInt("Count");
                                    if (m_count > 0) {
                                        if(m_recordType == 0){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), -1);
                                        }else if(m_recordType == 1){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 0);
                                        }else {
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 1);
                                        }
                                    } else {
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            // A nonzero Ack leaves the list and paging unchanged, with no message
                            // shown.
                            case MsgDefined.JSON_SERVER_QUERY_SMS_SEND:
                                if (iAck == 0) {
                                    JSONArray jsonArray = json.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        HisSmsInfo info = new HisSmsInfo();
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        info.setDeviceId(jsonObj.getString("UserId"));
                                        info.setDeviceName(jsonObj.getString("Name"));
                                        info.setMoibelId(jsonObj.getString("Tel"));
                                        info.setSmsType(jsonObj.getInt("Type"));
                                        info.setSendTime(DateUtil.utc2Local(jsonObj.getString("Time")));
                                        m_arratList.add(info);
                                    }
                                    // Request the next page until all counted records are loaded
                                    if (jsonArray.length() > 0 && m_count > m_arratList.size()) {
                                        // With a count of 23, pages of 10, 10 and 3 arrive: offset
                                        // becomes 10, then 20, and after the third page the size
                                        // of 23 ends paging. An empty page also ends it, even if
                                        // fewer than m_count records have arrived.
                                        m_offset = m_arratList.size();
                                        if(m_recordType == 0){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), -1);
                                        }else if(m_recordType == 1){
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 0);
                                        }else {
                                            reqUserSmsPhoneInfo(m_tvUserId.getText().toString(), 1);
                                        }
                                    }
                                    // Runs after every page, so rows appear page by page while
                                    // later pages are still loading.
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // Bad JSON or a missing key is only logged. Records added before the
                        // failure stay in the list, but the list is not refreshed here.
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing for a plain Handler.
            return false;
        }
    });
}
