/*
 * Runs a device-side ONVIF search and lists each newly reported IP once, with an add action.
 * onCreate registers the handler and sends a start request. Each OnvifNewDevice XML reply is
 * parsed, and a new IP adds a row together with its raw map at the same index. Pressing add
 * returns the IP, the net type and that map to the caller and closes the screen; onDestroy sends
 * the stop request.
 */
package com.activity.newapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

public class SettingNewChOnvifSearchActivity extends MaBaseActivity {

	/**
	 * Net type from the NetType extra, defaulting to 0, sent as Mode and passed back in the
	 * result.
	 */
	private int m_s32NetType;
	private String m_strDevId;
	/**
	 * Parsed maps of the found devices, kept at the same indices as m_listStructXmlParam so a
	 * row's index picks its map.
	 */
	private List<HashMap<String, String>> m_listData;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private LoadingDialog m_loadingDialog;
	private final String THIRD_LABEL = "OnvifSearch";
	/**
	 * IPs already listed; a repeated report of the same IP is ignored.
	 */
	private Set<String> m_setIps;
	
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document doc = structDocument.getDocument();
				String[] arrayneedParseNodeOne = structDocument.getArrayLabels();
				if ("OnvifNewDevice"
						.equals(arrayneedParseNodeOne[arrayneedParseNodeOne.length - 1])) {
					// The first device found closes the loading dialog.
					if (m_loadingDialog.isShowing())
						m_loadingDialog.dismiss();
					processNewDev(doc);
				}
				break;
			}
			return false;
		}

	});

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		this.setContentView(R.layout.activity_ma_add_onvif_search);

		this.setTitle(R.string.setting_search_device);
		setBackButton();
		
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_s32NetType = getIntent().getIntExtra("NetType", 0);
		
		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		m_setIps = new HashSet<String>();
		m_listData = new ArrayList<HashMap<String, String>>();
		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lv.setAdapter(m_adapterXmlParam);
		
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int which, int index, String result) {
				switch (which) {
				case AdapterXmlParam.CMD_CLICK_ADD:
					String strIpAddress = m_listStructXmlParam.get(index).getContent();
					Intent intent = new Intent();
					// The IP is returned under IT_PARA in the form IPA,19|ip, together with the
					// row's full map under IT_HMDATA.
					intent.putExtra("IT_PARA", "IPA,19|"+ strIpAddress);
					intent.putExtra("NetType", m_s32NetType);
					intent.putExtra("IT_HMDATA", (Serializable) m_listData.get(index));
					setResult(RESULT_OK, intent);
					finish();
					break;

				default:
					break;
				}
			}
		});
		
		m_loadingDialog = new LoadingDialog(this);
		onvifSearch(true);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private void onvifSearch(boolean status) {
		// When status is true the dialog is shown and START is sent; when false the dialog is
		// dismissed and STOP is sent. Mode carries the net type, and the request is built under
		// the Client label with OnvifSearch as the third label.
		m_loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		if(status){//开启
			m_loadingDialog.show();
			map.put("Status", "TYP,START|0");
		}else {//关闭
			m_loadingDialog.dismiss();
			map.put("Status", "TYP,STOP|1");
		}
		map.put("Mode", XmlDevice.setTypValue(m_s32NetType));
		byte buffer[] = XmlDevice.setSimplePara(m_strDevId, "Client", THIRD_LABEL, map);
		NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	private void processNewDev(Document doc){
		HashMap<String, String> map = XmlDevice.parseThird(doc);
		// Replies with no map, or without a usable Ip entry, are dropped.
		if(map == null || !map.containsKey("Ip") || map.get("Ip") == null)
			return;
		String ip = XmlDevice.getStrValue(map.get("Ip"));
		if(m_setIps.contains(ip))
			return;
			
		m_setIps.add(ip);
		StructXmlParam structParam = new StructXmlParam();
		structParam.setType(StructXmlParam.TYPE_STR_WITH_ADD);
		structParam.setContent(ip);
		// The row and its map are both added, so the two lists keep the same length and indices.
		m_listStructXmlParam.add(structParam);
		m_adapterXmlParam.notifyDataSetChanged();
		m_listData.add(map);
	}
	
	@Override
	protected void onDestroy() {
		// Sends the stop request before the screen goes away.
		onvifSearch(false);
		super.onDestroy();
	}
	
}
