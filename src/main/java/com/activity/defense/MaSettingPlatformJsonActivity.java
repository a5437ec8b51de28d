/*
 * Shows and edits one device's platform-service settings, which are exchanged with the device as
 * JSON through the NetManage singleton. onCreate builds an empty list and adapter, registers
 * m_handler and sends a GET request. A successful reply fills m_dataInfo and rebuilds one row per
 * option label. Row edits come back through the adapter's switch callback or through
 * onActivityResult. Both write the same index into the row and into m_dataInfo, and the save
 * button sends every field back in one SET request.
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

public class MaSettingPlatformJsonActivity extends MaBaseActivity {
	private TextView tv_title;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim; 

	private String tv_title_text;
	private TextView textView;
	private Button m_btnSave;
	
	/**
	 * Stays null until a GET reply with Ack 0 arrives; the save handler checks for null before
	 * sending.
	 */
	private PlatformInfo m_dataInfo;
	private String m_strDevId;
	
	private List<StructXmlParam> m_listStructXmlParam;
    /**
     * The length of this label array sets how many rows are built. Any index past 9 gets a row
     * with an empty value.
     */
    private String[] m_arrayOption;
    private AdapterXmlParam m_adapterXmlParam;
    
    private List<String> list1;
    
    private String list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()"); 
		setContentView(R.layout.activity_module_list_para);
		//获取title
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_platform);
		// Kept so each editor screen receives this title as IT_NEXT_BACK for its own back label.
		tv_title_text=tv_title.getText().toString();
		//获取上级界面传过来的title
		Intent data=getIntent();
    	textView=(TextView)findViewById(R.id.ib_left);
    	textView.setText(data.getStringExtra("IT_NEXT_BACK"));
		
		//设置后退
		setBackButton();
		//参数加载动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The cast depends on the line above, which sets the animation resource as the background;
		// reordering them would break it.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();   
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);	
		m_arrayOption = getResources().getStringArray(R.array.FencePlatformOption);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		listView.setAdapter(m_adapterXmlParam);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 @Override
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				 // Only text and selector rows open another screen, with the row position as the
				 // request code. Other row types, such as the switches at positions 0 and 1,
				 // report changes through the adapter callback below.
				 if(m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
					 Intent intent = new Intent(MaSettingPlatformJsonActivity.this, MaEditParaActivity.class);
					 // Uses the label text before the first colon as the editor title; a label
					 // with no colon is passed whole.
					 intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName().split(":")[0]);
					 intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					 intent.putExtra("IT_NEXT_BACK", tv_title_text);
					 startActivityForResult(intent, position);
				 }else if(m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
					 Intent intent = new Intent(MaSettingPlatformJsonActivity.this, SimpleListActivity.class);
					 intent.putExtra("POSITION", position);
					 intent.putExtra("IT_TITLE",m_listStructXmlParam.get(position).getOptionName());
					 intent.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
					 intent.putExtra("IT_NEXT_BACK", tv_title_text);
					 intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					 startActivityForResult(intent, position);
				 }
			 }});
		m_adapterXmlParam.setCallBackListener(new  CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int s32Position, String strValue) {
				// Switch toggles update only positions 0 and 1. The new value is stored in both
				// m_dataInfo and the row, so a later redraw of the list keeps it.
				if(nWhat == AdapterXmlParam.CMD_SLBUTTON) {
					if(s32Position == 0) {
						m_dataInfo.Enable = XmlDevice.getBolValue(strValue);
						m_listStructXmlParam.get(s32Position).setXmlVal(strValue);
					}else if(s32Position == 1) {
						m_dataInfo.AutoAuth = XmlDevice.getBolValue(strValue);
						m_listStructXmlParam.get(s32Position).setXmlVal(strValue);
					}
				}
			}
			
		});
		
		// The device id and handler are set before the first request, so the GET reply is sent to
		// m_handler.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		reqGetData();
	}
	
	@Override
	protected void onResume() {
		// Registers m_handler again on every resume, including the return from an editor screen
		// started for a result.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	@SuppressWarnings("deprecation")
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean  handleMessage(Message msg) {
			switch(msg.what) {
				// JSON get / set responses
				case MsgDefined.CMD_ANDROID_HOST_JSON:
				// Both message types carry the JSON reply text in msg.obj. The spinner is hidden
				// before parsing, so a reply that fails to parse still restores the save button.
				case MsgDefined.CMD_DEVICE_BIN_NEW: {
					LogUtil.d("CMD_JSON=" + msg.what);
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					try {
						// A malformed reply, or one missing Cmd or Ack, is caught below and only
						// printed.
						JSONObject jsonObj = new JSONObject((String)msg.obj);
						int cmd = jsonObj.getInt("Cmd");
						int ack = jsonObj.getInt("Ack");
						switch(cmd){
						case MsgDefined.JSON_CMD_GET_PLATFORM: {// 对ack作出相应的处理
							if(ack == 0) {
								// Ack 0 means success. m_dataInfo is rebuilt from the whole reply,
								// and the list is cleared so that a repeated GET does not
								// duplicate rows.
								m_dataInfo = JsonUtil.stringToClass((String)msg.obj, PlatformInfo.class);
								m_listStructXmlParam.clear();
								// Each row's index is the key for its field. onItemClick uses it
								// as the request code, onActivityResult switches on it, and the
								// adapter callback uses it as s32Position. Reordering these cases or
								// the FencePlatformOption array changes which field each row
								// edits.
								for(int i=0;  i<m_arrayOption.length; i++) {
									String strXml = "";
									StructXmlParam param = new StructXmlParam();
									switch(i) {
									case 0:
										strXml = XmlDevice.setBolValue(m_dataInfo.Enable);
										break;
									case 1:
										strXml = XmlDevice.setBolValue(m_dataInfo.AutoAuth);
										break;
									case 2:
										strXml = XmlDevice.setStrValue(m_dataInfo.MainDomain, 16);
										break;
									case 3:
										// Ports and the heartbeat are passed to XmlDevice with the
										// bounds 0 and 65535.
										strXml = XmlDevice.setS32Value(m_dataInfo.MainPort, 0, 65535);
										break;
									case 4:
										strXml = XmlDevice.setStrValue(m_dataInfo.SubDomain, 16);
										break;
									case 5:
										strXml = XmlDevice.setS32Value(m_dataInfo.SubPort, 0, 65535);
										break;
									case 6:
										strXml = XmlDevice.setStrValue(m_dataInfo.RegId, 128);
										break;
									case 7:
										strXml = XmlDevice.setPwdValue(m_dataInfo.RegPwd, 128);
										break;
									case 8:
										strXml = XmlDevice.setS32Value(m_dataInfo.HeartBeat, 0, 65535);
										break;
									case 9:
										// Connect mode is the only selector row. Its option names
										// from FencePlatformMode go to SimpleListActivity as
										// STRING_LIST.
										strXml = XmlDevice.setTypValue(m_dataInfo.ConnectMode);
										param.setSelectorNames(getResources().getStringArray(
												R.array.FencePlatformMode));
										break;
									}
									
									param.setXmlVal(strXml);
									param.setOptionName(m_arrayOption[i]);
									m_listStructXmlParam.add(param);
								}
								// Redraws once, after all rows have been added.
								m_adapterXmlParam.notifyDataSetChanged();	
							} else {
								// A non-zero Ack is turned into tip text by DeviceUtil.
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
							}
							break;
						}
						// A SET reply only shows a tip. The values in m_dataInfo stay as edited,
						// and nothing is fetched again.
						case MsgDefined.JSON_CMD_SET_PLATFORM: {
							if(ack == 0) {
								ToastUtil.showTips(R.string.all_ctrl_success);
							} else {
								ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
							}
							break;
						}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Messages of other types are not handled here. Both paths return false.
				default:
					return false;
			}
			return false;
		}
	});
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.btn_right: {
					// Save does nothing until a GET has succeeded, because m_dataInfo is still
					// null before then.
					if(m_dataInfo != null) {
						saveSetData();
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Shows the spinner and hides save, then sends Cmd, Id, User 0 and the command name in Def.
	 * The reply is handled by m_handler.
	 */
	private void reqGetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Cmd", MsgDefined.JSON_CMD_GET_PLATFORM);
			jsonObj.put("Id", m_strDevId);
			jsonObj.put("User", 0);
			jsonObj.put("Def", "JSON_CMD_GET_PLATFORM");
			// getBytes() uses the platform default charset.
			byte[] jsonByte = jsonObj.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(jsonByte);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends all ten fields from m_dataInfo, not just the changed ones. Edits made before this call
	 * exist only in m_dataInfo and the rows.
	 */
	private void saveSetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("Cmd", MsgDefined.JSON_CMD_SET_PLATFORM);
			jsonObj.put("Id", m_strDevId);
			jsonObj.put("User", 0);
			jsonObj.put("Def", "JSON_CMD_SET_PLATFORM");
			jsonObj.put("Enable",m_dataInfo.Enable);
			jsonObj.put("AutoAuth", m_dataInfo.AutoAuth);
			jsonObj.put("MainDomain", m_dataInfo.MainDomain);
			jsonObj.put("MainPort", m_dataInfo.MainPort);
			jsonObj.put("SubDomain", m_dataInfo.SubDomain);
			jsonObj.put("SubPort", m_dataInfo.SubPort);
			jsonObj.put("RegId", m_dataInfo.RegId);
			jsonObj.put("RegPwd", m_dataInfo.RegPwd);
			jsonObj.put("HeartBeat", m_dataInfo.HeartBeat);
			jsonObj.put("ConnectMode", m_dataInfo.ConnectMode);
			
			byte[] jsonByte = jsonObj.toString().getBytes();

			NetManage.getSingleton().reqDeviceJson(jsonByte);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			// The editor returns the new value under IT_PARA. The row at requestCode is updated,
			// and the same index decides which field of m_dataInfo is decoded. A cancelled result
			// changes nothing.
			String strXml = data.getExtras().getString("IT_PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(strXml);
			m_adapterXmlParam.notifyDataSetChanged();
			switch(requestCode) {
			case 0:
				m_dataInfo.Enable = XmlDevice.getBolValue(strXml);
				break;
			case 1:
				m_dataInfo.AutoAuth = XmlDevice.getBolValue(strXml);
				break;
			case 2:
				m_dataInfo.MainDomain = XmlDevice.getStrValue(strXml);
				break;
			case 3:
				m_dataInfo.MainPort = XmlDevice.getS32Value(strXml);
				break;
			case 4:
				m_dataInfo.SubDomain = XmlDevice.getStrValue(strXml);
				break;
			case 5:
				m_dataInfo.SubPort = XmlDevice.getS32Value(strXml);
				break;
			case 6:
				m_dataInfo.RegId = XmlDevice.getStrValue(strXml);
				break;
			case 7:
				m_dataInfo.RegPwd = XmlDevice.getStrValue(strXml);
				break;
			case 8:
				m_dataInfo.HeartBeat = XmlDevice.getS32Value(strXml);
				break;
			case 9:
				m_dataInfo.ConnectMode  = XmlDevice.getS32Value(strXml);
				break;
			}
			
		}
	}
	/**
	 * LOADING_ANIM_SHOW hides the save button while a request is pending; LOADING_ANIM_DISMISS
	 * stops the animation and shows the button again. Any other state value is ignored.
	 */
	private void changeState(int state) {
		switch(state) {
			case ConstantDefined.LOADING_ANIM_SHOW:
				// 加载更多动画  
				m_ivLoading.setVisibility(View.VISIBLE); 
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;   
			case ConstantDefined.LOADING_ANIM_DISMISS:
				// 停止动画  
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	
	/**
	 * Holds the platform settings. Its field names match the JSON keys that saveSetData writes,
	 * and its field order matches row indexes 0 to 9.
	 */
	class PlatformInfo {
		boolean Enable;							///< 平台服务使能
		boolean AutoAuth;						/// 平台报警自动授权
		String MainDomain;						///< 主IP或域名
		int MainPort;							///< 主端口
		String SubDomain;						///< 副IP或域名
		int SubPort;							///< 副端口
		String RegId;							///< 注册ID
		String RegPwd;							///< 注册密码
		int HeartBeat;							///< 心跳(秒)
		int ConnectMode;  
	}
}
