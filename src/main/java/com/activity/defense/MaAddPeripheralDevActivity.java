/*
 * Scans for peripheral devices and lets the user add them by name. Tapping the config area toggles
 * a scan: starting clears the list and sends a DevSearch start request, and stopping sends a
 * DevSearch stop. Replies arrive in the handler and are routed by command name: NewDev adds a row
 * unless its address is already listed, DevSearch reports whether the scan started, and AddDev
 * marks the matching row as added. Tapping a row opens a name dialog that sends AddDev with that
 * row's data. On exit, a running scan is stopped, and RESULT_OK is returned if any add succeeded.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterAddSmartDeviceEx;
import com.adapter.AdapterCallBackListener;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructAddDevice;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 说明: 添加所有类型设备（开始之后需要点击）
 */
public class MaAddPeripheralDevActivity extends MaBaseActivity {

	private TextView textView; // 左侧退出标题
	private String tv_title_text; // 左侧退出标题文字
	private TextView tv_title;

	/**
	 * Label of the start/stop control; it is switched between the start and stop strings together
	 * with the radiation animation.
	 */
	private TextView m_tvStart;

	private RadiationView m_radiationView;
	private String m_strDevId;
	/**
	 * Area number read from the intent (default 1); it is sent as AreaNo in every DevSearch and
	 * AddDev request.
	 */
	private int m_s32AreaNum;

	/**
	 * Default device names indexed by the DevType value, used to prefill the name dialog.
	 */
	private String[] m_arrayDeviceName;
	/**
	 * Backs the adapter directly, so every change here must be followed by notifyDataSetChanged;
	 * each entry's map holds the fields parsed from a NewDev reply.
	 */
	private List<StructAddDevice> m_listData;
	private AdapterAddSmartDeviceEx m_adapter; // 所有的设备

	/**
	 * True from sending a start request until a stop is sent or a DevSearch reply fails; it
	 * decides what the toggle does and whether finish sends a stop.
	 */
	private boolean m_bIsAdding;
	/**
	 * Set on the first successful AddDev reply and never cleared, so finish reports a change to
	 * the caller.
	 */
	private boolean m_bIsAdded;

	/* 开始或停止设备扫描 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_config:
				// The branch follows m_bIsAdding, which startDevSearch and stopDevSearch set right
				// after sending, without waiting for a reply.
				if (m_bIsAdding) {
					// 正在搜索
					m_radiationView.stopRadiate();
					m_tvStart.setText(R.string.all_start);
					stopDevSearch();
				} else {
					m_radiationView.startRadiate();
					m_tvStart.setText(R.string.all_stop);
					// 每次都清空数据
					m_listData.clear(); // 清空列表
					m_adapter.notifyDataSetChanged();
					startDevSearch();
				}
				break;
			default:
				break;
			}
		}
	};

	/* 处理网络返回的消息 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument stDocument = (StructDocument) msg.obj;

				Document document = stDocument.getDocument();
				String[] strings = stDocument.getArrayLabels();

				// The last label names the command that produced the reply, and routing depends on
				// it; an empty label array would throw here.
				String cmdMethod = strings[strings.length - 1];

				if ("NewDev".equals(cmdMethod)) {
					addListViewDev(document);
				} else if ("DevSearch".equals(cmdMethod)) {
					boolean isSuccess = XmlDevice.parseReqIsSuccess(document, strings);

					if (isSuccess) {
						HashMap<String, String> mapResult = XmlDevice.parseThird(document);
						int s32Status = XmlDevice.getS32Value(mapResult.get("Status"));
						// Only a Status of 0 shows the tip; other successful status values are
						// silently ignored.
						if (s32Status == 0) {
							ToastUtil.showTips(R.string.peripheral_dev_start_config);
						}
					} else {
						// A failed start resets the animation, label and flag, so the next tap
						// starts a new search instead of sending a stop.
						ToastUtil.showTips(R.string.all_ctrl_fail);
						m_radiationView.stopRadiate();
						m_tvStart.setText(R.string.all_start);
						m_bIsAdding = false;
					}
				} else if ("AddDev".equals(cmdMethod)) {
					if (XmlDevice.parseReqIsSuccess(document, strings)) {
						// Set before matching, so the caller is told of the change even if no
						// listed row matches the reply.
						m_bIsAdded = true;

						HashMap<String, String> mapResult = XmlDevice.parseThird(document);
						markDeviceAdded(mapResult);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}

			// Returning false lets the Handler's own handleMessage run after this callback, as
			// Handler.Callback specifies.
			return false;
		}
	});

	AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
		@Override
		public void onListenerCallBack(int s32Status, int s32AreaNum, int s32ZoneType, int s32AreaTable) {
			switch (s32Status) {
			// Status 1 is a row tap; the area-number argument is used as the list index in
			// dialogAddDevice.
			case 1:
				// 点击列表出现添加框
				dialogAddDevice(s32AreaNum);
				break;
			default:
				break;
			}
		}
	};

	/* 界面初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_peripheral_dev_add);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		// 设置点击事件
		setBackButton();
		setTitle(R.string.peripheral_dev_code);

		// 1.显示所有扫描到的
		ListView lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_listData = new ArrayList<>();
		m_adapter = new AdapterAddSmartDeviceEx(this, m_listData, m_adapterCallBackListener);
		lvList.setAdapter(m_adapter);

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s32AreaNum = it.getIntExtra("IT_DEV_AREA", 1);
		ViewUtil.setViewListener(this, R.id.layout_config, m_onClickListener);

		// 2.扫描动画
		m_radiationView = (RadiationView) findViewById(R.id.rv_view);
		m_radiationView.setMinRadius(80);
		m_radiationView.setSpeed(5);

		m_tvStart = (TextView) findViewById(R.id.tv_start);
		m_arrayDeviceName = getResources().getStringArray(R.array.SmartDeviceText);
		// Registration lets NetManage deliver XML replies to m_handler; onResume registers it
		// again.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 开始设备扫描
	 */
	private void startDevSearch() {
		HashMap<String, String> mapPara = new HashMap<>();

		mapPara.put("Status", "TYP,START|0");
		mapPara.put("WlType", "TYP,ASK|0");
		mapPara.put("AreaNo", XmlDevice.setS32Value(m_s32AreaNum));
		byte[] buf = XmlDevice.setSimplePara(m_strDevId, "Home", "DevSearch", mapPara);

		NetManage.getSingleton().reqTap(buf, MsgDefined.CMD_CMS_SMART_CMD);

		// Set without waiting for the reply; a failed DevSearch reply clears it again in the
		// handler.
		m_bIsAdding = true;
	}

