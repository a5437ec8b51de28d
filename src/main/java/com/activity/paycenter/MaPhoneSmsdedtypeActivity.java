/*
 * Lists how many phone alarm and SMS units each user or each device is charged, and who pays for
 * each row. onCreate registers m_handler with NetManage and sends a count request. The count reply
 * resets the list and starts paged info requests, and each page reply adds its rows and asks for
 * the next page. Requests, handler and adapter share the query mode m_recordId, the level
 * m_userType, the ID filter m_ParaBack, m_offset, m_count and m_list. Tapping a row's settings
 * icon stores m_position, asks who pays, and sends a deduct-setting request; the reply then
 * rewrites that row's payer.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.bean.PayInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPhoneSmsdedtypeActivity extends MaBaseActivity {

    /**
     * Application context from MaApplication, used for row inflation, the list adapter and the
     * selector intent; dialogs are built on the activity itself.
     */
    private Context m_context;
    private TextView m_tvUserId; //用户id
    /**
     * Level code, one of the m_UserTypeMap keys 1, 3, 4, 5 or 9. It starts from
     * SharedPreferencesUtil and is replaced by onActivityResult or showUserType. It is sent as
     * UserType by the user requests and the device info request, and it decides which rows show a
     * settings icon.
     */
    private int m_userType;
    /**
     * Also the index into m_payType and the value that picks which info request a count reply
     * triggers.
     */
    private int m_recordId; // 查询类型 0:用户 1:设备
    /**
     * ID filter. The count requests store their argument here, and onActivityResult stores the
     * picked ID; the paged info requests send it as UserId, or "" when null.
     */
    private String m_ParaBack;
    /**
     * Rows already loaded. The count reply resets it to 0, and each page reply sets it to
     * m_list.size().
     */
    private int m_offset = 0; // 偏移量

    /**
     * Total rows reported by the last count reply; paging stops once m_offset reaches it.
     */
    private int m_count; // 总条数
    private ArrayList<PayInfo> m_list; // 存放条数的list
    private AdaptdedType m_adapt; // 手机短信列表适配器
    private Button m_check; // 查询按钮
    private TextView m_tvType, m_tvUserType;// 查询类型，集团等级
    private LinearLayout m_lyCheck;
    /**
     * Choice from showDailogSelect. reqSetDedTYpe sends it as Enable, and the setting reply reads
     * it again to decide the row's new payer text.
     */
    private boolean m_isOther; // 是否被他人扣费
    /**
     * Index into m_list of the row whose settings icon was tapped; showDailogSelect, reqSetDedTYpe
     * and the setting reply all read it.
     */
    private int m_position; // 设置状态的选中位置
    /**
     * Keys are the level codes. Being a HashMap, its iteration order need not be insertion order,
     * which is why showUserType collects keys and names in one pass. It is passed to the selector
     * screen as a Serializable extra.
     */
    private Map<Integer, String> m_UserTypeMap; // 集团等级
    /**
     * Two names, index 0 for users and 1 for devices, looked up with m_recordId.
     */
    private String m_payType[]; // 查询类型名称
    private TextView m_tvCheckName; // 查询用户/设备名称
    private TextView m_tvTypeName; // 查询扣费类型
    private int m_UserCount, m_DevCount; // 用户数量，设备数量

    /**
     * Builds the screen, then sends one count request with an empty ID filter for the mode given
     * by the caller; every later load is driven by server replies reaching m_handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_phone_cencus);

        m_context = MaApplication.getContext();

        setTitle(getIntent().getStringExtra("IT_TITLE"));
        setBackButton();

        // Without this registration, server replies would not reach this activity; onResume
        // registers again when the screen comes back.
        NetManage.getSingleton().registerHandler(m_handler);

        // Must be filled before m_tvType is set below, because that line indexes this array with
        // m_recordId.
        m_payType = new String[]{getString(R.string.all_dist_history_check_user), getString(R.string.all_dist_history_check_device)};

        m_UserTypeMap = new HashMap();
        m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
        m_UserTypeMap.put(3, getString(R.string.user_oper_management));
        m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(9, getString(R.string.all_user_type));

        // Read before initUserType and the level label below, both of which depend on it.
        m_userType = SharedPreferencesUtil.getUserType();

        ButtonUtil.setButtonListener(this, R.id.btn_cancel, m_onclickLister);
        ButtonUtil.setButtonListener(this, R.id.btn_check, m_onclickLister);
        findViewById(R.id.iv_select_id).setOnClickListener(m_onclickLister);

        m_tvUserId = (TextView) findViewById(R.id.tv_check_user_id);
        m_tvCheckName = (TextView) findViewById(R.id.tv_check_id);
        m_tvTypeName = (TextView) findViewById(R.id.tv_type_name);

        // Defaults to 0, user mode. Only 0 and 1 are usable: any other value makes
        // m_payType[m_recordId] throw when the type label is set.
        m_recordId = getIntent().getIntExtra("IT_TYPE", 0);
        if (m_recordId == 0) { // 查询用户信息
            initUserType();
        } else { // 查询设备信息
            m_tvUserId.setText("");
            m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
            findViewById(R.id.ly_user_type).setVisibility(View.GONE);
            m_tvTypeName.setText(" " + getString(R.string.query_item_8));
        }

        m_check = (Button) findViewById(R.id.btn_right);
        m_check.setOnClickListener(m_onclickLister);
        m_check.setText(R.string.dialog_inquire);
        m_check.setVisibility(View.VISIBLE);

        m_tvType = (TextView) findViewById(R.id.tv_check_type);
        m_tvType.setOnClickListener(m_onclickLister);
        m_tvType.setText(m_payType[m_recordId]);

        m_tvUserType = (TextView) findViewById(R.id.tv_check_user_type);
        m_tvUserType.setOnClickListener(m_onclickLister);
        // The inner scan sets the label to the name whose key equals m_userType. getKey() is
        // unboxed to int, so values are compared, not references. With no matching key, for
        // example level 2, the label keeps its layout text.
        for (int i = 0; i < m_UserTypeMap.size(); i++) {
            for (Map.Entry<Integer, String> entry : m_UserTypeMap.entrySet()) {
                if (entry.getKey() == m_userType) {
                    m_tvUserType.setText(entry.getValue());
                }
            }
        }

        m_lyCheck = (LinearLayout) findViewById(R.id.ly_check);

        // The list must exist before the adapter is attached, since getCount reads it.
        m_list = new ArrayList<>();
        m_adapt = new AdaptdedType();
        ((ListView) findViewById(R.id.lv_list)).setAdapter(m_adapt);

        if (m_recordId == 0) { // 查询条目数   0:用户  1:设备
            reqUserDeductNum("");
        } else {
            reqDevDeductNum("");
        }

    }

    /**
     * Writes the header as the query_item_7 text plus the name of the current level, for example
     * level 4 gives the alarm-user name in brackets. A code with no branch, such as 0 or 2, leaves
     * the header unchanged. The codes differ, so at most one branch runs.
     */
    public void initUserType() {
        if (m_userType == 1) { // 超级用户
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
        } else if (m_userType == 3) { // 集团用户
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
        } else if (m_userType == 4) { // 报警用户
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
        }
        if (m_userType == 5) { // 客户用户
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
        }
        if (m_userType == 9) { // 所有用户
            m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
        }
    }


    // 再次进入注册handler
    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Only a RESULT_OK return updates the selection. The picked ID is shown in the field, and the
     * next count request passes it on to the paged info requests. The returned type replaces
     * m_userType, which later drives the request filter and which rows get a settings icon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            m_ParaBack = b.getString("IT_USER_INFO");
            // Defaults to 0 when the extra is absent. No branch below matches 0, so the labels
            // keep their old text while m_userType still becomes 0.
            int userType = data.getIntExtra("IT_USER_TYPE", 0);
            m_userType = userType;
            m_tvUserId.setText(m_ParaBack);

            // In device mode the level label stays unchanged, because its row is hidden there.
            if (m_recordId == 0) { // 查询用户信息
                if (userType == 1) { // 超级用户
                    m_tvUserType.setText(getString(R.string.all_user_type_super));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_super) + ")");
                } else if (userType == 3) { // 集团用户
                    m_tvUserType.setText(getString(R.string.user_oper_management));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.user_oper_management) + ")");
                } else if (userType == 4) { // 报警用户
                    m_tvUserType.setText(getString(R.string.all_user_type_alarm));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_alarm) + ")");
                }
                if (userType == 5) { // 客户用户
                    m_tvUserType.setText(getString(R.string.all_user_type_terminal));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type_terminal) + ")");
                }
                if (userType == 9) { // 所有用户
                    m_tvUserType.setText(getString(R.string.all_user_type));
                    m_tvTypeName.setText(" " + getString(R.string.query_item_7) + " (" + getString(R.string.all_user_type) + ")");
                }
            } else { // 查询设备信息
                m_tvTypeName.setText(" " + getString(R.string.query_item_8));
            }

        }
    }


    /**
     * One listener for every clickable view, dispatched by view ID; only the selector branch uses
     * the new Intent.
     */
    private View.OnClickListener m_onclickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.btn_cancel:
                    m_lyCheck.setVisibility(View.GONE);
                    break;
                case R.id.btn_check: // 查询
                    m_lyCheck.setVisibility(View.GONE);
                    // Hides the panel and sends a new count request using the ID in the field. The
                    // count reply then clears m_list, so the new results replace the old rows. In
                    // user mode, initUserType first refreshes the header with any level picked in
                    // showUserType.
                    if (m_recordId == 0) {
                        initUserType();
                        reqUserDeductNum(m_tvUserId.getText().toString()); // 扣费用户套餐数量
                    } else {
                        // 查询设备ID的响应的用户信息
                        m_tvTypeName.setText(" " + getString(R.string.query_item_8));
                        reqDevDeductNum(m_tvUserId.getText().toString()); // 扣费设备套餐数量
                    }
                    break;
                case R.id.btn_right:
                    // The title bar's inquire button only opens the search panel; the query runs
                    // from btn_check.
                    m_lyCheck.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_select_id:
                    // Passes the current mode, level code, level name and the level map to the
                    // selector. Its result comes back through onActivityResult with request code
                    // 1, which is not checked there.
                    intent.putExtra("IT_TYPE", m_recordId);
                    intent.putExtra("IT_USER_TYPE", m_userType);
                    intent.putExtra("USER_TYPE_NAME", m_tvUserType.getText().toString());
                    intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
                    intent.setClass(m_context, MaSelectUserDeviceActivity.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_check_type: // 查询类型
                    showRecordType();
                    break;
                case R.id.tv_check_user_type: // 集团等级
                    showUserType();
                    break;
                default:
                    break;
            }
        }
    };

    /*****************************************************
     * 处理服务器返回消息
     *******************************************************/
    private Handler m_handler = new Handler(new Handler.Callback() {

        // Only CMD_JSON messages are read; Cmd picks the case and Ack 0 means success. A failed
        // count shows a toast, while a failed page or setting is ignored. Any parse error, such as
        // a missing key, is logged and the rest of that message is dropped. Returning false lets
        // the Handler run its own handleMessage, which does nothing for a plain Handler.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON: {
                    String strJson = (String) msg.obj;
                    PayInfo IfoPay;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject jobj = new JSONObject(strJson);
                        int cmdID = jobj.getInt("Cmd");
                        int ack = jobj.getInt("Ack");
                        switch (cmdID) {
                            // Both count replies are handled the same way. The info request is
                            // chosen by the current m_recordId, not by which count replied. With
                            // Count 0 the list stays empty and the refresh shows no rows.
                            case MsgDefined.JSON_SERVER_COUNT_DEDUCT_BY_DEV: //扣费设备套餐数量
                                if (ack == 0) {
                                    // Cleared on every successful count, so a new query never
                                    // mixes with rows from the previous one.
                                    m_list.clear();
                                    m_offset = 0;
                                    m_count = jobj.getInt("Count"); // 条目数
                                    if (m_count > 0) {
                                        if (m_recordId == 0) {
                                            reqUserDeductInfo();
                                        } else {
                                            reqDevDeductInfo();
                                        }
                                    } else {
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_check_user_type_err);
                                }
                                break;
                            // Each page reply is appended, and the offset becomes the number of
                            // rows held. Another page of 10 is requested until that reaches Count
                            // or a page comes back empty.
                            // For example, Count 25 gives requests at offsets 0, 10 and 20, and
                            // loading stops at 25 rows.
                            case MsgDefined.JSON_SERVER_QUERY_DEDUCT_BY_DEV: // 扣费设备套餐信息
                                if (ack == 0) {
                                    // Each row needs Name, UserId, TelCount, SmsCount and OtherId.
                                    // If one is missing, the JSONException is caught below after
                                    // earlier rows of the page were added, so m_offset and the
                                    // list refresh are skipped for that page.
                                    JSONArray jsonArray = jobj.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jobject = jsonArray.getJSONObject(i);
                                        IfoPay = new PayInfo();
                                        IfoPay.setUserName(jobject.getString("Name")); // 设备名称
                                        IfoPay.setUserAccount(jobject.getString("UserId")); //设备ID
                                        IfoPay.setPhoneNum(jobject.getInt("TelCount")); //设备接警配额数量
                                        IfoPay.setSmsNum(jobject.getInt("SmsCount")); //设备短信配额数量
                                        IfoPay.setOtherId(jobject.getString("OtherId")); //扣费用户ID
                                        m_list.add(IfoPay);
                                    }
                                    m_offset = m_list.size();
                                    // If a page comes back empty, loading stops even while
                                    // m_count is still larger.
                                    if (m_count > m_offset && jsonArray.length() > 0) {
                                        if (m_recordId == 0) {
                                            reqUserDeductInfo();
                                        } else {
                                            reqDevDeductInfo();
                                        }
                                    }
                                    // Refreshing after every page makes rows appear while later
                                    // pages are still loading.
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                            case MsgDefined.JSON_SERVER_COUNT_DEDUCT_BY_USER: //扣费用户套餐数量
                                if (ack == 0) {
                                    m_list.clear();
                                    m_offset = 0;
                                    m_count = jobj.getInt("Count"); // 条目数
                                    if (m_count > 0) {
                                        if (m_recordId == 0) {
                                            reqUserDeductInfo();
                                        } else {
                                            reqDevDeductInfo();
                                        }
                                    } else {
                                        m_adapt.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtil.showTips(R.string.all_check_user_type_err);
                                }
                                break;
                            case MsgDefined.JSON_SERVER_QUERY_DEDUCT_BY_USER: // 扣费用户套餐信息
                                if (ack == 0) {
                                    // Parsed the same way as a device page, with the same paging
                                    // rule.
                                    JSONArray jsonArray = jobj.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jobject = jsonArray.getJSONObject(i);
                                        IfoPay = new PayInfo();
                                        IfoPay.setUserName(jobject.getString("Name")); // 用户名称
                                        IfoPay.setUserAccount(jobject.getString("UserId")); // 用户ID
                                        IfoPay.setPhoneNum(jobject.getInt("TelCount")); // 用户接警配额数量
                                        IfoPay.setSmsNum(jobject.getInt("SmsCount")); // 用户短信配额数量
                                        IfoPay.setOtherId(jobject.getString("OtherId")); //扣费用户ID
                                        m_list.add(IfoPay);
                                    }
                                    m_offset = m_list.size();
                                    if (m_count > m_offset && jsonArray.length() > 0) {
                                        if (m_recordId == 0) {
                                            reqUserDeductInfo();
                                        } else {
                                            reqDevDeductInfo();
                                        }
                                    }
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                            case MsgDefined.JSON_SERVER_DEDUCT_SETTING: // 扣费设置
                                if (ack == 0) {
                                    // On success only the stored row changes. true makes the
                                    // logged-in account the payer. false stores the "oneself"
                                    // text, which getView then shows after the payer label.
                                    if (m_isOther) {
                                        m_list.get(m_position).setOtherId(MaApplication.getAccount());
                                    } else {
                                        m_list.get(m_position).setOtherId(getString(R.string.all_deduct_user_oneself));
                                    }
                                    m_adapt.notifyDataSetChanged();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
                }
            }
            return false;
        }
    });

    /**
     * Lists the two query types. Picking one sets m_recordId at once, clears the ID field and
     * shows or hides the level row, but no request is sent here. The new mode reaches the server
     * when the check button is pressed.
     */
    public void showRecordType() {
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < m_payType.length; i++) {
            list.add(m_payType[i]);
        }
        AdapterDialogList adapter = new AdapterDialogList(m_context, list);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listview = (ListView) layout.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final Dialog dialog = builder.create();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                m_recordId = i;
                m_tvType.setText(m_payType[i]);
                if (m_recordId == 0) { // 查询用户信息
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(R.string.all_check_account);
                    findViewById(R.id.ly_user_type).setVisibility(View.VISIBLE);
                } else { // 查询设备信息
                    m_tvUserId.setText("");
                    m_tvCheckName.setText(getString(R.string.all_dev_id) + ":");
                    findViewById(R.id.ly_user_type).setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    /**
     * Offers every level from m_UserTypeMap. Picking one sets the label and m_userType but sends
     * nothing; the header and results follow on the next check.
     */
    public void showUserType() {
        ArrayList<String> list = new ArrayList();
        List<Integer> userTypeKeys = new ArrayList<>();
        String[] struserType = new String[m_UserTypeMap.size()];
        // Keys and names are collected in the same pass, so row i of the dialog maps to both
        // userTypeKeys.get(i) and struserType[i], whatever order the HashMap yields.
        for (Map.Entry entry : m_UserTypeMap.entrySet()) {
            userTypeKeys.add((int) entry.getKey());
            list.add((String) entry.getValue());
        }
        for (int i = 0; i < list.size(); i++) {
            struserType[i] = list.get(i);
        }

        AdapterDialogList adapter = new AdapterDialogList(m_context, list);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
        ListView listview = (ListView) layout.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final Dialog dialog = builder.create();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                m_tvUserType.setText(struserType[i]);
                m_userType = userTypeKeys.get(i);
                dialog.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        dialog.show();
    }


    // dialog 选择是否被他人设置
    private void showDailogSelect() {
        // m_position must already point at a valid row. When that row's account is the logged-in
        // account, the "yes" option and its divider are hidden, so only the "no" choice remains.
        // Either choice stores m_isOther, sends the setting request and closes the dialog without
        // waiting for the reply.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_ded_is_other, null);
        TextView tvSelect = (TextView) layout.findViewById(R.id.tv_select);
        TextView tvNo = (TextView) layout.findViewById(R.id.tv_select_no);
        final View view = layout.findViewById(R.id.view);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (m_list.get(m_position).getUserAccount().equals(MaApplication.getAccount())) {
            tvSelect.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        builder.setView(layout);
        final Dialog dialog = builder.create();

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_isOther = true;
                reqSetDedTYpe();// 扣费设置
                dialog.dismiss();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_isOther = false;
                reqSetDedTYpe();// 扣费设置
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Row views for one list item; a new holder is built on each getView call and is not kept in a
     * view tag.
     */
    class ViewHolder {
        TextView tv_userName; // 用户名称
        TextView tv_id; // 用户ID
        ImageView iv_logo;
        TextView tv_phone;
        TextView tv_sms;
        ImageView iv_isSetting; // 是否设置
    }

    /**
     * Draws m_list as rows. Icons and the settings button depend on the shared m_recordId and
     * m_userType at draw time.
     */
    class AdaptdedType extends BaseAdapter {

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so each row's visibility,
            // icon and listener are set from scratch.
            ViewHolder holder = new ViewHolder();
            View convertViewl = View.inflate(m_context, R.layout.item_phone_sms_ded, null);

            holder.tv_id = (TextView) convertViewl.findViewById(R.id.tv_id);
            holder.iv_logo = (ImageView) convertViewl.findViewById(R.id.iv_image);
            holder.tv_sms = (TextView) convertViewl.findViewById(R.id.tv_sms);
            holder.tv_phone = (TextView) convertViewl.findViewById(R.id.tv_phone);
            holder.tv_userName = (TextView) convertViewl.findViewById(R.id.tv_pay_user_name);
            holder.iv_isSetting = (ImageView) convertViewl.findViewById(R.id.setting_pay_user_other);

            // For example, device mode with level 5 shows the icon and level 3 hides it; user mode
            // hides it only for level 9.
            if (m_recordId == 1) {
                // 查看设备(1)：只有客户用户或所有用户时可以设置设备扣费状态
                if (m_userType == 5 || m_userType == 9) {
                    holder.iv_isSetting.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_isSetting.setVisibility(View.GONE);
                }
            } else {
                // 查看用户：所有用户时不能设置
                if (m_userType == 9) {
                    holder.iv_isSetting.setVisibility(View.GONE);
                } else {
                    holder.iv_isSetting.setVisibility(View.VISIBLE);
                }
            }

            holder.iv_isSetting.setImageResource(R.drawable.tab_setting_dark);
            // Captures this row's final position so the dialog and request act on the tapped row.
            holder.iv_isSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 是否被他人设置
                    m_position = position;
                    showDailogSelect();
                }
            });

            if (m_recordId == 0) {
                holder.iv_logo.setImageResource(R.drawable.ai_user_big); // 客户图标
            } else {
                holder.iv_logo.setImageResource(R.drawable.pay_center_ic_opt_device); // 设备图标
            }

            // Shown as name followed by the account in brackets, for example "Gate (D01)".
            holder.tv_id.setText(m_list.get(position).getUserName() + " (" + m_list.get(position).getUserAccount() + ")");
            holder.tv_sms.setText(String.valueOf(m_list.get(position).getSmsNum()));
            holder.tv_phone.setText(String.valueOf(m_list.get(position).getPhoneNum()));

            String other;
            // A non-empty OtherId is shown as the payer, giving "(" + label + OtherId + ")"; an
            // empty one shows the "oneself" text.
            if (!m_list.get(position).getOtherId().equals("") && m_list.get(position).getOtherId().length() > 0) {
                other = "(" + getString(R.string.all_deduct_user) + m_list.get(position).getOtherId() + ")";
            } else {
                other = "(" + getString(R.string.all_deduct_user) + getString(R.string.all_deduct_user_oneself) + ")";
            }
            holder.tv_userName.setText(other);

            return convertViewl;
        }
    }

    // 扣费用户套餐数量查询
    public void reqUserDeductNum(String userid) {
        // Stores the ID first, so the paged requests that follow the reply use the same filter.
        // This count request also sends the level code.
        m_ParaBack = userid;
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_DEDUCT_BY_USER); // 指令
            jobj.put("Id", "");
            jobj.put("User", 0);
            jobj.put("Def", "JSON_SERVER_COUNT_SMS_BY_USER"); //包定义
            jobj.put("Account", MaApplication.getAccount()); // 账号
            jobj.put("UserId", userid); // 用户ID
            jobj.put("UserType", m_userType); // 集团等级

            // Encoded with the platform default charset, which is UTF-8 on Android.
            byte[] data = jobj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扣费用户套餐信息查询
    public void reqUserDeductInfo() {
        // Asks for one page of 10 user rows starting at m_offset; the page reply in m_handler adds
        // them and requests the next page.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_DEDUCT_BY_USER); // 指令
            jobj.put("Id", "");
            jobj.put("User", 0);
            jobj.put("Def", "JSON_SERVER_QUERY_DEDUCT_BY_USER"); // 包定义
            jobj.put("Account", MaApplication.getAccount()); // 账号
            jobj.put("UserId", m_ParaBack != null ? m_ParaBack : ""); // 用户ID
            jobj.put("UserType", m_userType); // 集团等级
            jobj.put("Count", 10); // 条目数
            jobj.put("Offset", m_offset); //偏移量

            byte[] data = jobj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扣费设备套餐数量查询
    public void reqDevDeductNum(String devAccount) {
        // Also stores the ID for the paged requests. Unlike the user count, it sends no UserType.
        m_ParaBack = devAccount;
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_DEDUCT_BY_DEV); // 指令
            jobj.put("Id", "");
            jobj.put("User", 0);
            jobj.put("Def", "JSON_SERVER_COUNT_DEDUCT_BY_DEV"); //包定义
            jobj.put("Account", MaApplication.getAccount()); // 账号
            jobj.put("UserId", devAccount); // 设备ID

            byte[] data = jobj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扣费设备套餐信息查询
    public void reqDevDeductInfo() {
        // Same page of 10 from m_offset as the user version, and it does send the level code.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_DEDUCT_BY_DEV); // 指令
            jobj.put("Id", "");
            jobj.put("User", 0);
            jobj.put("Def", "JSON_SERVER_QUERY_DEDUCT_BY_DEV"); // 包定义
            jobj.put("Account", MaApplication.getAccount()); // 账号
            jobj.put("UserId", m_ParaBack != null ? m_ParaBack : ""); // 设备ID
            jobj.put("UserType", m_userType); // 集团等级
            jobj.put("Count", 10); // 条目数
            jobj.put("Offset", m_offset); //偏移量

            byte[] data = jobj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 扣费设置
    public void reqSetDedTYpe() {
        // Uses the account of the row at m_position, a user or device ID depending on the mode.
        // Enable carries m_isOther, and the reply is handled under JSON_SERVER_DEDUCT_SETTING.
        String otherId = m_list.get(m_position).getUserAccount();// 扣费用户id
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("Cmd", MsgDefined.JSON_SERVER_DEDUCT_SETTING); // 指令
            jobj.put("Id", "");
            jobj.put("User", 0);
            jobj.put("Def", "JSON_SERVER_DEDUCT_SETTING"); // 包定义
            jobj.put("Account", MaApplication.getAccount()); // 账号
            jobj.put("UserId", otherId); // 用户ID
            jobj.put("Enable", m_isOther); // 设置扣费状态

            byte[] data = jobj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
