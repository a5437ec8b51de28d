/*
 * Lets a user register with an email and password, then saves the account locally. The register
 * button checks the input, then either asks AppServerManager for server info when auto
 * authentication is on, or sends the GetSecurityCode request at once. The server-info receiver
 * sends that request on success, or on failure or timeout when a saved four-part server string can
 * stand in; otherwise it dismisses the wait dialog and shows an error. The reply reaches
 * m_handler, which branches on the Err code. m_dialogWait is shared by the click listener, the
 * receiver, the handler and onDestroy.
 */
package com.activity.wpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

/**
 * 邮箱注册界面<br>
 * 提供以下功能<br>
 * 注册<br>
 * 邮箱验证<br>
 *
 */
public class WpRegisterEmailActivity extends Activity
{
	/**
	 * Created in onCreate before the receiver is registered, so the receiver and the handler can
	 * both dismiss it.
	 */
	private LoadingDialog m_dialogWait;
	private EditText m_etEmail;
	private EditText m_etPassword;
	private NetOtManage m_netOtManage;

	/** 服务器信息更新广播 **/
	private BroadcastReceiver m_broadcastReceiverServerInfo = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("ACTION_UPDATE_SERVER_INFO".equals(intent.getAction()))
			{
				// A missing extra gives -1, which falls to default, so nothing is dismissed.
				int s32Result = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
				switch (s32Result)
				{
					case ConstantDefined.RESULT_TIMEOUT:
					case ConstantDefined.RESULT_FAIL:
					{
						// The fallback runs only when checkEditAddress is false. The saved string
						// must split on "_" into exactly four fields: register address, register
						// port, push IP and push port.
						if (!AppUtil.checkEditAddress())
						{
							// 使用本地保存的该CustomId的服务器信息
							String szServerInfo = SharedPreferencesUtil.getLoginServer(SharedPreferencesUtil.getLoginCustomId());
							if (!TextUtils.isEmpty(szServerInfo))
							{
								String[] szInfo = szServerInfo.split("_");
								if (szInfo.length == 4)
								{
									SharedPreferencesUtil.saveRegAddress(szInfo[0]);
									SharedPreferencesUtil.saveRegPort(XmlDevice.changeStrToS32(szInfo[1]));
									SharedPreferencesUtil.savePushIp(szInfo[2]);
									SharedPreferencesUtil.savePushPort(XmlDevice.changeStrToS32(szInfo[3]));
									regSecurityCode();
									// This break skips the dismiss and the error toast, so the
									// dialog stays up until the handler gets the reply.
									break;
								}
							}
						}
						// Reached when the edit-address check is true, nothing is saved, or the
						// split does not give four fields.
						m_dialogWait.dismiss();
						ToastUtil.showTips(R.string.register_custom_id_error);
						break;
					}
					case ConstantDefined.RESULT_SUCCESS:
					{
						// regSecurityCode reads the register address and port from
						// SharedPreferences when it is called, so freshly updated server info is
						// used.
						regSecurityCode();
						break;
					}
					default:
					{
						break;
					}
				}
			}
		}
	};

	/** 点击事件：页面点击事件 **/
	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_register:
				{
					String szAccount = m_etEmail.getText().toString().trim();
					String szPassword = m_etPassword.getText().toString().trim();
					// Both values are trimmed, so whitespace-only input counts as empty.
					if (TextUtils.isEmpty(szAccount) || TextUtils.isEmpty(szPassword))
					{
						ToastUtil.showTips(R.string.register_null_hint);
						return;
					}
					if (!checkIsEmail(szAccount))
					{
						ToastUtil.showTips(R.string.register_email_format_error);
						return;
					}
					// In this branch the request is sent only after the ACTION_UPDATE_SERVER_INFO
					// broadcast arrives.
					if (SharedPreferencesUtil.isAutoAuthentication())
					{
						// 自动认证时先请求服务器信息
						AppServerManager.getInstance().regServerInfo(SharedPreferencesUtil.getLoginCustomId());
					}
					else
					{
						// 请求验证码
						regSecurityCode();
					}
					// Shown in both branches; only the receiver's failure path and the
					// GetSecurityCode reply dismiss it.
					m_dialogWait.show();
					break;
				}
				default:
					break;
			}
		}
	};

	/** 网络交互处理Handler **/
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(Message msg)
		{
			// Returning false lets the Handler's own handleMessage run as well.
			if (MsgDefined.CMD_XML != msg.what)
			{
				return false;
			}
			StructDocument structDoc = (StructDocument) msg.obj;
			Document document = structDoc.getDocument();
			String[] szArrayLabel = structDoc.getArrayLabels();
			// The last element of the label path names the command this reply answers.
			String szLastLabel = szArrayLabel[szArrayLabel.length - 1];
			if ("GetSecurityCode".equals(szLastLabel))
			{
				// 获取邮箱验证状态
				m_dialogWait.dismiss();
				HashMap<String, String> listMap = XmlDevice.parseThird(document);
				String szCmdResult = XmlDevice.getStrValue(listMap.get("Err"));
				// "00" saves the account and opens the verify-email dialog, which finishes on
				// confirm. "32" only shows a toast and keeps the screen open. "34" saves and
				// closes at once. Any other code shows the text from DeviceUtil.
				if (szCmdResult.equals("00"))
				{
					// 注册成功
					registerSuccess();
					showTipDialog();
				}
				else if (szCmdResult.equals("32"))
				{
					// 已验证
					ToastUtil.showTips(R.string.register_email_verification_finish);
				}
				else if (szCmdResult.equals("34"))
				{
					// 保存账号并关闭界面
					registerSuccess();
					finish();
				}
				else
				{
					ToastUtil.showTips(DeviceUtil.getCmdResultString(szCmdResult));
				}
			}
			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Locks the screen in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置透明状态栏（屏幕变为竖屏）
		Window window = getWindow();
		// From API 23 on, content is laid out under a transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			int uiVisibility = window.getDecorView().getSystemUiVisibility();
			uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(uiVisibility);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		// The window pans instead of resizing when the keyboard opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_wp_register_email);
		setBackButton();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.register_register);
		initView();
		m_dialogWait = new LoadingDialog(this);
		m_netOtManage = new NetOtManage();
		// Registered after the dialog and NetOtManage exist, because the receiver's callbacks use
		// both.
		registerServerInfoBroadcastReceiver();
		findViewById(R.id.ll_title_bar).setBackgroundResource(R.color.transparent);
	}

	/**
	 * 返回按键
	 */
	private void setBackButton()
	{
		ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * 页面初始化
	 */
	private void initView()
	{
		m_etEmail = (EditText) findViewById(R.id.et_email);
		m_etPassword = (EditText) findViewById(R.id.et_password);
		// Gives both fields the same typeface.
		m_etPassword.setTypeface(m_etEmail.getTypeface());
		ButtonUtil.setButtonListener(this, R.id.btn_register, m_onClickListener);
	}

	/**
	 * 注册服务器信息的广播接收器
	 */
	private void registerServerInfoBroadcastReceiver()
	{
		String szArrayAction[] =
		{ "ACTION_UPDATE_SERVER_INFO" };
		BroadcastReceiverUtil.initBroadcastReceiver(this, szArrayAction, m_broadcastReceiverServerInfo);
	}

	/**
	 * 匹配 邮箱格式
	 * 
	 * @param strEmail
	 * @return
	 */
	private boolean checkIsEmail(String strEmail)
	{
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9._%+-]+@(?!.*\\.\\..*)[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(strEmail);
		return matcher.matches();
	}

	/***
	 * 连接服务器，获取邮箱验证状态
	 * 
	 */
	private void regSecurityCode()
	{
		// The address and port are read on every call, so values the receiver's fallback saved
		// take effect.
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
		structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
		m_netOtManage.setNetInfo(structNetInfo);
		HashMap<String, String> hashMapStrValue = new HashMap<String, String>();
		// The fields are read again at send time, so edits made after the click are what gets
		// sent.
		hashMapStrValue.put("Account", XmlDevice.setStrValue(m_etEmail.getText().toString().trim()));
		hashMapStrValue.put("Psw", XmlDevice.setPwdValue(m_etPassword.getText().toString().trim()));
		// Mode and AreaId are fixed at 2 and 1.
		hashMapStrValue.put("Mode", XmlDevice.setS32Value(2));
		hashMapStrValue.put("AreaId", XmlDevice.setS32Value(1));
		byte[] szSetText = XmlDevice.setSimplePara("Pat", "GetSecurityCode", hashMapStrValue, R.array.GetSecurityCode);
		m_netOtManage.reqXmlTap(m_handler, szSetText, TapDefined.CMD_GET_SECURITY_CODE);
	}

	/**
	 * 注册成功 在账号列表中添加此用户 将当前账号密码设置为此账号和密码
	 */
	private void registerSuccess()
	{
		ToastUtil.showTips(R.string.register_succeed);
		Set<String> setAccount = SharedPreferencesUtil.getAccountSetInfo();
		String szAccount = m_etEmail.getText().toString().trim();
		String szPassword = m_etPassword.getText().toString().trim();
		// Starts a new set when nothing is stored yet.
		if (null == setAccount)
		{
			setAccount = new HashSet<String>();
		}
		// Each entry is account/password/customId. An identical entry is not added twice, but the
		// same account with a new password adds a second entry.
		setAccount.add(szAccount + "/" + szPassword + "/" + SharedPreferencesUtil.getLoginCustomId());
		SharedPreferencesUtil.saveAccountSetInfo(setAccount);
		// Also makes this account and password the current ones.
		SharedPreferencesUtil.saveAccount(szAccount);
		SharedPreferencesUtil.savePassword(szPassword);
	}

	/**
	 * 注册成功提示验证邮箱
	 */
	private void showTipDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.register_email_verification);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			// Confirming closes both the dialog and the activity.
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void onDestroy()
	{
		// Dismissed here if still showing, since a request may still be pending when the activity
		// closes.
		if (m_dialogWait.isShowing())
		{
			m_dialogWait.dismiss();
		}
		// The receiver is assigned at construction and never reassigned. This pairs with the
		// registration in onCreate.
		if (null != m_broadcastReceiverServerInfo)
		{
			unregisterReceiver(m_broadcastReceiverServerInfo);
		}
		super.onDestroy();
	}
}
