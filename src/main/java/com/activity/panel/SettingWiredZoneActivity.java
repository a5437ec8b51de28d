/*
 * Lists a panel's wired zones, numbered from 33, and lets the user open each one in a per-zone
 * editor. Loading runs as a chain: the GetZoneType reply triggers GetVoiceType, and that reply
 * triggers the first GetZone page at offset 32. Further pages are loaded when the list is pulled,
 * and m_handler routes each reply by its last label. Raw zone maps in m_stMutilHashMapList and
 * rows in m_listXmlParam are kept index-aligned, and an edited zone comes back through
 * onActivityResult, which uses the row index as its request code.
 */
package com.activity.panel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.StringUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 设置-->防区配置
 */
public class SettingWiredZoneActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
	private PullAbleLoadMoreListView m_lvList;
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * True while a request is outstanding, which stops onLoad from asking for another page at the
	 * same time.
	 */
	private boolean m_bIsLoading;
	/**
	 * Raw zone maps from all loaded pages; entry i belongs to row i and to device zone index 32 +
	 * i. Also holds the device-reported total.
	 */
	private StructMutilList m_stMutilHashMapList;
	private String m_strDevId;
	private List<StructXmlParam> m_listXmlParam;
	private long m_s64DevType;
	private final String GET_NAME = "GetZone";
	/**
	 * Selector names built from the device's type lists; they stay null if the device returns an
	 * empty list.
	 */
	private String[] m_arrayZoneTypeSelectors;
	private String[] m_arrayAlarmTypeSelectors;
	private String[] m_arrayZoneTypeLocal;
	private String[] m_arrayAlarmTypeLocal;

	/**
	 * Short local names, passed together with the long ones to StringUtil.matchLocalStr.
	 */
	private String[] m_arrayZoneTypeLocalShort;
	private String[] m_arrayAlarmTypeLocalShort;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setBackButton();
		setTitle(R.string.wireless_wired_zone);
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_arrayZoneTypeLocal = getResources().getStringArray(R.array.ZoneType);
		m_arrayAlarmTypeLocal = getResources().getStringArray(R.array.AlarmType);
		m_arrayZoneTypeLocalShort = getResources().getStringArray(R.array.ZoneTypeShort);
		m_arrayAlarmTypeLocalShort = getResources().getStringArray(R.array.AlarmTypeShort);
		m_stMutilHashMapList = new StructMutilList();
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		m_lvList.setAdapter(m_simpleTextAdapter);
		m_lvList.setOnLoadListener(this);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Class<?> classActivity = SettingSingleZoneAreaActivity.class;
				// HiFi and HiFi-mini panels open a different zone editor.
				if (DeviceUtil.checkIsHiFiPanel(m_s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(m_s64DevType)) {
					classActivity = SettingSingleZoneAreaHifiActivity.class;
				}
				Intent intent = new Intent(SettingWiredZoneActivity.this, classActivity);
				intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				// Device zone index, for example 32 for row 0.
				intent.putExtra("POSITION", position + 32);
				intent.putExtra("IT_HMDATA", (Serializable) m_stMutilHashMapList.getList().get(position));
				intent.putExtra("ZONE_TYPES", m_arrayZoneTypeSelectors);
				intent.putExtra("ALARM_TYPES", m_arrayAlarmTypeSelectors);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				// The request code is the row index, so the result is written back to the same
				// row.
				startActivityForResult(intent, position);

			}

		});
		// Starts the loading chain.
		byte[] btReq = XmlDevice.getList(m_strDevId, 0, "GetZoneType");
		NetManage.getSingleton().reqTap(btReq, MsgDefined.CMD_CMS_SMART_CMD);
		m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
		// Set before any page arrives so that a pull cannot start paging early.
		m_bIsLoading = true;
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> hashData = (HashMap<String, String>) data.getSerializableExtra("IT_HMDATA");
			// A result without zone data is ignored.
			if (hashData == null) {
				return;
			}
			m_stMutilHashMapList.getList().set(requestCode, hashData);
			m_listXmlParam.get(requestCode).setXmlVal(hashData.get("Name"));
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	private void processZone(Document doc) {
		StructMutilList stTmpHmData = XmlDevice.parseMultilList(doc, GET_NAME);
		// If the page cannot be parsed, loading ends for good.
		if (stTmpHmData == null) {
			m_lvList.finishAllLoading();
			return;
		}
		for (int i = 0; i < stTmpHmData.getList().size(); i++) {
			HashMap<String, String> hashList = stTmpHmData.getList().get(i);
			// Every entry gets a row, so rows stay aligned with m_stMutilHashMapList below.
			String strName = hashList.get("Name");
			StructXmlParam stParam = new StructXmlParam();
			stParam.setXmlVal(strName != null ? strName : "");
			// 防区编号从33开始
			stParam.setOptionName(
					getString(R.string.all_zone) + " " + (m_stMutilHashMapList.getList().size() + 32 + 1 + i));
			stParam.setLabel("Name");
			m_listXmlParam.add(stParam);
		}
		m_stMutilHashMapList.getList().addAll(stTmpHmData.getList());
		m_stMutilHashMapList.setTotal(stTmpHmData.getTotal());
		m_stMutilHashMapList.setOffset(stTmpHmData.getOffset());
		m_simpleTextAdapter.notifyDataSetChanged();
		// The total counts from index 0, so 32 is added. For example, with a total of 64 and 32
		// loaded, 64 is not below 64 and loading ends.
		int curSize = m_stMutilHashMapList.getList().size() + 32;
		if (curSize < m_stMutilHashMapList.getTotal()) {
			m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
			// The loading flag is cleared only when more zones remain.
			m_bIsLoading = false;
		} else {
			m_lvList.finishAllLoading();
		}
	}

	private void processZoneType(Document doc) {
		StructSettingListString stTmpList = XmlDevice.parseGetListType(doc, "GetZoneType");
		// If the type list cannot be parsed, the chain stops here.
		if (stTmpList == null) {
			m_lvList.finishAllLoading();
			return;
		}
		// An empty list leaves the selectors unset, but the chain still continues.
		if (stTmpList.getList().size() > 0) {
			List<String> zoneTypeList = StringUtil.matchLocalStr(stTmpList.getList(), m_arrayZoneTypeLocalShort, m_arrayZoneTypeLocal, m_s64DevType);
			m_arrayZoneTypeSelectors = new String[zoneTypeList.size()];
			zoneTypeList.toArray(m_arrayZoneTypeSelectors);
		}
		byte[] btReq = XmlDevice.getList(m_strDevId, 0, "GetVoiceType");
		NetManage.getSingleton().reqTap(btReq, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private void processVoiceType(Document doc) {
		StructSettingListString stTmpList = XmlDevice.parseGetListType(doc, "GetVoiceType");
		if (stTmpList == null) {
			m_lvList.finishAllLoading();
			return;
		}

		if (stTmpList.getList().size() > 0) {
			List<String> alarmTypeList = StringUtil.matchLocalStr(stTmpList.getList(), m_arrayAlarmTypeLocalShort, m_arrayAlarmTypeLocal, m_s64DevType);
			m_arrayAlarmTypeSelectors = new String[alarmTypeList.size()];
			alarmTypeList.toArray(m_arrayAlarmTypeSelectors);
		}
		// The first zone page starts at index 32, which is shown as zone 33.
		byte[] btReq = XmlDevice.getList(m_strDevId, 32, GET_NAME);
		NetManage.getSingleton().reqTap(btReq, MsgDefined.CMD_CMS_SMART_CMD);
	}

	@SuppressLint("HandlerLeak") private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument stDoc = (StructDocument) msg.obj;
			Document document = stDoc.getDocument();
			String[] arrayLabels = stDoc.getArrayLabels();
			// The last label names the request being answered.
			String strErr = arrayLabels[arrayLabels.length - 1];
			if ("GetZoneType".equals(strErr)) {
				processZoneType(document);
			} else if ("GetVoiceType".equals(strErr)) {
				processVoiceType(document);
			} else if (GET_NAME.equals(strErr)) {
				processZone(document);
			}
			return false;
		}
	});

	@Override
	public void onLoad(final PullAbleLoadMoreListView pullAbleListView) {
		int curSize = m_stMutilHashMapList.getList().size();
		curSize += 32;
		// The next page starts right after the loaded zones, offset by 32.
		if (!m_bIsLoading && curSize < m_stMutilHashMapList.getTotal()) {
			byte[] btReq = XmlDevice.getList(m_strDevId, curSize, GET_NAME);
			NetManage.getSingleton().reqTap(btReq, MsgDefined.CMD_CMS_SMART_CMD);
			m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
			m_bIsLoading = true;
		}

	}
}
