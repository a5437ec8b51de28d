/*
 * Runs a device-side video search for one device id and lets the user pick one result to hand back
 * to the calling screen. onCreate builds the list, registers m_handler and sends the start
 * command. Each search reply that reaches the handler is parsed and passed to processNewDev, which
 * skips repeated IPs and appends to two parallel lists. Tapping a row's add control packs that
 * result into the activity result and finishes. onDestroy sends the end command, and the two lists
 * must stay index-aligned because the click callback reads both at the same position.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdReq;
import com.core.struct.StructCmdSearchPush;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SettingChOnvifSearchJsonActivity extends MaBaseActivity {

	private String m_strDevId;
	private LoadingDialog m_loadingDialog;
	/**
	 * Raw search results in arrival order; entry i belongs to row i of m_listStructXmlParam, and
	 * the add callback depends on that pairing.
	 */
	private List<StructCmdSearchPush> m_listStructCmdSearchPush;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * IPs already shown; processNewDev checks it so a repeated reply for the same address adds no
	 * second row.
	 */
	private Set<String> m_setIps;
	private int m_s32NetType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_search_device);
		setBackButton();
		// Registered before onvifSearch at the end of onCreate sends the request, so replies can
		// be delivered to m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		
		
		m_setIps = new HashSet<String>();
		m_listStructCmdSearchPush = new ArrayList<StructCmdSearchPush>();
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSetting.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32What, int s32Position, String obj) {
				if (s32What == AdapterXmlParam.CMD_CLICK_ADD) {
					String content = m_listStructXmlParam.get(s32Position).getContent();
					Intent intent = new Intent();
					intent.putExtra("IT_PARA", "IPA,19" + "|" + content);
					@SuppressWarnings("rawtypes")
					HashMap hmData = new HashMap();
					// s32Position indexes m_listStructCmdSearchPush directly; this holds because
					// processNewDev appends to both lists in the same call.
					hmData.put("Ip", XmlDevice.setStrValue(m_listStructCmdSearchPush.get(s32Position).getI()));
					hmData.put("Path", XmlDevice.setStrValue(m_listStructCmdSearchPush.get(s32Position).getP()));
					hmData.put("Uuid", XmlDevice.setStrValue(m_listStructCmdSearchPush.get(s32Position).getX()));
					hmData.put("Protocol", XmlDevice.setS32Value(m_listStructCmdSearchPush.get(s32Position).getS()));
					intent.putExtra("IT_HMDATA", hmData);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		m_loadingDialog = new LoadingDialog(this);
		onvifSearch(true);
	}

	@Override
	protected void onResume() {
		// Registered again on each resume, as well as in onCreate, so replies reach this screen
		// once it is back in front.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				try {
					// Both message kinds carry a JSON string; a parse failure, a missing Cmd or a
					// non-string obj ends in the catch and the message is dropped.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int cmd = jsonObject.getInt("Cmd");
					if (cmd == MsgDefined.JSON_VIDEO_SEARCH_R) {
						// The first reply closes the loading dialog; later replies find it already
						// dismissed.
						if (m_loadingDialog.isShowing()) {
							m_loadingDialog.dismiss();
						}
						StructCmdSearchPush structCmdSearchPush = 
								JsonUtil.stringToClass((String)msg.obj, StructCmdSearchPush.class);
						processNewDev(structCmdSearchPush);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});



	/**
	 * With true it sends the start command and shows the loading dialog; with false it sends the
	 * end command and dismisses it. Either way the request is a StructCmdReq holding the device
	 * id, serialized to JSON and sent as bytes.
	 */
	private void onvifSearch(boolean bIsFlag) {
		m_loadingDialog.show();
		@SuppressWarnings("rawtypes")
		HashMap hm = new HashMap();
		StructCmdReq jpo = new StructCmdReq();
		jpo.setId(m_strDevId);
		if (bIsFlag) {
			m_loadingDialog.show();
			jpo.setCmd(MsgDefined.JSON_VIDEO_SEARCH_S);
		} else {
			m_loadingDialog.dismiss();
			jpo.setCmd(MsgDefined.JSON_VIDEO_SEARCH_E);
		}
		String str = JsonUtil.objectToString(jpo);
		// getBytes() uses the platform default charset.
		byte[] buffer = str.getBytes();
		NetManage.getSingleton().reqDeviceJson(buffer);
	}



	/**
	 * Deduplication uses only the IP: a later reply with the same IP but another path or uuid is
	 * dropped.
	 */
	private void processNewDev(StructCmdSearchPush structCmdSearchPush) {
		String ip = structCmdSearchPush.getI();
		if (m_setIps.contains(ip)) {
			return;
		}
		m_setIps.add(ip);
		StructXmlParam structXmlParam = new StructXmlParam();
		structXmlParam.setType(StructXmlParam.TYPE_STR_WITH_ADD);
		structXmlParam.setContent(ip);
		m_listStructXmlParam.add(structXmlParam);
		// The display row and its raw result are appended one after the other, so both land at the
		// same index.
		m_adapterXmlParam.notifyDataSetChanged();
		m_listStructCmdSearchPush.add(structCmdSearchPush);
	}



	@Override
	protected void onDestroy() {
		// Sends the end command as the screen is torn down, so the search started in onCreate is
		// stopped.
		onvifSearch(false);
		super.onDestroy();
	}
}
