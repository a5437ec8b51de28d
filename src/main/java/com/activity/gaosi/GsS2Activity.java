/*
 * Shows one multi-channel camera device: a list of channel snapshots, an arm/stay/disarm control,
 * and a dialog to rename a channel. onCreate reads the device map passed by the caller, builds one
 * shot-screen entry per channel in the ShotScreenManage singleton, and binds the adapter that
 * draws those entries. Alarm and rename requests go through NetManage, and their replies come back
 * to m_handler, keyed by the last label of the reply. A 15-second timer and a loading dialog cover
 * the wait for the alarm reply. Snapshot updates arrive on m_handlerVideo, which only redraws the
 * list.
 */
package com.activity.gaosi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

/**
 * Activity for one device whose data comes in the "IT_HMDATA" extra. It is also the
 * PermissionInterface that its PermissionHelper asks for the permission list and request code.
 */
public class GsS2Activity extends MaBaseActivity implements PermissionInterface
{
    // 字符串分离符
    private  final String CH_NAME_SPLIT = "`'~0";
    
    private PermissionHelper m_permissionHelper;

    private CameraAdapter m_cameraAdapter;

    private String m_strDevId;
    /**
     * Device map from the intent. Keys read here are DevAlias, DevId, Channels, ChannelInfo,
     * ChnStatus, AlarmState and DevType.
     */
    private HashMap<String, Object> m_hmData;

    /**
     * Alarm state last confirmed by a reply or read from the device map. It drives the highlighted
     * icon and blocks "stay" while it equals 3.
     */
    private int m_alarmState;
    /**
     * Pending state chosen by a tap. It is copied into m_alarmState only when a SetAlarmState
     * reply reports success.
     */
    private int m_alarmStateTemp;
    private ImageView m_ivArm;
    private ImageView m_ivDisarm;
    private ImageView m_ivStay;

    private Timer m_timer; // 定时器。用于反馈超时处理
    private TimeoutTask m_timeoutTask; // 提示框超时任务。
    private LoadingDialog m_waitDialog; // 等待提示框。

