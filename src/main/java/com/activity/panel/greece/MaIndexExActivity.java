/*
 * Shows the home screen for one alarm device: four area buttons, commands to arm, stay-arm, disarm
 * or clear the selected area, a status icon for each area, GSM and Wi‑Fi signal icons, and a menu
 * list that opens other screens. The device id and type come from the "IT_HMDATA" map in the
 * launching intent, and the screen closes when that map is absent. Requests go out as XML through
 * the NetManage singleton, and replies come back to m_handler, which picks a branch by the reply's
 * last label. Area status is fetched on every resume and on each matching broadcast for this
 * device. A successful GetArea reply then sends GetSignal, so the signal icons refresh only after
 * area status has loaded.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 主页.
 */
public class MaIndexExActivity extends MaBaseActivity {

    /**
     * Reads the outer m_listB2cIndexInfos directly, so initListView fills that list before it
     * creates the adapter.
     */
    public class AdapterB2cIndex extends BaseAdapter {
        private LayoutInflater m_inflater;

        AdapterB2cIndex(Context context) {
            m_inflater = LayoutInflater.from(context);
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
        public View getView(int s32Position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and fills it with the entry's icon as background, its
            // label, and a fixed arrow image.
            View v = m_inflater.inflate(R.layout.item_index_module_greece, null);

            ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
            ImageView iv_next = (ImageView) v.findViewById(R.id.iv_next);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);

            iv_icon.setBackgroundResource(getItem(s32Position).s32IconId);
            tv_name.setText(getItem(s32Position).strMoudle);
            iv_next.setImageResource(R.drawable.greece_all_next);

            return v;
        }
    }

    /**
     * One menu row: an icon resource id, the label text, and the activity class started when the
     * row is tapped.
     */
    public class B2cIndexInfo {
        int s32IconId;
        String strMoudle;
        Class<?> clazz;
    }

    /**
     * Area indices 0 to 3. They are sent as the "Pos" value, and setAreaStatus matches them
     * against positions in the reply list.
     */
    private final int AREA_1 = 0;
    private final int AREA_2 = 1;
    private final int AREA_3 = 2;
    private final int AREA_4 = 3;

    /**
     * Status codes sent as "Status", with the meanings listed in the setAreaAlarmStatus javadoc: 0
     * arm, 1 disarm, 2 stay, 3 clear.
     */
    private final int ALARM_STATUM_ARM = 0;
    private final int ALARM_STATUM_DISARM = 1;
    private final int ALARM_STATUM_STAY = 2;
    private final int ALARM_STATUM_CLEAR = 3;

    private ImageButton m_ibtnArea1;
    private ImageButton m_ibtnArea2;
    private ImageButton m_ibtnArea3;
    private ImageButton m_ibtnArea4;

    private ImageView m_ivArea1;
    private ImageView m_ivArea2;
    private ImageView m_ivArea3;
    private ImageView m_ivArea4;

    private ImageView m_ivGsm;
    private ImageView m_ivWifi;
    private ListView m_lvIndexList;// 列表

    private HashMap<String, Object> m_hmData;
    private ArrayList<B2cIndexInfo> m_listB2cIndexInfos;
    /**
     * The area the arm, stay, disarm and clear buttons act on. It changes only through the area
     * button listener and starts at AREA_1.
     */
    private int m_s32SelectArea;
    private String m_strDevId;
    private long m_s64DevType;

