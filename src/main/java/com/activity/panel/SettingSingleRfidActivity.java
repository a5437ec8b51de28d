/*
 * Edits the stored fields of one RFID entry, handed in as a label-to-value map, and saves them to
 * the host as an XML SetRfid command. onCreate turns the map into list rows, using parallel
 * resource arrays for display order and option names. Tapping a row opens a text editor or a
 * selection list, and onActivityResult writes the returned value into both the row and m_hmLabel.
 * Save serialises m_hmLabel in send-label order through NetManage; m_handler waits for the
 * matching reply and then returns the position and the edited map to the caller. m_bIsSaving
 * blocks a second save while one is pending.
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
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSingleRfidActivity extends MaBaseActivity {

	private Button m_btnSave;

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	/**
	 * Indexed in step with m_arrayOption: entry i of one names the same field as entry i of the
	 * other.
	 */
	private String[] m_arrayLabel;// 显示时的顺序
	private String[] m_arraySendLabel;// 发送的内容
	private String[] m_arrayOption;// 选项名
	/**
	 * Selector names for the Type row, taken from the FNC_TYPES extra.
	 */
	private String[] m_arrayFncTypes;

	/**
	 * Index of this entry in the caller's list. It is sent as the Pos field and returned as
	 * POSITION.
	 */
	private int m_s32Position;// 标识是第几项
	private String m_strDevId;
	/**
	 * Working copy of the entry's fields. Edits go here, and the whole map is sent on save and
	 * returned to the caller on success.
	 */
	private HashMap<String, String> m_hmLabel;

	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_simpleTextAdapter;

	private ListView m_lvSetSingleRfid;

	/**
	 * Set when a SetRfid request is sent and cleared when its reply arrives, whatever the outcome,
	 * so a failed save can be retried.
	 */
	private boolean m_bIsSaving;

	private Handler m_handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: {
				StructDocument structDocument = (StructDocument) msg.obj;
				Document docResult = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				// Replies for other commands reach this same handler; only one whose last label is
				// SetRfid is handled here.
				if ("SetRfid".equals(arrayLabels[arrayLabels.length - 1])) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					m_bIsSaving = false;
					if (XmlDevice.parseReqIsSuccess(docResult, arrayLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						Intent it = new Intent();
						it.putExtra("POSITION", m_s32Position);
						it.putExtra("IT_HMDATA", m_hmLabel);
						SettingSingleRfidActivity.this.setResult(RESULT_OK, it);
						finish();
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				break;
			}
			default:
				return false;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		NetManage.getSingleton().registerHandler(m_handler);
		// 获取传递过来的数据
		Intent it = getIntent();
		String strTitle = it.getStringExtra("IT_TITLE");
		m_s32Position = it.getIntExtra("POSITION", 0);
		m_arrayFncTypes = it.getStringArrayExtra("FNC_TYPES");
		m_strDevId = it.getStringExtra("IT_DEV_ID");
		// Without the field map there is nothing to list or send, so the activity closes before
		// any view is set up.
		m_hmLabel = (HashMap<String, String>) it.getSerializableExtra("IT_HMDATA");
		if (m_hmLabel == null) {
			finish();
			return;
		}

		setBackButton();
		setTitle(strTitle);

		// 加载中动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// 单遥控器内容列表
		m_lvSetSingleRfid = (ListView) findViewById(R.id.lv_setting_system);

		// 单遥控器发送的标签
		m_arraySendLabel = getResources().getStringArray(R.array.SingleRfidLabel);
		// 单遥控器所有显示
		m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleRfidLabel);
		// 对应的选项名
		m_arrayOption = getResources().getStringArray(R.array.SingleRfidOption);
		// 存放
		m_listXmlParam = new ArrayList<StructXmlParam>();

		// 传递进来的参数
		// 根据参数存放
		for (int i = 0; i < m_arrayLabel.length; i++) {
			// Only labels present in the map with a non-null value become rows, so a row's
			// position can be lower than i. For example, if the second label is absent, the third
			// label becomes row 1.
			if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
				StructXmlParam structXmlParam = new StructXmlParam();
				structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				structXmlParam.setOptionName(m_arrayOption[i]);
				structXmlParam.setLabel(m_arrayLabel[i]);
				if (m_arrayLabel[i].equals("Type")) {
					structXmlParam.setSelectorNames(m_arrayFncTypes);
				}
				m_listXmlParam.add(structXmlParam);
			}
		}

		m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
		m_lvSetSingleRfid.setAdapter(m_simpleTextAdapter);
		m_lvSetSingleRfid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳到可直接编辑的界面
				if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent it = new Intent();
					it.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					it.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					it.setClass(SettingSingleRfidActivity.this, SettingEditParaActivity.class);
					startActivityForResult(it, position);
				} else if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
					Intent it = new Intent();
					it.putExtra("POSITION", position);
					it.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					it.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
					it.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					it.setClass(SettingSingleRfidActivity.this, SimpleListActivity.class);
					startActivityForResult(it, position);
				}
			}

		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bIsSaving || m_hmLabel == null) {
					return;
				}
				// The map is sent as a whole, so the Err key is dropped to keep it out of the
				// request.
				if (m_hmLabel.containsKey("Err")) {
					m_hmLabel.remove("Err");
				}
				// Pos is added only for this request, for example S32,0,255|3 for position 3. It
				// is removed right after the XML bytes are built, so the map returned to the
				// caller does not contain it.
				m_hmLabel.put("Pos", "S32,0,255|" + m_s32Position);
				byte[] byXmlSet = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetRfid", m_hmLabel, m_arraySendLabel);
				NetManage.getSingleton().reqTap(byXmlSet, MsgDefined.CMD_CMS_SMART_CMD);
				m_hmLabel.remove("Pos");
				m_bIsSaving = true;
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		});

		// Starts in the idle state with the save button visible.
		changeState(ConstantDefined.LOADING_ANIM_DISMISS);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// requestCode is the row position passed to startActivityForResult. Updating m_hmLabel
			// as well as the row makes the new value part of the next save.
			String strParam = data.getExtras().getString("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strParam);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strParam);
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 改变界面状态
	 * 
	 * @param nState
	 *            1：读取中，2：读取成功
	 */
	private void changeState(int nState) {
		// Showing the animation hides the save button, so it cannot be pressed again until
		// changeState is called with the dismiss state.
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
