/*
 * Lets the logged-in account give SMS and phone-call counts from a source user or device to a
 * target user or device. onCreate fills the type map and dialog labels, and then wires different
 * picker rows depending on whether the stored user type is 1 or 3. Picker rows either open the
 * type dialog in showRecordType or start MaSelectUserDeviceActivity, whose result comes back
 * through onActivityResult. The distribute button sends a JSON request through NetManage. The
 * registered handler waits for a reply with Cmd 8550; on Ack 0 it broadcasts IT_PAY and closes the
 * screen.
 */
package com.activity.paycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MaPhoneSmsDistActivity extends MaBaseActivity
{
	private Context m_context;
	private TextView m_distType;  //设备ID或用户ID
	private TextView m_tvUserType;//当前用户类型
	private TextView m_tvUserId;
	private TextView m_tvdistType;// 下级用户类型
	private TextView m_tvType;//下级用户类型
	private TextView m_tvdistId;//下级用户ID
	private EditText m_edtSms;//分配短信数
	private EditText m_edtPhone;//分配电话
	private LinearLayout m_lyId;
	/**
	 * Two dialog labels whose index matches m_recordId: index 0 selects the user-ID mode and index
	 * 1 the device-ID mode in showRecordType.
	 */
	private String[] m_CheckType;
	/**
	 * Index of the last item picked in the type dialog. It starts at 0, so the non-admin setup
	 * below shows m_CheckType[0] until the user picks again.
	 */
	private int m_recordId;
	private int m_userType;
	/**
	 * Maps user-type codes to labels and is passed to the picker as IT_HMDATA. The Serializable
	 * cast works because HashMap implements Serializable.
	 */
	private Map<Integer, String> m_UserTypeMap;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_dist_center);
		setBackButton();
		getIntent();
		setTitle(R.string.all_dist_center);
		m_context = MaApplication.getContext();
		NetManage.getSingleton().registerHandler(m_handler);
		m_CheckType = new String[] { getString(R.string.query_item_7),
				getString(R.string.query_item_8) };
		
		m_UserTypeMap = new HashMap<Integer, String>();
		m_UserTypeMap.put(1, getString(R.string.all_user_type_super));
		m_UserTypeMap.put(3, getString(R.string.user_oper_management));
		m_UserTypeMap.put(4, getString(R.string.all_user_type_alarm));
		m_UserTypeMap.put(5, getString(R.string.all_user_type_terminal));
		m_UserTypeMap.put(9, getString(R.string.all_user_type));
		
		//分配
		ButtonUtil.setButtonListener(this, R.id.btn_dist_now, m_onclickLister);
		//历史记录查询
		ButtonUtil.setButtonListener(this, R.id.btn_history, m_onclickLister);

		m_distType = (TextView) findViewById(R.id.tv_dist_type);//设备ID或用户ID
		m_tvUserType = (TextView) findViewById(R.id.tv_type);//当前用户类型
		m_tvUserId = (TextView) findViewById(R.id.tv_user_dev_id);
		
		m_tvdistType = (TextView) findViewById(R.id.tv_dist_to_user_dev);// 下级用户类型
		m_tvType = (TextView) findViewById(R.id.tv_get_type);//被分短信用户类型
		m_tvdistId = (TextView) findViewById(R.id.tv_dist_to_user_dev_id);//下级用户ID
		
		findViewById(R.id.ly_dist_to_user_dev_id).setOnClickListener(m_onclickLister);
		m_edtSms = (EditText) findViewById(R.id.edt_dist_sms);//分配短信数
		m_edtPhone = (EditText) findViewById(R.id.edt_dist_phone);//分配电话
		m_lyId = (LinearLayout) findViewById(R.id.ly_id);
		m_lyId.setOnClickListener(m_onclickLister);
		
		// Cached once here and reused by the click handler. Types 1 and 3 take the branch that
		// lets the user choose the target type.
		m_userType = SharedPreferencesUtil.getUserType();
		//超级用户和运营机构选择被分配用户类型，其他用户选择分配用户类型
		if (m_userType == 1 || m_userType == 3)
		{
			m_tvUserType.setText(R.string.query_item_7);
			m_tvUserId.setText(MaApplication.getAccount());
			findViewById(R.id.ly_dist_to_user_dev).setOnClickListener(m_onclickLister);
		}else {
			// For other user types the target type is fixed to the second label, and only the
			// source type can be changed, through the ly_type row.
			m_tvdistType.setText(m_CheckType[1]);
			m_tvUserType.setText(m_CheckType[m_recordId]);
			m_tvUserId.setText(MaApplication.getAccount());
			findViewById(R.id.ly_type).setOnClickListener(m_onclickLister);
		}
	    
	}
	@Override
	protected void onResume()
	{
		// 注册观察者 for jni->java 
		super.onResume();
		// Registration repeats on every resume, including when returning from the picker
		// activities.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. For OK results the picked ID is read from the
		// IT_USER_INFO extra.
		if (resultCode == Activity.RESULT_OK)
		{
			String strInfo = data.getExtras().getString("IT_USER_INFO");
			// Request code 1 comes from the target-ID row. Any other code, which here is 2 from
			// the source-ID row, fills the source ID.
			if (requestCode == 1)
			{
				m_tvdistId.setText(strInfo);
			}else {
				m_tvUserId.setText(strInfo);
			}
		}

	}
	private View.OnClickListener m_onclickLister = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			switch (v.getId())
			{
			case R.id.ly_dist_to_user_dev: //被分配用户类型
				showRecordType(1);
				break;
			case R.id.ly_id://设备ID选择
				// showRecordType(0) sets this label to the device-ID text when item 1 is picked.
				// In any other state, tapping the row only drops its focus and opens no picker.
				if (m_distType.getText().equals(getString(R.string.all_dist_device_id)))
				{
					intent.setClass(m_context,
							MaSelectUserDeviceActivity.class);//设备选择
					intent.putExtra("IT_TYPE", 1);//主用
					intent.putExtra("IT_USER_TYPE", "");//主用
					intent.putExtra("USER_TYPE_NAME", "");//主用
					intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);//主用
					MaPhoneSmsDistActivity.this.startActivityForResult(intent, 2);
				}else {
					m_lyId.clearFocus();
					m_lyId.setFocusable(false);
				}
				break;
			case R.id.ly_type://分配主用用户
				showRecordType(0);
				break;
			case R.id.ly_dist_to_user_dev_id://获取用户信息
				if (m_userType == 1 || m_userType == 3)
				{
					String userTypeName = getString(R.string.user_oper_management);
					// The outer loop only repeats the same lookup; userTypeName ends as the map
					// value for the stored user type, or the operator label when that type is not
					// a key.
					for (int i = 0; i < m_UserTypeMap.size(); i++)
					{
						for (@SuppressWarnings("rawtypes") Map.Entry entry : m_UserTypeMap.entrySet())
						{
							if ((Integer) entry.getKey() == SharedPreferencesUtil.getUserType())
							{
								userTypeName = (String) entry.getValue();
							}
						}
					}
					intent.setClass(m_context, MaSelectUserDeviceActivity.class);
					// The admin path forwards the current dialog index, a fixed user type of 3 and
					// the operator label. The non-admin path sends type 1 with empty type fields.
					intent.putExtra("IT_TYPE", m_recordId);
					intent.putExtra("IT_USER_TYPE", 3);
					intent.putExtra("USER_TYPE_NAME", getString(R.string.user_oper_management));
					intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);
					MaPhoneSmsDistActivity.this.startActivityForResult(intent, 1);
				}else {
					intent.setClass(m_context, MaSelectUserDeviceActivity.class);
					intent.putExtra("IT_TYPE", 1);//主用
					intent.putExtra("IT_USER_TYPE", "");//主用
					intent.putExtra("USER_TYPE_NAME", "");//主用
					intent.putExtra("IT_HMDATA", (Serializable) m_UserTypeMap);//主用
					MaPhoneSmsDistActivity.this.startActivityForResult(intent, 1);
				}
				break;
			case R.id.btn_dist_now://分配
				// Only the two IDs are checked here. Empty or non-numeric counts fail later, in
				// reqDisUserSmsPhoneNum.
				if (m_tvUserId.getText().length() > 0 && m_tvdistId.getText().length()>0)
				{
					reqDisUserSmsPhoneNum();
				}else {
					ToastUtil.showTips(R.string.user_info_err);
				}
				break;
			case R.id.btn_history://短信记录查询
				intent.setClass(m_context, MaHistoryPhoneSmsDistActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Processes only CMD_JSON messages, and only replies whose Cmd is 8550. Returning false lets
	 * the Handler's own handleMessage run after this callback.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case MsgDefined.CMD_JSON:
				String strJson = (String) msg.obj; // 获取服务器返回的信息
				LogUtil.d("strJson = " + strJson);
				try
				{
					JSONObject retObject = new JSONObject(strJson);
					// getInt throws if Cmd or Ack is missing; the catch below only logs the error,
					// and no tip is shown.
					int nRetCmd = retObject.getInt("Cmd");
					int nRetAck = retObject.getInt("Ack");
					if (nRetCmd == 8550)
					{
						if (nRetAck == 0)
						{
							ToastUtil.showTips(R.string.all_dist_success);
							// Tells listeners for IT_PAY which source ID was used, marked online.
							// Finishing afterwards returns to the previous screen.
							Intent intent = new Intent("IT_PAY");
							intent.putExtra("IT_USER_INFO", m_tvUserId.getText());
							intent.putExtra("IT_IS_ONLINE", true);
							sendBroadcast(intent);
							
							MaPhoneSmsDistActivity.this.finish();
						}
						else
						{
							ToastUtil.showTips(R.string.all_dist_fail);
						}
					}
				}
				catch (Exception err)
				{
					LogUtil.e("Exception:" + err);
				}
				break;
			}
			return false;
		}
	});
	/** 分配短信和电话条数 */
	public void reqDisUserSmsPhoneNum()
	{
		try
		{
			JSONObject jObject=new JSONObject();
			jObject.put("Cmd", MsgDefined.JSON_SERVER_DISTRIBUTE_SMS);
			// Id and User are sent as an empty string and 0, while Account carries the logged-in
			// account.
			jObject.put("Id", "");
			jObject.put("User", 0);
			jObject.put("Def", "JSON_SERVER_DISTRIBUTE_SMS");
			jObject.put("Account", MaApplication.getAccount());
			jObject.put("UserId", m_tvUserId.getText());//用户ID或分组ID
			jObject.put("OtherId", m_tvdistId.getText());//被分配用户ID
			// Integer.parseInt throws NumberFormatException for empty or non-numeric input. The
			// catch then skips sending, so the user sees no message. For example, SMS "10" with
			// phone "" sends nothing.
			jObject.put("SmsCount", Integer.parseInt(m_edtSms.getText().toString()));// 分配条数
			jObject.put("TelCount", Integer.parseInt(m_edtPhone.getText().toString()));// 分配条数
			// getBytes() encodes with the platform default charset.
			byte[] bytesJson = jObject.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytesJson, MsgDefined.CMD_CMS_JSON);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// 显示用户类型选择对话框
		public void showRecordType(final int type)
		{
			// A type of 0 edits the source side (labels and possibly the source ID); any other
			// value edits only the target-side labels.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(m_CheckType, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					m_recordId = which;
					//分配的用户
					if(type == 0){
						if(m_recordId == 0){//用户ID
							// Choosing the user-ID mode resets the source ID to the caller's own
							// account. Choosing the device-ID mode keeps the previous value until
							// a device is picked through the ly_id row.
							m_tvUserId.setText(MaApplication.getAccount());
							m_distType.setText(R.string.all_dist_user_id);
						}else {//设备ID
							m_distType.setText(R.string.all_dist_device_id);
						}
						m_tvUserType.setText(m_CheckType[which]);
					}else {//被分配的用户
						m_tvdistType.setText(m_CheckType[which]);
						if(m_recordId == 0){
							// The label above the target ID field follows the chosen mode, so the
							// target picker result is read as a user or device ID accordingly.
							m_tvType.setText(getString(R.string.all_disted_user_id));//分配成主用的用户ID
						}else {
							m_tvType.setText(getString(R.string.all_disted_device_id));//分配成主用的设备ID
						}
					}
					
					// The dialog is dismissed explicitly after each pick. No server request is
					// made here; the choice only changes labels and state used by later clicks.
					dialog.dismiss();
				}
			});
			builder.create().show();

		}

}
