/*
 * Edits the fields of one extended sensor entry, passed in as a label-to-value map, and saves them
 * to the host as an XML SetSensorEx command. onCreate builds list rows from the labels present in
 * the map and attaches local selector names to the Type and Voice rows. A tap opens a selection
 * list for selector rows and a text editor for the rest. onActivityResult stores the returned
 * value in both the row and m_hmLabel. Save sends the map through NetManage, and m_handler matches
 * the SetSensorEx reply, then hands the position and the edited map back to the caller.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSingleSensorExActivity extends MaBaseActivity {

	private Button m_btnSave;// 保存按键

	private AdapterXmlParam m_adapterSimpleXml;// 单探测器的适配器
	
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private String[] m_arrayLabel;// 显示时的顺序
	private String[] m_arrayOption;// 选项名
	private String[] m_arrayZoneTypeLocal;// 单探测器类别本地选项
	/**
	 * Selector names for the Voice row, loaded from the SensorAlarmType resource array.
	 */
	private String[] m_alarmTypeLocal;

	private List<StructXmlParam> m_listXmlParam;

	private String m_strDevId;
	/**
	 * Index of this entry in the caller's list, returned as POSITION on success.
	 */
	private int m_s32Position;
	private long m_s64DevType;
	/**
	 * Working copy of the entry's fields. The whole map is sent on save and returned to the caller
	 * on success.
	 */
	private HashMap<String, String> m_hmLabel;

	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: {
				StructDocument structDocument = (StructDocument) msg.obj;
				Document docResult = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				// Only a reply whose last label is SetSensorEx is handled. Other XML replies
				// reaching this handler are ignored and leave the animation state as it is.
				if ("SetSensorEx".equals(arrayLabels[arrayLabels.length - 1])) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(docResult, arrayLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						Intent it = new Intent();
						it.putExtra("POSITION", m_s32Position);
						it.putExtra("IT_HMDATA", m_hmLabel);
						SettingSingleSensorExActivity.this.setResult(RESULT_OK, it);
						finish();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}
			default:
				return false;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		NetManage.getSingleton().registerHandler(m_handler);
		// 获取传递进来的数据
		Intent it = getIntent();
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		m_s64DevType = it.getLongExtra("IT_DEV_TYPE", 0);
		String strTitle = it.getStringExtra("IT_TITLE");
		m_s32Position = it.getIntExtra("POSITION", 0);
		// Without the field map there is nothing to list, so the activity closes before any view
		// is set up.
		m_hmLabel = (HashMap<String, String>) it.getSerializableExtra("IT_HMDATA");
		if (m_hmLabel == null) {
			finish();
			return;
		}

		setTitle(strTitle);
		setBackButton();

		// 加载中动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		ListView lvSingleSensorSettings = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayZoneTypeLocal = getResources().getStringArray(R.array.SensorType);// 获取本地探测器类型选项数组
		m_alarmTypeLocal = getResources().getStringArray(R.array.SensorAlarmType);// 报警类型名
		m_arrayOption = getResources().getStringArray(R.array.SingleSensorExOption); // 选项名
		m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleSensorExLabel); // 显示时的顺序
		m_listXmlParam = new ArrayList<StructXmlParam>();
		// 根据参数存放
		for (int i = 0; i < m_arrayLabel.length; i++) {
			// m_arrayLabel and m_arrayOption are read at the same index i. Only labels present in
			// the map with a non-null value get a row, so row numbers can be lower than i; with
			// label 0 missing, label 1 becomes row 0.
			if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
				StructXmlParam structXmlParam = new StructXmlParam();
				structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				structXmlParam.setOptionName(m_arrayOption[i]);
				structXmlParam.setLabel(m_arrayLabel[i]);
				if (m_arrayLabel[i].equals("Type")) {
					structXmlParam.setSelectorNames(m_arrayZoneTypeLocal);
				} else if (m_arrayLabel[i].equals("Voice")) {
					structXmlParam.setSelectorNames(m_alarmTypeLocal);
				}
				m_listXmlParam.add(structXmlParam);
			}
		}

		m_adapterSimpleXml = new AdapterXmlParam(this, m_listXmlParam);
		lvSingleSensorSettings.setAdapter(m_adapterSimpleXml);
		lvSingleSensorSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Selector rows go to SimpleListActivity with their names and current value, and
				// every other row goes to SettingEditParaActivity. In both cases the row position
				// doubles as the request code.
				if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
					intent = new Intent(SettingSingleSensorExActivity.this, SimpleListActivity.class);
					intent.putExtra("POSITION", position);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				} else {
					intent = new Intent(SettingSingleSensorExActivity.this, SettingEditParaActivity.class);
					// For the Code field only, the editor also receives TYPE set to 1.
					if (m_listXmlParam.get(position).getLabel().equals("Code")) {
						intent.putExtra("TYPE", 1);
					}
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				}
			}

		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Err is dropped from the map so it is not part of the request.
				if (m_hmLabel.containsKey("Err")) {
					m_hmLabel.remove("Err");
				}

				// Fields are written in the order of the SingleSensorExLabel resource array,
				// passed here by resource id rather than as loaded strings.
				byte[] byXmlSet = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetSensorEx", m_hmLabel, R.array.SingleSensorExLabel);
				NetManage.getSingleton().reqTap(byXmlSet, MsgDefined.CMD_CMS_SMART_CMD);
				m_hmLabel.remove("Pos");
				// The save button stays hidden while the reply is pending; it reappears when a
				// SetSensorEx reply arrives.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);

			}

		});

		changeState(ConstantDefined.LOADING_ANIM_DISMISS);
	}

	@Override
	protected void onResume() {
		// Re-registers on every resume, so replies still reach this screen after it returns from
		// the editor or the selector.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// requestCode is the row position, so the edited value updates that row and, through
			// its label, the map that the next save sends.
			String strParam = data.getExtras().getString("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strParam);// 修改传递来的数据
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strParam);
			m_adapterSimpleXml.notifyDataSetChanged();// 刷新界面
		}
	}

	/**
	 * 改变界面状态
	 * 
	 * @param nState
	 *            1：读取中，2：读取成功
	 */
	private void changeState(int nState) {
		// Values other than the two constants change nothing.
		switch (nState) {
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
}
