/*
 * Lists the RFID cards of one device, fetched over NetManage in two stages. onCreate requests the
 * RFID type list (GetRfidType), and the shared handler pages it into m_stSettingListString and
 * turns it into m_arrayTypeSelectors. Only then does it page the card list (GetRfid) into
 * m_stMutilHashMapList, adding a row to m_list for each card that has a Code. Paging chains itself
 * up to a request cap and then continues through the list's load-more callback onLoad, which will
 * not send while m_bIsLoading says a reply is awaited. Tapping a row opens
 * SettingSingleRfidActivity, and its result is written back into both lists.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;
import com.view.PullAbleLoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingRfidActivity extends MaBaseActivity implements PullAbleLoadMoreListView.OnLoadListener
{
	private PullAbleLoadMoreListView m_lvList;							// 列表
	private List<StructXmlParam> m_list;								// 列表数据
	private AdapterXmlParam m_simpleTextAdapter;						// 列表适配器
    private String [] m_arrayRfidTypeLocal,m_arrayRfidTypeLocalShort;   // RFID类型本地列表
	/**
	 * Type names passed to the detail screen as FNC_TYPES; stays null until the whole type list
	 * has arrived.
	 */
	private String [] m_arrayTypeSelectors=null;    	    	        // 需要显示的RFID类型
	private boolean m_bIsLoading;										// 是否正在获取中
	/**
	 * Set once every card has been received; the next GetRfidType reply then clears the displayed
	 * rows before its types are appended.
	 */
	private boolean m_bIsRecvFinished;
	private String m_strDevId;											// 设备ID
	/**
	 * Holds every received card row, including rows without a Code, plus the device's total and
	 * last offset; m_list holds only the Code rows, so positions in the two lists can differ.
	 */
	private StructMutilList m_stMutilHashMapList;
	private StructSettingListString m_stSettingListString;
	/**
	 * Counts follow-up GetRfid requests chained from replies; the handler stops chaining at 8 and
	 * onLoad resets it to 0.
	 */
	private int m_s32ReqCnt;											// 连续发送请求次数

	// 请求回调
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 消息回调
			if (msg.what == MsgDefined.CMD_XML)
			{
				StructDocument stDoc = (StructDocument)msg.obj;
				Document doc = stDoc.getDocument();
				String [] arrayLabels = stDoc.getArrayLabels();
				// Each reply is routed by the last label of its label path.
				String strLabel = arrayLabels[arrayLabels.length - 1];
				if ("GetRfidType".equals(strLabel))
				{
					StructSettingListString stList = XmlDevice.parseGetListType(doc, "GetRfidType");
					// 为空返回
					if (stList == null)
					{
						return false;
					}
					// 判断是否需要继续请求
					if (stList.isReqContinue() && m_stSettingListString.getList().size() > stList.getOffset())
					{
						// The reply's offset falls inside the types already held, so its entries
						// are not appended and the same offset is requested again.
						byte[] bytes = XmlDevice.getList(m_strDevId, stList.getOffset(), "GetRfidType");
						NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
						return false;
					}
					// Clearing happens before the new types are appended.
					if (m_bIsRecvFinished)
					{
						m_list.clear();
						m_bIsRecvFinished = false;
						m_simpleTextAdapter.notifyDataSetChanged();
					}
					m_stSettingListString.getList().addAll(stList.getList());
					// More types remain, so the next page is requested from the reply's offset,
					// and card loading waits until the type list is complete.
					if (stList.isReqContinue())
					{
						// 发送请求
						byte[] bytes = XmlDevice.getList(m_strDevId, stList.getOffset(), "GetRfidType");
						NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
						return false;
					}
					// 类型列表数量判断，如果小于1则返回
					if (m_stSettingListString.getList().size() <= 0)
					{
						return false;
					}
					
					// Maps the device's type strings through StringUtil.matchLocalStr using the
					// short and full local RFID type arrays.
					List<String> listStringTypes = StringUtil.matchLocalStr(m_stSettingListString.getList(), m_arrayRfidTypeLocalShort, m_arrayRfidTypeLocal, 0L);
					m_arrayTypeSelectors = new String[listStringTypes.size()];
					listStringTypes.toArray(m_arrayTypeSelectors);
					// 请求RFID信息
					byte[] bytes = XmlDevice.getList(m_strDevId, 0, "GetRfid");
					// Card paging starts at offset 0 only after the type list is complete.
					NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
					m_bIsLoading = true;
				}
				else if ("GetRfid".equals(strLabel))
				{
					StructMutilList stList = XmlDevice.parseMultilList(doc, "GetRfid");
					// A reply that cannot be parsed marks the list as fully loaded.
					if (stList == null)
					{
						// 停止加载
						m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
						return false;
					}
					for(int i = 0; i < stList.getList().size(); i++)
					{
						@SuppressWarnings("unchecked")
						HashMap<String, String> hmRfid = stList.getList().get(i);
						// Rows lacking a Code are still added to m_stMutilHashMapList below, but
						// they get no visible row.
						if (hmRfid.containsKey("Code") && hmRfid.get("Code") != null)
						{
							StructXmlParam stXmlParam = new StructXmlParam();
							stXmlParam.setXmlVal(hmRfid.get("Code"));
							// Numbering uses the held count before this page is appended, so with
							// 10 rows already held the first row of this page is named card 11.
							// This line must therefore run before the addAll below.
							stXmlParam.setOptionName(getString(R.string.setting_rfid_card) + " " + String.valueOf(m_stMutilHashMapList.getList().size() + 1 + i));
							stXmlParam.setLabel("Code");
							m_list.add(stXmlParam);
						}
					}
					m_stMutilHashMapList.getList().addAll(stList.getList());
					m_stMutilHashMapList.setTotal(stList.getTotal());
					m_stMutilHashMapList.setOffset(stList.getOffset());
					
					// The next offset is the reply's offset plus the rows received: offset 10 with
					// 10 rows and a total of 25 gives 20, which is requested next. Up to 8 such
					// follow-ups are chained; after that, further pages wait for onLoad.
					int s32Offset = stList.getList().size() + stList.getOffset();			// 偏移量
					// 继续请求
					if (m_s32ReqCnt < 8 && s32Offset < stList.getTotal())
					{
						// 发送请求
						byte[] bytes = XmlDevice.getList(m_strDevId, s32Offset, "GetRfid");
						NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
						++m_s32ReqCnt;
						// 状态设置
						m_bIsLoading = true;
						m_simpleTextAdapter.notifyDataSetChanged();
					}
					else
					{
						m_simpleTextAdapter.notifyDataSetChanged();
						// 停止加载
						m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
						// 状态设置
						m_bIsLoading = false;
						// 加载完毕
						if (m_stMutilHashMapList.getTotal() == m_stMutilHashMapList.getList().size())
						{
							// Loading counts as complete only when the number of held rows equals
							// the device's total.
							m_lvList.changeState(PullAbleLoadMoreListView.FINISH_ALL);
							m_bIsRecvFinished = true;
						}
					}
				}
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_bypass);
		setBackButton();
		setTitle(R.string.setting_rfid);
		// 注册回调
		NetManage.getSingleton().registerHandler(m_handler);
		// 获取设备ID
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_lvList = (PullAbleLoadMoreListView)findViewById(R.id.lv_list);
        m_lvList.setOnLoadListener(SettingRfidActivity.this);
		m_list = new ArrayList<StructXmlParam>();
        m_simpleTextAdapter = new AdapterXmlParam(this, m_list);
        m_simpleTextAdapter.setIsNumberPage(true);
        m_lvList.setAdapter(m_simpleTextAdapter);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SettingRfidActivity.this, SettingSingleRfidActivity.class);
				intent.putExtra("IT_TITLE", m_list.get(position).getOptionName());
				int s32HeldPos = getHeldIndex(position);
				intent.putExtra("POSITION", s32HeldPos);
				// The held row matching the clicked row is sent; held rows without a Code are
				// skipped when matching.
				intent.putExtra("IT_HMDATA", (Serializable) m_stMutilHashMapList.getList().get(s32HeldPos));
				intent.putExtra("FNC_TYPES", m_arrayTypeSelectors);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				// The clicked m_list position is used as the request code, which onActivityResult
				// uses to find the visible row to update.
				startActivityForResult(intent, position);
			}
		});
        // 发送请求
        byte[] bytes = XmlDevice.getList(m_strDevId, 0, "GetRfidType");
        NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
        // 初始化变量
        m_stSettingListString = new StructSettingListString();
        m_stMutilHashMapList = new StructMutilList();
        m_arrayRfidTypeLocal = getResources().getStringArray(R.array.RfidCarFunction);
    	m_arrayRfidTypeLocalShort = getResources().getStringArray(R.array.RfidCarFunctionShort);
        m_bIsLoading = true;
        m_s32ReqCnt = 0;
        m_bIsRecvFinished = false;
	}
	
	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == RESULT_OK)
    	{
    		// POSITION is the held-list index echoed back by the detail screen, with the request
    		// code as fallback. The visible row is always found by the request code.
    		int s32Position = data.getIntExtra("POSITION", requestCode);
    		@SuppressWarnings("unchecked")
			HashMap<String, String> hmData = (HashMap<String, String>)data.getSerializableExtra("IT_HMDATA");
    		m_stMutilHashMapList.getList().set(s32Position, hmData);
			m_list.get(requestCode).setXmlVal(hmData.get("Code"));
    		m_simpleTextAdapter.notifyDataSetChanged();
    	}
    }

	// 列表位置转换为数据位置（跳过没有Code的数据）
	@SuppressWarnings("unchecked")
	private int getHeldIndex(int s32Position)
	{
		// Returns the index of the position-th held row that has a Code, counting from 0. With
		// rows [Code, no Code, Code], position 1 returns 2. The count starts at -1 so the first
		// Code row reaches 0; if there is no match, the position is returned unchanged.
		int s32Count = -1;
		for (int i = 0; i < m_stMutilHashMapList.getList().size(); i++)
		{
			HashMap<String, String> hm = m_stMutilHashMapList.getList().get(i);
			if (hm.containsKey("Code") && hm.get("Code") != null && ++s32Count == s32Position)
			{
				return i;
			}
		}
		return s32Position;
	}

	@Override
	public void onLoad(final PullAbleLoadMoreListView pullableListView)
	{
		// The next page starts at the number of rows already held.
		int s32Size = m_stMutilHashMapList.getList().size();
    	if (!m_bIsLoading && s32Size < m_stMutilHashMapList.getTotal())
    	{
    		// 发送请求
    		byte[] bytes = XmlDevice.getList(m_strDevId, s32Size, "GetRfid");
    		// Sent only when no reply is awaited and the device reports more rows; the chaining
    		// counter restarts so replies can chain up to 8 more pages.
    		NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
    		// 状态设置
    		m_bIsLoading = true;
    		// 请求次数置零
    		m_s32ReqCnt = 0;
    	}
    	else
	    {
    		// 正在加载中
    		if (m_bIsLoading)
    		{
    	        // A reply is still awaited, so the footer keeps showing its loading state.
    	        m_lvList.changeState(PullAbleLoadMoreListView.LOADING);
    		}
    		else
		    {
    			// 停止加载
    			m_lvList.changeState(PullAbleLoadMoreListView.FINISH);
    	        // 状态设置
    	        m_bIsLoading = false;
		    }
	    }
	}
}
