/*
 * Shows one alarm panel's arming state and lets the user arm away, arm stay, disarm or clear the
 * alarm. Each button builds a SetAlarmStatus XML request, sends it through NetManage, shows the
 * loading animation and records the chosen state in m_s32AlarmStateTemp. The reply comes back
 * through m_handler, which hides the animation and, on success, commits that state and redraws the
 * buttons. State changes can also arrive as GetAlarmStatus replies or ACTION_UPDATE_ALARM_STATUS
 * broadcasts, and both are drawn through setDevStateUI. A module list opens sub-screens chosen by
 * row position and passes each of them the device id and type.
 */
package com.activity.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.b2c.MaB2cIndexSettingActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaIndexTurkeyActivity extends MaBaseActivity {

    /**
     * Parsed from the DevType text in onCreate; the adapter's array choice and the extra MAX-panel
     * row both depend on it, so it must be set before the adapter is built.
     */
    private long m_s64DevType;
    /**
     * Device record passed in as IT_HMDATA; onCreate reads DevId, DevType, DevAlias and AlarmState
     * from it and checks whether it has FromAccount. It throws if DevType is missing, because
     * toString is called on that value.
     */
    private HashMap<String, Object> m_hmData;
    private ImageView m_ivLoading, m_ivLeaveDefense, m_ivStayDefense, m_ivCancelDefense;
    private TextView m_tvStatus;
    private String m_strDevId;
    /**
     * Sent as IT_INPUT_TYPE to the gesture lock screen before settings are opened.
     */
    private final String TYPE_INPUT = "TYPE_INPUT";

    // 列表位置对应要打开的界面
    private HashMap<Integer, Class<?>> m_hmGoToClass;

    /**
     * Last committed arming state, in the codes setDevStateUI uses; it changes only on a
     * successful SetAlarmStatus reply or a broadcast for this device.
     */
    private int m_s32AlarmState;
    private int m_s32AlarmStateTemp;// 保存当前临时的状态，用于设置到UI
    /**
     * True when the record carries FromAccount; in that case the settings button is hidden.
     */
    private boolean m_bIsShareDev;
    
    /**
     * Frame animation taken from m_ivLoading's background; changeState starts and stops it.
     */
    private AnimationDrawable m_loadAnim;

    /**
     * Builds one row per entry of the chosen name array, with the icon from the same index of the
     * matching icon array.
     */
    public class AdapterIndexModule extends BaseAdapter {
        private LayoutInflater m_inflater;
        private String[] m_arrayMoudle;
        private int[] m_arrayIconIds;

        AdapterIndexModule(Context context) {
            m_inflater = LayoutInflater.from(context);
            TypedArray tArray = null;
            // MAX panels get their own arrays, and onCreate maps one more position for them, so
            // the row order here must match the keys of m_hmGoToClass.
            if (DeviceUtil.checkIsMaxPanel(m_s64DevType)) {
                m_arrayMoudle = context.getResources().getStringArray(R.array.IndexOptionTurkey7688);
                tArray = context.getResources().obtainTypedArray(R.array.IndexIconTurkey7688);
            } else {
                m_arrayMoudle = context.getResources().getStringArray(R.array.IndexOptionTurkey);
                tArray = context.getResources().obtainTypedArray(R.array.IndexIconTurkey);
            }
            // Resolves every icon to a resource id up front, with 0 if an entry has none, then
            // recycles the TypedArray as the API requires.
            m_arrayIconIds = new int[tArray.length()];
            for (int i = 0; i < tArray.length(); i++) {
                m_arrayIconIds[i] = tArray.getResourceId(i, 0);
            }
            tArray.recycle();
        }

        @Override
        public int getCount() {
            // The row count follows the name array, so the icon array needs at least as many
            // entries or getView throws ArrayIndexOutOfBoundsException.
            return m_arrayMoudle.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = m_inflater.inflate(R.layout.item_index_module_turkey, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);

            ivIcon.setBackgroundResource(m_arrayIconIds[position]);
            tvName.setText(m_arrayMoudle[position]);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index);

        // Registers for network replies before this screen can send any request.
        NetManage.getSingleton().registerHandler(m_handler);
        Intent it = getIntent();
        // The intent must carry this map; without it, the next line throws NullPointerException.
        m_hmData = (HashMap<String, Object>) it.getSerializableExtra("IT_HMDATA");
        // 如果是共享设备
        m_bIsShareDev = m_hmData.containsKey("FromAccount");

        m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
        m_ivLeaveDefense = (ImageView) findViewById(R.id.iv_leaveDefense);
        m_ivStayDefense = (ImageView) findViewById(R.id.iv_stayDefense);
        m_ivCancelDefense = (ImageView) findViewById(R.id.iv_cancelDefense);
        // Clears the foreground image so only the animated background is visible.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_tvStatus = (TextView) findViewById(R.id.tv_status);

        // 设置按钮更多的图标加载
        ImageView iv = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        iv.setImageResource(R.drawable.index_setting);
        iv.setVisibility(m_bIsShareDev ? View.INVISIBLE : View.VISIBLE);
        setBackButton();

        m_strDevId = (String) m_hmData.get("DevId");
        // The map holds Object values, so toString turns DevType into text for XmlDevice to parse.
        String strTemp = m_hmData.get("DevType").toString();
        m_s64DevType = XmlDevice.changeStrToS64(strTemp);
        setTitle((String) m_hmData.get("DevAlias"));

        // 布防模式的监听
        ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_clearAlarm, m_onClickListener);

        ListView moduleList = (ListView) findViewById(R.id.lv_module);
        // Maps list positions to target screens: positions 0 to 3 always exist and 4 only for MAX
        // panels, and they must line up with the rows the adapter shows.
        m_hmGoToClass = new HashMap<Integer, Class<?>>();
        m_hmGoToClass.put(0, SettingBypassActivity.class);
        m_hmGoToClass.put(1, SettingSmartSwitchActivity.class);
        m_hmGoToClass.put(2, SettingPanelLogActivity.class);
        m_hmGoToClass.put(3, MaRelateVideoActivity.class);
        // MAX主机增加「分区状态」
        if (DeviceUtil.checkIsMaxPanel(m_s64DevType)) {
            m_hmGoToClass.put(4, SettingPartitionStatusActivity.class);
        }
        // Built after m_s64DevType is set, because the adapter's constructor reads it to pick its
        // arrays.
        moduleList.setAdapter(new AdapterIndexModule(this));
        moduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target comes from m_hmGoToClass by row position, and every sub-screen
                // receives the same two extras.
                Intent it = new Intent(MaIndexTurkeyActivity.this, m_hmGoToClass.get(position));
                it.putExtra("IT_DEV_ID", m_strDevId);
                it.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(it);

            }
        });

        // The initial state comes from the passed record; the receiver is registered afterwards so
        // later pushes for this device can update it.
        m_s32AlarmState = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));
        setDevStateUI(m_s32AlarmState);
        registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the screen returns to the front, because onCreate
        // runs only once.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 设置主机布防相关状态在界面上的显示
     * 
     * @param status
     *            1：撤防 2：在家布防 3：离家布防 9：离线
     */
    private void setDevStateUI(int status) {
        // Also overwrites the pending state. Clear alarm sets no pending state, so after a
        // successful clear the reply recommits whatever state was last drawn.
        m_s32AlarmStateTemp = status;
        String statusString = "";
        // For states 1 to 3, exactly one button gets its _big image; offline (9) and any unknown
        // code show all three small.
        switch (status) {
            case 1:
                statusString += getString(R.string.all_system_disarm);
                m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
                m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel_big);
                m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
                break;
            case 2:
                statusString += getString(R.string.all_system_stay);
                m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
                m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
                m_ivStayDefense.setImageResource(R.drawable.index_safety_stay_big);
                break;
            case 3:
                statusString += getString(R.string.all_system_arm);
                m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense_big);
                m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
                m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
                break;
            case 9:
                statusString += getString(R.string.all_dev_offline);
                m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
                m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
                m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
                break;
            default:
                statusString += getString(R.string.all_state_unknow);
                m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
                m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
                m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
                break;
        }
        // The state text follows a fixed prefix; for example, state 9 shows the video_index_status
        // text followed by the offline text.
        m_tvStatus.setText(getString(R.string.video_index_status) + statusString);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    // 除去设备回复的XML，其他无效
                    // 解析结果，获取xml命令是那个命令，以及解析的结果第三层
                    StructDocument sd = (StructDocument) msg.obj;
                    Document doc = sd.getDocument();
                    String[] label = sd.getArrayLabels();
                    // The last label names the command this reply answers.
                    String lastLabel = label[label.length - 1];
                    if (lastLabel.equals("GetAlarmStatus")) {
                        // The animation is hidden on any GetAlarmStatus reply, whether it
                        // succeeded or not.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(doc, label)) {
                            HashMap<String, String> hm = XmlDevice.parseThird(doc);
                            int s32DevStatus = XmlDevice.getS32Value(hm.get("DevStatus"));
                            // Device codes map to UI codes as follows: 1 becomes stay (2), 2
                            // becomes disarm (1) and 0 becomes arm away (3); any other value
                            // leaves the display unchanged.
                            switch (s32DevStatus) {
                                case 1:
                                    setDevStateUI(2);
                                    break;
                                case 2:
                                    setDevStateUI(1);
                                    break;
                                case 0:// 设备是离家布防状态
                                    setDevStateUI(3);
                                    break;
                            }
                        }
                        // 设置主机布防状态
                    } else if (lastLabel.equals("SetAlarmStatus")) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(doc, label)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Commits the state chosen by the click. For example, tapping stay
                            // stores TapDefined.STATUS_STAY as pending, and only this success path
                            // copies it into m_s32AlarmState.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setDevStateUI(m_s32AlarmState);
                        } else {
                            // On failure, the committed state and the button images stay as they
                            // were.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the gesture lock check started from the settings button; settings
        // open only when that check returns RESULT_OK.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            gotoSettingActivity();
        }
    };
    
    private void gotoSettingActivity(){
        Intent it = new Intent(MaIndexTurkeyActivity.this, MaB2cIndexSettingActivity.class);
        it.putExtra("IT_DEV_ID", m_strDevId);
        it.putExtra("IT_DEV_TYPE", m_s64DevType);
        startActivity(it);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stays null for ids that send no command, such as iv_more, so the shared send code
            // below is skipped.
            String strDevStatus = null;
            switch (v.getId()) {
                case R.id.iv_more:// 进行模块更多设置
                    if (SharedPreferencesUtil.isGestureLockEn()) {
                        Intent it = new Intent(MaIndexTurkeyActivity.this, SettingGestureLockActivity.class);
                        it.putExtra("IT_INPUT_TYPE", TYPE_INPUT);
                        startActivityForResult(it, 100);
                    } else {
                        gotoSettingActivity();
                    }
                    break;
                case R.id.ll_leaveDefense:// 离家布防
                    // The pending state is recorded before sending; the button images change only
                    // when the reply reports success.
                    m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                    strDevStatus = "TYP,ARM|0";
                    break;
                case R.id.ll_stayDefense:// 在家布防
                    m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                    strDevStatus = "TYP,STAY|2";
                    break;
                case R.id.ll_cancelDefense:// 设备撤防
                    m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                    strDevStatus = "TYP,DISARM|1";
                    break;
                case R.id.ll_clearAlarm:// 清除报警
                    // Clear sets no pending state, so a successful reply keeps the current arming
                    // display.
                    strDevStatus = "TYP,CLEAR|3";
                    break;
            }
            if (strDevStatus == null)
                return;
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("DevStatus", strDevStatus);
            // Wraps the DevStatus value in a Host SetAlarmStatus document for this device id.
            byte[] doc = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hm);
            NetManage.getSingleton().reqTap(doc, MsgDefined.CMD_CMS_SMART_CMD);
            // Shown here and hidden by the matching reply in m_handler.
            changeState(ConstantDefined.LOADING_ANIM_SHOW);
        }
    };

    public void registerBroadcastReceiver() {
        BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] { "ACTION_UPDATE_ALARM_STATUS", // 更新设备布防状态
                "ACTION_UPDATE_MAIN_DEV_LIST", // 更新主设备列表
        }, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent it) {
            String action = it.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                String strId = it.getStringExtra("IT_DEV_ID");
                int status = it.getIntExtra("IT_ALARM_STATUS", -1);
                // Applies the pushed state only for this device and only when IT_ALARM_STATUS was
                // present, since -1 marks a missing extra; a null id simply fails the equals
                // check.
                if (m_strDevId.equals(strId) && status != -1) {
                    m_s32AlarmState = status;
                    setDevStateUI(m_s32AlarmState);
                }
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        // Removes the receiver set up by registerBroadcastReceiver before the activity is torn
        // down.
        if (m_broadcastReceiver != null)
            this.unregisterReceiver(m_broadcastReceiver);
        super.onDestroy();
    };
    
    /**
     * LOADING_ANIM_SHOW shows and starts the animation, LOADING_ANIM_DISMISS stops and hides it,
     * and any other value does nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
