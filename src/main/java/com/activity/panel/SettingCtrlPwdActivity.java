/*
 * Lists the device's control passwords, fetched page by page with GetCtrlPwd, and saves each one
 * as soon as it is edited. Each successful page reply appends one row per entry and records the
 * total. It then requests the next offset, equal to the rows already shown, until the total is
 * reached. An edited row comes back from SettingEditParaActivity by row position and is sent as a
 * single SetCtrlPwd with that position. changeState and a 15-second Timer guard each page load:
 * showing starts the timer, dismissing stops it, and a timeout message ends loading with a failure
 * tip.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class SettingCtrlPwdActivity extends MaBaseActivity{
	private String m_thirdLabelSet = "SetCtrlPwd";
	private String m_thirdLabelGet = "GetCtrlPwd";
	
	private String m_strDevId;
	private long m_s64DevType;

	private AdapterXmlParam m_adapterSimpleXml;
	private List<StructXmlParam> m_listXmlParam;

	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	private TimerTask m_task;
	private Timer m_timer;
	/**
	 * Current loading state; changeState compares against it so repeated show calls start one
	 * timer, and the timer task reads it to decide whether to time out.
	 */
	private int m_s32State;		// 状态
	/**
	 * Only its total is used here, holding the Total from the latest page reply.
	 */
	private StructMuxList m_stMuxList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_ctrl_pwd);
		NetManage.getSingleton().registerHandler(m_handler);
		
		//初始化
		m_loadingView = (ImageView)findViewById(R.id.iv_more);
		m_loadingView.setImageResource(android.R.color.transparent);
		m_loadingView.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_loadingView.getBackground();
		
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		// 初始化Adapter
		ListView lvSettingSystem = (ListView)findViewById(R.id.lv_setting_system);
		
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_stMuxList = new StructMuxList();
		m_adapterSimpleXml = new AdapterXmlParam(this, m_listXmlParam);
		lvSettingSystem.setAdapter(m_adapterSimpleXml);
		
		lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT){
					Intent intent = new Intent(SettingCtrlPwdActivity.this, SettingEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					
					startActivityForResult(intent, position);
				}
			}
		});
		
		reqData(0);
	}
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private void reqData(int pos){
		// 从偏移位置请求数据
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Offset", XmlDevice.setS32Value(pos));
		// Key order for the request; only Offset is filled in.
		byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId,"Host", m_thirdLabelGet, map, new String[]{"Total", "Offset", "Ln"});
		NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
		// Each page request shows loading; if loading is already shown, the call returns early and
		// keeps the running timer.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}
	
	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent data_) {
		super.onActivityResult(s32RequestCode, s32ResultCode, data_);
		if (s32ResultCode == RESULT_OK) {
			// The request code is the row position, which is also sent as Pos, so editing row 3
			// saves slot 3.
			String value = data_.getExtras().getString("IT_PARA");
			m_listXmlParam.get(s32RequestCode).setXmlVal(value);
			m_adapterSimpleXml.notifyDataSetChanged();
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Pos", XmlDevice.setS32Value(s32RequestCode));
			map.put("Pwd", value);
			// 此时只支持密码修改
			byte[] data = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", m_thirdLabelSet, map, new String[]{"Pos","Pwd"});
			// No loading is shown for this save; the SetCtrlPwd reply only dismisses loading and
			// shows the result tip.
			NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels a pending timeout so it cannot post after the activity is gone.
		stopTimer();
		super.onDestroy();
	}
	// 处理数据请求返回
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == MsgDefined.CMD_XML){
				StructDocument structDoc = (StructDocument)msg.obj;
				Document document = structDoc.getDocument();
				String[] arrayThirdLabel = structDoc.getArrayLabels();
				String strThird = arrayThirdLabel[arrayThirdLabel.length - 1];
				if(m_thirdLabelGet.equals(strThird)){
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					if(XmlDevice.parseReqIsSuccess(document, arrayThirdLabel)){
						// A later page is added to the slots already shown.
						if(m_listXmlParam.size() >= m_stMuxList.getTotal()){
							m_listXmlParam.clear();
						}
						HashMap<String, Object> mapTmp = XmlDevice.parseLnListLabel(document, arrayThirdLabel);
						if(mapTmp.containsKey("Ln") && mapTmp.get("Ln") != null){
							// The total is updated from this reply before rows are added, so the
							// paging check below uses the new value.
							m_stMuxList.setTotal(XmlDevice.getS32Value((String)mapTmp.get("Total")));
							List<HashMap<String, Object>> listUser = (List<HashMap<String, Object>>)mapTmp.get("Ln");
							for(int i = 0, len = listUser.size(); i < len; i++){
								HashMap<String, Object> mapUser = listUser.get(i);
								StructXmlParam structXmlParam = new StructXmlParam();
								structXmlParam.setXmlVal((String)mapUser.get("Pwd"));
								// Numbering uses the current list size, so rows keep counting
								// across pages: after 8 rows the next page starts at 9.
								structXmlParam.setOptionName(getString(R.string.all_psw) + " " + (m_listXmlParam.size() + 1));
								structXmlParam.setLabel("Pwd");
								m_listXmlParam.add(structXmlParam);
							}
							
							
							m_adapterSimpleXml.notifyDataSetChanged();
							// Example: with Total 20 and 8 rows shown, the next request asks for
							// offset 8; paging stops once the row count reaches 20.
							if(m_listXmlParam.size() < m_stMuxList.getTotal()){
								reqData(m_listXmlParam.size());
							}
						}else{
							LogUtil.d("Ln is null !");
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}else{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if (m_thirdLabelSet.equals(strThird)) {
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					XmlDevice.showXmlResultToastTips(document, arrayThirdLabel);
				}
			}
			else if(msg.what == MsgDefined.CMD_TIME_OUT){
				// Reached only from the timer task, which posts this message if loading is still
				// shown when the delay ends.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				ToastUtil.showTips(R.string.all_ctrl_fail);
			}
			return false;
		}
	});
	private void changeState(int s32State_) {
		switch (s32State_) {
		case ConstantDefined.LOADING_ANIM_SHOW: {
			// Already showing: returning here avoids starting a second timer over the first.
			if(m_s32State == ConstantDefined.LOADING_ANIM_SHOW){
				return;
			}
			m_s32State = ConstantDefined.LOADING_ANIM_SHOW;
			m_loadingView.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			startTimer();
			break;
		}
		case ConstantDefined.LOADING_ANIM_DISMISS: {
			m_s32State = ConstantDefined.LOADING_ANIM_DISMISS;
			m_loadAnim.stop();
			m_loadingView.setVisibility(View.INVISIBLE);
			// Stopping the timer here means a reply that arrives in time cancels the pending
			// timeout.
			stopTimer();
		}
		}
	}
	
	private void stopTimer(){
		if(null != m_timer){
			m_timer.cancel();
			m_timer = null;
		}
		if(null != m_task){
			m_task.cancel();
			m_task = null;
		}
	}
	
	private void startTimer(){
		// A fresh Timer and task per call; the old ones are dropped by stopTimer when loading is
		// dismissed.
		m_timer = new Timer();
		m_task = new TimerTask() {
			@Override
			public void run() {
				// The timeout only fires if still loading after 15 seconds; it posts message 12287
				// to this handler, which ends loading and shows a failure tip.
				if(m_s32State == ConstantDefined.LOADING_ANIM_SHOW){
					m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
				}
			}
		};
		
		// Runs once after 15 × 1000 = 15000 ms on the Timer's own thread, which is why the task
		// posts to the handler instead of changing views.
		m_timer.schedule(m_task, 15 * 1000);
	}
}
