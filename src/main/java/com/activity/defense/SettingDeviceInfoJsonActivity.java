/*
 * Shows a device-settings menu whose rows either open device screens or send JSON commands to the
 * device through the NetManage singleton. onCreate builds the rows. It leaves out the save-info
 * row for GSM6C device types and the update row without jurisdiction code 66. The click listener
 * maps the tapped position back onto a fixed order of actions. Each request method starts the
 * loading animation and sends a JSON object with Cmd, Id, User and Def; m_handler takes the reply,
 * stops the animation and reports the Ack as a toast or a dialog. Updating takes two steps: a
 * check command, then a confirm command sent only after the user accepts the offered update.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingDeviceInfoJsonActivity extends MaBaseActivity
{
	/**
	 * Rows shown in the list. Their order must match the position mapping in
	 * m_onItemClickListener, because clicks are dispatched by index, not by row content.
	 */
	private List<StructEditItem>m_listStructXmlParam;// 设置参数
	private AdapterSimpleEdit m_simpleTextAdapter;
	private ListView m_lvSetting;
	private TextView tv_title;
	private TextView textView;// 返回按钮
	private Context m_context;
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;
	/**
	 * True from the moment a request starts until m_handler receives a matching reply. Only the
	 * update-check rows consult it, to refuse a second check while one is pending.
	 */
	private boolean m_bIsLoading;
	private String m_strDevId;
	/**
	 * Holds this screen's title so it can be passed to child screens as their IT_NEXT_BACK
	 * back-button label.
	 */
	private String tv_title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_info);
		// Read back after setText so the resolved string, not the resource id, is forwarded to
		// child screens.
		tv_title_text = tv_title.getText().toString();
		
		Intent intent=this.getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		// The back button shows whatever label the calling screen supplied in IT_NEXT_BACK.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		
		setBackButton();
		
		// Registered before any row can be clicked, so replies to the commands sent below reach
		// m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		m_context = this;
		m_ivLoading = (ImageView)findViewById(R.id.iv_more);
		// The image source is cleared so the loading animation set as background is what shows.
		// The cast on the next lines requires loading_anim to be an animation drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
		
		m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");
		m_lvSetting = (ListView)this.findViewById(R.id.lv_setting_system);
		m_listStructXmlParam = new ArrayList<StructEditItem>();
		
		// Resulting row order is [save info], version, [update], factory reset, reboot. Bracketed
		// rows depend on device type and jurisdiction.
		if (!DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()))
		{
			m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_save_info), StructXmlParam.TYPE_TEXT_RO));
		}
		
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_version_info), StructXmlParam.TYPE_TEXT_RO));
		
		if(JurisdictionUtil.checkJurisdictionCode(66))
		{
			m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_dev_update), StructXmlParam.TYPE_TEXT_RO));
		}
		
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.setting_factory), StructXmlParam.TYPE_TEXT_RO));
		m_listStructXmlParam.add(new StructEditItem(getString(R.string.sys_event_request_reboot), StructXmlParam.TYPE_TEXT_RO));
		
		m_simpleTextAdapter = new AdapterSimpleEdit (this, m_listStructXmlParam);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		m_lvSetting.setOnItemClickListener(m_onItemClickListener);
	}
	
	@Override
	protected void onResume()
	{
		// Runs on every return to the foreground as well as after onCreate, so the handler is
		// registered again after a screen opened from the list closes.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
	private void reqDetectDevUpdate(String strDevId)
	{
		// The spinner starts before sending so it covers the whole round trip; only m_handler
		// stops it, when a reply arrives.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try
		{
			JSONObject js = new JSONObject();
			js.put("Cmd", MsgDefined.JSON_CMD_CHECK_UPGRADE);
			js.put("Id", m_strDevId);
			js.put("User", 0);
			js.put("Def", "JSON_CMD_CHECK_UPGRADE");
			
			// getBytes uses the platform default charset; the payload is the JSON text itself.
			byte[] msg = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends the confirm-upgrade command. It is reached only from the positive button of
	 * showDialog, after a check reply reported an update.
	 */
	private void reqDevUpdate(String strDevId)
	{
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try
		{
			JSONObject js = new JSONObject();
			js.put("Cmd", MsgDefined.JSON_CMD_SURE_UPGRADE);
			js.put("Id", m_strDevId);
			js.put("User", 0);
			js.put("Def", "JSON_CMD_SURE_UPGRADE");
			
			byte[] msg = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends the factory-reset command. It is reached only after the user confirms in
	 * showResetFactoryDialog.
	 */
	private void reqResetFactory(String strDevId)
	{
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try
		{
			JSONObject js = new JSONObject();
			js.put("Cmd", MsgDefined.JSON_CMD_RESET_FACTORY);
			js.put("Id", strDevId);
			js.put("User", 0);
			js.put("Def", "JSON_CMD_RESET_FACTORY");
			
			byte[] msg = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends the reboot command. It is reached only after the user confirms in showRebootDialog.
	 */
	private void reqReboot(String strDevId)
	{
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try
		{
			JSONObject js = new JSONObject();
			js.put("Cmd", MsgDefined.JSON_CMD_REBOOT);
			js.put("Id", strDevId);
			js.put("User", 0);
			js.put("Def", "JSON_CMD_REBOOT");
			
			byte[] msg = js.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Offers an available update. Setting canceled-on-touch-outside after setCancelable(false)
	 * still lets an outside tap close it without sending anything.
	 */
	private void showDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setMessage(R.string.setting_dev_detected_latest_version)  
	    		.setCancelable(false)  
	    		.setPositiveButton(R.string.setting_dev_update_now,  
	                    new DialogInterface.OnClickListener()
	    				{  
	    			        public void onClick(DialogInterface dialog, int id)
	    				{  
	    			        	reqDevUpdate(m_strDevId);
	    				}  
	    			}).setNegativeButton(R.string.setting_dev_update_later,  
	                    new DialogInterface.OnClickListener()
					{  
	    			        public void onClick(DialogInterface dialog, int id)
	    				{  
	    			             dialog.cancel();  
	    				}  
	    			});  
	    AlertDialog alert = builder.create();  
	    alert.setCanceledOnTouchOutside(true);
	    alert.show();
	}
	
	/**
	 * Acknowledges that the device accepted the upgrade. It has a single button and ignores
	 * outside taps, so the user must press it.
	 */
	private void showPromptDevUpdateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setMessage(R.string.setting_prompt_dev_update)  
	    		.setCancelable(false)  
	    		.setPositiveButton(R.string.all_sure,
	    				new DialogInterface.OnClickListener()
					{  
	    			        public void onClick(DialogInterface dialog, int id)
	    				{  
	    			             dialog.cancel();
	    				}  
	    			});  
	    AlertDialog alert = builder.create();  
	    alert.setCanceledOnTouchOutside(false);
	    alert.show();
	}
	
	private void showResetFactoryDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setMessage(R.string.setting_factory_reset)  
	    		.setCancelable(false)  
	    		.setPositiveButton(R.string.all_sure,  
	                    new DialogInterface.OnClickListener()
	    				{  
	    			        public void onClick(DialogInterface dialog, int id)
	    				{  
	    				    reqResetFactory(m_strDevId);
	    				}  
	    			}).setNegativeButton(R.string.all_cancel,  
	                    new DialogInterface.OnClickListener()
					{  
	    			        public void onClick(DialogInterface dialog, int id)
	    				{  
	    			             dialog.cancel();
	    			             
	    				}  
	    			});  
	    AlertDialog alert = builder.create();  
	    alert.setCanceledOnTouchOutside(true);
	    alert.show();
	}
	
	private void showRebootDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setMessage(R.string.sys_event_request_reboot)  
	    		.setCancelable(false)  
	    		.setPositiveButton(R.string.all_sure,  
	                    new DialogInterface.OnClickListener()
	    				{  
	    			        public void onClick(DialogInterface dialog, int id)
	    				{  
	    				    reqReboot(m_strDevId);
	    				}  
	    			}).setNegativeButton(R.string.all_cancel,  
	                    new DialogInterface.OnClickListener()
					{  
	    			        public void onClick(DialogInterface dialog, int id)
	    				{  
	    			             dialog.cancel();
	    			             
	    				}  
	    			});  
	    AlertDialog alert = builder.create();  
	    alert.setCanceledOnTouchOutside(true);
	    alert.show();
	}
	
	/**
	 * Any state other than the two listed leaves the animation and m_bIsLoading unchanged.
	 */
	private void changeState(int state)
	{
		switch (state)
		{
			case ConstantDefined.LOADING_ANIM_SHOW:
				{
					m_ivLoading.setVisibility(View.VISIBLE);
					m_loadAnim.start();
					m_bIsLoading = true;
					break;
				}
			case ConstantDefined.LOADING_ANIM_DISMISS:
				{
					m_loadAnim.stop();
					m_ivLoading.setVisibility(View.INVISIBLE);
					m_bIsLoading = false;
					break;
				}
		}
	}
	
	/**
	 * Handles replies for all four commands. It tells them apart by the Cmd field echoed in the
	 * reply, not by the message type.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// JSON command replies from the device
			if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW)
			{
				LogUtil.d("CMD_JSON = " + msg.obj);
				// Dismissed before parsing, so a reply that fails to parse still stops the
				// spinner; the parse exception is caught below.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try
				{
				    JSONObject js = new JSONObject((String)msg.obj);
				    // Missing Cmd or Ack throws, which skips every toast and dialog for that
				    // reply.
				    int defType = js.getInt("Cmd");
				    int ack = js.getInt("Ack");
				    switch (defType)
				    {
				    	case MsgDefined.JSON_CMD_CHECK_UPGRADE:
				    		// An Ack of 0 means success; any other value shows the generic failure
				    		// toast.
				    		if (0 == ack)
				    		{
				    			// Update is read only on a successful check. It chooses between
				    			// offering the update and saying the device is already on the
				    			// latest version.
				    			if (js.getBoolean("Update"))
				    			{
				    				showDialog();
				    			}
				    			else
				    			{
				    				ToastUtil.showTips(R.string.setting_dev_already_latest_version);
				    			}
				    		}
				    		else
				    		{
				    			ToastUtil.showTips(R.string.all_ctrl_fail);
				    		}
				    		break;
				    	case MsgDefined.JSON_CMD_SURE_UPGRADE:
				    		if(0 == ack)
				    		{
				    			showPromptDevUpdateDialog();
				    		}
				    		else
				    		{
				    			ToastUtil.showTips(R.string.all_ctrl_fail);
				    		}
				    		break;
				    	case MsgDefined.JSON_CMD_RESET_FACTORY:
				    		if (0 == ack)
				    		{
				    			ToastUtil.showTips(R.string.all_ctrl_success);
				    		}
				    		else
				    		{
				    			ToastUtil.showTips(R.string.all_ctrl_fail);
				    		}
				    		break;
				    	case MsgDefined.JSON_CMD_REBOOT:
				    		if (0 == ack)
				    		{
				    			ToastUtil.showTips(R.string.all_ctrl_success);
				    		}
				    		else
				    		{
				    			ToastUtil.showTips(R.string.all_ctrl_fail);
				    		}
				    		break;
				    }
				    
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs.
			return false;
		}
	});
	
	/**
	 * Rebuilds the full fixed row layout from the visible position and then dispatches. Child
	 * screens receive the device id and this screen's title.
	 */
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id)
		{
			Intent intent = new Intent();
			intent.putExtra("IT_DEV_ID", m_strDevId);
			intent.putExtra("IT_NEXT_BACK", tv_title_text);
			boolean bIsGsm6C = DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType());
			// The update item is only listed with its jurisdiction; keep later positions aligned
			int updateIndex = bIsGsm6C ? 1 : 2;
			if (!JurisdictionUtil.checkJurisdictionCode(66) && index >= updateIndex)
			{
				index++;
			}
			// The GSM6C layout has no save-info row, so every action sits one position earlier
			// than in the other layout.
			if (bIsGsm6C)
			{
				switch(index)
				{
					case 0:
					{
						intent.setClass(m_context, MaDeviceInfoJsonActivity.class);
						startActivity(intent);
						break;
					}
					case 1:
					{
						if (m_bIsLoading)
						{
							ToastUtil.showTips(R.string.all_loading);
						}
						else
						{
							reqDetectDevUpdate(m_strDevId);
						}
						break;
					}
					case 2:
					{
						showResetFactoryDialog();
						break;
					}
					case 3:
					{
						showRebootDialog();
						break;
					}
				}
			}
			else
			{
				switch(index)
				{
					case 0:
					{
						// Row 0 exists only when the device is not GSM6C, and it opens the storage
						// screen.
						intent.setClass(m_context, SettingHddActivity.class);
						startActivity(intent);
						break;
					}
					case 1:
					{
						intent.setClass(m_context, MaDeviceInfoJsonActivity.class);
						startActivity(intent);
						break;
					}
					case 2:
					{
						if (m_bIsLoading)
						{
							ToastUtil.showTips(R.string.all_loading);
						}
						else
						{
							reqDetectDevUpdate(m_strDevId);
						}
						break;
					}
					case 3:
					{
						showResetFactoryDialog();
						break;
					}
					case 4:
					{
						showRebootDialog();
						break;
					}
				}
			}
		}
	};
}
