/*
 * Shows the settings menu for one defence zone device and either opens a sub-screen or sends a
 * JSON command to the gateway, depending on the tapped row. The device id and CAN address come
 * from the launching Intent. Row labels and target screens are built in two parallel lists whose
 * indexes must stay aligned; rows with a null target are handled directly in the click listener.
 * The address-change and reboot dialogs both register m_handler with the NetManage singleton
 * before sending, so the reply reaches m_handler, which hides the loading dialog and reports the
 * Ack. A successful address change replaces the stored CAN address used by later requests and
 * sub-screens.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 防区的子菜单
 */
public class MaSettingFenceDetailActivity extends MaBaseActivity
{
	private LoadingDialog m_loadingDialog;
	private String m_strDevId;
	/**
	 * CAN address of the zone, read from IT_DATA_KEY (0 if absent); forwarded to every sub-screen,
	 * sent as CanId, and replaced by NewId after a successful address change.
	 */
	private int m_s32CanId;

	/**
	 * Target screen for each list row, index-aligned with the adapter's items; null marks rows
	 * handled in the activity itself (address edit and reboot).
	 */
	private List<Class<?>> m_listClass;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		LogUtil.d( "onCreate()" );
		setContentView( R.layout.activity_setting_dev );
		setBackButton();

		m_loadingDialog = new LoadingDialog( this );
		ListView lv_setting = (ListView) findViewById( R.id.lv_setting );

		Intent it = getIntent();
		m_strDevId = it.getStringExtra( "IT_DEV_ID" );
		m_s32CanId = it.getIntExtra( "IT_DATA_KEY", 0 );
		setTitle( it.getStringExtra( "IT_TITLE" ) );

