/*
 * Runs a talkback session with a device whose id arrives in the launching intent, and keeps the
 * screen on while the page is shown. A TalkBack is built in onStart and torn down in onStop. The
 * screen receiver also tears it down on screen-off and rebuilds it on screen-on, but only while
 * the activity is started; m_bIsCreateVideo records whether one exists so neither path runs twice.
 * With the duplex switch off, pressing the talkback area calls setSilent(true) and shows a dialog,
 * and releasing reverses both; with the switch on, touches are ignored and the switch drives
 * setFullDuplex. Microphone permission is requested once from onCreate through PermissionHelper.
 */
package com.activity.defense;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.MaApplication;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.util.BroadcastReceiverUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;
import com.view.SlipButton;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoBaseView;

/**
 * 主机对讲页面
 *
 */
public class MaHostTalkbackActivity extends MaBaseFragmentActivity implements PermissionInterface {


    /**
     * Device id from the IT_DEV_ID extra; it is copied into the server info each time a TalkBack
     * is built.
     */
    private String              m_strDevId;
    /**
     * Device type from the IT_DEV_TYPE extra, 0 when the extra is absent.
     */
    private long                m_s64DevType;

    private ReceiveBroadCast    m_receiveBroadCast;
    /**
     * Null until the first createTalkBack and again after destroyTalkBack; every create replaces
     * it with a new instance.
     */
    private TalkBack            m_talkBack;
    private TalkBackDialog      m_dialogTalkback;
    private SlipButton          m_slipDuplex;   //是否全双工
    private boolean             m_bIsCreateVideo;
    /**
     * True between onStart and onStop; the screen-on receiver checks it so no talkback is created
     * while the activity is stopped.
     */
    private boolean             m_bIsStarted;

    private PermissionHelper m_permissionHelper; //动态权限请求帮助类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        //屏幕常亮
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        //检查是否开启了屏幕自动旋转，若开启，则允许该Activity随重力感应而旋转
        int s32AutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // A setting of 1 means auto-rotate is on; any other value, including the default 0 when
        // the setting can't be read, keeps the orientation the activity already has.
        if(s32AutoRotate == 1 ){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // 设置页面布局
        setContentView(R.layout.activity_ma_host_talkback);

        LinearLayout layoutTalkback;

        Intent intent;
        intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        setTitle(R.string.all_talk);
        //显示返回键指示
        setBackButton();

        m_dialogTalkback = new TalkBackDialog(MaHostTalkbackActivity.this);

        layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        // A null click listener still marks the view clickable, so the view's own touch handling
        // claims ACTION_DOWN. Without this, returning false from the touch listener would stop
        // ACTION_UP from arriving, and the dialog would stay open.
        layoutTalkback.setOnClickListener(null);
        layoutTalkback.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In full duplex the press-to-talk gestures are ignored. m_slipDuplex is assigned
                // further down in onCreate, before any touch can arrive.
                if(m_slipDuplex.isSelect() == true){
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 设置静音
                        m_talkBack.setSilent(true);
                        // 弹出说话提示
                        m_dialogTalkback.show();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 取消静音
                        m_talkBack.setSilent(false);
                        // 取消说话提示
                        m_dialogTalkback.dismiss();
                        break;
                }
                return false;
            }
        });

        //初始化是否全双工
        m_slipDuplex = (SlipButton)findViewById(R.id.iv_duplex);
        // Starts off, so press-to-talk is active until the user switches to full duplex.
        m_slipDuplex.setSelect(false);
        m_slipDuplex.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean bDuplexStatus) {
                //设置全双工对讲
                m_talkBack.setFullDuplex(bDuplexStatus);
            }
        });

        // Registered once here and unregistered in onDestroy, so screen events keep arriving while
        // the activity is stopped.
        registerReceiver();


        //动态申请录音权限
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }


    /*注册广播接收器*/
    private void registerReceiver() {
        m_receiveBroadCast = new ReceiveBroadCast();
        String[] actions = {
                VideoBaseView.BROADCAST_FLAG,
                Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_SCREEN_ON,
        };

        BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_receiveBroadCast);
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_bIsStarted = true;
        // The flag prevents a second TalkBack if the screen-on receiver has already created one.
        if(m_bIsCreateVideo == false){
            this.createVideoAndTalk();
        }

    }

    @Override
    protected void onStop() {
        // Cleared before teardown so that a later screen-on broadcast does not rebuild the
        // talkback while the activity is stopped.
        m_bIsStarted = false;
        if(m_bIsCreateVideo == true){
            this.destroyVideoAndTalk();
        }
        super.onStop();
    }

    /** 创建对讲对象*/
    private void createVideoAndTalk(){
        this.createTalkBack();
        m_bIsCreateVideo = true;
    }

    /** 销毁对讲对象*/
    private void destroyVideoAndTalk(){
        this.destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    @Override
    protected void onDestroy() {
        //销毁广播接收器
        if(m_receiveBroadCast != null){
            unregisterReceiver(m_receiveBroadCast);
        }
        super.onDestroy();
    }

    /*广播接收器，用来改变控件状态*/
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only screen on and off are acted on; other registered actions, such as
            // VideoBaseView.BROADCAST_FLAG, fall through with no effect.
            String action = intent.getAction();
            // The receiver stays registered until onDestroy, so a screen-on broadcast recreates
            // the talkback only while the activity is started.
            if(Intent.ACTION_SCREEN_ON.equals(action)){
                if(m_bIsCreateVideo == false && m_bIsStarted){
                    createVideoAndTalk();
                }

            }else if (Intent.ACTION_SCREEN_OFF.equals(action)){
                // Screen-off tears down whether or not the activity is started; only the existence
                // flag is checked.
                if(m_bIsCreateVideo == true){
                    destroyVideoAndTalk();
                }
            }
        }
    }


    /**
     * 创建对讲对象
     */
    private void createTalkBack() {
        //初始化对讲配置信息
        m_talkBack = new TalkBack(5);
        // 设置服务器配置信息
        StructNetInfo structNetInfo = new StructNetInfo();
        // Server address and port come from the stored registration settings, and the name from
        // the logged-in account. All are read again on every create.
        structNetInfo.setDomain(SharedPreferencesUtil.getRegAddress());
        structNetInfo.setPort(SharedPreferencesUtil.getRegPort());
        structNetInfo.setName(MaApplication.getAccount());
        // 设置设备id
        structNetInfo.setId(m_strDevId);
        //设置服务器配置信息
        m_talkBack.setNetInfo(structNetInfo);

        //开始对讲
        m_talkBack.play();
    }

    /**
     * 销毁对讲对象
     */
    private void destroyTalkBack(){
        // Turns the duplex switch back off so a rebuilt talkback starts in press-to-talk mode.
        closeTalkBackView();

        if (m_talkBack != null) {
            m_talkBack.stop();
            // Nulled after stop and destroy so the old instance is not reused; the next create
            // builds a fresh one.
            m_talkBack.destroy();
            m_talkBack = null;
        }
    }

    /**
     * 关闭对讲控件
     */
    private void closeTalkBackView() {
        m_slipDuplex.setSelect(false);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // The helper returns true when the result belongs to its request code and consumes it;
        // other codes go to the superclass.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public String[] getPermissions() {
        // Microphone access is the only permission requested.
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 10000;
    }
}
