/*
 * Reads the host's GPRS settings from the device, shows them as an editable list and sends edited
 * values back. onCreate sends a "GetGprs" XML request through NetManage, and m_handler turns the
 * successful reply into m_hmLabel (label to value) and, once only, into the rows of
 * m_listXmlParam. After that first load m_bIsEdit lets text rows open SettingEditParaActivity, and
 * onActivityResult writes each edited value into both the row and m_hmLabel. The save button sends
 * m_hmLabel as a "SetGprs" request, and changeState swaps the loading spinner and the save button
 * while a request is pending.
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
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

//主机net-gprs界面
public class SettingAlarmGprsActivity extends MaBaseActivity {

	private TextView textView;
	private TextView tv_title;
	/**
	 * Title text kept so it can be passed to the edit screen as its back-button label.
	 */
	private String tv_title_text;
	private String m_strDevId;
	private Button m_btnSave;
	/**
	 * False until the first successful GetGprs reply has built the list; until then row clicks are
	 * ignored.
	 */
	private boolean m_bIsEdit;
	private ListView m_lvSettingAlarmGprs;
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * Parallel arrays: m_arrayOption[i] is the display name for m_arrayLabel[i], so the option
	 * array must be at least as long as the label array.
	 */
	private String[] m_arrayLabel;
	private String[] m_arrayOption;
	/**
	 * Stays null until a successful GetGprs reply, so pressing save before then does nothing.
	 */
	private HashMap<String, String> m_hmLabel;
	
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_gprs);
		tv_title_text = tv_title.getText().toString();
		
		// 设置接收上一个界面transcation
		Intent it = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The foreground is made transparent so only the background animation is visible.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The AnimationDrawable comes from the background so changeState can start and stop it.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		m_lvSettingAlarmGprs = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayLabel = getResources().getStringArray(R.array.GetGprsLabel);
		m_arrayOption = getResources().getStringArray(R.array.GetGprsOption);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_bIsEdit = false;
		
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSettingAlarmGprs.setAdapter(m_adapterXmlParam);
		m_lvSettingAlarmGprs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only text rows open the editor, and only after the list has been built from a
				// reply.
				if (m_bIsEdit && (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT)) {
					Intent it = new Intent(SettingAlarmGprsActivity.this, SettingEditParaActivity.class);
					it.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					it.putExtra("IT_NEXT_BACK", tv_title_text);
					it.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					// The row position is the request code, so onActivityResult knows which row
					// the returned value belongs to.
					startActivityForResult(it, position);
				}
			}
		});
		
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_hmLabel != null) {
					// An "Err" entry from the parsed reply is dropped so it is not sent back as a
					// setting.
					if (m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}
					byte[] byXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetGprs", m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(byXml, MsgDefined.CMD_CMS_SMART_CMD);
					// Hiding the save button until the reply arrives blocks a second save while
					// one is pending.
					changeState(1);
				}
			}
		});
		
		// The same label resource later picks which reply values become rows.
		byte[] byXml = XmlDevice.setSimplePara(m_strDevId, "Host", "GetGprs", R.array.GetGprsLabel);
		NetManage.getSingleton().reqTap(byXml, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves both the row and m_hmLabel unchanged.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strPara = bundle.getString("IT_PARA");
			LogUtil.d("strPara = " + strPara);
			m_listXmlParam.get(requestCode).setXmlVal(strPara);
			// The map is updated under the row's own label so the next save sends the edited
			// value.
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument st = (StructDocument) msg.obj;
				Document doc = st.getDocument();
				String[] arrayLabels = st.getArrayLabels();
				// The last label is the command name, which routes the reply.
				String strCmd = arrayLabels[arrayLabels.length - 1];
				
				if (strCmd.equals("GetGprs")) {
					// The spinner stops before the success check, so a failed reply still brings
					// back the save button.
					changeState(0);
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
						m_hmLabel = XmlDevice.parseThird(doc);
						// Rows are built only once; later GetGprs replies replace m_hmLabel but
						// leave the list alone.
						if (!m_bIsEdit) {
							m_listXmlParam.clear();
							for (int i = 0; i < m_arrayLabel.length; i++) {
								// Labels absent from the reply or mapped to null get no row, so
								// row index and array index can differ: with three labels and the
								// second missing, row 1 holds label 2, which is why each row
								// stores its own label.
								if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
									StructXmlParam item = new StructXmlParam();
									item.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
									item.setOptionName(m_arrayOption[i]);
									item.setLabel(m_arrayLabel[i]);
									m_listXmlParam.add(item);
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
						}
					}
				} else if (strCmd.equals("SetGprs")) {
					changeState(0);
					XmlDevice.showXmlResultToastTips(doc, arrayLabels);
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}
	});
	
	/**
	 * 0 stops the spinner and shows save, 1 starts it and hides save; any other value does
	 * nothing.
	 */
	private void changeState(int i) {
		switch (i) {
		case 0: {	// Stop
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
		case 1: {	// Start
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
		}
	}
}
