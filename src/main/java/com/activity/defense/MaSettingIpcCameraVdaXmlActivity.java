/*
 * Builds a settings list for a camera's motion-detection switch and mirror mode from an XML
 * GetCameraPara reply, and saves edits with a SetCameraPara command sent through NetManage.reqTap.
 * onCreate sends the request, using the labels in the GetCameraParaLabel resource. m_handler
 * handles only CMD_XML messages and branches on the command name. A GetCameraPara reply adds one
 * row for each value present, stores every value in m_hmSetLabel and enables editing. Edits go
 * into m_hmSetLabel under the row's label, whether they come from the switch callback or from a
 * SimpleListActivity result. Save sends Pos, MdSwitch and Mirror from that map in that order.
 */
package com.activity.defense;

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

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 摄像机移动侦测
 *
 */
public class MaSettingIpcCameraVdaXmlActivity extends MaBaseActivity {

	/** 选项适配器 */
	private AdapterXmlParam m_adapterXmlParam;

	/** 模块列表 */
	private List<StructXmlParam> m_listStructXmlParam;

	/** 显示选项名的控件 */
	private ListView m_lvSetting;

	/** DevId */
	private String m_strDevId;

	/** 使用xml透明通道时，定义转圈动画 */
	private ImageView m_ivLoading;
	/**
	 * Background of m_ivLoading; changeState starts and stops it.
	 */
	private AnimationDrawable m_loadAnim;

	/** 存储参数名称和值的HashMap */
	private HashMap<String, String> m_hmSetLabel;
	
	/** 参数选项 */
	private String[] m_arrayOption;
	
	/** xml参数名 */
	private String[] m_arrayLabel;
	
	/** 镜像类型名称 */
	private String[] m_arrayMirrorTypeName;
	
	/** 是否可进入编辑过程 */
	private boolean m_bIsEdit = false;
	
	/** 界面标题 */
	private String tv_title_text;
	/**
	 * Its text is read back into tv_title_text after setText, and that text becomes the back label
	 * of the selector screen.
	 */
	private TextView tv_title;
	/** 跳至上一冊单 */
	private TextView textView;

