/*
 * Home screen for one alarm host: it shows the host's arm state, sends arm, stay, disarm, clear
 * and emergency-alarm requests, and lists the host's sub-devices with DevType 0 so their switches
 * can be toggled and renamed. Each request is an XML command sent through NetManage.reqTap with
 * CMD_CMS_SMART_CMD. Replies come back to m_handler as CMD_XML messages and are dispatched by the
 * last label of the reply path. Most requests call changeState to show the loading animation and
 * start a 15 second timer, which the matching reply, a switch-status broadcast or the timer's
 * CMD_TIME_OUT message hides again. Broadcasts push arm-state changes and switch states into the
 * same fields and list that the handler uses.
 */
package com.activity.hebi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterSmartDeviceClassifyEx;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDeviceClassify;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.JurisdictionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * B2C首页
 */
public class HbB2cIndexNewActivity extends MaBaseActivity {

    private TextView m_tvDefense;
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivDefense, m_ivLoading;
    private LinearLayout m_llRoot;

    /**
     * Device id and type read from the launching intent; the id goes into every request and
     * filters incoming broadcasts.
     */
    private String m_strDevId;
    private long m_s64DevType;
    /**
     * True from changeState(LOADING_ANIM_SHOW) until LOADING_ANIM_DISMISS; the switch-status
     * broadcast shows its success toast only while this is set.
     */
    private boolean m_bIsLoading;
    /**
     * m_s32AlarmState is the state on screen, and m_s32AlarmStateTemp is the target of the pending
     * arm request, applied only when a SetAlarmStatus reply reports success. setDevStateUI also
     * overwrites the target with the state it draws.
     */
    private int m_s32AlarmState, m_s32AlarmStateTemp;

    private TextView m_tvDefenseInfo;
    private Button m_btnClear, m_btnSos;

    //系统配件
    private List<StructDeviceClassify> m_listData;
    /**
     * Raw device maps with DevType 0, collected across all DevList pages; it is cleared only when
     * a page with Offset 0 arrives.
     */
    private List<HashMap<String, Object>> m_listAreaDev;//区域配件
    private AdapterSmartDeviceClassifyEx m_smartDeviceAdapter;

    /**
     * m_editDevDialog is the switch-choice dialog and m_dialogEditName the rename dialog. Each
     * field holds only the most recently shown dialog, which the click handlers dismiss.
     */
    private AlertDialog m_editDevDialog;
    private AlertDialog m_dialogEditName;//修改配件名
    private EditText m_etEditName;

    /**
     * m_s32Offset counts every entry received so far in the current DevList paging run, whatever
     * its DevType, and is the offset for the next page. m_s32CtrlDevNo is the DevNo whose
     * switch-status broadcast is awaited.
     */
    private int m_s32Offset, m_s32CtrlDevNo;
    /**
     * At most one timer and task exist at a time, because stopTimeTask cancels the old pair before
     * changeState makes a new one.
     */
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;

