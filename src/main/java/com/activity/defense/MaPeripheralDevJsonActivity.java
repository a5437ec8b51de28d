/*
 * Lists the wireless accessories paired to one host device and lets the user add, edit, delete or
 * further configure each one. Every operation is a JSON request sent through the NetManage
 * singleton, and every reply comes back asynchronously to m_handler, which parses it and decides
 * the next step. Loading is chained: onCreate asks for the area list first, and only a successful
 * area reply triggers the accessory-list request, so the area names are ready before any edit
 * dialog needs them. A successful edit, delete or add-screen result reloads the accessory list.
 * The list always ends with a null placeholder that the adapter draws as the add button.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.activity.newapp.MaNewSettingTemHumJsonActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.bean.AndroidHostAreaDev;
import com.bean.AndroidHostAreaInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外设配置界面
 */
public class MaPeripheralDevJsonActivity extends MaBaseActivity {
    /**
     * Host device id from the launching intent; it goes into every request and is set as the
     * NetManage target before each request in changeState(ConstantDefined.LOADING_ANIM_SHOW).
     */
    private String m_strDevId;
    /**
     * Channel count from the IT_DEV_CH extra, defaulting to 1; it sets how many entries the
     * channel spinner in the edit dialog offers.
     */
    private int m_s32Chs;
    /**
     * Accessories from the last successful list reply plus one trailing null that stands for the
     * add row, so a list with n accessories has n + 1 entries. Before the first reply arrives it
     * is empty, and no add row is drawn.
     */
    private List<AndroidHostAreaDev> m_listAreaDevTemp;
    /**
     * Holds the action sheet currently shown so that each option's click handler can dismiss it
     * before acting.
     */
    private AlertDialog m_editDevDialog;
    private AreaDevAdapter m_areaDevAdapter;
    /**
     * Shared by all requests; it is shown when a request is sent and dismissed when any JSON reply
     * of the handled message types arrives.
     */
    private LoadingDialog m_dialogWait;
    /**
     * Areas from the last successful area-list reply; it feeds the area spinner, the linked-area
     * choices for remote controls and the add screen.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        // The layout must be set before findViewById can find the list view below.
        setContentView(R.layout.activity_ma_peripheral_dev_json);

        setBackButton();
        setTitle(R.string.scene_sensor_settings);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Falls back to 1 when the extra is missing, so the channel spinner always has at least
        // "1" in that case.
        m_s32Chs = intent.getIntExtra("IT_DEV_CH", 1);

        m_dialogWait = new LoadingDialog(this);

        m_listArea = new ArrayList<>();

        ListView lv = findViewById(R.id.lv_dev);
        lv.setOnItemClickListener(m_onItemClickListenerAreaDev);
        m_listAreaDevTemp = new ArrayList<>();
        m_areaDevAdapter = new AreaDevAdapter();
        lv.setAdapter(m_areaDevAdapter);

        // The handler is registered before the first request goes out so that the area-list reply
        // has somewhere to land.
        NetManage.getSingleton().registerHandler(m_handler);
        reqAreaList(); // 先请求查询封防组名称
    }

    @Override
    protected void onResume() {
        // Registers m_handler again every time the activity returns to the foreground, including
        // after the sub-screens opened from the edit sheet, because onCreate runs only once.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads the accessories, and the only screen started for
        // a result here is the add screen (request code 100).
        if (resultCode == RESULT_OK) {
            reqAllAreaDevList(); // 请求查询配件列表
        }
    }

    /**
     * 查询封防组列表
     */
    private void reqAreaList() {
        // changeState also points NetManage at m_strDevId before the request is sent.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_LIST);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_AREA_LIST");
            // On GSM6C hosts the request also carries count and Offset, both 0.
            if(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())){
                jsonObject.put("count",0);
                jsonObject.put("Offset", 0);
            }
            // The JSON text is encoded with the platform default charset before it is handed to
            // NetManage.
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询配件列表
     */
    private void reqAllAreaDevList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_LIST);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_DEV_LIST");
            if(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())){
                jsonObject.put("count",0);
                jsonObject.put("Offset", 0);
            }
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the host to delete the accessory whose serial is strId; a success reply makes m_handler
     * reload the list.
     */
    private void reqRemoveAreaDev(String strId) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_DEL);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_DEV_DEL");
            jsonObject.put("I", strId); //配件I
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every editable field of areaDev as a whole-record edit, with the status key S always
     * sent as 0. A success reply triggers a list reload, so the change is only shown once the host
     * reports it back.
     */
    private void reqEditDev(AndroidHostAreaDev areaDev) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_EDIT);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_REQ_DEV_EDIT");
            jsonObject.put("A", areaDev.area); // 所属封防组
            jsonObject.put("E", areaDev.en); // 是否启用
            jsonObject.put("I", areaDev.id); // 配件序列号
            jsonObject.put("N", areaDev.name); //配件名称
            jsonObject.put("S", 0); // 配件状态
            jsonObject.put("C", areaDev.ch); // 通道号，从0开始
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the per-accessory action sheet for the entry at s32Position, which is never the
     * trailing null, because the item click listener handles that one. Each option hides or shows
     * itself according to the accessory type or the host type.
     */
    private void showEditDialog(int s32Position) {
        final AndroidHostAreaDev areaDev = m_listAreaDevTemp.get(s32Position);
        View view = View.inflate(this, R.layout.dialog_peripheral_dev_edit_json, null);
        ViewUtil.setViewListener(view, R.id.tv_edit_dev, new View.OnClickListener() {
            public void onClick(View v) {
                m_editDevDialog.dismiss();
                showEditAreaDevDialog(areaDev); //封防组编辑
            }
        });
        ViewUtil.setViewListener(view, R.id.tv_edit_dev_ex, new View.OnClickListener() {
            public void onClick(View v) {
                m_editDevDialog.dismiss();
                // For a remote control, this option first fetches its current linked areas and
                // opens the choice dialog when the reply arrives. Any other security accessory
                // opens the advanced-info screen instead.
                if(areaDev.type == AndroidHostAreaDev.DEV_REMOTE_CTL){ //遥控：设置联动封防组
                    reqAreaDevEx(areaDev.id);
                }else {
                    Intent intent = new Intent(MaPeripheralDevJsonActivity.this, MaEditPeripheralDevInfoJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_WL_ID", areaDev.id);
                    // The sub-screens here are started without a result, so closing them does not
                    // pass through onActivityResult and the list is not reloaded.
                    startActivity(intent);
                }
            }
        }).setVisibility(SmartHomeDefined.checkIsSecurityDevSt(areaDev.type) ? View.VISIBLE : View.GONE);
        ViewUtil.setViewListener(view, R.id.tv_edit_dev_tem, new View.OnClickListener() {
            public void onClick(View v) {
                m_editDevDialog.dismiss();
                //跳到温湿度配置界面
                Intent intent = new Intent(MaPeripheralDevJsonActivity.this, MaNewSettingTemHumJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_WL_ID", areaDev.id);
                startActivity(intent);
            }
        }).setVisibility(areaDev.type == AndroidHostAreaDev.DEV_TEMP ? View.VISIBLE : View.GONE);
        // 配件联动
        ViewUtil.setViewListener(view, R.id.tv_edit_dev_link, new View.OnClickListener() {
            public void onClick(View v) {
                m_editDevDialog.dismiss();
                //跳到配件联动界面
                Intent intent = new Intent(MaPeripheralDevJsonActivity.this, MaBindDevActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_WL_ID", areaDev.id);
                startActivity(intent);
            }
        }).setVisibility(DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType()) ?  View.VISIBLE : View.GONE);
        ViewUtil.setViewListener(view, R.id.tv_delete_dev, new View.OnClickListener() {
            public void onClick(View v) {
                m_editDevDialog.dismiss();
                showSureDeleteAreaDevDialog(areaDev.id);
            }
        });

        ViewUtil.setViewListener(view, R.id.tv_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                m_editDevDialog.dismiss();
            }
        });
        // A new dialog is created on each call, replacing the reference to the previous one.
        m_editDevDialog = new AlertDialog.Builder(this).create();
        m_editDevDialog.setView(view, 0, 0, 0, 0);
        m_editDevDialog.setCanceledOnTouchOutside(false);
        m_editDevDialog.show();
    }

    /**
     * Shows a multi-choice list of all areas for the remote control dev, with the areas in
     * arrayArea already ticked. displayList, check and num are parallel arrays indexed by area
     * position, and listSelectNum holds the area numbers currently ticked, in the order they were
     * ticked. For example, with area numbers {3, 5} and arrayArea {5}, check starts as {false,
     * true} and the list as [5].
     */
    private void showRemoteDialog(final String dev, int[] arrayArea){
        String[] displayList = new String[m_listArea.size()];
        boolean[] check = new boolean[m_listArea.size()];
        int[] num = new int[m_listArea.size()];
        final List listSelectNum = new ArrayList();
        for (int i = 0; i < m_listArea.size(); i++) {
            AndroidHostAreaInfo info = m_listArea.get(i);
            // A null area leaves its name null and its number 0 in the parallel arrays.
            if (info == null)
                continue;
            displayList[i] = info.getName();
            num[i] = info.getNum();
            // The break makes sure each area is added at most once, even if arrayArea repeats a
            // number.
            for (int j = 0; j < arrayArea.length; j++) {
                if(arrayArea[j] == info.getNum()) {
                    check[i] = true;
                    listSelectNum.add(info.getNum());
                    break;
                }
            }
        }

        new AlertDialog.Builder(MaPeripheralDevJsonActivity.this).setTitle(R.string.scene_link_room).setMultiChoiceItems(displayList, // 设置多选的内容
                check, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
                        if (isChecked) {
                            // In the example above, ticking the first entry makes the list [5, 3].
                            listSelectNum.add(num[i]);
                        } else {
                            // 按值移除，而非按下标
                            Object value = num[i];
                            // Because value is a boxed Integer, List.remove(Object) runs and not
                            // remove(int index). Unticking area 5 in the example removes the
                            // number 5 and leaves [3], rather than failing on index 5.
                            listSelectNum.remove(value);
                        }
                    }
                }).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            // 设置"确定"按钮
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends whatever is ticked when OK is pressed, which may be an empty list. Cancel
                // sends nothing.
                reqSetAreaDevEx(dev,listSelectNum);
            }
        }).setNegativeButton(R.string.all_cancel, null).create().show();
    }

    /**
     * Uses the wait dialog directly instead of changeState(ConstantDefined.LOADING_ANIM_SHOW), so NetManage's device id is not set
     * again here.
     */
    private void reqAreaDevEx(String strDevI){
        m_dialogWait.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_DEV_GET_ADVANCED);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_DEV_GET_ADVANCED");
            jsonObject.put("I", strDevI); //配件I
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply only shows a success or error toast; the accessory list is not reloaded.
     */
    private void reqSetAreaDevEx(String strDevI, List listSelectArea){
        m_dialogWait.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_CMD_DEV_SET_ADVANCED);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_CMD_DEV_SET_ADVANCED");
            jsonObject.put("I", strDevI); //配件I
            JSONArray jsonArray = new JSONArray();
            // The L array keeps the order in which areas were ticked.
            for(int i = 0; i < listSelectArea.size(); i++){
                jsonArray.put(listSelectArea.get(i));
            }
            jsonObject.put("L", jsonArray);
            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits a copy of areaDev, so the entry in m_listAreaDevTemp stays as it is on cancel and only
     * changes when the list is reloaded after a successful edit reply.
     */
    private void showEditAreaDevDialog(final AndroidHostAreaDev areaDev) {
        final AndroidHostAreaDev androidHostAreaDevTemp = new AndroidHostAreaDev();
        copy(areaDev, androidHostAreaDevTemp);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_android_host_area_dev_edit, null);
        EditText etDevId = view.findViewById(R.id.et_dev_id);
        final EditText etDevName = view.findViewById(R.id.et_dev_name);
        // The serial is shown only as a hint, and the text of etDevId is never read back, so the
        // serial cannot be changed here.
        etDevId.setHint(androidHostAreaDevTemp.id);
        etDevName.setText(androidHostAreaDevTemp.name);
        ViewUtil.setViewListener(view, R.id.iv_dev_en, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_dev_en) {  // 是否屏蔽
                    // Each tap flips the copy's enabled flag and swaps the switch image to match.
                    androidHostAreaDevTemp.en = !androidHostAreaDevTemp.en;

                    ((ImageView) v).setImageResource(androidHostAreaDevTemp.en ? R.drawable.switch_on : R.drawable.switch_off);
                }
            }
        });

        Spinner spinnerArea = view.findViewById(R.id.spinner_area);
        String[] displayList = new String[m_listArea.size()];
        // The spinner starts at index 0 when no area number matches the accessory's area.
        int s32Index = 0;
        for (int i = 0; i < m_listArea.size(); i++) {
            AndroidHostAreaInfo info = m_listArea.get(i);
            if (info == null)
                continue;
            displayList[i] = info.getName();
            // The spinner index matches the m_listArea position, because displayList is filled at
            // the same index i.
            if(info.getNum() == androidHostAreaDevTemp.area) s32Index = i;
        }
        //适配器
        final ArrayAdapter<String> arr_adapter= new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, displayList);
        //设置样式
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinnerArea.setAdapter(arr_adapter);
        spinnerArea.setSelection(s32Index);
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { //选择对应封防组
               // Spinner selection also fires for the initial setSelection, so the copy's area
               // takes the number of whichever area is shown. If nothing matched, that is the
               // first area.
               androidHostAreaDevTemp.area = m_listArea.get(position).getNum();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //通道
        Spinner spinnerCh = view.findViewById(R.id.spinner_ch);
        // Channel labels are 1-based while ch is 0-based. With m_s32Chs = 4 the labels are "1" to
        // "4", and a ch of 2 is shown as "3".
        String[] chList = new String[m_s32Chs];
        for (int i = 0; i < m_s32Chs; i++) {
            chList[i] = "" + (i+1);
        }
        ArrayAdapter<String> arrayAdapter= new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, chList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCh.setAdapter(arrayAdapter);
        // A stored ch at or beyond m_s32Chs leaves the spinner at position 0, and the selection
        // callback then sets ch to 0.
        if (androidHostAreaDevTemp.ch < m_s32Chs)
            spinnerCh.setSelection(androidHostAreaDevTemp.ch);
        spinnerCh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                androidHostAreaDevTemp.ch = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        AlertDialog dialog = builder.setTitle(R.string.title_add_device).setView(view).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The name is read only on OK. Area, channel and enabled state were already
                // written into the copy by their listeners.
                androidHostAreaDevTemp.name = etDevName.getText().toString();
                reqEditDev(androidHostAreaDevTemp);
            }
        }).setNegativeButton(R.string.all_cancel, null).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Copies each shown field one by one from oldLocal into newLocal, so the dialog can change the
     * copy without touching the list entry. The strings are shared by reference, but only
     * reassigned, never mutated.
     */
    private void copy(AndroidHostAreaDev oldLocal, AndroidHostAreaDev newLocal) {
        newLocal.area = oldLocal.area;
        newLocal.arg = oldLocal.arg;
        newLocal.battery = oldLocal.battery;
        newLocal.en = oldLocal.en;
        newLocal.id = oldLocal.id;
        newLocal.name = oldLocal.name;
        newLocal.signal = oldLocal.signal;
        newLocal.status = oldLocal.status;
        newLocal.subtype = oldLocal.subtype;
        newLocal.switchtype = oldLocal.switchtype;
        newLocal.type = oldLocal.type;
        newLocal.ch = oldLocal.ch;
    }

    private void showSureDeleteAreaDevDialog(final String strId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        // The confirmation message appends the accessory serial to the localized delete prompt.
        builder.setMessage(getString(R.string.android_host_delete) + strId);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reqRemoveAreaDev(strId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Both message types carry a JSON string in msg.obj with integer Cmd and Ack keys. Ack 0 means
     * success, and any other value is shown as the text DeviceUtil maps it to. A reply missing a
     * key, or any parse error, is caught and printed, after which the wait dialog is already gone.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW: {
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    // The wait dialog is dismissed before parsing, so it closes even when the
                    // reply is an error or cannot be parsed.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_AREA_LIST: // 查询封防组列表返回结果

                                if (s32Ack == 0) {
                                    // The old areas are cleared only on success, so a failed reply
                                    // keeps the previous list.
                                    m_listArea.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        AndroidHostAreaInfo info = new AndroidHostAreaInfo();
                                        JSONObject jsObj = jsonArray.getJSONObject(i);
                                        info.setName(jsObj.getString("N"));
                                        info.setNum(jsObj.getInt("A"));
                                        info.setStatus(jsObj.getInt("S"));
                                        info.setType(jsObj.getInt("T"));
                                        m_listArea.add(info);
                                    }
                                    // This is the second step of the startup chain: the
                                    // accessories are requested only after the areas are known.
                                    reqAllAreaDevList(); // 继续请求配件列表
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_REQ_DEV_LIST: // 查询配件列表返回结果
                                if (s32Ack == 0) {
                                    // The list is rebuilt on each successful reply, which also
                                    // drops the previous trailing null.
                                    m_listAreaDevTemp.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("L");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        AndroidHostAreaDev dev = new AndroidHostAreaDev();
                                        JSONObject jsObj = jsonArray.getJSONObject(i);
                                        dev.area = jsObj.getInt("A");
                                        dev.id = jsObj.getString("I");
                                        dev.name = jsObj.getString("N");
                                        dev.en = jsObj.getBoolean("E");
                                        dev.type = jsObj.getInt("T");
                                        dev.ch = jsObj.getInt("C");
                                        m_listAreaDevTemp.add(dev);
                                    }
                                    // The null must be last: the adapter and the click listener
                                    // both treat position size - 1 as the add row.
                                    m_listAreaDevTemp.add(null); //后面补空，用作添加项
                                    m_areaDevAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_DEV_GET_ADVANCED:
                                if(s32Ack == 0){
                                    JSONArray jsonArray = jsonObject.getJSONArray("L");
                                    // L holds the area numbers this accessory is linked to, and
                                    // they become the pre-ticked choices in showRemoteDialog.
                                    int[] arrayArea = new int[jsonArray.length()];
                                    for(int i = 0; i < arrayArea.length; i++){
                                        arrayArea[i] = jsonArray.getInt(i);
                                    }
                                    String dev = jsonObject.getString("I");
                                    showRemoteDialog(dev, arrayArea);
                                }else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_REQ_DEV_DEL: // 删除配件返回结果
                            case MsgDefined.JSON_CMD_REQ_DEV_EDIT: // 修改配件返回结果
                                if (s32Ack == 0) {
                                    // Delete and edit both answer with a full reload instead of
                                    // patching the local list.
                                    reqAllAreaDevList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_AREA_ADD:
                            case MsgDefined.JSON_AREA_DEL:
                            case MsgDefined.JSON_AREA_EDIT:
                                if (s32Ack == 0) {
                                    // Area changes reload the areas, and a successful area reply
                                    // then chains into reloading the accessories too.
                                    reqAreaList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_CMD_DEV_SET_ADVANCED :
                                if (s32Ack == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the message marked as unhandled by this callback.
                    return false;
                }
            }
            return false;
        }
    });

    /**
     * Draws m_listAreaDevTemp, including the trailing null as an add row. A new row view is
     * inflated on every call, with no recycling of convertView.
     */
    class AreaDevAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listAreaDevTemp.size();
        }

        @Override
        public AndroidHostAreaDev getItem(int s32Position) {
            return m_listAreaDevTemp.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            return s32Position;
        }

        @Override
        public View getView(int s32Position, View convertView, ViewGroup parent) {
            View view = View.inflate(MaPeripheralDevJsonActivity.this, R.layout.item_st_area_dev, null);
            LinearLayout llDev = view.findViewById(R.id.ll_dev);
            ImageView ivIcon = view.findViewById(R.id.iv_icon);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvCode = view.findViewById(R.id.tv_code);

            // The last position is the add row, so getItem is never called for the null entry:
            // only the add icon is set, and the text block is hidden.
            if (m_listAreaDevTemp.size() == s32Position + 1) {
                ivIcon.setImageResource(R.drawable.all_add);
                llDev.setVisibility(View.GONE);
            } else {
                llDev.setVisibility(View.VISIBLE);
                tvName.setText(getItem(s32Position).name);
                tvCode.setText(getItem(s32Position).id);
                // Maps each accessory type to its icon. Glass-break, keyboard and any unknown type
                // use the default icon.
                switch (getItem(s32Position).type) {
                    case AndroidHostAreaDev.DEV_DOOR_SENSOR:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
                        break;
                    case AndroidHostAreaDev.DEV_PROBE:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
                        break;
                    case AndroidHostAreaDev.DEV_SMOKE_SENSOR:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
                        break;
                    case AndroidHostAreaDev.DEV_GAS_SENSOR:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
                        break;
                    case AndroidHostAreaDev.DEV_CO_SENSOR:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
                        break;
                    case AndroidHostAreaDev.DEV_TEMP:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
                        break;
                    case AndroidHostAreaDev.DEV_REMOTE_CTL:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
                        break;
                    case AndroidHostAreaDev.DEV_WARTER_SENSOR:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
                        break;
                    case AndroidHostAreaDev.DEV_GLASS_BREAK:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        break;
                    case AndroidHostAreaDev.DEV_WLS_WARMING:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
                        break;
                    case AndroidHostAreaDev.DEV_KEY_BOARD:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        break;
                    case AndroidHostAreaDev.DEV_VIBRATION:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
                        break;
                    case AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
                        break;
                    case AndroidHostAreaDev.DEV_SWITCH:
                        ivIcon.setImageResource(R.drawable.st_dev_socket);
                        break;
                    default:
                        ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                        break;
                }
            }
            return view;
        }
    }

    AdapterView.OnItemClickListener m_onItemClickListenerAreaDev = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The same last-position rule as the adapter: the trailing null opens the add screen,
            // and any other row opens the action sheet.
            if (m_listAreaDevTemp.size() == position + 1) {
                Intent intent = new Intent(MaPeripheralDevJsonActivity.this, MaAddPeripheralDevJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                // The current area list goes along with the request, and a RESULT_OK return
                // reloads the accessory list through onActivityResult.
                intent.putExtra("IT_DATA_KEY", m_listArea);
                startActivityForResult(intent, 100);
            } else {
                showEditDialog(position);
            }
        }
    };

    /**
     * Only the two loading states are handled, and other values are ignored. Showing also sets
     * NetManage's target device, so every request that goes through here is addressed to
     * m_strDevId.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW: // 开始请求
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_dialogWait.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS: // 请求完成
                m_dialogWait.dismiss();
                break;
        }
    }
}