	/** 保存按钮 */
	private Button m_btnSave;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				// Pos is always 0, and MdSwitch and Mirror hold whatever the reply loaded or the
				// user last changed. The key array fixes the order of the fields in the command.
				if (m_hmSetLabel != null) {
					m_hmSetLabel.put("Pos", XmlDevice.setS32Value(0));
					byte[] tbBuffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "SetCameraPara", 
							m_hmSetLabel, new String[] {"Pos", "MdSwitch", "Mirror"});
					// The reply comes back to m_handler as CMD_XML, and its last label is
					// "SetCameraPara".
					NetManage.getSingleton().reqTap(tbBuffer, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		/** 标题 */
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_video);
		tv_title_text = tv_title.getText().toString();
		/** 跳至上一冊单 */
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		// The back button shows the label passed in by the calling screen.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		/** 注册Handler接口 */
		NetManage.getSingleton().registerHandler(m_handler);
		/** 单类布局 */
		m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		/** 圆圈动画 */
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		/** DevId */
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		/** 保存按钮 */
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setText(R.string.all_save);
		/** 存储得到的设置参数名称及值 */
		m_hmSetLabel = new HashMap<String, String>();
		/** 得到选项内容 */
		m_arrayOption = this.getResources().getStringArray(R.array.GetCameraParaOption);
		// m_arrayLabel lists the fields requested by GetCameraPara. Entries 0 and 1 of
		// m_arrayOption become the names of the MdSwitch and Mirror rows.
		m_arrayLabel = this.getResources().getStringArray(R.array.GetCameraParaLabel);
		m_arrayMirrorTypeName = this.getResources().getStringArray(R.array.GetIpcScreenOption);
		/** 模块列表 */
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_lvSetting.setAdapter(m_adapterXmlParam);
		m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				// Only selector rows open, and only after a GetCameraPara reply has set m_bIsEdit.
				// The row position is used as the request code so that onActivityResult knows
				// which row to update.
				if (m_bIsEdit && m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_SELECTOR) {
					Intent intent = new Intent(MaSettingIpcCameraVdaXmlActivity.this, SimpleListActivity.class);
					intent.putExtra("POSITION", s32Position);
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
					intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					startActivityForResult(intent, s32Position);
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int what, int position, String bEnable) {
				/** checkbox */
				if (what == AdapterXmlParam.CMD_SLBUTTON) {
					// The value is stored under the row's label, e.g. "MdSwitch", so Save sends
					// it. The row's own xmlVal is not changed here.
					m_hmSetLabel.put(m_listStructXmlParam.get(position).getLabel(), bEnable);
				}
			}
		});

		/** 拼装xml命令请求获得参数 */
		HashMap<String, String> hmParams = new HashMap<String, String>();
		hmParams.put("Offset", XmlDevice.setS32Value(0));
		// The request asks for every label in m_arrayLabel, starting at offset 0.
		byte[] tbBuffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", "GetCameraPara", hmParams, m_arrayLabel);
		NetManage.getSingleton().reqTap(tbBuffer, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	@Override
	protected void onResume() {
		// The handler is registered in onCreate and again on each resume.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result leaves the row and the map unchanged. requestCode is the position of
		// the row that was opened.
		if (RESULT_OK == resultCode) {
			String strParam = data.getExtras().getString("IT_PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(strParam);
			// Both the row and the map are updated, so the list shows the same value that Save
			// will send.
			m_hmSetLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strParam);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW: {
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
		case ConstantDefined.LOADING_ANIM_DISMISS: {
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			/** 如果不是Xml命令则返回 */
			switch (msg.what) {
			// Only XML replies go on. Any other message returns at once and leaves the spinner
			// running.
			case MsgDefined.CMD_XML: {
				break;
			}
			default: {
				return false;
			}
			}
			/** 结构体值分离 */
			StructDocument stDocument = (StructDocument) msg.obj;
			Document d = stDocument.getDocument();
			String[] tsLabels = stDocument.getArrayLabels();
			// The command name is the last label, e.g. "GetCameraPara" or "SetCameraPara".
			String szCommand = tsLabels[tsLabels.length - 1];
			/**　请求完成后改变状态 */
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			/** 获得摄像机参数 */
			if (szCommand.equals("GetCameraPara")) {
				/** 如果XML请求回应找不到数据文档则返回 */
				if (!XmlDevice.parseReqIsSuccess(d, tsLabels)) {
					return false;
				}
				// Each entry in the label data is a key/value map. A row is added only for a key
				// that is present with a non-null value.
				StructMuxList structMuxList = XmlDevice.parseListDataFourLabel(d, "Client", "GetCameraPara");
				/** 如果主数据层空检查异常 */
				if (structMuxList == null) {
					return false;
				}
				/** 分析数据集 */
				for (int i = 0; i < structMuxList.getLabelData().size(); i++) {
					/** 小数据层 */
					HashMap<String, String> hmData = structMuxList.getLabelData().get(i);
					if (hmData.containsKey("MdSwitch") && hmData.get("MdSwitch") != null) {
						StructXmlParam structXmlParam = new StructXmlParam();
						structXmlParam.setXmlVal(hmData.get("MdSwitch"));
						structXmlParam.setOptionName(m_arrayOption[0]);
						structXmlParam.setLabel("MdSwitch");
						m_hmSetLabel.put("MdSwitch", hmData.get("MdSwitch"));
						m_listStructXmlParam.add(structXmlParam);
					}
					if (hmData.containsKey("Mirror") && hmData.get("Mirror") != null) {
						StructXmlParam structXmlParam = new StructXmlParam();
						structXmlParam.setXmlVal(hmData.get("Mirror"));
						structXmlParam.setOptionName(m_arrayOption[1]);
						structXmlParam.setLabel("Mirror");
						// These names are the choices that SimpleListActivity lists for the Mirror
						// row.
						structXmlParam.setSelectorNames(m_arrayMirrorTypeName);
						m_hmSetLabel.put("Mirror", hmData.get("Mirror"));
						m_listStructXmlParam.add(structXmlParam);
					}
				}
				m_adapterXmlParam.notifyDataSetChanged();
				// Editing is allowed only after a reply has been parsed successfully.
				m_bIsEdit = true;
			}
			/** 设置摄像机参数 */
			else if (szCommand.equals("SetCameraPara")) {
				/** 匹配错误码 */
				XmlDevice.showXmlResultToastTips(d, tsLabels);
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

}
