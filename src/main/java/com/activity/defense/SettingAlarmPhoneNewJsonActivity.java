/*
 * Lists a device's area alarm phone numbers with their dial repeat count and hands editing to
 * separate editor screens. onCreate registers m_handler, sends a get request and binds m_arrayList
 * to an AdapterWireless. The reply appends one DevInfo per number and fills the count row. Tapping
 * a row or the count row starts an editor for a result, and onActivityResult tells the two apart
 * by request code. Code 100 means the count, which is then sent to the device; any other code
 * means a row, which is replaced locally.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SettingEditParaJsonActivity;
import com.adapter.AdapterWireless;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingAlarmPhoneNewJsonActivity extends MaBaseActivity{

	private TextView tv_title, m_tvTitle, m_tvcontent;
	private LinearLayout m_lycount;
	/**
	 * Repeat count taken from DialCount in the reply and replaced by the count editor's result.
	 * reqSetDialCount sends it, and the row editor receives it as IT_DEV_CH_NUM.
	 */
	private int m_count;
	private ListView m_lvList;
	/**
	 * Each DevInfo keeps a phone number in its id and the reply's M value in its name.
	 */
	private List<DevInfo> m_arrayList;// listview数据
	private int m_s32DevType;
	/**
	 * Never assigned in this class, so the get request always sends Offset 0.
	 */
	private int m_offset;
	private AdapterWireless m_adapter;
	private String tv_title_text;
	private String[] m_AlarmType;
	private long m_s64DevType;
	private String m_strPreTitle;
	private String m_strDevId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);

		setBackButton();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_phone);
		tv_title_text = tv_title.getText().toString();
		m_strPreTitle=getString(R.string.setting_phone_number);
		m_arrayList=new ArrayList<DevInfo>();
		m_tvTitle=(TextView) findViewById(R.id.tv_titlers);
		m_tvcontent=(TextView) findViewById(R.id.tv_content);
		m_lycount=(LinearLayout) findViewById(R.id.ly_count);
		m_lycount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itEdit = new Intent();
				itEdit.putExtra("IT_PARA", XmlDevice.setDtaValue(m_tvcontent
						.getText().toString()));
				itEdit.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
				itEdit.setClass(SettingAlarmPhoneNewJsonActivity.this, SettingEditParaActivity.class);
				// Request code 100 marks the repeat-count editor; onActivityResult treats every
				// other request code as a list row index.
				startActivityForResult(itEdit, 100);
			}
		});
		NetManage.getSingleton().registerHandler(m_handler);
		m_AlarmType = getResources().getStringArray(R.array.SwitchInfo);

		Intent itIntent = getIntent();
		TextView textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(itIntent.getStringExtra("IT_NEXT_BACK"));
		m_strDevId = itIntent.getStringExtra("IT_DEV_ID");
		m_s64DevType=itIntent.getLongExtra("IT_DEV_TYPE", 0);
		
		
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		// IT_DATA_KEY is not used here except to pass it on to the row editor.
		m_s32DevType = itIntent.getIntExtra("IT_DATA_KEY", 0);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("IT_TYPE","IT_SETTING_TEL");
			intent.putExtra("IT_DATA_KEY",m_s32DevType);
			intent.putExtra("IT_NEXT_BACK",m_strPreTitle);
			// The position goes out both as IT_POSITION and as the request code; onActivityResult
			// picks the row from the IT_POSITION returned in the result.
			intent.putExtra("IT_POSITION", position);
			intent.putExtra("IT_DEV_CH_NUM",m_count);
			Bundle bundle = new Bundle();							
			bundle.putSerializable("IT_HMDATA", (Serializable) m_arrayList.get(position));
			intent.putExtras(bundle);
				intent.setClass(MaApplication.getContext(), SettingEditParaJsonActivity.class);
				SettingAlarmPhoneNewJsonActivity.this.startActivityForResult(intent, position);
			}
		});

		reqGetAlarmSetting();

		m_adapter = new AdapterWireless(MaApplication.getContext(),m_arrayList,m_strPreTitle);

		m_lvList.setAdapter(m_adapter);
	}
	/**
	 * 命令回调处理
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);
				try {
					int ack;
					String cmd = (String) msg.obj;
					JSONObject json = new JSONObject(cmd);
					switch (json.getInt("Cmd")) {
					
					case MsgDefined.JSON_HOST_GET_AREA_TEL:
					{
						// Only Ack 0 is applied; other acks and other Cmd values leave the screen
						// unchanged.
						ack = json.getInt("Ack");
						
						if (ack==0) {						
							  m_count = json.getInt("DialCount");					
							JSONArray jary = json.getJSONArray("L");
							// Each entry of L is appended as a row, with T as the id and M as the
							// name, so an L of three entries adds three rows to whatever the list
							// already holds.
							for (int i = 0; i < jary.length(); i++) {
								JSONObject ojar=jary.getJSONObject(i);
								DevInfo item=new DevInfo();
								item.setId(ojar.getString("T"));
								item.setName(ojar.getString("M"));											
								m_arrayList.add(item);
							}  
							if(String.valueOf(m_count)!=null){
								// On each successful reply the count row is made visible and
								// filled; a DialCount of 3 shows "3".
								m_lycount.setVisibility(View.VISIBLE);
								m_tvTitle.setText(R.string.setting_phone_repeat_cnt);
								m_tvcontent.setText(m_count+"");
							}							
							m_adapter.notifyDataSetChanged();	
							
						}
					}
						break;
					
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				return false;

			}
			return false;
		}
	});

	/**
	 * 获取防区报警电话设置
	 */
	private void reqGetAlarmSetting() {
		try {
			JSONObject json = new JSONObject();

			// m_handler applies the reply to this command under JSON_HOST_GET_AREA_TEL.
			json.put("Cmd",MsgDefined.JSON_HOST_GET_AREA_TEL);
			json.put("Id",m_strDevId);
			json.put("User",0);
			json.put("Def","JSON_HOST_GET_AREA_TEL");
			json.put("Offset",m_offset);
			byte[] cmd = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(cmd); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends the repeat count (1924) with the first number unchanged, the request the number
	 * editor sends.
	 */
	private void reqSetDialCount() {
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_HOST_SET_AREA_TEL);
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_HOST_SET_AREA_TEL");
			// Num 0 pairs with the first row's T and M. With an empty list, get(0) throws and the
			// catch leaves the request unsent.
			json.put("Num", 0);
			json.put("DialCount", m_count);
			json.put("T", m_arrayList.get(0).getId());
			json.put("M", m_arrayList.get(0).getName());
			// This send uses reqDeviceJsonNew, unlike the get request, and does not set the device
			// id first.
			NetManage.getSingleton().reqDeviceJsonNew(json.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor changes nothing. position falls back to -1 when the result has no
		// IT_POSITION.
		if (resultCode==RESULT_OK) {
			int position=data.getIntExtra("IT_POSITION", -1);
			String str = data.getStringExtra("IT_PARA");
			if (requestCode==100) {
				// The editor returns "a|b" text; only the part after the first bar is shown, and
				// input without a bar throws ArrayIndexOutOfBoundsException. The count is kept and
				// sent with the first number, as the number editor sends it.
				String[] array = str.split("\\|");
				m_tvcontent.setText(array[1]);
				// m_count takes the value that XmlDevice.getS32Value reads from the same returned
				// text.
				m_count = XmlDevice.getS32Value(str);
				reqSetDialCount();
			} else {
				// The row editor returns a list whose first element is the number and second the
				// name. They replace the row at IT_POSITION and the list is redrawn, with no
				// request sent from here.
				ArrayList<Object> listData = (ArrayList<Object>) data.getSerializableExtra("IT_HMDATA");
				DevInfo item=new DevInfo();
				item.setId((listData.get(0)).toString());
				item.setName((listData.get(1)).toString());
				m_arrayList.set(position, item);
				m_adapter.notifyDataSetChanged();
			}
		}
	}

}
