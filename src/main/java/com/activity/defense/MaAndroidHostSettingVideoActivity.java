/*
 * Shows a settings menu for one device and opens the matching settings screen when an entry is
 * tapped; for one group of device types it also runs a firmware update check over the network.
 * onCreate reads the device identity from the launching intent, builds one of three item layouts
 * from type tests, and registers m_handler with the NetManage singleton. The click listener
 * repeats the same type tests and maps list positions to screens, so it must stay in step with the
 * order items are added in onCreate. The update check is a chain: reqDetectDevUpdate sends
 * CheckUpdate, m_handler parses the reply and may show showDialog, whose button calls
 * reqDevUpdate, whose reply shows the final prompt.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

//Android主机 Host
public class MaAndroidHostSettingVideoActivity extends MaBaseActivity {
	
	private TextView tv_title;
	
	private ListView m_lvSetting;
	private AdapterSimpleEdit m_simpleTextAdapter;
	
	/**
	 * Items shown in the list, all read-only; their order is what the click listener relies on,
	 * because it dispatches by index rather than by item.
	 */
	private List<StructEditItem> m_listStructEditItem;
	/**
	 * Device identity taken from the launching intent in onCreate and passed unchanged as extras
	 * to every screen opened from the list.
	 */
	private String m_strDevId;
	private long m_s64DevType;
	private int m_s32DevCh;
	private int m_s32SourceType;
	private String m_strDevDid;
	/**
	 * Shown before each update request and dismissed when the matching reply arrives or when the
	 * activity is destroyed.
	 */
	private LoadingDialog m_loadingDialog;
	
	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		LogUtil.d("onCreate()");
		
		setContentView(R.layout.activity_setting_dev);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_setting);
		setBackButton();
		
		m_lvSetting = (ListView) findViewById(R.id.lv_setting);
		
		Intent intent = this.getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
		m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
		m_strDevDid = intent.getStringExtra("IT_DEV_DID");
		m_listStructEditItem = new ArrayList<>();
		
		// Devices that are neither IPC nor fish-eye get five fixed items at positions 0 to 4, plus
		// connection mode at position 5 only when P2P is enabled and a DID was supplied.
		if (DeviceUtil.checkIsIpc(m_s64DevType) == false && DeviceUtil.checkIsFishEye(m_s64DevType) == false)
		{
			m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
			m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_panel), StructXmlParam.TYPE_TEXT_RO));
			m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_video), StructXmlParam.TYPE_TEXT_RO));
			m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_log), StructXmlParam.TYPE_TEXT_RO));
			m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_info), StructXmlParam.TYPE_TEXT_RO));
			if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_video_connection_mode), StructXmlParam.TYPE_TEXT_RO));
			}
		}
		else
		{
			
			// A106 layout: seven fixed items at positions 0 to 6, with connection mode at 7 under
			// the same P2P condition.
			if (DeviceUtil.checkIsA106(m_s64DevType) == true)
			{
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_panel), StructXmlParam.TYPE_TEXT_RO));
				
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_video), StructXmlParam.TYPE_TEXT_RO));
				
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_info), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.peripheral_dev_add_device), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_bind_dev), StructXmlParam.TYPE_TEXT_RO));
				
				if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
					m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_video_connection_mode), StructXmlParam.TYPE_TEXT_RO));
				}
			}
			else
			{
				// Remaining IPC or fish-eye layout: position 6 is the update check, and connection
				// mode, if present, sits at 7.
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_net_wifi), StructXmlParam.TYPE_TEXT_RO));
				
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_motion_detection), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_video_screen), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_save_info), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_bind_dev), StructXmlParam.TYPE_TEXT_RO));
				m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_update), StructXmlParam.TYPE_TEXT_RO));
				if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
					m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_video_connection_mode), StructXmlParam.TYPE_TEXT_RO));
				}
				
				// Sets the current account and this device id on the network singleton; only this
				// branch does so, and it is also the only branch whose items can send the update
				// requests below.
				StructCmsUserInfo struct = new StructCmsUserInfo();
				struct.setUserId(MaApplication.getAccount());
				//将该结构体数据进行赋予。
				NetManage.getSingleton().setCmsUserInfo(struct);
				NetManage.getSingleton().setDeviceId(m_strDevId);
			}
			
			// Replay is added last, so its index equals the item count before it; for example a
			// non-A106 fish-eye device without P2P has seven items, putting replay at position 7,
			// or at 8 with P2P.
			if (DeviceUtil.checkIsFishEye(m_s64DevType) == true)
			{
				m_listStructEditItem.add(new StructEditItem(getString(R.string.video_replay), StructXmlParam.TYPE_TEXT_RO));
			}
		}
		
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructEditItem);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		m_lvSetting.setOnItemClickListener(m_onItemClickListener);
		
		m_loadingDialog = new LoadingDialog(this);
		// Registers the handler so CMD_XML replies to the update requests reach this screen.
		NetManage.getSingleton().registerHandler(m_handler);
	}
	
	@Override
	protected void onResume() {
		
		// Registered again on every resume, not only in onCreate, so the handler is in place each
		// time the screen returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			// Every target screen receives the same five extras regardless of which item was
			// tapped.
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_CH", m_s32DevCh);
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			intent.putExtra("IT_DEV_DID", m_strDevDid);
			intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);

			// Positions follow the host layout from onCreate; anything above 4 is connection mode,
			// which exists only under the P2P condition.
			if (DeviceUtil.checkIsIpc(m_s64DevType) == false && DeviceUtil.checkIsFishEye(m_s64DevType) == false)
			{
				if (position == 0) {
					intent.setClass(MaAndroidHostSettingVideoActivity.this, SettingNetworkActivity.class);
				} else if (position == 1) {
					intent.setClass(MaAndroidHostSettingVideoActivity.this, SettingPanelActivity.class);
				} else if (position == 2) {
					intent.setClass(MaAndroidHostSettingVideoActivity.this, SettingVideoActivity.class);
				} else if (position == 3) {
					intent.setClass(MaAndroidHostSettingVideoActivity.this, SettingLogActivity.class);
				} else if (position == 4) {

					intent.setClass(MaAndroidHostSettingVideoActivity.this, SettingDeviceInfoActivity.class);
				} else if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
					if (position == 5) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingConnectionModeActivity.class);
					}
				}
			}
			else if (DeviceUtil.checkIsIpc(m_s64DevType) == true || DeviceUtil.checkIsFishEye(m_s64DevType) == true)
			{
				// position of the fish-eye replay item, following the regular items
				int isbaseNum = 0;
				// Each branch sets isbaseNum to position + 1 or leaves it 0, so it never equals
				// the tapped position there; only the trailing branches, reached for positions 7
				// and up, can set it to the replay index.
				if (DeviceUtil.checkIsA106(m_s64DevType) == true)
				{
					if (position == 0) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingNetActivity.class);
						isbaseNum = 1;
					} 
					else if(position == 1)
					{
						intent.setClass(MaAndroidHostSettingVideoActivity.this, SettingPanelActivity.class);
						isbaseNum = 2;
					}
					else if (position == 2) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, SettingDeviceWifiActivity.class);
						isbaseNum = 3;
					} else if (position == 3) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingIpcCameraVdaXmlActivity.class);
						isbaseNum = 4;
					} else if (position == 4) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, SettingDeviceInfoActivity.class);
					}
					else if (position == 5) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaPeripheralDevActivity.class);
						isbaseNum = 6;
					}
					else if (position == 6) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaRelateVideoActivity.class);
						isbaseNum = 7;
					}

					else if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
						if (position == 7) {
							intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingConnectionModeActivity.class);
						}
						isbaseNum = 8;
					}
					else {
						isbaseNum = 7;
					}
				}
				else
				{
					if (position == 0) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingIpcNetActivity.class);
						isbaseNum = 1;
					} else if (position == 1) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingIpcWifiNetActivity.class);
						isbaseNum = 2;
					} else if (position == 2) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingIpcCameraVdaActivity.class);
						isbaseNum = 3;
					} else if (position == 3) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingIpcCameraActivity.class);
						isbaseNum = 4;
					} else if (position == 4) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingIpcTfCardInfoActivity.class);
					} else if (position == 5) {
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaRelateVideoActivity.class);
						isbaseNum = 6;
					}
					else if (position == 6) {
						// This item starts the update check instead of opening a screen, so it
						// returns before startActivity; the result arrives later in m_handler.
						reqDetectDevUpdate(m_strDevId);
						return;
					}
					else if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(m_strDevDid)) {
						if (position == 7) {
							intent.setClass(MaAndroidHostSettingVideoActivity.this, MaSettingConnectionModeActivity.class);
						}
						isbaseNum = 8;
					}
					else {
						isbaseNum = 7;
					}
				}
				
				// Replay overrides whatever class was set above, but only when the tapped position
				// equals the computed replay index; for example a fish-eye device with P2P tapping
				// 8 gets isbaseNum 8 and opens replay.
				if(DeviceUtil.checkIsFishEye(m_s64DevType))
				{
					if(position == isbaseNum)
					{
						intent.setClass(MaAndroidHostSettingVideoActivity.this, MaFishEyeReplayActivity.class);
					}
				}
				
			}
			startActivity(intent);

		}

	};
	
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Only XML replies are handled; the last label of the reply names the request it
			// answers, either CheckUpdate or Update.
			if (msg.what == MsgDefined.CMD_XML) {
				StructDocument document = (StructDocument) msg.obj;
				Document xmlDoc = document.getDocument();
				String[] arrLabels = document.getArrayLabels();
				String lastTag = arrLabels[arrLabels.length-1];
				// Reply to the check: the Update field "T" offers the update, "F" reports the
				// firmware is current, and any other value or a failed request shows the generic
				// failure tip.
				if ("CheckUpdate".equals(lastTag)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}
					if (XmlDevice.parseReqIsSuccess(xmlDoc, arrLabels)) {
						Map<String, String> mapXmlPara = XmlDevice.parseThird(xmlDoc);
						String strParaName = "Update";
						String strIsUpdate = mapXmlPara.get(strParaName);
						strIsUpdate = XmlDevice.getStrValue(strIsUpdate);
						if ("T".equals(strIsUpdate)) {
							showDialog();
						}
						else if ("F".equals(strIsUpdate)) {
							ToastUtil.showTips(R.string.setting_dev_already_latest_version);
						}
						else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}
					else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				else if ("Update".equals(lastTag)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}
					if (XmlDevice.parseReqIsSuccess(xmlDoc, arrLabels)) {
						showPromptDevUpdateDialog();
					}
					else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
			}
			
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs.
			return false;
		}
		
	});
	
	/**
	 * Sends a CheckUpdate request to the device's Client node asking for the Update field, then
	 * waits for m_handler to dismiss the loading dialog.
	 */
	private void reqDetectDevUpdate(String strDevId) {
		m_loadingDialog.show();
		String strDstTag = "Client";
		String strSubTag = "CheckUpdate";
		String[] arrNeedTags = new String[] {"Update"};
		
		byte[] buff = XmlDevice.setSimpleParaOrderly(strDevId, strDstTag, strSubTag, arrNeedTags);
		NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Sends the Update command with no requested fields; it is reached only from the confirm
	 * button in showDialog.
	 */
	private void reqDevUpdate(String strDevId) {
		m_loadingDialog.show();
		String strDstTag = "Client";
		String strSubTag = "Update";
		
		byte[] buff = XmlDevice.setSimplePara(strDevId, strDstTag, strSubTag);
		NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Notice shown after a successful update command; it offers only a confirm button and ignores
	 * back and outside touches.
	 */
	private void showPromptDevUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_prompt_dev_update);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}
	
	/**
	 * Offered when the check reports an update; confirming sends reqDevUpdate, while the later
	 * button just closes the dialog and sends nothing.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_dev_detected_latest_version);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.setting_dev_update_now, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				reqDevUpdate(m_strDevId);
			}
		});
		builder.setNegativeButton(R.string.setting_dev_update_later, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.cancel();
			}
		});
		
		AlertDialog ad = builder.create();
		// Tapping outside also dismisses it, with the same effect as choosing later.
		ad.setCanceledOnTouchOutside(true);
		ad.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the loading dialog if a reply never arrived, so its window is not left attached
		// to the destroyed activity.
		if (m_loadingDialog.isShowing()) {
			m_loadingDialog.dismiss();
		}
	}
	
}
