/*
 * Loads the device's center-phone settings with one GetTel request and shows them as a single
 * editable list: first the format fields named in GetCenterTelFormatLabel, then one numbered row
 * per stored phone number. Text rows are edited in SettingEditParaActivity and written back by
 * list position, while adapter button callbacks write values directly. Saving is a chain of SetTel
 * requests driven by m_handler. The format fields go first, and each SetTel reply sends the next
 * non-empty phone slot, tracked by m_s32ReqListPos, until none remain. changeState swaps the
 * loading animation and the save button while a request is out.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 中心电话
 *
 */
public class SettingCenterTelActivity extends MaBaseActivity{
	
	private Button m_btnSave;
	private List<StructXmlParam> m_listXmlParam;
	
	private String m_strDevId;
	private StructMuxList m_stMuxData;
	private AdapterXmlParam m_adapterXmlParam;
	
	/**
	 * Parallel arrays: the label at index i is the XML key of a format field and the option at the
	 * same index is its display name, so both resources need the same length and order.
	 */
	private String[] m_arrayFormatOption; 
	private String[] m_arrayFormatLabel; 
	/**
	 * Key orders passed to setSimpleParaOrderly for the GetTel request, the format SetTel and the
	 * per-number SetTel respectively.
	 */
	private String[] m_arrayGetTel;
	private String[] m_arraySetTel;
	private String[] m_arraySetTel2;
	
