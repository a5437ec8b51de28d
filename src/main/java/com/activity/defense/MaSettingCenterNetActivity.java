/*
 * Reads a device's center network parameters as XML, lists them for editing, and writes the edited
 * values back. onCreate sends a GetServPara request for every label in m_arrayLabel. m_handler
 * fills m_hmLabel and the list from the reply, and edits made in the edit screen or through the
 * adapter's switch callback go into both. Save sends m_hmLabel as SetServPara, and changeState
 * hides Save and plays the loading animation while a request is pending.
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

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 中心网管参数
 * 
 * @brief 中心网管参数
 */
public class MaSettingCenterNetActivity extends MaBaseActivity {

	/** 设备ID */
	private String m_strDevId;

	/** <BR>二级标签 */
	private static String m_strSecondLabel = "Client";

	/** <BR>三级标签：获取参数 */
	private static String m_strThirdLabelGet = "GetServPara";

	/** <BR>三级标签：设置参数 */
	private static String m_strThirdLabelSet = "SetServPara";

	/** <BR>参数列表 */
	private List<StructXmlParam> m_listStructXmlParam;

	/** <BR>选项名 */
	private String[] m_arrayOption;

	/** <BR>三级标签 */
	private String[] m_arrayLabel;

	/** <BR>三级标签集合 */
	private HashMap<String, String> m_hmLabel;

	/** <BR>控制适配器类 */
	private AdapterXmlParam m_adapterXmlParam;

	/** <BR>控件 */
	private ListView m_lvSettingCenter;

	/** <BR/>动画 */
	private AnimationDrawable m_loadAnim;

	/** <BR/>保存设置的图标 */
	private ImageView m_ivLoading;

	/** <BR/>保存设置的按钮 */
	private Button m_btnSave;

	/** <BR/>是否第一次访问过数据 */
	private boolean m_bIsEdit;

	/**
	 * <BR>
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置视界
		setContentView(R.layout.activity_module_list_para);

		// 设置头布局
		setTitle(R.string.center_net_focus);

		setBackButton();
		// 设置动画图标
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// 获取设备ID
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		// 设置保存键头布局
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		// 获取选项 标签
		m_arrayOption = getResources().getStringArray(R.array.GetCenterNetAlarmOption);
		// The option and label arrays are paired by index: label i is shown with option name i.
		m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetAlarmLabel);

		// 初始化集合
		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		// 设置为adapter
		m_lvSettingCenter.setAdapter(m_adapterXmlParam);

		// 设置一个item的点击监听器，列表编辑
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				// Edits open only after a successful get; the list position doubles as the request
				// code, so onActivityResult can find the same item.
				if (m_bIsEdit) { // 访问完第一次数据
					if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
						Intent intent = new Intent(MaSettingCenterNetActivity.this, MaEditParaActivity.class);
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
						startActivityForResult(intent, s32Position);
					}
				}
			}
		});

		// 设置Adapter回调
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, int s32Position, String value) {
				// Switch-type rows report through this callback instead of opening the edit
				// screen; the new value is stored under the item's label for the next save.
				if (type == AdapterXmlParam.CMD_SLBUTTON) {
					// 将更改过的参数，加入HashMap中
					m_hmLabel.put(m_listStructXmlParam.get(s32Position).getLabel(), value);
				}
			}
		});

		// 获取设备参数
		NetManage.getSingleton().registerHandler(m_handler);
		// Asks for every label under Client/GetServPara; the reply arrives as CMD_XML in
		// m_handler.
		byte[] out = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, m_arrayLabel);
		NetManage.getSingleton().reqTap(out, MsgDefined.CMD_CMS_SMART_CMD);
		// 状态1 正在获取中
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	/**
	 * <BR>
	 * onResume
	 */
	@Override
	protected void onResume() {
		// Repeats the registration from onCreate on each resume, so m_handler is registered again
		// after the edit screen or another screen has been in front.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * <BR>
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strRetuan = bundle.getString("IT_PARA");
			// requestCode is the list position passed from onItemClick; the value is written to
			// the item for display and to m_hmLabel for saving.
			m_listStructXmlParam.get(requestCode).setXmlVal(strRetuan);
			// 将更改过的参数，加入HashMap中
			m_hmLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strRetuan);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	/**
	 * <BR>
	 * 点击事件通用接口
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_right: // 保存按钮
				// m_hmLabel stays null until the first get reply is parsed, so Save before that
				// sends nothing.
				if (m_hmLabel != null) {
					byte[] out = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet,
							m_hmLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(out, MsgDefined.CMD_CMS_SMART_CMD);
					// 状态1 正在设置中
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * <BR>
	 * Handler
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				String strTempLabel;
				// The last label of the reply names the request it answers, GetServPara or
				// SetServPara, which selects the branch below.
				strTempLabel = arrayLabels[arrayLabels.length - 1];
				// 状态2 操作完成
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if (m_strThirdLabelGet.equals(strTempLabel)) { // 获取参数
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						// m_hmLabel starts as the parsed reply; later edits overwrite entries in
						// it by label.
						m_hmLabel = XmlDevice.parseThird(document);
						// 先清空集合
						m_listStructXmlParam.clear();
						// The list follows m_arrayLabel order and skips labels that are absent or
						// null in the reply, so list positions can differ from label indexes; for
						// example, if label 0 is missing, label 1 becomes position 0, which is why
						// each item keeps its own label.
						for (int i = 0; i < m_arrayLabel.length; i++) {
							if (m_hmLabel.containsKey(m_arrayLabel[i])) { // 含有标签名
								if (m_hmLabel.get(m_arrayLabel[i]) != null) {
									StructXmlParam structXmlParam = new StructXmlParam();
									// 添加xml字段值
									structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
									// 添加参数名，从string里面取
									structXmlParam.setOptionName(m_arrayOption[i]);
									structXmlParam.setLabel(m_arrayLabel[i]);
									// 将结构体数据加入到集合
									m_listStructXmlParam.add(structXmlParam);
								}
							}
						}
						// 使adapter改变联系
						m_adapterXmlParam.notifyDataSetChanged();
						// Set only on a successful get, so a failed reply leaves the list items
						// closed to editing.
						m_bIsEdit = true;
					}
					// 设置结束,显示保存按钮
					m_btnSave.setVisibility(View.VISIBLE);
				} else if (m_strThirdLabelSet.equals(strTempLabel)) { // 设置参数
					// 输出结果提示
					XmlDevice.showXmlResultToastTips(document, arrayLabels);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * <BR>
	 * 改变状态
	 * 
	 * @param s32State
	 *            1 正在获取或设置中，2 完成
	 */
	private void changeState(int s32State) {
		// Any other state value leaves the views unchanged.
		if (s32State == ConstantDefined.LOADING_ANIM_SHOW) { // 正在设置
			// 加载中动画开始播放
			m_ivLoading.setVisibility(View.VISIBLE);
			// 不显示保存设置图标
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
		} else if (s32State == ConstantDefined.LOADING_ANIM_DISMISS) { // 完成
			// 加载中动画关闭
			m_loadAnim.stop();
			// 动画不显示
			m_ivLoading.setVisibility(View.INVISIBLE);
			// 显示保存设置图标
			m_btnSave.setVisibility(View.VISIBLE);
		}
	}
}
