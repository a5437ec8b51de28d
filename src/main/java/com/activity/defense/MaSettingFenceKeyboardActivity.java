/*
 * Shows the keyboard settings menu for a device whose id comes from the launching Intent. Most
 * rows open sub-screens, and the last two send reboot or factory-reset JSON commands. As in the
 * zone menu, row labels and target classes live in two index-aligned lists, and the last two
 * positions are recognised by their distance from the end. Both commands register m_handler with
 * the NetManage singleton before sending and keep a loading dialog up until the reply arrives;
 * m_handler then hides it and shows either the success tip or the Ack's error text.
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

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 键盘设置
 */
public class MaSettingFenceKeyboardActivity extends MaBaseActivity
{
	private LoadingDialog m_loadingDialog;
	private String m_strDevId;

	/**
	 * Target screen for each row; the two trailing null entries are reboot and factory reset,
	 * which the click listener handles itself.
	 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		LogUtil.d( "onCreate()" );
		setContentView( R.layout.activity_setting_dev );
		setTitle( R.string.title_setting );
		setBackButton();

		m_loadingDialog = new LoadingDialog( this );
		ListView lv_setting = (ListView) findViewById( R.id.lv_setting );

		Intent it = getIntent();
		m_strDevId = it.getStringExtra( "IT_DEV_ID" );

		// 是否拥有控制权
		boolean bIsShare = it.getBooleanExtra( "IT_DEV_IS_SHARE", false );
		// Rows are added only for non-shared devices when permission code 66 is held; otherwise
		// the list stays empty.
		boolean bHasRight = !bIsShare && JurisdictionUtil.checkJurisdictionCode( 66 );

		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		if ( bHasRight )
		{
			listItem.add( new StructEditItem( getString( R.string.setting_area_ctrl ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( SettingAreaCtrlActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_dev_network ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( MaSettingNetFenceActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_platform ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( MaSettingFencePlatformActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_time ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( MaSettingFenceTimeActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_time_sync ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( MaSettingFenceTimeSyncActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_dev_log ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( SettingFenceLogActivity.class );
			// Reboot and factory reset must stay the last two rows, in this order, because the
			// listener finds them at size() - 2 and size() - 1.
			listItem.add( new StructEditItem( getString( R.string.sys_event_request_reboot ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( null );
			listItem.add( new StructEditItem( getString( R.string.setting_factory ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( null );
		}

		AdapterSimpleEdit adapterSimpleEdit = new AdapterSimpleEdit( this, listItem );
		lv_setting.setAdapter( adapterSimpleEdit );
		lv_setting.setOnItemClickListener( m_onItemClickListener );
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick( AdapterView<?> adapter, View view, int s32Position, long l )
		{
			// With the 8 rows here, position 7 resets, 6 reboots, and 0 to 5 open the class at
			// that index.
			if ( s32Position == m_listClass.size() - 1 )
			{
				showFactoryResetDialog();
			}
			else if ( s32Position == m_listClass.size() - 2 )
			{
				showSureRebootDialog();
			}
			else
			{
				Intent it = new Intent( MaSettingFenceKeyboardActivity.this, m_listClass.get( s32Position ) );
				it.putExtra( "IT_DEV_ID", m_strDevId );
				// Only the device id is passed; this menu forwards no CAN address.
				startActivity( it );
			}
		}
	};

	/** 是否重启 */
	private void showSureRebootDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( R.string.all_tips );
		builder.setMessage( R.string.setting_reboot_check );
		builder.setPositiveButton( R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				dialog.dismiss();
				// Stays visible until m_handler gets the reply.
				m_loadingDialog.show();

				// 向网关发送数据
				NetManage.getSingleton().setDeviceId( m_strDevId );
				// Registered before sending so the reply is routed to m_handler.
				NetManage.getSingleton().registerHandler( m_handler );
				try
				{
					JSONObject jsonObj = new JSONObject();
					jsonObj.put( "Cmd", MsgDefined.JSON_CMD_REBOOT );
					jsonObj.put( "Id", m_strDevId );
					jsonObj.put( "User", 0 );
					jsonObj.put( "Def", "JSON_REBOOT" );
					// CanId is fixed at -1 here instead of a zone address.
					jsonObj.put( "CanId", -1 );
					jsonObj.put( "Delay", 0 );
					byte[] arrySnd = jsonObj.toString().getBytes();
					NetManage.getSingleton().reqDeviceJsonNew( arrySnd );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		} );
		builder.setNegativeButton( R.string.all_cancel, null );
		AlertDialog dialog = builder.create();
		// Touching outside does not close the confirmation; only its buttons do.
		dialog.setCanceledOnTouchOutside( false );
		dialog.show();
	}

	/** 重置 */
	private void showFactoryResetDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( R.string.all_tips );
		builder.setMessage( R.string.setting_factory_reset );
		builder.setPositiveButton( R.string.all_sure, new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int whichButton )
			{
				dialog.dismiss();
				// Same order as reboot: show the loading dialog, register the handler, then send.
				m_loadingDialog.show();

				// 向网关发送数据
				NetManage.getSingleton().setDeviceId( m_strDevId );
				NetManage.getSingleton().registerHandler( m_handler );
				try
				{
					JSONObject jsonObj = new JSONObject();
					jsonObj.put( "Cmd", MsgDefined.JSON_CMD_RESET_FACTORY );
					jsonObj.put( "Id", m_strDevId );
					jsonObj.put( "User", 0 );
					jsonObj.put( "Def", "JSON_CMD_RESET_FACTORY" );
					// Like the reboot request, the reset is sent with CanId -1.
					jsonObj.put( "CanId", -1 );
					jsonObj.put( "Arg", 0 );
					byte[] arrySnd = jsonObj.toString().getBytes();
					NetManage.getSingleton().reqDeviceJsonNew( arrySnd );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		} );
		builder.setNegativeButton( R.string.all_cancel, null );
		builder.create().show();
	}

	private Handler m_handler = new Handler( new Handler.Callback()
	{
		@Override
		public boolean handleMessage( Message msg )
		{
			// 设备 JSON 应答
			if ( msg.what == MsgDefined.CMD_DEVICE_BIN_NEW )
			{
				LogUtil.d( "CMD_JSON=" + msg.obj );
				// Dismissed before parsing, so a malformed reply or an unhandled Cmd still closes
				// the loading dialog.
				m_loadingDialog.dismiss();
				try
				{
					JSONObject jsonObj = new JSONObject( (String) msg.obj );
					int s32Cmd = jsonObj.getInt( "Cmd" );
					int s32Ack = jsonObj.getInt( "Ack" );

					switch ( s32Cmd )
					{
						// 重启 | 重置
						case MsgDefined.JSON_CMD_REBOOT:
						case MsgDefined.JSON_CMD_RESET_FACTORY:
							if ( 0 == s32Ack )
							{
								ToastUtil.showTips( R.string.all_ctrl_success );
							}
							else
							{
								ToastUtil.showTips( DeviceUtil.getCmdResultJson( s32Ack ) );
							}
							break;
						default:
							break;
					}

				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	} );
}
