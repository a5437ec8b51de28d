/*
 * Presents a form for creating or editing one isolation record and sends it to the server as a
 * JSON command. onCreate binds the views through initData, fills default times and the street and
 * community tables, and builds the selectable grid list from the application's area list, leaving
 * out every entry at the shallowest depth. In edit mode it asks the server for the record named by
 * the "UID" extra, and m_handler fills the form from the reply. Picker dialogs write both the
 * shown text and the index fields (m_s32AreaId, m_s32UserStatus, m_stCode, m_comCode) that
 * reqAddData and reqEditData read back. The submit button checks the required fields and sends an
 * add or an edit request through the NetManage singleton; on a successful reply the handler sets
 * RESULT_OK and finishes, and after an add it also opens MaCaptureActivity.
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
import com.core.struct.StructServerQueryIsolateRes;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DateUtil;
import com.util.JsonUtil;
import com.util.WheelUtil;
import com.view.cityview.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加用户/编辑用户
 */
public class MaUserDetailInfoActivity extends MaBaseActivity
{
	/**
	 * The title bar's right-hand button, made visible in onCreate and relabelled as the commit
	 * button; its clicks go through m_onclicklister's btn_right case, which validates and then
	 * submits.
	 */
	private Button m_btnAdd;
	/**
	 * Free-text inputs that the requests read directly. m_userId is made non-focusable once an
	 * edit record loads, so the account id cannot be changed while editing.
	 */
	private EditText m_userId, m_userName, m_userPwd, m_userPhone, m_reason;
	/** 街道 */
	private String[] m_strStreetName, m_strStreetCode;
	/** 居委会 */
	private String[][] m_strCommName, m_strCommCode;
	/**
	 * Option labels loaded from string arrays in initData. A label's position is the value sent:
	 * the index in m_status becomes IsolateStatus, and the index in m_strIsRelease becomes
	 * IsForceCancel. The same positions turn the server's numbers back into labels.
	 */
	private String[] m_status, m_strIsRelease;
	/**
	 * Most of these TextViews work as click-to-pick fields: a click opens a dialog, and the pick
	 * is written back as text. Time fields hold local "YYYY-MM-DD hh:mm:00" text once picked, and
	 * are converted to UTC only when a request is built.
	 */
	private TextView m_userStTime,m_userEdTime, m_AreaName, m_dvStTime, m_dvEdTime, m_userStatus, m_AreaCode, m_StreetCode, m_CommunityCode, m_IsRelease, m_ReleaseReason, m_latitude, m_longtitude, m_tvDeviceLatitude, m_tvDeviceLongitude;
	/** 时间选择 */
	private Dialog m_winDialog;
	/**
	 * Replaced by a new WheelUtil on every showDialog call; the OK handler reads year, month, day,
	 * hour and minute from whichever instance the open dialog created.
	 */
	private WheelUtil m_wheelUtil;
	/**
	 * Index into m_status for the chosen isolation status; it starts at 0 and is replaced by a
	 * pick or by the loaded record, and it is sent as IsolateStatus.
	 */
	private int m_s32UserStatus = 0;
	/** 网格 */
	private List<HashMap<String, Object>> m_listAreaAll, m_listAreaEdit;
	/**
	 * Every area from the application list, keyed by its numeric NodeId and including the
	 * shallowest level. Only the edit reply uses it, to show the name of the record's grid; a
	 * duplicate NodeId keeps the last entry.
	 */
	private HashMap<Integer, HashMap<String, Object>> m_hmArea;
	/**
	 * Picker labels, built at the same positions as m_listAreaEdit so a list position chosen in
	 * the dialog indexes both.
	 */
	private String[] m_arrayAreaName;
	private List<Cityinfo> m_listStreeCode = new ArrayList<>();
	private HashMap<String, List<Cityinfo>> m_listCommunityCode = new HashMap<>();
	/**
	 * The application context, used to build Intents for StAreaManActivity and MaCaptureActivity
	 * from dialog and handler callbacks.
	 */
	private Context m_context;
	/** 选择的年、月、日及时间 */
	private String m_strYear, m_strMonth, m_strDay, m_setTime;
	/** 是否编辑 */
	private boolean m_IsEdit;
	/**
	 * m_s32AreaId is the NodeId of the chosen grid (0 until one is picked or loaded). m_stCode is
	 * the row index into the street tables and m_comCode the position inside that street's
	 * community row; together they pick StreetKey and CommunityKey.
	 */
	private int m_s32AreaId = 0, m_stCode, m_comCode;// 选择子gridId
	/** 查询帐号 */
	private String m_struId;

	/**
	 * Set only when the server acknowledges an add. The back button reads it so the caller still
	 * receives RESULT_OK if the user leaves by that path.
	 */
	private boolean m_bIsAddSuccess = false;

	/**
	 * Builds the form, picks add or edit mode from the Intent extras, and derives the selectable
	 * grid list. initData must run before anything that touches the form views, because it is
	 * where those view fields get assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_user_detail_info);
		setTitle(R.string.user_edit);
		initData();
		// Back button handler: it reports RESULT_OK only after a successful add, otherwise it
		// finishes without setting a result, so the caller receives Android's default
		// RESULT_CANCELED.
		ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (m_bIsAddSuccess)
				{
					setResult(RESULT_OK, new Intent());
				}
				finish();
			}
		});

		// Account id of the record to edit; it is null in add mode, and only the query and the
		// reply matching use it.
		m_struId = getIntent().getStringExtra("UID");
		// Absent EDIT extra means add mode; the flag later decides whether the submit button calls
		// reqEditData or reqAddData.
		m_IsEdit = getIntent().getBooleanExtra("EDIT", false);
		if (m_IsEdit)
		{
			// 编辑状态
			setTitle(R.string.user_edit);
			// Only sends the query; the form is filled later, when the reply reaches m_handler's
			// JSON_SERVER_QUERY_ISOLATE case.
			reqGetUserList();
		}
		else
		{
			// 新建状态
			setTitle(R.string.user_add);
		}

		m_context = MaApplication.getContext();
		// m_latitude and m_longtitude are looked up by the same view ids as m_tvDeviceLatitude and
		// m_tvDeviceLongitude in initData; reqAddData reads its coordinates from this pair.
		m_latitude = (TextView) findViewById(R.id.tv_device_latitude);
		m_longtitude = (TextView) findViewById(R.id.tv_device_longitude);
		m_reason = (EditText) findViewById(R.id.et_release_reason);
		// The shared title-bar button is turned into this screen's commit button and sent to the
		// common click listener.
		m_btnAdd = (Button) findViewById(R.id.btn_right);
		m_btnAdd.setVisibility(View.VISIBLE);
		m_btnAdd.setText(R.string.all_commit);
		m_btnAdd.setOnClickListener(m_onclicklister);

		// Makes m_handler receive server replies; onResume registers it again each time the screen
		// comes back to the front.
		NetManage.getSingleton().registerHandler(m_handler);
		/* 网格数据 */
		m_listAreaAll = MaApplication.getMainAreaList();
		m_listAreaEdit = new ArrayList<>();
		m_hmArea = new HashMap<>();
		// Starts above any depth expected in the list, so the first entry always lowers it; for an
		// empty list it stays 0xffffff (16777215), and both loops then add nothing.
		int s32Min = 0xffffff;

		// First pass: find the smallest Depth and index every area by NodeId. Both steps must
		// finish before the second pass, which compares each depth against the final minimum.
		for (int i = 0; i < m_listAreaAll.size(); i++)
		{
			HashMap<String, Object> hmArea = m_listAreaAll.get(i);
			int s32NodeId = Integer.parseInt((String) hmArea.get("NodeId"));
			int s32NodeDepth = Integer.parseInt((String) hmArea.get("Depth"));
			if (s32Min > s32NodeDepth)
			{
				s32Min = s32NodeDepth;
			}
			m_hmArea.put(s32NodeId, hmArea);
		}
		// 最顶层网格不可选
		for (int i = 0; i < m_listAreaAll.size(); i++)
		{
			HashMap<String, Object> hmArea = m_listAreaAll.get(i);
			int s32NodeDepth = Integer.parseInt((String) hmArea.get("Depth"));
			if (s32Min != s32NodeDepth)
			{
				m_listAreaEdit.add(hmArea);
			}
		}

