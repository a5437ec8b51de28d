/*
 * reqJson builds and sends each JSON request, and m_handler dispatches replies of either JSON
 * message code on their Cmd. List replies append names and words side by side, then ask for the
 * next page at the current count. Set replies change only bit 0x04 of that zone's stored word and
 * redraw the list. The header view is added above the list once, in onCreate.
 */
package com.activity.panel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSettingZoneBypassNewAdapter;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 防区旁路 of a JSON panel: JSON_HOST_GET_BYWAY pages of zones ("L": [{"N" name, "S" zone word}],
 * "Total"), a switch per zone sends JSON_HOST_SET_BYWAY ("Z" zone, "S" 1 bypass / 0 restore) and
 * its reply sets bit 0x04 of that zone's word.
 */
public class SettingBypassJsonActivity extends MaBaseActivity {
	private String m_strDevId;
	/**
	 * Zone words by zone index, parallel to m_listName; the index is the Z that set replies send
	 * back.
	 */
	private List<Integer> m_listStatus = new ArrayList<Integer>();
	private List<String> m_listName = new ArrayList<String>();
	private MaSettingZoneBypassNewAdapter m_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setTitle(R.string.setting_bypass_ctrl_zone_bypass);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		// Inflated with no parent, so explicit MATCH_PARENT/WRAP_CONTENT params are given when it
		// is added below.
		View headView = LayoutInflater.from(this).inflate(R.layout.item_setting_bypass_head, null);
		headView.findViewById(R.id.ll_log_name).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.ll_pull_head)).addView(headView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		m_adapter = new MaSettingZoneBypassNewAdapter(this, m_listStatus, m_listName);
		m_adapter.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int nNum, String strEn) {
				// strEn "T" asks for bypass (S 1); any other value asks to restore (S 0); the
				// callback's nWhat is not checked.
				reqJson(MsgDefined.JSON_HOST_SET_BYWAY, "JSON_HOST_SET_BYWAY", "Z", nNum, "S", "T".equals(strEn) ? 1 : 0);
			}
		});
		((ListView) findViewById(R.id.lv_list)).setAdapter(m_adapter);
		// Offset 0 starts paging; Count 0 is sent on every page request.
		reqJson(MsgDefined.JSON_HOST_GET_BYWAY, "JSON_HOST_GET_BYWAY", "Offset", 0, "Count", 0);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Every request carries Cmd, Id, User 0 and Def plus two integer fields; a JSON error is
	 * printed and nothing is sent.
	 */
	private void reqJson(int s32Cmd, String strDef, String strKey1, int s32Val1, String strKey2, int s32Val2) {
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", s32Cmd);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", strDef);
			json.put(strKey1, s32Val1);
			json.put(strKey2, s32Val2);
			// getBytes with no argument encodes the text in the platform default charset.
			NetManage.getSingleton().reqDeviceJson(json.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Both codes carry the reply as a JSON string in obj; other messages are ignored.
			if (msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW) {
				return false;
			}
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// getInt throws when Ack or Cmd is missing, so such a reply ends in the catch and
				// changes nothing.
				int s32Ack = json.getInt("Ack");
				switch (json.getInt("Cmd")) {
					case MsgDefined.JSON_HOST_GET_BYWAY:
						JSONArray array = json.optJSONArray("L");
						// A failed or empty list reply stops paging and keeps the rows already
						// shown.
						if (s32Ack != 0 || array == null) {
							break;
						}
						for (int i = 0; i < array.length(); i++) {
							m_listName.add(array.getJSONObject(i).optString("N"));
							m_listStatus.add(array.getJSONObject(i).optInt("S"));
						}
						m_adapter.notifyDataSetChanged();
						// Example: Total 20 and a first page of 8 rows send Offset 8 next; an
						// empty page stops paging even below Total.
						if (array.length() > 0 && m_listName.size() < json.optInt("Total")) {
							reqJson(MsgDefined.JSON_HOST_GET_BYWAY, "JSON_HOST_GET_BYWAY", "Offset", m_listName.size(), "Count", 0);
						}
						break;

					case MsgDefined.JSON_HOST_SET_BYWAY:
						// -1 when the reply has no Z, which fails the range check below.
						int s32Zone = json.optInt("Z", -1);
						if (s32Ack == 0 && s32Zone >= 0 && s32Zone < m_listStatus.size()) {
							int s32Status = m_listStatus.get(s32Zone);
							// Only bit 0x04 changes: S 1 on word 0x01 gives 0x05, S 0 on 0x05
							// gives 0x01; all other bits are kept.
							m_listStatus.set(s32Zone, json.optInt("S") == 1 ? s32Status | 0x04 : s32Status & ~0x04);
						} else if (s32Ack != 0) {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						// Redrawn even on failure, so each row is rebound to its stored word.
						m_adapter.notifyDataSetChanged();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});
}
