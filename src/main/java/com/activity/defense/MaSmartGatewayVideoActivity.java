/*
 * Shows live video for a multi-channel device, with one VideoView per channel shown through a
 * single-channel or multi-channel fragment, a tab bar holding arm, function and talkback
 * fragments, and a press-to-talk TalkBack. Device data arrives once in the "IT_HMDATA" intent map.
 * Video views and the talkback are built together in createVideoAndTalk on resume or screen-on,
 * and torn down together on pause, screen-off or destroy; m_bIsCreateVideo keeps either step from
 * running twice. Button icon changes go through m_handlerUI messages and channel changes through
 * m_handlerCh, while a daemon Timer hides the control bar five seconds after it was last shown.
 */
package com.activity.defense;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MaApplication;
import com.quarevex.MaArmFragment;
import com.quarevex.MaChFragment;
import com.quarevex.MaFunctionFragment;
import com.quarevex.MaRealMultiFragment;
import com.quarevex.MaRealSingleFragment;
import com.quarevex.MaTalkbackFragment;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PermissionUtil;
import com.util.SharedPreferencesUtil;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;
import com.view.VideoView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own PermissionInterface, so the PermissionHelper built in onCreate gets its
 * permission list and request code from the methods below.
 */
public class MaSmartGatewayVideoActivity extends MaBaseVideoActivity implements PermissionInterface
{
    private RadioGroup m_rgFragmentCtrl;

    private MaChFragment      m_chFragment;
    private MaArmFragment     m_armFragment;
    private MaFunctionFragment m_functionFragment;
    private MaTalkbackFragment  m_talkbackFragment;

    private MaRealSingleFragment m_realSingleFragment;
    private MaRealMultiFragment   m_realMultiFragment;

    private PowerManager.WakeLock m_wakeLock;
    private PermissionHelper      m_permissionHelper;

