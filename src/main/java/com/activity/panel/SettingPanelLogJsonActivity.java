/*
 * Fetches the control device's log with JSON_HOST_GET_LOG commands and lists the time, event, area
 * and zone of each entry. onCreate registers the handler and sends the first request. Each
 * successful reply adds its entries, and while the reported Total is larger than the number held,
 * the handler sends another request starting at that count. The whole log therefore loads without
 * any user action. The adapter reads the shared m_arraylist directly, so refreshing it after each
 * reply is enough to show new rows.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.LogJson;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingPanelLogJsonActivity extends MaBaseActivity {
	private long m_s64DevType;
	private String m_strDevId;
	private PullAbleLoadMoreListView m_lvSettingLog;
	private AdapterLogEx m_adapter;
	private List<LogJson> m_arraylist;
	private int m_count;
	private int m_offset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setTitle(R.string.setting_log);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		// Requests go to the application's control device rather than the intent's IT_DEV_ID, and
		// the request body uses the same id as "Id".
		NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_pull_head);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Only the extended header is used here, to match the five-column row layout in getView.
		View view = inflater.inflate(R.layout.item_setting_logs_ex_head, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(view, params);
		m_lvSettingLog = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_arraylist = new ArrayList<LogJson>();
		m_adapter = new AdapterLogEx();
		m_lvSettingLog.setAdapter(m_adapter);
		// The first request uses offset 0, because m_offset starts at zero.
		ReqGetLog();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Builds the command from the current m_offset and m_count and sends it as bytes; if building
	 * the JSON throws, the trace is printed and nothing is sent.
	 */
	public void ReqGetLog() {
		try {
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_HOST_GET_LOG);
			object.put("Id", MaApplication.getCtrlDevId());
			object.put("User", 0);
			object.put("Def", "JSON_HOST_GET_LOG");
			object.put("Offset", m_offset);
			object.put("Count", m_count);
			// getBytes() encodes with the platform's default charset.
			byte[] data = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Both message kinds carry a JSON string in msg.obj and are parsed the same way.
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					int s32Cmd = object.getInt("Cmd");
					int s32Ack = object.getInt("Ack");
					// Only log replies with Ack 0 are used; other replies, and JSON errors caught
					// below, leave the list unchanged.
					if (s32Cmd == MsgDefined.JSON_HOST_GET_LOG && s32Ack == 0) {
						JSONArray jsonArray = object
								.getJSONArray("L");
						for (int i = 0; i < jsonArray.length(); i++) {
							LogJson log = new LogJson();
							JSONObject logObject = jsonArray.getJSONObject(i);
							// T is a UTC time converted to local time, C is an event code mapped
							// to alarm text, and A and Z are numeric area and zone.
							log.setLogTime(DateUtil.utc2Local(logObject.getString("T")));
							log.setLogEvent(AlarmUtil.getAlarmString(logObject.getString("C")));
							log.setLogArea(logObject.getInt("A"));
							log.setLogZone(logObject.getInt("Z"));
							m_arraylist.add(log);
						}
						// For example, Total 50 with 30 entries held sets offset 30 and sends
						// another request; no request follows once the held count reaches Total.
						int count = object.getInt("Total");
						if (count > m_arraylist.size()) {
							m_offset = m_arraylist.size();
							ReqGetLog();
						}
						// The view refreshes after each page, even while the next page is still
						// pending.
						m_adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	

	class AdapterLogEx extends BaseAdapter {
		@Override
		public int getCount() {
			return m_arraylist.size();
		}

		@Override
		public Object getItem(int s32Position) {
			return m_arraylist.get(s32Position);
		}

		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}

		@Override
		public View getView(int s32Position, View view, ViewGroup viewGroup) {
			// A new row is inflated on every call and the recycled view is ignored; the id column
			// shows the zero-based position.
			View viewLog = View.inflate(MaApplication.getContext(),
					R.layout.item_system_logs_ex, null);
			ViewHolder holder = new ViewHolder();
			holder.tvLogId = (TextView) viewLog.findViewById(R.id.tv_log_id);
			holder.tvLogTime = (TextView) viewLog
					.findViewById(R.id.tv_log_time);
			holder.tvLogEvent = (TextView) viewLog
					.findViewById(R.id.tv_log_event);
			holder.tvLogArea = (TextView) viewLog.findViewById(R.id.tv_log_area);
			holder.tvLogZone = (TextView) viewLog.findViewById(R.id.tv_log_zone);
			holder.tvLogId.setText(String.valueOf(s32Position));
			holder.tvLogTime.setText(m_arraylist.get(s32Position).getLogTime());
			holder.tvLogEvent.setText(m_arraylist.get(s32Position).getLogEvent());
			holder.tvLogArea.setText(String.valueOf(m_arraylist.get(s32Position).getLogArea()));
			holder.tvLogZone.setText(String.valueOf(m_arraylist.get(s32Position).getLogZone()));
			return viewLog;
		}
	}

	class ViewHolder {
		TextView tvLogName;
		TextView tvLogId;
		TextView tvLogTime;
		TextView tvLogEvent;
		TextView tvLogArea;
		TextView tvLogZone;
	}

}
