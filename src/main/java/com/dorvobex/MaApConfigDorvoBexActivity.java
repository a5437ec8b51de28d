/*
 * Collects a Wi-Fi SSID and password and, while the phone is joined to a network whose SSID starts
 * with "IPC-", posts them as JSON over HTTP for the device to join that network. onCreate wires
 * the views, fills in the SSID from the current network and creates the helpers. A button click
 * validates the input, disables the button, shows the loading dialog and starts DevConnectThread
 * in the background. That thread builds a nested PostBody, sends it with Gson and HttpClient,
 * reads a PostResponse and reports the outcome as a message to DevWifiConfigHandler. The handler
 * then re-enables the button on the main thread.
 */
package com.dorvobex;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.google.gson.Gson;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.NetworkManager;
import com.view.LoadingDialog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MaApConfigDorvoBexActivity extends MaBaseActivity {

	/**
	 * Message codes sent from the worker thread to DevWifiConfigHandler; they only need to differ
	 * from each other.
	 */
	private static final int SET_WIFI_SUCCESS = 555;
	private static final int SET_WIFI_FAILED = 666;

	private Button m_btnConfig;
	private EditText m_etSsid;
	private EditText m_etPsw;
	private TextView m_tvPlayButtonTips;
	private NetworkManager m_networkManager;
	private DevWifiConfigHandler m_devWifiConfigHandler;
	/**
	 * Set by the worker once the reply's result is 0, so the checks after it never post a failure
	 * message after a success.
	 */
	private boolean m_bIsSetWifi;
	private LoadingDialog m_loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ap_config_en_zhi);
		setBackButton();
		setTitle(R.string.ap_config_dorvobex);
		m_etSsid = (EditText) findViewById(R.id.et_ssid);
		m_etPsw = (EditText) findViewById(R.id.et_psd);
		m_tvPlayButtonTips = (TextView) findViewById(R.id.tv_prompt);
		m_btnConfig = (Button) findViewById(R.id.btn_play_voice);
		// Touching a field clears any old validation message; returning false lets the EditText
		// still take focus and place the cursor.
		m_etPsw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				m_tvPlayButtonTips.setText("");
				return false;
			}
		});

		m_etSsid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				m_tvPlayButtonTips.setText("");
				return false;
			}
		});

		m_btnConfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						MaApConfigDorvoBexActivity.this.getCurrentFocus()
								.getWindowToken(), 0);
				String str_ssid = m_etSsid.getText().toString();
				String str_pwd = m_etPsw.getText().toString();

				// Checks run in order and the first failing one writes its message and stops, so
				// an empty SSID with a 30-character password shows only the empty-SSID message.
				if (TextUtils.isEmpty(str_ssid)) {
					m_tvPlayButtonTips
							.setText(R.string.sound_recognition_ssid_empty);
					return;
				}
				if (TextUtils.isEmpty(str_pwd)) {
					m_tvPlayButtonTips
							.setText(R.string.setting_wifi_password_empty);
					return;
				}
				// Each value may be at most 24 characters, so a 25-character SSID is rejected even
				// with a short password.
				if (str_ssid.length() > 24 || str_pwd.length() > 24) {
					m_tvPlayButtonTips
							.setText(R.string.sound_recognition_psd_and_ssid_length);
					return;
				}
				// The request is sent only from an "IPC-" network; otherwise a toast asks the user
				// to switch. The button stays disabled until the handler re-enables it, which
				// blocks a second request.
				if (m_networkManager.getCurrentSSID().startsWith("IPC-")) {
					m_btnConfig.setEnabled(false);
					m_loadingDialog.show();
					Thread thread = new Thread(new DevConnectThread());
					thread.start();
				} else {
					ToastUtil.showTips(R.string.ap_config_dorvobex_change_device);
				}
			}
		});

		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// which is the main thread here, so its messages can touch views.
		m_devWifiConfigHandler = new DevWifiConfigHandler();
		m_networkManager = new NetworkManager();
		// Fills in the SSID only from a connected network that is not an "IPC-" one.
		if (m_networkManager.getWifiManager().isWifiEnabled()
				&& NetworkManager.isWifiConnected()) {
			String currentSSID = m_networkManager.getCurrentSSID();
			if (!currentSSID.startsWith("IPC-")) {
				m_etSsid.setText(currentSSID);
			}
		}
		m_loadingDialog = new LoadingDialog(this);
	}

	private class DevWifiConfigHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On success the dialog is dismissed and the activity closes.
			case SET_WIFI_SUCCESS:
				m_btnConfig.setEnabled(true);
				m_loadingDialog.dismiss();
				ToastUtil.showTips(R.string.ap_config_set_finish);
				finish();
				break;
			// On failure the activity stays open so the user can edit the fields and retry.
			case SET_WIFI_FAILED:
				m_btnConfig.setEnabled(true);
				m_loadingDialog.dismiss();
				ToastUtil.showTips(R.string.smartconfig_esptouch_failed);
				break;
			}
		}
	}

	public class DevConnectThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);
				// Builds the request tree PostBody, then DataBean, then ModifyApBean, which holds
				// STACfgBean (SSID, password, empty MAC, auth type) and IpAddrCfgBean. All values
				// other than SSID and password are fixed in the code.
				PostBody postBody = new PostBody();
				postBody.setDev(1);
				postBody.setCh(0);
				postBody.setType(1);
				PostBody.DataBean dataBean = new PostBody.DataBean();
				PostBody.DataBean.ModifyApBean apBeanData = new PostBody.DataBean.ModifyApBean();
				PostBody.DataBean.ModifyApBean.STACfgBean stacfgBeanData = new PostBody.DataBean.ModifyApBean.STACfgBean();
				PostBody.DataBean.ModifyApBean.IpAddrCfgBean ipAddrCfgBean = new PostBody.DataBean.ModifyApBean.IpAddrCfgBean();
				ipAddrCfgBean.setDhcp(1);
				stacfgBeanData.setSsid(m_etSsid.getText().toString());
				stacfgBeanData.setPsk(m_etPsw.getText().toString());
				stacfgBeanData.setMac("");
				stacfgBeanData.setAuthType(6);

				apBeanData.setSTACfg(stacfgBeanData);
				apBeanData.setIpAddrCfg(ipAddrCfgBean);

				dataBean.setModifyAp(apBeanData);

				postBody.setData(dataBean);
				Gson gson = new Gson();

				StringEntity requestEntity = new StringEntity(gson.toJson(postBody), "UTF-8");
				HttpClient client = new DefaultHttpClient();
				HttpParams params = client.getParams();
				// Connect and read timeouts are 5000 ms each, so an unreachable device makes
				// execute throw and ends in the catch below.
				params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						5000);
				params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
				HttpPost httpPost = new HttpPost(
						"http://192.168.10.1:80/digest/frmSwitchSTAPara");
				httpPost.addHeader("Content-Type",
						"application/json;charset=utf-8");
				httpPost.setEntity(requestEntity);
				HttpResponse response = client.execute(httpPost);
				int code = response.getStatusLine().getStatusCode();
				// Success needs a 200 status and a parsed result of 0. A non-zero result falls
				// through to the failure check, and unparsable JSON throws into the catch.
				if (code == 200) {
					String strBody = EntityUtils.toString(response.getEntity(),
							"utf-8");
					if (null != strBody) {
						PostResponse postResponse = gson.fromJson(strBody,
								PostResponse.class);
						if (null != postResponse) {
							int result = postResponse.getResult();
							if (0 == result) {
								m_devWifiConfigHandler
										.sendEmptyMessage(SET_WIFI_SUCCESS);
								m_bIsSetWifi = true;
							}
						}
					}
				} else {
					// For a non-200 status, the status and body are logged, and the flag check
					// below then reports failure.
					LogUtil.e("ResponseCode:" + code);
					LogUtil.e("Body:"
							+ EntityUtils.toString(response.getEntity(),
									"utf-8"));
				}

				// Catches every path that did not reach success: a non-200 status, a null body or
				// response, or a non-zero result.
				if (m_bIsSetWifi == false) {
					m_devWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
				}
			} catch (Exception e) {
				// Exceptions from the sleep, the network call or parsing all end here and are
				// reported as a failure.
				if (m_bIsSetWifi == false) {
					m_devWifiConfigHandler.sendEmptyMessage(SET_WIFI_FAILED);
				}
				e.printStackTrace();
			}
		}
	}
}
