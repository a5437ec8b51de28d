/*
 * Shows and edits one device's alarm parameters as a list of rows, exchanging JSON commands with
 * the device through the NetManage singleton. On creation it registers a message handler, sets the
 * device id and sends a get request. The handler parses the reply into an AlarmParaInfo, rebuilds
 * the row list from it and then enables editing. Edits come back through the adapter's switch
 * callback (rows 5 to 13, the booleans) or through onActivityResult (rows 0 to 4, the integers),
 * and each updates both the row text and the matching field. Saving sends every field in one set
 * request, and a loading animation covers each request until an accepted reply arrives.
 */
package com.activity.defense;

import android.app.Activity;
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

import com.activity.panel.SettingSimpleListActivity;
import com.adapter.AdapterXmlParam;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统报警参数设置
 */
public class SettingSysJson6cActivity extends MaBaseActivity {

    /** 参数适配器 */
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Hidden while a request is pending and shown again when any accepted reply arrives; see
     * changeState.
     */
    private Button m_btnSave;
    /** 保存按钮监听 */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The null check blocks saving until a get reply with Ack 0 has filled
            // m_alarmParaInfo; before that, tapping save does nothing.
            if ((v.getId() == R.id.btn_right) && null != m_alarmParaInfo)
                saveSetData();
        }
    };
    /** 加载动画 */
    private ImageView m_ivLoading;
    /** 加Loading动画 */
    private AnimationDrawable m_loadAnim;
    /** 参数列表 */
    private List<StructXmlParam> m_listStructXmlParam;
    /** 是否编辑状态 */
    private boolean m_bIsEdit;

    /**
     * Read from the launching intent's "IT_DEV_ID" extra, sent as "Id" in every request, and
     * passed to NetManage before the first one.
     */
    private String m_strDevId;

    /** 报警参数 */
    class AlarmParaInfo
    {
        /**
         * These field names match the keys written in saveSetData, and the object is built from
         * the whole get reply by JsonUtil.stringToClass. The five ints are shown in rows 0 to 4
         * and the booleans in rows 5 to 13.
         */
        int			InDelay;	// 入防延时
        int			OutDelay;	// 出防延时
        int			BellDelay;	// 警铃延时
        int			DetectorLost;// 探测器丢失时间
        int			AcLoss;		// AC故障时间
        boolean		Report;			// 是否上报消息
        boolean		Tone;			// 是否本地声音
        boolean		ForceArm;		// 是否强制布防
        boolean		AlarmLimit;		// 是否报警限次
        boolean		EmergencyTip;	// 是否紧急报警
        boolean		DoorDetect;		// 是否门磁检测
        boolean		TamperCheck;	// 是否防拆检测
        boolean		BatteryLowReport;// 是否电池低压上报
        boolean		SysTamperCheck; // 是否拆机检测
    };

    /**
     * Null until the first successful get reply. The switch callback and onActivityResult write
     * into this object, and saveSetData reads every field from it.
     */
    private AlarmParaInfo m_alarmParaInfo;
    /** xml参数选项 */
    private String[] m_arrayOption;
    /** xml参数标题 */
    private String[] m_arrayLabel;
    /** 标题 */
    private String tv_title_text;
    private TextView textView,tv_title;
    /**
     * The list, adapter and save button are all set up before the network request goes out,
     * because the reply handler writes into m_listStructXmlParam and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        Intent intent = getIntent();
        textView = (TextView)findViewById(R.id.ib_left);
        // The back label shows the previous screen's title, passed in as "IT_NEXT_BACK". This
        // screen passes its own title the same way to the editors it opens.
        String text = intent.getStringExtra("IT_NEXT_BACK");
        textView.setText(text);
        setBackButton();
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_system);
        tv_title_text = tv_title.getText().toString();
        NetManage.getSingleton().registerHandler(m_handler);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clears the foreground image so only the animated background shows; the cast two lines
        // below needs that background to be an AnimationDrawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = ButtonUtil.setButtonListener(this,R.id.btn_right,m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        // Labels and options are parallel arrays indexed by row position. The row count comes from
        // the label array, so the option array needs at least as many entries.
        m_arrayOption = getResources().getStringArray(R.array.AlarmParaOption6C);
        m_arrayLabel = getResources().getStringArray(R.array.AlarmParaLabel6C);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        ListView lvIntercom = (ListView) findViewById(R.id.lv_setting_system);
        // The adapter holds this same list instance, so rows added or changed later appear after
        // notifyDataSetChanged.
        m_adapterXmlParam = new AdapterXmlParam(this,m_listStructXmlParam);
        m_adapterXmlParam.setIsNumberPage(true);
        lvIntercom.setAdapter(m_adapterXmlParam);
        lvIntercom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until a get reply has filled the list.
                if (m_bIsEdit == false)
                    return;
                int s32Pos = position;
                // The list position doubles as the request code, so onActivityResult can find both
                // the row and the field it maps to.
                Intent intent = new Intent();
                // 类型1: 输入编辑；类型3: 列表选择
                if (m_listStructXmlParam.get(s32Pos).getType() == StructXmlParam.TYPE_TEXT)
                {
                    // Text rows open a free-text editor seeded with the current value; the edited
                    // text comes back under "IT_PARA".
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Pos).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Pos).getXmlVal());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.setClass(SettingSysJson6cActivity.this, MaEditParaActivity.class);
                    startActivityForResult(intent, position);
                }
                else if (m_listStructXmlParam.get(s32Pos).getType() == StructXmlParam.TYPE_SELECTOR)
                {
                    // Selector rows open a list picker that receives the choice names and the
                    // current selection.
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Pos).getOptionName());
                    intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Pos).getSelectorNames());
                    intent.putExtra("SEL_ITEM_POS", m_listStructXmlParam.get(s32Pos).getSelPosition());
                    intent.putExtra("IT_NEXT_BACK", tv_title_text);
                    intent.setClass(SettingSysJson6cActivity.this, SettingSimpleListActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });
        // The adapter reports switch toggles here, with the row position in s32Value and the new
        // text value in strValue.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32CallBackId, int s32Value, String strValue) {
                if (s32CallBackId == AdapterXmlParam.CMD_SLBUTTON)
                {
                    // The row text is updated first, and only rows 5 to 13 are then parsed into
                    // their boolean field; other positions change only the row text. For example,
                    // toggling row 7 sets ForceArm from XmlDevice.getBolValue of the new value.
                    m_listStructXmlParam.get(s32Value).setXmlVal(strValue);
                    switch (s32Value) {
                        case 5:
                            m_alarmParaInfo.Report = XmlDevice.getBolValue(strValue);
                            break;
                        case 6:
                            m_alarmParaInfo.Tone = XmlDevice.getBolValue(strValue);
                            break;
                        case 7:
                            m_alarmParaInfo.ForceArm = XmlDevice.getBolValue(strValue);
                            break;
                        case 8:
                            m_alarmParaInfo.AlarmLimit = XmlDevice.getBolValue(strValue);
                            break;
                        case 9:
                            m_alarmParaInfo.EmergencyTip = XmlDevice.getBolValue(strValue);
                            break;
                        case 10:
                            m_alarmParaInfo.DoorDetect = XmlDevice.getBolValue(strValue);
                            break;
                        case 11:
                            m_alarmParaInfo.TamperCheck = XmlDevice.getBolValue(strValue);
                            break;
                        case 12:
                            m_alarmParaInfo.BatteryLowReport = XmlDevice.getBolValue(strValue);
                            break;
                        case 13:
                            m_alarmParaInfo.SysTamperCheck = XmlDevice.getBolValue(strValue);
                            break;
                    }
                }
            }
        });
        // NetManage is told which device to target before the first request is sent.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        reqGetData();
    }


    @Override
    protected void onResume() {
        // Registers the handler again each time the screen comes back to the front, for example
        // after an editor screen returns.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Asks the device for its alarm parameters, and the reply arrives later in m_handler as
     * JSON_CMD_GET_ALARM_PARA. The loading animation starts here and is stopped by the handler.
     */
    private void reqGetData()
    {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try
        {
            // User is sent as 0, and Def repeats the command name as text.
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("Cmd", MsgDefined.JSON_CMD_GET_ALARM_PARA);
            jsonReq.put("Id", m_strDevId);
            jsonReq.put("User", 0);
            jsonReq.put("Def", "JSON_CMD_GET_ALARM_PARA");
            // The JSON text is sent as bytes in the platform default charset. If building or
            // sending throws, the exception is only printed and the animation started above keeps
            // running.
            byte[] send = jsonReq.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(send);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /** 保存报警参数 */
    private void saveSetData()
    {
        // Hiding the save button while this request is pending means save cannot be tapped again
        // until a reply arrives.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try
        {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("Cmd", MsgDefined.JSON_CMD_SET_ALARM_PARA);
            jsonReq.put("Id", m_strDevId);
            jsonReq.put("User", 0);
            jsonReq.put("Def", "JSON_CMD_SET_ALARM_PARA");
            // Every field is sent, changed or not, so the device receives the full set as it was
            // last read or edited on this screen.
            jsonReq.put("InDelay", m_alarmParaInfo.InDelay);
            jsonReq.put("OutDelay", m_alarmParaInfo.OutDelay);
            jsonReq.put("BellDelay", m_alarmParaInfo.BellDelay);
            jsonReq.put("DetectorLost", m_alarmParaInfo.DetectorLost);
            jsonReq.put("AcLoss", m_alarmParaInfo.AcLoss);
            jsonReq.put("Report", m_alarmParaInfo.Report);
            jsonReq.put("Tone", m_alarmParaInfo.Tone);
            jsonReq.put("ForceArm", m_alarmParaInfo.ForceArm);
            jsonReq.put("AlarmLimit", m_alarmParaInfo.AlarmLimit);
            jsonReq.put("EmergencyTip", m_alarmParaInfo.EmergencyTip);
            jsonReq.put("DoorDetect", m_alarmParaInfo.DoorDetect);
            jsonReq.put("TamperCheck", m_alarmParaInfo.TamperCheck);
            jsonReq.put("BatteryLowReport", m_alarmParaInfo.BatteryLowReport);
            jsonReq.put("SysTamperCheck", m_alarmParaInfo.SysTamperCheck);
            byte[] send = jsonReq.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(send);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread's looper and can update
     * views directly.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only the two JSON reply types are handled; any other message returns false without
            // being touched.
            if (msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW)
            {
                return false;
            }
            LogUtil.d("CMD_JSON=" + msg.obj);
            // The animation is dismissed for every accepted reply, including replies to other
            // commands and replies that fail to parse.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            try
            {
                // msg.obj must be the reply text. Cmd and Ack are both required, and a missing one
                // throws into the catch below, which only prints it.
                JSONObject jsonResponse = new JSONObject((String) msg.obj);
                int s32Cmd = jsonResponse.getInt("Cmd");
                int s32Ack = jsonResponse.getInt("Ack");
                switch(s32Cmd)
                {
                    case MsgDefined.JSON_CMD_GET_ALARM_PARA:
                    {
                        // A non-zero Ack shows the device's error text and leaves the previous
                        // list and edit state unchanged.
                        if (s32Ack != 0)
                        {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            return false;
                        }
                        // The whole reply is mapped into a new AlarmParaInfo that replaces any
                        // earlier one, and the list is then rebuilt from scratch.
                        m_alarmParaInfo = JsonUtil.stringToClass((String) msg.obj,	AlarmParaInfo.class);
                        m_listStructXmlParam.clear();
                        // Row i takes option i and label i. Rows 0 to 4 show the integer fields
                        // through XmlDevice.setS32Value with 0 and 25535 passed in, rows 5 to 13
                        // show the booleans through setBolValue, and any row past 13 gets an empty
                        // value.
                        for(int i=0;i<m_arrayLabel.length;i++)
                        {
                            String strVal = "";
                            switch (i)
                            {
                                case 0:
                                    strVal = XmlDevice.setS32Value(m_alarmParaInfo.InDelay, 0, 25535);
                                    break;
                                case 1:
                                    strVal = XmlDevice.setS32Value(m_alarmParaInfo.OutDelay, 0, 25535);
                                    break;
                                case 2:
                                    strVal = XmlDevice.setS32Value(m_alarmParaInfo.BellDelay, 0, 25535);
                                    break;
                                case 3:
                                    strVal = XmlDevice.setS32Value(m_alarmParaInfo.DetectorLost, 0, 25535);
                                    break;
                                case 4:
                                    strVal = XmlDevice.setS32Value(m_alarmParaInfo.AcLoss, 0, 25535);
                                    break;
                                case 5:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.Report);
                                    break;
                                case 6:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.Tone);
                                    break;
                                case 7:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.ForceArm);
                                    break;
                                case 8:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.AlarmLimit);
                                    break;
                                case 9:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.EmergencyTip);
                                    break;
                                case 10:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.DoorDetect);
                                    break;
                                case 11:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.TamperCheck);
                                    break;
                                case 12:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.BatteryLowReport);
                                    break;
                                case 13:
                                    strVal = XmlDevice.setBolValue(m_alarmParaInfo.SysTamperCheck);
                                    break;
                            }
                            StructXmlParam structXmlParam = new StructXmlParam();
                            structXmlParam.setXmlVal(strVal);
                            structXmlParam.setOptionName(m_arrayOption[i]);
                            structXmlParam.setLabel(m_arrayLabel[i]);
                            m_listStructXmlParam.add(structXmlParam);
                        }
                        // Editing is enabled only at this point, once both the list and
                        // m_alarmParaInfo are filled.
                        m_adapterXmlParam.notifyDataSetChanged();
                        m_bIsEdit = true;
                        break;
                    }
                    case MsgDefined.JSON_CMD_SET_ALARM_PARA:
                    {
                        // The save reply only reports success or the error text. Local values are
                        // kept either way, and no new get request is sent.
                        if (s32Ack == 0)
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        else
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Returns false on every path, so the message is never marked as consumed.
            return false;
        }
    });

    /**
     * Receives results from both editor screens; requestCode is the row position set in the click
     * listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves both the row and the field unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            String strVal = bundle.getString("IT_PARA");
            // The row always shows the returned text, but only rows 0 to 4 also parse it into
            // their integer field. A selector result on another row changes only the row text. For
            // example, a result on row 2 sets BellDelay to XmlDevice.getS32Value of the returned
            // string.
            m_listStructXmlParam.get(requestCode).setXmlVal(strVal);
            m_adapterXmlParam.notifyDataSetChanged();
            switch (requestCode)
            {
                case 0:
                    m_alarmParaInfo.InDelay = XmlDevice.getS32Value(strVal);
                    break;
                case 1:
                    m_alarmParaInfo.OutDelay = XmlDevice.getS32Value(strVal);
                    break;
                case 2:
                    m_alarmParaInfo.BellDelay = XmlDevice.getS32Value(strVal);
                    break;
                case 3:
                    m_alarmParaInfo.DetectorLost = XmlDevice.getS32Value(strVal);
                    break;
                case 4:
                    m_alarmParaInfo.AcLoss = XmlDevice.getS32Value(strVal);
                    break;
            }
        }
    }

    /**
     * Switches between the loading state (animation running, save hidden) and the idle state; any
     * other value does nothing.
     */
    private void changeState(int s32State)
    {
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
}
