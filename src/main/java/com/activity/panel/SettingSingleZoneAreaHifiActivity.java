/*
 * Edits one zone's settings on a panel and saves them with a SetZone request. The launching Intent
 * supplies the zone's value map (m_hmLabel), its list position and the selector names; each
 * present key becomes a row in m_listXmlParam. Rows are edited in child activities started with
 * the row position as request code, so onActivityResult writes the result back into both the row
 * and the map. On create the bound camera for the zone is also requested, and its reply appends an
 * extra "IPC" row. Replies reach m_handler and are told apart by their last label; a successful
 * save returns the position and updated map to the caller and closes.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSingleZoneAreaHifiActivity extends MaBaseActivity {
	/**
	 * Parallel arrays: index i pairs a map key in m_arrayLabel with its display text in
	 * m_arrayOption.
	 */
	private String[] m_arrayLabel, m_arrayOption;
	/**
	 * Key order used when building the SetZone request; "Pos" is in the map only while that
	 * request is being built.
	 */
	private String[] m_arraySendLabel;// 发送时label
	private ImageView m_ivLoading;// 保存按钮，加载图标
	private AnimationDrawable m_loadAnim;// 保存按钮，加载动画
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_simpleTextAdapter;
	/**
	 * Shared by the rows, the slip-button callback, the save request and the result Intent, so any
	 * edit must land here to be saved.
	 */
	private HashMap<String, String> m_hmLabel;
	private String[] m_arrayZoneTypeSelectors;
	private String[] m_arrayAlarmTypeSelectors;
	private String m_strDevId;// 当前面板id
	private long m_s64DevType;// 设备类型
	private Button m_btnSave;
	private int m_s32Position;// 防区点击位置
	private String m_strBindDevId;// 当前ipc id
	/**
	 * Channel is kept one-based as shown to the user; -1 after the binding is cleared.
	 */
	private int m_s32BindDevCh;// ipc 通道
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: {
				StructDocument structDoc = (StructDocument) msg.obj;
				Document doc = structDoc.getDocument();
				String[] strLabels = structDoc.getArrayLabels();
				// The last label names the request this reply answers, so one handler serves both
				// SetZone and GetRelateIpc.
				String asLabel = strLabels[strLabels.length - 1];
				if ("SetZone".equals(asLabel)) {
					// Dismissed before the result check so the save button comes back on failure
					// too and the user can retry.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(doc, strLabels)) {// 修改成功
						ToastUtil.showTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
						// The caller gets the position back so it can tell which zone the returned
						// map belongs to.
						intent.putExtra("POSITION", m_s32Position);
						intent.putExtra("IT_HMDATA", m_hmLabel);
						setResult(RESULT_OK, intent);
						finish();
					} else {// 修改失败
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("GetRelateIpc".equals(asLabel)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(doc, strLabels)) {
						HashMap<String, String> hm = XmlDevice.parseThird(doc);
						m_strBindDevId = XmlDevice.getStrValue(hm.get("IpcId"));
						int s32Ch = XmlDevice.getS32Value(hm.get("Channel"));
						// The reply's channel is shifted to one-based; for example Channel 0 is
						// stored as 1 and shown as "id-CH1".
						m_s32BindDevCh = s32Ch + 1;
						StructXmlParam sCell = new StructXmlParam();
						sCell.setOptionName(getResources().getString(R.string.setting_bind_device));
						sCell.setLabel("IPC");
						if (TextUtils.isEmpty(m_strBindDevId)) {
							sCell.setXmlVal(XmlDevice.setStrValue(SettingSingleZoneAreaHifiActivity.this.getResources().getString(R.string.setting_unbounded)));
						} else {
							sCell.setXmlVal(XmlDevice.setStrValue(m_strBindDevId + "-CH" + m_s32BindDevCh));
						}
						// The IPC row is appended after the rows built in onCreate, so its
						// position is the list size before this add.
						m_listXmlParam.add(sCell);
						m_simpleTextAdapter.notifyDataSetChanged();
					} else {
						// On a failed reply the row is still added as unbound, so the binding page
						// stays reachable.
						StructXmlParam sCell = new StructXmlParam();
						sCell.setOptionName(getResources().getString(R.string.setting_bind_device));
						sCell.setLabel("IPC");
						sCell.setXmlVal(XmlDevice.setStrValue(SettingSingleZoneAreaHifiActivity.this.getResources().getString(R.string.setting_unbounded)));
						m_listXmlParam.add(sCell);
						m_simpleTextAdapter.notifyDataSetChanged();
					}
				}
			}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		// Registered here and again in onResume so replies are received after returning from a
		// child activity.
		NetManage.getSingleton().registerHandler(m_handler);// 添加回调函数
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		String strTitle = intent.getStringExtra("IT_TITLE");
		m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
		m_arrayZoneTypeSelectors = intent.getStringArrayExtra("ZONE_TYPES");
		m_arrayAlarmTypeSelectors = intent.getStringArrayExtra("ALARM_TYPES");
		m_s32Position = intent.getIntExtra("POSITION", 0);
		setTitle(strTitle);
		// 加载动画初始化
		m_ivLoading = (ImageView) this.findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		ListView lv = (ListView) this.findViewById(R.id.lv_setting_system);// listView定义
		// Unlike m_arrayLabel this starts with "Pos" and places "Name" fourth, so the send order
		// differs from the display order.
		m_arraySendLabel = new String[]{"Pos", "Type", "Voice", "Name", "Alarm", "Fault", "AlarmTel", "FaultTel"};
		m_arrayLabel = new String[]{"Name", "Type", "Voice", "Alarm", "Fault", "AlarmTel", "FaultTel"};
		m_arrayOption = new String[]{getString(R.string.alarm_zone), getString(R.string.all_zone_type), getString(R.string.all_signal_type), getString(R.string.setting_alarm_message), getString(R.string.setting_fault_message), getString(R.string.setting_phone), getString(R.string.setting_fault_tel)};
		m_listXmlParam = new ArrayList<StructXmlParam>();
		// Only keys present with a non-null value get a row, so positions can shift; if "Voice" is
		// missing, "Alarm" lands at position 2 instead of 3.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
				StructXmlParam scp = new StructXmlParam();
				scp.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				scp.setOptionName(m_arrayOption[i]);
				scp.setLabel(m_arrayLabel[i]);
				// Type and Voice become selectors using the arrays from the Intent; the remaining
				// matched labels become slip buttons.
				if (m_arrayLabel[i].equals("Type")) {
					scp.setSelectorNames(m_arrayZoneTypeSelectors);
				} else if (m_arrayLabel[i].equals("Voice")) {
					scp.setSelectorNames(m_arrayAlarmTypeSelectors);
				} else if (m_arrayLabel[i].equals("Bell")) {
					scp.setType(StructXmlParam.TYPE_SLIP_BUTTON);
				} else if (m_arrayLabel[i].equals("Alarm")) {
					scp.setType(StructXmlParam.TYPE_SLIP_BUTTON);
				} else if (m_arrayLabel[i].equals("Fault")) {
					scp.setType(StructXmlParam.TYPE_SLIP_BUTTON);
				} else if (m_arrayLabel[i].equals("AlarmTel")) {
					scp.setType(StructXmlParam.TYPE_SLIP_BUTTON);
				} else if (m_arrayLabel[i].equals("FaultTel")) {
					scp.setType(StructXmlParam.TYPE_SLIP_BUTTON);
				}
				m_listXmlParam.add(scp);
			}
		}

		m_simpleTextAdapter = new AdapterXmlParam(SettingSingleZoneAreaHifiActivity.this, m_listXmlParam);
		lv.setAdapter(m_simpleTextAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row position is used as the request code, which is how onActivityResult
				// finds the row to update.
				switch (m_listXmlParam.get(position).getType()) {
				case StructXmlParam.TYPE_TEXT:
				case StructXmlParam.TYPE_BIT_SETTING:// 转到编辑页面
					if (m_listXmlParam.get(position).getLabel().equals("IPC")) {
						Intent intent2 = new Intent(SettingSingleZoneAreaHifiActivity.this, MaBindDevActivity.class);
						intent2.putExtra("BIND_DEV_ID", m_strBindDevId);
						intent2.putExtra("BIND_DEV_CH", m_s32BindDevCh);
						// The zone number is one-based, matching the value sent by
						// reqGetRelateIpc.
						intent2.putExtra("BIND_DEV_ZONE", m_s32Position + 1);
						intent2.putExtra("IT_DEV_ID", m_strDevId);
						intent2.putExtra("IT_DEV_TYPE", m_s64DevType);
						startActivityForResult(intent2, position);
					} else {
						intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
						intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
						intent.setClass(SettingSingleZoneAreaHifiActivity.this, SettingEditParaActivity.class);
						startActivityForResult(intent, position);
					}
					break;
				// The current value is passed along so the list page can show it; the chosen value
				// comes back under "IT_PARA".
				case StructXmlParam.TYPE_SELECTOR:
					intent.putExtra("POSITION", position);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					intent.setClass(SettingSingleZoneAreaHifiActivity.this, SimpleListActivity.class);
					startActivityForResult(intent, position);
					break;
				default:
					break;
				}
			}
		});
		m_simpleTextAdapter.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int s32Res, int s32Position, String value) {
				switch (s32Res) {
				case AdapterXmlParam.CMD_SLBUTTON:
					if (value != null) {
						m_hmLabel.put(m_listXmlParam.get(s32Position).getLabel(), value);
					}
					break;
				default:
					break;
				}
			}
		});
		m_btnSave = (Button) this.findViewById(R.id.btn_right);// 保存按钮定义
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Err" is removed from the map before the request is built and is not restored
				// afterwards.
				if (m_hmLabel.containsKey("Err")) {
					m_hmLabel.remove("Err");
				}
				// Pos is added only for this request and removed after reqTap, so the map returned
				// on success does not contain it.
				m_hmLabel.put("Pos", XmlDevice.setS32Value(m_s32Position));
				byte[] action = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetZone", m_hmLabel, m_arraySendLabel);
				NetManage.getSingleton().reqTap(action, MsgDefined.CMD_CMS_SMART_CMD);
				m_hmLabel.remove("Pos");
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		});
		// Asks for the camera bound to this zone, using the one-based zone number.
		reqGetRelateIpc(m_s32Position + 1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * 获取关联
	 * 
	 * @param s32Zone
	 */
	private void reqGetRelateIpc(int s32Zone) {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Token", XmlDevice.setStrValue("APP"));
		hm.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		hm.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hm.put("Zone", XmlDevice.setS32Value(s32Zone));
		byte[] data = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hm);
		NetManage.getSingleton().reqTap(data, TapDefined.CMD_GET_RELATE_IPC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied; requestCode is the position of the row that was
		// clicked.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strValue = bundle.getString("IT_PARA");
			// The binding row is kept out of m_hmLabel, so the SetZone request never carries it.
			if (m_listXmlParam.get(requestCode).getLabel().equals("IPC")) {
				String strTemp = XmlDevice.getStrValue(strValue);
				// An empty value from the bind page means the binding was cleared, so the stored
				// id and channel are reset.
				if (TextUtils.isEmpty(strTemp)) {
					m_strBindDevId = "";
					m_s32BindDevCh = -1;
					m_listXmlParam.get(requestCode).setXmlVal(XmlDevice.setStrValue(getResources().getString(R.string.setting_unbounded)));
				} else {
					m_listXmlParam.get(requestCode).setXmlVal(strValue);
					// Splits the "id-CHn" text; for example "abc-CH2" gives id "abc" and channel
					// 2. Any other part count updates the row text but keeps the old id and
					// channel.
					String[] strRelateIpc = strTemp.split("-");
					if (strRelateIpc.length == 2) {
						m_strBindDevId = strRelateIpc[0];
						m_s32BindDevCh = Integer.parseInt(strRelateIpc[1].replace("CH", ""));
					}
				}
			} else {
				// Other rows update both the row and the map, so the next save sends the new
				// value.
				m_listXmlParam.get(requestCode).setXmlVal(strValue);
				m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strValue);
			}
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置保存按钮发送状态
	 * 
	 * @param s32State
	 */
	private void changeState(int s32State) {
		// Shows the loading icon in place of the save button, or the reverse; other values are
		// ignored.
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW: {// 开始发送
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
		case ConstantDefined.LOADING_ANIM_DISMISS: {// 结束发送
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}
}
