/*
 * Reads a device's system settings from the host over the shared NetManage connection, lists them
 * for editing and writes them back. onCreate registers m_handler, sends a GetSys request and shows
 * the loading animation; the reply fills m_hmLabel and, on the first success, the item list. Text
 * items open SettingEditParaActivity with the list position as request code, and slider-button
 * changes arrive through the adapter callback. Both kinds of edit update m_hmLabel, which Save
 * sends as SetSys with keys in m_arrayLabel order.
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
 * 系统设置
 * 
 */
public class Setting66SystemActivity extends MaBaseActivity {

	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;
	private String m_strDevId;

	private ImageView m_ivLoading;// 更多视图
	private AnimationDrawable m_loadAnim;// 加载动画
	private Button m_btnSave;

	private String[] m_arrayLabel;
	/**
	 * Display names matched to m_arrayLabel by index, so both resource arrays need the same order
	 * and at least the same length.
	 */
	private String[] m_arrayOption;

	/**
	 * Label-to-value map from the latest GetSys reply, edited in place afterwards; null until the
	 * first successful reply.
	 */
	private HashMap<String, String> m_hmLabel;// 存放解析后的参数

	/**
	 * False until the first successful GetSys fills the list. While false, item taps do nothing;
	 * once true, later GetSys replies no longer rebuild the list.
	 */
	private boolean m_bIsEdit;
	
	private long m_s64DevType;// 设备类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		setBackButton();
		setTitle(R.string.setting_system);
		// 注册Handler
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// 获取界面传递参数
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		m_arrayOption = getResources().getStringArray(R.array.Get66SysOption);
		
			m_arrayLabel = getResources().getStringArray(
					R.array.Get66SystemSettingLabel);
		

		m_listXmlParam = new ArrayList<StructXmlParam>();
		// 向adapter中添加元素

		ListView lvItem = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_adapterXmlParam.setIsNumberPage(true);
		lvItem.setAdapter(m_adapterXmlParam);

		// item 点击事件
		lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_bIsEdit
						&& m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listXmlParam.get(
							position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(
							position).getXmlVal());
					intent.setClass(Setting66SystemActivity.this,
							SettingEditParaActivity.class);
					startActivityForResult(intent, position);
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int channel, int streamType,
					String action) {
				// For CMD_SLBUTTON events the adapter passes the row position in streamType and
				// the new value in action.
				if (channel == AdapterXmlParam.CMD_SLBUTTON) {
					m_hmLabel.put(m_listXmlParam.get(streamType).getLabel(),
							action);
				}

			}

		});
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_hmLabel != null) {
					// The Err key is dropped so it is not sent back in the SetSys request.
					if (m_hmLabel.containsKey("Err")) {
						m_hmLabel.remove("Err");
					}

					
					
						// Values go out in m_arrayLabel order; the loading state then hides Save
						// until a reply arrives.
						byte[] bmWrite = XmlDevice.setSimpleParaOrderly(
								m_strDevId, "Host",
								"SetSys", m_hmLabel, m_arrayLabel);
						NetManage.getSingleton().reqTap(bmWrite,
								MsgDefined.CMD_CMS_SMART_CMD);
					

					// 将View设置为加载状态
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}
			}
		});
		byte[] bmWrite;
		
			bmWrite = XmlDevice.setSimplePara(m_strDevId,
					"Host", "GetSys",
					R.array.Get66SystemSettingLabel);
		

		NetManage.getSingleton().reqTap(bmWrite, MsgDefined.CMD_CMS_SMART_CMD);

		m_bIsEdit = false;
		// 将View设置为加载状态
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}
	
	@Override
	protected void onResume()
	{
		// 注册Handler
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

   @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is the list position used when the edit screen was opened, so both the shown
		// value and the outgoing map are updated for that row.
		if (resultCode == RESULT_OK) {
			String para = data.getExtras().getString("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(para);
			m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), para);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	private void changeState(int nState) {
		switch (nState) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			// Save is hidden while a request is pending, which keeps a second save from being sent
			// before the reply.
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/******************************* Start 数据处理部分 ******************************/
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument stDoc = (StructDocument) msg.obj;
			Document doc = stDoc.getDocument();
			String[] arrayName = stDoc.getArrayLabels();
			// The last entry of the label path names the command, GetSys or SetSys; any CMD_XML
			// reply ends the loading state.
			String strCmd = arrayName[arrayName.length - 1];

			// 取消加载状态动画
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			// 处理返回结果
			if (strCmd.equals("GetSys")) {
				boolean isSuccess = XmlDevice.parseReqIsSuccess(doc, arrayName);

				if (isSuccess) {
					// 解析参数
					m_hmLabel = XmlDevice.parseThird(doc);
					if (!m_bIsEdit) {
						m_listXmlParam.clear();
						for (int i = 0; i < m_arrayLabel.length; i++) {
							// Only labels present with a non-null value become rows, so row
							// positions can differ from label indexes. With labels A, B, C and
							// only A and C present, rows 0 and 1 take option names from indexes 0
							// and 2.
							if (m_hmLabel.containsKey(m_arrayLabel[i])
									&& m_hmLabel.get(m_arrayLabel[i]) != null) {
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
			} else if (strCmd.equals("SetSys")) {
				// SetSys replies only show a result toast; the list is not refreshed.
				XmlDevice.showXmlResultToastTips(doc, arrayName);
			}
			return false;
		}
	});
	/******************************* End 数据处理部分 ******************************/

}
