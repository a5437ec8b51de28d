/*
 * Shows a form for creating or editing one account, fills it from a passed account record or from
 * a query reply, and sends it to the server as a JSON command. onCreate reads the intent extras
 * and indexes the global area list by node id. It also picks the areas one level below the
 * shallowest depth as the only choices for the area field. The commit button checks the required
 * fields and then calls reqAddData or reqEditdata, depending on the EDIT extra. The reply comes
 * back through m_handler, which is registered with NetManage, and when Ack is 0 the screen closes
 * with RESULT_OK. Date fields are set through a wheel picker dialog and kept as local-time text,
 * which is converted to UTC only when a request is built.
 */
package com.activity.newapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.core.struct.StructServerQueryAccountRes;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.JsonUtil;
import com.util.WheelUtil;
import com.view.cityview.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaNewOperUserDetailInfoActivity extends MaBaseActivity {

    private Context m_context;
    private TextView m_userStTime;
    private TextView m_userEdTime;
    private EditText m_userId;
    private EditText m_userName;
    private EditText m_userpwd;
    private EditText m_userEmail;
    private EditText m_userContacts1;
    private EditText m_userContacts2;
    private EditText m_userNumber1;
    private EditText m_userNumber2;
    private EditText m_userPhoneNumber1;
    private EditText m_userPhoneNumber2;
    private EditText m_userContactsAddress1;
    private EditText m_userContactsAddress2;
    private EditText m_userNote;
    private TextView m_AreaName;
    private List m_strAreaName;
    private List m_AreaId;
    /**
     * Two-digit year, month and day text from the most recent OK in the date picker dialog.
     */
    private String m_s32Year, m_s32Month, m_s32Day;
    /**
     * Time part of the most recent picker result, always in HH:mm:00 form.
     */
    private String m_setTime;
    /**
     * The picker dialog currently shown; each showDialog call replaces it, and its OK and cancel
     * handlers dismiss whatever this field holds when they are clicked.
     */
    private Dialog m_winDialog;
    private String[] m_status;
    private Button m_btnAdd;
    private WheelUtil m_wheelUtil;

    private List<Cityinfo> street_code = new ArrayList<Cityinfo>();
    private HashMap<String, List<Cityinfo>> community_code = new HashMap<String, List<Cityinfo>>();

    /**
     * Area id sent as AreaId in add and edit requests; it stays 0 until init, a query reply or a
     * choice in the area list sets it.
     */
    private int m_s32AreaId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");

        // The layout must be set before initData, because initData looks up every form view in it.
        setContentView(R.layout.activity_ma_user_detail_info_oper);

        // initData has to run before init, because init writes into the views that initData finds.
        initData();

        setBackButton();

        // UID is the account id matched against entries in a JSON_SERVER_QUERY_ACCOUNT reply.
        m_struId = getIntent().getStringExtra("UID");
        String strTitle = getIntent().getStringExtra("IT_TITLE");
        m_StrUser = (StructServerQueryAccountRes.StructServerQueryAccountSub) getIntent().getSerializableExtra("IT_HMDATA");
        // -1 when the extra is absent; the value is sent unchanged as UserType.
        m_UserType = getIntent().getIntExtra("IT_USER_TYPE", -1);

        m_listAreaAll = MaApplication.getMainAreaList();
        m_listAreaEdit = new ArrayList<HashMap<String, Object>>();

        m_hmArea = new HashMap<Integer, HashMap<String, Object>>();
        // Starts above any expected depth and is lowered to the smallest Depth in the list, e.g.
        // depths 2, 1, 3 leave 1. With an empty list it stays 0xffffff, so no area can be picked.
        int s32Depth = 0xffffff;
        for (int i = 0; i < m_listAreaAll.size(); i++) {
            HashMap<String, Object> hmArea = m_listAreaAll.get(i);
            // NodeId and Depth must be numeric strings; a missing or non-numeric value throws
            // NumberFormatException here and onCreate fails.
            int s32NodeId = Integer.parseInt((String) hmArea.get("NodeId"));
            int s32LocalDepth = Integer.parseInt((String) hmArea.get("Depth"));
            if (s32Depth > s32LocalDepth) {
                s32Depth = s32LocalDepth;
            }
            // If two entries share a NodeId, the later one replaces the earlier one in this index.
            m_hmArea.put(s32NodeId, hmArea);
        }

        m_strAreaId = getIntent().getIntExtra("IT_AREA_ID", 0);
        m_strUserInfo = getIntent().getStringArrayExtra("USER_INFO");

        m_IsEdit = getIntent().getBooleanExtra("EDIT", false);

        // init needs both the views from initData and the m_hmArea index built above, so it must
        // stay after both.
        if (m_IsEdit) {
            setTitle(getString(R.string.oper_user_edit));
            init();
        } else
            setTitle(R.string.oper_user_add);
        // A non-empty IT_TITLE overrides both the edit title and the add title.
        if (strTitle != null && strTitle.length() > 0) {
            setTitle(strTitle);
        }
        m_context = MaApplication.getContext();
        m_btnAdd = (Button) findViewById(R.id.btn_right);
        m_btnAdd.setVisibility(View.VISIBLE);
        m_btnAdd.setText(R.string.all_commit);
        m_btnAdd.setOnClickListener(m_onclicklister);
        // Replies to requests sent from this screen reach m_handler after this registration;
        // onResume registers it again.
        NetManage.getSingleton().registerHandler(m_handler);

        // Only areas one level below the topmost depth can be chosen
        for (int i = 0; i < m_listAreaAll.size(); i++) {
            HashMap<String, Object> hmArea = m_listAreaAll.get(i);
            int s32LocalDepth = Integer.parseInt((String) hmArea.get("Depth"));
            // E.g. with a smallest depth of 1, only the Depth 2 entries are added. They keep their
            // order from the main list, so the dialog indices line up with this list.
            if (s32Depth + 1 == s32LocalDepth) {
                m_listAreaEdit.add(hmArea);
            }
        }
    }

    /**
     * Copies the account passed as IT_HMDATA into the form and makes the user id read-only, so an
     * edit sends it unchanged as UserId. Any exception, such as one from a null record, is printed
     * and stops the filling, so the remaining fields keep their defaults.
     */
    private void init(){
        try {
            //加载现有数据
            m_userId.setText(String.valueOf(m_StrUser.getUserId()));
            m_userId.setFocusable(false);
            m_userName.setText(String.valueOf(m_StrUser.getName()));
            m_userpwd.setText(String.valueOf(m_StrUser.getPwd()));
            // Stored times are UTC; they are shown in local time and converted back with local2UTC
            // on submit.
            m_userStTime.setText(DateUtil.utc2Local(String.valueOf(m_StrUser.getCreateTime())));
            m_userEdTime.setText(DateUtil.utc2Local(String.valueOf(m_StrUser.getEndDate())));

            m_s32AreaId = Integer.valueOf(m_StrUser.getAreaId());
            LogUtil.d("s32AreaId = " + m_s32AreaId);
            // If the id is not in the index, the area label is left unchanged but m_s32AreaId
            // still holds the loaded id.
            if (m_hmArea.containsKey(m_s32AreaId)) {
                String strAreaName = (String) m_hmArea.get(m_s32AreaId).get("NodeName");
                LogUtil.d("strAreaName = " + strAreaName);
                m_AreaName.setText(strAreaName);
            }
            m_userEmail.setText(String.valueOf(m_StrUser.getEmail()));
            m_userContacts1.setText(String.valueOf(m_StrUser.getLinkName1()));
            m_userContacts2.setText(String.valueOf(m_StrUser.getLinkName2()));
            m_userNumber1.setText(String.valueOf(m_StrUser.getLinkPhone1()));
            m_userNumber2.setText(String.valueOf(m_StrUser.getLinkPhone2()));
            m_userPhoneNumber1.setText(String.valueOf(m_StrUser.getLinkMobile1()));
            m_userPhoneNumber2.setText(String.valueOf(m_StrUser.getLinkMobile2()));
            m_userContactsAddress1.setText(String.valueOf(m_StrUser.getLinkAddress1()));
            m_userContactsAddress2.setText(String.valueOf(m_StrUser.getLinkAddress2()));
            m_userNote.setText(String.valueOf(m_StrUser.getRemark()));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON_SERVER_EDIT_ACCOUNT command from the current form and sends it as
     * CMD_CMS_JSON. The payload matches reqAddData field for field except for Cmd and Def. The
     * outcome arrives later in m_handler. Any exception is only printed, so the user sees no
     * message.
     */
    public void reqEditdata() {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_EDIT_ACCOUNT);
            jsonObject.put("Id", MaApplication.getAccount());//本人账号
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_EDIT_ACCOUNT");

            jsonObject.put("Account", MaApplication.getAccount());
            // getText() returns the Editable itself; Android's JSONObject writes it as its text
            // when toString runs below.
            jsonObject.put("UserId", m_userId.getText());
            jsonObject.put("Pwd", m_userpwd.getText());
            jsonObject.put("Name", m_userName.getText());
            // The picker writes local-time text into these fields, so local2UTC must accept that
            // form.
            jsonObject.put("CreateTime", DateUtil.local2UTC(m_userStTime.getText().toString()));
            jsonObject.put("EndDate", DateUtil.local2UTC(m_userEdTime.getText().toString()));
            jsonObject.put("Email", m_userEmail.getText());
            jsonObject.put("LinkName1", m_userContacts1.getText());
            jsonObject.put("LinkName2", m_userContacts2.getText());
            jsonObject.put("LinkPhone1", m_userNumber1.getText());
            jsonObject.put("LinkPhone2", m_userNumber2.getText());
            jsonObject.put("LinkMobile1", m_userPhoneNumber1.getText());
            jsonObject.put("LinkMobile2", m_userPhoneNumber2.getText());
            jsonObject.put("LinkAddress1", m_userContactsAddress1.getText());
            jsonObject.put("LinkAddress2", m_userContactsAddress2.getText());
            jsonObject.put("Remark", m_userNote.getText());
            // Fixed at zero because the form has no inputs for these values.
            jsonObject.put("OptScore", 0);
            jsonObject.put("SmsCnt", 0);
            jsonObject.put("AreaId", m_s32AreaId);
            jsonObject.put("UserType", m_UserType);
            // getBytes uses the platform default charset.
            byte[] pData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(pData, MsgDefined.CMD_CMS_JSON);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same payload as reqEditdata, but with the add command, so the user id typed into the form
     * becomes the UserId of the new account.
     */
    public void reqAddData() {
        LogUtil.e("reqAddDate()");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_ADD_ACCOUNT);
            jsonObject.put("Id", MaApplication.getAccount());//本人账号
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_ADD_ACCOUNT");

            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("UserId", m_userId.getText());
            jsonObject.put("Pwd", m_userpwd.getText());
            jsonObject.put("Name", m_userName.getText());
            jsonObject.put("CreateTime", DateUtil.local2UTC(m_userStTime.getText().toString()));
            jsonObject.put("EndDate", DateUtil.local2UTC(m_userEdTime.getText().toString()));
            jsonObject.put("Email", m_userEmail.getText());
            jsonObject.put("LinkName1", m_userContacts1.getText());
            jsonObject.put("LinkName2", m_userContacts2.getText());
            jsonObject.put("LinkPhone1", m_userNumber1.getText());
            jsonObject.put("LinkPhone2", m_userNumber2.getText());
            jsonObject.put("LinkMobile1", m_userPhoneNumber1.getText());
            jsonObject.put("LinkMobile2", m_userPhoneNumber2.getText());
            jsonObject.put("LinkAddress1", m_userContactsAddress1.getText());
            jsonObject.put("LinkAddress2", m_userContactsAddress2.getText());
            jsonObject.put("Remark", m_userNote.getText());
            jsonObject.put("OptScore", 0);
            jsonObject.put("SmsCnt", 0);
            jsonObject.put("AreaId", m_s32AreaId);
            jsonObject.put("UserType", m_UserType);
            byte[] pData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(pData, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One listener is shared by the commit button, both time fields, the area field and the text
     * fields; a click acts only when its view id has a case in the switch.
     */
    View.OnClickListener m_onclicklister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    // User id, name, password and area name must not be empty, while the other
                    // fields may be blank. When a check fails, a tip is shown and nothing is sent.
                    if (m_userId.getText().length()<=0 ||m_userName.getText().length()<=0||m_userpwd.getText().length()<=0||m_AreaName.getText().length()<=0 ){
                        ToastUtil.showTips( R.string.oper_user_add_tip);
                        break;
                    }
                    if(m_IsEdit){
                        reqEditdata();
                    }else {
                        reqAddData();
                    }

                    break;
                // "2" targets the end-time field and "1" the start-time field, as checked in
                // showDialog.
                case R.id.et_user_close_time:
                    showDialog("2");
                    break;
                case R.id.et_user_start_time:
                    showDialog("1");
                    break;
                case R.id.et_area_name:
                    // Names are taken in m_listAreaEdit order, so the index the dialog returns
                    // maps straight back to the same entry in showDialogStutas.
                    String[] Areaname = new String[m_listAreaEdit.size()];
                    for(int i = 0; i < m_listAreaEdit.size(); i++) {
                        HashMap<String, Object> hmtemplist = m_listAreaEdit.get(i);
                        String strName = (String)hmtemplist.get("NodeName");
                        Areaname[i]=strName;
                    }
                    showDialogStutas(Areaname);
                    break;
            }
        }
    };
    private String m_struId;
    private int m_strAreaId;
    /**
     * Maps NodeId to the area entry for every area, so a loaded AreaId can be turned into its
     * NodeName.
     */
    private HashMap<Integer, HashMap<String, Object>> m_hmArea;
    private List<HashMap<String, Object>> m_listAreaAll;
    /**
     * Set from the EDIT extra; it selects prefilling from IT_HMDATA and an edit request instead of
     * an add request.
     */
    private boolean m_IsEdit;
    private String[] m_strUserInfo;
    private StructServerQueryAccountRes.StructServerQueryAccountSub m_StrUser;
    /**
     * The areas offered in the area dialog, in the same order as the names shown.
     */
    private List<HashMap<String, Object>> m_listAreaEdit;
    private int m_UserType;
    private boolean m_bIsDevListUpdating;

    /**
     * Created along with the activity without a Looper argument, so it uses the creating thread's
     * looper and its callback can update the form views.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage()");

            String strJson = "";
            JSONObject baseJson;

            try {
                switch (msg.what) {
                    case MsgDefined.CMD_JSON: {
                        // msg.obj must be a String; any other type throws ClassCastException,
                        // which the JSONException catch below does not handle.
                        strJson = (String) msg.obj;
                        LogUtil.d("strJson received, length = " + (strJson == null ? 0 : strJson.length()));
                        baseJson = new JSONObject(strJson);
                        // A reply without Cmd or Ack throws JSONException, which is printed, and
                        // the reply is dropped.
                        int s32Cmd = baseJson.getInt("Cmd");
                        int s32Result = baseJson.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_SERVER_ADD_ACCOUNT: {
                                LogUtil.d("JSON_SERVER_ADD_ACCOUNT");
                                // Ack 0 means success; any other value shows a failure tip and
                                // leaves the screen open with the form as it was.
                                if (0 == s32Result) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    LogUtil.d("JSON_SERVER_ADD_ACCOUNT go");
                                    Intent intent = new Intent();
                                    // RESULT_OK with an empty intent tells the launching screen
                                    // that the save succeeded.
                                    MaNewOperUserDetailInfoActivity.this.setResult(RESULT_OK, intent);

                                    MaNewOperUserDetailInfoActivity.this.finish();

                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            }
                            case MsgDefined.JSON_SERVER_EDIT_ACCOUNT: {
                                LogUtil.d("JSON_SERVER_EDIT_ACCOUNT");
                                if (0 == s32Result) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    LogUtil.d("JSON_SERVER_EDIT_ACCOUNT go");
                                    Intent intent = new Intent();
                                    MaNewOperUserDetailInfoActivity.this.setResult(RESULT_OK, intent);

                                    MaNewOperUserDetailInfoActivity.this.finish();

                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            }
                            case MsgDefined.JSON_SERVER_QUERY_ACCOUNT: {
                                LogUtil.d("JSON_SERVER_QUERY_ACCOUNT");
                                // The whole reply is parsed again into a typed result, so it can
                                // be searched by user id.
                                StructServerQueryAccountRes strRes = JsonUtil.stringToClass(strJson, StructServerQueryAccountRes.class);
                                LogUtil.d("JSON_SERVER_QUERY_ACCOUNT s32Ack = " + s32Result);
                                if (s32Result == 0) {
                                    m_bIsDevListUpdating = false;
                                    if (strRes.getL().size() > 0) {
                                        for (int i = 0; i < strRes.getL().size(); i++) {
                                            // Only the entry whose UserId equals the UID extra is
                                            // applied, and the loop stops at the first match; if
                                            // m_struId is null, no entry matches.
                                            if (strRes.getL().get(i).getUserId().equals(m_struId)) {
                                                m_userId.setText(strRes.getL().get(i).getUserId());
                                                m_userId.setFocusable(false);
                                                m_userName.setText(strRes.getL().get(i).getName());
                                                m_userpwd.setText(strRes.getL().get(i).getPwd());
                                                m_userStTime.setText(DateUtil.utc2Local(strRes.getL().get(i).getCreateTime()));
                                                m_userEdTime.setText(DateUtil.utc2Local(strRes.getL().get(i).getEndDate()));

                                                // The area id is stored whether or not it is
                                                // indexed; the label changes only for an indexed id.
                                                m_s32AreaId = strRes.getL().get(i).getAreaId();
                                                LogUtil.d("s32AreaId = " + m_s32AreaId);
                                                if (m_hmArea.containsKey(m_s32AreaId)) {
                                                    String strAreaName = (String) m_hmArea.get(m_s32AreaId).get("NodeName");
                                                    LogUtil.d("strAreaName = " + strAreaName);
                                                    m_AreaName.setText(strAreaName);
                                                }

                                                m_userEmail.setText(strRes.getL().get(i).getEmail());
                                                m_userContacts1.setText(strRes.getL().get(i).getLinkName1());
                                                m_userContacts2.setText(strRes.getL().get(i).getLinkName2());

                                                m_userNumber1.setText(strRes.getL().get(i).getLinkPhone1());
                                                m_userNumber2.setText(strRes.getL().get(i).getLinkPhone2());

                                                m_userPhoneNumber1.setText(strRes.getL().get(i).getLinkMobile1());
                                                m_userPhoneNumber2.setText(strRes.getL().get(i).getLinkMobile2());

                                                m_userContactsAddress1.setText(strRes.getL().get(i).getLinkAddress1());
                                                m_userContactsAddress2.setText(strRes.getL().get(i).getLinkAddress2());

                                                m_userNote.setText(strRes.getL().get(i).getRemark());
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                            // The query case has no break and falls through to here, which only
                            // breaks.
                            default:
                                break;
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run too, and this Handler does
            // not override it.
            return false;
        }
    });


    /**
     * Looks up every form view and attaches the shared listener; it must run after setContentView
     * and before anything writes to the fields.
     */
    public void initData() {
        m_userId = (EditText) findViewById(R.id.et_user_id);
        m_userName = (EditText) findViewById(R.id.et_user_name);
        m_userpwd = (EditText) findViewById(R.id.et_user_pwd);

        m_userStTime = (TextView) findViewById(R.id.et_user_start_time);
        // Default start is the current time and end is three years later. Both are shown in local
        // time, like loaded values after utc2Local.
        m_userStTime.setText(DateUtil.getCurrentTime());
        m_userStTime.setOnClickListener(m_onclicklister);

        m_userEdTime = (TextView) findViewById(R.id.et_user_close_time);
        m_userEdTime.setText(DateUtil.getCurrentTimeYear(3));
        m_userEdTime.setOnClickListener(m_onclicklister);

        m_AreaName = (TextView) findViewById(R.id.et_area_name);
        m_AreaName.setOnClickListener(m_onclicklister);

        m_userEmail = (EditText) findViewById(R.id.et_user_email);
        m_userEmail.setOnClickListener(m_onclicklister);
        m_userContacts1 = (EditText) findViewById(R.id.et_user_contacts1);
        m_userContacts1.setOnClickListener(m_onclicklister);
        m_userContacts2 = (EditText) findViewById(R.id.et_user_contacts2);
        m_userContacts2.setOnClickListener(m_onclicklister);

        m_userNumber1 = (EditText) findViewById(R.id.et_user_contacts1_number);
        m_userNumber1.setOnClickListener(m_onclicklister);
        m_userNumber2 = (EditText) findViewById(R.id.et_user_contacts2_number);
        m_userNumber2.setOnClickListener(m_onclicklister);

        m_userPhoneNumber1 = (EditText) findViewById(R.id.et_user_contacts1_phone_number);
        m_userPhoneNumber1.setOnClickListener(m_onclicklister);
        m_userPhoneNumber2 = (EditText) findViewById(R.id.et_user_contacts2_phone_number);
        m_userPhoneNumber2.setOnClickListener(m_onclicklister);

        m_userContactsAddress1 = (EditText) findViewById(R.id.et_user_contacts1_address);
        m_userContactsAddress1.setOnClickListener(m_onclicklister);

        m_userContactsAddress2 = (EditText) findViewById(R.id.et_user_contacts2_address);
        m_userContactsAddress2.setOnClickListener(m_onclicklister);

        m_userNote = (EditText) findViewById(R.id.et_user_note);
        m_userNote.setOnClickListener(m_onclicklister);

        m_status = getResources().getStringArray(R.array.Status);
    }

    /**
     * Shows the area names as a list; the clicked index is used directly on m_listAreaEdit, so
     * strs must be built from that list in the same order.
     */
    private void showDialogStutas(String[] strs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MaNewOperUserDetailInfoActivity.this);
        builder.setItems(strs,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HashMap<String, Object> hmtemplist = m_listAreaEdit.get(i);
                String strName = (String)hmtemplist.get("NodeName");
                m_AreaName.setText(strName);
                // NodeId is a numeric string, e.g. "12" becomes area id 12, which is sent as
                // AreaId on commit.
                m_s32AreaId = Integer.parseInt((String) hmtemplist.get("NodeId"));
            }
        });
        builder.show();
    }

    /**
     * Opens a date and hour-minute picker. On OK it writes the chosen value to the start field for
     * "1" or the end field for "2"; any other value just closes the dialog. Each call builds a new
     * picker and dialog and stores them in fields, and the button handlers read those fields when
     * clicked.
     */
    public void showDialog(final String str) {

        View view = getLayoutInflater().inflate(
                R.layout.dialog_day_hour_minute, null);

        m_wheelUtil = new WheelUtil(view);
        m_wheelUtil.initDateTimePicker();
        m_wheelUtil.initHourMinute();
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_s32Year = String.valueOf(m_wheelUtil.getYear());
                int 	s32Month = m_wheelUtil.getMonth();
                // Month and day are padded to two digits, e.g. 3 becomes "03" and 11 stays "11".
                if (s32Month <10)
                    m_s32Month = "0"+s32Month;
                else
                    m_s32Month = String.valueOf(s32Month);
                int 	s32Day = m_wheelUtil.getDay();
                if (s32Day <10)
                    m_s32Day = "0"+s32Day;
                else
                    m_s32Day = String.valueOf(s32Day);
                //获取时分
                int hours = m_wheelUtil.gethours();
                int mins = m_wheelUtil.getmins();

                // Hours and minutes are padded the same way and seconds are always 00, e.g. 9 and
                // 5 give "09:05:00", and 14 and 30 give "14:30:00".
                if (hours <10) {
                    if (mins <10){
                        m_setTime = "0" +hours+ ":" +"0"+ mins+":"+"00";
                    }else{
                        m_setTime = "0" +hours+ ":" + mins+":"+"00";
                    }
                }else{
                    if (mins <10){
                        m_setTime = hours + ":" +"0"+ mins+":"+"00";
                    }else{
                        m_setTime = hours + ":" +  mins+":"+"00";
                    }
                }

                // The text takes the form year-MM-dd HH:mm:00 in local time, and this is what a
                // request later passes to local2UTC.
                if (str.equals("1")) {
                    m_userStTime.setText(m_s32Year+"-"+m_s32Month+"-"+m_s32Day+" "+m_setTime);
                } else if (str.equals("2")) {
                    m_userEdTime.setText(m_s32Year+"-"+m_s32Month+"-"+m_s32Day+" "+m_setTime);
                }
                m_winDialog.dismiss();
            }

        });

        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_winDialog.dismiss();
            }
        });
        // The dialog is stored before show so that both button handlers can dismiss it.
        m_winDialog = new Dialog(MaNewOperUserDetailInfoActivity.this, R.style.DialogWl);
        m_winDialog.setContentView(view);
        m_winDialog.show();

    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the screen comes to the front, in addition to the
        // registration in onCreate, and before super.onResume runs.
        NetManage.getSingleton().registerHandler(m_handler);

        super.onResume();
    }

}