		/* 网格名称数据 */
		m_arrayAreaName = new String[m_listAreaEdit.size()];
		for (int i = 0; i < m_listAreaEdit.size(); i++)
		{
			HashMap<String, Object> hm = m_listAreaEdit.get(i);
			String strAreaName = (String) hm.get("NodeName");
			m_arrayAreaName[i] = strAreaName;
		}
		// No grid can be picked, either because the list is empty or because every area sits at
		// the shallowest depth, so the user is invited to create areas first.
		if (m_listAreaEdit.size() == 0){
			showDialogTips();
		}
	}
	/**
	 * Shows a titled dialog whose confirm button opens StAreaManActivity on top of this screen;
	 * this form stays open underneath, and its grid list is not rebuilt when the user returns.
	 */
	private void showDialogTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.add_area_tip);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(m_context, StAreaManActivity.class);
				startActivity(intent);
			}
		});

		builder.show();
	}

	/**
	 * 编辑请求
	 */
	public void reqEditData()
	{
		// Builds the edit command from the current form state and sends it without waiting; the
		// outcome arrives in m_handler's JSON_SERVER_EDIT_ISOLATE case.
		try
		{
			JSONObject process = new JSONObject();
			// Cmd carries the numeric command that the reply echoes back, and the handler
			// dispatches on it; Def carries the command's symbolic name as text.
			process.put("Cmd", MsgDefined.JSON_SERVER_EDIT_ISOLATE);
			process.put("Def", "JSON_SERVER_EDIT_ISOLATE");
			process.put("Id", "");
			process.put("User", 0);
			process.put("Account", MaApplication.getAccount());
			// getText() returns the Editable itself, and org.json writes such an object as its
			// text when the JSON is turned into a string.
			process.put("UserId", m_userId.getText());
			process.put("Name", m_userName.getText());
			process.put("Pwd", m_userPwd.getText());
			// The form shows local time; DateUtil.local2UTC converts each of the four time fields
			// before it goes on the wire, and utc2Local reverses this when a record loads.
			process.put("CreateTime", DateUtil.local2UTC(m_userStTime.getText().toString()));
			process.put("EndDate", DateUtil.local2UTC(m_userEdTime.getText().toString()));
			// NodeId of the picked or loaded grid. The submit check only requires m_AreaName to be
			// non-empty, so this is whatever the last pick or the loaded record left.
			process.put("AreaId", m_s32AreaId);
			process.put("Mobile", m_userPhone.getText());
			process.put("StartTime", DateUtil.local2UTC(m_dvStTime.getText().toString()));
			process.put("EndTime", DateUtil.local2UTC(m_dvEdTime.getText().toString()));
			process.put("IsolateStatus", m_s32UserStatus);
			// This class never writes m_AreaCode, so the text given by the layout is what gets
			// sent.
			process.put("NeighbourhoodKey", m_AreaCode.getText());
			// Both keys come from the parallel tables. Example: with street index 2 and community
			// index 4, StreetKey is m_strStreetCode[2] and CommunityKey is m_strCommCode[2][4]. An
			// index outside a row throws; the broad catch below swallows it, and nothing is sent.
			process.put("StreetKey", m_strStreetCode[m_stCode]);
			process.put("CommunityKey", m_strCommCode[m_stCode][m_comCode]);
			// Recovers the numeric IsForceCancel by matching the shown label against
			// m_strIsRelease. If several labels match, the last put wins; if none matches, the key
			// is left out of the JSON.
			for (int i = 0; i < m_strIsRelease.length; i++)
			{
				if (m_strIsRelease[i].equals(m_IsRelease.getText().toString()))
				{
					process.put("IsForceCancel", i);
				}
			}
			process.put("CancelReason", m_ReleaseReason.getText());
			// An edit always sends fixed 0.0 coordinates, whereas reqAddData sends the text of the
			// coordinate views.
			process.put("Longitude", 0.0);
			process.put("Latitude", 0.0);
			process.put("IsolateReason", m_reason.getText());
			// String.getBytes() uses the platform default charset, which is UTF-8 on Android, so
			// the text in the payload is sent as UTF-8.
			byte[] data = process.toString().getBytes();
			// Sent under the CMD_CMS_JSON transport command; the reply comes back to m_handler as
			// a CMD_JSON message whose Cmd field is the one put above.
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 添加用户请求
	 */
	public void reqAddData()
	{
		// Same payload as reqEditData except for the command values and the coordinates; the reply
		// is handled in m_handler's JSON_SERVER_ADD_ISOLATE case.
		try
		{
			LogUtil.e("reqAddData");
			JSONObject process = new JSONObject();
			process.put("Cmd", MsgDefined.JSON_SERVER_ADD_ISOLATE);
			process.put("Def", "JSON_SERVER_ADD_ISOLATE");
			process.put("Id", "");
			process.put("User", 0);
			process.put("Account", MaApplication.getAccount());
			process.put("UserId", m_userId.getText());
			process.put("Name", m_userName.getText());
			process.put("Pwd", m_userPwd.getText());
			process.put("CreateTime", DateUtil.local2UTC(m_userStTime.getText().toString()));
			process.put("EndDate", DateUtil.local2UTC(m_userEdTime.getText().toString()));
			process.put("AreaId", m_s32AreaId);
			process.put("Mobile", m_userPhone.getText());
			process.put("StartTime", DateUtil.local2UTC(m_dvStTime.getText().toString()));
			process.put("EndTime", DateUtil.local2UTC(m_dvEdTime.getText().toString()));
			process.put("IsolateStatus", m_s32UserStatus);
			process.put("NeighbourhoodKey", m_AreaCode.getText());
			process.put("StreetKey", m_strStreetCode[m_stCode]);
			process.put("CommunityKey", m_strCommCode[m_stCode][m_comCode]);
			for (int i = 0; i < m_strIsRelease.length; i++)
			{
				if (m_strIsRelease[i].equals(m_IsRelease.getText().toString()))
				{
					process.put("IsForceCancel", i);
				}
			}
			process.put("CancelReason", m_ReleaseReason.getText());
			// Coordinates are sent as the text of the two coordinate views, as they stand.
			process.put("Longitude", m_longtitude.getText());
			process.put("Latitude", m_latitude.getText());
			process.put("IsolateReason", m_reason.getText());
			byte[] data = process.toString().getBytes();
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 查询用户请求
	public void reqGetUserList()
	{
		// Asks for at most one record (Offset 0, Count 1) filtered by m_struId. The handler still
		// checks each returned entry's UserId before filling the form.
		try
		{
			JSONObject process = new JSONObject();
			process.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ISOLATE);
			process.put("Id", "");
			process.put("User", 0);
			process.put("Def", "JSON_SERVER_QUERY_ISOLATE");
			process.put("Account", MaApplication.getAccount());
			process.put("UserId", m_struId);
			process.put("Offset", 0);
			process.put("Count", 1);
			byte[] data = process.toString().getBytes();
			NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * One listener serves the submit button and every pick field, dispatching on the view id.
	 * Because it is a field initializer, it already exists when initData and onCreate register it.
	 */
	View.OnClickListener m_onclicklister = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_right:
				// Submit is allowed only when all ten listed fields are non-empty. The four time
				// fields are not checked because initData fills them with defaults, and m_reason
				// is not checked at all. Choosing a new street clears the community text, which
				// blocks submit until a community is picked.
				if (m_userId.getText().length() > 0 && m_userName.getText().length() > 0 && m_userPwd.getText().length() > 0 && m_AreaName.getText().length() > 0
						&& m_userPhone.getText().length() > 0 && m_userStatus.getText().length() > 0 && m_StreetCode.getText().length() > 0
						&& m_CommunityCode.getText().length() > 0 && m_IsRelease.getText().length() > 0 && m_ReleaseReason.getText().length() > 0)
				{
					if (m_IsEdit)
					{
						reqEditData();
					}
					else
					{
						reqAddData();
					}
				}
				else
				{
					// The validation failure reuses the add_area_tip string as its toast.
					ToastUtil.showTips(R.string.add_area_tip);
				}
				break;
			// Each time field passes its own type code, "1" to "4"; the OK handler in showDialog
			// uses that code to decide which TextView receives the picked value.
			case R.id.et_user_start_time:
				showDialog("1");
				break;
			case R.id.et_user_close_time:
				showDialog("2");
				break;
			case R.id.et_divide_start_time:
				showDialog("3");
				break;
			case R.id.et_user_divide_end_time:
				showDialog("4");
				break;
			// Grid picker in mode 1; its row index addresses m_listAreaEdit, because
			// m_arrayAreaName was built in the same order.
			case R.id.et_area_name:
				showDialogStutas(m_arrayAreaName, 1);
				break;
			case R.id.et_street_code:
				showStreetCode(m_strStreetName, 1);
				break;
			case R.id.et_community_code:
				// Offers the communities of the current street row. Before any street is picked or
				// loaded, m_stCode is 0, so the first street's communities are listed.
				showStreetCode(m_strCommName[m_stCode], 2);
				break;
			// Status labels in mode 2, where the picked row index is itself the status value sent
			// to the server.
			case R.id.et_user_status:
				showDialogStutas(m_status, 2);
				break;
			// Release labels in mode 3; only the label is stored, and the requests recover the
			// index by matching it again.
			case R.id.et_is_release:
				showDialogStutas(m_strIsRelease, 3);
				break;
			}
		}
	};

	/**
	 * Finds the form views, fills default times, attaches the pick listener and loads the fixed
	 * street and community tables. The coordinate views are also attached to m_onclicklister, but
	 * that listener has no case for their ids, so clicks on them do nothing.
	 */
	public void initData()
	{
		m_userId = (EditText) findViewById(R.id.et_user_id);
		m_userName = (EditText) findViewById(R.id.et_user_name);
		m_userPwd = (EditText) findViewById(R.id.et_user_pwd);
		m_userStTime = (TextView) findViewById(R.id.et_user_start_time);
		// Default start time comes from DateUtil as local text; the picker later overwrites it in
		// the same local form.
		m_userStTime.setText(DateUtil.getCurrentTime());
		m_userStTime.setOnClickListener(m_onclicklister);
		m_userEdTime = (TextView) findViewById(R.id.et_user_close_time);
		// Shown in local time, as the start-time field; reqAddData and reqEditData convert it once.
		m_userEdTime.setText(DateUtil.getCurrentTimeYear(3));
		m_userEdTime.setOnClickListener(m_onclicklister);
		m_AreaName = (TextView) findViewById(R.id.et_area_name);
		m_AreaName.setOnClickListener(m_onclicklister);
		m_userPhone = (EditText) findViewById(R.id.et_user_phone_number);
		// Both time fields of the second pair also start from DateUtil defaults, so they always
		// pass the non-empty check and are always sent.
		m_dvStTime = (TextView) findViewById(R.id.et_divide_start_time);
		m_dvStTime.setText(DateUtil.getCurrentTime());
		m_dvStTime.setOnClickListener(m_onclicklister);
		m_dvEdTime = (TextView) findViewById(R.id.et_user_divide_end_time);
		m_dvEdTime.setText(DateUtil.getCurrentTimeDay(14));
		m_dvEdTime.setOnClickListener(m_onclicklister);
		m_userStatus = (TextView) findViewById(R.id.et_user_status);
		m_userStatus.setOnClickListener(m_onclicklister);
		m_AreaCode = (TextView) findViewById(R.id.et_area_code);
		m_StreetCode = (TextView) findViewById(R.id.et_street_code);
		m_StreetCode.setOnClickListener(m_onclicklister);
		m_CommunityCode = (TextView) findViewById(R.id.et_community_code);
		m_CommunityCode.setOnClickListener(m_onclicklister);
		m_IsRelease = (TextView) findViewById(R.id.et_is_release);
		m_IsRelease.setOnClickListener(m_onclicklister);
		m_ReleaseReason = (TextView) findViewById(R.id.et_divide_release_reason);
		// Label positions matter: m_status positions are status values, and m_strIsRelease
		// positions are IsForceCancel values.
		m_status = getResources().getStringArray(R.array.Status);
		m_strIsRelease = getResources().getStringArray(R.array.Isrelease);

		// One row per street, in the same order as m_strStreetName, listing that street's
		// community labels. Lookups use [m_stCode][position], and the edit reply scans a row by
		// the same position k that it uses in m_strCommCode.
		m_strCommName = new String[][] {{"\u5357\u90ce\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u90ce\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6c38\u5b89\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u5149\u534e\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5efa\u56fd\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u79c0\u6c34\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u90ce\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6c38\u5b89\u91cc\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5927\u5317\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u4f53\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a", "\u5409\u5e86\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5409\u7965\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e09\u4e30\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u96c5\u5b9d\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u5929\u798f\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u82b3\u8349\u5730\u793e\u533a\u5c45\u59d4\u4f1a"},
				{"\u91d1\u53f0\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u5c0f\u5e84\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5173\u4e1c\u5e97\u5317\u8857\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6838\u6843\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u547c\u5bb6\u697c\u5317\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u547c\u5bb6\u697c\u5357\u793e\u533a\u5c45\u59d4\u4f1a", "\u91d1\u53f0\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u5927\u6865\u793e\u533a\u5c45\u59d4\u4f1a", "\u5173\u4e1c\u5e97\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u65b0\u8857\u793e\u533a\u5c45\u59d4\u4f1a", "\u91d1\u6850\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u5e78\u798f\u4e00\u6751\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e78\u798f\u4e8c\u6751\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u4e09\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e1c\u4e09\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e2d\u4e09\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u767d\u5bb6\u5e84\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e2d\u7eba\u91cc\u793e\u533a\u5c45\u59d4\u4f1a"},
				{"\u65b0\u6e90\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e09\u6e90\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u987a\u6e90\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u65b0\u6e90\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9759\u5b89\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u5de6\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5de6\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u5de6\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u66d9\u5149\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u66d9\u5149\u51e4\u51f0\u57ce\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u66d9\u5149\u91cc\u897f\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u897f\u575d\u6cb3\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u897f\u575d\u6cb3\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u897f\u575d\u6cb3\u4e2d\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u67f3\u82b3\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u67f3\u82b3\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5149\u7199\u95e8\u5317\u91cc\u5317\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5149\u7199\u95e8\u5317\u91cc\u5357\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u897f\u575d\u6cb3\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5149\u7199\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a"},
				{"\u80dc\u53e4\u5e84\u793e\u533a\u5c45\u59d4\u4f1a", "\u6a31\u82b1\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u548c\u5e73\u4e1c\u8857\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7816\u89d2\u697c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u548c\u5e73\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5341\u56db\u533a\u793e\u533a\u5c45\u59d4\u4f1a", "\u5c0f\u9ec4\u5e84\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7164\u70ad\u79d1\u6280\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u80dc\u53e4\u5317\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u80dc\u53e4\u5357\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u548c\u5e73\u5bb6\u56ed\u5317\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u548c\u5e73\u897f\u82d1\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u5b89\u8d1e\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u8d1e\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u534e\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u534e\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u9ec4\u5bfa\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u88d5\u6c11\u8def\u793e\u533a\u5c45\u59d4\u4f1a", "\u6d8c\u6eaa\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e94\u8def\u5c45\u793e\u533a\u5c45\u59d4\u4f1a", "\u5b89\u5916\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5916\u9986\u793e\u533a\u5c45\u59d4\u4f1a"},
				{"\u5b89\u6167\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u6167\u91cc\u5357\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u534e\u4e25\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u534e\u4e25\u5317\u91cc\u897f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u7fd4\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e1d\u7af9\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u8fb0\u4e1c\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u82d1\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u4eac\u6c11\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7941\u5bb6\u8c41\u5b50\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u6167\u91cc\u5317\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6c11\u65cf\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5b89\u82d1\u5317\u91cc\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u60e0\u65b0\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u60e0\u65b0\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9ad8\u539f\u8857\u793e\u533a\u5c45\u59d4\u4f1a", "\u5c0f\u5173\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u60e0\u65b0\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5c0f\u5173\u4e1c\u8857\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u60e0\u65b0\u4e1c\u8857\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u60e0\u65b0\u897f\u8857\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u7535\u5b50\u7403\u573a\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e1c\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7ea2\u971e\u8def\u793e\u533a\u5c45\u59d4\u4f1a", "\u5357\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e2d\u5317\u8def\u793e\u533a\u5c45\u59d4\u4f1a", "\u5927\u5c71\u5b50\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9ad8\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a", "\u6021\u601d\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9a7c\u623f\u8425\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e07\u7ea2\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u94f6\u6cb3\u6e7e\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u67a3\u8425\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u67a3\u8425\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u971e\u5149\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u519c\u5c55\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671d\u9633\u516c\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u67a3\u8425\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4eae\u9a6c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u4e00\u4e8c\u6761\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e09\u56db\u6761\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e2d\u8def\u5317\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e2d\u8def\u5357\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6c34\u7893\u5b50\u793e\u533a\u5c45\u59d4\u4f1a", "\u5357\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a"},
				{"\u5341\u91cc\u5821\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516b\u91cc\u5e84\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516b\u91cc\u5e84\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6668\u5149\u793e\u533a\u5c45\u59d4\u4f1a", "\u9053\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u78a7\u6c34\u56ed\u793e\u533a\u5c45\u59d4\u4f1a", "\u751c\u6c34\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u79c0\u6c34\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516d\u91cc\u5c6f\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u70ab\u7279\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u751c\u6c34\u897f\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516b\u91cc\u5e84\u5317\u91cc\u4e1c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u5341\u91cc\u5821\u793e\u533a\u5c45\u59d4\u4f1a", "\u7518\u9732\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516b\u91cc\u5e84\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516b\u91cc\u5e84\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7ea2\u5e99\u793e\u533a\u5c45\u59d4\u4f1a", " \u7ea2\u5e99\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5ef6\u9759\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u8fdc\u6d0b\u5929\u5730\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u57ce\u5e02\u534e\u5ead\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671d\u9633\u65e0\u9650\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7f57\u9a6c\u5609\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u534e\u8d38\u4e2d\u5fc3\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5341\u91cc\u5821\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7518\u9732\u56ed\u4e2d\u91cc\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5341\u91cc\u5821\u4e1c\u91cc\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u516b\u91cc\u5e84\u4e1c\u91cc\u5317\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u5782\u6768\u67f3\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5782\u6768\u67f3\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e7f\u548c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u53cc\u82b1\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e7f\u5916\u5357\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e5d\u9f99\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5927\u671b\u793e\u533a\u5c45\u59d4\u4f1a", "\u5e7f\u6cc9\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5bcc\u529b\u793e\u533a\u5c45\u59d4\u4f1a", "\u5149\u73af\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e5d\u9f99\u5357\u793e\u533a\u5c45\u59d4\u4f1a", "\u767e\u5b50\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u548c\u5e73\u6751\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u67cf\u8857\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4e5d\u9f99\u5c71\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5bcc\u529b\u897f\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9ec4\u6728\u5382\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u8302\u5174\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u52b2\u677e\u5317\u793e\u533a\u5c45\u59d4\u4f1a", "\u52b2\u677e\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u52b2\u677e\u4e2d\u793e\u533a\u5c45\u59d4\u4f1a", "\u52b2\u677e\u897f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516b\u68f5\u6768\u793e\u533a\u5c45\u59d4\u4f1a", "\u5927\u90ca\u4ead\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u519c\u5149\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u519c\u5149\u91cc\u4e2d\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u519c\u5149\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u78e8\u623f\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u767e\u73af\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u548c\u8c10\u96c5\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u897f\u5927\u671b\u8def\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9996\u57ce\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u897f\u5927\u671b\u8def\u5357\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u767e\u73af\u4e1c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u519c\u5149\u91cc\u5357\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u78e8\u623f\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6b66\u5723\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u677e\u6986\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u677e\u6986\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u677e\u6986\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6b66\u5723\u519c\u5149\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u534e\u5a01\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6f58\u5bb6\u56ed\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u534e\u5a01\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6f58\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6f58\u5bb6\u56ed\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u534e\u5a01\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u677e\u6986\u897f\u91cc\u5317\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6b66\u5723\u897f\u91cc\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u4e00\u533a\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e8c\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e09\u533a\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7fe0\u57ce\u99a8\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7fe0\u57ce\u96c5\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7fe0\u57ce\u8da3\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7fe0\u57ce\u76db\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7fe0\u57ce\u7199\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u53cc\u5408\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u7fe0\u57ce\u798f\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u7948\u4e1c\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5317\u7126\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u53cc\u7f8e\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u4e1c\u90ca\u793e\u533a\u5c45\u59d4\u4f1a", "\u767e\u5b50\u6e7e\u897f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7d2b\u5357\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e73\u4e50\u56ed\u793e\u533a\u5c45\u59d4\u4f1a", "\u6b22\u4e50\u8c37\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u53cc\u9f99\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u65b0\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u767e\u5b50\u6e7e\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5c71\u6c34\u6587\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u8d5b\u6d1b\u57ce\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u767e\u5b50\u6e7e\u5317\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5e7f\u767e\u897f\u8def\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4e16\u7eaa\u4e1c\u65b9\u57ce\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5e7f\u534e\u65b0\u57ce\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u7f8e\u666f\u4e1c\u65b9\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u77f3\u95e8\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u53cc\u9f99\u897f\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u534e\u4fa8\u57ce\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u8fdc\u666f\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5e7f\u534e\u65b0\u57ce\u4e1c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5357\u65b0\u56ed\u897f\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u697c\u6893\u5e84\u6751\u59d4\u4f1a", "\u5927\u90ca\u4ead\u6751\u59d4\u4f1a"},
				{"\u7518\u9732\u56ed\u5357\u91cc\u4e8c\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5927\u9ec4\u5e84\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u901a\u60e0\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5174\u9686\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e3d\u666f\u99a8\u5c45\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516b\u91cc\u5e84\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7518\u9732\u56ed\u5357\u91cc\u4e00\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5eb7\u5bb6\u56ed\u897f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5eb7\u5bb6\u56ed\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a", "\u9ad8\u4e95\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u592a\u5e73\u5e84\u5357\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u592a\u5e73\u5e84\u5317\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u82b1\u5317\u897f\u793e\u533a\u5c45\u59d4\u4f1a", "\u82b1\u5317\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u82b1\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9ad8\u7891\u5e97\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9ad8\u7891\u5e97\u897f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u65b9\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a", "\u897f\u5e97\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u534a\u58c1\u5e97\u793e\u533a\u5c45\u59d4\u4f1a", "\u5c0f\u90ca\u4ead\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9ad8\u7891\u5e97\u6587\u5316\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u82b1\u56ed\u95f8\u793e\u533a\u5c45\u59d4\u4f1a", "\u529b\u6e90\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6c34\u5357\u5e84\u793e\u533a\u5c45\u59d4\u4f1a", "\u592a\u5e73\u5e84\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9ad8\u7891\u5e97\u53e4\u8857\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6c47\u661f\u82d1\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u9ad8\u4e95\u6751\u59d4\u4f1a",
				"\u5317\u82b1\u56ed\u6751\u59d4\u4f1a", "\u9ad8\u7891\u5e97\u6751\u59d4\u4f1a",
				"\u534a\u58c1\u5e97\u6751\u59d4\u4f1a"},
				{"\u4e3d\u90fd\u793e\u533a\u5c45\u59d4\u4f1a", "\u82b3\u56ed\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u5bb6\u697c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6c34\u5cb8\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5c06\u5e9c\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u68b5\u8c37\u6c34\u90e1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u77b0\u90fd\u5609\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9a7c\u623f\u8425\u5317\u91cc\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9633\u5149\u4e0a\u4e1c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5c06\u5e9c\u9526\u82d1\u4e1c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5c06\u5e9c\u9526\u82d1\u897f\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9a7c\u623f\u8425\u6751\u59d4\u4f1a", "\u4e1c\u516b\u95f4\u623f\u6751\u59d4\u4f1a"},
				{"\u828d\u836f\u5c45\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u828d\u836f\u5c45\u4e8c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u828d\u836f\u5c45\u4e09\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u60e0\u5fe0\u5eb5\u793e\u533a\u5c45\u59d4\u4f1a", "\u5c1a\u5bb6\u697c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u592a\u9633\u5bab\u793e\u533a\u5c45\u59d4\u4f1a", "\u5341\u5b57\u53e3\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u725b\u738b\u5e99\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u828d\u836f\u5c45\u56db\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u590f\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u897f\u575d\u6cb3\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u828d\u836f\u5c45\u4e94\u793e\u533a\u5c45\u6c11\u5c45\u59d4\u4f1a",
				"\u592a\u9633\u5bab\u6751\u59d4\u4f1a", "\u5341\u5b57\u53e3\u6751\u59d4\u4f1a",
				"\u725b\u738b\u5e99\u6751\u59d4\u4f1a"},
				{"\u5927\u5c6f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e9a\u8fd0\u65b0\u65b0\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6167\u5fe0\u91cc\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6167\u5fe0\u91cc\u7b2c\u4e8c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6167\u5fe0\u5317\u91cc\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6167\u5fe0\u5317\u91cc\u7b2c\u4e8c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u6167\u5317\u91cc\u79c0\u96c5\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u6167\u5317\u91cc\u5b89\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u80b2\u6167\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u80b2\u6167\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e16\u7eaa\u6751\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u6167\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5609\u94ed\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6b27\u9646\u7ecf\u5178\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u91d1\u6cc9\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b89\u6167\u4e1c\u91cc\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5b89\u6167\u5317\u91cc\u9038\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4e2d\u707f\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u878d\u534e\u5609\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5bcc\u6210\u82b1\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u82b1\u5bb6\u5730\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u65b9\u821f\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5927\u897f\u6d0b\u65b0\u57ce\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u4eac\u897f\u56ed\u56db\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u6e56\u4e1c\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u6e56\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u82b1\u5bb6\u5730\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u82b1\u8def\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u82b1\u8def\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u82b1\u5bb6\u5730\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u6e56\u4e2d\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u82b1\u5bb6\u5730\u897f\u91cc\u4e09\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u82b1\u5bb6\u5730\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5723\u661f\u793e\u533a\u5c45\u59d4\u4f1a", "\u723d\u79cb\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u6e56\u897f\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u4eac\u897f\u56ed\u4e09\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u4eac\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u6e56\u897f\u56ed\u4e8c\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u4eac\u4e1c\u56ed\u4e94\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u961c\u8363\u8857\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u4eac\u897f\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u590f\u90fd\u96c5\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u56fd\u98ce\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5b9d\u661f\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u575d\u5317\u5c45\u59d4\u4f1a"},
				{"\u56db\u9053\u53e3\u5c45\u6c11\u59d4\u5458\u4f1a", "\u4e09\u53f0\u5c71\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u7389\u5668\u5382\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u604b\u65e5\u7eff\u5c9b\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4e2d\u6d77\u57ce\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9e3f\u535a\u5bb6\u56ed\u7b2c\u4e00\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9e3f\u535a\u5bb6\u56ed\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9e3f\u535a\u5bb6\u56ed\u7b2c\u4e09\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9e3f\u535a\u5bb6\u56ed\u7b2c\u56db\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9e3f\u535a\u5bb6\u56ed\u7b2c\u4e94\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5c0f\u7ea2\u95e8\u6751\u6c11\u59d4\u5458\u4f1a", "\u724c\u574a\u6751\u6751\u6c11\u59d4\u5458\u4f1a",
				"\u9f99\u722a\u6811\u6751\u6c11\u59d4\u5458\u4f1a", "\u8096\u6751\u6751\u6c11\u59d4\u5458\u4f1a"},
				{"\u8001\u541b\u5802\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5f18\u5584\u5bb6\u56ed\u7b2c\u4e8c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5f18\u5584\u5bb6\u56ed\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5f18\u5584\u5bb6\u56ed\u7b2c\u4e09\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5468\u5e84\u5609\u56ed\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5341\u516b\u91cc\u5e97\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5f18\u5584\u5bfa\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u7941\u5e84\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u5341\u516b\u91cc\u5e97\u6751\u59d4\u4f1a",
				"\u5415\u5bb6\u8425\u6751\u59d4\u4f1a", "\u5341\u91cc\u6cb3\u6751\u59d4\u4f1a",
				"\u5468\u5bb6\u5e84\u6751\u59d4\u4f1a", "\u5c0f\u6b66\u57fa\u6751\u59d4\u4f1a",
				"\u8001\u541b\u5802\u6751\u59d4\u4f1a", "\u6a2a\u8857\u5b50\u6751\u59d4\u4f1a",
				"\u897f\u76f4\u6cb3\u6751\u59d4\u4f1a", "\u524d\u7941\u5e84\u5c45\u59d4\u4f1a",
				"\u540e\u7941\u5e84\u5c45\u59d4\u4f1a", "\u767d\u5899\u5b50\u5c45\u59d4\u4f1a",
				"\u516d\u9053\u53e3\u5c45\u59d4\u4f1a", "\u5f18\u5584\u5bfa\u5c45\u59d4\u4f1a"},
				{"\u5e73\u623f\u793e\u533a\u5c45\u59d4\u4f1a", "\u5bcc\u534e\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u59da\u5bb6\u56ed\u897f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u661f\u6cb3\u6e7e\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u534e\u7eba\u6613\u57ce\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u56fd\u7f8e\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u96c5\u6210\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b9a\u798f\u5bb6\u56ed\u5357\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5929\u9e45\u6e7e\u793e\u533a\u5c45\u59d4\u4f1a", "\u9752\u5e74\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u59da\u5bb6\u56ed\u4e1c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9038\u7fe0\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6cd3\u946b\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u56fd\u7f8e\u5bb6\u56ed\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5e73\u623f\u6751\u59d4\u4f1a", "\u59da\u5bb6\u56ed\u6751\u59d4\u4f1a",
				"\u9ec4\u6e20\u6751\u59d4\u4f1a", "\u77f3\u5404\u5e84\u6751\u59d4\u4f1a"},
				{"\u77f3\u4f5b\u8425\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u6da6\u67ab\u666f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u77f3\u4f5b\u8425\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u77f3\u4f5b\u8425\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7d2b\u841d\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u516c\u56ed\u5927\u9053\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6cdb\u6d77\u56fd\u9645\u5357\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u89c2\u6e56\u56fd\u9645\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u5341\u91cc\u5c45\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u98ce\u82d1\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u8c46\u5404\u5e84\u6751\u59d4\u4f1a",
				"\u5c06\u53f0\u6d3c\u6751\u59d4\u4f1a", "\u8f9b\u5e84\u6751\u59d4\u4f1a",
				"\u516d\u91cc\u5c6f\u6751\u59d4\u4f1a"},
				{"\u5927\u7f8a\u574a\u793e\u533a\u5c45\u59d4\u4f1a", "\u53cc\u6cc9\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u603b\u88c5\u793e\u533a\u5c45\u59d4\u4f1a", "\u79d1\u5b66\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u98ce\u6797\u7eff\u6d32\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u6c99\u6ee9\u793e\u533a\u5c45\u59d4\u4f1a", "\u6797\u8403\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7eff\u8272\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u6c99\u6ee9\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e07\u79d1\u661f\u56ed\u793e\u533a\u5c45\u59d4\u4f1a", "\u9f99\u7965\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u56fd\u5965\u6751\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u62c2\u6797\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5927\u7f8a\u574a\u5357\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6797\u8403\u897f\u91cc\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5317\u6c99\u6ee9\u5317\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u65b0\u8857\u574a\u793e\u533a\u5c45\u59d4\u4f1a", "\u7acb\u57ce\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u82d1\u4e00\u53f7\u9662\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u82d1\u4e8c\u53f7\u9662\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u82d1\u4e09\u53f7\u9662\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u82d1\u5bb6\u56ed\u6e05\u53cb\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u82d1\u5bb6\u56ed\u7ee3\u83ca\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u82d1\u5bb6\u56ed\u7d2b\u7ef6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671d\u6765\u7eff\u8272\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u65f6\u4ee3\u5e84\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9752\u5e74\u57ce\u793e\u533a\u5c45\u59d4\u4f1a", "\u83b2\u8469\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u8309\u85dc\u56ed\u793e\u533a\u5c45\u59d4\u4f1a", "\u9ec4\u91d1\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7acb\u6e05\u8def\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e7f\u8fbe\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6e05\u82d1\u8def\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7ea2\u519b\u8425\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5317\u536b\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6e05\u6cb3\u8425\u4e2d\u8def\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6e05\u82d1\u8def\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6e05\u82d1\u8def\u7b2c\u4e09\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5317\u82d1\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6e05\u82d1\u8def\u7b2c\u56db\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u671d\u6765\u7eff\u8272\u5bb6\u56ed\u4e1c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u7b51\u534e\u5e74\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u7acb\u6e05\u8def\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6e05\u82d1\u8def\u7b2c\u4e94\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5e7f\u987a\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u7ea2\u519b\u8425\u6751\u59d4\u4f1a",
				"\u5317\u6e56\u6e20\u6751\u59d4\u4f1a", "\u6765\u5e7f\u8425\u6751\u59d4\u4f1a",
				"\u65b0\u751f\u6751\u59d4\u4f1a", "\u6e05\u6cb3\u8425\u6751\u59d4\u4f1a"},
				{"\u835f\u4e07\u9e3f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u946b\u5146\u4f73\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e07\u8c61\u65b0\u5929\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e38\u8425\u6c11\u65cf\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u8fde\u5fc3\u56ed\u793e\u533a\u5c45\u59d4\u4f1a", "\u82f9\u679c\u6d3e\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e38\u8425\u798f\u7b2c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7545\u5fc3\u9633\u5149\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e38\u8425\u4fdd\u5229\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e3d\u666f\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4f4f\u6b23\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u65b9\u534e\u5ead\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u946b\u5146\u4f73\u56ed\u5317\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4e07\u8c61\u65b0\u5929\u5317\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u71d5\u4fdd\u6c47\u9e3f\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u71d5\u4fdd\u5e38\u8425\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u798f\u6021\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e09\u95f4\u623f\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b9a\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u5b9a\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b9a\u897f\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b9a\u897f\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u53cc\u6865\u94c1\u8def\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u53cc\u6865\u8def\u793e\u533a\u5c45\u59d4\u4f1a", "\u53cc\u67f3\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u53cc\u60e0\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7eff\u6d32\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u827a\u6c34\u82b3\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7f8e\u7136\u52a8\u529b\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u805a\u798f\u82d1\u793e\u533a\u5c45\u59d4\u4f1a", "\u6cf0\u798f\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e09\u95f4\u623f\u4e1c\u6751\u6751\u59d4\u4f1a", "\u4e09\u95f4\u623f\u897f\u6751\u6751\u59d4\u4f1a",
				"\u5b9a\u798f\u5e84\u4e1c\u6751\u6751\u59d4\u4f1a", "\u5b9a\u798f\u5e84\u897f\u6751\u6751\u59d4\u4f1a",
				"\u8921\u88e2\u5761\u6751\u6751\u59d4\u4f1a", "\u767d\u5bb6\u697c\u6751\u6751\u59d4\u4f1a",
				"\u4e1c\u67f3\u6751\u6751\u59d4\u4f1a", "\u897f\u67f3\u6751\u6751\u59d4\u4f1a",
				"\u65b0\u623f\u6751\u6751\u59d4\u4f1a", "\u5317\u53cc\u6865\u6751\u6751\u59d4\u4f1a",
				"\u91d1\u5bb6\u6751\u6751\u59d4\u4f1a"},
				{"\u516b\u91cc\u6865\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7ba1\u5e84\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7ba1\u5e84\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5efa\u4e1c\u82d1\u793e\u533a\u5c45\u59d4\u4f1a", "\u4eac\u901a\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e3d\u666f\u82d1\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u60e0\u6cb3\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u745e\u7965\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u60e0\u6cb3\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u65b0\u5929\u5730\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u8fdc\u6d0b\u4e00\u65b9\u5609\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u7ba1\u5e84\u5317\u91cc\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u8fdc\u6d0b\u4e00\u65b9\u6da6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u65b0\u5929\u5730\u4e00\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u897f\u4f1a\u6751\u59d4\u4f1a",
				"\u4e1c\u4f1a\u6751\u59d4\u4f1a", "\u516b\u91cc\u6865\u6751\u59d4\u4f1a",
				"\u679c\u5bb6\u5e97\u6751\u59d4\u4f1a", "\u5854\u8425\u6751\u59d4\u4f1a",
				"\u5c0f\u5bfa\u6751\u59d4\u4f1a", "\u91cd\u5174\u5bfa\u6751\u59d4\u4f1a",
				"\u53f8\u8f9b\u5e84\u6751\u59d4\u4f1a", "\u90ed\u5bb6\u573a\u6751\u59d4\u4f1a",
				"\u6768\u95f8\u6751\u59d4\u4f1a", "\u7ba1\u5e84\u6751\u6751\u59d4\u4f1a",
				"\u54b8\u5b81\u4faf\u6751\u59d4\u4f1a"},
				{"\u671d\u9633\u519c\u573a\u5730\u533a\u5c45\u59d4\u4f1a", "\u697c\u6893\u5e84\u5c45\u59d4\u4f1a",
				"\u91d1\u6cfd\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u91d1\u76cf\u5609\u56ed\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u91d1\u76cf\u5609\u56ed\u7b2c\u4e8c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u91d1\u6cfd\u5bb6\u56ed\u5317\u793e\u533a\u5c45\u59d4\u4f1a", "\u96f7\u5e84\u6751\u6751\u59d4\u4f1a",
				"\u4e1c\u5927\u961f\u6751\u6751\u59d4\u4f1a", "\u897f\u5927\u961f\u6751\u6751\u59d4\u4f1a",
				"\u5c0f\u5e97\u6751\u6751\u59d4\u4f1a", "\u957f\u5e97\u6751\u6751\u59d4\u4f1a",
				"\u5317\u9a6c\u623f\u6751\u6751\u59d4\u4f1a", "\u697c\u6893\u5e84\u6751\u59d4\u4f1a",
				"\u6c99\u7a9d\u6751\u59d4\u4f1a", "\u9ece\u5404\u5e84\u6751\u59d4\u4f1a",
				"\u9a6c\u5404\u5e84\u6751\u59d4\u4f1a", "\u76ae\u6751\u6751\u59d4\u4f1a",
				"\u4e1c\u7a91\u6751\u59d4\u4f1a", "\u66f9\u5404\u5e84\u6751\u59d4\u4f1a"},
				{"\u5eb7\u8425\u5bb6\u56ed\u4e00\u793e\u533a", "\u5eb7\u8425\u5bb6\u56ed\u4e8c\u793e\u533a",
				"\u5eb7\u8425\u5bb6\u56ed\u4e09\u793e\u533a", "\u5eb7\u8425\u5bb6\u56ed\u56db\u793e\u533a",
				"\u4e0b\u8f9b\u5821\u793e\u533a", "\u666f\u6da6\u82d1\u793e\u533a", "\u5b59\u6cb3\u6751",
				"\u5eb7\u8425\u6751", "\u5317\u7538\u4e1c\u6751", "\u5317\u7538\u897f\u6751", "\u897f\u7538\u6751",
				"\u4e0b\u8f9b\u5821\u6751", "\u4e0a\u8f9b\u5821\u6751", "\u9ec4\u6e2f\u6751",
				"\u674e\u53bf\u575f\u6751", "\u96f7\u6865\u6751", "\u6c88\u5bb6\u575f\u6751",
				"\u6c99\u5b50\u8425\u6751", "\u82c7\u6c9f\u6751"},
				{"\u9ad8\u6768\u6811\u793e\u533a\u5c45\u59d4\u4f1a", "\u7ea2\u677e\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7ea2\u677e\u56ed\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5eb7\u9759\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u575d\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5965\u6797\u5339\u514b\u82b1\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671d\u9633\u65b0\u57ce\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e3d\u5bcc\u5609\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e38\u9752\u85e4\u793e\u533a\u5c45\u59d4\u4f1a", "\u9a6c\u5357\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4eac\u65fa\u5bb6\u56ed\u7b2c\u4e00\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4eac\u65fa\u5bb6\u56ed\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u71d5\u4fdd\u9a6c\u6cc9\u8425\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4e1c\u6d32\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5e7f\u5584\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u65b0\u9526\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u5d14\u5404\u5e84\u6751\u59d4\u4f1a",
				"\u5584\u5404\u5e84\u6751\u59d4\u4f1a", "\u4f55\u5404\u5e84\u6751\u59d4\u4f1a",
				"\u9a6c\u6cc9\u8425\u6751\u59d4\u4f1a", "\u5976\u4e1c\u6751\u59d4\u4f1a",
				"\u5976\u897f\u6751\u59d4\u4f1a", "\u7d22\u5bb6\u6751\u59d4\u4f1a", "\u8d39\u5bb6\u6751\u59d4\u4f1a",
				"\u5357\u768b\u6751\u59d4\u4f1a", "\u671b\u4eac\u6751\u59d4\u4f1a",
				"\u8349\u573a\u5730\u6751\u59d4\u4f1a", "\u4e1c\u8f9b\u5e97\u6751\u59d4\u4f1a",
				"\u5317\u768b\u6751\u59d4\u4f1a", "\u4e1c\u8425\u6751\u59d4\u4f1a", "\u9ed1\u6865\u6751\u59d4\u4f1a"},
				{"\u9ad8\u6768\u6811\u793e\u533a\u5c45\u59d4\u4f1a", "\u7ea2\u677e\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7ea2\u677e\u56ed\u5317\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5eb7\u9759\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u575d\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5965\u6797\u5339\u514b\u82b1\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671d\u9633\u65b0\u57ce\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e3d\u5bcc\u5609\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5e38\u9752\u85e4\u793e\u533a\u5c45\u59d4\u4f1a", "\u666f\u548c\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u6cfd\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u60a6\u548c\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u91d1\u9a79\u5bb6\u56ed\u7b2c\u4e00\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u91d1\u9a79\u5bb6\u56ed\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u798f\u6da6\u56db\u5b63\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u575d\u946b\u5bb6\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u671d\u9633\u65b0\u57ce\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6c47\u666f\u82d1\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u90d1\u6751\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u798f\u56ed\u7b2c\u4e00\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6da6\u6cfd\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4e1c\u6e7e\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u798f\u56ed\u7b2c\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u4e03\u68f5\u6811\u6751\u59d4\u4f1a", "\u5355\u5e97\u6751\u59d4\u4f1a",
				"\u897f\u5317\u95e8\u6751\u59d4\u4f1a", "\u540e\u8857\u6751\u59d4\u4f1a",
				"\u4e1c\u98ce\u6751\u6751\u59d4\u4f1a", "\u9a79\u5b50\u623f\u6751\u59d4\u4f1a",
				"\u4e09\u5c94\u6cb3\u6751\u59d4\u4f1a", "\u7126\u5e84\u6751\u6751\u59d4\u4f1a",
				"\u4e1c\u6653\u666f\u6751\u59d4\u4f1a", "\u5927\u8857\u793e\u533a\u5c45\u59d4\u4f1a"},
				{"\u53cc\u6865\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u53cc\u6865\u7b2c\u4e8c\u793e\u533a\u5c45\u59d4\u4f1a", "\u5eb7\u57ce\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6021\u666f\u57ce\u793e\u533a\u5c45\u59d4\u4f1a", "\u65ed\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4e1c\u65ed\u793e\u533a\u5c45\u59d4\u4f1a", "\u53cc\u6865\u7b2c\u4e09\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5927\u9c81\u5e97\u4e00\u6751\u59d4\u4f1a", "\u5927\u9c81\u5e97\u4e8c\u6751\u59d4\u4f1a",
				"\u5927\u9c81\u5e97\u4e09\u6751\u59d4\u4f1a", "\u5c0f\u9c81\u5e97\u6751\u59d4\u4f1a",
				"\u90ce\u5404\u5e84\u6751\u59d4\u4f1a", "\u90ce\u8f9b\u5e84\u6751\u59d4\u4f1a",
				"\u4e07\u5b50\u8425\u897f\u6751\u59d4\u4f1a", "\u4e07\u5b50\u8425\u4e1c\u6751\u59d4\u4f1a",
				"\u9ed1\u5e84\u6237\u6751\u59d4\u4f1a", "\u56db\u5408\u5e84\u6751\u59d4\u4f1a",
				"\u5b9a\u8f9b\u5e84\u897f\u6751\u59d4\u4f1a", "\u5b9a\u8f9b\u5e84\u4e1c\u6751\u59d4\u4f1a",
				"\u53cc\u6811\u5357\u6751\u59d4\u4f1a", "\u53cc\u6811\u5317\u6751\u59d4\u4f1a",
				"\u82cf\u575f\u6751\u59d4\u4f1a", "\u4e48\u94fa\u6751\u59d4\u4f1a"},
				{"\u9752\u9752\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u7eff\u4e30\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u9633\u5149\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u4eac\u57ce\u96c5\u5c45\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u6587\u5316\u4f20\u64ad\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671d\u4e30\u5bb6\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5bcc\u529b\u53c8\u4e00\u57ce\u7b2c\u4e00\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5bcc\u529b\u53c8\u4e00\u57ce\u7b2c\u4e8c\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u660e\u5fb7\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u9752\u8377\u91cc\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5fa1\u666f\u6e7e\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5bb8\u6b23\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u8c46\u5404\u5e84\u6751\u59d4\u4f1a",
				"\u9a6c\u5bb6\u6e7e\u6751\u59d4\u4f1a", "\u6c34\u725b\u574a\u6751\u59d4\u4f1a",
				"\u5b59\u5bb6\u5761\u6751\u59d4\u4f1a", "\u5b5f\u5bb6\u5c6f\u6751\u59d4\u4f1a",
				"\u4e1c\u9a6c\u5404\u5e84\u6751\u59d4\u4f1a", "\u897f\u9a6c\u5404\u5e84\u6751\u59d4\u4f1a",
				"\u4e8e\u5bb6\u56f4\u5357\u961f\u6751\u59d4\u4f1a", "\u4e8e\u5bb6\u56f4\u5317\u961f\u6751\u59d4\u4f1a",
				"\u5357\u4f55\u5bb6\u6751\u6751\u59d4\u4f1a", "\u77f3\u69fd\u6751\u6751\u59d4\u4f1a",
				"\u9ec4\u5382\u6751\u6751\u59d4\u4f1a"},
				{"\u89c2\u97f3\u5802\u793e\u533a\u5c45\u59d4\u4f1a", "\u767d\u9e7f\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5b98\u60a6\u6b23\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u89c2\u97f3\u5802\u4e8c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u6d77\u68e0\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a", "\u5b98\u5e84\u5927\u961f\u6751\u59d4\u4f1a",
				"\u89c2\u97f3\u5802\u5927\u961f\u6751\u59d4\u4f1a", "\u738b\u56db\u8425\u5927\u961f\u6751\u59d4\u4f1a",
				"\u5357\u82b1\u56ed\u5927\u961f\u6751\u59d4\u4f1a", "\u9053\u53e3\u5927\u961f\u6751\u59d4\u4f1a",
				"\u5b5b\u7f57\u8425\u5927\u961f\u6751\u59d4\u4f1a"},
				{"\u671b\u4eac\u897f\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u6e56\u4e1c\u56ed\u5317\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u6e56\u4e2d\u56ed\u5317\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u4eac\u82b1\u56ed\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5229\u6cfd\u897f\u56ed\u4e00\u533a\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u679c\u5cad\u91cc\u793e\u533a\u5c45\u59d4\u4f1a", "\u671b\u6e56\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5927\u671b\u4eac\u793e\u533a\u5c45\u59d4\u4f1a", "\u4e1c\u6e56\u6e7e\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u671b\u4eac\u897f\u56ed\u4e8c\u533a\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u671b\u4eac\u82b1\u56ed\u4e1c\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a",
				"\u5eb7\u90fd\u4f73\u56ed\u793e\u533a\u5c45\u6c11\u59d4\u5458\u4f1a"},
				{"\u5357\u8def\u897f\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u5357\u8def\u4e1c\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u897f\u5e73\u8857\u793e\u533a\u5c45\u59d4\u4f1a", "\u5357\u5e73\u91cc\u793e\u533a\u5c45\u59d4\u4f1a",
				"\u673a\u573a\u5de5\u4f5c\u533a\u793e\u533a"}};

		// Community codes, addressed with the same row and position as m_strCommName. Both the
		// request keys and the reply matching assume that entry [i][k] of both tables describes
		// the same community.
		m_strCommCode = new String[][] {
				new String[] { "110105001024", "110105001025", "110105001026", "110105001027", "110105001028", "110105001029", "110105001033", "110105001034", "110105001035" },
				new String[] { "110105002024", "110105002025", "110105002026", "110105002027", "110105002028", "110105002029", "110105002030" },
				new String[] { "110105003041", "110105003042", "110105003045", "110105003046", "110105003047", "110105003048", "110105003049", "110105003050", "110105003051",
						"110105003052", "110105003053" },
				new String[] { "110105004032", "110105004033", "110105004034", "110105004036", "110105004037", "110105004039", "110105004040" },
				new String[] { "110105005048", "110105005049", "110105005050", "110105005051", "110105005052", "110105005053", "110105005054", "110105005055", "110105005056",
						"110105005057", "110105005058" },
				new String[] { "110105006034", "110105006037", "110105006038", "110105006039", "110105006040", "110105006041", "110105006042", "110105006043", "110105006044" },
				new String[] { "110105007039", "110105007040", "110105007041", "110105007042", "110105007043", "110105007044", "110105007045", "110105007046", "110105007047",
						"110105007048", "110105007049", "110105007050" },

				new String[] { "110105008052", "110105008053", "110105008054", "110105008055", "110105008056", "110105008057", "110105008058", "110105008059", "110105008060",
						"110105008061" },
				new String[] { "110105009046", "110105009047", "110105009048", "110105009049", "110105009050", "110105009051", "110105009052", "110105009053", "110105009054",
						"110105009055", "110105009056", "110105009057", "110105009058" },
				new String[] { "110105010022", "110105010023", "110105010024", "110105010025", "110105010026", "110105010027", "110105010028", "110105010029" },
				new String[] { "110105011041", "110105011042", "110105011043", "110105011044", "110105011045", "110105011046", "110105011047", "110105011048", "110105011049",
						"110105011050", "110105011051" },
				new String[] { "110105012021", "110105012022", "110105012023", "110105012024", "110105012025", "110105012026", "110105012027" },
				new String[] { "110105013027", "110105013028", "110105013029", "110105013030", "110105013031", "110105013032" },
				new String[] { "110105014053", "110105014054", "110105014055", "110105014056", "110105014058", "110105014059", "110105014060", "110105014061", "110105014062",
						"110105014063", "110105014064", "110105014065" },
				new String[] { "110105015033", "110105015034", "110105015035", "110105015036", "110105015037", "110105015038", "110105015039", "110105015040", "110105015041",
						"110105015042", "110105015043", "110105015044", "110105015045", "110105015046", "110105015047", "110105015048" },
				new String[] { "110105016059", "110105016060", "110105016061", "110105016062", "110105016063", "110105016064", "110105016065", "110105016066", "110105016067",
						"110105016068", "110105016069", "110105016070", "110105016071", "110105016072", "110105016073", "110105016074", "110105016075", "110105016076" },

				new String[] { "110105017036", "110105017037", "110105017038", "110105017039", "110105017040", "110105017041", "110105017042", "110105017043", "110105017044",
						"110105017045", "110105017046", "110105017047", "110105017048", "110105017049", "110105017050", "110105017051", "110105017052" },
				new String[] { "110105018065", "110105018066", "110105018067", "110105018068", "110105018069", "110105018070", "110105018071", "110105018072", "110105018073",
						"110105018074", "110105018075", "110105018076", "110105018077", "110105018078" },

				new String[] { "110105019013", "110105019014", "110105019015", "110105019016", "110105019017", "110105019018", "110105019024", "110105019025", "110105019026",
						"110105019027", "110105019028", "110105019029", "110105019030", "110105019031", "110105019032", "110105019033" }, new String[] {

						"110105021021", "110105021022", "110105021023", "110105021024", "110105021025", "110105021026", "110105021027", "110105021028", "110105021029",
						"110105021030", "110105021031", "110105021032", "110105021033", "110105021034", "110105021035", "110105021036", "110105021037", "110105021038", "110105021039",
						"110105021040", "110105021041", "110105021200", "110105021201" },
				new String[] { "110105022001", "110105022004", "110105022016", "110105022019", "110105022020", "110105022021", "110105022022", "110105022023", "110105022024",
						"110105022025", "110105022026", "110105022027", "110105022028", "110105022029", "110105022030", "110105022034", "110105022035", "110105022036", "110105022037",
						"110105022038", "110105022039", "110105022040", "110105022041", "110105022042", "110105022043", "110105022044", "110105022045", "110105022046", "110105022201",
						"110105022202", "110105022203", "110105022204" },
				new String[] { "110105023009", "110105023015", "110105023016", "110105023017", "110105023018", "110105023019", "110105023020", "110105023021", "110105023022",
						"110105023023", "110105023024", "110105023201", "110105023202" },
				new String[] { "110105024010", "110105024011", "110105024012", "110105024013", "110105024014", "110105024017", "110105024018", "110105024019", "110105024020",
						"110105024021", "110105024022", "110105024023", "110105024200", "110105024201", "110105024202" },
				new String[] { "110105025015", "110105025029", "110105025034", "110105025035", "110105025036", "110105025037", "110105025038", "110105025039", "110105025040",
						"110105025041", "110105025042", "110105025043", "110105025044", "110105025045", "110105025046", "110105025047", "110105025048", "110105025049", "110105025050",
						"110105025051" },
				new String[] { "110105026034", "110105026035", "110105026036", "110105026038", "110105026039", "110105026040", "110105026041", "110105026042", "110105026043",
						"110105026044", "110105026045", "110105026046", "110105026047", "110105026048", "110105026049", "110105026050", "110105026051", "110105026060", "110105026061",
						"110105026062", "110105026063", "110105026064", "110105026065", "110105026066", "110105026067", "110105026010" },
				new String[] { "110105027001", "110105027002", "110105027003", "110105027004", "110105027009", "110105027010", "110105027011", "110105027012", "110105027013",
						"110105027014", "110105027200", "110105027201", "110105027202", "110105027203" },
				new String[] { "110105028013", "110105028015", "110105028016", "110105028017", "110105028018", "110105028019", "110105028020", "110105028021", "110105028200",
						"110105028201", "110105028202", "110105028203", "110105028204", "110105028205", "110105028206", "110105028207", "110105028009", "110105028010", "110105028011",
						"110105028012", "110105028014" },
				new String[] { "110105029012", "110105029016", "110105029017", "110105029018", "110105029019", "110105029020", "110105029021", "110105029022", "110105029024",
						"110105029026", "110105029027", "110105029028", "110105029030", "110105029031", "110105029200", "110105029202", "110105029203", "110105029204" },
				new String[] { "110105030007", "110105030009", "110105030010", "110105030011", "110105030013", "110105030014", "110105030015", "110105030017", "110105030018",
						"110105030019", "110105030200", "110105030201", "110105030202", "110105030203" },
				new String[] { "110105031005", "110105031006", "110105031012", "110105031013", "110105031015", "110105031016", "110105031017", "110105031018", "110105031019",
						"110105031020", "110105031021", "110105031023", "110105031024", "110105031025", "110105031026", "110105031027" },
				new String[] { "110105032001", "110105032009", "110105032013", "110105032014", "110105032015", "110105032016", "110105032017", "110105032018", "110105032019",
						"110105032020", "110105032021", "110105032022", "110105032023", "110105032024", "110105032025", "110105032026", "110105032027", "110105032028", "110105032029",
						"110105032030", "110105032031", "110105032032", "110105032033", "110105032034", "110105032035", "110105032036", "110105032037", "110105032038", "110105032039",
						"110105032201", "110105032202", "110105032203", "110105032204", "110105032205" },
				new String[] { "110105033002", "110105033003", "110105033004", "110105033005", "110105033006", "110105033007", "110105033008", "110105033009", "110105033010",
						"110105033011", "110105033012", "110105033013", "110105033014", "110105033015", "110105033016", "110105033017" },
				new String[] { "110105034001", "110105034003", "110105034004", "110105034005", "110105034006", "110105034007", "110105034008", "110105034009", "110105034010",
						"110105034013", "110105034014", "110105034015", "110105034016", "110105034026", "110105034027", "110105034200", "110105034201", "110105034202", "110105034203",
						"110105034204", "110105034205", "110105034207", "110105034208", "110105034209", "110105034210", "110105034211" },
				new String[] { "110105035001", "110105035002", "110105035003", "110105035004", "110105035005", "110105035006", "110105035007", "110105035008", "110105035009",
						"110105035010", "110105035011", "110105035012", "110105035013", "110105035014", "110105035200", "110105035201", "110105035202", "110105035203", "110105035204",
						"110105035205", "110105035206", "110105035207", "110105035208", "110105035209", "110105035210", "110105035211" },
				new String[] { "110105036001", "110105036003", "110105036004", "110105036005", "110105036006", "110105036007", "110105036200", "110105036201", "110105036202",
						"110105036203", "110105036204", "110105036205", "110105036206", "110105036207", "110105036208", "110105036209", "110105036210", "110105036211", "110105036212" },
				new String[] { "110105037001", "110105037002", "110105037003", "110105037004", "110105037005", "110105037006", "110105037200", "110105037203", "110105037204",
						"110105037205", "110105037206", "110105037207", "110105037208", "110105037209", "110105037210", "110105037211", "110105037212", "110105037213", "110105037214" },
				new String[] { "110105039001", "110105039006", "110105039007", "110105039011", "110105039020", "110105039021", "110105039024", "110105039025", "110105039026",
						"110105038001", "110105038008", "110105038009", "110105038010", "110105038011", "110105038012", "110105038013", "110105038200", "110105038201", "110105038202",
						"110105038203", "110105038204", "110105038205", "110105038206", "110105038207", "110105038208", "110105038209", "110105038210", "110105038211", "110105038212",
						"110105038213", "110105038214" },

				new String[] { "110105039001", "110105039006", "110105039007", "110105039011", "110105039020", "110105039021", "110105039024", "110105039025", "110105039026",
						"110105039027", "110105039028", "110105039029", "110105039030", "110105039031", "110105039032", "110105039033", "110105039034", "110105039035", "110105039036",
						"110105039037", "110105039038", "110105039039", "110105039040", "110105039200", "110105039201", "110105039202", "110105039203", "110105039204", "110105039205",
						"110105039206", "110105039207", "110105039208", "110105039008" },
				new String[] { "110105040001", "110105040002", "110105040003", "110105040004", "110105040005", "110105040006", "110105040007", "110105040200", "110105040201",
						"110105040202", "110105040203", "110105040204", "110105040205", "110105040206", "110105040207", "110105040208", "110105040209", "110105040210", "110105040211",
						"110105040212", "110105040213", "110105040214", "110105040215" },
				new String[] { "110105041003", "110105041004", "110105041005", "110105041006", "110105041007", "110105041008", "110105041010", "110105041011", "110105041012",
						"110105041013", "110105041014", "110105041015", "110105041200", "110105041201", "110105041202", "110105041203", "110105041204", "110105041205", "110105041206",
						"110105041207", "110105041208", "110105041209", "110105041210", "110105041211" },
				new String[] { "110105042001", "110105042002", "110105042003", "110105042014", "110105042015", "110105042200", "110105042201", "110105042202", "110105042203",
						"110105042204", "110105042205" },
				new String[] { "110105043001", "110105043002", "110105043003", "110105043004", "110105043005", "110105043006", "110105043007", "110105043008", "110105043009",
						"110105043010", "110105043011", "110105043012" },
				new String[] { "110105400001", "110105400001", "110105400001", "110105400001", "110105400400" } };
		// Street labels; a label's position is m_stCode, and it selects the row in both community
		// tables and the entry in m_strStreetCode.
		m_strStreetName = new String[] { "建外街道", "朝外街道", "呼家楼街道", "三里屯街道", "左家庄街道", "香河园街道", "和平街街道", "安贞街道", "亚运村街道", "小关街道", "酒仙桥街道",
				"麦子店街道", "团结湖街道", "六里屯街道", "八里庄街道", "双井街道", "劲松街道", "潘家园街道", "垡头街道", "南磨房地区", "高碑店地区", "将台地区", "太阳宫地区", "大屯街道",
				"望京街道", "小红门地区", "十八里店地区", "平房地区", "东风地区", "奥运村街道", "来广营地区", "常营地区", "三间房地区", "管庄地区", "金盏地区", "孙河地区", "崔各庄地区",
				"东坝地区", "黑庄户地区", "豆各庄地区", "王四营地区", "东湖街道", "首都机场街道" };

		// Street codes at the same positions as m_strStreetName; StreetKey in requests comes from
		// here, and an edit reply's StreetKey is matched against this array to restore m_stCode.
		m_strStreetCode = new String[] { "110105001000", "110105002000", "110105003000", "110105004000", "110105005000", "110105006000", "110105007000", "110105008000",
				"110105009000", "110105010000", "110105011000", "110105012000", "110105013000", "110105014000", "110105015000", "110105016000", "110105017000", "110105018000",
				"110105019000", "110105021000", "110105022000", "110105023000", "110105024000", "110105025000", "110105026000", "110105027000", "110105028000", "110105029000",
				"110105030000", "110105031000", "110105032000", "110105033000", "110105034000", "110105035000", "110105036000", "110105037000", "110105038000", "110105039000",
				"110105040000", "110105041000", "110105042000", "110105043000", "110105400000" };

		// Looks up the same views that onCreate binds to m_reason, m_latitude and m_longtitude.
		m_reason = (EditText) findViewById(R.id.et_release_reason);
		m_tvDeviceLatitude = (TextView) findViewById(R.id.tv_device_latitude);
		m_tvDeviceLongitude = (TextView) findViewById(R.id.tv_device_longitude);
		ViewUtil.setViewListener(this, R.id.tv_device_latitude, m_onclicklister);
		ViewUtil.setViewListener(this, R.id.tv_device_longitude, m_onclicklister);

	}

	/* 时间选择 */
	public void showDialog(final String type)
	{
		// A fresh layout, WheelUtil and Dialog are made on every call, so no wheel state carries
		// over from an earlier pick; m_winDialog always points at the latest dialog, which the
		// buttons dismiss.
		View view = getLayoutInflater().inflate(R.layout.dialog_day_hour_minute, null);
		m_wheelUtil = new WheelUtil(view);
		// 时间选择
		m_wheelUtil.initDateTimePicker();
		m_wheelUtil.initHourMinute();
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The year is used as returned; month and day below are padded to two digits.
				m_strYear = String.valueOf(m_wheelUtil.getYear());
				int s32Month = m_wheelUtil.getMonth();
				// Months below 10 get a leading zero so the text keeps a fixed width: 3 becomes
				// "03", while 11 stays "11".
				if (s32Month < 10)
				{
					m_strMonth = "0" + s32Month;
				}
				else
				{
					m_strMonth = String.valueOf(s32Month);
				}
				int s32Day = m_wheelUtil.getDay();
				if (s32Day < 10)
				{
					m_strDay = ("0" + s32Day);
				}
				else
				{
					m_strDay = String.valueOf(s32Day);
				}
				int s32Hour = m_wheelUtil.gethours();
				int s32Minute = m_wheelUtil.getmins();
				// The four branches pad hour and minute separately, and seconds are always "00".
				// Example: 9 h 5 min gives "09:05:00", 14 h 30 min gives "14:30:00".
				if (s32Hour < 10)
				{
					if (s32Minute < 10)
					{
						m_setTime = ("0" + s32Hour + ":0" + s32Minute + ":00");
					}
					else
					{
						m_setTime = ("0" + s32Hour + ":" + s32Minute + ":00");
					}
				}
				else
				{
					if (s32Minute < 10)
					{
						m_setTime = (s32Hour + ":0" + s32Minute + ":00");
					}
					else
					{
						m_setTime = (s32Hour + ":" + s32Minute + ":00");
					}
				}
				// type is compared as a string; any value other than "1" to "4" leaves every field
				// unchanged, but the dialog is still dismissed.
				if (type.equals("1"))
				{
					m_userStTime.setText(m_strYear + "-" + m_strMonth + "-" + m_strDay + " " + m_setTime);
				}
				else if (type.equals("2"))
				{
					m_userEdTime.setText(m_strYear + "-" + m_strMonth + "-" + m_strDay + " " + m_setTime);
				}
				else if (type.equals("3"))
				{
					m_dvStTime.setText(m_strYear + "-" + m_strMonth + "-" + m_strDay + " " + m_setTime);
				}
				else if (type.equals("4"))
				{
					m_dvEdTime.setText(m_strYear + "-" + m_strMonth + "-" + m_strDay + " " + m_setTime);
				}
				m_winDialog.dismiss();
			}
		});
		/** 取消按钮 **/
		view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				m_winDialog.dismiss();
			}
		});
		// The dialog is built after both button listeners are set, and it is shown with the custom
		// DialogWl style.
		m_winDialog = new Dialog(this, R.style.DialogWl);
		m_winDialog.setContentView(view);
		m_winDialog.show();

	}

	/**
	 * Shows a plain list dialog over arrayWhat. s32What picks the effect: 1 sets the grid name and
	 * m_s32AreaId, 2 sets the status text and index, 3 sets only the release label.
	 */
	private void showDialogStutas(final String[] arrayWhat, final int s32What)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(arrayWhat, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (s32What == 1)
				{
					// which addresses m_listAreaEdit directly, which works only because arrayWhat
					// is m_arrayAreaName, built at the same positions.
					HashMap<String, Object> hm = m_listAreaEdit.get(which);
					String strAreaName = (String) hm.get("NodeName");
					m_AreaName.setText(strAreaName);
					// Stores the NodeId that the requests send as AreaId; it must be a numeric
					// string, as it already was when onCreate parsed it.
					m_s32AreaId = Integer.parseInt((String) hm.get("NodeId"));
				}
				else if (s32What == 2)
				{
					m_userStatus.setText(arrayWhat[which]);
					// The list position is the stored status value, so reordering R.array.Status
					// changes what the server receives.
					m_s32UserStatus = which;
				}
				else if (s32What == 3)
				{
					// Only the label is kept; the requests turn it back into an index by comparing
					// it with m_strIsRelease.
					m_IsRelease.setText(arrayWhat[which]);
				}
			}
		});
		builder.show();
	}

	/**
	 * List dialog for the two-level location pick: mode 1 lists streets, and any other mode lists
	 * communities of the street at m_stCode.
	 */
	private void showStreetCode(final String[] arrayWhat, final int s32What)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(arrayWhat, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				if (s32What == 1)
				{
					// which is a position in m_strStreetName, because mode 1 is only opened with
					// that array.
					m_StreetCode.setText(m_strStreetName[which]);
					// Choosing a street records the index and clears the community, so a
					// community of the new street must be chosen before submitting.
					m_stCode = which;
					m_CommunityCode.setText("");
					m_comCode = 0;
				}
				else
				{
					// The community list shown was m_strCommName[m_stCode], so which is a position
					// inside that row.
					m_CommunityCode.setText(m_strCommName[m_stCode][which]);
					// m_comCode is the chosen community's index in the street's row.
					m_comCode = which;
				}
			}
		});
		builder.show();
	}

	/**
	 * Receives every server reply routed to this screen. It reacts only to CMD_JSON messages whose
	 * Cmd is query, add or edit, and it returns false, so the Handler's own handleMessage is still
	 * called.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg)
		{
			LogUtil.d("handleMessage()");
			switch (msg.what)
			{
			case MsgDefined.CMD_JSON:
				// msg.obj must be the reply's JSON text; any other object type throws a
				// ClassCastException here, which the JSONException catch below does not handle.
				String strJson = (String) msg.obj;
				try
				{
					JSONObject jsonObject = new JSONObject(strJson);
					// Both "Cmd" and "Ack" are required; if either is missing, getInt throws a
					// JSONException, which is caught and printed, and the message is ignored.
					int s32Cmd = jsonObject.getInt("Cmd");
					int s32Ack = jsonObject.getInt("Ack");
					LogUtil.d("s32Cmd = " + s32Cmd + ", s32Ack = " + s32Ack);
					// Replies for other commands can reach this shared handler as well, and they
					// fall through with no effect.
					switch (s32Cmd)
					{
					case MsgDefined.JSON_SERVER_QUERY_ISOLATE:
						// The whole reply is mapped onto StructServerQueryIsolateRes, whose getL()
						// list holds the returned records.
						StructServerQueryIsolateRes isolateRes = JsonUtil.stringToClass(strJson, StructServerQueryIsolateRes.class);
						if (s32Ack == 0)
						{
							// Only an Ack of 0 with at least one record fills the form; otherwise
							// the form keeps its defaults.
							if (isolateRes.getL().size() > 0)
							{
								for (int i = 0; i < isolateRes.getL().size(); i++)
								{
									// Only the entry whose UserId equals the requested id is used.
									// When m_struId is null, equals returns false, so nothing is
									// filled.
									if (isolateRes.getL().get(i).getUserId().equals(m_struId))
									{
										m_userId.setText(m_struId);
										// Locks the id field, so an edit cannot change the key it
										// was loaded by.
										m_userId.setFocusable(false);
										m_userName.setText(isolateRes.getL().get(i).getName());
										m_userPwd.setText(isolateRes.getL().get(i).getPwd());
										// Stored times are UTC; they are shown in local time so
										// that the requests' local2UTC turns them back unchanged
										// when nothing is edited.
										m_userStTime.setText(DateUtil.utc2Local(isolateRes.getL().get(i).getCreateTime()));
										m_userEdTime.setText(DateUtil.utc2Local(isolateRes.getL().get(i).getEndDate()));
										m_userPhone.setText(isolateRes.getL().get(i).getMobile());

										// The area id is kept even when it is not in m_hmArea; in
										// that case m_AreaName stays empty, and the submit check
										// blocks until a grid is picked.
										m_s32AreaId = (isolateRes.getL().get(i).getAreaId());
										LogUtil.d("s32AreaId = " + m_s32AreaId);
										// m_hmArea also holds the shallowest areas, so the name of
										// a record stored at that level can be shown even though
										// the picker never offers it.
										if (m_hmArea.containsKey(m_s32AreaId))
										{
											HashMap<String, Object> hmArea = m_hmArea.get(m_s32AreaId);
											String strAreaName = (String) hmArea.get("NodeName");
											LogUtil.d("strAreaName = " + strAreaName);
											m_AreaName.setText(strAreaName);
										}

										m_dvStTime.setText(DateUtil.utc2Local(isolateRes.getL().get(i).getStartTime()));
										m_dvEdTime.setText(DateUtil.utc2Local(isolateRes.getL().get(i).getEndTime()));
										// The status number is used directly as an index, so it
										// must lie within m_status; a value outside it throws
										// ArrayIndexOutOfBoundsException, which the JSONException
										// catch does not handle.
										m_userStatus.setText(m_status[isolateRes.getL().get(i).getIsolateStatus()]);
										m_s32UserStatus = isolateRes.getL().get(i).getIsolateStatus();
										// Linear search for the street whose code equals
										// StreetKey; on a match it restores m_stCode, then
										// searches that row for CommunityKey to restore m_comCode.
										// When no code matches, both texts stay empty and the
										// indices keep their earlier values.
										for (int j = 0; j < m_strStreetName.length; j++)
										{
											if (isolateRes.getL().get(i).getStreetKey().equals(m_strStreetCode[j]))
											{
												m_StreetCode.setText(m_strStreetName[j]);
												m_stCode = j;
												// The loop is bounded by the name row's length,
												// while the same k indexes the code row, so both
												// rows must be the same length for this search.
												for (int k = 0; k < m_strCommName[j].length; k++)
												{
													if (isolateRes.getL().get(i).getCommunityKey().equals(m_strCommCode[j][k]))
													{
														m_CommunityCode.setText(m_strCommName[j][k]);
														m_comCode = k;
													}
												}
											}
										}
										// IsForceCancel is used as an index into the release
										// labels, so it has to fall within that array.
										m_IsRelease.setText(m_strIsRelease[isolateRes.getL().get(i).getIsForceCancel()]);
										m_ReleaseReason.setText(isolateRes.getL().get(i).getCancelReason());
										m_reason.setText(isolateRes.getL().get(i).getIsolateReason());
									}
								}
							}
						}
						break;
					// A successful add sets the flag and RESULT_OK, then finishes and starts
					// MaCaptureActivity with ACTIVITY_CLASS 1 and the new user id. finish() only
					// schedules the close, so the code after it still runs.
					case MsgDefined.JSON_SERVER_ADD_ISOLATE:
						if (s32Ack == 0)
						{
							m_bIsAddSuccess = true;
							setResult(RESULT_OK, new Intent());
							finish();
							ToastUtil.showTips(R.string.all_ctrl_success);
							Intent intent = new Intent();
							intent.putExtra("ACTIVITY_CLASS", 1);
							intent.putExtra("IT_USER_INFO",m_userId.getText().toString());
							intent.setClass(m_context, MaCaptureActivity.class);
							startActivity(intent);
						}
						else
						{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;

					// A successful edit reports RESULT_OK and closes; a failure only shows a toast
					// and keeps the form as it is.
					case MsgDefined.JSON_SERVER_EDIT_ISOLATE:
						if (s32Ack == 0)
						{
							ToastUtil.showTips(R.string.all_ctrl_success);
							setResult(RESULT_OK, new Intent());
							finish();
						}
						else
						{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
						break;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			}

			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// by default.
			return false;
		}
	});

	/**
	 * Registers m_handler again every time the activity comes to the front, in addition to the
	 * registration in onCreate.
	 */
	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Only delegates to the superclass; the handler registration stays in place when the screen
	 * stops.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
