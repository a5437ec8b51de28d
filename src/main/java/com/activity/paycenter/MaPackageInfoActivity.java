/*
 * Shows one pay package's SMS and phone-call counts, lets the user change them, and drives the
 * WeChat payment order flow with the server. The package is the entry at index IT_PAY_PACKAGE_ID
 * in the PayInfo list passed in IT_HMDATA. The two-row list adapter edits that entry in place, and
 * each edit calls getAllPrice to refresh the totals. The submit button sends an add or edit order
 * request through NetManage; m_handler receives the JSON reply and, on success, shows a
 * confirmation dialog whose pay button sends the confirm-order request. A successful confirm reply
 * packs the prepay data into a WeiXinInfo and opens MaOrderInfoActivity with the list.
 */
package com.activity.paycenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.PayInfo;
import com.bean.WeiXinInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONObject;

/********************* 微信支付-手机短信选择 ************************/
public class MaPackageInfoActivity extends MaBaseActivity
{
    /**
     * Application context, used for the adapter's inflater and as the source of the order-info
     * intent; it is assigned in onCreate before AdapterType is constructed, because that
     * constructor reads it.
     */
    private Context m_context  = null;
    // 标题
    private String m_title = "";
    private String m_userId = "";

    // 购买类型
    private boolean m_isGotopay = false;
    /**
     * Mode from IT_PAY_EDIT: 1 edits an existing order, 2 and 3 show the counts read-only with the
     * submit button hidden, and any other value (default -1) creates a new order.
     */
    private int m_orderType = -1;
    /**
     * Total from getAllPrice, formatted with two decimals and only displayed.
     */
    private String m_allPrice = null;
    /**
     * Server index of the order, set when an add or edit reply succeeds; it is then sent with the
     * confirm request and stored in the WeiXinInfo.
     */
    private int m_OrderIdIndex;

    /**
     * SMS and phone counts captured in onCreate; in edit mode getAllPrice divides the package's
     * stored prices by them to get per-unit prices.
     */
    private int m_Smscount;
    private int m_Phonecount;

    /**
     * Value of IT_PAY_MODE, sent unchanged as "Mode" in add and edit requests.
     */
    private int m_recordType = 0;
    /**
     * Index into m_arraylist; every read and write of counts and price in this screen targets that
     * entry.
     */
    private int m_packageId = 0;
    /**
     * Modified in place by the adapter and later passed on to MaOrderInfoActivity, so count edits
     * made here travel with it.
     */
    private ArrayList<PayInfo> m_arraylist = null;
    /**
     * Cleared before each add, so it carries a single entry to the order-info screen.
     */
    private ArrayList<WeiXinInfo> m_WeiXinInfo;
    private TextView m_tvsms;
    private TextView m_tvphone;
    private TextView m_tvPrice;
    private TextView m_tvSmsNum;
    private TextView m_tvPhoneNum;
    /**
     * Unit prices from the SMS_PRICE and PHONE_PRICE extras, 0 when absent; they are used for
     * totals outside edit mode and for the per-row price labels.
     */
    private double m_SmsPrice;
    private double m_PhonePrice;
    private AdapterType m_adapterType;
    private Button m_btOrder;