    /**
     * These labels name the outgoing requests and are also compared with the last label of each
     * reply in m_handler, so renaming one changes both directions.
     */
    private String thirdLabelGet = "GetArea";
    private String thirdLabelSet = "SetArea";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greece_index_ex);

        // Registered here and again in onResume, so replies reach this screen after it returns
        // from the screens it opens.
        NetManage.getSingleton().registerHandler(m_handler);
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        if (m_hmData == null) {
            finish();
            return;
        }

        m_strDevId = (String) m_hmData.get("DevId");
        // The map must hold a "DevType" entry, because toString is called on it without a null
        // check.
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        m_ivGsm = (ImageView) findViewById(R.id.iv_gsm);
        m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);

        m_lvIndexList = (ListView) findViewById(R.id.lv_module);
        ViewUtil.setViewListener(this, R.id.btn_leaveDefense, m_onArmClickListener);
        ViewUtil.setViewListener(this, R.id.btn_stayDefense, m_onArmClickListener);
        ViewUtil.setViewListener(this, R.id.btn_cancelDefense, m_onArmClickListener);
        ViewUtil.setViewListener(this, R.id.btn_clearAlarm, m_onArmClickListener);

        m_ibtnArea1 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_1, m_onAreaClickListener);
        m_ibtnArea2 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_2, m_onAreaClickListener);
        m_ibtnArea3 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_3, m_onAreaClickListener);
        m_ibtnArea4 = (ImageButton) ViewUtil.setViewListener(this, R.id.ibtn_area_4, m_onAreaClickListener);

        m_ivArea1 = (ImageView) findViewById(R.id.iv_area_1);
        m_ivArea2 = (ImageView) findViewById(R.id.iv_area_2);
        m_ivArea3 = (ImageView) findViewById(R.id.iv_area_3);
        m_ivArea4 = (ImageView) findViewById(R.id.iv_area_4);

        // Registration happens only after the map check above, which is the same condition
        // onDestroy uses before unregistering.
        registerBroadcastReceiver();

        // The list is built first. The area is then set to AREA_1 and highlighted, so an arm
        // button pressed before any area tap targets area 1.
        initListView();
        m_s32SelectArea = AREA_1;
        setSelectArea(AREA_1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
        // Every return to the foreground requests area status again, so statuses changed from
        // other screens are shown.
        getAreaAlarmStatus();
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

    private void reqGetSignal() {
        // Asks the host for its Wifi and Gsm values. The reply is handled by the "GetSignal"
        // branch of m_handler.
        String[] aryThirdArrayLabels = new String[] { "Wifi", "Gsm" };
        byte[] sztData = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSignal", aryThirdArrayLabels);
        NetManage.getSingleton().reqTap(sztData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 获取防区状态.
     * 
     */
    private void getAreaAlarmStatus() {
        // Only Offset has a value, 0, so the listing starts at the first area. The label array
        // sets the element order Total, Offset, Ln.
        HashMap<String, String> first = new HashMap<String, String>();
        first.put("Offset", XmlDevice.setS32Value(0));
        String[] aryFirstArrayLabels = new String[] { "Total", "Offset", "Ln" };
        byte[] sztData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelGet, first, aryFirstArrayLabels);
        NetManage.getSingleton().reqTap(sztData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 设置防区状态.
     * 
     * @param s32Area
     *            防区位置
     * @param s32Statum
     *            状态，0-设防，1-撤防，2-部分设防，3-清除报警
     */
    private void setAreaAlarmStatus(int s32Area, int s32Statum) {
        // Both values go through setS32Value. For example, disarming area 2 sends Pos 1 and Status
        // 1.
        HashMap<String, String> first = new HashMap<String, String>();
        first.put("Pos", XmlDevice.setS32Value(s32Area));
        first.put("Status", XmlDevice.setS32Value(s32Statum));
        String[] aryFirstArrayLabels = new String[] { "Pos", "Status" };
        byte[] sztData = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", thirdLabelSet, first, aryFirstArrayLabels);
        NetManage.getSingleton().reqTap(sztData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 初始化菜单列表.
     * 
     */
    private void initListView() {
        // Index i in clazzs pairs with index i of both resource arrays. The loop runs over the
        // icon array's length, so IndexOptionGreece and clazzs each need at least that many
        // entries, or the get calls throw.
        m_listB2cIndexInfos = new ArrayList<B2cIndexInfo>();
        ArrayList<Class<?>> clazzs = new ArrayList<Class<?>>();
        clazzs.add(0, SettingBypassExActivity.class);
        clazzs.add(1, SettingSwitchActivity.class);
        clazzs.add(2, SettingPanelLogActivity.class);
        clazzs.add(3, MaRelateVideoActivity.class);

        String[] strOption = getResources().getStringArray(R.array.IndexOptionGreece);
        TypedArray aryIcon = getResources().obtainTypedArray(R.array.IndexIconGreece);
        for (int s32Index = 0; s32Index < aryIcon.length(); s32Index++) {
            B2cIndexInfo info = new B2cIndexInfo();
            info.s32IconId = aryIcon.getResourceId(s32Index, 0);
            info.strMoudle = strOption[s32Index];
            info.clazz = clazzs.get(s32Index);

            m_listB2cIndexInfos.add(info);
        }
        // The TypedArray is recycled only after every resource id has been copied into the
        // entries.
        aryIcon.recycle();

        AdapterB2cIndex adapter = new AdapterB2cIndex(this);
        m_lvIndexList.setAdapter(adapter);
        m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                // The tapped row's class decides the target screen. The device id goes as a String
                // and the type as a long.
                Intent intent = new Intent(MaIndexExActivity.this, m_listB2cIndexInfos.get(s32Position).clazz);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                startActivity(intent);
            }
        });
    }

    /**
     * Highlights the chosen button and dims the other three. A value outside AREA_1..AREA_4 leaves
     * all backgrounds unchanged.
     */
    private void setSelectArea(int s32Areaid) {
        switch (s32Areaid) {
        case AREA_1:
            m_ibtnArea1.setBackgroundResource(R.drawable.greece_bg_btn_enable);
            m_ibtnArea2.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea3.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea4.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            break;

        case AREA_2:
            m_ibtnArea1.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea2.setBackgroundResource(R.drawable.greece_bg_btn_enable);
            m_ibtnArea3.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea4.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            break;

        case AREA_3:
            m_ibtnArea1.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea2.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea3.setBackgroundResource(R.drawable.greece_bg_btn_enable);
            m_ibtnArea4.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            break;

        case AREA_4:
            m_ibtnArea1.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea2.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea3.setBackgroundResource(R.drawable.greece_bg_btn_unenable);
            m_ibtnArea4.setBackgroundResource(R.drawable.greece_bg_btn_enable);
            break;
        }
    }

    /**
     * Routes an area index to its icon. An index outside 0..3 matches no case and changes nothing.
     */
    private void setAreaStatus(int s32Area, int s32Status) {
        switch (s32Area) {
        case AREA_1:
            setImageStatus(m_ivArea1, s32Status);
            break;

        case AREA_2:
            setImageStatus(m_ivArea2, s32Status);
            break;

        case AREA_3:
            setImageStatus(m_ivArea3, s32Status);
            break;

        case AREA_4:
            setImageStatus(m_ivArea4, s32Status);
            break;
        }
    }

    /**
     * Clear and any unrecognised code show the same image as disarm.
     */
    private void setImageStatus(ImageView iv, int s32Status) {
        switch (s32Status) {
        case ALARM_STATUM_ARM:
            iv.setImageResource(R.drawable.greece_index_safety_defense_sel);
            break;

        case ALARM_STATUM_DISARM:
            iv.setImageResource(R.drawable.greece_index_safety_cancel_sel);
            break;

        case ALARM_STATUM_CLEAR:
            iv.setImageResource(R.drawable.greece_index_safety_cancel_sel);
            break;

        case ALARM_STATUM_STAY:
            iv.setImageResource(R.drawable.greece_index_safety_stay_sel);
            break;

        default:
            iv.setImageResource(R.drawable.greece_index_safety_cancel_sel);
            break;
        }
    }

    /**
     * 更新信号.
     * 
     * @param gsm
     *            gsm信号
     * @param wifi
     *            wifi信号
     */
    private void updateSignal(int gsm, int wifi) {
        // Both icons are made visible first, so one hidden by an earlier 0 reappears when its
        // value becomes non-zero.
        m_ivGsm.setVisibility(View.VISIBLE);
        m_ivWifi.setVisibility(View.VISIBLE);
        // 0 hides the GSM icon and 1 to 4 pick the matching bar image. Any other value, including
        // 5 or a negative one, shows sign_5.
        switch (gsm) {
        case 0:
            m_ivGsm.setVisibility(View.GONE);
            break;
        case 1:
            m_ivGsm.setImageResource(R.drawable.sign_1);
            break;
        case 2:
            m_ivGsm.setImageResource(R.drawable.sign_2);
            break;
        case 3:
            m_ivGsm.setImageResource(R.drawable.sign_3);
            break;
        case 4:
            m_ivGsm.setImageResource(R.drawable.sign_4);
            break;
        default:
            m_ivGsm.setImageResource(R.drawable.sign_5);
            break;
        }

        // 0 hides the Wi‑Fi icon and 1 to 3 pick wifi_01 to wifi_03. Everything else shows
        // wifi_04.
        switch (wifi) {
        case 0:
            m_ivWifi.setVisibility(View.GONE);
            break;
        case 1:
            m_ivWifi.setImageResource(R.drawable.wifi_01);
            break;
        case 2:
            m_ivWifi.setImageResource(R.drawable.wifi_02);
            break;
        case 3:
            m_ivWifi.setImageResource(R.drawable.wifi_03);
            break;
        default:
            m_ivWifi.setImageResource(R.drawable.wifi_04);
            break;
        }
    }

    /**
     * 布防，撤防按钮监听.
     * 
     */
    View.OnClickListener m_onArmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The default branch returns, so a view id not listed here sends no request.
            int s32Status = ALARM_STATUM_ARM;
            switch (v.getId()) {
            case R.id.btn_leaveDefense:
                s32Status = ALARM_STATUM_ARM;
                break;

            case R.id.btn_stayDefense:
                s32Status = ALARM_STATUM_STAY;
                break;

            case R.id.btn_cancelDefense:
                s32Status = ALARM_STATUM_DISARM;
                break;

            case R.id.btn_clearAlarm:
                s32Status = ALARM_STATUM_CLEAR;
                break;

            default:
                return;
            }

            // Applies to the currently selected area. For example, pressing stay while area 3 is
            // selected sends Pos 2 and Status 2.
            setAreaAlarmStatus(m_s32SelectArea, s32Status);
        }
    };

    /**
     * 防区按钮监听.
     * 
     */
    View.OnClickListener m_onAreaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ibtn_area_1:
                m_s32SelectArea = AREA_1;
                break;

            case R.id.ibtn_area_2:
                m_s32SelectArea = AREA_2;
                break;

            case R.id.ibtn_area_3:
                m_s32SelectArea = AREA_3;
                break;

            case R.id.ibtn_area_4:
                m_s32SelectArea = AREA_4;
                break;

            default:
                // An unknown view id falls back to area 1, so the selection always holds a valid
                // index.
                m_s32SelectArea = AREA_1;
            }
            setSelectArea(m_s32SelectArea);
        }
    };

    /**
     * 广播监听器，监听设备的防区更新和报警状态更新
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            // Both actions trigger the same status refresh, and only when the broadcast's
            // "IT_DEV_ID" equals this screen's device. Broadcasts for other devices are ignored.
            if ("ACTION_UPDATE_AREA".equals(strAction) || "ACTION_UPDATE_ALARM_STATUS".equals(strAction)) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                if (m_strDevId.equals(strDevId)) {
                    getAreaAlarmStatus();
                }
            }
        }
    };

    /**
     * 网络回调函数.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MsgDefined.CMD_XML: {
                StructDocument document = (StructDocument) msg.obj;
                Document doc = document.getDocument();
                String[] aryLabels = document.getArrayLabels();
                // The command name of a reply is its last label, and the branches below compare it
                // with the request labels.
                String strCmd = aryLabels[aryLabels.length - 1];

                if (thirdLabelGet.equals(strCmd)) {
                    // 获取布防状态
                    if (XmlDevice.parseReqIsSuccess(doc, aryLabels)) {
                        // The area entries are read from the "Ln" list of the reply.
                        HashMap<String, Object> data = XmlDevice.parseLnListLabel(doc, aryLabels);
                        // When the list is missing, a failure tip is shown and processing stops,
                        // so no signal request follows.
                        if (!data.containsKey("Ln") || data.get("Ln") == null) {
                            ToastUtil.showTips(R.string.setting_get_area_fail);
                            return false;
                        }

                        List<HashMap<String, String>> listHistory = (List<HashMap<String, String>>) data.get("Ln");
                        // Position i in the reply is taken as area index i. For example, a second
                        // entry with Status 2 shows the stay icon on area 2. Entries past the
                        // fourth match no area and are ignored.
                        for (int i = 0; i < listHistory.size(); i++) {
                            HashMap<String, String> dataLn = listHistory.get(i);
                            setAreaStatus(i, XmlDevice.getS32Value(dataLn.get("Status")));
                        }

                        // Signal is requested only after a successful status reply, which chains
                        // the two requests in that order.
                        reqGetSignal();
                    }

                }
                else if (thirdLabelSet.equals(strCmd)) {
                    // A set reply only shows its result as a tip. The icons change on the next
                    // GetArea reply, which follows a broadcast or a resume.
                    XmlDevice.showXmlResultToastTips(doc, aryLabels);
                }
                else if ("GetSignal".equals(strCmd)) {
                    // The signal values are read from the reply's third-level elements "Gsm" and
                    // "Wifi" and converted to ints.
                    HashMap<String, String> info = XmlDevice.parseThird(doc);
                    int gsm = XmlDevice.getS32Value(info.get("Gsm"));
                    int wifi = XmlDevice.getS32Value(info.get("Wifi"));
                    updateSignal(gsm, wifi);

                }
                break;
            }

            default:
                break;
            }
            // Every message, handled or not, returns false.
            return false;
        }
    });

    /**
     * Subscribes to the area update and alarm status update actions that the receiver checks.
     */
    private void registerBroadcastReceiver() {
        String[] actions = new String[] { "ACTION_UPDATE_AREA", "ACTION_UPDATE_ALARM_STATUS" };
        BroadcastReceiverUtil.initBroadcastReceiver(this, actions, m_broadcastReceiver);
    }

}
