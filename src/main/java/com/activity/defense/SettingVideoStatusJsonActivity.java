/*
 * Requests the video status of a device and lists it per entry. The reply's Video and Record
 * arrays are copied by index into two lists that the adapter reads side by side. onCreate
 * registers the handler on NetManage, then sends a single get request. No spinner is shown, and a
 * failed get leaves the list as it was.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterVideoStaus;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingVideoStatusJsonActivity extends MaBaseActivity {

	private TextView tv_title, textView;
	private Context m_context;
	private AdapterVideoStaus m_adapterVideoStaus;
	private ListView m_lvStatus;
	/**
	 * Raw lists: entry i of m_listStatus belongs with entry i of m_listReplay, so they are always
	 * cleared and filled together.
	 */
	private List m_listStatus;
	private List m_listReplay;
	
	
	private String m_strDevId;
	private Long m_strDevType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_video_status_json);
		tv_title = (TextView) findViewById(R.id.tv_title);
		Intent intent = getIntent();
		tv_title.setText(intent.getStringExtra("IT_TITLE"));
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		setBackButton();
		m_context = SettingVideoStatusJsonActivity.this;
	
		m_lvStatus = (ListView) findViewById(R.id.lv_video_status_info);
		m_listStatus = new ArrayList();
		m_listReplay = new ArrayList();
		m_adapterVideoStaus =new AdapterVideoStaus(m_context,m_listStatus,m_listReplay);
		m_lvStatus.setAdapter(m_adapterVideoStaus);

		NetManage.getSingleton().setDeviceId(m_strDevId);
		// Registered before reqgetStatus so the reply has a receiver.
		NetManage.getSingleton().registerHandler(m_handler);
		reqgetStatus();
	}

	@Override
	protected void onResume() {
		// Registers the handler again on every resume, not only in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON
					|| msg.what == MsgDefined.CMD_DEVICE_BIN_NEW) {
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					int s32Cmd = json.getInt("Cmd");
					int s32Ack = json.getInt("Ack");
					switch (s32Cmd) {
					case MsgDefined.JSON_CMD_GET_VIDEO_STATUS:
						if (s32Ack == 0) {
							m_listStatus.clear();
							m_listReplay.clear();
							JSONArray jsonRecord = json.getJSONArray("Record");
							JSONArray jsonVideo = json.getJSONArray("Video");
							// The loop length comes from Record, so Video needs at least as many
							// entries; a shorter Video throws after a partial fill, and the catch
							// below still refreshes the list with what was added.
							for (int i = 0; i < jsonRecord.length(); i++) {
								m_listStatus.add(jsonVideo.get(i));
								m_listReplay.add(jsonRecord.get(i));
							}
							m_adapterVideoStaus.notifyDataSetChanged();
						}
						break;
					// Handles the video-loss set reply as well, showing the same success or error
					// tip as the video-loss screen.
					case MsgDefined.JSON_CMD_SET_VIDEO_LOSS:
						if (s32Ack == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Refreshes the list even when parsing fails, so it shows whatever the lists
					// hold after a partial fill.
					m_adapterVideoStaus.notifyDataSetChanged();
				}
			}
			return false;
		}
	});
	
	
	
	/**
	 * Unlike the video-loss requests, this one sends no channel number, so the reply covers the
	 * device as a whole.
	 */
	public void reqgetStatus(){
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_GET_VIDEO_STATUS);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_GET_VIDEO_STATUS");
			byte[] bData = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
