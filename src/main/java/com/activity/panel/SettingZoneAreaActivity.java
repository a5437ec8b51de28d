/*
 * Loads the device's zone list over XML requests in a fixed chain. onCreate asks for GetZoneType,
 * its reply triggers GetVoiceType, and that reply triggers the first GetZone page at offset 0.
 * Replies reach m_handler through NetManage and are routed by their last label. Each zone page is
 * appended to two index-aligned lists: m_stMutilHashMapList holds the raw maps and m_listXmlParam
 * holds the display rows. onLoad fetches later pages, guarded by m_bIsLoading. Tapping a row opens
 * an editor with that row's map and the type selectors, and the edited map is written back in
 * onActivityResult.
 */
package com.activity.panel;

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

public class SettingZoneAreaActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener
{

	/**
	 * Used both to build zone-list requests and to parse their replies; the handler matches the
	 * literal "GetZone", which equals this value.
	 */
	private final String GET_NAME = "GetZone";

	private AdapterXmlParam m_simpleTextAdapter;
	private List<StructXmlParam> m_listXmlParam;

	private StructMutilList m_stMutilHashMapList;
	private PullAbleLoadMoreListView m_lvList;
	private String m_strDevId;
	private long m_s64DevType;

	/**
	 * True while a request is outstanding. It is set in onCreate so onLoad cannot fetch zones
	 * before the type chain finishes, and only processZone clears it, when more zones remain.
	 */
	private boolean m_bIsLoading;

