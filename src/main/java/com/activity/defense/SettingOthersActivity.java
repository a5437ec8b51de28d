/*
 * Reads and writes two on/off options of a device, Voice and Infrared, through XML requests.
 * reqGet asks for both. m_handler receives the reply, tells get and set replies apart by their
 * last label, and builds one row for each option present. Toggling a row through the adapter
 * callback changes its value in place, and Save sends every row back through reqSet. changeState
 * shows a loading animation and hides Save while a request is pending.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingOthersActivity extends MaBaseActivity {
	private TextView textView;
	private AnimationDrawable m_loadAnim; // 载入动画
	private ImageView m_ivLoading; // loading图标

	/**
	 * Sent as the request label and compared with the last label of each reply, to tell which
	 * request the reply answers.
	 */
	private final String GET_LABEL = "GetOtherEn"; // 获取其它设置的回调判断
	private final String SET_LABEL = "SetOtherEn"; // 填写其它设置的回调判断

	private String m_strDevId;
	private List<StructXmlParam> m_listXmlParam; // 单个参数对象的列表
	private AdapterXmlParam m_adapterXmlParam; // 每个参数对象的适配器
	private Button m_btnSave; // 修改保存按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		Intent intent=getIntent();
		setTitle(R.string.setting_others);
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		// Registered before reqGet so that the reply reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<StructXmlParam>();

		ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lv_setting_system.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int position, String bEnable) {
				// Only switch toggles change a row's value, but the list is refreshed on every
				// callback.
				if (nWhat == AdapterXmlParam.CMD_SLBUTTON) {
					m_listXmlParam.get(position).setXmlVal(bEnable);
				}
				m_adapterXmlParam.notifyDataSetChanged();
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reqSet();
			}
		});

		reqGet();
	}

	@Override
	protected void onResume() {
		// Repeats the registration from onCreate each time the screen comes back to the front.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every CMD_XML message is handled here. The loading state is cleared before the label
			// is checked, so a reply to any request brings Save back.
			if (msg.what == MsgDefined.CMD_XML) {
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] strArrayLabel = structDocument.getArrayLabels();
				// The last label names the request that this reply answers.
				String strLable = strArrayLabel[strArrayLabel.length - 1];

				changeState(ConstantDefined.LOADING_ANIM_DISMISS); // 隐藏Loading动画

				if (GET_LABEL.equals(strLable)) {
					// A failed get leaves the old rows in place and shows nothing.
					if (XmlDevice.parseReqIsSuccess(document, strArrayLabel)) {
						m_listXmlParam.clear();
						HashMap<String, String> hmXmlValue = XmlDevice.parseThird(document); // 解析生成values和keys数组
						StructXmlParam structXmlParam;
						// An option gets a row only if the reply holds it with a non-null value,
						// so the list has zero, one or two rows. Each row keeps the reply key as
						// its label.
						if (hmXmlValue.containsKey("Voice") && hmXmlValue.get("Voice") != null) {
							structXmlParam = new StructXmlParam();
							structXmlParam.setXmlVal(hmXmlValue.get("Voice"));
							structXmlParam.setOptionName(getString(R.string.setting_voice));
							structXmlParam.setLabel("Voice");
							m_listXmlParam.add(structXmlParam);
						}
						if (hmXmlValue.containsKey("Infrared") && hmXmlValue.get("Infrared") != null) {
							structXmlParam = new StructXmlParam();
							structXmlParam.setXmlVal(hmXmlValue.get("Infrared"));
							structXmlParam.setOptionName(getString(R.string.setting_infrared));
							structXmlParam.setLabel("Infrared");
							m_listXmlParam.add(structXmlParam);
						}

						m_adapterXmlParam.notifyDataSetChanged();

						// With no rows there is nothing to save, so Save stays hidden even though
						// changeState(ConstantDefined.LOADING_ANIM_DISMISS) showed it.
						if (m_listXmlParam.size() < 1) {
							m_btnSave.setVisibility(View.INVISIBLE);
						}
					}
				} else if (SET_LABEL.equals(strLable)) {
					// The result of a save is only shown as a toast; the rows are not reloaded.
					XmlDevice.showXmlResultToastTips(document, strArrayLabel);
				}
			}
			return false;
		}
	});

	/* 请求获取数据 */
	private void reqGet() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);

		// Asks for both keys, in this order, with Client as the section argument.
		byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", GET_LABEL, new String[] { "Voice",
				"Infrared" });
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/* 请求保存参数 */
	private void reqSet() {
		// 未获取到参数时无可保存的内容
		if (m_listXmlParam.isEmpty()) {
			return;
		}
		changeState(ConstantDefined.LOADING_ANIM_SHOW);

		HashMap<String, String> hmXmlValue = new HashMap<String, String>();
		// Each row is sent under the key it was read with.
		for (StructXmlParam param : m_listXmlParam) {
			hmXmlValue.put(param.getLabel(), param.getXmlVal());
		}
		// The values go in as a map built from the rows, so only options that were shown are sent.
		byte[] data = XmlDevice.setSimplePara(m_strDevId, "Client", SET_LABEL, hmXmlValue);
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * 改变状态
	 * 
	 * @param s32State
	 */
	private void changeState(int s32State) {
		switch (s32State) {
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
		default:
			break;
		}
	}
}
