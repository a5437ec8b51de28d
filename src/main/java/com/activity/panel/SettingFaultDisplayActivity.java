/*
 * Shows and edits which keyboard faults the device host displays, using XML requests. Creation
 * sends the Get request named by m_thirdLabelGet and starts the loading animation. The handler
 * matches each reply by its last label and turns a successful Get reply into m_mapLabel plus one
 * list row per label with a non-empty value. Switch toggles write straight into m_mapLabel, and
 * the save button sends that map as the Set request, whose reply ends in a result toast.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 故障显示报警方式配置页
 */
public class SettingFaultDisplayActivity extends MaBaseActivity {
	/**
	 * Label-to-value map parsed from the last successful Get reply and edited by toggles; it is
	 * null until that reply arrives, so the save button does nothing before then.
	 */
	private HashMap<String, String> m_mapLabel;
	private ListView m_lvSendby;
	private AdapterXmlParam m_adapterSetting;
	/**
	 * Both command labels are sent as request names and are also compared against the last label
	 * of each reply to route it.
	 */
	private String m_thirdLabelGet = "GetKeyboardFault";
	private String m_thirdLabelSet = "SetKeyboardFault";
	/**
	 * Row names; index i pairs with m_arrayDisplayLabel[i], so the two resource arrays must stay
	 * aligned in order and length.
	 */
	private String[] m_arrayOption;
	private List<StructXmlParam> m_list;
	private String[] m_arrayDisplayLabel;
	private String m_strDevId;
	private long m_s64DevType;
	private Button m_btnSave;
	private AnimationDrawable m_loadAnim;
	private ImageView m_loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.setting_fault_display);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		m_arrayOption = getResources().getStringArray(R.array.SingleFaultDiplayOption);
		m_arrayDisplayLabel = getResources().getStringArray(R.array.GetFaultDisplayLabel);
		m_list = new ArrayList<StructXmlParam>();
		m_lvSendby = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_list);
		m_lvSendby.setAdapter(m_adapterSetting);
		m_adapterSetting.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int position, String strVal) {
				switch (nWhat) {
				// A toggle updates only the map sent on save, keyed by the row's label.
				case AdapterXmlParam.CMD_SLBUTTON:
					m_mapLabel.put(m_list.get(position).getLabel(), strVal);
					break;

				default:
					break;
				}

			}
		});
		m_btnSave=ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_mapLabel != null) {
					// Values are ordered by the GetFaultDisplayLabel array, the same label order
					// used for the Get request.
					byte[] byteXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
							m_thirdLabelSet, m_mapLabel, R.array.GetFaultDisplayLabel);

					NetManage.getSingleton().reqTap(byteXml, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}
			}
		});
		m_btnSave.setText(R.string.all_save);
		byte[] byteXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelGet,
				m_mapLabel,R.array.GetFaultDisplayLabel);
		NetManage.getSingleton().reqTap(byteXml, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			StructDocument structDocument;
			Document doc;
			String strThirdCmd;
			String[] arrayLabel;
			// Every message reaching this handler is read as a StructDocument reply, and its last
			// label selects Get or Set handling.
			structDocument = (StructDocument) msg.obj;
			doc = structDocument.getDocument();
			arrayLabel = structDocument.getArrayLabels();
			strThirdCmd = arrayLabel[arrayLabel.length - 1];
			if (m_thirdLabelGet.equals(strThirdCmd)) {
				// Loading ends whether or not the reply reports success.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if (XmlDevice.parseReqIsSuccess(doc, arrayLabel)) {
					m_mapLabel = XmlDevice.parseThird(doc);
					// A row is added only when the label exists with non-empty text, so positions
					// can trail label indices: if the second label is empty, the third label fills
					// position 1.
					for (int i = 0; i < m_arrayDisplayLabel.length; i++) {
						if (m_mapLabel.containsKey(m_arrayDisplayLabel[i])
								&& !TextUtils.isEmpty(m_mapLabel.get(m_arrayDisplayLabel[i]))) {
							StructXmlParam structXmlParam = new StructXmlParam();
							structXmlParam.setXmlVal(m_mapLabel.get(m_arrayDisplayLabel[i]));
							structXmlParam.setOptionName(m_arrayOption[i]);
							structXmlParam.setLabel(m_arrayDisplayLabel[i]);
							m_list.add(structXmlParam);
						}
					}
					m_adapterSetting.notifyDataSetChanged();
				}
			} else if (m_thirdLabelSet.equals(strThirdCmd)) {
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				XmlDevice.showXmlResultToastTips(doc,arrayLabel);
			}
			return false;
		}
	});

	/**
	 * Switches between loading (save hidden, animation running) and idle (animation stopped, save
	 * shown); any other state value is ignored.
	 */
	private void changeState(int nState) {
		switch (nState) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_btnSave.setVisibility(View.INVISIBLE);
			
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_btnSave.setVisibility(View.VISIBLE);
			
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
}
