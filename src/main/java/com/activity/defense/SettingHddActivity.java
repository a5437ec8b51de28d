/*
 * Lists a device's storage disks and lets a user holding permission code 66 format one by
 * long-pressing it. onCreate sends a paged GetHardDiskList request at offset 0 and shows a wait
 * dialog. processGetHdd turns each reply into three-column rows (total size, free size, status
 * name) and requests the next page while disks remain. A long press maps the row to a disk index,
 * asks for confirmation and sends FormatHardDisk with that index; the handler then shows a prompt
 * on success or a toast on failure.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingHddActivity extends MaBaseActivity {
	
	private static String m_strSecondLabel = "Client";  				//请求第二标签
	private static String m_strThirdLabelGet = "GetHardDiskList";		//查询三级标签
	
	private String m_strDevId;
	/**
	 * Defaults to 0 when the intent has no type; it is used only to pick the prompt text.
	 */
	private long m_s64DevType; 
	/**
	 * Collects the entries of every page received, along with the latest Total and Offset.
	 */
	private	StructMuxList   			 m_stMutlHashMapList;		//标签参数数组
	
	private List<StructXmlParam> 		 m_listStructXmlParam ;		//动态数组 列表
	private AdapterXmlParam  			 m_adapterXmlParam;
	private LoadingDialog 				 m_dialogWait;
	private LinearLayout m_llRoot;
	private TextView textView;
	
	private Handler m_handler = new Handler(new Handler.Callback() 
	{	
		@Override
		public boolean handleMessage(Message msg) {			
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				
				StructDocument stDoc  = (StructDocument) msg.obj;
				Document doc = stDoc.getDocument();
				String[] arrayLabels = stDoc.getArrayLabels();		      	//解析返回报文的结构				
				String strLabel = arrayLabels[arrayLabels.length - 1];

				// The wait dialog is dismissed for any XML reply, including each page of the list.
				m_dialogWait.dismiss();	

				if (m_strThirdLabelGet.equals(strLabel)) {
					// With permission 66, a centered prompt view is inserted at index 1 of the
					// root layout each time a list reply arrives; its text depends on whether the
					// device is an IPC.
					if (JurisdictionUtil.checkJurisdictionCode(66)) {
						TextView view = new TextView(SettingHddActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(20, 0, 20, 0);
						view.setLayoutParams(params);
						
						if (DeviceUtil.checkIsIpc(m_s64DevType)) {
							view.setText(R.string.setting_tf_card_info_prompt);
						} else {
							view.setText(R.string.setting_hdd_long_formatint);
						}
						view.setGravity(Gravity.CENTER);
						view.setTextSize(14);
						view.setBackgroundResource(R.color.transparent);
						m_llRoot.addView(view, 1);
					}
					processGetHdd(doc);
				} else if ("FormatHardDisk".equals(strLabel)) {
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {	
						showPromptDialog();
					} else {											//请求失败提示
						ToastUtil.showTips(R.string.all_ctrl_fail);					
					}
				}			
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
	    }
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_save_info);
		
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = intent.getStringExtra("IT_DEV_ID");			//接收参数
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_stMutlHashMapList = new StructMuxList();
		
		//初始化列表，适配器
        ListView  listView = (ListView) findViewById(R.id.lv_setting_system);
        m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
        View headView = LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
        // The header takes list position 0, so a row's list position is one more than its index in
        // m_listStructXmlParam.
        listView.addHeaderView(headView);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this,m_listStructXmlParam);	
		listView.setAdapter(m_adapterXmlParam);
		m_dialogWait = new LoadingDialog(this);
		//如果没有权限就不注册长按事件
		if (JurisdictionUtil.checkJurisdictionCode(66))
		{
			listView.setOnItemLongClickListener(m_onItemLongClickListener);		//长按事件
		}
		
		//组织报文，发送请求  
		HashMap<String, String> itemValues = new HashMap<String, String>();						
		itemValues.put("Offset", XmlDevice.setS32Value(0));							//Offset 第一次请求0
		String[] arrayLabels = new String[]{"Total", "Offset", "Ln"};			//这是支持分页的请求回应,每次请求要记录Total总个数,Offset偏移,Ln这次请求的条数
		
		// The first request also names Total, Offset and Ln as labels, while later page requests
		// in processGetHdd send only Offset.
		byte[] xmlMsg = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, itemValues,arrayLabels);
		NetManage.getSingleton().reqTap(xmlMsg, MsgDefined.CMD_CMS_SMART_CMD);
		
		// The handler dismisses this dialog when the reply arrives.
		m_dialogWait.show();
	}
	
	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	AdapterView.OnItemLongClickListener m_onItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int s32Position, long id) 
		{	
			Adapter adapter = adapterView.getAdapter();
			// The row position counts the header view, so the adapter's item id is used to look
			// up the device disk number instead.
			int s32LongPosition = (int) adapter.getItemId(s32Position);
			// When the id falls inside the list, it is replaced with that row's stored disk index;
			// any other id is passed on unchanged.
			if (s32LongPosition >= 0 && s32LongPosition < m_listStructXmlParam.size()) {
				s32LongPosition = m_listStructXmlParam.get(s32LongPosition).getSelPosition();
			}
			showUserDialog(s32LongPosition);
			// Returning true consumes the long press.
			return true;
		}
	};
	
	//解析GetHardDiskList 的回应
	private void processGetHdd(Document doc) {
		
		//三级标签 GetHardDiskList ，解析出来放到一个结构体中
		StructMuxList structMutlHashMapList = XmlDevice.parseListDataFourLabel(doc, m_strSecondLabel,m_strThirdLabelGet);		
	     // A reply that cannot be parsed adds no rows and requests no further pages.
	     if (null == structMutlHashMapList) {
	    	 
	    	 return;
	     }
		// The device's status code is used directly as an index into these names.
		String[] statusArray = getResources().getStringArray(R.array.HddStatusName);

		for (int i = 0; i < structMutlHashMapList.getLabelData().size(); i++) {		
			
			HashMap<String, String> itemValues = structMutlHashMapList.getLabelData().get(i);				//1个硬盘的信息	
			StructXmlParam xmlParm = new StructXmlParam();
			// Entries without a TotalVol value get no row, but they still count in i, so later
			// rows keep the right disk index.
			if (false == itemValues.containsKey("TotalVol")) {
				continue;
			} else {
				if (itemValues.get("TotalVol") == null) {
					continue;
				}
			}
			xmlParm.setTitle(XmlDevice.getStrValue(itemValues.get("TotalVol")));
			if (itemValues.containsKey("UnusedVol") && itemValues.get("UnusedVol") != null) {
				xmlParm.setContent(XmlDevice.getStrValue(itemValues.get("UnusedVol")));
			}
			
			if (itemValues.containsKey("Status") && itemValues.get("Status") != null) {
				int s32Status = XmlDevice.getS32Value(itemValues.get("Status"));
				// A status code past the end of the name array leaves the third column empty.
				if (s32Status < statusArray.length) {
					xmlParm.setContent2(statusArray[s32Status]);
				}
			}
			xmlParm.setType(StructXmlParam.TYPE_THREE_COLUMN);
			// The row keeps the device's index of its disk.
			xmlParm.setSelPosition(structMutlHashMapList.getOffset() + i);
			this.m_listStructXmlParam.add(xmlParm);							//加入列表
			
		}//for list
		
		//解析列表的分页数据
		m_stMutlHashMapList.getLabelData().addAll(structMutlHashMapList.getLabelData());				//将数据添加到stMutlHashMapList的标签参数数组
		m_stMutlHashMapList.setTotal(structMutlHashMapList.getTotal());
		m_stMutlHashMapList.setOffset(structMutlHashMapList.getOffset());
        
    	// More disks remain while Offset plus this page's count is below Total. For example, with
    	// Total 5, Offset 0 and 4 entries, the next request asks for offset 4.
    	if ((structMutlHashMapList.getLabelData().size()+structMutlHashMapList.getOffset()) < structMutlHashMapList.getTotal())
   	    {
    		HashMap<String, String> itemValues = new HashMap<String, String>();
    		itemValues.put("Offset", XmlDevice.setS32Value(structMutlHashMapList.getOffset()+structMutlHashMapList.getLabelData().size()));							//请求下一页
    		byte[] xmlMsg = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, itemValues);	
			NetManage.getSingleton().reqTap(xmlMsg, MsgDefined.CMD_CMS_SMART_CMD);
   	    }
    	
    	m_adapterXmlParam.setContentEditMode(false);
    	m_adapterXmlParam.notifyDataSetChanged();	//通知数据更新并刷新界面
	}

	/**
	 * 格式化提示框 
	 */
	private void showPromptDialog() {
		// Shown after a successful format reply; its only button just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_hdd_formatint);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 对话框
	 */
	private void showUserDialog(final int s32Position) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);		
		// The disk is shown to the user 1-based, while reqHddFormat sends the 0-based index.
		builder.setMessage(getString(R.string.setting_hdd_tips_format) + " " + (s32Position + 1) + "?");
		// Cancel has no listener, so it only closes the dialog.
		builder.setNegativeButton(R.string.all_cancel, null); 
		
		//选择确定按钮触发的事件
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int s32WhichButton) 
			{
				dialog.dismiss();
				reqHddFormat(s32Position);
			}
		});			
		AlertDialog dialog = builder.create();
		dialog.show();		
	}
	
	/**
	 * 发起格式化请求
	 * @param s32Position
	 */
	private void reqHddFormat(int s32Position) {
		HashMap<String, String> itemValues = new HashMap<String, String>();
		// Pos is the device's 0-based index of the long-pressed disk.
		itemValues.put("Pos", XmlDevice.setS32Value(s32Position)); 
		byte[] xmlMsg = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, "FormatHardDisk", itemValues);
		NetManage.getSingleton().reqTap(xmlMsg, MsgDefined.CMD_CMS_SMART_CMD);
		// The handler dismisses this dialog when the FormatHardDisk reply arrives.
		m_dialogWait.show();
	}
	
}
