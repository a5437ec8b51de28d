/*
 * Runs a password reset by email. The user enters an email and asks for a security code, then
 * submits that code with a new password. A code request is sent at once by regSecurityCode, unless
 * auto authentication is on. In that case AppServerManager is asked for server info first, and the
 * request goes out only when the ACTION_UPDATE_SERVER_INFO broadcast arrives. Both requests go
 * through one NetOtManage, and their XML replies come back to m_handler, which tells them apart by
 * the reply's last label. A successful code request starts a once-per-second countdown that keeps
 * the get-code button disabled, and a successful reset rewrites the saved account list and closes
 * the screen.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.tech.util.LogUtil;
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

public class MaForgetEmailActivity extends Activity{
	
	private EditText m_etAccount, m_etCode, m_etPassword;
	private Button m_btnGetCaptcha, m_btnCommit;
	private TextView m_tvGetCaptcha;
	private String m_strCode;
	/**
	 * Seconds left in the resend countdown. It counts down while the countdown runs and is set
	 * back to 120 only when the countdown ends.
	 */
	private int m_s32Time = 120;
	/**
	 * The email in use. regSecurityCode sets it trimmed, verifyInput sets it as typed, and after a
	 * successful reset it is matched against the saved account entries.
	 */
	private String m_strAccount;
	private String m_strPsw;
	private LoadingDialog m_dialogWait;
	private NetOtManage m_netOtManage;
	/**
	 * Indexed copy of m_accountInfos, used to find and remove an existing entry. Entries have the
	 * form "account/password/customId".
	 */
	private List<String> m_listAccountInfos;
	private Set<String> m_accountInfos;
	private ResendHandler m_resendHandler;
	
	/**
	 * Custom id of the saved login. It is used for the server-info lookup and stored in the
	 * rewritten account entry.
	 */
	private int m_s32CustomId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		Window window = getWindow();
		// On M and later the layout draws under a transparent status bar with dark icons. On older
		// versions onResume hides the view_status_bar spacer instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
        	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        	int flag = window.getDecorView().getSystemUiVisibility()
        			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        			| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        			window.getDecorView().setSystemUiVisibility(flag);
        			window.setStatusBarColor(Color.TRANSPARENT);
        }
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_ma_forget_password_email);
		setBackButton();
		((TextView)findViewById(R.id.tv_title)).setText(R.string.forget_change_password);
		m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
		initView();
		m_dialogWait = new LoadingDialog(this);
		m_listAccountInfos = new ArrayList<String>();
    	m_accountInfos = SharedPreferencesUtil.getAccountSetInfo();
    	// A null set from preferences becomes an empty one, so the later clear and add calls after
    	// a reset always have a set to work on.
    	if (m_accountInfos == null)
    		m_accountInfos = new HashSet<String>();
        m_listAccountInfos.addAll(m_accountInfos);
        m_netOtManage = new NetOtManage();
        // The receiver is registered here and unregistered in onDestroy.
        registerServerInfoBroadcastReceiver();
	}
	
	@Override
	protected void onResume() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
    		findViewById(R.id.view_status_bar).setVisibility(View.GONE);
    	}
		super.onResume();
	}
	
	protected void setBackButton()
    {
    	ViewUtil.setViewListener(this, R.id.ib_left, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
	
	private void initView() {
		m_etAccount = (EditText) findViewById(R.id.et_email);
		m_etCode = (EditText) findViewById(R.id.et_captcha);
		m_etPassword = (EditText) findViewById(R.id.et_password);
		// The password field is given the email field's typeface so both inputs show the same
		// font.
		m_etPassword.setTypeface(m_etAccount.getTypeface());
		m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
		m_btnCommit = ButtonUtil.setButtonListener(this, R.id.btn_commit, m_onClickListener);
		m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
		m_tvGetCaptcha.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	OnClickListener m_onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get_captcha:
				if(!AppUtil.isNetworkConnected()){
					ToastUtil.showTips(R.string.alert_network_connect_fail);
					return;
				}
				String strEmail = m_etAccount.getText().toString().trim();
				if(TextUtils.isEmpty(strEmail)){
					ToastUtil.showTips(R.string.register_number_is_null);
				}else{
					boolean isEmail = checkIsEmail(strEmail);
					if(isEmail){
						// With auto authentication the code request is deferred until the
						// server-info broadcast arrives. The wait dialog shown below is closed by
						// the reply handler or by the broadcast's failure path.
						if (SharedPreferencesUtil.isAutoAuthentication()){
							AppServerManager.getInstance().regServerInfo(m_s32CustomId);
						}else{
							regSecurityCode();
						}
						m_dialogWait.show();
					}else{
						ToastUtil.showTips(R.string.register_email_format_error);
					}
				}
				break;
			case R.id.btn_commit:
				if(!AppUtil.isNetworkConnected()){
					ToastUtil.showTips(R.string.alert_network_connect_fail);
					return;
				}
				verifyInput();
				break;
				default:
					break;
			}
		}
	};
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument document = (StructDocument)msg.obj;
				Document doc = document.getDocument();
				String[] arrLabels = document.getArrayLabels();
				// The reply type is the last entry of the label array. For example, labels ending
				// in "Register" take the second branch.
				String label = arrLabels[arrLabels.length-1];
				String strValue;
				/**
				 * 获取邮箱存在性验证码
				 */
				if("GetSecurityCode".equals(label)){
					m_dialogWait.dismiss();
					HashMap<String,String> map = XmlDevice.parseThird(doc);
					strValue = XmlDevice.getStrValue(map.get("Err"));
					// "00" counts as success. Any other code is turned into a message by
					// DeviceUtil.getCmdResultString.
					if(strValue.equals("00")){
						ToastUtil.showTips(R.string.forget_email_get_code);
						
						// The countdown resumes from the current m_s32Time. That value is 120
						// unless a countdown is already running.
						m_resendHandler = new ResendHandler();
						m_resendHandler.sendEmptyMessage(0);
					}else{
						ToastUtil.showTips(DeviceUtil.getCmdResultString(strValue));
					}
				}
				/**
				 * 邮箱注册生效
				 */
				else if("Register".equals(label)){
					m_dialogWait.dismiss();
					HashMap<String,String> map = XmlDevice.parseThird(doc);
					strValue = XmlDevice.getStrValue(map.get("Err"));
					if(strValue.equals("00")){
						ToastUtil.showTips(R.string.forget_relogin_tips);
						m_btnCommit.setText(R.string.register_back_login);
						int mAccountIndex = -1;
						for (int i = 0; i < m_listAccountInfos.size(); i++) {
							String[] strAccountArr = m_listAccountInfos.get(i).split("/");
							String account = strAccountArr[0];
							if (m_strAccount.equals(account))
										mAccountIndex = i;
						}
						if (mAccountIndex != -1){
							m_listAccountInfos.remove(mAccountIndex);
							m_accountInfos.clear();
							m_accountInfos.addAll(m_listAccountInfos);
						}
						String accountInfo = m_strAccount + "/"
								+ m_strPsw + "/" + m_s32CustomId;
						m_accountInfos.add(accountInfo);
						SharedPreferencesUtil.saveAccountSetInfo(m_accountInfos);
						SharedPreferencesUtil.saveAccount(m_strAccount);
						SharedPreferencesUtil.savePassword(m_strPsw);
						SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
						finish();
					}else{
						// The code field is cleared on failure, so the next commit needs a code to
						// be entered again.
						m_etCode.setText("");
						ToastUtil.showTips(DeviceUtil.getCmdResultString(strValue));
					}
				}
				break;

				default:
					break;
			}
			return false;
		}
	});

	private BroadcastReceiver m_broadcastReceiverServerInfo=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if("ACTION_UPDATE_SERVER_INFO".equals(intent.getAction())) {
				int info = intent.getIntExtra("IT_SERVER_INFO_UPDATE",-1);
				// On timeout or failure, and unless AppUtil.checkEditAddress() returns true, this
				// falls back to the saved login server for this custom id in the form
				// "regAddr_regPort_pushIp_pushPort". With exactly four parts those values are
				// saved and the code request is sent anyway, and the return keeps the dialog open.
				// Otherwise the dialog closes and an error is shown.
				if(info==ConstantDefined.RESULT_TIMEOUT||info==ConstantDefined.RESULT_FAIL){
					//获取服务器信息失败
					if (!AppUtil.checkEditAddress()){
						String serverInfo = SharedPreferencesUtil.
								getLoginServer(m_s32CustomId);
						if(!TextUtils.isEmpty(serverInfo)){
							String[] server = serverInfo.split("_");
							if(server.length ==4){
								SharedPreferencesUtil.saveRegAddress(server[0]);
								SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(server[1]));
								SharedPreferencesUtil.savePushIp(server[2]);
								SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(server[3]));
								regSecurityCode();
								return;
							}
						}

					}
					m_dialogWait.dismiss();
					ToastUtil.showTips(R.string.register_custom_id_error);
				}else if(info==ConstantDefined.RESULT_SUCCESS){
					//获取服务器信息成功
					regSecurityCode();
				}
			}
		}
		
	};
	
	private void registerServerInfoBroadcastReceiver(){
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_UPDATE_SERVER_INFO"}, m_broadcastReceiverServerInfo);
	}
	
	private boolean checkIsEmail(String strEmail) {
		String otherRegex = "^[a-zA-Z0-9._%+-]+@(?!.*\\.\\..*)[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
		Pattern pt = Pattern.compile(otherRegex, Pattern.CASE_INSENSITIVE);
		Matcher match = pt.matcher(strEmail);
		return match.matches();
	}
	
	/**
	 * Reads all three fields untrimmed. The dialog is shown and register is called only when none
	 * is empty and the email matches checkIsEmail.
	 */
	protected void verifyInput() {
		m_strAccount = m_etAccount.getText().toString();
		m_strCode = m_etCode.getText().toString();
		m_strPsw = m_etPassword.getText().toString();
		if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode)
				|| TextUtils.isEmpty(m_strPsw)) {
			ToastUtil.showTips(R.string.register_null_hint);
			return;
		}
		if (!checkIsEmail(m_strAccount)) {
			ToastUtil.showTips(R.string.register_email_format_error);
			return;
		}
		m_dialogWait.show();
		register();
	}
	
	/**
	 * 获取邮箱存在性验证码
	 */
	private void regSecurityCode() {
		// Points NetOtManage at the saved registration address and port before each code request.
		// register sets no target, so it uses whatever the last call here set.
		StructNetInfo info = new StructNetInfo();
		info.setDomain(SharedPreferencesUtil.getRegAddress());
		info.setPort(SharedPreferencesUtil.getRegPort());
		m_netOtManage.setNetInfo(info);
		m_strAccount = m_etAccount.getText().toString().trim();
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("Account", XmlDevice.setStrValue(m_strAccount));
		map.put("Mode", XmlDevice.setS32Value(5));
		map.put("AreaId", XmlDevice.setS32Value(1));
		byte[] p_pu8Cmd = XmlDevice.setSimplePara("Pat", "GetSecurityCode", map, R.array.GetSecurityCode);
		m_netOtManage.reqXmlTap(m_handler, p_pu8Cmd, TapDefined.CMD_GET_SECURITY_CODE);
	}
	/**
	 * 邮箱注册生效
	 */
	private void register() {
		// Sends the account, the new password encoded by setPwdValue, the mode and the entered
		// code. The reply is handled in m_handler's "Register" branch.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Account", XmlDevice.setStrValue(m_strAccount));
		map.put("Psw", XmlDevice.setPwdValue(m_strPsw));
		map.put("Mode", XmlDevice.setS32Value(1));
		map.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
		byte[] p_pu8Cmd = XmlDevice.setSimplePara("Pat", "Register", map, R.array.Register);
		m_netOtManage.reqXmlTap(m_handler, p_pu8Cmd, TapDefined.CMD_REGISTER);
	}
	
	/**
	 * A message with what 0 shows the remaining seconds, decrements the counter and reposts itself
	 * one second later. Starting from 120 it shows 120 down to 0, which is 121 ticks. It then
	 * resets the counter to 120, restores the prompt text and re-enables the button.
	 */
	private class ResendHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				if(m_s32Time >= 0){
					String strTimer = getString(R.string.register_timer);
					m_tvGetCaptcha.setText(String.format(strTimer,  m_s32Time));
					m_tvGetCaptcha.setTextColor(Color.LTGRAY);
					m_btnGetCaptcha.setEnabled(false);
					m_s32Time--;
					// Reposts through the m_resendHandler field, so each tick goes to the most
					// recently created ResendHandler.
					m_resendHandler.sendEmptyMessageDelayed(0, 1000);
				}else{
					m_s32Time = 120;
					m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
					m_tvGetCaptcha.setTextColor(Color.BLUE);
					m_btnGetCaptcha.setEnabled(true);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The wait dialog is closed before the window goes away, because a request may still be
		// pending when the user leaves.
		if(m_dialogWait.isShowing()){
			m_dialogWait.dismiss();
		}
		if(m_broadcastReceiverServerInfo != null)
			unregisterReceiver(m_broadcastReceiverServerInfo);
		// Closes the NetOtManage created in onCreate once the screen is destroyed.
		m_netOtManage.close();
		super.onDestroy();
	}
	
}
