/*
 * Edits a device's one-key alarm settings: a fire, an emergency and an assistance phone number,
 * each bound to a channel. onCreate builds the channel labels, wires the channel fields and the
 * save button to m_onClickListener, registers m_handler with NetManage and requests the current
 * values. The handler fills the fields from the get reply and shows a success or failure tip for
 * the set reply. Tapping a channel field opens a list dialog that writes a label back into that
 * field. Saving reads every field, turns labels back into channel numbers and sends them, while
 * changeState swaps the loading animation and the save button until a reply arrives.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingKeyAlarmActivity extends MaBaseActivity {

    private TextView textView;
    private String m_strDevId;
    private SettingPanelJsonActivity m_context;
    private TextView tv_title;
    private String tv_title_text;
    private List<StructEditItem> listStructEditItem;
    private AdapterSimpleEdit m_adapterXmlParam;
    /**
     * Phone number fields, filled from the get reply and sent back as they stand when saving.
     */
    private TextView m_fireTeldata, m_emerTeldata, m_persTeldata;
    /**
     * Channel fields hold a label from m_arrayItem, or a bare number when the device reports a
     * channel outside it.
     */
    private TextView m_fireChdata, m_emerChdata, m_persChdata;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * Channel labels built in onCreate. A label's index is its channel number, so index 0 is the
     * not-found label and indexes 1 to 4 name channels 1 to 4.
     */
    private String[] m_arrayItem;
    private String[] s32itemdata;
    private String[] s32itemName;
    private Button m_btnSave;
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_emerch_data:
                    // showSelectChDialog returns before the user chooses; the dialog's listener
                    // sets the label.
                    showSelectChDialog(m_emerChdata);
                    break;
                case R.id.tv_firech_data:
                    showSelectChDialog(m_fireChdata);
                    break;
                case R.id.tv_persch_data:
                    // The dialog's listener sets the label once the user chooses.
                    showSelectChDialog(m_persChdata);
                    break;
                case R.id.btn_right:
                    reqSetOnekeyalarm();
                    break;
                default:
                    break;

            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int s32CmdTemp = 0;
            int s32Ack = 0;
            JSONObject Jsmessage;
            switch (msg.what) {

                case MsgDefined.CMD_ANDROID_HOST_JSON: {
                    String JsonObj = (String) msg.obj;
                    LogUtil.d("CMD_JSON=" + JsonObj);
                    // The loader stops and the save button returns for every JSON message before
                    // it is parsed, whatever command it answers.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                    try {
                        Jsmessage = new JSONObject(JsonObj);
                        // Messages without an Ack are ignored, as are commands other than the two
                        // below.
                        if (Jsmessage.has("Ack")) {
                            s32CmdTemp = Jsmessage.getInt("Cmd");
                            s32Ack = Jsmessage.getInt("Ack");
                            switch (s32CmdTemp) {

                                case MsgDefined.JSON_CMD_GET_EMERGENCY_PHONE_PARA:
                                    // A getString or getInt on a missing key throws JSONException,
                                    // which is only printed, so fields set before that key keep
                                    // their new values.
                                    if (s32Ack == 0) {
                                        m_fireTeldata
                                                .setText(Jsmessage.getString("FireTel"));
                                        m_emerTeldata
                                                .setText(Jsmessage.getString("EmergencyTel"));
                                        m_persTeldata
                                                .setText(Jsmessage.getString("AssistanceTel"));
                                        // Channel numbers become labels: for example, 2 shows
                                        // m_arrayItem[2] and 9 shows "9".
                                        m_fireChdata
                                                .setText(getChannelText(Jsmessage.getInt("FireUion")));
                                        m_emerChdata
                                                .setText(getChannelText(Jsmessage
                                                        .getInt("EmergencyUion")));
                                        m_persChdata
                                                .setText(getChannelText(Jsmessage
                                                        .getInt("AssistanceUion")));

                                    }

                                    break;
                                case MsgDefined.JSON_CMD_SET_EMERGENCY_PHONE_PARA:
                                    if (s32Ack == 0) {
                                        ToastUtil
                                                .showTips(R.string.all_ctrl_success);
                                    } else {
                                        ToastUtil
                                                .showTips(R.string.all_ctrl_fail);
                                    }
                                    break;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                break;
                default:
                    return false;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_one_key_alarm);
        Intent intent = getIntent();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);

        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The loading_anim background is kept as an AnimationDrawable so that changeState can
        // start and stop it.
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.recorder_one_key_alarm);
        tv_title_text = tv_title.getText().toString();
        setBackButton();
        // The order of these labels fixes the channel numbers used by getChannelText,
        // getChannelNumber and the channel dialog.
        m_arrayItem = new String[]{getString(R.string.all_ch_not_found),
                getString(R.string.all_ch) + "1", getString(R.string.all_ch)
                + "2", getString(R.string.all_ch) + "3",
                getString(R.string.all_ch) + "4",};
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setOnClickListener(m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        m_fireTeldata = (TextView) findViewById(R.id.tv_firetel_data);
        m_emerTeldata = (TextView) findViewById(R.id.tv_emertel_data);
        m_persTeldata = (TextView) findViewById(R.id.tv_Perstel_data);
        m_fireChdata = (TextView) findViewById(R.id.tv_firech_data);
        m_emerChdata = (TextView) findViewById(R.id.tv_emerch_data);
        m_persChdata = (TextView) findViewById(R.id.tv_persch_data);
        m_fireChdata.setOnClickListener(m_onClickListener);
        m_emerChdata.setOnClickListener(m_onClickListener);
        m_persChdata.setOnClickListener(m_onClickListener);
        // Registered before the get request is sent, so its reply can reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        reqGetOnekeyalarm();

    }

    @Override
    protected void onResume() {
        // Registers again each time the screen resumes, as onCreate did.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Sends the read command for m_strDevId. changeState shows the loader first, and m_handler
     * hides it when a reply arrives.
     */
    private void reqGetOnekeyalarm() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject objectAll = new JSONObject();
            objectAll.put("Cmd", MsgDefined.JSON_CMD_GET_EMERGENCY_PHONE_PARA);
            objectAll.put("Id", m_strDevId);
            objectAll.put("User", 0);
            objectAll.put("Def", "JSON_CMD_GET_EMERGENCY_PHONE_PARA");
            byte[] param = objectAll.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all six values in one set command, reading them from the fields at the moment of
     * saving, so the last choices made in the channel dialogs are the ones sent.
     */
    private void reqSetOnekeyalarm() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject objectAll = new JSONObject();
            objectAll.put("Cmd", MsgDefined.JSON_CMD_SET_EMERGENCY_PHONE_PARA);
            objectAll.put("Id", m_strDevId);
            objectAll.put("User", 0);
            objectAll.put("Def", "JSON_CMD_SET_EMERGENCY_PHONE_PARA");
            objectAll.put("FireTel", m_fireTeldata.getText());
            objectAll.put("EmergencyTel", m_emerTeldata.getText());
            objectAll.put("AssistanceTel", m_persTeldata.getText());
            // The channel number is the label's index in the dialog list, or the bare number
            objectAll.put("FireUion", getChannelNumber(m_fireChdata.getText()
                    .toString()));
            // A bare number shown by getChannelText is parsed directly. If building the request
            // fails, the loader stops and a failure is shown.
            objectAll.put("EmergencyUion",
                    getChannelNumber(m_emerChdata.getText().toString()));
            objectAll.put("AssistanceUion",
                    getChannelNumber(m_persChdata.getText().toString()));
            byte[] param = objectAll.toString().getBytes();

            NetManage.getSingleton().reqDeviceJson(param);
        } catch (Exception e) {
            e.printStackTrace();
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            ToastUtil.showTips(R.string.all_ctrl_fail);
        }
    }

    // Channel number of a label from the channel dialog, or of a bare number
    private int getChannelNumber(String strText) {
        // Labels are matched first: the not-found label gives 0, and the label ending in "3" gives
        // 3 because it sits at index 3.
        for (int i = 0; i < m_arrayItem.length; i++) {
            if (m_arrayItem[i].equals(strText)) {
                return i;
            }
        }
        // Text that matches no label is parsed as a number, for example "9" gives 9. Any other
        // text throws NumberFormatException.
        return Integer.parseInt(strText);
    }

    // Label of a channel number as offered in the channel dialog
    private String getChannelText(int s32Channel) {
        // Out-of-range values, including negatives, are shown as their number, so getChannelNumber
        // parses them back unchanged: -1 becomes "-1" and then -1 again.
        if (s32Channel >= 0 && s32Channel < m_arrayItem.length) {
            return m_arrayItem[s32Channel];
        }
        return String.valueOf(s32Channel);
    }

    /**
     * Lists m_arrayItem. Picking entry s32Which writes that label into the given field, and
     * getChannelNumber later turns it back into s32Which.
     */
    private void showSelectChDialog(final TextView textView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setting_bind_device_ch);
        builder.setItems(m_arrayItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int s32Which) {
                textView.setText(m_arrayItem[s32Which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows or hides the loader; any other state value does nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                // Hiding the save button while the loader runs means a second save can't be
                // pressed before the reply arrives.
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

}
