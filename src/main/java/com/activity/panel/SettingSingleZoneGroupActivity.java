/*
 * Edits a zone's group settings and saves them with a SetOverlapZone request. The value map comes
 * from the launching Intent; labels, display names and send order come from resource arrays, and
 * each present key becomes a row. Text rows open an editor whose result updates both the row and
 * the map. Saving sends the map with the zone position added, blocks repeat saves until the reply
 * arrives, and on success returns the position and map to the caller.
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

public class SettingSingleZoneGroupActivity extends MaBaseActivity {
	private String[] m_arrayLabel;
	private String[] m_arrayOption;
	private String[] m_arraySendLabel;// 发送时label
	private ImageView m_ivLoading;// 保存按钮，加载图标
	private AnimationDrawable m_loadAnim;// 保存按钮，加载动画
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private HashMap<String, String> m_hmLabel;
	/**
	 * Second and third labels of the save request; the third must match the label the handler
	 * checks.
	 */
	private String m_strSecondLabel = "Host";
	private String m_strThirdLabelSet = "SetOverlapZone";

	private String m_strDevId;// 当前面板id
	private Button m_btnSave;
	private int m_s32Position;// 防区点击位置
	/**
	 * Set when a request is sent and cleared when the SetOverlapZone reply arrives, whatever its
	 * result.
	 */
	private boolean m_bIsSaving = false;// 是否正在保存
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: {
				StructDocument structDoc = (StructDocument) msg.obj;
				Document doc = structDoc.getDocument();
				String[] strLabels = structDoc.getArrayLabels();
				String asLabel = strLabels[strLabels.length - 1];
				if ("SetOverlapZone".equals(asLabel)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					// Cleared before the result check so a failed save can be retried.
					m_bIsSaving = false;
					if (XmlDevice.parseReqIsSuccess(doc, strLabels)) {// 修改成功
						ToastUtil.showTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
						intent.putExtra("POSITION", m_s32Position);
						intent.putExtra("IT_HMDATA", m_hmLabel);
						setResult(RESULT_OK, intent);
						finish();
					} else {// 修改失败
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
			}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		NetManage.getSingleton().registerHandler(m_handler);// 添加回调函数
		Intent intent = getIntent();
		String strTitle = intent.getStringExtra("IT_TITLE");
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
		// Without a value map there is nothing to edit, so the page closes before any view is set
		// up.
		if (m_hmLabel == null) {
			finish();
			return;
		}
		setBackButton();
		setTitle(strTitle);
		// 加载动画初始化
		m_ivLoading = (ImageView) this.findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// Parallel resource arrays: m_arrayOption[i] is the display text for m_arrayLabel[i].
		m_arrayLabel = getResources().getStringArray(R.array.RelatedZoneGroupLabel);
		m_arrayOption = getResources().getStringArray(R.array.RelatedGroupOption);
		m_arraySendLabel = getResources().getStringArray(R.array.SingleZoneGroupSendLabel);
		ListView lv = (ListView) this.findViewById(R.id.lv_setting_system);// listView定义
		m_listXmlParam = new ArrayList<StructXmlParam>();
		// Keys missing from the map or holding null are skipped, so row positions may not match
		// array indexes.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
				StructXmlParam scp = new StructXmlParam();
				scp.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				scp.setOptionName(m_arrayOption[i]);
				scp.setLabel(m_arrayLabel[i]);
				m_listXmlParam.add(scp);
			}
		}
		m_adapterXmlParam = new AdapterXmlParam(SettingSingleZoneGroupActivity.this, m_listXmlParam);
		m_adapterXmlParam.setIsNumberPage(true);
		lv.setAdapter(m_adapterXmlParam);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only text rows open the editor; the row position is the request code.
				switch (m_listXmlParam.get(position).getType()) {
				case StructXmlParam.TYPE_TEXT:// 转到编辑页面
					Intent intent = new Intent(SettingSingleZoneGroupActivity.this, SettingEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
					break;
				default:
					break;
				}
			}
		});
		m_adapterXmlParam.notifyDataSetChanged();
		m_btnSave = (Button) this.findViewById(R.id.btn_right);// 保存按钮定义
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag blocks a second request while one is still waiting for its reply.
				if (m_bIsSaving == false && m_hmLabel != null) {
					if (m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}
					// Pos is written as a literal encoded string; for example position 3 gives
					// "S32,0,255|3". It is removed after sending, so the returned map lacks it.
					m_hmLabel.put("Pos", "S32,0,255|" + m_s32Position);
					byte[] action = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_hmLabel, m_arraySendLabel);
					NetManage.getSingleton().reqTap(action, MsgDefined.CMD_CMS_SMART_CMD);
					m_hmLabel.remove("Pos");
					m_bIsSaving = true;
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}
			}
		});
		// Starts with the save button shown and the loading icon hidden.
		changeState(ConstantDefined.LOADING_ANIM_DISMISS);
	}

	@Override
	protected void onResume() {
		// Registered again on resume so replies arrive after returning from the editor.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strValue = bundle.getString("IT_PARA");
			// requestCode is the row position, so the edited value goes to the row that was
			// clicked and into the map under its label.
			m_listXmlParam.get(requestCode).setXmlVal(strValue);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), strValue);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	/**
	 * 设置保存按钮发送状态
	 * 
	 * @param s32State
	 */
	private void changeState(int s32State) {
		// Shows the loading icon in place of the save button, or the reverse; other values are
		// ignored.
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW: {// 开始发送
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
		case ConstantDefined.LOADING_ANIM_DISMISS: {// 结束发送
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}
}
