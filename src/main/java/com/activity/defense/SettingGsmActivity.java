/*
 * Shows and edits a device's GSM settings as a list of parameters that are exchanged as XML
 * through the NetManage singleton. onCreate sends a get request naming every label in GetGsmLabel
 * and starts the loading animation. The handler turns the reply into one row per label that has a
 * value, pairing each label with the display name at the same index in GetGsm, and then enables
 * editing. Edits come back from child screens or from adapter toggles and are written into
 * m_hmLabel, which Save sends back in label order.
 */
package com.activity.defense;

import android.content.Context;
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

import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingGsmActivity extends MaBaseActivity {
	
	private String m_strDevId;          							//设备ID
	private Context m_context;
	private String m_strSecondLabel = "Client";						//请求第二标签
	private String m_strThirdLabelSet = "SetGsmStatus";				//请求第三标签
	private String m_strThirdLabelGet = "GetGsmStatus";				//请求第三标签
	/**
	 * Filled by the last successful get reply and null before it; it holds every value the set
	 * request sends, including edits made since.
	 */
	private HashMap<String, String> m_hmLabel;						//解析三级标签
	private List<StructXmlParam> m_listStructXmlParam;				//动态参数列表
	private AdapterXmlParam m_adapterXmlParam;						//适配器
	private ListView m_lvSettingSystem;
	private Button m_btnSave;
	/**
	 * m_arrayOption and m_arrayLabel are parallel arrays, so index i of one names label i of the
	 * other; both must keep the same length and order.
	 */
	private String[] m_arrayOption;									//选项名称数组
	private String[] m_arrayLabel;									//标签名称数组
	/**
	 * Set to true only after a successful get reply has built the list; until then row taps do
	 * nothing.
	 */
	private boolean m_bIsEdit;
	
	private ImageView m_ivLoading;									//刷新
	private AnimationDrawable m_loadAnim;							//刷新动画
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				
				// Before the first reply there are no values to send, so Save does nothing.
				if (m_hmLabel == null) return;
				// Sends the current m_hmLabel values, written in m_arrayLabel order.
				byte[] xmlMsg = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, 
						m_strThirdLabelSet, m_hmLabel, m_arrayLabel);
				NetManage.getSingleton().reqTap(xmlMsg, MsgDefined.CMD_CMS_SMART_CMD);
				// Hides Save and runs the spinner until a reply reaches the handler.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The last entry of the reply's label path tells which request the reply answers.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				// The spinner stops on any XML reply, whatever its label.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				StructDocument stDoc = (StructDocument) msg.obj;
				Document doc = stDoc.getDocument();
				String[] arrayLabels = stDoc.getArrayLabels();
				String strLabel = arrayLabels[arrayLabels.length - 1];
				
				if (m_strThirdLabelGet.equals(strLabel)) {					//请求三级标签返回
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
						m_hmLabel = XmlDevice.parseThird(doc);
						// The list is rebuilt from scratch, so a repeated get reply does not
						// duplicate rows.
						m_listStructXmlParam.clear();
						// Labels that are missing from the reply or map to null get no row, so row
						// positions need not match label indices. For example, with labels A, B
						// and C where only A and C are present, C is row 1 but takes its name from
						// m_arrayOption[2].
						for (int i = 0; i < m_arrayLabel.length; i++) {
							if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
								StructXmlParam structXmlParam = new StructXmlParam();
								structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
								structXmlParam.setOptionName(m_arrayOption[i]);
								structXmlParam.setLabel(m_arrayLabel[i]);
								// Only the LineLoss row gets selector choices, which come from the
								// LineCutAlarmType array.
								if (m_arrayLabel[i].equals("LineLoss")) {
									structXmlParam.setSelectorNames(getResources().getStringArray(R.array.LineCutAlarmType));
								}
								m_listStructXmlParam.add(structXmlParam);
							}
						}
						m_adapterXmlParam.notifyDataSetChanged();
						m_bIsEdit = true;
					}
					
				} else if (m_strThirdLabelSet.equals(strLabel)) {			//设置三级标签返回
					// A set reply only shows a toast; the list is not reloaded.
					XmlDevice.showXmlResultToastTips(doc, arrayLabels);		//设置返回状态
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
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_dev_net_gsm);
		setBackButton();
		// The handler is registered before the get request below is sent, so the reply reaches
		// this screen.
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		// Clearing the image and setting the animation as background makes getBackground return
		// the AnimationDrawable that changeState starts and stops.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
	    m_btnSave.setVisibility(View.VISIBLE);
	    m_btnSave.setText(R.string.all_save);
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");				//接收参数
		m_context = this;
		m_arrayOption = getResources().getStringArray(R.array.GetGsm);
		m_arrayLabel = getResources().getStringArray(R.array.GetGsmLabel);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterXmlParam.setIsNumberPage(true);
		m_lvSettingSystem.setAdapter(m_adapterXmlParam);
		
		m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long id) {
				if (m_bIsEdit) {
					// The row position is used as the request code, and onActivityResult relies on
					// it to find the row to update.
					if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {			//跳转输入界面
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
						intent.setClass(m_context, MaEditParaActivity.class);
						startActivityForResult(intent, s32Position);
					} else if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_SELECTOR) {	//跳转选择界面
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName()); 
						intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
						intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(s32Position).getSelPosition());
						intent.setClass(m_context, SettingSimpleListActivity.class);
						startActivityForResult(intent, s32Position);
					} else if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_BIT_SETTING) {	//跳转按位设置界面
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
						// The bit editor is told the value has 8 bits.
						intent.putExtra("BIT_LENGTH", 8);
						intent.putExtra("PRE_NAME", getString(R.string.wireless_remote));
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
						intent.setClass(m_context, SimpleBitSettingActivity.class);
						startActivityForResult(intent, s32Position);
					}
				}
			}
		});
		
		// A switch toggle reports the row position and its new value. The value goes only into
		// m_hmLabel and is sent on the next Save; the row's own value is left as it is.
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int s32What, int s32Position, String strEnable) {
				if (s32What == AdapterXmlParam.CMD_SLBUTTON) {
					m_hmLabel.put(m_listStructXmlParam.get(s32Position).getLabel(), strEnable);
				}
			}
		});
		
		// The initial request names the labels without values, asking the device for their current
		// settings.
		byte[] xmlMsg = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, 
				m_strThirdLabelGet, m_arrayLabel);
		NetManage.getSingleton().reqTap(xmlMsg, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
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
			String strResult = data.getExtras().getString("IT_PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(strResult);
			m_hmLabel.put(m_listStructXmlParam.get(requestCode).getLabel(), strResult);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	/**
	 * LOADING_ANIM_SHOW runs the spinner and hides Save, LOADING_ANIM_DISMISS stops and hides the
	 * spinner and shows Save again, and any other value is ignored.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:			//开始刷新
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;

		case ConstantDefined.LOADING_ANIM_DISMISS:			//停止刷新
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
