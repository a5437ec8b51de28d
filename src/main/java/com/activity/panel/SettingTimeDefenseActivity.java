/*
 * Loads a panel's list of timed arm and disarm entries page by page, shows them in a list, and
 * sends one edited entry back as a SetDefense request. onCreate sizes the area names for the
 * device type and sends the first page request. m_handler routes each XML reply by its last label,
 * either to processGetDefenseTime or to a success or failure toast. Tapping a row starts a chain
 * of dialogs that all write into the entry at m_s32SelectPosition. Panels with m_bIsMaxHost set go
 * through time, status and area dialogs; other devices go through arm time and then disarm time.
 * When any entry carried a week string, every chain ends in showWeekDialog, which adds the week
 * field to m_hmReqLabel and sends the request.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 系统设置子界面： 时间防区
 */
public class SettingTimeDefenseActivity extends MaBaseActivity
{

	private List< StructXmlParam >		m_listXmlParam;		// 存放解析XML的链表
	private AdapterXmlParam				m_adapterSimpleXml;
	private WheelUtil					m_wheelUtil;
	private Dialog						m_winDialog;

	/**
	 * Status index picked in the type dialog, 0 to 2 as in CMD_ARM, CMD_DISARM and CMD_STAY;
	 * showAreaDialog reads it when it sends.
	 */
	private int							m_s32SelectType;
	/**
	 * Index of the tapped row; every dialog in the edit chain reads and writes the entry at this
	 * index.
	 */
	private int							m_s32SelectPosition;

	/**
	 * Fields of the pending SetDefense request. The disarm-time step or the area step creates it,
	 * and showWeekDialog only adds Week to it, so one of those steps must run first.
	 */
	private HashMap< String, String >	m_hmReqLabel;

	/**
	 * Labels for the area multi-choice dialog; its length of 8 or 4 must match m_arraySelectArea.
	 */
	private String[]					m_araeName;
	/**
	 * Checked state per area; index 0 is the rightmost character of an area string.
	 */
	private boolean[]					m_arraySelectArea;
	/**
	 * Day flags; index 0 is the Sunday checkbox and the rightmost character of a week string.
	 */
	private boolean[]					m_arrayWeek;

	private ImageView					m_ivLoading;
	private AnimationDrawable			m_loadAnim;

	private String						m_strDevId;
	private long						m_s64DevType;

	/**
	 * Set in reqData for max and GSM 4A to 4D panels; it picks the paged request form and the
	 * status and area edit path.
	 */
	private boolean						m_bIsMaxHost;
	/**
	 * Set once any parsed entry has a 7-character Week; nothing here clears it, so every later
	 * save goes through the week dialog.
	 */
	private boolean						m_bIsHasWeek;
	/**
	 * Last reply label used by m_handler to tell list pages from save results.
	 */
	private static String				m_strThirdLabelGet	= "GetDefense";
	private static String				m_strThirdLabelSet	= "SetDefense";

	/**
	 * Characters of the area and week bit strings; the week code reuses them.
	 */
	private final char					CHAR_UNSELECTED_AREA	= '0';
	private final char					CHAR_SELECTED_AREA		= '1';

