/*
 * Loads the network center platform parameters of one device, lists them for editing and sends
 * them back on save. onCreate sends a GetServ request and shows a spinner. The handler's GetServ
 * reply fills the label-to-value map m_hmLabel and, the first time only, builds the rows from it.
 * Text rows open SettingEditParaActivity and switch rows report through the adapter callback; both
 * write the new value into the row and into m_hmLabel. Save sends the whole map as SetServ, and
 * the SetServ reply stops the spinner and shows a result toast.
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
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingCenterNetActivity extends MaBaseActivity {
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;
	private ListView m_lvList;

	private ImageView m_ivLoading;
	private Button m_btnSave;

	private String m_strDevId;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;

	private AnimationDrawable m_loadAnim;
	
	/**
	 * Holds values from the last successful GetServ reply keyed by label, and edits are written
	 * into it; it is what Save sends. It stays null until a successful reply arrives.
	 */
	private HashMap<String, String> m_hmLabel;
	
	/**
	 * Set once the rows are built; taps before then are ignored.
	 */
	private boolean m_bIsEdit;
	
	/**
	 * Lets only the first successful GetServ reply build the rows. Later replies still replace
	 * m_hmLabel but leave the list as it is.
	 */
	private boolean m_bIsRecvFinshed;
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message a_msg) {
			StructDocument structDoc = null;
			Document doc = null;
			switch (a_msg.what) {
			case MsgDefined.CMD_XML:
				structDoc = (StructDocument) a_msg.obj;
				doc = structDoc.getDocument();
				String[] arrayLabel = structDoc.getArrayLabels();
				// The last label of the request path names the command being answered, which tells
				// GetServ and SetServ replies apart.
				String sLast = arrayLabel[arrayLabel.length - 1];
				if (sLast.equals("GetServ")) {
					changeState(0);
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabel)) {
						m_hmLabel = XmlDevice.parseThird(doc);
						if (!m_bIsRecvFinshed) {
							m_listXmlParam.clear();
							// Rows follow the order of m_arrayLabel and skip labels that are
							// missing or null in the reply. Example: labels {A, B, C} with only A
							// and C present give two rows, A at 0 and C at 1, so row positions can
							// differ from array indices and each row keeps its own label.
							// m_arrayOption is read with the same index, so it needs at least as
							// many entries.
							for (int i = 0; i < m_arrayLabel.length; i++) {
								if (m_hmLabel.containsKey(m_arrayLabel[i])) {
									if (m_hmLabel.get(m_arrayLabel[i]) != null) {
										StructXmlParam xmlParam = new StructXmlParam();
										xmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
										xmlParam.setOptionName(m_arrayOption[i]);
										xmlParam.setLabel(m_arrayLabel[i]);
										m_listXmlParam.add(xmlParam);
									}
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
							m_bIsRecvFinshed = true;
						}
					}
				} else if (sLast.equals("SetServ")) {
					changeState(0);
					XmlDevice.showXmlResultToastTips(doc, arrayLabel);
				}
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.center_net_platform);
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_arrayOption = getResources().getStringArray(R.array.GetCenterNetOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_lvList.setAdapter(m_adapterXmlParam);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a_parent, View a_view, int a_s32Position, long a_id) {
				if (m_bIsEdit) {
					// Only TYPE_TEXT rows open the editor. The row position is passed as the
					// request code, which onActivityResult uses to find the row again.
					switch (m_listXmlParam.get(a_s32Position).getType()) {
	    			case StructXmlParam.TYPE_TEXT:
	    				Intent intent = new Intent();
			    		intent.putExtra("IT_TITLE", m_listXmlParam.get(a_s32Position).getOptionName());
	    				intent.putExtra("IT_PARA", m_listXmlParam.get(a_s32Position).getXmlVal());
	    				intent.setClass(SettingCenterNetActivity.this, SettingEditParaActivity.class);
	    				startActivityForResult(intent, a_s32Position);
	    				break;

					default:
						break;
					}
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int a_s32What, int a_s32Position, String a_sVal) {
				switch (a_s32What) {
				case AdapterXmlParam.CMD_SLBUTTON:
					// A switch change updates both the map that Save sends and the row's shown
					// value, then redraws the list.
					m_hmLabel.put(m_listXmlParam.get(a_s32Position).getLabel(), a_sVal);
					m_listXmlParam.get(a_s32Position).setXmlVal(a_sVal);
					break;

				default:
					break;
				}
				m_adapterXmlParam.notifyDataSetChanged();
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a GetServ reply has set the map. The reply's Err entry is
				// removed so it is not sent back with the settings.
				if (m_hmLabel != null) {
					if (m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}
					byte[] msg = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetServ", m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(1);
				}
			}
		});
		
		// Asks for the labels in the GetCenterNetLabel array. Clearing the flag lets this
		// request's reply build the rows.
		byte[] msg = XmlDevice.setSimplePara(m_strDevId, "Host", "GetServ", R.array.GetCenterNetLabel);
		NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
		m_bIsRecvFinshed = false;
		changeState(1);
	}
	
	@Override
	protected void onResume() {
		// Registers the handler again on every return to the foreground, such as after the edit
		// screen closes.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int a_s32RequestCode, int a_s32ResultCode, Intent a_intent) {
		super.onActivityResult(a_s32RequestCode, a_s32ResultCode, a_intent);
		// A cancelled edit changes nothing. The request code equals the row position set when the
		// editor was opened, so the value goes to that row and to its label in m_hmLabel.
		if (a_s32ResultCode == RESULT_OK) {
			String sPara = a_intent.getExtras().getString("IT_PARA");
			m_listXmlParam.get(a_s32RequestCode).setXmlVal(sPara);
			m_hmLabel.put(m_listXmlParam.get(a_s32RequestCode).getLabel(), sPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	/**
	 * State 0 is idle: the spinner stops and hides, and Save shows. State 1 is busy: the spinner
	 * runs and Save hides, so a second Save cannot be sent while a request is pending. Any other
	 * value does nothing.
	 */
	private void changeState(int a_s32State) {
		switch (a_s32State) {
		case 0:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(Button.VISIBLE);
			break;
			
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(Button.INVISIBLE);
			m_loadAnim.start();
			break;

		default:
			break;
		}
	}
}
