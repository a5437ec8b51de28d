/*
 * Collects a peripheral device's details by hand and sends them as one AddDev request. Spinner
 * listeners store access type, device type, alarm type, alarm tone and recording channel in
 * fields. The address is typed in or filled from a capture screen's result. Save reads those
 * fields, validates the address for the chosen access type, shows a loading animation and sends
 * the request. The handler's AddDev reply hides the animation; on success the screen finishes with
 * RESULT_OK.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * 说明: 手动输入添加智能设备
 */
public class MaAddPeripheralDevEnterActivity extends MaBaseActivity {
	
	private TextView textView;	// 左侧退出标题
	private String tv_title_text;			// 标题文字
	private TextView tv_title;

	/**
	 * Request code for the capture screen; onActivityResult only reads results carrying it.
	 */
	private final int REQUEST_CODE = 100;

	private Button m_btnSave;
	private EditText m_etDeviceName;
	private EditText m_etDeviceAddress;

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	/**
	 * Values sent as WlType. The access spinner maps position 1 to SBUS (9) and position 2 to LINE
	 * (7), not in numeric order.
	 */
	private final int TYPE_DEV_ACCESS_RF = 0;
	private final int TYPE_DEV_ACCESS_LINE = 7;
	private final int TYPE_DEV_ACCESS_SBUS = 9;
	/**
	 * Starts at RF (0) until the access spinner reports a selection.
	 */
	private int m_s32DeviceAccessType;
	private int m_s32DeviceType;
	private int m_s32AlarmType;
	private int m_s32AlarmTone;
	private int m_s32RecordCh;
	private String m_strDevId;
	private int m_s32AreaNum;

	/**
	 * Channel count from the intent (default 1); it is also the index of the "unbound" entry in
	 * the bind spinner.
	 */
	private int m_s32DevChs;
	private long m_s64DevType;

