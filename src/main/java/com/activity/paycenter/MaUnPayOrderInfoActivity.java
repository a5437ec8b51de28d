/*
 * Shows a filterable list of unpaid orders for an account or a device, and lets the user delete an
 * order or open its package details. Every server exchange is a JSON request sent through the
 * NetManage singleton. Each reply comes back to m_handler, which is registered in onCreate and
 * again in onResume. A query always runs in two stages: getOrderCount asks for the total, and its
 * reply resets the offset and the list. Pages of 10 are then fetched through getUnpayOrder until
 * the total is reached. Deleting sends an order index, and the reply removes the matching PayInfo
 * from m_arrayList, which backs the adapter.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.bean.PayInfo;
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
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaUnPayOrderInfoActivity extends MaBaseActivity {
    /**
     * Holds two labels: index 0 is the account/operator label and index 1 is the device label.
     * m_recordType and the position picked in the type dialog both index this array directly, so
     * the order must stay as it is.
     */
    private String[] m_payType;  //账户和设备
    private String m_title;   //标题

    /**
     * Starts from the IT_DEV_ID extra and is replaced by the selection screen's result. The count
     * and page requests issued from the handler read the text field instead.
     */
    private String m_userId;         //账户或者设备号
    private Context m_context;
    private LayoutInflater m_inflater;

    private AdapterUnpayOrder m_adapt;   //适配器
    private ArrayList<PayInfo> m_arrayList ;
    private TextView m_tvType;
    private EditText m_tvUserId;
    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private Button btnCheck;

    private TimePickerView pvTime;
    private String m_selectTime;

    /**
     * 0 means account and 1 means device. It is sent as "Mode" in the count and page requests and
     * also indexes m_payType, so only 0 and 1 are valid.
     */
    private int m_recordType;  //记录类型 , 账户还是设备
    /**
     * Maps a numeric user type to its display label. It is used to find the current user's label
     * and is passed whole to the selection screen.
     */
    private Map<Integer, String> m_UserTypeMap;  //用户类型map
    private TextView m_tvCheckName;
    private TextView m_tvAccount;

    /**
     * Index of the order whose deletion was last requested. The delete reply handler matches list
     * entries against this field, so it must be set before reqDelOrder is called.
     */
    private int m_orderIndex ;
    /**
     * Total number of matching orders from the latest count reply. Paging stops once the list
     * holds this many entries.
     */
    private int m_count ; // 订单数

    /**
     * Offset sent with each page request. It is reset to 0 on every count reply and set to the
     * current list size before each next page.
     */
    private int m_offset ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setBackButton();
        m_title = getString(R.string.all_pay_order_no);
        setTitle(R.string.all_pay_order_no);
        m_payType = new String[2];
        m_payType[0] = getString(R.string.all_pay_user_operator);
        m_payType[1] = getString(R.string.all_pay_device);

        m_UserTypeMap = new HashMap<Integer, String>();
        m_UserTypeMap.put(1,
                getString(R.string.all_user_type_super)); // 超级用户
        m_UserTypeMap.put(3,
                getString(R.string.user_oper_management)); // 运营管理方
        m_UserTypeMap.put(4,
                getString(R.string.all_user_type_alarm)); // 消防及报警中心
        m_UserTypeMap.put(5,
                getString(R.string.all_user_type_terminal)); // 用户终端
        m_UserTypeMap.put(9
                , getString(R.string.all_user_type)); // 安装人员终端

        //接收账户信息
        Intent intent = getIntent();
        m_userId = intent.getStringExtra("IT_DEV_ID");
        // A missing extra gives 0, so the screen opens in account mode.
        m_recordType = intent.getIntExtra("IT_PAY_MODE",0); //获取类型

        m_tvCheckName = (TextView)findViewById(R.id.tv_check_id);
        m_tvUserId = (EditText)findViewById(R.id.tv_check_user_id);
        if (m_recordType == 0){   //0 是 账户
            m_tvCheckName.setText(getString(R.string.all_account)+":");
        }
        else{   //1 是设备
            m_tvUserId.setText(""); //如果是设备账号 ，需要清除默认值
            m_tvCheckName.setText(getString(R.string.all_dev_id)+":");
        }
        // The title bar's right button opens the filter panel; it does not run the query itself.
        btnCheck = (Button)findViewById(R.id.btn_right);
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setOnClickListener(m_onClickLister);
        btnCheck.setText(R.string.dialog_inquire);

        //记录类型
        m_tvType = (TextView) findViewById(R.id.edt_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        // m_recordType indexes m_payType here, so an intent value outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        m_tvType.setText(m_payType[m_recordType]);


        // Looks up the same view id as m_tvCheckName, so both fields refer to one TextView.
        m_tvAccount = (TextView)findViewById(R.id.tv_check_id);


        //开始和结束日期
        m_tvStartTime = (TextView)findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The default range runs from DateUtil.getLastMonthTime to the end of today. Both texts
        // are later converted to UTC for every request, so they must stay in the format DateUtil
        // expects.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = (TextView)findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);

        // The application context is used for the row inflater and as the source of the launch
        // intents.
        m_context = MaApplication.getContext();
        // Registers the handler before any request goes out, so the initial count reply can reach
        // m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        //生成适配器的项
        m_arrayList = new ArrayList<PayInfo>();

        //绑定数据
        ListView lvUnpayOrder = (ListView) findViewById(R.id.lv_unpay_order);
        lvUnpayOrder.setOnItemClickListener(m_ItemClickLister);
        m_adapt = new AdapterUnpayOrder();
        // A zero-height header is added to the list. It shifts every ListView position by one,
        // which is why the row click listener subtracts 1.
        View head = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        head.setLayoutParams(lp);
        lvUnpayOrder.addHeaderView(head);
        // Order matters: the header is added before setAdapter.
        lvUnpayOrder.setAdapter(m_adapt);

        //先获取订单数
        getOrderCount("");
    }

    private View.OnClickListener m_onClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ly_check is the filter panel. The right button shows it; cancel and check hide it.
            LinearLayout llCheck = (LinearLayout) findViewById(R.id.ly_check);

            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_cancel:
                    llCheck.setVisibility(android.view.View.GONE);
                    break;
                //查询
                case R.id.btn_check:
                    // Only the count reply triggers the page requests, so the query must start
                    // here rather than in getUnpayOrder.
                    getOrderCount(m_tvUserId.getText().toString());  //只能先获取订单数才能知道是否需要下一页
                    llCheck.setVisibility(android.view.View.GONE);
                    break;

                case R.id.btn_right:
                    llCheck.setVisibility(android.view.View.VISIBLE);
                    break;

                case R.id.edt_check_type:
                    showRecordType();
                    break;

                //进入选择账户界面或者选择设备界面 。1 代表记录类型为设备。0代表账户
                case R.id.iv_select_id:
                    String userTypeName = getString(R.string.user_oper_management);
                    // Scans the map for the entry whose key equals the stored user type. If none
                    // matches, the operator-management label set above stays as the default.
                    for (int i = 0; i < m_UserTypeMap.size(); i++) {
                        for (Map.Entry<Integer, String> entry : m_UserTypeMap
                                .entrySet()) {
                            if (entry.getKey() == SharedPreferencesUtil.getUserType()) {

                                userTypeName = entry.getValue();
                            }
                        }
                    }
                    intent.putExtra("IT_TYPE", m_recordType);
                    intent.putExtra("IT_USER_TYPE",
                            SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME",
                            userTypeName);
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // Uses request code 1. The chosen id comes back in onActivityResult as
                    // IT_USER_INFO.
                    startActivityForResult(intent, 1);
                    break;

                case R.id.tv_start_time:
                    // A new picker is built on each tap. Type 1 makes its callback write the start
                    // time, and type 2 the end time.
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
                default:
                    break;
            }
        }
    };

    /**
     * Builds a fresh TimePickerView whose selection callback formats the chosen Date as
     * "yyyy-MM-dd HH:mm:ss" and stores it in m_selectTime. It then copies the result into the
     * start field when type is 1, or the end field when type is 2. Any other type only updates
     * m_selectTime. The caller shows the picker after this returns.
     */
    public void ShowTimePicker(final int type) {
        pvTime = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        // SimpleDateFormat is created without a Locale, so the digits follow the
                        // device's default locale.
                        m_selectTime = simpleDateFormat.format(date);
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
                }).setLabel(getString(R.string.all_check_year),
                getString(R.string.all_check_month),
                getString(R.string.all_check_day),
                getString(R.string.all_check_hour),
                getString(R.string.all_check_minute),
                getString(R.string.all_check_second)).isCenterLabel(true)
                .setDividerColor(0xFF444444).setContentSize(16)
                .setDecorView(null).build();
    }

    /**
     * 显示记录类型选择对话框
     */
    public void showRecordType() {

        // 创建类型数据集
        ArrayList<String> typeList = new ArrayList<String>();

        // The two labels are copied in order, so dialog positions 0 and 1 map directly onto record
        // types.
        for (int i = 0; i < m_payType.length; i++) {
            typeList.add(m_payType[i]);
        }

        // 创建类型Adapter
        final AdapterDialogList adapterReType = new AdapterDialogList(
                m_context, typeList);

        // 创建Define Dialog
        LayoutInflater myInflater = LayoutInflater.from(this);
        View dialogView = myInflater.inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.listview);
        listView.setAdapter(adapterReType);

        AlertDialog.Builder dialogReType = new AlertDialog.Builder(this);
        dialogReType.setView(dialogView);
        final Dialog dialog = dialogReType.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
               // The tapped position becomes the record type. The id field is cleared in both
               // branches because an id typed for one type does not belong to the other.
               m_recordType = position;
                m_tvType.setText(m_payType[position]);

                if (m_recordType == 0) {   //0 是 账户
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_check_account);
                }
                else{   //1 是设备
                    m_tvUserId.setText(""); //如果是设备账号 ，需要清除默认值
                    m_tvCheckName.setText(getString(R.string.all_dev_id)+":");
                }


                dialog.dismiss();
            }

        });

        // 通知listView刷新
        adapterReType.notifyDataSetChanged();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Such a result must carry extras, because getExtras is
        // dereferenced without a check.
        if (resultCode == RESULT_OK) {
            String strValue = data.getExtras().getString(
                    "IT_USER_INFO");
            // Only when IT_PAY_EDIT is true is the query rerun with the returned id. Otherwise the
            // field is just filled in, ready for the next check.
            Boolean itPayEdit = data.getExtras().getBoolean("IT_PAY_EDIT" , false);
            // A missing or empty value clears both the stored id and the field.
            if (strValue != null && strValue.length() > 0) {
                m_userId = strValue;
                m_tvUserId.setText(strValue);
            } else {
                m_userId = "";
                m_tvUserId.setText("");

            }

            if(itPayEdit)
            {
                getOrderCount(m_userId);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers m_handler again each time the screen returns to the foreground, for example
        // after the select or package screens close.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    //请求订单数
    public void getOrderCount(String userID) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ORDER);
            jsonObject.put("Id", "");
            jsonObject.put("User", "");
            jsonObject.put("Def", "JSON_SERVER_COUNT_ORDER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId",userID);
            jsonObject.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            jsonObject.put("EndTime",DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            jsonObject.put("Mode",m_recordType);
            jsonObject.put("Status",1);

            // getBytes uses the platform default charset.
            byte[] reqData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqData, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //请求未支付订单列表，每次10条
    public void getUnpayOrder(String UserId) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ORDER);
            jsonObject.put("Id", "");
            jsonObject.put("User", "");
            jsonObject.put("Def", "JSON_SERVER_QUERY_ORDER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId",UserId);
            jsonObject.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));
            jsonObject.put("EndTime",DateUtil.local2UTC(m_tvEndTime.getText().toString()));
            jsonObject.put("Mode",m_recordType);
            jsonObject.put("Status",1);
            jsonObject.put("Offset",m_offset);
            jsonObject.put("Count",10);

            byte[] reqData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqData, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //请求删除订单
    public void reqDelOrder(int OrderIndex) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_DEL_ORDER);
            jsonObject.put("Id", "");
            jsonObject.put("User", "");
            jsonObject.put("Def", "JSON_SERVER_DEL_ORDER");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("OrderIdIndex",OrderIndex);

            byte[] reqData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqData, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 处理服务器返回
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jObject = new JSONObject(strJson);
                        int Cmd = jObject.getInt("Cmd");
                        int nAck = jObject.getInt("Ack");
                        switch (Cmd) {

                            case MsgDefined.JSON_SERVER_COUNT_ORDER:
                                if (nAck == 0) {
                                    // Every new count starts a fresh listing, so earlier pages are
                                    // discarded before any page request.
                                    m_offset =  0 ;
                                    m_arrayList.clear();
                                    m_count = jObject.getInt("Count");
                                    // A total of 0 sends no page request; the refresh just shows
                                    // the now-empty list.
                                    if(m_count > 0)
                                    {
                                        // The page request takes its id from the text field, so
                                        // editing the field between the count and its reply
                                        // changes which orders are paged.
                                        getUnpayOrder(m_tvUserId.getText().toString());
                                    }
                                    else
                                    {
                                        m_adapt.notifyDataSetChanged();
                                    }
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;

                            case MsgDefined.JSON_SERVER_QUERY_ORDER:
                                if (nAck == 0) {

                                    // "L" holds the page's orders. A missing key throws and the
                                    // whole page is dropped.
                                    JSONArray list_dev = jObject.getJSONArray("L");
                                    for (int i = 0; i < list_dev.length(); i++) {
                                        //创建一个适配器的项
                                        PayInfo pi = new PayInfo();
                                        JSONObject payOrderInfo = list_dev.getJSONObject(i);
                                        pi.setOrderIndex(String.valueOf(payOrderInfo.getInt("OrderIdIndex")));
                                        // Money arrives in hundredths. For example, 1234 becomes
                                        // 12.34. Formatting with Locale.US guarantees a '.'
                                        // decimal point, so parseDouble accepts the string and the
                                        // value is rounded to two places.
                                        double m = payOrderInfo.getInt("Money") / 100.0;
                                        String total_price = new Formatter(Locale.US).format("%.2f",
                                                m).toString();
                                        pi.setPrice(Double.parseDouble(total_price));
                                        // The reType id is filled with the same OrderIdIndex, read
                                        // as a string.
                                        pi.setReTypeId(payOrderInfo.getString("OrderIdIndex"));
                                        pi.setUserAccount(payOrderInfo.getString("UserId"));
                                        // Time arrives in UTC and is stored converted to local
                                        // time for display.
                                        pi.setAddtime(DateUtil.utc2Local(payOrderInfo.getString("Time")));
                                        pi.setReType(payOrderInfo.getInt("Mode"));


                                        int SmsCount = payOrderInfo.getInt("SmsCount");
                                        int TelCount = payOrderInfo.getInt("TelCount");
                                        // SmsPrice and TelPrice are also in hundredths. For
                                        // example, 500 becomes 5.0, the total for that order's SMS
                                        // or calls.
                                        double SMS_PRICE = payOrderInfo.getInt("SmsPrice") / 100.0;
                                        double PHONE_PRICE = payOrderInfo.getInt("TelPrice") / 100.0;

                                        pi.setSmsNum(SmsCount);
                                        pi.setSmsPrice(SMS_PRICE);
                                        pi.setPhoneNum(TelCount);
                                        pi.setPhonePrice(PHONE_PRICE);
                                        m_arrayList.add(pi);
                                    }
                                    // The next page is chained only while the total exceeds what
                                    // is loaded and the last page was not empty, so a short server
                                    // reply ends the loop. With a total of 25, pages end at sizes
                                    // 10, 20 and 25, and the third reply stops the chain.
                                    if(m_count > m_arrayList.size() && list_dev.length() > 0)
                                    {
                                        m_offset =  m_arrayList.size() ;
                                        getUnpayOrder(m_tvUserId.getText().toString());
                                    }

                                    // The adapter is refreshed after each page, so the list fills
                                    // in page by page.
                                    m_adapt.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;

                            case MsgDefined.JSON_SERVER_DEL_ORDER:
                                if (nAck == 0) {

                                    for(int i = 0  ; i <m_arrayList.size(); i++)
                                    {
                                        // Both sides are decimal strings, because orderIndex was
                                        // stored through String.valueOf(getInt).
                                        if(String.valueOf(m_orderIndex).equals(m_arrayList.get(i).getOrderIndex()))
                                        {
                                            m_arrayList.remove(i);
                                        }
                                    }
                                    m_adapt.notifyDataSetChanged();

                                } else {
                                    // On failure the list is left as is, so the row stays visible.
                                    ToastUtil.showTips(R.string.all_del_order_fail);
                                }
                                break;
                            default:
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });


    /*
    *未支付订单列表适配器类
     */
    class AdapterUnpayOrder extends BaseAdapter {

        @Override
        public int getCount() {
            return m_arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the shifted index as an Integer, not the PayInfo.
            return position - 1;
        }

        @Override
        public long getItemId(int position) {
            return position - 1;
        }

        /**
         * Sets the outer m_inflater from m_context, so m_context must be assigned before the
         * adapter is built, as onCreate does.
         */
        public AdapterUnpayOrder() {
            m_inflater = LayoutInflater.from(m_context);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. The holder only
            // groups the lookups for this one row.
            View view = m_inflater.inflate(R.layout.item_order, null);
            ViewHolder holder = new ViewHolder();
            holder.tvOrderType = (TextView) view.findViewById(R.id.tv_is_pay);
            holder.tvaddTime = (TextView) view.findViewById(R.id.tv_add_order_time);
            holder.tvTypeId = (TextView) view.findViewById(R.id.tv_type_id);
            holder.tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
            holder.tvorderPrice = (TextView) view.findViewById(R.id.tv_order_price);
            holder.tvorderIndex = (TextView) view.findViewById(R.id.tv_order_index);
            holder.btnDelOrder = (Button)view.findViewById(R.id.btn_del_order);
            holder.btnEdtOrder = (Button)view.findViewById(R.id.btn_edit_order);
            // The edit button is hidden, so the edit intent below is only reachable through the
            // row click listener, which builds the same extras.
            holder.btnEdtOrder.setVisibility(View.GONE);

            holder.tvOrderType.setText(R.string.all_sure_and_pay_no);
            holder.tvaddTime.setText(m_arrayList.get(position).getAddtime());
            holder.tvTypeId.setText("( "+m_arrayList.get(position).getUserAccount()+" )");
            // ReType comes from the order's Mode: 0 shows the operator label, anything else shows
            // the device label.
            if("0".equals(String.valueOf(m_arrayList.get(position).getReType())))
            {
                holder.tvTypeName.setText(R.string.all_pay_user_operator);
            }
            else
            {
                holder.tvTypeName.setText(R.string.all_pay_device);
            }
            // This Formatter uses the default locale, so the displayed decimal separator follows
            // the device settings.
            String total_price = new Formatter().format("%.2f",
                    m_arrayList.get(position).getPrice()).toString();
            holder.tvorderPrice.setText(total_price);
            // The index is zero-padded to eight digits, for example "42" becomes "00000042".
            // parseInt relies on the value having come from getInt.
            holder.tvorderIndex.setText(getString(R.string.all_unpay_no)+String.format("%08d", Integer.parseInt(m_arrayList.get(position).getOrderIndex())));

            //删除订单
            holder.btnDelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before the request because the delete reply carries
                    // nothing this handler uses to find the row.
                    m_orderIndex = Integer.parseInt(m_arrayList.get(position).getOrderIndex());
                    reqDelOrder(m_orderIndex);

                }
            });

            //编辑订单
            holder.btnEdtOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent();

                        String title = getString(R.string.all_order_edit);
                        intent.putExtra("IT_TITLE",title);
                        intent.putExtra("IT_HMDATA", m_arrayList);
                        intent.putExtra("IT_NEXT_BACK", m_title);
                        intent.putExtra("IT_DEV_ID",m_arrayList.get(position).getUserAccount());
                        intent.putExtra("IT_PAY_PACKAGE_ID", position);
                        int PackageType = 2;

                        intent.putExtra("IT_PAY_EDIT", PackageType);  //套餐编辑
                        // Passes a per-unit price: the total divided by the count, or 0 when the
                        // count is 0. For example, 5.0 over 10 calls gives 0.5.
                        intent.putExtra("PHONE_PRICE",m_arrayList.get(position).getPhoneNum() == 0 ? 0.0 : m_arrayList.get(position).getPhonePrice()/m_arrayList.get(position).getPhoneNum());
                        intent.putExtra("SMS_PRICE",m_arrayList.get(position).getSmsNum() == 0 ? 0.0 : m_arrayList.get(position).getSmsPrice()/m_arrayList.get(position).getSmsNum());
                        intent.setClass(m_context, MaPackageInfoActivity.class);
                        MaUnPayOrderInfoActivity.this.startActivityForResult(intent, 1);
                }
            });

            return view;
        }
    }

    /**
     * Groups one row's views for the single getView call that created them.
     */
    class ViewHolder {
        TextView tvTypeId;
        TextView tvaddTime;

        TextView tvTypeName;
        TextView tvOrderType;

        TextView tvorderPrice;
        TextView tvorderIndex;
        Button btnDelOrder;
        Button btnEdtOrder;
    }

    /**
     * 订单列表点击事件监听类
     */
    private AdapterView.OnItemClickListener m_ItemClickLister = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Intent intent = new Intent();

                // Only the part of the resource text before its first ':' is used as the title.
                String title =
                        getString(R.string.all_pay_package_order_info).split(":")[0];
                intent.putExtra("IT_TITLE",title);
                intent.putExtra("IT_HMDATA", m_arrayList);
                intent.putExtra("IT_NEXT_BACK", m_title);
                // 列表有一个头部，位置需减1
                intent.putExtra("IT_DEV_ID",m_arrayList.get(position-1).getUserAccount());
                intent.putExtra("IT_PAY_PACKAGE_ID", (position-1));
                int PackageType = 2;
                intent.putExtra("IT_PAY_EDIT", PackageType);  //套餐编辑
                // Each price is a total divided by its count, with 0 when the count is 0. For
                // example, a TelPrice of 3.0 over 6 calls sends 0.5.
                intent.putExtra("PHONE_PRICE",m_arrayList.get(position-1).getPhoneNum() == 0 ? 0.0 : m_arrayList.get(position-1).getPhonePrice()/m_arrayList.get(position-1).getPhoneNum());
                intent.putExtra("SMS_PRICE",m_arrayList.get(position-1).getSmsNum() == 0 ? 0.0 : m_arrayList.get(position-1).getSmsPrice()/m_arrayList.get(position-1).getSmsNum());
                intent.setClass(m_context, MaPackageInfoActivity.class);
                // Reuses request code 1, so this result also goes through onActivityResult. There,
                // IT_PAY_EDIT true reruns the count query.
                startActivityForResult(intent, 1);
        }
    };
}
