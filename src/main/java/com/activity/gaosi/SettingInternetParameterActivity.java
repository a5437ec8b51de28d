/*
 * Shows a device's Ip, Mask, GateWay, Dns1 and Dns2 settings as a list, lets the user edit them
 * and writes them back. onCreate sends a GetNetPara read, and its reply in m_handler fills
 * m_mapLabel and builds the rows once. Edits arrive either from SettingEditParaActivity through
 * onActivityResult or from the adapter callback, and both write into m_mapLabel. The save button
 * sends that map whole as SetNetPara, and changeState hides the save button while a request is in
 * flight.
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
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingInternetParameterActivity extends MaBaseActivity {

	/**设置*/
	private ListView m_lvSettingSystem;
	private AdapterXmlParam m_adapterSetting;
	private List<StructXmlParam> m_listXmlParam;
	/**保存*/
	private Button m_tvSave;
	/**是否正在编辑*/
	private boolean m_bIsEdit;
	
	private AnimationDrawable m_loadAnim;
	/**loading view*/
	private ImageView m_loadingView;
	
//XML初始化用参数=================================================================	
	/**设备ID*/
	private String m_strDevId;
	/**节点key*/
	private String m_strSecondLabel = "Client";
	/**节点key*/
	private String m_strThirdLabelSet = "SetNetPara";
	/**节点key*/
	private String m_strThirdLabelGet = "GetNetPara";
	/**网络设置列表*/
	private String[] m_arrayInternetOption;
	/**网络设置列表标签名称*/
	private String[] m_arrayInternetLabel;
	/**
	 * Tag-to-value map from the GetNetPara reply; it is null until a reply succeeds, edits are
	 * written into it, and it forms the body of SetNetPara.
	 */
	private HashMap<String, String> m_mapLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		setBackButton();
		setTitle(R.string.setting_network);
		NetManage.getSingleton().registerHandler(this.m_handler);
		
		//加载等待动画界面
		m_loadingView = (ImageView)findViewById(R.id.iv_more);
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// The option and label arrays are read by the same index: the row for GetInternetLabel[i]
		// is titled GetInternetOption[i], so the two arrays must stay aligned.
		m_arrayInternetOption = getResources().getStringArray(R.array.GetInternetOption);
		m_arrayInternetLabel = getResources().getStringArray(R.array.GetInternetLabel);
		
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_lvSettingSystem = (ListView)findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterXmlParam(SettingInternetParameterActivity.this,m_listXmlParam);
		m_adapterSetting.setIsNumberPage(true);//设置列表是否设为数字键盘模式
		m_lvSettingSystem.setAdapter(m_adapterSetting);
		
		m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows open for editing only after the first reply has built the list, and only
				// rows of TYPE_TEXT; the row position is the request code so onActivityResult can
				// find the row again.
				if (m_bIsEdit) {
					if (m_listXmlParam.get(position).getType()==StructXmlParam.TYPE_TEXT) {
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
						intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
						intent.setClass(SettingInternetParameterActivity.this,
								SettingEditParaActivity.class);
						startActivityForResult(intent, position);
					}
				}
			}

		});
		
		
		m_adapterSetting.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int what, int flag, String strLabelVal) {
				switch (what) {
				case AdapterXmlParam.CMD_SLBUTTON:
					// flag is used as a row index, and the new value is stored only under that
					// row's tag in m_mapLabel, without changing the row itself.
					m_mapLabel.put(m_listXmlParam.get(flag).getLabel(), strLabelVal);
					break;
				default:
					break;
				}			
			}
		});
		
		m_tvSave = (Button)findViewById(R.id.btn_right);
		m_tvSave.setText(R.string.all_save);
		m_tvSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Saving requires the IsAllowDev preference to be exactly "T"; a missing
				// preference reads as null and shows the no-permission tip.
				String strIsAllowDev = getSharedPreferences("IsAllowDev",0).getString("IsAllowDev", null);
				if ("T".equals(strIsAllowDev)) {
					
					// Nothing is sent before a successful read has set m_mapLabel; Err is removed
					// because it carries the read's result code rather than a network value.
					if (m_mapLabel!= null) {	
						if (m_mapLabel.containsKey("Err")) {
							m_mapLabel.remove("Err");
						}
						// The whole map is sent, including any tags from the reply that have no
						// row.
						byte[] bt = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_mapLabel);
						NetManage.getSingleton().reqTap(bt, MsgDefined.CMD_CMS_SMART_CMD);
						changeState(1);
					}
				}else{
					ToastUtil.showTips(R.string.all_no_setting_permissions);
				}
						
			}
		});
		
		// Sends the GetNetPara read for the tags listed in GetInternetLabel.
		reqGetWifiPara();
		changeState(1);		
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(this.m_handler);
		super.onResume();
	}
	/**获取网络参数*/
	private void reqGetWifiPara() {
		byte[] bt=XmlDevice.setSimplePara(m_strDevId,m_strSecondLabel, m_strThirdLabelGet, m_arrayInternetLabel);
		NetManage.getSingleton().reqTap(bt, MsgDefined.CMD_CMS_SMART_CMD);
		
	}
	
	/**接收消息*/
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML: 
				StructDocument stDocument = (StructDocument)msg.obj;
				Document doc = stDocument.getDocument();
				String[] arrayStr = stDocument.getArrayLabels();
				String strLabel = arrayStr[arrayStr.length-1];
				 
				if (m_strThirdLabelGet.equals(strLabel)) {//获取网络参数		

										
					// The animation stops and the save button returns on any GetNetPara reply,
					// whether or not it succeeded.
					changeState(0);
					if (XmlDevice.parseReqIsSuccess(doc,arrayStr)) {
						// m_mapLabel is replaced on every successful reply, but the rows are
						// rebuilt only while m_bIsEdit is still false.
						m_mapLabel =  XmlDevice.parseThird(stDocument.getDocument());
						if (!m_bIsEdit) {
							m_listXmlParam.clear();
							for (int i = 0; i < m_arrayInternetLabel.length; i++) {
								if (m_mapLabel.containsKey(m_arrayInternetLabel[i])&&m_mapLabel.get(m_arrayInternetLabel[i])!=null ) {
									// Only these five tags become rows, in the order they appear
									// in the label array.
									if ((m_arrayInternetLabel[i].equals("Ip"))	||(m_arrayInternetLabel[i].equals("Mask"))||
											(m_arrayInternetLabel[i].equals("GateWay"))||(m_arrayInternetLabel[i].equals("Dns1"))
											||(m_arrayInternetLabel[i].equals("Dns2"))){//设置需要的网络项
										StructXmlParam strXmlParamIp = new StructXmlParam();
										strXmlParamIp.setXmlVal(m_mapLabel.get(m_arrayInternetLabel[i]));
										strXmlParamIp.setOptionName(m_arrayInternetOption[i]);
										strXmlParamIp.setLabel(m_arrayInternetLabel[i]);
										m_listXmlParam.add(strXmlParamIp);
									}		 
								}								
							}
							m_adapterSetting.notifyDataSetChanged();
							m_bIsEdit=true;
						}
					}
							
				}
				
				else if (m_strThirdLabelSet.equals(strLabel)) {//设置网络参数
					// The write result is only reported as a toast; the values are not read again.
					changeState(0);
					XmlDevice.showXmlResultToastTips(doc,arrayStr);
																
				}
				break;
			}
			return false;
		}
	});//Handler End
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is the row position set in the click handler; the returned IT_PARA updates
		// both that row and its tag in m_mapLabel, so the next save sends it.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strModifyName = bundle.getString("IT_PARA");
			m_listXmlParam.get(requestCode).setXmlVal(strModifyName);
			m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strModifyName);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	/** 动画开始与结束 */
	private void changeState(int state){
		// State 1 hides the save button while a request is pending, and state 0 shows it again.
		switch (state) {
		
		case 0://结束
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			m_tvSave.setVisibility(View.VISIBLE);
			break;
			
		case 1://开始	
			m_loadingView.setVisibility(View.VISIBLE);
			m_tvSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
			
		default:
			break;
		}
		
	}

}
