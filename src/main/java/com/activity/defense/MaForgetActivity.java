/*
 * Drives a password reset for a phone account: the user asks for a security code, then submits it
 * with a new password. A code request either goes straight to the registration server saved in
 * preferences, or first asks AppServerManager to refresh server info for the saved custom id and
 * waits for the ACTION_UPDATE_SERVER_INFO broadcast. Both requests are XML posts through one
 * NetOtManage, and their replies arrive on m_handler, which routes them by their last label. A
 * successful code reply starts a resend countdown, and a successful reset rewrites the saved
 * account list and login credentials before closing the screen.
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
import android.text.TextPaint;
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

import org.w3c.dom.Document;

public class MaForgetActivity extends Activity {

	private EditText m_etCustomId;
	private EditText m_etAccount, m_etCode, m_etPassword;
	private Button m_btnGetCaptcha, m_btnCommit;
	private TextView m_tvGetCaptcha;
	private NetOtManage m_netOtManage;

	/**
	 * Input values cached for the reply handler; m_strAccount is read again by both
	 * regSecurityCode (trimmed) and register (untrimmed), so the stored account is whatever the
	 * last request read.
	 */
	private String m_strAccount, m_strCode, m_strPsw;
	/**
	 * Set only in regServerInfo; when the code is requested without auto authentication it keeps
	 * its default 0, and 0 is what gets saved with the account.
	 */
	private int m_s32CustomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		Window window = getWindow();
		// From M on, the status bar becomes transparent with dark icons and the content is drawn
		// behind it; onResume hides the view_status_bar spacer on older versions, where this
		// branch does not run.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
					.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			window.getDecorView().setSystemUiVisibility(option);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_ma_forget_password);
		setBackButton();
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.forget_change_password);
		initView();
		m_dialogWait = new LoadingDialog(this);
		// The saved set is copied into a list so a matching entry can be found by index after a
		// reset; a null set from preferences becomes an empty one, so the later clear and add
		// calls always have a set to work on.
		m_listAccountInfos = new ArrayList<String>();
		m_accountInfos = SharedPreferencesUtil.getAccountSetInfo();
		if (null == m_accountInfos) {
			m_accountInfos = new HashSet<String>();
		}
		m_listAccountInfos.addAll(m_accountInfos);
		m_netOtManage = new NetOtManage();
		// Registered here and unregistered in onDestroy, so server info results are handled only
		// while this activity exists.
		registerServerInfoBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			findViewById(R.id.view_status_bar).setVisibility(View.GONE);
		}
		super.onResume();
	}

	protected void setBackButton() {
		ViewUtil.setViewListener(this, R.id.ib_left, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		m_etAccount = (EditText) findViewById(R.id.et_phone);
		m_etCustomId = (EditText) findViewById(R.id.et_custom_id);
		m_etCode = (EditText) findViewById(R.id.et_captcha);
		m_etPassword = (EditText) findViewById(R.id.et_password);
		// Gives the password field the same typeface as the account field.
		m_etPassword.setTypeface(m_etAccount.getTypeface());

		m_btnGetCaptcha = ButtonUtil.setButtonListener(this, R.id.btn_get_captcha, m_onClickListener);
		m_btnCommit = ButtonUtil.setButtonListener(this, R.id.btn_commit, m_onClickListener);
		// The captcha text view gets no click listener; it only shows the underlined countdown or
		// resend prompt.
		m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(this, R.id.tv_get_captcha, null);
		TextPaint tp = m_tvGetCaptcha.getPaint();
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		m_etCustomId.setVisibility(View.GONE);
		findViewById(R.id.view_custom_id_line).setVisibility(View.GONE);
	}

	private void registerServerInfoBroadcastReceiver() {
		BroadcastReceiverUtil.initBroadcastReceiver(this,
				new String[] { "ACTION_UPDATE_SERVER_INFO" }, m_broadcastReceiverServerInfo);
	}

	/**
	 * Reads all three fields without trimming and stops with one tip if any is empty; otherwise
	 * the wait dialog stays up until m_handler gets the Register reply.
	 */
	protected void verifyInput() {
		m_strAccount = m_etAccount.getText().toString();
		m_strCode = m_etCode.getText().toString();
		m_strPsw = m_etPassword.getText().toString();
		if (TextUtils.isEmpty(m_strAccount) || TextUtils.isEmpty(m_strCode) || TextUtils.isEmpty(m_strPsw)) {
			ToastUtil.showTips(R.string.register_null_hint);
		} else {
			m_dialogWait.show();
			register();
		}
	}

	private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_UPDATE_SERVER_INFO".equals(intent.getAction())) {
				// Reads as -1 when the intent carries no result extra.
				int s32CmdResult = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
				switch (s32CmdResult) {
				case ConstantDefined.RESULT_TIMEOUT:
				case ConstantDefined.RESULT_FAIL:
					// fall back to the server info saved for this custom id
					if (!AppUtil.checkEditAddress()) {
						String strServerInfo = SharedPreferencesUtil.getLoginServer(m_s32CustomId);
						if (!TextUtils.isEmpty(strServerInfo)) {
							String[] strServerArray = strServerInfo.split("_");
							if (4 == strServerArray.length) {
								SharedPreferencesUtil.saveRegAddress(strServerArray[0]);
								SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(strServerArray[1]));
								SharedPreferencesUtil.savePushIp(strServerArray[2]);
								SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(strServerArray[3]));
								regSecurityCode();
								// This break skips the dismiss and error tip below, so the dialog
								// stays until the GetSecurityCode reply; every other path falls
								// through to the error.
								break;
							}
						}
					}
					m_dialogWait.dismiss();
					ToastUtil.showTips((R.string.register_custom_id_error));
					break;
				case ConstantDefined.RESULT_SUCCESS:
					// regSecurityCode reads the register address and port from preferences, so
					// whatever is stored there is used.
					regSecurityCode();
					break;
				default:
					break;
				}
			}
		}
	};

	OnClickListener m_onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get_captcha:
				// A trimmed, non-empty phone number is required; with auto authentication the code
				// request is sent only after the server info broadcast, otherwise it is sent at
				// once, and in both cases the dialog is shown after dispatch.
				if (!AppUtil.isNetworkConnected()) {
					ToastUtil.showTips(R.string.alert_network_connect_fail);
				} else {
					String strPhone = m_etAccount.getText().toString().trim();
					String strCustomId = m_etCustomId.getText().toString().trim();
					if (TextUtils.isEmpty(strPhone)) {
						ToastUtil.showTips(R.string.register_number_is_null);
					} else {
						if (SharedPreferencesUtil.isAutoAuthentication()) {
							regServerInfo();
						} else {
							regSecurityCode();
						}
						m_dialogWait.show();
					}
				}
				break;
			case R.id.btn_commit:
				if (!AppUtil.isNetworkConnected()) {
					ToastUtil.showTips(R.string.alert_network_connect_fail);
				} else {
					verifyInput();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Seconds left before another code may be requested; set back to 120 once the countdown passes
	 * below zero.
	 */
	private int m_s32Time = 120;

	/**
	 * Stores the custom id so the broadcast fallback and the saved account entry both use it.
	 */
	private void regServerInfo() {
		m_s32CustomId = SharedPreferencesUtil.getLoginCustomId();
		AppServerManager.getInstance().regServerInfo(m_s32CustomId);
	}

	/**
	 * Message 0 ticks once a second: starting at 120 it shows 120 down to 0, leaving m_s32Time at
	 * -1, and the next tick resets it to 120 and re-enables the button. It is created inside
	 * m_handler's callback, so it binds to that thread's looper and may touch views.
	 */
	private class ResendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (m_s32Time >= 0) {
					String strTimer = getString(R.string.register_timer);
					m_tvGetCaptcha.setText(String.format(strTimer, m_s32Time));
					m_tvGetCaptcha.setTextColor(Color.LTGRAY);
					m_btnGetCaptcha.setEnabled(false);
					m_s32Time--;
					m_resendHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					m_s32Time = 120;
					m_tvGetCaptcha.setText(R.string.register_again_get_security_code);
					m_tvGetCaptcha.setTextColor(Color.BLUE);
					m_btnGetCaptcha.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Points m_netOtManage at the register address and port on every call, so values written by
	 * the broadcast fallback take effect. Mode 0 and AreaId 1 are fixed values.
	 */
	private void regSecurityCode() {
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
		m_netOtManage.setNetInfo(structNetInfo);

		m_strAccount = m_etAccount.getText().toString();
		m_strAccount = m_etAccount.getText().toString().trim();
		HashMap<String, String> hmParams = new HashMap<String, String>();
		hmParams.put("Account", XmlDevice.setStrValue(m_strAccount));
		hmParams.put("Mode", XmlDevice.setS32Value(0));
		hmParams.put("AreaId", XmlDevice.setS32Value(1));
		byte[] bPost = XmlDevice.setSimplePara("Pat", "GetSecurityCode", hmParams,
				R.array.GetSecurityCode);
		m_netOtManage.reqXmlTap(m_handler, bPost, TapDefined.CMD_GET_SECURITY_CODE);
	}

	/**
	 * Sends Mode 1 with the password and code; nothing here sets the network target, so it relies
	 * on the one last set by regSecurityCode.
	 */
	private void register() {
		m_strAccount = m_etAccount.getText().toString();
		HashMap<String, String> hmParams = new HashMap<String, String>();
		hmParams.put("Account", XmlDevice.setStrValue(m_strAccount));
		hmParams.put("Psw", XmlDevice.setPwdValue(m_strPsw));
		hmParams.put("Mode", XmlDevice.setS32Value(1));
		hmParams.put("SecurityCode", XmlDevice.setStrValue(m_strCode));
		byte[] bPost = XmlDevice.setSimplePara("Pat", "Register", hmParams, R.array.Register);
		m_netOtManage.reqXmlTap(m_handler, bPost, TapDefined.CMD_REGISTER);
	}

	private ResendHandler m_resendHandler;
	private Set<String> m_accountInfos;
	private List<String> m_listAccountInfos;
	private LoadingDialog m_dialogWait;

	/**
	 * Handles only MsgDefined.CMD_XML and picks the reply by the last label; an Err of "00" means
	 * success and any other code is shown through DeviceUtil.getCmdResultString. Returning false
	 * lets the Handler's own handleMessage run as well.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			int s32Msg = msg.what;
			switch (s32Msg) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] strLabels = structDocument.getArrayLabels();
				String strLabel = strLabels[strLabels.length - 1];
				if ("GetSecurityCode".equals(strLabel)) {
					m_dialogWait.dismiss();
					HashMap<String, String> hmNodes = XmlDevice.parseThird(document);
					String strErr = XmlDevice.getStrValue(hmNodes.get("Err"));
					if (strErr.equals("00")) {
						ToastUtil.showTips(R.string.register_get_security_code_success);
						m_resendHandler = new ResendHandler();
						m_resendHandler.sendEmptyMessage(0);
					} else {
						ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
					}
				} else if ("Register".equals(strLabel)) {
					m_dialogWait.dismiss();
					HashMap<String, String> hmNodes = XmlDevice.parseThird(document);
					String strErr = XmlDevice.getStrValue(hmNodes.get("Err"));
					if (strErr.equals("00")) {
						ToastUtil.showTips(R.string.forget_relogin_tips);
						m_btnCommit.setText(R.string.register_back_login);
						// Saved entries have the form "account/password/customId". The loop keeps
						// the last entry whose first part equals the account, removes it and
						// rebuilds the set from the list, then adds the new entry. For example,
						// {"138/old/5"} with account "138", password "new" and id 5 becomes
						// {"138/new/5"}.
						int s32RemoveIndex = -1;
						for (int i = 0; i < m_listAccountInfos.size(); i++) {
							String strAccontInfo = m_listAccountInfos.get(i);
							String[] strAccountArr = strAccontInfo.split("/");
							if (m_strAccount.equals(strAccountArr[0])) {
								s32RemoveIndex = i;
							}
						}
						if (s32RemoveIndex != -1) {
							m_listAccountInfos.remove(s32RemoveIndex);
							m_accountInfos.clear();
							m_accountInfos.addAll(m_listAccountInfos);
						}
						String strAccountInfo = m_strAccount + "/" + m_strPsw + "/" + m_s32CustomId;
						m_accountInfos.add(strAccountInfo);
						SharedPreferencesUtil.saveAccountSetInfo(m_accountInfos);
						SharedPreferencesUtil.saveAccount(m_strAccount);
						SharedPreferencesUtil.savePassword(m_strPsw);
						SharedPreferencesUtil.saveLoginCustomId(m_s32CustomId);
						finish();
					} else {
						// On failure the code field is cleared so a fresh code must be entered.
						m_etCode.setText("");
						ToastUtil.showTips(DeviceUtil.getCmdResultString(strErr));
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the window goes away, then unregisters the receiver and
		// closes the network manager that was opened in onCreate.
		if (m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		if (m_broadcastReceiverServerInfo != null) {
			unregisterReceiver(m_broadcastReceiverServerInfo);
		}
		m_netOtManage.close();
		super.onDestroy();
	}

}