    /**
     * Fields of the last ModifyChnName request, kept so the reply handler knows which channel and
     * name to apply. The values are still in XmlDevice's encoded form.
     */
    private HashMap<String, String> m_editMapLabel; //编辑修改接口hashmap
    private AlertDialog m_editDialog; //编辑修改对话框
    private EditText m_etChName; //编辑修改通道名称

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_gs_s2 );
        
        // From here on, NetManage replies, including those for the requests below, reach
        // m_handler.
        NetManage.getSingleton().registerHandler( m_handler );
    
        // The unchecked cast assumes the caller put a HashMap<String, Object> under this key. Each
        // later get() casts its value to String.
        m_hmData = (HashMap<String, Object>)getIntent().getSerializableExtra( "IT_HMDATA" );
    
        setTitle( (String) m_hmData.get( "DevAlias" ) );
        setBackButton();
    
        m_strDevId = (String)m_hmData.get( "DevId" );
        
        Button button = ButtonUtil.setButtonListener( this, R.id.btn_right, m_onClickListener );
        button.setVisibility( View.VISIBLE );
        button.setText( R.string.all_setting );
    
        ListView listView = (ListView)findViewById( R.id.lv_setting_system );
        m_cameraAdapter = new CameraAdapter();
        listView.setAdapter( m_cameraAdapter );
    
        // Tapping a row opens the video screen with the list position, which is also the index
        // into ShotScreenManage.
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                Intent it = new Intent( GsS2Activity.this, GsVideoActivity.class );
                it.putExtra( "IT_DATA_KEY", position );
                startActivity( it );
            }
        });
    
        m_ivArm = (ImageView)findViewById( R.id.iv_arm );
        m_ivDisarm = (ImageView)findViewById( R.id.iv_disarm );
        m_ivStay = (ImageView)findViewById( R.id.iv_stay );
        
        // All three alarm areas share one listener, which tells them apart by view id.
        ViewUtil.setViewListener( this, R.id.ll_arm, m_onClickListenerArm );
        ViewUtil.setViewListener( this, R.id.ll_stay, m_onClickListenerArm );
        ViewUtil.setViewListener( this, R.id.ll_disarm, m_onClickListenerArm );
    
        m_waitDialog = new LoadingDialog( this );
        
        // Sets both the confirmed and the pending state from the device map, so the icons match
        // before any request is sent.
        setAlarmState( XmlDevice.changeStrToS32( (String)m_hmData.get( "AlarmState" ) ) );
    
        initData();

        m_permissionHelper = new PermissionHelper(this, this);
        // The result is handled in onRequestPermissionsResult below. The success and fail
        // callbacks do nothing here.
        m_permissionHelper.requestPermissions();
    }
    
    @Override
    protected void onResume()
    {
        // Registers m_handler again on every resume, not only in onCreate.
        NetManage.getSingleton().registerHandler( m_handler );
        super.onResume();
    }

    /**
     * Fills ShotScreenManage with one entry per channel, keyed "<DevId>_<channel>". An entry that
     * already exists keeps its data and only gets m_handlerVideo as its new handler, so snapshot
     * updates redraw this list.
     */
    private void initData()
    {
        int channelNumber = XmlDevice.changeStrToS32( (String)m_hmData.get( "Channels" ) );
        String strChnName = (String)m_hmData.get( "ChannelInfo" );
        
        // 将CH NAME分离出来
        String[] chName = strChnName.split( CH_NAME_SPLIT, -1 );

        String strChnStatus = (String)m_hmData.get( "ChnStatus" );

        for( int i = 0; i < channelNumber; i++ )
        {
            String key = m_strDevId + String.format( "_%d", i );

            if( ShotScreenManage.getSingleton().isExist( key ) )
            {
                // 已经存在通道信息
                ShotScreenManage.getSingleton().get( key ).setHandler( m_handlerVideo );
            }
            else
            {
                SingleShotScreen singleShotScreen = new SingleShotScreen();
            
                StructNetInfo netInfo = new StructNetInfo();
                netInfo.setDomain( SharedPreferencesUtil.getRegAddress() );
                netInfo.setPort( SharedPreferencesUtil.getRegPort() );
                netInfo.setName( MaApplication.getAccount() );
                netInfo.setId( m_strDevId );
                netInfo.setCh( i );
                
                String strChannelStatus;
                // ChnStatus holds one character per channel, read from the right end. For "0120",
                // channel 0 gives substring(3,4) = "0" and channel 1 gives substring(2,3) = "2".
                // Channels beyond the string's length default to "0", which the adapter shows as
                // offline.
                if( strChnStatus.length() >= (i + 1) )
                {
                    strChannelStatus = strChnStatus.substring( strChnStatus.length() - 1 - i, strChnStatus.length() - i );
                }
                else
                {
                    strChannelStatus = "0";
                }
     
                StructChInfo stChInfo = new StructChInfo();
                stChInfo.setNetInfo(netInfo);
                stChInfo.setStatus(strChannelStatus);
                // The name list must hold at least channelNumber entries, or chName[i] throws
                // ArrayIndexOutOfBoundsException. The split uses CH_NAME_SPLIT as a regular
                // expression, and its limit of -1 keeps trailing empty names.
                stChInfo.setName(chName[i]);
                 
                singleShotScreen.setChInfo(stChInfo);
                     
                singleShotScreen.setHandler(m_handlerVideo);
                singleShotScreen.setStatus(strChannelStatus);

                ShotScreenManage.getSingleton().add(key, singleShotScreen);
            }
        }
        // Entries may already exist before this call, so the list is redrawn even when nothing was
        // added.
        m_cameraAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the tapped area to a display state and a send code, then sends SetAlarmState for area
     * 0. A state of -1 means nothing is sent, either for an unknown id or when "stay" is refused.
     */
    View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {

        @Override
        public void onClick( View view )
        {
            int state = -1;
            switch( view.getId() )
            {
            case R.id.ll_arm:
                m_alarmStateTemp = TapDefined.STATUS_ARM;
                state = TapDefined.SEND_STATUS_ARM;
                break;
            case R.id.ll_stay:
    
                // Stay is refused while the confirmed state is 3, and the user is asked to disarm
                // first.
                if( m_alarmState != 3 )
                {
                    m_alarmStateTemp = TapDefined.STATUS_STAY;
                    state = TapDefined.SEND_STATUS_STAY;
                }
                else
                {
                    ToastUtil.showTips( "请先撤防" );
                }
    
                break;
            case R.id.ll_disarm:
                m_alarmStateTemp = TapDefined.STATUS_DISARM;
                state = TapDefined.SEND_STATUS_DISARM;
                break;
            }

            if( state == -1 )
                return;
        
            // Shows the wait dialog and starts the 15-second timeout before the request goes out.
            // Either the reply or the timeout hides the dialog again.
            setAnimState( 1 );

            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put( "DevId", XmlDevice.setStrValue( m_strDevId ) );
            hm.put( "Area", XmlDevice.setS32Value( 0 ) );
            hm.put( "State", XmlDevice.setS32Value( state ) );
    
            byte[] req = XmlDevice.setSimplePara( "Pat", "SetAlarmState", hm );
    
            /* 请求命令 */
            NetManage.getSingleton().reqTap( req, TapDefined.CMD_SET_ALARM_STATE );
        }
    };
    
    /**
     * Shared by the top-right settings button and every row's edit icon. For the edit icon, the
     * row position is read back from the view tag that getView set.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick( View view )
        {
            switch( view.getId() )
            {
                case R.id.iv_edit: // 编辑通道名称
                    int channelKey = (int)view.getTag();

                    showEditDevDialog(channelKey); // 编辑修改对话框

                    break;
                case R.id.btn_right:       
                    Intent it = new Intent( GsS2Activity.this, GsS2SettingsActivity.class );
                    it.putExtra( "IT_DEV_ID", m_strDevId);
                    // Channels and DevType are converted from their string form in the device map
                    // before they are passed as extras.
                    it.putExtra( "IT_DEV_CH", XmlDevice.changeStrToS32( (String) m_hmData.get( "Channels" )));
                    it.putExtra( "IT_DEV_TYPE", XmlDevice.changeStrToS64( m_hmData.get( "DevType" ).toString()));
                    startActivity( it );
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives both the local timeout message and NetManage replies. Every other message must
     * carry a StructDocument in obj. The last of its labels names the request being answered.
     */
    Handler m_handler = new Handler( new Handler.Callback() {

        @Override
        public boolean handleMessage( Message message )
        {
            // Sent by TimeoutTask 15 seconds after a request. It only hides the dialog, so
            // m_alarmState stays unchanged.
            if( message.what == MsgDefined.CMD_TIME_OUT )
            {
                // 请求超时，隐藏等待提示框
                setAnimState( 2 );
                return false;
            }

            StructDocument st = (StructDocument)message.obj;
            Document doc = st.getDocument();
            String[] strLabels = st.getArrayLabels();
    
            String serType = strLabels[strLabels.length - 1];
            
            if( serType.equals("ModifyChnName"))
            {
                if(XmlDevice.parseReqIsSuccess( doc, strLabels ))
                {
                    // The new name and channel come from the request that was sent, decoded with
                    // the getters that match the setters used in modifyChnName.
                    String strCName = XmlDevice.getStrValue(m_editMapLabel.get("ChnName"));
                    int nChannel = XmlDevice.getS32Value(m_editMapLabel.get("Channel"));

                    //更新设备列表中的通道名称
                    List<HashMap<String, Object>> listMainDev = MaApplication.getMainDevList();
                    // Updates the app-wide device list and the database so that the new name lasts
                    // beyond this screen. Only the first entry whose DevId matches is changed.
                    for(int i = 0; i < listMainDev.size(); i++)
                    {
                        HashMap<String, Object> hmMainDev = listMainDev.get(i);
                        String strDevId = (String) hmMainDev.get("DevId");
                        
                        if(m_strDevId.equals(strDevId) == true)
                        {
                            String strChnName = (String) hmMainDev.get("ChannelInfo");
                            
                            // This rebuilds the stored name list with only the edited channel
                            // replaced. A channel index at or past the split length changes
                            // nothing; the limit of -1 keeps empty trailing names.
                            String[] array = strChnName.split(CH_NAME_SPLIT, -1);
                            String strTemp = "";
                            for(int j = 0; j < array.length; j++)
                            {
                                if(nChannel == j)
                                    strTemp += strCName;
                                else
                                    strTemp += array[j];
                                
                                // The separator goes between names only, so the number of names
                                // stays the same. For example, "A", "B", "C" with channel 1
                                // renamed to "X" gives "A" + sep + "X" + sep + "C".
                                if(j != (array.length - 1))
                                    strTemp += CH_NAME_SPLIT; // 将CH NAME分离出来
                            }
                            
                            hmMainDev.put("ChannelInfo", strTemp);

                            new MaDataBase().updateDevChannelInfo(m_strDevId, strTemp);

                            break;
                        }
                    }
    
                    //更新实时预览中的通道名称
                    for(int i = 0; i < ShotScreenManage.getSingleton().size(); i++)
                    {
                        SingleShotScreen ss = ShotScreenManage.getSingleton().get(i);
                        StructChInfo chInfo = ss.getChInfo();
                        StructNetInfo netInfo = chInfo.getNetInfo();
                        int ch = netInfo.getCh();
                        if(ch == nChannel)
                        {
                            chInfo.setName(strCName);
                            break;
                        }
                    }

                    m_cameraAdapter.notifyDataSetChanged();
                    ToastUtil.showTips(R.string.all_ctrl_success);
                }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
            }
            else if( "SetAlarmState".equals( serType ) )
            {
                // The dialog is hidden whatever the result. The pending state is applied only on
                // success.
                setAnimState( 2 );
                if( XmlDevice.parseReqIsSuccess( doc, strLabels ) )
                {
                    ToastUtil.showTips( R.string.all_ctrl_success );
    
                    m_alarmState = m_alarmStateTemp;
                    setAlarmStateView( m_alarmState );
                }
                else
                {
                    ToastUtil.showTips( R.string.all_ctrl_fail );
                }
            }

            return false;
        }
    });

    /**
     * Any message means a snapshot or status changed, so the whole list is redrawn.
     */
    Handler m_handlerVideo = new Handler( new Handler.Callback() {

        @Override
        public boolean handleMessage( Message message )
        {
            m_cameraAdapter.notifyDataSetChanged();

            return false;
        }
    });


    /**
     * Used for the initial state. It sets confirmed and pending to the same value.
     */
    private void setAlarmState( int state )
    {
        m_alarmState = state;
        m_alarmStateTemp = state;
        setAlarmStateView( m_alarmState );
    }
    
    /**
     * 1 shows the dialog and schedules a new timeout task. 2 hides the dialog and cancels any
     * pending timer. Other values do nothing.
     */
    private void setAnimState(int state)
    {
        switch(state)
        {
        case 1:
            m_waitDialog.show();
            m_timer = new Timer();
        
            m_timeoutTask = new TimeoutTask();
            m_timer.schedule( m_timeoutTask, 15 * 1000 );
        
            break;
        case 2:
            m_waitDialog.dismiss();
            stopTimeTask();
            break;
        }
    }
    
    /**
     * Fields are cleared after cancel, so later calls with nothing pending, such as the one in
     * onDestroy, do nothing.
     */
    private void stopTimeTask()
    {
        if( m_timeoutTask != null )
        {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        
        if( m_timer != null )
        {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Runs on the Timer's own thread. It posts a message to m_handler instead of touching views,
     * so the dialog is hidden on the handler's thread.
     */
    class TimeoutTask extends TimerTask
    {
        @Override
        public void run()
        {
            m_handler.sendEmptyMessage( MsgDefined.CMD_TIME_OUT );
        }
    }

    /**
     * The key is a list position, used as an int index into ShotScreenManage.
     */
    private void freshShotScreen(int channelKey)
    {
        ShotScreenManage.getSingleton().get(channelKey).refresh();
    }

    /**
     * Builds the rename dialog prefilled with the channel's current name. m_editDialog and
     * m_etChName are fields so that the button listeners and modifyChnName can reach them after
     * this method returns.
     */
    private void showEditDevDialog(final int key)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        View dView = View.inflate( this, R.layout.dialog_edit_channel, null );

        m_etChName = (EditText)dView.findViewById( R.id.et_ch_name );
        SingleShotScreen ss = ShotScreenManage.getSingleton().get(key);
        m_etChName.setText(ss.getChInfo().getName());

        Button okBtn = (Button)dView.findViewById( R.id.btn_ok );
        Button cancelBtn = (Button)dView.findViewById( R.id.btn_cancel );

        cancelBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                m_editDialog.dismiss();
            }
        });

        okBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // The dialog is dismissed before the request is sent. No wait dialog or timeout
                // covers a rename, so only the reply's toast reports the outcome.
                m_editDialog.dismiss();
                modifyChnName(key);
            }
        });

        m_editDialog = builder.create();
        m_editDialog.setView( dView, 0, 0, 0, 0 );
        m_editDialog.show();
    }

    /**
     * Stores the request fields in m_editMapLabel before sending, because the ModifyChnName reply
     * is matched back to them. The channel number comes from the entry's net info, not from the
     * list position.
     */
    private void modifyChnName(int key)
    {
        SingleShotScreen ss = ShotScreenManage.getSingleton().get(key);
        m_editMapLabel = new HashMap<String, String>();
        m_editMapLabel.put( "Token", XmlDevice.setStrValue("") );
        m_editMapLabel.put( "DevId", XmlDevice.setStrValue(m_strDevId) );
        m_editMapLabel.put( "Channel", XmlDevice.setS32Value(ss.getChInfo().getNetInfo().getCh()));
        m_editMapLabel.put( "ChnName", XmlDevice.setStrValue(m_etChName.getText().toString()));
        m_editMapLabel.put( "ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        byte[] req = XmlDevice.setSimplePara( "Pat", "ModifyChnName", m_editMapLabel );
        NetManage.getSingleton().reqTap( req, GsUtils.CMD_MODIFY_CHNNAME );
    }

    /**
     * Highlights one of the three icons with its "_big" drawable. States 0, 9 and any unlisted
     * value show all three normal. The pending state is also set to the shown one.
     */
    private void setAlarmStateView( int alarmState )
    {
        m_alarmStateTemp = alarmState;
        switch( alarmState )
        {
        case 0:
        default:
            m_ivArm.setImageResource( R.drawable.index_safety_defense );
            m_ivDisarm.setImageResource( R.drawable.index_safety_cancel );
            m_ivStay.setImageResource( R.drawable.index_safety_stay );
        
            break;
        case 1: // 撤防
            m_ivArm.setImageResource( R.drawable.index_safety_defense );
            m_ivDisarm.setImageResource( R.drawable.index_safety_cancel_big );
            m_ivStay.setImageResource( R.drawable.index_safety_stay );
        
            break;
        case 2: // 布留守
            m_ivArm.setImageResource( R.drawable.index_safety_defense );
            m_ivDisarm.setImageResource( R.drawable.index_safety_cancel );
            m_ivStay.setImageResource( R.drawable.index_safety_stay_big );
        
            break;
        case 3: // 布防
            m_ivArm.setImageResource( R.drawable.index_safety_defense_big );
            m_ivDisarm.setImageResource( R.drawable.index_safety_cancel );
            m_ivStay.setImageResource( R.drawable.index_safety_stay );

            break;
        case 9:
            m_ivArm.setImageResource( R.drawable.index_safety_defense );
            m_ivDisarm.setImageResource( R.drawable.index_safety_cancel );
            m_ivStay.setImageResource( R.drawable.index_safety_stay );
        
            break;
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels any pending timeout so TimeoutTask cannot post after the screen closes.
        setAnimState( 2 ); // 隐藏等待提示框
        // Clearing the shared entries means the next visit builds them again in initData.
        ShotScreenManage.getSingleton().clear();
        super.onDestroy();
    }

    /**
     * Holds one row's views so that a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        public LinearLayout layoutCamera;
        public ImageButton ivFresh;
        public ImageButton ivSettings;
        public ImageView ivSegmentation;
        public ImageButton ivEdit;
        public TextView tvIsOnline;
        public TextView tvChannelName;
    }

    /**
     * Rows come straight from ShotScreenManage in list order. getItem and getItemId are not used
     * for lookups: they return null and 0.
     */
    class CameraAdapter extends BaseAdapter
    {
        /**
         * A single holder shared by all rows. It is reassigned at the start of each getView call
         * before any use.
         */
        ViewHolder holder;

        @Override
        public int getCount()
        {
            return ShotScreenManage.getSingleton().size();
        }

        @Override
        public Object getItem( int position )
        {
            return null;
        }

        @Override
        public long getItemId( int position )
        {
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent )
        {
            if(convertView == null)
            {
            	// A new row is built only when there is no recycled view. Otherwise the tagged
            	// holder is reused.
            	convertView = View.inflate( GsS2Activity.this, R.layout.item_camera, null );
            	holder = new ViewHolder();
            	
                holder.layoutCamera = (LinearLayout) convertView.findViewById(R.id.ssv_camera);
                holder.ivFresh = (ImageButton) convertView.findViewById(R.id.iv_fresh);
                holder.ivSettings = (ImageButton) convertView.findViewById( R.id.iv_settings );
                holder.ivSegmentation = (ImageView) convertView.findViewById( R.id.iv_segmentation5 );
                holder.ivEdit = (ImageButton) convertView.findViewById( R.id.iv_edit );
                holder.tvIsOnline = (TextView) convertView.findViewById( R.id.tv_isOnline );
                holder.tvChannelName = (TextView) convertView.findViewById( R.id.tv_channel_name );

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            SingleShotScreen singleShotScreen = ShotScreenManage.getSingleton().get( position );

            holder.tvChannelName.setText( singleShotScreen.getChInfo().getName() );
            
            Bitmap bitmap = singleShotScreen.getBitmap();
            // The snapshot bitmap is drawn as the row's background. The row is redrawn when
            // m_handlerVideo gets a message.
            Drawable drawable = new BitmapDrawable( bitmap );
            holder.layoutCamera.setBackground( drawable );
    
            // The tag is set again on every bind, because a recycled row may now show a different
            // position.
            holder.ivFresh.setTag( position );
            holder.ivFresh.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    int key = (int) v.getTag();
                    freshShotScreen( key );
                }
            } );

            // A new listener is made on each bind, and it captures the current position. The
            // channel passed on comes from the entry's net info.
            holder.ivSettings.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    SingleShotScreen ss = ShotScreenManage.getSingleton().get( position );

                    Intent it = new Intent( GsS2Activity.this, GsCameraSettingsActivity.class);
                    it.putExtra( "IT_DEV_ID", m_strDevId);
                    it.putExtra( "IT_DEV_CH", ss.getChInfo().getNetInfo().getCh());
                    startActivity( it );
                }
            } );

            holder.ivEdit.setTag( position ); //编辑图片位置
            holder.ivEdit.setOnClickListener( m_onClickListener ); //编辑图片键
            // Status "0" and "1" are shown as offline. Any other value, such as "2", is shown as
            // online.
            if((singleShotScreen.getStatus().equals( "0" ) == true) || (singleShotScreen.getStatus().equals( "1" ) == true))
            {
                holder.tvIsOnline.setText( R.string.all_dev_offline );
                holder.tvIsOnline.setBackground( getResources().getDrawable(R.drawable.bg_gray) );
            }
            else

            {
                holder.tvIsOnline.setText( R.string.all_dev_online );
                holder.tvIsOnline.setBackground( getResources().getDrawable(R.drawable.bg_voide_ctrl) );
            }

            return convertView;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // The helper gets the first chance at the result. Only results it did not handle go to the
        // base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions(){
        // Permissions passed to PermissionHelper when onCreate requests them.
        return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public int getPermissionsRequestCode(){
        // Request code that the helper uses to recognise its own result in
        // onRequestPermissionsResult.
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess(){

    }

    @Override
    public void requestPermissionsFail(){

    }
}
