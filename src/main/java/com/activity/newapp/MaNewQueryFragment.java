/*
 * Builds a statistics screen inside MaNewMainActivity: a top row of three counters (areas,
 * accounts, devices), a grid of six alarm-type shortcuts, and a chart fed with per-day alarm
 * counts. Each time registerHandler is called, updateData sends five JSON requests through the
 * NetManage singleton. Replies come back asynchronously to m_handler as CMD_JSON messages and are
 * routed by their "Cmd" field: counters overwrite a fixed slot in m_arrayTop, and day-alarm lists
 * go to the chart. Taps on either grid open the matching management or alarm activity.
 */
package com.activity.newapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;
import com.activity.defense.MaAlarmFilterInfoActivity;
import com.activity.scene.ResourcesUtil;
import com.adapter.AdaptQuery;
import com.core.struct.StructServerDayAlarmRes;
import com.quarevex.MaBaseFragment;
import com.quarevex.MaQueryFragment;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DateUtil;
import com.util.DeviceUtil;
import com.util.ItemSpacingDecorationUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.ChartView;
import com.view.CircleAndTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaNewQueryFragment extends MaBaseFragment {
    /**
     * Set in onAttach by casting the attaching Context, so this fragment can only be attached to a
     * MaNewMainActivity; any other host throws ClassCastException there.
     */
    private MaNewMainActivity m_context;
    private boolean m_bIsFirstTime = false;
    private AdaptQuery m_AdapterTop;
    private AdaptQuery m_AdapterAlarm;
    private RecyclerView m_gvTop;
    private RecyclerView m_gvAlarmType;
    /**
     * Always holds exactly three entries once onCreateView has run: index 0 areas, 1 accounts, 2
     * devices; the reply handler and the click listener both depend on this order.
     */
    private ArrayList<StructUserId> m_arrayTop;
    /**
     * Six alarm-type entries built from the query_item strings and QueryAlarmTypeIcon icons; a
     * click's position is the index into this list.
     */
    private ArrayList<StructUserId> m_arrayType;
    private ChartView m_chartView;//表格
    private String[] m_StringType;
    private int[] m_Icon;

    /**
     * volatile so that a thread reading m_fragment outside the lock in newInstance sees a fully
     * constructed fragment.
     */
    private static volatile MaNewQueryFragment m_fragment;

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the fragment, so replies
     * posted by NetManage are handled there and can touch views directly.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d( "handleMessage()");

            switch (msg.what) {

                // server JSON reply
                case MsgDefined.CMD_JSON:
                    // Only CMD_JSON messages are cast; the cast sits outside the try, so msg.obj
                    // must be a String for this message type.
                    String strJson = (String) msg.obj;
                    LogUtil.d( "MaQUERstrJson = " + strJson);

                    try {
                        JSONObject jsonObject = new JSONObject(strJson);

                        // getInt throws JSONException when "Cmd" or "Ack" is missing; the catch
                        // below only logs it, and the message is still reported as handled.
                        int m_curDef = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");

                        switch (m_curDef){

                            // JSON_SERVER_COUNT_AREA
                            case MsgDefined.JSON_SERVER_COUNT_AREA:
                                // An Ack of 0 means success; any other value is turned into a
                                // message by DeviceUtil.getCmdResultJson and shown as a toast,
                                // leaving the counter unchanged.
                                if (ack == 0) {

                                    int areaCount  = jsonObject.getInt("Count");
                                    StructUserId StructUserArea = new StructUserId();
                                    StructUserArea.setType(getString(R.string.query_item_6));
                                    StructUserArea.setNum(areaCount);
                                    // Replaces rather than edits slot 0, so the label is rebuilt
                                    // from query_item_6, the same string onCreateView used; set
                                    // needs the three-entry list already built.
                                    m_arrayTop.set(0, StructUserArea);
                                    m_AdapterTop.notifyDataSetChanged();

                                    LogUtil.d( "MsgDefined.JSON_SERVER_COUNT_AREA");
                                }else {
                                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;

                            // JSON_SERVER_COUNT_ACCOUNT
                            case MsgDefined.JSON_SERVER_COUNT_ACCOUNT:
                                if (ack == 0) {

                                    int userCount  = jsonObject.getInt("Count");
                                    StructUserId StructUserManager = new StructUserId();
                                    StructUserManager.setType(getString(R.string.query_item_7));
                                    StructUserManager.setNum(userCount);
                                    // Slot 1 is the account counter; its click opens
                                    // StNewUserActivity.
                                    m_arrayTop.set(1, StructUserManager);
                                    m_AdapterTop.notifyDataSetChanged();

                                    LogUtil.d( "MsgDefined.JSON_SERVER_COUNT_ACCOUNT");
                                }else {
                                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;

                            // JSON_SERVER_COUNT_DEV
                            case MsgDefined.JSON_SERVER_COUNT_DEV:
                                if (ack == 0) {

                                    int deviceCount  = jsonObject.getInt("Count");
                                    StructUserId StructUserDeviceCount = new StructUserId();
                                    StructUserDeviceCount.setType(getString(R.string.query_item_8));
                                    StructUserDeviceCount.setNum(deviceCount);
                                    // Slot 2 is the device counter, matching the third entry
                                    // created in onCreateView.
                                    m_arrayTop.set(2, StructUserDeviceCount);
                                    m_AdapterTop.notifyDataSetChanged();
                                }else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;

                            // JSON_SERVER_DAY_FAULT
                            case MsgDefined.JSON_SERVER_DAY_ALARM:
                                if (ack == 0){

                                    // The whole reply string, not just one field, is mapped onto
                                    // StructServerDayAlarmRes, and its day counts are taken from
                                    // that object.
                                    StructServerDayAlarmRes serverDataAlarmRes = JsonUtil.stringToClass((String) msg.obj
                                            , StructServerDayAlarmRes.class);
                                    List<Integer> list = serverDataAlarmRes.getDayCount();

                                    // reverse works in place, so the list inside
                                    // serverDataAlarmRes is reordered and that same list is handed
                                    // to the chart.
                                    List<Integer> reverse = reverse(list);

                                    // updateData sends two day-alarm requests (types 0 and 4);
                                    // both replies come through this case and each one calls
                                    // setDataNew with its own list.
                                    m_chartView.setDataNew(reverse);

                                }else
                                {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                                }
                                break;
                            default:
                                break;

                        }
                    } catch (Exception e) {
                        // Any parsing or UI error while handling a reply is only printed; the
                        // screen keeps its previous values.
                        e.printStackTrace();
                    }
                    // true marks the message as consumed; other message types return false so the
                    // Handler's own handleMessage may still process them.
                    return true;
                default:
                    return false;
            }
        }
    });

    /**
     * Double-checked lazy singleton: every caller gets the same fragment instance until it is
     * destroyed. The lock object is MaQueryFragment.class, not this class, so any other code that
     * locks on that class shares this lock.
     */
    public static MaNewQueryFragment newInstance(){
        if (m_fragment == null){
            synchronized (MaQueryFragment.class){
                if (m_fragment == null){
                    m_fragment = new MaNewQueryFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for replies as soon as the fragment is attached, before its views exist; a
        // counter reply arriving before onCreateView would hit a null list and be swallowed by the
        // catch.
        m_context = (MaNewMainActivity)context;
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d( "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_query_new,container, false);

        //第二级菜单
        m_StringType = m_context.getResources().getStringArray(R.array.query_item);
        m_Icon = ResourcesUtil.getArrayResources(m_context,R.array.QueryAlarmTypeIcon);

        m_gvTop = (RecyclerView) view.findViewById(R.id.gv_top);
        m_arrayTop = new ArrayList<StructUserId>();

        // Seeds the three counters with 0 so the top grid shows labels before any reply arrives
        // and so set(0..2) in the handler has slots to replace.
        for (int i=0;i<3;i++){
            StructUserId StructUser = new StructUserId();
            if (i==0){
                StructUser.setType(getString(R.string.query_item_6));
            }else if (i==1){
                StructUser.setType(getString(R.string.query_item_7));
            }else {
                StructUser.setType(getString(R.string.query_item_8));
            }
            StructUser.setNum(0);

            m_arrayTop.add(StructUser);
        }

        //显示报警类型
       m_gvAlarmType =  (RecyclerView)view.findViewById(R.id.gv_middle);
        m_arrayType = new ArrayList<StructUserId>();
        for (int i=0;i<6;i++){
            StructUserId StructUser = new StructUserId();
            StructUser.setType(m_StringType[i]);
            StructUser.setIcon(m_Icon[i]);
            m_arrayType.add(StructUser);
        }

        //表格
        m_chartView = (ChartView) view.findViewById(R.id.alarm_num);

        // The second argument (0 for the counters, 1 for the alarm types) is passed straight to
        // AdaptQuery.
        m_AdapterTop = new AdaptQuery(m_context,0,m_arrayTop);
        m_AdapterAlarm = new AdaptQuery(m_context,1,m_arrayType);

        //网格间距
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_spacing);
        m_gvAlarmType.addItemDecoration(new ItemSpacingDecorationUtil(spacingInPixels));
        m_gvTop.addItemDecoration(new ItemSpacingDecorationUtil(spacingInPixels));

        m_gvAlarmType.setAdapter(m_AdapterAlarm);
        m_gvTop.setAdapter(m_AdapterTop);

        //顶部监听
        m_AdapterTop.setOnItemClickListner(new AdaptQuery.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position follows m_arrayTop order: 0 areas, 1 users, 2 devices; any other
                // position does nothing.
                switch (position){
                    case 0://区域管理
                        Intent AreaManager = new Intent();
                        AreaManager.setClass(m_context,StNewAreaManActivity.class);
                        startActivity(AreaManager);
                        break;
                    case 1://用户管理
                        Intent UserManager = new Intent();
                        UserManager.setClass(m_context,StNewUserActivity.class);
                        startActivity(UserManager);
                        break;
                    case 2://设备管理
                        Intent DeviceManager = new Intent();
                        DeviceManager.setClass(m_context,StNewDeviceActivity.class);
                        startActivity(DeviceManager);
                        break;
                }
            }
        });

        //报警监听
        m_AdapterAlarm.setOnItemClickListner(new AdaptQuery.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                switch (position){
                    case 0://全部报警
                            Intent intent = new Intent();
                            // Only a user whose type is TapDefined.USER_ALARM and whose operator
                            // type is 2 gets MaAlarmFilterInfoActivity; every other user falls
                            // through to StNewAlarmInfoActivity with IT_TYPE 0.
                            if (SharedPreferencesUtil.getUserType() == TapDefined.USER_ALARM
                                    && SharedPreferencesUtil.getOperatorType() ==  2){

                                //多单位后台管理员
                                startActivity(new Intent(m_context, MaAlarmFilterInfoActivity.class));
                            }else{

                            //公共用户
                            intent.setClass(m_context, StNewAlarmInfoActivity.class);
                            // For the alarm activity IT_TYPE is the int position (0, 1, 2 or 5),
                            // while the device cases below send IT_TYPE as a String.
                            intent.putExtra("IT_TYPE", position);
                            startActivity(intent);
                            }
                        break;
                    case 1://入侵
                    case 2://紧急
                        Intent intrused = new Intent();
                        intrused.setClass(m_context, StNewAlarmInfoActivity.class);
                        intrused.putExtra("IT_TYPE", position);
                        startActivity(intrused);
                        break;
                    case 3://在线
                        Intent on = new Intent();
                        // IT_TYPE is the String "online" here and "offline" in case 4, both
                        // opening StNewDeviceActivity.
                        on.putExtra("IT_TYPE", "online");
                        on.setClass(m_context,StNewDeviceActivity.class);
                        startActivity(on);
                        break;
                    case 4://离线
                        Intent off = new Intent();
                        off.putExtra("IT_TYPE", "offline");
                        off.setClass(m_context,StNewDeviceActivity.class);
                        startActivity(off);
                        break;
                    case 5://故障
                        Intent alarmInfo = new Intent();
                        alarmInfo.setClass(m_context, StNewAlarmInfoActivity.class);
                        alarmInfo.putExtra("IT_TYPE", position);
                        startActivity(alarmInfo);
                        break;

                }

            }
        });

        // Adds two CircleAndTextView items to ly_alarm, the first labelled alarm_info_title and
        // the second setting_zone_fault; their second init arguments differ (2 and 3) and are
        // passed to the view as given.
        LinearLayout llFault = (LinearLayout)view.findViewById(R.id.ly_alarm);
        //底部
        for (int i=0;i<2;i++){
            CircleAndTextView ctvSite = new CircleAndTextView(m_context);
            if (i == 0){
                ctvSite.init(m_context.getResources().getString(R.string.alarm_info_title), 2, 2);
            }else {
                ctvSite.init(m_context.getResources().getString(R.string.setting_zone_fault), 3, 2);
            }

            // Both radii are converted from dp so they scale with screen density: 5dp and 12dp.
            ctvSite.setradius(ViewUtil.dp2px(5), ViewUtil.dp2px(12));
            llFault.addView(ctvSite);
        }

        return view;
    }

    /**
     * Sends the area-count request; the reply returns to m_handler with the same Cmd and fills
     * slot 0.
     */
    public void reqServerCountArea(){
        JSONObject obj = new JSONObject();
        byte[] jsonbt;

        try {
            obj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_AREA);
            obj.put("Id", MaApplication.getAccount());
            obj.put("User", 0);
            obj.put("Def", "JSON_SERVER_COUNT_AREA");
            obj.put("Account", MaApplication.getAccount());
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            jsonbt = obj.toString().getBytes();
            // If any put above throws, this line is skipped and no request is sent; the exception
            // is only printed.
            NetManage.getSingleton().reqServerJson(jsonbt, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same header as the area request plus blank date, name and id filters and a UserType of 0;
     * the reply fills slot 1.
     */
    public void reqServerCountUser(){
        JSONObject obj = new JSONObject();
        byte[] jsonbt;

        try {
            obj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
            obj.put("Id", MaApplication.getAccount());
            obj.put("User", 0);
            obj.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
            obj.put("Account", MaApplication.getAccount());
            obj.put("CreateTimeE", "");
            obj.put("CreateTimeS", "");
            obj.put("EndDateE", "");
            obj.put("EndDateS", "");
            obj.put("Name", "");
            obj.put("UserId", "");
            obj.put("UserType", 0);

            jsonbt = obj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(jsonbt, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the device-count request; the reply fills slot 2.
     */
    public void reqServerCountDev(){
        JSONObject obj = new JSONObject();
        byte[] jsonbt;

        try {
            obj.put("Cmd", MsgDefined.JSON_SERVER_COUNT_DEV);
            obj.put("Id", MaApplication.getAccount());
            obj.put("User", 0);
            obj.put("Def", "JSON_SERVER_COUNT_DEV");
            obj.put("Account", MaApplication.getAccount());

            jsonbt = obj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(jsonbt, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type becomes AlarmTypeId; updateData calls this with 0 and 4.
     */
    private void reqServerCountAlarm(int type){
        JSONObject obj = new JSONObject();
        byte[] jsonbt;

        try {
            obj.put("Cmd", MsgDefined.JSON_SERVER_DAY_ALARM);
            // Id is the account when type is 0 and the integer 0 otherwise; for type 4 the request
            // carries Id 0 and AlarmTypeId 4.
            obj.put("Id", (type == 0)?MaApplication.getAccount():Integer.valueOf(0));
            obj.put("User", 0);
            obj.put("Def", "JSON_SERVER_DAY_FAULT");
            obj.put("Account", MaApplication.getAccount());
            obj.put("AlarmState", -1);
            obj.put("AlarmTypeId", type);
            obj.put("DevId", "");
            obj.put("DevName", "");
            // The window is anchored at the end of today in local time, converted to UTC before
            // sending.
            obj.put("StartTime", DateUtil.local2UTC(DateUtil.getTodayEndTime()));
            // Requests seven days of counts ending at StartTime.
            obj.put("Day", 7);

            jsonbt = obj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(jsonbt, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerHandler(){
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);

        updateData();
        LogUtil.d( "registerHandler()");
    }

    private void updateData(){
        // 获取统计信息
        reqServerCountArea();
        reqServerCountUser();
        reqServerCountDev();
        reqServerCountAlarm(0);
        reqServerCountAlarm(4);
    }

    /**
     * Reverses the given list in place and returns that same list. For size 7 the loop runs 3
     * times, swapping (0,6), (1,5) and (2,4) and leaving index 3; an empty or one-element list is
     * returned unchanged.
     */
    public List<Integer> reverse(List<Integer> list){
        Integer temp;
        int currentItem;
        int size = list.size();
        // Running only size/2 times matters: a full pass would swap every pair twice and restore
        // the original order.
        for(int i=0;i<size/2;i++){ //注意循环次数
            temp = list.get(i);
            currentItem = size-i-1;
            list.set(i,list.get(currentItem));
            list.set(currentItem,temp);
        }
        return list;
    }
}
