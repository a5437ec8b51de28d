/*
 * Lets the user pick a camera-type device and a channel to bind to one zone of a host device, or
 * pick the unbind row, and saves the choice with a SetRelateIpc request. initDevData fills
 * m_listMapDev from the local database, then appends an empty-id unbind row. initSelectData checks
 * the row that matches the current binding. The chosen channel is carried in a row's DevId as a
 * "-CH<n>" suffix. reqSetRelateIpc splits that suffix back into a device id and a 1-based channel,
 * and sends the channel 0-based. On success the handler returns "id-CH<n>", or an empty value for
 * unbind, as the result and closes the screen. changeState replaces the save button with a loading
 * animation while a request is pending.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaNewBindDevActivity extends MaBaseActivity
{
	/** 控件 */
	private ListView   	 		  m_lvBindDev;
	/** 设备类型 */
	private long	   	 		  m_s64DevType;
	/** 适配器 */
	private AdapterBindDev        m_adapter;
	/** 数据 */
	private List<HashMap<String, Object>> m_listMapDev;
	/** 选中的位置 */
	private int				  	  m_s32BindPosition;
	/** 设备id */
	private String			  	  m_strDevId;
	/** 选择的主机通道区域id */
	private int						m_s32BindDevZone;
	/** 选择的子设备id */
	private String				  	m_strBindDevId;
	/** 选择的通道 */
	private int				        m_s32BindDevCh;
	/** 加载图片 */
	private ImageView             m_ivLoading;
	/** 加载动画 */
	private AnimationDrawable     m_loadAnim;
	/** 保存按钮 */
	private Button                m_btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_bind_dev);
		setBackButton();
		setTitle(R.string.setting_bind_dev);
		NetManage.getSingleton().registerHandler(m_handler);
		
		m_ivLoading     = (ImageView)findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim      = (AnimationDrawable)m_ivLoading.getBackground();
		
		m_lvBindDev     = (ListView)findViewById(R.id.lv_bind_dev);
		Intent 		   intent     = getIntent();
		m_strDevId  = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType=intent.getLongExtra("IT_DEV_TYPE",0);
		m_strBindDevId        	= intent.getStringExtra("BIND_DEV_ID");
		// The zone defaults to 1 and the channel to -1, meaning none. A zone of -1 from the caller
		// is treated as unknown data.
		m_s32BindDevZone        = intent.getIntExtra("BIND_DEV_ZONE", 1);
		m_s32BindDevCh			= intent.getIntExtra("BIND_DEV_CH", -1);
		
		if(m_s32BindDevZone == -1)
		{
			ToastUtil.showTips(R.string.all_unknown_data);
			finish();
		}
		
		// -1 means no row matched the current binding, so no row starts checked.
		m_s32BindPosition  		= -1;
		m_listMapDev    	  	= new ArrayList<HashMap<String, Object>>();
		initDevData();
		// Must run after initDevData, because it searches the rows that call added. The matched
		// row gets the current channel as a suffix: bound device "ABC" on channel 2 becomes
		// "ABC-CH2".
		initSelectData();
		
		m_adapter 				= new AdapterBindDev(this, m_listMapDev);
		m_lvBindDev.setAdapter(m_adapter);
		if(m_s32BindPosition != -1)
		{
			m_lvBindDev.setItemChecked(m_s32BindPosition, true);
		}
		m_lvBindDev.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int s32Position, long id)
			{
				// An empty DevId marks the unbind row.
				String strDevId = (String)m_listMapDev.get(s32Position).get("DevId");
				if(!TextUtils.isEmpty(strDevId))
				{
					long s64Type = XmlDevice.changeStrToS64((String)m_listMapDev.get(s32Position).get("DevType"));
					// The row's channel count sets how many entries the channel dialog lists.
					int  s32Chs  = XmlDevice.changeStrToS32((String)m_listMapDev.get(s32Position).get("Channels"));
					if(DeviceUtil.checkIsIpc(s64Type)
							||DeviceUtil.checkIsGlnk(s64Type)
							||DeviceUtil.checkIsDorvoBex(s64Type))
					{//摄像机类设备固定使用通道1
						// Camera-type devices always bind channel 1, with no dialog. The row's
						// DevId gets "-CH1" in place of any suffix it already carries.
						m_s32BindDevCh = 1;
						strDevId = strDevId.split("-CH")[0] + "-CH" + m_s32BindDevCh;
						m_listMapDev.get(s32Position).put("DevId", strDevId);
					}
					else
					{
						// Other devices pick a channel in a dialog, which rewrites this row's
						// DevId when confirmed.
						showSelectChDialog(s32Position, s32Chs);
					}
				}
				else
				{
					// The unbind row needs no channel. -1 is later sent as channel 0.
					m_s32BindDevCh = -1;
				}
			}
		});
		
		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reqSetRelateIpc();
			}
		});
		changeState(ConstantDefined.LOADING_ANIM_DISMISS);
	}

	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	/**
	 * 显示选择的通道号
	 */
	protected void showSelectChDialog(final int s32Position, int s32Chs) 
	{
		// Starts at channel 1 to match the preselected first entry, so pressing OK without tapping
		// picks CH1.
		m_s32BindDevCh = 1;
		final String[] arrayChs = new String[s32Chs];
		for(int i = 0; i < s32Chs; i++)
		{
			// Labels are "CH1" through "CHn". An index i here is channel i + 1.
			arrayChs[i] = "CH" + (i + 1);
		}
		
		AlertDialog.Builder  builder 	  = new AlertDialog.Builder(this)
			.setTitle(R.string.setting_bind_device_ch)
			.setSingleChoiceItems(arrayChs, 0, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					m_s32BindDevCh = which + 1;
				}
			})
			.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Reloads the rows from the database before adding the suffix, so suffixes
					// from earlier picks are dropped and only this row carries one. Picking CH3 on
					// row "XYZ" gives "XYZ-CH3". The adapter holds this same list, so
					// notifyDataSetChanged shows the rebuilt rows.
					m_listMapDev.clear();
					initDevData();
					String strDevId 	= String.valueOf(m_listMapDev.get(s32Position).get("DevId"));
					String strBindCh 	= arrayChs[m_s32BindDevCh - 1];
					m_listMapDev.get(s32Position).put("DevId", strDevId + "-" + strBindCh);
					m_adapter.notifyDataSetChanged();
					dialog.dismiss();
					
				}
			});
		
		AlertDialog dlg  =  builder.create();
		dlg.setCanceledOnTouchOutside(false);
		// Back closes it with no channel chosen, so the tapped row is unchecked again: left
		// checked without a channel, it would send the earlier binding's id with this dialog's
		// channel.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				m_lvBindDev.clearChoices();
				m_adapter.notifyDataSetChanged();
			}
		});
		dlg.show();
	}
	
	/**
	 * 初始化设备队列
	 */
	private void initDevData()
	{
		// Reads every device from the database on each call. Later put("DevId") edits change the
		// maps held in this list.
		MaDataBase db 		= new MaDataBase();
		List<HashMap<String, Object>> listMapData = db.fetchDeviceAllData();
		for (HashMap<String, Object> itemData : listMapData)
		{    
			String 	strDevType 		= (String)itemData.get("DevType");
			long   	s64DevType    	= XmlDevice.changeStrToS64(strDevType);
			String  strCh 			= String.valueOf(itemData.get("ChannelInfo"));
			// Keeps only devices with channel info that are not panel or NB types.
			if(strCh.length() > 0)
			{
				if(!DeviceUtil.checkIsPanel(s64DevType)&&!DeviceUtil.checkIsNb(s64DevType))
				{
					m_listMapDev.add(itemData);
				}
			}
		}
		
		// The unbind row always goes last. Its Channels value is "-1" and its DevId is empty.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DevState", "");
		map.put("DevId", "");
		map.put("DevType", "");
		map.put("Channels", "-1");
		m_listMapDev.add(map);
	}
	
	/**
	 * 初始化选择
	 */
	private void initSelectData()
	{
		for(int i = 0; i < m_listMapDev.size(); i++)
		{
			String strDevId = (String) m_listMapDev.get(i).get("DevId");
			// Compares against the plain id, before any suffix is added. Only the first match is
			// used.
			if(!TextUtils.isEmpty(m_strBindDevId) && m_strBindDevId.equals(strDevId))
			{
				m_s32BindPosition = i;
				strDevId += "-CH" + m_s32BindDevCh;
				m_listMapDev.get(m_s32BindPosition).put("DevId", strDevId);
				break;
			}
		}
	}
	
	/**
	 * 设备适配
	 */
	public class AdapterBindDev extends BaseAdapter
	{
		private List<HashMap<String, Object>> m_listMapDev;
		private Context m_context;
		/**
		 * A state value of 1 means online.
		 */
		private final int DEV_STATE_ONLINE = 1;
		
		AdapterBindDev(Context context, List<HashMap<String, Object>> listMapDev)
		{
			m_context = context;
			m_listMapDev = listMapDev;
		}
		
		@Override
		public int getCount()
		{
			return m_listMapDev.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int s32Position)
		{
			return m_listMapDev.get(s32Position);
		}
		
		@Override
		public long getItemId(int s32Position)
		{
			return s32Position;
		}
		
		@Override
		public View getView(int s32Position, View view, ViewGroup parent)
		{
			// Builds a new row view on every call; the passed-in view is not reused.
			CheckableLinearLayout manyLangPop = new CheckableLinearLayout(m_context);
			HashMap<String, Object> map   = getItem(s32Position);
			String strDevId  = (String)map.get("DevId");
			String strDevAlias  = (String)map.get("DevAlias");
			// The unbind row shows a fixed label and icon and no device id.
			if(TextUtils.isEmpty(strDevId))
			{
				manyLangPop.setBindDevIdGone();
				manyLangPop.setBindDevAlias(MaNewBindDevActivity.this.getResources().getString(R.string.setting_unbind_dev));
				manyLangPop.setImageResource(R.drawable.all_close_big);
				manyLangPop.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
				return manyLangPop;
			}
			manyLangPop.setBindDevId(strDevId);
			if(!TextUtils.isEmpty(strDevAlias))
			{
				manyLangPop.setBindDevAlias(strDevAlias);
			}
			
			String strDevState    = (String)map.get("DevState");
			int    s32DevState 	  = XmlDevice.changeStrToS32(strDevState);

			long   s64DevType   = XmlDevice.changeStrToS64((String)map.get("DevType"));
			if(DeviceUtil.checkIsFishEye(s64DevType) || DeviceUtil.checkIsIpc(s64DevType) || DeviceUtil.checkIsGlnk(s64DevType) || DeviceUtil.checkIsDorvoBex(s64DevType))
			{
				manyLangPop.setImageResource(R.drawable.ic_ipc);
			}
			else
			{
				manyLangPop.setImageResource(R.drawable.ic_evas);
			}
			
			// Glnk and DorvoBex devices are always drawn as online, whatever their stored state.
			if(DeviceUtil.checkIsGlnk(s64DevType)||DeviceUtil.checkIsDorvoBex(s64DevType))
			{
				s32DevState = DEV_STATE_ONLINE;
			}
			if(s32DevState == DEV_STATE_ONLINE)
			{
				manyLangPop.setBackgroundResource(R.drawable.bg_dev_arm_disarmed);
			}
			else
			{
				manyLangPop.setBackgroundResource(R.drawable.bg_dev_arm_off_line);
			}
			return manyLangPop;
		}
	}
	
	/**
	 * 请求设置联动摄像头
	 */
	private void reqSetRelateIpc()
	{
		// With no row checked, the request is not sent and the animation does not start.
		int s32CheckedPos = m_lvBindDev.getCheckedItemPosition();
		if (s32CheckedPos == ListView.INVALID_POSITION)
		{
			return;
		}
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		
		String strSelectDevId = (String)m_listMapDev.get(s32CheckedPos).get("DevId");
		// An empty DevId is the unbind row and sends an empty id. A row that was never given a
		// channel sends the previous m_strBindDevId and m_s32BindDevCh as they are.
		if (strSelectDevId.contains("CH"))
		{
			// "ABC-CH2" splits into ["ABC", "2"], giving id ABC and channel 2. Any other split
			// count gives an empty id and channel 255, which is sent as channel 0.
			String[] arrayIds = strSelectDevId.split("-CH");
			if(arrayIds.length == 2)
			{
				m_strBindDevId = arrayIds[0];
				m_s32BindDevCh = Integer.parseInt(arrayIds[1]);
			}
			else
			{
				m_strBindDevId = "";
				m_s32BindDevCh = 255;
			}
		}
		else if (TextUtils.isEmpty(strSelectDevId))
		{
			m_strBindDevId = "";
			m_s32BindDevCh = -1;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Token", XmlDevice.setStrValue("APP"));
		map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		map.put("DevId", XmlDevice.setStrValue(m_strDevId));
		map.put("Zone", XmlDevice.setS32Value(m_s32BindDevZone));
		map.put("IpcId", XmlDevice.setStrValue(m_strBindDevId));
		// The channel is sent 0-based: CH2 is sent as 1, and -1 or 255 as 0.
		map.put("Channel", XmlDevice.setS32Value((-1 == m_s32BindDevCh
				|| 255 == m_s32BindDevCh) ? 0 : (m_s32BindDevCh - 1)));
		// The host device is named by the DevId entry in the parameter map.
		byte[] buff = XmlDevice.setSimplePara("Pat", "SetRelateIpc", map);
		NetManage.getSingleton().reqTap(buff, TapDefined.CMD_SET_RELATE_IPC);
	}
	
    /** 消息处理器 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MsgDefined.CMD_XML:
				StructDocument struct     = (StructDocument)msg.obj;
				Document	   document     = struct.getDocument();
				String[]	   arrayLabels  = struct.getArrayLabels();
				String strLastLabel      	= arrayLabels[arrayLabels.length - 1];
				// The animation stops for any CMD_XML reply, not only SetRelateIpc.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if("SetRelateIpc".equals(strLastLabel))
				{
					if(XmlDevice.parseReqIsSuccess(document, arrayLabels))
					{
						ToastUtil.showTips(R.string.all_ctrl_success);
						HashMap<String, String> map = XmlDevice.parseThird(document);
						String 					ipcId = XmlDevice.getStrValue(map.get("IpcId"));
						// The reply's channel is 0-based and is turned back into CH numbering: 0
						// becomes CH1.
						int    					s32Ch = XmlDevice.getS32Value(map.get("Channel")) + 1;
						Intent 					intent = new Intent();
						if(TextUtils.isEmpty(ipcId))
						{
							intent.putExtra("IT_PARA", XmlDevice.setStrValue(""));
						}
						else
						{
							intent.putExtra("IT_PARA", XmlDevice.setStrValue(ipcId 
						                                                       + "-CH" + s32Ch));
						}
						
						// The caller reads the new binding from the IT_PARA extra.
						setResult(RESULT_OK, intent);
						finish();
					}
					else
					{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
				return false;
			default:
				return false;
			}
		}
	});
	
	/**
	 * 切换按钮和按钮隐藏
	 */
	private void changeState(int s32State)
	{
		// Only the show and dismiss states change anything; other values are ignored.
		switch (s32State)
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
		}
	}
}
