/*
 * Manages scheduled tasks that fire learned infrared remote keys on a sub-device of a parent
 * device, all over JSON requests sent through the NetManage singleton. On create it asks for the
 * sub-device's remote list; the handler answers that reply by requesting the task list, and the
 * task reply fills a ListView whose last row is an "add" entry. Tapping that row opens a dialog
 * where the user picks a remote (which triggers a key-list request), a key, a time and weekdays,
 * then sends an add request. Long-pressing a task row offers deletion. Every add or delete success
 * re-requests the task list so the view reflects the device.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspIrStyKeyLstInfo;
import com.bean.RspIrStyLstInfo;
import com.bean.RspIrTaskAddInfo;
import com.bean.RspIrTaskDelInfo;
import com.bean.RspIrTaskLstInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能遥控器子设备 红外线学习型
 */

public class MaSmartRemoteSubRemoteKeyTaskActivity extends MaBaseFragmentActivity{
    //界面相关 start
    private LoadingDialog m_loadingDialog;
    /**
     * Renders m_listKeyTask, including the trailing null entry that becomes the "add task" row.
     */
    private KeyTaskAdapter m_taskAdapter;
    /**
     * Kept as a field so the add-task success branch of the handler can dismiss it once the device
     * confirms.
     */
    private AlertDialog m_addKeyTaskDialog;
    /**
     * Kept as a field because the shared m_onClickListener dismisses it from both the cancel and
     * delete buttons.
     */
    private AlertDialog m_editKeyTaskDialog;

    /**
     * Key spinner of the currently open add dialog; null until that dialog is first opened, which
     * is why the key-list response checks it before filling it.
     */
    private Spinner m_spinnerRemoteKey;

    //界面相关 end

    private List<RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task> m_listKeyTask;
    /**
     * Remotes from the 0x82100010 reply; used both for the add dialog's remote spinner and to turn
     * a task's Number into a remote name in the list.
     */
    private List<RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean> m_listDev;
    /**
     * Keys of the remote picked in the add dialog; spinner position p maps to entry p - 1 because
     * position 0 is the "未选择" placeholder.
     */
    private List<RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean> m_listSelectDevKey;

    private String m_strDevId;//iT设备ID
    private String m_strSubDevId;//遥控器子设备ID
    private int m_s32DevType;//遥控器子设备类别码
    /**
     * Task limit taken from the task-list reply; stays 0 until that reply arrives.
     */
    private int m_s32MaxTask;

    /**
     * Holds the chosen remote's Index field, not its spinner position; it is sent as "Number" when
     * adding.
     */
    private int m_s32AddTaskSelectDev;//-1未选择
    /**
     * Holds the chosen key's Key value, sent as "Key" when adding.
     */
    private int m_s32AddTaskSelectKey;//-1未选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_smart_remote_sub_remote_key_task);
        setBackButton();
        setTitle("任务");
        // The handler must be registered before getSubDevList below, otherwise the reply that
        // starts the load chain would not reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        ListView lvTasks = (ListView) findViewById(R.id.lv_tasks);

        m_loadingDialog = new LoadingDialog(this);

        m_listKeyTask = new ArrayList<>();
        m_listDev = new ArrayList<>();
        m_listSelectDevKey = new ArrayList<>();
        m_taskAdapter = new KeyTaskAdapter();
        lvTasks.setAdapter(m_taskAdapter);

        // These extras identify which parent device and sub-device every request in this screen
        // targets, so they must be set before getSubDevList runs.
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
        m_s32DevType = intent.getIntExtra("SUB_DEV_TYPE", 0);

        // Starts the load chain: remote list reply, then task list request, then task list reply
        // fills the view.
        getSubDevList();

        lvTasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last row, the null placeholder, reacts to a tap; task rows react to
                // long-press instead.
                if (m_listKeyTask.size() == position + 1) {//点击添加任务
                    // Size minus one is the real task count. Example: with m_s32MaxTask 4 and four
                    // tasks, size is 5, 4 >= 4, so the tip shows instead of the dialog.
                    if (m_listKeyTask.size() - 1 >= m_s32MaxTask) {
                        ToastUtil.showTips("添加的任务已到达上限,请删除后再添加");
                    } else {
                        showAddKeyTaskDialog();
                    }
                }
            }
        });
        lvTasks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row is excluded here, so the task passed on is never the
                // trailing null.
                if (m_listKeyTask.size() != position + 1) {
                    RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task task = m_listKeyTask.get(position);
                    editKeyTaskDialog(task);
                }
                // Returning true consumes the long-press so the normal click listener does not
                // also fire.
                return true;
            }
        });
    }



    @Override
    protected void onResume(){
        // Registers again on resume so replies keep arriving after the screen returns to the
        // foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Requests the sub-device's remote list; the reply is handled by the 0x82100010 branch of
     * m_handler, which then asks for the task list.
     */
    private void getSubDevList() {
        // The loading dialog shown by each request is cancelled by the handler on any JSON reply,
        // matched or not.
        m_loadingDialog.show();
        try {
            // All requests share one envelope: parent device Id plus a one-element Data array
            // holding the command Type and a named parameter object for the sub-device.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray data = new JSONArray();
            JSONObject arrayParams = new JSONObject();
            arrayParams.put("Type", 0x02100010);
            JSONObject CmdIrStyLstParams = new JSONObject();
            CmdIrStyLstParams.put("Id", m_strSubDevId);
            CmdIrStyLstParams.put("Type", 0x000000ff);
            arrayParams.put("CmdIrStyLst", CmdIrStyLstParams);
            data.put(arrayParams);
            jsonObject.put("Data", data);
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches every JSON reply on the main thread. It only acts on replies whose Id matches
     * m_strDevId, and it branches on the Type of the first Data entry; any parse or null error in
     * a branch is caught and printed, leaving the screen unchanged.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage");
            switch (msg.what) {
                case MsgDefined.CMD_JSON://JSON应答
                    // Cancelled before the Id check, so a reply for another device also hides the
                    // spinner.
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.cancel();
                    }
                    String rsp = (String) msg.obj;
                    try {
                        RspInfo rspInfo = JsonUtil.stringToClass(rsp, RspInfo.class);
                        LogUtil.d("rsp=" + rspInfo.getId());
                        if (m_strDevId.equals(rspInfo.getId())) {
                            // Only the first Data entry decides the branch; other entries in the
                            // same reply are ignored.
                            long s64Type = rspInfo.getData().get(0).getType();
                            if (s64Type == 0x80000000L) {//通用应答
                                RspDefInfo rspDefInfo = JsonUtil.stringToClass(rsp, RspDefInfo.class);
                                // Status 0 counts as success; any other value shows the failure
                                // tip.
                                if (rspDefInfo.getData().get(0).getRspDef().getStatus() == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else if(s64Type == 0x82100028L) { //红外线学习定时任务列表
                                // The list is rebuilt from scratch on every task-list reply, so
                                // refreshes after add or delete replace rather than append.
                                m_listKeyTask.clear();
                                RspIrTaskLstInfo rspIrTaskLstInfo = JsonUtil.stringToClass(rsp, RspIrTaskLstInfo.class);
                                RspIrTaskLstInfo.DataBean dataBeanTaskLst = rspIrTaskLstInfo.getData().get(0);
                                m_listKeyTask.addAll(dataBeanTaskLst.getRspIrTaskLst().getTasks());
                                // Appends null as the "add task" placeholder; the adapter, both
                                // list listeners and the max check all rely on it being the last
                                // element.
                                m_listKeyTask.add(null);
                                m_s32MaxTask = dataBeanTaskLst.getIrTaskMax();
                                m_taskAdapter.notifyDataSetChanged();
                            } else if(s64Type == 0x82100010L) {//红外线学习型遥控器列表
                                m_listDev.clear();
                                RspIrStyLstInfo rspIrStyLstInfo = JsonUtil.stringToClass(rsp, RspIrStyLstInfo.class);
                                RspIrStyLstInfo.DataBean dataBeanStyLst = rspIrStyLstInfo.getData().get(0);
                                m_listDev.addAll(dataBeanStyLst.getRspIrStyLst().getDevs());

                                // Tasks are requested only after remotes arrive, so getView can
                                // resolve each task's Number to a remote name.
                                getSubDevKeyTaskList();
                            } else if(s64Type == 0x82100013L) {//红外线学习型遥控器按键列表

                                // The key choice is cleared whenever a new key list arrives, so a
                                // key from a previously chosen remote cannot be submitted.
                                m_s32AddTaskSelectKey = -1;
                                m_listSelectDevKey.clear();
                                RspIrStyKeyLstInfo rspIrStyKeyLstInfo = JsonUtil.stringToClass(rsp, RspIrStyKeyLstInfo.class);
                                RspIrStyKeyLstInfo.DataBean dataBeanKeyLst = rspIrStyKeyLstInfo.getData().get(0);
                                m_listSelectDevKey.addAll(dataBeanKeyLst.getRspIrStyKeyLst().getKeys());
                                // Without an open add dialog there is no spinner to fill, but the
                                // key list is still stored for addKeyTask.
                                if(m_spinnerRemoteKey != null) {
                                    // One slot more than the keys for the placeholder. Example:
                                    // keys "On" and "Off" give ["未选择", "On", "Off"].
                                    String[] keys = new String[m_listSelectDevKey.size() + 1];
                                    keys[0] = "未选择";
                                    for (int i = 0; i < m_listSelectDevKey.size(); i++) {
                                        keys[i+1] = m_listSelectDevKey.get(i).getName();
                                    }
                                    ArrayAdapter<String> adapterRemoteKey = new ArrayAdapter<>(MaSmartRemoteSubRemoteKeyTaskActivity.this, android.R.layout.simple_spinner_item, keys);
                                    adapterRemoteKey.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    m_spinnerRemoteKey.setAdapter(adapterRemoteKey);
                                    m_spinnerRemoteKey.setSelection(0, false);
                                    m_spinnerRemoteKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // Position 0 is the placeholder and maps back to -1;
                                            // position p maps to key p - 1.
                                            if(position > 0) {
                                                m_s32AddTaskSelectKey = m_listSelectDevKey.get(position - 1).getKey();
                                            } else {
                                                m_s32AddTaskSelectKey = -1;
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }
                            } else if(s64Type == 0x82100026L) {//新增红外线学定时任务
                                // Success dismisses the add dialog and refreshes the list; on
                                // failure the dialog stays open so the user can retry.
                                RspIrTaskAddInfo rspIrTaskAddInfo = JsonUtil.stringToClass(rsp, RspIrTaskAddInfo.class);
                                RspIrTaskAddInfo.DataBean dataBeanRspIrTaskAdd = rspIrTaskAddInfo.getData().get(0);
                                if(dataBeanRspIrTaskAdd.getRspIrTaskAdd().isStatus()) {
                                    m_addKeyTaskDialog.dismiss();
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getSubDevKeyTaskList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else if(s64Type == 0x8210002AL) {//删除红外线学定时任务
                                // On success the task list is fetched again instead of removing
                                // the row locally.
                                RspIrTaskDelInfo rspIrTaskDelInfo = JsonUtil.stringToClass(rsp, RspIrTaskDelInfo.class);
                                RspIrTaskDelInfo.DataBean dataBeanRspIrTaskDel = rspIrTaskDelInfo.getData().get(0);
                                if(dataBeanRspIrTaskDel.getRspIrTaskDel().isStatus()) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getSubDevKeyTaskList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            } else {
                                // Reply types not listed above are only logged.
                                LogUtil.d("s64Type=" + s64Type);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning false reports the message as not handled by this callback.
            return false;
        }
    });
    //任务列表
    class KeyTaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count includes the trailing placeholder, so the list shows one row more than the
            // number of tasks.
            return m_listKeyTask.size();
        }

        @Override
        public RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task getItem(int position) {
            return m_listKeyTask.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated each call, so hiding ll_rule for the placeholder row can
            // never leak into a task row.
            View view = View.inflate(MaSmartRemoteSubRemoteKeyTaskActivity.this, R.layout.item_ma_remotel_key_task, null);
            // The last position is the null placeholder; it shows only the add icon and must not
            // call getItem methods.
            if (m_listKeyTask.size() == position + 1) {
                LinearLayout llRule = (LinearLayout) view.findViewById(R.id.ll_rule);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                llRule.setVisibility(View.GONE);
                ivIcon.setImageResource(R.drawable.all_add_smart_remote);
            } else {
                TextView tvIndex = (TextView) view.findViewById(R.id.tv_index);
                TextView tvType = (TextView) view.findViewById(R.id.tv_type);
                TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
                TextView tvKey = (TextView) view.findViewById(R.id.tv_key);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                TextView tvDate = (TextView) view.findViewById(R.id.tv_date);

                tvIndex.setText(getItem(position).getIndex() + "");

                // Type 0 is shown as "学习型"; every other value is shown as "云码型".
                if(getItem(position).getType() == 0) {
                    tvType.setText("学习型");
                } else {
                    tvType.setText("云码型");
                }

                // Matches the task's Number against each remote's Index; if none matches, tvNum
                // keeps its layout text.
                for (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devBean : m_listDev) {
                    if (devBean.getIndex() == getItem(position).getNumber()) {
                        tvNum.setText(devBean.getName());
                        break;
                    }
                }

                tvKey.setText(getItem(position).getName());

                tvTime.setText(getItem(position).getTime());

                // Index 0 is Sunday through index 6 Saturday, the same order the add dialog sends.
                // Example: [0,1,0,0,0,1,0] yields "星期一,星期五,".
                int[] wday = getItem(position).getWday();
                // Arrays that are null or not exactly seven long are skipped, leaving tvDate
                // unchanged.
                if (wday != null && wday.length == 7) {
                    StringBuilder sbWday = new StringBuilder();
                    for (int i = 0; i < wday.length; i++) {
                        if (wday[i] != 0) {
                            switch (i) {
                                case 0:
                                    sbWday.append("星期日,");
                                    break;
                                case 1:
                                    sbWday.append("星期一,");
                                    break;
                                case 2:
                                    sbWday.append("星期二,");
                                    break;
                                case 3:
                                    sbWday.append("星期三,");
                                    break;
                                case 4:
                                    sbWday.append("星期四,");
                                    break;
                                case 5:
                                    sbWday.append("星期五,");
                                    break;
                                case 6:
                                    sbWday.append("星期六,");
                                    break;
                            }
                        }
                    }
                    String strWday = sbWday.toString();
                    // Drops the trailing comma; when no day is set the string is empty and tvDate
                    // keeps its layout text.
                    if (strWday.length() > 1) {
                        tvDate.setText(strWday.substring(0, strWday.length() - 1));
                    }
                }
            }
            return view;
        }
    }


    //编辑任务按钮处理
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the edit dialog's buttons; the view id decides which action runs.
            switch (v.getId()) {
                case R.id.tv_cancel:
                    m_editKeyTaskDialog.dismiss();
                    break;
                case R.id.tv_delete:
                    m_editKeyTaskDialog.dismiss();
                    // The task arrives through the view tag set in editKeyTaskDialog.
                    RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task task = (RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task)v.getTag();
                    showSureDeleteDialog(task);
                    break;
            }
        }
    };

    //编辑任务按钮
    protected void editKeyTaskDialog(RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task task) {
        // Builds a fresh edit dialog for each long-press and stores the task on the delete button
        // so the shared listener can read it back.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_remote_key_task_edit, null);
        ViewUtil.setViewListener(view, R.id.tv_delete, m_onClickListener).setTag(task);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editKeyTaskDialog = builder.create();
        // Zero spacing lets the custom layout fill the dialog edge to edge.
        m_editKeyTaskDialog.setView(view, 0, 0, 0, 0);
        m_editKeyTaskDialog.setCanceledOnTouchOutside(false);
        m_editKeyTaskDialog.show();
    }

    //添加任务按钮
    private void showAddKeyTaskDialog() {
        // Resets only the remote choice; the key choice is cleared when the next key list arrives.
        m_s32AddTaskSelectDev = -1;
        View view = View.inflate(this, R.layout.dialog_remote_key_task_add, null);

        Spinner spinnerRemote = (Spinner) view.findViewById(R.id.spinner_remote);
        // Stored in the field so the key-list reply handled in m_handler can fill this dialog's
        // key spinner.
        m_spinnerRemoteKey = (Spinner) view.findViewById(R.id.spinner_remote_key);

        // Placeholder first, then remote names in m_listDev order, so position p maps to m_listDev
        // entry p - 1.
        String[] items = new String[m_listDev.size() + 1];
        items[0] = "未选择";
        for (int i = 0; i < m_listDev.size(); i++) {
            items[i + 1] = m_listDev.get(i).getName();
        }
        ArrayAdapter<String> adapterRemote = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapterRemote.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRemote.setAdapter(adapterRemote);
        spinnerRemote.setSelection(0, false);
        spinnerRemote.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Re-requests keys only when a different remote is chosen, which avoids a
                    // duplicate request if the same one is reselected.
                    if (m_s32AddTaskSelectDev != m_listDev.get(position - 1).getIndex()) {
                        m_s32AddTaskSelectDev = m_listDev.get(position - 1).getIndex();
                        // The key spinner is reset to only the placeholder right away so stale
                        // keys cannot be shown while the new list loads.
                        String[] items = new String[]{"未选择"};
                        ArrayAdapter<String> adapterRemoteKey = new ArrayAdapter<>(MaSmartRemoteSubRemoteKeyTaskActivity.this, android.R.layout.simple_spinner_item, items);
                        adapterRemoteKey.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        m_spinnerRemoteKey.setAdapter(adapterRemoteKey);
                        getSubDevKeyList();
                    }
                } else {
                    // Choosing the placeholder clears the remote choice and empties the key
                    // spinner; the key value itself is not reset here.
                    m_s32AddTaskSelectDev = -1;
                    String[] items = new String[]{"未选择"};
                    ArrayAdapter<String> adapterRemoteKey = new ArrayAdapter<>(MaSmartRemoteSubRemoteKeyTaskActivity.this, android.R.layout.simple_spinner_item, items);
                    adapterRemoteKey.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    m_spinnerRemoteKey.setAdapter(adapterRemoteKey);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts the key spinner with only the placeholder until a remote is picked.
        String[] items_key = new String[1];
        items_key[0] = "未选择";
        ArrayAdapter<String> adapterRemoteKey = new ArrayAdapter<>(MaSmartRemoteSubRemoteKeyTaskActivity.this, android.R.layout.simple_spinner_item, items_key);
        adapterRemoteKey.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerRemoteKey.setAdapter(adapterRemoteKey);

        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        final CheckBox cbSun = (CheckBox) view.findViewById(R.id.cb_sun);
        final CheckBox cbMon = (CheckBox) view.findViewById(R.id.cb_mon);
        final CheckBox cbTues = (CheckBox) view.findViewById(R.id.cb_tues);
        final CheckBox cbWed = (CheckBox) view.findViewById(R.id.cb_wed);
        final CheckBox cbThur = (CheckBox) view.findViewById(R.id.cb_thur);
        final CheckBox cbFri = (CheckBox) view.findViewById(R.id.cb_fri);
        final CheckBox cbSat = (CheckBox) view.findViewById(R.id.cb_sat);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // Null listeners here; the positive button gets its own listener after show so it does not
        // close the dialog automatically.
        builder.setPositiveButton(R.string.all_sure, null);
        builder.setNegativeButton(R.string.all_cancel, null);
        m_addKeyTaskDialog = builder.create();
        m_addKeyTaskDialog.setCanceledOnTouchOutside(false);
        m_addKeyTaskDialog.show();
        // getButton only returns the button once the dialog is shown, so this must follow show();
        // the dialog then stays open on a failed check and is dismissed only by the add-success
        // reply.
        m_addKeyTaskDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices must be made; each check stops at the first missing one and leaves
                // the dialog open.
                if(m_s32AddTaskSelectDev == -1) {
                    ToastUtil.showTips("请选择遥控器,假如为空,请先添加");
                    return;
                }
                if(m_s32AddTaskSelectKey == -1) {
                    ToastUtil.showTips("请选择遥控器按键,假如为空,请先添加");
                    return;
                }
                // One slot per weekday, 1 when checked. Example: Monday and Friday checked gives
                // [0,1,0,0,0,1,0].
                int[] bs = new int[]{0, 0, 0, 0, 0,
                        0, 0};
                CheckBox[] cbs = new CheckBox[7];
                cbs[0] = cbSun;
                cbs[1] = cbMon;
                cbs[2] = cbTues;
                cbs[3] = cbWed;
                cbs[4] = cbThur;
                cbs[5] = cbFri;
                cbs[6] = cbSat;
                int count = 7;
                for (int i = 0; i < count; i++) {
                    if (cbs[i].isChecked()) {
                        bs[i] = 1;
                    }
                }

                // Hour and minute are joined without zero padding. Example: 7 and 5 give "7:5".
                addKeyTask(timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute(), bs);
            }
        });
    }


    /**
     * Requests keys for the remote stored in m_s32AddTaskSelectDev; the reply fills the key
     * spinner through the 0x82100013 branch.
     */
    private void getSubDevKeyList() {
        m_loadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray data = new JSONArray();
            JSONObject arrayParams = new JSONObject();
            arrayParams.put("Type", 0x02100013);
            JSONObject CmdIrStyKeyLstParams = new JSONObject();
            CmdIrStyKeyLstParams.put("Id", m_strSubDevId);
            CmdIrStyKeyLstParams.put("Index",m_s32AddTaskSelectDev);


            arrayParams.put("CmdIrStyKeyLst", CmdIrStyKeyLstParams);
            data.put(arrayParams);
            jsonObject.put("Data", data);
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the new task; the 0x82100026 reply then either closes the dialog and reloads, or shows
     * a failure tip.
     */
    private void addKeyTask(String time, int[] bs) {
        m_loadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray data = new JSONArray();
            JSONObject arrayParams = new JSONObject();
            arrayParams.put("Type", 0x02100026);
            JSONObject CmdIrTaskAddParams = new JSONObject();
            CmdIrTaskAddParams.put("Id", m_strSubDevId);
            // Type comes from the SUB_DEV_TYPE extra, defaulting to 0 when that extra is absent.
            CmdIrTaskAddParams.put("Type", m_s32DevType);
            CmdIrTaskAddParams.put("Number", m_s32AddTaskSelectDev);
            CmdIrTaskAddParams.put("Key", m_s32AddTaskSelectKey);
            CmdIrTaskAddParams.put("Valid", 1);
            CmdIrTaskAddParams.put("Time", time);
            JSONArray arrayWday = new JSONArray();
            for (int i = 0; i < bs.length; i++) {
                arrayWday.put(bs[i]);
            }
            CmdIrTaskAddParams.put("Wday", arrayWday);
            // The task name is the chosen key's name from the loaded key list; it stays empty if
            // no key matches.
            String name = "";
            for (RspIrStyKeyLstInfo.DataBean.RspIrStyKeyLstBean.KeyBean keyBean : m_listSelectDevKey) {
                if (keyBean.getKey() == m_s32AddTaskSelectKey) {
                    name = keyBean.getName();
                    break;
                }
            }
            CmdIrTaskAddParams.put("Name", name);

            arrayParams.put("CmdIrTaskAdd", CmdIrTaskAddParams);
            data.put(arrayParams);
            jsonObject.put("Data", data);
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the task list; the 0x82100028 branch rebuilds m_listKeyTask with its placeholder
     * and updates the task limit.
     */
    private void getSubDevKeyTaskList() {
        m_loadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray data = new JSONArray();
            JSONObject arrayParams = new JSONObject();
            arrayParams.put("Type", 0x02100028);
            JSONObject CmdIrTaskLstParams = new JSONObject();
            CmdIrTaskLstParams.put("Id", m_strSubDevId);
            CmdIrTaskLstParams.put("Index", 255);
            arrayParams.put("CmdIrTaskLst", CmdIrTaskLstParams);
            data.put(arrayParams);
            jsonObject.put("Data", data);
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before deleting; only the positive button sends the delete request.
     */
    private void showSureDeleteDialog(final RspIrTaskLstInfo.DataBean.RspIrTaskLstBean.Task task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage("是否要删除: " + task.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task's Index, not its list position, identifies it on the device.
                deleteKeyTask(task.getIndex());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends a delete for one task Index; the 0x8210002A reply reloads the list on success.
     */
    private void deleteKeyTask(int index) {
        m_loadingDialog.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", m_strDevId);
            JSONArray data = new JSONArray();
            JSONObject arrayParams = new JSONObject();
            arrayParams.put("Type", 0x0210002A);
            JSONObject CmdIrTaskDelParams = new JSONObject();
            CmdIrTaskDelParams.put("Id", m_strSubDevId);
            CmdIrTaskDelParams.put("Index", index);
            arrayParams.put("CmdIrTaskDel", CmdIrTaskDelParams);
            data.put(arrayParams);
            jsonObject.put("Data", data);
            byte[] send = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqJson(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
