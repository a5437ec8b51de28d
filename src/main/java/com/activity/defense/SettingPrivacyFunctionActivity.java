/*
 * Reads and writes a device's privacy flag through XML requests. onCreate registers m_handler with
 * NetManage, sets up a switch list and sends GetPrivacy. The label of each reply decides whether
 * the handler fills the list from the Privacy value or reports the result of a SetPrivacy.
 * Toggling the switch in the adapter only updates m_bIsSetPrivacyFunction. The Save button turns
 * that flag into 0 or 1 and sends SetPrivacy, and a successful reply stores the value in the local
 * database. changeState swaps the loading indicator and the Save button while a request is
 * outstanding.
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

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingPrivacyFunctionActivity extends MaBaseActivity
{
	private TextView tv_title, textView;
	private String tv_title_text;
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;
	private Button m_btnSave;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private String m_strDevId;
	/**
	 * The last privacy value read or sent. Any non-zero value that is read counts as on.
	 */
	private int m_s32PrivacyValue;
	/**
	 * The switch state that Save sends. It is set from the GetPrivacy reply and then from the
	 * adapter callback.
	 */
	private boolean m_bIsSetPrivacyFunction;

	/**
	 * Compared with the last label of a reply to tell the two requests apart.
	 */
	private final String GET_LABEL = "GetPrivacy";
	private final String SET_LABEL = "SetPrivacy";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_setting_system);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_privacy_function);
		tv_title_text = tv_title.getText().toString();

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lvMenu = (ListView) findViewById(R.id.lv_setting_system);
		lvMenu.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));

		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{
			@Override
			public void onVideoCallBack(int nWhat, int position, String content)
			{
				switch (nWhat)
				{
				case AdapterXmlParam.CMD_SLBUTTON:
					// The callback position indexes m_listXmlParam, which holds one row after a
					// successful read.
					StructXmlParam param = m_listXmlParam.get(position);
					param.setXmlVal(content);
					// Only the flag changes here; nothing is sent until Save is pressed.
					m_bIsSetPrivacyFunction = XmlDevice.getBolValue(content);
					break;
				}
				// Runs for every callback kind, not only CMD_SLBUTTON.
				m_adapterXmlParam.notifyDataSetChanged();
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				reqSetPrivacy();
			}
		});

		reqGetPrivacy();
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);// 注册网络Handler
		super.onResume();
	}

	private final Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// XML reply received
			case MsgDefined.CMD_XML:
				StructDocument sdDoc = (StructDocument) msg.obj;
				Document doc = sdDoc.getDocument();
				String[] arrLabel = sdDoc.getArrayLabels();
				// The last label names the request, such as GetPrivacy or SetPrivacy, and is
				// matched against GET_LABEL and SET_LABEL.
				String xmlMsgLabel = arrLabel[arrLabel.length - 1];
				// Runs before the label check, so every XML reply stops the animation and shows
				// Save, whatever its label or result.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if (GET_LABEL.equals(xmlMsgLabel))
				{
					if (XmlDevice.parseReqIsSuccess(doc, arrLabel))
					{
						HashMap<String, String> hmResultInfo = XmlDevice.parseThird(doc);
						m_listXmlParam.clear();
						// If the reply has no Privacy value the list stays empty, yet Save stays
						// visible from changeState(ConstantDefined.LOADING_ANIM_DISMISS).
						if (hmResultInfo.containsKey("Privacy") && hmResultInfo.get("Privacy") != null)
						{
							m_s32PrivacyValue = XmlDevice.getS32Value(hmResultInfo.get("Privacy"));

							// For example, a stored value of 2 reads as on, and Save then sends 1.
							m_bIsSetPrivacyFunction = (m_s32PrivacyValue != 0);

							StructXmlParam param = new StructXmlParam();
							// The row holds the flag in XmlDevice's boolean text form. The adapter
							// passes that form back as content when the switch is toggled.
							param.setXmlVal(XmlDevice.setBolValue(m_bIsSetPrivacyFunction));
							param.setOptionName(getString(R.string.setting_privacy_function));
							param.setLabel("Privacy");
							m_listXmlParam.add(param);
							m_adapterXmlParam.notifyDataSetChanged();
							if (m_listXmlParam.size() < 1)
								m_btnSave.setVisibility(View.INVISIBLE);
						}
					}
				}
				else if (SET_LABEL.equals(xmlMsgLabel))
				{
					if (XmlDevice.parseReqIsSuccess(doc, arrLabel))
					{
						ToastUtil.showTips(R.string.all_ctrl_success);

						MaDataBase dataBase = new MaDataBase();
						// Stores m_s32PrivacyValue, which reqSetPrivacy set to 0 or 1 before
						// sending.
						dataBase.updateDevPrivacy(m_strDevId, "" + m_s32PrivacyValue);
					}
					else
						ToastUtil.showTips(R.string.all_ctrl_fail);
				}
				break;
			default:
				return false;
			}
			return false;
		}
	});

	/**
	 * Sends the Pat GetPrivacy request carrying the app's device UUID as Token, the account from
	 * MaApplication and the device id, each wrapped by setStrValue.
	 */
	private void reqGetPrivacy()
	{
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> hmSendParam = new HashMap<String, String>();
		hmSendParam.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
		hmSendParam.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		hmSendParam.put("DevId", XmlDevice.setStrValue(m_strDevId));
		byte[] b = XmlDevice.setSimplePara("Pat", "GetPrivacy", hmSendParam);
		NetManage.getSingleton().reqTap(b, TapDefined.CMD_GET_PRIVACY);
	}

	private void reqSetPrivacy()
	{
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		// The flag is converted here rather than on toggle, so a successful reply writes to the
		// database the value that was actually sent.
		m_s32PrivacyValue = m_bIsSetPrivacyFunction ? 1 : 0;
		HashMap<String, String> hmSendParam = new HashMap<String, String>();
		hmSendParam.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
		hmSendParam.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		hmSendParam.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hmSendParam.put("Privacy", XmlDevice.setS32Value(m_s32PrivacyValue));
		byte[] b = XmlDevice.setSimplePara("Pat", "SetPrivacy", hmSendParam);
		NetManage.getSingleton().reqTap(b, TapDefined.CMD_SET_PRIVACY);
	}

	/**
	 * Case 0 does nothing, and any value other than the two constants also leaves both views
	 * unchanged.
	 */
	private void changeState(int state)
	{
		switch (state)
		{
		case 0:
			break;
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			// Save is hidden while a request is pending, so it cannot be pressed again until a
			// reply arrives.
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
