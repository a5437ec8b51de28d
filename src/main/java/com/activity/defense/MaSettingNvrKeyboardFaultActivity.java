/*
 * Loads the keyboard's fault-display switches from the device and lets the user toggle and save
 * them. onCreate sends GetKeyboardAlarmInfo, and the handler turns each returned label except Err
 * into a list row, uses getName for its caption and keeps the raw label map in m_hmLabel. Toggling
 * a row updates both the row object and m_hmLabel, and Save sends that same map back as
 * SetKeyboardAlarmInfo. m_hmLabel stays null until a Get reply succeeds, and the save button stays
 * hidden while that first request is pending.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaSettingNvrKeyboardFaultActivity extends MaBaseActivity {

	private String m_strDevId;
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	/**
	 * Label-to-value map from the last successful Get reply; toggles write into it and Save sends
	 * it whole, so it carries every label the device returned except Err.
	 */
	private HashMap<String, String> m_hmLabel;
	
	//进度
	private ImageView m_ivLoading;	//刷新动画
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
        setContentView(R.layout.activity_module_list_para);		
        
        setBackButton();
        
        setTitle(R.string.alarm_system);
        
		// Registered before the request at the end of onCreate is sent, so that request's reply
		// has a handler to reach.
		NetManage.getSingleton().registerHandler(m_handler);
		
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        
        //初始化 Loading
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground(); 
        
        m_btnSave = (Button)findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                byte[] buffer = XmlDevice.setSimplePara(m_strDevId, 
                		"Client", "SetKeyboardAlarmInfo", m_hmLabel); 
                NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		});
        
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int nWhat, int position, String bEnable) {
				// Only switch-button events are handled; the value string becomes both the row's
				// displayed value and the map entry that Save sends.
				if(nWhat == AdapterXmlParam.CMD_SLBUTTON){
					m_listStructXmlParam.get(position).setXmlVal(bEnable);
					// Rows exist only after a successful Get reply has filled m_hmLabel, so the
					// map is set by the time a toggle arrives.
					m_hmLabel.put(m_listStructXmlParam.get(position).getLabel(), bEnable);
					m_adapterXmlParam.notifyDataSetChanged();
				}
			}
		});
        
        //初始化ListView
        ListView mListView = (ListView)findViewById(R.id.lv_setting_system);
		mListView.setAdapter(m_adapterXmlParam);
		
		// The initial load runs once, here; onResume registers the handler again but sends no new
		// request.
		byte[] buffer = XmlDevice.setSimplePara(m_strDevId, 
				"Client", "GetKeyboardAlarmInfo"); 
        NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	//回调函数
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument)msg.obj;
				Document document = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				String strType = arrayLabels[arrayLabels.length-1];
				// Dismissed on every XML reply, which brings the save button back even after a
				// failed Get.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				
				if("GetKeyboardAlarmInfo".equals(strType)){
					if(XmlDevice.parseReqIsSuccess(document, arrayLabels)){
	            		// Clearing before refilling keeps a repeated Get reply from duplicating
	            		// rows.
	            		m_listStructXmlParam.clear();
	            		m_hmLabel = XmlDevice.parseThird(document);
	            		//过滤多余的标签
	            		m_hmLabel.remove("Err");
						for(String strLabel : m_hmLabel.keySet()){
							StructXmlParam structXmlParam = new StructXmlParam();
							structXmlParam.setXmlVal(m_hmLabel.get(strLabel));
							// A label with no case in getName still gets a row, but with an empty
							// caption.
							structXmlParam.setOptionName(getName(strLabel));
							structXmlParam.setLabel(strLabel);
							m_listStructXmlParam.add(structXmlParam);
						}
	            		
						m_adapterXmlParam.notifyDataSetChanged();	//刷新
						
	            	}else{
	        			ToastUtil.showTips(R.string.all_ctrl_fail);
	            	}
				}else if("SetKeyboardAlarmInfo".equals(strType)){
					XmlDevice.showXmlResultToastTips(document, arrayLabels);
				}
				break;
			}
			return false;
		}
	}); 
	
	//故障显示标签转换
	private String getName(String strLabel){
		// Maps each known fault label to its string resource and returns an empty string for any
		// other label, e.g. one the device adds that is not listed here.
		String strName = "";
		if("ACLoss".equals(strLabel)){
			strName = getString(R.string.setting_ac_loss);
		}else if("BatLoss".equals(strLabel)){
			strName = getString(R.string.setting_bat_loss);
		}else if("NetworkFault".equals(strLabel)){
			strName = getString(R.string.setting_network_fault);
		}else if("GsmFault".equals(strLabel)){
			strName = getString(R.string.setting_gsm_fault);
		}else if("PSTNFault".equals(strLabel)){
			strName = getString(R.string.setting_pstn_fault);
		}else if("BellFault".equals(strLabel)){
			strName = getString(R.string.setting_bell_fault);
		}else if("CMSFault".equals(strLabel)){
			strName = getString(R.string.setting_cms_fault);
		}else if("CommFault".equals(strLabel)){
			strName = getString(R.string.setting_comm_fault);
		}
		return strName;
	}
	
	/**
	 * 描述:界面状态
	 * @param s32State 1:正在加载 2：处理结束
	 */
	private void changeState(int s32State){
		// Values other than the two defined states leave the screen unchanged.
		switch (s32State) {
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
