/*
 * Collects one user account's fields in a form and sends them to the server as a JSON add or edit
 * request. In edit mode it first fills the form from a query reply. onCreate binds the widgets
 * through initData, reads the intent extras, sends the query when editing, registers m_handler
 * with NetManage and indexes the area list. The pickers write shared state that the submit step
 * reads later: the date dialog writes the time text, and the area list writes m_s32AreaId. Server
 * replies arrive as CMD_JSON messages in m_handler, which fills the form or closes the screen with
 * RESULT_OK.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.core.struct.StructServerQueryAccountRes;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DateUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.util.WheelUtil;
import com.view.cityview.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaOperUserDetailInfoActivity extends MaBaseActivity {
	private EditText m_userId, m_userName, m_userpwd, m_userEmail, m_userContacts1, m_userContacts2, m_userNumber1,
			m_userNumber2, m_userPhoneNumber1, m_userPhoneNumber2,
			m_userContactsAddress1, m_userContactsAddress2, m_userNote;
	private TextView m_userStTime, m_userEdTime,m_AreaName;
	private Button m_btnAdd;
	private String[] m_strUserInfo;
	private String[] m_status;
	private String m_struId,m_strYear,m_strMonth,m_strDay,m_setTime;
	private JSONObject m_StrUser;
	private int m_strAreaId;
	private boolean m_IsEdit;
	private Context m_context;
    private List<Cityinfo> street_code = new ArrayList<Cityinfo>();
    private HashMap<String, List<Cityinfo>> community_code = new HashMap<String, List<Cityinfo>>();
    /**
     * Holds the date-time dialog now on screen, so the OK and Cancel listeners built in showDialog
     * can dismiss it; each showDialog call replaces it.
     */
    private Dialog m_winDialog;
    /**
     * Picker wheels of the latest dialog; the OK listener reads year, month, day, hour and minute
     * from it.
     */
    private WheelUtil m_wheelUtil;
	/**
	 * Area id sent as AreaId on submit; it stays 0 until the user picks an area or an edit query
	 * reply supplies one.
	 */
	private int m_s32AreaId=0;
	private List m_strAreaName;
	private List m_AreaId;
	private boolean m_bIsDevListUpdating;
	/**
	 * Every area row from MaApplication, each a map with string values under NodeId, NodeName and
	 * Depth.
	 */
	private List<HashMap<String, Object>> m_listAreaAll;
	/**
	 * Areas offered in the area picker; item i of the dialog maps to index i here, so both must
	 * keep the same order.
	 */
	private List<HashMap<String, Object>> m_listAreaEdit;
	/**
	 * Area rows keyed by parsed NodeId, used to turn an area id from a query reply back into a
	 * name; a duplicate NodeId keeps the last row.
	 */
	private HashMap<Integer, HashMap<String, Object>> m_hmArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_user_detail_info_oper);
		// setContentView must come first so findViewById finds the widgets, and initData must run
		// before anything reads the widget fields.
		initData();
		setBackButton();
		Intent intent = getIntent();
		m_struId = intent.getStringExtra("UID");
		String strTitle = intent.getStringExtra("IT_TITLE");
        try {
            // No caller sends IT_HMDATA (the add and edit entries of StUserManActivity open this screen without it).
            if (intent.hasExtra("IT_HMDATA"))
                m_StrUser = new JSONObject(intent.getStringExtra("IT_HMDATA"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
		m_strAreaId = intent.getIntExtra("IT_AREA_ID",0);
		m_strUserInfo = getIntent().getStringArrayExtra("USER_INFO");
		m_IsEdit = getIntent().getBooleanExtra("EDIT", false);
		// EDIT true changes the title and sends a one-record query for UID; the reply fills the
		// fields later in m_handler.
		if (m_IsEdit) {
			setTitle(getString(R.string.oper_user_edit));
			reqGetUserList();
		} else {
			setTitle(R.string.oper_user_add);
		}
		// A non-empty IT_TITLE overrides whichever title was set just above.
		if (strTitle != null && strTitle.length() > 0) {
			setTitle(strTitle);
		}
		m_context = MaApplication.getContext();
		
		m_btnAdd = (Button) findViewById(R.id.btn_right);
		m_btnAdd.setVisibility(View.VISIBLE);
		m_btnAdd.setText(R.string.all_commit);
		m_btnAdd.setOnClickListener(m_onclicklister);
		
		// Registers m_handler so the replies to the query and to submits reach this screen.
		NetManage.getSingleton().registerHandler(m_handler);
	
		m_listAreaAll = MaApplication.getMainAreaList();
		m_listAreaEdit = new ArrayList<HashMap<String, Object>>();
		m_hmArea = new HashMap<Integer, HashMap<String, Object>>();
		HashMap<String, Object> hmArea;
		int s32NodeID = 0;
		int s32Depth = 0;
		// Starts high so the first Depth read becomes the minimum; after the loop this holds the
		// shallowest depth, so depths 1, 2, 2, 3 give 1.
		int s32CurrentDepth = 16777215;
		for (int i = 0; i < m_listAreaAll.size(); i++) {
			hmArea = m_listAreaAll.get(i);
			// Values are stored as strings and parsed here; a missing or non-numeric NodeId or
			// Depth throws NumberFormatException out of onCreate.
			s32NodeID = Integer.parseInt((String) hmArea.get("NodeId"));
			s32Depth = Integer.parseInt((String) hmArea.get("Depth"));
			if (s32CurrentDepth > s32Depth) {
				s32CurrentDepth = s32Depth;
			}
			m_hmArea.put(s32NodeID, hmArea);
		}
		// Only areas one level below the shallowest depth can be chosen
		for (int i = 0; i < m_listAreaAll.size(); i++) {
			hmArea = m_listAreaAll.get(i);
			s32Depth = Integer.parseInt((String) hmArea.get("Depth"));
			// With depths 1, 2, 2, 3 the two depth-2 rows are kept, in list order.
			if (s32CurrentDepth + 1 == s32Depth) {
				m_listAreaEdit.add(hmArea);
			}
        }
	}
	/**
	 * Called only from the submit button when m_IsEdit is set.
	 */
	public void reqEditdata(){
		reqSaveAccount(MsgDefined.JSON_SERVER_EDIT_ACCOUNT, "JSON_SERVER_EDIT_ACCOUNT");
	}
	public void reqAddData() {
		LogUtil.e("reqAddDate()");
		reqSaveAccount(MsgDefined.JSON_SERVER_ADD_ACCOUNT, "JSON_SERVER_ADD_ACCOUNT");
	}

	/**
	 * Add (8520) and edit (8522) send the same account fields.
	 */
	private void reqSaveAccount(int s32Cmd, String strDef) {
		try {
            // Both Id and Account carry the logged-in account; User, OptScore and SmsCnt are sent
            // as 0.
            JSONObject jo = new JSONObject();
            jo.put("Cmd", s32Cmd);
            jo.put("Id", MaApplication.getAccount());
            jo.put("User", 0);
            jo.put("Def", strDef);
            jo.put("Account", MaApplication.getAccount());
            // getText returns an Editable, which JSONObject serializes through its toString as a
            // JSON string.
            jo.put("UserId", m_userId.getText());
            jo.put("Pwd",  m_userpwd.getText());
            jo.put("Name", m_userName.getText());
            // The time fields hold local text such as the picker's yyyy-MM-dd HH:mm:00;
            // DateUtil.local2UTC converts it before sending.
            jo.put("CreateTime", DateUtil.local2UTC(m_userStTime.getText().toString()));
            jo.put("EndDate", DateUtil.local2UTC(m_userEdTime.getText().toString()));
            jo.put("Email", m_userEmail.getText());
            jo.put("LinkName1", m_userContacts1.getText());
            jo.put("LinkName2", m_userContacts2.getText());
            jo.put("LinkPhone1", m_userNumber1.getText());
            jo.put("LinkPhone2", m_userNumber2.getText());
            jo.put("LinkMobile1", m_userPhoneNumber1.getText());
            jo.put("LinkMobile2", m_userPhoneNumber2.getText());
            jo.put("LinkAddress1", m_userContactsAddress1.getText());
            jo.put("LinkAddress2", m_userContactsAddress2.getText());
            jo.put("Remark", m_userNote.getText());
            jo.put("OptScore", 0);
            jo.put("SmsCnt", 0);
            // This is 0 when no area was picked and no query reply set one.
            jo.put("AreaId", m_s32AreaId);
            jo.put("UserType", SharedPreferencesUtil.getUserType());
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] aJsonall = jo.toString().getBytes();
            // The reply comes back later as a CMD_JSON message to m_handler; nothing here waits
            // for it.
            NetManage.getSingleton().reqServerJson(aJsonall, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
    /**
     * Asks for at most one account (Offset 0, Count 1) for UserId m_struId; the reply handler
     * still checks each row's UserId before filling the form.
     */
    public void reqGetUserList() {
        try {
        	JSONObject jo = new JSONObject();
            jo.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ACCOUNT);
            jo.put("Id", "");
            jo.put("User", 0);
            jo.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
            jo.put("Account", MaApplication.getAccount());
            jo.put("UserId", m_struId);
            jo.put("UserType", SharedPreferencesUtil.getUserType());
            jo.put("Offset", 0);
            jo.put("Count", 1);
            byte[] aJsonall = jo.toString().getBytes();
            NetManage.getSingleton().reqServerJson(aJsonall, MsgDefined.CMD_CMS_JSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// 获取控件方法
	public void initData() {
		m_userId = (EditText) findViewById(R.id.et_user_id);
		m_userName = (EditText) findViewById(R.id.et_user_name);
		m_userpwd = (EditText) findViewById(R.id.et_user_pwd);
		m_userStTime = (TextView) findViewById(R.id.et_user_start_time);
		// The start time defaults to now and the end time to DateUtil.getCurrentTimeYear(3); an
		// edit query reply overwrites both.
		m_userStTime.setText(DateUtil.getCurrentTime());
		// The two time fields and the area name open pickers through m_onclicklister rather than
		// taking typed input.
		m_userStTime.setOnClickListener(m_onclicklister);
		m_userEdTime = (TextView) findViewById(R.id.et_user_close_time);
		m_userEdTime.setText(DateUtil.getCurrentTimeYear(3));
		m_userEdTime.setOnClickListener(m_onclicklister);
		m_AreaName = (TextView) findViewById(R.id.et_area_name);
		m_AreaName.setOnClickListener(m_onclicklister);

        m_userEmail= (EditText) findViewById(R.id.et_user_email);
        // The contact fields share the same listener, but its switch has no case for their ids, so
        // a tap on them reaches only default.
        m_userEmail.setOnClickListener(m_onclicklister);
        m_userContacts1= (EditText) findViewById(R.id.et_user_contacts1);
        m_userContacts1.setOnClickListener(m_onclicklister);
        m_userContacts2= (EditText) findViewById(R.id.et_user_contacts2);
        m_userContacts2.setOnClickListener(m_onclicklister);
        m_userNumber1= (EditText) findViewById(R.id.et_user_contacts1_number);
        m_userNumber1.setOnClickListener(m_onclicklister);
        m_userNumber2= (EditText) findViewById(R.id.et_user_contacts2_number);
        m_userNumber2.setOnClickListener(m_onclicklister);
        m_userPhoneNumber1= (EditText) findViewById(R.id.et_user_contacts1_phone_number);
        m_userPhoneNumber1.setOnClickListener(m_onclicklister);
        m_userPhoneNumber2= (EditText) findViewById(R.id.et_user_contacts2_phone_number);
        m_userPhoneNumber2.setOnClickListener(m_onclicklister);
        m_userContactsAddress1= (EditText) findViewById(R.id.et_user_contacts1_address);
        m_userContactsAddress1.setOnClickListener(m_onclicklister);
        m_userContactsAddress2= (EditText) findViewById(R.id.et_user_contacts2_address);
        m_userContactsAddress2.setOnClickListener(m_onclicklister);
        m_userNote= (EditText) findViewById(R.id.et_user_note);
        m_userNote.setOnClickListener(m_onclicklister);
        m_status = getResources().getStringArray(R.array.Status);
	}


	//显示示弹窗

	private void showDialogStutas(String[] status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(status, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
                // which is the position in the array passed in; the area click builds that array
                // from m_listAreaEdit in the same order, so it indexes m_listAreaEdit directly.
                HashMap<String, Object> hmArea = m_listAreaEdit.get(which);
                String strNodeName = (String) hmArea.get("NodeName");
                m_AreaName.setText(strNodeName);
                // The shown name and the id sent on the next submit come from the same row.
                m_s32AreaId = Integer.parseInt((String) hmArea.get("NodeId"));
			}
		});
		builder.show();

	}

	private View.OnClickListener m_onclicklister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes by view id: the time fields open the picker with type "1" or "2", the
			// title-bar button submits, and the area field opens the area list.
			switch (v.getId()) {
				case R.id.et_user_start_time:
				showDialog("1");
				break;
			case R.id.et_user_close_time:
				showDialog("2");
				break;
			case R.id.btn_right:
				// Submitting needs a non-empty user id, name and password; the other fields may be
				// empty. m_IsEdit decides between the edit and the add request.
				if(m_userId.getText().length()>0 && m_userName.getText().length()>0 &&m_userpwd.getText().length()>0){
					if(m_IsEdit){
						reqEditdata();
					}else{
					reqAddData();
					}
				}else{
                    ToastUtil.showTips(R.string.oper_user_add_tip);
                }
				break;
				case R.id.et_area_name:
				// Copies each pickable area's NodeName in list order; an empty m_listAreaEdit
				// gives a dialog with no items.
				String[] areaNames=new String[m_listAreaEdit.size()];
                for(int i=0;i<m_listAreaEdit.size();i++){
                    areaNames[i]=(String) m_listAreaEdit.get(i).get("NodeName");
                }
					showDialogStutas(areaNames);
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Builds a fresh dialog on every call and stores it in m_winDialog; type "1" writes the start
	 * field, "2" the end field, and any other value only closes the dialog.
	 */
	public void showDialog(final String type) {
		
		LayoutInflater inflater = getLayoutInflater();
		View myloginview = inflater.inflate(R.layout.dialog_day_hour_minute,
				null);
        m_wheelUtil = new WheelUtil(myloginview);
        m_wheelUtil.initDateTimePicker();
        m_wheelUtil.initHourMinute();
		Button btn_ok = (Button) myloginview.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                m_strYear= String.valueOf(m_wheelUtil.getYear());
                int s32Month = m_wheelUtil.getMonth();
                // Pads month and day to two digits, so 3 becomes "03" and 12 stays "12".
                if (s32Month < 10) {
                    m_strMonth = "0" + s32Month;
                } else {
                    m_strMonth = String.valueOf(s32Month);
                }
                int s32Day = m_wheelUtil.getDay();
                if (s32Day < 10) {
                    m_strDay = "0" + s32Day;
                } else {
                    m_strDay = String.valueOf(s32Day);
                }
                int s32Hour = m_wheelUtil.gethours();
                int s32Min = m_wheelUtil.getmins();
                // Pads hour and minute the same way and appends fixed seconds: hour 7 and minute 5
                // give "07:05:00", while hour 14 and minute 30 give "14:30:00".
                if (s32Hour < 10) {
                    if(s32Min < 10){
                        m_setTime="0" + s32Hour+":"+"0" + s32Min+":00";
                    } else{
                        m_setTime="0" + s32Hour+":" + s32Min+":00";
                    }
                } else if(s32Min < 10){
                    m_setTime=s32Hour+":"+"0" + s32Min+":00";
                } else{
                    m_setTime=s32Hour+":" + s32Min+":00";
                }
                // The text has the form yyyy-MM-dd HH:mm:00, which reqSaveAccount passes to
                // local2UTC.
                if (type.equals("1")) {
                    m_userStTime.setText(m_strYear+"-"+m_strMonth+"-"+m_strDay+" "+m_setTime);
                }else if (type.equals("2")){
                    m_userEdTime.setText(m_strYear+"-"+m_strMonth+"-"+m_strDay+" "+m_setTime);
                }
				// m_winDialog is the dialog created in this same call, because it is assigned
				// before the dialog is shown and can be clicked.
				m_winDialog.dismiss();
			}
		});
		Button btn_no = (Button) myloginview.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_winDialog.dismiss();
			}
		});
		m_winDialog = new Dialog(this, R.style.DialogWl);
		m_winDialog.setContentView(myloginview);
		m_winDialog.show();

	}
	/**
	 * Handles only CMD_JSON messages whose obj is the reply text; each reply carries Cmd, naming
	 * the request it answers, and Ack, where 0 means success.
	 */
	@SuppressWarnings("unchecked")
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("handleMessage()");
			switch (msg.what) {
			case MsgDefined.CMD_JSON:
				String strJson = (String) msg.obj;
				try {
					JSONObject oJson = new JSONObject(strJson);
					int s32Cmd = oJson.getInt("Cmd");
					// getInt throws JSONException when Cmd or Ack is missing, and the catch below
					// then drops the message.
					int s32Ack = oJson.getInt("Ack");
					switch(s32Cmd) {
					case MsgDefined.JSON_SERVER_ADD_ACCOUNT:
						LogUtil.d("JSON_SERVER_ADD_ACCOUNT");
						if (s32Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
							LogUtil.d("JSON_SERVER_ADD_ACCOUNT go");
							// Success returns RESULT_OK to the caller and closes the screen; on
							// failure the form stays open so the user can retry.
							setResult(RESULT_OK, new Intent());
							finish();
	                    } else {
	                    	ToastUtil.showTips(R.string.all_ctrl_fail);
	                    }
						break;
					case MsgDefined.JSON_SERVER_EDIT_ACCOUNT:
						LogUtil.d("JSON_SERVER_EDIT_ACCOUNT");
						if (s32Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
							LogUtil.d("JSON_SERVER_EDIT_ACCOUNT go");
							setResult(RESULT_OK, new Intent());
							finish();
	                    } else {
	                    	ToastUtil.showTips(R.string.all_ctrl_fail);
	                    }
						break;
					case MsgDefined.JSON_SERVER_QUERY_ACCOUNT:
						LogUtil.d("JSON_SERVER_QUERY_ACCOUNT");
	                    // Parses the whole reply into StructServerQueryAccountRes, whose L list
	                    // holds the account rows.
	                    StructServerQueryAccountRes StServerQRes = JsonUtil.stringToClass(strJson,StructServerQueryAccountRes.class);
	                    LogUtil.d("JSON_SERVER_QUERY_ACCOUNT s32Ack = " + s32Ack);
	                    if (s32Ack == 0) {
	                    	m_bIsDevListUpdating = false;
	                    	if (StServerQRes.getL().size()>0) {
	                    		for (int i=0;i<StServerQRes.getL().size();i++) {
	                    			// Fills the form only from the first row whose UserId equals
	                    			// m_struId; if no row matches, the initData defaults stay.
	                    			if(StServerQRes.getL().get(i).getUserId().equals(m_struId)) {
	                    				m_userId.setText(StServerQRes.getL().get(i).getUserId());
	                    				// The user id field can no longer take focus, so an edit
	                    				// keeps the same id.
	                    				m_userId.setFocusable(false);
	                    				m_userName.setText(StServerQRes.getL().get(i).getName());
	                    				m_userpwd.setText(StServerQRes.getL().get(i).getPwd());
	                    				// Server times are UTC and utc2Local converts them for
	                    				// display; reqSaveAccount converts them back on submit.
	                    				m_userStTime.setText(DateUtil.utc2Local(StServerQRes.getL().get(i).getCreateTime()));
	                    				m_userEdTime.setText(DateUtil.utc2Local(StServerQRes.getL().get(i).getEndDate()));
	                    				m_s32AreaId=StServerQRes.getL().get(i).getAreaId();
	                    				LogUtil.d("s32AreaId = " + m_s32AreaId);
										// An area id missing from the loaded areas still sets
										// m_s32AreaId, so it is sent back unchanged, but the name
										// field stays blank.
										if (m_hmArea.containsKey(m_s32AreaId)) {
		                    				HashMap<String, Object> hmArea = m_hmArea.get(m_s32AreaId);
		                    				String strAreaName = (String) hmArea.get("NodeName");
		                    				LogUtil.d("strAreaName = " + strAreaName);
											m_AreaName.setText(strAreaName);
										}
	                    				m_userEmail.setText(StServerQRes.getL().get(i).getEmail());
	                    				m_userContacts1.setText(StServerQRes.getL().get(i).getLinkName1());
	                    				m_userContacts2.setText(StServerQRes.getL().get(i).getLinkName2());
	                    				m_userNumber1.setText(StServerQRes.getL().get(i).getLinkPhone1());
	                    				m_userNumber2.setText(StServerQRes.getL().get(i).getLinkPhone2());
	                    				m_userPhoneNumber1.setText(StServerQRes.getL().get(i).getLinkMobile1());
	                    				m_userPhoneNumber2.setText(StServerQRes.getL().get(i).getLinkMobile2());
	                    				m_userContactsAddress1.setText(StServerQRes.getL().get(i).getLinkAddress1());
	                    				m_userContactsAddress2.setText(StServerQRes.getL().get(i).getLinkAddress2());
	                    				m_userNote.setText(StServerQRes.getL().get(i).getRemark());
	                    				break;
	                    			}
	                    		}
	                    	}
	                    }
	                    break;
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	@Override
	protected void onResume() {
		// Registers m_handler again on every resume, in addition to the registration in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	private void init(){
	  
	}
}