	/**
	 * Status codes in the same order as the type dialog items, so a list index equals the code.
	 */
	private final int					CMD_ARM					= 0;
	private final int					CMD_DISARM				= 1;
	private final int					CMD_STAY				= 2;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_setting_system );
		setBackButton();
		setTitle( R.string.time_defensing );
		// The handler must be registered before reqData sends, so the first page reply can reach
		// it.
		NetManage.getSingleton().registerHandler( m_handler );

		m_ivLoading = (ImageView) findViewById( R.id.iv_more );
		// The image is cleared so the animation set as background shows; the cast below requires
		// loading_anim to be an animation drawable.
		m_ivLoading.setImageResource( android.R.color.transparent );
		m_ivLoading.setBackgroundResource( R.drawable.loading_anim );
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra( "IT_DEV_ID" );
		// A missing type reads as 0, and the type drives every device check below.
		m_s64DevType = intent.getLongExtra( "IT_DEV_TYPE", 0 );
		ListView lvSetting = (ListView) findViewById( R.id.lv_setting_system );
		m_listXmlParam = new ArrayList< StructXmlParam >();

		// GSM 4C and 4D have 8 areas and the rest have 4; reqData, getAreaBooleanArray and
		// getAreaString use the same split.
		if ( DeviceUtil.checkIsGsm4C( m_s64DevType ) || DeviceUtil.checkIsGsm4D( m_s64DevType ) )
		{
			m_araeName = new String[ 8 ];
			m_araeName[ 0 ] = getResources().getString( R.string.max_area_belong_1 );
			m_araeName[ 1 ] = getResources().getString( R.string.max_area_belong_2 );
			m_araeName[ 2 ] = getResources().getString( R.string.max_area_belong_3 );
			m_araeName[ 3 ] = getResources().getString( R.string.max_area_belong_4 );
			m_araeName[ 4 ] = getResources().getString( R.string.max_area_belong_5 );
			m_araeName[ 5 ] = getResources().getString( R.string.max_area_belong_6 );
			m_araeName[ 6 ] = getResources().getString( R.string.max_area_belong_7 );
			m_araeName[ 7 ] = getResources().getString( R.string.max_area_belong_8 );
		}
		else
		{
			m_araeName = new String[ 4 ];
			m_araeName[ 0 ] = getResources().getString( R.string.max_area_belong_1 );
			m_araeName[ 1 ] = getResources().getString( R.string.max_area_belong_2 );
			m_araeName[ 2 ] = getResources().getString( R.string.max_area_belong_3 );
			m_araeName[ 3 ] = getResources().getString( R.string.max_area_belong_4 );
		}

		// The adapter shares m_listXmlParam, so rows appended while parsing appear after
		// notifyDataSetChanged.
		lvSetting.setAdapter( m_adapterSimpleXml = new AdapterXmlParam( this, m_listXmlParam ) );
		lvSetting.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView< ? > parent , View view , int position , long id )
			{
				m_s32SelectPosition = position;
				// Type 1 starts the chain with the arm time.
				showUserDialog( m_listXmlParam.get( position ).getTitle() , 1 );
			}
		} );

		reqData();
		// The loading animation stays until m_handler receives the first page.
		changeState( ConstantDefined.LOADING_ANIM_SHOW );
	}

	private void reqData()
	{
		// Max and GSM 4A to 4D panels get an ordered Host request; all other devices get a plain
		// list request.
		if ( DeviceUtil.checkIsMaxPanel( m_s64DevType ) || DeviceUtil.checkIsGsm4A( m_s64DevType )
				|| DeviceUtil.checkIsGsm4B( m_s64DevType ) || DeviceUtil.checkIsGsm4C( m_s64DevType )
				|| DeviceUtil.checkIsGsm4D( m_s64DevType ) )
		{
			m_bIsMaxHost = true;
			if ( DeviceUtil.checkIsGsm4C( m_s64DevType ) || DeviceUtil.checkIsGsm4D( m_s64DevType ) )
			{
				// 4C、4D 为8防区
				m_arraySelectArea = new boolean[ 8 ];
				m_arraySelectArea[ 0 ] = false;
				m_arraySelectArea[ 1 ] = false;
				m_arraySelectArea[ 2 ] = false;
				m_arraySelectArea[ 3 ] = false;
				m_arraySelectArea[ 4 ] = false;
				m_arraySelectArea[ 5 ] = false;
				m_arraySelectArea[ 6 ] = false;
				m_arraySelectArea[ 7 ] = false;
			}
			else
			{
				m_arraySelectArea = new boolean[ 4 ];
				m_arraySelectArea[ 0 ] = false;
				m_arraySelectArea[ 1 ] = false;
				m_arraySelectArea[ 2 ] = false;
				m_arraySelectArea[ 3 ] = false;
			}

			// Only Offset gets a value, here 0 for the first page; the name array gives the field
			// order Total, Offset, Mode, Ln.
			HashMap< String, String > hashMap = new HashMap< String, String >();
			hashMap.put( "Offset" , XmlDevice.setS32Value( 0 ) );
			byte[] arrayMaxCMD = XmlDevice.setSimpleParaOrderly( m_strDevId , "Host" , m_strThirdLabelGet , hashMap ,
					new String[] { "Total" , "Offset" , "Mode" , "Ln" } );
			NetManage.getSingleton().reqTap( arrayMaxCMD , MsgDefined.CMD_CMS_SMART_CMD );
		}
		else
		{ // xml
			// Plain list request starting at offset 0.
			byte[] arrayCMD = XmlDevice.getList( m_strDevId , 0 , m_strThirdLabelGet );
			NetManage.getSingleton().reqTap( arrayCMD , MsgDefined.CMD_CMS_SMART_CMD );
		}
	}

	@Override
	protected void onResume()
	{
		// Registers again on every resume, so this handler is set whenever the activity is in
		// front.
		NetManage.getSingleton().registerHandler( m_handler );
		super.onResume();
	}

	private Handler	m_handler	= new Handler( new Handler.Callback()
		{
			@Override
			public boolean handleMessage( Message msg )
			{
				// Only CMD_XML replies are handled; all other messages fall through.
				switch ( msg.what )
				{
					case MsgDefined.CMD_XML:
					{
						StructDocument structDocument = (StructDocument) msg.obj;
						Document document = structDocument.getDocument();
						String[] arrayLabels = structDocument.getArrayLabels();
						// The last label of the reply path shows which request it answers.
						String strLastLabel = arrayLabels[ arrayLabels.length - 1 ];
						if ( m_strThirdLabelGet.equals( strLastLabel ) )
						{
							// Hidden on every page, even when another page will be requested.
							changeState( ConstantDefined.LOADING_ANIM_DISMISS );
							processGetDefenseTime( document );
						}
						else if ( m_strThirdLabelSet.equals( strLastLabel ) )
						{
							changeState( ConstantDefined.LOADING_ANIM_DISMISS );
							if ( XmlDevice.parseReqIsSuccess( document , arrayLabels ) )
							{
								ToastUtil.showTips( R.string.all_ctrl_success );
								// The dialogs already wrote the new values into the entry, so a
								// redraw is enough to show them.
								m_adapterSimpleXml.notifyDataSetChanged();
							}
							else
							{
								// The entry keeps the edited values locally even though the device
								// rejected them.
								ToastUtil.showTips( R.string.all_ctrl_fail );
							}
						}
						break;
					}
					default:
						break;
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		} );

	/** 解析定时布撤防列表，未取完时继续请求下一页 */
	private void processGetDefenseTime( Document document )
	{
		StructMutilList strctMultilist = XmlDevice.parseMultilList( document , m_strThirdLabelGet );
		// Mode 1 rows carry an arm time, Status and Area; other rows carry Def and Undef times.
		if ( isArmTypeMode( document ) ) // 布撤防模式
		{
			for ( int i = 0 ; i < strctMultilist.getList().size() ; i++ )
			{
				HashMap< String , String > map = strctMultilist.getList().get( i );
				StructXmlParam param = new StructXmlParam();
				param.setType( StructXmlParam.TYPE_PAIR_TEXT );
				param.setTitle( getString( R.string.time_defense ) );
				if ( map.containsKey( "Def" ) )
				{
					if ( map.get( "Def" ) != null )
					{
						param.setContent( map.get( "Def" ) );
						param.setLabel( "Def" );
					}
				}
				param.setTitle2( getString( R.string.all_status_tip ) );
				if ( map.containsKey( "Status" ) )
				{
					if ( map.get( "Status" ) != null )
					{
						// The numeric status is kept as text in Label2 for showTypeDialog, and its
						// display name goes into Content2; Label is then overwritten with Status.
						int value = XmlDevice.getS32Value( map.get( "Status" ) );
						param.setContent2( getXmlType( value ) );
						param.setLabel2( value + "" );
						param.setLabel( "Status" );
					}
				}
				if ( map.containsKey( "Area" ) )
				{
					if ( map.get( "Area" ) != null )
					{
						String strArea = XmlDevice.getStrValue( map.get( "Area" ) );
						// Only 4- or 8-character area strings are stored; any other length leaves
						// the entry's area unset.
						if ( strArea.length() == 4 )
						{
							param.setDevArea( strArea );
						}
						if ( strArea.length() == 8 )
						{
							param.setDevArea( strArea );
						}
					}
				}
				if ( map.containsKey( "Week" ) )
				{
					if ( map.get( "Week" ) != null )
					{
						String strWeek = XmlDevice.getStrValue( map.get( "Week" ) );
						// A week string is taken only at exactly 7 characters, one per day.
						if ( strWeek.length() == 7 )
						{
							param.setWeek( strWeek );
							m_bIsHasWeek = true;
						}
					}
				}
				m_listXmlParam.add( param );
			}
		}
		else
		{
			for ( int i = 0 ; i < strctMultilist.getList().size() ; i++ )
			{
				HashMap< String , String > map = strctMultilist.getList().get( i );
				StructXmlParam param = new StructXmlParam();
				param.setType( StructXmlParam.TYPE_PAIR_TEXT );
				param.setTitle( getString( R.string.time_defense ) );
				if ( map.containsKey( "Def" ) )
				{
					if ( map.get( "Def" ) != null )
					{
						param.setContent( map.get( "Def" ) );
						param.setLabel( "Def" );
					}
				}
				// The second column shows the disarm time, and Label is overwritten with Undef
				// when it is present.
				param.setTitle2( getString( R.string.time_undefense ) );
				if ( map.containsKey( "Undef" ) )
				{
					if ( map.get( "Undef" ) != null )
					{
						param.setContent2( map.get( "Undef" ) );
						param.setLabel( "Undef" );
					}
				}
				if ( map.containsKey( "Week" ) )
				{
					if ( map.get( "Week" ) != null )
					{
						String strWeek = XmlDevice.getStrValue( map.get( "Week" ) );
						if ( strWeek.length() == 7 )
						{
							param.setWeek( strWeek );
							m_bIsHasWeek = true;
						}
					}
				}
				m_listXmlParam.add( param );
			}
		}

		// Pages are fetched until this reply ends at Total. The next offset adds the rows in this
		// reply to the Offset the device reported for this reply. For example, with a reported
		// Offset of 10, 10 rows in this reply and Total 25, the next request asks from 20. When the
		// last page is in, the list is redrawn once instead of being redrawn per page.
		int s32nextOffset = strctMultilist.getOffset() + strctMultilist.getList().size();
		// With Total 0 and an empty page, the next offset is 0 and the list is redrawn at once.
		if ( s32nextOffset < strctMultilist.getTotal() )
		{
			if ( m_bIsMaxHost )
			{
				HashMap< String , String > hashMap = new HashMap< String , String >();
				// Same ordered request as reqData, now starting at the computed offset.
				hashMap.put( "Offset" , XmlDevice.setS32Value( s32nextOffset ) );
				byte[] arrayMaxCMD = XmlDevice.setSimpleParaOrderly( m_strDevId , "Host" , m_strThirdLabelGet , hashMap ,
						new String[] { "Total" , "Offset" , "Mode" , "Ln" } );
				NetManage.getSingleton().reqTap( arrayMaxCMD , MsgDefined.CMD_CMS_SMART_CMD );
			}
			else
			{
				// Plain list request for the next page.
				byte[] arrayCMD = XmlDevice.getList( m_strDevId , s32nextOffset , m_strThirdLabelGet );
				NetManage.getSingleton().reqTap( arrayCMD , MsgDefined.CMD_CMS_SMART_CMD );
			}
		}
		else
		{
			m_adapterSimpleXml.notifyDataSetChanged();
		}
	}

	private boolean isArmTypeMode( Document document )
	{
		// Checks the Mode node under the GetDefense reply. A missing node, a value other than 1 or
		// an XPath error all give false, which means Def and Undef rows.
		XPath xPath = XPathFactory.newInstance().newXPath();
		try
		{
			Node xmlMode = (Node) xPath.evaluate( "/Root/Host/GetDefense/Mode" , document , XPathConstants.NODE );
			if ( xmlMode != null )
			{
				int armTypeMode = XmlDevice.getResultInt( xmlMode );
				if ( armTypeMode == 1 )
				{
					return true;
				}
			}
		}
		catch ( XPathExpressionException e )
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Maps 0, 1 and 2 to the arm, disarm and stay names; any other value gets the arm name. The
	 * result is passed through XmlDevice.setStrValue before it is stored as row content.
	 */
	private String getXmlType( int s32Type )
	{
		String strType = getString( R.string.all_system_arm );
		switch ( s32Type )
		{
			case CMD_ARM:
				strType = getString( R.string.all_system_arm );
				break;
			case CMD_DISARM:
				strType = getString( R.string.all_system_disarm );
				break;
			case CMD_STAY:
				strType = getString( R.string.all_system_stay );
				break;
		}
		return XmlDevice.setStrValue( strType );
	}

	/** 
	 * 显示时分选择对话框
	 * type = 1 设置布防时间
	 * type = 2 设置撤防时间
	 */
	private void showUserDialog( String strTitle , final int type )
	{
		View view = getLayoutInflater().inflate( R.layout.dialog_hour_minute , null );
		TextView textTitle = (TextView) view.findViewById( R.id.tv_channel );
		textTitle.setText( strTitle );
		// The wheels always start at 00:00, not at the entry's stored time.
		m_wheelUtil = new WheelUtil( view );
		m_wheelUtil.setCurrentHour( 0 );
		m_wheelUtil.setCurrentMinute( 0 );
		m_wheelUtil.initHourMinute();

		Button btnOk = (Button) view.findViewById( R.id.btn_ok );
		btnOk.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The dialog is closed first, because the next step may open another one right
				// away.
				m_winDialog.dismiss();
				String strHour;
				int s32Hour = m_wheelUtil.gethours();
				int s32Minute = m_wheelUtil.getmins();
				StringBuilder stringBuilder = new StringBuilder();
				// The time string is the literal prefix HMA,5| followed by a zero-padded HH:MM; 7
				// h 5 min gives HMA,5|07:05.
				stringBuilder.append( "HMA,5|" );
				if ( s32Hour < 10 )
				{
					stringBuilder.append( 0 );
				}
				strHour = stringBuilder.append( s32Hour ).append( ":" ).toString();

				String strMinute;
				stringBuilder = new StringBuilder();
				if ( s32Minute < 10 )
				{
					stringBuilder.append( 0 );
				}
				strMinute = stringBuilder.append( s32Minute ).toString();

				String strTime = strHour + strMinute;
				// For type 1, max panels go on to the status dialog, and other devices call this
				// method again with type 2 for the disarm time, titled by Title2.
				if ( type == 1 )
				{
					m_listXmlParam.get( m_s32SelectPosition ).setContent( strTime );
					if ( m_bIsMaxHost ) // 布防类型
					{
						showTypeDialog();
					}
					else
					{
						// 显示撤防时间
						showUserDialog( m_listXmlParam.get( m_s32SelectPosition ).getTitle2() , 2 );
					}
				}
				else if ( type == 2 )
				{
					// Type 2 ends the non-max path: the request holds Pos, which is the row index,
					// and the entry's Def and Undef times.
					m_listXmlParam.get( m_s32SelectPosition ).setContent2( strTime );
					m_hmReqLabel = new HashMap< String , String >();
					m_hmReqLabel.put( "Pos" , XmlDevice.setS32Value( m_s32SelectPosition ) );
					m_hmReqLabel.put( "Def" , m_listXmlParam.get( m_s32SelectPosition ).getContent() );
					m_hmReqLabel.put( "Undef" , m_listXmlParam.get( m_s32SelectPosition ).getContent2() );
					if ( m_bIsHasWeek )
					{
						showWeekDialog();
					}
					else
					{
						// With no week field the request is sent now; R.array.SetDefenseLabel
						// gives the field order.
						byte[] arrayCMD = XmlDevice.setSimpleParaOrderly( m_strDevId , "Host" , m_strThirdLabelSet ,
								m_hmReqLabel , R.array.SetDefenseLabel );
						NetManage.getSingleton().reqTap( arrayCMD , MsgDefined.CMD_CMS_SMART_CMD );
						changeState( ConstantDefined.LOADING_ANIM_SHOW );
					}
				}

			}
		} );
		Button btnNo = (Button) view.findViewById( R.id.btn_no );
		btnNo.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Cancel only closes; times set in earlier steps stay in the entry but are not
				// sent.
				m_winDialog.dismiss();
			}
		} );
		// The listeners dismiss whatever m_winDialog refers to, so it is assigned before show; the
		// type 2 call replaces it after the earlier dialog is closed.
		m_winDialog = new Dialog( this , R.style.myDialogTheme );
		m_winDialog.setContentView( view );
		m_winDialog.show();
	}

	private void showTypeDialog()
	{
		// Label2 holds the numeric Status set while parsing. Only entries that carried a Status
		// have it. Without it, arm is preselected. A value outside 0..2 gives a preselected index the
		// list cannot show.
		String strLabel2 = m_listXmlParam.get( m_s32SelectPosition ).getLabel2();
		m_s32SelectType = strLabel2 != null ? Integer.parseInt( strLabel2 ) : CMD_ARM;
		// Items follow the CMD_ constant order, so which equals the status code, and the current
		// status is preselected.
		new AlertDialog.Builder( this )
				.setTitle( R.string.alarm_info_alarm_type )
				.setSingleChoiceItems(
						new String[] { getString( R.string.all_system_arm ) , getString( R.string.all_system_disarm ) ,
								getString( R.string.all_system_stay ) } , m_s32SelectType ,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick( DialogInterface dialog , int which )
							{
								// The choice goes into Label2 at once, so it stays even if a later
								// dialog is cancelled.
								m_s32SelectType = which;
								m_listXmlParam.get( m_s32SelectPosition ).setLabel2( which + "" );
							}
						} )
				.setPositiveButton( R.string.all_sure , new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog , int which )
					{
						dialog.cancel();
						// Confirming moves to the area step, where the request is built.
						showAreaDialog();
					}
				} ).setNegativeButton( R.string.all_cancel , null ).show();
	}

	private void showAreaDialog()
	{
		// A stored area string preselects the checks; an empty one keeps m_arraySelectArea from
		// the last use, all false at first.
		if ( m_listXmlParam.get( m_s32SelectPosition ).getDevArea().length() > 0 )
		{
			m_arraySelectArea = getAreaBooleanArray( m_listXmlParam.get( m_s32SelectPosition ).getDevArea() );
		}
		new AlertDialog.Builder( this )
				.setTitle( R.string.alarm_info_alarm_type )
				.setMultiChoiceItems( m_araeName , m_arraySelectArea , new DialogInterface.OnMultiChoiceClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog , int which , boolean bChecked )
					{
						// The dialog and the listener share this array, so it always holds the
						// current checks.
						m_arraySelectArea[ which ] = bChecked;

					}
				} ).setPositiveButton( R.string.all_sure , new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog , int which )
					{
						// The row shows the chosen status name, and the request sends Pos, Def,
						// Area and Status but no Undef.
						m_listXmlParam.get( m_s32SelectPosition ).setContent2( getXmlType( m_s32SelectType ) );
						m_listXmlParam.get( m_s32SelectPosition ).setDevArea( getAreaString() );
						m_hmReqLabel = new HashMap< String , String >();
						m_hmReqLabel.put( "Pos" , XmlDevice.setS32Value( m_s32SelectPosition ) );
						m_hmReqLabel.put( "Def" , m_listXmlParam.get( m_s32SelectPosition ).getContent() );
						m_hmReqLabel.put( "Area" , XmlDevice.setBitValue( getAreaString() ) );
						m_hmReqLabel.put( "Status" , XmlDevice.setS32Value( m_s32SelectType ) );
						// The dialog closes before the week dialog opens or the request is sent.
						dialog.cancel();
						if ( m_bIsHasWeek )
						{
							showWeekDialog();
						}
						else
						{
							byte[] arrayCMD = XmlDevice.setSimpleParaOrderly( m_strDevId , "Host" , m_strThirdLabelSet ,
									m_hmReqLabel , R.array.SetDefenseLabel );
							NetManage.getSingleton().reqTap( arrayCMD , MsgDefined.CMD_CMS_SMART_CMD );
							changeState( ConstantDefined.LOADING_ANIM_SHOW );
						}
					}
				} ).setNegativeButton( R.string.all_cancel , null ).show();
	}

	/**
	 * Builds a fresh array sized for the device, then fills it from the string in reverse. On a
	 * 4-area panel, 0011 sets indices 0 and 1, which are areas 1 and 2; a 4-character string on an
	 * 8-area panel leaves indices 4 to 7 false.
	 */
	private boolean[] getAreaBooleanArray( String strArea )
	{
		boolean[] array;
		if ( DeviceUtil.checkIsGsm4C( m_s64DevType ) || DeviceUtil.checkIsGsm4D( m_s64DevType ) )
		{
			array = new boolean[ 8 ];
			array[ 0 ] = false;
			array[ 1 ] = false;
			array[ 2 ] = false;
			array[ 3 ] = false;
			array[ 4 ] = false;
			array[ 5 ] = false;
			array[ 6 ] = false;
			array[ 7 ] = false;
		}
		else
		{
			array = new boolean[ 4 ];
			array[ 0 ] = false;
			array[ 1 ] = false;
			array[ 2 ] = false;
			array[ 3 ] = false;
		}

		char[] arrayChar = strArea.toCharArray();
		for ( int i = 0 ; i < arrayChar.length ; ++i )
		{
			array[ arrayChar.length - i - 1 ] = arrayChar[ i ] == CHAR_SELECTED_AREA;
		}
		return array;
	}

	/**
	 * Reverse of getAreaString's input mapping: on a 4-area panel with areas 1 and 2 checked,
	 * index 0 becomes the last character, giving 0011.
	 */
	private String getAreaString()
	{
		char[] arrayArea;
		if ( DeviceUtil.checkIsGsm4C( m_s64DevType ) || DeviceUtil.checkIsGsm4D( m_s64DevType ) )
		{
			arrayArea = new char[ 8 ];
		}
		else
		{
			arrayArea = new char[ 4 ];
		}
		for ( int i = 0 ; i < arrayArea.length ; ++i )
		{
			arrayArea[ i ] = m_arraySelectArea[ arrayArea.length - i - 1 ] ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
		}
		return String.valueOf( arrayArea );
	}

	/**
	 * Same reversed mapping for days: 0000011 sets indices 0 and 1, which are the Sunday and
	 * Monday boxes. Unset days stay false.
	 */
	private void getWeekBooleanArray( String xmlWeek )
	{
		char[] arrayWeek = xmlWeek.toCharArray();
		m_arrayWeek = new boolean[] { false , false , false , false , false , false , false };
		for ( int i = 0 ; i < arrayWeek.length ; ++i )
		{
			m_arrayWeek[ arrayWeek.length - i - 1 ] = arrayWeek[ i ] == CHAR_SELECTED_AREA;
		}
	}

	/**
	 * Always 7 characters, with Sunday at the right end; it reverses getWeekBooleanArray.
	 */
	private String getWeekString()
	{
		char[] arrayWeek = new char[ 7 ];
		for ( int i = 0 ; i < 7 ; ++i )
		{
			arrayWeek[ i ] = m_arrayWeek[ 7 - i - 1 ] ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
		}
		return String.valueOf( arrayWeek );
	}

	/**
	 * Last step of every chain once week strings exist. It completes m_hmReqLabel, built in an
	 * earlier step, and sends SetDefense.
	 */
	private void showWeekDialog()
	{
		// get view
		View dialogView = View.inflate( SettingTimeDefenseActivity.this , R.layout.dialog_week , null );
		final CheckBox[] arrayCb = new CheckBox[ 7 ];
		// The checkbox order Sunday to Saturday matches the m_arrayWeek indices 0 to 6.
		arrayCb[ 0 ] = (CheckBox) dialogView.findViewById( R.id.cb_sun );
		arrayCb[ 1 ] = (CheckBox) dialogView.findViewById( R.id.cb_mon );
		arrayCb[ 2 ] = (CheckBox) dialogView.findViewById( R.id.cb_tues );
		arrayCb[ 3 ] = (CheckBox) dialogView.findViewById( R.id.cb_wed );
		arrayCb[ 4 ] = (CheckBox) dialogView.findViewById( R.id.cb_thur );
		arrayCb[ 5 ] = (CheckBox) dialogView.findViewById( R.id.cb_fri );
		arrayCb[ 6 ] = (CheckBox) dialogView.findViewById( R.id.cb_sat );
		getWeekBooleanArray( m_listXmlParam.get( m_s32SelectPosition ).getWeek() );
		for ( int i = 0 ; i < m_arrayWeek.length ; ++i )
		{
			arrayCb[ i ].setChecked( m_arrayWeek[ i ] );
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder( SettingTimeDefenseActivity.this );
		dialog.setView( dialogView );
		dialog.setTitle( R.string.setting_select_week );
		dialog.setPositiveButton( R.string.all_sure , new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog , int which )
			{
				// The checks are read only on confirm, so cancelling leaves the stored week and
				// m_hmReqLabel unchanged.
				for ( int i = 0 ; i < m_arrayWeek.length ; ++i )
				{
					m_arrayWeek[ i ] = arrayCb[ i ].isChecked();
				}
				m_listXmlParam.get( m_s32SelectPosition ).setWeek( getWeekString() );
				m_hmReqLabel.put( "Week" , XmlDevice.setBitValue( m_listXmlParam.get( m_s32SelectPosition ).getWeek() ) );
				byte[] arrayCMD = XmlDevice.setSimpleParaOrderly( m_strDevId , "Host" , m_strThirdLabelSet ,
						m_hmReqLabel , R.array.SetDefenseLabel );
				NetManage.getSingleton().reqTap( arrayCMD , MsgDefined.CMD_CMS_SMART_CMD );
				changeState( ConstantDefined.LOADING_ANIM_SHOW );
				dialog.dismiss();
			}
		} );
		dialog.setNegativeButton( R.string.all_cancel , null );

		AlertDialog alertDialog = dialog.create();
		// Touching outside does not close it, so it can only end through its buttons.
		alertDialog.setCanceledOnTouchOutside( false );
		alertDialog.show();
	}

	/**
	 * Shows or hides the loading animation; any other state value is ignored.
	 */
	private void changeState( final int s32State )
	{
		switch ( s32State )
		{
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility( View.VISIBLE );
				m_loadAnim.start();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility( View.INVISIBLE );
				break;
			default:
				break;
		}
	}
}
