/*
 * Requests GetWlsList from offset 0; m_handler fills m_listDev with parsed devices and m_listItem
 * with the title/code rows the adapter draws, always adding and removing both together. The add
 * button sends FskStudy start and opens m_dialog. Dismissing that dialog, by the user or after a
 * reply, always sends FskStudy stop. A successful study reply reloads the list from the start; a
 * delete reply removes the row saved in m_s32DelPos.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructFskWirelessDev;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 自动配码 of a Wi-Fi (FSK) panel: the wireless devices it has learned (GetWlsList, page by page).
 * The add button starts learning (FskStudy) until a code comes back or the wait dialog is
 * cancelled; a tap opens the device's status, a long press deletes it (DelWlsDev).
 */
public class SettingFskWirelessConfigActivity extends MaBaseActivity {
	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * WirelessType names indexed by a device's type; types outside the array show all_unknown.
	 */
	private String[] m_arrayDevTypes;
	/**
	 * Index-aligned with m_listItem, so one list position picks both the row and its device.
	 */
	private List<StructSettingWirelessAutoCode> m_listDev = new ArrayList<StructSettingWirelessAutoCode>();
	private List<StructEditItem> m_listItem = new ArrayList<StructEditItem>();
	private AdapterSimpleEdit m_adapter;
	/**
	 * Set only while the study dialog is open; its dismiss listener nulls it, and FskStudy replies
	 * are dropped while it is null.
	 */
	private Dialog m_dialog;
	/**
	 * List index of the last confirmed delete, read when the DelWlsDev reply arrives.
	 */
	private int m_s32DelPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.wireless_auto_code);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);
		m_arrayDevTypes = getResources().getStringArray(R.array.WirelessType);

		ImageView ivAdd = (ImageView) findViewById(R.id.iv_more);
		ivAdd.setImageResource(R.drawable.all_add_black);
		ivAdd.setVisibility(View.VISIBLE);
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The start request goes out before the dialog opens.
				NetManage.getSingleton().reqTap(XmlDevice.startFskWirelessStudy(m_strDevId, true), MsgDefined.CMD_CMS_SMART_CMD);
				showStudyDialog();
			}
		});

		ListView lvDev = (ListView) findViewById(R.id.lv_setting_system);
		lvDev.setAdapter(m_adapter = new AdapterSimpleEdit(this, m_listItem));
		lvDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SettingFskWirelessConfigActivity.this, SettingFskSingleStatusActivity.class);
				// ZONE_NUM is the device's position on the panel; ZONE_ID is the row title, type
				// name plus that position.
				intent.putExtra("ZONE_NUM", m_listDev.get(position).getPosition());
				intent.putExtra("ZONE_ID", m_listItem.get(position).getTitle());
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				startActivity(intent);
			}
		});
		lvDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showDelDialog(position);
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		NetManage.getSingleton().reqTap(XmlDevice.getList(m_strDevId, 0, "GetWlsList"), MsgDefined.CMD_CMS_SMART_CMD);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void showStudyDialog() {
		m_dialog = new AlertDialog.Builder(this).setTitle(R.string.all_tips)
				.setMessage(R.string.device_config_dialog_tips)
				.setNegativeButton(R.string.all_cancel, null).create();
		m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cleared first, so study replies arriving after dismissal find no dialog and are
				// dropped.
				m_dialog = null;
				// Cancel, a wrong code and a success all dismiss, so every path ends learning with
				// this stop request.
				NetManage.getSingleton().reqTap(XmlDevice.startFskWirelessStudy(m_strDevId, false), MsgDefined.CMD_CMS_SMART_CMD);
			}
		});
		m_dialog.show();
	}

	private void showDelDialog(final int s32Position) {
		new AlertDialog.Builder(this).setTitle(R.string.setting_delete_device)
				.setMessage(R.string.dialog_message_delete_dev)
				.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saved so the reply handler knows which row to remove; the request itself
						// carries the panel position, not the list index.
						m_s32DelPos = s32Position;
						NetManage.getSingleton().reqTap(XmlDevice.deleteFskWirelessDev(m_strDevId,
								m_listDev.get(s32Position).getPosition()), MsgDefined.CMD_CMS_SMART_CMD);
					}
				}).setNegativeButton(R.string.all_cancel, null).show();
	}

	private void reload() {
		// Both lists are cleared together, then refilled from offset 0 by the GetWlsList replies.
		m_listDev.clear();
		m_listItem.clear();
		m_adapter.notifyDataSetChanged();
		NetManage.getSingleton().reqTap(XmlDevice.getList(m_strDevId, 0, "GetWlsList"), MsgDefined.CMD_CMS_SMART_CMD);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument structDocument = (StructDocument) msg.obj;
			Document doc = structDocument.getDocument();
			String[] arrayLabels = structDocument.getArrayLabels();
			String strLabel = arrayLabels[arrayLabels.length - 1];
			if ("GetWlsList".equals(strLabel)) {
				StructFskWirelessDev stDev = XmlDevice.parseFskWirelessDevList(doc);
				if (stDev == null) {
					return false;
				}
				for (StructSettingWirelessAutoCode dev : stDev.getList()) {
					// Example: with a 3-entry array, type 3 shows all_unknown instead of throwing.
					String strType = dev.getType() >= 0 && dev.getType() < m_arrayDevTypes.length
							? m_arrayDevTypes[dev.getType()] : getString(R.string.all_unknown);
					// Title is the type name, a space, then the position; the code is shown as
					// plain text.
					StructEditItem item = new StructEditItem(strType + " " + dev.getPosition(), dev.getCode(), StructXmlParam.TYPE_TEXT);
					m_listItem.add(item);
					m_listDev.add(dev);
				}
				m_adapter.notifyDataSetChanged();
				// Paging continues at the parser's offset only while the reply asks to continue
				// and the page was not empty.
				if (stDev.isbReqContinue() && stDev.getList().size() > 0) {
					NetManage.getSingleton().reqTap(XmlDevice.getList(m_strDevId, stDev.getS32ReqOffset(), "GetWlsList"), MsgDefined.CMD_CMS_SMART_CMD);
				}
			} else if ("FskStudy".equals(strLabel)) {
				StructSettingWirelessAutoCode stCode = XmlDevice.parseFskWlsStudy(doc);
				// A study reply with no open dialog belongs to a finished session and is dropped.
				if (stCode == null || m_dialog == null) {
					return false;
				}
				if (stCode.getErrNo() != 0) {
					ToastUtil.showTips(R.string.device_config_dialog_wrong);
					m_dialog.dismiss();
				} else if (!TextUtils.isEmpty(stCode.getCode()) && !"000000000".equals(stCode.getCode())) {
					// Reached only for a non-empty code other than that fixed one; any other reply
					// leaves the dialog open for a later one.
					ToastUtil.showTips(R.string.all_ctrl_success);
					m_dialog.dismiss();
					// The new device comes from a fresh GetWlsList, not from this reply.
					reload();
				}
			} else if ("DelWlsDev".equals(strLabel)) {
				// The index check keeps a position beyond the rows held from throwing; for example
				// m_s32DelPos 4 with 3 rows shows all_ctrl_fail.
				if (XmlDevice.parseReqIsSuccess(doc, arrayLabels) && m_s32DelPos < m_listDev.size()) {
					ToastUtil.showTips(R.string.all_ctrl_success);
					m_listDev.remove(m_s32DelPos);
					m_listItem.remove(m_s32DelPos);
					m_adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}
			return false;
		}
	});
}
