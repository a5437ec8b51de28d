/*
 * Shows how many phone-call and SMS units remain for either a user account or a device, fetched
 * from the server in two steps. A count request goes out through NetManage. m_handler receives the
 * JSON reply, and when Count is above zero it sends the matching query request, whose reply fills
 * the phone and SMS fields. m_recordId (0 for user, 1 for device) decides which request pair is
 * sent and how the labels read, and m_userType travels as UserType on user requests. The target id
 * comes from the logged-in account, from the selection screen's result, or from an "IT_PAY"
 * broadcast; other taps open the history, census, deduction-type, pay and dealer screens.
 */
package com.activity.paycenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.BroadcastReceiverUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSmsPhoneCenterActivity extends MaBaseActivity
{

    /**
     * Index into m_payType picked in the record-type dialog; 0 selects the user-account requests,
     * icons and labels, and any other value selects the device ones. It starts at the int default
     * 0, so the screen opens in user mode.
     */
    private int m_recordId;
    /**
     * Application context, used for the list adapter and explicit intents; dialogs are built from
     * the activity itself instead, since AlertDialog.Builder needs an activity context.
     */
    private Context m_context;
    /**
     * m_lyCensusType is the panel toggled by the title's right button; m_lyCheck is the panel
     * shown by tapping the icon or account row and hidden again by cancel or check.
     */
    private LinearLayout m_lyCensusType, m_lyCheck;
    private Button m_census;
    /**
     * Two display labels whose index matches m_recordId: position 0 is the user/operator entry,
     * position 1 the device entry.
     */
    private String[] m_payType;
    private TextView m_tvType, m_tvUserId, m_tvCheckName, m_tvAccount, m_tvTypeName, m_tvPhoneNum, m_tvSmsNum, m_tvUserType;
    private ImageView m_ivUserLog;
    /**
     * User-type code to display name, filled with codes 1, 3, 4, 5 and 9 in onCreate. It is passed
     * whole to the selection screen and also feeds the choices in showUserType.
     */
    private Map<Integer, String> m_UserTypeMap;
    /**
     * Starts as the stored user type, then is replaced by a choice in showUserType or by the type
     * the selection screen returns. Every user-mode request sends it as UserType.
     */
    private int m_userType;
    /**
     * m_count holds the Count from the latest count reply and is echoed in the following query
     * request. m_offest is not assigned anywhere in this class, so Offset goes out as 0.
     */
    private int m_count, m_offest;
    /**
     * Listens for the "IT_PAY" action registered in registerBroadcastReceiver; it shows the id
     * carried in IT_USER_INFO and, when the sender marks it online, starts a user-count request
     * for that id.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            LogUtil.d("m_broadcastReceiver " + action);
            if("IT_PAY".equals(action))
            {
                // A missing IT_IS_ONLINE extra reads as false, so only the label changes and no
                // request is sent.
                Boolean isOnline = intent.getBooleanExtra("IT_IS_ONLINE", false);
                String info = intent.getExtras().getString("IT_USER_INFO");
                m_tvUserId.setText(info);
                if(isOnline)
                {
                    reqUserSmsPhoneNum(info);
                }
            }
        }
    };
    /**
     * One listener serves every clickable view; a new Intent is made on each click, but only the
     * cases that launch a screen fill it in.
     */
    private View.OnClickListener m_onclickLister = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent();
            switch (v.getId())
            {
                case R.id.btn_right:
                    if(m_lyCensusType.getVisibility() == View.VISIBLE)
                    {
                        m_lyCensusType.setVisibility(View.GONE);
                    }
                    else
                    {
                        m_lyCensusType.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.btn_cancel:
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check:
                    // Sends the count request for the id currently shown, choosing the user or
                    // device variant by m_recordId; the reply is handled asynchronously in
                    // m_handler.
                    if(m_recordId == 0)
                    {
                        reqUserSmsPhoneNum(m_tvUserId.getText().toString());
                    }
                    else
                    {
                        reqDevSmsPhoneNum(m_tvUserId.getText().toString());
                    }
                    m_lyCheck.setVisibility(View.GONE);
                    // The icon shows a user picture for mode 0 and a device picture for mode 1;
                    // any other mode value leaves the icon as it was.
                    if(m_recordId == 0)
                    {
                        m_ivUserLog.setImageResource(R.drawable.ai_user_big);
                    }
                    if(m_recordId == 1)
                    {
                        m_ivUserLog.setImageResource(R.drawable.pay_center_ic_opt_device);
                    }
                    break;

                // The icon and the account row both just reveal the check panel; nothing is
                // requested until check is pressed.
                case R.id.iv_user_dev:
                case R.id.lv_check_account:
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                // Opens the selection screen with request code 1, passing the mode, the user type,
                // its display name and the type map; the chosen id comes back in onActivityResult.
                case R.id.iv_select_id:
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_USER_TYPE", m_userType);
                    intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_check_type:
                    showRecordType();
                    break;
                case R.id.tv_check_user_type:
                    showUserType();
                    break;
                // The pay screen receives whatever account or device id is on display, with pay
                // mode 0.
                case R.id.bt_pay_center:
                    intent.putExtra("IT_DEV_ID", m_tvAccount.getText().toString());
                    intent.putExtra("IT_PAY_MODE", 0);
                    intent.setClass(m_context, MaPayInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_dist_center:
                    // 经销商中心
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_TYPE", m_recordId);
                    // REORDER_TO_FRONT brings an existing dealer screen in the task to the front
                    // rather than stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(m_context, MaPhoneSmsDistActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_historical_sms_phone:
                    // 历史充值提示
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.setClass(m_context, MaHistoryPhoneSmsActivity.class);
                    startActivity(intent);
                    // The census panel is closed after launching, so it is hidden when the user
                    // comes back.
                    m_lyCensusType.setVisibility(View.GONE);
                    break;
                case R.id.tv_remaining_phone_sms:
                    // 剩余条数提示
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.setClass(m_context, MaPhoneSmsCencusActivity.class);
                    intent.putExtra("IT_TITLE", getString(R.string.all_remaining_phone_sms));
                    startActivity(intent);
                    m_lyCensusType.setVisibility(View.GONE);
                    break;
                case R.id.tv_ded_type_phone_sms:
//                扣费类型
                    intent.putExtra("IT_TYPE", m_recordId);
                    // Unlike the history and remaining-count entries, this one leaves the census
                    // panel open.
                    intent.putExtra("IT_TITLE", getString(R.string.all_deduct_sms_phone_type));
                    intent.setClass(m_context, MaPhoneSmsdedtypeActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;

            }
        }

    };
    /**
     * The handler is registered with NetManage and only acts on CMD_JSON messages, whose obj is
     * the reply text. It is created during field initialisation on the main thread, so replies are
     * handled on the UI thread and may touch views directly.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MsgDefined.CMD_JSON:
                {
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try
                    {
                        JSONObject jsonObj = new JSONObject(strJson);
                        // Both keys are required; a reply missing either throws, is caught below
                        // and only logged. Ack 0 means success.
                        int cmd = jsonObj.getInt("Cmd");
                        int ack = jsonObj.getInt("Ack");

                        switch (cmd)
                        {
                            // Count replies for both modes share one branch. The mode is read when
                            // the reply arrives, not when the request was sent. Example: Count 3
                            // in user mode stores m_count = 3 and sends reqUserSmsPhoneInfo
                            // carrying Count 3; Count 0 shows "0" in both fields with no second
                            // request.
                            case MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV:
                            case MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER:
                            {
                                if (ack == 0)
                                {
                                    m_count = jsonObj.getInt("Count");
                                    if (m_count > 0)
                                    {
                                        if(m_recordId == 0)
                                        {
                                            reqUserSmsPhoneInfo();
                                        }
                                        else
                                        {
                                            reqDevSmsPhoneInfo();
                                        }

                                    }
                                    else
                                    {
                                        m_tvPhoneNum.setText("0");
                                        m_tvSmsNum.setText("0");
                                    }
                                }
                                else
                                {
                                    // Any non-zero Ack only shows a tip; the displayed counts keep
                                    // their previous values.
                                    ToastUtil.showTips(R.string.all_check_user_type_err);
                                }
                            }
                                break;

                            // Each entry of array L overwrites both fields, so the last entry
                            // stays on screen. Example: L =
                            // [{TelCount:2,SmsCount:5},{TelCount:7,SmsCount:1}] ends showing 7 and
                            // 1. An empty array leaves the fields unchanged.
                            case MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV:
                            case MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER:
                            {
                                if (ack == 0)
                                {
                                    JSONArray jsonArray = jsonObj.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        m_tvPhoneNum.setText(String.valueOf(jsonObject.getInt("TelCount")));
                                        m_tvSmsNum.setText(String.valueOf(jsonObject.getInt("SmsCount")));
                                    }
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_check_user_type_err);
                                }
                            }
                                break;

                            default:
                                break;
                        }
                    }

                    catch (Exception e)
                    {
                        // JSON errors, missing keys and wrong types all end here, so a bad reply
                        // leaves the screen as it was.
                        LogUtil.e("Exception:" + e);
                    }
                }
                break;
                default:
                {
                }
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_phone_center);
        setBackButton();
        setTitle(R.string.all_phone_sms_center);
        // Application context rather than the activity, kept for adapter and intent use in this
        // class.
        m_context = MaApplication.getContext();
        m_payType = new String[]
                {
                        getString(R.string.all_pay_user_operator),
                        getString(R.string.all_pay_device)
                };
        // These keys are the user-type codes the labels and the selection screen understand; other
        // stored codes get no name.
        m_UserTypeMap = new HashMap<Integer, String>();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));

        m_userType = SharedPreferencesUtil.getUserType();
        // The user-type row is offered only to stored types 1 and 3.
        if(m_userType == 1 || m_userType == 3)
        {
            findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.ly_user_type).setVisibility(View.GONE);
        }
        // 注册监听
        NetManage.getSingleton().registerHandler(m_handler);
        findViewById(R.id.bt_pay_center).setOnClickListener(m_onclickLister);
        // 取消
        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onclickLister);
        // 查看
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onclickLister);
        //经销商中心
        ButtonUtil.setButtonListener(this, R.id.btn_dist_center, m_onclickLister);

        // The title's right button is reused as the census toggle and made visible here.
        m_census = (Button) findViewById(R.id.btn_right);
        m_census.setOnClickListener(m_onclickLister);
        m_census.setText(R.string.table_census);
        m_census.setVisibility(View.VISIBLE);
        m_lyCensusType = (LinearLayout) findViewById(R.id.ly_census_select);
        m_ivUserLog = (ImageView) findViewById(R.id.iv_user_dev);
        m_ivUserLog.setOnClickListener(m_onclickLister);

        m_tvSmsNum = (TextView) findViewById(R.id.tv_sms_num);
        m_tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        LinearLayout lvAccount = (LinearLayout) findViewById(R.id.lv_check_account);
        lvAccount.setOnClickListener(m_onclickLister);
        m_tvAccount = (TextView) findViewById(R.id.tv_check_account);
        // The account row starts with the logged-in account; later results and mode changes
        // overwrite it.
        m_tvAccount.setText(MaApplication.getAccount());

        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);

        m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);
        // Types 1, 3 and 4 form one else-if chain, and 5 and 9 are separate checks; a type outside
        // these keeps the layout's text. Example: type 4 gives " " + query_item_7 + " (" +
        // alarm-type name + ")".
        if(m_userType == 1)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" +  getString(R.string.all_user_type_super) + ")");
        }
        else if(m_userType == 3)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" +  getString(R.string.user_oper_management) + ")");
        }
        else if(m_userType == 4)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" +  getString(R.string.all_user_type_alarm) + ")");
        }
        if(m_userType == 5)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" +  getString(R.string.all_user_type_terminal) + ")");
        }
        if(m_userType == 9)
        {
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" +  getString(R.string.all_user_type) + ")");
        }

        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onclickLister);
        // m_recordId is still 0 here, so the user/operator label is shown first.
        m_tvType.setText(m_payType[m_recordId]);

        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        m_tvUserId.setText(MaApplication.getAccount());

        m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
        m_tvUserType.setOnClickListener(m_onclickLister);
        // Shows the name for the stored user type; if the stored code is not a key in the map, the
        // layout's text stays.
        for (int i = 0; i < m_UserTypeMap.size(); i++)
        {
            for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet())
            {
                if(entry.getKey() == SharedPreferencesUtil.getUserType())
                {
                    m_tvUserType.setText(entry.getValue());
                }
            }
        }

        // The first count request uses the logged-in account and the stored user type; m_handler
        // was registered above, so the reply can reach it.
        reqUserSmsPhoneNum(MaApplication.getAccount());

        //选取账号或设备
        findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);
        // 历史充值提示
        findViewById(R.id.tv_historical_sms_phone).setOnClickListener(m_onclickLister);
        // 剩余条数提示
        findViewById(R.id.tv_remaining_phone_sms).setOnClickListener(m_onclickLister);
        // 扣费类型
        findViewById(R.id.tv_ded_type_phone_sms).setOnClickListener(m_onclickLister);
        registerBroadcastReceiver();
    }

    /**
     * Subscribes m_broadcastReceiver to the single "IT_PAY" action through the shared helper.
     */
    private void registerBroadcastReceiver()
    {
        String[] actions =
                {
                        "IT_PAY",
                };

        BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_broadcastReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onCreate already registered the handler; registering again on every resume makes sure
        // this handler is registered whenever the screen comes back to the front after the screens
        // it starts.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Lists the m_payType entries; picking one sets m_recordId to the tapped position. Position 0
     * resets both id fields to the logged-in account and restores the user labels; any other
     * position switches to device labels, hides the user-type row and opens the selection screen
     * to pick a device. No request is sent here.
     */
    public void showRecordType()
    {
        ArrayList<String> payType = new ArrayList<String>();
        for (int i = 0; i < m_payType.length; i++)
        {
            payType.add(m_payType[i]);
        }

        AdapterDialogList adapterDialogList = new AdapterDialogList(m_context, payType);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogList);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        // Kept final so the item listener can dismiss the same dialog after handling a tap.
        final Dialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                m_recordId = position;
                m_tvType.setText(m_payType[position]);
                if (m_recordId == 0)
                {
                    m_tvUserId.setText(MaApplication.getAccount());
                    m_tvAccount.setText(MaApplication.getAccount());
                    if(m_userType == 1)
                    {
                        m_tvTypeName.setText(" " +  getString(R.string.query_item_7) + " (" +  getString(R.string.all_user_type_super) + ")");
                    }
                    else if(m_userType == 3)
                    {
                        m_tvTypeName.setText(" " +  getString(R.string.query_item_7) + " (" +  getString(R.string.user_oper_management) + ")");
                    }
                    else if(m_userType == 4)
                    {
                        m_tvTypeName.setText(" " +  getString(R.string.query_item_7) + " (" +  getString(R.string.all_user_type_alarm) + ")");
                    }
                    if(m_userType == 5)
                    {
                        m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" +  getString(R.string.all_user_type_terminal) + ")");
                    }
                    if(m_userType == 9)
                    {
                        m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" +  getString(R.string.all_user_type) + ")");
                    }

                    m_tvCheckName.setText(R.string.all_check_account);
                    // Visibility here follows the stored login type, not m_userType, so a type
                    // picked in showUserType does not hide or reveal the row.
                    if(SharedPreferencesUtil.getUserType() == 1 || SharedPreferencesUtil.getUserType() == 3)
                    {
                        findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        findViewById(R.id.ly_user_type).setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Device mode: labels switch to device wording, and the id stays as it was
                    // until the selection screen returns one.
                    m_tvTypeName.setText(R.string.query_item_8);

                    findViewById(R.id.ly_user_type).setVisibility(View.GONE);
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                    //弹出 选取设备界面
                    Intent intent = new Intent();
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_USER_TYPE", m_userType);
                    intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent,1);
                }
                dialog.dismiss();
            }
        });
        // The adapter is attached before the dialog is shown, so the list is filled when it
        // appears.
        adapterDialogList.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Builds a choice dialog from m_UserTypeMap. Keys and names are collected in the same pass
     * over the map, so index which points to matching entries in both lists whatever the HashMap's
     * order. Picking a type stores its code in m_userType and opens the selection screen with it.
     */
    public void showUserType()
    {
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        final ArrayList<Object> HMkey = new ArrayList<Object>();
        ArrayList<String> HMValue = new ArrayList<String>();
        String[] struserType = new String[m_UserTypeMap.size()];


        for(Map.Entry entry : m_UserTypeMap.entrySet())
        {
            HMkey.add(entry.getKey());
            HMValue.add((String) entry.getValue());
        }

        for (int i = 0; i < HMValue.size(); i++)
        {
            struserType[i] = HMValue.get(i);
        }

        listDialog.setItems(struserType, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The 'which' argument contains the index position
                // of the selected item
                m_tvUserType.setText(struserType[which]);
                // The stored key is an Integer held as Object; the cast unboxes it to the int
                // code.
                m_userType = (int) HMkey.get(which);
                dialog.dismiss();
                //弹出 选取设备界面
                Intent intent = new Intent();
                intent.putExtra("IT_TYPE", m_recordId);
                intent.putExtra("IT_USER_TYPE", m_userType);
                intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
                intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                startActivityForResult(intent,1);
            }
        });
        // The dialog itself dismisses on item tap; the explicit dismiss above only repeats that.
        listDialog.create().show();
    }

    /**
     * Handles the selection screen's result for any request code; only RESULT_OK is used, and data
     * must then carry extras holding IT_USER_INFO. A missing IT_USER_TYPE reads as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
        {
            String info = data.getExtras().getString("IT_USER_INFO");
            int userType  = data.getIntExtra("IT_USER_TYPE", 0);
            Boolean isOnline = data.getBooleanExtra("IT_IS_ONLINE", false);

            m_userType = userType;
            // The request is sent after m_userType is updated, so it carries the returned user
            // type; device mode sends the device query.
            if(isOnline)
            {
                if(m_recordId == 0)
                {
                    reqUserSmsPhoneNum(info);
                }
                else
                {
                    reqDevSmsPhoneNum(info);
                }
            }

            // The query request that follows a count reply reads its UserId from m_tvUserId. That
            // reply is handled on the main thread after this method returns, so the label already
            // holds the new id by then.
            m_tvUserId.setText(info);
            m_tvAccount.setText(m_tvUserId.getText().toString());
            // In user mode both the user-type label and the heading follow the returned type; type
            // 0 or any unmapped code leaves them unchanged.
            if(m_recordId == 0)
            {
                if(userType == 1)
                {
                    m_tvUserType.setText(MaSmsPhoneCenterActivity.this.getString(R.string.all_user_type_super));
                    m_tvTypeName.setText(" " + MaSmsPhoneCenterActivity.this.getString(R.string.query_item_7) + " (" +  MaSmsPhoneCenterActivity.this.getString(R.string.all_user_type_super) + ")");
                }
                else if(userType == 3)
                {
                    m_tvUserType.setText(MaSmsPhoneCenterActivity.this.getString(R.string.user_oper_management));
                    m_tvTypeName.setText(" " + MaSmsPhoneCenterActivity.this.getString(R.string.query_item_7) + " (" +  MaSmsPhoneCenterActivity.this.getString(R.string.user_oper_management) + ")");
                }
                else if(userType == 4)
                {
                    m_tvUserType.setText(MaSmsPhoneCenterActivity.this.getString(R.string.all_user_type_alarm));
                    m_tvTypeName.setText(" " + MaSmsPhoneCenterActivity.this.getString(R.string.query_item_7) + " (" +  MaSmsPhoneCenterActivity.this.getString(R.string.all_user_type_alarm) + ")");
                }
                if(userType == 5)
                {
                    m_tvUserType.setText(MaSmsPhoneCenterActivity.this.getString(R.string.all_user_type_terminal));
                    m_tvTypeName.setText(" " + MaSmsPhoneCenterActivity.this.getString(R.string.query_item_7) + " (" +  MaSmsPhoneCenterActivity.this.getString(R.string.all_user_type_terminal) + ")");
                }
                if(userType == 9)
                {
                    m_tvUserType.setText(MaSmsPhoneCenterActivity.this.getString(R.string.all_user_type));
                    m_tvTypeName.setText(" " + MaSmsPhoneCenterActivity.this.getString(R.string.query_item_7) + " (" +  MaSmsPhoneCenterActivity.this.getString(R.string.all_user_type) + ")");
                }

            }
            else
            {
                // Device mode gets the device heading with a leading space, matching the spacing
                // of the user headings.
                m_tvTypeName.setText(" " + getString(R.string.query_item_8));
            }
        }

    }

    /**
     * Builds the user count request. Account is always the logged-in account, while UserId is the
     * target passed in and UserType is the current m_userType. The JSON text goes out as bytes in
     * the platform default charset; any failure is only printed, so no reply and no screen change
     * follow.
     */
    public void reqUserSmsPhoneNum(String id)
    {
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_BY_USER);
            jsonObj.put("Id", "");
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_SERVER_COUNT_SMS_BY_USER");
            jsonObj.put("Account", MaApplication.getAccount());
            jsonObj.put("UserId", id);
            jsonObj.put("UserType", m_userType);
            byte[] buf = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buf, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Device variant of the count request; it carries the device id as UserId and sends no
     * UserType.
     */
    public void reqDevSmsPhoneNum(String deviceId)
    {
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_SMS_BY_DEV);
            jsonObj.put("Id", "");
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_SERVER_COUNT_SMS_BY_DEV");
            jsonObj.put("Account", MaApplication.getAccount());
            jsonObj.put("UserId", deviceId);
            byte[] buf = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buf, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Second step for user mode, sent only from m_handler after a positive count. It pages with
     * the stored m_count and Offset, and the target is read from the displayed id rather than
     * passed in.
     */
    public void reqUserSmsPhoneInfo()
    {
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_BY_USER);
            jsonObj.put("Id", "");
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_SERVER_QUERY_SMS_BY_USER");
            jsonObj.put("Account", MaApplication.getAccount());
            jsonObj.put("UserId", m_tvUserId.getText().toString());
            jsonObj.put("UserType", m_userType);
            jsonObj.put("Count", m_count);
            jsonObj.put("Offset", m_offest);
            byte[] buf = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buf, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Second step for device mode; same paging fields as the user query, without UserType.
     */
    public void reqDevSmsPhoneInfo()
    {
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_SMS_BY_DEV);
            jsonObj.put("Id", "");
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_SERVER_QUERY_SMS_BY_DEV");
            jsonObj.put("Account", MaApplication.getAccount());
            jsonObj.put("UserId", m_tvUserId.getText().toString());
            jsonObj.put("Count", m_count);
            jsonObj.put("Offset", m_offest);
            byte[] buf = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(buf, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