	private String[] m_arrayZoneTypeLocal;
	private String[] m_arrayAlarmTypeLocal;
	private String[] m_arrayZoneTypeLocalShort;
	private String[] m_arrayAlarmTypeLocalShort;
	/**
	 * Both selector arrays stay null until their type reply arrives with a non-empty list. They
	 * are passed to the editor as extras either way.
	 */
	private String[] m_arrayZoneTypeSelectors;
	private String[] m_arrayAlarmTypeSelectors;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);

		setBackButton();
		setTitle(R.string.setting_zone);

		// Also registered again in onResume, so replies keep reaching this activity when it
		// returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);

		Intent intent = this.getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType  = intent.getLongExtra("IT_DEV_TYPE", 0);

		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_arrayZoneTypeLocal = this.getResources()
				.getStringArray(R.array.ZoneType);
		m_arrayAlarmTypeLocal = this.getResources().getStringArray(
				R.array.AlarmType);
		m_arrayZoneTypeLocalShort = this.getResources().getStringArray(
				R.array.ZoneTypeShort);
		m_arrayAlarmTypeLocalShort = this.getResources().getStringArray(
				R.array.AlarmTypeShort);

		m_stMutilHashMapList = new StructMutilList();
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(this,m_listXmlParam);
		m_lvList.setAdapter(m_simpleTextAdapter);
		m_lvList.setOnLoadListener(this);

		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Class<?> c;
				// Any of the three HiFi panel checks selects the HiFi editor; every other type
				// uses the generic one.
				if(DeviceUtil.checkIsHiFiPanel(m_s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(m_s64DevType)
						|| DeviceUtil.checkIsHiFiVfdPanel(m_s64DevType))
				{
					c = SettingSingleZoneAreaHifiActivity.class;
				}
				else
				{
					c = SettingSingleZoneAreaActivity.class;
				}
				Intent intent = new Intent(SettingZoneAreaActivity.this,c);
				// Relies on m_listXmlParam and m_stMutilHashMapList staying index-aligned;
				// processZone adds one row for every cached entry, including those without a Name.
				intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				intent.putExtra("POSITION", position);
				intent
						.putExtra("IT_HMDATA", (Serializable)m_stMutilHashMapList.getList().get(position));
				intent.putExtra("ZONE_TYPES",m_arrayZoneTypeSelectors);
				intent.putExtra("ALARM_TYPES",m_arrayAlarmTypeSelectors);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				if(m_listXmlParam.get(position).getDevArea()!=null)
				intent.putExtra("AREA", m_listXmlParam.get(position).getDevArea());
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				// The request code is the row position, which onActivityResult falls back to when
				// the result carries no POSITION.
				SettingZoneAreaActivity.this.startActivityForResult(intent, position);
			}
		});

		byte[] data = XmlDevice.getList(m_strDevId, 0, "GetZoneType");
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
		// The list shows FINISH while the type chain runs; with m_bIsLoading set to true, pulling
		// the list starts no request yet.
		m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
		m_bIsLoading = true;
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// Uses requestCode, the tapped position, as the default when POSITION is missing.
			int position = data.getIntExtra("POSITION", requestCode);
			String areaNum = data.getStringExtra("AREA");
			@SuppressWarnings("unchecked")
			HashMap<String, String> values = (HashMap<String, String>) data
					.getSerializableExtra("IT_HMDATA");
			// A result without a map changes nothing, not even the area.
			if (values == null)
				return;
			m_stMutilHashMapList.getList().set(position, values);
			if(areaNum != null)
			m_listXmlParam.get(requestCode).setDevArea(areaNum);
			// The row's shown value is refreshed from the returned Name before the adapter
			// redraws.
			m_listXmlParam.get(requestCode).setXmlVal(values.get("Name"));
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理防区列表
	 *
	 * @param doc
	 */
	private void processZone(Document doc)
	{
		// A null parse stops the loading indicator and leaves both lists untouched. m_bIsLoading
		// also stays as it was, so onLoad sends nothing further.
		StructMutilList stMutilHashMapList = XmlDevice.parseMultilList(doc,
				GET_NAME);
		if (stMutilHashMapList == null)
		{
			m_lvList.finishAllLoading();
			return;
		}
		for (int i = 0; i < stMutilHashMapList.getList().size(); i++)
		{
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = stMutilHashMapList.getList().get(i);
			StructXmlParam param = new StructXmlParam();
			// A missing Name shows as an empty string, but the row is still added so both lists
			// keep the same indexes.
			param.setXmlVal(map.get("Name") != null ? map.get("Name") : "");
			if(map.containsKey("Area"))
			param.setDevArea(map.get("Area"));
			// Numbering continues from the count already cached, read before the addAll below.
			// Example: with 20 cached and a page of 10, the rows are named 21 through 30 (20 + 1 +
			// i for i = 0..9).
			param.setOptionName(this.getString(R.string.all_zone) + " "
					+ (m_stMutilHashMapList.getList().size()+1+i));
			param.setLabel("Name");
			m_listXmlParam.add(param);
		}
		// Appended only after the rows are built, so the numbering above saw the old size.
		m_stMutilHashMapList.getList().addAll(stMutilHashMapList.getList());
		m_stMutilHashMapList.setTotal(stMutilHashMapList.getTotal());
		m_stMutilHashMapList.setOffset(stMutilHashMapList.getOffset());
		m_simpleTextAdapter.notifyDataSetChanged();
		// Example: with a total of 45 and 40 cached, the list returns to FINISH and the flag is
		// cleared, so the next pull asks from offset 40. At 45, finishAllLoading ends paging and
		// the flag stays true.
		if (m_stMutilHashMapList.getList().size() < m_stMutilHashMapList
				.getTotal())
		{
			m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
			m_bIsLoading = false;
		}
		else
		{
			m_lvList.finishAllLoading();
		}
	}

	/**
	 * 分区类型
	 * 
	 * @param doc
	 */
	private void processZoneType(Document doc)
	{
		// A null parse ends the chain and no further requests are sent. An empty list leaves the
		// selectors unchanged but still moves on to the next request.
		StructSettingListString structSettingListString = XmlDevice
				.parseGetListType(doc, "GetZoneType");
		if (structSettingListString == null)
		{
			m_lvList.finishAllLoading();
			return;
		}
		else if (structSettingListString.getList().size() > 0)
		{
			// StringUtil.matchLocalStr turns the device's type strings into local labels using the
			// short and full resource arrays and the device type.
			List<String> list = StringUtil.matchLocalStr(
					structSettingListString.getList(),
					m_arrayZoneTypeLocalShort, m_arrayZoneTypeLocal, m_s64DevType);
			m_arrayZoneTypeSelectors = new String[list.size()];
			list.toArray(m_arrayZoneTypeSelectors);
		}
		// Second step of the chain, sent only after the zone-type reply is handled.
		byte[] data = XmlDevice.getList(m_strDevId, 0, "GetVoiceType");
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * 告警类型
	 * 
	 * @param doc
	 */
	private void processVoiceType(Document doc)
	{
		StructSettingListString structSettingListString = XmlDevice
				.parseGetListType(doc, "GetVoiceType");
		if (structSettingListString == null)
		{
			m_lvList.finishAllLoading();
			return;
		}
		else if (structSettingListString.getList().size() > 0)
		{
			List<String> list = StringUtil.matchLocalStr(
					structSettingListString.getList(),
					m_arrayAlarmTypeLocalShort, m_arrayAlarmTypeLocal, m_s64DevType);
			m_arrayAlarmTypeSelectors = new String[list.size()];
			list.toArray(m_arrayAlarmTypeSelectors);
		}
		// Last step of the chain: the first page of zones, from offset 0.
		byte[] data = XmlDevice.getList(m_strDevId, 0, GET_NAME);
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
	}

	@Override
	public void onLoad(final PullAbleLoadMoreListView pullAbleListView)
	{
		// The offset is the number of cached entries, so the next page starts right after the last
		// one received.
		int offset = m_stMutilHashMapList.getList().size();
		if (!m_bIsLoading && offset < m_stMutilHashMapList.getTotal())
		{
			byte[] data = XmlDevice.getList(m_strDevId, offset, GET_NAME);
			NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
			m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
			m_bIsLoading = true;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MsgDefined.CMD_XML:
			{
				StructDocument stDoc = (StructDocument) msg.obj;
				Document doc = stDoc.getDocument();
				String[] strings = stDoc.getArrayLabels();
				// Only the last label decides which handler runs; any other label is ignored.
				String strLabels = strings[strings.length - 1];
				if ("GetZoneType".equals(strLabels))
				{
					processZoneType(doc);
				}
				else if ("GetVoiceType".equals(strLabels))
				{
					processVoiceType(doc);
				}
				else
				{
					if ("GetZone".equals(strLabels))
					{
						processZone(doc);
					}
				}
				break;
			}

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

}
