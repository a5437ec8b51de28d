/*
 * Shows one alarm host's areas as a strip of tabs above a swipeable page per area, where each page
 * is a grid of that area's devices. Control actions are sent to the host as JSON commands through
 * the shared NetManage singleton. Each request only sends; every reply comes back to m_handler,
 * which branches on the reply's Cmd and Ack and updates the views. Loading runs as a chain:
 * onCreateView asks for the area list, that reply rebuilds the tabs and pages and then asks for
 * the device list, and the device reply fills each page's grid. The status icons, the one-key
 * popup items and taps on switch rows send further commands, and a successful area edit starts the
 * chain again. m_listArea, m_listGridView and the tab strip share indices, so position i in each
 * always refers to the same area.
 */
package com.activity.newapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.MaApplication;
import com.activity.defense.MaRelateVideoActivity;
import com.activity.defense.MaSettingDvrJsonActivity;
import com.activity.panel.SettingByJsonpassActivity;
import com.bean.AndroidHostAreaDev;
import com.bean.AndroidHostAreaInfo;
import com.quarevex.MaBaseFragment;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.HorizontalListView2;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment needs a StNewHomeActivity as its host. That host supplies the device id, type,
 * channels, alias and sharing flag used in every request and in every Intent started from here,
 * and no member checks m_videoActivity for null before using it.
 */
public class StNewRoomFragment extends MaBaseFragment {
    /**
     * Set in onAttach only when the host is a StNewHomeActivity. Every request builder and click
     * handler reads the device identity from it.
     */
    private StNewHomeActivity m_videoActivity;
    /**
     * Index into m_listArea of the highlighted area. It drives the green tab colour, the
     * arm/stay/disarm icons, and which area the status icons edit. It is written through
     * HorizontalListViewAdapter.setSelectIndex and by the area-list reply.
     */
    private int m_s32SelectIndex;
    /**
     * A new instance is created on each area-list reply. The device-list reply calls
     * notifyDataSetChanged on whichever instance is current at that moment.
     */
    private AdapterViewPager m_adapterViewPager;
    /**
     * m_ivwifi and m_ivsignal show the host's link levels from the device-info reply. m_ivArm,
     * m_ivDisarm and m_ivHome both send status changes and show the selected area's current status
     * through setDefenseStatus.
     */
    private ImageView m_ivwifi,m_ivsignal,m_ivMore,m_ivArm, m_ivDisarm, m_ivHome;

    private ViewPager m_viewPager;
    private TextView m_tvBypass, m_tvSetting, m_tvBinddev, m_tvSos, m_tvArm, m_tvStay, m_tvDisarm, m_tvClear,m_tvPlayback,m_tvArminfo;
    private TextView m_tvleft, m_tvDate;
    /**
     * Content of the "more" popup. It is inflated once in onCreateView, its item listeners are
     * bound once there, and every popup shows this same view.
     */
    private View m_setview;
    private RelativeLayout m_rlbar;
    /**
     * Holds the most recent popup. showPopupWindow builds a new PopupWindow each time it runs.
     */
    private PopupWindow m_popupAccount;

    private HorizontalListView2 m_hlsArea;
    /**
     * Areas in the order the host lists them. Entry i is tab i and page i, and the device reply
     * uses each entry's number to place device rows.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
    /**
     * One inflated grid page per area, in the same order as m_listArea. Both lists are cleared and
     * refilled together in the area-list reply so their indices stay aligned.
     */
    private ArrayList<GridView> m_listGridView;
    /**
     * Holds the optional "R" value per device row. Keys are compared with == (IdentityHashMap), so
     * each row split out of one switch gets its own entry. AreaDevAdapter's lookups hit because
     * they use the same row objects stored in the page lists. The map is cleared at the start of
     * every device-list reply.
     */
    private Map<AndroidHostAreaDev, Integer> m_mapDevR = new IdentityHashMap<>();
    /**
     * Read once from the host in onCreateView. DeviceUtil.checkIsGsm6C on this value decides which
     * popup items are visible and whether requests carry the extra count/Offset/R fields.
     */
    private long m_s64DevType;
    /**
     * Shown by each request method through changeState before it sends.
     */
    private LoadingDialog m_dialogWait;

    /**
     * Handles the back button, the "more" icon and every item in the popup view.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The extras are read from the host at click time. Only the bypass, settings and bind
            // cases start an activity with this Intent; the other cases ignore it.
            Intent intent = new Intent();
            intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
            intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
            intent.putExtra("IT_DEV_CH", m_videoActivity.getVideoChs());
            intent.putExtra("IT_DEV_SOURCE", m_videoActivity.getSourceType());
            intent.putExtra("IT_DEV_DID", m_videoActivity.getP2pId());
            intent.putExtra("IT_DEV_IS_SHARE", m_videoActivity.isShareDev());
            intent.putExtra("IT_TITLE", m_videoActivity.getDevAlias());

            switch (v.getId()) {
                // Opens the popup under the more icon; its items are handled by the cases below.
                case R.id.iv_more:
                    showPopupWindow();
                    break;
                case R.id.tv_bypass:
                    intent.setClass(m_videoActivity, SettingByJsonpassActivity.class);
                    StNewRoomFragment.this.startActivity(intent);
                    break;
                case R.id.tv_settings:
                    intent.setClass(m_videoActivity, MaSettingDvrJsonActivity.class);
                    StNewRoomFragment.this.startActivity(intent);
                    break;
                case R.id.tv_bind_dev:
                    intent.setClass(m_videoActivity, MaRelateVideoActivity.class);
                    StNewRoomFragment.this.startActivity(intent);
                    break;
                // The codes 1 to 5 are mapped in showSureDialog to SOS, arm, stay, disarm and
                // clear, both for the message text and the request sent.
                case R.id.tv_one_click_sos:
                    showSureDialog(1);
                    break;
                case R.id.tv_one_click_arm:
                    showSureDialog(2);
                    break;
                case R.id.tv_one_click_stay:
                    showSureDialog(3);
                    break;
                case R.id.tv_one_click_disarm:
                    showSureDialog(4);
                    break;
                case R.id.tv_one_click_clear:
                    showSureDialog(5);
                    break;
                // Closes the whole host activity, not just this fragment.
                case R.id.ib_left:
                    m_videoActivity.finish();
                    break;
            }
        }
    };
    /**
     * Handles the three status icons. It turns the tapped icon into a NetCore status and asks the
     * host to edit the selected area to that status.
     */
    private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 1: disarm, 2: home (stay), 3: arm
            int s32DefenseStatus = -1;

