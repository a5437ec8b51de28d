/*
 * Shows and saves the Wi-Fi network name and key used by a device, through JSON commands sent with
 * NetManage. onCreate passes the device id to NetManage, registers m_handler and sends the get
 * command. The reply fills the two text fields. Pressing the right-hand Save button sends the set
 * command with whatever the fields hold, and the handler shows a success or failure toast for the
 * device's answer. onResume registers the handler again each time the screen resumes.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingWifiJsonActivity extends MaBaseActivity {

    private EditText m_wifiname;
    private EditText m_wifipwd;
    private String m_strDevId;
    private Button m_btn_save;
    private TextView m_save;
    private TextView textView;
    private String tv_title_text;


    /**
     * Only the right-hand title button is handled; it saves the current field contents.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                  reqSetData();
                    break;
            }

        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try {
                        // Parse errors and missing Cmd or Ack keys are caught below and only
                        // logged.
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObj.getInt("Cmd");
                        int s32Ack = jsonObj.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_CMD_GET_WIFI_STA: // JSON_CMD_GET_WIFI_STA
                                // The fields are filled only on Ack 0. Otherwise they keep what
                                // they held, which is empty text on first load.
                                if (s32Ack == 0) {
                                    // 显示数据
                                    m_wifiname.setText(jsonObj.getString("Ssid").toString());
                                    m_wifipwd.setText(jsonObj.getString("Key").toString());

                                }

                                break;
                            case MsgDefined.JSON_CMD_SET_WIFI_STA: // JSON_CMD_SET_WIFI_STA
                                // Ack 0 means the device accepted the new settings.
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }

                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Asks the device for its current Wi-Fi station settings; the reply is shown by m_handler.
     */
    private void reqGetData() {
        try {
            //wifi配置
            JSONObject jsonGetConf = new JSONObject();
            jsonGetConf.put("Cmd", MsgDefined.JSON_CMD_GET_WIFI_STA);
            jsonGetConf.put("Id", m_strDevId);
            jsonGetConf.put("User", 0);
            jsonGetConf.put("Def", "JSON_CMD_GET_WIFI_STA");
            byte[] sendData = jsonGetConf.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reqSetData() {
        try {
            //保存wifi配置
            JSONObject jsonSetConf = new JSONObject();
            jsonSetConf.put("Cmd", MsgDefined.JSON_CMD_SET_WIFI_STA);
            jsonSetConf.put("Id", m_strDevId);
            jsonSetConf.put("User", 0);
            jsonSetConf.put("Def", "JSON_CMD_SET_WIFI_STA");
            // Enable true and Wpa 0 are sent as fixed values on every save; only Ssid and Key come
            // from the user.
            jsonSetConf.put("Enable", true);
            jsonSetConf.put("Wpa", 0);
            // The Editable is stored as-is and is written out as its text when the JSON is turned
            // into a string.
            jsonSetConf.put("Ssid", m_wifiname.getText());
            jsonSetConf.put("Key", m_wifipwd.getText());
            byte[] sendData = jsonSetConf.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ma_wifi);
        setTitle(R.string.setting_dev_net_wifi);
        Intent intent = getIntent();
        m_save = (TextView) this.findViewById(R.id.btn_right);
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_wifiname = (EditText) findViewById(R.id.edt_setting_wifiname);
        m_wifipwd = (EditText) findViewById(R.id.edt_setting_wifipwd);

        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // The device id is given to NetManage and the handler registered before the first request,
        // so the get reply can be delivered here.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);

        // The get request goes out before the save button is set up; the fields are filled when
        // the reply arrives.
        reqGetData();
        m_btn_save = (Button) findViewById(R.id.btn_right);
        m_btn_save.setVisibility(View.VISIBLE);
        m_btn_save.setOnClickListener(m_onClickListener);
        m_btn_save.setText(R.string.all_save);
    }


    @Override
    protected void onResume() {
        // Registers the handler again whenever the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

}
