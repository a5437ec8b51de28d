/*
 * Shows the signed-in account's paid package orders within a chosen time range, filtered either by
 * user/operator account or by device id. Requests go out as JSON through the NetManage singleton,
 * and the replies arrive in m_handler, which is registered in onCreate and again in onResume. A
 * query first asks for the order count. The count reply clears the list and starts paged order
 * requests, and each page appends PayInfo rows until the count is reached. A separate reply stores
 * default SMS and phone unit prices, which a row click passes to MaPackageInfoActivity when an
 * order has no counts of its own.
 */
package com.activity.paycenter;

import android.app.Activity;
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

public class MaHisPayOrderInfoActivity extends MaBaseActivity{

    private TextView m_tvStartTime;
    private TextView m_tvEndTime;
    private AdapterHispayOrder m_adapt;
    private Context m_context;
    private LayoutInflater m_inflater;
    private TextView m_tvAccount;
    private EditText m_tvUserId;
    private TextView m_tvType;
    /**
     * Query mode: 0 means user/operator and 1 means device. It indexes m_payType and is sent as
     * "Mode" in both requests.
     */
    private int m_recordType;
    /**
     * Start index of the next order page. The count reply resets it to zero, and each page reply
     * sets it to the number of orders already held.
     */
    private int m_offset;
    /**
     * Total reported by the count reply. Every page request sends it unchanged as "Count".
     */
    private int m_count;
    private String m_title;
    /**
     * Two display labels, indexed by m_recordType, so their order must match the modes 0 and 1.
     */
    private String[] m_payType;
    private String m_selectTime;
    /**
     * Rebuilt by ShowTimePicker on every tap of a time field, so it only ever belongs to the field
     * tapped last.
     */
    private TimePickerView pvTime;
    /**
     * Orders in the order they were received. The adapter renders this list, and the detail screen
     * receives the whole list.
     */
    private ArrayList<PayInfo> m_arrayList;
    /**
     * Raw list of Doubles: index 0 holds the default SMS unit price and index 1 the phone unit
     * price. Each value is cast when read.
     */
    private ArrayList m_package;
    private Button btnCheck;
    private TextView m_tvCheckName;
    /**
     * Maps a numeric user-type code to its display name. The selection screen receives it as a
     * Serializable extra.
     */
    private Map<Integer, String> m_UserTypeMap;
    private String m_orderIndex;
    /**
     * One listener serves every clickable view here and dispatches on the view id.
     */
    private View.OnClickListener m_onClickLister	= new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // ly_check is the query panel. btn_right shows it, and cancel and check hide it.
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_check);
            Intent intent = new Intent();
            switch(v.getId())
            {
                case R.id.btn_cancel:
                    linearLayout.setVisibility(View.GONE);
                    break;
                case R.id.iv_select_id:     //选择设备号
                    String userTypeName = getString(R.string.user_oper_management);
                    // The search finds the name for the stored user type. If that type has no
                    // entry, for example code 2, the operator-management name set above is kept.
                    for (int i = 0; i < m_UserTypeMap.size(); i++) {
                        for (Map.Entry m : m_UserTypeMap.entrySet()) {
                            if ((Integer) m.getKey() == SharedPreferencesUtil.getUserType()) {
                                userTypeName = (String) m.getValue();
                            }
                        }
                    }
                    intent.putExtra("IT_TYPE", m_recordType);
                    intent.putExtra("IT_USER_TYPE", SharedPreferencesUtil.getUserType());
                    intent.putExtra("USER_TYPE_NAME", userTypeName);
                    // The cast works because HashMap implements Serializable, which lets the map
                    // travel in the Intent.
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    // The chosen id comes back through onActivityResult, which does not check the
                    // request code.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.btn_check:
                    // This starts a fresh query with whatever id is typed now. The order pages
                    // then follow from the count reply in m_handler.
                    getOrderCount(m_tvUserId.getText().toString());
                    linearLayout.setVisibility(View.GONE);
                    break;
                case R.id.btn_right:        //查询界面
                    linearLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.edt_check_type:
                    showRecordType();
                    break;
                case R.id.tv_start_time:    //开始时间
                    // A new picker is built before each show, so its callback knows which field (1
                    // start, 2 end) to fill.
                    ShowTimePicker(1);
                    if (pvTime != null) {
                        pvTime.show(m_tvStartTime);
                    }
                    break;
                case R.id.tv_end_time:      //结束时间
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

    // 显示时间选择控件
    public void ShowTimePicker(final int type) {
        // The type decides which field receives the picked time. Any value other than 1 or 2
        // leaves both fields unchanged.
        pvTime = new TimePickerView.Builder(MaHisPayOrderInfoActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The formatted text stays in the field, and getOrderCount and getHispayOrder
                // later pass it to DateUtil.local2UTC.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = simpleDateFormat.format(date);
                if(pvTime != null) {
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
        }).setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day),
                getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(16)
                .setDecorView(null)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent returnedIntent)
    {
        super.onActivityResult(requestCode,resultCode,returnedIntent);
        // m_tvUserId is only replaced on RESULT_OK, so a cancelled selection keeps the previous id.
        if (resultCode == Activity.RESULT_OK)
        {
            // The selection screen returns the chosen account or device id under the key
            // "IT_USER_INFO".
            Bundle b = returnedIntent.getExtras();
            m_tvUserId.setText(b.getString("IT_USER_INFO"));
        }
    }
    /**
     * Lets the user switch the query mode through a list dialog built from m_payType. The choice
     * takes effect on the next query.
     */
    public void showRecordType()
    {
        ArrayList<String> lsData = new ArrayList<String>();
        for (int i = 0; i < m_payType.length; i++) {
            lsData.add(m_payType[i]);//循环得到数据源
        }
        final AdapterDialogList dadapter = new AdapterDialogList(m_context, lsData);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogview = inflater.inflate(R.layout.dialog_list, null);
        ListView listview = (ListView)dialogview.findViewById(R.id.listview);
        listview.setAdapter(dadapter);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogview);
        final Dialog dialog = builder.create();
        //为dialog中的listivew设置item单击事件监听器

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The list position is the mode itself, because the dialog lists m_payType in mode
                // order.
                m_recordType = position;
                m_tvType.setText(m_payType[position]);
                if (m_recordType == 0) {
                    // The id field is cleared so that an id entered for one mode is not sent under
                    // the other.
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_check_account);
                } else {
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                }

                dialog.dismiss();
            }
        });
        dadapter.notifyDataSetChanged();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setBackButton();
        m_title = getString(R.string.all_history_pay_order);
        setTitle(R.string.all_history_pay_order);

        m_payType = new String[] {
                getString(R.string.all_pay_user_operator),
                getString(R.string.all_pay_device)
        };

        m_UserTypeMap = new HashMap<Integer, String>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));
        // The mode defaults to 0. It must be 0 or 1 because it indexes the two-entry m_payType
        // further down.
        m_recordType = getIntent().getIntExtra("IT_PAY_MODE", 0);
        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
        m_tvUserId = (EditText) findViewById(R.id.tv_check_user_id);
        if (m_recordType == 0) {
            m_tvCheckName.setText(getString(R.string.all_account) + ":");
        } else {
            m_tvUserId.setText("");
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
        }

        btnCheck = (Button) findViewById(R.id.btn_right);
        btnCheck.setVisibility(View.VISIBLE);
        btnCheck.setOnClickListener(m_onClickLister);
        btnCheck.setText(R.string.dialog_inquire);

        m_tvType = (TextView) findViewById(R.id.edt_check_type);
        m_tvType.setOnClickListener(m_onClickLister);
        m_tvType.setText(m_payType[m_recordType]);

        m_tvAccount = (TextView) findViewById(R.id.tv_check_id);

        m_tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        m_tvStartTime.setOnClickListener(m_onClickLister);
        // The default range runs from DateUtil.getLastMonthTime to DateUtil.getTodayEndTime until
        // the user picks other times.
        m_tvStartTime.setText(DateUtil.getLastMonthTime());
        m_tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        m_tvEndTime.setOnClickListener(m_onClickLister);
        m_tvEndTime.setText(DateUtil.getTodayEndTime());

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onClickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onClickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onClickLister);

        // This must be set before AdapterHispayOrder is constructed, because its constructor takes
        // the inflater from m_context. The click handlers also start activities with it.
        m_context = MaApplication.getContext();
        // The handler is registered before the first requests below, so their replies can reach
        // it.
        NetManage.getSingleton().registerHandler(m_handler);
        m_arrayList = new ArrayList<PayInfo>();
        m_package = new ArrayList();
        ListView listViewOrderInfo = (ListView) findViewById(R.id.lv_unpay_order);
        listViewOrderInfo.setOnItemClickListener(m_ItemClickLister);
        m_adapt = new AdapterHispayOrder();
        View view = new View(this);
        // The zero-height header counts as list position 0. That is why the item click subtracts
        // one to index m_arrayList.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        view.setLayoutParams(params);
        listViewOrderInfo.addHeaderView(view);
        listViewOrderInfo.setAdapter(m_adapt);

        // The first query sends an empty user id. reqGetPackageData fetches the default unit
        // prices that are used when an order has no counts.
        getOrderCount("");
        reqGetPackageData();
    }

    //3、订单详情界面的item响应事件
    private AdapterView.OnItemClickListener m_ItemClickLister = new AdapterView.OnItemClickListener()	//listview内部点击每一项的事件
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent intent = new Intent();
            // The title is the resource text before its first colon.
            intent.putExtra("IT_TITLE", getString(R.string.all_pay_package_order_info).split(":")[0]);
            // The whole list is passed, and IT_PAY_PACKAGE_ID tells the detail screen which entry
            // was tapped.
            intent.putExtra("IT_HMDATA", m_arrayList);
            intent.putExtra("IT_NEXT_BACK", m_title);
            intent.putExtra("IT_DEV_ID", m_arrayList.get(position -1).getUserAccount());
            intent.putExtra("IT_PAY_PACKAGE_ID", position - 1);
            intent.putExtra("IT_PAY_EDIT", 3);
            // The unit price is the total divided by the count. For example, an SMS total of 5.0
            // over 10 messages gives 0.5. With a zero count the division is skipped and the
            // default price is used instead, if it has arrived.
            if (m_arrayList.get(position -1).getSmsNum() > 0) {
                intent.putExtra("SMS_PRICE", m_arrayList.get(position -1).getSmsPrice()/m_arrayList.get(position -1).getSmsNum());
            } else if (m_package.size() > 0) {
                // The raw list holds Objects, so the cast restores the Double stored by the
                // package reply.
                intent.putExtra("SMS_PRICE", (Double)m_package.get(0));
            }
            if (m_arrayList.get(position -1).getPhoneNum() > 0) {
                intent.putExtra("PHONE_PRICE", m_arrayList.get(position -1).getPhonePrice()/m_arrayList.get(position -1).getPhoneNum());
            } else if (m_package.size() > 1) {
                intent.putExtra("PHONE_PRICE", (Double) m_package.get(1));
            }
            intent.setClass(m_context, MaPackageInfoActivity.class);
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Only CMD_JSON messages are handled. Their obj is a JSON string whose "Cmd" selects the reply
     * type and whose "Ack" of 0 means success. Returning false leaves the message unmarked as
     * consumed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msgRec) {
            if(msgRec.what == MsgDefined.CMD_JSON)
            {
                String strJson = (String)msgRec.obj;
                LogUtil.d("strJson = " + strJson);

                try
                {
                    // Any parse failure or missing key is logged, and the rest of this message is
                    // skipped.
                    JSONObject jsonRoot = new JSONObject(strJson);
                    int nCmd 		= jsonRoot.getInt("Cmd");
                    int nAck		= jsonRoot.getInt("Ack");
                    switch (nCmd) {
                        case MsgDefined.JSON_SERVER_COUNT_ORDER:      // 订单数量
                            if(nAck == 0)
                            {
                                // Clearing the list and the offset restarts paging from the first
                                // order of the new query.
                                m_arrayList.clear();
                                m_offset = 0;
                                m_count = jsonRoot.getInt("Count");
                                if(m_count > 0)
                                {
                                    // The user id is read from the text field here, as in the
                                    // btn_check click that sends the count request.
                                    getHispayOrder(m_tvUserId.getText().toString());
                                }
                                else
                                {
                                    // With no orders, only a refresh is needed so that the cleared
                                    // list shows as empty.
                                    m_adapt.notifyDataSetChanged();
                                }
                            }
                            else
                            {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;
                        case MsgDefined.JSON_SERVER_DEL_ORDER:      // 删除订单
                            if (nAck == 0) {
                                for (int i = 0; i < m_arrayList.size(); i++) {
                                    // OrderIdIndex is compared as its decimal string because
                                    // setOrderIndex stored the index the same way.
                                    int orderIndex = jsonRoot.getInt("OrderIdIndex");
                                    if (String.valueOf(orderIndex).equals(m_arrayList.get(i).getOrderIndex())) {
                                        m_arrayList.remove(i);
                                    }
                                }
                                m_adapt.notifyDataSetChanged();
                            } else {
                                ToastUtil.showTips(R.string.all_del_order_fail);
                            }
                            break;
                        case MsgDefined.JSON_SERVER_QUERY_ORDER:      // 订单列表
                            if(nAck == 0)
                            {
                                JSONArray devList = jsonRoot.getJSONArray("L");

                                for (int i = 0; i < devList.length(); i++) {

                                    PayInfo payInfo = new PayInfo();
                                    JSONObject jsonPay = devList.getJSONObject(i);
                                    payInfo.setOrderIndex(String.valueOf(jsonPay.getInt("OrderIdIndex")));
                                    // "Money" arrives in hundredths. For example, 12345 becomes
                                    // 123.45. Formatting with Locale.ROOT always gives a dot
                                    // decimal separator, which Double.parseDouble accepts.
                                    double price = (double)jsonPay.getInt("Money")/100;
                                    payInfo.setPrice(Double.parseDouble(new Formatter(Locale.ROOT).format("%.2f",price).toString()));
                                    payInfo.setReTypeId(jsonPay.getString("OrderIdIndex"));
                                    payInfo.setUserAccount(jsonPay.getString("UserId"));
                                    // The server time is in UTC and is stored as local time for
                                    // display.
                                    payInfo.setAddtime(DateUtil.utc2Local(jsonPay.getString("Time")));
                                    payInfo.setReType(jsonPay.getInt("Mode"));
                                    payInfo.setSmsNum(jsonPay.getInt("SmsCount"));
                                    payInfo.setPhoneNum(jsonPay.getInt("TelCount"));
                                    // These are totals for the order, also converted from
                                    // hundredths. For example, 500 becomes 5.0, and the item click
                                    // later divides it by the count.
                                    payInfo.setSmsPrice(jsonPay.getInt("SmsPrice") / 100.0);
                                    payInfo.setPhonePrice(jsonPay.getInt("TelPrice") / 100.0);
                                    m_arrayList.add(payInfo);
                                }
                                // The list is paged. While fewer orders have arrived than the
                                // count reported by 8560, the next page is requested. The request
                                // starts at the number of orders already received.
                                if (devList.length() > 0 && m_count > m_arrayList.size()) {
                                    m_offset = m_arrayList.size();
                                    getHispayOrder(m_tvUserId.getText().toString());
                                }
                                // The list refreshes after every page, so rows appear as each page
                                // arrives.
                                m_adapt.notifyDataSetChanged();
                            }
                            break;
                        case MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE:      // 套餐单价
                            if(nAck == 0)
                            {
                                // The unit prices arrive in hundredths. For example, 10 becomes
                                // 0.1 after rounding to two places.
                                double smsPrice = (double)jsonRoot.getInt("SmsPrice") / 100;
                                double phonePrice = (double)jsonRoot.getInt("TelPrice") / 100;
                                // The SMS price is added before the phone price, which matches the
                                // indices 0 and 1 read by the item click.
                                m_package.add(Double.parseDouble(new Formatter(Locale.ROOT).format("%.2f",smsPrice).toString()));
                                m_package.add(Double.parseDouble(new Formatter(Locale.ROOT).format("%.2f", phonePrice).toString()));
                            }
                            break;
                        default:
                            break;
                    }
                }
                catch(Exception e)
                {
                    LogUtil.e("Exception:" + e);
                }

            }
            return false;
        }
    });

    @Override
    protected void onResume()
    {
        super.onResume();
        // The handler is registered again each time this activity returns to the foreground, in
        // addition to the registration in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Asks for the default SMS and phone unit prices. The reply is handled under
     * JSON_SERVER_QUERY_SMS_ONE_PACKAGE and fills m_package.
     */
    private void reqGetPackageData()
    {
        try {
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_ONE_PACKAGE);
            jsonRoot.put("Id", 0);
            jsonRoot.put("User", MaApplication.getAccount());
            jsonRoot.put("Def", "JSON_SERVER_QUERY_SMS_ONE_PACKAGE");
            jsonRoot.put("Package", 0);       // 套餐设备编号
            // The JSON text is encoded with the platform default charset before sending.
            byte[] buff = jsonRoot.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends the same filters as getHispayOrder but without paging. Both methods read the time
     * fields at call time and convert them to UTC.
     */
    public void getOrderCount(String userId) {
        try {
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ORDER);
            jsonRoot.put("Id", "");
            jsonRoot.put("User", "");
            jsonRoot.put("Def", "JSON_SERVER_COUNT_ORDER");
            jsonRoot.put("Account", MaApplication.getAccount());
            jsonRoot.put("UserId", userId);
            jsonRoot.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));    // 汇报上报时间
            jsonRoot.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));    // 汇报结束时间
            jsonRoot.put("Mode", m_recordType);       // 0代表充值用户，1代表充值设备
            jsonRoot.put("Status", 2);      // 2 代表套餐
            byte[] buff = jsonRoot.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Requests one page starting at m_offset. Each page reply may call this again until
     * m_arrayList reaches m_count.
     */
    public void getHispayOrder(String UserId) {
        try {
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ORDER);
            jsonRoot.put("Id", "");
            jsonRoot.put("User", "");
            jsonRoot.put("Def", "JSON_SERVER_QUERY_ORDER");
            jsonRoot.put("Account", MaApplication.getAccount());
            jsonRoot.put("UserId", UserId);
            jsonRoot.put("BeginTime", DateUtil.local2UTC(m_tvStartTime.getText().toString()));    // 汇报上报时间
            jsonRoot.put("EndTime", DateUtil.local2UTC(m_tvEndTime.getText().toString()));    // 汇报结束时间
            jsonRoot.put("Mode", m_recordType);       // 0代表充值用户，1代表充值设备
            jsonRoot.put("Status", 2);      // 2 代表套餐
            jsonRoot.put("Offset", m_offset);    // 主偏移
            jsonRoot.put("Count", m_count);       // 主数量
            byte[] buff = jsonRoot.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buff, MsgDefined.CMD_CMS_JSON);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //2、订单详情界面的listview适配器
    class AdapterHispayOrder extends BaseAdapter
    {
        /**
         * Sets the activity's shared m_inflater, which every getView call uses.
         */
        public AdapterHispayOrder()
        {
            m_inflater = LayoutInflater.from(m_context);
        }

        @Override
        public int getCount()
        {
            return m_arrayList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // The position itself is returned rather than the PayInfo. Callers that need the order
            // read m_arrayList directly.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int offset, View convertView, ViewGroup parent)
        {

            // A new row is inflated on every call and convertView is not reused. The holder only
            // groups the view lookups within this call.
            View view = m_inflater.inflate(R.layout.item_order, null);
            ViewHolder holder = new ViewHolder();

            holder.tvIsPay = (TextView) view.findViewById(R.id.tv_is_pay);
            // Every row is labelled as paid, since this screen lists only the history of paid
            // orders.
            holder.tvIsPay.setText(R.string.all_pay_over);
            holder.tvaddTime = (TextView) view.findViewById(R.id.tv_add_order_time);
            holder.tvTypeId = (TextView) view.findViewById(R.id.tv_type_id);
            holder.tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
            holder.tvorderPrice = (TextView) view.findViewById(R.id.tv_order_price);
            holder.tvorderIndex = (TextView) view.findViewById(R.id.tv_order_index);
            holder.btnDelOrder = (Button) view.findViewById(R.id.btn_del_order);
            holder.btnEdtOrder = (Button) view.findViewById(R.id.btn_edit_order);

            holder.tvaddTime.setText(m_arrayList.get(offset).getAddtime());
            holder.tvTypeId.setText(("( " + m_arrayList.get(offset).getUserAccount() + " )"));
            // Mode 0 shows the user/operator label, and any other mode shows the device label.
            if ("0".equals(String.valueOf(m_arrayList.get(offset).getReType()))){
                holder.tvTypeName.setText(R.string.all_pay_user_operator);
            } else {
                holder.tvTypeName.setText(R.string.all_pay_device);
            }
            holder.tvorderPrice.setText(String.valueOf(m_arrayList.get(offset).getPrice()));
            // The order index is zero-padded to eight digits after the label. For example, "42"
            // becomes "00000042".
            holder.tvorderIndex.setText((getString(R.string.all_unpay_no) + String.format("%08d", Integer.parseInt(m_arrayList.get(offset).getOrderIndex()))));

            // The delete and edit buttons are hidden on every row.
            holder.btnDelOrder.setVisibility(View.GONE);
            holder.btnEdtOrder.setVisibility(View.GONE);
            return view;
        }
    }

    /**
     * A plain container for one row's views, filled and used only inside getView.
     */
    class ViewHolder
    {
        TextView tvTypeName;        //充值类型
        TextView tvTypeId;          //充值用户id
        TextView tvaddTime;         //订单添加时间
        TextView tvorderPrice;      //订单价格
        TextView tvorderIndex;      //订单编号
        TextView tvIsPay;
        Button btnDelOrder;
        Button btnEdtOrder;

    }

}