		// 是否拥有控制权
		boolean bIsShare = it.getBooleanExtra( "IT_DEV_IS_SHARE", false );
		// The menu is filled only for non-shared devices when the user holds permission code 66;
		// otherwise both lists stay empty and no rows are shown.
		boolean bHasRight = !bIsShare && JurisdictionUtil.checkJurisdictionCode( 66 );

		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		if ( bHasRight )
		{
			// Each add to listItem is paired with an add to m_listClass so a row position indexes
			// its target; a new row must be inserted into both lists at the same place.
			listItem.add( new StructEditItem( getString( R.string.setting_fence_address ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( null );
			listItem.add( new StructEditItem( getString( R.string.setting_fence_mode ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( SettingFenceSystemModelActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_fence_status ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( SettingFenceSystemStateActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_dev_network ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( MaSettingNetFenceActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_fence_info ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( SettingFenceParameterActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_zone ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( MaSettingFenceZoneActivity.class );
			listItem.add( new StructEditItem( getString( R.string.setting_fence_timer ), StructXmlParam.TYPE_TEXT_RO ) );
			m_listClass.add( MaSettingFenceTimerActivity.class );

			// Reboot must stay the last row, because the click listener detects it as size() - 1.
			listItem.add( new StructEditItem( getString( R.string.sys_event_request_reboot ), StructXmlParam.TYPE_TEXT_RO ) );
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
			// Reboot is matched before the position 0 check; with the 8 rows here, position 7
			// reboots, 0 edits the address, and 1 to 6 open the class at that index, so the null
			// entries never reach the Intent.
			if ( s32Position == m_listClass.size() - 1 )
			{
				showSureRebootDialog();
			}
			// 修改地址
			else if ( 0 == s32Position )
			{
				showInputDialog();
			}
			else
			{
				Intent it = new Intent( MaSettingFenceDetailActivity.this, m_listClass.get( s32Position ) );
				it.putExtra( "IT_DEV_ID", m_strDevId );
				// Sub-screens receive the current address, which differs from the launch value
				// after a successful change.
				it.putExtra( "IT_DATA_KEY", m_s32CanId );
				startActivity( it );
			}
		}
	};

	/** 设置对话框 */
	private void showInputDialog()
	{
		EditText et = new EditText( this );
		et.setInputType( InputType.TYPE_CLASS_NUMBER );

		// Prefills the field with the current address, e.g. "12", and puts the cursor at index 2,
		// after its last digit.
		String strCanId = m_s32CanId + "";
		et.setText( strCanId );
		et.setSelection( strCanId.length() );

		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( R.string.setting_fence_address ).setView( et );
		builder.setNegativeButton( R.string.all_cancel, null );
		builder.setPositiveButton( R.string.all_sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				dialog.dismiss();
				// Stays visible until m_handler receives a reply.
				m_loadingDialog.show();

				// 向网关发送数据
				NetManage.getSingleton().setDeviceId( m_strDevId );
				// The handler is registered before the request is sent so the gateway's reply can
				// be delivered to m_handler.
				NetManage.getSingleton().registerHandler( m_handler );
				try
				{
					JSONObject jsonObj = new JSONObject();
					jsonObj.put( "Cmd", MsgDefined.JSON_CMD_FENCE_MODILY_ADDRESS );
					jsonObj.put( "Id", m_strDevId );
					jsonObj.put( "User", 0 );
					jsonObj.put( "Def", "JSON_FENCE_MODILY_ADDRESS" );
					// CanId carries the old address and NewId the typed one; the typed text is
					// trimmed before conversion.
					jsonObj.put( "CanId", m_s32CanId );
					jsonObj.put( "NewId", XmlDevice.changeStrToS32( et.getText().toString().trim() ) );
					byte[] arrySnd = jsonObj.toString().getBytes();
					NetManage.getSingleton().reqDeviceJsonNew( arrySnd );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		} ).show();
	}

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
				m_loadingDialog.show();

				// 向网关发送数据
				NetManage.getSingleton().setDeviceId( m_strDevId );
				NetManage.getSingleton().registerHandler( m_handler );
				try
				{
					JSONObject jsonObj = new JSONObject();
					jsonObj.put( "Cmd", MsgDefined.JSON_CMD_REBOOT );
					jsonObj.put( "Id", m_strDevId );
					jsonObj.put( "User", 0 );
					jsonObj.put( "Def", "JSON_REBOOT" );
					// Unlike the keyboard menu, which sends -1, this reboot names the zone's own
					// CAN address.
					jsonObj.put( "CanId", m_s32CanId );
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

	/**
	 * Created during field initialisation and handed to NetManage by both dialogs; messages with
	 * any other what value are ignored.
	 */
	private Handler m_handler = new Handler( new Handler.Callback()
	{
		@Override
		public boolean handleMessage( Message msg )
		{
			// 设备 JSON 应答
			if ( msg.what == MsgDefined.CMD_DEVICE_BIN_NEW )
			{
				LogUtil.d( "CMD_JSON=" + msg.obj );
				// Dismissed before parsing, so the loading dialog also closes when the reply
				// cannot be parsed or carries an unhandled Cmd.
				m_loadingDialog.dismiss();
				try
				{
					JSONObject jsonObj = new JSONObject( (String) msg.obj );
					int s32Cmd = jsonObj.getInt( "Cmd" );
					int s32Ack = jsonObj.getInt( "Ack" );

					switch ( s32Cmd )
					{
						// 修改防区地址
						case MsgDefined.JSON_CMD_FENCE_MODILY_ADDRESS:
							// Ack 0 means success; any other value is turned into a message by
							// DeviceUtil.getCmdResultJson.
							if ( 0 == s32Ack )
							{
								ToastUtil.showTips( R.string.all_ctrl_success );
								// The address is taken from the reply's NewId rather than the
								// typed text, so later sub-screens and requests use the value the
								// device confirmed.
								m_s32CanId = jsonObj.getInt( "NewId" );
							}
							else
							{
								ToastUtil.showTips( DeviceUtil.getCmdResultJson( s32Ack ) );
							}
							break;
						// 重启
						case MsgDefined.JSON_CMD_REBOOT:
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
