/*
 * Sends a Wi-Fi SSID and password to a device as sound, and listens for acoustic data sent back.
 * onCreate builds one frequency table that is shared by a VoicePlayer and a VoiceRecognizer. Their
 * callbacks post messages to MyHandler, which updates the tip text, the progress bar and the
 * config button. onResume restarts recognition, fills the SSID field from the current Wi-Fi
 * connection and builds a drop-down of scanned SSIDs, while a broadcast receiver clears or refills
 * the field as the connection changes. The config button checks both fields and plays the encoded
 * credentials; recognition stops in onPause.
 */
package com.activity.defense;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BroadcastReceiverUtil;
import com.util.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import voice.SSIDWiFiInfo;
import voice.decoder.DataDecoder;
import voice.decoder.VoiceRecognizer;
import voice.decoder.VoiceRecognizerListener;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class MaIpcAcousticCommunicationExActivity extends MaBaseActivity {

    private Button m_btnConfig;
    private EditText m_etSsid;
    private EditText m_etPsw;
    private ListView m_lvSsid;
    private LinearLayout m_llListSsid;
    private ProgressBar m_progressConfig;
    private TextView m_tvPlayButtonTips;
    /**
     * Assigned only after the player and recognizer listeners are set. Those listeners post
     * through it, so it must exist before m_voiceRecognizer.start() or any playback.
     */
    private Handler m_handler;// 更新界面


    /**
     * Codes dispatched in MyHandler; for MSG_RECG_TEXT the decoded text travels in msg.obj.
     */
    private static final int MSG_RECG_TEXT = 1;// 识别结果
    private static final int MSG_RECG_START = 2;// 开始识别
    private static final int MSG_PLAY_START = 3; // 开始播放
    private static final int MSG_PLAY_END = 4; // 播放结束
    private static final int MSG_PLAY_STEP = 5;// 播放进度

    private VoicePlayer m_voicePlayer;
    private VoiceRecognizer m_voiceRecognizer;
    private ToneGenerator m_toneGenerator;
    /**
     * Scanned SSIDs for the drop-down. Null until a scan returns results, and otherwise holds the
     * last non-empty scan.
     */
    private String[] m_aryStrSsid;// ssid名字的数组

    static {
        // Loads the native voiceRecog library once, when the class is initialized and before any
        // instance is created.
        System.loadLibrary("voiceRecog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        // 设置页面布局
        setContentView(R.layout.activity_ipc_acoustic_communication_ex);
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回键
                finish();
            }
        });

        // Player and recognizer get the same table so their tones match. Each entry is 4000 + 150
        // * i, giving 4000, 4150, 4300 and so on up to 4000 + 150 * 18 = 6700.
        int[] freqs = new int[19];
        float step = 150;
        float start = 4000;
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = (int) (start + step * i);
        }
        m_toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);//设置发声设备，设置音量(0-100)
        //播放器
        m_voicePlayer = new VoicePlayer();
        m_voicePlayer.setFreqs(freqs);
        m_voicePlayer.setListener(new VoicePlayerListener() {
            @Override
            public void onPlayStart(VoicePlayer _player) {
                m_handler.sendMessage(m_handler.obtainMessage(MSG_PLAY_START));
            }

            @Override
            public void onPlayEnd(VoicePlayer _player) {
                m_handler.sendMessage(m_handler.obtainMessage(MSG_PLAY_END));
            }
        });
        //识别器
        m_voiceRecognizer = new VoiceRecognizer(16000);
        m_voiceRecognizer.setFreqs(freqs);
        m_voiceRecognizer.setListener(new VoiceRecognizerListener() {
            @Override
            public void onRecognizeStart(float _soundTime) {
                m_handler.sendMessage(m_handler.obtainMessage(MSG_RECG_START));
            }

            @Override
            public void onRecognizeEnd(float _soundTime, int _result, String _hexData) {
                String strData = "";
                // A non-zero result leaves strData empty, and MyHandler ignores empty text, so a
                // failed recognition changes nothing on screen.
                if (_result == 0) {
                    // The hex text is turned into bytes with the platform default charset before
                    // it is decoded.
                    byte[] bData = _hexData.getBytes();
                    int nType = DataDecoder.decodeInfoType(bData); //1：SSID和密码，3：字符串

                    if (nType == 3) {// 3：字符串
                        // 解析字符串,第0个包
                        strData = DataDecoder.decodeString(_result, //识别结果
                                bData);  //识别结果指针
                    } else if (nType == 1) {// 1：SSID和密码
                        SSIDWiFiInfo info = DataDecoder.decodeSSIDWiFi(_result, //识别结果
                                bData); //识别结果指针

                        /*SSIDWiFiInfo解析数据*/
                        strData = "ssid:" + info.ssid + ",pwd:" + info.pwd;
                    }else{
                        // Any other type still yields non-empty text, so MyHandler reports it with
                        // the same beep and success tip as a decoded string.
                        strData="未知数据";
                    }
                }
                // The text goes in obj; all UI changes happen in MyHandler rather than in this
                // callback.
                m_handler.sendMessage(m_handler.obtainMessage(MSG_RECG_TEXT, strData));

            }
        });
        //定义handler
        m_handler = new MyHandler((TextView) findViewById(R.id.btn_play_tips));

        m_etSsid = (EditText) findViewById(R.id.et_ssid);
        m_etPsw = (EditText) findViewById(R.id.et_psd);
        m_lvSsid = (ListView) findViewById(R.id.lv_list);
        m_llListSsid = (LinearLayout) findViewById(R.id.layout_list_ssid);
        // 设置进度条
        m_progressConfig = (ProgressBar) findViewById(R.id.config_progress);
        // 获取按钮
        m_btnConfig = (Button) findViewById(R.id.btn_play_voice);
        // 获取wifi图标
        final ImageButton ivWifiicon = (ImageButton) findViewById(R.id.ibtn_wifi_icon);

        //注册监听
        String[] actions = new String[]{
                WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION,
                WifiManager.WIFI_STATE_CHANGED_ACTION ,
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
        };
        // Registered here and unregistered in onDestroy, so SSID updates continue while the page
        // is paused.
        BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_broadcastReceiver);

        ivWifiicon.setTag(ivWifiicon);

        ivWifiicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 输入框提示
                m_tvPlayButtonTips.setText("");
                // wifi图标变色
                ivWifiicon.setBackgroundResource(R.drawable.all_down);
                //隐藏输入键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(m_etPsw.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // The drop-down can open only after a scan has produced SSIDs. Each tap then
                // toggles it and swaps the arrow icon; otherwise it stays hidden.
                if (m_aryStrSsid != null && m_aryStrSsid.length > 0) {
                    if (m_llListSsid.isShown()) {
                        m_llListSsid.setVisibility(View.GONE);
                        ivWifiicon.setBackgroundResource(R.drawable.dev_item_arrow);
                    } else {
                        // 显示下拉界面
                        m_llListSsid.setVisibility(View.VISIBLE);
                        ivWifiicon.setBackgroundResource(R.drawable.all_down);
                    }
                } else {
                    m_llListSsid.setVisibility(View.GONE);
                    ivWifiicon.setBackgroundResource(R.drawable.dev_item_arrow);
                }
            }
        });
        //输入密码框获得焦点提示
        m_etPsw.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 输入框提示
                m_tvPlayButtonTips.setText("");
                // Returning false leaves normal focus and cursor handling to the EditText.
                return false;
            }
        });
        //SSID输入框获得焦点提示
        m_etSsid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 输入框提示
                m_tvPlayButtonTips.setText("");
                return false;
            }
        });

        //配置按钮,在播放声音
        m_btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token is taken from the clicked button; this is reached from a button
                // click.
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        0);

                // 取得ssid和psd的值
                String strSSID = m_etSsid.getText().toString();
                String strPsw = m_etPsw.getText().toString();

                // 输入框为空时有提示
                if (TextUtils.isEmpty(strSSID)) {
                    m_tvPlayButtonTips.setTextColor(getResources().getColor(
                            R.color.red));
                    m_tvPlayButtonTips.setText(R.string.sound_recognition_ssid_empty);
                    return;
                }else if(TextUtils.isEmpty(strPsw)){
                    m_tvPlayButtonTips.setTextColor(getResources().getColor(
                            R.color.red));
                    m_tvPlayButtonTips.setText(R.string.sound_recognition_ssid_empty);
                    return;
                }

                // Either field longer than 24 characters is rejected; exactly 24 passes. Passing
                // input is encoded and played on the music stream, and the progress bar is shown
                // until MyHandler hides it.
                if (strSSID.length() > 24 || strPsw.length() > 24) {
                    m_tvPlayButtonTips.setTextColor(getResources()
                            .getColor(R.color.red));
                    m_tvPlayButtonTips.setText(R.string.sound_recognition_psd_and_ssid_length);
                    return;
                }
                // 播放声音
                m_voicePlayer.play(DataEncoder.encodeSSIDWiFi(strSSID, strPsw), AudioManager.STREAM_MUSIC,
                        1500);
                //显示进度条
                m_progressConfig.setVisibility(View.VISIBLE);

            }
        });

        //自动设置媒体音量为最大音量的60%
        autoSetAudioVolume();


        //启动识别
        m_voiceRecognizer.start();

        // 若gps不可用：弹出提醒用户开启gps的对话框
        boolean bEnableLocation = NetworkManager.isLocationEnabled();
        // Location being off only triggers a prompt to turn it on; the page continues either way.
        if (!bEnableLocation) {
            NetworkManager.showOpenGpsDialog(this);
        }

    }
    //自动设置媒体音量为最大音量的60%
    public void autoSetAudioVolume() {
        // Example: a maximum of 15 gives (int)(15 * 0.6) = 9. Flags of 0 mean no volume panel is
        // shown.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //最大音量
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //设置为最大音量的60%
        int volume =(int)(max*0.6);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                volume,
                0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recognition stops whenever the page is hidden and restarts in onResume.
        m_voiceRecognizer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //启动识别
        m_voiceRecognizer.start();
        // 获取连接的网络的ssid,并显示
        NetworkManager networkManager = new NetworkManager();
        // The SSID field is prefilled only when Wi-Fi is enabled and connected, and only with a
        // non-empty name that does not contain "unknown ssid".
        boolean wifiEnabled = networkManager.getWifiManager().isWifiEnabled();
        String strSsid;
        if (wifiEnabled) {
            if (NetworkManager.isWifiConnected()) {
                strSsid = networkManager.getCurrentSSID();
                if (!TextUtils.isEmpty(strSsid) && !strSsid.contains("unknown ssid"))
                    m_etSsid.setText(strSsid);
            }
        }

        // 存储ssid,显示到下拉列表中
        List<ScanResult> listResult = networkManager.getWifiManager().getScanResults();
        // An empty scan leaves m_aryStrSsid unchanged, so the list and adapter from the previous
        // scan stay in place.
        int nSize = listResult.size();
        if (nSize > 0) {
            m_aryStrSsid = new String[nSize];
            for (int i = 0; i < nSize; i++) {
                ScanResult scanResult = listResult.get(i);
                m_aryStrSsid[i] = scanResult.SSID;
            }
        }
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        if (m_aryStrSsid != null && m_aryStrSsid.length > 0) {
            for (String strScanSsid : m_aryStrSsid) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("ssid", strScanSsid);
                listData.add(data);
            }
            // 更新数据
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, listData,
                    R.layout.item_wifi_ssid_name, new String[]{"ssid"},
                    new int[]{R.id.tv_title});
            // The adapter maps each row's "ssid" key to tv_title.
            m_lvSsid.setAdapter(simpleAdapter);

            m_lvSsid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    //点击后隐藏下拉菜单
                    m_llListSsid.setVisibility(View.GONE);
                    //消除密码
                    m_etPsw.setText("");
                    // Guards the tapped position against the array length. Choosing an entry also
                    // hides the list and clears the password.
                    if (position < m_aryStrSsid.length){
                        m_etSsid.setText(m_aryStrSsid[position]);
                    }

                }

            });
        }

    }

    /**
     * 声明监听器
     */
    BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            NetworkInfo netInfo;
            //监听supplicant的连接状态，断开时清空SSID
            if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(strAction)) {
                // The extra defaults to false, so a broadcast without it also clears the SSID
                // field.
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (!connected) {
                    m_etSsid.setText("");
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(strAction)) {//监听wifi的连接状态
                netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only the fully connected state refills the field, with the same name filter as
                // onResume.
                if (netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    String strSsid = new NetworkManager().getCurrentSSID();
                    if (!TextUtils.isEmpty(strSsid) && !strSsid.contains("unknown ssid")) {
                        m_etSsid.setText(strSsid);
                    }
                }
            }
        }
    };

    /*销毁广播接收器*/
    @Override
    protected void onDestroy() {
        //销毁广播接收器
        if (m_broadcastReceiver != null)
            unregisterReceiver(m_broadcastReceiver);
        super.onDestroy();
    }

    /**
     * 声明一个消息更新界面的内部类-MyHandler
     *
     */
    class MyHandler extends Handler {

        /**
         * Writes the tip view into the activity's field, so creating this handler is what makes
         * m_tvPlayButtonTips usable.
         */
        MyHandler(TextView _btnPlay) {
            m_tvPlayButtonTips = _btnPlay;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECG_TEXT:
                    // Non-empty text means a decode produced data. The handler beeps, shows a
                    // black success tip and hides the progress bar.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        m_toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP );
                        m_tvPlayButtonTips.setTextColor(getResources().getColor(R.color.black));
                        m_tvPlayButtonTips.setText(R.string.sound_recognition_ok);
                        //隐藏进度条
                        m_progressConfig.setVisibility(View.INVISIBLE);
                    }

                    break;

                case MSG_RECG_START:
                    break;

                case MSG_PLAY_START:
                    //播放期间不可有其他操作
                    m_btnConfig.setClickable(false);
                    m_tvPlayButtonTips.setTextColor(getResources().getColor(R.color.black));
                    m_tvPlayButtonTips.setText(R.string.sound_recognition_play_in);
                    break;

                case MSG_PLAY_STEP:
                    String strData = (String) msg.obj;

                    break;

                // Playback end resets the button, tip and progress bar and shows a success toast;
                // it does not wait for any recognized reply.
                case MSG_PLAY_END:
                    //恢复按钮可操作
                    m_btnConfig.setClickable(true);
                    //还原Tips
                    m_tvPlayButtonTips.setText("");
                    //隐藏进度条
                    m_progressConfig.setVisibility(View.INVISIBLE);

                    //配置完毕！
                    ToastUtil.showTips(R.string.all_ctrl_success);
                    break;
            }
            super.handleMessage(msg);
        }
    }




}
