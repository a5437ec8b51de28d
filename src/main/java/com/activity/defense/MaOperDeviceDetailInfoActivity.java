/*
 * Runs a form that creates or edits an operator-side user account and sends it to the server as a
 * JSON command. onCreate reads the intent extras, binds the views through initData, and registers
 * m_handler with the NetManage singleton. It then builds area lookups from the application's main
 * area list. In edit mode with no supplied title, reqGetUserList asks the server for the account,
 * and m_handler copies the matching record into the fields. The commit button sends the form
 * through reqAddData or reqEditdata, and m_handler finishes the screen with RESULT_OK once the
 * server answers a save with Ack 0.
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

public class MaOperDeviceDetailInfoActivity extends MaBaseActivity {
	
	private EditText m_userId,m_userName,m_userpwd;
	private TextView m_userStTime,m_userEdTime;//开始时间，结束时间
	private Context m_context;
	private Button m_btnAdd;
	private WheelUtil m_wheelUtil;
	private String[] m_status;
	private Dialog m_winDialog;
	private TextView m_AreaName;//区域名称
	private EditText m_userEmail;//邮箱
	private EditText m_userContacts1;//联系人一
	private EditText m_userContacts2;//联系人二
	private EditText m_userContactsAddress1;//联系人一联系地址
	private EditText m_userContactsAddress2;//联系人二联系地址
	private EditText m_userNumber1;//联系人一电话
	private EditText m_userNumber2;//联系人二电话
	private EditText m_userPhoneNumber1;//联系人一手机号码
	private EditText m_userPhoneNumber2;//联系人二手机号码
	private EditText m_userNote;//备注
	/**
	 * Every area node from MaApplication, each a map whose NodeId, NodeName and Depth are read as
	 * strings.
	 */
	private List<HashMap<String, Object>> m_listAreaAll;
	/**
	 * Only the nodes exactly one level below the shallowest depth; the area picker lists these in
	 * this order.
	 */
	private List<HashMap<String, Object>> m_listAreaEdit;
	/**
	 * NodeId to node map, used to turn a loaded AreaId back into a display name.
	 */
	private HashMap<Integer, HashMap<String, Object>> m_hmArea;
	
	private String m_struId;
	private boolean m_IsEdit;
	private String[] m_strUserInfo;
	private List m_AreaId;
	private int m_strAreaId;
	private List m_strAreaName;
	private String m_strYear;
	private String m_strMonth;
	private String m_strDay;
	private String m_setTime;
	
	private List<Cityinfo> street_code = new ArrayList<Cityinfo>();
	private HashMap<String, List<Cityinfo>> community_code = new HashMap<String, List<Cityinfo>>();

	/**
	 * Stays 0 until the user picks an area or an account is loaded, and is sent as AreaId on save.
	 */
	private int m_s32AreaId = 0;   //选择的区域id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_user_detail_info_oper);
		initData();
		
		setBackButton();
		// Missing extras fall back to null, 0 or false, so a plain launch opens an empty add form.
		m_struId = getIntent().getStringExtra("UID");
		String strTitle = getIntent().getStringExtra("IT_TITLE");
		m_strAreaId = getIntent().getIntExtra("IT_AREA_ID", 0);
		m_strUserInfo = getIntent().getStringArrayExtra("USER_INFO");
		m_IsEdit = getIntent().getBooleanExtra("EDIT", false);
		
		// A supplied title wins even in edit mode, and then no account query is sent, so the
		// fields keep their defaults.
		if(strTitle==null || strTitle.length()<=0){
			if(m_IsEdit){
				setTitle(getString(R.string.oper_user_edit));
				reqGetUserList();
			}else{
				setTitle(R.string.oper_user_add);
			}
		}else{
			setTitle(strTitle);
		}
		m_context = MaApplication.getContext();
		m_btnAdd = (Button) findViewById(R.id.btn_right);
		m_btnAdd.setVisibility(View.VISIBLE);
		m_btnAdd.setText(R.string.all_commit);
		m_btnAdd.setOnClickListener(m_onclicklister);
		
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_listAreaAll = MaApplication.getMainAreaList();
		m_listAreaEdit = new ArrayList<HashMap<String,Object>>();
		
		m_hmArea = new HashMap<Integer, HashMap<String,Object>>();
		// Large starting value so the first real depth always replaces it.
		int minDepth = 0xFFFFFF ;
		for(int k=0;k<m_listAreaAll.size();k++){
			HashMap<String, Object> hm = m_listAreaAll.get(k);
			// Each entry must hold NodeId and Depth as decimal strings, because parseInt throws on
			// anything else. A repeated NodeId keeps the later entry in m_hmArea.
			int nNodeId = Integer.parseInt((String) hm.get("NodeId"));
			int depth = Integer.parseInt((String) hm.get("Depth"));
			
			if(minDepth > depth)
				minDepth = depth;
			m_hmArea.put(nNodeId, hm);
		}
		
		// 只列出最上层区域的下一层
		for(int k=0;k<m_listAreaAll.size();k++){
			HashMap<String, Object> hm = m_listAreaAll.get(k);
			int nDepth= Integer.parseInt((String) hm.get("Depth"));
			
			if(minDepth + 1 == nDepth){
				m_listAreaEdit.add(hm);
			}
		}
	}
	
	
	/**
	 * 编辑用户
	 */
	public void reqEditdata(){
		reqSaveAccount(MsgDefined.JSON_SERVER_EDIT_ACCOUNT, "JSON_SERVER_EDIT_ACCOUNT");
	}
	
	
	/**
	 * 添加用户
	 */
	public void reqAddData(){
		LogUtil.e("reqAddDate()");
		reqSaveAccount(MsgDefined.JSON_SERVER_ADD_ACCOUNT, "JSON_SERVER_ADD_ACCOUNT");
	}

	/**
	 * Add (8520) and edit (8522) send the same account fields.
	 */
	private void reqSaveAccount(int s32Cmd, String strDef) {
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", s32Cmd);
			json.put("Id", MaApplication.getAccount());
			json.put("User", 0);
			json.put("Def", strDef);
			json.put("Account", MaApplication.getAccount());//用户登录账号
			json.put("UserId", m_userId.getText());
			json.put("Pwd", m_userpwd.getText());
			json.put("Name", m_userName.getText());
			// The form shows local times; DateUtil converts them to UTC for the server, and the
			// query reply is converted back with utc2Local.
			json.put("CreateTime", DateUtil.local2UTC(m_userStTime.getText().toString()));
			json.put("EndDate", DateUtil.local2UTC(m_userEdTime.getText().toString()));
			json.put("Email",m_userEmail.getText());
			json.put("LinkName1",m_userContacts1.getText());
			json.put("LinkName2",m_userContacts2.getText());
			json.put("LinkPhone1",m_userNumber1.getText());;
			json.put("LinkPhone2",m_userNumber2.getText());
			json.put("LinkMobile1",m_userPhoneNumber1.getText());
			json.put("LinkMobile2",m_userPhoneNumber2.getText());
			json.put("LinkAddress1",m_userContactsAddress1.getText());
			json.put("LinkAddress2",m_userContactsAddress2.getText());
			json.put("Remark",m_userNote.getText());
			json.put("OptScore", 0);
			json.put("SmsCnt", 0);
			// Sends 0 when no area was chosen.
			json.put("AreaId", m_s32AreaId);
			json.put("UserType", SharedPreferencesUtil.getUserType());
			byte[] data = json.toString().getBytes();
			// The reply is not returned here; it arrives later on m_handler with a matching Cmd.
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求详细信息
	 */
	
	public void reqGetUserList(){
		// Looks up the account named by the UID extra; m_handler fills the form from the reply.
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ACCOUNT);
			json.put("Id", "");
			json.put("User", 0);
			json.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
			json.put("Account", MaApplication.getAccount());
			json.put("UserId", m_struId);
			json.put("UserType", SharedPreferencesUtil.getUserType());
			// Asks for a single record from the first page, yet the handler still scans the reply
			// for a matching UserId rather than trusting the first entry.
			json.put("Offset", 0);//页码，从0开始
			json.put("Count", 1);//每页记录条数
			byte[] data = json.toString().getBytes();
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after setContentView, because every field is looked up in that layout. onCreate
	 * calls it before the title and handler setup.
	 */
	public void initData(){
		
		m_userId = (EditText) findViewById(R.id.et_user_id);
		m_userName = (EditText) findViewById(R.id.et_user_name);
		m_userpwd = (EditText) findViewById(R.id.et_user_pwd);
		m_userStTime = (TextView) findViewById(R.id.et_user_start_time);
		// A new account starts now and ends at the value from DateUtil.getCurrentTimeYear(3); an
		// edit reply overwrites both.
		m_userStTime.setText(DateUtil.getCurrentTime());
		m_userStTime.setOnClickListener(m_onclicklister);
		m_userEdTime = (TextView) findViewById(R.id.et_user_close_time);
		m_userEdTime.setText(DateUtil.getCurrentTimeYear(3));
		m_userEdTime.setOnClickListener(m_onclicklister);
		m_AreaName = (TextView) findViewById(R.id.et_area_name);
		m_AreaName.setOnClickListener(m_onclicklister);
		m_userEmail = (EditText) findViewById(R.id.et_user_email);
		m_userEmail.setOnClickListener(m_onclicklister);
		m_userContacts1 = (EditText)findViewById(R.id.et_user_contacts1);
		m_userContacts1.setOnClickListener(m_onclicklister);
		m_userContacts2 = (EditText)findViewById(R.id.et_user_contacts2);
		m_userContacts2.setOnClickListener(m_onclicklister);
		m_userNumber1 = (EditText)findViewById(R.id.et_user_contacts1_number);
		m_userNumber1.setOnClickListener(m_onclicklister);
		m_userNumber2 = (EditText)findViewById(R.id.et_user_contacts2_number);
		m_userNumber2.setOnClickListener(m_onclicklister);
		m_userPhoneNumber1 = (EditText)findViewById(R.id.et_user_contacts1_phone_number);
		m_userPhoneNumber1.setOnClickListener(m_onclicklister);
		m_userPhoneNumber2 = (EditText)findViewById(R.id.et_user_contacts2_phone_number);
		m_userPhoneNumber2.setOnClickListener(m_onclicklister);
		m_userContactsAddress1 = (EditText)findViewById(R.id.et_user_contacts1_address);
		m_userContactsAddress1.setOnClickListener(m_onclicklister);
		m_userContactsAddress2 = (EditText)findViewById(R.id.et_user_contacts2_address);
		m_userContactsAddress2.setOnClickListener(m_onclicklister);
		m_userNote = (EditText)findViewById(R.id.et_user_note);
		m_userNote.setOnClickListener(m_onclicklister);
		m_status = getResources().getStringArray(R.array.Status);
		
	}
	
	/**
	 * One listener serves the time fields, the area field and the commit button, branching on the
	 * view id.
	 */
	View.OnClickListener m_onclicklister = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_user_start_time:
				showDialog("1");
				break;
			case  R.id.et_user_close_time:
				showDialog("2");
				break;
			case R.id.et_area_name:
				// Names are copied in m_listAreaEdit order, so the index the dialog reports maps
				// straight back to the same node.
				String[] NodeName = new String[m_listAreaEdit.size()];
				for(int k=0;k<m_listAreaEdit.size();k++){
					HashMap<String, Object> NewAreaInfo = m_listAreaEdit.get(k);
					NodeName[k] = (String) NewAreaInfo.get("NodeName");
				}
				
				showDialogStutas(NodeName);
				break;
			case R.id.btn_right:
				// Commit needs a non-empty id, name and password; the other fields may be blank.
				if(m_userId.getText().length()>0 && m_userName.getText().length()>0 && m_userpwd.getText().length()>0){
					if(m_IsEdit){
						reqEditdata();
					}else{
						reqAddData();
					}
				}else{
					ToastUtil.showTips(R.string.oper_user_add_tip);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The user picks a node in a list dialog; it updates both the shown name and the id that will
	 * be sent.
	 */
	private void showDialogStutas(String[] NodeName) {
		AlertDialog.Builder mBuild= new AlertDialog.Builder(this);
		mBuild.setItems(NodeName, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, Object> NewAreaInfo = m_listAreaEdit.get(which);
				String NodeName = (String) NewAreaInfo.get("NodeName");
				m_AreaName.setText(NodeName);
				
				// NodeId is stored as a string in the node map, so it is parsed here.
				m_s32AreaId = Integer.parseInt((String) NewAreaInfo.get("NodeId"));
			}
		});
		mBuild.show();
		
	}
	
	/**
	 * The type string "1" writes to the start time and "2" to the end time. Each call inflates a
	 * fresh picker and replaces m_winDialog, so the buttons always close the dialog they belong
	 * to.
	 */
	public void showDialog(final String type){
		View contentView = getLayoutInflater().inflate(R.layout.dialog_day_hour_minute, null);
		m_wheelUtil = new WheelUtil(contentView);
		m_wheelUtil.initDateTimePicker();
		m_wheelUtil.initHourMinute();
		Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_strYear = String.valueOf(m_wheelUtil.getYear());
				int Month = m_wheelUtil.getMonth();
				// Month, day, hour and minute are padded to two digits and seconds are always 00.
				// For example, month 3, day 7, 9 h 5 min gives "-03-07 09:05:00" after the year.
				if(Month < 10){
					m_strMonth = "0"+Month;
				}else{
					m_strMonth = String.valueOf(Month);
				}
				int Day = m_wheelUtil.getDay();
				if(Day < 10){
					m_strDay = "0"+Day;
				}else{
					m_strDay = String.valueOf(Day);
				}
				int hours = m_wheelUtil.gethours();
				int mins = m_wheelUtil.getmins();
				if(hours<10){
					if(mins<10){
						m_setTime = "0"+hours+":0"+mins+":00";
					}else{
						m_setTime = "0"+hours+":"+mins+":00";
					}
				}else{
					if(mins<10){
						m_setTime = hours+":0"+mins+":00";
					}else{
						m_setTime = hours+":"+mins+":00";
					}
				}
				if(type.equals("1")){
					m_userStTime.setText(m_strYear+"-"+m_strMonth+"-"+m_strDay+" "+ m_setTime);
				}else if(type.equals("2")){
					m_userEdTime.setText(m_strYear+"-"+m_strMonth+"-"+m_strDay+" "+ m_setTime);
				}
				m_winDialog.dismiss();
			}
		});
		
		Button btnCancel = (Button) contentView.findViewById(R.id.btn_no);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_winDialog.dismiss();
			}
		});
		m_winDialog = new Dialog(this, R.style.DialogWl);
		m_winDialog.setContentView(contentView);
		m_winDialog.show();
	}
	
	
	/**
	 * Registers the handler again whenever the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	

	/**
	 * Handles every CMD_JSON reply routed through NetManage and reacts only to the add, edit and
	 * query commands this screen sends.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("handleMessage()");
			switch (msg.what) {
			case MsgDefined.CMD_JSON:
				String strJson = (String) msg.obj;
				
				try {
					JSONObject jsStr = new JSONObject(strJson);
					int s32Cmd = jsStr.getInt("Cmd");
					// A reply without Cmd or Ack throws JSONException, which is caught below, so
					// that message is ignored.
					int s32Ack = jsStr.getInt("Ack");
					switch (s32Cmd) {
					case MsgDefined.JSON_SERVER_ADD_ACCOUNT:
						LogUtil.d("JSON_SERVER_ADD_ACCOUNT");
						// Ack 0 means success; the caller receives RESULT_OK with an empty intent
						// and this screen closes. Any other Ack leaves the form open for another
						// try.
						if (s32Ack == 0) {
							
							ToastUtil.showTips(R.string.all_ctrl_success);
							LogUtil.d("JSON_SERVER_ADD_ACCOUNT go");
							Intent it = new Intent();
							setResult(RESULT_OK, it);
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
							Intent it = new Intent();
							setResult(RESULT_OK, it);
							finish();
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					case MsgDefined.JSON_SERVER_QUERY_ACCOUNT:
						LogUtil.d("JSON_SERVER_QUERY_ACCOUNT");
						StructServerQueryAccountRes accountRes;
						// The whole reply is mapped to StructServerQueryAccountRes, and getL holds
						// the returned accounts.
						accountRes = JsonUtil.stringToClass(strJson, StructServerQueryAccountRes.class);
						LogUtil.d("JSON_SERVER_QUERY_ACCOUNT s32Ack = "+s32Ack);
						if(s32Ack == 0){
							LogUtil.d("JSON_SERVER_QUERY_ACCOUNT size = "+accountRes.getL().size());
							if(accountRes.getL().size()>0){
								for(int k=0;k<accountRes.getL().size();k++){
									// Only the record whose UserId equals the UID extra is copied;
									// the loop stops at the first match.
									if(accountRes.getL().get(k).getUserId().equals(m_struId)){
										m_userId.setText(accountRes.getL().get(k).getUserId());
										// The id field is locked in edit mode, so the edit request
										// keeps the loaded UserId.
										m_userId.setFocusable(false);
										m_userName.setText(accountRes.getL().get(k).getName());
										m_userpwd.setText(accountRes.getL().get(k).getPwd());
										m_userStTime.setText(DateUtil.utc2Local(accountRes.getL().get(k).getCreateTime()));
										m_userEdTime.setText(DateUtil.utc2Local(accountRes.getL().get(k).getEndDate()));
										// The loaded AreaId is kept even when it is not in
										// m_hmArea. In that case the area label keeps its old
										// text, but a later save still sends this id.
										m_s32AreaId = accountRes.getL().get(k).getAreaId();
										LogUtil.d("s32AreaId = "+m_s32AreaId);
										if(m_hmArea.containsKey(m_s32AreaId)){
											HashMap<String, Object> hm = m_hmArea.get(m_s32AreaId);
											String strAreaName= (String) hm.get("NodeName");
											LogUtil.d("strAreaName = "+strAreaName);
											m_AreaName.setText(strAreaName);
										}
										m_userEmail.setText(accountRes.getL().get(k).getEmail());
										m_userContacts1.setText(accountRes.getL().get(k).getLinkName1());
										m_userContacts2.setText(accountRes.getL().get(k).getLinkName2());
										m_userNumber1.setText(accountRes.getL().get(k).getLinkPhone1());
										m_userNumber2.setText(accountRes.getL().get(k).getLinkPhone2());
										m_userPhoneNumber1.setText(accountRes.getL().get(k).getLinkMobile1());
										m_userPhoneNumber2.setText(accountRes.getL().get(k).getLinkMobile2());
										m_userContactsAddress1.setText(accountRes.getL().get(k).getLinkAddress1());
										m_userContactsAddress2.setText(accountRes.getL().get(k).getLinkAddress2());
										m_userNote.setText(accountRes.getL().get(k).getRemark());
										
										break;
									}
								}
							}
						}
						
						break;
					default:
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false; // 继续分发
		}
	});

}