            switch (view.getId()) {
                case R.id.iv_disarm:
                    s32DefenseStatus = NetCore.MEI_STATUS_DISARM;
                    break;
                case R.id.iv_arm:
                    s32DefenseStatus = NetCore.MEI_STATUS_ARM;
                    break;
                case R.id.iv_home:
                    s32DefenseStatus = NetCore.MEI_STATUS_STAY;
                    break;
            }

            // The status stays -1 only when the clicked view is none of the three icons; that case
            // is reported as a failed control.
            if (s32DefenseStatus != -1) {
                // The edit is built on a copy, so the cached entry in m_listArea keeps its old
                // status until the host confirms; the area-list reload then brings the new status.
                // With an empty area list, the request carries a fresh AndroidHostAreaInfo with
                // only the status set here.
                AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                if (m_listArea.size() > 0) {
                    copyArea(m_listArea.get(m_s32SelectIndex), areaInfo);
                }
                areaInfo.setStatus(s32DefenseStatus);
                reqEditArea(areaInfo);
            } else {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
        }
    };
    /**
     * A tab tap only moves the pager. The pager's onPageSelected then updates m_s32SelectIndex and
     * the status icons, so tabs and swipes share one path.
     */
    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id) {
            m_viewPager.setCurrentItem(s32Position);
        }
    };
    /**
     * Built with a callback and no explicit Looper, so the handler runs on the thread that created
     * the fragment. NetManage delivers replies to it once registerHandler has been called.
     * Returning false lets Handler.handleMessage run after this callback as well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The wait dialog is dismissed for every message that reaches this handler, including
            // unrelated ones. A reply that goes on to send a new request shows the dialog again
            // through changeState(ConstantDefined.LOADING_ANIM_SHOW).
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            switch (message.what) {
                // Both message kinds carry the reply as a JSON string in obj, with integer "Cmd"
                // and "Ack" fields. Ack 0 is treated as success in every branch below. A parse
                // error or missing key jumps to the catch, and the rest of that reply is dropped.
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + message.obj);
                    try {
                        JSONObject jsnoTotal = new JSONObject((String) message.obj);
                        int s32Cmd = jsnoTotal.getInt("Cmd");
                        int s32ResultAck = jsnoTotal.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_AREA_EDIT:
                                // A failed edit shows no message and leaves the icons at their
                                // previous state.
                                if (s32ResultAck != 0) {
                                    break;
                                }
                                updateAlarmState();
                                break;
                            // A successful area edit runs updateAlarmState (a fresh 1101 request),
                            // whose reply then refreshes the areas.
                            case MsgDefined.JSON_AREA_LIST:
                                if (s32ResultAck == 0) {
                                    // Both lists are cleared together so their indices stay
                                    // paired. Each entry in "L" must have N, A, S and T. A missing
                                    // key throws out of the loop and leaves the lists partly
                                    // filled.
                                    m_listArea.clear();
                                    m_listGridView.clear();
                                    JSONArray jsonArrayArea = jsnoTotal.getJSONArray("L");
                                    for (int s32Index = 0; s32Index < jsonArrayArea.length(); s32Index++) {
                                        AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                                        JSONObject jsonObjectArea = jsonArrayArea.getJSONObject(s32Index);
                                        areaInfo.setName(jsonObjectArea.getString("N"));
                                        areaInfo.setNum(jsonObjectArea.getInt("A"));
                                        areaInfo.setStatus(jsonObjectArea.getInt("S"));
                                        areaInfo.setType(jsonObjectArea.getInt("T"));
                                        m_listArea.add(areaInfo);
                                        // A new grid page per area, inflated without a parent.
                                        // AdapterViewPager.instantiateItem later adds this exact
                                        // view to the pager.
                                        m_listGridView.add((GridView) View.inflate(m_videoActivity, R.layout.item_st_viewpager, null));
                                    }
                                    // A fresh adapter makes the pager build its pages from the new
                                    // grid instances. The old pages were separate view objects
                                    // that no longer appear in m_listGridView.
                                    m_adapterViewPager = new AdapterViewPager();
                                    m_viewPager.setAdapter(m_adapterViewPager);
                                    // m_s32SelectIndex is kept from the previous list, and falls
                                    // back to the first area when the new list is shorter.
                                    if (m_s32SelectIndex >= m_listArea.size()) {
                                        m_s32SelectIndex = 0;
                                    }
                                    // setSelectIndex also calls notifyDataSetChanged, so the tab
                                    // strip redraws with the highlight on the kept or reset index.
                                    m_horizontalListViewAdapterArea.setSelectIndex(m_s32SelectIndex);
                                    if (m_listArea.size() > 0) {
                                        setDefenseStatus(m_listArea.get(m_s32SelectIndex).getStatus());
                                    }
                                    // Passing false jumps straight to the page with no scroll
                                    // animation.
                                    m_viewPager.setCurrentItem(m_s32SelectIndex, false);

                                    // Devices are requested only after the pages exist, because
                                    // the device reply finds each area's grid by its index in
                                    // m_listGridView.
                                    reqAllAreaDevList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32ResultAck));
                                }
                                break;
                            case MsgDefined.JSON_CMD_REQ_DEV_LIST:
                                if (s32ResultAck == 0) {
                                    // Row objects from the previous reply stop being keys here.
                                    // The map is refilled only for rows whose JSON carries "R".
                                    m_mapDevR.clear();
                                    // Groups the rows by area number "A". Each group becomes the
                                    // data of the page for the area with that number.
                                    Map<Integer, List<AndroidHostAreaDev>> mapAreaIdList = new HashMap<>();
                                    JSONArray jsonArrayDev = jsnoTotal.getJSONArray("L");
                                    for (int s32Index = 0; s32Index < jsonArrayDev.length(); s32Index++) {
                                        final AndroidHostAreaDev areaDevInfo = new AndroidHostAreaDev();
                                        JSONObject jsonObjectArea = jsonArrayDev.getJSONObject(s32Index);
                                        int s32AreaNum = jsonObjectArea.getInt("A");
                                        areaDevInfo.area = s32AreaNum;
                                        areaDevInfo.id = jsonObjectArea.getString("I");
                                        areaDevInfo.name = jsonObjectArea.getString("N");
                                        areaDevInfo.en = jsonObjectArea.getBoolean("E");
                                        areaDevInfo.type = jsonObjectArea.getInt("T");
                                        areaDevInfo.battery = jsonObjectArea.getInt("B");
                                        areaDevInfo.signal = jsonObjectArea.getInt("P");

                                        // A switch is split into one row per output. "U" is the
                                        // output count and "S" a bitmask of their states. For
                                        // example, S=5 (binary 101) with U=3 gives three rows with
                                        // subid 0, 1, 2, substatus 1, 0, 1, and the name with "1",
                                        // "2" or "3" appended. Every row keeps the full S in
                                        // status so a tap can rebuild the whole mask. A U of zero
                                        // or less adds no rows.
                                        if (areaDevInfo.type == AndroidHostAreaDev.DEV_SWITCH) {
                                            int s32Status = jsonObjectArea.getInt("S");
                                            int s32Uint = jsonObjectArea.getInt("U");
                                            for (int s32Index1 = 0; s32Index1 < s32Uint; s32Index1++) {
                                                AndroidHostAreaDev areaDev1 = new AndroidHostAreaDev();
                                                copy(areaDevInfo, areaDev1);
                                                areaDev1.status = s32Status;
                                                areaDev1.subid = s32Index1;
                                                // Shifts the mask right by the output index and
                                                // keeps the lowest bit. With S=5: index 1 gives
                                                // (5>>1)&1 = 0, and index 2 gives (5>>2)&1 = 1.
                                                areaDev1.substatus = (s32Status >> s32Index1) & 1;
                                                areaDev1.name += (s32Index1 + 1);
                                                // "R" is optional per device. Each split row gets
                                                // its own entry holding the same value.
                                                if (jsonObjectArea.has("R")) {
                                                    m_mapDevR.put(areaDev1, jsonObjectArea.getInt("R"));
                                                }
                                                if (mapAreaIdList.containsKey(s32AreaNum)) {
                                                    mapAreaIdList.get(s32AreaNum).add(areaDev1);
                                                } else {
                                                    List<AndroidHostAreaDev> listAreaDev = new ArrayList<AndroidHostAreaDev>();
                                                    listAreaDev.add(areaDev1);
                                                    mapAreaIdList.put(s32AreaNum, listAreaDev);
                                                }
                                            }
                                        } else {
                                            // Every other device type is a single row, and its "S"
                                            // is stored directly as substatus.
                                            areaDevInfo.substatus = jsonObjectArea.getInt("S");
                                            if (jsonObjectArea.has("R")) {
                                                m_mapDevR.put(areaDevInfo, jsonObjectArea.getInt("R"));
                                            }
                                            if (mapAreaIdList.containsKey(s32AreaNum)) {
                                                mapAreaIdList.get(s32AreaNum).add(areaDevInfo);
                                            } else {
                                                List<AndroidHostAreaDev> listAreaDev = new ArrayList<AndroidHostAreaDev>();
                                                listAreaDev.add(areaDevInfo);
                                                mapAreaIdList.put(s32AreaNum, listAreaDev);
                                            }
                                        }
                                    }

                                    // Attaches each group to the page of the area with the same
                                    // number. An area with no devices keeps a grid with no
                                    // adapter. A group whose area number matches no entry in
                                    // m_listArea is not shown anywhere.
                                    for (int s32Index = 0; s32Index < m_listArea.size(); s32Index++) {
                                        int s32AreaNum = m_listArea.get(s32Index).getNum();
                                        if (mapAreaIdList.containsKey(s32AreaNum)) {
                                            final List<AndroidHostAreaDev> listDev = mapAreaIdList.get(s32AreaNum);
                                            GridView gridView = m_listGridView.get(s32Index);
                                            // The device grid is found inside the inflated page
                                            // view.
                                            GridView gvItem = (GridView) gridView.findViewById(R.id.gv_dev);
                                            // The listener closes over this reply's listDev, so a
                                            // grid position maps to a row of this reply until the
                                            // next device list replaces both listener and adapter.
                                            // Only switch rows send a command; other rows ignore
                                            // taps.
                                            gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long s64Id) {

                                                    AndroidHostAreaDev areaDev = listDev.get(s32Position);
                                                    if (areaDev.type == AndroidHostAreaDev.DEV_SWITCH) {
                                                        int s32SwitchStatus = areaDev.status;
                                                        int s32SwitchSubId = areaDev.subid;

                                                        int s32SwitchSubStatus = areaDev.substatus;
                                                        // Flips only the tapped output's bit in the full
                                                        // mask. Example with status 5: subid 0 with
                                                        // substatus 1 gives 5 & ~1 = 4 (turned off); subid 1
                                                        // with substatus 0 gives 5 | 2 = 7 (turned on). The
                                                        // other bits are sent unchanged.
                                                        if (s32SwitchSubStatus == 1) {
                                                            s32SwitchStatus = s32SwitchStatus & (~(1 << s32SwitchSubId));
                                                        } else {
                                                            s32SwitchStatus = s32SwitchStatus | (1 << s32SwitchSubId);
                                                        }
                                                        // Sends the whole mask for the switch id. The rows
                                                        // on screen only change when a later device list
                                                        // arrives.
                                                        reqCtrlSwitch(areaDev.id, s32SwitchStatus);
                                                    }
                                                }
                                            });
                                            // The adapter is set on a grid that already sits in
                                            // the pager, so the grid redraws itself and the pager
                                            // needs no new pages.
                                            gvItem.setAdapter(new AreaDevAdapter(listDev));
                                        }
                                    }

                                    // AdapterViewPager does not override getItemPosition, so the
                                    // default POSITION_UNCHANGED keeps the existing pages in place
                                    // here.
                                    m_adapterViewPager.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32ResultAck));
                                }
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                break;
                            // The five one-key commands share one success/failure toast. Area
                            // statuses are refreshed by the reqAreaList that showSureDialog sends
                            // with each of them.
                            case MsgDefined.JSON_ONE_KEY_ALARM:
                            case MsgDefined.JSON_ONE_KEY_ARM:
                            case MsgDefined.JSON_ONE_KEY_STAY:
                            case MsgDefined.JSON_ONE_KEY_DISARM:
                            case MsgDefined.JSON_ONE_KEY_CLEAR:
                                if (s32ResultAck == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                break;
                            default:
                                // The device-info reply is recognised by value here. On success it
                                // must carry integer "Wifi" and "Signal" fields, or the catch
                                // drops it.
                                if (s32Cmd == MsgDefined.JSON_CMD_GET_DEV_INFO) {
                                    if (s32ResultAck == 0) {
                                        int wifi = jsnoTotal.getInt("Wifi");
                                        int signal = jsnoTotal.getInt("Signal");


                                        // Comparing String.valueOf with "0" matches exactly wifi
                                        // == 0. Examples: 10 gives wifi_01, 40 gives wifi_02, 60
                                        // gives wifi_03, 90 gives wifi_04.
                                        if(String.valueOf(wifi).equals("0")){
                                            m_ivwifi.setImageResource(R.drawable.wifi_00);
                                        }else if(wifi < 25){
                                            m_ivwifi.setImageResource(R.drawable.wifi_01);
                                        }else if(25 < wifi && wifi <= 50){
                                            m_ivwifi.setImageResource(R.drawable.wifi_02);
                                        }else if(50 < wifi && wifi <= 75){
                                            m_ivwifi.setImageResource(R.drawable.wifi_03);
                                        }else{
                                            m_ivwifi.setImageResource(R.drawable.wifi_04);
                                        }

                                        // Examples: 0 gives sign_0, 15 gives sign_1, 30 gives
                                        // sign_2, 45 gives sign_3, 80 gives sign_4, 95 gives
                                        // sign_5.
                                        if(String.valueOf(signal).equals("0")){
                                            m_ivsignal.setImageResource(R.drawable.sign_0);
                                        }else if(0 < signal && signal < 20){
                                            m_ivsignal.setImageResource(R.drawable.sign_1);
                                        }else if(20 <= signal && signal < 40){
                                            m_ivsignal.setImageResource(R.drawable.sign_2);
                                        }else if(40 <= signal && signal < 60){
                                            m_ivsignal.setImageResource(R.drawable.sign_3);
                                        }else if(60 <= signal && signal <= 80){
                                            m_ivsignal.setImageResource(R.drawable.sign_4);
                                        }else{
                                            m_ivsignal.setImageResource(R.drawable.sign_5);
                                        }
                                    } else {
                                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32ResultAck));
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StNewHomeActivity) {
            m_videoActivity = (StNewHomeActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_st_room, container, false);
        LayoutInflater inflate = (LayoutInflater) m_videoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because a PopupWindow hosts it later rather than this fragment's
        // layout.
        m_setview = inflate.inflate(R.layout.layout_st_more, null);

        // Must exist before reqAreaList below, which shows it through changeState.
        m_dialogWait = new LoadingDialog(m_videoActivity);

        m_hlsArea = (HorizontalListView2) view.findViewById(R.id.hls_area);
        // Created before any request is sent, because replies write into these lists and the tab
        // adapter reads from them.
        m_listArea = new ArrayList<>();
        m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
        m_hlsArea.setAdapter(m_horizontalListViewAdapterArea);
        m_hlsArea.setOnItemClickListener(m_onItemClickListenerArea);

        m_tvleft = (TextView) ViewUtil.setViewListener(view, R.id.ib_left, m_onClickListener);
        m_viewPager = (ViewPager) view.findViewById(R.id.viewPager);


        m_listGridView = new ArrayList<>();
        // Keeps the tab highlight and the status icons in step with swipes. get(s32Page) relies on
        // the pages and m_listArea sharing indices.
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int s32Position, float fPositionOffset, int s32PositionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int s32Page) {
                m_horizontalListViewAdapterArea.setSelectIndex(s32Page);
                setDefenseStatus(m_listArea.get(s32Page).getStatus());
            }

            @Override
            public void onPageScrollStateChanged(int s32State) {

            }
        });
        m_ivArm = (ImageView) ViewUtil.setViewListener(view, R.id.iv_arm, m_onClickListenerArm);
        m_ivDisarm = (ImageView) ViewUtil.setViewListener(view, R.id.iv_disarm, m_onClickListenerArm);

        m_ivHome = (ImageView) ViewUtil.setViewListener(view, R.id.iv_home, m_onClickListenerArm);
        m_tvArminfo = (TextView) m_setview.findViewById(R.id.tv_alarm_info);
        m_tvPlayback = (TextView) m_setview.findViewById(R.id.tv_playback);

        m_ivMore = (ImageView) ViewUtil.setViewListener(view, R.id.iv_more, m_onClickListener);
        m_tvBypass = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_bypass, m_onClickListener);
        m_tvSetting = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_settings, m_onClickListener);
        m_tvBinddev = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_bind_dev, m_onClickListener);
        m_tvSos = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_sos, m_onClickListener);
        m_tvArm = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_arm, m_onClickListener);
        m_tvStay = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_stay, m_onClickListener);
        m_tvDisarm = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_disarm, m_onClickListener);
        m_tvClear = (TextView) ViewUtil.setViewListener(m_setview, R.id.tv_one_click_clear, m_onClickListener);

        // Points the shared NetManage at this host. Later requests go to it until something calls
        // setDeviceId again, as getDevInfo does briefly.
        NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());

        m_s64DevType = m_videoActivity.getDevType();
        m_rlbar = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
        m_ivwifi = (ImageView) view.findViewById(R.id.iv_wifi);
        m_ivsignal = (ImageView) view.findViewById(R.id.iv_signal);
        // For Gsm6C hosts this shows the title bar, the more button, the bypass and one-key items
        // and the link icons, and hides bind, playback and alarm info. Other device types keep the
        // visibility set in the layouts.
        if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
            m_rlbar.setVisibility(View.VISIBLE);
            m_ivMore.setVisibility(View.VISIBLE);
            m_tvBypass.setVisibility(View.VISIBLE);
            m_tvBinddev.setVisibility(View.GONE);
            m_tvSos.setVisibility(View.VISIBLE);
            m_tvArm.setVisibility(View.VISIBLE);
            m_tvStay.setVisibility(View.VISIBLE);
            m_tvDisarm.setVisibility(View.VISIBLE);
            m_tvClear.setVisibility(View.VISIBLE);
            m_tvPlayback.setVisibility(View.GONE);
            m_tvArminfo.setVisibility(View.GONE);
            m_ivwifi.setVisibility(View.VISIBLE);
            m_ivsignal.setVisibility(View.VISIBLE);
        }

        // Registered before reqAreaList, so that request's reply reaches m_handler.
        NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
        NetManage.getSingleton().registerHandler(m_handler);
        reqAreaList();


        m_tvDate = (TextView)view.findViewById(R.id.tv_date);

        Calendar calendardate = Calendar.getInstance();// 返回现在的时间
        String Year = calendardate.get(Calendar.YEAR) + "";
        // Calendar.MONTH is zero-based and is used directly as the index into R.array.GetDate. The
        // array therefore needs twelve names, starting with January at index 0.
        int Month = calendardate.get(Calendar.MONTH);
        // Every day number gets the suffix "th"; for example, day 14 becomes "14th".
        String days = calendardate.get(Calendar.DAY_OF_MONTH) + "th";
        Resources res = getResources();
        String[] arrMonths = res.getStringArray(R.array.GetDate);
        String year_Month = arrMonths[Month];

        // The text reads as the month name, the day with its suffix, then the four-digit year.
        m_tvDate.setText(year_Month + " " + days+" "+Year);

        // Sent after the area-list request, so two requests can be outstanding. The first reply to
        // arrive dismisses the wait dialog.
        getDevInfo();
        return view;
    }

    /**
     * Asks for the host's wifi and signal levels. The reply is handled in the handler's default
     * branch, which sets m_ivwifi and m_ivsignal. It does not show the wait dialog itself.
     */
    public void getDevInfo(){
        JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_CMD_GET_DEV_INFO);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User",0);
            json.put("Def","JSON_CMD_GET_DEV_INFO");
            byte[] ctrl = json.toString().getBytes();
            // This switches the shared target device to the global control id for this request
            // only; later requests, which pass m_videoActivity's id in "Id", go to that device again.
            NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
            NetManage.getSingleton().reqDeviceJson(ctrl);
            NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets all three icons on every call, so at most one is green. A status other than the three
     * NetCore values leaves all three plain.
     */
    private void setDefenseStatus(int s32Status) {
        switch (s32Status) {
            default:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            case NetCore.MEI_STATUS_DISARM:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm_green);
                break;
            case NetCore.MEI_STATUS_STAY:
                m_ivArm.setImageResource(R.drawable.st_arm);
                m_ivHome.setImageResource(R.drawable.st_home_green);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
            case NetCore.MEI_STATUS_ARM:
                m_ivArm.setImageResource(R.drawable.st_arm_green);
                m_ivHome.setImageResource(R.drawable.st_home);
                m_ivDisarm.setImageResource(R.drawable.st_disarm);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume, for example after returning from a settings screen
        // opened here, so replies reach m_handler once more.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * point 1 to 5 selects both the confirmation text and the request sent. Confirming also sends
     * reqAreaList right away to reload area statuses; cancelling sends nothing. Any other point
     * shows no message, and confirming then sends only reqAreaList.
     */
    private void showSureDialog(final int point) {
        AlertDialog.Builder builder = new AlertDialog.Builder(super.getContext());
        builder.setTitle(R.string.all_tips);
        if (point == 1) {
            builder.setMessage(R.string.android_host_one_click_SOS);
        } else if (point == 2) {
            builder.setMessage(R.string.android_host_one_click_arm);
        } else if (point == 3) {
            builder.setMessage(R.string.android_host_one_click_stay);
        } else if (point == 4) {
            builder.setMessage(R.string.android_host_one_click_disarm);
        } else if (point == 5) {
            builder.setMessage(R.string.android_host_one_click_clear);
        }
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (point == 1) {
                    reqOneKeysos();
                } else if (point == 2) {
                    reqOneKeyArm();
                } else if (point == 3) {
                    reqOneKeystay();
                } else if (point == 4) {
                    reqOneKeydisarm();
                } else if (point == 5) {
                    reqOneKeyClear();
                }
                dialog.dismiss();
                // Sent straight after the action request without waiting for its reply.
                reqAreaList();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        // The dialog can still be dismissed with the back key; only taps outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Focusable with outside touch enabled and a background drawable set, so a tap outside the
     * window or the back key closes it. It always shows m_setview with the listeners bound in
     * onCreateView.
     */
    private void showPopupWindow() {
        m_popupAccount = new PopupWindow(m_setview,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        m_popupAccount.setOutsideTouchable(true);
        m_popupAccount.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 在控件的正下方显示
        m_popupAccount.showAsDropDown(m_ivMore, 0, 0);
    }

    @Override
    public void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        if (s32ResultCode == Activity.RESULT_OK) {
            reqAllAreaDevList();
        }
    }

    /**
     * All five one-key senders build the same fields: Cmd, the host id, User 0 and the command
     * name in Def. Each shows the wait dialog before sending, and the outcome arrives in the
     * handler's one-key branch as a toast.
     */
    private void reqOneKeysos() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        final JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_ALARM);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_ALARM");
            byte[] ctrl = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as reqOneKeysos, carrying the arm command.
     */
    private void reqOneKeyArm() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        final JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_ARM);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_ARM");
            byte[] ctrl = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape, carrying the stay command.
     */
    private void reqOneKeystay() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        final JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_STAY);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_STAY");
            byte[] ctrl = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape, carrying the disarm command.
     */
    private void reqOneKeydisarm() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        final JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_DISARM);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_DISARM");
            byte[] ctrl = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape, carrying the clear command.
     */
    private void reqOneKeyClear() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        final JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_ONE_KEY_CLEAR);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_ONE_KEY_CLEAR");
            byte[] ctrl = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the load chain. Its reply rebuilds tabs and pages and then calls reqAllAreaDevList,
     * so calling this also refreshes the device grids.
     */
    public void reqAreaList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        final JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_AREA_LIST);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);

            // Only Gsm6C hosts get the paging fields, both set to 0.
            if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
                json.put("count", 0);
                json.put("Offset", 0);
            }

            json.put("Def", "JSON_AREA_LIST");
            byte[] ctrl = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * strId is the switch's "I" id and s32Status is the full output mask built in the grid
     * listener. Gsm6C hosts also get "R" set to 0.
     */
    private void reqCtrlSwitch(String strId, int s32Status) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Cmd", MsgDefined.JSON_SWITCH_CTRL_EX);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SWITCH_CTRL_EX");
            jsonObject.put("I", strId);
            if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
                jsonObject.put("R", 0);
            }
            jsonObject.put("S", s32Status);
            byte[] ctrl = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply places rows by area number into the current pages, so it is only useful after an
     * area list has filled m_listArea and m_listGridView.
     */
    private void reqAllAreaDevList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        final JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_LIST);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
                json.put("count", 0);
                json.put("Offset", 0);
            }
            json.put("Def", "JSON_DEV_LIST");
            byte[] ctrl = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all four area fields, of which the caller has changed only the status. A reply with
     * Ack 0 triggers updateAlarmState, which reloads areas and then devices.
     */
    private void reqEditArea(AndroidHostAreaInfo areaInfo) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        final JSONObject json = new JSONObject();
        try {
            json.put("Cmd", MsgDefined.JSON_AREA_EDIT);
            json.put("Id", m_videoActivity.getDevId());
            json.put("User", 0);
            json.put("Def", "JSON_AREA_EDIT");
            json.put("N", areaInfo.getName());
            json.put("A", areaInfo.getNum());
            json.put("S", areaInfo.getStatus());
            json.put("T", areaInfo.getType());
            byte[] ctrl = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ctrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the listed fields one by one. subid and substatus are not among them; the switch
     * split sets those per row after copying.
     */
    private void copy(AndroidHostAreaDev in, AndroidHostAreaDev out) {
        out.area = in.area;
        out.arg = in.arg;
        out.battery = in.battery;
        out.en = in.en;
        out.id = in.id;
        out.name = in.name;
        out.signal = in.signal;
        out.status = in.status;
        out.subtype = in.subtype;
        out.switchtype = in.switchtype;
        out.type = in.type;
    }

    /**
     * Copies the same four fields that reqEditArea sends as N, A, S and T.
     */
    private void copyArea(AndroidHostAreaInfo in, AndroidHostAreaInfo out) {
        out.setNum(in.getNum());
        out.setName(in.getName());
        out.setStatus(in.getStatus());
        out.setType(in.getType());
    }

    /**
     * Reloads the areas and, through the chain, the device rows. The handler calls it after a
     * successful area edit.
     */
    public void updateAlarmState() {
        reqAreaList();
    }

    /**
     * Reloads only the device rows and leaves the area tabs and statuses as they are.
     */
    public void updateSwitchState() {
        reqAllAreaDevList();
    }

    /**
     * @param state
     * 1：触发设置状态 2：触发完成状态
     */
    private void changeState(int state) {
        // Any value other than the two constants is ignored.
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_dialogWait.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_dialogWait.dismiss();
                break;
        }
    }

    /**
     * The pages are the pre-inflated grids in m_listGridView. instantiateItem returns the view
     * itself, which is what the identity test in isViewFromObject expects.
     */
    private class AdapterViewPager extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int s32Position, Object object) {
            // Skips positions beyond the current list, which can occur when the list has been
            // cleared and refilled with fewer areas.
            if (s32Position < m_listGridView.size() && m_listGridView.get(s32Position) != null) {
                container.removeView(m_listGridView.get(s32Position));
            }
        }


        @Override
        public int getCount() {
            return m_listGridView.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int s32Position) {
            if (s32Position < m_listGridView.size() && m_listGridView.get(s32Position) != null) {
                container.addView(m_listGridView.get(s32Position));
            } else {
                return null;
            }
            return m_listGridView.get(s32Position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Feeds the tab strip straight from m_listArea, so its count follows that list. It also owns
     * the write path for m_s32SelectIndex.
     */
    public class HorizontalListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listArea.size();
        }

        @Override
        public AndroidHostAreaInfo getItem(int s32Position) {
            return m_listArea.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            return s32Position;
        }

        /**
         * Redraws all tabs after the index changes, so the green colour moves to the new tab.
         */
        public void setSelectIndex(int s32Index) {
            m_s32SelectIndex = s32Index;
            notifyDataSetChanged();
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int s32Position, View viewConvert, ViewGroup parent) {
            ViewHolder holder;
            if (viewConvert == null) {
                viewConvert = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_st_room_area, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) viewConvert.findViewById(R.id.tv_name);
                viewConvert.setTag(holder);
            } else {
                holder = (ViewHolder) viewConvert.getTag();
            }
            AndroidHostAreaInfo areaInfo = getItem(s32Position);
            // Both colours are set on every bind because tab views are recycled. A reused view
            // would otherwise keep green from a former position.
            if (m_s32SelectIndex == s32Position) {
                holder.tv_name.setTextColor(getResources().getColor(R.color.st_green));
            } else {
                holder.tv_name.setTextColor(getResources().getColor(R.color.white));
            }
            holder.tv_name.setText(areaInfo.getName());
            return viewConvert;
        }

        private class ViewHolder {
            private TextView tv_name;
        }
    }

    /**
     * Binds one area's device rows in a grid. It keeps the list passed in by the device reply and
     * reads m_listArea and m_mapDevR at bind time.
     */
    class AreaDevAdapter extends BaseAdapter {
        private List<AndroidHostAreaDev> s_listAreaDevTemp;

        AreaDevAdapter(List<AndroidHostAreaDev> listAndroidHostAreaDev) {
            s_listAreaDevTemp = listAndroidHostAreaDev;
        }

        @Override
        public int getCount() {
            return s_listAreaDevTemp.size();
        }

        @Override
        public AndroidHostAreaDev getItem(int s32Position) {
            return s_listAreaDevTemp.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            return s32Position;
        }

        @Override
        public View getView(int s32Position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_st_room_area_dev, null);
                holder = new ViewHolder();
                holder.llItem = (LinearLayout) view.findViewById(R.id.ll_item);
                holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.tvSocketName = (TextView) view.findViewById(R.id.tv_socket_name);
                holder.tvAreaName = (TextView) view.findViewById(R.id.tv_area_name);
                holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
                holder.ivStatus = (ImageView) view.findViewById(R.id.iv_status);
                holder.ivBattery = (ImageView) view.findViewById(R.id.iv_battery);
                holder.ivWifi = (ImageView) view.findViewById(R.id.iv_wifi);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            AndroidHostAreaDev areaDev = getItem(s32Position);
            holder.tvSocketName.setText(areaDev.name);
            // Finds the area name by matching the row's area number against m_listArea and stops
            // at the first match.
            for (int s32Index = 0; s32Index < m_listArea.size(); s32Index++) {
                AndroidHostAreaInfo areaInfo = m_listArea.get(s32Index);
                if (areaDev.area == areaInfo.getNum()) {
                    holder.tvAreaName.setText(areaInfo.getName());
                    break;
                }
            }
            switch (areaDev.type) {
                // Door sensors show open or closed with a coloured or greyscale icon. The offline
                // state is used only when an "R" value exists for the row.
                case AndroidHostAreaDev.DEV_DOOR_SENSOR:
                    if (m_mapDevR.containsKey(areaDev)) {
                        // Bit 3 of the R value marks the row online. Example: R=8 or R=9 is
                        // online, R=1 is offline. The R value is looked up per device, and a
                        // device without one uses the substatus path below.
                        if (((m_mapDevR.get(areaDev) >> 3) & 0x01) == 1) {
                            //online
                            if (areaDev.substatus == 1) {
                                holder.ivIcon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
                                holder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);

                                holder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
                            } else {
                                holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off)));
                                holder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
                                holder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
                            }
                        } else {
                            //offline
                            holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off)));
                            holder.ivStatus.setImageResource(R.drawable.bg_st_offline);
                            holder.tvStatus.setText(R.string.device_offline_title);
                            holder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
                        }
                    } else {
                        // Without an "R" value, substatus 1 is shown as open and any other value
                        // as closed.
                        if (areaDev.substatus == 1) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
                            holder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);

                            holder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
                        } else {
                            holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_sub_dev_door_contact_off)));
                            holder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
                            holder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
                        }
                    }

                    break;
                // These sensor types share one layout: a status row plus a per-type icon.
                // Keyboards and glass-break sensors use the default icon.
                case AndroidHostAreaDev.DEV_PROBE:
                case AndroidHostAreaDev.DEV_SMOKE_SENSOR:
                case AndroidHostAreaDev.DEV_GAS_SENSOR:
                case AndroidHostAreaDev.DEV_CO_SENSOR:
                case AndroidHostAreaDev.DEV_TEMP:
                case AndroidHostAreaDev.DEV_REMOTE_CTL:
                case AndroidHostAreaDev.DEV_WARTER_SENSOR:
                case AndroidHostAreaDev.DEV_GLASS_BREAK:
                case AndroidHostAreaDev.DEV_WLS_WARMING:
                case AndroidHostAreaDev.DEV_KEY_BOARD:
                case AndroidHostAreaDev.DEV_VIBRATION:
                case AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM: {
                    if (m_mapDevR.containsKey(areaDev)) {
                        // Uses the same bit-3 online test as the door sensor branch.
                        if (((m_mapDevR.get(areaDev) >> 3) & 0x01) == 1) {
                            //online
                            holder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
                            holder.tvStatus.setText(R.string.all_normal);
                        } else {
                            //offline
                            holder.ivStatus.setImageResource(R.drawable.bg_st_offline);
                            holder.tvStatus.setText(R.string.device_offline_title);
                            holder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
                        }
                        if (areaDev.type == AndroidHostAreaDev.DEV_VIBRATION) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_KEY_BOARD) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_WLS_WARMING) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_GLASS_BREAK) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_WARTER_SENSOR) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_REMOTE_CTL) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_TEMP) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_CO_SENSOR) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_GAS_SENSOR) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_SMOKE_SENSOR) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_PROBE) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        }
                    } else {
                        // Without an "R" value the icon is chosen the same way, and substatus 1
                        // shows normal while any other value shows offline.
                        if (areaDev.type == AndroidHostAreaDev.DEV_VIBRATION) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_KEY_BOARD) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_WLS_WARMING) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_GLASS_BREAK) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_WARTER_SENSOR) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_REMOTE_CTL) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_TEMP) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_CO_SENSOR) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_GAS_SENSOR) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_SMOKE_SENSOR) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
                        } else if (areaDev.type == AndroidHostAreaDev.DEV_PROBE) {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        }
                        if (areaDev.substatus == 1) {
                            holder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
                            holder.tvStatus.setText(R.string.all_normal);
                        } else {
                            holder.ivStatus.setImageResource(R.drawable.bg_st_offline);
                            holder.tvStatus.setText(R.string.device_offline_title);
                            holder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
                        }
                    }
                    break;
                }
                // Each split switch row shows its own output through substatus, and the full mask
                // stays in status for taps.
                case AndroidHostAreaDev.DEV_SWITCH: {
                    if (m_mapDevR.containsKey(areaDev)) {
                        if (((m_mapDevR.get(areaDev) >> 3) & 0x01) == 1) {
                            //online
                            if (areaDev.substatus == 1) {
                                holder.ivIcon.setImageResource(R.drawable.st_dev_socket);
                                holder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);

                                holder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
                            } else {
                                holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket)));
                                holder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
                                holder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
                            }
                        } else {
                            //offline
                            holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket)));
                            holder.ivStatus.setImageResource(R.drawable.bg_st_offline);
                            holder.tvStatus.setText(R.string.device_offline_title);
                            holder.tvStatus.setTextColor(getResources().getColor(R.color.dev_wp_arm_off_line));
                        }
                    } else {
                        if (areaDev.substatus == 1) {
                            holder.ivIcon.setImageResource(R.drawable.st_dev_socket);
                            holder.ivStatus.setImageResource(R.drawable.bg_st_socket_open);

                            holder.tvStatus.setText(R.string.scene_dev_ctrl_type_open);
                        } else {
                            holder.ivIcon.setImageBitmap(ViewUtil.toGrayScale(BitmapFactory.decodeResource(getResources(), R.drawable.st_dev_socket)));
                            holder.ivStatus.setImageResource(R.drawable.bg_st_socket_close);
                            holder.tvStatus.setText(R.string.scene_dev_ctrl_type_close);
                        }
                    }
                    break;
                }
                // Any other device type is always shown as normal with the default icon.
                default: {
                    holder.ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                    holder.ivStatus.setImageResource(R.drawable.bg_st_socket_normal);
                    holder.tvStatus.setText(R.string.all_normal);
                    break;
                }
            }

            // Visibility is reset first because a recycled row may have had its battery icon
            // hidden.
            holder.ivBattery.setVisibility(View.VISIBLE);
            // Keeps the bits from bit 13 upward. Examples: 24576 (0x6000) gives 3 and battery_3;
            // 32768 (0x8000) or more gives battery_4; anything below 8192 gives 0 and the icon is
            // hidden.
            int s32BatteryValue = areaDev.battery >> 13;
            if (s32BatteryValue > 3) {
                holder.ivBattery.setImageResource(R.drawable.battery_4);
            } else if (s32BatteryValue > 2) {
                holder.ivBattery.setImageResource(R.drawable.battery_3);
            } else if (s32BatteryValue > 1) {
                holder.ivBattery.setImageResource(R.drawable.battery_2);
            } else if (s32BatteryValue > 0) {
                holder.ivBattery.setImageResource(R.drawable.battery_1);
            } else {
                holder.ivBattery.setVisibility(View.GONE);
            }

            // Examples: 40 gives wifi_04, 30 gives wifi_03, 20 gives wifi_02, 5 gives wifi_01, and
            // 0 or less hides the icon. The visibility reset above is needed for the same
            // recycling reason.
            holder.ivWifi.setVisibility(View.VISIBLE);
            if (areaDev.signal > 34) {
                holder.ivWifi.setImageResource(R.drawable.wifi_04);
            } else if (areaDev.signal > 24) {
                holder.ivWifi.setImageResource(R.drawable.wifi_03);
            } else if (areaDev.signal > 14) {
                holder.ivWifi.setImageResource(R.drawable.wifi_02);
            } else if (areaDev.signal > 0) {
                holder.ivWifi.setImageResource(R.drawable.wifi_01);
            } else {
                holder.ivWifi.setVisibility(View.GONE);
            }


            LinearLayout.LayoutParams layoutParamsItem = (LinearLayout.LayoutParams) holder.llItem.getLayoutParams();
            // Only the last row gets a 70dp bottom margin; every other row is reset to 0, because
            // recycled rows keep the margin they had before.
            layoutParamsItem.setMargins(0, 0, 0, s32Position == getCount() - 1 ? ViewUtil.dp2px(70) : 0);
            holder.llItem.setLayoutParams(layoutParamsItem);

            LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) holder.tvSocketName.getLayoutParams();
            // Fixes the name to 40dp tall and centres it vertically on every bind.
            layoutParamsTitle.height = ViewUtil.dp2px(40);
            layoutParamsTitle.gravity = Gravity.CENTER_VERTICAL;
            holder.tvSocketName.setLayoutParams(layoutParamsTitle);

            return view;
        }

        /**
         * Cached in the row's tag on first inflate, so later binds skip findViewById.
         */
        private class ViewHolder {
            private LinearLayout llItem;
            private ImageView ivIcon;
            private TextView tvSocketName;
            private TextView tvAreaName;
            private TextView tvStatus;
            private ImageView ivStatus;
            private ImageView ivBattery;
            private ImageView ivWifi;
        }
    }
}
