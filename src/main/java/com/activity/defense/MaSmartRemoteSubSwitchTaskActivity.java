/*
 * Shows the timed on/off tasks of one sub-device and lets the user add or delete them over the
 * shared NetManage JSON channel. The device and sub-device ids come from the launching intent.
 * Every request method wraps one command in a Data array under the device id and shows the loading
 * dialog. Replies arrive on m_handler, which is registered with NetManage. A successful add or
 * delete triggers a fresh list request, and only the list reply rewrites m_listSwitchTask, which
 * from then on ends with a null entry that the adapter and both click listeners treat as the "add
 * task" row.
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
import com.bean.RspOnfTaskAddInfo;
import com.bean.RspOnfTaskDelInfo;
import com.bean.RspOnfTaskLstInfo;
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
 * 远程遥控子设备开关任务列表界面
 */
public class MaSmartRemoteSubSwitchTaskActivity extends MaBaseFragmentActivity {
    /**
     * Shown by every request method and cancelled by the handler on any CMD_JSON message, before
     * the device id check, so a reply for another device also hides it.
     */
    private LoadingDialog m_loadingDialog;
    private String m_strDevId;              //设备ID
    private String m_strSubDevId;           //子设备ID
    /**
     * Holds -1 while the "未选择" placeholder is selected and the spinner position otherwise; the add
     * button only tests it against -1 before sending.
     */
    private int m_s32AddTaskSelectDev;      //添加任务选中开关
    /**
     * Set from each list reply and compared with the count of real tasks, which excludes the
     * trailing null entry.
     */
    private int m_s32MaxTask;               //下发任务最大数量
    /**
     * Parsed tasks followed by one null entry for the add row; empty until the first list reply,
     * so the ListView shows no rows before then.
     */
    private List<RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task> m_listSwitchTask;   //开关任务列表
    private SwitchTaskAdapter m_taskAdapter;
    private AlertDialog m_addSwitchTaskDialog;      //添加开关任务Dialog
    /**
     * Replaced on each long press; m_onClickListener dismisses whichever instance was created
     * last.
     */
    private AlertDialog m_editSwitchTaskDialog;     //编辑开关任务Dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_sub_switch_task);
        setBackButton();
        setTitle("任务");
        // Registered before the list request at the end of onCreate; onResume registers again and
        // only onDestroy unregisters.
        NetManage.getSingleton().registerHandler(m_handler);
        ListView lvTask = (ListView) findViewById(R.id.lv_tasks);
        m_loadingDialog = new LoadingDialog(this);
        m_listSwitchTask = new ArrayList<>();
        lvTask.setAdapter(m_taskAdapter = new SwitchTaskAdapter());

        Intent intent = getIntent();
        // Both ids go into every request, and m_strDevId also filters the replies in the handler.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");

