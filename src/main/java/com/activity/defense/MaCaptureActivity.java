/*
 * Runs a camera QR scanner whose decoded text is handled by handleDecode according to the
 * ACTIVITY_CLASS extra: peripheral mode returns a wireless ID as the activity result, share mode
 * stores a shared account, and add-device mode parses the device ID out of several code formats.
 * In add-device mode a confirmation or P2P-password dialog leads to reqAddNewDev, which sends an
 * AddNewDev XML request through NetManage and starts a 20-second timeout. m_netHandler receives
 * the reply, the timeout and a later JSON space-info acknowledgement; a failure or timeout resumes
 * decoding. Camera setup waits for the CAMERA permission, since only requestPermissionsSuccess
 * calls init, and then for the preview surface callback.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.newapp.MaNewRoomGroupSettingActivity;
import com.bean.SpaceInfo;
import com.def.MessageJson;
import com.google.zxing.Result;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.DeviceUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 *	扫描二维码添加设备
 */
public class MaCaptureActivity extends MaBaseActivity implements SurfaceHolder.Callback, PermissionInterface
{
    /**
     * The ACTIVITY_CLASS extra carries one of these values to pick the branch of handleDecode;
     * ACTIVITY_ADD_QR and any other value, including 0 when the extra is absent, fall to the
     * default branch, which shows an error and finishes.
     */
    public static final int ACTIVITY_ADD_PERIPHERAL_DEVICE = 2; // 添加外设
    public static final int ACTIVITY_ADD_SHARE_DEVICE = 3; // 共享添加
    public static final int ACTIVITY_ADD_QR = 4; // 添加二维码
    public static final int ACTIVITY_ADD_DEVICE = 1; // 添加设备


    /**
     * Values parsed from the "A" field of a JSON code into m_s32AdditionalFeaturesType and handed
     * to MaApplication after a successful add.
     */
    public static final int ADDITIONAL_FEATURES_TYPE_NULL = 0; // 无功能
    public static final int ADDITIONAL_FEATURES_TYPE_IPC_ACOUSTIC = 1; // IPC音频
    public static final int ADDITIONAL_FEATURES_TYPE_ESPTOUCH = 2; // 一键配网

	public static final String ACTIVITY_CLASS = "ACTIVITY_CLASS";

    public static final long VIBRATE_DURATION = 200L;	// 振动持续时间

    /**
     * Left and right volume given to the beep player in initBeepSound.
     */
    private final float BEEP_VOLUME = 0.10f;
    /**
     * Rewinds the beep player after each play, so the next scan starts the sound from the
     * beginning.
     */
    private final MediaPlayer.OnCompletionListener m_onCompletionListener;
    /**
     * Registered with NetManage in onCreate and onResume and unregistered in onDestroy; it
     * receives the AddNewDev XML reply, the space-info JSON reply and the CMD_TIME_OUT message
     * posted by TimeoutTask.
     */
    private Handler m_netHandler;

    private LoadingDialog m_dialogWait;
    private boolean m_bIsHasSurface;
    private RelativeLayout m_layoutCamera;
    /**
     * Set only at the end of init, after the camera permission is granted; onPause closes the
     * camera driver only when it is true.
     */
    private boolean m_bIsOk;
    /**
     * Device ID from the scanned code; reqAddNewDev may write the prefixed form back here, and the
     * reply handler uses that value.
     */
    private String m_strDevId;
    private SurfaceView m_surfaceView;
    private ViewfinderView m_viewfinderView;
    /**
     * Created by initCamera once the camera driver opens, and quit and cleared in onPause; it is
     * null while no preview is decoding.
     */
    private CaptureActivityHandler m_handler;
    private InactivityTimer m_inactivityTimer;
    private MediaPlayer m_mediaPlayer;
    private boolean m_bIsPlayBeep;
    private boolean m_bIsVibrate;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * Both timer fields are created per request in reqAddNewDev and cleared by stopTimeTask.
     */
    private TimeoutTask m_timeoutTask;
    private Timer m_timer;
    /**
     * The most recent ID confirmation dialog; the positive and negative buttons in
     * m_onClickListener cancel it.
     */
    private Dialog m_sureDialog;

