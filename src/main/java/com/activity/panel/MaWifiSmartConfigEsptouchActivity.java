/*
 * Pushes Wi-Fi credentials to a nearby device with the Espressif Esptouch library, then offers a
 * follow-up QR scan. A tap on the config button starts EsptouchAsyncTask3 with the typed SSID and
 * password and the BSSID of the phone's current connection. The same tap starts ThreadTime, whose
 * per-second messages reach m_handler on the main thread. The shared flag m_bIsOpenThreadTime
 * keeps that timer running; it is cleared at twenty ticks, when the progress dialog is dismissed,
 * or in onStop. onResume fills the SSID field and the pick list from the phone's own Wi-Fi state.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.espressif.iot.esptouch.EspWifiAdminSimple;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.NetworkManager;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * wifi设置-二维码
 * 
 */
public class MaWifiSmartConfigEsptouchActivity extends MaBaseActivity {

	/**
	 * Codes that choose the message text in showUserDialog; any other value gives a dialog with
	 * only a title and an OK button.
	 */
	private final int DIALOG_CONNECTION_SUCCESS = 0; // 链接成功
	private final int DIALOG_CONNECTION_FAILURE = 1; // 失败
	private final int DIALOG_NO_NETWORK = 2; // 无wifi连接
	private final int DIALOG_CONNECTION_TIMEOUT = 3; // 超时

	private WifiManager m_wifiManager;

	private EditText m_etSsid, m_etPsw;

	private EspWifiAdminSimple m_wifiAdmin;

	private ListView m_lvSsid;
	/**
	 * Unquoted names of networks saved on the phone. Stays null until a non-empty saved list is
	 * read, and keeps its old contents when a later read is null or empty.
	 */
	private String[] m_ssidArray;
	private LinearLayout m_layoutListSsid;

	private ProgressDialog m_progressDialog;

