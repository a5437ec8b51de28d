/*
 * Lets the user choose the SMS and phone alarm modes for one area of a device through JSON
 * commands. onCreate points NetManage at the device id, registers m_handler and requests the
 * current modes. A GET reply with Ack 0 stores SmsMode and TelMode in two fields. Tapping either
 * text view opens a list dialog of mode names for that channel, and picking an entry updates one
 * field and sends a SET that carries both fields. A successful SET reply triggers a new GET, so
 * the fields are read again from the device.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.adapter.AdapterAlarmType;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaAlarmTypeJsonActivity extends MaBaseActivity
{
    private String m_strDevId;
    /**
     * Last known SMS and phone modes; both stay 0 until a GET succeeds, and every SET sends both.
     */
    private int m_AlarmTypeSms;
    private int m_AlarmTypePhone;
    private List<String> m_strAlarmType;
    private AdapterAlarmType m_adapter;
    private AlertDialog m_dialog;
    /**
     * Area number from the "IT_DEV_AREA" extra, 0 when it is absent, sent as "A" in both commands.
     */
    private int m_area;

    private View.OnClickListener m_onclickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.tv_sms_type:
                    // Type 0 opens the SMS dialog and type 1 opens the phone dialog.
                    showEditAlarmType(0);
                    break;
                case R.id.tv_phone_type:
                    showEditAlarmType(1);
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                // Both message kinds are handled the same way; the payload is a JSON string
                // holding Cmd and Ack.
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try
                    {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int nCmd = jsonObject.getInt("Cmd");
                        // getInt throws if Cmd or Ack is missing or not numeric; the catch below
                        // logs it and the message is dropped.
                        int ack = jsonObject.getInt("Ack");
                        //收到相应消息后的处理
                        switch (nCmd)
                        {
                            case MsgDefined.JSON_AREA_GET_ALARM_MODE:
                                // A nonzero Ack leaves both modes unchanged and shows nothing.
                                if (ack == 0)
                                {
                                    // Accepts a number or a numeric string; if TelMode fails to
                                    // parse after SmsMode succeeded, only SmsMode is updated
                                    // before the catch.
                                    m_AlarmTypeSms = Integer.parseInt(jsonObject.get("SmsMode").toString());
                                    m_AlarmTypePhone = Integer.parseInt(jsonObject.get("TelMode").toString());
                                }
                                break;

                            case MsgDefined.JSON_AREA_SET_ALARM_MODE:
                                if (ack == 0)
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    // Reads the modes back so the fields match what the device now
                                    // holds.
                                    reqgetAlarmType();
                                }
                                else
                                {
                                    //设置失败，请重试
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_alarm_type);

        findViewById(R.id.tv_sms_type).setOnClickListener(m_onclickListener);
        findViewById(R.id.tv_phone_type).setOnClickListener(m_onclickListener);

        m_strDevId = getIntent().getStringExtra("IT_DEV_DID");
        setBackButton();
        m_area = getIntent().getIntExtra("IT_DEV_AREA", 0);
        // Sets the target device on the singleton before any request goes out.
        NetManage.getSingleton().setDeviceId(m_strDevId);


        NetManage.getSingleton().registerHandler(m_handler);
        reqgetAlarmType();
        m_strAlarmType = new ArrayList<>();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume()
    {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    public void showEditAlarmType(int nType)
    {
        m_strAlarmType.clear();
        // Loads the mode names; entry 0 is replaced below with the channel's "no SMS" or "no
        // phone" text.
        String[] strSelectType = getResources().getStringArray(R.array.Fortune3AreaTelMode);
        ListView listView = new ListView(this);
        if (nType == 0)
        {
            strSelectType[0] = this.getString(R.string.scene_area_no_sms);

            // The adapter is given the current mode of the chosen channel.
            m_adapter = new AdapterAlarmType(this, m_strAlarmType, m_AlarmTypeSms);
        }
        else
        {
            strSelectType[0] = this.getString(R.string.scene_area_no_phone);
            m_adapter = new AdapterAlarmType(this, m_strAlarmType, m_AlarmTypePhone);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The shared list was cleared at the start, so reopening the dialog does not add the names
        // twice.
        for (int i = 0; i < strSelectType.length; i++)
        {
            m_strAlarmType.add(i, strSelectType[i]);
        }
        listView.setAdapter(m_adapter);
        builder.setView(listView);
        m_dialog = builder.create();
        m_dialog = builder.show();
        // Attached after the dialog is shown; a str of "0" means the SMS channel and anything else
        // means phone, and num is stored as that channel's new mode.
        m_adapter.setCallBackListener(new CallBackListener()
        {
            @Override
            public void onVideoCallBack(int what, int num, String str)
            {
                if (str.equals("0"))
                {
                    m_AlarmTypeSms = num;
                }
                else
                {
                    m_AlarmTypePhone = num;
                }
                // The field is already changed before the reply arrives; on failure no GET
                // follows, so it keeps the chosen value.
                reqSetAlarmType();
                m_dialog.dismiss();
            }
        });
    }

    public void reqgetAlarmType()
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_AREA_GET_ALARM_MODE);
            object.put("Id", m_strDevId);
            // User is always sent as 0, and A carries the area.
            object.put("User", 0);
            object.put("Def", "JSON_AREA_GET_ALARM_MODE");
            object.put("A", m_area);
            // getBytes uses the platform default charset.
            byte[] jsonString = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsonString);
        }
        catch (Exception e)
        {
            // On an exception the error is only printed, and no request is sent.
            e.printStackTrace();
        }
    }

    public void reqSetAlarmType()
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_AREA_SET_ALARM_MODE);
            object.put("Id", m_strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_AREA_SET_ALARM_MODE");
            object.put("A", m_area);
            // Both modes are always sent, so changing one channel resends the other's last known
            // value.
            object.put("SmsMode", m_AlarmTypeSms);
            object.put("TelMode", m_AlarmTypePhone);
            byte[] jsonString = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsonString);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
