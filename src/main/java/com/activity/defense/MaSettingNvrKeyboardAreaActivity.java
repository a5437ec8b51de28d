/*
 * Keyboard version of the area screen: the spinner lists 8 keyboards, and picking one sends
 * GetOptArea with Type AREA_TYPE_KEYBOARD and the keyboard's index. Replies come back through
 * m_handler, which is registered with NetManage in onCreate and again in onResume, and a
 * successful GetOptArea reply is drawn into the check boxes through showArea. Save sends
 * SetOptArea with the current spinner index and the mask built by getAreaDate, and its reply is
 * passed to XmlDevice.showXmlResultToastTips.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaSettingNvrKeyboardAreaActivity extends MaSettingNvrAreaActivity {
	
    /**
     * Handles replies to both requests; the last element of the label path names the command and
     * picks the branch.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument)msg.obj;
				Document document = structDocument.getDocument();
				String[] arrayLabels = structDocument.getArrayLabels();
				String strType = arrayLabels[arrayLabels.length-1];
				
				// The loading state is dismissed for every XML reply, before the command type is
				// even checked.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if("GetOptArea".equals(strType)){
					if(XmlDevice.parseReqIsSuccess(document, arrayLabels)){
						HashMap<String, String> hmLabel = XmlDevice.parseThird(document);
						// The value is handed straight to showArea, which ignores anything above
						// 15.
						int OptArea = XmlDevice.getS32Value(hmLabel.get("OptArea"));
						showArea(OptArea);
						
					}else{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}else if("SetOptArea".equals(strType)){
					XmlDevice.showXmlResultToastTips(document, arrayLabels);
				}
				break;
			}
			return false;
		}
	});
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		
		setTitle(R.string.setting_keyboard_area);
		
		// onResume registers the handler again, so on first start registerHandler is called twice.
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> hmLabel = new HashMap<String, String>();
				hmLabel.put("Type", XmlDevice.setS32Value(AREA_TYPE_KEYBOARD));
				// The spinner position is 0-based and matches the Index that reqData used to load
				// the mask on screen.
				hmLabel.put("Index", XmlDevice.setS32Value(m_spinner.getSelectedItemPosition()));
				hmLabel.put("OptArea", XmlDevice.setS32Value(getAreaDate()));
                byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Home", "SetOptArea", hmLabel); 
                NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		});
		
		setSpinnerName(R.string.all_keyboard);
		List<String> listName = new ArrayList<String>();
		for(int i=0; i<AREA_SUM_KEYBOARD; i++){
			// Labels count from 0, so the first entry reads the keyboard string followed by " 0";
			// the Index sent equals this number.
			listName.add(getString(R.string.all_keyboard) + " " + i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spinner.setAdapter(adapter);
		m_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				reqData(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The spinner reports its initial selection through onItemSelected, so reqData(0) loads
		// the first keyboard's mask without user action.
		m_spinner.setSelection(0);
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Each selection change sends a new request and shows the loading animation until the handler
	 * receives a reply.
	 */
	private void reqData(int position){
		HashMap<String, String> hmLabel = new HashMap<String, String>();
		hmLabel.put("Type", XmlDevice.setS32Value(AREA_TYPE_KEYBOARD));
		hmLabel.put("Index", XmlDevice.setS32Value(position));
        byte[] buffer = XmlDevice.setSimplePara(m_strDevId, "Home", "GetOptArea", hmLabel); 
        NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}
}
