/*
 * Shows two on/off switches for a device's image settings, reads their state from the device and
 * writes it back. onCreate registers m_handler with the NetManage singleton and sends a JSON get
 * request. Each tap flips a local flag and its switch image, and Save sends a JSON set request
 * carrying both flags. m_handler parses the JSON replies, and when Ack is 0 it copies Mirror and
 * Flip into the flags and images, so the screen follows the device after both get and set replies.
 * onDestroy unregisters the handler.
 */
package com.activity.defense;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

public class MaSettingGraphActivity extends MaBaseActivity {
    private ImageView m_btn_screen;
    private ImageView m_btn_rotate;
    private Button m_btn_save;
    /**
     * Both flags start true and are what a Save before any reply would send; the screen switch
     * maps to Mirror and the rotate switch to Flip in both requests and replies.
     */
    private boolean m_btnscreenIsOn = true;
    private boolean m_btnrotateIsOn = true;
    private String m_strDevId;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_graph);
        m_btn_screen = findViewById(R.id.btn_switch_screen);
        m_btn_rotate = findViewById(R.id.btn_switch_rotate);
        m_btn_screen.setOnClickListener(m_onClickListener);
        m_btn_rotate.setOnClickListener(m_onClickListener);
        setBackButton();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("IT_TITLE"));
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("IT_TITLE"));
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_btn_save = findViewById(R.id.btn_right);
        m_btn_save.setVisibility(View.VISIBLE);
        m_btn_save.setOnClickListener(m_onClickListener);
        m_btn_save.setText(R.string.all_save);
        // Registered before the first request is sent so that its reply can reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetImageParam(m_strDevId);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later replies from reaching this screen's
        // views.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_switch_screen:
                    // The flag and the image change together, so the image always shows what Save
                    // will send; nothing is sent until Save is pressed.
                    if (!m_btnscreenIsOn) {
                        m_btn_screen.setImageResource(R.drawable.switch_on);
                        m_btnscreenIsOn = true;
                    } else {
                        m_btn_screen.setImageResource(R.drawable.switch_off);
                        m_btnscreenIsOn = false;
                    }
                    break;
                case R.id.btn_switch_rotate:
                    if (!m_btnrotateIsOn) {
                        m_btn_rotate.setImageResource(R.drawable.switch_on);
                        m_btnrotateIsOn = true;
                    } else {
                        m_btn_rotate.setImageResource(R.drawable.switch_off);
                        m_btnrotateIsOn = false;
                    }
                    break;
                case R.id.btn_right:
                    // The result arrives later as a reply in m_handler, which shows the tip and
                    // refreshes the switches.
                    reqSetImageParam(m_strDevId);
                    break;
                default:
                    break;
            }
        }
    };

    private void
    reqSetImageParam(String strDevId) {
        NetManage.getSingleton().registerHandler(m_handler);
        try {
            JSONObject js = new JSONObject();
            js.put("Cmd", MsgDefined.JSON_CMD_SET_IMAGE_PARAM);
            js.put("Id", strDevId);
            js.put("User", 0);
            js.put("Def", "JSON_CMD_SET_IMAGE_PARAM");
            // Example: screen switch off and rotate switch on give Mirror false and Flip true;
            // Rotate and AntiFlicker are always sent as 0.
            js.put("Mirror", m_btnscreenIsOn);
            js.put("Flip", m_btnrotateIsOn);
            js.put("Rotate", 0);
            js.put("AntiFlicker", 0);
            byte[] temp = js.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(temp);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Sends the same header fields as the set request but no values, asking the device for its
     * current image settings.
     */
    private void reqGetImageParam(String strDevId) {
        NetManage.getSingleton().registerHandler(m_handler);
        try {
            JSONObject js = new JSONObject();
            js.put("Cmd", MsgDefined.JSON_CMD_GET_IMAGE_PARAM);
            js.put("Id", strDevId);
            js.put("User", 0);
            js.put("Def", "JSON_CMD_GET_IMAGE_PARAM");
            byte[] temp = js.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(temp);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only the two JSON-carrying message types are parsed; any other message returns false
            // untouched.
            if ((msg.what == MsgDefined.CMD_ANDROID_HOST_JSON) || (msg.what == MsgDefined.CMD_DEVICE_BIN_NEW)) {
                LogUtil.d("CMD_JSON = " + msg.obj);
                try {
                    // msg.obj is cast to String, so a non-string object or malformed JSON throws
                    // and is caught below, leaving the switches unchanged.
                    JSONObject json = new JSONObject((String) msg.obj);
                    int Cmd = json.getInt("Cmd");
                    int Ack = json.getInt("Ack");
                    switch (Cmd) {
                        // A get reply shows no tip and goes straight to the state update below.
                        case MsgDefined.JSON_CMD_GET_IMAGE_PARAM:
                            break;
                        case MsgDefined.JSON_CMD_SET_IMAGE_PARAM:
                            if (Ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;
                        default:
                            // Replies for other commands return here, before the update, so they
                            // never touch the flags.
                            return false;
                    }
                    // Runs after both get and set replies with Ack 0; if a reply lacks Mirror or
                    // Flip, getBoolean throws and both flags stay as they were, although after a
                    // set the success tip has already been shown.
                    if (Ack == 0) {
                        boolean Mirror = json.getBoolean("Mirror");
                        boolean Flip = json.getBoolean("Flip");
                        m_btnscreenIsOn = Mirror;
                        m_btnrotateIsOn = Flip;
                        if (Mirror) {
                            m_btn_screen.setImageResource(R.drawable.switch_on);
                        } else {
                            m_btn_screen.setImageResource(R.drawable.switch_off);
                        }
                        if (Flip) {
                            m_btn_rotate.setImageResource(R.drawable.switch_on);
                        } else {
                            m_btn_rotate.setImageResource(R.drawable.switch_off);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return false;
        }
    });

}
