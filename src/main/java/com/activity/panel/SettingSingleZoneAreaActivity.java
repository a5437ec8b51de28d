/*
 * Edits the settings of one alarm zone on a panel device and sends them back as a SetZone request.
 * onCreate turns the label→value map passed in the intent into list rows, and each row opens an
 * editor screen whose request code is the row's position. onActivityResult writes the edited value
 * back into both the row list and the map. m_handler receives the network replies: a GetRelateIpc
 * reply appends a bound-camera row, and a SetZone reply returns the map to the caller. changeState
 * swaps the loading animation and the save button while a request is pending.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSingleZoneAreaActivity extends MaBaseActivity {

	/**
	 * Zero-based zone index from the "POSITION" extra; it is sent as "Pos", and plus one as the
	 * zone number for GetRelateIpc and the bind screen.
	 */
	private int m_s32Position = 0;

	private String m_strDevId = "";
	private long m_s64DevType = 0;
	/**
	 * Channel of the bound camera: the reply's Channel plus one, or the number after "CH" in the
	 * bind result; set to -1 when unbound.
	 */
	private int m_s32BindDevCh;
	private String m_strBindDevId;
	/**
	 * Area string from the intent, replaced by the area editor's result and sent as "Area" only
	 * for the extended device types.
	 */
	private String m_Area;
	/**
	 * List position of the area row when its editor was last opened; stays -1 until then so
	 * onActivityResult can tell area results from other rows.
	 */
	private int m_s32AreaRequest = -1;

	/**
	 * Index-aligned arrays: display labels used as map keys, the option names shown for them, and
	 * the label order passed to setSimpleParaOrderly when saving.
	 */
	private String[] m_arrayLabel, m_arrayOption, m_arraySendLabel;
	private String[] m_arrayZoneTypeSelectors;
	private String[] m_arrayAlarmTypeSelectors;

	private Button m_btnSave;

	// xml参数
	private HashMap<String, String> m_hmLabel;
	/**
	 * Rows shown in the list; positions in this list double as activity request codes.
	 */
	private AdapterXmlParam m_simpleTextAdapter;
	private List<StructXmlParam> m_listXmlParam;

	// loading界面
	private ImageView m_ivLoading;

    // 动画
	private AnimationDrawable m_loadAnim;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		// Registered before reqGetRelateIpc at the end of onCreate so that its reply reaches
		// m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		Intent intent 			= getIntent();
		m_strDevId 				= intent.getStringExtra("IT_DEV_ID");
		m_s64DevType 			= intent.getLongExtra("IT_DEV_TYPE", 0);

		String strTitle 		= intent.getStringExtra("IT_TITLE");
		m_s32Position 			= intent.getIntExtra("POSITION", 0);
		m_Area 					= intent.getStringExtra("AREA");
		m_ivLoading 			= (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);

        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// The loop below reads .length directly, so the "ZONE_TYPES" extra must be present.
		m_arrayZoneTypeSelectors = intent.getStringArrayExtra("ZONE_TYPES");

		// Number duplicated zone type names so each entry is distinct
		for (int first = 0; first < m_arrayZoneTypeSelectors.length; first++) {
			for (int other = first + 1, count = 1; other < m_arrayZoneTypeSelectors.length; other++) {
				if (m_arrayZoneTypeSelectors[other]
						.equals(m_arrayZoneTypeSelectors[first])) {
					m_arrayZoneTypeSelectors[first] += " " + count;
					count++;
					m_arrayZoneTypeSelectors[other] += " " + count;
				}
			}
		}

		m_arrayAlarmTypeSelectors = intent.getStringArrayExtra("ALARM_TYPES");
		m_hmLabel 				= (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
		// Without the value map there is nothing to edit or send, so the screen closes before any
		// listener is set up.
		if (m_hmLabel == null) {
			finish();
			return;
		}

		setTitle(strTitle);

		ListView listView = (ListView) findViewById(R.id.lv_setting_system);

		// 对不同的类型进行处理;
		if (DeviceUtil.checkIsMaxPanel(m_s64DevType) || DeviceUtil.checkIsGsm4A(m_s64DevType)
				|| DeviceUtil.checkIsGsm4B(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType)
				|| DeviceUtil.checkIsGsm4D(m_s64DevType)) {
		    m_arraySendLabel = getResources().getStringArray(R.array.SingleZoneAreaExLabel);
			m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleZoneAreaExLabel);
			m_arrayOption = getResources().getStringArray(R.array.SingleZoneAreaExOption);
		} else {
            m_arraySendLabel = getResources().getStringArray(R.array.SingleZoneAreaLabel);
			m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleZoneAreaLabel);
			m_arrayOption = getResources().getStringArray(R.array.SingleZoneAreaOption);
		}

		m_listXmlParam = new ArrayList<StructXmlParam>();
		// A row is added only for labels present in the map with a non-null value, so a row's
		// position can be lower than its index i in m_arrayLabel.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_hmLabel.containsKey(m_arrayLabel[i])) {
				if (m_hmLabel.get(m_arrayLabel[i]) == null) {
					continue;
				}
				StructXmlParam param = new StructXmlParam();
				param.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				param.setOptionName(m_arrayOption[i]);
				param.setLabel(m_arrayLabel[i]);

				// Zone type and voice rows get selector lists, and the bell row becomes a toggle
				// handled by the adapter callback below.
				if (m_arrayLabel[i].equals("Type")) {
					param.setSelectorNames(m_arrayZoneTypeSelectors);
				} else if (m_arrayLabel[i].equals("Voice")) {
					param.setSelectorNames(m_arrayAlarmTypeSelectors);
				} else if (m_arrayLabel[i].equals("Bell")) {
					param.setType(StructXmlParam.TYPE_SLIP_BUTTON);
				}

				m_listXmlParam.add(param);
			}
		}

		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		listView.setAdapter(m_simpleTextAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();

				// The request code passed to startActivityForResult is the row position, which
				// onActivityResult uses to index m_listXmlParam.
				switch (m_listXmlParam.get(position).getType()) {
				case StructXmlParam.TYPE_TEXT:
				case StructXmlParam.TYPE_BIT_SETTING: {
					// The camera row opens the bind screen with the current binding and the
					// one-based zone number.
					if (m_listXmlParam.get(position).getLabel().equals("IPC")) {
						Intent it = new Intent(
								SettingSingleZoneAreaActivity.this,
								MaBindDevActivity.class);
						it.putExtra("BIND_DEV_ID", m_strBindDevId);
						it.putExtra("BIND_DEV_CH", m_s32BindDevCh);
						it.putExtra("BIND_DEV_ZONE", m_s32Position + 1);
						it.putExtra("IT_DEV_ID", m_strDevId);
						it.putExtra("IT_DEV_TYPE", m_s64DevType);
						startActivityForResult(it, position);
						return;
					} else if (position == m_listXmlParam.size() - 2
							&& m_arrayLabel.length > 3) {
						intent.putExtra("AREA", m_Area);
						intent.putExtra("ISEDIT", false);
						if (DeviceUtil.checkIsGsm4C(m_s64DevType)
								|| DeviceUtil.checkIsGsm4D(m_s64DevType)) {
							intent.setClass(SettingSingleZoneAreaActivity.this,
									SettingEditParaMaxAreaNewActivity.class);
						} else {
							intent.setClass(SettingSingleZoneAreaActivity.this,
									SettingEditParaMaxAreaActivity.class);
						}

						intent.putExtra("IT_TITLE", m_listXmlParam.get(position)
								.getOptionName());
						intent.putExtra("IT_PARA", m_listXmlParam.get(position)
								.getXmlVal());
						// Recorded so the result for this request code is read as an AREA extra
						// rather than IT_PARA.
						m_s32AreaRequest = position;
						startActivityForResult(intent, position);
						return;
					}

					// Every other text or bit-setting row goes to the generic parameter editor.
					intent.setClass(SettingSingleZoneAreaActivity.this,
							SettingEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position)
							.getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position)
							.getXmlVal());
					startActivityForResult(intent, position);
					return;
				}

				// Selector rows pass the option list and the current value to SimpleListActivity.
				case StructXmlParam.TYPE_SELECTOR: {
					intent.putExtra("POSITION", position);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position)
							.getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam.get(position)
							.getSelectorNames());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position)
							.getXmlVal());
					intent.setClass(SettingSingleZoneAreaActivity.this,
							SimpleListActivity.class);
					startActivityForResult(intent, position);
					return;
				}

				default:
					return;
				}
			}
		});

		m_simpleTextAdapter.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int position, String bEnable) {
				// Toggle changes go straight into the send map under the row's label; a null value
				// is ignored.
				if (nWhat == AdapterXmlParam.CMD_SLBUTTON) {
					if (bEnable != null) {
						m_hmLabel
								.put(m_listXmlParam.get(position).getLabel(),
										bEnable);
					}
				}
			}
		});
		
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);

		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Err" is dropped so it is not sent with the zone settings.
				if (m_hmLabel.containsKey("Err")) {
					m_hmLabel.remove("Err");
				}

				// "Pos" is present only while the request is built; it is removed right after
				// sending, so the map returned on success does not contain it.
				m_hmLabel.put("Pos", XmlDevice.setS32Value(m_s32Position));

				if (DeviceUtil.checkIsMaxPanel(m_s64DevType)
						|| DeviceUtil.checkIsGsm4A(m_s64DevType)
						|| DeviceUtil.checkIsGsm4B(m_s64DevType)
						|| DeviceUtil.checkIsGsm4C(m_s64DevType)
						|| DeviceUtil.checkIsGsm4D(m_s64DevType)) {
					m_hmLabel.put("Area", m_Area);
				}

				// m_arraySendLabel fixes which keys are sent and in what order.
				byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId,
						"Host", "SetZone", m_hmLabel, m_arraySendLabel);

				NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
				m_hmLabel.remove("Pos");
				// Stays shown until m_handler gets the SetZone reply.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		});

		reqGetRelateIpc(m_s32Position + 1);
	}
	
	@Override
	protected void onResume() {
		// Registered again on resume so replies keep arriving after the screen returns from an
		// editor.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 获取关联的ipcID
	 */
	private void reqGetRelateIpc(int s32Zone) {
		// The loading state is cleared when the GetRelateIpc reply arrives, whether or not it
		// succeeded.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> hmLabel = new HashMap<String, String>();
		hmLabel.put("Token", XmlDevice.setStrValue("APP"));
		hmLabel.put("ReqAccount",
				XmlDevice.setStrValue(MaApplication.getAccount()));
		hmLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hmLabel.put("Zone", XmlDevice.setS32Value(s32Zone));

		byte[] data = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hmLabel);
		NetManage.getSingleton().reqTap(data, TapDefined.CMD_GET_RELATE_IPC);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave rows and map unchanged; on RESULT_OK, data is read
		// without a null check.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strResult = bundle.getString("IT_PARA");
			// The camera result looks like "ABC-CH2", which gives id "ABC" and channel 2; an empty
			// id resets the binding and shows the unbound text.
			if (m_listXmlParam.get(requestCode).getLabel().equals("IPC")) {
				String strIpcId = XmlDevice.getStrValue(strResult);
				if (TextUtils.isEmpty(strIpcId)) {
					m_strBindDevId = "";
					m_s32BindDevCh = -1;
					m_listXmlParam.get(requestCode).setXmlVal(
							XmlDevice.setStrValue(getResources().getString(
									R.string.setting_unbounded)));
				} else {
					m_listXmlParam.get(requestCode).setXmlVal(strResult);
					String[] split = strIpcId.split("-");
					// If the value does not split into exactly two parts, the displayed value
					// changes but the stored id and channel keep their previous values.
					if (split.length == 2) {
						m_strBindDevId = split[0];
						m_s32BindDevCh = Integer.parseInt(split[1].replace(
								"CH", ""));
					}
				}
			} else if (requestCode == m_s32AreaRequest) {
				m_Area = data.getExtras().getString("AREA");
				m_listXmlParam.get(requestCode).setDevArea(m_Area);
			} else {
				// Updating both the row and the map means the next save sends the edited value.
				m_listXmlParam.get(requestCode).setXmlVal(strResult);
				m_hmLabel
						.put(m_listXmlParam.get(requestCode).getLabel(), strResult);
			}

			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}
	
	
	// 处理接收回来的消息;
		private Handler m_handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MsgDefined.CMD_XML: {
					StructDocument info = (StructDocument) msg.obj;
					Document document = info.getDocument();
					String[] arrayLabels = info.getArrayLabels();
					// The last element of the reply's label path names the request being answered.
					String strLabel = arrayLabels[arrayLabels.length - 1];
					if ("SetZone".equals(strLabel)) {
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);

						// On success the caller receives the position, area and updated map, then
						// the screen closes; on failure it stays open for another try.
						if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
							ToastUtil.showTips(R.string.all_ctrl_success);

							Intent intent = new Intent();
							intent.putExtra("POSITION", m_s32Position);
							intent.putExtra("AREA", m_Area);
							intent.putExtra("IT_HMDATA", m_hmLabel);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("GetRelateIpc".equals(strLabel)) {
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
						if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
							HashMap<String, String> hmData = XmlDevice
									.parseThird(document);
							m_strBindDevId = XmlDevice.getStrValue(hmData
									.get("IpcId"));
							// Displayed one-based: a reply Channel of 0 shows as "-CH1".
							m_s32BindDevCh = XmlDevice.getS32Value(hmData
									.get("Channel")) + 1;

							StructXmlParam param = new StructXmlParam();
							param.setOptionName(getResources().getString(
									R.string.setting_bind_device));
							param.setLabel("IPC");
							if (TextUtils.isEmpty(m_strBindDevId)) {
								param.setXmlVal(XmlDevice
										.setStrValue(getResources().getString(
												R.string.setting_unbounded)));
							} else {
								param.setXmlVal(XmlDevice.setStrValue(m_strBindDevId
										+ "-CH" + m_s32BindDevCh));
							}

							m_listXmlParam.add(param);
							m_simpleTextAdapter.notifyDataSetChanged();
						} else {
							// A failed lookup still appends the camera row, shown as unbound, so
							// the binding can still be edited.
							StructXmlParam param = new StructXmlParam();
							param.setOptionName(getResources().getString(
									R.string.setting_bind_device));
							param.setLabel("IPC");
							param.setXmlVal(XmlDevice.setStrValue(getResources()
									.getString(R.string.setting_unbounded)));
							m_listXmlParam.add(param);
							m_simpleTextAdapter.notifyDataSetChanged();
						}
					}
				}
					break;
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
		
		/**
		 * While loading, the save button is hidden, so it cannot be tapped again until the dismiss
		 * state restores it.
		 */
		private void changeState(int s32Type) {
			switch (s32Type) {
			// 开始状态
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;

			// 结束状态;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
			}
		}
	
	
}