    /**
     * Receives server replies dispatched by NetManage; only CMD_JSON messages are handled, and the
     * reply's Cmd field picks the branch.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            // Never set to true, so the callback always returns false and the Handler then also
            // runs its own handleMessage for each message.
            boolean bSuccess = false;
            switch (msg.what)
            {
            case MsgDefined.CMD_JSON:
            {
                String strJson = (String) msg.obj;
                LogUtil.d("strJson = " + strJson);
                try
                {
                    JSONObject jsonData = new JSONObject(strJson);
                    int nCmd = jsonData.getInt("Cmd");
                    // Ack 0 means success in both branches; any other value shows a failure tip.
                    int nAck = jsonData.getInt("Ack");
                    // JSON_SERVER_ADD_ORDER / JSON_SERVER_EDIT_ORDER
                    if (nCmd == MsgDefined.JSON_SERVER_ADD_ORDER
                            || nCmd == MsgDefined.JSON_SERVER_EDIT_ORDER)
                    {
                        if (nAck == 0)
                        {
                            // An edited order keeps the index already stored in the package, while
                            // a new order takes the index the server returns.
                            if (m_orderType == 1)
                            {
                                m_OrderIdIndex = Integer.parseInt(m_arraylist.get(m_packageId)
                                        .getOrderIndex());
                            }
                            else
                            {
                                m_OrderIdIndex = jsonData.getInt("OrderIdIndex");
                            }
                            // The dialog appears only after the index is known, since its pay
                            // button sends that index.
                            ShowSureOrderSuccess();
                        }
                        else
                        {
                            ToastUtil.showTips(R.string.all_pay_order_submit_fail);
                        }
                    }
                    // JSON_SERVER_SURE_ORDER
                    else if (nCmd == MsgDefined.JSON_SERVER_SURE_ORDER)
                    {
                        if (nAck == 0)
                        {
                            m_WeiXinInfo.clear();
                            LogUtil.e("JSON_SERVER_SURE_ORDER");
                            // PrePayId, Nonce, Timestamp and Sign come straight from the reply; a
                            // missing key throws into the catch below, so no screen opens and
                            // m_isGotopay stays true.
                            WeiXinInfo weiXinInfo = new WeiXinInfo();
                            weiXinInfo.setPrepayId(jsonData.getString("PrePayId"));
                            weiXinInfo.setNonceStr(jsonData.getString("Nonce"));
                            weiXinInfo.setTimeStamp(jsonData.getString("Timestamp"));
                            weiXinInfo.setSign(jsonData.getString("Sign"));
                            weiXinInfo.setOrderIdIndex(m_OrderIdIndex);
                            m_WeiXinInfo.add(weiXinInfo);
                            Intent intent = new Intent();
                            // The next screen gets the back label, the whole package list, the
                            // one-entry WeiXinInfo list and the package index.
                            intent.putExtra("IT_NEXT_BACK",
                                    getString(R.string.all_pay_order_info));
                            intent.putExtra("IT_HMDATA", m_arraylist);
                            intent.putExtra("IT_WEIXIN", m_WeiXinInfo);
                            intent.putExtra("IT_PAY_PACKAGE_ID", m_packageId);
                            intent.setClass(m_context, MaOrderInfoActivity.class);
                            startActivity(intent);
                            // Reset once the reply arrives, on success or failure, so a later
                            // confirm dialog accepts the tap again.
                            m_isGotopay = false;
                        }
                        else
                        {
                            m_isGotopay = false;
                            ToastUtil.showTips(R.string.all_pay_order_sure_fail);
                        }

                    }
                }
                catch (Exception e)
                {
                    // Malformed JSON, missing keys or a non-numeric stored order index are only
                    // logged; the user sees no tip in that case.
                    LogUtil.e("Exception:" + e);
                }
            }
                break;
            default:
                break;
            }
            return bSuccess;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_package_info_sure);

        // 返回按钮
        setBackButton();

        // 标题
        Intent intent = getIntent();
        // IT_DEV_ID is sent as "UserId" in add and edit orders.
        m_userId = intent.getStringExtra("IT_DEV_ID");
        m_title = intent.getStringExtra("IT_TITLE");
        m_recordType = intent.getIntExtra("IT_PAY_MODE", 0);
        m_packageId = intent.getIntExtra("IT_PAY_PACKAGE_ID", 0);
        m_PhonePrice = intent.getDoubleExtra("PHONE_PRICE", 0.00);
        m_SmsPrice = intent.getDoubleExtra("SMS_PRICE", 0.00);
        m_orderType = intent.getIntExtra("IT_PAY_EDIT", -1);

        TextView tv = (TextView) findViewById(R.id.ib_left);
        // The back button's label comes from the caller through IT_NEXT_BACK.
        tv.setText(intent.getStringExtra("IT_NEXT_BACK"));

        if (m_title != null)
        {
            setTitle(m_title);
        }
        else
        {
            setTitle(R.string.all_pay_order_info);
        }

        m_context = MaApplication.getContext();
        m_WeiXinInfo = new ArrayList<WeiXinInfo>();
        m_arraylist = (ArrayList) intent.getSerializableExtra("IT_HMDATA");
        // adapter
        ListView lvType = (ListView) findViewById(R.id.ly_phone_sms);
        m_adapterType = new AdapterType();
        lvType.setAdapter(m_adapterType);

        m_tvPrice = (TextView) findViewById(R.id.tv_all_price);
        m_tvSmsNum = (TextView) findViewById(R.id.tv_sms_num);
        m_tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        m_btOrder = (Button) findViewById(R.id.btn_order_submit);
        TextView tvOrderType = (TextView) findViewById(R.id.tv_order_type);

        // Mode 2 shows tv_order_type with its layout text; mode 3 also replaces that text with the
        // paid-orders string.
        if (m_orderType == 2)
        {
            m_btOrder.setVisibility(View.GONE);
            findViewById(R.id.tv_order_type).setVisibility(View.VISIBLE);
        }
        else if (m_orderType == 3)
        {
            // gone
            m_btOrder.setVisibility(View.GONE);
            tvOrderType.setVisibility(View.VISIBLE);
            tvOrderType.setText(R.string.all_pay_paid_orders);
        }
        else
        {
            m_btOrder.setVisibility(View.VISIBLE);
        }

        // Only attaches the submit handler; in modes 2 and 3 the button is hidden, so no order
        // request can be sent from this screen.
        setAddOrder();

        m_tvsms = (TextView) findViewById(R.id.tv_sms_num);
        m_tvphone = (TextView) findViewById(R.id.tv_phone_num);

        // 注册消息通知
        NetManage.getSingleton().registerHandler(m_handler);

        // Counts are read before getAllPrice because the edit-mode total divides by them; an
        // out-of-range IT_PAY_PACKAGE_ID throws here.
        m_Smscount = m_arraylist.get(m_packageId).getSmsNum();
        m_Phonecount = m_arraylist.get(m_packageId).getPhoneNum();
        getAllPrice();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 注册消息通知
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering stops NetManage from delivering further replies to this activity's
        // handler.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    // ---------------------------------------------------------------------
    // 总价
    public void getAllPrice()
    {
        double allPrice = 0;
        if (m_orderType == 1)
        {
            // Edit mode rescales the package's stored prices by the ratio of current to original
            // counts, e.g. a stored SMS price of 5.00 for 50 messages with the count changed to 60
            // gives 5.00 / 50 * 60 = 6.00.
            allPrice = (m_arraylist.get(m_packageId).getSmsPrice() / m_Smscount)
                    * m_arraylist.get(m_packageId).getSmsNum()
                    + (m_arraylist.get(m_packageId).getPhonePrice() / m_Phonecount)
                    * m_arraylist.get(m_packageId).getPhoneNum();
        }
        else
        {
            // Otherwise the total is count times unit price, e.g. 10 SMS at 0.10 plus 5 calls at
            // 0.50 gives 1.00 + 2.50 = 3.50, and that total is written back into the package.
            allPrice = m_arraylist.get(m_packageId).getSmsNum() * m_SmsPrice
                    + m_PhonePrice * m_arraylist.get(m_packageId).getPhoneNum();
            m_arraylist.get(m_packageId).setPrice(allPrice);
        }

        /******************* 保留两位小数 *******************/
        m_allPrice = new Formatter().format("%.2f", allPrice).toString();

