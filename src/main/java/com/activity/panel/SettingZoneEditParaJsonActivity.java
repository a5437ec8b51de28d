/*
 * Edits one alarm-panel zone's settings as a list whose row titles come from the ZoneAreaNew array
 * and whose values sit by index in m_zoneInfo. onCreate fills the first six values from the
 * ZoneInfo extra and sends a GetRelateIpc XML request. The shared handler appends the bound device
 * id and only then attaches the adapter. Tapping a row opens a picker or editor with the row
 * position as request code, and onActivityResult writes the reply back to that index. Save sends a
 * JSON_HOST_SET_ZONE command whose Ack the handler turns into a tip, and back returns the list to
 * the caller.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.bean.ZoneInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.Document;

public class SettingZoneEditParaJsonActivity extends MaBaseActivity
{
	private ListView m_lvList;
	private AdapterJson m_adapter;
	/**
	 * Row titles; its length sets the row count, and row i shows the value at m_zoneInfo index i.
	 */
	private String[] m_paraInfo;
	/**
	 * Zone number from IT_POSITION, or -1 when absent; sent as Zone in GetRelateIpc, as Num when
	 * saving, and handed back to the caller on back.
	 */
	private int m_position;
	private String m_strDevId;
	private long    m_s64DevType;
	/**
	 * Read from IT_DATA_KEY; only the value 0 enables the save button and applying editor results.
	 */
	private int    m_s32DevType;	
	private int        m_count;
	private int    m_offset;
	private int m_s32BrindDevZone;  //绑定 设备的 防区
	private int m_s32BrindDevCh;	// 绑定 设备的 通道
	private String m_strBrindDevId; // 绑定 设备的ID
	/**
	 * Untyped list read by fixed index: 0 name, 1 alarm type, 2 voice, 3 area, 4 door flag, 5
	 * access type, 6 bound device id.
	 */
	private ArrayList m_zoneInfo;		// 存放 名称,告警类型,声音......
	private ArrayList m_alarmType;	// 存放 告警类型...
	/**
	 * Labels for row 2, looked up by the stored voice index.
	 */
	private ArrayList m_voiceType;
	private ArrayList m_accessType;
	
	private String m_strPreTitle;
	private TextView m_btnSave; 
	private TextView textView;
	
	/**
	 * Registered with NetManage in onCreate and onResume; handles XML replies and JSON replies,
	 * and returns false so the message is not reported as consumed.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg) {
				if(msg.what == MsgDefined.CMD_XML) // XML 应答
				{
					StructDocument stDoc = ( StructDocument ) msg.obj;
					Document doc = stDoc.getDocument();
					String [] labels =stDoc.getArrayLabels();
					
					// Only the last label, the request name, picks the GetRelateIpc branch.
					if ( "GetRelateIpc".equals(labels[labels.length-1]) )
					{
						if( XmlDevice.parseReqIsSuccess(doc, labels) )
						{
							HashMap<String, String> hmData= XmlDevice.parseThird(doc);
							
							m_s32BrindDevCh = XmlDevice.getS32Value(hmData.get( "Channel" ));
							m_strBrindDevId= XmlDevice.getStrValue(hmData.get( "IpcId" ));
							// A missing or empty id is shown as the unbounded text instead of a
							// blank.
							if ( (m_strBrindDevId== null) || (m_strBrindDevId.equals("")) )
							{
								m_strBrindDevId = getResources().getString(R.string.setting_unbounded);
							}
							m_s32BrindDevZone = XmlDevice.getS32Value(hmData.get( "Zone" ));						
						}
						else //查看请求数据失败
						{
							m_s32BrindDevCh= 0;
							m_strBrindDevId = getResources().getString(R.string.setting_unbounded);
							m_s32BrindDevZone = 0;;
						}	
						// Appended rather than set, so it lands at index 6 only because onCreate
						// already added six values; each further GetRelateIpc reply adds another
						// entry.
						m_zoneInfo.add(m_strBrindDevId); //  需确保前面添加完等级此句
					}
					
					// The adapter is attached only once an XML reply has arrived, so the rows that
					// read index 6 are not drawn before the bound id exists.
					m_lvList.setAdapter(m_adapter);
					m_adapter.notifyDataSetChanged();
				}	
							
				
			 if(( msg.what == MsgDefined.CMD_ANDROID_HOST_JSON)||( msg.what == MsgDefined.CMD_DEVICE_BIN_NEW))// JSON 请求应答
			 {
				 LogUtil.d("CMD_JSON="+msg.obj);
					try 
					{
						// msg.obj must be a JSON string with integer Cmd and Ack; anything else
						// throws and is only printed by the catch below.
						JSONObject	jsonObject = new JSONObject((String)msg.obj);
						int	s32Cmd = jsonObject.getInt("Cmd");
						int	s32Ack = jsonObject.getInt("Ack");
					
					if ( s32Cmd == MsgDefined.JSON_HOST_SET_ZONE ) 
					{
							// Ack 0 means the device accepted the zone settings; any other value
							// shows the failure tip.
							if ( s32Ack == 0 ) 
							{	
								ToastUtil.showTips(R.string.all_ctrl_success);
							}
							else
							{	
								ToastUtil.showTips(R.string.all_ctrl_fail);
							}
					}
				
					}
				catch (Exception e) 
					{
						e.printStackTrace();
					}
			 }	
			 return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);	
		
		findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				// Returns the zone number and the edited list whether or not it was saved, so the
				// caller can refresh its copy.
				intent.putExtra("IT_POSITION", m_position);	
				intent.putExtra("IT_HMDATA", m_zoneInfo);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		m_btnSave = (TextView)findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
			
		findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Saving works only for device type 0; for other types the button does nothing.
				if (m_s32DevType == 0) 
				{
					reqSetRemoteInfo();
				}
			}

		});
		
		m_zoneInfo = new ArrayList();
		m_accessType = new ArrayList();
		
		m_voiceType 	= new ArrayList(Arrays.asList(getResources().getStringArray( R.array.SensorAlarmType)));
		m_accessType = new ArrayList(Arrays.asList(getResources().getStringArray( R.array.SmartDeviceCommunicationTypeNew)));		
		
		m_paraInfo 	= getResources().getStringArray( R.array.ZoneAreaNew);
		setTitle(R.string.all_zone);
		
		Intent intent = getIntent();
		// The ZoneInfo extra must be present; its fields fill indices 0 to 5 in the order that
		// getView and reqSetRemoteInfo read them.
		ZoneInfo zoneInfo = (ZoneInfo) intent.getSerializableExtra("IT_HMDATA");
		
		m_zoneInfo.add(zoneInfo.getName());
		m_zoneInfo.add(zoneInfo.getAlarmType());		
		m_zoneInfo.add(zoneInfo.getVoice());
		m_zoneInfo.add(zoneInfo.getArea());
		m_zoneInfo.add(zoneInfo.isDoor());
		m_zoneInfo.add(zoneInfo.getAccessType());		
			
		
		// Alarm type labels come from the caller and are looked up by the stored alarm type.
		m_alarmType = (ArrayList)intent.getSerializableExtra("IT_RESULT_DATA_KEY");
		m_strDevId = intent.getStringExtra( "IT_DEV_ID" );		
		textView=(TextView)findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		m_position = intent.getIntExtra("IT_POSITION", -1);
		
		m_s64DevType = intent.getLongExtra( "IT_DEV_TYPE", 0 );	
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id)
			{
				Intent intent = new Intent();
				intent.putExtra( "IT_NEXT_BACK",getString( R.string.all_back ) );
				intent.putExtra( "IT_DEV_ID", m_strDevId );	
				intent.putExtra( "IT_DEV_TYPE", m_s64DevType );				
				// Rows 1 and 2 pick from a label list: the list and current value go to
				// SettingParaJsonActivity, and its IT_POSITION reply becomes the new stored index.
				if ( position == 2 || position == 1)
				{
					Bundle bnData = new Bundle();
					bnData.putSerializable("IT_HMDATA", ( position == 1 ) ? m_alarmType :m_voiceType);		
					intent.putExtra("IT_PARA", m_zoneInfo.get(position).toString());
					intent.putExtras(bnData);
					intent.setClass(SettingZoneEditParaJsonActivity.this, SettingParaJsonActivity.class);
				}
				else if( position == 3 )
				{							
					// Area and name go through XmlDevice helpers before editing; the editor
					// replies with text containing '|', split in onActivityResult.
					intent.putExtra("IT_PARA",XmlDevice.setBitValue(m_zoneInfo.get(position).toString()));
					intent.setClass(SettingZoneEditParaJsonActivity.this, SettingEditParaActivity.class);
				}	
				else if (position == 0)
				{
					intent.putExtra("IT_PARA",XmlDevice.setDtaValue(m_zoneInfo.get(position).toString()));
					intent.setClass(SettingZoneEditParaJsonActivity.this, SettingEditParaActivity.class);
				}			
				else if (position ==5 )
				{
					Bundle bnData = new Bundle();
					bnData.putSerializable("IT_HMDATA", m_accessType);
					intent.putExtra("IT_PARA", m_zoneInfo.get(position).toString());
					intent.putExtras(bnData);
					intent.setClass(SettingZoneEditParaJsonActivity.this, SettingParaJsonActivity.class);					
				}
				else
				{
					// Any other row opens the bind-device screen with the bound zone, channel and
					// id from the GetRelateIpc reply, sending an empty id before that reply has
					// set one.
					intent.putExtra("BIND_DEV_ZONE",m_s32BrindDevZone);
					intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
					if (null != m_strBrindDevId)
					{
						intent.putExtra("IT_DEV_DID", m_strBrindDevId);
					}
					else
					{
						intent.putExtra("IT_DEV_DID", "");
					}
					intent.setClass(SettingZoneEditParaJsonActivity.this, MaBindDevActivity.class);
				}	
				
				// The row position doubles as request code, so onActivityResult knows which index
				// to overwrite.
				startActivityForResult(intent, position);
			}
		});
	
		m_adapter = new AdapterJson();
		m_s32DevType = intent.getIntExtra( "IT_DATA_KEY", 0);		
		// Registered before the request is sent so the GetRelateIpc reply reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetRelateIpc();	
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/**
	 * Asks the device which camera is bound to zone m_position; the answer comes back to m_handler
	 * under the GetRelateIpc label.
	 */
	private void reqGetRelateIpc()
	{
		HashMap < String, String > hmDatas = new HashMap < String, String >();
		hmDatas.put( "Token", XmlDevice.setStrValue( "APP" ) );
		hmDatas.put( "ReqAccount", XmlDevice.setStrValue( MaApplication
				.getAccount() ) );		
		hmDatas.put("DevId", XmlDevice.setStrValue(m_strDevId));
		hmDatas.put("Zone", XmlDevice.setS32Value(m_position));
		
		byte [] bData = XmlDevice.setSimplePara("Pat", "GetRelateIpc", hmDatas );
		
		NetManage.getSingleton().reqTap(bData, TapDefined.CMD_GET_RELATE_IPC);
	}
	
	//设置防区参数
	public void reqSetRemoteInfo(){
		try {
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_HOST_SET_ZONE);		
			jsonObject.put("Id", MaApplication.getCtrlDevId());
			jsonObject.put("User", 0);
			
			jsonObject.put("Def", "JSON_HOST_SET_ZONE");
			jsonObject.put("Num", m_position);
			jsonObject.put("N", m_zoneInfo.get(0));
			jsonObject.put("X", m_zoneInfo.get(1));
			jsonObject.put("K", m_zoneInfo.get(2));
			jsonObject.put("M", m_zoneInfo.get(3));
			jsonObject.put("H", m_zoneInfo.get(4));	
			final byte []  bData = jsonObject.toString().getBytes();
			
			NetManage.getSingleton().reqDeviceJsonNew(bData);
			
		} catch (Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		textView.setSelected(true);
		// A cancelled editor leaves the stored values unchanged.
		if( resultCode != RESULT_OK )
		{
			return;
		}
		
		String strTmp	= data.getStringExtra("IT_PARA");// 返回的内容
		int ItPosition  = data.getIntExtra("IT_POSITION", -1);// 选中的序号
		
		if (m_s32DevType == 0) 
		{
			switch(requestCode)
			{
			  case 0:  // 名称
				  // Name and area replies come as text with a '|' separator and only the second
				  // field is kept, so "x|Hall" stores "Hall".
				  m_zoneInfo.set(requestCode,strTmp.split("\\|")[1]);
				 break;
				  
			  case 1://校验告警类型
				  // Picker rows store the chosen index, which getView uses to look up the label.
				  m_zoneInfo.set(requestCode,ItPosition);
				  break;

			  case 2:
				  m_zoneInfo.set(requestCode, ItPosition);
				  break;
				  
			  case 3:     // 区域
				  m_zoneInfo.set( requestCode, strTmp.split("\\|")[ 1 ]);
				  break;			  
			 case 5:
				  m_zoneInfo.set(5,ItPosition);
				  break;				  
			}
			
		}
		m_adapter.notifyDataSetChanged();
	}
	
	class AdapterJson extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return m_paraInfo.length;
		}

		@Override
		public Object getItem( int position )
		{
			return m_paraInfo[ position ];
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call, so each door-switch listener works on its own
			// freshly built holder.
			final ViewHolder viewHolder = new ViewHolder();
			View view = View.inflate( MaApplication.getContext(), R.layout.item_ma_simple_edit, null );
			viewHolder.tvDevInfo = ( TextView ) view.findViewById( R.id.tv_title );
			viewHolder.ivSwitch = ( ImageButton ) view.findViewById( R.id.iv_switch );
			viewHolder.tvNext=( ImageView ) view.findViewById( R.id.iv_next);
			viewHolder.tvDevInfo.setText( m_paraInfo[ position ] );
			viewHolder.tvDevPara = ( TextView ) view.findViewById( R.id.tv_content );
						
			if( position == 3 )
			{
				// The area row shows no value text.
				viewHolder.tvDevPara.setText( "" );
			}
			else if(position == 2)
			{
				 // The voice and access values must be Integer to pass the cast, while the alarm
				 // type is parsed from its text, so either a number or a numeric string works
				 // there.
				 viewHolder.tvDevPara.setText( m_voiceType.get(
						 ((Integer) m_zoneInfo.get(position)).intValue() ).toString() );
			}
			else if ( position == 1 )
			{				
				viewHolder.tvDevPara.setText( m_alarmType.get(
						 Integer.parseInt(m_zoneInfo.get(position).toString())  ).toString() );
			}
			else if(position == 4)
			{
				
				viewHolder.tvDevPara.setVisibility(View.INVISIBLE);
				viewHolder.tvNext.setVisibility(View.GONE);
				viewHolder.ivSwitch.setVisibility(View.VISIBLE);	
				
				
				// The door flag is compared by its text, so a Boolean false or the string "false"
				// both show as off; a tap flips it and stores a Boolean.
				if (m_zoneInfo.get(position).toString().equals("false"))
				{
					viewHolder.ivSwitch.setImageResource(R.drawable.switch_off);
				}
				else
				{
					viewHolder.ivSwitch.setImageResource(R.drawable.switch_on);
				}
				
								
				viewHolder.ivSwitch.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{						
						if (m_zoneInfo.get(position).toString().equals("false"))
						{
							m_zoneInfo.set(position, true);
							viewHolder.ivSwitch.setImageResource(R.drawable.switch_on);
						}
						else
						{
							m_zoneInfo.set(position, false);
							viewHolder.ivSwitch.setImageResource(R.drawable.switch_off);
						}						
					}
				});
			}
			else if (position == 5 )
			{
				viewHolder.tvDevPara.setText( m_accessType.get(
						 ((Integer) m_zoneInfo.get(position)).intValue() ).toString() );
			}
			else
			{				
				// Row 0 and any row past 5, such as the bound id at index 6, show the stored value
				// as text.
				viewHolder.tvDevPara.setText( m_zoneInfo.get(position).toString());
			}
			
			return view;
		}
	}

	class ViewHolder
	{
		TextView tvDevInfo;
		TextView tvDevPara;
		ImageButton ivSwitch;
		ImageView tvNext;
	}
}
