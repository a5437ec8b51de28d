/*
 * Android screen that loads, edits and saves a device's network time-sync settings as a list of
 * seven rows. onCreate sends two JSON requests through the NetManage singleton, one for the time
 * zone list and one for the current settings, and replies come back through m_handler. A
 * successful settings reply fills m_dataInfo and rebuilds the rows in m_listStructXmlParam from
 * the option labels. Edits arrive by three routes: onActivityResult for the editor screens, the
 * adapter's switch callback, and the date-time picker for row 6. Each route updates both the row's
 * XML value and m_dataInfo, and Save sends m_dataInfo back with the set command. Row positions 0
 * to 6 map to the same fields in the handler, onActivityResult and saveSetData, so they must stay
 * in step.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.Color;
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

import com.MaApplication;
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.bigkoo.pickerview.TimePickerView;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校时平台
 */
public class MaSettingFenceTimeSyncNewActivity extends MaBaseActivity {

    /**
     * Picker for the date-time row, built again by ShowTimePicker each time row 6 is tapped.
     */
    private TimePickerView pvTime;

    private TextView tv_title;
    private TextView textView;

    private String m_strDevId;
    private long m_s64DevType; // 设备类型

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    private Button m_btnSave;
    /**
     * Last picked date-time, formatted as "yyyy-MM-dd HH:mm:ss".
     */
    private String m_selectTime;


    private String tv_title_text;//标题

    /**
     * Row labels; the index of each label is the row position that the switches in the handler and
     * onActivityResult use.
     */
    private String[] m_arrayOption;
    /**
     * Raw time zone strings from the time zone reply, appended in the order received and turned
     * into labels by getTimeZoneNames.
     */
    private ArrayList m_TimeZone;
    /**
     * One entry per list row, holding the label, the XML-encoded value and the selector names;
     * shared by the adapter and every edit path.
     */
    private List<StructXmlParam> m_listStructXmlParam;
    private AdapterXmlParam m_adapterXmlParam;

