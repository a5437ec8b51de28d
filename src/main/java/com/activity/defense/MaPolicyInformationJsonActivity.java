/*
 * Shows and edits one device's insurance policy form. onCreate reads the device id from the
 * intent, sends a get request through ContractUtil, and m_handler fills the form when the JSON
 * reply arrives. The user edits text fields, picks an address in a three-level city dialog and
 * opening and closing times in a time dialog. The title-bar commit button then runs
 * reqSetDevPolicyInfo, which checks the fields, builds a JSON object and sends it; the reply to
 * that shows a toast. m_dialogWait is shown with each request and closed by any non-empty JSON
 * reply, and m_tvSetTimeTemp records which time label the open time dialog writes into.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.ContractUtil;
import com.view.LoadingDialog;
import com.view.cityview.ScrollerNumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaPolicyInformationJsonActivity extends MaBaseActivity
{
    /**
     * Taken from the "IT_DEV_ID" intent extra; used for the get request and sent as both devId and
     * devName on submit.
     */
    private String m_strDevId;                  // 设备ID
    // 获取保险单信息对象
    private EditText m_etStoreName;             // 商店名字
    private EditText m_etUserName;              // 姓名
    private EditText m_etIdCard;                // 身份证号
    private EditText m_etContactPhone;          // 联系电话
    private EditText m_etContactEmail;          // 联系邮箱
    private TextView m_tvStoreAddress;          // 商店县市地址
    private EditText m_etStoreAddress;          // 商店详细地址
    private EditText m_etStoreArea;             // 商店面积
    private EditText m_etBusinessScope;         // 营业范围
    private EditText m_etInsuranceAmount;       // 投保金额
    private EditText m_etShopId;                // 营业执照注册号
    private EditText m_etDeviceNote;            // 设备备注
    private EditText m_etSuggest;           // 防范建议
    private TextView m_tvOpeningHours;          // 营业开始时间
    private TextView m_tvClosingHours;          // 营业结束时间

    private TimePicker m_timePicker;            // 时间对象
    /**
     * Points at m_tvOpeningHours or m_tvClosingHours; the click handler sets it before
     * showSetTimeDialog so the confirm button knows which label to write.
     */
    private TextView m_tvSetTimeTemp;           // 设置时间时临时使用

    private Spinner m_spinnerBusinessCategory;  // 经营类别
    /**
     * One-based: spinner position 0 gives 1 and position 1 gives 2. It stays 0 until the spinner
     * listener first fires, and it is sent as the userType string.
     */
    private int m_s32BusinessCategory;          // 经营类别

    private LoadingDialog m_dialogWait;
    /**
     * Null until the first time dialog is built; each opening of the time dialog replaces it with
     * a new Dialog.
     */
    private Dialog m_dialogSetTime;                 // 时间设置对话框

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Only 4661 carries a JSON String; 4660 (XML replies and pushes) carries a StructDocument.
            String strResult = msg.what == MsgDefined.CMD_JSON ? (String) msg.obj : null;
            LogUtil.e("handleMessage result:" + strResult);

            // 通信服务器信息
            if (msg.what == MsgDefined.CMD_JSON && !TextUtils.isEmpty(strResult))
            {
                // Any non-empty JSON reply closes the wait dialog, even one whose opt matches
                // neither branch below.
                m_dialogWait.dismiss();
                try
                {
                    // 解析json对象
                    JSONObject jsonObject = new JSONObject(strResult);
                    // getString and getJSONObject throw when a key is missing; every such
                    // exception in this block lands in the catch below, so fields after the
                    // missing key keep their old text.
                    String strOpt  = jsonObject.getString("opt");

                    // 回复获取保险单信息
                    if ("GetDevPolicyInfo".equals(strOpt))
                    {
                        JSONObject jsb_response = jsonObject.getJSONObject("response");
                        int s32Ret = jsb_response.getInt("ret");
                        if (s32Ret == 0)
                        {
                            JSONArray ja_ViewParam = jsb_response.getJSONArray("data");
                            // Only the first element of the data array is read.
                            JSONObject jb_OnlineViewParam = ja_ViewParam.getJSONObject(0);

                            // Each value passes through getStringData, so a literal "null" from
                            // the server shows as an empty field.
                            String strStoreName             = getStringData(jb_OnlineViewParam.getString("storeName"));
                            String strInsuredName           = getStringData(jb_OnlineViewParam.getString("insuredName"));
                            String strIdCard                = getStringData(jb_OnlineViewParam.getString("ID"));
                            String strContanctPhone         = getStringData(jb_OnlineViewParam.getString("link"));
                            String strContactMail           = getStringData(jb_OnlineViewParam.getString("insuredEmail"));

                            String strCityAddress           = getStringData(jb_OnlineViewParam.getString("storeAddr"));
                            String strDeviceDetailAddress   = getStringData(jb_OnlineViewParam.getString("storeDetailAddr"));

                            m_etStoreName.setText(strStoreName);
                            m_etUserName.setText(strInsuredName);
                            m_etIdCard.setText(strIdCard);
                            m_etContactPhone.setText(strContanctPhone);
                            m_etContactEmail.setText(strContactMail);
                            m_tvStoreAddress.setText(strCityAddress);
                            m_etStoreAddress.setText(strDeviceDetailAddress);

                            String strStoreArea             = getStringData(jb_OnlineViewParam.getString("storeArea"));
                            String strScopeOfBusiness       = getStringData(jb_OnlineViewParam.getString("scopeOfBusiness"));
                            String strCoverage              = getStringData(jb_OnlineViewParam.getString("coverage"));
                            String strLicense               = getStringData(jb_OnlineViewParam.getString("license"));
                            String strRemark                = getStringData(jb_OnlineViewParam.getString("remark"));
                            String strSuggest               = getStringData(jb_OnlineViewParam.getString("suggest"));

                            m_etStoreArea.setText(strStoreArea);
                            m_etBusinessScope.setText(strScopeOfBusiness);
                            m_etInsuranceAmount.setText(strCoverage);
                            m_etShopId.setText(strLicense);
                            m_etDeviceNote.setText(strRemark);
                            m_etSuggest.setText(strSuggest);

                            String strBeginHours            = getStringData(jb_OnlineViewParam.getString("beginHours"));
                            String strEndHours              = getStringData(jb_OnlineViewParam.getString("endHours"));

                            m_tvOpeningHours.setText(strBeginHours);
                            m_tvClosingHours.setText(strEndHours);

                            // userType 1 selects spinner position 0 and 2 selects position 1; any
                            // other value leaves the spinner unchanged. A changed selection makes
                            // the listener in onCreate set m_s32BusinessCategory to the same
                            // 1-based value.
                            int s32UserType = XmlDevice.changeStrToS32(jb_OnlineViewParam.getString("userType"));

                            if (s32UserType > 0 && s32UserType < 3)
                            {
                                m_spinnerBusinessCategory.setSelection(s32UserType - 1);
                            }
                        }
                    }
                    // 回复设置保险单信息
                    else if ("SetDevPolicyInfo".equals(strOpt))
                    {
                        JSONObject jsb_response = jsonObject.getJSONObject("response");
                        int s32Ret = jsb_response.getInt("ret");
                        if (s32Ret == 0)
                        {
                            // ret 0 is the only value shown as success; every other ret gets the
                            // failure toast.
                            ToastUtil.showTips(R.string.two_area_dev_group_assign_success);
                        }
                        else
                        {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_policy_information);
        setTitle(R.string.two_area_dev_group_policy);
        setBackButton();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        // 初始化页面
        Button btnCommit = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnCommit.setVisibility(View.VISIBLE);
        btnCommit.setText(R.string.all_commit);

        m_etStoreName   = (EditText) findViewById(R.id.et_store_name);
        m_etUserName   = (EditText) findViewById(R.id.et_user_name);
        m_etIdCard   = (EditText) findViewById(R.id.et_id_card);
        m_etContactPhone   = (EditText) findViewById(R.id.et_contact_phone);
        m_etContactEmail   = (EditText) findViewById(R.id.et_contact_email);
        // The address is a clickable label that opens the city dialog, not a field typed into.
        m_tvStoreAddress   = (TextView) ViewUtil.setViewListener(this, R.id.tv_store_address, m_onClickListener);
        m_etStoreAddress   = (EditText) findViewById(R.id.et_store_address);
        m_etStoreArea   = (EditText) findViewById(R.id.et_store_area);
        m_etBusinessScope   = (EditText) findViewById(R.id.et_business_scope);
        m_etInsuranceAmount   = (EditText) findViewById(R.id.et_insurance_amount);
        m_etShopId   = (EditText) findViewById(R.id.et_shop_id);
        m_etDeviceNote   = (EditText) findViewById(R.id.et_device_note);
        m_etSuggest = (EditText) findViewById(R.id.et_suggest);
        // The hours labels open the time dialog; their text comes only from the get reply or from
        // that dialog.
        m_tvOpeningHours   = (TextView) ViewUtil.setViewListener(this, R.id.tv_opening_hours, m_onClickListener);
        m_tvClosingHours   = (TextView) ViewUtil.setViewListener(this, R.id.tv_closing_hours, m_onClickListener);

        m_spinnerBusinessCategory = (Spinner) findViewById(R.id.spinner_business_category);

        // 经营类别
        m_spinnerBusinessCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 maps to 1, matching the userType value the reply handler reads back.
                m_s32BusinessCategory = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        m_dialogWait = new LoadingDialog(this);
        // The request names m_handler as the reply target; the wait dialog is shown right after
        // sending.
        ContractUtil.getSingleton().reqGetDevPolicyInfo(m_handler, m_strDevId);
        m_dialogWait.show();
    }

    @Override
    protected void onResume()
    {
        // Registers m_handler with NetManage each time the screen resumes, so network messages
        // reach it while it is visible.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Maps empty input and the exact text "null" to an empty string and returns anything else
     * unchanged; "null" gives "" while "Null" is kept.
     */
    private String getStringData(String strData)
    {
        if (TextUtils.isEmpty(strData) || "null".equals(strData))
        {
            return "";
        }
        else
        {
            return strData;
        }
    }

    /**
     * 点击事件处理
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                // Writes the picked time into whichever label m_tvSetTimeTemp points at, without
                // zero padding: hour 9 and minute 5 give "9:5:00".
                case R.id.btn_confirm_time:                 // 确认设置的时间
                    m_dialogSetTime.dismiss();
                    String strHours = String.valueOf(m_timePicker.getCurrentHour());
                    String strMinute = String.valueOf(m_timePicker.getCurrentMinute());
                    m_tvSetTimeTemp.setText(strHours + ":" + strMinute + ":00");
                    break;
                case R.id.btn_right:            // 提交
                    reqSetDevPolicyInfo();
                    break;
                case R.id.tv_store_address:
                    showCityDialog();
                    break;
                case R.id.tv_opening_hours:
                    // The target label must be set before the dialog opens, because the confirm
                    // case reads it later.
                    m_tvSetTimeTemp = m_tvOpeningHours;
                    showSetTimeDialog();
                    break;
                case R.id.tv_closing_hours:
                    m_tvSetTimeTemp = m_tvClosingHours;
                    showSetTimeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示城市选择对话框
     */
    private void showCityDialog()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        View dialogView  = LayoutInflater.from(this).inflate(R.layout.dialog_city,null);
        dialog.setView(dialogView);

        final TextView tvSure;
        final ScrollerNumberPicker provincePicker,cityPicker,counyPicker;
        tvSure = (TextView) dialogView.findViewById(R.id.tv_sure);
        provincePicker = (ScrollerNumberPicker) dialogView.findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) dialogView.findViewById(R.id.city);
        counyPicker = (ScrollerNumberPicker) dialogView.findViewById(R.id.couny);

        // show() builds, shows and returns the dialog, so the confirm listener below can dismiss
        // that same instance.
        final AlertDialog alertDialog =  dialog.show();

        tvSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String pro = provincePicker.getSelectedText();
                String city = cityPicker.getSelectedText();
                String couny = counyPicker.getSelectedText();
                // The three picker texts are joined with no separator; selections "A", "B" and "C"
                // become "ABC".
                m_tvStoreAddress.setText(pro + city + couny);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 提交修改保险单信息
     */
    private void reqSetDevPolicyInfo()
    {
        // Each value is trimmed before the checks, so input made only of spaces counts as empty.
        String strStoreName = m_etStoreName.getText().toString().trim();
        String strInsuredName = m_etUserName.getText().toString().trim();
        String strIdCard = m_etIdCard.getText().toString().trim();
        String strContanctPhone = m_etContactPhone.getText().toString().trim();
        String strContactMail = m_etContactEmail.getText().toString().trim();
        String strCityAddress = m_tvStoreAddress.getText().toString().trim();
        String strDeviceDetailAddress = m_etStoreAddress.getText().toString().trim();

        // Only the joined address is checked, so it passes when either part has text; an empty
        // city label plus "Room 5" is enough.
        String strCityDetailAddress = strCityAddress + strDeviceDetailAddress;

        // Any empty required field shows the same hint and returns without sending; the next two
        // groups follow the same rule.
        if (TextUtils.isEmpty(strStoreName) || TextUtils.isEmpty(strInsuredName) || TextUtils.isEmpty(strIdCard) ||
                TextUtils.isEmpty(strContanctPhone) || TextUtils.isEmpty(strContactMail) || TextUtils.isEmpty(strCityDetailAddress))
        {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }

        String strStoreArea = m_etStoreArea.getText().toString().trim();
        String strScopeOfBusiness = m_etBusinessScope.getText().toString().trim();
        String strCoverage = m_etInsuranceAmount.getText().toString().trim();

        if (TextUtils.isEmpty(strStoreArea) || TextUtils.isEmpty(strScopeOfBusiness) || TextUtils.isEmpty(strCoverage))
        {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }

        String strBeginHours = m_tvOpeningHours.getText().toString().trim();
        String strEndHours = m_tvClosingHours.getText().toString().trim();

        if (TextUtils.isEmpty(strBeginHours) || TextUtils.isEmpty(strEndHours))
        {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }

        // Remark, suggestion and license are not checked and may be sent empty.
        String strRemark = m_etDeviceNote.getText().toString().trim();
        String strSuggest = m_etSuggest.getText().toString().trim();
        String strLicense = m_etShopId.getText().toString().trim();

        JSONObject json = new JSONObject();
        try
        {
            json.put("devId", m_strDevId);
            // devName carries the same device id as devId.
            json.put("devName", m_strDevId);
            json.put("storeName", strStoreName);
            json.put("ID", strIdCard);
            json.put("link", strContanctPhone);
            json.put("storeAddr", strCityAddress);
            json.put("storeDetailAddr", strDeviceDetailAddress);
            json.put("storeArea", strStoreArea);
            json.put("scopeOfBusiness", strScopeOfBusiness);
            // Sent as a string such as "2"; it is "0" if the spinner listener has not fired.
            json.put("userType", "" + m_s32BusinessCategory);
            json.put("coverage", strCoverage);
            json.put("beginHours", strBeginHours);
            json.put("endHours", strEndHours);
            json.put("remark", strRemark);
            json.put("suggest", strSuggest);
            json.put("insuredName", strInsuredName);
            json.put("insuredEmail", strContactMail);
            json.put("license", strLicense);
        }
        catch (Exception e)
        {
            // If a put fails, nothing is sent and the wait dialog is not shown.
            e.printStackTrace();
            return;
        }

        // The reply comes back to m_handler and is handled in its SetDevPolicyInfo branch.
        ContractUtil.getSingleton().reqSetDevPolicyInfo(m_handler, json);
        m_dialogWait.show();
    }

    /**
     * 弹出时间设置对话框
     */
    private void showSetTimeDialog()
    {
        // Each call inflates a fresh layout and picker, so the dialog does not start from the time
        // already shown in the label.
        View view = View.inflate(this, R.layout.dialog_get_time, null);
        m_timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        // Reaches into the TimePicker's child views: its first child is taken as a LinearLayout
        // whose child 0 is checked for a NumberPicker and whose child 1 holds the other pickers;
        // each NumberPicker found gets all margins set to zero.
        LinearLayout llTimePicker = (LinearLayout) m_timePicker.getChildAt(0);
        if (llTimePicker.getChildAt(0) instanceof NumberPicker)
        {
            NumberPicker numAm = (NumberPicker) llTimePicker.getChildAt(0);
            ViewGroup.LayoutParams params = numAm.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;

            if (params instanceof ViewGroup.MarginLayoutParams)
            {
                mlp = (ViewGroup.MarginLayoutParams) params;
            }
            else
            {
                // Params without margin support are copied into new MarginLayoutParams so
                // setMargins has an object to act on.
                mlp = new ViewGroup.MarginLayoutParams(params);
            }
            ///set margins as you want
            mlp.setMargins(0,0,0,0);
            numAm.setLayoutParams(mlp);


        }
        LinearLayout llTimePicker2 = (LinearLayout) llTimePicker.getChildAt(1);
        // Walks every child of the second group and changes only the NumberPicker ones.
        for (int j=0;j<llTimePicker2.getChildCount();j=j+1)
        {
            if (llTimePicker2.getChildAt(j) instanceof NumberPicker)
            {
                NumberPicker numAm = (NumberPicker) llTimePicker2.getChildAt(j);
                ViewGroup.LayoutParams params = numAm.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;

                if (params instanceof ViewGroup.MarginLayoutParams)
                {
                    mlp = (ViewGroup.MarginLayoutParams) params;
                }
                else
                {
                    mlp = new ViewGroup.MarginLayoutParams(params);
                }
                ///set margins as you want
                mlp.setMargins(0,0,0,0);
                numAm.setLayoutParams(mlp);
            }

        }

        // The confirm button uses the shared listener, which dismisses the dialog through
        // m_dialogSetTime, so the next line must store this dialog there before confirm can be
        // pressed.
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }

    @Override
    protected void onDestroy()
    {
        // m_dialogWait is always created in onCreate, so no null test is needed; m_dialogSetTime
        // exists only after a time dialog has been opened.
        if (m_dialogWait.isShowing())
        {
            m_dialogWait.dismiss();
        }
        if (m_dialogSetTime != null && m_dialogSetTime.isShowing())
        {
            m_dialogSetTime.dismiss();
        }
        super.onDestroy();
    }
}
