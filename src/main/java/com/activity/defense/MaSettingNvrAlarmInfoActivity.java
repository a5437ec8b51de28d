/*
 * Lets the user view and change how each alarm type is reported, using XML requests sent through
 * the NetManage singleton. Choosing an alarm type in the first spinner sends GetAlarmReportMode
 * for that index, and m_handler sets the mode spinner from the reply. Save sends
 * SetAlarmReportMode with both spinner positions, so the positions themselves are the values the
 * device receives. Each request shows the loading icon and hides the save button until an XML
 * reply arrives. The handler is registered in onCreate and again in onResume.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaSettingNvrAlarmInfoActivity extends MaBaseActivity {
	private Button m_btnSave;

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	private String m_strDevId;

	private Spinner m_spinnerAlarm;
	private Spinner m_spinnerMode;

	private TextView textView;

	private TextView tv_title;

	private String tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_nvr_alarm_info);
		tv_title = ((TextView) findViewById(R.id.tv_title));
		tv_title.setText(R.string.alarm_system);
		tv_title_text=tv_title.getText().toString();
		final Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		// The handler is registered before the alarm spinner's first selection fires its query, so
		// the reply can reach this page.
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Spinner positions are sent as wire values. For example, picking the third alarm
				// type and the second mode sends AlarmIndex from 2 and ReportMode from 1.
				map.put("AlarmIndex", XmlDevice.setS32Value(m_spinnerAlarm.getSelectedItemPosition()));
				map.put("ReportMode", XmlDevice.setS32Value(m_spinnerMode.getSelectedItemPosition()));
				byte[] req = XmlDevice.setSimplePara(m_strDevId, "Client",
						"SetAlarmReportMode", map);
				NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
				// The save button stays hidden while the request is pending and comes back only
				// when the handler dismisses the loading state.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		});

		m_spinnerAlarm = (Spinner)findViewById(R.id.spinner_alarm);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, AlarmUtil.getAlarmInfoList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinnerAlarm.setAdapter(adapter);

		// Each change of alarm type queries the device for that type's current report mode.
		m_spinnerAlarm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("AlarmIndex", XmlDevice.setS32Value(position));
				byte[] req = XmlDevice.setSimplePara(m_strDevId, "Client",
						"GetAlarmReportMode", map);
				NetManage.getSingleton().reqTap(req, MsgDefined.CMD_CMS_SMART_CMD);
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// This selects the first alarm type, and the listener's query for index 0 fills the mode
		// spinner once the reply arrives.
		m_spinnerAlarm.setSelection(0);
		m_spinnerMode = (Spinner)findViewById(R.id.spinner_mode);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * SHOW and DISMISS swap the loading icon and the save button, so only one of them is visible
	 * at a time.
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
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MsgDefined.CMD_XML:
					StructDocument structDocument = (StructDocument) msg.obj;
					Document doc = structDocument.getDocument();
					String[] arrayXmlLabel = structDocument.getArrayLabels();
					// The command name is taken from the last label in the reply's label path.
					String command = arrayXmlLabel[arrayXmlLabel.length - 1];

					// Loading is dismissed for every XML reply, including replies to commands this
					// page does not handle.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if ("GetAlarmReportMode".equals(command)) {
						boolean bSuccess = XmlDevice.parseReqIsSuccess(doc, arrayXmlLabel);
						if (bSuccess) {
							HashMap<String, String> map = XmlDevice.parseThird(doc);
							// The reported mode is used directly as the spinner position, which
							// reverses how onClick sends the position as ReportMode.
							int s32Type = XmlDevice.getS32Value(map.get("ReportMode"));
							m_spinnerMode.setSelection(s32Type);
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					} else if ("SetAlarmReportMode".equals(command)) {
						XmlDevice.showXmlResultToastTips(doc, arrayXmlLabel);
					}
					break;
				default:
					// Every path returns false, so the message is not marked as handled.
					return false;
			}
			return false;
		}
	});
}
