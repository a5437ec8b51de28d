/*
 * Loads a device's alarm settings, shows them as a list and saves edits back to the device.
 * onCreate sends a GetSysPara request under "Client" and starts the loading animation. The handler
 * parses the reply into m_mapLabel and builds one row for each known label. Text rows open
 * SettingEditParaActivity, and switch changes come back through the adapter callback; both write
 * into m_mapLabel. Save sends the whole map as SetSysPara, and changeState swaps between the
 * spinner and the Save button.
 */
package com.activity.gaosi;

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
import com.activity.panel.SettingEditParaActivity;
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

public class SettingAlarmOptionActivity extends MaBaseActivity {
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterSetting;
	private ListView m_lvSettingSystem;
	/**
	 * Holds the values from the last GetSysPara reply and also serves as the edit buffer. It stays
	 * null until the first reply, and until then Save does nothing.
	 */
	private HashMap<String, String> m_mapLabel;

	/**
	 * Parallel to m_arrayLabel: entry i is the display name for label i.
	 */
	private String[] m_arrayOption;
    private String[] m_arrayLabel;

	private Button m_btnSave;

	private String m_strDevId;
	private String m_strSecondLabel = "Client";
	private String m_strThirdLabelSet = "SetSysPara";
	private String m_strThirdLabelGet = "GetSysPara";

	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
    /**
     * Stays false until the first successful reply. It gates row clicks and stops later GetSysPara
     * replies from rebuilding the list.
     */
    private boolean m_bIsEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setTitle(R.string.setting_system_set);
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);

		m_loadingView = (ImageView) findViewById(R.id.iv_more);
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_arrayOption = getResources().getStringArray(R.array.GetAlarmOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetAlarmSettingLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
		m_adapterSetting.setIsNumberPage(true);
		m_lvSettingSystem.setAdapter(m_adapterSetting);

		m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // Only text rows open the editor, and only after loading. The row position is used
                // as the request code so onActivityResult can find the row.
                if (m_bIsEdit && m_listXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_PARA", m_listXmlParam.get(s32Position).getXmlVal());
                    intent.setClass(SettingAlarmOptionActivity.this, SettingEditParaActivity.class);
                    startActivityForResult(intent, s32Position);
                }
			}

		});
        m_adapterSetting.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32What, int s32Num, String strResult) {
                // s32Num is the row index, and strResult is stored under that row's label.
                if (s32What == AdapterXmlParam.CMD_SLBUTTON) {
                    m_mapLabel.put(m_listXmlParam.get(s32Num).getLabel(), strResult);
                }
            }
        });

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_mapLabel != null) {
					// Removes the reply status so it is not sent back in the set request.
					if (m_mapLabel.containsKey("Err")) {
						m_mapLabel.remove("Err");
					}
					byte bytes[] = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_mapLabel);
					NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
					// The spinner stays until the SetSysPara reply calls changeState(0).
					changeState(1);
				}
			}

		});

		reqGetAlarmPara();
        m_bIsEdit = false;
		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private void reqGetAlarmPara() {
		byte bytes[] = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, R.array.GetAlarmSettingLabel);
		NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent intent) {
		super.onActivityResult(nRequestCode, nResultCode, intent);
		switch (nResultCode) {
		case RESULT_OK:
			// nRequestCode is the row index given to startActivityForResult.
			String strPara = intent.getExtras().getString("IT_PARA");
			m_listXmlParam.get(nRequestCode).setXmlVal(strPara);
			m_mapLabel.put(m_listXmlParam.get(nRequestCode).getLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * State 0 hides the spinner and shows Save, and state 1 does the reverse. Any other value does
	 * nothing.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case 0:
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		case 1:
			m_loadingView.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: {
				StructDocument stDocument = (StructDocument) msg.obj;
				Document document = stDocument.getDocument();
				String[] arrStrLabels = stDocument.getArrayLabels();
				// The last label names the reply: GetSysPara or SetSysPara.
				String strLabelKey = arrStrLabels[(arrStrLabels.length - 1)];
				if (m_strThirdLabelGet.equals(strLabelKey)) {
					changeState(0);
					m_mapLabel = XmlDevice.parseThird(document);
					// The list is rebuilt only when Err reports "00" and editing has not begun.
					// Labels that are absent, null or LineLoss are skipped, so rows can be fewer
					// than labels. For example, five labels with one missing give four rows, each
					// named from its own label's index.
					if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null &&
							XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00") && !m_bIsEdit) {
						m_listXmlParam.clear();
						for (int i = 0; i < m_arrayLabel.length; i++) {
							if ((m_mapLabel.containsKey(m_arrayLabel[i])) &&	(m_mapLabel.get(m_arrayLabel[i]) != null) && !(m_arrayLabel[i].equals("LineLoss"))) {
								StructXmlParam stXmlPara = new StructXmlParam();
								stXmlPara.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
								stXmlPara.setOptionName(m_arrayOption[i]);
								stXmlPara.setLabel(m_arrayLabel[i]);
								m_listXmlParam.add(stXmlPara);
							}
						}
						m_adapterSetting.notifyDataSetChanged();
						m_bIsEdit = true;
					}
				} else if (m_strThirdLabelSet.equals(strLabelKey)) {
					changeState(0);
					XmlDevice.showXmlResultToastTips(document, arrStrLabels);
				}
				break;
			}
			}
			// Returning false lets the Handler's own handleMessage run too.
			return false;
		}
	});
}