    /**
     * Reads the launch data, binds the views and listeners, draws the initial arm state, attaches
     * the sub-device adapter and registers the broadcast receiver. The device list itself is
     * requested in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hb_index_new);
        NetManage.getSingleton().registerHandler(m_handler);

        // The IT_HMDATA extra must be a HashMap holding DevId, DevType, AlarmState and DevAlias. A
        // FromAccount key only needs to be present, and it hides the settings entry.
        HashMap<String, Object> hashMap = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        m_strDevId = (String) hashMap.get("DevId");
        m_s64DevType = XmlDevice.changeStrToS64((String) hashMap.get("DevType"));
        m_s32AlarmState = XmlDevice.changeStrToS32((String) hashMap.get("AlarmState"));
        boolean bIsFrom = hashMap.containsKey("FromAccount");

        m_ivDefense = findViewById(R.id.iv_defense);
        m_llRoot = findViewById(R.id.ll_root);
        TextView tvDevId = findViewById(R.id.tv_dev_id);
        TextView tvDevName = findViewById(R.id.tv_dev_Alias);
        tvDevName.setText((String) hashMap.get("DevAlias"));
        m_tvDefense = findViewById(R.id.tv_defense);
        m_tvDefenseInfo = findViewById(R.id.tv_defense_info);

        m_ivLoading = findViewById(R.id.iv_loading);
        // The image is cleared to transparent and the animation is set as the background, so
        // getBackground returns the AnimationDrawable that changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        View ivSetting = ViewUtil.setViewListener(this, R.id.iv_setting, m_onClickListener);
        // The setting icon is shown only when FromAccount is absent and
        // JurisdictionUtil.checkJurisdictionCode(66) returns true. Otherwise it is INVISIBLE, so
        // it keeps its layout space but cannot be seen or tapped.
        ivSetting.setVisibility(!bIsFrom && JurisdictionUtil.checkJurisdictionCode(66) ? View.VISIBLE : View.INVISIBLE);
        ViewUtil.setViewListener(this, R.id.iv_back, m_onClickListener);

        m_btnClear = ButtonUtil.setButtonListener(this, R.id.btn_clear, m_onClickListener);
        m_btnSos = ButtonUtil.setButtonListener(this, R.id.btn_sos, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onDefenseClickListener);
        ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onDefenseClickListener);

        tvDevId.setText(m_strDevId);
        // Must come after m_btnClear and m_btnSos are bound, because setDevStateUI restyles both
        // buttons.
        setDevStateUI(m_s32AlarmState);

        //系统配件
        ListView lvDevice = findViewById(R.id.lv_device);
        // The adapter keeps this same list instance, so later code clears and refills it in place
        // and never reassigns it.
        m_listData = new ArrayList<>();
        m_listAreaDev = new ArrayList<>();
        m_smartDeviceAdapter = new AdapterSmartDeviceClassifyEx(this, m_listData, m_adapterCallBackListener);
        lvDevice.setAdapter(m_smartDeviceAdapter);

        //注册广播
        registerBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);

        // Each time the screen returns to the foreground, the list is reloaded from offset 0,
        // which starts a new paging run.
        reqDeviceList(0);
    }

    //系统配件-编辑配件弹窗
    private void showEditDialog(final int position) {
        // The item's row index in m_listData is stored as the tag of all three switch options. The
        // click handler reads it back and passes the switch index 0, 1 or 2 to showEditNameDialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_peripheral_edit_switch, null);

        TextView tvFirst = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_switch_1, m_onClickListener);
        TextView tvSecond = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_switch_2, m_onClickListener);
        TextView tvThird = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_switch_3, m_onClickListener);
        tvFirst.setTag(position);
        tvSecond.setTag(position);
        tvThird.setTag(position);

        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);

        m_editDevDialog = builder.create();
        m_editDevDialog.setView(view, 0, 0, 0, 0);
        m_editDevDialog.setCanceledOnTouchOutside(false);
        m_editDevDialog.show();
    }

    //请求配件列表
    private void reqDeviceList(int s32Offset) {
        // Sends one DevList page request starting at s32Offset. The reply handler reads Total and
        // Offset back and calls this again for the next page.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> hmPara = new HashMap<>();
        hmPara.put("Offset", XmlDevice.setS32Value(s32Offset));
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", hmPara, new String[]{"Total", "Ln", "Offset"});
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    //请求控制配件
    private void reqCtrlDev(int s32DevNo, int s32CtrlCode, int s32OnOffStatus) {
        // Sends a switch command. A successful CtrlDev reply is not acted on; the loading state
        // ends when an ACTION_SUB_DEV_ALARM_JSON broadcast names this device, or when the 15
        // second timeout fires.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> hmPara = new HashMap<>();
        hmPara.put("Index", XmlDevice.setS32Value(s32CtrlCode));
        hmPara.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        hmPara.put("OnOffStatus", XmlDevice.setS32Value(s32OnOffStatus));

        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmPara);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
        // Remembered so the switch-status broadcast can find the row to update when its Status
        // carries no DevNo.
        m_s32CtrlDevNo = s32DevNo;
    }

    //配件列表的点击事件
    AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {

        @Override
        public void onListenerCallBack(int i, int position, int sn, int state) {
            // DevNo is read before the switch, so it is read from m_listData at that position for
            // every callback code, including codes that are only logged.
            int s32DevNo = XmlDevice.getS32Value((String) m_listData.get(position).getDevMap().get("DevNo"));
            switch (i) {
                case 1:
                    //编辑配件
                    showEditDialog(position);
                    break;
                case 8:
                    //控制配件开关
                    reqCtrlDev(s32DevNo, state, sn);
                    break;
                default:
                    LogUtil.d("m_dapterCallBackListener callback cmd = " + i);
            }
        }
    };

    //布防切换
    View.OnClickListener m_onDefenseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each arm option records its target in m_s32AlarmStateTemp and builds a DevStatus
            // string. The screen changes only when the SetAlarmStatus reply succeeds.
            String strSetDevStatusPara = null;
            switch (v.getId()) {
                case R.id.ll_leaveDefense:
                    //启动布防请求消息
                    m_s32AlarmStateTemp = TapDefined.STATUS_ARM;
                    strSetDevStatusPara = "TYP,ARM|" + 0;
                    break;
                case R.id.ll_stayDefense:
                    // Stay is refused locally while the displayed state equals
                    // TapDefined.STATUS_ARM, so no request is sent and no loading is shown.
                    if (m_s32AlarmState == TapDefined.STATUS_ARM) {
                        //布防下不支持在家布防
                        ToastUtil.showTips(getString(R.string.all_ctrl_fail));
                        return;
                    }
                    //在家布防请求消息
                    m_s32AlarmStateTemp = TapDefined.STATUS_STAY;
                    strSetDevStatusPara = "TYP,STAY|" + 2;
                    break;
                case R.id.ll_cancelDefense:
                    //撤防请求消息
                    m_s32AlarmStateTemp = TapDefined.STATUS_DISARM;
                    strSetDevStatusPara = "TYP,DISARM|" + 1;
                    break;
            }
            // Stays null only if the clicked view is none of the three arm options, and then
            // nothing is sent.
            if (strSetDevStatusPara == null) {
                return;
            }
            //请求
            HashMap<String, String> hmPara = new HashMap<>();
            hmPara.put("DevStatus", strSetDevStatusPara);
            byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmPara);
            NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);

            changeState(ConstantDefined.LOADING_ANIM_SHOW);
        }
    };

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //返回
                case R.id.iv_back:
                    finish();
                    break;
                //手动消警
                case R.id.btn_clear:
                    // Clear sends without showing the loading state. Its reply is handled by the
                    // same SetAlarmStatus branch as the arm requests, which copies
                    // m_s32AlarmStateTemp onto the screen on success.
                    HashMap<String, String> hmPara = new HashMap<>();
                    hmPara.put("DevStatus", "TYP,CLEAR|" + 3);
                    byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", hmPara);
                    NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
                    break;
                //设置
                case R.id.iv_setting:
                    Intent intent = new Intent(HbB2cIndexNewActivity.this, HbSettingActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    startActivity(intent);
                    break;
                //一键报警
                case R.id.btn_sos:
                    showSureSosDialog();
                    break;
                //系统配件-取消修改名称
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;
                //点击修改配件
                case R.id.tv_sure:
                    // Dismissed first, and then the tags set by showEditNameDialog are read. The
                    // smart_dev_position tag holds the DevNo, smart_dev_sn holds the switch index,
                    // and the plain tag holds that device's switch list.
                    m_dialogEditName.dismiss();
                    int position = (Integer) v.getTag(R.id.smart_dev_position);
                    String strName = (String) v.getTag(R.id.smart_dev_name);
                    int s32Sn = (Integer) v.getTag(R.id.smart_dev_sn);
                    List<HashMap<String, String>> listSwitch = (List<HashMap<String, String>>) v.getTag();
                    reqEditDevName(position, strName, s32Sn, listSwitch);
                    break;
                //系统配件修改单独配件
                case R.id.tv_edit_switch_1:
                    m_editDevDialog.dismiss();
                    // The tag is the m_listData row index set in showEditDialog. Each of the three
                    // options maps to switch index 0, 1 or 2 of that row's Sn list.
                    HashMap<String, Object> hmData = m_listData.get((Integer) v.getTag()).getDevMap();
                    showEditNameDialog(hmData, 0);
                    break;
                case R.id.tv_edit_switch_2:
                    m_editDevDialog.dismiss();
                    HashMap<String, Object> listData = m_listData.get((Integer) v.getTag()).getDevMap();
                    showEditNameDialog(listData, 1);
                    break;
                case R.id.tv_edit_switch_3:
                    m_editDevDialog.dismiss();
                    HashMap<String, Object> mListData = m_listData.get((Integer) v.getTag()).getDevMap();
                    showEditNameDialog(mListData, 2);
                    break;
                case R.id.tv_cancel:
                    m_editDevDialog.dismiss();
                    break;
            }
        }
    };

    //一键报警确认弹框
    private void showSureSosDialog() {
        // Confirmation dialog for the emergency alarm; the request is sent only on the positive
        // button, and tapping outside does not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_one_key_alarm);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendHostAlarm();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //发送主机报警
    private void sendHostAlarm() {
        // The reply is handled by the EmergencyAlarm branch, which hides the loading state and
        // lets XmlDevice show the result toast.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "EmergencyAlarm");
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Maps 1, 2 and 3 to the disarm, stay and arm looks. Any other value, including 4, takes the
     * unknown look. For example, a broadcast state of 7 draws the unknown icon, text and colours.
     */
    private void setDevStateUI(int s32DevState) {
        boolean bIsKnownState = true;
        // Resets the pending target to the state now drawn, so a later SetAlarmStatus success
        // without a new arm click applies this value.
        m_s32AlarmStateTemp = s32DevState;
        switch (s32DevState) {
            case 1:
                m_ivDefense.setImageResource(R.drawable.index_disarm);
                m_tvDefense.setText(R.string.all_status_disarm);
                m_llRoot.setBackgroundResource(R.color.bg_disarm);
                m_tvDefenseInfo.setText(R.string.alarm_info_disarm);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_disarm);
                break;
            case 2:
                m_ivDefense.setImageResource(R.drawable.index_stay);
                m_tvDefense.setText(R.string.all_status_stay);
                m_llRoot.setBackgroundResource(R.color.bg_stay);
                m_tvDefenseInfo.setText(R.string.alarm_info_home);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_stay);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_stay);

                break;
            case 3:
                m_ivDefense.setImageResource(R.drawable.index_arm);
                m_tvDefense.setText(R.string.all_status_arm);
                m_llRoot.setBackgroundResource(R.color.bg_arm);
                m_tvDefenseInfo.setText(R.string.alarm_info_arm);
                m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_arm);
                m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_arm);
                break;
            case 4:
            default: {
                bIsKnownState = false;
            }
        }
        if (!bIsKnownState) {
            m_ivDefense.setImageResource(R.drawable.index_unknow);
            m_tvDefense.setText(R.string.all_state_unknow);
            m_llRoot.setBackgroundResource(R.color.dev_arm_unknown);
            m_tvDefenseInfo.setText(R.string.all_state_unknow);
            m_btnClear.setBackgroundResource(R.drawable.selector_btn_color_unknow);
            m_btnSos.setBackgroundResource(R.drawable.selector_btn_color_unknow);
        }
    }

    //系统配件-修改配件名称弹框
    private void showEditNameDialog(HashMap<String, Object> hmDev, int position) {
        // Sn is that device's list of switch maps. A switch index at or beyond its size shows the
        // failure toast instead of opening the dialog, so a single-switch device rejects options 2
        // and 3.
        List<HashMap<String, String>> listSwitch = (List<HashMap<String, String>>) hmDev.get("Sn");
        if (listSwitch.size() > position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_edit_peripheral_name_hb, null);
            TextView tvSure = (TextView) ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
            m_etEditName = view.findViewById(R.id.et_edit_name);

            HashMap<String, String> hmData = listSwitch.get(position);
            // Everything tv_sure needs is carried as view tags, because the shared
            // m_onClickListener has no other way to know which device and switch the dialog
            // belongs to.
            tvSure.setTag(listSwitch);
            tvSure.setTag(R.id.smart_dev_position, XmlDevice.getS32Value((String) hmDev.get("DevNo")));
            tvSure.setTag(R.id.smart_dev_name, XmlDevice.getStrValue((String) hmDev.get("Name")));
            tvSure.setTag(R.id.smart_dev_sn, position);
            String strValue = XmlDevice.getStrValue(hmData.get("NodeName"));
            // The field is prefilled only when the switch already has a non-empty NodeName;
            // otherwise it stays empty for the user to fill.
            if (!TextUtils.isEmpty(strValue)) {
                m_etEditName.setText(strValue);
            }
            ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);

            m_dialogEditName = builder.create();
            m_dialogEditName.setView(view, 0, 0, 0, 0);
            m_dialogEditName.show();
        } else {
            ToastUtil.showTips(R.string.all_ctrl_fail);
        }
    }

    //配件修改名称
    private void reqEditDevName(int DevNo, String name, int position, List<HashMap<String, String>> listSwitch) {
        // The device name and AreaNo 1 are sent with the full switch list. Only the entry at
        // position takes the trimmed text from m_etEditName, and the others resend their stored
        // NodeName unchanged. For example, with three switches and position 1, entries 0 and 2
        // keep their names.
        HashMap<String, String> hmPara = new HashMap<>();
        hmPara.put("DevNo", XmlDevice.setS32Value(DevNo));
        hmPara.put("AreaNo", XmlDevice.setS32Value(1));
        hmPara.put("Name", XmlDevice.setStrValue(name));

        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < listSwitch.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            if (i == position) {
                hashMap.put("NodeName", XmlDevice.setStrValue(m_etEditName.getText().toString().trim()));
            } else {
                hashMap.put("NodeName", listSwitch.get(i).get("NodeName"));
            }
            list.add(hashMap);
        }
        byte[] data = XmlDevice.setSimpleParaLn(m_strDevId, "Home", "EditDev", hmPara, list);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
        // The EditDev reply shows a toast and, on success, reloads the list from offset 0.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    /**
     * Created while the activity is being built on the main thread, so replies and timeout
     * messages run on the UI thread. It always returns false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument sDoc = (StructDocument) msg.obj;
                    Document doc = sDoc.getDocument();
                    String[] strings = sDoc.getArrayLabels();
                    // The reply type is the last element of the label path, such as SetAlarmStatus
                    // or DevList.
                    String strMsgName = strings[strings.length - 1];

                    if ("SetAlarmStatus".equals(strMsgName)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(doc, strings)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            m_s32AlarmState = m_s32AlarmStateTemp;
                            setDevStateUI(m_s32AlarmState);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }

                    } else if ("CtrlDev".equals(strMsgName)) {
                        // Only a failure is handled here: the loading state ends and the rows are
                        // redrawn from their unchanged data. Success is finished by the
                        // switch-status broadcast.
                        if (!XmlDevice.parseReqIsSuccess(doc, strings)) {
                            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            m_smartDeviceAdapter.notifyDataSetChanged();
                        }
                    } else if ("DevList".equals(strMsgName)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        // The adapter rows are rebuilt on every page, but m_listAreaDev and
                        // m_s32Offset carry over unless this page's Offset is 0. A missing Offset
                        // also reads as 0 and starts a new run.
                        m_listData.clear();
                        if (getOffset(doc) == 0) {
                            m_s32Offset = 0;
                            m_listAreaDev.clear();
                        }
                        HashMap<String, Object> listDevice = XmlDevice.parseLnSnList(doc, strings, "DevNo");
                        // A reply that parses to null leaves the list empty and ends paging.
                        if (listDevice == null) {
                            return false;
                        }

                        Iterator<Map.Entry<String, Object>> iterator = listDevice.entrySet().iterator();
                        while (iterator.hasNext()) {
                            // Counts every entry on the page, including those of other DevTypes
                            // that are not listed, so the offset follows the server's numbering.
                            m_s32Offset += 1;
                            HashMap<String, Object> hashMap = (HashMap<String, Object>) iterator.next().getValue();
                            int s32DevType = XmlDevice.getS32Value((String) hashMap.get("DevType"));
                            //系统配件
                            if (s32DevType == 0) {
                                m_listAreaDev.add(hashMap);
                            }
                        }
                        // All devices collected so far are regrouped, so each page redraws the
                        // full list accumulated up to that point.
                        m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));
                        m_smartDeviceAdapter.notifyDataSetChanged(m_listData);
                        // This keeps paging until the count reaches Total. For example, with Total
                        // 25 and 10 entries per reply, it requests offsets 10 and then 20, and
                        // stops at 25. A page with no entries stops the loop, and a missing Total
                        // reads as 0, which also stops it.
                        if (!listDevice.isEmpty() && m_s32Offset > 0 && m_s32Offset < getTotal(doc)) {
                            reqDeviceList(m_s32Offset);
                        }
                    } else if ("DelDev".equals(strMsgName) || "EditDev".equals(strMsgName)) {
                        // Success reloads the whole list from offset 0, so the rows match the
                        // device again.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(doc, strings)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            reqDeviceList(0);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("EmergencyAlarm".equals(strMsgName)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        XmlDevice.showXmlResultToastTips(doc, strings);
                    }
                    break;
                // Sent by TimeoutTask 15 seconds after the last LOADING_ANIM_SHOW with no dismiss
                // in between.
                case MsgDefined.CMD_TIME_OUT:
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
            }
            return false;
        }
    });

    //获取总数
    private int getTotal(Document doc) {
        // Reads Root/Home/DevList/Total from the reply. A missing node or a bad expression gives
        // 0, which ends paging.
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            Node node = (Node) xpath.evaluate("/Root/Home/DevList/Total", doc, XPathConstants.NODE);
            if (node != null) {
                return XmlDevice.getResultInt(node);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //获取偏移
    private int getOffset(Document doc) {
        // Reads Root/Home/DevList/Offset the same way. A missing node gives 0, which the DevList
        // branch treats as a first page.
        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            Node node = (Node) xpath.evaluate("/Root/Home/DevList/Offset", doc, XPathConstants.NODE);
            if (node != null) {
                return XmlDevice.getResultInt(node);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and cancels any pending timeout, so no CMD_TIME_OUT is posted
        // after destruction.
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
        stopTimeTask();
        super.onDestroy();
    }

    /**
     * 对配件按类型分类
     */
    private List<StructDeviceClassify> classifyDeviceByTypeEx(List<HashMap<String, Object>> devMapList) {
        // Builds adapter rows in which a header row of type 0 starts each DevType group and is
        // followed by item rows of type 1. setDeviceInfo stores each device's index in devMapList.
        List<StructDeviceClassify> classifyDevList = new ArrayList<>();

        for (int index = 0; index < devMapList.size(); index++) {

            HashMap<String, Object> devMap = devMapList.get(index);
            int isExistTypeIndex = 0;
            boolean isExistType = false;
            int type = XmlDevice.getS32Value((String) devMap.get("DevType"));
            for (int i = 0; i < classifyDevList.size(); i++) {
                StructDeviceClassify deviceClassify = classifyDevList.get(i);
                HashMap<String, Object> oldHashMap = deviceClassify.getDevMap();
                int oldType = XmlDevice.getS32Value((String) oldHashMap.get("DevType"));

                // Header rows are skipped by the getType check, so a match is always the first
                // item row of that type.
                if ((deviceClassify.getType() != 0) && (oldType == type)) {
                    isExistType = true;
                    isExistTypeIndex = i;
                    break;
                }
            }


            if (isExistType) {
                StructDeviceClassify deviceClassify = new StructDeviceClassify();
                deviceClassify.setType(1);
                deviceClassify.setDevMap(devMap);
                deviceClassify.setDeviceInfo(index);

                // The new item is inserted at the matched item's position, ahead of it. With
                // devices A, B and C of one type, the rows become header, A, then header, B, A,
                // then header, C, B, A.
                classifyDevList.add(isExistTypeIndex, deviceClassify);

            } else {
                // The first device of a type adds a header and its own item row at the end; both
                // rows are given the same devMap.
                StructDeviceClassify deviceClassifyTag = new StructDeviceClassify();
                deviceClassifyTag.setType(0);
                deviceClassifyTag.setDevMap(devMap);

                classifyDevList.add(deviceClassifyTag);

                StructDeviceClassify deviceClassify = new StructDeviceClassify();
                deviceClassify.setType(1);
                deviceClassify.setDevMap(devMap);
                deviceClassify.setDeviceInfo(index);

                classifyDevList.add(deviceClassify);
            }
        }
        return classifyDevList;
    }

    //开启所有广播接收
    private void registerBroadcastReceiver() {
        // Listens for arm-state pushes and for sub-device switch status sent as JSON;
        // m_broadcastReceiver is unregistered in onDestroy.
        String[] strings = {"ACTION_UPDATE_ALARM_STATUS", "ACTION_SUB_DEV_ALARM_JSON"};
        BroadcastReceiverUtil.initBroadcastReceiver(this, strings, m_broadcastReceiver);
    }

    //广播事件处理
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String strAction = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(strAction)) {
                String strDevId = intent.getStringExtra("IT_DEV_ID");
                // -1 marks a missing state extra, and such broadcasts are ignored, as are
                // broadcasts for other device ids.
                int s32AlarmState = intent.getIntExtra("IT_ALARM_STATUS", -1);
                if (m_strDevId.equals(strDevId) && s32AlarmState != -1) {
                    m_s32AlarmState = s32AlarmState;
                    setDevStateUI(m_s32AlarmState);
                }
            } else if ("ACTION_SUB_DEV_ALARM_JSON".equals(strAction)) {
                String strAlarmInfo = intent.getStringExtra("IT_ALARM_INFO");
                try {
                    // Expects Id and a Status object with an optional DevNo and an Array of switch
                    // states. Bad JSON, missing keys or a null extra throw and are only printed.
                    JSONObject jsonObject = new JSONObject(strAlarmInfo);
                    String strDevId = jsonObject.getString("Id");
                    if (m_strDevId.equals(strDevId)) {
                        for (int i = 0; i < m_listData.size(); i++) {
                            HashMap<String, Object> devMap = m_listData.get(i).getDevMap();
                            int position = XmlDevice.getS32Value((String) devMap.get("DevNo"));

                            JSONObject status = jsonObject.getJSONObject("Status");
                            // When DevNo is present it becomes the target row, and when it is
                            // absent the DevNo from the last reqCtrlDev is used.
                            if (!status.isNull("DevNo")) {
                                int s32DevNo = status.getInt("DevNo");
                                m_s32CtrlDevNo = s32DevNo;
                            }
                            // Only the first row whose DevNo matches is handled, and the loop then
                            // breaks. Header rows are checked too, since they carry a devMap.
                            if (position == m_s32CtrlDevNo) {
                                if (m_bIsLoading) {
                                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                }
                                JSONArray jsonArray = status.getJSONArray("Array");
                                List<HashMap<String, String>> listSwitch = (List<HashMap<String, String>>) devMap.get("Sn");
                                // States are copied only when the array length equals the number
                                // of switches, for 1 to 3 switches. For example, two switches and
                                // a two-element Array update Sn entries 0 and 1, and then the rows
                                // are redrawn.
                                if (jsonArray.length() == listSwitch.size()) {
                                    switch (listSwitch.size()) {
                                        case 1: {
                                            JSONObject object0 = (JSONObject) jsonArray.get(0);
                                            listSwitch.get(0).put("OnOffStatus", XmlDevice.setS32Value(object0.getInt("OnOffStatus")));
                                            break;
                                        }
                                        case 2:
                                            JSONObject object0 = (JSONObject) jsonArray.get(0);
                                            listSwitch.get(0).put("OnOffStatus", XmlDevice.setS32Value(object0.getInt("OnOffStatus")));

                                            JSONObject object1 = (JSONObject) jsonArray.get(1);
                                            listSwitch.get(1).put("OnOffStatus", XmlDevice.setS32Value(object1.getInt("OnOffStatus")));
                                            break;
                                        case 3:
                                            JSONObject object3 = (JSONObject) jsonArray.get(0);
                                            listSwitch.get(0).put("OnOffStatus", XmlDevice.setS32Value(object3.getInt("OnOffStatus")));

                                            JSONObject object4 = (JSONObject) jsonArray.get(1);
                                            listSwitch.get(1).put("OnOffStatus", XmlDevice.setS32Value(object4.getInt("OnOffStatus")));

                                            JSONObject object5 = (JSONObject) jsonArray.get(2);
                                            listSwitch.get(2).put("OnOffStatus", XmlDevice.setS32Value(object5.getInt("OnOffStatus")));
                                            break;
                                    }
                                    m_smartDeviceAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //切换等待标记
    private void changeState(int state) {
        // SHOW sets the flag, starts the animation and restarts a 15 second timeout. DISMISS
        // clears the flag, stops the animation and cancels the timeout. Any other value does
        // nothing.
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_bIsLoading = true;
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                stopTimeTask();
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                // A second SHOW before any dismiss replaces the old timer, so the 15 seconds
                // always count from the latest request.
                m_timer.schedule(m_timeoutTask, 15000L);
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_bIsLoading = false;
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                stopTimeTask();
                break;
        }
    }

    //终止定时任务
    private void stopTimeTask() {
        // Safe to call when nothing is scheduled, since both fields are null-checked and then set
        // to null.
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    //定时器内部类
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts a message and leaves the UI work to
            // m_handler on the main thread.
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }
}
