/*
 * Shows a device's hard disks in a three-column list and lets a permitted user format one.
 * onCreate builds the list with a header row, binds an adapter to m_listStructXmlParam, sends a
 * JSON request for the disk list and shows the wait dialog. m_handler, registered with NetManage,
 * receives the reply, dismisses the dialog and appends one row per disk with its total, free and
 * state values. A long press asks for confirmation, then sends an XML format request for that disk
 * and shows the wait dialog again.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingHddJsonActivity extends MaBaseActivity{
	private TextView textView;
	private ListView lvSettingSystem;
	private LinearLayout m_llRoot;
	
	/**
	 * Rows shown by m_adapterParam. The adapter is built over this same list, so rows appended
	 * here appear once notifyDataSetChanged is called.
	 */
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterParam;
	
	private StructXmlParam structEditItem;
	
	private String m_strDevId;
	private long m_s64DevType;
	private LoadingDialog m_dialogWait;
	
	private StructMuxList m_stMutlHashMapList;
	
	/**
	 * Second label of the XML request built in reqHddFormat.
	 */
	private static String m_strSecondLabel = "Client";
	private static String m_strThirdLabelGet = "GetHardDiskList";
	
	AdapterView.OnItemLongClickListener m_onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int s32Position,
				long id) {
			// s32Position counts the header row added in onCreate, so the index is read from the
			// adapter the list reports rather than used directly. It becomes the disk index
			// offered for formatting.
			int s32Item = (int) parent.getAdapter().getItemId(s32Position);
			
			showUserDialog(s32Item);
			// Returning true consumes the long press.
			return true;
		}
	};
	
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			JSONObject JsonObjectCmd;
			switch(msg.what) {
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				case MsgDefined.CMD_DEVICE_BIN_NEW:
				{
					String strJsonObj = (String) msg.obj;
					LogUtil.d("CMD_JSON=" + strJsonObj);
					// The wait dialog is dismissed for every message of these two kinds before the
					// reply is parsed, so a failed or unrelated reply still clears it.
					m_dialogWait.dismiss();
					try {
						JsonObjectCmd = new JSONObject(strJsonObj);
						// Only a successful reply to the disk-list command fills the list; another
						// command or a non-zero Ack leaves it unchanged. A missing key or bad JSON
						// throws, and the exception is only printed.
						if ((JsonObjectCmd.getInt("Cmd") == MsgDefined.JSON_CMD_GET_HARD_DISK_LIST)
								&& (0 == JsonObjectCmd.getInt("Ack"))) {
							
							JSONArray jsonArray = JsonObjectCmd.getJSONArray("L");
							int s32Count = jsonArray.length();
							for (int i = 0; i < s32Count; i++) {
								JSONObject jsonObjectSub = jsonArray.getJSONObject(i);
								
								StructXmlParam parseConnectionList = new StructXmlParam();
								// Each disk's integer Total, Free and State are stored as text in
								// the three columns, so for example Total 500 becomes the title
								// "500".
								parseConnectionList.setTitle(String.valueOf(jsonObjectSub.getInt("Total")));
								parseConnectionList.setContent(String.valueOf(jsonObjectSub.getInt("Free")));
								parseConnectionList.setContent2(String.valueOf(jsonObjectSub.getInt("State")));
								
								parseConnectionList.setType(StructXmlParam.TYPE_THREE_COLUMN);
								m_listStructXmlParam.add(parseConnectionList);
							}
							// One notify after the loop redraws the list with all the new rows.
							m_adapterParam.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				default:
					return false;
			}
			// Returning false in every case lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		setTitle(R.string.setting_save_info);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		// Registered before reqHdddata sends its request, so the reply can reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_stMutlHashMapList = new StructMuxList();
		
		lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
		m_llRoot = (LinearLayout) findViewById(R.id.ll_root);
		
		View headView = LayoutInflater.from(this).inflate(R.layout.item_head_three_column, null);
		lvSettingSystem.addHeaderView(headView);
		
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		
		m_adapterParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSettingSystem.setAdapter(m_adapterParam);
		
		m_dialogWait = new LoadingDialog(this);
		// The request goes out before the wait dialog is shown; the handler dismisses the dialog
		// when a reply arrives.
		reqHdddata();
		
		// Formatting by long click only with the disk management permission
		if (JurisdictionUtil.checkJurisdictionCode(66)) {
			lvSettingSystem.setOnItemLongClickListener(m_onItemLongClickListener);
		}
		
		m_dialogWait.show();
	}
	
	@Override
	protected void onResume() {
		// Registers again each time the screen resumes, as onCreate did.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	

	/**
	 * Sends the disk-list command for m_strDevId as JSON bytes. The reply arrives later in
	 * m_handler, not as a return value.
	 */
	public void reqHdddata(){
		try {
			JSONObject objectAll = new JSONObject();
			objectAll.put("Cmd", MsgDefined.JSON_CMD_GET_HARD_DISK_LIST);
			objectAll.put("Id", m_strDevId);
			objectAll.put("User", 0);

			objectAll.put("Def", "JSON_CMD_GET_HARD_DISK_LIST");
			byte[] param = objectAll.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showPromptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_hdd_formatint);
		builder.setPositiveButton(R.string.all_sure,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	private void showUserDialog(final int s32Position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		// Disk indexes are zero-based but are shown from 1, so index 0 is asked about as disk 1.
		builder.setMessage(getString(R.string.setting_hdd_tips_format) + " " + (s32Position + 1) +"?");
		builder.setNegativeButton(R.string.all_cancel,null);
		builder.setPositiveButton(R.string.all_sure,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int s32WhichButton) {
						dialog.dismiss();
						reqHddFormat(s32Position);
					}
				});
		builder.create().show();
	}
	private void reqHddFormat(int s32Position){
			HashMap<String, String> itemValues = new HashMap<String, String>();
			
			// Pos carries the zero-based index, not the number shown to the user.
			itemValues.put("Pos", XmlDevice.setS32Value(s32Position));
			
			byte[] xmlMsg = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, "FormatHardDisk", itemValues); 	        	

			// The format command goes as XML through reqTap, not as JSON like the list request.
			NetManage.getSingleton().reqTap(xmlMsg, MsgDefined.CMD_CMS_SMART_CMD);
			
			m_dialogWait.show();
		
	}


}
