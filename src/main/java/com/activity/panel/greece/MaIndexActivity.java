/*
 * Home tab for one device. It shows the arm status and, for some panel types, the GSM and Wi-Fi
 * signal. Four buttons send alarm-status commands, and a list of four modules opens other screens.
 * Requests are built with XmlDevice and sent through the NetManage singleton, and replies come
 * back as CMD_XML messages to m_handler, which is registered in onCreate and again in onResume. A
 * requested state waits in m_s32AlarmStateTemp until a SetAlarmStatus reply reports success, and
 * only then is it shown; "ACTION_UPDATE_ALARM_STATUS" broadcasts for the same device id also set
 * the shown state.
 */
package com.activity.panel.greece;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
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
import com.activity.panel.SettingPanelLogActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Title：MaIndexActivity
 * Description: 希腊设备首页Activity
 */

public class MaIndexActivity extends MaBaseActivity {

    private HashMap<String, Object> m_hmData;
    private String m_strDevId;
    private long m_s64DevType;
    /**
     * Last confirmed state, shown in m_tvStatus.
     */
    private int m_s32AlarmState;// 报警状态
    /**
     * Pending target state, committed to m_s32AlarmState only when the SetAlarmStatus reply
     * succeeds.
     */
    private int m_s32AlarmStateTemp;
    private ArrayList<B2cIndexInfo> m_listB2cIndexInfos;
    // 布撤防状态
    private TextView m_tvStatus;
    // gsm和wifi信号
    private ImageView m_ivGsm, m_ivWifi;
    // 模块列表
    private ListView m_lvIndexList;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        // Held as a field across clicks, but each click sets it in the switch before use.
        String cmd;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancelDefense:
                    m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                    cmd = "TYP,DISARM|1";// 撤防（正常模式）
                    break;
                // Clearing the alarm leaves m_s32AlarmStateTemp unchanged. Since setAlarmStatus
                // sets it to the shown state, a successful reply shows the same state again,
                // unless an earlier arm command is still pending.
                case R.id.btn_clearAlarm:
                    cmd = "TYP,CLEAR|3";// 消警
                    break;
                case R.id.btn_leaveDefense:
                    m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                    cmd = "TYP,ARM|0";// 布防
                    break;
                case R.id.btn_stayDefense:
                    m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                    cmd = "TYP,STAY|2";// 居家布防
                    break;