    /**
     * Stays null until a settings reply with Ack 0 arrives; Save does nothing while it is null.
     */
    private DataInfo m_dataInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);

        Intent intent = getIntent();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_time_sync);
        tv_title_text = tv_title.getText().toString();

        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));

        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        setBackButton();

        m_TimeZone = new ArrayList();

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView listView = (ListView) findViewById(R.id.lv_setting_system);

        // Labels for the seven rows; row positions follow this array's order.
        m_arrayOption = getResources().getStringArray(R.array.FencePlatformTimeNewSync);

        m_listStructXmlParam = new ArrayList<>();

        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        listView.setAdapter(m_adapterXmlParam);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // Text rows open the generic edit screen and selector rows open the list picker;
                // row 6 is kept out of the text editor so it reaches the date-time picker below.
                // The row position is passed as the request code so onActivityResult knows which
                // row and field to update.
                if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT && s32Position != 6) {
                    Intent intent = new Intent(MaSettingFenceTimeSyncNewActivity.this, MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(intent, s32Position);
                } else if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_SELECTOR) {
                    Intent intent = new Intent(MaSettingFenceTimeSyncNewActivity.this, SimpleListActivity.class);
                    intent.putExtra("POSITION", s32Position);
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
                    startActivityForResult(intent, s32Position);
                } else if (s32Position == 6) {
                    ShowTimePicker();
                    if (pvTime != null) {
                        pvTime.show();
                    }
                }
            }
        });

        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int s32Position, String bEnable) {
                //TIME_SYNC_DST
                m_dataInfo.Dst = XmlDevice.getBolValue(bEnable);
                m_listStructXmlParam.get(s32Position).setXmlVal(bEnable);
            }
        });

        // 设置设备ID
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Replies from NetManage are delivered only to the registered handler, so registration
        // must happen before the requests below are sent.
        NetManage.getSingleton().registerHandler(m_handler);

        // 获取数据
        reqGetTimezone();
        // The two requests are sent back to back, and their replies may arrive in either order;
        // the handler's time zone case patches row 3 when the settings rows already exist.
        reqGetData();
    }

    @Override
    protected void onResume()
    {
        // Registers again on each resume so replies reach this screen's handler after it returns
        // from the edit screens opened from the list.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Builds a fresh picker each time it is called; the select callback stores the formatted time
     * in m_dataInfo and replaces row 6 with a new entry holding that value and the row-6 label.
     */
    public void ShowTimePicker() {

        //时间选择器
        pvTime = new TimePickerView.Builder(MaSettingFenceTimeSyncNewActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                m_selectTime = sdf.format(date);
                if (pvTime != null) {
                    pvTime.show();


                    // The picked time goes straight into the data sent by Save, and row 6 is
                    // rebuilt so the list shows it without another request.
                    m_dataInfo.DateTime = m_selectTime;
                    StructXmlParam structXmlParam = new StructXmlParam();
                    structXmlParam.setXmlVal(XmlDevice.setStrValue(m_selectTime));
                    structXmlParam.setOptionName(m_arrayOption[6]);
                    m_listStructXmlParam.set(6,structXmlParam );
                    m_adapterXmlParam.notifyDataSetChanged();//更新列表
                }

            }
        })
                .setLabel(getString(R.string.all_check_year), getString(R.string.all_check_month), getString(R.string.all_check_day),
                        getString(R.string.all_check_hour), getString(R.string.all_check_minute), getString(R.string.all_check_second))
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(16)
                .setDecorView(null)
                .build();
    }

    private void reqGetData()
    {
        // Shows the spinner and hides Save until a matching reply arrives and the handler
        // dismisses it.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_TIME_NTP);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_GET_TIME_NTP");

            // Each request is a JSON object with the command code, device id, current account and
            // a readable command name, sent as the string's bytes.
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void reqGetTimezone(){

        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_GET_TIME_ZONE);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_GET_TIME_ZONE");

            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every editable field of m_dataInfo under the same keys the settings reply uses, so the
     * device gets the whole set even if only one row changed; Minute is not sent.
     */
    private void saveSetData()
    {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_SET_TIME_NTP);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_CMD_SET_TIME_NTP");
            //TIME_SYNC_DOMAIN
            jsonObject.put("Domain",m_dataInfo.Domain);
            //TIME_SYNC_AUTO
            jsonObject.put("Auto",m_dataInfo.Auto);
            //TIME_SYNC_PORT
            jsonObject.put("Port",m_dataInfo.Port);
            //TIME_SYNC_FREQ
            jsonObject.put("Interval",m_dataInfo.Interval);
            //TIME_SYNC_DST
            jsonObject.put("Dst",m_dataInfo.Dst);
            //TIME_SYNC_ZONE
            jsonObject.put("TimeZoneIndex",m_dataInfo.TimeZoneIndex);
            //TIME_SYNC_DATE_TIME
            jsonObject.put("DateTime",m_dataInfo.DateTime);

            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Only JSON-host and new-binary messages are handled here; returning false for the
            // rest hands them on to the Handler's own handleMessage, which is not overridden.
            if (msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW)
            {
                return false;
            }

            LogUtil.d("CMD_JSON=" + msg.obj);

            // The spinner is dismissed on the first matching reply, even while the other request
            // is still outstanding.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);

            try
            {
                JSONObject jsonObjectReturn = new JSONObject((String) msg.obj);
                int cmd = jsonObjectReturn.getInt("Cmd");
                // Ack 0 means success; any other value is turned into a message by
                // DeviceUtil.getCmdResultJson and shown as a toast.
                int ack = jsonObjectReturn.getInt("Ack");
                switch (cmd) {
                    case MsgDefined.JSON_CMD_GET_TIME_NTP:
                        if (ack == 0) {
                            // The reply's keys are mapped onto DataInfo, whose field names match
                            // the keys sent by saveSetData.
                            m_dataInfo = JsonUtil.stringToClass((String)msg.obj, DataInfo.class);

                            // The rows are rebuilt from scratch on each successful reply, so any
                            // unsaved edits shown in the list are replaced by the device's values.
                            m_listStructXmlParam.clear();
                            //初始化界面
                            for (int i = 0; i < m_arrayOption.length; i++) {
                                String strXml = "";
                                StructXmlParam structXmlParam = new StructXmlParam();
                                switch (i) {
                                    //TIME_SYNC_AUTO
                                    case 0:
                                        strXml = XmlDevice.setBolValue(m_dataInfo.Auto);
                                        break;
                                    //TIME_SYNC_DOMAIN
                                    case 1:
                                        strXml = XmlDevice.setStrValue(m_dataInfo.Domain, 128);
                                        break;
                                    //TIME_SYNC_PORT
                                    case 2:
                                        strXml = XmlDevice.setS32Value(m_dataInfo.Port, 0, 65535);
                                        break;
                                    //TIME_SYNC_ZONE
                                    case 3:
                                        strXml = XmlDevice.setTypValue(m_dataInfo.TimeZoneIndex);
                                        structXmlParam.setSelectorNames(getTimeZoneNames());
                                        break;
                                    //TIME_SYNC_FREQ
                                    case 4:
                                        strXml = XmlDevice.setS32Value(m_dataInfo.Interval, 0, 65535);
                                        break;
                                    //TIME_SYNC_DST
                                    case 5:
                                        strXml = XmlDevice.setBolValue(m_dataInfo.Dst);
                                        break;
                                    //TIME_SYNC_DATE_TIME
                                    case 6:
                                        strXml = XmlDevice.setStrValue(m_dataInfo.DateTime, 128);
                                        break;
                                }
                                structXmlParam.setXmlVal(strXml);
                                structXmlParam.setOptionName(m_arrayOption[i]);
                                m_listStructXmlParam.add(structXmlParam);
                            }
                            m_adapterXmlParam.notifyDataSetChanged();
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                        }
                        break;
                    case MsgDefined.JSON_CMD_SET_TIME_NTP:
                        if (ack == 0) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                        }
                        break;
                    case MsgDefined.JSON_CMD_GET_TIME_ZONE:
                        if (ack == 0) {
                            // Entries of array "L" are appended to m_TimeZone as strings.
                            JSONArray jsonArray = jsonObjectReturn.getJSONArray("L");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                m_TimeZone.add(jsonArray.get(i).toString());
                            }
                            // Row 3 exists only when the settings reply was handled first;
                            // otherwise the rows are built later and pick up these names at that
                            // point.
                            if (m_listStructXmlParam.size() > 3) {
                                m_listStructXmlParam.get(3).setSelectorNames(getTimeZoneNames());
                                m_adapterXmlParam.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                        }
                        break;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return false;
        }
    });

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_right:
                    // Save is ignored until the settings reply has filled m_dataInfo, because
                    // saveSetData reads every field from it.
                    if (null != m_dataInfo) {
                        saveSetData();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // Both editor screens return the new XML value under "IT_PARA". The request code is
            // the row position, so it selects both the row to update and the field to decode.
            String strXml = data.getExtras().getString("IT_PARA");
            m_listStructXmlParam.get(requestCode).setXmlVal(strXml);
            m_adapterXmlParam.notifyDataSetChanged();

            // Each case decodes the XML string to the type used by the field. For example, an
            // edited port row is read back with getS32Value into Port.
            switch (requestCode) {
                //TIME_SYNC_AUTO
                case 0:
                    m_dataInfo.Auto = XmlDevice.getBolValue(strXml);
                    break;
                //TIME_SYNC_DOMAIN
                case 1:
                    m_dataInfo.Domain = XmlDevice.getStrValue(strXml);
                    break;
                //TIME_SYNC_PORT
                case 2:
                    m_dataInfo.Port = XmlDevice.getS32Value(strXml);
                    break;
                //TIME_SYNC_ZONE
                case 3:
                    m_dataInfo.TimeZoneIndex = XmlDevice.getS32Value(strXml);
                    break;
                //TIME_SYNC_FREQ
                case 4:
                    m_dataInfo.Interval = XmlDevice.getS32Value(strXml);
                    break;
                //TIME_SYNC_DST
                case 5:
                    m_dataInfo.Dst = XmlDevice.getBolValue(strXml);
                    break;
                //TIME_SYNC_DATE_TIME
                case 6:
                    m_dataInfo.DateTime = XmlDevice.getStrValue(strXml);
                    break;
            }
        }
    }

    /**
     * Mirror of the settings reply and the set request, filled by JsonUtil and then edited in
     * place by the list callbacks.
     */
    class DataInfo {
        boolean Auto;
        int Minute;
        int Port;
        int Interval;
        boolean Dst;
        String Domain;
        String DateTime;

        /**
         * Selector index for row 3, encoded with setTypValue when the rows are built and read back
         * as a 32-bit value after selection.
         */
        int TimeZoneIndex;
    }

    /**
     * While loading, Save is hidden so it can't be tapped mid-request; dismissing stops the
     * animation and shows Save again.
     */
    private void changeState(int change)
    {
        switch (change)
        {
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
     * Prefixes each stored zone with "CST", keeping the same order; for example, an entry "8"
     * becomes "CST8". Returns an empty array while no time zone reply has been handled.
     */
    private String[] getTimeZoneNames() {
        String array[] = new String[m_TimeZone.size()];
        for (int j = 0; j < m_TimeZone.size(); j++) {
            array[j] = "CST" + m_TimeZone.get(j).toString();
        }
        return array;
    }
}
