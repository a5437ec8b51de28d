/*
 * Shows a device's alarm areas as a horizontal strip and lets the user list, add, rename, delete
 * and arm or disarm them by sending JSON requests through the NetManage singleton. Replies come
 * back to m_handler as CMD_ANDROID_HOST_JSON messages and are sorted by their "Cmd" and "Ack"
 * keys. A successful add, delete or edit triggers a fresh list request, so the strip is rebuilt
 * from the device's reply rather than from local changes. Each JSON request shows a wait dialog
 * and starts a 15-second timer whose task posts CMD_TIME_OUT; dismissing the dialog cancels that
 * timer. The same handler also reacts to XML messages about a newly discovered IP camera, offers a
 * dialog to bind it to a channel, and reports the result of that binding. onCreateView builds the
 * list, adapter and wait dialog and reads the device id from the host activity, so it must run
 * before any handler or request code.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.bean.AndroidHostAreaInfo;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;
import com.view.HorizontalListView;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class MaArmMaxJsonFragment extends MaArmBaseFragment {
    private Context m_context;
    private MaBaseVideoActivity m_videoActivity;
    /**
     * True while m_listArea ends with a blank placeholder entry that acts as the add button. The
     * list reply sets it when fewer than 5 areas come back, and the click handlers and the adapter
     * treat the last position as the add button only while it is true.
     */
    private boolean m_bIsAdd;
    /**
     * Holds an area number (the reply's "A" field), not a list index, and starts at 0. The arm
     * buttons look the area up by this number, and a list reload restores the highlight by
     * matching it.
     */
    private int m_s32SelectArea;
    /**
     * Created in onCreateView and read directly by the adapter; the list reply clears and refills
     * it in place.
     */
    private List<AndroidHostAreaInfo> m_listArea;
    private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
    private AlertDialog m_editAreaDialog;
    private LoadingDialog m_waitDialog;
    private Timer m_timer;
    private TimeoutTask m_timeoutTask;
    /**
     * Runs on the Timer's own thread, so it only posts a message; the handler then dismisses the
     * wait dialog and shows the timeout toast on the handler's thread.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // 12287: request timeout message
            m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
        }
    }
    private String m_strUser;
    private String m_strDevId;
    private boolean m_bIsUtcDate;
    /**
     * Channel picked in the new-camera dialog: the spinner position minus one, with -1 meaning no
     * channel chosen.
     */
    private int m_s32SetCh;
    private int m_s32DevChs;
    private int m_s32AlarmState;
    /**
     * Every discovered-camera dialog is kept here so onDestroyView can dismiss any that are still
     * showing.
     */
    private List<AlertDialog> m_listNewIpcDialog;
    private AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last position opens the add dialog only while the placeholder exists; e.g. with
            // 3 real areas the list has size 4 and position 3 is the add button. Any other
            // position selects that area by its number and moves the highlight to it.
            if ((m_listArea.size() == position + 1) && m_bIsAdd) {
                showAddAreaDialog();
            } else {
                m_s32SelectArea = m_listArea.get(position).getNum();
                m_horizontalListViewAdapterArea.setSelectIndex(position);
            }
        }
    };
    private AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press on the placeholder is ignored, and true is returned in both cases to
            // mark the long press as handled.
            if (!(m_bIsAdd && (m_listArea.size() == position + 1))) {
                showEditAreaDialog(position);
            }
            return true;
        }
    };
    /**
     * Serves the three actions of the edit-area menu. Each action dismisses the menu before
     * opening the next dialog, and the view's tag is the list position boxed in
     * showEditAreaDialog.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_edit_area: {
                    m_editAreaDialog.dismiss();
                    showEditAreaInfoDialog((Integer)v.getTag());
                }
                break;
                case R.id.tv_delete_area: {
                    m_editAreaDialog.dismiss();
                    showSureDeleteAreaDialog((Integer) v.getTag());
                }
                break;
                case R.id.tv_cancel:
                    m_editAreaDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            int s32State;
            // JSON area states: 1 disarm, 2 stay, 3 arm, 5 clear alarms
            switch (viewId){
                case R.id.ll_arm: {
                    s32State = 3;
                }
                break;
                case R.id.ll_stay: {
                    s32State = 2;
                }
                break;
                case R.id.ll_disarm: {
                    s32State = 1;
                }
                break;
                case R.id.ll_clear: {
                    s32State = 5;
                }
                break;
                default:
                    s32State = -1;
                    break;
            }
            if (s32State != -1) {
                // The new status is written into the cached entry before the edit is sent. The
                // list reply that follows a successful edit replaces every entry anyway.
                for (AndroidHostAreaInfo areaInfo : m_listArea) {
                    if (areaInfo.getNum() == m_s32SelectArea) {
                        areaInfo.setStatus(s32State);
                        reqEditArea(areaInfo);
                        return;
                    }
                }
            }
            // Reached for an unknown view, or when no entry's number equals m_s32SelectArea.
            ToastUtil.showTips(R.string.all_ctrl_fail);
        }
    };
    /**
     * Registered with NetManage in onCreateView and onResume and unregistered in onDestroyView.
     * Returning false lets the Handler's own handleMessage run too, which this Handler does not
     * override.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("CMD_JSON=" + msg.obj);
            if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON) {
                // Every JSON reply dismisses the wait dialog, and the dialog's dismiss listener
                // stops the timeout timer.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                try {
                    // A payload that is not JSON, or one missing "Cmd" or "Ack", throws into the
                    // catch below and is only logged.
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    int cmdId = jsonObject.getInt("Cmd");
                    int ack = jsonObject.getInt("Ack");
                    switch (cmdId) {
                        case MsgDefined.JSON_AREA_LIST: {
                            if (ack == 0) {
                                m_listArea.clear();
                                // Each element of "L" carries N (name), A (area number), S
                                // (status) and T (type).
                                JSONArray jsonArray = jsonObject.getJSONArray("L");
                                for (int i = 0; i < jsonArray.length(); i++){
                                    AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                                    JSONObject defObject = jsonArray.getJSONObject(i);
                                    areaInfo.setName(defObject.getString("N"));
                                    areaInfo.setNum(defObject.getInt("A"));
                                    areaInfo.setStatus(defObject.getInt("S"));
                                    areaInfo.setType(defObject.getInt("T"));
                                    m_listArea.add(areaInfo);
                                }
                                // Example: 3 areas give a list of size 4 ending in a blank entry,
                                // with m_bIsAdd true. 5 areas give no placeholder, so adding is
                                // disabled.
                                if (m_listArea.size() < 5) {
                                    m_listArea.add(new AndroidHostAreaInfo());
                                    m_bIsAdd = true;
                                } else {
                                    m_bIsAdd = false;
                                }
                                // The highlight index kept in the adapter is not reset here, so
                                // the loop below moves it back onto the previously selected area
                                // number.
                                m_horizontalListViewAdapterArea.notifyDataSetChanged();
                                // The bound stops before the last entry, which is the placeholder
                                // whenever one was appended.
                                for (int i=0; i<m_listArea.size()-1; i++) {
                                    if (m_listArea.get(i).getNum() == m_s32SelectArea) {
                                        m_horizontalListViewAdapterArea.setSelectIndex(i);
                                    }
                                }
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                        }
                        break;
                        // Add, delete and edit share one path. On success the list is requested
                        // again so the strip matches the device; on failure the ack is turned into
                        // a message by DeviceUtil.getCmdResultJson.
                        case MsgDefined.JSON_AREA_ADD:
                        case MsgDefined.JSON_AREA_DEL:
                        case MsgDefined.JSON_AREA_EDIT: {
                            if (ack == 0) {
                                reqAreaList();
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            }
                        }
                        break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == MsgDefined.CMD_XML) {
                StructDocument structDocument = (StructDocument) msg.obj;
                Document document = structDocument.getDocument();
                String[] arrayLabels = structDocument.getArrayLabels();
                // The last label of the reply names the request it answers.
                String lastLabel = arrayLabels[arrayLabels.length - 1];
                // The camera dialog opens only when the message reports success, and it shows the
                // "Ip" field of the reply.
                if ("MaPrivateNewDevice".equals(lastLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                        HashMap<String, String> map = XmlDevice.parseThird(document);
                        showDiscoverNewIpcDialog(XmlDevice.getStrValue(map.get("Ip")));
                    }
                } else if ("WifiSuitEdit".equals(lastLabel)) {
                    HashMap<String, String> map = XmlDevice.parseThird(document);
                    String err = XmlDevice.getStrValue(map.get("Err"));
                    if ("00".equals(err)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else if ("02".equals(err)) {
                        ToastUtil.showTips(R.string.setting_ch_have_ipc);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } else if(msg.what == MsgDefined.CMD_TIME_OUT) {
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                ToastUtil.showTips(R.string.all_network_timeout);
            }
            return false;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Left null for any other host, yet onCreateView calls getVideoChs and getDevId on it.
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_context = getContext();
        final View view = inflater.inflate(R.layout.fragment_ma_arm_json, container, false);
        HorizontalListView horizontalListView = (HorizontalListView) view.findViewById(R.id.hls_area);
        ViewUtil.setViewListener(view, R.id.ll_arm, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_stay, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_disarm, m_onClickListenerArm);
        ViewUtil.setViewListener(view, R.id.ll_clear, m_onClickListenerArm);
        // Must exist before the adapter is attached, because getCount reads it.
        m_listArea = new ArrayList<>();
        // The adapter is kept in a field so the handler and click listeners can refresh it and
        // move its highlight.
        horizontalListView.setAdapter(m_horizontalListViewAdapterArea = new HorizontalListViewAdapter());
        horizontalListView.setOnItemClickListener(m_onItemClickListenerArea);
        horizontalListView.setOnItemLongClickListener(m_onItemLongClickListenerArea);
        m_strUser = MaApplication.getAccount();
        m_waitDialog = new LoadingDialog(m_context);
        m_waitDialog.setCanceledOnTouchOutside(false);
        // Dismissal by a reply, by the timeout handler or by onDestroyView all run this, so a
        // pending TimeoutTask never fires after the wait ends.
        m_waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopTimeTask();
            }
        });
        m_s32DevChs = m_videoActivity.getVideoChs();
        m_listNewIpcDialog = new ArrayList<AlertDialog>();
        m_strDevId = m_videoActivity.getDevId();
        // The device id is set before the handler is registered and before the first list request,
        // so that request and its reply concern this device.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqAreaList();
        m_bIsUtcDate = SharedPreferencesUtil.getServerVersion() > 1002;
        return view;
    }

    /**
     * Both action views carry the list position as their tag, so m_onClickListener can map the
     * click back to an entry. Each call replaces m_editAreaDialog, which onClick and onDestroyView
     * dismiss.
     */
    private void showEditAreaDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_arm_max_area_edit, null);
        TextView tv_edit_area = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_area, m_onClickListener);
        TextView tv_delete_area = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_area, m_onClickListener);
        tv_edit_area.setTag(position);
        tv_delete_area.setTag(position);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editAreaDialog = builder.create();
        m_editAreaDialog.setView(view, 0, 0, 0, 0);
        m_editAreaDialog.setCanceledOnTouchOutside(false);
        m_editAreaDialog.show();
    }

    /**
     * The reply arrives in m_handler as JSON_AREA_LIST. A failure while building the JSON is only
     * logged, and the wait dialog then stays up until the 15-second timeout.
     */
    private void reqAreaList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_LIST);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", m_strUser);
            jsonObject.put("Def", "JSON_AREA_LIST");
            // Only device types that DeviceUtil.checkIsGsm6C accepts get "count" and "Offset",
            // both 0.
            if (DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())) {
                jsonObject.put("count", 0);
                jsonObject.put("Offset", 0);
            }
            // getBytes() without a charset uses the platform default, which is UTF-8 on Android,
            // so this also sets the encoding of area names.
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner position is sent as the area type, so the order of spinner items in the layout
     * decides the type codes. The name is trimmed but sent even when empty.
     */
    private void showAddAreaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_arm_max_area_add, null);
        final EditText etAreaName = (EditText) view.findViewById(R.id.et_area_name);
        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        builder.setTitle(R.string.android_host_add_area).setView(view);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String areaName = etAreaName.getText().toString().trim();
                int s32Type = spinner.getSelectedItemPosition();
                reqAddArea(areaName, s32Type);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * "A" and "S" go out as 0. The entry's real number and status are only known once the list
     * reply that follows a successful add is parsed.
     */
    private void reqAddArea(String strAreaName, int s32Type) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_ADD);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User",m_strUser);
            jsonObject.put("Def", "JSON_AREA_ADD");
            jsonObject.put("N", strAreaName);
            jsonObject.put("A", 0);
            jsonObject.put("S", 0);
            jsonObject.put("T", s32Type);
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSureDeleteAreaDialog(int position) {
        // The entry object is captured when the dialog opens, so a list reload while the dialog is
        // open does not change which area is deleted.
        final AndroidHostAreaInfo areaInfo = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.android_host_delete) + areaInfo.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqDeleteArea(areaInfo);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * All four fields of the cached entry are sent, matching the shape of the edit request.
     */
    private void reqDeleteArea(AndroidHostAreaInfo areaInfo) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_DEL);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User",m_strUser);
            jsonObject.put("Def", "JSON_AREA_DEL");
            jsonObject.put("N", areaInfo.getName());
            jsonObject.put("A", areaInfo.getNum());
            jsonObject.put("S", areaInfo.getStatus());
            jsonObject.put("T", areaInfo.getType());
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the add layout, filled with the entry's current name and type. setSelection needs the
     * stored type to be a valid spinner position. On confirm, the cached entry itself is changed
     * before the edit is sent.
     */
    private void showEditAreaInfoDialog(int position) {
        final AndroidHostAreaInfo areaInfo = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_arm_max_area_add, null);
        final EditText etAreaName = (EditText) view.findViewById(R.id.et_area_name);
        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        if (!TextUtils.isEmpty(areaInfo.getName())) {
            etAreaName.setText(areaInfo.getName());
        }
        spinner.setSelection(areaInfo.getType(),false);
        builder.setTitle(R.string.android_host_edit_area).setView(view);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String areaName = etAreaName.getText().toString().trim();
                areaInfo.setName(areaName);
                int s32Type = spinner.getSelectedItemPosition();
                areaInfo.setType(s32Type);
                reqEditArea(areaInfo);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shared by the rename dialog and the arm buttons. The full entry is sent each time, so arming
     * carries the current name and type, and a rename carries the current status.
     */
    private void reqEditArea(AndroidHostAreaInfo areaInfo) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_EDIT);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User",m_strUser);
            jsonObject.put("Def", "JSON_AREA_EDIT");
            jsonObject.put("N", areaInfo.getName());
            jsonObject.put("A", areaInfo.getNum());
            jsonObject.put("S", areaInfo.getStatus());
            jsonObject.put("T", areaInfo.getType());
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again so device replies reach this fragment when it returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void setAlarmState(int state) {
        // Only converts and stores the state; no request is sent.
        m_s32AlarmState = getJsonStatus(state);
    }

    @Override
    public void setAlarmStateView(int state) {
        m_s32AlarmState = getJsonStatus(state);
        // Stores the converted state and then reloads the areas, so the icons show what the device
        // reports.
        reqAreaList();
    }

    @Override
    public void updateArea() {
        reqAreaList();
    }

    // 1: show wait dialog and start timeout, 2: hide wait dialog
    private void changeState(int state) {
        // Each show restarts the 15000 ms window. Any earlier timer is cancelled first, so at most
        // one timeout is pending. Example: a request at 0 s and another at 10 s with no reply
        // gives a timeout toast at 25 s.
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW: {
                m_waitDialog.show();
                if (m_timeoutTask != null || m_timer != null) {
                    stopTimeTask();
                }
                m_timer = new Timer();
                m_timeoutTask = new TimeoutTask();
                m_timer.schedule(m_timeoutTask, 15000L);
            }
            break;
            case ConstantDefined.LOADING_ANIM_DISMISS: {
                // Only a dialog that is showing is dismissed, and that dismissal is what stops the
                // timer through the dismiss listener.
                if (m_waitDialog.isShowing()) {
                    m_waitDialog.dismiss();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Timer.cancel discards any scheduled task and ends the timer's thread. The fields are cleared
     * so the next show finds no timer and creates a new one.
     */
    private void stopTimeTask() {
        if (m_timeoutTask != null) {
            m_timeoutTask.cancel();
            m_timeoutTask = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    private void showDiscoverNewIpcDialog(final String strIp){
        // Reset on each call, so the OK button refuses until the user picks a channel in this
        // dialog.
        m_s32SetCh = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_fortune3_ipc_add, null);
        TextView tv_ip = (TextView) view.findViewById(R.id.tv_ip);
        tv_ip.setText(strIp);
        Spinner sp_ch = (Spinner) view.findViewById(R.id.spinner_ch);
        // Item 0 means unbound and items 1..n are CH1..CHn; e.g. 4 channels give 5 items, and
        // picking CH3 sets m_s32SetCh to 2.
        int s32Chs = m_s32DevChs + 1;
        String[] strCh = new String[s32Chs];
        strCh[0] = getString(R.string.setting_unbounded);
        for (int i=1; i<s32Chs; i++){
            strCh[i] = "CH"+ i;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(m_context, android.R.layout.simple_spinner_item, strCh);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_ch.setAdapter(adapter);
        sp_ch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32SetCh = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        builder.setTitle(R.string.setting_discover_new_ipc).setView(view);
        builder.setPositiveButton(R.string.all_sure, null)
                .setNegativeButton(R.string.all_cancel, null);
        final AlertDialog alertDialog = builder.create();
        // The buttons are rewired after the dialog is shown because AlertDialog's built-in button
        // handling always dismisses. This listener keeps the dialog open when no channel is
        // chosen.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_ok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btn_cancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (m_s32SetCh == -1) {
                            ToastUtil.showTips(R.string.all_no_select_ch);
                        } else {
                            alertDialog.dismiss();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("DevId", XmlDevice.setStrValue(m_strDevId));
                            map.put("Ch", XmlDevice.setS32Value(m_s32SetCh));
                            map.put("En", XmlDevice.setBolValue(true));
                            map.put("Ip", XmlDevice.setIpValue(strIp));
                            // The binding goes out as a WifiSuitEdit XML request with En set to
                            // true. Its reply comes back as CMD_XML and is reported by the toast
                            // branch in m_handler. This request starts neither the wait dialog nor
                            // the timeout.
                            byte[] buff = XmlDevice.setSimplePara("Client", "WifiSuitEdit", map);
                            NetManage.getSingleton().reqTap(buff, MsgDefined.CMD_CMS_SMART_CMD);
                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        m_listNewIpcDialog.add(alertDialog);
    }

    /**
     * Reads m_listArea directly, so callers must refresh it after changing that list.
     * s_s32SelectIndex is a list index and -1 means nothing is highlighted; setSelectIndex redraws
     * the strip.
     */
    public class HorizontalListViewAdapter extends BaseAdapter {
        private int s_s32SelectIndex = -1;

        @Override
        public int getCount() {
            return m_listArea.size();
        }

        @Override
        public AndroidHostAreaInfo getItem(int position) {
            return m_listArea.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectIndex(int i) {
            s_s32SelectIndex = i;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag, so every field below is set on
            // each call and no previous row's state carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(m_context).inflate(R.layout.item_area_dvr, null);
                holder = new ViewHolder();
                holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                holder.iv_arm = convertView.findViewById(R.id.iv_arm);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AndroidHostAreaInfo areaInfo = getItem(position);
            // The placeholder shows only the add icon. The arm icon stays INVISIBLE rather than
            // GONE, so the placeholder keeps the same row height as the other items.
            if (((position + 1) == getCount()) && m_bIsAdd) {
                holder.iv_icon.setImageResource(R.drawable.all_add);
                holder.tv_name.setVisibility(View.GONE);
                holder.iv_arm.setVisibility(View.INVISIBLE);
            } else {
                if (s_s32SelectIndex == position) {
                    holder.iv_icon.setImageResource(R.drawable.area_garage_sel);
                } else {
                    holder.iv_icon.setImageResource(R.drawable.area_garage);
                }
                holder.iv_arm.setVisibility(View.VISIBLE);
                // Any status other than the three NetCore constants, including the blank
                // placeholder's, hides the arm icon.
                switch (areaInfo.getStatus()) {
                    case NetCore.MEI_STATUS_DISARM: {
                        holder.iv_arm.setImageResource(R.drawable.index_safety_cancel_big);
                    }
                    break;
                    case NetCore.MEI_STATUS_STAY: {
                        holder.iv_arm.setImageResource(R.drawable.index_safety_stay_big);
                    }
                    break;
                    case NetCore.MEI_STATUS_ARM: {
                        holder.iv_arm.setImageResource(R.drawable.index_safety_defense_big);
                    }
                    break;
                    default: {
                        holder.iv_arm.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(areaInfo.getName());
            }
            return convertView;
        }

        public class ViewHolder {
            private ImageView iv_icon;
            private ImageView iv_arm;
            private TextView tv_name;
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so no dialog outlives the fragment's view.
        if (m_editAreaDialog != null && m_editAreaDialog.isShowing()) {
            m_editAreaDialog.dismiss();
        }
        if (m_listNewIpcDialog.size() > 0) {
            for (AlertDialog dialog : m_listNewIpcDialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        // Dismissing the wait dialog also stops the timeout timer, so no CMD_TIME_OUT is posted
        // after the handler is unregistered.
        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
        // onCreateView registers the handler again when the view is made anew.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroyView();
    }

    // Maps an alarm state to the JSON area state (1 disarm, 2 stay, 3 arm)
    private int getJsonStatus(int state){
        switch (state){
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 3;
            default: {
                return 1;
            }
        }
    }
}
