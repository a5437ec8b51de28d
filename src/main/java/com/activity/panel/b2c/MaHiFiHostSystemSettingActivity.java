/*
 * Shows a list of system settings for one host device and either opens the screen for the tapped
 * row or sends a reboot or factory-reset command. onCreate builds two parallel lists: the row
 * labels go to the adapter, and m_listClass holds the screen each row opens, so one tap position
 * indexes both. Reboot and factory reset have no screen and open a confirmation dialog instead.
 * Confirming builds a command with XmlDevice, sends it through the NetManage singleton and shows
 * the loading dialog. The handler registered with NetManage closes that dialog when a reply
 * labelled "Reset" or "FactoryReset" arrives, and shows its result as a toast.
 */
package com.activity.panel.b2c;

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
import com.activity.panel.MaHiFiHostUpdateActivity;
import com.activity.panel.SettingAlarmInfoActivity;
import com.activity.panel.SettingCenterNetActivity;
import com.activity.panel.SettingCtrlPwdActivity;
import com.activity.panel.SettingHiFiSystemActivity;
import com.activity.panel.SettingRadioAreaActivity;
import com.activity.panel.SettingSysLanguageActivity;
import com.activity.panel.SettingTimeServerActivity;
import com.activity.panel.SettingVersionHiFiActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaHiFiHostSystemSettingActivity extends MaBaseActivity
{
	/**
	 * 设备显示标签加载对话框
	 */
	private LoadingDialog m_loadingDialog;
	/**
	 * 设备id
	 */
	private String		  m_strDevId;
	/**
	 * 设备类型
	 */
	private long	  	  m_s64DevType;
	/**
	 * 跳转Activity
	 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index_setting);
		// Routes network replies to m_handler. onResume registers it again each time the screen
		// returns to the front.
		NetManage.getSingleton().registerHandler(m_handler);

		setTitle(R.string.setting_system);
		setBackButton();

		ListView 					lvModule 		= (ListView)findViewById(R.id.lv_module);
		Intent   					intent   		= getIntent();
		// The device id and type from the caller are passed unchanged into every settings screen
		// started here. The type falls back to 0 when the extra is missing.
		m_strDevId    								= intent.getStringExtra("IT_DEV_ID");
		m_s64DevType 								= intent.getLongExtra("IT_DEV_TYPE", 0L);
		m_loadingDialog 							= new LoadingDialog(this);
		// Each list.add is paired with an m_listClass.add, so row i and class i line up. A new row
		// needs both adds in the same order.
		List<StructEditItem> 	list   =  new ArrayList<StructEditItem>();
		m_listClass    =  new ArrayList<Class<?>>();
		list.add(new StructEditItem(getString(R.string.setting_time), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingTimeServerActivity.class);
		list.add(new StructEditItem(getString(R.string.setting_sys_language), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingSysLanguageActivity.class);
		list.add(new StructEditItem(getString(R.string.alarm_system), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingAlarmInfoActivity.class);
		list.add(new StructEditItem(getString(R.string.setting_host_system), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingHiFiSystemActivity.class);
		list.add(new StructEditItem(getString(R.string.setting_center), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingCenterNetActivity.class);
		list.add(new StructEditItem(getString(R.string.setting_version_info), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingVersionHiFiActivity.class);
		
		// The radio-area row is added only for this panel type. The click handler counts the
		// reboot and factory rows from the end, so they are still found either way: without it
		// there are 9 rows and reboot is at 6 (9 - 3); with it there are 10 rows and reboot is at
		// 7.
		if(DeviceUtil.checkIsHiFiVfdPanel(m_s64DevType))
		{
			list.add(new StructEditItem(getString(R.string.setting_radio_area), StructXmlParam.TYPE_TEXT_RO));
			m_listClass.add(SettingRadioAreaActivity.class);
		}
		
		list.add(new StructEditItem(getString(R.string.setting_ctrl_pwd), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(SettingCtrlPwdActivity.class);
		// The null entries mark the reboot and factory rows. The click handler sends those
		// positions to dialogs before any Intent is built, so these classes are never used.
		list.add(new StructEditItem(getString(R.string.setting_reboot), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(null);
		list.add(new StructEditItem(getString(R.string.setting_factory), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(null);
		list.add(new StructEditItem(getString(R.string.setting_dev_update), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaHiFiHostUpdateActivity.class);
		lvModule.setAdapter(new AdapterSimpleEdit(this, list));
		lvModule.setOnItemClickListener(m_onItemClickListener);
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 按键切换监听
	 */
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int s32Position, long id)
		{
			// Positions are compared against the end of m_listClass because the optional
			// radio-area row shifts every row after it. The last row opens the update screen.
			if(s32Position == m_listClass.size() - 1)
			{
				Intent intent = new Intent(MaHiFiHostSystemSettingActivity.this, m_listClass.get(s32Position));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intent);
			}
			else if(s32Position == m_listClass.size() - 2)
			{//恢复出厂
				showFactoryResetDialog();
			}
			else if(s32Position == m_listClass.size() - 3)
			{//重启设备
				showResetDevDialog();
			}
			else
			{
				// Every other row opens its paired screen with the same device id and type.
				Intent intent = new Intent(MaHiFiHostSystemSettingActivity.this,
						m_listClass.get(s32Position));
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE",m_s64DevType);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * 显示重启主机对话框
	 */
	private void showResetDevDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_reboot_check);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				// The reboot request is sent before the loading dialog shows. reqResetDev also
				// shows that dialog itself.
				reqResetDev(m_strDevId);
				m_loadingDialog.show();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}
	
	/**
	 * 显示恢复出厂设置对话框
	 */
	private void showFactoryResetDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_factory_reset);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				reqFactoryReset(m_strDevId);
				m_loadingDialog.show();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}
	
	/**
	 * 重启主机
	 */
	private void reqResetDev(String strDevId)
	{
		m_loadingDialog.show();
		HashMap<String, String> map  = new HashMap<String, String>();
		// Reset sends a "Ret" true parameter under the "Host" section for this device. Factory
		// reset below sends no parameter map.
		map.put("Ret", XmlDevice.setBolValue(true));
		byte[]					buff = XmlDevice.setSimplePara(strDevId, "Host", "Reset", map);
		// The reply comes back later as a CMD_XML message to m_handler, which hides the loading
		// dialog.
		NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	/**
	 * 恢复出厂设置
	 */
	private void reqFactoryReset(String strDevId)
	{
		m_loadingDialog.show();
		byte[] buff = XmlDevice.setSimplePara(strDevId, "Host", "FactoryReset");
		NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Closes the loading dialog if it is still up when the screen goes away, for example when
		// no reply has arrived.
		if(m_loadingDialog.isShowing())
		{
			m_loadingDialog.dismiss();
		}
	}

	/** 消息处理器 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MsgDefined.CMD_XML:
				StructDocument struct       = (StructDocument)msg.obj;
				Document	   document     = struct.getDocument();
				String[] arrayLabels        = struct.getArrayLabels();
				// A reply is identified by the last label of its label path.
				String	 s          	= arrayLabels[arrayLabels.length - 1];
				if("Reset".equals(s))
				{
					if(m_loadingDialog.isShowing())
					{
						m_loadingDialog.dismiss();
					}
					// Shows the result read from the reply document as a toast.
					XmlDevice.showXmlResultToastTips(document, arrayLabels);
				}
				else if("FactoryReset".equals(s))
				{
					if(m_loadingDialog.isShowing())
					{
						m_loadingDialog.dismiss();
					}
					XmlDevice.showXmlResultToastTips(document, arrayLabels);
				}
				// Returns false for every message, including the ones handled here.
				return false;
			default:
				return false;
			}
		}
	});
}
