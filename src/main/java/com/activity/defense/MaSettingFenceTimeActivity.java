/*
 * Reads a device's date and time setting over JSON and lets the user replace it through a date
 * picker followed by a time picker. onCreate registers m_handler with NetManage, creates both
 * pickers seeded with the current date and time, and sends the get request. The handler stores the
 * reply in a DataInfo and builds a single list row. Tapping the row opens the date picker, then
 * onDateSet keeps the date and opens the time picker. onTimeSet then joins both into the row text
 * and into DataInfo.DateTime. The save button sends TimeZone and DateTime back in a set command.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.DateTimePicker.date.DatePickerDialog;
import com.tech.custom.DateTimePicker.time.RadialPickerLayout;
import com.tech.custom.DateTimePicker.time.TimePickerDialog;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MaSettingFenceTimeActivity extends MaBaseFragmentActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    private String m_strDevId;
    private long m_s64DevType;
    private TextView textView;
    private Button m_btnSave;
    private DatePickerDialog m_datePickerDialog;
    private TimePickerDialog m_timePickerDialog;
    /**
     * Written by onDateSet and read by onTimeSet; the time picker is only opened from onDateSet,
     * so a date is chosen first.
     */
    private String m_strSelectDate;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    private String[] m_arrayOption;
    private DataInfo m_dataInfo;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    if (m_dataInfo == null) {
                        return;
                    }
                    saveSetData();//save the data
                    break;
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Replies may arrive under either of two message codes; any other message is left for
            // other handlers.
            if (msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW) {
                return false;
            }
            LogUtil.d("CMD_JSON =" + msg.obj);
            // Dismissed before parsing so the spinner stops even when the reply cannot be parsed.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            try {
                JSONObject jsonObject = new JSONObject((String) msg.obj);
                int s32JsonRes = jsonObject.getInt("Cmd");
                int s32AckRes = jsonObject.getInt("Ack");
                switch (s32JsonRes) {
                    case MsgDefined.JSON_CMD_GET_TIME:
                        if (s32AckRes == 0) {
                            // Replaces the previous DataInfo, so a date picked but not saved is
                            // lost when a new get reply arrives.
                            m_dataInfo = JsonUtil.stringToClass((String) msg.obj, DataInfo.class);
                            m_listStructXmlParam.clear();
                            // m_arrayOption holds one label, so this builds one row holding the
                            // device date and time.
                            for (int i = 0; i < m_arrayOption.length; i++) {
                                String s = "";
                                StructXmlParam param = new StructXmlParam();
                                switch (i) {
                                    case 0:
                                        s = XmlDevice.setStrValue(m_dataInfo.DateTime);
                                        break;
                                }
                                param.setXmlVal(s);
                                param.setOptionName(m_arrayOption[i]);
                                m_listStructXmlParam.add(param);
                            }
                            m_adapterXmlParam.notifyDataSetChanged();
                        } else {
                            // On a non-zero Ack the row keeps its previous content and only a
                            // message is shown.
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32AckRes));
                        }
                        break;
                    case MsgDefined.JSON_CMD_SET_TIME:
                        if (s32AckRes == 0) {
                            // A set reply only shows a toast; the stored values are not reloaded.
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32AckRes));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_time);
        Intent intent = getIntent();
        // The left header view shows the caller's IT_NEXT_BACK text.
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        ListView listView = (ListView) findViewById(R.id.lv_setting_system);
        m_arrayOption = new String[]{getString(R.string.all_time)};
        m_listStructXmlParam = new ArrayList<>();
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
                // Picker options are applied each time before showing; years are limited to 2000
                // through 2099.
                m_datePickerDialog.setVibrate(false);
                m_datePickerDialog.setYearRange(2000, 2099);
                m_datePickerDialog.setCloseOnSingleTapDay(false);
                m_datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });
        // The handler is registered before reqGetData so the reply reaches this screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        Calendar calendar = Calendar.getInstance();
        // Both pickers start at the date and time when the screen was created.
        m_datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), false);
        m_timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), false, false);
        reqGetData();
    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the screen resumes.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void reqGetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_GET_TIME);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_CMD_GET_TIME");
            json.put("CanId", -1);

            byte[] jsParaByte = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsParaByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends TimeZone as last read or set, with the DateTime built by onTimeSet or the value from
     * the get reply.
     */
    private void saveSetData() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject json = new JSONObject();
            json.put("Cmd", MsgDefined.JSON_CMD_SET_TIME);
            json.put("Id", m_strDevId);
            json.put("User", 0);
            json.put("Def", "JSON_CMD_SET_TIME");
            json.put("TimeZone", m_dataInfo.TimeZone);
            json.put("DateTime", m_dataInfo.DateTime);
            json.put("CanId", -1);
            byte[] jsParaByte = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(jsParaByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for RESULT_OK. The request code picks the row, and the returned text is parsed as
     * an integer into TimeZone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle mBundle = data.getExtras();
            String s = mBundle.getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(s);
            m_adapterXmlParam.notifyDataSetChanged();
            m_dataInfo.TimeZone = XmlDevice.getS32Value(s);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Appends the picked time to the stored date with seconds fixed at zero; hour 9 and minute
        // 5 give " 09:05:00".
        String datetime = String.format(m_strSelectDate + " %02d:%02d:00", hourOfDay, minute);
        // Only the part before the first "|" in the row value is kept, and the new date and time
        // are written after a "|".
        String[] texts = m_listStructXmlParam.get(0).getXmlVal().split("\\|");
        if (texts.length >= 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(texts[0]).append("|").append(datetime);
            m_listStructXmlParam.get(0).setXmlVal(sb.toString());
            // DataInfo gets the bare date and time string, without the prefix kept for the row.
            m_dataInfo.DateTime = datetime;
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month counts from zero, so index 0 is written as 01; the year is padded to
        // four digits.
        m_strSelectDate = String.format("%04d-%02d-%02d", year, month + 1, day);
        m_timePickerDialog.setVibrate(false);
        m_timePickerDialog.setCloseOnSingleTapMinute(false);
        // Showing the time picker right away means a change takes effect only after both a date
        // and a time are chosen.
        m_timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
    }

    /**
     * Swaps the spinner and the save button while a request is pending; other state values are
     * ignored.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Field names match the JSON keys read from the get reply and sent by saveSetData.
     */
    class DataInfo {
        int TimeZone;
        String DateTime;
    }
}
