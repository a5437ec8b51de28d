/*
 * Collects shop and insurance-policy details for one device from a form, checks the required
 * fields, builds a ModifyPolicy request for the Pat section and sends it through the NetManage
 * singleton, then closes when the reply reports success. A single click listener routes the commit
 * button, the address field, the two hour fields and the time dialog's confirm button.
 * m_tvSetTimeTemp records which hour field the shared time dialog writes into, so it must be set
 * before showSetTimeDialog runs. The handler registered in onCreate and onResume receives XML
 * replies, hides the wait dialog and acts only on ModifyPolicy replies.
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

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.view.cityview.ScrollerNumberPicker;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * 保单商铺信息提交
 */
public class MaPolicyInformationActivity extends MaBaseActivity {

    /**
     * Device ID taken from the IT_DEV_ID extra and sent as DevId; it is null if the extra is
     * absent.
     */
    private String m_strDevId;
    /**
     * Shows the province, city and county picked in the city dialog; ShopAddr is this text
     * followed by the detailed address.
     */
    private TextView m_tvStoreAddress;
    private TextView m_tvOpeningHours;
    private TextView m_tvClosingHours;
    private EditText m_etStoreName;
    private EditText m_etUserName;
    private EditText m_etIdCard;
    private EditText m_etContactPhone;
    private EditText m_etContactEmail;
    private EditText m_etStoreAddress;
    private EditText m_etStoreArea;
    private EditText m_etBusinessScope;
    private EditText m_etInsuranceAmount;
    private EditText m_etDeviceNote;
    private EditText m_etSuggest;
    /**
     * Business category code sent as UserType; it stays 0 until the spinner reports a selection.
     */
    private int m_s32BusinessCategory;
    private Dialog m_dialogSetTime;
    /**
     * Target of the time dialog's confirm button; the click branches set it to the opening or
     * closing field just before the dialog opens.
     */
    private TextView m_tvSetTimeTemp;
    private LoadingDialog m_dialogWait;
    /**
     * Decided once in onCreate; when true, both hours go through DateUtil.local2UTC before
     * sending.
     */
    private boolean m_bIsUtcDate;
    /**
     * Picker of the most recently built time dialog, read by the confirm branch.
     */
    private TimePicker m_timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_policy_information);
        setTitle(R.string.two_area_dev_group_policy);
        setBackButton();
        // Registered here and again in onResume so that replies to the request reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.all_commit);
        m_etStoreName = (EditText) findViewById(R.id.et_store_name);
        m_etUserName = (EditText) findViewById(R.id.et_user_name);
        m_etIdCard = (EditText) findViewById(R.id.et_id_card);
        m_etContactPhone = (EditText) findViewById(R.id.et_contact_phone);
        m_etContactEmail = (EditText) findViewById(R.id.et_contact_email);
        m_tvStoreAddress = (TextView) ViewUtil.setViewListener(this, R.id.tv_store_address, m_onClickListener);
        m_etStoreAddress = (EditText) findViewById(R.id.et_store_address);
        m_etStoreArea = (EditText) findViewById(R.id.et_store_area);
        m_etBusinessScope = (EditText) findViewById(R.id.et_business_scope);
        m_etInsuranceAmount = (EditText) findViewById(R.id.et_insurance_amount);
        m_etDeviceNote = (EditText) findViewById(R.id.et_device_note);
        m_etSuggest = (EditText) findViewById(R.id.et_suggest);
        m_tvOpeningHours = (TextView) ViewUtil.setViewListener(this, R.id.tv_opening_hours, m_onClickListener);
        m_tvClosingHours = (TextView) ViewUtil.setViewListener(this, R.id.tv_closing_hours, m_onClickListener);
        Spinner spinner = (Spinner) findViewById(R.id.spinner_business_category);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the zero-based position into the category code, e.g. the first item,
                // position 0, is sent as 1.
                m_s32BusinessCategory = position + 1;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        m_dialogWait = new LoadingDialog(this);
        // Versions above 1002 take UTC times; others get local times unchanged.
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    reqModifyPolicy();
                    break;
                case R.id.tv_store_address:
                    showCityDialog();
                    break;
                case R.id.tv_opening_hours:
                    m_tvSetTimeTemp = m_tvOpeningHours;
                    showSetTimeDialog();
                    break;
                case R.id.tv_closing_hours:
                    m_tvSetTimeTemp = m_tvClosingHours;
                    showSetTimeDialog();
                    break;
                // This button lives in the time dialog; showSetTimeDialog wires it to this same
                // listener.
                case R.id.btn_confirm_time:
                    m_dialogSetTime.dismiss();
                    // Values are joined without padding, e.g. hour 9 and minute 5 give "9:5",
                    // which getTime later extends to a full date-time.
                    String sHour = String.valueOf(m_timePicker.getCurrentHour());
                    String sMinute = String.valueOf(m_timePicker.getCurrentMinute());
                    m_tvSetTimeTemp.setText(sHour + ":" + sMinute);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every branch returns false, so the Handler's own handleMessage runs after this callback.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 4660: server response data
            if (msg.what != MsgDefined.CMD_XML) {
                return false;
            }
            // Any CMD_XML reply closes the wait dialog, including replies to other commands.
            if (m_dialogWait.isShowing()) {
                m_dialogWait.dismiss();
            }
            StructDocument struct = (StructDocument) msg.obj;
            Document document = struct.getDocument();
            String[] arrayTag = struct.getArrayLabels();
            // The last label of the reply path names the command, which is how ModifyPolicy
            // replies are told apart.
            String strCmdType = arrayTag[arrayTag.length - 1];
            if ("ModifyPolicy".equals(strCmdType)) {
                if (XmlDevice.parseReqIsSuccess(document, arrayTag)) {
                    ToastUtil.showTips(R.string.two_area_dev_group_assign_success);
                    // Only success closes the screen; on failure the form stays filled so the user
                    // can submit again.
                    finish();
                }else{
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
            return false;
        }
    });


    /**
     * Builds and shows a new address dialog on each tap; nothing is written unless the user
     * confirms.
     */
    private void showCityDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(MaPolicyInformationActivity.this);
        View view= LayoutInflater.from(MaPolicyInformationActivity.this).inflate(R.layout.dialog_city,null);
        builder.setView(view);
        TextView tvSure=view.findViewById(R.id.tv_sure);
        final ScrollerNumberPicker provincePicker = view.findViewById(R.id.province);
        final ScrollerNumberPicker cityPicker = view.findViewById(R.id.city);
        final ScrollerNumberPicker counyPicker = view.findViewById(R.id.couny);
        final AlertDialog dialog = builder.show();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three parts are joined with no separator, e.g. A, B and C give "ABC".
                m_tvStoreAddress.setText(provincePicker.getSelectedText() + cityPicker.getSelectedText() + counyPicker.getSelectedText());
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks the form in three groups and stops with the same hint toast at the first group that
     * has an empty field, so nothing is sent and no wait dialog appears until every required field
     * has text. The device note and suggestion are optional and may be sent empty.
     */
    private void reqModifyPolicy() {
        HashMap<String, String> mapElement = new HashMap<>();
        mapElement.put("Token", XmlDevice.setStrValue("APP"));
        mapElement.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        mapElement.put("DevId", XmlDevice.setStrValue(m_strDevId));

        String sShopName = m_etStoreName.getText().toString().trim();
        String sPolicyHolder = m_etUserName.getText().toString().trim();
        String sIdCardNo = m_etIdCard.getText().toString().trim();
        String sContactPhone = m_etContactPhone.getText().toString().trim();
        String sContactEmail = m_etContactEmail.getText().toString().trim();
        // Region text and street are joined before the empty check, so the check passes if either
        // part has text.
        String sShopArea = m_tvStoreAddress.getText().toString().trim() + m_etStoreAddress.getText().toString().trim();
        if (TextUtils.isEmpty(sShopName) || TextUtils.isEmpty(sPolicyHolder) ||
                TextUtils.isEmpty(sIdCardNo) || TextUtils.isEmpty(sContactPhone) ||
                        TextUtils.isEmpty(sContactEmail) || TextUtils.isEmpty(sShopArea)) {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }
        mapElement.put("ShopName", XmlDevice.setStrValue(sShopName));
        mapElement.put("PolicyHolder", XmlDevice.setStrValue(sPolicyHolder));
        mapElement.put("IdCardNo", XmlDevice.setStrValue(sIdCardNo));
        mapElement.put("ContactInfo", XmlDevice.setStrValue(sContactPhone));
        mapElement.put("Email", XmlDevice.setStrValue(sContactEmail));
        mapElement.put("ShopAddr", XmlDevice.setStrValue(sShopArea));
        String sShopAreaSize = m_etStoreArea.getText().toString().trim();
        String sManageScope = m_etBusinessScope.getText().toString().trim();
        String sInsuranceAmount = m_etInsuranceAmount.getText().toString().trim();
        if (TextUtils.isEmpty(sShopAreaSize)|| TextUtils.isEmpty(sManageScope) ||
                TextUtils.isEmpty(sInsuranceAmount)) {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }
        mapElement.put("ShopArea", XmlDevice.setStrValue(sShopAreaSize));
        mapElement.put("ManageScope", XmlDevice.setStrValue(sManageScope));
        mapElement.put("InsuranceAmount", XmlDevice.setStrValue(sInsuranceAmount));
        String sStartShop = m_tvOpeningHours.getText().toString().trim();
        String sEndShop = m_tvClosingHours.getText().toString().trim();
        if (TextUtils.isEmpty(sStartShop) || TextUtils.isEmpty(sEndShop)) {
            ToastUtil.showTips(R.string.register_null_hint);
            return;
        }
        // Turns the "H:M" text into a full date-time string, the form local2UTC is given when UTC
        // is on.
        sStartShop = getTime(sStartShop);
        sEndShop = getTime(sEndShop);
        mapElement.put("StartShop", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(sStartShop): sStartShop));
        mapElement.put("EndShop", XmlDevice.setStrValue(m_bIsUtcDate ? DateUtil.local2UTC(sEndShop): sEndShop));
        // Sends 0 if no category was ever selected.
        mapElement.put("UserType", XmlDevice.setS32Value(m_s32BusinessCategory));
        mapElement.put("ReMark", XmlDevice.setStrValue(m_etDeviceNote.getText().toString().trim()));
        mapElement.put("Proposal", XmlDevice.setStrValue(m_etSuggest.getText().toString().trim()));

        // The request is queued first and the wait dialog shown after; the handler hides it when a
        // reply arrives.
        byte[] sendBuf = XmlDevice.setSimplePara("Pat", "ModifyPolicy", mapElement);
        NetManage.getSingleton().reqTap(sendBuf, TapDefined.CMD_POLICY_INFORMATION);
        m_dialogWait.show();
    }

    /**
     * Prepends a fixed date and appends seconds, e.g. "8:30" becomes the fixed date followed by "
     * 8:30:00"; only the hour and minute change between calls.
     */
    private String getTime(String time){
        return "2018-12-12 " + time + ":00";
    }


    /**
     * Builds a new dialog on each call, replacing both m_dialogSetTime and m_timePicker, so the
     * confirm branch always reads the picker that is on screen.
     */
    private void showSetTimeDialog() {
        View view= View.inflate(this, R.layout.dialog_get_time, null);
        m_timePicker = view.findViewById(R.id.timepicker);
        // Walks the TimePicker's own child layout; the casts assume its first child and that
        // child's second child are LinearLayouts and throw otherwise.
        LinearLayout llFirst = (LinearLayout) m_timePicker.getChildAt(0);
        //判断是否为数字选择器
        if (llFirst.getChildAt(0)instanceof NumberPicker) {
            NumberPicker numberPicker = (NumberPicker) llFirst.getChildAt(0);
            ViewGroup.LayoutParams params = numberPicker.getLayoutParams();
            ViewGroup.MarginLayoutParams lpNew;
            // Reuses the existing params when they already carry margins; otherwise copies the
            // width and height into new margin params.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                lpNew = (ViewGroup.MarginLayoutParams) params;
            } else {
                lpNew = new ViewGroup.MarginLayoutParams(params);
            }

            // Clears the hour picker's margins so the pickers sit closer together in the dialog.
            lpNew.setMargins(0, 0, 0, 0);
            numberPicker.setLayoutParams(lpNew);
        }
        // The second nested layout holds the remaining pickers; each NumberPicker among its
        // children gets the same zero-margin treatment.
        LinearLayout llSecond = (LinearLayout) llFirst.getChildAt(1);
        for (int k=0;k<llSecond.getChildCount();k++){
            if (llSecond.getChildAt(k)instanceof NumberPicker){
                NumberPicker numberPicker = (NumberPicker) llSecond.getChildAt(k);
                ViewGroup.LayoutParams params = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams lpNew;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    lpNew = (ViewGroup.MarginLayoutParams) params;
                } else {
                    lpNew = new ViewGroup.MarginLayoutParams(params);
                }

                lpNew.setMargins(0, 0, 0, 0);
                numberPicker.setLayoutParams(lpNew);
            }
        }

        // Confirm goes to the activity's shared listener, which reads m_timePicker and
        // m_tvSetTimeTemp.
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time, m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }

    @Override
    protected void onDestroy() {
        // Closes any open dialogs so none stays attached to the destroyed activity;
        // m_dialogSetTime is null until the first time dialog is built.
        if (m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }

        if (m_dialogSetTime != null && m_dialogSetTime.isShowing()) {
            m_dialogSetTime.dismiss();
        }
        super.onDestroy();
    }
}