	/**
	 * 停止设备扫描
	 */
	private void stopDevSearch() {
		HashMap<String, String> mapPara = new HashMap<>();
		mapPara.put("AreaNo", XmlDevice.setS32Value(m_s32AreaNum));
		mapPara.put("WlType", "TYP,ASK|0");
		mapPara.put("Status", "TYP,STOP|1");

		byte[] buf = XmlDevice.setSimplePara(m_strDevId, "Home", "DevSearch", mapPara);

		NetManage.getSingleton().reqTap(buf, MsgDefined.CMD_CMS_SMART_CMD);

		m_bIsAdding = false;
	}

	/**
	 * Picks the address key from WlType (ZgbAddr for ZigBee, Mac for WiFi and video, WiredAddr for
	 * bus, line and SBUS, WlId otherwise), then marks the first row whose value for that key
	 * equals the reply's. For example, a WiFi reply with Mac "A" marks the first row whose Mac is
	 * "A" and copies the reply's Name into that row.
	 */
	private void markDeviceAdded(HashMap<String, String> mapResult) {
		String strWlValue;

		// 用于比对的类型
		int s32WlType = XmlDevice.getS32Value(mapResult.get("WlType"));
		String strKey = "WlId";

		switch (s32WlType) {
		case SmartHomeDefined.DEVICE_CTRL_TYPE_ZIGBEE:
			strKey = "ZgbAddr";
			break;
		case SmartHomeDefined.DEVICE_CTRL_TYPE_WIFI:
		case SmartHomeDefined.DEVICE_CTRL_TYPE_VIDEO:
			strKey = "Mac";
			break;
		case SmartHomeDefined.DEVICE_CTRL_TYPE_BUS:
		case SmartHomeDefined.DEVICE_CTRL_TYPE_LINE:
		case SmartHomeDefined.DEVICE_CTRL_TYPE_SBUS:
			strKey = "WiredAddr";
			break;
		default:
			break;
		}

		strWlValue = XmlDevice.getStrValue(mapResult.get(strKey));
		// Without an address to compare, nothing is marked.
		if (TextUtils.isEmpty(strWlValue)) {
			return;
		}

		for (int i = 0; i < m_listData.size(); ++i) {
			String strWlValueCmp = XmlDevice.getStrValue(m_listData.get(i).getMapData().get(strKey));

			if (strWlValue.equals(strWlValueCmp)) {
				m_listData.get(i).setAdd(true);
				// The raw Name value from the reply is stored, in the same encoded form as the
				// other map entries.
				m_listData.get(i).getMapData().put("Name", mapResult.get("Name")); // 更新名称
				m_adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 有设备添加
	 */
	private void addListViewDev(Document document) {
		// Uses the same WlType-to-key choice as markDeviceAdded, so a new device is compared with
		// listed rows on the same address field.
		HashMap<String, String> mapResult = XmlDevice.parseThird(document);
		int s32WlType = XmlDevice.getS32Value(mapResult.get("WlType"));
		String strKey = "WlId";

		// 判断不在列表，才添加进列表
		switch (s32WlType) {
		case SmartHomeDefined.DEVICE_CTRL_TYPE_ZIGBEE:
			strKey = "ZgbAddr";
			break;
		case SmartHomeDefined.DEVICE_CTRL_TYPE_WIFI:
		case SmartHomeDefined.DEVICE_CTRL_TYPE_VIDEO:
			strKey = "Mac";
			break;
		case SmartHomeDefined.DEVICE_CTRL_TYPE_BUS:
		case SmartHomeDefined.DEVICE_CTRL_TYPE_LINE:
		case SmartHomeDefined.DEVICE_CTRL_TYPE_SBUS:
			strKey = "WiredAddr";
			break;
		default:
			break;
		}

		String strWlId = XmlDevice.getStrValue(mapResult.get(strKey));

		for (int i = 0; i < m_listData.size(); ++i) {
			HashMap<String, String> mapData = m_listData.get(i).getMapData();

			// Rows without this key, such as devices of another link type, can never match and are
			// skipped.
			if (!mapData.containsKey(strKey) || mapData.get(strKey) == null) {
				continue;
			}

			String wlIdTmp = XmlDevice.getStrValue(mapData.get(strKey));

			// A repeated NewDev for a listed address is ignored, so each address appears once per
			// scan.
			if (strWlId.equals(wlIdTmp)) {
				// 设备已在列表中
				return;
			}
		}

		// 该值不应设置，要不然查找的结果一直是“失败”
		if (mapResult.containsKey("Err")) {
			mapResult.remove("Err");
		}

		// This map is later sent back as the AddDev parameters in dialogAddDevice, so every key it
		// holds goes back to the device.
		StructAddDevice structAddDevice = new StructAddDevice();
		structAddDevice.setMapData(mapResult);
		m_listData.add(structAddDevice);
		m_adapter.notifyDataSetChanged();
	}

	// 设备名称对话框
	private void dialogAddDevice(final int index) {
		AlertDialog.Builder builderAdd = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_device, null);
		final EditText etDevice = (EditText) view.findViewById(R.id.edt_deviceName);

		// A DevType beyond the names array falls back to the generic sensor string.
		int s32DevType = XmlDevice.getS32Value(m_listData.get(index).getMapData().get("DevType"));
		etDevice.setText(s32DevType < m_arrayDeviceName.length ? m_arrayDeviceName[s32DevType] : getString(R.string.all_sensor));

		builderAdd.setTitle(R.string.all_input);
		builderAdd.setView(view);
		builderAdd.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The dialog closes before validation, and an empty name just sends nothing.
				dialog.cancel();
				String strDevice = etDevice.getText().toString().trim();
				if (TextUtils.isEmpty(strDevice)) {
					return;
				}

				HashMap<String, String> mapData = m_listData.get(index).getMapData();
				// Name and AreaNo are written into the row's own map, so they stay there even if
				// AddDev later fails.
				mapData.put("Name", XmlDevice.setStrValue(strDevice));
				mapData.put("AreaNo", XmlDevice.setS32Value(m_s32AreaNum));

				byte[] buf = XmlDevice.setSimplePara(m_strDevId, "Home", "AddDev", mapData, R.array.AddDevLabel);
				// The reply comes back through the handler's AddDev branch, which marks the row by
				// address.
				NetManage.getSingleton().reqTap(buf, MsgDefined.CMD_CMS_SMART_CMD);
			}
		});
		builderAdd.setNegativeButton(R.string.all_cancel, null);

		AlertDialog dialog = builderAdd.create();
		dialog.show();
	}

	@Override
	public void finish() {
		// Stops a scan that is still running so it does not outlive this screen.
		if (m_bIsAdding) {
			// 暂停搜索
			stopDevSearch();
		}

		if (m_bIsAdded) {
			// 如果添加了设备，应该给界面返回Ok
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
