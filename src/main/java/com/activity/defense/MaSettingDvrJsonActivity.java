/*
 * Builds the settings menu for one device. onCreate reads the device identity from the launching
 * Intent and picks menu rows by device type, share state and permission checks. It fills two
 * parallel lists: the labels shown by the adapter and the Activity class each row opens. A click
 * starts that class with the same device extras, except the last row on 4G light, door and SOS
 * devices, which opens an adaptation dialog. For those devices onCreate also requests the device
 * version. The handler stores the reply in m_StrVersion and m_IsUpdate, which the dialog reads
 * when it opens and when it is confirmed.
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.b2c.MaNewBindDevActivity;
import com.adapter.AdapterSimpleEdit;
import com.def.MessageJson;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSettingDvrJsonActivity extends MaBaseActivity {
	private int m_s32DevCh;
	private int m_s32SourceType;
	private String m_strDevId;
	private String m_strDevDid;
	private long m_s64DevType;
	/**
	 * Target Activity for each menu row, kept index-aligned with the label list built in onCreate.
	 * A null entry is added only as the last row in the NB branch for 4G light, door and SOS
	 * devices, and the click listener sends that position to the dialog instead of launching it.
	 */
	private List<Class<?>> m_listClass;

	/**
	 * Title text read back after the title resource is set; passed to every child screen as
	 * IT_NEXT_BACK.
	 */
	private String tv_title_text;
	private TextView tv_title;
	/* 设备版本 */
	private TextView m_tvVer;
	/**
	 * Version label built from a successful JSON_CMD_GET_VERSION reply. It stays null until such a
	 * reply arrives, and the dialog shows whatever it holds when opened.
	 */
	private String m_StrVersion;
	/**
	 * Set true only by a successful version reply and never reset here; it decides whether the
	 * dialog's confirm button sends the adaptation request.
	 */
	private boolean m_IsUpdate;

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
			//适配版本的4G设备，点击最后一项弹出设备适配对话框
			if (s32Position == m_listClass.size() - 1
				&& (DeviceUtil.checkIs4gLight(m_s64DevType)
				|| DeviceUtil.checkIs4gDoor(m_s64DevType)
				|| DeviceUtil.checkIs4gSos(m_s64DevType))) {
				ShowAdaptDevice();
			} else {
				// Every other row launches the class at the same index and forwards the extras
				// read in onCreate unchanged, so the child screen addresses the same device,
				// channel and source.
				Intent intent = new Intent(MaSettingDvrJsonActivity.this, m_listClass.get(s32Position));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_CH", m_s32DevCh);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_DEV_DID", m_strDevDid);
				intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				MaSettingDvrJsonActivity.this.startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);
		// Registered before the version request at the end of onCreate is sent; onResume registers
		// the same handler again.
		NetManage.getSingleton().registerHandler(m_handler);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_setting);
		// The title string is read back from the view so the text passed on as IT_NEXT_BACK
		// matches what is displayed.
		tv_title_text = tv_title.getText().toString();

		Intent intent = this.getIntent();

		setBackButton();
		ListView lv = (ListView) this.findViewById(R.id.lv_setting);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// Missing extras default to 0 for type, channel and source; the id and DID come back null
		// if absent.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
		m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
		m_strDevDid = intent.getStringExtra("IT_DEV_DID");
		boolean isShare = intent.getBooleanExtra("IT_DEV_IS_SHARE", false);
		boolean IsAdmin;

		// A shared device, or a failed check for code 66, clears IsAdmin. This hides only the
		// admin rows of the generic branch; the DVR, GSM and NB branches ignore it.
		if (isShare || !JurisdictionUtil.checkJurisdictionCode(66)) {
			IsAdmin = false;
		} else {
			IsAdmin = true;
		}

		// 初始化
		List<StructEditItem> list = new ArrayList<StructEditItem>();
		// Every label added to list must be matched by exactly one add to m_listClass in the same
		// order, because the click listener maps a row position straight to a class index.
		m_listClass = new ArrayList<Class<?>>();

		// DVR B8, B9, C8 and C9 get a fixed nine-row menu, whatever the admin or share state.
		if (DeviceUtil.checkIsDvrJsonB8(m_s64DevType) || DeviceUtil.checkIsDvrJsonB9(m_s64DevType)
			|| DeviceUtil.checkIsDvrJsonC8(m_s64DevType) || DeviceUtil.checkIsDvrJsonC9(m_s64DevType)) {
			list.add(new StructEditItem(this.getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingSysHostActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingNetJsonListActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_channel), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingChannelActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_alarm), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingAlarmActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_save_info), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingHddJsonActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_version_info), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaDeviceInfoJsonActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_video_connection_mode), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingConnectionModeActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_video_adapter), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingVideoAdapterActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_face), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingFaceActivity.class);

		} else if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
			list.add(new StructEditItem(this.getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingNetJsonListActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_dev_panel), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingPanelJsonActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_dev_sia), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingSiaJsonActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_dev_log), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingLogActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_dev_info), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingDeviceInfoJsonActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_others), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingOthersJsonActivity.class);

		} else if (DeviceUtil.checkIsNb(m_s64DevType)) {
			if (DeviceUtil.checkIsNbE1(m_s64DevType) || DeviceUtil.checkIsNbE6(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.setting_sen), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingSenJsonActivity.class);
			}
			if (DeviceUtil.checkIsNbD6(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.setting_temperature_Humidity), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingTempAndHumJsonActivity.class);
			}
			if (DeviceUtil.checkIs4gSos(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gLight(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.setting_tel), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingAlarmPhoneJsonActivity.class);
			}
			if (!DeviceUtil.checkIs4gLight(m_s64DevType) && !DeviceUtil.checkIs4gDoor(m_s64DevType) && !DeviceUtil.checkIs4gSos(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.setting_sms), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingSmsJsonActivity.class);
			}
			if (!DeviceUtil.checkIs4gLight(m_s64DevType) && !DeviceUtil.checkIs4gDoor(m_s64DevType) && !DeviceUtil.checkIs4gSos(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.time_defensing), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingTimeDefenseJsonNbActivity.class);
			}
			list.add(new StructEditItem(this.getString(R.string.setting_bind_dev), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaNewBindDevActivity.class);

			list.add(new StructEditItem(this.getString(R.string.edit_dev_info), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaDevDetailInfoActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_alarm_switch), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaAlarmPushSwitchActivity.class);

			// 最后一项没有目标页面，点击时弹出适配对话框
			if (DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gSos(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.setting_dev_update), StructXmlParam.TYPE_TEXT_RO));
				// null keeps both lists the same length; the click listener diverts this final
				// position to ShowAdaptDevice before any Intent is built.
				m_listClass.add(null);
			}
		} else {
			// Generic JSON devices: the network, video and panel rows, and the Wi-Fi row (B2
			// only), need IsAdmin.
			if (IsAdmin) {
				list.add(new StructEditItem(this.getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingNetJsonListActivity.class);

				list.add(new StructEditItem(this.getString(R.string.setting_dev_video), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingVideoJsonActivity.class);

				list.add(new StructEditItem(this.getString(R.string.setting_dev_panel), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingPanelJsonActivity.class);

				if (DeviceUtil.checkIsDvrJsonB2(m_s64DevType)) {
					list.add(new StructEditItem(this.getString(R.string.setting_dev_net_wifi), StructXmlParam.TYPE_TEXT_RO));
					m_listClass.add(SettingWifiJsonActivity.class);
				}
			}

			// Connection mode appears only when P2P is enabled and the device has a non-empty DID.
			if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
				list.add(new StructEditItem(this.getString(R.string.setting_video_connection_mode), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingConnectionModeActivity.class);
			}

			if (JurisdictionUtil.checkJurisdictionCode(74)) {
				list.add(new StructEditItem(this.getString(R.string.setting_privacy_function), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingPrivacyFunctionActivity.class);
			}

			if (DeviceUtil.checkIsSia(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.setting_dev_sia), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingSiaJsonActivity.class);
			}

			// 仅b6
			if (DeviceUtil.checkIsDvrJsonB6(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.setting_poe), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(SettingPoeJsonActivity.class);
			}

			if (DeviceUtil.checkIs3536d(m_s64DevType)) {
				list.add(new StructEditItem(this.getString(R.string.alarm_system), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingNvrAlarmInfoActivity.class);

				list.add(new StructEditItem(this.getString(R.string.setting_keyboard), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingNvrKeyboardActivity.class);

				list.add(new StructEditItem(this.getString(R.string.setting_switch_time), StructXmlParam.TYPE_TEXT_RO));
				m_listClass.add(MaSettingNvrSwitchTimeActivity.class);
			}

			// These five rows always close the generic menu. A non-admin device that fails every
			// optional check shows just log, info, others, video adapter and decode mode.
			list.add(new StructEditItem(this.getString(R.string.setting_dev_log), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingLogActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_dev_info), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingDeviceInfoJsonActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_others), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingOthersJsonActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_video_adapter), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingVideoAdapterActivity.class);

			list.add(new StructEditItem(this.getString(R.string.setting_video_decode_mode), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(MaSettingVideoDecodeModeActivity.class);

		}

		// 适配器
		AdapterSimpleEdit adapter;
		adapter = new AdapterSimpleEdit(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(m_onItemClickListener);

		// Only 4G light, door and SOS devices request their version. The reply, handled below,
		// fills the fields the adaptation dialog reads.
		if (DeviceUtil.checkIs4gLight(m_s64DevType) || DeviceUtil.checkIs4gDoor(m_s64DevType) || DeviceUtil.checkIs4gSos(m_s64DevType)) {
			MessageJson.reqVersion(m_strDevId);
		}

	}

	/**
	 * Registers the handler again each time the screen comes back to the foreground, for example
	 * after a child settings screen closes.
	 */
	@Override
	protected void onResume() {
		// 注册Handler
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	public void finish() {
		// Reports RESULT_OK to the caller whenever the screen closes through finish.
		this.setResult(RESULT_OK);
		super.finish();
	}

	// 例行消息
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("CMD_JSON======" + msg.obj);
			// Only CMD_JSON messages are parsed; every other message returns false untouched.
			if (msg.what != MsgDefined.CMD_JSON) {
				return false;
			}

			LogUtil.d("CMD_JSON=" + msg.obj);
			try {
				// Replies are JSON strings with integer Cmd and Ack. A non-string obj, invalid
				// JSON or a missing key throws, and the exception is only logged below.
				JSONObject json = new JSONObject((String) msg.obj);
				int Cmd = json.getInt("Cmd");
				int ack = json.getInt("Ack");
				switch (Cmd) {
					case MsgDefined.JSON_CMD_GET_VERSION:
						if (ack == 0) {
							// Ack 0 is success. For example, AppVersion 12 yields the label
							// "<all_version>: 12". Any other Ack shows the text DeviceUtil maps
							// that code to.
							m_IsUpdate = true;
							m_StrVersion = getString(R.string.all_version) + ": " + json.getInt("AppVersion");
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						break;
					// This is the answer to the adaptation request sent from the dialog's confirm
					// button.
					case MsgDefined.JSON_CMD_SURE_UPGRADE:
						if (ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns false even after handling, so the message is never reported as consumed.
			return false;
		}
	});

	/**
	 * 设备适配功能
	 */
	private void ShowAdaptDevice() {
		// A new dialog is built on each call. It is 220dp wide and as tall as its content, with a
		// transparent window background so only the inflated layout shows.
		final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		View view = View.inflate(this, R.layout.dialog_adapt_device, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = ViewUtil.dp2px(220);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//版本
		m_tvVer = (TextView) view.findViewById(R.id.tv_version);
		// Shows the version stored at the moment the dialog opens; the handler never touches
		// m_tvVer, so a reply arriving while the dialog is open does not update it.
		m_tvVer.setText(m_StrVersion);

		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//更新设备适配功能
				if (m_IsUpdate) {
					// The adaptation request is sent only after a successful version reply;
					// otherwise a failure tip is shown. The dialog closes in both cases.
					MessageJson.reqAdapteVersion(m_strDevId);
				} else {
					ToastUtil.showTips(R.string.title_dailog_udapte_failure);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
