/*
 * Reads the doorbell code of one device and lets the user change it. On create it sends
 * GetDoorBell for the device id and shows the loading animation. The reply fills the text field.
 * Save sends the trimmed text as SetDoorBell. The handler matches each reply by the last label of
 * its path, ends the loading state, and for a set request shows the result as a toast.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaDoorbellSettingActivity extends MaBaseActivity {
	private String m_strDevId;
	// Button from top right
	private Button m_btnSave;
	private EditText m_etCode;
	// Loading
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	/**
	 * The trimmed field text is sent as-is, so an empty field sends an empty Code.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_right: {
				String strCode = m_etCode.getText().toString().trim();

				HashMap<String, String> mapXmlPara = new HashMap<String, String>();
				mapXmlPara.put("Code", XmlDevice.setStrValue(strCode));

				byte[] byteData = XmlDevice.setSimplePara(m_strDevId,
						"Host", "SetDoorBell",
						mapXmlPara);
				NetManage.getSingleton().reqTap(byteData,
						MsgDefined.CMD_CMS_SMART_CMD);
				// The save button stays hidden until either reply arrives and changeState
				// dismisses the loading state.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
				break;
			}
		}
	};

	// Handle net data
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: {
				StructDocument structDoc = (StructDocument) msg.obj;
				Document doc = structDoc.getDocument();
				String[] arrayLabels = structDoc.getArrayLabels();
				String strMainNode = arrayLabels[arrayLabels.length - 1];

				// Only GetDoorBell and SetDoorBell replies are handled; other XML replies leave
				// the loading state unchanged.
				if ("GetDoorBell".equals(strMainNode)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					HashMap<String, String> mapXmlPara = XmlDevice
							.parseThird(doc);
					String strCode = XmlDevice.getStrValue(mapXmlPara
							.get("Code"));
					m_etCode.setText(strCode);
				} else if ("SetDoorBell".equals(strMainNode)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(doc, arrayLabels);
				}
			}
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_doorbell_setting);

		setBackButton();
		setTitle(R.string.setting_doorbell_setting);
		// Register
		NetManage.getSingleton().registerHandler(m_handler);
		// Anim
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// init data
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right,
				m_onClickListener);
		m_btnSave.setText(R.string.all_save);

		m_etCode = (EditText) findViewById(R.id.et_code);

		// The initial read asks only for the Code field; its reply is handled in m_handler under
		// GetDoorBell.
		byte[] byteData = XmlDevice.setSimpleParaOrderly(m_strDevId,
				"Host", "GetDoorBell",
				new String[] { "Code" });
		NetManage.getSingleton().reqTap(byteData, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	@Override
	protected void onResume() {
		// register
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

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
		}
	}

}
