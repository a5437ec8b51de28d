/*
 * reqData sends a list request at an offset. m_handler appends each reply's values and names, then
 * asks for the next page from the current size. The adapter's callback with what 0 sends SetByWay
 * for a zone, and the SetByWay reply updates that row through updateCheckStatus. m_strLabel
 * chooses both the list command sent and the reply label counted as the list reply.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSettingZoneBypassAdapter;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 防区旁路: the panel's zone words (GetByWay, page by page) with a bypass switch per zone; a switch
 * sends SetByWay and its reply flips the row. The panels DeviceUtil.checkIsByWayEx names answer
 * GetByWayEx, whose rows also carry the zone names the list shows for GSM panels.
 */
public class SettingBypassActivity extends MaBaseActivity {
	private String m_strDevId;
	private String m_strLabel;
	private PullAbleLoadMoreListView m_lvZoneBypass;
	private MaSettingZoneBypassAdapter m_adapter;
	/**
	 * Zone words in page order; its size is both the next page offset and the bound for SetByWay
	 * positions.
	 */
	private List<Integer> m_listByway = new ArrayList<Integer>();
	/**
	 * A name is added only when a reply row has one, so this list can be shorter than m_listByway.
	 */
	private List<String> m_listName = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setTitle(R.string.setting_bypass_ctrl_zone_bypass);
		setBackButton();
		// Registered before the first request so its reply is caught; onResume registers again
		// whenever the screen returns.
		NetManage.getSingleton().registerHandler(m_handler);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// A missing type extra reads as 0 and still goes through checkIsByWayEx; the label chosen
		// is both the request name and the reply label awaited.
		m_strLabel = DeviceUtil.checkIsByWayEx(intent.getLongExtra("IT_DEV_TYPE", 0)) ? "GetByWayEx" : "GetByWay";

		m_lvZoneBypass = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_adapter = new MaSettingZoneBypassAdapter(this, m_listByway, m_listName, false);
		m_adapter.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int nNum, String strEn) {
				// Only what 0 sends a request; the row changes on the SetByWay reply, not on the
				// tap.
				if (0 == nWhat) {
					NetManage.getSingleton().reqTap(XmlDevice.setByway(m_strDevId, nNum, strEn), MsgDefined.CMD_CMS_SMART_CMD);
				}
			}
		});
		m_lvZoneBypass.setAdapter(m_adapter);
		// Offset 0 starts the paging chain that m_handler continues.
		reqData(0);
	}

	@Override
	protected void onResume() {
		// Registered again before super.onResume so replies reach this screen once it is back in
		// front.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqData(int s32Offset) {
		// The list shows its loading state until a reply ends it with finishAllLoading or
		// FINISH_ALL.
		m_lvZoneBypass.changeState(PullAbleLoadMoreListView.LOADING);
		NetManage.getSingleton().reqTap(XmlDevice.getList(m_strDevId, s32Offset, m_strLabel), MsgDefined.CMD_CMS_SMART_CMD);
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
			if (m_strLabel.equals(strLabel)) {
				// GetByWay replies use the plain parser; GetByWayEx replies use the Ex parser.
				StructMuxList stMuxData = "GetByWay".equals(m_strLabel)
						? XmlDevice.parseListDataThirdLabel(doc, "Host", m_strLabel)
						: XmlDevice.parseListDataThirdLabelEx(doc, "Host", m_strLabel);
				if (null == stMuxData) {
					// A reply that cannot be parsed ends loading and keeps the rows already shown.
					m_lvZoneBypass.finishAllLoading();
					return false;
				}
				for (int i = 0; i < stMuxData.getStringData().size(); i++) {
					m_listByway.add(XmlDevice.getS32Value(stMuxData.getStringData().get(i)));
					// Names are matched to values by index only while the reply has names left.
					if (i < stMuxData.getStringName().size()) {
						m_listName.add(XmlDevice.getStrValue(stMuxData.getStringName().get(i)));
					}
				}
				m_adapter.notifyDataSetChanged();
				// Pages follow each other until Total zones are held; an empty page ends it too.
				if (stMuxData.getStringData().size() > 0 && m_listByway.size() < stMuxData.getTotal()) {
					// Example: Total 40 with pages of 16 requests offsets 16 and 32; the third
					// reply brings the size to 40 and ends paging.
					reqData(m_listByway.size());
				} else {
					m_lvZoneBypass.changeState(PullAbleLoadMoreListView.FINISH_ALL);
				}
			} else if ("SetByWay".equals(strLabel)) {
				if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
					HashMap<String, String> hmData = XmlDevice.parseThird(doc);
					int s32Num = XmlDevice.getS32Value(hmData.get("Pos"));
					// A Pos outside the list held changes nothing.
					if (s32Num >= 0 && s32Num < m_listByway.size()) {
						m_adapter.updateCheckStatus(s32Num, XmlDevice.getBolValue(hmData.get("En")));
						m_adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					// Every row is rebound from the adapter's unchanged data after the failure
					// toast.
					m_adapter.notifyDataSetChanged();
				}
			}
			return false;
		}
	});
}
