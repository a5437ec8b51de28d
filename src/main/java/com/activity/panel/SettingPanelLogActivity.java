/*
 * Shows a device's log rows in a pull-to-load list, fetched in pages through "GetLog" XML
 * requests. onLoad always sends on its first call; after that it sends only when no request is
 * pending and fewer rows are held than the total the device reported. The handler parses each
 * reply and adds its rows both to the adapter's param list and to m_stMutilHashMapList. It then
 * either requests the next page itself, for up to five such requests, or sets the list's finished
 * state. Each request's offset is the number of rows already held, so both lists must grow
 * together.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingPanelLogActivity extends MaBaseActivity implements
		PullAbleLoadMoreListView.OnLoadListener {
	/**
	 * Used as the label in each request and matched against the last label of every parsed reply
	 * to pick out this screen's replies.
	 */
	private final String GET_NAME = "GetLog";
	private PullAbleLoadMoreListView m_lvSettingLog;
	/**
	 * True while a page request is outstanding; onLoad sends nothing more until the handler clears
	 * it.
	 */
	private boolean m_bIsLoading;
	/**
	 * False until the first request goes out; while it is false onLoad sends at once, because no
	 * total is known yet.
	 */
	private boolean m_bIsFirstLoading;

	private String m_strDevId;
	private long m_s64DevType;
	private StructMutilList m_stMutilHashMapList;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * Counts requests chained from the handler and caps them at five; it only ever grows, so pages
	 * after that come only through onLoad.
	 */
	private int m_s32ReqCnt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setTitle(R.string.setting_log);
		setBackButton();
		// The handler is registered before any request can go out, and onResume registers it
		// again.
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_pull_head);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view;
		// Max-type panels get the extended column header and other panels get the plain one; each
		// row also carries the device type through setDevType.
		if (DeviceUtil.checkIsMaxPanel(m_s64DevType)) {
			view = inflater.inflate(R.layout.item_setting_logs_ex_head, null);
		} else {
			view = inflater.inflate(R.layout.item_setting_logs_head, null);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(view, params);
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_stMutilHashMapList = new StructMutilList();
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSettingLog.setAdapter(m_simpleTextAdapter);
		m_lvSettingLog.setOnLoadListener(this);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	public void onLoad(final PullAbleLoadMoreListView pullToRefreshView) {
		// The next page starts at the number of rows already held; for example, 20 rows held gives
		// offset 20.
		int s32Offset = m_stMutilHashMapList.getList().size();
		if (!m_bIsFirstLoading
				|| (!m_bIsLoading && s32Offset < m_stMutilHashMapList
						.getTotal())) {
			byte[] data = XmlDevice.getList(m_strDevId, s32Offset, GET_NAME);
			NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
			m_lvSettingLog.changeState(PullAbleLoadMoreListView.LOADING);
			m_bIsLoading = true;
			m_bIsFirstLoading = true;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] arrayXmlLabel = structDocument.getArrayLabels();
				// The reply kind is the last label, so other XML replies reaching this shared
				// handler are skipped.
				String metLabelName = arrayXmlLabel[arrayXmlLabel.length - 1];
				if (GET_NAME.equals(metLabelName)) {
					StructMutilList structMutilHashMapList = XmlDevice
							.parseMultilList(document, GET_NAME);
					// A null parse result means the device returned no list, so the view goes
					// straight to its final state.
					if (structMutilHashMapList == null) {
						m_lvSettingLog.finishAllLoading(); // 拉到服务器返回无数据
						break;
					}
					for (int i = 0; i < structMutilHashMapList.getList().size(); i++) {
						HashMap<String, String> hmLog = structMutilHashMapList
								.getList().get(i);
						StructXmlParam param = new StructXmlParam();
						param.setType(StructXmlParam.TYPE_LOGS);
						param.setDevType(m_s64DevType);
						param.setMapLabel(hmLog);
						m_listXmlParam.add(param);
					}
					// Adding the same rows here keeps this list's size equal to the rows shown,
					// and onLoad uses that size as its offset.
					m_stMutilHashMapList.getList().addAll(
							structMutilHashMapList.getList());
					m_stMutilHashMapList.setTotal(structMutilHashMapList
							.getTotal());
					m_stMutilHashMapList.setOffset(structMutilHashMapList
							.getOffset());
					m_simpleTextAdapter.notifyDataSetChanged();
					// The next offset is the reply's offset plus the rows it carried; for example,
					// offset 20 with 10 rows gives 30, which is requested while it is below the
					// total and fewer than five chained requests have been sent.
					int index = structMutilHashMapList.getList().size()
							+ structMutilHashMapList.getOffset();
					if (m_s32ReqCnt < 5 && index < structMutilHashMapList.getTotal()) {
						byte[] data = XmlDevice.getList(m_strDevId, index,
								GET_NAME);
						NetManage.getSingleton().reqTap(data,
								MsgDefined.CMD_CMS_SMART_CMD);
						m_s32ReqCnt++;
						m_bIsLoading = true;
					} else {
						// Ending the load clears the pending flag, so a later onLoad may ask for
						// more.
						m_lvSettingLog
								.changeState(PullAbleLoadMoreListView.FINISH);
						m_bIsLoading = false;
						// Only when every reported row is held does the list switch to FINISH_ALL.
						if (m_stMutilHashMapList.getTotal() == m_stMutilHashMapList
								.getList().size()) {
							m_lvSettingLog
									.changeState(PullAbleLoadMoreListView.FINISH_ALL);
						}
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the message also reach Handler's own handleMessage.
			return false;
		}
	});
}
