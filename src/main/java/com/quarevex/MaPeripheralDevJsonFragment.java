/*
 * Shows a host device's areas as a horizontal strip of tiles and the peripherals of the selected
 * area as a list, and lets the user add, edit and delete both through dialogs. Each change is sent
 * as a JSON command through the NetManage singleton, and replies come back as messages to
 * m_handler, which parses them and refreshes the views. Startup requests the area list; that reply
 * stores the areas and then requests every peripheral, and the peripheral reply groups them by
 * area number and fills the rows for the selected area. Successful add, edit or delete replies
 * trigger the matching reload. Both lists end with a null entry that is drawn as the add button.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaAddPeripheralDevJsonActivity;
import com.activity.defense.MaBaseVideoActivity;
import com.bean.AndroidHostAreaInfo;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.HorizontalListView;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外围设备
 */
public class MaPeripheralDevJsonFragment extends MaBaseFragment {
    /**
     * Host activity, set in onAttach only when the context is a MaBaseVideoActivity; it supplies
     * the Context for every dialog and inflation and the device id for every request, so
     * onCreateView relies on that attach having happened first.
     */
    private MaBaseVideoActivity m_videoActivity;
    /**
     * Shown before each request and dismissed when m_handler receives any JSON reply, whichever
     * command that reply answers.
     */
    private LoadingDialog m_dialogWait;
    private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
    /**
     * Holds the parsed areas followed by one null; the null is the add-area tile, so real areas
     * sit at indices 0 to size-2 and the listeners treat position + 1 == size as the add tile.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;    // 区域列表
    /**
     * Holds an area number (key A in the replies), not a list index; the peripheral list reply
     * treats 0 as nothing chosen yet and then picks the first area.
     */
    private int m_s32SelectArea;    // 已选区域
    /**
     * Peripherals from the last successful device list reply, keyed by area number; the map is
     * cleared and rebuilt on each such reply.
     */
    private Map<Integer, List<AndroidHostAreaDev>> m_hmListAreaDev;
    private AreaDevAdapter m_areaDevAdapter;
    /**
     * Rows shown in lv_dev: a copy of the selected area's peripherals plus a trailing null for the
     * add row; positions handed to the list listeners index this list directly.
     */
    private List<AndroidHostAreaDev> m_listAreaDevTemp;

    /**
     * When the context is not a MaBaseVideoActivity, m_videoActivity stays null, and every later
     * use of it depends on it being set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    /**
     * Builds both adapters over empty lists and wires the listeners, then binds the device id and
     * registers the handler before reqAreaList, so the reply to that first request has a receiver;
     * the whole area and peripheral load starts from this call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_peripheral_dev_json, container, false);
        m_dialogWait = new LoadingDialog(m_videoActivity);
        HorizontalListView hls_area = (HorizontalListView) view.findViewById(R.id.hls_area);
        m_listArea = new ArrayList<>();
        m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
        hls_area.setAdapter(m_horizontalListViewAdapterArea);
        hls_area.setOnItemClickListener(m_onItemClickListenerArea);
        hls_area.setOnItemLongClickListener(m_onItemLongClickListenerArea);
        ListView lv_dev = (ListView) view.findViewById(R.id.lv_dev);
        lv_dev.setOnItemClickListener(m_onItemClickListenerAreaDev);
        lv_dev.setOnItemLongClickListener(m_onItemLongClickListenerAreaDev);
        m_hmListAreaDev = new HashMap<>();
        m_listAreaDevTemp = new ArrayList<>();
        m_areaDevAdapter = new AreaDevAdapter();
        lv_dev.setAdapter(m_areaDevAdapter);
        // The device id is handed to NetManage before any request is sent; each request also
        // carries the same id in its Id field.
        NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
        NetManage.getSingleton().registerHandler(m_handler);
        reqAreaList();
        return view;
    }

    /**
     * Registers m_handler again on every resume as well as in onCreateView, so replies reach this
     * fragment again after another screen, such as the add-peripheral activity started for a
     * result, has been in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * The menu dialogs are kept in fields because their click listeners are built before the
     * dialog exists and dismiss it through the field when they run.
     */
    private AlertDialog m_editAreaDialog;
    private AlertDialog m_addAreaDialog;
    private AlertDialog m_editDevDialog;

