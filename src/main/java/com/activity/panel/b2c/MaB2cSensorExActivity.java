/*
 * Lists a panel's wireless sensors page by page and lets the user edit one. onCreate registers a
 * handler with NetManage and requests the GetSensorEx list from offset 0. The handler passes
 * matching XML replies to processSensorType, which appends rows, and onLoad asks for the next page
 * starting at the count received so far. Three lists grow in step: display rows, raw per-sensor
 * maps and each sensor's index on the device. A row tap opens the single-sensor editor with the
 * row index as request code, and onActivityResult writes the edited map back into that row.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaB2cSensorExActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener {
	private PullAbleLoadMoreListView m_lvList;
	/**
	 * Raw per-sensor maps plus the device's total and offset; its list index matches
	 * m_listXmlParam and m_listSensorPos.
	 */
	private StructMutilList m_stMutlHashMapList;
	private List<StructXmlParam> m_listXmlParam;

	private String m_strDevId;
	private long m_s64DevType;
	/**
	 * True from the moment a page is requested until its reply is processed; onLoad ignores pulls
	 * while it is set.
	 */
	private boolean m_bIsLoading;
	private boolean m_bIsMaxHost;
	/**
	 * Serves as the offset of the next page request and is compared with the total to decide when
	 * loading is complete.
	 */
	private int m_s32LoadedCount;
	/**
	 * Device-side index of the sensor behind each row; it differs from the row index once any
	 * entry has been skipped.
	 */
	private List<Integer> m_listSensorPos = new ArrayList<Integer>();
	private AdapterXmlParam m_adapterSimpleXml;
	private final String m_thirdLabelGet = "GetSensorEx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setBackButton();
		setTitle(R.string.wireless_title_sensor);
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_stMutlHashMapList = new StructMutilList();
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_adapterSimpleXml = new AdapterXmlParam(this, m_listXmlParam);
		m_lvList.setAdapter(m_adapterSimpleXml);
		m_lvList.setOnLoadListener(this);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MaB2cSensorExActivity.this, SettingSingleB2cSensorExActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_HMDATA", (Serializable) m_stMutlHashMapList.getList().get(position));
				intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				intent.putExtra("POSITION", (int) m_listSensorPos.get(position));
				String strArea = m_listXmlParam.get(position).getDevArea();
				if (!TextUtils.isEmpty(strArea) && m_bIsMaxHost) {
					intent.putExtra("AREA", strArea);
				}
				// POSITION is the sensor's place in the device's list, which the editor sends as Pos;
				// the row position is the request code, so onActivityResult finds the row by it.
				startActivityForResult(intent, position);
			}
		});
		// Set before any reply is processed, so on Max panels Area values are read from the first
		// page on.
		if (DeviceUtil.checkIsMaxPanel(m_s64DevType)) {
			m_bIsMaxHost = true;
		}
		byte[] arrTap = XmlDevice.getList(m_strDevId, 0, m_thirdLabelGet);
		NetManage.getSingleton().reqTap(arrTap, MsgDefined.CMD_CMS_SMART_CMD);
		m_bIsLoading = true;
	}

	@Override
	protected void onResume() {
		// Registers the handler again each time the screen comes to the front, for example after
		// returning from the sensor editor.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only XML replies whose last label is GetSensorEx are processed; the callback returns
			// false in every case, so it never consumes the message.
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument stDoc = (StructDocument) msg.obj;
			Document document = stDoc.getDocument();
			String[] arrLabels = stDoc.getArrayLabels();
			String strThird = arrLabels[arrLabels.length - 1]; // 第三个标签
			if (m_thirdLabelGet.equals(strThird)) {
				processSensorType(document);
			}
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> hmData = (HashMap<String, String>) data.getSerializableExtra("IT_HMDATA");
			if (hmData == null) {
				return;
			}
			// requestCode is the row index given when the editor was started, so the edited map
			// and its Name replace that row's entries in place.
			m_stMutlHashMapList.getList().set(requestCode, hmData);
			m_listXmlParam.get(requestCode).setXmlVal(hmData.get("Name"));
			m_adapterSimpleXml.notifyDataSetChanged();
		}
	}

	/**
	 * 解析探测器列表，追加到已加载的列表
	 */
	private void processSensorType(Document document) {
		StructMutilList mutlHashMapList = XmlDevice.parseMultilList(document, m_thirdLabelGet);
		for (int i = 0; i < mutlHashMapList.getList().size(); i++) {
			HashMap<String, String> hmData = mutlHashMapList.getList().get(i);
			// Entries with no Name, or a null Name, get no row, yet still advance the numbering
			// because i keeps counting. Example: a first page of 5 entries where entry 2 lacks a
			// Name gives rows titled sensor 1, 2, 4, 5 with device positions 0, 1, 3, 4.
			if (!hmData.containsKey("Name") || hmData.get("Name") == null) {
				continue;
			}
			StructXmlParam xmlParam = new StructXmlParam();
			xmlParam.setXmlVal(hmData.get("Name"));
			xmlParam.setOptionName(getString(R.string.wireless_sensor) + " " + (m_s32LoadedCount + 1 + i));
			xmlParam.setLabel("Name");
			// Max 主机带区域
			if (m_bIsMaxHost) {
				String strArea = XmlDevice.getStrValue(hmData.get("Area"));
				// The area is kept only when the returned string has exactly 4 characters;
				// otherwise the row has no area and a click sends none.
				if (strArea.length() == 4) {
					xmlParam.setDevArea(strArea);
				}
			}
			m_listXmlParam.add(xmlParam);
			m_stMutlHashMapList.getList().add(hmData);
			m_listSensorPos.add(m_s32LoadedCount + i);
		}
		// Every parsed entry is counted, including those skipped above for lacking a Name, so the
		// total can match the loaded count while fewer rows are shown.
		m_s32LoadedCount += mutlHashMapList.getList().size();
		m_stMutlHashMapList.setTotal(mutlHashMapList.getTotal());
		m_stMutlHashMapList.setOffset(mutlHashMapList.getOffset());

		m_adapterSimpleXml.notifyDataSetChanged();
		m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
		m_bIsLoading = false;
		// FINISH_ALL is set only when the loaded count equals the total exactly.
		if (m_stMutlHashMapList.getTotal() == m_s32LoadedCount) {
			m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
		}
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView pullableListView) {
		int listSize = m_s32LoadedCount;
		// Ignores a pull while a request is pending or when everything has been loaded. Otherwise
		// it requests the next page, starting after the entries received so far.
		if (m_bIsLoading || listSize >= m_stMutlHashMapList.getTotal()) {
			return;
		}
		byte[] arrTap = XmlDevice.getList(m_strDevId, listSize, m_thirdLabelGet);
		NetManage.getSingleton().reqTap(arrTap, MsgDefined.CMD_CMS_SMART_CMD);
		m_bIsLoading = true;
		m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
	}
}
