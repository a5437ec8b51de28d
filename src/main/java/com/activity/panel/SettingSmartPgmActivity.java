/*
 * Shows the device's PGM outputs as a list of switch rows and lets the user turn each one on or
 * off. Loading starts in reqData at offset 0, and processGetSwitchInfo keeps requesting "GetPgm"
 * pages until Total entries have been counted, adding a row and a device position for each entry
 * that has a Status. A toggle sends "OpPgm" with that position and sets m_bIsSetting until the
 * reply arrives. A successful reply clears the rows and reloads the whole list from offset 0.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSmartPgmActivity extends MaBaseActivity {
	
	private String m_strDevId;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterSimpleEdit;
	private LoadingDialog m_dialogWait;
	
	/**
	 * True from sending "OpPgm" until its reply is handled; a toggle made in that time only shows
	 * the retry tip.
	 */
	private boolean m_bIsSetting;
	/**
	 * Count of entries the device has sent in the current load, whether or not they got a row; it
	 * is the base for each row's Pos and for the next Offset.
	 */
	private int m_s32RecvNum;
	/**
	 * Maps row index to the entry's place in the device's list, because skipped entries make the
	 * two differ.
	 */
	private List<Integer> m_listPgmPos = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		setBackButton();
		setTitle("PGM");
		
		// Replies to reqTap requests reach the activity only through this handler; onResume
		// registers it again when the screen returns.
		NetManage.getSingleton().registerHandler(m_handler);
		
		Intent itGetData = getIntent();
		
		//获取设备ID
		m_strDevId = itGetData.getStringExtra("IT_DEV_ID");
		
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
	
		m_listXmlParam = new ArrayList<StructXmlParam>();
		
		m_adapterSimpleEdit = new AdapterXmlParam(SettingSmartPgmActivity.this, m_listXmlParam);
				
		lvSetting.setAdapter(m_adapterSimpleEdit);
		
		m_adapterSimpleEdit.setCallBackListener(new CallBackListener() {
			
			// nNum is the row index, used to look up the device position; bEnable becomes the "En"
			// value after the "BOL|" prefix.
			public void onVideoCallBack(int nWhat, int nNum, String bEnable) { 
				if (!m_bIsSetting) {
					HashMap<String, String> hmPopara = new HashMap<String, String>();
		    		hmPopara.put("Pos", XmlDevice.setS32Value(m_listPgmPos.get(nNum)));
		    		hmPopara.put("En", "BOL|" + bEnable);
					byte[] byPopara = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "OpPgm", hmPopara,
							new String[] {"Pos", "En"});
					NetManage.getSingleton().reqTap(byPopara, MsgDefined.CMD_CMS_SMART_CMD);
					m_bIsSetting = true;
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}else {
					ToastUtil.showTips(R.string.all_ctrl_retry_later);
				}
			}
		});
		
		m_dialogWait = new LoadingDialog(this);
		
		reqData();
	}
	
	/**
	 * Starts paging from offset 0; processGetSwitchInfo keeps requesting until Total entries have
	 * been received.
	 */
	private void reqData() { 
		HashMap<String, String> hmPopara = new HashMap<String, String>();
		hmPopara.put("Offset", XmlDevice.setS32Value(0));
		m_s32RecvNum = 0;
		byte[] byPopara = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetPgm", hmPopara,
				new String[] {"Total", "Offset", "Ln"});
		NetManage.getSingleton().reqTap(byPopara, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
    	
		super.onResume();
    }
	
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument stDocument = (StructDocument) msg.obj;
				Document doc = stDocument.getDocument();
				String[] arraySwitchInfoLabels = stDocument.getArrayLabels();
				// The last label names the command the reply answers, which selects the branch
				// below.
				String strLabel = arraySwitchInfoLabels[arraySwitchInfoLabels.length - 1];	
				if ("GetPgm".equals(strLabel)) {
					processGetSwitchInfo(stDocument);
				}else if ("OpPgm".equals(strLabel)) {
					boolean bResult = XmlDevice.parseReqIsSuccess(doc, arraySwitchInfoLabels);
					if (bResult) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// The handler runs on the main thread, so the reply to this request cannot
						// be handled before the clears below finish; the reload therefore builds
						// on empty lists, and the wait dialog stays up for it.
						reqData();
						m_listXmlParam.clear();
						m_listPgmPos.clear();
						m_adapterSimpleEdit.notifyDataSetChanged();
					}else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
						// Only the failure path dismisses the dialog shown at the toggle; on
						// success the reload dismisses it when the last page arrives.
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					}
					m_bIsSetting = false;
				}
				break;
				
			default:
				break;
			}
			return false;
		}
	});
	
	private void processGetSwitchInfo(StructDocument stDocument) { 
		Document doc = stDocument.getDocument();
		StructMutilList stMutlHashMapList = XmlDevice.parseMultilList(doc, "GetPgm");
		
		// A null parse result leaves the wait dialog showing, since changeState(ConstantDefined.LOADING_ANIM_DISMISS) is never
		// reached.
		if (stMutlHashMapList == null) { 
			return;
		}
		
		for (int i = 0; i < stMutlHashMapList.getList().size(); ++i) { 
			HashMap<String, String> hmElement = stMutlHashMapList.getList().get(i);
			
			// An entry with no Status gets no row, but it still counts in m_s32RecvNum, so later
			// rows keep their true device positions.
			if (!hmElement.containsKey("Status")) { 
				continue;
			}
			
			if (hmElement.get("Status") == null) { 
				continue;
			}
			
			StructXmlParam stXmlParam = new StructXmlParam();
			stXmlParam.setType(StructXmlParam.TYPE_SMART_SWITCH);
			stXmlParam.setSwitchStatusXmlVal(hmElement.get("Status"));
			// Labels are numbered by row count, so they stay consecutive even when entries are
			// skipped.
			stXmlParam.setOptionName("PGM " + (m_listXmlParam.size() + 1));
			
			m_listXmlParam.add(stXmlParam);
			// Example: if the first page holds three entries and the second has no Status, the
			// rows get Pos 0 and 2 and the labels "PGM 1" and "PGM 2".
			m_listPgmPos.add(m_s32RecvNum + i);
		}
		
		m_s32RecvNum += stMutlHashMapList.getList().size();
		int s32CurNum = m_s32RecvNum;
		// The next offset is the count of entries the device has sent, kept or skipped.
		if (s32CurNum < stMutlHashMapList.getTotal()) { 
			HashMap<String, String> hmPopara = new HashMap<String, String>();
			hmPopara.put("Offset", XmlDevice.setS32Value(s32CurNum));
			byte[] byPopara = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetPgm", hmPopara,
					new String[] {"Total", "Offset", "Ln"});
			NetManage.getSingleton().reqTap(byPopara, MsgDefined.CMD_CMS_SMART_CMD);
		}else {
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);
			m_adapterSimpleEdit.notifyDataSetChanged();
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (m_dialogWait.isShowing()) { 
    		m_dialogWait.dismiss();
    	}
    }
    
    /**
     * Any state other than the two handled values is ignored.
     */
    private void changeState(int s32State) { 
    	switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_dialogWait.show();
			break;
			
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_dialogWait.dismiss();
			break;
		}
    }
}