    /**
     * Storage and microphone permissions; the talkback tab starts a request through the helper
     * when audio permission is missing.
     */
    @Override
    public String[] getPermissions()
    {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public void requestPermissionsSuccess(){}

    @Override
    public void requestPermissionsFail(){}

    /**
     * The code the helper requests with; onRequestPermissionsResult passes every result to the
     * helper first.
     */
    @Override
    public int getPermissionsRequestCode(){return 10000;}

    @Override
    public boolean isDevPrivacy()
    {
        return false;
    }

    @Override
    public void setDevPrivacy(boolean b){}

    @Override
    public boolean isShareDev(){return false;}

    @Override
    public long getDevType(){return 0;}

    @Override
    public boolean isOpenAudio()
    {
        return false;
    }

    /**
     * Indexes by the selected channel, so it only works while the video array exists, from
     * createVideoView until destroyVideoView sets it to null.
     */
    @Override
    public VideoBaseView getVideoView()
    {
        return m_arrayVideoView[m_s32ChSelect];
    }

    /**
     * Message codes for m_handlerUI only; m_handlerCh reads msg.what as a channel index instead,
     * so the two sets may overlap but these eight must stay distinct from each other.
     */
    private final int VIDEO_PLAY_SHOW        = 1;
    private final int VIDEO_STOP_SHOW        = 2;
    private final int VIDEO_VOICE_OPEN_SHOW  = 3;
    private final int VIDEO_VOICE_CLOSE_SHOW = 4;
    private final int VIDEO_CTRL_BAR_HIDDEN  = 5;
    private final int VIDEO_CTRL_BAR_SHOW    = 6;
    private final int VIDEO_PTZ_START        = 7;
    private final int VIDEO_PTZ_STOP         = 8;

    /**
     * Index equals channel number, from 0 to m_s32Chs - 1; every click handler checks this for
     * null or empty before using it.
     */
    private VideoView[]   m_arrayVideoView;

    private TalkBack         m_talkBack;
    private TalkBackDialog  m_dialogWait;
    private FrameLayout        m_flCtrl;
    private FrameLayout     m_flTalkback;
    private LinearLayout    m_titleBar
                                        ,m_layoutVideoCtrl;

    /**
     * Whether sound of the selected channel is on; reset to false each time createTalkBack runs.
     */
    public boolean m_bIsOpenAudio;
    /**
     * Selects which stream changeVedioStream moves away from; createVideoView sets it to true.
     */
    private boolean m_bIsSmooth;
    /**
     * m_bIsGSM blocks most video controls; m_bIsMultiMode is true while the multi-channel fragment
     * fills the video area.
     */
    private boolean m_bIsGSM
                    ,m_bIsMultiMode;
    /**
     * Also written by the VIDEO_PTZ_START and VIDEO_PTZ_STOP messages, so the flag and the PTZ
     * icon end up matching.
     */
    public  boolean m_bIsOpenPtz;

    private HashMap<String, Object> m_hmData;

    private String m_strDevId;

    private Button  m_btnStop
                    ,m_btnVideoAudio
                    ,m_btnVideoPtz
                    ,m_btnVideoRecord
                    ,m_btnVideoStream
                    ,m_btnVideoScreen;

    /**
     * Parsed from "Channels"; it sizes the video array and bounds both loops in destroyVideoView.
     */
    private int     m_s32Chs;

    private int     m_s32SourceType;
    /**
     * Selected channel; every control button acts on m_arrayVideoView at this index.
     */
    private int     m_s32ChSelect;

    private int     m_s32AlarmStatus;

    /**
     * True only between createVideoAndTalk and destroyVideoAndTalk, the window in which m_talkBack
     * is non-null.
     */
    private  boolean m_bIsCreateVideo;
    /**
     * Lets the screen-on broadcast rebuild video only while the activity is in front.
     */
    private  boolean m_bIsResumed;
    private ReceiveBroadCast m_ReceiveBroadCast;

    /**
     * Pending hide of the control bar; setHiddenTime replaces both and HiddenTask clears both once
     * it runs.
     */
    private HiddenTask m_task;
    private Timer      m_timer;

    /**
     * Channel and time of the last tap that onDoublePressed recorded as a first tap.
     */
    private int m_s32TapChannel;
    private long m_tapPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");

        // Keeps the display on while video is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Follows the sensor only when the system auto-rotate setting reads 1; otherwise the
        // orientation request is left as it is.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but acquired in onResume and released in onStop.
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        setContentView(R.layout.activity_ma_smart_gateway_video);

        m_flCtrl = (FrameLayout) findViewById(R.id.fl_ctrl);
	    m_flTalkback = (FrameLayout) findViewById(R.id.fl_talkback);
	    m_titleBar = (LinearLayout) findViewById(R.id.title_bar);
        m_layoutVideoCtrl = (LinearLayout) findViewById(R.id.layout_video_ctrl);

	    // Without the device map nothing below can run, so the activity ends at once.
	    m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");

        if (m_hmData == null)
        {
            finish();
            return;
        }

        m_strDevId = (String) m_hmData.get("DevId");
        String strDevAlias = (String) m_hmData.get("DevAlias");

         ((TextView) findViewById(R.id.tv_title)).setText(strDevAlias);

        String strAlarmState = (String) m_hmData.get("AlarmState");
        m_s32AlarmStatus = XmlDevice.changeStrToS32(strAlarmState);

        String strChannels = (String) m_hmData.get("Channels");
        m_s32Chs = XmlDevice.changeStrToS32(strChannels);

	    String strSourceType = (String) m_hmData.get("SourceType");
        m_s32SourceType = XmlDevice.changeStrToS32(strSourceType);
        // Source types 0 and 1 count as non-GSM; any other value, such as 2, sets the flag and
        // disables stop, audio, record, screenshot, PTZ, stream and video taps.
        m_bIsGSM = m_s32SourceType != 0 && m_s32SourceType !=1 ? true : false;

	    ViewUtil.setViewListener(this, R.id.ib_left, m_onClickListener);

        // Buttons whose icons change are kept in fields; the screenshot button's icon never
        // changes, so it is not stored.
        m_btnStop = ButtonUtil.setButtonListener(this, R.id.btn_stop, m_onClickListener);
        m_btnVideoAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        m_btnVideoPtz = ButtonUtil.setButtonListener(this, R.id.btn_ptz, m_onClickListener);
        m_btnVideoRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_onClickListener);
        m_btnVideoStream = ButtonUtil.setButtonListener(this, R.id.tv_video_stream, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_screenshot, m_onClickListener);
        m_btnVideoScreen = ButtonUtil.setButtonListener(this, R.id.btn_full_screen, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

        m_dialogWait = new TalkBackDialog(this);

        LinearLayout layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        layoutTalkback.setOnClickListener(m_onClickListener);
        // Holding the talk area sets the talkback silent and shows the wait dialog; releasing it
        // dismisses the dialog and clears silence. Both steps are skipped while no TalkBack
        // exists, and returning false lets the click listener see the same touches.
        layoutTalkback.setOnTouchListener(
				new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
								if(m_bIsCreateVideo)
								{
									m_talkBack.setSilent(true);
									m_dialogWait.show();
								}
								break;
							
							case MotionEvent.ACTION_UP:
								if(m_dialogWait.isShowing()) m_dialogWait.dismiss();
								if(m_bIsCreateVideo) m_talkBack.setSilent(false);
								break;
						}
						return false;
					}
				}
		);

	    // Checking the first tab fires the listener at once, which installs the arm fragment; that
	    // tab is the one allowed before the video array exists.
	    m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
	    m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);
	    ((RadioButton)m_rgFragmentCtrl.getChildAt(0)).setChecked(true);

	    // Starts with the audio icon closed and the control bar shown, which also starts the
	    // five-second hide timer.
	    m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
	    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);

	    registerReceiver();

        // Only the talkback tab uses the helper, and that tab is refused until video exists, so
        // creating it after the tab setup is enough.
        m_permissionHelper = new PermissionHelper(this, this);
    }

    /**
     * The receiver stays registered until onDestroy, so alarm and screen events arrive even while
     * the activity is paused.
     */
    private void registerReceiver()
    {
        m_ReceiveBroadCast = new ReceiveBroadCast();

        BroadcastReceiverUtil.initBroadcastReceiver(this,
                new String[]
                {
                        VideoBaseView.BROADCAST_FLAG,
                        "ACTION_UPDATE_ALARM_STATUS",
                        Intent.ACTION_SCREEN_OFF,
                        Intent.ACTION_SCREEN_ON
                },
                m_ReceiveBroadCast);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Set before building video so that a screen-on broadcast and this method agree on whether
        // video should run.
        m_bIsResumed = true;

        {
            // Acquiring only when not held keeps a second resume from taking the lock twice.
            if(null != m_wakeLock && !m_wakeLock.isHeld())
            {
                m_wakeLock.acquire();
            }
        }

        if (!m_bIsCreateVideo )
        {
            createVideoAndTalk();
        }


    }

    @Override
    protected void onPause()
    {
        // Cleared first so a screen-on broadcast arriving while paused does not rebuild video.
        m_bIsResumed = false;
        if (m_bIsCreateVideo)
        {
            destroyVideoAndTalk();
        }

        super.onPause();

    }

    @Override
    protected void onStop()
    {
        // Released in onStop, not onPause, so the screen stays bright while the activity is still
        // partly visible.
        if(null != m_wakeLock && m_wakeLock.isHeld())
        {
            m_wakeLock.release();
        }

        super.onStop();
    }

    @Override
    public String getDevId()
    {
	    return m_strDevId;
    }

	@Override
	public String getDevName()
	{
		return null;
	}

    /**
     * Video first, then talkback; the flag is set only after both exist, so the touch listener
     * never reaches a null TalkBack.
     */
    private void createVideoAndTalk()
    {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk()
    {
        destroyVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy()
    {
        // Balances the registration made in onCreate; it is skipped when onCreate finished early
        // because the map was missing.
        if (m_ReceiveBroadCast != null)
        {
            unregisterReceiver(m_ReceiveBroadCast);
        }

        if (m_bIsCreateVideo)
        {
            destroyVideoAndTalk();
        }
        
        super.onDestroy();
    }

    /**
     * A true argument closes audio. Callers pass m_bIsOpenAudio, so each call toggles: open
     * becomes closed and closed becomes open, with the icon and flag following.
     */
    @Override
    public void ctrlAudio(boolean bIsClose)
    {
        if (bIsClose)
        {
            m_arrayVideoView[m_s32ChSelect].closeAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_bIsOpenAudio = false;
        }
        else
        {
            m_arrayVideoView[m_s32ChSelect].openAudio();
            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_OPEN_SHOW);
            m_bIsOpenAudio = true;
        }
    }

    private boolean m_bIsLandScape;

    /**
     * Clearing FLAG_FULLSCREEN brings the status bar back; hideBar sets the same flag to remove
     * it.
     */
    private void showBar()
    {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
    }

    private void hideBar()
    {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Landscape is the full-screen layout: the control area and title bar are hidden and the
        // button shows the icon for returning to the default screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            m_bIsLandScape = true;
            m_flCtrl.setVisibility(View.GONE);
            m_titleBar.setVisibility(View.GONE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
            hideBar();
        }
        else
        {
            m_bIsLandScape = false;
            m_flCtrl.setVisibility(View.VISIBLE);
            m_titleBar.setVisibility(View.VISIBLE);
            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
            showBar();
        }

        // Repeated here so the sensor request is applied again after each rotation when
        // auto-rotate is on.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Resets the window flags after every change so the layout stays within limits and the
        // screen stays on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Playback on the selected channel is stopped before the other stream starts. With m_bIsSmooth
     * true, as after createVideoView, the first press starts the main stream, sets the standard
     * label and leaves the flag false; the next press returns to startRealPlay.
     */
    private void changeVedioStream()
    {
        if(m_bIsSmooth)
        {
            m_arrayVideoView[m_s32ChSelect].stopPlayReal();
            m_arrayVideoView[m_s32ChSelect].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        }
        else
        {
            m_arrayVideoView[m_s32ChSelect].stopPlayReal();
            m_arrayVideoView[m_s32ChSelect].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }

        m_bIsSmooth = !m_bIsSmooth;
    }

    /**
     * Chooses from the mode before the flip: multi goes to single, single goes to multi after
     * closing PTZ, since PTZ works only in single mode.
     */
    private void changeFragment()
    {
        if(m_bIsMultiMode)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();
            m_realSingleFragment.setReal(m_arrayVideoView);
        }
        else
        {
            if (m_bIsOpenPtz)
            {
                closePtz();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realMultiFragment).commitAllowingStateLoss();
            m_realMultiFragment.setReal(m_arrayVideoView);
        }

        // The double-tapped channel becomes the selection. When called on the main thread, the
        // queued message is handled after this method returns, so m_handlerCh sees the already
        // flipped mode.
        m_s32ChSelect = m_s32TapChannel;
        m_handlerCh.sendEmptyMessage(m_s32ChSelect);

        m_bIsMultiMode = !m_bIsMultiMode;
    }

    /**
     * Turns off PTZ control and its enable state in the single fragment; the flag and icon change
     * when the VIDEO_PTZ_STOP message is handled.
     */
    private void closePtz()
    {
        m_realSingleFragment.setPtzCtrl(false);
        m_realSingleFragment.setPtzCtrlEn(false);

        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);
    }

    /**
     * Mirror of closePtz; VIDEO_PTZ_START sets the flag and icon later.
     */
    private void openPtz()
    {
        m_realSingleFragment.setPtzCtrl(true);
        m_realSingleFragment.setPtzCtrlEn(true);
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_START);
    }

    /**
     * msg.what carries the channel index, sent by MaChFragment through registerHandler and by
     * changeFragment. Multi mode stops playback and moves the selection; single mode shows the bar
     * and turns to that channel's page. Either way the audio and play icons reset to closed and
     * stopped.
     */
    private  Handler m_handlerCh = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            m_s32ChSelect = msg.what;

            if(m_bIsMultiMode)
            {
                m_realMultiFragment.setStop();
                m_realMultiFragment.setSelect(m_s32ChSelect);
            }
            else
            {
                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                m_realSingleFragment.setCurrentPage(m_s32ChSelect);
            }

            m_handlerUI.sendEmptyMessage(VIDEO_VOICE_CLOSE_SHOW);
            m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);

            return false;
        }
    });

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The helper handles its own request code; other results go to the base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults))
        {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private  RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Tab position in the group, not the view id, picks the fragment: 0 arm, 1 function, 2
            // talkback.
            int s32Index = group.indexOfChild(group.findViewById(checkedId));
            // Tab changes other than the arm tab are ignored until the video array exists, because
            // those fragments depend on it.
            if ((m_arrayVideoView == null || m_arrayVideoView.length == 0) && s32Index != 0)
            {
                return;
            }

            if (s32Index == 0)
            {
                // Fragments are created once and reused, so the alarm state given at creation is
                // only the starting value; later changes come through setAlarmStateView.
                if (m_armFragment == null)
                {
                    m_armFragment = new MaArmFragment();
                    m_armFragment.setAlarmState(m_s32AlarmStatus);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_armFragment).commitAllowingStateLoss();
            }
            else if (s32Index == 1)
            {
                if (m_functionFragment == null)
                {
                    m_functionFragment = new MaFunctionFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_functionFragment).commitAllowingStateLoss();
            }
            else if (s32Index == 2)
            {
				 // Without microphone permission a request is started and the fragment is not
				 // shown; the tab stays checked.
				 boolean bIsHaveRecordAudioPermission = PermissionUtil.isHasAudioPermission();
				 if(!bIsHaveRecordAudioPermission)
				 {
					 m_permissionHelper.requestPermissions();
					 return;
				 }
				 
                if (m_talkbackFragment == null)
                {
                    m_talkbackFragment = new MaTalkbackFragment();
                }
	            // Passed on every visit because m_talkBack is replaced on each create cycle.
	            m_talkbackFragment.setTalkBack(m_talkBack);
                // Keeps the fragment's audio control matching the current audio state.
                m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_talkbackFragment).commitAllowingStateLoss();
            }
            else if (s32Index == 2)
            {
                if (m_chFragment == null)
                {
                    m_chFragment = new MaChFragment();
                    m_chFragment.setChs(m_s32Chs);
                    m_chFragment.registerHandler(m_handlerCh);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragmentCtrl, m_chFragment).commitAllowingStateLoss();
                m_chFragment.setSelectChView(m_s32ChSelect);
            }
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Every button, including back and close, does nothing while the video array is
            // missing, for example between screen-off and screen-on.
            if (m_arrayVideoView == null || m_arrayVideoView.length == 0)
            {
                return;
            }

            switch (v.getId())
            {
                case R.id.btn_stop:
                    if (m_bIsGSM)
                    {
                        return;
                    }

                    // Each control press shows the bar again and restarts the five-second hide
                    // timer.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Toggles live playback on the selected channel; the icon follows through
                    // m_handlerUI.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay())
                    {
                        m_arrayVideoView[m_s32ChSelect].stopPlayReal();
                        m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                    }
                    else
                    {
                        m_arrayVideoView[m_s32ChSelect].startRealPlay();
                        m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                    }
                    break;
                case R.id.btn_audio:
                    if (m_bIsGSM)
                    {
                        return;
                    }

                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay())
                    {
                        // Passing the current flag flips audio, as ctrlAudio closes when given
                        // true.
                        ctrlAudio(m_bIsOpenAudio);

                        // Keeps the talkback fragment's audio state in step when it exists.
                        if (m_talkbackFragment != null)
                        {
                            m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
                        }
                    }
                    break;
                case R.id.btn_record:
                    if (m_bIsGSM)
                    {
                        return;
                    }

                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // Recording and screenshots only act while the selected channel is playing.
                    if (m_arrayVideoView[m_s32ChSelect].isPlay())
                    {
                        if (m_arrayVideoView[m_s32ChSelect].isRecord())
                        {
                            m_arrayVideoView[m_s32ChSelect].stopRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record);
                            ToastUtil.showTips(R.string.video_take_video_finish);
                        }
                        else
                        {
                            m_arrayVideoView[m_s32ChSelect].startRecord();
                            m_btnVideoRecord.setBackgroundResource(R.drawable.video_ctrl_record_stop);
                            ToastUtil.showTips(R.string.video_start_replay_local);
                        }
                    }
                    break;
                case R.id.btn_screenshot:
                    if (m_bIsGSM)
                    {
                        return;
                    }

                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_arrayVideoView[m_s32ChSelect].isPlay())
                    {
                        m_arrayVideoView[m_s32ChSelect].shotScreen();

                        FileUtil.getImage();
                    }
                    break;
                case R.id.btn_full_screen:
                    // The landscape flag decides the direction, so the button undoes whichever
                    // mode is current.
                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    if (m_bIsLandScape)
                    {
                        exitFullScreen();
                    }
                    else
                    {
                        enterFullScreen();
                    }
                    break;
                case R.id.ib_left:
                    finish();
                    break;
                case R.id.btn_ptz:
                    if (m_bIsGSM)
                    {
                        return;
                    }

                    m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                    // PTZ is refused in multi mode; the bar is still shown before that check.
                    if (m_bIsMultiMode )
                    {
                        return;
                    }
                    else
                    {
                        if (m_bIsOpenPtz)
                        {
                            closePtz();
                        }
                        else
                        {
                            openPtz();
                        }
                        // Flipped here at once; the queued START or STOP message later sets the
                        // same value and the icon.
                        m_bIsOpenPtz = !m_bIsOpenPtz;
                    }
                    break;
	            case R.id.tv_video_stream:
                    if (m_bIsGSM)
                    {
                        return;
                    }
		            changeVedioStream();
		            break;
                // Hides the talkback panel and stops talkback playback; createTalkBack restarts
                // playback only while this panel is visible.
                case R.id.iv_close:
                    m_flTalkback.setVisibility(View.GONE);
                    m_talkBack.stop();
                    break;
                case R.id.btn_right:
                    {
                        // Opens device settings with the id, channel count, "DevType" parsed to a
                        // long, source type and P2pId.
                        Intent itDvr = new Intent(MaSmartGatewayVideoActivity.this, MaSettingDvrActivity.class);
                        itDvr.putExtra("IT_DEV_ID", m_strDevId);
                        itDvr.putExtra("IT_DEV_CH", m_s32Chs);
                        itDvr.putExtra("IT_DEV_TYPE", XmlDevice.changeStrToS64(m_hmData.get("DevType").toString()));
                        itDvr.putExtra("IT_DEV_SOURCE", m_s32SourceType);
                        itDvr.putExtra("IT_DEV_DID", (String) m_hmData.get("P2pId"));
                        startActivity(itDvr);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int s32keyCode, KeyEvent event)
    {
        // Only the first press counts, so holding back does not repeat. In landscape back leaves
        // full screen instead of closing.
        if (s32keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (m_bIsLandScape)
            {
                exitFullScreen();
            }
            else
            {
                finish();
            }
        }
        return false;
    }

    /**
     * Builds a new video array and both video fragments on every create cycle; the channel
     * fragment is reused once created. Each view gets its own StructNetInfo with the registration
     * address, port, account, device id and its channel number.
     */
    private void createVideoView()
    {
        m_bIsOpenPtz = false;

        m_bIsSmooth = true;

        m_arrayVideoView = new VideoView[m_s32Chs];

        m_realSingleFragment = new MaRealSingleFragment();
        m_realMultiFragment = new MaRealMultiFragment();

	    for (int s32I = 0; s32I < m_s32Chs; s32I++)
        {
            m_arrayVideoView[s32I] = new VideoView(this);

            StructNetInfo structNetInfo = new StructNetInfo();

            structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
            structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
            structNetInfo.setName(MaApplication.getAccount());

            String strDevId = (String) m_hmData.get("P2pId");
            String strDevPwd = (String) m_hmData.get("P2pUserPwd");
            // Every channel uses the same P2pId; only setCh tells the channels apart.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDevId)) //判断是否支持P2P
            {
                NetManageAll.getSingleton().addDevice(strDevId, strDevPwd); //P2P播放
                structNetInfo.setDid(strDevId);
                structNetInfo.setType(SharedPreferencesUtil.getConnectionMode(m_strDevId));
            }
            else
            {
                // Without P2P support or a P2pId, the connection type is set to 5 rather than the
                // stored per-device mode.
                structNetInfo.setType(5);
            }
            structNetInfo.setId(m_strDevId);
            structNetInfo.setCh(s32I);
            m_arrayVideoView[s32I].setNetInfo(structNetInfo);

            m_arrayVideoView[s32I].setNetManage(NetManage.getSingleton().getManage());
            // The P2P manager is attached under the same condition that chose P2P above, so it and
            // the P2P connection type occur together.
            if (SharedPreferencesUtil.isHaveP2p() && !TextUtils.isEmpty(strDevId))
            {
                m_arrayVideoView[s32I].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }

            // The channel index is passed with the listener and returns as s32Num. A double tap
            // switches between single and multi view; a single tap selects that channel in the
            // current fragment and in the channel list.
            m_arrayVideoView[s32I].setOnVideoClickListener(new VideoBaseView.OnVideoClickListener()
            {
                @Override
                public void setOnClick(int s32Cmd, int s32Num)
                {
                    if (m_bIsGSM)
                    {
                        return;
                    }

                    if (s32Cmd == VideoBaseView.CMD_PLAY_CLICK)
                    {
                        if (onDoublePressed(s32Num))
                        {
                            changeFragment();
                        }
                        else
                        {
                            if (m_bIsMultiMode)
                            {
                                m_realMultiFragment.setSelect(s32Num);
                            }
                            else
                            {
                                m_realSingleFragment.playRealView(s32Num);
                                m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_SHOW);
                            }

                            if (m_chFragment == null)
                            {
                                m_chFragment = new MaChFragment();
                                m_chFragment.setChs(m_s32Chs);
                                m_chFragment.registerHandler(m_handlerCh);
                            }
                            m_chFragment.setSelectChView(s32Num);
                        }
                    }
                }
            }, s32I);
        }

        // Only the single fragment gets the array now; the multi fragment gets it when
        // changeFragment switches to it.
        m_realSingleFragment.setReal(m_arrayVideoView);

        if (m_chFragment == null)
        {
            m_chFragment = new MaChFragment();
            m_chFragment.setChs(m_s32Chs);
            m_chFragment.registerHandler(m_handlerCh);
        }
        m_realSingleFragment.setChFragment(m_chFragment);

        // Resets the PTZ icon and flag, matching m_bIsOpenPtz set to false above.
        m_handlerUI.sendEmptyMessage(VIDEO_PTZ_STOP);

        // Every rebuild starts in single-channel mode, whatever mode was shown before.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_video, m_realSingleFragment).commitAllowingStateLoss();

        m_bIsMultiMode = false;

        // Reads the current orientation so m_bIsLandScape and the full-screen icon are right even
        // when the rebuild happens after a rotation.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
        {
            m_bIsLandScape = false;

            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_full_screen);
        }
        else
        {
            m_bIsLandScape = true;

            m_btnVideoScreen.setBackgroundResource(R.drawable.video_ctrl_default_srceen);
        }
    }

    /**
     * Stops every playing channel first, then destroys each view and drops the array. Clicks are
     * ignored afterwards because the array is null; zero channels or no array returns at once.
     */
    private void destroyVideoView()
    {
        if (m_s32Chs <= 0 || m_arrayVideoView == null)
        {
            return;
        }

        for (int s32I = 0; s32I < m_s32Chs; s32I++)
        {
            if (m_arrayVideoView[s32I] != null && m_arrayVideoView[s32I].isPlay())
            {
                m_arrayVideoView[s32I].stopPlayReal();
            }
        }

        if (m_arrayVideoView != null)
        {
            for (int s32I = 0; s32I < m_s32Chs; s32I++)
            {
                if (m_arrayVideoView[s32I] != null)
                {
                    m_arrayVideoView[s32I].destroy();
                }
                m_arrayVideoView[s32I] = null;
            }

            m_arrayVideoView = null;
        }
    }

    /**
     * Audio starts closed on every rebuild. The talkback's StructNetInfo carries address, port,
     * account and device id but no channel or P2P id.
     */
    private void createTalkBack()
    {
        m_bIsOpenAudio = false;

        m_talkBack = new TalkBack(5);

        StructNetInfo structNetInfo = new StructNetInfo();

        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        structNetInfo.setId(m_strDevId);

        m_talkBack.setNetInfo(structNetInfo);
	    // Hands the new TalkBack to an existing fragment, whose previous one was released by
	    // destroyTalkBack.
	    if(null != m_talkbackFragment) m_talkbackFragment.setTalkBack(m_talkBack);

	    // Resumes talkback only if its panel was left open.
	    if(m_flTalkback.getVisibility() == View.VISIBLE) m_talkBack.play();
    }

    /**
     * Stop, then destroy, then drop the reference; the fragment is told so it stops using the
     * released object.
     */
    private void destroyTalkBack()
    {
	    m_talkBack.stop();
	    m_talkBack.destroy();
        m_talkBack = null;

	    if(null != m_talkbackFragment) m_talkbackFragment.destroyTalkBack();
    }

    /**
     * Built in a field initializer, so it runs on the thread creating the activity, the main
     * thread; HiddenTask posts here from the timer thread so the view change happens on the main
     * thread.
     */
    private Handler m_handlerUI = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case VIDEO_PLAY_SHOW:
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_stop);
                    break;
                case VIDEO_STOP_SHOW:
                    m_btnStop.setBackgroundResource(R.drawable.video_ctrl_start);
                    break;
                case VIDEO_VOICE_OPEN_SHOW:
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_open_audio);
                    break;
                case VIDEO_VOICE_CLOSE_SHOW:
                    m_btnVideoAudio.setBackgroundResource(R.drawable.video_ctrl_close_audio);
                    break;
                case VIDEO_PTZ_START:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz_desel);
                    m_bIsOpenPtz = true;
                    break;
                case VIDEO_PTZ_STOP:
                    m_btnVideoPtz.setBackgroundResource(R.drawable.video_ctrl_ptz);
                    m_bIsOpenPtz = false;
                    break;
                // Each show restarts the hide countdown at 5000 ms.
                case VIDEO_CTRL_BAR_SHOW:
	                m_layoutVideoCtrl.setVisibility(View.VISIBLE);
                    setHiddenTime(5000);
                    break;
                case VIDEO_CTRL_BAR_HIDDEN:
	                m_layoutVideoCtrl.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * A tap more than 500 ms after the recorded one is stored as a new first tap and returns
     * false. Example: a tap on channel 2 at 1000 ms is stored; another on channel 2 at 1300 ms
     * returns true. A tap at 1300 ms on channel 3 returns false without replacing the stored tap.
     * A true result keeps the stored time, so a third tap before 1500 ms also returns true.
     */
    public boolean onDoublePressed(int s32Num)
    {
        if (System.currentTimeMillis() > (m_tapPressedTime + 500))
        {
            m_tapPressedTime = System.currentTimeMillis();
            m_s32TapChannel = s32Num;
            return false;
        }
        return (System.currentTimeMillis() <= (m_tapPressedTime + 800)) && m_s32TapChannel == s32Num;
    }

    /**
     * Handles the four actions registered in registerReceiver on the activity's state.
     */
    public class ReceiveBroadCast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String strAction = intent.getAction();
            if (strAction.equals("ACTION_UPDATE_ALARM_STATUS"))
            {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // Ignored unless it names this device and carries a status; -1 is the value for a
                // missing extra.
                if (!m_strDevId.equals(strDevId) || s32AlarmStatus == -1)
                {
                    return;
                }
                m_s32AlarmStatus = s32AlarmStatus;
                // Creates the arm fragment if needed so the new state is kept even before that tab
                // is opened.
                if (m_armFragment == null)
                {
                    m_armFragment = new MaArmFragment();
                    m_armFragment.setAlarmState(m_s32AlarmStatus);
                }
                m_armFragment.setAlarmStateView(s32AlarmStatus);
            }
            else if (strAction.equals(Intent.ACTION_SCREEN_ON))
            {
                // Screen on rebuilds video only if it is not already running and the activity is
                // in front; screen off tears it down.
                if (!m_bIsCreateVideo && m_bIsResumed)
                {
                    createVideoAndTalk();
                }
            }
            else if (strAction.equals(Intent.ACTION_SCREEN_OFF))
            {
                // Screen off releases video and talkback; a later screen-on rebuilds them.
                if (m_bIsCreateVideo)
                {
                    destroyVideoAndTalk();
                }
            }
            else if (strAction.equals(VideoBaseView.BROADCAST_FLAG))
            {
                // Play state reported by a video view; a missing extra shows the stopped icon.
                boolean bIsPlay = intent.getBooleanExtra("DATA_VIDEO_PLAY", false);
                if (bIsPlay)
                {
                    m_handlerUI.sendEmptyMessage(VIDEO_PLAY_SHOW);
                }
                else
                {
                    m_handlerUI.sendEmptyMessage(VIDEO_STOP_SHOW);
                }
            }
        }
    }

    private void setHiddenTime(int s32Time)
    {
        // Cancelling the old task and timer first means only the latest show counts: shows at 0 ms
        // and 3000 ms hide the bar at 8000 ms.
        if (m_task != null)
        {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer thread, so a pending hide does not keep the process alive.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, s32Time);
    }

    /**
     * Runs on the timer thread once, posts the hide to the UI handler, then clears both fields;
     * cancelling its own Timer from inside run is allowed and ends that timer after this task.
     */
    private class HiddenTask extends TimerTask
    {
        @Override
        public void run()
        {
            m_handlerUI.sendEmptyMessage(VIDEO_CTRL_BAR_HIDDEN);
            if (m_task != null)
            {
                m_task.cancel();
                m_task = null;
            }
            if (m_timer != null)
            {
                m_timer.cancel();
                m_timer = null;
            }
        }
    }
}