                default:
                    cmd = null;
                    break;
            }
            // Views other than the four buttons send nothing.
            if(cmd == null){
                return;
            }
            HashMap<String, String> hmSet = new HashMap<String, String>();
            hmSet.put("DevStatus", cmd);
            // The "SetAlarmStatus" label sent here is what the handler matches against the reply's
            // last label.
            byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus",
                    hmSet);
            NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
            // The status text reads loading until a reply or broadcast calls setAlarmStatus.
            m_tvStatus.setText(getString(R.string.all_loading));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greece_index);
        // Registered before the extra is checked; onResume registers it again.
        NetManage.getSingleton().registerHandler(m_handler);
        // 获取数据
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra(
                "IT_HMDATA");
        // Without the device map the screen closes at once, before the broadcast receiver is
        // registered.
        if (m_hmData == null) {
            finish();
            return;
        }
        m_strDevId = (String) m_hmData.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        // AlarmState arrives as a string in the map and is converted to the int codes used by
        // setAlarmStatus.
        m_s32AlarmState = XmlDevice.changeStrToS32((String) m_hmData.get("AlarmState"));

        m_tvStatus = (TextView) findViewById(R.id.tv_status);
        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);

        ViewUtil.setViewListener(this, R.id.btn_leaveDefense, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_stayDefense, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_cancelDefense, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_clearAlarm, m_onClickListener);

        m_lvIndexList = (ListView) findViewById(R.id.lv_module);
        registerBroadcastReceiver();
        initListView();
        // The first display comes from the passed state, which also sets the pending state to
        // match.
        setAlarmStatus(m_s32AlarmState);

    }


    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        // Signal is requested only for panel types accepted by checkIsWiFiGsm66Panel; other types
        // keep the icons as the layout defines them.
        if(DeviceUtil.checkIsWiFiGsm66Panel(m_s64DevType)){
            reqGetSignal();
        }
        super.onResume();
    }

    private void reqGetSignal(){
        // Asks for the Wifi and Gsm values; the reply's "GetSignal" label sends them to
        // updateSignal.
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal",
                new String[]{"Wifi", "Gsm"});
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }



    private void initListView(){
        m_listB2cIndexInfos = new ArrayList<B2cIndexInfo>();
        // Target screens by list position. Their order must match the IndexOptionGreece and
        // IndexIconGreece arrays, since the loop runs over the icon array's length and reads the
        // same index from the options and from this list. That array therefore needs at most four
        // entries, and the options array needs at least as many as it.
        ArrayList<Class> list = new ArrayList<Class>();
        list.add(0, SettingBypassExActivity.class);
        list.add(1, SettingSwitchActivity.class);
        list.add(2, SettingPanelLogActivity.class);
        list.add(3, MaRelateVideoActivity.class);
        String[] arrayOptions = getResources().getStringArray(R.array.IndexOptionGreece);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.IndexIconGreece);
        // 模块图标
        for (int i = 0; i < typedArray.length(); i++) {
            B2cIndexInfo info = new B2cIndexInfo();
            info.s32IconId = typedArray.getResourceId(i, 0);
            info.strMoudle = arrayOptions[i];
            info.clazz = list.get(i);
            m_listB2cIndexInfos.add(info);
        }
        // Releases the TypedArray after all resource ids are copied out.
        typedArray.recycle();

        AdapterB2cIndex adapter = new AdapterB2cIndex(this);
        m_lvIndexList.setAdapter(adapter);
        m_lvIndexList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int s32Position, long id) {
                        // The clicked position indexes m_listB2cIndexInfos, and the target gets
                        // only the device id and type, not the whole map.
                        Intent it = new Intent(MaIndexActivity.this,
                                m_listB2cIndexInfos.get(s32Position).clazz);
                        it.putExtra("IT_DEV_ID", m_strDevId);
                        it.putExtra("IT_DEV_TYPE", m_s64DevType);
                        startActivity(it);
                    }
                });
    }

    /**
     * 设置报警状态
     *
     * @param s32AlarmState
     */
    private void setAlarmStatus(int s32AlarmState) {
        // Keeps the pending state equal to the shown one, so a later success that changes nothing
        // shows the same state.
        m_s32AlarmStateTemp = s32AlarmState;
        StringBuilder sbStatus = new StringBuilder(getString(R.string.video_index_status));
        switch (s32AlarmState) {
            case TapDefined.STATUS_DISARM:// 撤防（正常模式）
                sbStatus.append(getString(R.string.all_system_disarm));
                break;
            case TapDefined.STATUS_STAY:// 居家布防
                sbStatus.append(getString(R.string.all_system_stay));
                break;
            case TapDefined.STATUS_ARM:// 布防
                sbStatus.append(getString(R.string.all_system_arm));
                break;

            // Any code other than the three known states shows as disarmed.
            default:
                sbStatus.append(getString(R.string.all_system_disarm));
                break;
        }
        m_tvStatus.setText(sbStatus.toString());
    }

    /**
     * 更新信号
     *
     * @param s32GsmSig
     * @param s32WifiSig
     */
    private void updateSignal(int s32GsmSig, int s32WifiSig) {
        // Both icons are shown again first, because an earlier update may have hidden them. For
        // example, GSM 0 hides the icon, and a later GSM 3 shows it again with sign_13.
        m_ivGsm.setVisibility(View.VISIBLE);
        m_ivWifi.setVisibility(View.VISIBLE);
        switch (s32GsmSig) {
            case 0:
                m_ivGsm.setVisibility(View.GONE);
                break;
            case 1:
                m_ivGsm.setImageResource(R.drawable.sign_11);
                break;
            case 2:
                m_ivGsm.setImageResource(R.drawable.sign_12);
                break;
            case 3:
                m_ivGsm.setImageResource(R.drawable.sign_13);
                break;
            case 4:
                m_ivGsm.setImageResource(R.drawable.sign_14);
                break;

            // GSM values above 4 or below 0 show sign_15; for Wi-Fi, values other than 0 to 3 show
            // wifi_14.
            default:
                m_ivGsm.setImageResource(R.drawable.sign_15);
                break;
        }
        switch (s32WifiSig) {
            case 0:
                m_ivWifi.setVisibility(View.GONE);
                break;
            case 1:
                m_ivWifi.setImageResource(R.drawable.wifi_11);
                break;
            case 2:
                m_ivWifi.setImageResource(R.drawable.wifi_12);
                break;
            case 3:
                m_ivWifi.setImageResource(R.drawable.wifi_13);
                break;

            default:
                m_ivWifi.setImageResource(R.drawable.wifi_14);
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document doc = structDoc.getDocument();
                    String[] arrayLabels = structDoc.getArrayLabels();
                    // The last label names the command that the reply answers, for example
                    // "SetAlarmStatus" or "GetSignal".
                    String strLabel = arrayLabels[arrayLabels.length - 1];
                    if ("SetAlarmStatus".equals(strLabel)) {
                        if (XmlDevice.parseReqIsSuccess(
                                doc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // Only a successful reply turns the pending state into the confirmed
                            // one.
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setAlarmStatus(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetSignal".equals(strLabel)) {
                        // parseThird gives a map of the reply's values, from which the Gsm and
                        // Wifi entries become ints through getS32Value.
                        HashMap<String, String> hmData = XmlDevice.parseThird(doc);
                        int s32Gsm = XmlDevice.getS32Value(hmData.get("Gsm"));
                        int s32Wifi = XmlDevice.getS32Value(hmData.get("Wifi"));
                        updateSignal(s32Gsm, s32Wifi);
                    }
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(strAction)) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                // -1 marks a missing status extra, and such broadcasts are ignored.
                int s32AlarmStatus = intent.getIntExtra("IT_ALARM_STATUS", -1);
                // Broadcasts for other devices are ignored; calling equals on m_strDevId means a
                // null id in the intent just fails the test.
                if (m_strDevId.equals(strDevId) && s32AlarmStatus != -1) {
                    m_s32AlarmState = s32AlarmStatus;
                    setAlarmStatus(m_s32AlarmState);
                }
            }
        }
    };

    /**
     * One module row: its icon resource, label and the activity class opened on click.
     */
    public class B2cIndexInfo {
        int s32IconId;
        String strMoudle;
        Class<?> clazz;

    }

    // 模块列表适配器
    public class AdapterB2cIndex extends BaseAdapter {
        private LayoutInflater m_inflater;

        AdapterB2cIndex(Context context) {
            this.m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_listB2cIndexInfos.size();
        }

        @Override
        public B2cIndexInfo getItem(int s32Position) {
            return m_listB2cIndexInfos.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            return s32Position;
        }

        @Override
        public View getView(int s32Position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is not reused.
            view = m_inflater.inflate(R.layout.item_index_module_turkey, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView ivNext = (ImageView) view.findViewById(R.id.iv_next);
            TextView tvModule = (TextView) view.findViewById(R.id.tv_name);

            // The module icon is set as the ImageView background, while the arrow on the right
            // uses its image source.
            ivIcon.setBackgroundResource(getItem(s32Position).s32IconId);
            tvModule.setText(getItem(s32Position).strMoudle);
            ivNext.setImageResource(R.drawable.greece_all_next);
            return view;
        }
    }



    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        BroadcastReceiverUtil.initBroadcastReceiver(this,
                new String[]{"ACTION_UPDATE_ALARM_STATUS"},
                m_broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only when onCreate got past the device data check; the
        // early finish() in onCreate skips registration, so there is nothing to unregister.
        if (m_hmData != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
    }

}
