/*
 * Runs the same load, edit and save cycle as the network center screen, but for the relay server
 * settings. A GetPairServ reply fills m_hmLabel and builds the rows, edits go into m_hmLabel, and
 * Save sends the map as SetPairServ. When the reply has an Id entry, its result is kept in
 * m_strDeviceId and a blank row is appended. If the first reply yields no rows, the screen stays
 * in the busy state.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.app.Dialog;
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

public class SettingCenterNetRelayActivity extends MaBaseActivity {
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;
	private ListView m_lvList;

	private ImageView m_ivLoading;
	private Button m_btnSave;

	private String m_strIp;
	private String m_strPwd;
	private String m_strDevId;
	private String m_strDeviceId;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;

	private AnimationDrawable m_loadAnim;
	private AlertDialog.Builder m_dialogBuilder;
	private Dialog m_dialog;
	
	private HashMap<String, String> m_hmLabel;
	
	/**
	 * Marks the rows as built. It lets taps through and stops later GetPairServ replies from
	 * rebuilding the list.
	 */
	private boolean m_bIsEdit;
	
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
				// GetPairServ and SetPairServ replies apart.
				String sLast = arrayLabel[arrayLabel.length - 1];
				if (sLast.equals("GetPairServ")) {
					changeState(0);
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabel)) {
						// Each successful reply replaces the whole map, even after the rows exist.
						m_hmLabel = XmlDevice.parseThird(doc);
						if (!m_bIsEdit) {
							m_listXmlParam.clear();
							// Rows follow m_arrayLabel order and skip labels that are missing or
							// null in the reply. Example: labels {A, B, C} with only B present
							// give one row, B at position 0. m_arrayOption is indexed the same
							// way, so it needs at least as many entries.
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
							// An Id value adds a TYPE_EMPTY row after the labelled rows. Taps on
							// it do nothing, because only TYPE_TEXT rows open the editor.
							if (m_hmLabel.containsKey("Id")) {
								if (m_hmLabel.get("Id") != null) {
									m_strDeviceId = XmlDevice.getLabelResult(m_hmLabel.get("Id"));
									StructXmlParam xmlParam = new StructXmlParam();
									xmlParam.setType(StructXmlParam.TYPE_EMPTY);
									m_listXmlParam.add(xmlParam);
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
							// With no rows, the screen goes back to the busy state, leaving the
							// spinner running and Save hidden.
							if (m_listXmlParam.size() < 1) {
								changeState(1);
							}
						}
					}
				} else if (sLast.equals("SetPairServ")) {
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
		setTitle(R.string.center_net_relay_platform);
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_arrayOption = getResources().getStringArray(R.array.GetCenterNetRelayOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetRelayLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_lvList.setAdapter(m_adapterXmlParam);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a_parent, View a_view, int a_s32Position, long a_id) {
				if (m_bIsEdit) {
					// The row position is passed as the request code, so onActivityResult can find
					// the row again.
					switch (m_listXmlParam.get(a_s32Position).getType()) {
	    			case StructXmlParam.TYPE_TEXT:
	    				Intent intent = new Intent(SettingCenterNetRelayActivity.this, SettingEditParaActivity.class);
			    		intent.putExtra("IT_TITLE", m_listXmlParam.get(a_s32Position).getOptionName());
	    				intent.putExtra("IT_PARA", m_listXmlParam.get(a_s32Position).getXmlVal());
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
					// Switch changes go only into the map that Save sends. Unlike the text editor
					// result, the row's value is not changed and the list is not redrawn here.
					m_hmLabel.put(m_listXmlParam.get(a_s32Position).getLabel(), a_sVal);
					break;

				default:
					break;
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent before a successful GetPairServ reply sets the map. The reply's
				// Err entry is dropped before the map goes back as SetPairServ.
				if (m_hmLabel != null) {
					if (m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}
					byte[] msg = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetPairServ", m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(1);
				}
			}
		});
		
		// Asks for the labels in GetCenterNetRelayLabel. Clearing m_bIsEdit lets this request's
		// reply build the rows.
		byte[] msg = XmlDevice.setSimplePara(m_strDevId, "Host", "GetPairServ", R.array.GetCenterNetRelayLabel);
		NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
		m_bIsEdit = false;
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
		// A cancelled edit changes nothing. The request code is the row position, so the new value
		// goes to that row and to its label in m_hmLabel.
		if (a_s32ResultCode == RESULT_OK) {
			String sPara = a_intent.getExtras().getString("IT_PARA");
			m_listXmlParam.get(a_s32RequestCode).setXmlVal(sPara);
			m_hmLabel.put(m_listXmlParam.get(a_s32RequestCode).getLabel(), sPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	/**
	 * State 0 is idle: the spinner stops and hides, and Save shows. State 1 is busy: the spinner
	 * runs and Save hides. Any other value does nothing.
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
