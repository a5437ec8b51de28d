/*
 * Builds a six-row system-settings list for one device and turns each tap into either a child
 * screen or a JSON command sent through the NetManage singleton. Device id, channel, type and
 * source come from the launching Intent and are passed on unchanged to child screens. Before each
 * command is sent, m_handler is registered, and replies come back to it as JSON strings whose Cmd
 * and Ack fields pick the next step. A successful upgrade check can open a dialog whose confirm
 * button sends the sure-upgrade command, and a successful sure-upgrade reply opens a final prompt.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备详情设置系统主Activity
 */
public class SettingSysHostActivity extends MaBaseActivity {
	/** 操作设备ID */
	private String m_strDevId;
	/** 设备通道 */
	private int m_s32DevCh;
	/** 设备类型 */
	private long m_s64DevType;
	/** 设备来源 */
	private int m_s32SourceType;
	/** 子Activity类 */
	private List<Class<?>> m_listClass;

	/**
	 * Created in onCreate; shown only by the factory-reset confirm button, but dismissed by every
	 * JSON reply that reaches the handler.
	 */
	private LoadingDialog m_loadingDialog;
	private TextView tv_title;
	/**
	 * Text of the title view, captured once in onCreate and sent to child screens as IT_NEXT_BACK
	 * for their back label.
	 */
	private String tv_title_text;
	/**
	 * Back label at the top left, filled from this screen's own IT_NEXT_BACK extra.
	 */
	private TextView textView;

