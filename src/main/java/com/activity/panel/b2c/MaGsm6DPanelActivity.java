/*
 * Shows and controls the alarm state of one panel device's areas. onCreate reads the device from
 * the intent, then asks NetManage for the area status list as JSON and for the related camera as
 * XML. Every reply comes back through m_handler to m_recvCallback. The status list builds one tile
 * per area; tapping a tile selects it by list position, and the arm, stay, disarm and clear
 * controls send an area-control request for that area's reported number. Each request shows a
 * spinner with a 15-second timer, and any message reaching the handler, the timer's own included,
 * hides it again.
 */
package com.activity.panel.b2c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaHostTalkbackActivity;
import com.activity.panel.SettingBypassJsonActivity;
import com.activity.panel.SettingPanelLogJsonActivity;
import com.activity.panel.SettingSmartSwitchJsonActivity;
import com.bean.AndroidHostAreaInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaGsm6DPanelActivity extends MaBaseActivity {

    /**
     * Channel, zone and id of the related camera (this field, the next one and m_strBrindDevId),
     * filled from the GetRelateIpc reply and passed as extras by m_onClickListener; before that
     * reply they stay 0, 0 and null.
     */
    private int m_s32BrindDevCh;
    private int m_s32BrindDevZone;
    private Context m_context;
    /**
     * Position in m_arrayList of the selected area, 0 until a tile is tapped; m_ivArea and
     * m_lyArea use the same positions.
     */
    private int m_s32SelectArea;
    private TextView m_tvDefense;
    private TextView m_tvDefenseInfo;
    private Button m_btnMore;
    private Button m_btnClearAlarm;
    private Handler m_handler;
    /**
     * One entry per area, in the order of the device's L list, each holding its state and its
     * reported area number.
     */
    private List<AndroidHostAreaInfo> m_arrayList;
    private LinearLayout m_linearLayout;
    /**
     * Raw lists of each tile's icon and its clickable layout, filled by getAreaNum in step with
     * m_arrayList.
     */
    private List m_ivArea;
    private List m_lyArea;
    private ImageView m_ivDefense;
    private LinearLayout m_llRoot;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * This field and m_timer are non-null only while a timeout is pending; stopTimeTask clears
     * them together.
     */
    private TimeoutTask m_timeoutTask;
    private Timer m_timer;
    private String m_strBrindDevId;
    private long m_s64DevType;
    private String m_strDevId;
    /**
     * Area state codes sent as S in an area-control request; setDevStateUI and setImageStatus
     * switch on the same values 1 to 3.
     */
    private final int ALARM_STATUM_DISARM = 1;
    private final int ALARM_STATUM_STAY = 2;
    private final int ALARM_STATUM_ARM = 3;
    private final int ALARM_STATUM_CLEAR = 4;


    /**
     * Maps each of the four defense controls to a state code and sends it for the selected area;
     * any other view returns without a request.
     */
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int nSate = 0;
            switch (v.getId()) {
                case R.id.ll_cancelDefense:
                    nSate = ALARM_STATUM_DISARM;
                    break;

                case R.id.ll_leaveDefense:
                    nSate = ALARM_STATUM_ARM;
                    break;

                case R.id.ll_stayDefense:
                    nSate = ALARM_STATUM_STAY;
                    break;

                case R.id.btn_clearAlarm:
                    nSate = ALARM_STATUM_CLEAR;
                    break;

                default:
                    return;
            }
            setAreaAlarmStatus(m_s32SelectArea, nSate);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_index_6d);

        // The control device id given to NetManage is also what every JSON request below puts in
        // Id; it comes from MaApplication, not from the intent's DevId.
        NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
        // m_handler is already built here, by the initializer block at the end of the class.
        NetManage.getSingleton().registerHandler(m_handler);

        m_arrayList = new ArrayList<AndroidHostAreaInfo>();
        m_ivArea = new ArrayList();
        m_lyArea = new ArrayList();

        Intent intent = getIntent();
        // The intent must carry this map; DevId, DevType and DevAlias fill the header, and the
        // mere presence of a FromAccount key marks the device as shared.
        HashMap<String, String> devInfo = (HashMap<String, String>)intent.getSerializableExtra("IT_HMDATA");
        m_strDevId = devInfo.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64(devInfo.get("DevType"));
        boolean isShare = devInfo.containsKey("FromAccount");

        m_ivDefense = (ImageView)findViewById(R.id.iv_defense);
        m_llRoot = (LinearLayout)findViewById(R.id.ll_root);
        TextView tvDevId = (TextView) findViewById(R.id.tv_dev_id);
        TextView tvDevAlias = (TextView) findViewById(R.id.tv_dev_Alias);
        tvDevAlias.setText(devInfo.get("DevAlias"));
        m_tvDefense = (TextView)findViewById(R.id.tv_defense);
        m_tvDefenseInfo = (TextView)findViewById(R.id.tv_defense_info);
        m_ivLoading = (ImageView)findViewById(R.id.iv_loading);
        // The ImageView's own image is cleared so the animation, set as its background, is what
        // shows.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        View setting = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
        // The settings icon is hidden for a shared device or when JurisdictionUtil rejects the
        // code; INVISIBLE keeps its space in the layout.
        setting.setVisibility((isShare||!JurisdictionUtil.checkJurisdictionCode(66))? View.INVISIBLE : View.VISIBLE);

        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);
        m_btnClearAlarm = ButtonUtil.setButtonListener(this, R.id.btn_clearAlarm, m_onDefenseClickListener);
        m_btnMore = ButtonUtil.setButtonListener(this, R.id.btn_more, m_onClickListener);

        tvDevId.setText(m_strDevId);

        m_context = MaApplication.getContext();
        m_linearLayout = (LinearLayout) findViewById(R.id.hs_ly_area);

        // Both requests go out together and their replies may arrive in either order; the tiles
        // appear only once the status list arrives.
        getAreaAlarmStatus();
        reqGetRelateIpc();
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        super.onResume();
    }

    /**
     * Asks over the XML channel for the camera related to this device at zone 0; the CMD_XML case
     * of m_recvCallback picks the reply out by its GetRelateIpc label.
     */
    private void reqGetRelateIpc() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("Token", XmlDevice.setStrValue("APP"));
        map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("DevId", XmlDevice.setStrValue(m_strDevId));
        map.put("Zone", XmlDevice.setS32Value(0));
        byte[] chData = XmlDevice.setSimplePara("Pat", "GetRelateIpc", map);
        NetManage.getSingleton().reqTap(chData, TapDefined.CMD_GET_RELATE_IPC);
    }

    /**
     * Handles the back and settings icons, the more button and the seven buttons of the more
     * dialog. Screens it opens get the device id and type; the dialog's clear button sends state 4
     * for the selected area, as the clear-alarm button does.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            intent = new Intent();
            intent.putExtra("IT_DEV_ID", m_strDevId);
            intent.putExtra("IT_DEV_TYPE", m_s64DevType);
            intent.putExtra("BIND_DEV_ZONE", m_s32BrindDevZone);
            intent.putExtra("IT_DEV_CH", m_s32BrindDevCh);
            if(m_strBrindDevId != null)
                intent.putExtra("IT_DEV_DID", m_strBrindDevId);
            else
                intent.putExtra("IT_DEV_DID", "");

            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                case R.id.iv_setting:
                    intent = new Intent(MaGsm6DPanelActivity.this, MaB2cIndexSettingJsonActivity.class);
                    intent.putExtra("IT_DEV_ID",m_strDevId);
                    intent.putExtra("IT_NEXT_BACK",m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    startActivity(intent);
                    break;

                case R.id.btn_more:
                    showMoreDialog();
                    break;

                case R.id.btn_alarm_log:
                    intent = new Intent(MaGsm6DPanelActivity.this, SettingPanelLogJsonActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;

                case R.id.btn_video:
                    intent = new Intent(MaGsm6DPanelActivity.this, MaBindDevActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;

                case R.id.btn_switch:
                    intent = new Intent(MaGsm6DPanelActivity.this, SettingSmartSwitchJsonActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;

                case R.id.btn_clear:
                    setAreaAlarmStatus(m_s32SelectArea, ALARM_STATUM_CLEAR);
                    break;

                case R.id.btn_bypass:
                    intent = new Intent(MaGsm6DPanelActivity.this, SettingBypassJsonActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;

                case R.id.btn_sos:
                    showSureSosDialog();
                    break;

                case R.id.btn_talkback:
                    intent = new Intent(MaGsm6DPanelActivity.this, MaHostTalkbackActivity.class);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(intent);
                    break;

            }

        }
    };

    /**
     * Restyles the header, the root background and both buttons for state 1 disarm, 2 stay or 3
     * arm; any other value, 4 included, falls to the unknown style.
     */
    private void setDevStateUI(int status) {
        switch (status) {
            case 1:
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                break;

            case 2:
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                break;

            case 3:
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                break;

            default:
                m_ivDefense.setImageResource(R.drawable.index_unknow);
                m_tvDefense.setText(R.string.all_state_unknow);
                m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
                m_btnMore.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_btnClearAlarm.setBackgroundResource(R.drawable.selector_btn_color_unknow);
                m_tvDefenseInfo.setText(R.string.all_state_unknow);
                break;
        }
    }

    /**
     * Adds one tile per entry of m_arrayList to m_linearLayout, numbered from 1 by position rather
     * than by the device's A value, then highlights the selected area and shows its state in the
     * header.
     */
    private void getAreaNum() {
        for (int index = 0; index< m_arrayList.size(); index++) {
            View view = View.inflate(m_context, R.layout.item_area, null);
            m_ivArea.add(view.findViewById(R.id.iv_area));
            m_lyArea.add(view.findViewById(R.id.ly_area));
            // areaIndex is final so each tile's click listener keeps its own position.
            final int areaIndex = index;

            TextView tvAreaNum = (TextView) view.findViewById(R.id.tv_area_num);
            int s32Num = index + 1;
            tvAreaNum.setText(String.valueOf(s32Num));

            m_linearLayout.addView(view);
            // Each tile is a quarter of the screen width; for example, 1080 pixels gives 270 per
            // tile.
            int widthPixels = MaApplication.getContext().getResources().getDisplayMetrics().widthPixels;
            int width = (widthPixels / 4);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
            view.findViewById(R.id.ly_area).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The selected area is the list position, not the "A" number the device
                    // reported. setAreaAlarmStatus maps that position to the reported "A".
                    m_s32SelectArea = areaIndex;
                    setSelectArea(m_s32SelectArea);
                    setDevStateUI(m_arrayList.get(m_s32SelectArea).getStatus());
                }
            });

            setImageStatus((ImageView) m_ivArea.get(index), m_arrayList.get(index).getStatus());
        }

        // With an empty list no tile is added and get(0) throws; the catch in m_recvCallback logs
        // it.
        setSelectArea(m_s32SelectArea);
        setDevStateUI(m_arrayList.get(m_s32SelectArea).getStatus());
    }

    private Handler.Callback m_recvCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message, the timeout included, hides the spinner and cancels its timer before
            // it is handled.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            switch (msg.what){
                // XML reply to the relate-IPC request
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument)msg.obj;
                    Document doc = structDoc.getDocument();
                    String [] strArray = structDoc.getArrayLabels();
                    // The last label names the request the reply belongs to.
                    String id = strArray[strArray.length - 1];
                    if("GetRelateIpc".equals(id)){
                        // A failed reply leaves the camera fields unchanged.
                        if(false == XmlDevice.parseReqIsSuccess(doc, strArray)) return false;
                        HashMap<String,String> map = XmlDevice.parseThird(doc);
                        m_s32BrindDevCh = XmlDevice.getS32Value(map.get("Ch"));
                        m_strBrindDevId = XmlDevice.getStrValue(map.get("IpcId"));
                        m_s32BrindDevZone = XmlDevice.getS32Value(map.get("Zone"));
                    }
                    break;

                // JSON reply from the device
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON="+msg.obj);
                    try{
                        // Cmd picks the reply kind and Ack 0 means success; a missing key or
                        // unparsable text throws and is logged by the catch below.
                        JSONObject jsonObj = new JSONObject((String)msg.obj);
                        int s32Cmd = jsonObj.getInt("Cmd");
                        int s32Ack = jsonObj.getInt("Ack");
                        switch (s32Cmd) {

                            case MsgDefined.JSON_AREA_CTRL:
                                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                if(s32Ack == 0){
                                    int s32State = jsonObj.getInt("S");

                                    // The clear state 4 has no header style; setDevStateUI would
                                    // show it as unknown. Another state is also kept as the
                                    // selected area's, for its tile and a later return to it.
                                    if(s32State == ALARM_STATUM_CLEAR){
                                        ToastUtil.showTips(R.string.all_ctrl_success);
                                    }
                                    else{
                                        setDevStateUI(jsonObj.getInt("S"));
                                        // The reply's state goes to whichever area is selected
                                        // when it arrives.
                                        m_arrayList.get(m_s32SelectArea).setStatus(s32State);
                                        setImageStatus((ImageView) m_ivArea.get(m_s32SelectArea), s32State);
                                    }

                                }
                                break;

                            case MsgDefined.JSON_AREA_STATUS_LIST:
                                if(s32Ack == 0){
                                    // Entries are appended to m_arrayList in list order, and those
                                    // positions become the tile positions.
                                    JSONArray jsonArray = jsonObj.getJSONArray("L");

                                    for(int i = 0; i < jsonArray.length(); i++){
                                        JSONObject arrayObj = jsonArray.getJSONObject(i);
                                        AndroidHostAreaInfo stAreatate = new AndroidHostAreaInfo();
                                        stAreatate.setStatus(arrayObj.getInt("S"));
                                        // For L = [{A:1,S:3},{A:2,S:1}], tile 1 holds area 1 armed
                                        // and tile 2 holds area 2 disarmed; selecting tile 2 later
                                        // sends A 2.
                                        stAreatate.setNum(arrayObj.getInt("A"));
                                        m_arrayList.add(stAreatate);
                                    }
                                    getAreaNum();
                                }
                                break;

                            // Only this reply shows a failure tip; a nonzero Ack in the other
                            // cases shows nothing.
                            case MsgDefined.JSON_ONE_KEY_ALARM:
                                if(s32Ack == 0){
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                else{
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;

                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }

    };

    /**
     * Asks for confirmation before the one-key alarm; only the positive button sends it, and a
     * touch outside the dialog does not close it.
     */
    private void showSureSosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_one_key_alarm);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqOneKeysos();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Requests the list of areas and their states; the reply, Cmd JSON_AREA_STATUS_LIST, is what
     * builds the tiles.
     */
    private void getAreaAlarmStatus() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_AREA_STATUS_LIST);
            jsonObj.put("Id", MaApplication.getCtrlDevId());
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_AREA_STATUS_LIST");
            // getBytes encodes with the platform default charset.
            byte[] bytes = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * arm is a list position, turned into the device's area number through m_arrayList; for
     * example, position 1 holding A 2 sends A 2 with the given S. A position outside the list
     * throws, which the catch logs after the spinner has already been shown.
     */
    private void setAreaAlarmStatus(int arm, int status) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_AREA_CTRL);
            jsonObj.put("Id", MaApplication.getCtrlDevId());
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_AREA_CTRL");
            jsonObj.put("A", m_arrayList.get(arm).getNum());
            jsonObj.put("S", status);
            byte[] bytes = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the one-key alarm without an area; the Ack in the reply picks the success or failure
     * tip.
     */
    private void reqOneKeysos() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try{
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_ONE_KEY_ALARM);
            jsonObj.put("Id", MaApplication.getCtrlDevId());
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_ONE_KEY_ALARM");
            byte[] bytes = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SHOW starts the spinner and a fresh 15-second timeout, and DISMISS stops both; no other code
     * does anything.
     */
    private void changeState(int status) {
        switch(status){
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                // A pending timeout is cancelled first, so at most one is scheduled.
                if(m_timeoutTask != null || m_timer != null){
                    stopTimeTask();
                }
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                // 15000 ms. If no message reaches the handler by then, TimeoutTask posts 12287 and
                // the callback's changeState(ConstantDefined.LOADING_ANIM_DISMISS) hides the spinner.
                m_timer.schedule(m_timeoutTask, 15000);
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message; the handler then runs the
     * callback on the thread it was created on.
     */
    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }

    }

    /**
     * A cancelled Timer cannot schedule again, so both references are nulled and SHOW creates new
     * ones.
     */
    private void stopTimeTask(){
        if(m_timeoutTask != null){
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if(m_timer != null){
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Highlights the tile at selSite and dims the rest; a position outside the list dims them all.
     */
    private void setSelectArea(int selSite) {
        for (int index = 0; index < m_lyArea.size(); index++) {
            if (index == selSite) {
                ((LinearLayout) m_lyArea.get(index)).setBackgroundResource(R.drawable.bg_btn_enable);
            }
            else {
                ((LinearLayout) m_lyArea.get(index)).setBackgroundResource(R.drawable.bg_btn_unenable);
            }
        }

    }

    /**
     * Picks a tile icon for a state; unlike the header, an unknown state shows the disarm icon.
     */
    private void setImageStatus(ImageView imageView, int status) {
        switch (status) {
            case 1:
                imageView.setImageResource(R.drawable.index_disarm);
                break;

            case 2:
                imageView.setImageResource(R.drawable.index_stay);
                break;

            case 3:
                imageView.setImageResource(R.drawable.index_arm);
                break;

            default:
                imageView.setImageResource(R.drawable.index_disarm);
                break;
        }
    }

    /**
     * Inflates a new view each time and wires its seven buttons to m_onClickListener; the zero
     * spacing passed to setView lets the layout fill the dialog.
     */
    private void showMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_7688_more, null);
        ButtonUtil.setButtonListener(view, R.id.btn_clear, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_alarm_log, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_video, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_switch, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_bypass, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_sos, m_onClickListener);
        ButtonUtil.setButtonListener(view, R.id.btn_talkback, m_onClickListener);
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    {
        // Field initializers and this block run in textual order, so m_recvCallback is already set
        // when the Handler is built; the Handler binds to the Looper of the thread constructing
        // the activity.
        m_handler = new Handler(m_recvCallback);
    }

}
