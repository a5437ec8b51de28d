/*
 * Lets the user view and edit a device host's email settings over the network. On creation it
 * sends a GetEmail request and shows a loading animation, and the registered handler turns the
 * reply into list rows. Values fetched into m_hmLabel are the shared state: switch toggles from
 * the adapter and text edits returned from SettingEditParaActivity both write into it and into the
 * matching row. Saving sends m_hmLabel back as a SetEmail request ordered by the label array, and
 * the SetEmail reply only produces a result toast. Rows become editable only after the first
 * successful GetEmail reply.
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
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 配置email
 */
public class SettingEmailActivity extends MaBaseActivity {
	private Button m_btnSave;
	private String m_strDevId;
	/**
	 * Display names shown for each row; index i pairs with m_arrayLabel[i], so both resource
	 * arrays must keep the same order and length.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	/**
	 * Rows backing the adapter; a row's position in this list is used as the request code when
	 * editing it, so the list must not be rebuilt while an edit screen is open.
	 */
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * Set once the first successful GetEmail reply has filled the list; it gates row clicks and
	 * stops later GetEmail replies from rebuilding the rows.
	 */
	private boolean m_bIsEdit;
	/**
	 * Label-to-value map from the last successful GetEmail reply, updated in place by edits; it is
	 * null until such a reply arrives, so the save button sends nothing before then.
	 */
	private HashMap<String, String> m_hmLabel;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_email);
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayOption = getResources().getStringArray(R.array.GetEmailOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetEmailLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lvSystem.setAdapter(m_adapterXmlParam);
		lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only text rows open the editor, and only after data has loaded; other row types
				// are changed through the adapter callback below.
				if (m_bIsEdit) {
					if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
						Intent intent = new Intent(SettingEmailActivity.this, SettingEditParaActivity.class);
						intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
						intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
						// The row position doubles as the request code so onActivityResult can
						// find the row to update.
						startActivityForResult(intent, position);
					}
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int position, String bEnable) {
				// For a switch toggle the new value goes into both the map sent on save and the
				// row itself, so the redraw below shows it.
				if (nWhat == AdapterXmlParam.CMD_SLBUTTON) {
					m_hmLabel.put(m_listXmlParam.get(position).getLabel(), bEnable);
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
				// 保存
				if (m_hmLabel != null) {
					// The map comes straight from the parsed reply; an "Err" entry is dropped so
					// it is not sent back along with the settings.
					if (m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}
					byte[] byteXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", 
							"SetEmail", m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(byteXml, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}
			}
		});
		byte[] byteXml = XmlDevice.setSimplePara(m_strDevId, "Host", 
				"GetEmail", R.array.GetEmailLabel);
		NetManage.getSingleton().reqTap(byteXml, MsgDefined.CMD_CMS_SMART_CMD);
		// Cleared before any reply arrives so that the first GetEmail reply builds the rows.
		m_bIsEdit = false;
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
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document doc = structDocument.getDocument();
				String[] arrayLabel = structDocument.getArrayLabels();
				// The last label of the reply names the command it answers, which selects the
				// branch below.
				String strThirdCmd = arrayLabel[arrayLabel.length - 1];
				if ("GetEmail".equals(strThirdCmd)) {
					// Loading is dismissed before the success check, so a failed reply still ends
					// the loading state.
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabel)) {
						// m_hmLabel is replaced on each successful reply, even when the rows are
						// already built.
						m_hmLabel = XmlDevice.parseThird(doc);
						if (!m_bIsEdit) {
							m_listXmlParam.clear();
							for (int i = 0; i < m_arrayLabel.length; i++) {
								// A row is added only for labels present with a non-null value, so
								// list positions can trail label indices: if label 1 is absent,
								// label 2 becomes position 1.
								if (m_hmLabel.containsKey(m_arrayLabel[i]) 
										&& m_hmLabel.get(m_arrayLabel[i]) != null) {
									StructXmlParam structXmlParam = new StructXmlParam();
									structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
									structXmlParam.setOptionName(m_arrayOption[i]);
									structXmlParam.setLabel(m_arrayLabel[i]);
									m_listXmlParam.add(structXmlParam);
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
						}
					}
					m_btnSave.setVisibility(View.VISIBLE);
				} else if ("SetEmail".equals(strThirdCmd)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(doc, arrayLabel);
				}
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// requestCode is the list position stored in onItemClick; the edited text replaces
			// both the row value and the map entry under that row's label.
			String strPara = data.getExtras().getString("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	/**
	 * Switches between loading (animation running, save hidden) and idle (animation stopped, save
	 * shown), so save cannot be tapped while a request is pending.
	 */
	private void changeState(int nState){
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
