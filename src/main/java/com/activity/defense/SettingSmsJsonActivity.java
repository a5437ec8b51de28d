/*
 * Shows and edits a device's SMS number, phone number and count, which are fetched from the server
 * and saved back as JSON commands. onCreate builds the list, registers m_handler with the
 * NetManage singleton and sends a get request through reqGetData. The CMD_JSON reply fills m_info
 * and the three rows, then turns on editing. Tapping an editable row opens
 * SettingEditParaActivity, and onActivityResult copies the returned value into both the row and
 * m_info. Save sends m_info back through saveSetData, and changeState hides the save button while
 * a request is pending.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingSmsJsonActivity extends MaBaseActivity {

	/**
	 * Holds the fields parsed from the get reply by JsonUtil.stringToClass; the field names match
	 * the JSON keys that saveSetData sends back.
	 */
	class Info {
		String SmsNum;
		String TelNum;
		int Count;
	}
	private TextView tv_title;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	private String m_strDevId;
	/**
	 * Set only after a successful get reply; until then taps on rows are ignored.
	 */
	private boolean m_bIsEdit;
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	/**
	 * Stays null until a successful get reply, and the save button does nothing while it is null.
	 */
	private Info m_info;
	@SuppressLint("HandlerLeak")
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MsgDefined.CMD_JSON:
			{
				LogUtil.d("CMD_JSON="+msg.obj);
				// The spinner is dismissed before parsing, so it stops even when the reply below
				// fails to parse.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try{
					// A reply that is not valid JSON, or that lacks Cmd or Ack, ends in the catch
					// block, which only prints the stack trace.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int cmd = jsonObject.getInt("Cmd");
					int ack = jsonObject.getInt("Ack");
					switch (cmd)
					{
					case MsgDefined.JSON_SERVER_GET_SMS_PHONE:
						if(ack==0){
							m_info = JsonUtil.stringToClass((String) msg.obj, Info.class);
							// Clearing first makes a repeated reply replace the rows instead of
							// appending to them.
							m_listXmlParam.clear();
							// Row index i fixes the field mapping: 0 is SmsNum, 1 is TelNum and 2
							// is Count, the same mapping onActivityResult reads back through the
							// request code. A label past index 2 gets an empty value, and
							// m_arrayOption must be at least as long as m_arrayLabel.
							for (int i = 0; i < m_arrayLabel.length; i++) {
								StructXmlParam xmlParam = new StructXmlParam();
								String strVal = "";
								switch (i) {
								case 0:
									strVal = XmlDevice.setStrValue(m_info.SmsNum, 32);
									break;
								case 1:
									strVal = XmlDevice.setStrValue(m_info.TelNum, 32);
									break;
								case 2:
									strVal = XmlDevice.setS32Value(m_info.Count, 0, 25535);
									// The click listener skips rows with isEdit false, so the
									// Count row never opens the editor.
									xmlParam.setEdit(false);
									break;
								default:
									break;
								}
								xmlParam.setXmlVal(strVal);
								xmlParam.setOptionName(m_arrayOption[i]);
								xmlParam.setLabel(m_arrayLabel[i]);
								m_listXmlParam.add(xmlParam);
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
						}else{
							// A nonzero Ack shows a toast with the text from
							// DeviceUtil.getCmdResultJson and leaves the rows and the edit flag
							// unchanged.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						break;
					case MsgDefined.JSON_SERVER_SET_SMS_PHONE:
						if(ack==0){
							ToastUtil.showTips(R.string.all_ctrl_success);
						}else{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						break;
					default:
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			}				
			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		setBackButton();	
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.edit_title);
		// Registers the handler so that replies from NetManage reach this screen. onResume
		// registers it again whenever the screen returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_arrayOption = getResources().getStringArray(R.array.ServeSms);
		m_arrayLabel = getResources().getStringArray(R.array.ServeSmsLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lv.setAdapter(m_adapterXmlParam);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(m_bIsEdit){
					StructXmlParam structParam = m_listXmlParam.get(position);
					if (structParam.getType()==StructXmlParam.TYPE_TEXT && structParam.isEdit()) {
						Intent intent = new Intent();
						intent.putExtra("IT_TITLE",structParam.getOptionName());
						intent.putExtra("IT_PARA", structParam.getXmlVal()); 
						intent.setClass(SettingSmsJsonActivity.this, SettingEditParaActivity.class);
						// The row position is used as the request code so that onActivityResult
						// knows which row and which m_info field to update.
						startActivityForResult(intent, position);
					}				
				}
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (m_info!=null) {
					saveSetData();
				}
			}
		});
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Builds the get command, with the device id used for both Id and UserId and User set to 0. It
	 * encodes the text with the platform default charset and sends it as CMD_CMS_JSON. The reply
	 * returns to m_handler.
	 */
	private void reqGetData(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try{
			JSONObject param = new JSONObject();
			param.put("Cmd", MsgDefined.JSON_SERVER_GET_SMS_PHONE);
			param.put("Id", m_strDevId);
			param.put("User", 0);
			param.put("UserId",
					m_strDevId);
			param.put("Def", "JSON_SERVER_GET_SMS_PHONE");
			byte[] bytes = param.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the same envelope as reqGetData plus the three current m_info fields. The save button
	 * calls it only when m_info is not null.
	 */
	private void saveSetData(){
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try{
			JSONObject param = new JSONObject();
			param.put("Cmd", MsgDefined.JSON_SERVER_SET_SMS_PHONE);
			param.put("Id", m_strDevId);
			param.put("User", 0);
			param.put("UserId",
					m_strDevId);
			param.put("Def", "JSON_SERVER_SET_SMS_PHONE");
			param.put("SmsNum", m_info.SmsNum);
			param.put("TelNum", m_info.TelNum);
			param.put("Count", m_info.Count);
			byte[] bytes = param.toString().getBytes();
			NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves both the row and m_info unchanged.
		if (RESULT_OK == resultCode) {
			String strParam = data.getStringExtra("IT_PARA");
			// The row shows the raw returned string, while m_info stores the value converted by
			// the XmlDevice getters.
			m_listXmlParam.get(requestCode).setXmlVal(strParam);
			m_adapterXmlParam.notifyDataSetChanged();
			switch (requestCode) {
			case 0:
				m_info.SmsNum = XmlDevice.getStrValue(strParam);
				break;
			case 1:
				m_info.TelNum = XmlDevice.getStrValue(strParam);
				break;
			case 2:
				m_info.Count = XmlDevice.getS32Value(strParam);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Showing the spinner also hides the save button, which blocks a second request while one is
	 * pending. Other state values do nothing.
	 */
	private void changeState(int nState)
	{
		switch (nState)
		{
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