	/**
	 * Checked by the save button; while it is true a click sends nothing.
	 */
	private boolean m_bIsSaving;
	/**
	 * Next phone slot the SetTel chain looks at; set to 0 at each save and advanced once per slot
	 * skipped or sent.
	 */
	private int m_s32ReqListPos;	//行请求列表
	
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.center_tel_platform);
		LogUtil.d("SettingCenterTelActivity()");
		// Registered again in onResume, so the handler is registered each time the activity comes
		// back to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The animation is the view's background, so the image is set to transparent to leave only
		// the animation visible.
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		
		//初始化
		m_arrayFormatLabel = getResources().getStringArray(R.array.GetCenterTelFormatLabel);
		m_arrayFormatOption = getResources().getStringArray(R.array.GetCenterTelFormatOption);
		
		m_arrayGetTel = getResources().getStringArray(R.array.GetTel);
		m_arraySetTel = getResources().getStringArray(R.array.SetTel);
		m_arraySetTel2 = getResources().getStringArray(R.array.SetTel2);
		
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		//初始化适配器
		ListView lvContent = (ListView)findViewById(R.id.lv_setting_system);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		//显示 电话号码的顺序序号
		m_adapterXmlParam.setIsNumberPage(true);
		lvContent.setAdapter(m_adapterXmlParam);
		
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only text rows open the editor; the row position doubles as the request code so
				// onActivityResult can find the row again.
				if(m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT){
					Intent intent = new Intent(SettingCenterTelActivity.this, SettingEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				}
			}
		});
		
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int nParam, String strData) {
				// For a button row, nParam is the list index and strData the new value; the list
				// is refreshed after any callback.
				if(nWhat == AdapterXmlParam.CMD_SLBUTTON){
					m_listXmlParam.get(nParam).setXmlVal(strData);
				}
				
				m_adapterXmlParam.notifyDataSetChanged();
			}
		});
		
		// 保存
		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!m_bIsSaving){
					HashMap<String, String> mapTmp = new HashMap<String, String>();
					mapTmp.put("Type", "TYP,F|0");
					// Only format fields go into this first request, in resource order; a label
					// with no matching row is left out of the map.
					for(int i = 0; i < m_arrayFormatLabel.length; i++){
						for(int j = 0; j < m_listXmlParam.size(); j++){
							StructXmlParam structParam = m_listXmlParam.get(j);
							if(m_arrayFormatLabel[i].equals(structParam.getLabel())){
								mapTmp.put(m_arrayFormatLabel[i], structParam.getXmlVal());
								break;
							}
						}
					}
					byte[] byBuffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetTel", mapTmp, m_arraySetTel);
					// The reply to this SetTel is what starts the phone-number chain in m_handler.
					NetManage.getSingleton().reqTap(byBuffer, MsgDefined.CMD_CMS_SMART_CMD);
					//重置电话本
					m_s32ReqListPos = 0;
					changeState(1);
				}
			}
		});
		
		m_stMuxData = new StructMuxList();
		
		// 请求数据
		reqGetTel();
		// Loading stays shown until the GetTel reply arrives.
		changeState(1);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	//请求配置文件
	private void reqGetTel(){
		HashMap<String, String> mapTmp = new HashMap<String, String>();
		// Only offset 0 is requested and no further pages are asked for, so this one reply fills
		// the list.
		mapTmp.put("Offset", XmlDevice.setS32Value(0));
		byte[] byBuffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetTel", mapTmp, m_arrayGetTel);
		NetManage.getSingleton().reqTap(byBuffer, MsgDefined.CMD_CMS_SMART_CMD);
	}
	
	
	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data_) {
		super.onActivityResult(s32RequestCode, s32ResultCode, data_);
		if(s32ResultCode == RESULT_OK){
			String strPara = data_.getStringExtra("IT_PARA");
			// The request code is the row position set in the click listener, so the edited value
			// lands in the row that was opened.
			m_listXmlParam.get(s32RequestCode).setXmlVal(strPara);
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == MsgDefined.CMD_XML){
				StructDocument structDoc = (StructDocument)msg.obj;
				Document document = structDoc.getDocument();
				String[] arrayThirdLabel = structDoc.getArrayLabels();
				// The last label of the reply path names the command and picks the branch below.
				String strThird = arrayThirdLabel[arrayThirdLabel.length - 1];
				if("GetTel".equals(strThird)){
					changeState(0);
					if(XmlDevice.parseReqIsSuccess(document, arrayThirdLabel)){
						m_stMuxData = XmlDevice.parseListDataThirdLabel(document, "Host", "GetTel");
						//显示
						if(m_listXmlParam.size() > 0){
							// Clearing first makes a new reply replace the rows instead of adding
							// to them.
							m_listXmlParam.clear();
						}
						for(int i = 0; i < m_arrayFormatLabel.length; i++){
							HashMap<String, String> mapTmp = XmlDevice.parseThird(document);
							// Format rows are added only for labels present in the reply with a
							// non-null value, so the format part can be shorter than the label
							// array.
							if(mapTmp.containsKey(m_arrayFormatLabel[i])){
								if(mapTmp.get(m_arrayFormatLabel[i]) != null){
									StructXmlParam structXmlParam = new StructXmlParam();
									structXmlParam.setXmlVal(mapTmp.get(m_arrayFormatLabel[i]));
									structXmlParam.setOptionName(m_arrayFormatOption[i]);
									structXmlParam.setLabel(m_arrayFormatLabel[i]);
									m_listXmlParam.add(structXmlParam);
								}
							}
						}
						
						//显示电话列表
						for(int i = 0; i < m_stMuxData.getStringData().size(); i++){
							StructXmlParam structXmlParam = new StructXmlParam();
							structXmlParam.setXmlVal(m_stMuxData.getStringData().get(i));
							structXmlParam.setOptionName(getString(R.string.setting_phone_number) + (i + 1));
							structXmlParam.setSelPosition(i);// 位置 数据
							m_listXmlParam.add(structXmlParam);
						}
					}
					// Refreshed even when the request failed, which leaves the earlier rows in
					// place.
					m_adapterXmlParam.notifyDataSetChanged();
				}else if("SetTel".equals(strThird)){//保存到机器中
					List<String> listTel = m_stMuxData.getStringData();
					// Each SetTel reply advances the save to the next non-empty phone slot; once
					// every slot has been handled, the reply ends the save and restores the button.
					while(m_s32ReqListPos < listTel.size() && TextUtils.isEmpty(m_listXmlParam.get(m_listXmlParam.size() - m_stMuxData.getTotal() + m_s32ReqListPos).getXmlVal())){
						m_s32ReqListPos ++;
					}
					if(m_s32ReqListPos < listTel.size()){
						String strTel = m_listXmlParam.get(m_listXmlParam.size() - m_stMuxData.getTotal() + m_s32ReqListPos).getXmlVal();
						// Empty numbers were skipped above without a request, so this slot
						// always holds a number to send.
						HashMap<String, String> mapTmp = new HashMap<String, String>();
						mapTmp.put("Type", "TYP,L|1");
						// The slot index is sent as a ranged S32 value; the position then moves
						// past it so the next reply continues from the following slot.
						mapTmp.put("Pos", "S32,0,255|"+m_s32ReqListPos);
						mapTmp.put("Num", strTel);
						byte[] byBuffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetTel", mapTmp, m_arraySetTel2);
						NetManage.getSingleton().reqTap(byBuffer, MsgDefined.CMD_CMS_SMART_CMD);
						
						m_s32ReqListPos ++;
					}
					else{
						// Reached once no non-empty slot is left, including when there are no
						// phone rows; the tip reflects this last SetTel reply.
						changeState(0);
						XmlDevice.showXmlResultToastTips(document, arrayThirdLabel);
						//保存结束
						m_bIsSaving = false;
					}
					
				}
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	/**
	 * State 0 ends loading and shows save; state 1 hides save so no second save can start while a
	 * request is out; other values do nothing.
	 */
	private void changeState(int s32State_){
		switch(s32State_){
		case 0:{
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
		case 1:{
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
		}
	}
}