    /**
     * Opens the action menu for the peripheral at row s32Pos; the device is read from
     * m_listAreaDevTemp when the menu opens, so the edit and delete entries act on that captured
     * object even if the rows are refreshed meanwhile.
     */
    private void showEditDialog(int s32Pos) {
        final AndroidHostAreaDev areaDev = m_listAreaDevTemp.get(s32Pos);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_videoActivity);
        View view = View.inflate(m_videoActivity, R.layout.dialog_peripheral_dev_edit_json, null);
        ViewUtil.setViewListener(view, R.id.tv_edit_dev, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_editDevDialog.dismiss();
                showEditAreaDevDialog(areaDev);
            }
        });
        ViewUtil.setViewListener(view, R.id.tv_delete_dev, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_editDevDialog.dismiss();
                showSureDeleteAreaDevDialog(areaDev.id);
            }
        });
        ViewUtil.setViewListener(view, R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_editDevDialog.dismiss();
            }
        });
        // The field is assigned here, after the listeners are attached but before show, so it is
        // set by the time any of them can be clicked.
        m_editDevDialog = dialogBuilder.create();
        // setView with four zero spacing values places the layout without the dialog's default
        // padding around it.
        m_editDevDialog.setView(view, 0, 0, 0, 0);
        m_editDevDialog.setCanceledOnTouchOutside(false);
        m_editDevDialog.show();
    }

    /**
     * Works on a copy of the peripheral, so the enable toggle and the area spinner only change the
     * copy; cancelling leaves the shown row untouched, and confirming passes the copy to
     * reqEditDev.
     */
    private void showEditAreaDevDialog(final AndroidHostAreaDev areaDev) {
        final AndroidHostAreaDev areaDevTemp = new AndroidHostAreaDev();
        copy(areaDev, areaDevTemp);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_videoActivity);
        View view = View.inflate(m_videoActivity, R.layout.dialog_android_host_area_dev_edit, null);
        final EditText et_dev_id = (EditText) view.findViewById(R.id.et_dev_id);
        final EditText et_dev_name = (EditText) view.findViewById(R.id.et_dev_name);
        et_dev_id.setHint(areaDevTemp.id);
        et_dev_name.setText(areaDevTemp.name);
        // Each tap flips the copy's enable flag and swaps the switch drawable to match the new
        // value.
        ViewUtil.setViewListener(view, R.id.iv_dev_en, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_dev_en) {
                    areaDevTemp.en = !areaDevTemp.en;
                    ((ImageView) v).setImageResource(areaDevTemp.en ? R.drawable.switch_on : R.drawable.switch_off);
                }
            }
        });
        Spinner spinner_area = (Spinner) view.findViewById(R.id.spinner_area);
        // One spinner entry per real area: the array leaves out the trailing null of m_listArea
        // and the null check skips it, so spinner index i matches m_listArea index i. Example:
        // areas numbered 3 and 7 plus the null give size 3 and an array of 2, and picking index 1
        // maps back to area 7.
        String[] areaNames = new String[m_listArea.size() - 1];
        int position = 0;
        for (int i = 0; i < m_listArea.size(); i++) {
            AndroidHostAreaInfo areaInfo = m_listArea.get(i);
            if (areaInfo != null) {
                areaNames[i] = areaInfo.getName();
                // The spinner opens on the index whose area number equals the selected area, the
                // area whose rows are being shown.
                if (areaInfo.getNum() == m_s32SelectArea) {
                    position = i;
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(m_videoActivity, android.R.layout.simple_spinner_item, areaNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_area.setAdapter(adapter);
        spinner_area.setSelection(position);
        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Because spinner positions equal m_listArea indices, the chosen index is turned
                // back into an area number for the copy.
                areaDevTemp.area = m_listArea.get(position).getNum();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dialogBuilder.setTitle(R.string.title_add_device).setView(view);
        dialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqEditDev(areaDevTemp);
            }
        });
        dialogBuilder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialogCopy = dialogBuilder.create();
        alertDialogCopy.setCanceledOnTouchOutside(false);
        alertDialogCopy.show();
    }

    /**
     * Sends command 1204 with the peripheral's area (A), enable flag (E), id (I) and name (N),
     * while S and C are sent as 0. m_handler dismisses the loading dialog on the next JSON reply,
     * and its device edit case reloads all peripherals when Ack is 0.
     */
    private void reqEditDev(AndroidHostAreaDev areaDev) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        int s32Cmd = 1204;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_REQ_DEV_EDIT");
            jsonObject.put("A", areaDev.area);
            jsonObject.put("E", areaDev.en);
            jsonObject.put("I", areaDev.id);
            jsonObject.put("N", areaDev.name);
            jsonObject.put("S", 0);
            jsonObject.put("C", 0);
            // String.getBytes() with no argument uses the platform default charset, which is UTF-8
            // on Android, so non-ASCII names go out as UTF-8 bytes.
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fields one by one; all are primitives or Strings, and Strings are immutable, so
     * editing the target never changes the source.
     */
    private void copy(AndroidHostAreaDev source, AndroidHostAreaDev target) {
        target.area = source.area;
        target.arg = source.arg;
        target.battery = source.battery;
        target.en = source.en;
        target.id = source.id;
        target.name = source.name;
        target.signal = source.signal;
        target.status = source.status;
        target.subtype = source.subtype;
        target.switchtype = source.switchtype;
        target.type = source.type;
    }

    /**
     * One peripheral as held by this fragment. The device list parser in m_handler fills only
     * area, id, name, en and type, so the remaining fields keep the int default 0 for parsed
     * entries.
     */
    public class AndroidHostAreaDev {
        public int area;
        public int arg;
        public int battery;
        public boolean en;    // 是否启用
        public String id;
        public String name;
        public int signal;
        public int status;
        public int subtype;    // 外围子类型
        public int switchtype;
        public int type;    // 外围类型
    }

    /**
     * Refills the shown rows from the map entry of the selected area, or leaves them empty when
     * that area has no peripherals, then appends the null add row, so the list always has at least
     * one row. Example: an area with two peripherals yields three rows, the last being the add
     * row.
     */
    private void updateAreaDevList() {
        if (m_hmListAreaDev.containsKey(m_s32SelectArea)) {
            m_listAreaDevTemp.clear();
            m_listAreaDevTemp.addAll(m_hmListAreaDev.get(m_s32SelectArea));
        } else {
            m_listAreaDevTemp.clear();
        }
        m_listAreaDevTemp.add(null);
        m_areaDevAdapter.notifyDataSetChanged();
    }

    /**
     * Only the last row, the add entry, reacts to a click: it opens the add-peripheral activity
     * with the device id, the selected area number and the area list including its trailing null,
     * using request code 100.
     */
    AdapterView.OnItemClickListener m_onItemClickListenerAreaDev = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (m_listAreaDevTemp.size() == position + 1) {
                Intent intent = new Intent(m_videoActivity, MaAddPeripheralDevJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                intent.putExtra("IT_DEV_AREA", m_s32SelectArea);
                intent.putExtra("IT_DATA_KEY", m_listArea);
                startActivityForResult(intent, 100);
            }
        }
    };

    /**
     * Long-pressing any row except the add row opens its action menu; returning true consumes the
     * event, so no item click follows it.
     */
    AdapterView.OnItemLongClickListener m_onItemLongClickListenerAreaDev = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (m_listAreaDevTemp.size() != position + 1) {
                showEditDialog(position);
            }
            return true;
        }
    };

    /**
     * Every RESULT_OK reloads all peripherals whatever the request code, so a peripheral added in
     * the started activity appears in the rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            reqAllAreaDevList();
        }
    }

    /**
     * The last tile opens the add-area dialog. Any other tile becomes the selection by its area
     * number, moves the highlight to its index and refills the rows from the cached map without
     * sending a request.
     */
    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (m_listArea.size() == position + 1) {
                showAddAreaDialog();
            } else {
                m_s32SelectArea = m_listArea.get(position).getNum();
                m_horizontalListViewAdapterArea.setSelectIndex(position);
                updateAreaDevList();
            }
        }
    };

    /**
     * Long-pressing a real area tile opens its action menu; the add tile ignores long presses, and
     * returning true consumes the event.
     */
    AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (m_listArea.size() != position + 1) {
                showEditAreaDialog(position);
            }
            return true;
        }
    };

    /**
     * Shared by the three entries of the area menu; the edit and delete entries carry the tapped
     * area's list index as a tag, set in showEditAreaDialog, and hand it on after closing the
     * menu.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_edit_area:
                    m_editAreaDialog.dismiss();
                    showEditAreaInfoDialog((Integer) v.getTag());
                    break;
                case R.id.tv_delete_area:
                    m_editAreaDialog.dismiss();
                    showSureDeleteAreaDialog((Integer) v.getTag());
                    break;
                case R.id.tv_cancel:
                    m_editAreaDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Tags both action entries with the area's index in m_listArea, since the shared
     * m_onClickListener has no other way to know which area was pressed.
     */
    private void showEditAreaDialog(int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_videoActivity);
        View view = View.inflate(m_videoActivity, R.layout.dialog_android_host_area_edit, null);
        TextView tv_edit_area = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_area, m_onClickListener);
        TextView tv_delete_area = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_area, m_onClickListener);
        tv_edit_area.setTag(position);
        tv_delete_area.setTag(position);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editAreaDialog = dialogBuilder.create();
        m_editAreaDialog.setView(view, 0, 0, 0, 0);
        m_editAreaDialog.setCanceledOnTouchOutside(false);
        m_editAreaDialog.show();
    }

    /**
     * Collects a name and a numeric type for a new area; reqAddArea sends them with area number 0,
     * and the area list reload after a successful reply brings in the number the device assigned.
     */
    private void showAddAreaDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_videoActivity);
        View view = View.inflate(m_videoActivity, R.layout.dialog_android_host_area_add, null);
        final EditText etAreaName = (EditText) view.findViewById(R.id.et_area_name);
        final EditText etAreaType = (EditText) view.findViewById(R.id.et_area_type);
        dialogBuilder.setTitle(R.string.android_host_add_area).setView(view);
        dialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String areaName = etAreaName.getText().toString().trim();
                String areaType = etAreaType.getText().toString().trim();
                // The type field is parsed as an int. Empty or non-numeric text shows a format
                // tip, and no request is sent.
                try {
                    reqAddArea(areaName, Integer.parseInt(areaType));
                } catch (NumberFormatException e) {
                    ToastUtil.showTips(R.string.all_set_format_err);
                }
            }
        });
        dialogBuilder.setNegativeButton(R.string.all_cancel, null);
        m_addAreaDialog = dialogBuilder.create();
        m_addAreaDialog.setCanceledOnTouchOutside(false);
        m_addAreaDialog.show();
    }

    /**
     * Pre-fills the area's name and type and, on confirm, builds a new AndroidHostAreaInfo that
     * keeps the original number and status, so only the name and the type can change; a type that
     * is not an int returns before any request.
     */
    private void showEditAreaInfoDialog(int position) {
        final AndroidHostAreaInfo areaInfo = m_listArea.get(position);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_videoActivity);
        View view = View.inflate(m_videoActivity, R.layout.dialog_android_host_area_add, null);
        final EditText etAreaName = (EditText) view.findViewById(R.id.et_area_name);
        final EditText etAreaType = (EditText) view.findViewById(R.id.et_area_type);
        etAreaName.setText(areaInfo.getName());
        // Concatenating with an empty string turns the int type into text for the EditText.
        etAreaType.setText("" + areaInfo.getType());
        dialogBuilder.setTitle(R.string.android_host_edit_area).setView(view);
        dialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String areaName = etAreaName.getText().toString().trim();
                String areaType = etAreaType.getText().toString().trim();
                AndroidHostAreaInfo info = new AndroidHostAreaInfo();
                info.setName(areaName);
                info.setNum(areaInfo.getNum());
                try {
                    info.setType(Integer.parseInt(areaType));
                } catch (NumberFormatException e) {
                    ToastUtil.showTips(R.string.all_set_format_err);
                    return;
                }
                info.setStatus(areaInfo.getStatus());
                reqEditArea(info);
            }
        });
        dialogBuilder.setNegativeButton(R.string.all_cancel, null);
        m_addAreaDialog = dialogBuilder.create();
        m_addAreaDialog.setCanceledOnTouchOutside(false);
        m_addAreaDialog.show();
    }

    /**
     * The area is looked up by index when the dialog opens, and that captured record, with its
     * number, is what the confirm button deletes.
     */
    private void showSureDeleteAreaDialog(final int s32Index) {
        final AndroidHostAreaInfo areaInfo = m_listArea.get(s32Index);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_videoActivity);
        dialogBuilder.setTitle(R.string.all_tips);
        // The message is the localized delete prompt followed directly by the area name.
        dialogBuilder.setMessage(getString(R.string.android_host_delete) + areaInfo.getName());
        dialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reqDelArea(areaInfo);
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialogCopy = dialogBuilder.create();
        alertDialogCopy.setCanceledOnTouchOutside(false);
        alertDialogCopy.show();
    }

    /**
     * Peripherals are deleted by id alone, and the prompt shows that id after the delete text.
     */
    private void showSureDeleteAreaDevDialog(final String s8Id) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_videoActivity);
        dialogBuilder.setTitle(R.string.all_tips);
        dialogBuilder.setMessage(getString(R.string.android_host_delete) + s8Id);
        dialogBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                reqDelAreaDev(s8Id);
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialogCopy = dialogBuilder.create();
        alertDialogCopy.setCanceledOnTouchOutside(false);
        alertDialogCopy.show();
    }

    /**
     * Receives JSON replies from NetManage on the looper of the thread that created the fragment.
     * Both message kinds carry the reply text in msg.obj; the Cmd field picks the case, Ack 0
     * means success, and any other Ack is turned into a tip. A reply that fails to parse or lacks
     * Cmd or Ack is only printed. Returning false lets the Handler's own handleMessage run after
     * this callback.
     */
    @SuppressWarnings("all")
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    // The loading dialog is dismissed before parsing, so it closes even for
                    // replies that end in an error tip or an exception.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    try {
                        JSONObject rspJson = new JSONObject((String) msg.obj);
                        int s32CMD = rspJson.getInt("Cmd");
                        int s32Ack = rspJson.getInt("Ack");
                        switch (s32CMD) {
                            case MsgDefined.JSON_CMD_REQ_DEV_LIST:
                                if (s32Ack == 0) {
                                    // The map is cleared first, so peripherals removed on the
                                    // device disappear; each entry then joins the list of its area
                                    // number A, created on first use. Example: entries with A = 2,
                                    // 5, 2 give key 2 with two peripherals and key 5 with one.
                                    m_hmListAreaDev.clear();
                                    JSONArray L = rspJson.getJSONArray("L");
                                    for (int i = 0; i < L.length(); i++) {
                                        AndroidHostAreaDev areaDev = new AndroidHostAreaDev();
                                        JSONObject obj = L.getJSONObject(i);
                                        int s32A = obj.getInt("A");
                                        areaDev.area = s32A;
                                        areaDev.id = obj.getString("I");
                                        areaDev.name = obj.getString("N");
                                        areaDev.en = obj.getBoolean("E");
                                        areaDev.type = obj.getInt("T");
                                        if (m_hmListAreaDev.containsKey(s32A)) {
                                            m_hmListAreaDev.get(s32A).add(areaDev);
                                        } else {
                                            List<AndroidHostAreaDev> list_temp = new ArrayList<>();
                                            list_temp.add(areaDev);
                                            m_hmListAreaDev.put(s32A, list_temp);
                                        }
                                    }
                                    // 默认选择第一个
                                    if (m_listArea.size() > 0 && m_s32SelectArea == 0) {
                                        m_s32SelectArea = m_listArea.get(0).getNum();
                                        m_horizontalListViewAdapterArea.setSelectIndex(0);
                                    }
                                    // Refreshes the rows if the selected number still matches a
                                    // real area. If that area is gone, the first area is selected.
                                    boolean bFound = false;
                                    for (int i = 0; i < m_listArea.size() - 1; i++) {
                                        if (m_listArea.get(i).getNum() == m_s32SelectArea) {
                                            bFound = true;
                                        }
                                    }
                                    // Needs at least one real area besides the null tile; with
                                    // only the null, bFound stays false and the rows are left as
                                    // they were.
                                    if (!bFound && m_listArea.size() > 1) {
                                        m_s32SelectArea = m_listArea.get(0).getNum();
                                        m_horizontalListViewAdapterArea.setSelectIndex(0);
                                        bFound = true;
                                    }
                                    if (bFound) {
                                        updateAreaDevList();
                                    }
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            case MsgDefined.JSON_AREA_LIST:
                                if (s32Ack == 0) {
                                    // Rebuilds the areas from L in reply order and then appends
                                    // the null add tile after them.
                                    m_listArea.clear();
                                    JSONArray L = rspJson.getJSONArray("L");
                                    for (int i = 0; i < L.length(); i++) {
                                        AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                                        JSONObject obj = L.getJSONObject(i);
                                        areaInfo.setName(obj.getString("N"));
                                        areaInfo.setNum(obj.getInt("A"));
                                        areaInfo.setStatus(obj.getInt("S"));
                                        areaInfo.setType(obj.getInt("T"));
                                        m_listArea.add(areaInfo);
                                    }
                                    m_listArea.add(null);
                                    m_horizontalListViewAdapterArea.notifyDataSetChanged();

                                    // Area indices can shift after adds or deletes, so the
                                    // highlight is moved to the index that now holds the selected
                                    // area number; if that number is gone, the highlight is left
                                    // unchanged until the device list reply reselects the first
                                    // area.
                                    for (int i = 0; i < m_listArea.size() - 1; i++) {
                                        if (m_listArea.get(i).getNum() == m_s32SelectArea) {
                                            m_horizontalListViewAdapterArea.setSelectIndex(i);
                                        }
                                    }
                                    // Peripherals are requested only after the areas are stored,
                                    // so the device list reply can check the selected number
                                    // against the fresh m_listArea.
                                    reqAllAreaDevList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            // Area changes reload the area list, and that reply in turn reloads
                            // every peripheral.
                            case MsgDefined.JSON_AREA_ADD:
                            case MsgDefined.JSON_AREA_DEL:
                            case MsgDefined.JSON_AREA_EDIT:
                                if (s32Ack == 0) {
                                    reqAreaList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                            // Peripheral changes leave the areas alone and reload only the
                            // peripherals.
                            case MsgDefined.JSON_CMD_REQ_DEV_DEL:
                            case MsgDefined.JSON_CMD_REQ_DEV_EDIT:
                                if (s32Ack == 0) {
                                    reqAllAreaDevList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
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

    /**
     * 修改界面状态
     */
    private void changeState(int s32State) {
        // Any other state value leaves the loading dialog as it is.
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_dialogWait.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_dialogWait.dismiss();
                break;
        }
    }

    /**
     * 请求区域列表
     */
    private void reqAreaList() {
        // Sends command 1101; for controller types accepted by DeviceUtil.checkIsGsm6C the request
        // also carries count and Offset, both set to 0.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        int s32Cmd = 1101;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_AREA_LIST");
            if (DeviceUtil.checkIsGsm6C(MaApplication.getCtrlDevType())) {
                jsonObject.put("count", 0);
                jsonObject.put("Offset", 0);
            }
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求增加区域
     */
    private void reqAddArea(String areaName, int s32Type) {
        // Sends command 1102 with the name and type; area number A and status S go out as 0.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        int s32Cmd = 1102;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_AREA_ADD");
            jsonObject.put("N", areaName);
            jsonObject.put("A", 0);
            jsonObject.put("S", 0);
            jsonObject.put("T", s32Type);
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除区域
     */
    private void reqDelArea(AndroidHostAreaInfo areaInfo) {
        // Sends command 1103 with the area's full record, name, number, status and type, as read
        // from the list.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        int s32Cmd = 1103;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_AREA_DEL");
            jsonObject.put("N", areaInfo.getName());
            jsonObject.put("A", areaInfo.getNum());
            jsonObject.put("S", areaInfo.getStatus());
            jsonObject.put("T", areaInfo.getType());
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑区域
     */
    private void reqEditArea(AndroidHostAreaInfo areaInfo) {
        // Sends command 1104 with the same four fields as the delete request, taken from the
        // record built in showEditAreaInfoDialog.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        int s32Cmd = 1104;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_AREA_EDIT");
            jsonObject.put("N", areaInfo.getName());
            jsonObject.put("A", areaInfo.getNum());
            jsonObject.put("S", areaInfo.getStatus());
            jsonObject.put("T", areaInfo.getType());
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求所有区域的所有外设
     */
    private void reqAllAreaDevList() {
        // Sends command 1201 with no area filter, so one reply carries the peripherals of all
        // areas, and m_handler groups them by area.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        int s32Cmd = 1201;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_DEV_LIST");
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends command 1203 carrying only the peripheral id under I.
     */
    private void reqDelAreaDev(String s8Id) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        int s32Cmd = 1203;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", s32Cmd);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_DEV_DEL");
            jsonObject.put("I", s8Id);
            byte[] buf = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a new row on each call without reusing convertView. The last position is the add
     * row, with the add icon and the text hidden; every other row shows the probe icon and the
     * name followed by the id in brackets, such as Door(12).
     */
    class AreaDevAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listAreaDevTemp.size();
        }

        @Override
        public AndroidHostAreaDev getItem(int position) {
            return m_listAreaDevTemp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = View.inflate(m_videoActivity, R.layout.item_android_host_area_dev, null);
            ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
            TextView tv_code = (TextView) inflate.findViewById(R.id.tv_code);
            if (m_listAreaDevTemp.size() == position + 1) {
                iv_icon.setImageResource(R.drawable.all_add);
                tv_code.setVisibility(View.GONE);
            } else {
                AndroidHostAreaDev areaDev = getItem(position);
                iv_icon.setImageResource(R.drawable.device_probe_on);
                tv_code.setVisibility(View.VISIBLE);
                tv_code.setText(areaDev.name + "(" + areaDev.id + ")");
            }
            return inflate;
        }
    }

    /**
     * 区域适配
     */
    public class HorizontalListViewAdapter extends BaseAdapter {
        /**
         * Index into m_listArea of the highlighted tile; -1 means no tile is highlighted.
         */
        private int m_s32SelectIndex = -1;

        /**
         * Notifies the list after storing the index, so the old and new tiles redraw with the
         * right icon.
         */
        public void setSelectIndex(int i) {
            m_s32SelectIndex = i;
            notifyDataSetChanged();
        }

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

        /**
         * Reuses convertView through a ViewHolder, so each branch sets the visibility of the name
         * and the arm icon again; a recycled tile that had been the add tile, or the other way
         * round, would otherwise keep its old state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(m_videoActivity).inflate(R.layout.item_area_android_host, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.iv_arm = (ImageView) convertView.findViewById(R.id.iv_arm);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AndroidHostAreaInfo item = getItem(position);
            if (m_listArea.size() == position + 1) {
                holder.iv_icon.setImageResource(R.drawable.all_add);
                holder.tv_name.setVisibility(View.GONE);
                holder.iv_arm.setVisibility(View.INVISIBLE);
            } else {
                if (m_s32SelectIndex == position) {
                    holder.iv_icon.setImageResource(R.drawable.area_hall_sel);
                } else {
                    holder.iv_icon.setImageResource(R.drawable.area_hall);
                }
                holder.iv_arm.setVisibility(View.VISIBLE);
                // The arm icon follows the area status: disarm, stay and arm each have a drawable,
                // and any other value hides the icon.
                switch (item.getStatus()) {
                    case NetCore.MEI_STATUS_DISARM:
                        holder.iv_arm.setImageResource(R.drawable.index_safety_cancel_big);
                        break;
                    case NetCore.MEI_STATUS_STAY:
                        holder.iv_arm.setImageResource(R.drawable.index_safety_stay_big);
                        break;
                    case NetCore.MEI_STATUS_ARM:
                        holder.iv_arm.setImageResource(R.drawable.index_safety_defense_big);
                        break;
                    default:
                        holder.iv_arm.setVisibility(View.INVISIBLE);
                        break;
                }
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(item.getName());
            }
            return convertView;
        }

        /**
         * Caches the three child views found on first inflation, so recycled tiles skip
         * findViewById.
         */
        private class ViewHolder {
            private ImageView iv_icon;
            private ImageView iv_arm;
            private TextView tv_name;
        }
    }
}