        /************* 列表相应事件 ****************/
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击最后一个Item, 弹出添加定时任务Dialog
                if (m_listSwitchTask.size() == position + 1) {
                    // The last row is the null entry, so size - 1 is the real task count: with a
                    // maximum of 4 and four tasks the list has five entries, position 4 is the add
                    // row, and 4 >= 4 shows the limit toast instead of the dialog.
                    if ((m_listSwitchTask.size() - 1) >= m_s32MaxTask) {
                        ToastUtil.showTips("添加的任务已到达上限,请删除后再添加");
                    } else {
                        showAddSwitchTaskDialog();
                    }
                }
            }
        });

        lvTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the add row, whose entry is null and has nothing to edit or delete.
                if (m_listSwitchTask.size() != position + 1) {
                    editSwitchTaskDialog(m_listSwitchTask.get(position));
                }
                // Returning true consumes the long press so that no item click follows it.
                return true;
            }
        });
        /*******************************************/
        getSubDevSwitchTaskList();
    }

    @Override
    protected void onResume() {
        // Registers again each time the screen comes back to the foreground; nothing undoes it in
        // onPause.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    /**
     * 编辑开关任务Dialog
     */
    protected void editSwitchTaskDialog(RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task bean) {
        // The dialog offers only delete and cancel. The task rides on the delete view's tag, so
        // the shared m_onClickListener can pass it to the confirm dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_remote_key_task_edit, null);

        TextView tv_delete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete, m_onClickListener);
        tv_delete.setTag(bean);

        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editSwitchTaskDialog = builder.create();
        // Zero spacing lets the inflated layout fill the dialog edge to edge.
        m_editSwitchTaskDialog.setView(view, 0, 0, 0, 0);
        m_editSwitchTaskDialog.setCanceledOnTouchOutside(false);
        m_editSwitchTaskDialog.show();
    }

    /**
     * 显示添加开关任务Dialog
     */
    private void showAddSwitchTaskDialog() {
        // Reset on every opening so that a choice from an earlier dialog never carries over; only
        // the spinner listener changes it afterwards.
        m_s32AddTaskSelectDev = -1;
        View view = View.inflate(this, R.layout.dialog_remote_switch_task_add, null);
        //开关选择列表
        Spinner spinner_dev = (Spinner) view.findViewById(R.id.spinner_remote_switch);
        String[] dev_list = {"未选择", "开关1"};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dev_list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_dev.setAdapter(spinnerAdapter);
        // Starting on the placeholder keeps the value at -1 until the user picks a switch.
        spinner_dev.setSelection(0, false);
        spinner_dev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "未选择" placeholder, so only later positions count; picking
                // "开关1" stores 1.
                if (position > 0) {
                    m_s32AddTaskSelectDev = position;
                } else {
                    m_s32AddTaskSelectDev = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //时间控件
        final TimePicker timepicker_on = (TimePicker) view.findViewById(R.id.timepicker_on);
        final TimePicker timepicker_off = (TimePicker) view.findViewById(R.id.timepicker_off);

        final CheckBox cbSun = (CheckBox) view.findViewById(R.id.cb_sun);
        final CheckBox cbMon = (CheckBox) view.findViewById(R.id.cb_mon);
        final CheckBox cbTues = (CheckBox) view.findViewById(R.id.cb_tues);
        final CheckBox cbWed = (CheckBox) view.findViewById(R.id.cb_wed);
        final CheckBox cbThur = (CheckBox) view.findViewById(R.id.cb_thur);
        final CheckBox cbFri = (CheckBox) view.findViewById(R.id.cb_fri);
        final CheckBox cbSat = (CheckBox) view.findViewById(R.id.cb_sat);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setPositiveButton(R.string.all_sure, null);
        builder.setNegativeButton(R.string.all_cancel, null);
        m_addSwitchTaskDialog = builder.create();
        m_addSwitchTaskDialog.setCanceledOnTouchOutside(false);
        m_addSwitchTaskDialog.show();

        /******* 对创建定时任务出发Dialog 确定按钮重新Listener, 主要为了避免点击确定后自动dimiss ****/
        m_addSwitchTaskDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent until a switch is chosen.
                if (m_s32AddTaskSelectDev == -1) {
                    ToastUtil.showTips("请选择开关");
                    return;
                }

                // Slot 0 is Sunday through slot 6 Saturday, matching the checkbox order and the
                // adapter's decoding; with Monday and Friday checked the array is [0,1,0,0,0,1,0].
                int[] s32Wday = {0, 0, 0, 0, 0, 0, 0};
                CheckBox[] cbList = new CheckBox[]{cbSun, cbMon, cbTues, cbWed, cbThur, cbFri, cbSat};
                for (int i = 0; i < 7; i++) {
                    if (cbList[i].isChecked()) {
                        s32Wday[i] = 1;
                    }
                }

                // Neither part is zero-padded, so 9:05 becomes "9:5" while 21:30 stays "21:30".
                String strOnTime = timepicker_on.getCurrentHour() + ":" + timepicker_on.getCurrentMinute();
                String strOffTime = timepicker_off.getCurrentHour() + ":" + timepicker_off.getCurrentMinute();

                // The dialog stays open here; the add reply in m_handler dismisses it on success.
                addSwitchTask(strOnTime, strOffTime, s32Wday);
            }
        });
    }

    /**
     * 添加开关任务
     */
    private void addSwitchTask(String osOnTime, String osOffTime, int[] s32Wday) {
        // Hidden by the handler on the next CMD_JSON message. If building the JSON throws, the
        // exception is only printed and the dialog stays up until some CMD_JSON message arrives.
        m_loadingDialog.show();
        try {
            // Builds {"Id":dev,"Data":[{"Type":...,"CmdOnfTaskAdd":{...}}]}; the list and delete
            // requests use the same envelope with their own type and command key.
            JSONObject dataJson = new JSONObject();
            dataJson.put("Id", m_strDevId);
            JSONArray dataAllArray = new JSONArray();
            JSONObject dataItemJson = new JSONObject();
            dataItemJson.put("Type", 0x02120001);

            JSONObject itemJson = new JSONObject();
            itemJson.put("Id", m_strSubDevId);
            itemJson.put("Valid", 1);          //固定为1
            itemJson.put("OnTime", osOnTime);
            itemJson.put("OffTime", osOffTime);
            JSONArray wdayArray = new JSONArray();
            // Copies the seven day flags, in order, into the JSON array.
            for (int i = 0; i < s32Wday.length; i++) {
                wdayArray.put(s32Wday[i]);
            }
            itemJson.put("Wday", wdayArray);
            itemJson.put("Name", "开关1"); //开关名称写死, 暂时无法修改

            dataItemJson.put("CmdOnfTaskAdd", itemJson);
            dataAllArray.put(dataItemJson);
            dataJson.put("Data", dataAllArray);
            // getBytes() encodes with the platform default charset, which also covers the Chinese
            // task name.
            byte[] sendData = dataJson.toString().getBytes();
            NetManage.getSingleton().reqJson(sendData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取子设备任务列表
     */
    private void getSubDevSwitchTaskList() {
        // Called from onCreate and after each successful add or delete; its reply replaces the
        // whole list, including the add row.
        m_loadingDialog.show();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("Id", m_strDevId);

            JSONArray dataAllArray = new JSONArray();
            JSONObject dataItemJson = new JSONObject();
            dataItemJson.put("Type", 0x02120003);
            JSONObject itemJson = new JSONObject();
            itemJson.put("Id", m_strSubDevId);
            // A fixed Index of 255 is sent with every list request.
            itemJson.put("Index", 255);
            dataItemJson.put("CmdOnfTaskLst", itemJson);
            dataAllArray.put(dataItemJson);
            dataJson.put("Data", dataAllArray);

            byte[] sendData = dataJson.toString().getBytes();
            NetManage.getSingleton().reqJson(sendData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 点击取消/删除 Dialog
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel and delete views of the edit dialog share this listener, so it dispatches
            // on the clicked view's id.
            switch (v.getId()) {
                case R.id.tv_cancel:
                    m_editSwitchTaskDialog.dismiss();
                    break;
                case R.id.tv_delete:
                    // The edit dialog closes before the confirm dialog opens, so cancelling the
                    // confirmation returns straight to the list.
                    m_editSwitchTaskDialog.dismiss();
                    // The tag set in editSwitchTaskDialog carries the task that was long-pressed.
                    RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task bean = (RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task) v.getTag();
                    showSureDeleteDialog(bean);
                    break;
            }
        }
    };

    /**
     * 展示确定删除Dialog
     */
    private void showSureDeleteDialog(final RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage("是否要删除: " + bean.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by the task's own Index from the list reply, not by its row position.
                // The rows change only after the delete reply triggers a new list request.
                deleteSwitchTask(bean.getIndex());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 删除开关任务
     */
    private void deleteSwitchTask(int s32Index) {
        m_loadingDialog.show();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("Id", m_strDevId);
            JSONArray dataAllArray = new JSONArray();
            JSONObject dataItemJson = new JSONObject();
            dataItemJson.put("Type", 0x02120005);

            JSONObject itemJson = new JSONObject();
            itemJson.put("Id", m_strSubDevId);
            itemJson.put("Index", s32Index);

            dataItemJson.put("CmdOnfTaskDel", itemJson);
            dataAllArray.put(dataItemJson);
            dataJson.put("Data", dataAllArray);

            byte[] sendData = dataJson.toString().getBytes();
            NetManage.getSingleton().reqJson(sendData);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtil.d("handleMessage");
            // Messages other than CMD_JSON are ignored.
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.cancel();
                    }
                    String strRecvJson = (String) msg.obj;
                    try {
                        // Parsed first as a generic RspInfo just to read the device id and type,
                        // then parsed again into the class that matches the type.
                        RspInfo info = JsonUtil.stringToClass(strRecvJson, RspInfo.class);
                        LogUtil.d("rsp=" + info.getId());
                        // Replies for other devices are dropped here, after the loading dialog was
                        // already cancelled above.
                        if (!m_strDevId.equals(info.getId())) {
                            return false;
                        }

                        // Only the first Data element decides which branch handles the reply.
                        long s64Type = info.getData().get(0).getType();
                        if (s64Type == 0x80000000L) {       //下划控制返回
                            RspDefInfo ctrlRspInfo = JsonUtil.stringToClass(strRecvJson, RspDefInfo.class);
                            // A status of 0 shows the success toast; any other value shows the
                            // failure toast.
                            if (ctrlRspInfo.getData().get(0).getRspDef().getStatus() == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        } else if (s64Type == 0x82120003L) {       //获取开关任务列表
                            // The list is cleared only after parsing succeeds, so if parsing
                            // throws, the view keeps its previous rows until the next successful
                            // list response.
                            RspOnfTaskLstInfo taskLstInfo = JsonUtil.stringToClass(strRecvJson, RspOnfTaskLstInfo.class);
                            RspOnfTaskLstInfo.DataBean data = taskLstInfo.getData().get(0);
                            List<RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task> listTasks = new ArrayList<>(data.getRspOnfTaskLst().getTasks());
                            m_listSwitchTask.clear();
                            m_listSwitchTask.addAll(listTasks);
                            // Appends the null entry that the adapter draws as the add row and the
                            // click listeners treat as the last position.
                            m_listSwitchTask.add(null);
                            // The task limit is refreshed by every list reply.
                            m_s32MaxTask = data.getOnOffTaskMax();
                            m_taskAdapter.notifyDataSetChanged();
                        } else if (s64Type == 0x82120001L) {       //添加开关任务返回
                            RspOnfTaskAddInfo rspOnfTaskAddInfo = JsonUtil.stringToClass(strRecvJson, RspOnfTaskAddInfo.class);
                            if (rspOnfTaskAddInfo.getData().get(0).getRspOnfTaskAdd().isStatus()) {
                                // The add dialog is closed only here; on failure it stays open
                                // with its inputs so the user can try again.
                                m_addSwitchTaskDialog.dismiss();
                                ToastUtil.showTips(R.string.all_ctrl_success);
                                // Fetches the list again rather than inserting locally, so the
                                // indexes shown are the ones the device reports.
                                getSubDevSwitchTaskList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        } else if (s64Type == 0x82120005L) {       //删除开关任务
                            RspOnfTaskDelInfo rspOnfTaskDelInfo = JsonUtil.stringToClass(strRecvJson, RspOnfTaskDelInfo.class);
                            // On success the list is fetched again, just as after an add.
                            if (rspOnfTaskDelInfo.getData().get(0).getRspOnfTaskDel().isStatus()) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                                getSubDevSwitchTaskList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        } else {
                            LogUtil.d("s64Type=" + s64Type);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
            // Returns false in every case, including dropped replies.
            return false;
        }
    });

    /**
     * 开关任务ListView Adapter
     */
    class SwitchTaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts the trailing null entry too, so n tasks give n + 1 rows.
            return m_listSwitchTask.size();
        }

        @Override
        public RspOnfTaskLstInfo.DataBean.RspOnfTaskLstBean.Task getItem(int position) {
            // Returns null for the last position, the add row.
            return m_listSwitchTask.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call, so no state from an earlier row carries over.
            View view = View.inflate(MaSmartRemoteSubSwitchTaskActivity.this, R.layout.item_ma_remotel_switch_task, null);
            // The last row is the add entry: its rule area is hidden, only the add icon shows, and
            // getItem is never called on its null entry.
            if (m_listSwitchTask.size() == position + 1) {
                LinearLayout ll_rule = (LinearLayout) view.findViewById(R.id.ll_rule);
                ImageView imgIcon = (ImageView) view.findViewById(R.id.iv_icon);
                ll_rule.setVisibility(View.GONE);
                imgIcon.setImageResource(R.drawable.all_add_smart_remote);
            } else {
                TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_on_time = (TextView) view.findViewById(R.id.tv_ctrl_time_on);
                TextView tv_off_time = (TextView) view.findViewById(R.id.tv_ctrl_time_off);
                TextView tv_weekday = (TextView) view.findViewById(R.id.tv_date);

                // Concatenated with "" because setText(int) would treat a plain int as a resource
                // id.
                tv_index.setText("" + getItem(position).getIndex());
                tv_name.setText(getItem(position).getName());
                tv_on_time.setText(getItem(position).getOnTime());
                tv_off_time.setText(getItem(position).getOffTime());

                int[] wday = getItem(position).getWday();
                // Day text is set only when exactly seven flags are present; otherwise the view
                // keeps its layout text.
                if (wday != null && wday.length == 7) {
                    StringBuilder sb = new StringBuilder();
                    // Each nonzero flag appends its day name plus a comma; [1,0,0,0,0,0,1] builds
                    // "星期日,星期六,".
                    for (int i = 0; i < wday.length; i++) {
                        if (wday[i] != 0) {
                            switch (i) {
                                case 0:
                                    sb.append("星期日,");
                                    break;
                                case 1:
                                    sb.append("星期一,");
                                    break;
                                case 2:
                                    sb.append("星期二,");
                                    break;
                                case 3:
                                    sb.append("星期三,");
                                    break;
                                case 4:
                                    sb.append("星期四,");
                                    break;
                                case 5:
                                    sb.append("星期五,");
                                    break;
                                case 6:
                                    sb.append("星期六,");
                                    break;
                            }
                        }
                    }
                    String strWday = sb.toString();
                    // Removes the trailing comma; with no days set the string is empty and the
                    // view keeps its layout text.
                    if (strWday.length() > 1) {
                        tv_weekday.setText(strWday.substring(0, strWday.length() - 1));
                    }
                }
            }

            return view;
        }
    }
}
