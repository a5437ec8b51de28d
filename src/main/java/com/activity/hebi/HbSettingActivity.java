/*
 * Builds a settings menu for the device whose id and type arrive as intent extras. Each row maps
 * by position to a screen to open or to a device command to send. The row labels and m_listClass
 * are filled in the same order, so one clicked position indexes both. Commands go out as XML
 * through the NetManage singleton while the loading dialog is shown. Replies come back to
 * m_handler, which closes the dialog and reports the result, and an update check that finds a
 * newer version offers a dialog that sends the actual update request.
 */
package com.activity.hebi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaDeviceInfoActivity;
import com.activity.defense.MaPeripheralDevActivity;
import com.activity.panel.MaSettingVolumeActivity;
import com.activity.panel.SettingCenterNetActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingSystemActivity;
import com.activity.panel.SettingWifiActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class HbSettingActivity extends MaBaseActivity {
	/**
	 * Read from the IT_DEV_TYPE extra with a default of 0, and passed on to every screen opened
	 * from the menu.
	 */
	private long m_s64DevType;
	private String m_strDevId;
	private int m_s32UserType;
	
	/**
	 * Target screens, one per row, in the same order as the adapter's items. Only the first seven
	 * entries are ever started, because the click listener handles the last four positions itself
	 * before the list is read.
	 */
	private List<Class<?>> m_listClass;
	
	/**
	 * Shown while a command waits for its reply and dismissed by m_handler when a matching reply
	 * arrives. Every command path uses it, so it must exist before any row can be clicked.
	 */
	private LoadingDialog m_loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dev);
		
		setTitle(R.string.title_setting);
		setBackButton();
		
		// Registers the handler so that XML replies from the network layer reach this screen;
		// onResume registers it again.
		NetManage.getSingleton().registerHandler(m_handler);
		
		ListView listView = (ListView) findViewById(R.id.lv_setting);
		
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_s32UserType = SharedPreferencesUtil.getUserType();

		// Each row added here must be paired with a class added to m_listClass at the same index.
		// The click listener counts the command rows from the end, so any new screen row has to go
		// before the shut-down row to keep those offsets right.
		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		
		listItem.add(new StructEditItem(getString(R.string.peripheral_dev), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaPeripheralDevActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.setting_network_wifi), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingWifiActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.setting_volume), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaSettingVolumeActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.setting_center), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingCenterNetActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.setting_system), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingSystemActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.setting_version_info), StructXmlParam.TYPE_TEXT_RO)); 
		m_listClass.add(MaDeviceInfoActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.all_log), StructXmlParam.TYPE_TEXT_RO)); 
		m_listClass.add(SettingPanelLogActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.all_shut_down), StructXmlParam.TYPE_TEXT_RO)); 
		m_listClass.add(SettingCenterNetActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.setting_reboot), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingCenterNetActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.open_event_factory_def), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingCenterNetActivity.class);
		
		listItem.add(new StructEditItem(getString(R.string.setting_dev_update), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingCenterNetActivity.class);
		
		listView.setAdapter(new AdapterSimpleEdit(this, listItem));
		listView.setOnItemClickListener(m_onItemClickListener);
		
		m_loadingDialog = new LoadingDialog(this);
	}
		
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
		
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
			// With the eleven rows built in onCreate, position 10 checks for an update, 9 asks
			// about a factory reset, 8 asks about a reboot and 7 asks about shutting down.
			// Positions 0 to 6 fall through and open their screen.
			if (s32Position == m_listClass.size() - 1) {
				reqDetectDevUpdate(m_strDevId);
			} 
			else if(s32Position == m_listClass.size() - 2){
				showFactoryResetDialog();
			}
			else if (s32Position == m_listClass.size()-3) {
				showResetDevDialog();
			}
			else if (s32Position == m_listClass.size()-4) {
				showSureShutDownDialog();
			}
			
			else {
				// Opens the screen paired with the row and forwards the device id and type under
				// the same extra keys this screen read them from.
				Intent intent = new Intent(HbSettingActivity.this, m_listClass.get(s32Position));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intent);
			}
		}
	};
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only XML command replies are handled, and every other message kind is ignored.
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			
			StructDocument result = (StructDocument) msg.obj;
			Document doc		  = result.getDocument();
			String[] astrLabelCmd = result.getArrayLabels();			
			// The last label in the reply's label path names the command, and the branches below
			// dispatch on it.
			String strCmd = astrLabelCmd[astrLabelCmd.length - 1];
			
			if ("CheckUpdate".equals(strCmd)) {
				if (m_loadingDialog.isShowing()) {
					m_loadingDialog.dismiss();
				}
				
				// An update-check reply only counts when the request succeeded. Its Update field
				// then decides the outcome: T opens the update offer, F reports that the device is
				// already current, and any other value is shown as a failure.
				if (XmlDevice.parseReqIsSuccess(doc, astrLabelCmd)) {
					Map<String, String> mapValue = XmlDevice.parseThird(doc);
					String strValue = XmlDevice.getStrValue(mapValue.get("Update"));
					if ("T".equals(strValue)) {
						showDialog();
					} 
					else if ("F".equals(strValue)) {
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
			else if ("Update".equals(strCmd)) {
				if (m_loadingDialog.isShowing()) {
					m_loadingDialog.dismiss();
				}
				
				if (XmlDevice.parseReqIsSuccess(doc, astrLabelCmd)) {
					// A successful Update reply only means the device accepted the request, so the
					// user is told through a prompt that cannot be dismissed by accident.
					showPromptDevUpdateDialog();
				}
				else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}
			else if ("Reset".equals(strCmd)) {
				if (m_loadingDialog.isShowing()) {
					m_loadingDialog.dismiss();
				}
				
				// For the reboot, factory-reset and shut-down replies, XmlDevice decides which
				// toast to show from the document.
				XmlDevice.showXmlResultToastTips(doc, astrLabelCmd);
			}
			else if ("FactoryReset".equals(strCmd)) {
				if (m_loadingDialog.isShowing()) {
					m_loadingDialog.dismiss();
				}
				
				XmlDevice.showXmlResultToastTips(doc, astrLabelCmd);
			}
			else if ("ShutDown".equals(strCmd)) {
				if (m_loadingDialog.isShowing()) {
					m_loadingDialog.dismiss();
				}
				XmlDevice.showXmlResultToastTips(doc, astrLabelCmd);
			}
			
			// Returns false on every path, including after a reply has been handled.
			return false;
		}
	});
	
	
	/**
	 * Asks for confirmation before a factory reset. The request is only sent from the positive
	 * button, and cancelling does nothing.
	 */
	private void showFactoryResetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_factory_reset);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				reqFactoryReset(m_strDevId);
				m_loadingDialog.show();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}
	
	/**
	 * Sends a FactoryReset command under the Host section with no parameters. The reply is
	 * recognised in m_handler by its last label, FactoryReset.
	 */
	private void reqFactoryReset(final String strId) {
		m_loadingDialog.show();
		
		byte[] abyXmlCmd = XmlDevice.setSimplePara(strId, "Host", "FactoryReset");
		NetManage.getSingleton().reqTap(abyXmlCmd, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	private void showResetDevDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_reboot_check);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				reqResetDev(m_strDevId);
				m_loadingDialog.show();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}
	
	/**
	 * Sends the reboot as a Host Reset command whose Ret parameter is set to true. The reply is
	 * handled in m_handler's Reset branch.
	 */
	private void reqResetDev(final String strId) {
		m_loadingDialog.show();
		
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("Ret", XmlDevice.setBolValue(true));
		
		byte[] abyXmlCmd = XmlDevice.setSimplePara(strId, "Host", "Reset", mapValue);
		NetManage.getSingleton().reqTap(abyXmlCmd, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	
	/**
	 * Asks the device to check for an update and requests only the Update field, which m_handler
	 * reads as T or F.
	 */
	private void reqDetectDevUpdate(final String strId) {
		m_loadingDialog.show();
		
		byte[] abyXmlCmd = XmlDevice.setSimpleParaOrderly(strId, "Client", 
				"CheckUpdate", new String[] {"Update"});
		NetManage.getSingleton().reqTap(abyXmlCmd, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Starts the device update with an empty parameter map. It is reached only from the update
	 * offer in showDialog.
	 */
	private void reqDevUpdate(final String strId) {
		m_loadingDialog.show();
		
		byte[] abyXmlCmd = XmlDevice.setSimplePara(strId, "Client", 
				"Update",  new HashMap<String, String>());
		NetManage.getSingleton().reqTap(abyXmlCmd, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * Neither the back key nor a touch outside closes this prompt, so the user must acknowledge it
	 * with the confirm button.
	 */
	private void showPromptDevUpdateDialog() {
		AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_prompt_dev_update);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
	
	/**
	 * Offers to update now or later. Choosing now sends the update request and shows the loading
	 * dialog, while a touch outside closes the offer just as later does.
	 */
	private void showDialog() {
		AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.setting_dev_detected_latest_version);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.setting_dev_update_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				reqDevUpdate(m_strDevId);
			}
		});
		builder.setNegativeButton(R.string.setting_dev_update_later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	/**
	 * Confirms a shutdown before sending the host shut-down command built by XmlDevice. A touch
	 * outside cannot close this dialog, so the user must choose a button.
	 */
	private void showSureShutDownDialog() {
  		AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		builder.setTitle(R.string.all_tips);
  		builder.setMessage(R.string.setting_shut_down);
  		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				dialog.dismiss();
  				m_loadingDialog.show();
  				
  				byte[] abyXmlCmd = XmlDevice.hostShutDown(m_strDevId);
  				NetManage.getSingleton().reqTap(abyXmlCmd, MsgDefined.CMD_CMS_SMART_CMD);
  			}
  		});
  		builder.setNegativeButton(R.string.all_cancel, null);
  		AlertDialog alert = builder.create();
  		alert.setCanceledOnTouchOutside(false);
  		alert.show();
  	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if a reply never arrived, so that it does not stay attached to
		// the destroyed activity.
		if (m_loadingDialog.isShowing()) {
			m_loadingDialog.dismiss();
		}
	}
}
