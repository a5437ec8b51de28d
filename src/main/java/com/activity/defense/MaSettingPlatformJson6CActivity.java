/*
 * Shows and edits one device's upper-platform settings over JSON. onCreate registers m_handler
 * with NetManage and sends a GET request. The reply fills m_dataInfo and builds one list row per
 * entry of m_arrayOption. Row edits come back through the adapter's toggle callback for positions
 * 0 and 1, or through onActivityResult for the other rows. Each change is written into m_dataInfo,
 * and the save button sends every field of m_dataInfo back in a SET request. The row position acts
 * as the key that ties the list, the request code and the m_dataInfo fields together.
 */
package com.activity.defense;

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

import com.MaApplication;
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSettingPlatformJson6CActivity extends MaBaseActivity {
	private List<StructXmlParam> m_listStructXmlParam;
	private TextView tv_title, textView;
	private String tv_title_text;
	private ImageView m_ivLoading;
	private Button m_btnSave;
	private AnimationDrawable m_loadAnim;
	private AdapterXmlParam m_adapterXmlParam;
	private String m_strDevId;
	private String[] m_arrayOption;
	private long m_s64DevType;

	/**
	 * Holder for the platform settings. JsonUtil fills it from the GET reply, and saveSetData
	 * writes its field names as JSON keys, so renaming a field changes the wire format.
	 */
	class PlatformInfo{
		//是否启用平台

		boolean	 Enable;
		//是否自动注册平台

		boolean	 AutoAuth;
		//主平台地址

		String	 MainDomain;
		//主平台端口

		int	 MainPort;
		//注册上级平台的ID

		String	 RegId;
		//注册上级平台的密码

		String	 RegPwd;
		//注册上级平台的心跳包

		int	 HeartBeat;
	}

	/**
	 * Stays null until a GET reply arrives with Ack 0, and the save click is ignored until then.
	 */
	private PlatformInfo m_dataInfo;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int s32ViewId = v.getId();
			
			if (s32ViewId == R.id.btn_right){
				// Guards against saving before any data has loaded, since saveSetData reads every
				// field of m_dataInfo.
				if(m_dataInfo == null)
					return;
				saveSetData();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		Intent intent = getIntent();
		setContentView(R.layout.activity_module_list_para);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

		tv_title = (TextView)findViewById(R.id.tv_title);
		// The device type passed in the intent decides which of two titles is shown.
		if (DeviceUtil.checkIsGsm6DPanel(m_s64DevType)){
			tv_title.setText(R.string.center_net_focus);
		}else {
			tv_title.setText(R.string.setting_platform);
		}
		// The title text is kept so child screens can use it as their back label.
		tv_title_text = tv_title.getText().toString();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);		
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground(); 

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		
		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		// The length of this array sets the number of rows. Indexes 0 to 6 map to the seven
		// PlatformInfo fields in the order used by the handler and onActivityResult.
		m_arrayOption = getResources().getStringArray(R.array.FencePlatformOption6c);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lv.setAdapter(m_adapterXmlParam);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				// type 1: plain edit, type 3: selector list
				if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent intent = new Intent(MaSettingPlatformJson6CActivity.this, MaEditParaActivity.class);
					// Only the part before the first colon becomes the edit screen title, so an
					// option named "Port:range" is shown as "Port".
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName().split(":")[0]);
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					// The row position is passed as the request code, and onActivityResult uses it
					// to pick both the row and the field to update.
					startActivityForResult(intent, s32Position);
				}else if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_SELECTOR) {
					Intent intent = new Intent(MaSettingPlatformJson6CActivity.this, SimpleListActivity.class);
					intent.putExtra("POSITION", s32Position);
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
					intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
					intent.putExtra("IT_NEXT_BACK", tv_title_text);
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					startActivityForResult(intent, s32Position);
				}
			}
		});
		
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int nWhat, int s32Position, String bEnable) {
				// Only the two boolean rows report here. Other positions are ignored because they
				// are edited in child screens.
				switch (s32Position) {
				case 0:
					// If this fires before the GET reply arrives, m_dataInfo is still null.
					m_dataInfo.Enable = XmlDevice.getBolValue(bEnable);
					m_listStructXmlParam.get(s32Position).setXmlVal(bEnable);
					break;
				case 1:
					m_dataInfo.AutoAuth = XmlDevice.getBolValue(bEnable);
					m_listStructXmlParam.get(s32Position).setXmlVal(bEnable);
					break;
				default:
					break;
				}
			}
		});

		
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		
		reqGetData();
	}
	

	@Override
	protected void onResume() {
		// The handler is registered again on every resume, so replies reach this screen after it
		// comes back to the front.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				// the response carries the platform password, so only the message id is logged
				LogUtil.d("CMD_JSON="+msg.what);
				// The loading state ends on any JSON reply, even one that fails to parse in the
				// try block below.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try {
					JSONObject obj = new JSONObject((String) msg.obj);
					int cmd = obj.getInt("Cmd");
					int ack = obj.getInt("Ack");
					switch(cmd){
					case MsgDefined.JSON_CMD_GET_PLATFORM:
						if (ack == 0) {
							// A failed GET leaves m_dataInfo as it was, so a screen that never
							// loaded cannot save.
							m_dataInfo = JsonUtil.stringToClass((String)msg.obj, PlatformInfo.class);
							// The list is rebuilt from scratch, so a repeated GET reply replaces
							// the rows instead of adding to them.
							m_listStructXmlParam.clear();							
							for(int i = 0;i < m_arrayOption.length;i++){
								String xmlVal = "";
								StructXmlParam structXmlParam = new StructXmlParam();
								// Any option index above 6 matches no case and gets an empty value
								// string.
								switch(i){
								case 0:
									xmlVal  = XmlDevice.setBolValue(m_dataInfo.Enable);
									break;
								case 1:
									xmlVal  = XmlDevice.setBolValue(m_dataInfo.AutoAuth);
									break;
								case 2:
									xmlVal  = XmlDevice.setStrValue(m_dataInfo.MainDomain,16);
									break;
								case 3:
									// The port and heartbeat rows both take values in the range 0
									// to 65535.
									xmlVal  = XmlDevice.setS32Value(m_dataInfo.MainPort, 0,65535);
									break;
								case 4:
									xmlVal  = XmlDevice.setStrValue(m_dataInfo.RegId,128);//注册上级平台的ID
									break;
								case 5:
									// The password uses its own encoder, unlike RegId, even though
									// both have a limit of 128.
									xmlVal  = XmlDevice.setPwdValue(m_dataInfo.RegPwd,128);//注册上级平台的密码
									break;
								case 6:
									xmlVal  = XmlDevice.setS32Value(m_dataInfo.HeartBeat, 0,65535);//注册上级平台的心跳包
									break;
								default:
									break;
								}
								structXmlParam.setXmlVal(xmlVal);
								structXmlParam.setOptionName(m_arrayOption[i]);								
								m_listStructXmlParam.add(structXmlParam);			
							}
							m_adapterXmlParam.notifyDataSetChanged();
						}else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						break;
					case MsgDefined.JSON_CMD_SET_PLATFORM:
						if (ack == 0){
							ToastUtil.showTips(R.string.all_ctrl_success);
						}else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
						}
						break;					
					default:
						break;
					}					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				// Messages this screen does not handle are passed on, and handled ones also return
				// false.
				return false;					
			}
			return false;
		}
	});
	
	private void reqGetData() {
		// The loading animation is shown before the request is sent. It hides the save button
		// until a reply dismisses it.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject obj = new JSONObject();
			obj.put("Cmd", MsgDefined.JSON_CMD_GET_PLATFORM);
			obj.put("Id", m_strDevId);
			obj.put("User", MaApplication.getAccount());
			obj.put("Def", "JSON_CMD_GET_PLATFORM");
			// The request JSON is converted to bytes with the platform default charset.
			byte[] buffer = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 * Sends all seven fields together, so any field the user did not edit goes back with the value
	 * the device reported.
	 */
	private void saveSetData() {		
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject obj = new JSONObject();	
			obj.put("Cmd", MsgDefined.JSON_CMD_SET_PLATFORM);
			obj.put("Id", m_strDevId);
			obj.put("User", MaApplication.getAccount());
			obj.put("Def", "JSON_CMD_SET_PLATFORM");
			obj.put("Enable", m_dataInfo.Enable);
			obj.put("AutoAuth", m_dataInfo.AutoAuth);
			obj.put("MainDomain", m_dataInfo.MainDomain);
			obj.put("MainPort", m_dataInfo.MainPort);
			obj.put("RegId", m_dataInfo.RegId);
			obj.put("RegPwd", m_dataInfo.RegPwd);
			obj.put("HeartBeat", m_dataInfo.HeartBeat);
			byte[] buffer = obj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Cancelled edits change nothing, and both the row and m_dataInfo keep their old values.
	    if (resultCode == RESULT_OK) {
            String xmlVal = data.getExtras().getString("IT_PARA");
            // requestCode is the list position set in onItemClick, so it indexes the same row that
            // opened the child screen.
            m_listStructXmlParam.get(requestCode).setXmlVal(xmlVal);
            m_adapterXmlParam.notifyDataSetChanged();
            // Each case turns the edited string back into the type of one PlatformInfo field,
            // mirroring the encoding done in the handler.
            switch (requestCode) {
			case 0:
				m_dataInfo.Enable = XmlDevice.getBolValue(xmlVal);
				break;
			case 1:
				m_dataInfo.AutoAuth = XmlDevice.getBolValue(xmlVal);
				break;
			case 2:
				m_dataInfo.MainDomain = XmlDevice.getStrValue(xmlVal);
				break;
			case 3:
				m_dataInfo.MainPort = XmlDevice.getS32Value(xmlVal);
				break;
			case 4:
				m_dataInfo.RegId = XmlDevice.getStrValue(xmlVal);
				break;
			case 5:
				m_dataInfo.RegPwd = XmlDevice.getStrValue(xmlVal);
				break;
			case 6:
				m_dataInfo.HeartBeat = XmlDevice.getS32Value(xmlVal);
				break;
			default:
				break;
			}
	    }
	}
	
	/**
	 * SHOW and DISMISS switch the spinner and save button between opposite visibilities. Any other
	 * value leaves both unchanged.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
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
