/*
 * Lists the device's smart switches in a pull-to-load-more list, fetching one "GetSwitchInfo" page
 * each time onLoad requests the next offset. Three lists share row indexes: the display params,
 * the raw entries in m_stMutlHashMapList and the device positions in m_listSwitchPos. An inline
 * toggle updates the row at once and sends "OpSwitch"; m_bIsSetting blocks further toggles until
 * the reply, a two-second timer or a row tap clears it. Tapping a row opens
 * SettingSingleSwitchActivity with the raw entry, and onActivityResult writes the edited entry
 * back into the same row.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;
import com.view.LoadingDialog;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class SettingSmartSwitchActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener{
	
	private String m_strDevId;
	private PullAbleLoadMoreListView m_lvList;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterSimpleEdit;
	
	/**
	 * One-based counter used only for default names; each added row takes the current value and
	 * then increments it.
	 */
	private int m_s32CurrentPosition;
	/**
	 * True while a "GetSwitchInfo" request is outstanding; onLoad uses it to avoid sending a
	 * second request.
	 */
	private boolean m_bIsLoading;
	/**
	 * False until onLoad sends its first request; while it is false, onLoad always sends one.
	 */
	private boolean m_bIsFirstLoad;
	/**
	 * Holds the raw entries that have a row, in device order; row position indexes both this list and
	 * m_listXmlParam.
	 */
	private StructMutilList m_stMutlHashMapList;
	/**
	 * Count of all entries the device has sent, kept or skipped; it is the next page's Offset and
	 * the base for each row's Pos.
	 */
	private int m_s32RawCount;
	/** The place in the device's list of the entry each row shows, sent as Pos. */
	private List<Integer> m_listSwitchPos = new ArrayList<Integer>();
	private LoadingDialog m_dialogWait;
	
	/**
	 * Row index of the most recent inline toggle.
	 */
	private int m_s32Position;
	
	private boolean m_bIsSetting;
	
	/**
	 * Key order for the "OpSwitch" request, read from a string array resource.
	 */
	private String[] m_arrayOpSendLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		
		setBackButton();
		setTitle(R.string.setting_smart);
		
		NetManage.getSingleton().registerHandler(m_handler);
		
		Intent itGetData = getIntent();
		
		//获取设备ID
		m_strDevId = itGetData.getStringExtra("IT_DEV_ID");
		
		m_lvList = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
		m_lvList.setOnLoadListener(this);
		
		m_arrayOpSendLabel = getResources().getStringArray(R.array.SingleSwitchOperateLabel);
		
		m_stMutlHashMapList = new StructMutilList();
		m_listXmlParam = new ArrayList<StructXmlParam>();
		
		m_adapterSimpleEdit = new AdapterXmlParam(SettingSmartSwitchActivity.this, m_listXmlParam);
		m_lvList.setAdapter(m_adapterSimpleEdit);
		
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row tap closes any pending toggle's dialog and clears the flag, so the detail
				// screen starts with no toggle in progress.
				if (m_dialogWait.isShowing()) { 
					m_dialogWait.dismiss();
				}
				m_bIsSetting = false;
				
				Intent itListSingleEdit = new Intent(SettingSmartSwitchActivity.this, SettingSingleSwitchActivity.class);
				itListSingleEdit.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				itListSingleEdit.putExtra("POSITION", (int) m_listSwitchPos.get(position));
				itListSingleEdit.putExtra("IT_HMDATA", (Serializable)m_stMutlHashMapList.getList().get(position));
				itListSingleEdit.putExtra("IT_DEV_ID", m_strDevId);
				// The row position is the request code, which onActivityResult uses to find the
				// row; "POSITION" is the switch's place in the device's list.
				startActivityForResult(itListSingleEdit, position);
			}
		});
		
		m_adapterSimpleEdit.setCallBackListener(new CallBackListener() {
			
			public void onVideoCallBack(int nWhat, int nNum, String bEnable) { 
				if (!m_bIsSetting) {
					
					// Creates a daemon timer for each toggle; after 2000 ms it closes the dialog
					// and clears m_bIsSetting even if no reply came.
					Timer timer = new Timer(true);
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							if (m_dialogWait.isShowing()) { 
								m_dialogWait.dismiss();
							}
							m_bIsSetting = false;
						}
					}, 2000);
					
					m_s32Position = nNum;
					// "T" maps to 1 and any other value to 0. The new Status is written to the raw
					// entry and to the row before sending, so the row shows it at once and the
					// detail screen receives the updated entry.
					m_stMutlHashMapList.getList().get(m_s32Position).put("Status", "TYP,NONE" + "|" + ("T".equals(bEnable) ? 1 : 0));
					
					m_listXmlParam.get(m_s32Position).setSwitchStatusXmlVal("TYP,NONE" + "|" + ("T".equals(bEnable) ? 1 : 0));
					m_adapterSimpleEdit.notifyDataSetChanged();
					
					HashMap<String, String> hmPopara = new HashMap<String, String>();
		    		hmPopara.put("Pos", XmlDevice.setS32Value(m_listSwitchPos.get(m_s32Position)));
		    		hmPopara.put("En", "BOL|" + bEnable);
					byte[] byPopara = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "OpSwitch", hmPopara, 
							m_arrayOpSendLabel);
					NetManage.getSingleton().reqTap(byPopara, MsgDefined.CMD_CMS_SMART_CMD);
					m_bIsSetting = true;
					
					m_dialogWait.show();
				}else {
					// Redraws rows from m_listXmlParam, which this branch leaves unchanged.
					m_adapterSimpleEdit.notifyDataSetChanged();
					ToastUtil.showTips(R.string.all_ctrl_retry_later);
				}
			}
		});
		
		
		m_s32CurrentPosition = 1;
		
		m_dialogWait = new LoadingDialog(this);
		
		// Being true here does not block the first load, because m_bIsFirstLoad is still false.
		m_bIsLoading = true;	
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
				String strLabel = arraySwitchInfoLabels[arraySwitchInfoLabels.length - 1];	
				if ("GetSwitchInfo".equals(strLabel)) {
					processGetSwitchInfo(stDocument);
				}else if ("OpSwitch".equals(strLabel)) {
					// Only the flag is cleared here; the result toast comes from XmlDevice.
					m_bIsSetting = false;
					XmlDevice.showXmlResultToastTips(doc, arraySwitchInfoLabels);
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
		StructMutilList stMutlHashMapList = XmlDevice.parseMultilList(doc, "GetSwitchInfo");
		
		for (int i = 0; i < stMutlHashMapList.getList().size(); ++i) { 
			HashMap<String, String>stHashMapElement = stMutlHashMapList.getList().get(i);
			
			// Skipped entries get no row and are not stored, but the raw count below still
			// includes them.
			if (!stHashMapElement.containsKey("Status")) { 
				continue;
			}
			
			if (stHashMapElement.get("Status") == null) { 
				continue;
			}
			
			StructXmlParam stXmlParam = new StructXmlParam();
			stXmlParam.setType(StructXmlParam.TYPE_SMART_SWITCH);
			stXmlParam.setSwitchStatusXmlVal(stHashMapElement.get("Status"));
			
			// If the Name value is empty once its value is extracted, the row gets the default
			// name "wireless switch" plus the counter.
			if (TextUtils.isEmpty(XmlDevice.getStrValue(stHashMapElement.get("Name")))) { 
				stXmlParam.setOptionName(getResources().getString(R.string.wireless_switch) + " " + m_s32CurrentPosition);
			}else {
				stXmlParam.setOptionName(getName(stHashMapElement.get("Name"), m_s32CurrentPosition));
			}
			
			m_listXmlParam.add(stXmlParam);
			m_stMutlHashMapList.getList().add(stHashMapElement);
			// Example: if the second page starts at raw count 3 and its entry at i = 1 is kept,
			// that row's Pos is 4.
			m_listSwitchPos.add(m_s32RawCount + i);
			m_s32CurrentPosition++;
		}
		
		// Only entries with a row are stored, so positions always match; all parsed entries are counted.
		m_s32RawCount += stMutlHashMapList.getList().size();
		// Total and Offset are taken from the latest page; the next page's offset comes from
		// m_s32RawCount instead.
		m_stMutlHashMapList.setTotal(stMutlHashMapList.getTotal());
		m_stMutlHashMapList.setOffset(stMutlHashMapList.getOffset());
		m_adapterSimpleEdit.notifyDataSetChanged();
		
		m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
		m_bIsLoading = false;
		
		// Example: with Total 4 and pages of 3 and 1, the raw count reaches 4 after the second
		// page, so the list reports that everything is loaded.
		if (m_stMutlHashMapList.getTotal() == m_s32RawCount) { 
			m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
		}
	}
	
	/**
	 * Splits the raw value on "|": the type is the text before the first comma of the first part,
	 * and the title is the second part. Example: "STR|Hall" gives "Hall". A "GBA" title is decoded
	 * from hex as GB2312. A value with no "|", or with more than one, gives an empty title and
	 * falls back to the default name, as does any other type.
	 */
	private String getName(String strName, int s32CurrentPT) {
		String strTitle = "";
		String []strTemp = strName.split("\\|");
		if (strTemp.length == 2) { 
			strTitle = strTemp[1];
		}
		String strValType = strTemp[0].split(",")[0];
		if (TextUtils.isEmpty(strTitle)) { 
			return getResources().getString(R.string.wireless_switch) + " " + s32CurrentPT;
		}
		
		if ("STR".equals(strValType)) { 
			return strTitle;
		}else if ("GBA".equals(strValType)) { 
			return StringUtil.HexStringToFormatCode(strTitle, "GB2312");
		}
		
		return getResources().getString(R.string.wireless_switch) + " " + s32CurrentPT;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			
			// The request code is the row index set by the row-tap listener.
			int position = requestCode;
			
			HashMap<String, String> sbRet = (HashMap<String, String>)data.getSerializableExtra("IT_HMDATA");
			if (sbRet == null) { 
				return;
			}
			m_stMutlHashMapList.getList().set(position, sbRet);
			
			m_listXmlParam.get(position).setSwitchStatusXmlVal(sbRet.get("Status"));
			// The fallback name is numbered by row index plus one, not by m_s32CurrentPosition.
			m_listXmlParam.get(position).setOptionName(getName(sbRet.get("Name"), position + 1));
			m_adapterSimpleEdit.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoad(PullAbleLoadMoreListView pullableListView) {
		// The next page starts after every entry received, including those without a row.
		int s32Offset = m_s32RawCount;
		// After the first request, a call while loading only shows the LOADING state, and a call
		// once the raw count reaches Total shows FINISH. Any other call requests the next page.
		if (m_bIsFirstLoad && (m_bIsLoading || (s32Offset >= m_stMutlHashMapList.getTotal()))) { 
			if (m_bIsLoading) { 
				m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
			}else {
				m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
				m_bIsLoading = false;
			}
		} else {
			byte[] getList = XmlDevice.getList(m_strDevId, s32Offset, "GetSwitchInfo");
			NetManage.getSingleton().reqTap(getList, MsgDefined.CMD_CMS_SMART_CMD);
			m_bIsLoading = true;
             m_bIsFirstLoad = true;
		}
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Closes a still-showing wait dialog, whether it was shown by a toggle or left open by the
    	// timer path.
    	if (m_dialogWait.isShowing()) { 
    		m_dialogWait.dismiss();
    	}
    }

}
