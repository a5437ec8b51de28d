/*
 * Shows a read-only list of a device's WakenInfo parameters, fetched as XML. onCreate loads the
 * option names and parameter keys from two string arrays, registers the handler and queues a query
 * task. When an XML reply whose last label is WakenInfo arrives with Err 00, one text row is added
 * per option name. Each row's value is read from the parsed map by the key at the same index, and
 * some indices are turned into readable text instead of raw values.
 */
package com.activity.newapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterLower;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 设备信息界面
 */
public class SettingDecInfoJsonActivity extends MaBaseActivity {
	private AdapterLower m_adapterParam;
	/**
	 * Parameter keys from R.array.GetLowerPara, read at the same index as m_arrayOption, so this
	 * array must be at least as long as m_arrayOption.
	 */
	private String[] m_arrayLabel;
	private String[] m_arrayOption;
	private List<StructXmlParam> m_listParam;
	private String m_strDevId;

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				if (structDocument == null)
					break;
				Document doc = structDocument.getDocument();

				String[] arrayneedParseNodeOne = structDocument.getArrayLabels();

				// Only replies whose last label matches the WakenInfo third label set in
				// reqGetDevInfoParamet are handled.
				if ("WakenInfo".equals(arrayneedParseNodeOne[arrayneedParseNodeOne.length - 1])) {

					HashMap<String, String> mapValue = XmlDevice.parseThird(doc);
					// Rows are built only when Err is 00; any other reply leaves the list
					// unchanged.
					if ("00".equals(XmlDevice.getStrValue(mapValue.get("Err")))) {
					for (int i = 0; i < m_arrayOption.length; i++) {
						String value;
						// Index 9: 0 becomes the output power-type text, and any other number the
						// input text.
						if (i == 9) {
							if (XmlDevice.getS32Value(mapValue
									.get(m_arrayLabel[i])) == 0) {
								value = getString(R.string.setting_device_info_power_type_output);
							} else {
								value = getString(R.string.setting_device_info_power_type_input);
							}
						} else if (i == 13 || i == 12) {
							// Indices 12 and 13 show the integer as a plain number.
							value = String.valueOf(XmlDevice
									.getS32Value(mapValue.get(m_arrayLabel[i])));
						} else if (i == 14) {
							int s32Value=XmlDevice
									.getS32Value(mapValue.get(m_arrayLabel[i]));
							// Index 14: 0 is the mild sleep type, 1 is deep, and any other value
							// is debug.
							if (s32Value== 0) {
								value = getString(R.string.setting_device_info_sleep_type_mild);
							} else if (s32Value == 1) {
								value = getString(R.string.setting_device_info_sleep_type_deep);
							} else {
								value = getString(R.string.setting_device_info_sleep_type_debug);
							}	
						} else if (i == 15) {
							// Index 15: 0 shows the work text, and any other value the sleep text.
							if (XmlDevice
									.getS32Value(mapValue.get(m_arrayLabel[i])) == 0) {
								value = getString(R.string.setting_device_info_work_type_work);
							} else {
								value = getString(R.string.setting_device_info_work_type_sleep);
							}
						} else if (i == 16) {
							// Index 16 holds a UTC time string, which DateUtil.utc2Local converts
							// for display.
							value=DateUtil.utc2Local(XmlDevice
									.getStrValue(mapValue.get(m_arrayLabel[i]))) ;
						} else {
							value = XmlDevice.getStrValue(mapValue
									.get(m_arrayLabel[i]));
						}

						StructXmlParam param = new StructXmlParam();
						param.setOptionName(m_arrayOption[i]);

						// The display text is wrapped back with XmlDevice.setStrValue, the same
						// form as the raw values, and every row is TYPE_TEXT.
						param.setXmlVal(XmlDevice.setStrValue(value));
						param.setType(StructXmlParam.TYPE_TEXT);
						m_listParam.add(param);
					}

					m_adapterParam.notifyDataSetChanged();

			}}

				break;
			default:
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_module_list_para);
		LogUtil.d("onCreate()");


		setBackButton();
		this.setTitle(R.string.setting_dev_info);

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_arrayOption = getResources().getStringArray(
				R.array.GetLowerDevInfoPara);
		m_arrayLabel = getResources().getStringArray(R.array.GetLowerPara);

		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		m_listParam = new ArrayList<StructXmlParam>();
		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterParam = new AdapterLower(this, m_listParam);
		m_adapterParam.setContentEditMode(false);
		m_adapterParam.setIsNumberPage(true);
		lv.setAdapter(m_adapterParam);

		reqGetDevInfoParamet();
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 查询设备对下功能参数
	 */
	private void reqGetDevInfoParamet() {

		StructTask task;
		try {
			HashMap<String, String> mapContext = new HashMap<String, String>();
			// Builds a command-2 task with second label Pat and third label WakenInfo, carrying
			// UserData and the device id, and TaskDispatcher queues it. Failures are only printed,
			// so no request is sent and the list stays empty.
			mapContext.put("UserData", XmlDevice.setStrValue(0.0f));
			mapContext.put("DevId", XmlDevice.setStrValue(m_strDevId));
			task = new StructTask();
			task.setCmd(2);
			task.setSecondLabel("Pat");
			task.setThirdLabel("WakenInfo");
			task.setMapLabel(mapContext);
			task.setResId(R.array.Waken);
			task.setTapDef(TapDefined.CMD_ONE_KEY_WAKENINFO);
			TaskDispatcher.getInstance().addTask(task);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