	/**
	 * Loop condition for ThreadTime, written on the main thread and read by the timer thread;
	 * setting it false ends the loop at its next one-second check.
	 */
	private boolean m_bIsOpenThreadTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ma_wifi_smart_config_esptouch);

		setBackButton();
		setTitle(R.string.smartconfig_title);

		m_wifiAdmin = new EspWifiAdminSimple(this);

		m_progressDialog = new ProgressDialog(this);

		m_etSsid = (EditText) findViewById(R.id.et_ssid);
		m_etPsw = (EditText) findViewById(R.id.et_psw);

		m_lvSsid = (ListView) findViewById(R.id.lv_list);
		m_layoutListSsid = (LinearLayout) findViewById(R.id.layout_list_ssid);

		ButtonUtil.setButtonListener(this, R.id.btn_config, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_wifi_icon, m_onClickListener);

		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

	}

	public final View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			InputMethodManager imm = null;
			switch (view.getId()) {
			case R.id.btn_config:
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_etPsw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Only the on/off state of Wi-Fi is checked here; the BSSID is read from the admin
				// helper at tap time, not from the typed SSID.
				if (m_wifiManager.isWifiEnabled()) {
					String ssid = m_etSsid.getText().toString();
					String psw = m_etPsw.getText().toString();
					String bssid = m_wifiAdmin.getWifiConnectedBssid();
					// The device count to wait for is passed as text and parsed back with
					// Integer.parseInt in doInBackground.
					String taskResultCountExtra = Integer.toString(1);// 默认1台
					EsptouchAsyncTask3 mEsptouchAsyncTask = new EsptouchAsyncTask3();
					mEsptouchAsyncTask.execute(ssid, bssid, psw, taskResultCountExtra);
					// The timer starts with the task, so after about twenty ticks m_handler offers
					// the QR step whether or not the task has finished.
					m_bIsOpenThreadTime = true;

					new ThreadTime().start();
				} else {
					showUserDialog(DIALOG_NO_NETWORK);
				}

				break;

			case R.id.ibtn_wifi_icon:
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_etPsw.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// The list panel toggles only when saved names exist; with none, a tap just keeps
				// it hidden.
				if (m_ssidArray != null && m_ssidArray.length > 0) {
					if (m_layoutListSsid.isShown()) {
						m_layoutListSsid.setVisibility(View.GONE);
					} else {
						m_layoutListSsid.setVisibility(View.VISIBLE);
					}
				} else {
					m_layoutListSsid.setVisibility(View.GONE);
				}

				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Android reports the SSID in double quotes when it is valid UTF-8. So "\"Home\"" (6
		// chars) is cut with substring(1, 5) to Home before filling the field and moving the
		// cursor to its end.
		if (m_wifiManager.isWifiEnabled() && NetworkManager.isWifiConnected()) {
			String ssid = m_wifiManager.getConnectionInfo().getSSID();
			if (!TextUtils.isEmpty(ssid)) {
				if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				m_etSsid.setText(ssid);
				m_etSsid.setSelection(ssid.length());
			}
		}

		// getConfiguredNetworks may return null, which leaves m_ssidArray unchanged; each saved
		// name is unquoted only when non-empty.
		List<WifiConfiguration> list = m_wifiManager.getConfiguredNetworks();
		if (list != null && list.size() > 0) {
			int count = list.size();
			m_ssidArray = new String[count];
			for (int i = 0; i < count; i++) {
				WifiConfiguration config = list.get(i);
				String ssid = config.SSID;
				if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				m_ssidArray[i] = ssid;
			}
		}

		if (m_ssidArray != null && m_ssidArray.length > 0) {
			List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
			for (String item : m_ssidArray) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("ssid", item);
				datas.add(data);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, datas, R.layout.item_wifi_ssid_name, new String[] { "ssid" }, new int[] { R.id.tv_title });
			m_lvSsid.setAdapter(adapter);
			m_lvSsid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					m_layoutListSsid.setVisibility(View.GONE);
					// Picking a name hides the panel and copies the name into the SSID field; the
					// check skips positions beyond the current array.
					if (position < m_ssidArray.length) {
						m_etSsid.setText(m_ssidArray[position]);
						m_etSsid.setSelection(m_ssidArray[position].length());
					}

				}

			});
		}

	}

	private void showUserDialog(int what) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		if (what == DIALOG_NO_NETWORK) {
			builder.setMessage(getString(R.string.alert_no_network_title));
		} else if (what == DIALOG_CONNECTION_FAILURE) {
			builder.setMessage(getString(R.string.alert_network_connect_fail));
		} else if (what == DIALOG_CONNECTION_TIMEOUT) {
			builder.setMessage(getString(R.string.all_network_timeout));
		} else if (what == DIALOG_CONNECTION_SUCCESS) {
			builder.setMessage(getString(R.string.alert_network_connect_ok));
		}
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		AlertDialog mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Counts seconds from zero: sends arg1 = 0 at once, then 1, 2 and so on after each one-second
	 * sleep, until the flag is cleared.
	 */
	private class ThreadTime extends Thread {
		public void run() {
			int m_nCount = 0;
			while (m_bIsOpenThreadTime) {
				Message message = new Message();
				message.arg1 = m_nCount;
				m_handler.sendMessage(message);
				SystemClock.sleep(1000);
				m_nCount++;
			}
		}
	}

	// receives the seconds counted by ThreadTime
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Tick 20 arrives about twenty seconds after the start and clears the flag so the
			// thread stops. Only steward and normal user types then get the progress dialog closed
			// and the QR prompt.
			if (msg.arg1 >= 20) {
				m_bIsOpenThreadTime = false;
				int UserType = SharedPreferencesUtil.getUserType();
				if (UserType == TapDefined.USER_STEWARD || UserType == TapDefined.USER_NORMAL) {
					if (m_progressDialog.isShowing()) {
						m_progressDialog.dismiss();
					}
					showQrDialog();
				}
			}
			return false;
		}
	});

	@Override
	protected void onStop() {
		// Dismissing also fires the dismiss listener from onPreExecute, which clears the same
		// flag; the direct assignment covers the case where no dialog is showing.
		if (m_progressDialog.isShowing()) {
			m_progressDialog.dismiss();
		}
		m_bIsOpenThreadTime = false;
		super.onStop();
	}

	private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
		/**
		 * Guards mEsptouchTask so the cancel listener on the main thread sees either no task or
		 * one fully set up by doInBackground.
		 */
		private final Object mLock = new Object();
		private IEsptouchTask mEsptouchTask;

		@Override
		protected void onPreExecute() {
			m_progressDialog.setMessage(getString(R.string.smartconfig_esptouch_configuring));
			m_progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog, for example with the back key, interrupts the running task;
			// before the task object exists, it does nothing.
			m_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					synchronized (mLock) {
						if (mEsptouchTask != null) {
							mEsptouchTask.interrupt();
						}
					}

				}
			});
			// The button has an empty handler and is disabled right after show, because getButton
			// returns null before show. It stays disabled until onPostExecute enables and relabels
			// it; pressing it then only closes the dialog.
			m_progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.all_please_wait), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			m_progressDialog.show();
			m_progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			// Any dismissal, whether by the button, onStop or the twenty-tick handler, stops the
			// timer loop.
			m_progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					m_bIsOpenThreadTime = false;
				}

			});
		}

		@Override
		protected List<IEsptouchResult> doInBackground(String... params) {
			int taskResultCount = -1;
			synchronized (mLock) {
				// Params arrive in the order set in onClick: SSID, BSSID, password and device
				// count.
				String apSsid = m_wifiAdmin.getWifiConnectedSsidAscii(params[0]);
				String apBssid = params[1];
				String apPassword = params[2];
				String taskResultCountStr = params[3];
				taskResultCount =  Integer.parseInt(taskResultCountStr);
				mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, MaWifiSmartConfigEsptouchActivity.this);
				mEsptouchTask.setEsptouchListener(new IEsptouchListener() {
					@Override
					public void onEsptouchResultAdded(final IEsptouchResult result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showTips(result.getBssid() + getString(R.string.smartconfig_esptouch_connected));
							}
						});
					}
				});
			}
			List<IEsptouchResult> resultList = null;
			try {
				// Runs outside the lock so a cancel can take the lock and interrupt the blocking
				// call. Devices found meanwhile are announced by toasts from the listener, and any
				// exception leaves the result null.
				resultList = mEsptouchTask.executeForResults(taskResultCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(List<IEsptouchResult> result) {
			m_progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			m_progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.all_sure);
			// A null result shows the failure text, and a cancelled first result leaves the
			// message unchanged. A failed first result shows the failure text. A successful one
			// lists at most seven devices by BSSID and IP, so nine results give seven lines.
			if (result != null) {
				IEsptouchResult firstResult = result.get(0);
				if (!firstResult.isCancelled()) {
					int count = 0;
					final int maxDisplayCount = 7;

					if (firstResult.isSuc()) {
						StringBuilder sb = new StringBuilder();
						for (IEsptouchResult resultInList : result) {
							sb.append(getString(R.string.smartconfig_esptouch_success) + "! SSID=" + resultInList.getBssid() + ", IP=" + resultInList.getInetAddress().getHostAddress() + "\n");
							count++;
							if (count >= maxDisplayCount) {
								break;
							}
						}
						m_progressDialog.setMessage(sb.toString());
					} else {
						m_progressDialog.setMessage(getString(R.string.smartconfig_esptouch_failed));
					}
				}
			} else {
				m_progressDialog.setMessage(getString(R.string.smartconfig_esptouch_failed));
			}
		}
	}
	
	/**
	 * 显示 扫描二维码对话框
	 */
	private void showQrDialog() {
		// Confirming closes this screen and opens MaCaptureActivity with ACTIVITY_CLASS set to 1;
		// cancel only closes the prompt.
		AlertDialog.Builder dialogDetail = new AlertDialog.Builder(MaWifiSmartConfigEsptouchActivity.this);
		dialogDetail.setTitle(R.string.all_tips);
		dialogDetail.setMessage(getString(R.string.ap_config_set_finish));
		dialogDetail.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MaWifiSmartConfigEsptouchActivity.this, MaCaptureActivity.class);
				intent.putExtra("ACTIVITY_CLASS", 1);
				startActivity(intent);
				finish();
			}
		});
		dialogDetail.setNegativeButton(R.string.all_cancel, null);
		AlertDialog alertDialog = dialogDetail.create();
		alertDialog.show();
	}
}