    private long m_s64DevType = 0;              //二维码扫描获取的设备类型
    private int m_s32AdditionalFeaturesType = ADDITIONAL_FEATURES_TYPE_NULL;  //二维码扫描获取的设备支持额外功能
    private String m_strDidUserPwd;//输入的P2P用户密码
    private boolean m_bIsAutoStorage = false;//设备ID是否加THO前缀
    /**
     * From the "IT_TITLE" extra; after the space-info acknowledgement, true finishes this activity
     * and false opens the room group setting screen.
     */
    private boolean m_IsDefault;
    private int m_s32ActivityType;
    /**
     * Read in onCreate; decides the ReqType value that reqAddNewDev sends.
     */
    private int m_s32UserType;
    private boolean m_bIsHaveDevType; // 是否带有设备类型
    /**
     * From the "IT_TYPE" extra; when it is null, the added device is assigned space ID 0.
     */
    private SpaceInfo m_spaceInfo;
    private PermissionHelper m_permissionHelper;
    
    public MaCaptureActivity() 
    {
    	m_onCompletionListener = new MediaPlayer.OnCompletionListener() 
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) 
            {
                mediaPlayer.seekTo(0);
            }
        };
        
        // The handler is built in the constructor, so it runs on the thread that creates the
        // activity. Every branch returns false, which lets the Handler's own handleMessage run
        // too; for a plain Handler that does nothing.
        m_netHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                if(message.what == MsgDefined.CMD_XML || message.what == MsgDefined.CMD_JSON)	{
                    if(message.what == MsgDefined.CMD_XML)	{
                        StructDocument	structDocument = (StructDocument)message.obj;
                        Document document = structDocument.getDocument();
                        String[] arrayLabels = structDocument.getArrayLabels();
                        // Only a reply whose last label is AddNewDev is handled here; other XML
                        // replies pass through untouched.
                        if("AddNewDev".equals(arrayLabels[arrayLabels.length - 1]))	{
                            Map<String, String> mapItems = XmlDevice.parseThird(document);
                            String strResult = XmlDevice.getStrValue(mapItems.get("Err"));
                            // Any "Err" other than "00" is turned into a message by
                            // DeviceUtil.getCmdResultString, and decoding restarts. Cancelling the
                            // wait dialog on either path also fires its cancel listener, which
                            // stops the 20-second timer.
                            if("00".equals(strResult))	{	//添加成功
                                // 关闭等待框
                                m_dialogWait.cancel();
                                // 刷新区域列表获取最新设备
                                MaApplication.setIsUpdateAreaDevList(true);
                                // Type and features are kept in MaApplication for use after the
                                // add, then MessageJson.setSpaceInfo is called with the space and
                                // device ID; the JSON branch below reacts to an acknowledged
                                // JSON_SERVER_SPACE_INFO_SET command.
                                MaApplication.setAddDevType(m_s64DevType);
                                MaApplication.setAddDevFeaturesType(m_s32AdditionalFeaturesType);
                                if (m_spaceInfo != null) {
                                    MessageJson.setSpaceInfo(m_spaceInfo.getSpaceId(), m_strDevId);
                                } else {
                                    MessageJson.setSpaceInfo(0, m_strDevId);//新加的设备默认放在默认区域
                                }
                        	}
                        	else	{	// 操作失败
                                // 关闭等待框
                                m_dialogWait.cancel();
                                // 继续解析二维码
                                if (m_handler != null) {
                                    m_handler.restartPreviewAndDecode();
                                }
                                // 显示提示
                        		ToastUtil.showTips(DeviceUtil.getCmdResultString(strResult));
                        	}
                        }
                    }
                    else if(message.what == MsgDefined.CMD_JSON){
                        try{
                            // The reply text must hold integer "Cmd" and "Ack" fields; malformed
                            // text or a missing field throws and is only logged. Any other
                            // command, or any Ack other than 0, is ignored.
                            JSONObject object = new JSONObject((String)message.obj);
                            int s32Cmd = 0,s32Ack = -1;
                            s32Cmd = object.getInt("Cmd");
                            s32Ack = object.getInt("Ack");
                            if(s32Cmd == MsgDefined.JSON_SERVER_SPACE_INFO_SET && s32Ack ==0){
                                if(!m_IsDefault){
                                    // Passes the space and device ID on under the same "IT_TYPE"
                                    // key with action "IT_DEV_ADD"; this activity is not finished
                                    // on this path.
                                    Intent intent = new Intent();
                                    intent.putExtra("IT_TYPE",m_spaceInfo);
                                    intent.putExtra("IT_DEV_ID",m_strDevId);
                                    intent.setAction("IT_DEV_ADD");
                                    intent.setClass(MaCaptureActivity.this, MaNewRoomGroupSettingActivity.class);
                                    startActivity(intent);
                                }else{
                                    finish();
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    // 表明数据处理完毕
                    return false;
                }
                //  超时
                else if(message.what == MsgDefined.CMD_TIME_OUT)	{
                    // 关闭等待框
                    m_dialogWait.cancel();
                    // Posted by TimeoutTask 20 seconds after reqAddNewDev unless the wait dialog
                    // was cancelled first; it closes the dialog and restarts decoding.
                    ToastUtil.showTips(R.string.all_network_timeout);
                    // 继续解析二维码
                    if (m_handler != null) {
                        m_handler.restartPreviewAndDecode();
                    }
                    // 表明数据处理完毕
                    return false;
                }
                // 未处理
                return false;
            }

        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // 设置当前窗口保持长亮，
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The lock is acquired in onResume and released in onPause; ON_AFTER_RELEASE resets the
        // user-activity timer on release, so the screen stays lit a little longer.
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK 
                | PowerManager.ON_AFTER_RELEASE, 
                getClass().getSimpleName());
        setContentView(R.layout.activity_ma_capture);
        // title
        setTitle(R.string.title_add_device);
        // onResume registers the handler again; it is unregistered once, in onDestroy.
        NetManage.getSingleton().registerHandler(m_netHandler);
        m_layoutCamera = (RelativeLayout)findViewById(R.id.layout_camera);
        // 返回
        ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);
        // 初始化这个二维码相机管理类
        CameraManager.init(getApplication());
        m_viewfinderView = (ViewfinderView)findViewById(R.id.viewfinder_view);
        m_surfaceView = (SurfaceView)findViewById(R.id.preview_view);
        m_inactivityTimer = new InactivityTimer(this);
        
        m_dialogWait = new LoadingDialog(this);
        m_dialogWait.setCanceledOnTouchOutside(false); // 设置点击外部无效
        // Every cancel of the wait dialog, whether from a reply, the timeout or onDestroy, stops
        // the timeout timer through this listener.
        m_dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface DialogInterface) {
                // 停止计时
                stopTimeTask();
            }

        });
        m_s32UserType = SharedPreferencesUtil.getUserType();
        m_s32ActivityType = getIntent().getIntExtra(ACTIVITY_CLASS, 0);
        // Only plain add-device mode shows the manual button, which opens MaAddDeviceActivity.
        if(m_s32ActivityType == ACTIVITY_ADD_DEVICE)
        {
        	final Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
    		btnRight.setVisibility(View.VISIBLE);
    		btnRight.setText(R.string.all_manual);
        }

        // The camera is not opened here: requestPermissionsSuccess calls init, which opens it and
        // prepares the beep.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
        // These extras are only read when a network reply arrives, after a scan has been added.
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        m_IsDefault = getIntent().getBooleanExtra("IT_TITLE",false);
    }
    
    /**
     * Shows the wait dialog, builds the AddNewDev parameter map, sends it through NetManage, and
     * starts a timer whose task posts CMD_TIME_OUT to m_netHandler.
     */
    private void reqAddNewDev()	
    {
        m_dialogWait.show();
        HashMap<String, String> mapParameter = new HashMap<String, String>();
        mapParameter.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount())); // 用户账号
        mapParameter.put("DevOwnerId", XmlDevice.setStrValue(MaApplication.getAccount())); // P2P设备绑定账号
        // Steward sends ReqType 3 and normal sends 2; any other user type sends no ReqType.
        if(m_s32UserType == TapDefined.USER_STEWARD)
        {
            mapParameter.put("ReqType", XmlDevice.setS32Value(3));
        }
        else if(m_s32UserType == TapDefined.USER_NORMAL)
        {
            mapParameter.put("ReqType", XmlDevice.setS32Value(2));
        }
        // For example, "12345" becomes "THO12345" when the Port flag is set. The prefixed ID is
        // written back, so the reply handler and space assignment use it; handleDecode clears the
        // flag at the start of each add-device scan.
        m_strDevId = m_bIsAutoStorage ? "THO"+m_strDevId : m_strDevId;
        mapParameter.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // DevId, Psw and Alias all carry the same, possibly prefixed, device ID.
        mapParameter.put("Psw", XmlDevice.setStrValue(m_strDevId));
        mapParameter.put("Alias", XmlDevice.setStrValue(m_strDevId));
        // DevType is sent only when the code supplied a type, through "T" or the long-JSON
        // fallback. The P2P password is added only for types that DeviceUtil.checkIsDorvoBex
        // accepts, and it may be empty.
        if(m_bIsHaveDevType)
        {
            //设备类型
            mapParameter.put("DevType", XmlDevice.setS64Value(m_s64DevType));
            if(DeviceUtil.checkIsDorvoBex(m_s64DevType))
            {
                mapParameter.put("P2pUserPwd", XmlDevice.setStrValue(m_strDidUserPwd));
            }
        }
        mapParameter.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        byte[] data = XmlDevice.setSimplePara("Pat", "AddNewDev", mapParameter, R.array.AddNewDev);
        NetManage.getSingleton().reqTap(data, TapDefined.CMD_ADD_NEW_DEV);
        // 启动定时器
        m_timer = new Timer();
        m_timeoutTask = new TimeoutTask();
        m_timer.schedule(m_timeoutTask, 20 * 1000);
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        // The decode handler is stopped before the camera closes. Clearing m_handler lets
        // initCamera create a new one on the next surface.
        if(m_handler != null) 
        {
            m_handler.quitSynchronously();
            m_handler = null;
        }
        if(m_bIsOk) 
        {
            CameraManager.get().closeDriver();
        }
        if(m_wakeLock != null && m_wakeLock.isHeld())
        {
            m_wakeLock.release();
        }
    }
    
    @Override
    protected void onDestroy() 
    {
        // Cancelling an open wait dialog here also stops any pending timeout through the cancel
        // listener; after unregistering, no more replies reach this activity.
        m_inactivityTimer.shutdown();
        if(m_dialogWait.isShowing()) 
        {
        	m_dialogWait.cancel();
		}
        NetManage.getSingleton().unRegisterHandler(m_netHandler);
        super.onDestroy();
    }
    
    /**
     * Receives one decoded result, resets the inactivity timer, plays the beep and vibration, then
     * parses the text according to m_s32ActivityType.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) 
    {
        // 操作定时器，以控制扫描失败时可以自动重启
        m_inactivityTimer.onActivity();

        playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        LogUtil.d("resultString = "+ resultString);
        switch (m_s32ActivityType) {
        // A JSON object with "WlId" is returned as IT_WL_ID. If parsing fails, or the JSON lacks
        // "WlId", a non-empty text of exactly 9 characters is returned as-is, for example
        // "123456789". Anything else shows an error and finishes.
        case ACTIVITY_ADD_PERIPHERAL_DEVICE:
			try {
				JSONObject object = new JSONObject(resultString);
				Intent intent = new Intent();
				intent.putExtra("IT_WL_ID", object.getString("WlId"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
				if (!TextUtils.isEmpty(resultString)&&resultString.length()==9) {
					Intent intent = new Intent();
					intent.putExtra("IT_WL_ID", resultString);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					ToastUtil.showTips(R.string.add_device_code_error);
					finish();
				}
			}
			break;
        case ACTIVITY_ADD_DEVICE:
        	
        	// Reset on every scan, so type, features and prefix from an earlier code cannot carry
        	// into this one.
        	m_s64DevType = 0;
        	m_s32AdditionalFeaturesType = ADDITIONAL_FEATURES_TYPE_NULL;
        	m_bIsHaveDevType = false;
        	m_bIsAutoStorage = false;
        	// An all-digit result is taken as the device ID directly, with no device type or
        	// features.
        	if (resultString.matches("[0-9]+")) {
				m_strDevId = resultString;
				showSureDialog();
			} else {//是否为JSON
				// Formats are tried in order: JSON with "D" (optional "A" and "T"), JSON with "Id"
				// (optional "Port"), JSON with "DevID", then plain-text forms. Each later attempt
				// runs only when the earlier one threw.
				try {
					JSONObject json = new JSONObject(resultString);
					m_strDevId = json.getString("D");
					//解析能力
					try {
						// A missing or non-numeric "A" leaves the features at
						// ADDITIONAL_FEATURES_TYPE_NULL; any integer is stored without a range
						// check.
						m_s32AdditionalFeaturesType = Integer.parseInt(json.getString("A"));
					} catch (Exception e) {
						m_s32AdditionalFeaturesType = ADDITIONAL_FEATURES_TYPE_NULL;
						e.printStackTrace();
					}
					//解析设备类型
					try {
						// The "T" field is shifted left 24 bits to form the 64-bit device type,
						// e.g. "221" becomes 221 << 24 = 3707764736; Long.parseLong returns a long, so the
						// shift does not overflow an int.
						m_s64DevType = Long.parseLong(json.getString("T"))<<24;
						m_bIsHaveDevType = true;	
					} catch (Exception e) {
						e.printStackTrace();
						m_bIsHaveDevType = false;
					}
					// Only when a device type was parsed and it is of the DorvoBex kind is the P2P
					// user password asked for before adding; otherwise the plain confirmation
					// dialog is shown.
					if(m_bIsHaveDevType && (DeviceUtil.checkIsDorvoBex(m_s64DevType)))
					{
						showInputPidUserPwd();
					}
					else
					{
						showSureDialog();
					}
				} catch (Exception e) {
					// Reached when the text is not JSON or has no "D" field.
					e.printStackTrace();

					//JSON里是 Id
					try {
						JSONObject jsonCode = new JSONObject(resultString);
						m_strDevId = jsonCode.getString("Id");
						try {
							// Only a Port of exactly "18034" sets the prefix flag; a missing Port
							// is logged and ignored.
							if("18034".equals(jsonCode.getString("Port")))
								m_bIsAutoStorage=true;
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						showSureDialog();
					} catch (Exception e1) {
						//报警器JSON {"DevID":"33282"}
						try {
							JSONObject jsonB = new JSONObject(resultString);
							m_strDevId = jsonB.getString("DevID");
							showSureDialog();
						} catch (Exception e2) {
							e2.printStackTrace();
							//解析extr2_16char类型
							String[] parts = resultString.split("-");
							if (parts.length == 3) {
								m_strDevId = parts[1];
								showSureDialog();
							}else if(resultString.length()>31){
								String strPrefix=resultString.substring(0,6);
								if(strPrefix.equals("{\"D\":\"")){
									m_strDevId=resultString.substring(strPrefix.length(),strPrefix.length()+15);
									m_s64DevType = Long.parseLong("221")<<24;
									m_bIsHaveDevType = true;
									if(DeviceUtil.checkIsDorvoBex(m_s64DevType))
									{
										showInputPidUserPwd();
									}
									else
									{
										showSureDialog();
									}
								}else{
									ToastUtil.showTips(R.string.add_device_code_error);
									finish();
								}
							}else if(resultString.contains("&")&&resultString.contains("s=")){
								String[] queryParts = resultString.split("&");
								for(int i = 0 ;i<queryParts.length;i++)
								{
									if(queryParts[i].contains("s="))
									{
										m_strDevId = queryParts[i].split("s=", -1)[1];
										// This device type is set without setting
										// m_bIsHaveDevType, so it is not sent in the request.
										m_s64DevType = Long.parseLong("2")<<24;
										showSureDialog();
									}
								}
							}else {
								ToastUtil.showTips(R.string.add_device_code_error);
								finish();
							}
						}
					}	
				}
			}
        	break;
        // The text is split on "account:", and each non-empty trimmed piece is stored as the share
        // account with finish() called. For example, "account:user01" splits into "" and "user01",
        // and "user01" is stored. Empty text shows an error and finishes.
        case ACTIVITY_ADD_SHARE_DEVICE:{
        	if (!TextUtils.isEmpty(resultString)) {
        		String words[] = resultString.split("account:");
        		for (int i = 0; i < words.length; i++) {
					String account = words[i].trim();
					if (!TextUtils.isEmpty(account)) {
						MaApplication.setIsUpdateShareAccount(true);
						MaApplication.setShareAccount(account);
						finish();
					}
				}
			} else {
				ToastUtil.showTips(R.string.add_device_code_error);
				finish();
			}
        }
        	break;
	    default:
	    	ToastUtil.showTips(R.string.add_device_code_error);
			finish();
        	break;
        } 
    }
    
    /**
     * Opens the camera on the surface. On success the surface and viewfinder backgrounds turn
     * transparent so the preview shows. A RuntimeException paints them black. Every failure
     * returns before the decode handler is made, so no decoding starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) 
    {
        try 
        {
            CameraManager.get().openDriver(surfaceHolder, m_layoutCamera);
            m_surfaceView.setBackgroundResource(R.color.transparent);
            m_viewfinderView.setBackgroundResource(R.color.transparent);
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
            return;
        }
        catch (RuntimeException runtimeException) 
        {
            runtimeException.printStackTrace();
            m_surfaceView.setBackgroundResource(R.color.black);
            m_viewfinderView.setBackgroundResource(R.color.black);
            return;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	return;
        }
        if(m_handler == null) 
        {
            m_handler = new CaptureActivityHandler(this, null, null);
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) 
    {
        // The flag stops a second initCamera for the same surface; surfaceDestroyed clears it.
        if(!m_bIsHasSurface) 
        {
            m_bIsHasSurface = true;
            initCamera(surfaceHolder);
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int s32Format, int s32Width, int s32Height) 
    {
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) 
    {
        m_bIsHasSurface = false;
    }
    
    /**
     * Exposes the viewfinder to code outside this activity.
     */
    public ViewfinderView getViewfinderView() 
    {
        return m_viewfinderView;
    }
    
    /**
     * Returns null while no preview is decoding, for example after onPause.
     */
    public Handler getHandler() 
    {
        return m_handler;
    }
    
    public void drawViewfinder() 
    {
        if(m_viewfinderView != null) 
        {
            m_viewfinderView.drawViewfinder();
        }
    }
    
    private void initBeepSound() 
    {
        // Runs only when beeping is enabled and no player exists yet. On an IOException the player
        // is dropped, so playBeepSoundAndVibrate skips the sound.
        if (m_bIsPlayBeep && m_mediaPlayer == null) 
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            m_mediaPlayer = new MediaPlayer();
            m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_mediaPlayer.setOnCompletionListener(m_onCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try 
            {
                m_mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), 
                		file.getLength());
                file.close();
                m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                m_mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                m_mediaPlayer = null;
            }
        }
    }
    
    /**
     * The beep depends on the ringer mode checked in init. Vibration lasts VIBRATE_DURATION, 200
     * ms, and stays off until init has run.
     */
    private void playBeepSoundAndVibrate() 
    {
        if (m_bIsPlayBeep && m_mediaPlayer != null) 
        {
            m_mediaPlayer.start();
        }
        if (m_bIsVibrate) 
        {
            Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        	vibrator.vibrate(VIBRATE_DURATION);
        }
    }
    
    /**
     * 显示输入P2P密码对话框
     */
    private void showInputPidUserPwd() {
		// The positive listener is set after show(), because getButton returns null before the
		// dialog is shown. Setting it this way keeps the dialog open when the format check fails.
		final EditText editText = new EditText(this);
		editText.setHint(R.string.add_device_p2p_pwd);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.add_device_input_p2p_pwd);
		builder.setView(editText);
		builder.setPositiveButton(R.string.all_sure, null);
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create();
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_strDidUserPwd = editText.getText().toString().trim();
				// An empty password is accepted, as is one made only of ASCII letters and digits:
				// "abc123" passes, while "abc-123" shows a format error and keeps the dialog open.
				if (TextUtils.isEmpty(m_strDidUserPwd) || Pattern.matches("^[A-Za-z0-9]+$", m_strDidUserPwd)) {
					dialog.cancel();
					// 请求添加新设备
					reqAddNewDev();
				} else {
					ToastUtil.showTips(R.string.all_set_format_err);
				}
			}
		});
    }
    
    /**
     * 显示ID确认框
     */
    private void showSureDialog() 
    {
        // Shows the current m_strDevId. The buttons go to m_onClickListener: confirm calls
        // reqAddNewDev, and cancel restarts decoding.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_result_device, null);
        final TextView tvDeviceId = (TextView)view.findViewById(R.id.tv_deviceId);
        ButtonUtil.setButtonListener(view, R.id.btn_positive, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_negative, m_onClickListener);
        tvDeviceId.setText(m_strDevId);
        m_sureDialog = new Dialog(this, R.style.BaseDialogStyle);
        m_sureDialog.setCanceledOnTouchOutside(false);
        m_sureDialog.setContentView(view);
        m_sureDialog.show();
        WindowManager.LayoutParams layoutParams = m_sureDialog.getWindow().getAttributes(); 
        // 250 dp is converted to pixels; the height wraps its content and the dialog is centred.
        // These attributes are set after show().
        layoutParams.width = ViewUtil.dp2px(250);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        m_sureDialog.getWindow().setAttributes(layoutParams);
    }
    
    private void stopTimeTask()
    {
    	// Both fields are nulled after cancelling, so repeated calls do nothing.
    	if (m_timeoutTask != null)
    	{
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
    	if (m_timer != null)
    	{
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Shared by the title-bar buttons and the buttons of the confirmation dialog.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View view) 
        {
            switch(view.getId()) 
            {
                case R.id.ib_left: 
                {
                	setResult(Activity.RESULT_CANCELED); // 未扫描到，返回
                    finish();
                    break;
                }
				case R.id.btn_right: 
                {
					startActivity(new Intent(MaCaptureActivity.this, MaAddDeviceActivity.class));
                    break;
                }
                case R.id.btn_positive://确认键
                {
                	m_sureDialog.cancel();
	            	//请求添加设备
	            	reqAddNewDev();
                    break;
                }
                case R.id.btn_negative://取消键
                {
                    m_handler.restartPreviewAndDecode();
                    m_sureDialog.cancel();
                	break;
                }
                default: 
                {
                    break;
                }
            }
        }
    };
    
    /**
     * Runs on the Timer's own thread, so it only posts a message, and m_netHandler does the UI
     * work on its own thread.
     */
    class TimeoutTask extends TimerTask 
    {
        @Override
        public void run() 
        {
            m_netHandler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionHelper gets the result first; only results it does not handle reach the base
		// class.
		if(m_permissionHelper.requestPermissionsResult(requestCode,permissions,grantResults)){
			//权限请求结果，并已经处理了该回调
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public String[] getPermissions() {
		return new String[]{
				Manifest.permission.CAMERA
		};
	}

	@Override
	public void requestPermissionsSuccess() {
        init();
	}

	/**
	 * On denial nothing runs, so the camera stays closed and m_bIsOk stays false.
	 */
	@Override
	public void requestPermissionsFail() {

	}

	@Override
	public int getPermissionsRequestCode() {
		// The code that tags this permission request, passed back through
		// onRequestPermissionsResult.
		return 10000;
	}

	@Override
	protected void onResume() 
	{
		// If the surface does not exist yet, the callback is added so that surfaceCreated will
		// open the camera.
		super.onResume();
	    NetManage.getSingleton().registerHandler(m_netHandler);
	    if(m_wakeLock != null && !m_wakeLock.isHeld())
	    {
		    m_wakeLock.acquire();
	    }
	    if(!m_bIsHasSurface)
	    {
	        SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
	        surfaceHolder.addCallback(this);
	        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    }
	}

    /**
     * Opens the camera at once if the surface already exists; otherwise it waits for
     * surfaceCreated. The beep is turned off unless the ringer mode is normal.
     */
    private void init() {
        SurfaceHolder surfaceHolder = m_surfaceView.getHolder();
        if(m_bIsHasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        m_bIsPlayBeep = true;
        AudioManager audioService = (AudioManager)getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            m_bIsPlayBeep = false;
        }
        initBeepSound();
        m_bIsVibrate = true;
        // Marks setup done, so onPause closes the camera driver from now on.
        m_bIsOk = true;

    }

}