	private AdapterView.OnItemClickListener m_onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
								int s32position, long id) {
			// Positions match the order in which onCreate adds rows, so inserting or reordering
			// rows there means changing these cases and m_listClass together.
			switch (s32position) {
			case 0: //手动时间校准
			case 1: //从服务器同步
			case 4: //修改主控密码
			case 5: //设备防护设置
				// Only positions 0, 1, 4 and 5 reach here; positions 2 and 3 hold null in
				// m_listClass and would give Intent a null class.
				Intent settingFenceIntent = new Intent(SettingSysHostActivity.this, m_listClass.get(s32position));
				settingFenceIntent.putExtra("IT_DEV_ID", m_strDevId);
				// The child screen's title extra is the target class's simple name, not a
				// translated row label.
				settingFenceIntent.putExtra("IT_TITLE", m_listClass.get(s32position).getSimpleName());
				settingFenceIntent.putExtra("IT_DEV_CH", m_s32DevCh);
				settingFenceIntent.putExtra("IT_DEV_TYPE", m_s64DevType);
				settingFenceIntent.putExtra("IT_DEV_SOURCE", m_s32SourceType);
				settingFenceIntent.putExtra("IT_NEXT_BACK", tv_title_text);
				startActivity(settingFenceIntent);
				break;
			case 2: //检测更新
				reqDevUpdate(m_strDevId);
				break;
			case 3: //恢复出厂设置
				showFactoryResetDialog();
				break;
			default:
				break;
			}
			
		}
	};
	/** 处理类 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Both message codes carry the reply as a JSON string in msg.obj and are handled the
			// same way.
			switch (msg.what)
			{
			case MsgDefined.CMD_ANDROID_HOST_JSON :
			case MsgDefined.CMD_DEVICE_BIN_NEW :
				LogUtil.d("CMD_JSON = "+msg.obj);
				m_loadingDialog.dismiss();
				try {
					// A non-JSON body or a missing Cmd or Ack key throws here, so the whole reply
					// is only logged by the catch below.
					JSONObject jsonObject=new JSONObject((String)msg.obj);
					int result=jsonObject.getInt("Cmd");
					int ack=jsonObject.getInt("Ack");
					// A reply whose Cmd matches neither case, such as the factory-reset reply, has
					// no effect beyond dismissing the loading dialog.
					switch(result)
					{
					case MsgDefined.JSON_CMD_CHECK_UPGRADE:
						if(ack==0)
						{
                            //若检测到有新版本可用更新，则弹出提示窗
							if (jsonObject.getBoolean("Update")) {
					            // An Ack of 0 with Update true offers the upgrade; if the Update
					            // key is absent, getBoolean throws and no tip is shown.
					            showDialog();
							}
							//若已为最新版本
							else
							{
								ToastUtil.showTips( R.string.setting_dev_already_latest_version);
							}
						}
						//若检测更新失败
						else
						{
							ToastUtil.showTips( R.string.all_ctrl_fail);
							
						}
						break;
					case MsgDefined.JSON_CMD_SURE_UPGRADE:
						if(ack==0)
						{
                            //弹出：请根据提示进行下一步操作
							showPromptDevUpdateDialog();
						}
						//若确认更新失败
						else
						{
							ToastUtil.showTips( R.string.all_ctrl_fail);
							
						}
						break;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well after this
			// callback.
			return false;
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		// A missing IT_NEXT_BACK extra yields null, which leaves the label blank.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_loadingDialog=new LoadingDialog(SettingSysHostActivity.this);
		
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		ListView lv_setting_system = (ListView) findViewById(R.id.lv_setting_system);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_system);
		// The string is read back from the view so that it matches the translated title exactly.
		tv_title_text = tv_title.getText().toString();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// Defaults of 0 apply when the launcher leaves out the type, channel or source extras.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		
		m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
		
		m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);

		// listItem supplies the row labels and m_listClass the target screen for each row, so both
		// lists must keep the same length and order.
		m_listClass = new ArrayList<Class<?>>();
		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		listItem.add(new StructEditItem(getString(R.string.setting_time_hand), StructXmlParam.TYPE_TEXT_RO));//手动时间校准
		m_listClass.add(MaSettingFenceTimeActivity.class);
		listItem.add(new StructEditItem(getString(R.string.setting_time_automatic), StructXmlParam.TYPE_TEXT_RO));
		m_listClass.add(MaSettingFenceTimeSyncActivity.class);
		listItem.add(new StructEditItem(getString(R.string.setting_sys_update), StructXmlParam.TYPE_TEXT_RO));//检测更新
		// Null marks a row handled in place, by a network command or a dialog, rather than by a
		// child screen.
		m_listClass.add(null);
		listItem.add(new StructEditItem(getString(R.string.setting_sys_default), StructXmlParam.TYPE_TEXT_RO));//恢复出厂设置
		m_listClass.add(null);
		listItem.add(new StructEditItem(getString(R.string.setting_sys_password), StructXmlParam.TYPE_TEXT_RO));//修改主控密码
		m_listClass.add(SettingMainUserPasswordActivity.class);
		listItem.add(new StructEditItem(getString(R.string.setting_sys_dev_defend), StructXmlParam.TYPE_TEXT_RO));//设备防护设置
		m_listClass.add(MaSettingNetJsonListActivity.class);
		lv_setting_system.setAdapter(new AdapterSimpleEdit(SettingSysHostActivity.this, listItem));
		lv_setting_system.setOnItemClickListener(m_onItemClickListener);
	}

	//检测更新
	private void reqDevUpdate(String strDevId)
	{
		// Registering before sending makes sure the reply has somewhere to go.
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_CHECK_UPGRADE);
			json.put("Id", strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_CHECK_UPGRADE");
			  // getBytes() uses the platform default charset; the JSON built here holds the device
			  // id and fixed keys.
			  byte[] apbyRet = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(apbyRet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//确认更新
	private void reqDevsureUpdate(String strDevId)
	{
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_SURE_UPGRADE);
			// Reads the field rather than the parameter, and the only caller passes that same
			// field.
			json.put("Id", m_strDevId);
			json.put("User", 0);
			json.put("Def", "JSON_CMD_SURE_UPGRADE");
			  byte[] apbyRet = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(apbyRet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示更新提示弹出窗口*/
	private void showPromptDevUpdateDialog()
	{
		   // Non-cancelable, with outside taps disabled below, so the user has to press OK to
		   // close it.
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	builder
	        	.setMessage( R.string.setting_prompt_dev_update)
                .setCancelable(false) 
                .setPositiveButton(R.string.all_sure, 
                		new DialogInterface.OnClickListener()
                        {
		                        public void onClick(DialogInterface dialog, int s32Id)
		                        {
		                        	// Closes the dialog only; no further request is sent.
		                        	dialog.cancel();
		                        }
                        });
	        	AlertDialog alert=builder.create();
	        	alert.setCanceledOnTouchOutside(false);
	        	alert.show();
	}
	/**
	 * 显示恢复出厂设置弹出窗口*/
	 
    private void showFactoryResetDialog()
    {
    	
    	// Confirm first, because reset is sent at once with no later check.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.all_tips);
    	builder.setMessage(R.string.setting_sys_default);
    	builder.setPositiveButton(R.string.all_sure , new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int which) { 
    			dialog.dismiss();
    			// The loading dialog stays up until a JSON reply reaches handleMessage, which
    			// hides it.
    			m_loadingDialog.show();
    			// The device id is set before the handler is registered and the request is sent.
    			// Reset goes through reqDeviceJsonNew with CanId -1, unlike the update requests.
    			NetManage.getSingleton().setDeviceId(m_strDevId);
    			NetManage.getSingleton().registerHandler(m_handler);
				try {
					JSONObject json = new JSONObject();
					json.put("Cmd", MsgDefined.JSON_CMD_RESET_FACTORY);
					json.put("Id", m_strDevId);
					json.put("User", 0);
					json.put("Def", "JSON_CMD_RESET_FACTORY");
					json.put("CanId", -1);
					json.put("Arg", 0);
					  byte[] apbyRet = json.toString().getBytes();
					NetManage.getSingleton().reqDeviceJsonNew(apbyRet);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		}); 
    		// A null listener makes Cancel just close the dialog without sending anything.
    		builder.setNegativeButton(R.string.all_cancel, null); 
    		builder.create().show(); 
    }
    
	
	/**
	 * 显示对话框
	 */
	private void showDialog()
	{
		   // Shown only when an upgrade check comes back with Ack 0 and Update true.
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	builder
	        	.setMessage( R.string.setting_dev_detected_latest_version)
                .setCancelable(false) 
                .setPositiveButton(R.string.setting_dev_update_now, 
                		new DialogInterface.OnClickListener()
                        {
		                        public void onClick(DialogInterface dialog, int id)
		                        {
		                        	// The sure-upgrade reply comes back to m_handler and leads to
		                        	// showPromptDevUpdateDialog when Ack is 0.
		                        	reqDevsureUpdate(m_strDevId);
		                        }
                        })
                .setNegativeButton( R.string.setting_dev_update_later, 
                		new DialogInterface.OnClickListener()
                        {
		                        public void onClick(DialogInterface dialog, int id)
		                        {
		                        	dialog.cancel();
		                        }
                        });
	        	AlertDialog alert=builder.create();
	        	// Unlike the prompt dialog, an outside tap here closes it, which has the same
	        	// effect as choosing later.
	        	alert.setCanceledOnTouchOutside(true);
	        	alert.show();
	}
}