        // The Formatter above uses the default locale, so the displayed total may show a comma
        // separator; ShowSureOrderSuccess later copies these three texts into its dialog.
        m_tvPrice.setText(getString(R.string.all_pay_money) + m_allPrice);
        m_tvSmsNum.setText(getString(R.string.all_pay_sms_num) + ":"
                + m_arraylist.get(m_packageId).getSmsNum() + getString(R.string.all_pay_num));
        m_tvPhoneNum.setText(getString(R.string.all_pay_phone_num) + ":"
                + m_arraylist.get(m_packageId).getPhoneNum() + getString(R.string.all_pay_num));
    }

    /** --------------- 确认订单成功 --------------------------- */
    public void ShowSureOrderSuccess()
    {
        // The dialog summarizes the order from the current summary texts, with the label colons
        // removed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        View dialog = View.inflate(this, R.layout.dialog_tips, null);

        TextView tvPrice = (TextView) dialog.findViewById(R.id.tv_price);
        tvPrice.setText(m_tvPrice.getText());
        TextView tvPhone = (TextView) dialog.findViewById(R.id.tv_phone_num);
        tvPhone.setText(m_tvPhoneNum.getText().toString().replace(":", ""));
        TextView tvSms = (TextView) dialog.findViewById(R.id.tv_sms_num);
        tvSms.setText(m_tvSmsNum.getText().toString().replace(":", ""));

        alertDialog.setView(dialog);

        // 确定
        TextView tv = (TextView) dialog.findViewById(R.id.tv_pay_now);
        tv.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // m_isGotopay blocks a second confirm request until the reply handler resets it.
                if (!m_isGotopay)
                {
                    alertDialog.dismiss();
                    // 确认订单
                    reqPaySureOrder();
                    // Set after the request is queued; the reply arrives through m_handler, which
                    // clears it.
                    m_isGotopay = true;
                }
            }
        });
        // 取消
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                alertDialog.dismiss();
                Intent intent = new Intent();
                // Cancel returns RESULT_OK with the order mode to the caller and closes this
                // screen without sending the confirm request.
                intent.putExtra("IT_PAY_EDIT", m_orderType);
                setResult(RESULT_OK, intent);

                finish();

            }
        });
        alertDialog.show();
    }

    // *************************** > 网络请求<
    // ********************************/
    private void reqPaySureOrder()
    {
        try
        {
            // Must follow a successful add or edit reply, since it sends the m_OrderIdIndex taken
            // from that reply.
            JSONObject jsonData = new JSONObject();
            jsonData.put("Cmd", MsgDefined.JSON_SERVER_SURE_ORDER);
            jsonData.put("Id", "");
            jsonData.put("User", "");
            jsonData.put("Def", "JSON_SERVER_SURE_ORDER");
            jsonData.put("Account", MaApplication.getAccount());
            jsonData.put("OrderIdIndex", m_OrderIdIndex);
            // AppId is whatever a newly built WeiXinInfo holds by default.
            jsonData.put("AppId", new WeiXinInfo().getAppId());
            jsonData.put("OpenId", "");
            jsonData.put("Type", 1);
            // Bytes use the platform default charset; all three requests go out through
            // reqServerJson with CMD_CMS_JSON, and m_handler expects each reply as a CMD_JSON
            // message.
            byte[] buffer = jsonData.toString().getBytes();

            NetManage.getSingleton().reqServerJson(buffer, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // *************************** 添加订单
    // **********************************
    private void reqAddOrder()
    {
        try
        {
            JSONObject jsonData = new JSONObject();
            jsonData.put("Cmd", MsgDefined.JSON_SERVER_ADD_ORDER);
            jsonData.put("Id", "");
            jsonData.put("User", "");
            jsonData.put("Def", "JSON_SERVER_ADD_ORDER");
            jsonData.put("Account", MaApplication.getAccount());
            jsonData.put("Package", 0);
            // Counts are the package's current values, so edits made in the list rows are what the
            // server receives.
            jsonData.put("SmsCount", m_arraylist.get(m_packageId).getSmsNum());
            jsonData.put("TelCount", m_arraylist.get(m_packageId).getPhoneNum());
            jsonData.put("Mode", m_recordType);
            jsonData.put("UserId", m_userId);
            byte[] buffer = jsonData.toString().getBytes();

            NetManage.getSingleton().reqServerJson(buffer, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // *************************** 修改订单
    // **********************************
    private void reqEditOrder()
    {
        try
        {
            JSONObject jsonData = new JSONObject();
            jsonData.put("Cmd", MsgDefined.JSON_SERVER_EDIT_ORDER);
            jsonData.put("Id", "");
            jsonData.put("User", "");
            jsonData.put("Def", "JSON_SERVER_EDIT_ORDER");
            jsonData.put("Account", MaApplication.getAccount());
            jsonData.put("Package", 0);
            jsonData.put("SmsCount", m_arraylist.get(m_packageId).getSmsNum());
            jsonData.put("TelCount", m_arraylist.get(m_packageId).getPhoneNum());
            jsonData.put("Mode", m_recordType);
            jsonData.put("UserId", m_userId);
            // A non-numeric stored order index throws here, and the catch drops the request
            // without telling the user.
            jsonData.put("OrderIdIndex", Integer.parseInt(m_arraylist.get(m_packageId)
                    .getOrderIndex()));
            byte[] buffer = jsonData.toString().getBytes();

            NetManage.getSingleton().reqServerJson(buffer, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------
    class ViewHolder
    {
        /**
         * Built fresh for each row and not stored as a view tag; the row's listeners capture it to
         * reach the row's number field.
         */
        private TextView tvSub, tvAdd, tvNum, tvType, tvPrice;
        private EditText edtNum;
        private ImageView Imag;
        private LinearLayout lyNum;

    }

    private void setAddOrder()
    {
        m_btOrder.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Edit mode updates the existing order; any other mode that shows the button
                // creates a new one.
                if (m_orderType == 1)
                {
                    reqEditOrder();
                }
                else
                {
                    reqAddOrder();
                }

            }
        });
    }

    class AdapterType extends BaseAdapter
    {
        private final LayoutInflater m_inflater;

        public AdapterType()
        {
            m_inflater = LayoutInflater.from(m_context);
        }

        public int getCount()
        {
            // Always two rows: position 0 is SMS and position 1 is phone calls.
            return 2;
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // convertView is ignored and the row is inflated anew each time, so each call also
            // attaches its watcher to a new field.
            convertView = m_inflater.inflate(R.layout.item_add_sub_num, null);
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.Imag = (ImageView) convertView.findViewById(R.id.iv_pay_order_type);
            viewHolder.lyNum = (LinearLayout) convertView.findViewById(R.id.ly_edit_num);

            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_pay_phone_sms_type);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_item_price);

            viewHolder.tvSub = (TextView) convertView.findViewById(R.id.tv_sub);
            viewHolder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);

            viewHolder.edtNum = (EditText) convertView.findViewById(R.id.edt_num);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);

            /****************** 查账编辑下单 *********************/
            if (m_orderType == 2 || m_orderType == 3)
            {
                // Read-only modes hide the plus/minus editor and show the count as "X n" instead.
                viewHolder.lyNum.setVisibility(View.GONE);
                viewHolder.tvNum.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.lyNum.setVisibility(View.VISIBLE);
                viewHolder.tvNum.setVisibility(View.GONE);
            }

            /******************** 添加订单 ********************/
            String strPrice;
            if (position == 0)
            {
                /******************** 保留两位小数 *********************/
                strPrice = new Formatter().format("%.2f", m_SmsPrice).toString();

                viewHolder.tvType.setText(R.string.all_pay_sms_num);
                viewHolder.edtNum.setText(m_arraylist.get(m_packageId).getSmsNum() + "");
                viewHolder.tvPrice.setText(getString(R.string.all_pay_money) + strPrice);
                viewHolder.Imag.setImageResource(R.drawable.pay_center_ic_sms);
                viewHolder.tvNum.setText("X" + m_arraylist.get(m_packageId).getSmsNum());
            }
            else
            {
                /******************** 保留两位小数 *********************/
                strPrice = new Formatter().format("%.2f", m_PhonePrice).toString();

                viewHolder.tvType.setText(R.string.all_pay_phone_num);
                viewHolder.edtNum.setText(m_arraylist.get(m_packageId).getPhoneNum() + "");
                viewHolder.tvPrice.setText(getString(R.string.all_pay_money) + strPrice);
                viewHolder.Imag.setImageResource(R.drawable.pay_center_ic_tel);
                viewHolder.tvNum.setText("X" + m_arraylist.get(m_packageId).getPhoneNum());
            }
            // The count text is set above, before the watcher below is attached, so filling in the
            // current count does not trigger a recalculation.
            viewHolder.edtNum.setInputType(InputType.TYPE_CLASS_NUMBER);

            viewHolder.edtNum.addTextChangedListener(new TextWatcher()
            {
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void afterTextChanged(Editable s)
                {
                    if (position == 0)
                    {
                        // An emptied field counts as 0.
                        if (s.toString().length() == 0)
                        {
                            m_arraylist.get(m_packageId).setSmsNum(0);
                        }
                        else
                        {
                            m_arraylist.get(m_packageId).setSmsNum(
                                    Integer.parseInt(s.toString()));
                        }
                    }
                    else
                    {
                        if (s.toString().length() == 0)
                        {
                            m_arraylist.get(m_packageId).setPhoneNum(0);
                        }
                        else
                        {
                            m_arraylist.get(m_packageId).setPhoneNum(
                                    Integer.parseInt(s.toString()));
                        }
                    }
                    // Uses the package's own stored unit prices rather than m_SmsPrice and
                    // m_PhonePrice.
                    double price = m_arraylist.get(m_packageId).getPhonePrice()
                            * m_arraylist.get(m_packageId).getPhoneNum()
                            + m_arraylist.get(m_packageId).getSmsPrice()
                            * m_arraylist.get(m_packageId).getSmsNum();

                    // Locale.US keeps a dot as the separator so Double.parseDouble can read the
                    // rounded string back, e.g. 3.456 becomes "3.46" and then 3.46.
                    m_arraylist.get(m_packageId).setPrice(
                            Double.parseDouble((new Formatter(Locale.US).format("%.2f", price).toString())));
                    // getAllPrice then refreshes the summary; outside edit mode it overwrites the
                    // price just stored here with its own total.
                    getAllPrice();
                }
            });

            viewHolder.tvAdd.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // 空输入按 0 处理
                    String strNum = viewHolder.edtNum.getText().toString();
                    // Setting the new text fires the row's watcher, which updates the package
                    // count and the totals.
                    int num = strNum.length() == 0 ? 0 : Integer.parseInt(strNum);
                    viewHolder.edtNum.setText((num + 1)
                            + "");
                }
            });

            viewHolder.tvSub.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // 空输入按 0 处理
                    String strNum = viewHolder.edtNum.getText().toString();
                    int num = strNum.length() == 0 ? 0 : Integer.parseInt(strNum);
                    // The minus button stops at 1, e.g. 2 becomes 1 and a further tap does
                    // nothing; typing can still set 0.
                    if (num > 1)
                        viewHolder.edtNum.setText((num - 1)
                                + "");
                }
            });
            return convertView;
        }
    }
}
