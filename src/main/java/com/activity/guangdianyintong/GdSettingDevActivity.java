/*
 * Lists four device setting entries and opens the matching setting screen for each, passing on the
 * device id, channels, type, DID and source type it received. It also handles a device update
 * exchange. A successful CheckUpdate reply carrying "T" asks the user whether to update, and
 * confirming calls reqDevUpdate, which shows a loading dialog until m_handler gets the Update
 * reply. m_handler is registered with the NetManage singleton in onCreate and again in onResume.
 */
package com.activity.guangdianyintong;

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
import com.activity.defense.SettingDeviceInfoActivity;
import com.activity.defense.SettingLogActivity;
import com.activity.defense.SettingNetworkActivity;
import com.activity.defense.SettingPanelActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class GdSettingDevActivity extends MaBaseActivity {
	private ListView m_lvSetting;
	private AdapterSimpleEdit m_simpleTextAdapter;
	private List<StructEditItem> m_listStructEditItem;
	private String m_strDevId, m_strDevDid;
	private int m_s32DevCh;
	private long m_s64DevType;
	private LoadingDialog m_loadingDialog;
	private int m_s32SourceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_dev);
		setTitle(R.string.title_setting);
		setBackButton();

		// Registered before any request so replies reach m_handler; onResume registers it again
		// after a child screen returns.
		NetManage.getSingleton().registerHandler(m_handler);

		m_lvSetting = (ListView) findViewById(R.id.lv_setting);

		Intent intent = getIntent();
		// Absent numeric extras default to 0 and absent string extras to null.
		m_strDevId   = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_s32DevCh   = intent.getIntExtra("IT_DEV_CH", 0);
		m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
		m_strDevDid  = intent.getStringExtra("IT_DEV_DID");	
		
		// Row order matters: onItemClick maps positions 0 to 3 to network, panel, log and device
		// info in this same order, so adding or moving a row needs the same change there.
		m_listStructEditItem = new ArrayList<StructEditItem>();
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_network), StructXmlParam.TYPE_TEXT_RO));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_panel), StructXmlParam.TYPE_TEXT_RO));		
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_log), StructXmlParam.TYPE_TEXT_RO));
		m_listStructEditItem.add(new StructEditItem(getString(R.string.setting_dev_info), StructXmlParam.TYPE_TEXT_RO));
		
		m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listStructEditItem);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		m_lvSetting.setOnItemClickListener(m_onItemClickListener);
		
		// Created once so that reqDevUpdate, the reply handling and onDestroy all show, check and
		// dismiss the same dialog.
		m_loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void onResume() {
		// 将命令回调句柄绑定到主界面,接受网络反馈的数据
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position,
				long id) {
			// Every target screen gets the same five extras, whichever row was tapped.
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_DEV_CH", m_s32DevCh);	
			intent.putExtra("IT_DEV_TYPE", m_s64DevType);
			intent.putExtra("IT_DEV_DID", m_strDevDid);
			intent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
			if(0 == s32Position) {
				intent.setClass(GdSettingDevActivity.this, SettingNetworkActivity.class);
			} else if(1 == s32Position) {
				intent.setClass(GdSettingDevActivity.this, SettingPanelActivity.class);
			} else if(2 == s32Position) {
				intent.setClass(GdSettingDevActivity.this, SettingLogActivity.class);
			} else if(3 == s32Position) {
				intent.setClass(GdSettingDevActivity.this, SettingDeviceInfoActivity.class);
			}
			startActivity(intent);				
		}		
	};
	
	/**
	 * Shows the loading dialog, then builds an Update request for the given device id and sends
	 * it; the dialog closes when the Update reply reaches m_handler.
	 */
	private void reqDevUpdate(String devId) {
		m_loadingDialog.show();
		byte[] data = XmlDevice.setSimplePara(devId, "Client", "Update");
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	private Handler m_handler = new Handler(
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					StructDocument structDoc = null;
					Document doc = null;
					String[] label = null;
					switch (msg.what) {
					case MsgDefined.CMD_XML: {
						structDoc = (StructDocument) msg.obj;
						doc = structDoc.getDocument();
						label = structDoc.getArrayLabels();

						// Dispatches on the last label only. Both branches dismiss the loading
						// dialog before parsing, so it also closes when the request failed.
						String strLabel = label[label.length - 1];
						if ("CheckUpdate".equals(strLabel)) {
							if (m_loadingDialog.isShowing()) {
								m_loadingDialog.dismiss();
							}
							boolean isSuccess = XmlDevice.parseReqIsSuccess(doc, label);
							if(isSuccess) {
								// "T" leads to the update question and "F" to the already-latest
								// tip; any other value is reported as a failure.
								String update = XmlDevice.getStrValue(XmlDevice.parseThird(doc).get("Update"));
								if("T".equals(update)) {
									showDialog();
								} else if("F".equals(update)){
									ToastUtil.showTips(R.string.setting_dev_already_latest_version);
								} else {
									ToastUtil.showTips(R.string.all_ctrl_fail);
								}
							} else {
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
						} else if("Update".equals(strLabel)) {
							if (m_loadingDialog.isShowing()) {
								m_loadingDialog.dismiss();
							}
							boolean isSuccess = XmlDevice.parseReqIsSuccess(doc, label);
							if(isSuccess) {
								// A successful Update reply is shown as a prompt that only its
								// confirm button closes.
								showPromptDevUpdateDialog();
							} else {
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
						}
						break;
					}
					}
					return false;
				}
			});
	
	/**
	 * Asks whether to update now. The positive button calls reqDevUpdate, the negative one
	 * cancels, and a touch outside also closes the dialog.
	 */
	private void showDialog() {  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setMessage(R.string.setting_dev_detected_latest_version);  
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.setting_dev_update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				reqDevUpdate(m_strDevId);
			}
		});  
        builder.setNegativeButton(R.string.setting_dev_update_later, new DialogInterface.OnClickListener() {  
        	@Override  
			public void onClick(DialogInterface dialog, int id) {  
				dialog.cancel();
			}
		});  
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
	}  
	/**
	 * Both back and outside touches are disabled, so only the confirm button closes this prompt.
	 */
	private void showPromptDevUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setMessage(R.string.setting_prompt_dev_update);  
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if no reply came, since a dialog still showing when its
		// activity is destroyed leaks its window.
		if(m_loadingDialog.isShowing()) {
			m_loadingDialog.dismiss();
		}
	}
}