	private boolean m_bIsAdded;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_scan:
				Intent intent = new Intent(MaAddPeripheralDevEnterActivity.this, MaCaptureActivity.class);
				// The extra tells the capture screen which caller it serves; its result returns in
				// onActivityResult as IT_WL_ID.
				intent.putExtra("ACTIVITY_CLASS", MaCaptureActivity.ACTIVITY_ADD_PERIPHERAL_DEVICE);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			default:
				break;
			}
		}
	};
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument stDocument = (StructDocument) msg.obj;

				Document document = stDocument.getDocument();
				String[] strings = stDocument.getArrayLabels();

				String cmdMethod = strings[strings.length - 1];

				if ("AddDev".equals(cmdMethod)) {
					// The animation stops on any AddDev reply, success or failure, so the Save
					// button comes back.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(document, strings)) {
						// Set before finish, so finish can return RESULT_OK.
						m_bIsAdded = true; // 在退出时应当设置有数据刷新
						finish();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}

			return false;
		}
	});

	/**
	 * 显示加载状态动画
	 *
	 * @param state 状态 1 加载中 2加载结束
	 */
	private void changeState(int state) {
		// Loading image and Save button swap visibility, so Save cannot be tapped while a request
		// is pending; any other state value does nothing.
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
	}

	/* 打开界面初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_peripheral_dev_add_enter);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.wireless_enter_code); 
		tv_title_text = tv_title.getText().toString();		
		Intent intent = getIntent();	// 获得意图
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));	// 设置返回上级文字
		// 设置点击事件
		setBackButton();
		// 启用动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is cleared so only the animated background shows; the background cast requires
		// loading_anim to be an animation drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> mapData = new HashMap<>();

				// The address is read according to the access type: RF sends the text as WlId,
				// while LINE and SBUS need a decimal integer, so "12" becomes WiredAddr 12 and
				// "1a" shows a failure tip and sends nothing.
				switch (m_s32DeviceAccessType) {
				case TYPE_DEV_ACCESS_RF:
					String strWlId = m_etDeviceAddress.getText().toString().trim();
					mapData.put("WlId", XmlDevice.setStrValue(strWlId));
					break;
				case TYPE_DEV_ACCESS_LINE:
				case TYPE_DEV_ACCESS_SBUS:
					String strDevAddress = m_etDeviceAddress.getText().toString().trim();
					try {
						int s32WiredAddr = Integer.parseInt(strDevAddress);
						mapData.put("WiredAddr", XmlDevice.setS32Value(s32WiredAddr));
					} catch (NumberFormatException e) {
						ToastUtil.showTips(R.string.all_ctrl_fail);
						e.printStackTrace();
						return;
					}
					break;
				default:
					// Any other access type is refused before the animation starts or a request is
					// sent.
					ToastUtil.showTips(R.string.all_ctrl_fail);
					return;
				}

				// Shown only after the address has passed validation, so a refused save leaves the
				// button usable.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);

				mapData.put("Name", XmlDevice.setStrValue(m_etDeviceName.getText().toString().trim()));
				mapData.put("DevNo", XmlDevice.setS32Value(0));
				mapData.put("AreaNo", XmlDevice.setS32Value(m_s32AreaNum));
				mapData.put("DevType", XmlDevice.setTypValue(m_s32DeviceType));
				mapData.put("WlType", XmlDevice.setTypValue(m_s32DeviceAccessType));
				mapData.put("AlarmType", XmlDevice.setTypValue(m_s32AlarmType));
				mapData.put("AlarmTone", XmlDevice.setTypValue(m_s32AlarmTone));
				// The last bind-spinner entry, at index m_s32DevChs, means unbound and sends 0xFF.
				// With 4 channels, entries CH1..CH4 sit at 0..3 and unbound at 4: picking 4 sends
				// 0xFF, and picking CH3 sends 2. When the bind row is hidden, the field stays 0.
				if (m_s32RecordCh == m_s32DevChs) {
					// 解除绑定
					mapData.put("RecordCh", XmlDevice.setS32Value(0xFF));
				} else {
					mapData.put("RecordCh", XmlDevice.setS32Value(m_s32RecordCh));
				}

				byte[] buf = XmlDevice.setSimplePara(m_strDevId, "Home", "AddDev", mapData);
				NetManage.getSingleton().reqTap(buf, MsgDefined.CMD_CMS_SMART_CMD);
			}
		});
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s32DevChs = it.getIntExtra("IT_DEV_CH", 1);
		m_s32AreaNum = it.getIntExtra("IT_DEV_AREA", 1);
		m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);

		m_etDeviceAddress = (EditText) findViewById(R.id.et_device_address);
		m_etDeviceName = (EditText) findViewById(R.id.et_device_name);

		ViewUtil.setViewListener(this, R.id.ibtn_scan, m_onClickListener);

		Spinner spDeviceAccessType = (Spinner) findViewById(R.id.spinner_device_access_type);
		spDeviceAccessType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Spinner positions map to access codes as 0 to RF, 1 to SBUS and 2 to LINE;
				// unknown positions fall back to RF.
				switch (position) {
				case 0:
					m_s32DeviceAccessType = TYPE_DEV_ACCESS_RF;
					break;
				case 1:
					m_s32DeviceAccessType = TYPE_DEV_ACCESS_SBUS;
					break;
				case 2:
					m_s32DeviceAccessType = TYPE_DEV_ACCESS_LINE;
					break;
				default:
					m_s32DeviceAccessType = TYPE_DEV_ACCESS_RF;
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Spinner spDeviceType = (Spinner) findViewById(R.id.spinner_device_type);
		spDeviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Because the field starts at 0, the initial report of position 0 returns here and
				// leaves the name empty.
				if (m_s32DeviceType == position) {
					return;
				}
				String strCurrentName = m_etDeviceName.getText().toString().trim();

				// A name the user typed is kept; only an empty field gets the default name for the
				// chosen position.
				if (TextUtils.isEmpty(strCurrentName)) {
					String[] names = getResources().getStringArray(R.array.SmartDeviceText);
					m_etDeviceName.setText(names[position]);
				}
				m_s32DeviceType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Spinner spDeviceAlarmType = (Spinner) findViewById(R.id.spinner_alarm_type);
		spDeviceAlarmType.setSelection(2);
		spDeviceAlarmType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				m_s32AlarmType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Spinner spDeviceAlarmTone = (Spinner) findViewById(R.id.spinner_alarm_tone);
		spDeviceAlarmTone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				m_s32AlarmTone = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		if (!DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)) {
			Spinner spBindChannel = (Spinner) findViewById(R.id.spinner_bind_ch);
			String strUnbound = getString(R.string.setting_unbounded);
			// One entry per channel plus the unbound entry; for 2 channels this is CH1, CH2 and
			// the unbound label.
			String[] strArrayTmp = new String[m_s32DevChs + 1];
			for (int i = 0; i < m_s32DevChs; i++) {
				strArrayTmp[i] = "CH" + (i + 1);
			}
			strArrayTmp[m_s32DevChs] = strUnbound;

			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
					strArrayTmp);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spBindChannel.setAdapter(adapter);
			// m_s32RecordCh is still 0 here, so CH1 starts selected.
			spBindChannel.setSelection(m_s32RecordCh);
			spBindChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					m_s32RecordCh = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else {
			// 隐藏绑定通道选项
			LinearLayout llBindDev = (LinearLayout) findViewById(R.id.ll_bind_dev);
			// With the bind row hidden, m_s32RecordCh stays 0, so Save sends channel 0 unless the
			// channel count is also 0.
			llBindDev.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onResume() {
		// Registered on every resume so AddDev replies reach this screen's handler.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are used; the scanned IT_WL_ID replaces whatever address was
		// typed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				// 提取字符串
				m_etDeviceAddress.setText(data.getStringExtra("IT_WL_ID"));
				break;
			}
		}
	}

	@Override
	public void finish() {
		// Lets the caller know a device was added so it can refresh.
		if (m_bIsAdded) {
			// 如果添加了设备，应该给界面返回Ok
			setResult(RESULT_OK);
		}

		super.finish();
	}
}
