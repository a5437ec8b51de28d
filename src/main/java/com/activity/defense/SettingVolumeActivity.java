/*
 * Shows and changes a device's prompt-tone switch, speaker volume and microphone volume through
 * JSON commands sent with NetManage. onCreate wires the switch and the four step buttons, then
 * asks the device for its current values. Replies arrive on m_handler, which stores them in the
 * three fields and draws them on the switch image and the two progress bars. Each press changes
 * one field and then sends all three fields together in one set command, so a press made before
 * the get reply arrives sends the initial field values. The progress bars are moved only when the
 * device acknowledges a set or answers a get.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

public class SettingVolumeActivity extends MaBaseActivity {

    private String m_strDevId;
    private ProgressBar m_pro_volume;
    private ProgressBar m_pro_micvolume;
    private ImageView m_volume_reduce;
    private ImageView m_volume_increase;
    private ImageView m_btn_volume_setting;
    private ImageView m_micvolume_reduce;
    private ImageView m_micvolume_increase;

    /**
     * Starts true and is replaced by the PromptEn value of the first successful get reply.
     */
    private boolean m_bPromptEn = true; // 提示音
    /**
     * Starts at 0 until a get reply sets it, and changes in steps of 5 through the microphone
     * buttons.
     */
    private int m_micVolume; // 麦克风音量
    /**
     * Starts at 0 until a get reply sets it, and changes in steps of 5 through the speaker
     * buttons.
     */
    private int m_volume; // 喇叭音量

    private TextView textView;
    private TextView tv_title;
    private CharSequence tv_title_text;

    /**
     * Every branch sends the whole state through reqSetvolume, not only the value that changed.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_volume_setting:
                    // The switch image and flag change here, before the device answers; the set
                    // command then carries the new PromptEn value.
                    if (!m_bPromptEn) {
                        m_btn_volume_setting.setImageResource(R.drawable.switch_on);
                        m_bPromptEn = true;
                        reqSetvolume(m_strDevId);
                    }else {
                        m_btn_volume_setting.setImageResource(R.drawable.switch_off);
                        m_bPromptEn = false;
                        reqSetvolume(m_strDevId);
                    }

                    break;
                case R.id.img_volume_horn_reduce:
                    // For example, a volume of 50 becomes 45 and is sent as Volume 45; the bar
                    // still shows 50 until the acknowledgement arrives.
                    m_volume -= 5;
                    reqSetvolume(m_strDevId);
                    break;
                case R.id.img_volume_horn_increase:
                    m_volume += 5;
                    reqSetvolume(m_strDevId);
                    break;
                case R.id.img_volume_mike_reduce:
                    m_micVolume -= 5;
                    reqSetvolume(m_strDevId);
                    break;
                case R.id.img_volume_mike_increase:
                    m_micVolume += 5;
                    reqSetvolume(m_strDevId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives device replies once the activity registers it with NetManage; both message kinds
     * carry the reply JSON text in msg.obj. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        // msg.obj is read as JSON text; a parse error or a missing Cmd or Ack key
                        // is caught below and only logged.
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObj.getInt("Cmd");
                        int s32Ack = jsonObj.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_CMD_SET_DEV_VOLUME: // JSON_CMD_SET_DEV_VOLUME
                                // An Ack of 0 means the device accepted the command. The bars then
                                // move to the values that were just sent.
                                if (s32Ack == 0) {
                                    m_pro_volume.setProgress(m_volume);
                                    m_pro_micvolume.setProgress(m_micVolume);
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            // A get reply overwrites all three fields and redraws the switch and
                            // both bars, so later set commands start from the device's values.
                            case MsgDefined.JSON_CMD_GET_DEV_VOLUME: // JSON_CMD_GET_DEV_VOLUME
                                if (s32Ack == 0) {
                                    m_bPromptEn = jsonObj.getBoolean("PromptEn");
                                    m_volume = jsonObj.getInt("Volume");
                                    m_micVolume = jsonObj.getInt("MicVolume");

                                    if (m_bPromptEn) {
                                        m_btn_volume_setting.setImageResource(R.drawable.switch_on);
                                    }else {
                                        m_btn_volume_setting.setImageResource(R.drawable.switch_off);
                                    }

                                     m_pro_volume.setProgress(m_volume);
                                     m_pro_micvolume.setProgress(m_micVolume);

                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_volume_activity);
        setBackButton();
        // 获取返回按钮,设置返回按钮文字
        textView = (TextView) findViewById(R.id.ib_left);
        // The back button's text comes from the IT_NEXT_BACK extra.
        textView.setText(getIntent().getStringExtra("IT_NEXT_BACK"));
        // 获取标题，并设置文字
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("IT_TITLE"));
        tv_title_text = tv_title.getText();
        // Every get and set request is addressed with this device id.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_pro_volume = (ProgressBar) findViewById(R.id.pro_volume_horn);
        m_pro_micvolume= (ProgressBar) findViewById(R.id.pro_volume_mike);
        m_btn_volume_setting = (ImageView)findViewById(R.id.btn_volume_setting);
        m_btn_volume_setting.setOnClickListener(m_onClickListener);

        m_volume_reduce = (ImageView)findViewById(R.id.img_volume_horn_reduce);
        m_volume_increase = (ImageView)findViewById(R.id.img_volume_horn_increase);
        m_micvolume_reduce = (ImageView)findViewById(R.id.img_volume_mike_reduce);
        m_micvolume_increase = (ImageView)findViewById(R.id.img_volume_mike_increase);

        m_volume_reduce.setOnClickListener(m_onClickListener);
        m_volume_increase.setOnClickListener(m_onClickListener);
        m_micvolume_reduce.setOnClickListener(m_onClickListener);
        m_micvolume_increase.setOnClickListener(m_onClickListener);
        // Requests the current values, which also registers m_handler for the reply.
        reqGetvolume(m_strDevId);
    }

    //获取提示音  麦克风  喇叭音量
    private void reqGetvolume(String mstr_devid) {

        // The handler is registered before the request is sent so that the reply can reach this
        // activity.
        NetManage.getSingleton().registerHandler(m_handler);

        try {
            JSONObject jsonTime = new JSONObject();
            jsonTime.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_VOLUME);
            jsonTime.put("Id", mstr_devid);
            jsonTime.put("User", 0);
            jsonTime.put("Def", "JSON_CMD_GET_DEV_VOLUME");
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] sendData = jsonTime.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //设置提示音  麦克风  喇叭音量
    private void reqSetvolume(String mstr_devid) {

        // The handler is registered again on every set, so the acknowledgement comes here.
        NetManage.getSingleton().registerHandler(m_handler);

        try {
            JSONObject jsonTime = new JSONObject();
            jsonTime.put("Cmd", MsgDefined.JSON_CMD_SET_DEV_VOLUME);
            jsonTime.put("Id", mstr_devid);
            jsonTime.put("User", 0);
            jsonTime.put("Def", "JSON_CMD_SET_DEV_VOLUME");
            // For example, after one speaker press up from 50 the request holds Volume 55, along
            // with the unchanged MicVolume and the current PromptEn.
            jsonTime.put("Volume", m_volume);
            jsonTime.put("MicVolume", m_micVolume);
            jsonTime.put("PromptEn", m_bPromptEn);
            byte[] sendData = jsonTime.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
