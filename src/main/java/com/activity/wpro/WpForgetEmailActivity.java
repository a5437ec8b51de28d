/*
 * Lets a user reset an account password by email, using two server requests. The captcha button
 * validates the address. When auto-authentication is on, it first asks AppServerManager to refresh
 * server info, and the result arrives as an ACTION_UPDATE_SERVER_INFO broadcast that then calls
 * regSecurityCode; otherwise regSecurityCode is called at once. The GetSecurityCode and Register
 * replies both come back to m_handler, which tells them apart by the last label of the response. A
 * successful code request starts the ResendHandler countdown, and a successful Register saves the
 * credentials to preferences and closes the screen.
 */
package com.activity.wpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeto.manage.NetOtManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppServerManager;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class WpForgetEmailActivity extends Activity 
{
	private EditText m_etAccount;
	private EditText m_etCode;
	private EditText m_etPassword;
	private Button m_btnGetCaptcha;
	private Button m_btnCommit;
	private TextView m_tvGetCaptcha;
	
	private NetOtManage m_netOtManage;
	private ResendHandler m_resendHandler;
	
	private String m_strAccount;
	private String m_strCode;
	private String m_strPsw;
	/**
	 * Customer id read from preferences in onCreate; it selects the saved login server and is
	 * stored with the account after success.
	 */
	private int m_s32CustomId;
	private LoadingDialog m_dialogWait; // 等待提示框
	/**
	 * Seconds left on the resend timer; ResendHandler counts it down from 120 and puts it back to
	 * 120 once it passes zero.
	 */
	private int m_s32Time = 120;
	/**
	 * Saved account entries in the form account/password/customId; the set is what gets persisted,
	 * and the list copy lets Register find and remove an entry by index.
	 */
	private Set<String> m_accountInfos;
	private List<String> m_listAccountInfos;
	
	private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if ("ACTION_UPDATE_SERVER_INFO".equals(intent.getAction())) 
			{
				int iServerInfoUpdate = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
				if (iServerInfoUpdate == ConstantDefined.RESULT_TIMEOUT 
						|| iServerInfoUpdate == ConstantDefined.RESULT_FAIL) 
				{
					// If checkEditAddress returns true, or no usable saved server exists, the wait
					// dialog opened by the captcha click is closed and an error is shown; no
					// request is sent.
					if(!AppUtil.checkEditAddress())
					{
						String strServerInfo = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
						if(!TextUtils.isEmpty(strServerInfo))
						{
							String []arrayString = strServerInfo.split("_");
							// Exactly four underscore-separated fields are needed: registration
							// address, registration port, push IP and push port, in that order.
							// regSecurityCode then reads the new address and port back from
							// preferences.
							if(arrayString.length == 4)
							{
								SharedPreferencesUtil.saveRegAddress(arrayString[0]);
								SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(arrayString[1]));
								SharedPreferencesUtil.savePushIp(arrayString[2]);
								SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(arrayString[3]));
								regSecurityCode();
								return ;
							}
						}
					}
					
					m_dialogWait.dismiss();
					ToastUtil.showTips(R.string.register_custom_id_error);
				}
				else if(iServerInfoUpdate == ConstantDefined.RESULT_SUCCESS)
				{
					// On success the preferences already hold the server to use, so the code
					// request is sent directly.
					regSecurityCode();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Window window = getWindow();
		// On API 23 and later the layout is drawn under a transparent status bar; pan mode keeps
		// the focused field visible when the keyboard opens.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
			int flag = window.getDecorView().getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(flag);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_wp_forget_password_email);
		
		setBackButton();
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.forget_change_password);
		
		m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
		initView();
		m_dialogWait = new LoadingDialog(this);
		m_listAccountInfos = new ArrayList<String>();
		// A missing saved set becomes an empty one, so the later clear and add calls always have a
		// set to work on.
		m_accountInfos = SharedPreferencesUtil.getAccountSetInfo();
		if(m_accountInfos==null)
		{
			m_accountInfos = new HashSet<String>();
		}
		m_listAccountInfos.addAll(m_accountInfos);
		
		m_netOtManage = new NetOtManage();
		// Registered during creation, before any click can start a server info refresh whose
		// broadcast must be received here.
		registerServerInfoBroadcastReceiver();
		
		View viewTitleBar = findViewById(R.id.ll_title_bar);
		viewTitleBar.setBackgroundResource(R.color.transparent);
	}
	
	protected void setBackButton() 
	{
		ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	private void initView()
	{
		m_etAccount = (EditText) findViewById(R.id.et_email);
		m_etCode = (EditText) findViewById(R.id.et_captcha);
		m_etPassword = (EditText) findViewById(R.id.et_password);
		Typeface typeface = m_etAccount.getTypeface();
		m_etPassword.setTypeface(typeface);
		
		//初始化按钮点击事件
		m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
		m_btnCommit = ButtonUtil.setButtonListener(this, R.id.btn_commit, m_onClickListener);
		// The captcha label gets no click listener; it only shows the countdown text, underlined.
		m_tvGetCaptcha = (TextView)ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
		m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			int id = v.getId();
			if (id == R.id.btn_get_captcha) 
			{
				if(!AppUtil.isNetworkConnected())
				{
					ToastUtil.showTips(R.string.alert_network_connect_fail);
					return ;
				}
				
				String strRegisterNumber = m_etAccount.getText().toString().trim();
				if(TextUtils.isEmpty(strRegisterNumber))
				{
					ToastUtil.showTips(R.string.register_number_is_null);
				}
				else
				{
					if (checkIsEmail(strRegisterNumber)) 
					{
						// With auto-authentication the code request waits for the server info
						// broadcast. In both branches the wait dialog is shown, and it is closed
						// by the reply handler or by the receiver's failure branch.
						if(SharedPreferencesUtil.isAutoAuthentication())
						{
							AppServerManager.getInstance().regServerInfo(m_s32CustomId);
						}
						else
						{
							regSecurityCode();
						}
						
						m_dialogWait.show();
					}
					else
					{
						ToastUtil.showTips(R.string.register_email_format_error);
					}
				}
			}
			else if (id == R.id.btn_commit)
			{
				if(!AppUtil.isNetworkConnected())
				{
					ToastUtil.showTips(R.string.alert_network_connect_fail);
					return ;
				}
				
				verifyInput();
			}
		}
	};
	
	private void registerServerInfoBroadcastReceiver()
	{
		String[] arrayStrAction = {"ACTION_UPDATE_SERVER_INFO"};
		BroadcastReceiverUtil.initBroadcastReceiver(WpForgetEmailActivity.this, 
				arrayStrAction, m_broadcastReceiverServerInfo);
	}
	
	/**
	 * 判断是否为邮箱
	 */
	private boolean checkIsEmail(String strRegisterNumber)
	{
		final String strRegex = "^[a-zA-Z0-9._%+-]+@(?!.*\\.\\..*)[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
		Pattern pattern = Pattern.compile(strRegex,Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(strRegisterNumber);
		
		return matcher.matches();
	}
	
	/**
	 * 验证注册
	 */
	protected void verifyInput()
	{
		// These fields are read untrimmed, unlike in regSecurityCode, so an address with a leading
		// or trailing space fails checkIsEmail and shows the format error.
		m_strAccount = m_etAccount.getText().toString();
		m_strCode = m_etCode.getText().toString();
		m_strPsw = m_etPassword.getText().toString();
		
		if(TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode) 
				|| TextUtils.isEmpty(m_strPsw))
		{
			ToastUtil.showTips(R.string.register_null_hint);
		}
		else
		{
			if(checkIsEmail(m_strAccount))
			{
				m_dialogWait.show();
				register();
			}
			else
			{
				ToastUtil.showTips(R.string.register_email_format_error);
			}
		}
	}
	
	/**
	 * 注册安全码
	 */
	private void regSecurityCode()
	{
		// The target is the saved registration address and port, which the receiver may have just
		// overwritten.
		StructNetInfo struNetInfo = new StructNetInfo();
		struNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		struNetInfo.setPort(SharedPreferencesUtil.getRegPort());
		m_netOtManage.setNetInfo(struNetInfo);
		
		// Reads the trimmed field again, so the code is requested for the same address that the
		// click handler validated.
		m_strAccount = m_etAccount.getText().toString().trim();
		HashMap<String, String> mapValueName = new HashMap<String, String>();
		mapValueName.put("Account", XmlDevice.setStrValue(m_strAccount));
		mapValueName.put("Mode", XmlDevice.setS32Value(5));
		mapValueName.put("AreaId", XmlDevice.setS32Value(1));
		byte[] data = XmlDevice.setSimplePara
						("Pat", "GetSecurityCode", mapValueName, R.array.GetSecurityCode);
		m_netOtManage.reqXmlTap(m_handler, data, TapDefined.CMD_GET_SECURITY_CODE);
	}
	
	/**
	 * 注册
	 */
	private void register()
	{
		HashMap<String, String> mapValueName = new HashMap<String, String>();
		mapValueName.put("Account", XmlDevice.setStrValue(m_strAccount));
		// Uses the account, password and code captured by verifyInput; only the password goes
		// through setPwdValue.
		mapValueName.put("Psw", XmlDevice.setPwdValue(m_strPsw));
		mapValueName.put("Mode", XmlDevice.setS32Value(1));
		mapValueName.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
		byte []data = XmlDevice.setSimplePara
						("Pat", "Register", mapValueName, R.array.Register);
		
		m_netOtManage.reqXmlTap(m_handler, data, TapDefined.CMD_REGISTER);
	}
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			String strTips = null;
			switch(msg.what)
			{
				case MsgDefined.CMD_XML:
				{
					StructDocument object = (StructDocument)msg.obj;
					Document doc = object.getDocument();
					String arrayDevLableNames[] = object.getArrayLabels();
					// Only the last label of the reply decides which request it answers; both
					// branches close the wait dialog first.
					String strDevLableName = arrayDevLableNames[arrayDevLableNames.length-1];
					if("GetSecurityCode".equals(strDevLableName))
					{
						m_dialogWait.dismiss();
						HashMap<String,String> mapDevData = XmlDevice.parseThird(doc);
						String strResult = XmlDevice.getStrValue(mapDevData.get("Err"));
						// An Err of 00 means success; any other code is turned into a message by
						// DeviceUtil.getCmdResultString.
						if(strResult.equals("00"))
						{
							ToastUtil.showTips(R.string.forget_email_get_code);
							// An immediate message 0 starts the countdown, which disables the
							// captcha button until it runs out.
							m_resendHandler = new ResendHandler();
							m_resendHandler.sendEmptyMessage(0);
						}
						else
						{
							strTips = DeviceUtil.getCmdResultString(strResult);
							ToastUtil.showTips(strTips);
						}
					}
					else if("Register".equals(strDevLableName))
					{
						m_dialogWait.dismiss();
						HashMap<String,String> mapDevData = XmlDevice.parseThird(doc);
						String strResult = XmlDevice.getStrValue(mapDevData.get("Err"));
						if(strResult.equals("00"))
						{
							ToastUtil.showTips(R.string.forget_relogin_tips);
							
							m_btnCommit.setText(R.string.register_back_login);
							
							//先删除原来帐号,再保存
							int s32AccountIndex = -1;
							// Scans every entry and keeps the index of the last one whose first
							// slash-separated field equals the account, so at most one old entry
							// is removed. For example, with entries a/x/1 and b/y/1 and account b,
							// index 1 is removed and the set is rebuilt from what remains in the
							// list.
							for(int i=0;i<m_listAccountInfos.size();i++)
							{
								String strInfo = m_listAccountInfos.get(i);
								String []arrayStrInfos = strInfo.split("/");
								String strAccount = arrayStrInfos[0];
								if(m_strAccount.equals(strAccount))
								{
									s32AccountIndex = i;
								}
							}
							
							if(s32AccountIndex != -1)
							{
								m_listAccountInfos.remove(s32AccountIndex);
								m_accountInfos.clear();
								m_accountInfos.addAll(m_listAccountInfos);
							}
							
							//记住帐号和密码
							String strAccountInfo = m_strAccount+"/"+m_strPsw+"/"+m_s32CustomId;
							// The new entry is added after the old one is removed, leaving one
							// entry for this account; the same values also become the current
							// login account, password and customer id.
							m_accountInfos.add(strAccountInfo);
							SharedPreferencesUtil.saveAccountSetInfo(m_accountInfos);
							SharedPreferencesUtil.saveAccount(m_strAccount);
							SharedPreferencesUtil.savePassword(m_strPsw);
							SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
							finish();
						}
						else
						{
							// Clears the code field on failure, so the user must enter a code
							// again.
							m_etCode.setText("");
							strTips = DeviceUtil.getCmdResultString(strResult);
							ToastUtil.showTips(strTips);
						}
					}
				}
				break;
			}
			
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}
	});
	
	@Override
	protected void onDestroy() 
	{
		// Closes a dialog that is still showing and unregisters the receiver registered in
		// onCreate; the field is set when the object is constructed, so the null check always
		// passes.
		if(m_dialogWait.isShowing()){m_dialogWait.dismiss();}
		
		if(m_broadcastReceiverServerInfo != null)
		{
			unregisterReceiver(m_broadcastReceiverServerInfo);
		}
		
		super.onDestroy();
	}
	
	private class ResendHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what==0)
			{
				// Each tick shows the remaining seconds, keeps the captcha button disabled and
				// schedules itself again one second later. Starting from 120, the label shows 120
				// down to 0; the next tick finds -1, resets the counter and re-enables the button.
				if(m_s32Time>=0)
				{
					String strFormat  = getString(R.string.register_timer);
					m_tvGetCaptcha.setText(String.format(strFormat, m_s32Time));
					m_tvGetCaptcha.setTextColor(Color.LTGRAY);
					m_btnGetCaptcha.setEnabled(false);
					m_s32Time--;
					m_resendHandler.sendEmptyMessageDelayed(0, 1000);
				}
				else
				{
					m_s32Time = 120;
					m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
					m_tvGetCaptcha.setTextColor(Color.BLUE);
					m_btnGetCaptcha.setEnabled(true);
				}
			}
		}
	}
}
